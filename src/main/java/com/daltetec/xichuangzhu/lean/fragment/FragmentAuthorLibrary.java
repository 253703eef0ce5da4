/*
 * Lists authors grouped by dynasty, with a side index that jumps to each dynasty. The view is
 * built in onCreateView, and loadData then loads the authors once on a background AsyncTask. When
 * the load finishes, it appends the authors to the list and adds an index entry at each group
 * start. isGroupStart is shared by the index and the rows, so a dynasty header shows exactly where
 * an index entry points. Positions in the list, adapter and index all refer to the same authors
 * list.
 */
package com.daltetec.xichuangzhu.lean.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.dao.LibraryDao;
import com.daltetec.xichuangzhu.lean.model.Authors;
import com.daltetec.xichuangzhu.lean.poetry.PoetryAuthorAct;
import com.daltetec.xichuangzhu.lean.poetry.model.Works;
import com.daltetec.xichuangzhu.lean.widget.ListViewIndex;

import java.util.ArrayList;
import java.util.List;

/**
 * 文库第 3 页（作者）：按朝代分组的作者（LibraryDao.getAuthorsOrderByDynasty），右侧 ListViewIndex 为朝代索引，
 * 触摸索引跳到该朝代的第一位作者。点作者打开 PoetryAuthorAct，extra "Works" 是带该作者 id 的 Works。
 */
public class FragmentAuthorLibrary extends Fragment {

    private ListView listView;
    private ListViewIndex indexView;
    private AuthorAdapter adapter;
    /**
     * Backing list shared by the adapter, the click handler and index building; it is only
     * appended to, once, in onPostExecute.
     */
    private List<Authors> authors = new ArrayList<>();
    /**
     * Set before the task starts, so a second loadData call while the first is still running does
     * not start another load.
     */
    private boolean hasLoad = false;

    public FragmentAuthorLibrary() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_author_library, container, false);
        listView = (ListView) view.findViewById(R.id.author_list);
        indexView = (ListViewIndex) view.findViewById(R.id.author_index);
        adapter = new AuthorAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes authors directly, because the list has no header views.
                Authors author = authors.get(position);
                // Only the author id, name and dynasty are set on this Works; its other fields
                // keep their defaults.
                Works works = new Works();
                works.setAuthor_id(author.getId());
                works.setAuthor(author.getName());
                works.setDynasty(author.getDynasty());
                Intent intent = new Intent(getActivity(), PoetryAuthorAct.class);
                intent.putExtra(Works.class.getSimpleName(), works);
                startActivity(intent);
            }
        });
        indexView.setOnIndexTouchListener(new ListViewIndex.OnIndexTouchListener() {
            @Override
            public void onIndexTouched(String s) {
            }

            @Override
            public void onMappedPosition(int position) {
                // The position comes from the index entries, i.e. the row of the first author in
                // that dynasty.
                listView.setSelection(position);
            }
        });
        return view;
    }

    /**
     * 首次调用时加载作者，之后不再加载。
     */
    public void loadData() {
        // Before onCreateView, listView is null; the call then returns without setting hasLoad, so
        // it can be made again later.
        if (listView == null || hasLoad) {
            return;
        }
        hasLoad = true;
        final LibraryDao libraryDao = new LibraryDao(getActivity());
        new AsyncTask<Void, Void, List<Authors>>() {
            @Override
            protected List<Authors> doInBackground(Void... voids) {
                return libraryDao.getAuthorsOrderByDynasty("");
            }

            @Override
            protected void onPostExecute(List<Authors> result) {
                // A null result leaves the list empty, and because hasLoad is already true,
                // loadData will not retry.
                if (result == null) {
                    return;
                }
                authors.addAll(result);
                // 每个朝代的第一位作者是该朝代的索引位置
                List<ListViewIndex.Index> indexes = new ArrayList<>();
                // For example, dynasties [唐, 唐, 宋] give the index entries (唐, 0) and (宋, 2).
                for (int i = 0; i < authors.size(); i++) {
                    if (isGroupStart(i)) {
                        indexes.add(new ListViewIndex.Index(authors.get(i).getDynasty(), i));
                    }
                }
                indexView.initIndexMap(indexes);
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * 重设 adapter，使各行重建（夜间模式切换后）。
     */
    public void updata() {
        if (listView != null) {
            // Setting the adapter again makes the ListView drop its recycled rows and inflate new
            // ones with the current resources.
            listView.setAdapter(adapter);
        }
    }

    private boolean isGroupStart(int position) {
        // This relies on the list being sorted by dynasty; a dynasty that appeared in two separate
        // runs would get two headers and two index entries.
        return position == 0 || !authors.get(position).getDynasty().equals(authors.get(position - 1).getDynasty());
    }

    private class AuthorAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return authors.size();
        }

        @Override
        public Object getItem(int position) {
            return authors.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled, so the header visibility below is set on every call;
                // otherwise a reused row would keep its old header.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.author_library_item, parent, false);
            }
            TextView dynasty = (TextView) convertView.findViewById(R.id.al_dynasty);
            dynasty.setText(authors.get(position).getDynasty());
            dynasty.setVisibility(isGroupStart(position) ? View.VISIBLE : View.GONE);
            ((TextView) convertView.findViewById(R.id.al_name)).setText(authors.get(position).getName());
            return convertView;
        }
    }
}
