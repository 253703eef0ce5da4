/*
 * Checks the collection screens against the seeded local database: a collection's works and
 * excerpts, a kind's collections page, the textbooks grid and a single quote's screen. Each test
 * builds an activity from an intent shaped like the one its caller sends, then taps rows or
 * buttons. It reads the extras of the next started intent and never opens the target screen. The
 * collection list carries one extra row ahead of its items, so its counts are written as one plus
 * the items, and row 2 is the second work.
 */
package com.daltetec.xichuangzhu.lean.poetry;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.adapter.CollectionKindsAdapter;
import com.daltetec.xichuangzhu.lean.dao.CollectionKindsDao;
import com.daltetec.xichuangzhu.lean.dao.ReViewDao;
import com.daltetec.xichuangzhu.lean.model.Collections;
import com.daltetec.xichuangzhu.lean.model.Review;
import com.daltetec.xichuangzhu.lean.poetry.model.CollectionWorks;
import com.daltetec.xichuangzhu.lean.vip.ExcerptShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A collection's works and excerpts, a kind's collections, the textbooks, and a quote's screen. */
@RunWith(RobolectricTestRunner.class)
public class CollectionScreensTest {

    /**
     * Returns the next intent the activity started and takes it off Robolectric's queue, so a
     * second call yields the intent after it, or null when none is left.
     */
    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static Intent clickRow(ListView lv, int row) {
        // The adapter builds the row's view, which is passed with the row as both position and id,
        // as a real tap would; the list's context must be the activity that starts the next
        // screen.
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        return next((Activity) lv.getContext());
    }

    @Test
    public void collectionListsWorksAndExcerpts() {
        // Collection 1 is loaded from the database, so the intent carries the same serializable
        // object the category fragment would send.
        Collections tang = new CollectionKindsDao(RuntimeEnvironment.getApplication()).getCollectionsByIds(new Object[]{1}).get(0);
        Intent in = new Intent().putExtra("from", "FragmentCategory").putExtra("Collections", tang);
        CatagoryListAct act = Robolectric.buildActivity(CatagoryListAct.class, in).setup().get();
        // Coming "from" FragmentCategory sets the back label to that screen's title.
        assertEquals("分类", ((TextView) act.findViewById(R.id.back_text)).getText().toString());
        ListView lv = (ListView) act.findViewById(R.id.eLvKindsList);
        // Eight works plus the leading row.
        assertEquals(1 + 8, lv.getAdapter().getCount());
        assertEquals("静夜思", ((CollectionWorks) lv.getAdapter().getItem(1)).getWork_title());

        // Row 2 is the second work, so the reader gets the full list of 8 ids, whose first is "4",
        // and opens at position 1.
        Intent work = clickRow(lv, 2);
        assertEquals(PoetryVpActivity.class.getName(), work.getComponent().getClassName());
        assertEquals(8, ((ArrayList<?>) work.getSerializableExtra("workList")).size());
        assertEquals("4", ((ArrayList<?>) work.getSerializableExtra("workList")).get(0));
        assertEquals(1, work.getIntExtra("position", -1));

        // Switching to excerpts reuses the same ListView, which now holds three excerpts plus the
        // leading row.
        act.findViewById(R.id.by_excerpt).performClick();
        assertEquals(View.VISIBLE, act.findViewById(R.id.by_excerpt_un).getVisibility());
        assertEquals(1 + 3, lv.getAdapter().getCount());
        assertEquals("李白《静夜思》", ((CollectionWorks) lv.getAdapter().getItem(1)).getWork_content());
        // An excerpt row opens QuotesAct with the review, isCatagory set, and the id of the work
        // it comes from.
        Intent quote = clickRow(lv, 1);
        assertEquals(QuotesAct.class.getName(), quote.getComponent().getClassName());
        assertEquals(1, ((Review) quote.getSerializableExtra("QuotesAct")).getId());
        assertTrue(quote.getBooleanExtra("isCatagory", false));
        assertEquals("4", quote.getStringExtra("workId"));
    }

    @Test
    public void kindPageAndTextbooksListTheirCollections() {
        Intent in = new Intent().putExtra("kindId", "1").putExtra("kindName", "选集");
        // visible() attaches the window so the RecyclerView lays out its rows; without a layout,
        // findViewHolderForAdapterPosition(2) would return null.
        CatagoryMoreActivity more = Robolectric.buildActivity(CatagoryMoreActivity.class, in).setup().visible().get();
        shadowOf(getMainLooper()).idle();
        assertEquals("选集", ((TextView) more.findViewById(R.id.title_text)).getText().toString());
        RecyclerView rv = (RecyclerView) more.findViewById(R.id.more_rev);
        // The kind with id 1 holds three collections, and the third row opens the one named 古文观止.
        assertEquals(3, rv.getAdapter().getItemCount());
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("古文观止", ((Collections) next(more).getSerializableExtra("Collections")).getName());

        // AsyncTasks go to a paused executor so the grid's loading runs at a known point: runAll
        // executes the background work, then idling the main looper delivers the results to the
        // adapter.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        CatagoryBooksActivity books = Robolectric.buildActivity(CatagoryBooksActivity.class).setup().get();
        background.runAll();
        shadowOf(getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) books.findViewById(R.id.cata_rev);
        // 幼儿, 小学, 初中, 高中, each with its one seeded textbook
        assertTrue(grid.getAdapter() instanceof CollectionKindsAdapter);
        assertEquals(8, grid.getAdapter().getItemCount());
    }

    @Test
    public void quoteOpensItsWorkAndShares() {
        // Quote 1 is read from the database so its text and author can be compared with what the
        // screen shows.
        Review review = new ReViewDao(RuntimeEnvironment.getApplication()).getQuote(1);
        Intent in = new Intent().putExtra("QuotesAct", review).putExtra("isCatagory", true).putExtra("workId", "4");
        QuotesAct act = Robolectric.buildActivity(QuotesAct.class, in).setup().get();
        assertEquals("床前明月光，疑是地上霜。", ((TextView) act.findViewById(R.id.quote_text)).getText().toString());
        assertEquals("李白《静夜思》", ((TextView) act.findViewById(R.id.quote_author)).getText().toString());
        // The open-work button starts the detail screen with the work id from the workId extra and
        // the quote text under "review".
        act.findViewById(R.id.quote_open_work).performClick();
        Intent work = next(act);
        assertEquals(PoetryDetailAct.class.getName(), work.getComponent().getClassName());
        assertEquals("4", work.getStringExtra("Works"));
        assertEquals(review.getQuote(), work.getStringExtra("review"));
        // Sharing passes the whole review to the share screen, identified here by its id.
        act.findViewById(R.id.quote_share).performClick();
        Intent share = next(act);
        assertEquals(ExcerptShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(1, ((Review) share.getSerializableExtra("review")).getId());

        // an excerpt made from selected text: only author and quote, no work to open
        Review excerpt = new Review();
        // Only author and quote are set and no workId extra is passed, so the screen shows the two
        // texts and hides the open-work button.
        excerpt.setAuthor("李白");
        excerpt.setQuote("疑是地上霜");
        QuotesAct ex = Robolectric.buildActivity(QuotesAct.class, new Intent().putExtra("QuotesAct", excerpt)).setup().get();
        assertEquals("疑是地上霜", ((TextView) ex.findViewById(R.id.quote_text)).getText().toString());
        assertEquals("李白", ((TextView) ex.findViewById(R.id.quote_author)).getText().toString());
        assertEquals(View.GONE, ex.findViewById(R.id.quote_open_work).getVisibility());
    }
}
