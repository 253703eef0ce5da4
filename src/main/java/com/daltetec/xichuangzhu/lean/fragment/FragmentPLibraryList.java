/*
 * Shows a paged list of works read from WorksDao, 100 rows per page, and opens a work when a row
 * is tapped. Nothing loads when the view is created: the host calls loadData to start the first
 * page once, and scrolling to the bottom loads the next. LoadWorksTask reads a page off the main
 * thread and adds it to workList, the same list the adapter shows, while isLoadIng keeps a second
 * task from starting during a load. The TRANS_LAYOUT setting picks which detail activity a tap
 * opens.
 */
package com.daltetec.xichuangzhu.lean.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.SharedParametersService;
import com.daltetec.xichuangzhu.lean.dao.WorksDao;
import com.daltetec.xichuangzhu.lean.poetry.PoetryDetSecActivity;
import com.daltetec.xichuangzhu.lean.poetry.PoetryDetailAct;
import com.daltetec.xichuangzhu.lean.poetry.PoetryVpActivity;
import com.daltetec.xichuangzhu.lean.poetry.PoetryVpSecActivity;
import com.daltetec.xichuangzhu.lean.poetry.adapter.WorksAdapter;
import com.daltetec.xichuangzhu.lean.poetry.model.Works;
import com.daltetec.xichuangzhu.lean.utils.L;
import com.daltetec.xichuangzhu.lean.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class FragmentPLibraryList extends Fragment{

    private View view;
    private ListView worksListView;
    private WorksAdapter worksAdapter;
    private List<Works> workList = new ArrayList<>();
    /**
     * Page numbers start at 1. The DAO offset is (pageIndex - 1) * pageItem, so page 3 starts at
     * row 200.
     */
    private int pageIndex = 1;
    private int pageItem = 100;
    private boolean isLoadIng = false;
    private LoadingDialog dialog;
    /**
     * Set whenever a task starts, after which loadData does nothing.
     */
    private boolean hasLoad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fragment_plibrary_list, container, false);
        // The dialog is created before initView so that a load started by scrolling can show it.
        dialog = new LoadingDialog(getActivity());
        initView();
        return view;
    }

    private void initView(){
        worksListView = (ListView) view.findViewById(R.id.works_list_view);
        // The adapter is given workList itself, so the tasks change that list in place and then
        // notify the adapter.
        worksAdapter = new WorksAdapter(getActivity(), workList);
        worksListView.setAdapter(worksAdapter);

        worksListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The next page is requested only when scrolling stops with the last row visible
                // and no load is running. No end-of-data flag is kept, so this also fires after an
                // empty page.
                if (scrollState == SCROLL_STATE_IDLE && !isLoadIng && worksListView.getLastVisiblePosition() == worksListView.getCount() - 1) {
                    pageIndex++;
                    new LoadWorksTask().startLoadWorksTask("");
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        worksListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The ids of all loaded works are passed as strings together with the tapped
                    // position, so the pager can move through the same list.
                    ArrayList<String> idList = new ArrayList<>();
                    for (Works works : workList) {
                        idList.add(works.getId() + "");
                    }
                    Intent intent;
                    int transLayout = SharedParametersService.getIntValue(getActivity(), "TRANS_LAYOUT");
                    // A TRANS_LAYOUT value of 2 opens PoetryVpSecActivity; any other value opens
                    // PoetryVpActivity.
                    if (transLayout == 2) {
                        intent = new Intent(getActivity(), PoetryVpSecActivity.class);
                    } else {
                        intent = new Intent(getActivity(), PoetryVpActivity.class);
                    }
                    intent.putExtra("workList", idList);
                    intent.putExtra("position", position);
                    startActivity(intent);
                } catch (Exception e) {
                    Works works = (Works) parent.getItemAtPosition(position);
                    if (works != null) {
                        Intent intent;
                        int transLayout = SharedParametersService.getIntValue(getActivity(), "TRANS_LAYOUT");
                        if (transLayout == 2) {
                            intent = new Intent(getActivity(), PoetryDetSecActivity.class);
                        } else {
                            intent = new Intent(getActivity(), PoetryDetailAct.class);
                        }
                        intent.putExtra(Works.class.getSimpleName(), works.getId());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * An AsyncTask instance can run only once, so every load creates a new task.
     */
    class LoadWorksTask extends AsyncTask<String, Integer, List<Works>> {
        private String search;
        private WorksDao worksDao;

        public LoadWorksTask() {
        }

        /**
         * Both flags are set on the main thread before execute, so a scroll event that arrives
         * during the load already sees isLoadIng.
         */
        public void startLoadWorksTask(String search) {
            hasLoad = true;
            isLoadIng = true;
            worksDao = new WorksDao(getActivity());
            this.execute(search);
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected List<Works> doInBackground(String... params) {
            search = params[0];
            // The page is read from pageIndex when the task runs; for page 2 this asks for 100
            // rows starting at offset 100.
            return worksDao.getWorks(search, (pageIndex - 1) * pageItem, pageItem);
        }

        @Override
        protected void onPostExecute(List<Works> worksList) {
            if (workList != null) {
                if (worksList != null) {
                    L.i("worksize-----" + worksList.size());
                    // Page 1 replaces the list contents, while later pages append to them.
                    if (pageIndex == 1) {
                        workList.clear();
                        workList.addAll(worksList);
                        worksAdapter.notifyDataSetChanged();
                    } else {
                        workList.addAll(worksList);
                    }
                    worksAdapter.notifyDataSetChanged();
                } else {
                    // A failed page is asked for again by the next scroll.
                    pageIndex--;
                }
            }
            // The flag is cleared even when the result is null, so a later scroll can request
            // again.
            isLoadIng = false;
            dialog.dismiss();
        }
    }

    /**
     * Starts the first page only when the view exists and no load has started yet. A call made
     * before onCreateView is ignored and leaves hasLoad false, so a later call can still load.
     */
    public void loadData(){
        if (worksAdapter != null && worksListView != null && !hasLoad) {
            new LoadWorksTask().startLoadWorksTask("");
        }
    }

    /**
     * Sets the same adapter on the list view again, which makes the list view rebuild its rows
     * from the adapter.
     */
    public void updata(){
        worksListView.setAdapter(worksAdapter);
    }
}
