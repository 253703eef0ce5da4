/*
 * Static logger: each message goes to Log.i under one fixed tag, and setting isDebug to false
 * silences every call.
 */
package com.daltetec.xichuangzhu.lean.utils;

import android.util.Log;

/**
 * 日志工具：isDebug 为 true 时才输出
 */
public class L {
    public static boolean isDebug = true;
    private static final String TAG = "xichuangzhu";

    public static void i(String msg) {
        if (isDebug) {
            Log.i(TAG, msg);
        }
    }
}
