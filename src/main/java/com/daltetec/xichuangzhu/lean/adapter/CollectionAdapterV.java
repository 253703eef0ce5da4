/*
 * Shows each Collections by its getName_tr text in the bundled font, with its short description
 * underneath. The font is read from assets once when the adapter is built and is applied to the
 * title on every bind. Tapping a row opens CatagoryListAct with the tapped Collections and a
 * "from" extra that names FragmentCategory. The position is read at click time.
 */
package com.daltetec.xichuangzhu.lean.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.fragment.FragmentCategory;
import com.daltetec.xichuangzhu.lean.model.Collections;
import com.daltetec.xichuangzhu.lean.poetry.CatagoryListAct;

import java.util.List;

public class CollectionAdapterV extends RecyclerView.Adapter {
    private Context context;
    private List<Collections> collectionses;
    /**
     * Shared by all rows, and always the bundled asset font, whatever style the application's font
     * setting holds.
     */
    private Typeface typeface;//字体

    public CollectionAdapterV(Context context, List<Collections> collectionses) {
        this.context = context;

        this.collectionses = collectionses;
        // The same path as XichuangzhuApplication.FONT_NAME_WENYUEFANGSONG, written out here as a
        // literal.
        typeface = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/wyue.otf");

    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params; RecyclerView attaches the row itself.
        return new CViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.fragment_category_child_itemv, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CViewHolder cholder = (CViewHolder) holder;
        cholder.bindViews(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift when rows are inserted or removed earlier in the
        // list.
        return position;
    }

    @Override
    public int getItemCount() {
        return collectionses.size();
    }

    class CViewHolder extends RecyclerView.ViewHolder {
        TextView tv_category_title;
        TextView tvdesc;


        public CViewHolder(View itemView) {
            super(itemView);
            tv_category_title = (TextView) itemView.findViewById(R.id.tvName);

            tvdesc=(TextView)itemView.findViewById(R.id.tvDesc);
            // Set once per holder at creation; which item it opens depends only on the position at
            // click time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time so a recycled holder opens its current
                    // item. It is -1 during layout changes, and the tap is ignored then.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Collections collections = collectionses.get(getAdapterPosition());
                    Intent intent = new Intent(context, CatagoryListAct.class);
                    intent.putExtra("from", FragmentCategory.class.getSimpleName());
                    intent.putExtra(Collections.class.getSimpleName(), collections);
                    context.startActivity(intent);

                }
            });
        }

        public void bindViews(int position) {
            Collections collections = collectionses.get(position);
            // Only the title gets the asset font; the description keeps whatever font its layout
            // gives it.
            tv_category_title.setTypeface(typeface);
            tv_category_title.setText(collections.getName_tr());
            tvdesc.setText(collections.getShort_desc());
        }
    }
}
