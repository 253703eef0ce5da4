/*
 * Stand-in for LeanCloud's feedback module class FeedbackAgent: startDefaultThreadActivity shows a
 * dialog where the user types feedback, which is saved as a "Feedback" object (content, user).
 */
package com.avos.avoscloud.feedback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;

/**
 * Shows a plain AlertDialog rather than a feedback screen; Send with blank or whitespace-only text
 * closes it with no save and no toast, otherwise the trimmed text, plus the current user when one
 * is signed in, is saved and a toast reports the outcome.
 */
public class FeedbackAgent {

    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void startDefaultThreadActivity() {
        final EditText input = new EditText(context);
        input.setHint("请输入您的意见或建议");
        new AlertDialog.Builder(context)
                .setTitle("意见反馈")
                .setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = input.getText().toString().trim();
                        if (text.length() == 0) {
                            return;
                        }
                        AVObject feedback = new AVObject("Feedback");
                        feedback.put("content", text);
                        if (AVUser.getCurrentUser() != null) {
                            feedback.put("user", AVUser.getCurrentUser());
                        }
                        feedback.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(AVException e) {
                                Toast.makeText(context, e == null ? "反馈已发送" : "反馈发送失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).show();
    }
}
