/*
 * Adapts a list of Review objects to recycled ListView rows, each showing one quote. A null list
 * gives zero rows.
 */
package com.daltetec.xichuangzhu.lean.poetry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.model.Review;

import java.util.List;

/**
 * 作品的名句列表，每行一句
 */
public class CollectionWorkQuotesAdapter extends BaseAdapter {
    private Context context;
    private List<Review> list;

    public CollectionWorkQuotesAdapter(Context context, List<Review> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are not reached for it.
        return list == null ? 0 : list.size();
    }

    @Override
    public Review getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when offered; otherwise collection_quote_item is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.collection_quote_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_quote)).setText(getItem(position).getQuote());
        return convertView;
    }
}
