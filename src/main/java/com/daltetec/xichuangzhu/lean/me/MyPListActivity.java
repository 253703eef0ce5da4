/*
 * Serves two screens from one activity. Without a "plist" extra it lists the current user's poetry
 * lists, newest first, with each list's name and work count, and a tap restarts this activity with
 * the chosen PoetryList as "plist". With the extra, it passes the list's "works" ids to
 * MyCollectionActivity.getWorks, shows the result in a PListAdapter, and returns before the cloud
 * query.
 */
package com.daltetec.xichuangzhu.lean.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.adapter.PListAdapter;
import com.daltetec.xichuangzhu.lean.model.PoetryList;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的诗单：当前用户的诗单（PoetryList）；点一个诗单，本页以 extra "plist" 再开，列出其中的作品
 */
public class MyPListActivity extends MyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_list);
        TextView title = (TextView) findViewById(R.id.title_text);
        PoetryList plist = getIntent().getParcelableExtra("plist");
        if (plist != null) {
            title.setText(plist.getString("name"));
            findViewById(R.id.me_list).setVisibility(View.GONE);
            RecyclerView recycler = (RecyclerView) findViewById(R.id.me_recycler);
            recycler.setVisibility(View.VISIBLE);
            recycler.setLayoutManager(new LinearLayoutManager(this));
            // The list's stored ids are matched as remote_id values, and the order shown is
            // whatever getWorks returns, not the list's own order.
            recycler.setAdapter(new PListAdapter(this, MyCollectionActivity.getWorks(this, plist.getList("works"))));
            // Returning here skips the query and the empty view, so a list with no matching works
            // shows a blank recycler.
            return;
        }
        title.setText(R.string.me_plist);
        final ListView list = (ListView) findViewById(R.id.me_list);
        list.setEmptyView(findViewById(R.id.me_empty));
        AVQuery<PoetryList> query = AVQuery.getQuery(PoetryList.class);
        query.whereEqualTo("user", AVUser.getCurrentUser());
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<PoetryList>() {
            @Override
            public void done(final List<PoetryList> plists, AVException e) {
                if (e != null) {
                    return;
                }
                List<String[]> rows = new ArrayList<>();
                for (PoetryList p : plists) {
                    // The second line is the me_works_count string formatted with the size of the
                    // list's "works" array.
                    rows.add(new String[]{p.getString("name"), getString(R.string.me_works_count, p.getList("works").size())});
                }
                list.setAdapter(new TwoLineAdapter(MyPListActivity.this, rows));
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Passes the whole PoetryList as a parcelable, so the second screen needs
                        // no query of its own.
                        startActivity(new Intent(MyPListActivity.this, MyPListActivity.class)
                                .putExtra("plist", plists.get(position)));
                    }
                });
            }
        });
    }
}
