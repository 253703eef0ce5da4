/*
 * Stand-in for LeanCloud's SDK class PushService: there is no push channel here; it only keeps the activity that a push would open.
 */
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

public class PushService {

    static Class<? extends Activity> defaultActivity;

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> activity) {
        defaultActivity = activity;
    }
}
