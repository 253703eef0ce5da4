/*
 * Edits the current user's profile. onCreate fills name and desc from the user and loads the
 * stored avatar. A tap on the avatar row asks ImageProvider for an album image, which is kept in
 * the avatar field and previewed. Save writes the name, desc and any picked avatar to the user and
 * saves it in the background. onActivityResult must forward to imageProvider, because the picker
 * reports its result through it.
 */
package com.daltetec.xichuangzhu.lean.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.utils.ImageUtils;
import com.jude.library.imageprovider.ImageProvider;
import com.jude.library.imageprovider.OnImageSelectListener;

import java.io.FileNotFoundException;

/**
 * 个人资料：修改当前用户的用户名、简介（desc）与头像（avatar，从相册选取的图片作为 AVFile 上传），保存到用户
 */
public class UserInfoActivity extends MyBaseActivity {
    private ImageProvider imageProvider;
    /** 选好、尚未保存的头像 */
    private AVFile avatar;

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
        final ImageView avatarView = (ImageView) findViewById(R.id.info_avatar);
        // Loads an avatar only when one is stored; otherwise the layout's own image stays.
        if (user.getAVFile("avatar") != null) {
            ImageUtils.loadImage(user.getAVFile("avatar").getUrl(), avatarView);
        }
        imageProvider = new ImageProvider(this);
        findViewById(R.id.info_avatar_line).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageProvider.getImageFromAlbum(new OnImageSelectListener() {
                    @Override
                    public void onImageSelect() {

                    }

                    @Override
                    public void onImageLoaded(Uri uri) {
                        try {
                            // Builds the file from the picked uri's path; it is only put on the
                            // user at save, and picking again replaces the earlier choice.
                            avatar = AVFile.withAbsoluteLocalPath("avatar", uri.getPath());
                            ImageUtils.loadImage(uri.toString(), avatarView);
                        } catch (FileNotFoundException e) {
                            // the picked file is gone: the avatar stays as it was
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        });
        findViewById(R.id.info_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name that is empty after trimming stops the save with a toast; desc may be
                // empty.
                if (TextUtils.isEmpty(name.getText().toString().trim())) {
                    showToastInfo(getString(R.string.me_name_empty));
                    return;
                }
                // The trimmed name is stored, while desc is stored exactly as typed.
                user.setUsername(name.getText().toString().trim());
                user.put("desc", desc.getText().toString());
                // Without a newly picked avatar, the user's existing avatar field is left
                // untouched.
                if (avatar != null) {
                    user.put("avatar", avatar);
                }
                user.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        // A toast reports the outcome; only success closes the page, so after a
                        // failure the edits stay on screen for another try.
                        showToastInfo(getString(e == null ? R.string.me_saved : R.string.me_save_failed));
                        if (e == null) {
                            finish();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on, so the album request can complete and reach onImageLoaded.
        imageProvider.onActivityResult(requestCode, resultCode, data);
    }
}
