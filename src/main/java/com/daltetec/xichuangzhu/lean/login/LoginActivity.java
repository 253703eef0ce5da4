/*
 * Both buttons share one onClick handler. It reads the two fields and rejects an empty one, then
 * logs in or signs up depending on which button was pressed, using AVUser background calls. Each
 * callback shows a toast, and on success it finishes the page so the caller's page returns.
 */
package com.daltetec.xichuangzhu.lean.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.SignUpCallback;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.XCZBaseFragmentActivity;
import com.daltetec.xichuangzhu.lean.utils.ToastUtils;

/**
 * 登录 / 注册：用用户名和密码登录，或用它们注册新账号。各处需要登录时都无参数打开本页，
 * 登录或注册成功后关闭，回到原来的页面。
 */
public class LoginActivity extends XCZBaseFragmentActivity implements View.OnClickListener {

    private EditText usernameEt;
    private EditText passwordEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        usernameEt = (EditText) findViewById(R.id.login_username);
        passwordEt = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.login_register_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The username is trimmed but the password is not, so spaces in a password count.
        String username = usernameEt.getText().toString().trim();
        String password = passwordEt.getText().toString();
        // For example, a username of only spaces trims to empty and is rejected here.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            ToastUtils.shortShowToast(getString(R.string.login_empty));
            return;
        }
        // Any other view goes to the sign-up branch; only the two buttons have this listener.
        if (v.getId() == R.id.login_btn) {
            AVUser.logInInBackground(username, password, new LogInCallback<AVUser>() {
                @Override
                public void done(AVUser user, AVException e) {
                    if (e == null) {
                        ToastUtils.shortShowToast(getString(R.string.login_success));
                        finish();
                    } else if (e.getCode() == AVException.USERNAME_PASSWORD_MISMATCH
                            || e.getCode() == AVException.USER_DOESNOT_EXIST) {
                        ToastUtils.shortShowToast(getString(R.string.login_wrong));
                    } else {
                        ToastUtils.shortShowToast(getString(R.string.login_failed));
                    }
                }
            });
        } else {
            AVUser user = new AVUser();
            user.setUsername(username);
            user.setPassword(password);
            user.signUpInBackground(new SignUpCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null) {
                        ToastUtils.shortShowToast(getString(R.string.login_register_success));
                        finish();
                    } else if (e.getCode() == AVException.USERNAME_TAKEN) {
                        ToastUtils.shortShowToast(getString(R.string.login_name_taken));
                    } else {
                        ToastUtils.shortShowToast(getString(R.string.login_register_failed));
                    }
                }
            });
        }
    }
}
