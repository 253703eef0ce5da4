/*
 * Shows one quote or excerpt with its author and work title, and offers to open the full work or
 * share it. onCreate picks the traditional or plain text fields and builds the "author《title》"
 * line. It shows the open-work button only under the category condition. openWork and doShare
 * reuse the review and workId read in onCreate, so they depend on onCreate having run first.
 */
package com.daltetec.xichuangzhu.lean.poetry;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.SharedParametersService;
import com.daltetec.xichuangzhu.lean.XCZBaseFragmentActivity;
import com.daltetec.xichuangzhu.lean.XichuangzhuApplication;
import com.daltetec.xichuangzhu.lean.model.Review;
import com.daltetec.xichuangzhu.lean.poetry.model.Works;
import com.daltetec.xichuangzhu.lean.vip.ExcerptShareActivity;
import com.daltetec.xichuangzhu.lean.widget.FontTextView;

/**
 * 一条名句或摘录：文字、作者与作品名。extra "QuotesAct" 为 Review；书集页（"isCatagory" 为 true，
 * 另有 "workId"）打开时显示"阅读全文"，以阅读页打开该作品并加粗这句；从作品页打开或只有作者与文字的
 * 摘录不显示。"分享"打开 ExcerptShareActivity（extra "review"）。
 */
public class QuotesAct extends XCZBaseFragmentActivity {
    private Review review;
    /**
     * The work id from the intent is null when the extra is absent, and that hides the open-work
     * button.
     */
    private String workId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotes);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.quotes_title);
        review = (Review) getIntent().getSerializableExtra(QuotesAct.class.getSimpleName());
        workId = getIntent().getStringExtra("workId");
        // Any getFanjian value other than "1" prefers the _tr fields, each of which falls back to
        // the plain field when null.
        boolean tr = !"1".equals(XichuangzhuApplication.getInstance().getFanjian());
        String quote = tr && review.getQuote_tr() != null ? review.getQuote_tr() : review.getQuote();
        String author = tr && review.getAuthor_tr() != null ? review.getAuthor_tr() : review.getAuthor();
        FontTextView quoteText = (FontTextView) findViewById(R.id.quote_text);
        quoteText.setTypeface();
        quoteText.setText(quote);
        // For example, author A and title T give "A《T》", no author gives "《T》", and no title gives
        // just "A".
        String from = author == null ? "" : author;
        if (!TextUtils.isEmpty(review.getTitle())) {
            from += "《" + review.getTitle() + "》";
        }
        ((TextView) findViewById(R.id.quote_author)).setText(from);
        boolean canOpen = getIntent().getBooleanExtra("isCatagory", false) && !TextUtils.isEmpty(workId);
        findViewById(R.id.quote_open_work).setVisibility(canOpen ? View.VISIBLE : View.GONE);
    }

    public void openWork(View view) {
        Intent intent;
        // TRANS_LAYOUT 2 opens PoetryDetSecActivity, and any other value opens PoetryDetailAct.
        if (SharedParametersService.getIntValue(this, "TRANS_LAYOUT") == 2) {
            intent = new Intent(this, PoetryDetSecActivity.class);
        } else {
            intent = new Intent(this, PoetryDetailAct.class);
        }
        intent.putExtra(Works.class.getSimpleName(), workId);
        // This passes the plain quote, not the _tr text shown on screen.
        intent.putExtra("review", review.getQuote());
        startActivity(intent);
    }

    public void doShare(View view) {
        // The whole Review is handed over, not only the text shown.
        startActivity(new Intent(this, ExcerptShareActivity.class).putExtra("review", review));
    }
}
