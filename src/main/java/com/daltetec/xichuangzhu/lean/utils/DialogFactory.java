/*
 * Two static builders that set up a dialog and call show() before returning it.
 */
package com.daltetec.xichuangzhu.lean.utils;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * 常用对话框；返回的对话框已经显示
 */
public class DialogFactory {

    /**
     * 带文字的加载中对话框，调用方负责 dismiss
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setText(msg);
        // Not cancelable: back and outside taps leave it open until dismiss() is called.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * 提示对话框：一段文字和"确定"按钮
     */
    public static Dialog hintDialog(Context context, String msg) {
        // A null listener on the positive button means the tap only closes the dialog.
        return new AlertDialog.Builder(context).setTitle("提示").setMessage(msg).setPositiveButton("确定", null).show();
    }
}
