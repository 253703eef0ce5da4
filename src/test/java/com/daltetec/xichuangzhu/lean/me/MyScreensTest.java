package com.daltetec.xichuangzhu.lean.me;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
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

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static <T extends Activity> T open(Class<T> type) {
        return open(type, null);
    }

    private static void save(AVObject object) {
        object.saveInBackground();
        idle();
    }

    /** Row texts of a list, recycler or grid, clicking row click (or -1). */
    private static String rows(Activity activity, int id, int click) {
        StringBuilder texts = new StringBuilder();
        android.view.ViewGroup list = (android.view.ViewGroup) activity.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        collect(list, texts);
        if (click >= 0 && list instanceof AdapterView) {
            shadowOf((AdapterView<?>) list).performItemClick(click);
        } else if (click >= 0) {
            ((RecyclerView) list).findViewHolderForAdapterPosition(click).itemView.findViewById(R.id.pl_root).performClick();
        }
        return texts.toString();
    }

    private static void collect(android.view.View view, StringBuilder texts) {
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
        AVUser duFu = signUp("杜甫");
        AVUser.logOut();
        signUp("李白");
        MyHomePageActivity page = open(MyHomePageActivity.class, new Intent().putExtra("user", duFu));
        TextView follow = (TextView) page.findViewById(R.id.followed_btn);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        idle();
        assertEquals("已关注", follow.getText().toString());
        MyAttentionActivity attention = open(MyAttentionActivity.class);
        assertTrue(rows(attention, R.id.me_list, 0).contains("杜甫|"));
        assertEquals(MyHomePageActivity.class.getName(), next(attention));

        follow.performClick();
        idle();
        assertEquals("关注", follow.getText().toString());
        assertFalse(rows(open(MyAttentionActivity.class), R.id.me_list, -1).contains("杜甫"));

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
        assertEquals("但愿人长久|苏轼|", rows(quotes, R.id.me_list, 0));
        Intent intent = shadowOf(quotes).getNextStartedActivity();
        assertEquals(QuotesAct.class.getName(), intent.getComponent().getClassName());
        assertEquals("但愿人长久", ((Review) intent.getSerializableExtra("QuotesAct")).getQuote());

        LikePost note = new LikePost();
        note.put("user", user);
        note.put("text", "写于密州");
        note.put("workId", 1);
        save(note);
        assertTrue(rows(open(MyHomePageActivity.class), R.id.me_list, -1).contains("写于密州|观沧海|"));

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
        assertEquals("1/1", ((TextView) open(BigImageActivity.class, big).findViewById(R.id.big_index)).getText().toString());
        PoetryList plist = new PoetryList();
        plist.put("user", user);
        plist.put("name", "东坡爱读");
        plist.put("works", Arrays.asList("w1"));
        save(plist);
        MyPListActivity lists = open(MyPListActivity.class);
        assertEquals("东坡爱读|1 首|", rows(lists, R.id.me_list, 0));
        MyPListActivity works = open(MyPListActivity.class, shadowOf(lists).getNextStartedActivity());
        assertTrue(rows(works, R.id.me_recycler, -1).contains("观沧海|"));

        AVObject like = new AVObject("WorkLike");
        like.put("user", user);
        like.put("workId", "w1");
        save(like);
        MyCollectionActivity collection = open(MyCollectionActivity.class);
        assertTrue(rows(collection, R.id.me_recycler, 0).contains("观沧海|"));
        assertEquals("1", ((java.util.List<?>) shadowOf(collection).getNextStartedActivity()
                .getSerializableExtra("workList")).get(0));

    }

    @Test
    public void profilePasswordPushSettingAboutAndMoreApps() {
        signUp("柳宗元");
        UserInfoActivity info = open(UserInfoActivity.class);
        ((EditText) info.findViewById(R.id.info_name)).setText("柳河东");
        ((EditText) info.findViewById(R.id.info_desc)).setText("唐宋八大家之一");
        info.findViewById(R.id.info_save).performClick();
        idle();
        assertTrue(info.isFinishing());
        AVUser.logOut();
        logIn("柳河东");
        assertEquals("唐宋八大家之一", AVUser.getCurrentUser().getString("desc"));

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
        push.findViewById(R.id.push_togg).performClick();
        assertFalse(XichuangzhuApplication.getInstance().getPushMsgCfg());
        assertFalse(((ToggleButton) open(PushMsgActivity.class).findViewById(R.id.push_togg)).isChecked());

        assertEquals("版本 1.0", ((TextView) open(AboutUsActivity.class).findViewById(R.id.about_version)).getText().toString());
        MoreAppActivity apps = open(MoreAppActivity.class);
        assertEquals("西窗烛|", rows(apps, R.id.me_list, 0));
        assertTrue(shadowOf(apps).getNextStartedActivity().getStringExtra("url").endsWith("id=com.daltetec.xichuangzhu.lean"));
    }
}
