/*
 * Builds one flat list that mixes MyModel headers with Collections items. A four-column grid gives
 * headers a span of 4 and items a span of 1, so each header fills a full row and the collections
 * below it fill the four columns. updata reads the data synchronously from CollectionKindsDao and
 * sets a new adapter each time. createAdapter is the hook a subclass overrides to change how the
 * same list is shown.
 */
package com.daltetec.xichuangzhu.lean.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.adapter.CollectionKindsAdapter;
import com.daltetec.xichuangzhu.lean.dao.CollectionKindsDao;
import com.daltetec.xichuangzhu.lean.model.CollectionKinds;
import com.daltetec.xichuangzhu.lean.model.Collections;
import com.daltetec.xichuangzhu.lean.poetry.model.MyModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 文库的分类页（带封面）：每个书集分类一个标题（MyModel，id 为分类 id），其下为该分类的书集，四列。
 * 标题有"更多"的分类（1、6、7）只列前四个，其余在"更多"里。updata() 重新加载。
 */
public class FragmentCategory extends Fragment {
    private static final int MORE_COUNT = 4;
    private RecyclerView recyclerView;
    /**
     * The same list object is used by the span lookup and the adapter; updata clears it and fills
     * it again, so both always see the current contents.
     */
    private final List<Object> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.category_rev);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A header takes all four columns; a collection takes one.
                return list.get(position) instanceof MyModel ? 4 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // Loads on the calling thread as soon as the view exists.
        updata();
        return view;
    }

    public void updata() {
        // Called before the view exists, this returns without loading.
        if (recyclerView == null) return;
        list.clear();
        CollectionKindsDao dao = new CollectionKindsDao(getActivity());
        List<CollectionKinds> kinds = dao.getCollectioinKinds();
        if (kinds != null) {
            for (CollectionKinds kind : kinds) {
                list.add(new MyModel(kind.getId(), kind.getName()));
                List<Collections> collections = dao.getCollectioins(kind);
                // If the collections are null, the header stays in the list with no items under
                // it.
                if (collections == null) continue;
                boolean more = "1".equals(kind.getId()) || "6".equals(kind.getId()) || "7".equals(kind.getId());
                // For example, kind "6" with 10 collections adds only its first 4; kind "2" with
                // 10 adds all 10.
                list.addAll(more && collections.size() > MORE_COUNT ? collections.subList(0, MORE_COUNT) : collections);
            }
        }
        // A new adapter is created on each reload instead of notifying the old one.
        recyclerView.setAdapter(createAdapter(list));
    }

    protected RecyclerView.Adapter createAdapter(List<Object> list) {
        return new CollectionKindsAdapter(getActivity(), list);
    }
}
