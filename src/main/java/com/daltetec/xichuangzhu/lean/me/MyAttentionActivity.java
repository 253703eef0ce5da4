/*
 * Shows the users the current user follows. A background query on _Follower rows whose follower is
 * the current user, newest first, fills a TwoLineAdapter with each followed user's name and desc.
 * Tapping a row opens MyHomePageActivity with that user as the "user" extra. Row positions match
 * the follows list because rows are built from it in the same order.
 */
package com.daltetec.xichuangzhu.lean.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.daltetec.xichuangzhu.lean.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注：当前用户关注的人（_Follower 中 follower 为本人），点一个打开其主页
 */
public class MyAttentionActivity extends MyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_list);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.me_attention);
        final ListView list = (ListView) findViewById(R.id.me_list);
        // The empty view is shown while no adapter is set, and again when the query returns no
        // rows.
        list.setEmptyView(findViewById(R.id.me_empty));
        AVQuery<AVObject> query = AVQuery.getQuery("_Follower");
        query.whereEqualTo("follower", AVUser.getCurrentUser());
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(final List<AVObject> follows, AVException e) {
                // On a query error no adapter is set, so the empty view stays.
                if (e != null) {
                    return;
                }
                List<String[]> rows = new ArrayList<>();
                for (AVObject follow : follows) {
                    AVUser user = follow.getAVUser("user");
                    rows.add(new String[]{user.getUsername(), user.getString("desc")});
                }
                list.setAdapter(new TwoLineAdapter(MyAttentionActivity.this, rows));
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Reads the user from the query result rather than from rows, since rows
                        // only hold display strings.
                        AVUser user = follows.get(position).getAVUser("user");
                        startActivity(new Intent(MyAttentionActivity.this, MyHomePageActivity.class).putExtra("user", user));
                    }
                });
            }
        });
    }
}
