/*
 * Static helpers that read and write integer settings in the app's default SharedPreferences; an
 * unset key reads as 0, and the poetry font style reads as -1.
 */
package com.daltetec.xichuangzhu.lean;

import android.content.Context;
import android.preference.PreferenceManager;

import com.daltetec.xichuangzhu.lean.utils.SharedPreferenceUtils;

/**
 * 整数设置项，存于默认的 SharedPreferences（FontTextView 与 PoetryMenuDialog 直接从那里读诗文字体）
 */
public class SharedParametersService {
    /**
     * 诗文字号：0、1、2
     */
    public static final String POETRY_TEXT_SIZE = "POETRY_TEXT_SIZE";

    /**
     * 未设置时为 0
     */
    public static int getIntValue(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    public static void saveIntValue(Context context, String key, int value) {
        // commit writes to disk on the calling thread before it returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
    }

    /**
     * 诗文字体，未设置时为 -1（系统字体）
     */
    public static int getFontStyle(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(SharedPreferenceUtils.POETRY_FONT_STYLE, -1);
    }
}
