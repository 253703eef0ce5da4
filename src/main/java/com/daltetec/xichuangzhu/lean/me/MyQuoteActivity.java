/*
 * Lists the current user's OriginalWork entries, newest first, with the content on the first line
 * and the author on the second. A tap builds a Review carrying only author and quote. It then
 * opens QuotesAct with that Review under a key equal to QuotesAct's simple class name.
 */
package com.daltetec.xichuangzhu.lean.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.model.Review;
import com.daltetec.xichuangzhu.lean.poetry.QuotesAct;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的摘录：当前用户摘录的句子（OriginalWork），新的在前，点一条打开摘录页（QuotesAct）
 */
public class MyQuoteActivity extends MyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_list);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.me_quote);
        final ListView list = (ListView) findViewById(R.id.me_list);
        // The empty view stays until the query succeeds with at least one entry, and stays for
        // good on an error.
        list.setEmptyView(findViewById(R.id.me_empty));
        AVQuery<AVObject> query = AVQuery.getQuery("OriginalWork");
        query.whereEqualTo("user", AVUser.getCurrentUser());
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(final List<AVObject> quotes, AVException e) {
                if (e != null) {
                    return;
                }
                List<String[]> rows = new ArrayList<>();
                for (AVObject quote : quotes) {
                    rows.add(new String[]{quote.getString("content"), quote.getString("author")});
                }
                list.setAdapter(new TwoLineAdapter(MyQuoteActivity.this, rows));
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Only author and quote are set; the other Review fields keep their
                        // defaults (0 for ints, null for strings), so QuotesAct gets no id, work
                        // or title here.
                        Review review = new Review();
                        review.setAuthor(quotes.get(position).getString("author"));
                        review.setQuote(quotes.get(position).getString("content"));
                        // Review is Serializable, which is what lets putExtra carry it.
                        startActivity(new Intent(MyQuoteActivity.this, QuotesAct.class)
                                .putExtra(QuotesAct.class.getSimpleName(), review));
                    }
                });
            }
        });
    }
}
