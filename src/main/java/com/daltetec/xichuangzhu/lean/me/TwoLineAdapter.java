/*
 * ArrayAdapter over String[] rows for simple_list_item_2. getView lets the base class inflate or
 * reuse the view, then writes row[0] to text1 and row[1] to text2, so each row needs at least two
 * entries.
 */
package com.daltetec.xichuangzhu.lean.me;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * “我的”各列表的行：每行两段文字（标题与说明）
 */
public class TwoLineAdapter extends ArrayAdapter<String[]> {

    public TwoLineAdapter(Context context, List<String[]> rows) {
        // text1 gives the base class a TextView to bind; the array's toString it writes there is
        // replaced in getView.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, rows);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position)[0]);
        ((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position)[1]);
        return view;
    }
}
