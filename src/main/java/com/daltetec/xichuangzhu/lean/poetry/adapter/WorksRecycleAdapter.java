/*
 * Shows a list of works as rows with the dynasty, the author, a bracket-free title and a subtitle
 * taken from the first sentence of the text. The list is kept by reference, and a null list yields
 * zero rows. Tapping a row opens a pager activity with the ids of every work in the list and the
 * tapped position; the stored TRANS_LAYOUT setting chooses which pager opens.
 */
package com.daltetec.xichuangzhu.lean.poetry.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.SharedParametersService;
import com.daltetec.xichuangzhu.lean.poetry.PoetryVpActivity;
import com.daltetec.xichuangzhu.lean.poetry.PoetryVpSecActivity;
import com.daltetec.xichuangzhu.lean.poetry.model.Works;

import java.util.ArrayList;
import java.util.List;

public class WorksRecycleAdapter extends RecyclerView.Adapter {

    private List<Works> worksList;
    private Context context;

    public WorksRecycleAdapter(Context context, List<Works> worksList) {
        this.context = context;
        this.worksList = worksList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row its layout params.
        return new WorkHolder(LayoutInflater.from(context).inflate(R.layout.work_recycle_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((WorkHolder)holder).initData(position);
    }

    @Override
    public int getItemCount() {
        return worksList == null ? 0 : worksList.size();
    }

    class WorkHolder extends RecyclerView.ViewHolder{
        private TextView tv_title, tv_dynasty, tv_author, tv_sub_title;

        public WorkHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_dynasty = itemView.findViewById(R.id.tv_dynasty);
            tv_author = itemView.findViewById(R.id.author_and_title);
            tv_sub_title = itemView.findViewById(R.id.tv_sub_title);
            // The listener is set once per holder and reads getAdapterPosition at click time, so
            // the position stays correct after the holder is rebound to another row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> idList = new ArrayList<String>();
                    for (Works works : worksList) {
                        // Ids are sent as strings; a null id becomes "null" through the
                        // concatenation.
                        idList.add(works.getId()+"");
                    }
                    int transLayout = SharedParametersService.getIntValue(context, "TRANS_LAYOUT");
                    Intent intent = null;
                    // A TRANS_LAYOUT of 2 picks PoetryVpSecActivity and any other value picks
                    // PoetryVpActivity.
                    if (transLayout==2) {
                        intent = new Intent(context, PoetryVpSecActivity.class);
                    }else{
                        intent = new Intent(context, PoetryVpActivity.class);
                    }
                    intent.putExtra("workList",idList);
                    intent.putExtra("position",getAdapterPosition());
                    context.startActivity(intent);
                }
            });
        }

        public void initData(int position) {
            Works works = worksList.get(position);
            // Square brackets are stripped from the title and the text; a null or empty value
            // becomes an empty string.
            String title = TextUtils.isEmpty(works.getTitle()) ? "" : works.getTitle().replace("[","").replace("]","");
            String contents = TextUtils.isEmpty(works.getContent()) ? "" : works.getContent().replace("[","").replace("]","");
            // Subtitle is the first sentence, ending at the first "。" or an earlier "？"
            int startIndex = 0;
            // indexOf gives -1 when a mark is absent, so adding 1 makes 0 mean "not found". With
            // neither mark present the end stays 0 and the subtitle is empty.
            int endIndex = contents.indexOf("。") + 1;
            int wEndIndex = contents.indexOf("？") + 1;
            // Without a "。" the sentence ends at the "？".
            if (wEndIndex!=0 && (wEndIndex < endIndex || endIndex == 0)) {
                // For example, with "a？b。" endIndex is 4 and wEndIndex is 2, so the end moves to 2
                // and the subtitle is "a？".
                endIndex = wEndIndex;
            }

            tv_dynasty.setText(works.getDynasty());
            tv_author.setText(works.getAuthor());
            tv_title.setText(title);
            tv_sub_title.setText(contents.substring(startIndex,endIndex));
        }
    }
}
