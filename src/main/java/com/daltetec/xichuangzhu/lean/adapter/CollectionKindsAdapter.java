/*
 * Shows a grouped category list from one mixed list: MyModel entries become group headers and
 * every other entry is treated as a Collections row. getItemViewType turns the entry type into 0
 * or 1, onCreateViewHolder inflates the matching layout, and onBindViewHolder dispatches on the
 * holder class. A row tap opens CatagoryListAct with the tapped Collections. A header tap does
 * something only for group ids "1" and "7", which open CatagoryMoreActivity, and "6", which opens
 * CatagoryBooksActivity; these are also the only headers that show the more indicator.
 */
package com.daltetec.xichuangzhu.lean.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.fragment.FragmentCategory;
import com.daltetec.xichuangzhu.lean.model.Collections;
import com.daltetec.xichuangzhu.lean.poetry.CatagoryBooksActivity;
import com.daltetec.xichuangzhu.lean.poetry.CatagoryListAct;
import com.daltetec.xichuangzhu.lean.poetry.CatagoryMoreActivity;
import com.daltetec.xichuangzhu.lean.poetry.model.MyModel;
import com.daltetec.xichuangzhu.lean.widget.CircleImageView;

import java.util.List;

public class CollectionKindsAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Object> collectionKindsList;

    public CollectionKindsAdapter(Context context, List<Object> collectionKindsList) {
        this.context = context;
        this.collectionKindsList = collectionKindsList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 0 为分组标题，其余为分类项
        return viewType == 0 ? new HeadHolder(LayoutInflater.from(context).inflate(R.layout.fragment_category_group_item, null)) : new ItemHolder(LayoutInflater.from(context).inflate(R.layout.fragment_category_child_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class follows the view type from getItemViewType, so the cast in each branch
        // matches the entry at that position.
        if (holder instanceof ItemHolder) {
            ItemHolder temHolder = (ItemHolder) holder;
            temHolder.bindViews(position);
        } else {
            HeadHolder temHolder = (HeadHolder) holder;
            temHolder.bindViews(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift when entries are inserted or removed earlier in the
        // list.
        return position;
    }

    @Override
    public int getItemCount() {
        return collectionKindsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry that is not a MyModel, null included, gets type 1 and is later cast to
        // Collections, so the list may hold only these two types.
        return collectionKindsList.get(position) instanceof MyModel ? 0 : 1;//MyModel 为分组标题，其余为分类项
    }


    class ItemHolder extends RecyclerView.ViewHolder {
        TextView tv_category_title;
        CircleImageView imgPic;
        LinearLayout root;

        public ItemHolder(View itemView) {
            super(itemView);
            tv_category_title = (TextView) itemView.findViewById(R.id.tvName);
            imgPic = (CircleImageView) itemView.findViewById(R.id.imgPic);
            root = (LinearLayout) itemView.findViewById(R.id.fc_root);
        }

        private void bindViews(int position) {
            // Throws ClassCastException if the entry is neither a MyModel nor a Collections.
            final Collections collections = (Collections) collectionKindsList.get(position);
            tv_category_title.setText(collections.getName());
            imgPic.setImageResource(collections.getCoverRes(context));
            // The listener is replaced on every bind and captures this bind's Collections, so a
            // recycled holder opens the item it now shows.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CatagoryListAct.class);
                    intent.putExtra("from", FragmentCategory.class.getSimpleName());
                    intent.putExtra(Collections.class.getSimpleName(), collections);
                    context.startActivity(intent);
                }
            });
        }

    }

    class HeadHolder extends RecyclerView.ViewHolder {
        TextView tv_category_title;
        LinearLayout more;
        LinearLayout root;

        public HeadHolder(View itemView) {
            super(itemView);
            tv_category_title = (TextView) itemView.findViewById(R.id.tvGroup);
            more = (LinearLayout) itemView.findViewById(R.id.ca_more);
            root = (LinearLayout) itemView.findViewById(R.id.head_line);
        }

        private void bindViews(int position) {
            final MyModel info = (MyModel) collectionKindsList.get(position);
            if (info != null) {
                tv_category_title.setText(info.getName());
                // Visibility is set in both branches because holders are recycled. For example, a
                // holder that showed group "1" and is rebound to group "3" has to hide the
                // indicator again.
                if (info.getId().equals("1") || info.getId().equals("6") || info.getId().equals("7")) {
                    more.setVisibility(View.VISIBLE);
                } else {
                    more.setVisibility(View.GONE);
                }
                if (info != null) {
                    tv_category_title.setText(info.getName());
                    root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ids "1" and "7" open CatagoryMoreActivity with the group's id and
                            // name as kindId and kindName. Id "6" opens CatagoryBooksActivity with
                            // no extras, and any other id ignores the tap.
                            if (info.getId().equals("1") || info.getId().equals("7")) {
                                context.startActivity(new Intent(context, CatagoryMoreActivity.class).putExtra("kindId", info.getId()).putExtra("kindName", info.getName()));
                            } else if (info.getId().equals("6")) {
                                context.startActivity(new Intent(context, CatagoryBooksActivity.class));
                            }
                        }
                    });
                }
            }
        }
    }

}
