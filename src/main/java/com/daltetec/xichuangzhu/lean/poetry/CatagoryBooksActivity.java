/*
 * Screen that lists collections in four sections (幼儿, 小学, 初中, 高中) in a four-column grid. onCreate
 * sets up the grid and then calls loadData. That method runs an AsyncTask whose background step
 * builds one flat list in the shared field collections: a MyModel heading followed by the
 * Collections returned for that section's kind ids, repeated for each section. onPostExecute then
 * attaches one of two adapters, chosen by the CATA_LAYOUT preference. The span lookup reads the
 * same list, which is complete before any adapter is set.
 */
package com.daltetec.xichuangzhu.lean.poetry;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.SharedParametersService;
import com.daltetec.xichuangzhu.lean.XCZBaseFragmentActivity;
import com.daltetec.xichuangzhu.lean.adapter.CollectionKindsAdapter;
import com.daltetec.xichuangzhu.lean.adapter.CollectionKindsAdapterV;
import com.daltetec.xichuangzhu.lean.dao.CollectionKindsDao;
import com.daltetec.xichuangzhu.lean.model.Collections;
import com.daltetec.xichuangzhu.lean.poetry.model.MyModel;
import com.daltetec.xichuangzhu.lean.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class CatagoryBooksActivity extends XCZBaseFragmentActivity {
    private List<Object> collections=new ArrayList<>();
    private LoadingDialog loadingDialog;
    private RecyclerView recyclerView;
    /**
     * Each array is passed to one getCollectionsByIds call, and its results are placed right after
     * the matching section heading.
     */
    private final Integer[] childkindIds={139,142,130};//幼儿
    private final Integer[] primarykindIds={114,115,116,117,118,119,120,121,122,123,124,125};//小学
    private final Integer[] middlekindIds={126,127,128,129,131,132};//初中
    private final Integer[] highkindIds={133,134,135,136,137,138};//高中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catagory_books);
        loadingDialog = new LoadingDialog(this);
        recyclerView = (RecyclerView) findViewById(R.id.cata_rev);
       // Four spans per row: a heading row returns 4 and takes the full width, while each
       // collection returns 1, so four collections fit side by side.
       final GridLayoutManager layoutManager=new GridLayoutManager(this,4);
       recyclerView.setLayoutManager(layoutManager);
       // section titles span the whole row
       layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
           @Override
           public int getSpanSize(int position) {
               // The size check returns 1 for a position past the end of the list instead of
               // throwing.
               return collections != null && position < collections.size() && collections.get(position) instanceof MyModel ? 4: 1;
           }
       });
        loadData();

    }

    /**
     * Takes a View so it can serve as a click handler, and it just closes the screen.
     */
    public void onComeBackForFinish(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog so its window does not outlive the activity if the screen closes
        // while loading.
        loadingDialog.dismiss();
        super.onDestroy();
    }

    private void loadData() {
        // Shown before the task starts and dismissed in onPostExecute, or in onDestroy if the
        // screen closes first.
        loadingDialog.show();
        AsyncTask<String, String, String> asyncTask = new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... strings) {
                CollectionKindsDao dao = new CollectionKindsDao(CatagoryBooksActivity.this);
                // Each heading is added before its query even when the DAO returns null or an
                // empty list, so a section can show a heading with no items.
                collections.add(new MyModel("","幼儿"));
                List<Collections> childs = dao.getCollectionsByIds(childkindIds);
                if (childs != null) collections.addAll(childs);
                collections.add(new MyModel("","小学"));
                List<Collections> promarys = dao.getCollectionsByIds(primarykindIds);
                if (promarys != null) collections.addAll(promarys);
                collections.add(new MyModel("","初中"));
                List<Collections> middles = dao.getCollectionsByIds(middlekindIds);
                if (middles != null) collections.addAll(middles);
                collections.add(new MyModel("","高中"));
                List<Collections> highs = dao.getCollectionsByIds(highkindIds);
                if (highs != null) collections.addAll(highs);
                // The result is not used, and onPostExecute reads the filled list directly.
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // A screen that was left meanwhile has dismissed its dialog in onDestroy.
                if (isFinishing()) return;
                loadingDialog.dismiss();

                // A stored value of 0 selects CollectionKindsAdapter, and any other value selects
                // CollectionKindsAdapterV. Both receive the same mixed list of headings and
                // collections.
                if (SharedParametersService.getIntValue(CatagoryBooksActivity.this,"CATA_LAYOUT")==0){
                    CollectionKindsAdapter adapter = new CollectionKindsAdapter(CatagoryBooksActivity.this, collections);
                    recyclerView.setAdapter(adapter);
                }else{
                    CollectionKindsAdapterV adapter = new CollectionKindsAdapterV(CatagoryBooksActivity.this, collections);
                    recyclerView.setAdapter(adapter);
                }
            }
        };
         asyncTask.execute();

    }
}
