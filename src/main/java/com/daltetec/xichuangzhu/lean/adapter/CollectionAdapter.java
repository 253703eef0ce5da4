/*
 * Shows a list of Collections in a RecyclerView, each row with the collection name and a round
 * cover image. The adapter keeps the caller's list by reference and reads it both when binding and
 * when a row is tapped. A tap opens CatagoryListAct, passing the tapped Collections and a "from"
 * extra that names FragmentCategory.
 */
package com.daltetec.xichuangzhu.lean.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.fragment.FragmentCategory;
import com.daltetec.xichuangzhu.lean.model.Collections;
import com.daltetec.xichuangzhu.lean.poetry.CatagoryListAct;
import com.daltetec.xichuangzhu.lean.widget.CircleImageView;

import java.util.List;

public class CollectionAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * This is the same list object the caller passed, so changes to it need the usual notify calls
     * to reach the view.
     */
    private List<Collections> collectionses;

    public CollectionAdapter(Context context, List<Collections> collectionses) {
        this.context = context;
        this.collectionses = collectionses;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches the row itself.
        return new CAViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.fragment_category_child_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CAViewHolder cholder = (CAViewHolder) holder;
        cholder.bindViews(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when rows before it are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return collectionses.size();
    }

    class CAViewHolder extends RecyclerView.ViewHolder {
        TextView tv_category_title;
        CircleImageView imgPic;

        public CAViewHolder(View itemView) {
            super(itemView);
            tv_category_title = (TextView) itemView.findViewById(R.id.tvName);
            imgPic = (CircleImageView) itemView.findViewById(R.id.imgPic);
            // The listener is set once per holder when it is created, not on each bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so a recycled holder opens the item it
                    // shows now. During layout changes it is -1, and the tap is ignored then.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Collections collections = collectionses.get(getAdapterPosition());
                    Intent intent = new Intent(context, CatagoryListAct.class);
                    // The value is FragmentCategory's simple class name, so the receiving activity
                    // can tell which screen opened it.
                    intent.putExtra("from", FragmentCategory.class.getSimpleName());
                    // The key is the simple class name of Collections; putExtra accepts the
                    // object, so Collections is Serializable or Parcelable.
                    intent.putExtra(Collections.class.getSimpleName(), collections);
                    context.startActivity(intent);

                }
            });
        }

        public void bindViews(int position) {
            Collections collections = collectionses.get(position);
            tv_category_title.setText(collections.getName());
            // getCoverRes gives a resource id that is set directly, without going through the
            // image loader.
            imgPic.setImageResource(collections.getCoverRes(context));
        }
    }
}
