package com.avos.avoscloud;

import android.content.Context;

/**
 * Stand-in for LeanCloud's AVOSCloud: keeps the application context that the in-process backend
 * stores its data under. The app id and key are kept but never sent anywhere.
 */
public class AVOSCloud {
    static Context applicationContext;
    static String applicationId;

    public static void initialize(Context context, String appId, String clientKey) {
        applicationContext = context.getApplicationContext();
        applicationId = appId;
    }

    public static void setDebugLogEnabled(boolean enabled) {
    }
}
