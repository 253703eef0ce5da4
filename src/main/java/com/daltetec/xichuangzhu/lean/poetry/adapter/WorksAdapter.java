/*
 * Feeds a list of works to a ListView, with one recycled row per work showing its title and an
 * author line.
 */
package com.daltetec.xichuangzhu.lean.poetry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.poetry.model.Works;

import java.util.List;

/**
 * 作品列表（ListView）：每行标题与“[朝代] 作者”；getItem 返回 Works。
 */
public class WorksAdapter extends BaseAdapter {

    private Context context;
    private List<Works> worksList;

    public WorksAdapter(Context context, List<Works> worksList) {
        this.context = context;
        this.worksList = worksList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return worksList == null ? 0 : worksList.size();
    }

    @Override
    public Works getItem(int position) {
        return worksList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled row is offered. The same two TextViews are
        // rewritten for each item.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.works_list_item, parent, false);
        }
        Works works = worksList.get(position);
        ((TextView) convertView.findViewById(R.id.wl_title)).setText(works.getTitle());
        ((TextView) convertView.findViewById(R.id.wl_author)).setText("[" + works.getDynasty() + "] " + works.getAuthor());
        return convertView;
    }
}
