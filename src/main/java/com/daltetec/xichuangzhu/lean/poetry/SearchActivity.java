/*
 * Searches local works as the user types, then opens or returns the tapped one. Each text change,
 * after trimming, reruns search. search fetches works from WorksDao and installs a fresh
 * WorksAdapter. The works field always holds the list behind the current adapter, so openWork can
 * map a tapped position back to its work.
 */
package com.daltetec.xichuangzhu.lean.poetry;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.SharedParametersService;
import com.daltetec.xichuangzhu.lean.XCZBaseFragmentActivity;
import com.daltetec.xichuangzhu.lean.dao.WorksDao;
import com.daltetec.xichuangzhu.lean.poetry.adapter.WorksAdapter;
import com.daltetec.xichuangzhu.lean.poetry.model.Works;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索作品：按标题或正文搜本地作品（输入为空时列出全部，最多 100 首）。extra "type" 为 "writework" 时，
 * 点一首把它作为 extra "work" 返回（RESULT_OK）；否则打开阅读页
 */
public class SearchActivity extends XCZBaseFragmentActivity {
    private ListView resultList;
    /**
     * Each search replaces this list rather than changing it. openWork reads it, so positions
     * match the adapter built in the same call.
     */
    private List<Works> works = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.search_title);
        resultList = (ListView) findViewById(R.id.search_list);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openWork(position);
            }
        });
        ((EditText) findViewById(R.id.search_input)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes whitespace-only input search as "", which lists everything.
                search(s.toString().trim());
            }
        });
        // This fills the list before any typing.
        search("");
    }

    private void search(String like) {
        // A new DAO is made for each search.
        List<Works> found = new WorksDao(this).getWorks(like, 0, 100);
        // A null result becomes an empty list, so the adapter and openWork never see null.
        works = found == null ? new ArrayList<Works>() : found;
        resultList.setAdapter(new WorksAdapter(this, works));
    }

    private void openWork(int position) {
        // In "writework" mode the tapped work goes back as extra "work" with RESULT_OK, and the
        // screen closes.
        if ("writework".equals(getIntent().getStringExtra("type"))) {
            setResult(RESULT_OK, new Intent().putExtra("work", works.get(position)));
            finish();
            return;
        }
        // Every result id is sent with the tapped index, so the pager can start at the tapped work
        // and swipe through its neighbours. For example, tapping the third of 40 results opens
        // position 2 of 40 ids.
        ArrayList<String> idList = new ArrayList<>();
        for (Works work : works) {
            idList.add(work.getId());
        }
        // TRANS_LAYOUT 2 picks PoetryVpSecActivity, and any other value picks PoetryVpActivity.
        Intent intent = new Intent(this, SharedParametersService.getIntValue(this, "TRANS_LAYOUT") == 2
                ? PoetryVpSecActivity.class : PoetryVpActivity.class);
        intent.putExtra("workList", idList);
        intent.putExtra("position", position);
        startActivity(intent);
    }
}
