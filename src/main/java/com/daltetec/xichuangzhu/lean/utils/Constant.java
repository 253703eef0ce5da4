/*
 * Holds app-wide constants: intent action strings, request codes for activity results, a default
 * avatar address, a font asset path, and three mutable static fields that any class can read and
 * change as shared global state.
 */
package com.daltetec.xichuangzhu.lean.utils;

import android.graphics.Typeface;

/**
 * constant values and some REQ codes.
 */
public class Constant {
    public static final String INTENT_ACTION_REGISTER = "REGISTER_APP";
    public static final String INTENT_ACTION_RESTPASW = "RESET_PASSWORD";
    public static final String INTENT_ACTION_BINDPHONE = "BIND_PHONE_NUM";
    public static final String INTENT_ACTION_CHGPHONE = "CHANGE_PHONE_NUM";


    /**
     * Request codes come back in onActivityResult; every value in this class is distinct, so
     * results can be told apart.
     */
    public static final int REQ_CODE_ORI_UPDATE = 27;
    public static final int REQ_CODE_POST_COMMENT = 211;
    public static final int REQ_CODE_REPLY_COMMENT = 212;

    public static final int REQ_CODE_CHANGE_PHONE = 5711;
    public static final int REQ_CODE_CHANGE_PASWD = 5712;


    public static final String DEFAULT_AVATAR_URL = "http://files.example/c3b740afe0edc90abe7e.png";

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static final int REQ_CODE_ADD_RECMD = 541;
    public static final int REQ_CODE_ADD_ERRATA = 542;
    /**
     * Not final, so the value lives only for the process and nothing here resets it.
     */
    public static boolean hasEditQuote = false;
    /**
     * Starts null, so readers must handle the case where no typeface has been set yet.
     */
    public static  Typeface poetryTypeFace = null;
    public static  int poetryTypeFaceNum = 0;
    public static final String HUAWENFANGSONG = "fonts/huawenfangsong_jianti.ttf";
}
