/*
 * Stand-in for LeanCloud's SDK class AVOSCloud: initialize opens the in-process store kept in the app's files dir (<filesDir>/avoscloud); the app id and key are not used.
 */
package com.avos.avoscloud;

import android.content.Context;

import java.io.File;

public class AVOSCloud {

    public static void initialize(Context context, String applicationId, String clientKey) {
        AVStore.open(new File(context.getFilesDir(), "avoscloud"));
    }

    /** There is no SDK log here. */
    public static void setDebugLogEnabled(boolean enabled) {
    }
}
