/*
 * Opens MainActivity straight on the library tab and drives the tab's ViewPager over its category
 * page, works page and author page. AsyncTask work runs inline, so every load has finished after
 * one idle of the main looper. On the works page it checks the filter chips and paging; on the
 * author page it checks the dynasty index. A fixed screen size keeps the index's pixel geometry
 * known. The helpers find a chip by its text and gather the visible texts of a view tree in tree
 * order.
 */
package com.daltetec.xichuangzhu.lean.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daltetec.xichuangzhu.lean.MainActivity;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.poetry.PoetryAuthorAct;
import com.daltetec.xichuangzhu.lean.poetry.model.Works;
import com.daltetec.xichuangzhu.lean.widget.ListViewIndex;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 文库 tab of MainActivity ("restartType" 100) on the seeded database: its three pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FragmentLibraryTest {
    /**
     * These three fields are set in openLibraryTab before each test. The night-mode test replaces
     * root and vp after the tab's view is rebuilt.
     */
    private MainActivity main;
    private View root;
    private ViewPager vp;

    @Before
    public void openLibraryTab() {
        // Runs each AsyncTask's background work on the calling thread and leaves its result posted
        // to the main looper, where idle() delivers it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("restartType", 100))
                .setup().visible().get();
        idle();
        root = main.libraryFr.getView();
        vp = root.findViewById(R.id.library_vp);
    }

    @Test
    public void showsTheCategories() {
        // Page 0 holds the categories; the check looks at visible texts anywhere on that page.
        assertEquals(0, vp.getCurrentItem());
        assertTrue(texts(vp.getChildAt(0)).containsAll(Arrays.asList("选集", "唐诗三百首", "主题", "思乡")));
    }

    @Test
    public void filterNarrowsTheWorksByDynastyFormAuthorAndCollection() {
        vp.setCurrentItem(1); // as a swipe: the buttons follow the page
        idle();
        assertTrue(root.findViewById(R.id.works_btn).isSelected());
        assertFalse(root.findViewById(R.id.class_btn).isSelected());
        RecyclerView list = root.findViewById(R.id.fw_recycle);
        assertEquals(30, list.getAdapter().getItemCount()); // a page of 30 of the seed's 34 works
        // Scrolling far past the end reaches the bottom of the list, which asks for the next page.
        list.scrollBy(0, 100000);
        idle();
        assertEquals(34, list.getAdapter().getItemCount()); // the next page adds the rest

        // The three arrays run in parallel: clicking chips[i] in row rows[i] must leave counts[i]
        // works. The filters add up: 唐 gives 22, adding 诗 gives 21, adding 李白 gives 4, and adding
        // 思乡 gives 1.
        int[] rows = {R.id.dynasty_hori, R.id.form_hori, R.id.author_hori, R.id.cata_hori};
        String[] chips = {"唐", "诗", "李白", "思乡"};
        int[] counts = {22, 21, 4, 1};
        for (int i = 0; i < rows.length; i++) {
            chip(rows[i], chips[i]).performClick();
            idle();
            int shown = list.getAdapter().getItemCount();
            root.findViewById(R.id.fw_search).performClick();
            // the page is loaded; the list changes only on the UI thread, with its notify
            assertEquals(shown, list.getAdapter().getItemCount());
            idle();
            // The chip text is the failure message, so a failing assertion names the filter that
            // broke.
            assertEquals(chips[i], counts[i], list.getAdapter().getItemCount());
            // A page of fewer than 30 asks for no next page at the bottom ("暂无更多数据").
            list.scrollBy(0, 100000);
            idle();
            assertNull(ShadowToast.getTextOfLatestToast());
        }
        // The summary lists dynasty, author, collection and then form, which is not the order of
        // the clicks.
        assertEquals("唐 - 李白 - 思乡 - 诗", ((TextView) root.findViewById(R.id.fw_result)).getText().toString());
        assertTrue(texts(list).contains("静夜思"));
    }

    @Test
    public void moreChipOpensTheAuthorLibraryOfAuthorsByDynastyWithItsIndex() {
        // The 更多... chip in the author row can only be reached on the works page, so that page is
        // opened first. The chip then jumps to page 2 and selects letter_btn.
        root.findViewById(R.id.works_btn).performClick();
        idle();
        chip(R.id.author_hori, "更多...").performClick();
        idle();
        assertEquals(2, vp.getCurrentItem());
        assertTrue(root.findViewById(R.id.letter_btn).isSelected());

        ListView authors = root.findViewById(R.id.author_list);
        ListAdapter adapter = authors.getAdapter();
        // Rows are authors in dynasty order, and a row shows its dynasty name only when it is the
        // first of that dynasty. So row 3 (杜甫) has no dynasty text after row 2 (唐, 李白).
        assertEquals(29, adapter.getCount());
        assertEquals(Arrays.asList("汉", "曹操"), texts(adapter.getView(0, null, authors)));
        assertEquals(Arrays.asList("唐", "李白"), texts(adapter.getView(2, null, authors)));
        assertEquals(Arrays.asList("杜甫"), texts(adapter.getView(3, null, authors)));
        assertEquals(Arrays.asList("宋", "苏轼"), texts(adapter.getView(24, null, authors)));

        // ListViewIndex spreads the 6 dynasties over the display height less 2 x 350 px; entry i
        // owns the band that ends at its baseline, fTop + i * unit + 10 (see its onDraw). 唐 is entry 2.
        ListViewIndex index = root.findViewById(R.id.author_index);
        // Draws the index once onto a bitmap so that its onDraw has run before the touch arrives.
        index.draw(new Canvas(Bitmap.createBitmap(index.getWidth(), index.getHeight(), Bitmap.Config.ARGB_8888)));
        float unit = (index.getWindowHeight() - 700f) / 6;
        // The expression rebuilds fTop from the window height and adds 1.5 units, halfway between
        // the baselines of entries 1 and 2, so the touch falls inside 唐's band. For example, a
        // 1920 px window gives a unit of about 203.3 and y = 960 − 609 − 175 + 305 = 481.
        float y = index.getWindowHeight() / 2 - (int) unit * 6 / 2 - 175 + 1.5f * unit;
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        idle();
        // Touching 唐 scrolls the list so that its first row, position 2, is at the top.
        assertEquals(2, authors.getFirstVisiblePosition());

        // Position 3 is 杜甫, whose author id is "4".
        authors.performItemClick(null, 3, 3);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PoetryAuthorAct.class.getName(), intent.getComponent().getClassName());
        assertEquals("4", ((Works) intent.getSerializableExtra("Works")).getAuthor_id());
    }

    @Test
    public void pagesAndButtonsStayJoinedAfterTheViewIsRebuilt() {
        // Switching the mode rebuilds the tab's views, which is why root and vp are looked up
        // again below.
        main.setDayNightMode(AppCompatDelegate.MODE_NIGHT_NO); // rebuilds each tab's view in place
        idle();
        root = main.libraryFr.getView();
        vp = root.findViewById(R.id.library_vp);
        // Checks that the rebuilt pager still drives the buttons and still loads the first page of
        // works.
        vp.setCurrentItem(1); // a swipe
        idle();
        assertTrue(root.findViewById(R.id.works_btn).isSelected());
        assertFalse(root.findViewById(R.id.class_btn).isSelected());
        assertEquals(30, ((RecyclerView) root.findViewById(R.id.fw_recycle)).getAdapter().getItemCount());
    }

    /**
     * Searches the row's direct children for an exact text match. A miss fails the test and lists
     * the row's visible texts.
     */
    private View chip(int row, String text) {
        ViewGroup group = root.findViewById(row);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (text.equals(((TextView) group.getChildAt(i)).getText().toString())) {
                return group.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + texts(group));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects depth-first in child order, so the returned list follows the order of the view
     * tree.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible hides its whole subtree, and TextViews with empty text are
        // skipped.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
