/*
 * Lists the notes posted on one work and lets the user add another. On create it queries LeanCloud
 * for LikePost objects whose workId equals the work's id, newest first. Each post is appended as a
 * text/user row to the list that backs a SimpleAdapter. writeNote opens the editor for a result,
 * and onActivityResult inserts the returned post's row at the top. Both paths update the same
 * shared list and then notify the adapter.
 */
package com.daltetec.xichuangzhu.lean.poetry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.XCZBaseFragmentActivity;
import com.daltetec.xichuangzhu.lean.poetry.model.LikePost;
import com.daltetec.xichuangzhu.lean.poetry.model.Works;
import com.daltetec.xichuangzhu.lean.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 笔记：extra "Works" 的作品上写的笔记（LikePost，workId 为作品的本地 id），新的先到；
 * "写笔记" 打开 WriteNoteActivity，写成（结果码 27）后新笔记加在最前
 */
public class CommentKindsActivity extends XCZBaseFragmentActivity {
    /**
     * The work from the intent is kept so that writeNote can pass it on to the editor.
     */
    private Works work;
    /**
     * This is the backing list shared with the adapter. Rows are added in place rather than the
     * list being replaced, so the adapter always sees the current rows.
     */
    private final List<Map<String, String>> notes = new ArrayList<>();
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_kinds);
        work = (Works) getIntent().getSerializableExtra(Works.class.getSimpleName());
        ((TextView) findViewById(R.id.title_text)).setText(R.string.notes_title);
        ListView notesList = (ListView) findViewById(R.id.notes_list);
        notesList.setEmptyView(findViewById(R.id.notes_empty));
        adapter = new SimpleAdapter(this, notes, android.R.layout.simple_list_item_2,
                new String[]{"text", "user"}, new int[]{android.R.id.text1, android.R.id.text2});
        notesList.setAdapter(adapter);
        AVQuery<LikePost> query = AVQuery.getQuery(LikePost.class);
        // The filter value is an Integer, so workId is matched as a number rather than as text.
        query.whereEqualTo("workId", Integer.valueOf(work.getId()));
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<LikePost>() {
            @Override
            public void done(List<LikePost> posts, AVException e) {
                // On a failed query nothing is added, and the list stays empty, so the empty view
                // keeps showing.
                if (e == null) {
                    for (LikePost post : posts) {
                        notes.add(noteRow(post));
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Builds one adapter row: "text" goes to text1 and the author's username to text2. A post with
     * no user gets an empty name.
     */
    private Map<String, String> noteRow(AVObject post) {
        Map<String, String> row = new HashMap<>();
        row.put("text", post.getString("text"));
        AVUser user = post.getAVUser("user");
        row.put("user", user == null ? "" : user.getUsername());
        return row;
    }

    public void writeNote(View view) {
        Intent intent = new Intent(this, WriteNoteActivity.class);
        intent.putExtra(Works.class.getSimpleName(), work);
        startActivityForResult(intent, Constant.REQ_CODE_POST_COMMENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a finished note from this request counts. The result code must equal
        // REQ_CODE_ORI_UPDATE, and the intent must carry data.
        if (requestCode == Constant.REQ_CODE_POST_COMMENT && resultCode == Constant.REQ_CODE_ORI_UPDATE && data != null) {
            AVObject post = data.getParcelableExtra("post");
            // Inserting at index 0 keeps the newest-first order that the query established.
            notes.add(0, noteRow(post));
            adapter.notifyDataSetChanged();
        }
    }
}
