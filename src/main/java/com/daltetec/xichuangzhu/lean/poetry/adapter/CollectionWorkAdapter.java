/*
 * Adapts a list of collection works to recycled ListView rows showing a title, an author line and
 * content. setData swaps in a new list and notifies the view. A null list reads as zero rows.
 */
package com.daltetec.xichuangzhu.lean.poetry.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.poetry.model.CollectionWorks;

import java.util.List;

/**
 * 书集中的作品（或摘录）列表：标题、[朝代] 作者（都为空时不显示）、内容前两行
 */
public class CollectionWorkAdapter extends BaseAdapter {
    private Context context;
    private List<CollectionWorks> list;

    public CollectionWorkAdapter(Context context, List<CollectionWorks> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The caller's list is stored by reference, not copied.
     */
    public void setData(List<CollectionWorks> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are not reached for it.
        return list == null ? 0 : list.size();
    }

    @Override
    public CollectionWorks getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled row is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.collection_work_item, parent, false);
        }
        CollectionWorks works = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(works.getWork_title());
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(works.getWork_content());
        TextView author = (TextView) convertView.findViewById(R.id.tv_author);
        // The line is hidden only when both author and dynasty are empty. Dynasty D and author A
        // give "[D] A".
        if (TextUtils.isEmpty(works.getWork_author()) && TextUtils.isEmpty(works.getWork_dynasty())) {
            author.setVisibility(View.GONE);
        } else {
            // Visibility is set back explicitly because a recycled row may have been hidden for an
            // earlier item.
            author.setVisibility(View.VISIBLE);
            author.setText("[" + works.getWork_dynasty() + "] " + works.getWork_author());
        }
        return convertView;
    }
}
