/*
 * Lists every collection of one category in a four-column grid, titled with the category name.
 * Collections come from CollectionKindsDao by the "kindId" extra, and the saved "CATA_LAYOUT"
 * setting picks which of two adapters draws them.
 */
package com.daltetec.xichuangzhu.lean.poetry;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.SharedParametersService;
import com.daltetec.xichuangzhu.lean.XCZBaseFragmentActivity;
import com.daltetec.xichuangzhu.lean.adapter.CollectionAdapter;
import com.daltetec.xichuangzhu.lean.adapter.CollectionAdapterV;
import com.daltetec.xichuangzhu.lean.dao.CollectionKindsDao;
import com.daltetec.xichuangzhu.lean.model.Collections;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个分类（extras "kindId"、"kindName"）的全部书集，四列；CATA_LAYOUT 为 0 时带封面，否则为文字。
 * 点击书集打开 CatagoryListAct。
 */
public class CatagoryMoreActivity extends XCZBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catagory_more);
        ((TextView) findViewById(R.id.title_text)).setText(getIntent().getStringExtra("kindName"));
        // getStringExtra yields null when an extra is missing, so the title and the query then
        // receive null.
        List<Collections> list = new CollectionKindsDao(this).getCollectioins(getIntent().getStringExtra("kindId"));
        // A null result becomes an empty list, so either adapter gets a list it can size.
        if (list == null) {
            list = new ArrayList<>();
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.more_rev);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // Any value other than 0 selects CollectionAdapterV.
        if (SharedParametersService.getIntValue(this, "CATA_LAYOUT") == 0) {
            recyclerView.setAdapter(new CollectionAdapter(this, list));
        } else {
            recyclerView.setAdapter(new CollectionAdapterV(this, list));
        }
    }
}
