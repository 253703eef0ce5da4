/*
 * Lists app names from the more_app_names array and, on a tap, opens the market entry for the url
 * at the same position in more_app_urls through Utils.gotoMarket. The two arrays are paired by
 * index, so they must keep the same order, and urls must be at least as long as names.
 */
package com.daltetec.xichuangzhu.lean.me;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.utils.Utils;

/**
 * 更多应用：more_app_names 中的应用，点一个打开它在应用市场的页面（more_app_urls）
 */
public class MoreAppActivity extends MyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_list);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.me_more_app);
        // Read once and captured by the click listener, which is why it is final.
        final String[] urls = getResources().getStringArray(R.array.more_app_urls);
        ListView list = (ListView) findViewById(R.id.me_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.more_app_names)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Utils.gotoMarket(MoreAppActivity.this, urls[position]);
            }
        });
    }
}
