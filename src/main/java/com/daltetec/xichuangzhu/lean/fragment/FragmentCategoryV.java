/*
 * Shows the same kinds and collections in the same grid; only the adapter differs, because
 * FragmentCategory.updata calls this createAdapter override.
 */
package com.daltetec.xichuangzhu.lean.fragment;

import android.support.v7.widget.RecyclerView;

import com.daltetec.xichuangzhu.lean.adapter.CollectionKindsAdapterV;

import java.util.List;

/**
 * 文库的分类页（文字）：与 FragmentCategory 相同的分类与书集，以 CollectionKindsAdapterV 显示。
 */
public class FragmentCategoryV extends FragmentCategory {

    @Override
    protected RecyclerView.Adapter createAdapter(List<Object> list) {
        return new CollectionKindsAdapterV(getActivity(), list);
    }
}
