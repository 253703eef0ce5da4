package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for LeanCloud's PushService: remembers the activity that a push notification opens. No
 * push server can be reached here, so no notification ever arrives.
 */
public class PushService {
    static Class<? extends Activity> defaultPushActivity;

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> activity) {
        defaultPushActivity = activity;
    }
}
