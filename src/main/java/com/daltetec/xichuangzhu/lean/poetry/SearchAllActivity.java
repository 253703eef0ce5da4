/*
 * Extends the search screen with a browse view for the empty query. After the parent builds the
 * layout and runs its first search, a FrameLayout is added beside the result list to host
 * FragmentPLibraryList, and the result list is hidden. A second text watcher swaps the two
 * depending on whether the trimmed input is empty. The parent's watcher, added earlier, still runs
 * the search first on each change, so results are filled before they are shown.
 */
package com.daltetec.xichuangzhu.lean.poetry;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.fragment.FragmentPLibraryList;

/**
 * 文库的搜索（FragmentLibrary 的搜索栏打开）：SearchActivity 的搜索，点结果打开阅读页；
 * 输入之前在结果列表的位置显示 FragmentPLibraryList（全部作品）。
 */
public class SearchAllActivity extends SearchActivity {
    private FragmentPLibraryList libraryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View resultList = findViewById(R.id.search_list);
        final FrameLayout content = new FrameLayout(this);
        // A generated id lets the fragment transaction target this container, which is created at
        // runtime.
        content.setId(View.generateViewId());
        ((ViewGroup) resultList.getParent()).addView(content, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Before any typing, only the library list is visible.
        resultList.setVisibility(View.GONE);
        libraryList = new FragmentPLibraryList();
        // The fragment's data is loaded later in onStart, not here.
        getSupportFragmentManager().beginTransaction().add(content.getId(), libraryList).commit();
        ((EditText) findViewById(R.id.search_input)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty and keeps the library list showing.
                boolean typed = s.toString().trim().length() > 0;
                resultList.setVisibility(typed ? View.VISIBLE : View.GONE);
                content.setVisibility(typed ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 列表的视图在 onStart 时已建好；loadData 只加载一次
        libraryList.loadData();
    }
}
