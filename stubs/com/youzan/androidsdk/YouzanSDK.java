package com.youzan.androidsdk;

import android.content.Context;

/**
 * Stand-in for Youzan's shop SDK: keeps what init is given. The shop itself is an outside web
 * page that cannot be had here, so no shop user is ever signed in and logout has nothing to forget.
 */
public class YouzanSDK {
    static String clientId;
    static YouzanSDKAdapter adapter;

    public static void init(Context context, String id, YouzanSDKAdapter sdkAdapter) {
        clientId = id;
        adapter = sdkAdapter;
    }

    public static void userLogout(Context context) {
    }
}
