/*
 * Builds an author page from the work passed in the intent. LibraryDao looks up the author record
 * for that work. When the record is found, the dynasty and life years, the intro and one quote
 * from getQuotesByAuthor fill their views. The author's works from getWorksOrderby fill a
 * RecyclerView through WorksRecycleAdapter.
 */
package com.daltetec.xichuangzhu.lean.poetry;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.XCZBaseFragmentActivity;
import com.daltetec.xichuangzhu.lean.dao.LibraryDao;
import com.daltetec.xichuangzhu.lean.model.Authors;
import com.daltetec.xichuangzhu.lean.model.Review;
import com.daltetec.xichuangzhu.lean.poetry.adapter.WorksRecycleAdapter;
import com.daltetec.xichuangzhu.lean.poetry.model.Works;

/**
 * 作者页：extra "Works" 的作者的朝代、生卒年、简介、一句随机的名句，和按体裁（文诗词曲赋）排列的作品，点作品打开阅读页
 */
public class PoetryAuthorAct extends XCZBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poetry_author);
        Works work = (Works) getIntent().getSerializableExtra(Works.class.getSimpleName());
        ((TextView) findViewById(R.id.title_text)).setText(work.getAuthor());
        LibraryDao dao = new LibraryDao(this);
        Authors author = dao.getAuthors(work);
        // Dynasty D with years 1 and 2 renders as "[D] 1 ~ 2". With no author record, the header
        // texts keep their layout values, but the works list is still filled.
        if (author != null) {
            ((TextView) findViewById(R.id.author_dynasty)).setText("[" + author.getDynasty() + "] "
                    + author.getBirth_year() + " ~ " + author.getDeath_year());
            ((TextView) findViewById(R.id.author_intro)).setText(author.getIntro());
            // The quote view stays untouched when the DAO returns no quote.
            Review quote = dao.getQuotesByAuthor(author);
            if (quote != null) {
                ((TextView) findViewById(R.id.author_quote)).setText(quote.getQuote());
            }
        }
        RecyclerView works = (RecyclerView) findViewById(R.id.author_works);
        // This stops the RecyclerView from dispatching nested scroll events to a nested-scrolling
        // parent.
        works.setNestedScrollingEnabled(false);
        works.setLayoutManager(new LinearLayoutManager(this));
        works.setAdapter(new WorksRecycleAdapter(this, dao.getWorksOrderby(work)));
    }
}
