package com.daltetec.xichuangzhu.lean.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.daltetec.xichuangzhu.lean.R;

/**
 * 个人资料：修改当前用户的用户名与简介（desc），保存到用户
 */
public class UserInfoActivity extends MyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.me_info);
        final AVUser user = AVUser.getCurrentUser();
        final EditText name = (EditText) findViewById(R.id.info_name);
        final EditText desc = (EditText) findViewById(R.id.info_desc);
        name.setText(user.getUsername());
        desc.setText(user.getString("desc"));
        findViewById(R.id.info_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(name.getText().toString().trim())) {
                    showToastInfo(getString(R.string.me_name_empty));
                    return;
                }
                user.setUsername(name.getText().toString().trim());
                user.put("desc", desc.getText().toString());
                user.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        showToastInfo(getString(e == null ? R.string.me_saved : R.string.me_save_failed));
                        if (e == null) {
                            finish();
                        }
                    }
                });
            }
        });
    }
}
