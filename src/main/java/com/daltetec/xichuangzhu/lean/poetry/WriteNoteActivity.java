/*
 * Lets a signed-in user write a note on one work and save it as a LikePost in the background
 * through the AVOS Cloud SDK. onCreate reads an optional work and post from the launching intent,
 * then initCanvasView fills the editor and the header. The unsent text is kept as a draft in the
 * application singleton: cancelling stores it, a successful save clears it, and initCanvasView
 * restores it. A work can also be picked later through SearchActivity, which reports back to
 * onActivityResult.
 */
package com.daltetec.xichuangzhu.lean.poetry;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.SharedParametersService;
import com.daltetec.xichuangzhu.lean.XCZBaseFragmentActivity;
import com.daltetec.xichuangzhu.lean.XichuangzhuApplication;
import com.daltetec.xichuangzhu.lean.fragment.FragmentDayRewar;
import com.daltetec.xichuangzhu.lean.login.LoginActivity;
import com.daltetec.xichuangzhu.lean.poetry.model.LikePost;
import com.daltetec.xichuangzhu.lean.poetry.model.PostComment;
import com.daltetec.xichuangzhu.lean.poetry.model.Works;
import com.daltetec.xichuangzhu.lean.utils.Constant;
import com.daltetec.xichuangzhu.lean.utils.LoadingDialog;
import com.daltetec.xichuangzhu.lean.utils.ToastUtils;

/**
 * Screen for writing a note on a work. It saves a LikePost to the server and hands it back to the
 * caller with result code Constant.REQ_CODE_ORI_UPDATE.
 */
public class WriteNoteActivity extends XCZBaseFragmentActivity {

    /**
     * Either the post passed in under "post" or, if none came, a new LikePost created in submit;
     * that same object is filled, saved and then returned to the caller.
     */
    private LikePost post;
    /**
     * Null until it is passed in or picked through search; submit refuses to save while it is
     * null.
     */
    private Works work;
    private EditText commentContent;
    private TextView postText;
    private PostComment postComment;
    private LoadingDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_comment);
        dialog = new LoadingDialog(this);
        // The work is read as a Serializable under the key "Works" and the post as a Parcelable
        // under "post"; either may be absent and stays null.
        work = (Works) getIntent().getSerializableExtra(Works.class.getSimpleName());
        post = getIntent().getParcelableExtra("post");
        // Must follow the two reads above, because initCanvasView fills the editor and the header
        // from post and work.
        initCanvasView();
    }

    /**
     * Keeps the current text as the draft so the next opening restores it, then finishes without
     * setting a result.
     */
    public void cancelWriteNote(View view){
        XichuangzhuApplication.getInstance().saveCommentDraft(commentContent.getText().toString());
        finish();
    }
    public void onSubmitNoteToServer(View view){
        submit();
    }



    /**
     * The checks run in order: login, then work, then content. Each failure returns before the
     * dialog is shown. Without a user it opens LoginActivity and leaves this screen open, so the
     * typed text is still there for a retry.
     */
    private void submit(){
        if(AVUser.getCurrentUser()==null){
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return;
        }
        if(work==null){
            Toast.makeText(this,"请选择文学作品~",Toast.LENGTH_SHORT).show();
            return;
        }
        // Trimmed first, so text made only of spaces counts as empty.
        String content = commentContent.getText().toString().trim();
        if(TextUtils.isEmpty(content)){
            Toast.makeText(this,"笔记不可以为空哦~",Toast.LENGTH_SHORT).show();
            return;
        }
        if(post==null){
            post = new LikePost();
        }
        if(dialog!=null){
            dialog.show();
        }
        // Refers to an existing Channel row by its object id, without fetching it.
        AVObject channel = AVObject.createWithoutData("Channel", "56f5f82a75c4cd4ccfc39ba3");
        post.put("text",content);
        post.put("user",AVUser.getCurrentUser());
        // The String id is parsed here, so a non-numeric id throws NumberFormatException before
        // the save starts.
        post.put("workId",Integer.valueOf(work.getId()));
        post.put("isWorkAccessory", true);
        post.put("isWorkNote", true);
        post.put("channel", channel);
        post.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                // The draft is cleared and the screen closed only on success; on failure the text
                // stays in the editor for another try. The dialog is dismissed in both cases.
                if (e == null) {
                    Intent intent = new Intent();
                    intent.putExtra("post",post);
                    // The caller reads the saved post from the "post" extra when the result code
                    // is REQ_CODE_ORI_UPDATE.
                    XichuangzhuApplication.getInstance().saveCommentDraft("");
                    WriteNoteActivity.this.setResult(Constant.REQ_CODE_ORI_UPDATE, intent);
                    WriteNoteActivity.this.finish();
                    ToastUtils.shortShowToast("写笔记成功");
                } else {
                    ToastUtils.shortShowToast("写笔记失败");
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

    }

    private void initCanvasView() {
        commentContent = (EditText) findViewById(R.id.comment_content);
        if(post!=null){
            commentContent.setText(post.getQuote());
        }

        // Runs after the quote is set, so a non-empty draft replaces the quote.
        if (!XichuangzhuApplication.getInstance().getCommentDraft().isEmpty()) {
            commentContent.setText(XichuangzhuApplication.getInstance().getCommentDraft());
        }
        postText = (TextView) findViewById(R.id.post_text);
        RelativeLayout poetryDetail = (RelativeLayout) findViewById(R.id.poetry_detail_layout);
        if(work!=null){
            postText.setText(work.getAuthor()+"《"+work.getTitle()+"》");
            postText.setGravity(Gravity.LEFT);
        }else{
            postText.setText("+ 请选择文学作品");
            postText.setGravity(Gravity.CENTER);

        }
        poetryDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(work!=null){
                    // A stored TRANS_LAYOUT of 2 opens PoetryDetSecActivity and any other value
                    // opens PoetryDetailAct. The extra under "Works" here carries only the id
                    // string, not the object.
                    int transLayout = SharedParametersService.getIntValue(WriteNoteActivity.this, "TRANS_LAYOUT");
                    Intent intent = null;
                    if (transLayout == 2) {
                        intent = new Intent(WriteNoteActivity.this, PoetryDetSecActivity.class);
                    } else {
                        intent = new Intent(WriteNoteActivity.this, PoetryDetailAct.class);
                    }
                    intent.putExtra("from", FragmentDayRewar.class.getSimpleName());
                    intent.putExtra(Works.class.getSimpleName(), work.getId());
                    WriteNoteActivity.this.startActivity(intent);
                }else{
                    Intent intent = new Intent(WriteNoteActivity.this, SearchActivity.class);
                    intent.putExtra("type", "writework");
                    // Request code 11 is the one onActivityResult checks for.
                    startActivityForResult(intent,11);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked, so any returned data is read. Data without a "work"
        // extra sets work to null, and submit then asks for a work again.
        if (requestCode == 11 && data != null) {
            work = (Works) data.getSerializableExtra("work");
            if (work != null) {
                postText.setText(work.getAuthor()+"《"+work.getTitle()+"》");
                postText.setGravity(Gravity.LEFT);
            }
        }
    }

}
