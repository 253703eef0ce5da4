/*
 * Opens each screen reached from the 我的 tab on its own and checks it against records saved for the
 * current user. The records cover follows and notifications, excerpts, notes, pictures, poem lists
 * and liked works. The same goes for profile editing, password change, the push setting, about and
 * more apps. The open helpers build an activity and idle so its loads have landed. rows lays a
 * list out, reads its texts and can click a row; the started intent is then read from the
 * activity's shadow. Users come from the MeTests helpers, all with password "pw".
 */
package com.daltetec.xichuangzhu.lean.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.XichuangzhuApplication;
import com.daltetec.xichuangzhu.lean.model.PoetryList;
import com.daltetec.xichuangzhu.lean.model.Review;
import com.daltetec.xichuangzhu.lean.poetry.BigImageActivity;
import com.daltetec.xichuangzhu.lean.poetry.NotificationListAct;
import com.daltetec.xichuangzhu.lean.poetry.QuotesAct;
import com.daltetec.xichuangzhu.lean.poetry.model.LikePost;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import static com.daltetec.xichuangzhu.lean.me.MeTests.logIn;
import static com.daltetec.xichuangzhu.lean.me.MeTests.idle;
import static com.daltetec.xichuangzhu.lean.me.MeTests.next;
import static com.daltetec.xichuangzhu.lean.me.MeTests.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens the 我的 tab opens, each over the current user's data in the backend. */
@RunWith(RobolectricTestRunner.class)
public class MyScreensTest {

    /**
     * Builds the activity through resume with intent as its starting intent, then idles so queries
     * started during setup have delivered.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Used for screens that need no extras.
     */
    private static <T extends Activity> T open(Class<T> type) {
        return open(type, null);
    }

    /**
     * Saves and idles so the record exists before the next screen queries it.
     */
    private static void save(AVObject object) {
        object.saveInBackground();
        idle();
    }

    /** Row texts of a list, recycler or grid, clicking row click (or -1). */
    private static String rows(Activity activity, int id, int click) {
        StringBuilder texts = new StringBuilder();
        android.view.ViewGroup list = (android.view.ViewGroup) activity.findViewById(id);
        // measure(0, 0) passes UNSPECIFIED specs, and the fixed 480 by 2000 layout creates the
        // rows so their views can be read and clicked.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // Texts are joined with a trailing |. For example, a row with the quote 但愿人长久 and the
        // author 苏轼 gives 但愿人长久|苏轼|.
        collect(list, texts);
        // An AdapterView takes a shadow item click. Any other list is cast to RecyclerView, whose
        // rows must have a pl_root view.
        if (click >= 0 && list instanceof AdapterView) {
            shadowOf((AdapterView<?>) list).performItemClick(click);
        } else if (click >= 0) {
            ((RecyclerView) list).findViewHolderForAdapterPosition(click).itemView.findViewById(R.id.pl_root).performClick();
        }
        return texts.toString();
    }

    /** A finger holds the first row's drag handle and moves it down below the second row. */
    private static void dragFirstRowDown(RecyclerView list) {
        // Lays the list out first so the row and its handle have positions.
        rows((Activity) list.getContext(), list.getId(), -1);
        android.view.View handle = list.getChildAt(0).findViewById(R.id.chan_drag);
        Rect at = new Rect();
        handle.getDrawingRect(at);
        // Converts the handle's rect into the list's coordinates, where the touch events are
        // dispatched.
        list.offsetDescendantRectToMyCoords(handle, at);
        // Six moves of a quarter row each, 20 ms apart, carry the finger 1.5 rows down from the
        // handle's center. For example, a 200 px row gives 50 px steps and a final y 300 px lower.
        int step = list.getChildAt(0).getHeight() / 4;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.centerX(), at.centerY(), 0));
        for (int i = 1; i <= 6; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, at.centerX(), at.centerY() + step * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_UP, at.centerX(), at.centerY() + step * 6, 0));
        idle();
    }

    private static void collect(android.view.View view, StringBuilder texts) {
        // Hidden and empty TextViews are kept too, and an empty one adds a bare |.
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('|');
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void followThenUnfollowFromAnotherUsersPage() {
        // 杜甫's user object is kept to open his page; 李白 is the logged-in user who follows him.
        AVUser duFu = signUp("杜甫");
        AVUser.logOut();
        signUp("李白");
        MyHomePageActivity page = open(MyHomePageActivity.class, new Intent().putExtra("user", duFu));
        TextView follow = (TextView) page.findViewById(R.id.followed_btn);
        assertEquals("关注", follow.getText().toString());
        // the default avatar is asked for at the avatar's size
        android.widget.ImageView avatar = (android.widget.ImageView) page.findViewById(R.id.user_avatar);
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(avatar).contains("?imageView2/2/w/" + avatar.getWidth() + "_"));
        // Following turns the button to 已关注. 杜甫 then appears in 李白's attention list, and that row
        // opens his page.
        follow.performClick();
        idle();
        assertEquals("已关注", follow.getText().toString());
        MyAttentionActivity attention = open(MyAttentionActivity.class);
        assertTrue(rows(attention, R.id.me_list, 0).contains("杜甫|"));
        assertEquals(MyHomePageActivity.class.getName(), next(attention));

        // A second click unfollows, and a freshly opened attention list no longer has him.
        follow.performClick();
        idle();
        assertEquals("关注", follow.getText().toString());
        assertFalse(rows(open(MyAttentionActivity.class), R.id.me_list, -1).contains("杜甫"));

        // As 杜甫, his own page counts 0 followed, and his notifications still hold 李白's follow
        // after the unfollow.
        logIn("杜甫");
        assertEquals("0关注", ((TextView) open(MyHomePageActivity.class).findViewById(R.id.followed_num)).getText().toString());
        assertTrue(rows(open(NotificationListAct.class), R.id.me_list, -1).contains("李白 关注了你|"));
    }

    @Test
    public void listsShowTheUsersExcerptsNotesPoemListsLikesAndPictures() throws Exception {
        AVUser user = signUp("苏轼");
        AVObject quote = new AVObject("OriginalWork");
        quote.put("user", user);
        quote.put("content", "但愿人长久");
        quote.put("author", "苏轼");
        save(quote);
        MyQuoteActivity quotes = open(MyQuoteActivity.class);
        // The excerpt row shows content, then author. Clicking it passes the quote to QuotesAct
        // inside a Review.
        assertEquals("但愿人长久|苏轼|", rows(quotes, R.id.me_list, 0));
        Intent intent = shadowOf(quotes).getNextStartedActivity();
        assertEquals(QuotesAct.class.getName(), intent.getComponent().getClassName());
        assertEquals("但愿人长久", ((Review) intent.getSerializableExtra("QuotesAct")).getQuote());

        LikePost note = new LikePost();
        note.put("user", user);
        note.put("text", "写于密州");
        note.put("workId", 1);
        save(note);
        // The user is refreshed before the home page opens, so the page sees the new note.
        AVUser.getCurrentUser().refreshInBackground(null); // as the 我的 tab does on resume
        idle();
        String home = rows(open(MyHomePageActivity.class), R.id.me_list, -1);
        // 1内容 is the note count, and the note row shows its text followed by the title of work 1,
        // 观沧海.
        assertTrue(home.contains("1内容|"));
        assertTrue(home.contains("写于密州|观沧海|"));

        // An empty temp file is enough for a local AVFile; only the row count and the viewer's
        // index are checked.
        File png = File.createTempFile("pic", ".png");
        new FileOutputStream(png).close();
        AVObject picture = new AVObject("QuoteShareImage");
        picture.put("user", user);
        picture.put("image", AVFile.withAbsoluteLocalPath("pic.png", png.getAbsolutePath()));
        save(picture);
        RecmdsListActivity pictures = open(RecmdsListActivity.class);
        assertEquals(1, ((AdapterView<?>) pictures.findViewById(R.id.me_grid)).getAdapter().getCount());
        rows(pictures, R.id.me_grid, 0);
        Intent big = shadowOf(pictures).getNextStartedActivity();
        assertEquals(BigImageActivity.class.getName(), big.getComponent().getClassName());
        // The viewer shows index/total, which is 1/1 for the single picture.
        assertEquals("1/1", ((TextView) open(BigImageActivity.class, big).findViewById(R.id.big_index)).getText().toString());
        PoetryList plist = new PoetryList();
        plist.put("user", user);
        plist.put("name", "东坡爱读");
        plist.put("works", Arrays.asList("w1"));
        save(plist);
        MyPListActivity lists = open(MyPListActivity.class);
        // A list row shows its name and work count. Its click starts MyPListActivity again, and
        // that screen then lists the list's works.
        assertEquals("东坡爱读|1 首|", rows(lists, R.id.me_list, 0));
        MyPListActivity works = open(MyPListActivity.class, shadowOf(lists).getNextStartedActivity());
        assertTrue(rows(works, R.id.me_recycler, -1).contains("观沧海|"));

        // Saves two liked works. The collection shows them as rows, and row 0 starts the reader
        // with all ids in shown order.
        for (String workId : new String[]{"w1", "w4"}) {
            AVObject like = new AVObject("WorkLike");
            like.put("user", user);
            like.put("workId", workId);
            save(like);
        }
        MyCollectionActivity collection = open(MyCollectionActivity.class);
        assertTrue(rows(collection, R.id.me_recycler, 0).contains("观沧海|"));
        assertEquals(Arrays.asList("1", "4"), shadowOf(collection).getNextStartedActivity().getSerializableExtra("workList"));
        // After the drag the order flips: 静夜思 comes before 观沧海. Row 1 then starts the reader with
        // the reordered ids and position 1.
        dragFirstRowDown((RecyclerView) collection.findViewById(R.id.me_recycler));
        assertTrue(rows(collection, R.id.me_recycler, 1).matches("(?s).*静夜思.*观沧海.*"));
        Intent read = shadowOf(collection).getNextStartedActivity();
        assertEquals(Arrays.asList("4", "1"), read.getSerializableExtra("workList"));
        assertEquals(1, read.getIntExtra("position", -1));

    }

    @Test
    public void profilePasswordPushSettingAboutAndMoreApps() throws Exception {
        signUp("杜甫");
        AVUser.logOut();
        signUp("柳宗元");
        // 柳宗元 is logged in. Renaming him to the taken name 杜甫 fails with 保存失败 and keeps the screen
        // open.
        UserInfoActivity info = open(UserInfoActivity.class);
        ((EditText) info.findViewById(R.id.info_name)).setText("杜甫");
        info.findViewById(R.id.info_save).performClick();
        idle();
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());

        // The file holds a known text so the stored avatar can be read back and compared.
        File picture = File.createTempFile("album", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write("a picture".getBytes("UTF-8"));
        }
        info.findViewById(R.id.info_avatar_line).performClick();
        // The avatar line starts a picker for a result, and receiveResult answers it with the
        // file's URI as the picked image.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ((EditText) info.findViewById(R.id.info_name)).setText("柳河东");
        ((EditText) info.findViewById(R.id.info_desc)).setText("唐宋八大家之一");
        // Name, description and avatar are saved together, and the screen finishes.
        info.findViewById(R.id.info_save).performClick();
        idle();
        assertTrue(info.isFinishing());
        AVUser.logOut();
        // 杜甫 can still log in, and 柳河东 now logs in with the saved description, so the rename took
        // effect.
        logIn("杜甫");
        assertEquals("杜甫", AVUser.getCurrentUser().getUsername());
        logIn("柳河东");
        assertEquals("唐宋八大家之一", AVUser.getCurrentUser().getString("desc"));
        MyHomePageActivity home = open(MyHomePageActivity.class);
        home.findViewById(R.id.user_avatar).performClick();
        // The avatar click starts the viewer with the avatar URL first in urls. That URL is a
        // local file whose bytes are the picked ones.
        String avatar = shadowOf(home).getNextStartedActivity().getStringArrayListExtra("urls").get(0);
        assertEquals(AVUser.getCurrentUser().getAVFile("avatar").getUrl(), avatar);
        assertEquals("a picture", new String(Files.readAllBytes(new File(Uri.parse(avatar).getPath()).toPath()), "UTF-8"));

        // A wrong old password is refused. With the right one, pw, the new password is set, so
        // logging in again with pw fails and leaves no current user.
        ChangePhonePwdActivity pwd = open(ChangePhonePwdActivity.class);
        ((EditText) pwd.findViewById(R.id.pwd_old)).setText("wrong");
        ((EditText) pwd.findViewById(R.id.pwd_new)).setText("new");
        pwd.findViewById(R.id.pwd_save).performClick();
        idle();
        assertEquals("原密码不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) pwd.findViewById(R.id.pwd_old)).setText("pw");
        pwd.findViewById(R.id.pwd_save).performClick();
        idle();
        assertEquals("密码已修改", ShadowToast.getTextOfLatestToast());
        AVUser.logOut();
        logIn("柳河东");
        assertNull(AVUser.getCurrentUser());

        PushMsgActivity push = open(PushMsgActivity.class);
        // Turning push off is stored in the application's config, and a new PushMsgActivity shows
        // the toggle off.
        push.findViewById(R.id.push_togg).performClick();
        assertFalse(XichuangzhuApplication.getInstance().getPushMsgCfg());
        assertFalse(((ToggleButton) open(PushMsgActivity.class).findViewById(R.id.push_togg)).isChecked());

        assertEquals("版本 1.0", ((TextView) open(AboutUsActivity.class).findViewById(R.id.about_version)).getText().toString());
        MoreAppActivity apps = open(MoreAppActivity.class);
        // More apps has one row, and clicking it starts a screen whose url ends with the app's
        // package id.
        assertEquals("西窗烛|", rows(apps, R.id.me_list, 0));
        assertTrue(shadowOf(apps).getNextStartedActivity().getStringExtra("url").endsWith("id=com.daltetec.xichuangzhu.lean"));
    }
}
