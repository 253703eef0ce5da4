/*
 * A Dialog with its own style and layout. The text view is found once in the constructor, and
 * setText only changes what it shows.
 */
package com.daltetec.xichuangzhu.lean.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.daltetec.xichuangzhu.lean.R;

/**
 * 加载中的对话框，setText 显示进度等提示
 */
public class LoadingDialog extends Dialog {
    private final TextView textView;

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
        setContentView(R.layout.loading_dialog);
        textView = (TextView) findViewById(R.id.loading_text);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
