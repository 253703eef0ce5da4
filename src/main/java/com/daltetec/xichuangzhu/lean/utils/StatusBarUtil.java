/*
 * Both public methods go through setMode, which sets the status bar color and then sets or clears
 * the light-status-bar flag.
 */
package com.daltetec.xichuangzhu.lean.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

/**
 * 状态栏：夜间用深色底浅色字，白天用浅色底深色字（Android 6.0 起才能换状态栏的字色）
 */
public class StatusBarUtil {

    public static void StatusBarDarkMode(Activity activity) {
        setMode(activity, Color.BLACK, false);
    }

    public static void setStatusBarLightMode(Activity activity) {
        setMode(activity, Color.WHITE, true);
    }

    private static void setMode(Activity activity, int color, boolean light) {
        // Below API 23 nothing changes, not even the bar color.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        activity.getWindow().setStatusBarColor(color);
        View decor = activity.getWindow().getDecorView();
        // Other system UI flags are kept; only the light-status-bar bit is changed.
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
