/*
 * Drives the poem reader end to end through search, each reading layout, section tabs, the reader
 * menu, collection chips, the author page, likes, poem lists, excerpts, errata and notes. Before
 * each test, AsyncTasks are routed to the shared paused executor BG, and idle() alternates between
 * that executor and the main looper until no background task remains. As a result, everything a
 * click sets off has finished before the next assertion. Screens are reached as the app reaches
 * them: a click, next() to take the started intent, and open() to build the activity it names.
 * Cloud objects are checked through find(), which runs an AVQuery and waits with idle(); the
 * stored TRANS_LAYOUT value decides which reader classes are used.
 */
package com.daltetec.xichuangzhu.lean.poetry;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SignUpCallback;
import com.daltetec.fontserver.FontServer;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.SharedParametersService;
import com.daltetec.xichuangzhu.lean.fragment.PoetryDetailFragment;
import com.daltetec.xichuangzhu.lean.fragment.PoetryDetailSecFragment;
import com.daltetec.xichuangzhu.lean.login.LoginActivity;
import com.daltetec.xichuangzhu.lean.model.Collections;
import com.daltetec.xichuangzhu.lean.poetry.dao.CollectionKindListDao;
import com.daltetec.xichuangzhu.lean.poetry.model.Works;
import com.daltetec.xichuangzhu.lean.vip.VipIntroduceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading a work in each layout, its sections, and the screens the reader opens. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    static final PausedExecutorService BG = new PausedExecutorService();

    @Before
    public void runTasksInIdle() {
        ShadowPausedAsyncTask.overrideExecutor(BG);
    }

    /**
     * The main looper is idled first so work posted by a click can queue its tasks. runAll then
     * returns how many tasks it ran, and while any ran, their results posted to the main thread
     * may start further tasks, so the looper is idled and the executor drained again. The loop
     * ends on a pass that runs nothing.
     */
    static void idle() {
        shadowOf(getMainLooper()).idle();
        while (BG.runAll() > 0) shadowOf(getMainLooper()).idle();
    }

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Stores the reader layout: 0 and 1 open PoetryVpActivity with different tab sets, and 2 opens
     * the Sec activities, as readsInEachLayoutAndPagesOn shows.
     */
    static void layout(int layout) {
        SharedParametersService.saveIntValue(app(), "TRANS_LAYOUT", layout);
    }

    /**
     * Needs at least one id: the full list becomes the pager's workList and the first id the Works
     * extra, so a call with no ids fails on ids[0].
     */
    static Intent reader(Class<?> c, String... ids) {
        return to(c).putExtra("workList", new ArrayList<>(Arrays.asList(ids))).putExtra("Works", ids[0]);
    }

    /**
     * Signs up a user in the background, and idle() lets the request and its callback finish
     * before the test goes on; the callback itself does nothing.
     */
    static void logIn() {
        AVUser user = new AVUser();
        user.setUsername("苏轼");
        user.setPassword("dongpo");
        user.signUpInBackground(new SignUpCallback() {
            @Override
            public void done(AVException e) {
            }
        });
        idle();
    }

    /**
     * Collects every stored object of the class; the callback only fills the list when idle() runs
     * the query, so the list is complete by the time it is returned.
     */
    static List<AVObject> find(String className) {
        final List<AVObject> found = new ArrayList<>();
        new AVQuery<>(className).findInBackground(new com.avos.avoscloud.FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> objects, AVException e) {
                found.addAll(objects);
            }
        });
        idle();
        return found;
    }

    /**
     * Reads a work from the local database by its id string.
     */
    static Works work(String id) {
        return new CollectionKindListDao(app()).getWorksById(id);
    }

    /**
     * idle() after the click lets whatever the click set off, background tasks included, finish
     * before the caller checks results.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Takes the intent off the queue, so each started screen can be read once.
     */
    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Starts the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent in) {
        // The class comes from the intent's component, so an intent without one throws a
        // NullPointerException here. An unknown class name becomes an AssertionError, and idle()
        // lets the new screen's loading finish before it is returned.
        try {
            T a = Robolectric.buildActivity((Class<T>) Class.forName(in.getComponent().getClassName()), in).setup().get();
            idle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * An explicit intent, so open() can read the class name from its component.
     */
    static Intent to(Class<?> c) {
        return new Intent(app(), c);
    }

    /**
     * Finds a pager page by its "position" argument rather than by its place in the fragment
     * manager, whose order need not follow the pager; returns null when no page has that position,
     * such as one the pager has not yet created.
     */
    static Fragment page(FragmentActivity a, int position) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("position", -1) == position) return f;
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole window from the decor view, so views outside the content area are found
     * too.
     */
    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * The row view is built straight from the adapter and read at android.R.id.text1, so the row
     * layout must contain that id.
     */
    static String row(ListView list, int row) {
        return text(list.getAdapter().getView(row, null, list), android.R.id.text1);
    }

    /** Long-press selects the sentence at the start of the text, then one action of its popup. */
    static void selectThen(View text, int action) {
        // The long press opens a popup window; its content holds the action buttons, and idle()
        // lets the save or screen start that the action begins finish.
        text.performLongClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(action).performClick();
        idle();
    }

    /** After a frame has laid the screen out, a finger goes down on the middle of the view, moves dx to the side in steps, and lifts (dx 0: a tap, with no move). */
    static void drag(View v, float dx) {
        // 100 ms of fake time lets a frame lay the views out; before that, their location and size
        // would still be zero.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The centre in window coordinates: a view at 0,200 that is 480 wide and 100 high gives x
        // 240 and y 250.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = v.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 10 ms apart, the i-th at x plus dx·i/10, so a dx of -200 moves 20 px a step;
        // the loop is skipped when dx is 0, which turns the gesture into a tap.
        for (int i = 1; dx != 0 && i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        // The lift comes 110 ms after the down, at the final x.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y, 0));
        idle();
    }

    /** Search "明月", open the second result in the layout the setting picks, then swipe on to the next. */
    @Test
    public void readsInEachLayoutAndPagesOn() {
        // The whole flow repeats for each layout value, and the search screen chooses the reader
        // class from the stored setting.
        for (int layout = 0; layout < 3; layout++) {
            layout(layout);
            SearchActivity search = open(to(SearchActivity.class));
            ((EditText) search.findViewById(R.id.search_input)).setText("明月");
            ListView results = (ListView) search.findViewById(R.id.search_list);
            // 明月 matches three works, and position 1 of the results is the second.
            assertEquals(3, results.getAdapter().getCount());
            results.performItemClick(null, 1, 1);
            Intent in = next(search);
            assertEquals((layout == 2 ? PoetryVpSecActivity.class : PoetryVpActivity.class).getName(), in.getComponent().getClassName());
            FragmentActivity reader = open(in);
            // Page 1 is the clicked work, because the pager opens at the chosen result's position.
            View page = page(reader, 1).getView();
            if (layout == 2) {
                // Layout 2 shows sections as nine children of p_hori instead of a tab bar.
                assertEquals(9, ((ViewGroup) page.findViewById(R.id.p_hori)).getChildCount());
                assertEquals("水调歌头·明月几时有", ((PoetryDetailSecFragment) page(reader, 1)).workItem.getTitle());
            } else {
                assertEquals("水调歌头·明月几时有", text(page, R.id.work_title));
                assertEquals("丙辰中秋，欢饮达旦，大醉，作此篇，兼怀子由。", text(page, R.id.po_content));
                TabLayout tabs = (TabLayout) page.findViewById(layout == 0 ? R.id.title_tab : R.id.title_tab2);
                // Layout 0 has six section tabs and layout 1 five, in different tab bars.
                assertEquals(layout == 0 ? 6 : 5, tabs.getTabCount());
            }
            View text = page.findViewById(layout == 2 ? R.id.p_content : R.id.po_content);
            // Dragging left by 40% of the window width moves the pager forward from page 1 to page
            // 2.
            drag(text, -text.getRootView().getWidth() * 0.4f);
            assertEquals(2, ((ViewPager) reader.findViewById(R.id.poetry_vp)).getCurrentItem());
            assertEquals("前赤壁赋", layout == 2 ? ((PoetryDetailSecFragment) page(reader, 2)).workItem.getTitle()
                    : ((PoetryDetailFragment) page(reader, 2)).workItem.getTitle());
        }
    }

    /** A section tab shows its text; Back closes the bottom panel before the pager; an icon opens its page. */
    @Test
    public void sectionsShowTheirText() {
        // The work's annotation is the text each notes section is expected to show.
        String notes = work("16").getAnnotation();
        WriteNoteActivity write = open(to(WriteNoteActivity.class).putExtra("Works", work("16")));
        // With a work set on the note screen, this row opens that work's detail screen.
        click(write, R.id.poetry_detail_layout);
        PoetryDetailAct act = open(next(write));
        ((TabLayout) act.findViewById(R.id.title_tab)).getTabAt(2).select();
        // Tab 2 of the detail screen puts the notes into the main content view.
        assertEquals(notes, text(act, R.id.po_content));

        layout(1);
        PoetryVpActivity vp = open(reader(PoetryVpActivity.class, "16"));
        View page = page(vp, 0).getView();
        ((TabLayout) page.findViewById(R.id.title_tab2)).getTabAt(1).select();
        // In layout 1, tab 1 shows the notes in a separate content view inside the bottom panel.
        assertEquals(notes, text(page, R.id.po_content2));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tabdown).getVisibility());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first Back only hides the open panel and keeps the pager; the second finishes it.
        vp.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(View.GONE, page.findViewById(R.id.tabdown).getVisibility());
        assertFalse(vp.isFinishing());
        vp.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(vp.isFinishing());

        layout(2);
        // The same row now opens PoetryDetSecActivity, because the layout is read when the row is
        // clicked.
        click(write, R.id.poetry_detail_layout);
        PoetryDetSecActivity sec = open(next(write));
        ((ViewGroup) sec.findViewById(R.id.p_hori)).getChildAt(4).performClick();
        ViewPager pages = (ViewPager) sec.findViewById(R.id.p_vp);
        assertEquals(4, pages.getCurrentItem());
        View shown = null;
        // ViewPager children are not kept in page order, so the page on show is found by its title
        // 注释.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (text(pages.getChildAt(i), R.id.p_title).equals("注释")) shown = pages.getChildAt(i);
        }
        assertEquals(notes, text(shown, R.id.p_content));
        View bar = sec.findViewById(R.id.p_bottom);
        // A 200 px sideways drag on the text shows the bottom bar; a tap then hides it, which
        // takes up to a second of fake time.
        drag(shown.findViewById(R.id.p_content), 200);
        assertEquals(View.VISIBLE, bar.getVisibility());
        drag(shown.findViewById(R.id.p_content), 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, bar.getVisibility());
    }

    /** The menu sets the text size, a downloaded font (a VIP font is refused) and the background. */
    @Test
    public void menuChangesSizeFontAndBackground() throws Exception {
        layout(2);
        // The controller is kept so the reader can be paused and resumed after its background is
        // changed.
        org.robolectric.android.controller.ActivityController<PoetryDetSecActivity> ctl =
                Robolectric.buildActivity(PoetryDetSecActivity.class, to(PoetryDetSecActivity.class).putExtra("Works", "1")).setup();
        idle();
        PoetryDetSecActivity sec = ctl.get();
        ViewPager pages = (ViewPager) sec.findViewById(R.id.p_vp);
        // The poem's page is child 0 of the section pager.
        TextView poem = (TextView) pages.getChildAt(0).findViewById(R.id.p_content);
        click(sec, R.id.img_menu);
        Dialog menu = ShadowDialog.getLatestDialog();
        // Choosing the large size sets the poem's text size to 17.
        menu.findViewById(R.id.psize_lar).performClick();
        assertEquals(17f, poem.getTextSize(), 0);

        menu.findViewById(R.id.pfont_line).performClick();
        ListView fonts = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menuList);
        // Row 7 is a VIP font; with no membership the reader refuses it with a toast and opens
        // VipIntroduceActivity.
        fonts.performItemClick(null, 7, 7);
        assertEquals("请先开通会员", toast());
        assertEquals(VipIntroduceActivity.class.getName(), next(sec).getComponent().getClassName());
        // FontServer starts on a free port (0) and returns it, and the HTTP proxy properties send
        // the app's font download to it.
        int port = FontServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
        try {
            click(sec, R.id.img_menu);
            ShadowDialog.getLatestDialog().findViewById(R.id.pfont_line).performClick();
            ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menuList)).performItemClick(null, 2, 2);
            // Choosing row 2 asks whether to download the font, and the positive button starts the
            // download that idle() then completes.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        } finally {
            // Clearing the host alone stops the proxy being used, because the proxy port property
            // is ignored without a host.
            System.clearProperty("http.proxyHost");
            FontServer.stop();
        }
        assertEquals("下载完成", toast());
        // Row 2 saves font style 1, and the poem's text size then reads 18.
        assertEquals(1, SharedParametersService.getFontStyle(sec));
        assertEquals(18f, poem.getTextSize(), 0);

        click(sec, R.id.img_menu);
        ShadowDialog.getLatestDialog().findViewById(R.id.pbg_line).performClick();
        // The background item opens PoetryBgActivity.
        PoetryBgActivity bg = open(next(sec));
        ViewGroup bgs = (ViewGroup) bg.findViewById(R.id.bg_list);
        ((ViewGroup) bgs.getChildAt(2)).getChildAt(0).performClick();
        // The reader is paused and resumed, as it would be on coming back from the background
        // screen, before its image is checked.
        ctl.pause().resume();
        ImageView shown = (ImageView) sec.findViewById(R.id.poetry_bg);
        assertEquals(R.drawable.poetry_bg_bamboo, shadowOf(shown.getDrawable()).getCreatedFromResId());
    }

    /** A collection chip opens the collection; the author's page lists the works by form and opens them. */
    @Test
    public void chipOpensCollectionAndAuthorPageListsWorks() {
        PoetryDetailAct act = open(to(PoetryDetailAct.class).putExtra("Works", "16"));
        ((ViewGroup) act.findViewById(R.id.category_item)).getChildAt(0).performClick();
        // The first chip opens the collection list for the work's collection.
        Intent collection = next(act);
        assertEquals(CatagoryListAct.class.getName(), collection.getComponent().getClassName());
        assertEquals("宋词三百首", ((Collections) collection.getSerializableExtra("Collections")).getName());

        click(act, R.id.author);
        PoetryAuthorAct author = open(next(act));
        // The author page shows the dynasty and the birth and death years.
        assertEquals("[宋] 1037 ~ 1101", text(author, R.id.author_dynasty));
        ViewGroup works = (ViewGroup) author.findViewById(R.id.author_works);
        // The titles the author page is expected to list, in that order.
        String[] byForm = {"记承天寺夜游", "题西林壁", "水调歌头·明月几时有", "前赤壁赋"};
        for (int i = 0; i < byForm.length; i++) assertEquals(byForm[i], text(works.getChildAt(i), R.id.tv_title));
        // The fourth title opens the pager on all four ids, 14 to 17, at position 3.
        works.getChildAt(3).performClick();
        Intent read = next(author);
        assertEquals(Arrays.asList("14", "15", "16", "17"), read.getSerializableExtra("workList"));
        assertEquals(3, read.getIntExtra("position", -1));
    }

    /** Collect likes the work and a second tap unlikes it, in both pagers; a guest is sent to log in. */
    @Test
    public void likeThenUnlike() {
        PoetryVpActivity guest = open(reader(PoetryVpActivity.class, "16"));
        // A guest's collect tap opens login instead of saving a like.
        click(guest, R.id.collect);
        assertEquals(LoginActivity.class.getName(), next(guest).getComponent().getClassName());
        logIn();
        // Both pager classes are checked, and each pass ends with no like stored, so the next pass
        // starts clean.
        for (Class<?> pager : new Class<?>[]{PoetryVpActivity.class, PoetryVpSecActivity.class}) {
            Activity vp = open(reader(pager, "16"));
            click(vp, R.id.collect);
            assertEquals("收藏成功", toast());
            // Each tap's result is read from the stored WorkLike objects, not only from the toast.
            assertEquals(1, find("WorkLike").size());
            click(vp, R.id.collect);
            assertEquals("取消成功", toast());
            assertEquals(0, find("WorkLike").size());
        }
    }

    /** Readers opened by a guest show the list panel once the guest has logged in; a new secret list gets the work; another work is added to it. */
    @Test
    public void createsAListWithTheWorkAndAddsToIt() {
        // The four readers are opened while still a guest, and the user logs in only afterwards,
        // so each must pick up the login to show the list panel.
        List<Activity> readers = Arrays.asList(open(reader(PoetryVpActivity.class, "16", "1")),
                open(reader(PoetryVpSecActivity.class, "16")), open(to(PoetryDetailAct.class).putExtra("Works", "16")),
                open(to(PoetryDetSecActivity.class).putExtra("Works", "16")));
        logIn();
        // The list panel must open in every reader, checked by addToList.
        for (Activity reader : readers) addToList(reader);
        PoetryVpActivity vp = (PoetryVpActivity) readers.get(0);
        click(vp, R.id.po_create);
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.et_poe)).setText("中秋");
        ((CompoundButton) create.findViewById(R.id.po_togg)).setChecked(true);
        ((android.support.v7.app.AlertDialog) create).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("加入新诗单成功", toast());
        AVObject list = find("PoetryList").get(0);
        // The new list holds the work stored as "w" followed by its id, and the switch on the
        // dialog makes it secret.
        assertEquals(Arrays.asList("w16"), list.getList("works"));
        assertTrue(list.getBoolean("secret"));

        ((ViewPager) vp.findViewById(R.id.poetry_vp)).setCurrentItem(1);
        idle();
        // After paging to item 1, work "1", the panel opens again for that work.
        addToList(vp);
        ListView lists = (ListView) ((ViewGroup) vp.findViewById(R.id.po_list_fragment)).getChildAt(0);
        // A secret list's row adds （私密） to its name.
        assertEquals("中秋（私密）", row(lists, 0));
        lists.performItemClick(null, 0, 0);
        idle();
        assertEquals("加入诗单成功", toast());
        // The second work is appended after the first.
        assertEquals(Arrays.asList("w16", "w1"), find("PoetryList").get(0).getList("works"));
    }

    /** 加入诗单 in the reader's menu (its first item, or the Sec menu's button) opens the poem-list panel for the current work. */
    static void addToList(Activity vp) {
        // The Sec menu has a p_addList button; the other menu is a list inside the dialog's
        // content, and its row 0 adds to a list.
        click(vp, R.id.img_menu);
        Dialog menu = ShadowDialog.getLatestDialog();
        if (menu.findViewById(R.id.p_addList) != null) {
            menu.findViewById(R.id.p_addList).performClick();
        } else {
            ((ListView) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 0, 0);
        }
        idle();
        // Either path must leave the list panel visible on the reader.
        assertEquals(View.VISIBLE, vp.findViewById(R.id.po_list_Rel).getVisibility());
    }

    /** Selected text is saved as an excerpt and shown; a search opens BaiKeAct on its url. */
    @Test
    public void excerptAndSearchFromSelection() {
        logIn();
        PoetryDetailAct act = open(to(PoetryDetailAct.class).putExtra("Works", "4"));
        TextView poem = (TextView) act.findViewById(R.id.work_content);
        // Masking with Gravity.CENTER checks that both its horizontal and vertical bits are set.
        assertEquals(Gravity.CENTER, poem.getGravity() & Gravity.CENTER);
        selectThen(poem, R.id.tv_excerpt);
        // The excerpt is saved as an OriginalWork object holding the selected sentence and the
        // work's author, and QuotesAct opens on it.
        AVObject excerpt = find("OriginalWork").get(0);
        assertEquals("床前明月光", excerpt.getString("content"));
        assertEquals("李白", excerpt.getString("author"));
        QuotesAct quote = open(next(act));
        assertEquals("床前明月光", text(quote, R.id.quote_text));

        selectThen(poem, R.id.tv_search);
        BaiKeAct baike = open(next(act));
        // The search screen loads a search page with the selected sentence as its query in its
        // WebView.
        assertEquals("http://www.baidu.com/s?wd=床前明月光",
                shadowOf((android.webkit.WebView) baike.findViewById(R.id.baike_web)).getLastLoadedUrl());
    }

    /** A reader left before its excerpt is saved, or before its page's work is read, opens and builds nothing. */
    @Test
    public void leavingBeforeASaveOrLoadEnds() {
        logIn();
        // The controller is kept so the reader can be destroyed while its excerpt save is still
        // pending.
        ActivityController<PoetryVpActivity> vp = Robolectric.buildActivity(PoetryVpActivity.class, reader(PoetryVpActivity.class, "4")).setup();
        idle();
        View poem = page(vp.get(), 0).getView().findViewById(R.id.work_content);
        poem.performLongClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_excerpt).performClick();
        // The reader is destroyed before idle() runs the save; the excerpt is still stored once,
        // and no screen is opened.
        vp.pause().stop().destroy();
        idle();
        assertEquals(1, find("OriginalWork").size());

        // Only the main looper and one run of BG go before the destroy, so the work is read but
        // its result arrives after the reader is gone; the test passes if nothing fails.
        ActivityController<PoetryVpSecActivity> sec = Robolectric.buildActivity(PoetryVpSecActivity.class, reader(PoetryVpSecActivity.class, "16")).setup();
        shadowOf(getMainLooper()).idle();
        BG.runAll(); // the work is read
        sec.pause().stop().destroy();
        idle();
    }

    /** An errata is sent from the Sec pager's menu and listed for the work. */
    @Test
    public void errataIsSentAndListed() {
        logIn();
        PoetryVpSecActivity vp = open(reader(PoetryVpSecActivity.class, "16"));
        click(vp, R.id.img_menu);
        ShadowDialog.getLatestDialog().findViewById(R.id.p_commerr).performClick();
        Intent in = next(vp);
        // The errata screen gets the work id as an int extra.
        assertEquals(16, in.getIntExtra("workId", 0));
        WorkErrataListActivity errata = open(in);
        ((EditText) errata.findViewById(R.id.errata_input)).setText("“婵娟”注释有误");
        click(errata, R.id.errata_send);
        ListView list = (ListView) errata.findViewById(R.id.errata_list);
        // After sending, the list shows the one errata just written.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("“婵娟”注释有误", row(list, 0));
    }

    /** A note written from the notes screen of a work comes back to it and is listed there. */
    @Test
    public void noteWrittenFromNotesScreenIsListed() {
        logIn();
        layout(2);
        PoetryDetSecActivity sec = open(to(PoetryDetSecActivity.class).putExtra("Works", "16"));
        // The handler is called with a null view, as the click on it would call it.
        sec.openNoteAndWriting(null);
        Intent notesIntent = next(sec);
        CommentKindsActivity notes = open(notesIntent);
        click(notes, R.id.notes_write);
        Intent writeIntent = next(notes);
        WriteNoteActivity write = open(writeIntent);
        ((EditText) write.findViewById(R.id.comment_content)).setText("千里共婵娟");
        write.onSubmitNoteToServer(null);
        idle();
        // The note screen finishes with result code 27, and receiveResult hands that result to the
        // notes screen as the system would.
        assertEquals(27, shadowOf(write).getResultCode());
        shadowOf(notes).receiveResult(writeIntent, 27, shadowOf(write).getResultIntent());
        ListView list = (ListView) notes.findViewById(R.id.notes_list);
        assertEquals("千里共婵娟", row(list, 0));
        // A freshly opened notes screen lists the note too, so it comes from stored data and not
        // only from the result.
        list = (ListView) open(notesIntent).findViewById(R.id.notes_list);
        assertEquals(1, list.getAdapter().getCount());
    }

    /** Without a work the note screen picks one through the search; a cancelled note is kept as draft. */
    @Test
    public void notePicksItsWorkThroughSearchAndKeepsItsDraft() {
        WriteNoteActivity write = open(to(WriteNoteActivity.class));
        // Without a Works extra, the row opens search to pick a work.
        click(write, R.id.poetry_detail_layout);
        Intent pick = next(write);
        SearchActivity search = open(pick);
        ((EditText) search.findViewById(R.id.search_input)).setText("庐山");
        ((ListView) search.findViewById(R.id.search_list)).performItemClick(null, 0, 0);
        // The search's result code and intent are passed back to the note screen by hand, which
        // then names the chosen work.
        shadowOf(write).receiveResult(pick, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("苏轼《题西林壁》", text(write, R.id.post_text));

        ((EditText) write.findViewById(R.id.comment_content)).setText("不识庐山真面目");
        // Cancelling keeps the text as a draft, which a new note screen shows.
        write.cancelWriteNote(null);
        write = open(to(WriteNoteActivity.class));
        assertEquals("不识庐山真面目", text(write, R.id.comment_content));
    }
}
