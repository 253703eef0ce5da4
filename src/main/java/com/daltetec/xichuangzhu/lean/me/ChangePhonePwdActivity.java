/*
 * Changes the password after checking the old one. It logs in again with the current username and
 * the old password, then sets the new password on the returned user and saves it. A toast shows
 * the result, and the page finishes only when the save succeeds.
 */
package com.daltetec.xichuangzhu.lean.me;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.SaveCallback;
import com.daltetec.xichuangzhu.lean.R;

/**
 * 账号与密码：显示账号，核对原密码后把新密码保存到用户
 */
public class ChangePhonePwdActivity extends MyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.me_account);
        // getUsername is called straight on getCurrentUser, so this page needs a logged-in user.
        final String username = AVUser.getCurrentUser().getUsername();
        ((TextView) findViewById(R.id.pwd_account)).setText(username);
        final EditText oldPwd = (EditText) findViewById(R.id.pwd_old);
        final EditText newPwd = (EditText) findViewById(R.id.pwd_new);
        findViewById(R.id.pwd_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty new password does nothing; an empty old password is not rejected here,
                // and the login check below fails it instead.
                if (newPwd.getText().length() == 0) {
                    return;
                }
                // Logging in again is the check on the old password; any error from it, including
                // a network error, shows the wrong-password message.
                AVUser.logInInBackground(username, oldPwd.getText().toString(), new LogInCallback<AVUser>() {
                    @Override
                    public void done(AVUser user, AVException e) {
                        if (e != null) {
                            showToastInfo(getString(R.string.me_pwd_wrong));
                            return;
                        }
                        // The new password is read when the callback runs, so it uses the field's
                        // text at that moment.
                        user.setPassword(newPwd.getText().toString());
                        user.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(AVException e) {
                                showToastInfo(getString(e == null ? R.string.me_pwd_done : R.string.me_save_failed));
                                if (e == null) {
                                    finish();
                                }
                            }
                        });
                    }
                });
            }
        });
    }
}
