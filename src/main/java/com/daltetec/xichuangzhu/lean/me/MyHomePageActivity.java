/*
 * Shows a user's profile header and their notes. onCreate picks the user, puts a UserHeaderView on
 * top of the list as a non-selectable header, and loads that user's LikePost objects in the
 * background. onClickChannel runs once with 0 after loading and again from the header; it re-sorts
 * posts and refills rows in place. The adapter keeps the rows list, so it is cleared and refilled,
 * never replaced.
 */
package com.daltetec.xichuangzhu.lean.me;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.dao.WorksDao;
import com.daltetec.xichuangzhu.lean.poetry.model.LikePost;
import com.daltetec.xichuangzhu.lean.poetry.model.Works;
import com.daltetec.xichuangzhu.lean.utils.UserHeaderView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 用户主页：extra "user"（AVUser，可无，无时为当前用户）的资料头（UserHeaderView，别人的主页可关注）
 * 与其笔记（LikePost）。“按时间”新的在前；“按频道”按频道（channel）归在一起，同一频道中新的在前。
 */
public class MyHomePageActivity extends MyBaseActivity implements UserHeaderView.ChannelListener {
    private final List<LikePost> posts = new ArrayList<>();
    private final List<String[]> rows = new ArrayList<>();
    private TwoLineAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_list);
        AVUser user = getIntent().getParcelableExtra("user");
        AVUser current = AVUser.getCurrentUser();
        if (user == null) {
            user = current;
        }
        ((TextView) findViewById(R.id.title_text)).setText(user.getUsername());
        // Compares object ids, not references, so the extra counts as self when it is the
        // logged-in account; when current is null, self is false.
        boolean self = current != null && current.getObjectId().equals(user.getObjectId());
        UserHeaderView header = new UserHeaderView(this, user, self);
        header.setListener(this);
        ListView list = (ListView) findViewById(R.id.me_list);
        list.addHeaderView(header, null, false);
        adapter = new TwoLineAdapter(this, rows);
        list.setAdapter(adapter);
        AVQuery<LikePost> query = AVQuery.getQuery(LikePost.class);
        query.whereEqualTo("user", user);
        query.findInBackground(new FindCallback<LikePost>() {
            @Override
            public void done(List<LikePost> list, AVException e) {
                if (e == null) {
                    posts.addAll(list);
                    onClickChannel(0);
                }
            }
        });
    }

    @Override
    public void onClickChannel(final int pos) {
        Collections.sort(posts, new Comparator<LikePost>() {
            @Override
            public int compare(LikePost a, LikePost b) {
                // Only pos 1 groups by channel id. For equal channels, and for every pair
                // otherwise, b's time is compared to a's, giving newest first. For example,
                // channels x, a, x sort as a, then the two x posts newest first; a post without a
                // channel uses "" and sorts first.
                int byChannel = pos == 1 ? channel(a).compareTo(channel(b)) : 0;
                return byChannel != 0 ? byChannel : b.getCreatedAt().compareTo(a.getCreatedAt());
            }
        });
        WorksDao worksDao = new WorksDao(this);
        rows.clear();
        for (LikePost post : posts) {
            // Looks up each post's work locally; a missing work leaves the second line blank.
            Works works = worksDao.getWorksById(post.getInt("workId"));
            rows.add(new String[]{post.getString("text"), works == null ? "" : works.getTitle()});
        }
        adapter.notifyDataSetChanged();
    }

    private static String channel(LikePost post) {
        return post.getAVObject("channel") == null ? "" : post.getAVObject("channel").getObjectId();
    }
}
