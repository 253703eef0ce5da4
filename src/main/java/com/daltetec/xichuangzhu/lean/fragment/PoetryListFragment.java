/*
 * Shows a user's poetry lists from the cloud backend and adds the work given to setData to the
 * list the user taps. onCreateView reads the "user" argument and calls getPoeList. The query
 * callback replaces poetryLists and builds the rows from it, so a row position matches its
 * poetryLists index. addWork copies the list's works, appends the id unless it is already there,
 * saves, and reloads on success.
 */
package com.daltetec.xichuangzhu.lean.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.daltetec.xichuangzhu.lean.model.PoetryList;
import com.daltetec.xichuangzhu.lean.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加入诗单面板里的列表：参数 "user"（AVUser）的诗单（PoetryList：user、name、secret、works 为作品远端 id 的列表），
 * 新的先到；点一个诗单，把 setData 给的作品加进去。列表里只有诗单，参数 "hideColl" 不用读。
 */
public class PoetryListFragment extends Fragment {
    /**
     * Remote id set by setData; addWork adds it to the tapped list.
     */
    private String workId;
    private AVUser user;
    private ListView listView;
    private List<PoetryList> poetryLists = new ArrayList<>();

    /**
     * 要加入诗单的作品（远端 id）
     */
    public void setData(String workRemoteId) {
        workId = workRemoteId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If there is no "user" argument, user is null and getPoeList returns without querying.
        user = getArguments().getParcelable("user");
        listView = new ListView(getActivity());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // poetryLists and the adapter rows come from the same callback, so the position
                // matches.
                addWork(poetryLists.get(position));
            }
        });
        getPoeList();
        return listView;
    }

    /**
     * 重新读取用户的诗单
     */
    public void getPoeList() {
        if (user == null) {
            return;
        }
        AVQuery<PoetryList> query = AVQuery.getQuery(PoetryList.class);
        query.whereEqualTo("user", user);
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<PoetryList>() {
            @Override
            public void done(List<PoetryList> lists, AVException e) {
                // If the fragment has been detached, getActivity is null and the SimpleAdapter
                // would have no context, so the result is dropped.
                if (e != null || getActivity() == null) {
                    return;
                }
                poetryLists = lists;
                List<Map<String, String>> rows = new ArrayList<>();
                for (PoetryList list : lists) {
                    Map<String, String> row = new HashMap<>();
                    // For example, a list named "春" with secret true shows "春（私密）"; works holding
                    // 3 ids shows "3首", and missing works shows "0首".
                    row.put("name", list.getString("name") + (list.getBoolean("secret") ? "（私密）" : ""));
                    row.put("count", (list.getList("works") == null ? 0 : list.getList("works").size()) + "首");
                    rows.add(row);
                }
                listView.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                        new String[]{"name", "count"}, new int[]{android.R.id.text1, android.R.id.text2}));
            }
        });
    }

    private void addWork(PoetryList list) {
        // A new list is built and set back whole with put, rather than changing the list read from
        // the PoetryList.
        List<Object> works = new ArrayList<>();
        if (list.getList("works") != null) {
            works.addAll(list.getList("works"));
        }
        // contains compares with equals; if the id is already there, a toast is shown and nothing
        // is saved.
        if (works.contains(workId)) {
            ToastUtils.shortShowToast("诗单中已有这首作品");
            return;
        }
        works.add(workId);
        list.put("works", works);
        list.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    ToastUtils.shortShowToast("加入诗单成功");
                    // Reloads so the row count shows the new size.
                    getPoeList();
                } else {
                    ToastUtils.shortShowToast("加入诗单失败");
                }
            }
        });
    }
}
