/*
 * Lists the errata submitted for one work and lets a logged-in user send another. loadErrata
 * queries LeanCloud "WorkErrata" objects for the workId, newest first, and installs a fresh
 * SimpleAdapter of content and username rows. sendErrata saves a new object with the same three
 * fields. Once the save succeeds, it clears the input and calls loadErrata again, so the new entry
 * appears at the top.
 */
package com.daltetec.xichuangzhu.lean.poetry;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.XCZBaseFragmentActivity;
import com.daltetec.xichuangzhu.lean.login.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 勘误：extra "workId"（本地作品 id，int）的作品已提交的勘误（LeanCloud 的 "WorkErrata" 对象：workId、content、user），
 * 新的先到；登录后可在下方输入框提交一条
 */
public class WorkErrataListActivity extends XCZBaseFragmentActivity {
    /**
     * Read once in onCreate, and 0 when the extra is missing. It is used both to filter and to tag
     * new entries, so the two always agree.
     */
    private int workId;
    private ListView errataList;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_errata);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.errata_title);
        workId = getIntent().getIntExtra("workId", 0);
        errataList = (ListView) findViewById(R.id.errata_list);
        errataList.setEmptyView(findViewById(R.id.errata_empty));
        input = (EditText) findViewById(R.id.errata_input);
        loadErrata();
    }

    /**
     * This can run more than once. Each run replaces the adapter instead of appending, so
     * reloading does not duplicate rows.
     */
    private void loadErrata() {
        AVQuery<AVObject> query = new AVQuery<>("WorkErrata");
        query.whereEqualTo("workId", workId);
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> objects, AVException e) {
                // A failed query leaves the current list as it was.
                if (e != null) {
                    return;
                }
                List<Map<String, String>> rows = new ArrayList<>();
                for (AVObject errata : objects) {
                    Map<String, String> row = new HashMap<>();
                    row.put("content", errata.getString("content"));
                    AVUser user = errata.getAVUser("user");
                    // Entries without a user show an empty name.
                    row.put("user", user == null ? "" : user.getUsername());
                    rows.add(row);
                }
                errataList.setAdapter(new SimpleAdapter(WorkErrataListActivity.this, rows,
                        android.R.layout.simple_list_item_2, new String[]{"content", "user"},
                        new int[]{android.R.id.text1, android.R.id.text2}));
            }
        });
    }

    public void sendErrata(View view) {
        // Without a logged-in user the login screen opens and nothing is saved. The typed text
        // stays in the box.
        if (AVUser.getCurrentUser() == null) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        String content = input.getText().toString().trim();
        // Whitespace-only input counts as empty, so nothing is sent.
        if (TextUtils.isEmpty(content)) {
            showToastInfo("请输入勘误内容");
            return;
        }
        AVObject errata = new AVObject("WorkErrata");
        // Stored as an int so it matches the numeric filter in loadErrata.
        errata.put("workId", workId);
        errata.put("content", content);
        errata.put("user", AVUser.getCurrentUser());
        errata.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                // On failure the input keeps its text, so it can be sent again.
                if (e == null) {
                    input.setText("");
                    showToastInfo("提交勘误成功");
                    loadErrata();
                } else {
                    showToastInfo("提交勘误失败");
                }
            }
        });
    }
}
