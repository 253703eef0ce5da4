/*
 * Shows a paged list of poetry works that is either browsed in stored order or searched by the
 * dynasty, author, category and form chosen in a WorkFiltersView. Each onSelect from the filter
 * view stores the choices in the s-fields and writes a summary into resultTxt; the search button
 * then runs getWorks when that summary is the placeholder, or doSearch when it is not. Both
 * loaders run WorksDao queries in an AsyncTask, use pageIndex and pageItem for paging, and fill
 * the single workList the adapter displays. isSearch records which loader is active, so scrolling
 * to the end fetches the next page from the same source, and isLoading blocks a second fetch while
 * one is in flight.
 */
package com.daltetec.xichuangzhu.lean.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.XichuangzhuApplication;
import com.daltetec.xichuangzhu.lean.dao.WorksDao;
import com.daltetec.xichuangzhu.lean.poetry.adapter.WorksRecycleAdapter;
import com.daltetec.xichuangzhu.lean.poetry.model.Works;
import com.daltetec.xichuangzhu.lean.utils.LoadingDialog;
import com.daltetec.xichuangzhu.lean.utils.ToastUtils;
import com.daltetec.xichuangzhu.lean.utils.Utils;
import com.daltetec.xichuangzhu.lean.widget.WorkFiltersView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import taobe.tec.jcc.JChineseConvertor;

public class FragmentFilterWorks extends Fragment {

    private View view;
    private LinearLayout topLine;
    private TextView resultTxt;
    private LinearLayout goSearch;
    private WorkFiltersView workFiltersView;
    private AppBarLayout appBarLayout;
    private RecyclerView recyclerView;
    private WorksRecycleAdapter adapter;
    private LoadingDialog dialog;
    private WorksDao worksDao;
    /**
     * The same list instance is handed to the adapter, so loaders clear and refill it in place
     * rather than replacing it.
     */
    private List<Works> workList=new ArrayList<>();
    /**
     * 1-based page number; a query's row offset is (pageIndex-1)*pageItem.
     */
    private int pageIndex=1;
    /**
     * Page size; also the minimum list size before scrolling to the end can request another page.
     */
    private int pageItem=30;
    /**
     * Mirrors the app bar state; starts false so the filter area opens collapsed.
     */
    private boolean isExpanded=false;
    /**
     * Set in onPreExecute and cleared in onPostExecute of either loader, blocking scroll-triggered
     * loads meanwhile.
     */
    private boolean isLoading=false;
    /**
     * True after doSearch and false after getWorks; switching between them resets pageIndex to 1.
     */
    private boolean isSearch=false;// 是否是在搜索
    //已选的
    private String sdynasty;
    /**
     * Filter choices saved by onSelect and read by doSearch; onSelect reads their sizes without a
     * null check, so the filter view must pass non-null lists.
     */
    private List<String> sauths;
    private List<String> scatas;
    private List<String> sforms;
    public FragmentFilterWorks() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_fragment_filter_works, container, false);
        // Both are built before initView; loadData later uses a non-null dialog as the sign that
        // this view has been created.
        worksDao=new WorksDao(getActivity());
        dialog = new LoadingDialog(getActivity());
        initView();

        return view;

    }
    private void initView(){
        topLine=(LinearLayout)view.findViewById(R.id.fw_topline);
        resultTxt=(TextView)view.findViewById(R.id.fw_result);
        goSearch=(LinearLayout)view.findViewById(R.id.fw_search);
        workFiltersView=(WorkFiltersView)view.findViewById(R.id.fw_filter);
        appBarLayout=(AppBarLayout)view.findViewById(R.id.fw_appbar);
        recyclerView=(RecyclerView)view.findViewById(R.id.fw_recycle);
        workFiltersView.setChangeListener(new WorkFiltersView.ChangeFragmentListener() {
            @Override
            public void onChange(int index) {
                ((FragmentLibrary)getParentFragment()).setCurrentItem(index);
            }

            @Override
            public void onSelect(String dynasty, List<String> auths, List<String> catas, List<String> forms) {
                // Saved here so a later tap on the search button can query with them.
                sdynasty=dynasty;
                sauths=auths;
                scatas=catas;
                sforms=forms;
                // The summary joins the non-empty parts with " - " and the items of each list with
                // "、". For example, dynasty D, authors [A, B] and forms [F] give "D - A、B - F".
                StringBuilder result=new StringBuilder();
                if(!TextUtils.isEmpty(dynasty)){
                    result.append(dynasty);
                }
                if(auths.size()>0){
                    if(!TextUtils.isEmpty(result)){
                        result.append(" - ");
                    }
                    for(int i=0;i<auths.size();i++){
                        result.append(auths.get(i));
                        // Leaves the loop before the separator is added, so no "、" follows the
                        // last item.
                        if(i==auths.size()-1)break;
                        result.append("、");
                    }
                }
                if(catas.size()>0){
                    if(!TextUtils.isEmpty(result)){
                        result.append(" - ");
                    }
                    for(int i=0;i<catas.size();i++){
                        result.append(catas.get(i));
                        if(i==catas.size()-1)break;
                        result.append("、");
                    }
                }
                if(forms.size()>0){
                    if(!TextUtils.isEmpty(result)){
                        result.append(" - ");
                    }
                    for(int i=0;i<forms.size();i++){
                        result.append(forms.get(i));
                        if(i==forms.size()-1)break;
                        result.append("、");
                    }
                }
                // With nothing selected the placeholder is shown; the search button compares
                // against this same text to choose browsing over searching.
                if(TextUtils.isEmpty(result)){
                    result.append("不限");
                }
                resultTxt.setText(result);
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offset 0 means fully open, and an offset as large as the total scroll range
                // means fully closed. Offsets in between keep the last state, so a drag that stops
                // part way does not flip the flag.
                if(verticalOffset==0){
                    isExpanded=true;
                }else if(Math.abs(verticalOffset)>=appBarLayout.getTotalScrollRange()){
                    isExpanded=false;
                }
            }
        });
        appBarLayout.setExpanded(isExpanded);
        topLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Toggles the app bar. When it opens, the list also scrolls back to its first row.
               isExpanded=!isExpanded;
                appBarLayout.setExpanded(isExpanded,true);
                if(isExpanded){
                    recyclerView.smoothScrollToPosition(0);
                }
            }
        });
        goSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the search button starts again from the first page, whichever loader
                // runs.
                pageIndex=1;
                // No filters selected, so the bar is opened and the full list is reloaded instead
                // of running a search.
                if("不限".equals(resultTxt.getText().toString())){
                    appBarLayout.setExpanded(true,true);
                    getWorks();
                }else {
                    doSearch();
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter=new WorksRecycleAdapter(getActivity(),workList);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page once the list cannot scroll further down. With pageItem 30,
                // a list of 20 rows never pages, while one of 30 or more fetches page pageIndex+1
                // from the loader that isSearch names.
                if(!recyclerView.canScrollVertically(1)&&!isLoading&&workList!=null&&workList.size()>=pageItem) {
                    pageIndex++;
                    if(isSearch){
                        doSearch();
                    }else {
                        getWorks();
                    }
                }
            }
        });
    }
    /**
     * In the UI thread, builds the author and category search terms; when the app's fanjian
     * setting is "2", these terms and sdynasty are first run through JChineseConvertor t2s,
     * otherwise the lists are copied as they are. It then queries in the background and replaces
     * or extends workList, depending on the page.
     */
    private void doSearch(){

        List<String>searchAuths=new ArrayList<>();
        List<String>searchCatas=new ArrayList<>();
        if(XichuangzhuApplication.getInstance().getFanjian().equals("2")){
            try {
                sdynasty=JChineseConvertor.getInstance().t2s(sdynasty);
                if(sauths!=null&&sauths.size()>0){
                    for(int i=0;i<sauths.size();i++){
                        searchAuths.add(JChineseConvertor.getInstance().t2s(sauths.get(i)));
                    }
                }
                if(scatas!=null&&scatas.size()>0){
                    for(int i=0;i<scatas.size();i++){
                        searchCatas.add(JChineseConvertor.getInstance().t2s(scatas.get(i)));
                    }
                }
            }catch (Exception e){
            }
        }else{
            searchAuths.addAll(sauths);
            searchCatas.addAll(scatas);
        }
        // On entering search mode from browsing, paging restarts at page 1.
        if(!isSearch){
            pageIndex=1;
            isSearch=true;
        }
        AsyncTask<String,String,String> asyncTask=new AsyncTask<String,String,String>(){
            private List<Works>sworks;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog.show();
                isLoading=true;
            }

            @Override
            protected String doInBackground(String... params) {
                // Without categories the form list goes to the query as it is. With categories,
                // forms pass through Utils.kindTransform and the category-aware query is used,
                // with the same offset and page size.
                if(scatas==null||scatas.size()==0){
                    sworks=worksDao.searchWorksByMulity(sdynasty,searchAuths,sforms
                            ,(pageIndex-1)*pageItem,pageItem);
                }else {
                    sworks=worksDao.searchWorksByMulityWithCata(sdynasty,searchAuths,Utils.kindTransform(sforms),
                            searchCatas,(pageIndex-1)*pageItem,pageItem);
                }

                // A null result means the page returned no rows. onPostExecute then shows a toast;
                // an empty first page also empties the list.
                String has=null;
                if(sworks!=null&&sworks.size()>0){
                    has="has";
                }
                return has;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                dialog.dismiss();
                isLoading=false;
                if(TextUtils.isEmpty(s)){
                    // Page 1 with no rows clears the list and toasts; a later empty page toasts
                    // and leaves the loaded rows in place.
                    if(pageIndex==1) {
                        ToastUtils.shortShowToast("未搜索到相关诗词");
                        workList.clear();
                        adapter.notifyDataSetChanged();
                    } else
                        ToastUtils.shortShowToast("暂无更多数据");
                }else {
                    // Page 1 replaces the list and later pages append to it, on the UI thread
                    // with the adapter's notify.
                    if(pageIndex==1){
                        workList.clear();
                    }
                    workList.addAll(sworks);
                    if(workList==null||workList.size()==0)return;
                    adapter.notifyDataSetChanged();
                }
            }
        };
        asyncTask.execute();
    }
    /**
     * Browses all works page by page. Entering browse mode from search restarts at page 1. A
     * non-empty page 1 replaces the list and later pages are appended, while an empty page changes
     * nothing and shows no toast.
     */
    private void getWorks(){
        if(isSearch){
            isSearch=false;
            pageIndex=1;
        }
        AsyncTask<String,String,String> asyncTask=new AsyncTask<String,String,String>(){
            private List<Works>sworks;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if(dialog!=null)
                dialog.show();
                isLoading=true;
            }

            @Override
            protected String doInBackground(String... params) {
                // For example, pageIndex 3 with pageItem 30 reads 30 rows from offset 60.
                sworks= worksDao.getWorks((pageIndex-1)*pageItem,pageItem);
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if(dialog!=null)
                dialog.dismiss();
                isLoading=false;
                if(sworks!=null&&sworks.size()>0){
                    if(pageIndex==1){
                        workList.clear();
                    }
                    workList.addAll(sworks);
                }
                if(workList==null||workList.size()==0)return;
                adapter.notifyDataSetChanged();
            }
        };
        asyncTask.execute();
    }
    /**
     * Called by the parent when this page is selected. It loads the first page only if nothing is
     * loaded yet and the view has been created, so revisiting the page keeps the current list and
     * position.
     */
    public void loadData() {
        if(workList==null||workList.size()<=0){
            if(dialog!=null)
            getWorks();
        }
    }
    /**
     * Through reflection, clears the RecyclerView's private mRecycler caches and then its recycled
     * view pool, so later layouts must create new row views instead of reusing cached ones. Any
     * reflection failure is only printed and the views are left as they were.
     */
    public void updata(){
        if(recyclerView!=null){
            Class<RecyclerView> recyclerViewClass = RecyclerView.class;
            try {
                Field declaredField = recyclerViewClass.getDeclaredField("mRecycler");
                declaredField.setAccessible(true);
                Class<?> recyclerClass = Class.forName(RecyclerView.Recycler.class.getName());
                Method declaredMethod = recyclerClass.getDeclaredMethod("clear");
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(declaredField.get(recyclerView));
                RecyclerView.RecycledViewPool recycledViewPool = recyclerView.getRecycledViewPool();
                recycledViewPool.clear();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }  catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
