/*
 * Shows short or long toasts through one application context kept in a static field; init must run
 * before either show method, since the field is null until then.
 */
package com.daltetec.xichuangzhu.lean.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具，init 在 Application 启动时调用
 */
public class ToastUtils {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void shortShowToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void longShowToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
