/*
 * Binds a list of Works into RecyclerView rows that show the title, the content and a "[dynasty]
 * author" label. Tapping a row collects the ids of every work in the list and opens one of two
 * viewer activities at that row's position, chosen by the stored TRANS_LAYOUT setting. A shared
 * flag set through showButn shows or hides the drag handle on every row. A press on a visible
 * handle is reported to the registered ToggleListener so the caller can begin a drag.
 */
package com.daltetec.xichuangzhu.lean.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.SharedParametersService;
import com.daltetec.xichuangzhu.lean.poetry.PoetryVpActivity;
import com.daltetec.xichuangzhu.lean.poetry.PoetryVpSecActivity;
import com.daltetec.xichuangzhu.lean.poetry.model.Works;

import java.util.ArrayList;
import java.util.List;

public class PListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Works> lists;
    /**
     * Every bind reads this flag, and only showButn changes it, so all rows show or hide their
     * handles together.
     */
    private Boolean flag = false;
    /**
     * May stay null, and touches on the handle are then ignored.
     */
    ToggleListener toggleListener;

    /**
     * Called with the holder whose drag handle received ACTION_DOWN.
     */
    public interface ToggleListener {
        void drag(PListAdapter.ViewHolder viewHolder);
    }

    public PListAdapter(Context context, List<Works> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.pllist_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder holder1 = (ViewHolder) holder;
        holder1.bindData(position);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than throwing.
        return lists == null ? 0 : lists.size();
    }

    public void setListener(ToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    /**
     * Forces a full rebind, because each row reads flag only inside bindData.
     */
    public void showButn(boolean flag) {
        this.flag = flag;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView worksTitle, worksDesc, worksAuthor;
        private ImageView drag;
        private RelativeLayout root;

        public ViewHolder(View itemView) {
            super(itemView);
            worksTitle = (TextView) itemView.findViewById(R.id.tv_title);
            worksDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            worksAuthor = (TextView) itemView.findViewById(R.id.author_and_title);
            drag = (ImageView) itemView.findViewById(R.id.chan_drag);
            root = (RelativeLayout) itemView.findViewById(R.id.pl_root);
        }

        /**
         * Runs on every bind, so a reused holder gets both listeners replaced each time. The click
         * handler reads lists when it is clicked, not when it is bound.
         */
        public void bindData(final int position) {
            final Works works = lists.get(position);
            worksTitle.setText(works.getTitle());
            worksDesc.setText(works.getContent());
            // For dynasty X and author Y the label reads "[X] Y".
            worksAuthor.setText("[" + works.getDynasty() + "] " + works.getAuthor());
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ids come from the whole list at click time, in its current order, so the
                    // viewer receives every work and not only the tapped one.
                    ArrayList<String> idList = new ArrayList<>();
                    for (Works works : lists) {
                        idList.add(works.getId());
                    }
                    try {
                        // A value of 2 picks PoetryVpSecActivity, and any other value picks
                        // PoetryVpActivity.
                        int trans_layout = SharedParametersService.getIntValue(context, "TRANS_LAYOUT");
                        Intent intent;
                        if (trans_layout == 2) {
                            intent = new Intent(context, PoetryVpSecActivity.class);
                        } else {
                            intent = new Intent(context, PoetryVpActivity.class);
                        }
                        intent.putExtra("workList", idList);
                        // getAdapterPosition is read at click time, so it gives the row's current
                        // adapter position rather than the position captured when the row was
                        // bound.
                        intent.putExtra("position", getAdapterPosition());
                        intent.putExtra("fromCollect", true);
                        context.startActivity(intent);
                    } catch (Exception e) {
                    }

                }
            });
            drag.setVisibility(flag ? View.VISIBLE : View.GONE);
            drag.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the initial press notifies the listener. Returning false leaves the
                    // event unconsumed for other handlers.
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN
                            && toggleListener != null) {
                        toggleListener.drag(ViewHolder.this);
                    }
                    return false;
                }
            });
        }
    }
}
