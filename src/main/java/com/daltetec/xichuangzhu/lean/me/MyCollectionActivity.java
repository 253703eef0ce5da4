/*
 * Lists the local works the current user has liked and lets them be reordered by hand. The
 * WorkLike query collects each like's workId, and getWorks maps those remote ids to local Works
 * rows. The result is appended to the works list that the PListAdapter and the drag callback
 * share. A drag starts only through the adapter's handle callback, and the new order lives only in
 * that list.
 */
package com.daltetec.xichuangzhu.lean.me;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.adapter.PListAdapter;
import com.daltetec.xichuangzhu.lean.dao.WorksDao;
import com.daltetec.xichuangzhu.lean.poetry.model.Works;
import com.daltetec.xichuangzhu.lean.utils.DBHelper;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的收藏：当前用户收藏的作品（WorkLike），按住行右侧的把手可拖动排序（只在本页）
 */
public class MyCollectionActivity extends MyBaseActivity {
    /**
     * Shared by the adapter and the touch callback; onMove swaps entries in place, so both must
     * keep referring to this same list instance.
     */
    private final List<Works> works = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_list);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.me_collection);
        // The shared layout holds several views; this page hides the ListView and shows the
        // RecyclerView instead.
        findViewById(R.id.me_list).setVisibility(View.GONE);
        RecyclerView recycler = (RecyclerView) findViewById(R.id.me_recycler);
        recycler.setVisibility(View.VISIBLE);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        final PListAdapter adapter = new PListAdapter(this, works);
        adapter.showButn(true);
        recycler.setAdapter(adapter);
        // Drag is allowed up and down only; swipe flags are 0, so the empty onSwiped has nothing
        // to handle.
        final ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                // The list is swapped before notifyItemMoved, so the adapter reads the new order
                // when it rebinds the moved rows.
                Collections.swap(works, from.getAdapterPosition(), to.getAdapterPosition());
                adapter.notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        });
        touchHelper.attachToRecyclerView(recycler);
        adapter.setListener(new PListAdapter.ToggleListener() {
            @Override
            public void drag(PListAdapter.ViewHolder viewHolder) {
                touchHelper.startDrag(viewHolder);
            }
        });
        AVQuery<AVObject> query = AVQuery.getQuery("WorkLike");
        query.whereEqualTo("user", AVUser.getCurrentUser());
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> likes, AVException e) {
                if (e == null) {
                    List<Object> remoteIds = new ArrayList<>();
                    for (AVObject like : likes) {
                        remoteIds.add(like.get("workId"));
                    }
                    works.addAll(getWorks(MyCollectionActivity.this, remoteIds));
                    adapter.notifyDataSetChanged();
                    // me_empty is toggled by hand because a RecyclerView has no empty view of its
                    // own.
                    findViewById(R.id.me_empty).setVisibility(works.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * 云端记下的作品（remote_id）在本地库中的作品，按 show_order 排（WorksDao.getLikeWorks）
     */
    static List<Works> getWorks(Context context, List<?> remoteIds) {
        List<Integer> ids = new ArrayList<>();
        try {
            // Matches remote_id against the cloud ids and collects the local ids; a database error
            // is printed and leaves ids holding whatever was gathered before it.
            QueryBuilder<Works, Integer> qb = DBHelper.getInstance(context, false).getDao(Works.class).queryBuilder();
            for (Works w : qb.where().in("remote_id", remoteIds).query()) {
                ids.add(Integer.valueOf(w.getId()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no local matches the DAO is skipped; an empty id list and a null from the DAO both
        // end in an empty list, so callers never get null.
        List<Works> works = ids.isEmpty() ? null : new WorksDao(context).getLikeWorks(ids);
        return works == null ? new ArrayList<Works>() : works;
    }
}
