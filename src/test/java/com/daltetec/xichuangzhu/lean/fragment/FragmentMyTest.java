/*
 * Checks the 我的 tab of MainActivity against the user state kept by AVUser. The cases are logged
 * out, logged in with a profile, a switched account, night mode across a restart, and the
 * unread-notifications badge. Users are made and logged in through the MeTests helpers, and each
 * helper idles the main looper so backend callbacks have run. Each started screen is read back
 * with next(), which consumes it, so every click is matched to its own start.
 */
package com.daltetec.xichuangzhu.lean.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.daltetec.xichuangzhu.lean.MainActivity;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.SharedParametersService;
import com.daltetec.xichuangzhu.lean.login.LoginActivity;
import com.daltetec.xichuangzhu.lean.me.*;
import com.daltetec.xichuangzhu.lean.poetry.NotificationListAct;
import com.daltetec.xichuangzhu.lean.vip.VipIntroduceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

import static com.daltetec.xichuangzhu.lean.me.MeTests.idle;
import static com.daltetec.xichuangzhu.lean.me.MeTests.logIn;
import static com.daltetec.xichuangzhu.lean.me.MeTests.next;
import static com.daltetec.xichuangzhu.lean.me.MeTests.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The 我的 tab of MainActivity: profile header, gated entries, night mode and the unread badge. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMyTest {

    /**
     * Returns only the activity, for tests that need no lifecycle control afterwards.
     */
    private static MainActivity openMyTab() {
        return myTab().get();
    }

    /**
     * Builds MainActivity through resume, clicks tab_my and idles so the tab's loading has
     * finished. The controller is returned so a test can pause and resume the activity later.
     */
    private static ActivityController<MainActivity> myTab() {
        ActivityController<MainActivity> tab = Robolectric.buildActivity(MainActivity.class).setup();
        tab.get().findViewById(R.id.tab_my).performClick();
        idle();
        return tab;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * AppCompatDelegate keeps the default night mode statically, so it outlives the activity. It
     * is reset after each test so the night-mode test does not leak into the others.
     */
    @After
    public void dayMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Test
    public void loggedOutShowsLoginAndGatedEntriesOpenLogin() {
        MainActivity main = openMyTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_register).getVisibility());
        assertEquals("登录/注册", text(main, R.id.login_register));
        assertEquals(View.GONE, main.findViewById(R.id.user_layout).getVisibility());
        // When logged out, the create and VIP entries open LoginActivity instead of their own
        // screens, while settings opens directly.
        main.findViewById(R.id.my_create_btn).performClick();
        assertEquals(LoginActivity.class.getName(), next(main));
        main.findViewById(R.id.vip_line).performClick();
        assertEquals(LoginActivity.class.getName(), next(main));
        main.findViewById(R.id.my_setting).performClick();
        assertEquals(SettingActivity.class.getName(), next(main));
    }

    @Test
    public void loggedInHeaderShowsTheUserAndEachEntryOpensItsScreen() {
        AVUser user = signUp("王维");
        user.put("desc", "诗中有画");
        // An expiry one day (86 400 000 ms) from now makes the user a current member, which shows
        // the user_vip mark.
        user.put("membershipExpiredAt", new Date(System.currentTimeMillis() + 86400000L));
        // The user is saved and the looper idled before the tab opens, so the header reads the
        // saved description and expiry.
        user.saveInBackground();
        idle();
        ActivityController<MainActivity> tab = myTab();
        MainActivity main = tab.get();
        assertEquals("王维", text(main, R.id.user_name));
        assertEquals("诗中有画", text(main, R.id.user_profile));
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_vip).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.login_register).getVisibility());

        // ids and screens are parallel arrays of 13 entries, and clicking ids[i] must start
        // screens[i].
        int[] ids = {R.id.my_page_info, R.id.my_home_page_btn, R.id.my_create_btn, R.id.my_attention_btn,
                R.id.my_plist_btn, R.id.my_collection_btn, R.id.my_recommand_btn, R.id.my_setting,
                R.id.my_msg_btn, R.id.vip_line, R.id.about_us, R.id.my_app_btn, R.id.market_us};
        Class<?>[] screens = {UserInfoActivity.class, MyHomePageActivity.class, MyQuoteActivity.class,
                MyAttentionActivity.class, MyPListActivity.class, MyCollectionActivity.class,
                RecmdsListActivity.class, SettingActivity.class, NotificationListAct.class,
                VipIntroduceActivity.class, AboutUsActivity.class, MoreAppActivity.class, MArketCenterActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), next(main));
        }
        // Feedback shows an alert dialog instead of starting a screen.
        main.findViewById(R.id.my_feedback_btn).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // another account, with no description, back on the tab
        AVUser.logOut();
        signUp("孟浩然");
        // Pausing and resuming makes the tab read the current user again, so the header changes
        // without rebuilding the activity. A user with no desc shows me_no_desc.
        tab.pause().resume();
        idle();
        assertEquals("孟浩然", text(main, R.id.user_name));
        assertEquals(main.getString(R.string.me_no_desc), text(main, R.id.user_profile));
    }

    @Test
    public void nightModeTogglesAndIsKept() {
        MainActivity main = openMyTab();
        // Toggling stores 1 under NIGHT_MODEL and switches the resources to the night ui mode.
        main.findViewById(R.id.night_togg).performClick();
        idle();
        assertEquals(1, SharedParametersService.getIntValue(main, "NIGHT_MODEL"));
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
                main.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);

        // a restart: the mode comes back from NIGHT_MODEL
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // With the default set to follow the system, opening a new MainActivity must set it back
        // to MODE_NIGHT_YES and show the toggle checked.
        main = openMyTab();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(((android.widget.ToggleButton) main.findViewById(R.id.night_togg)).isChecked());
        // Toggling again stores 0 and returns the resources to day mode.
        main.findViewById(R.id.night_togg).performClick();
        idle();
        assertEquals(0, SharedParametersService.getIntValue(main, "NIGHT_MODEL"));
        assertEquals(Configuration.UI_MODE_NIGHT_NO,
                main.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    @Test
    public void unreadBadgeCountsNotificationsUntilTheyAreOpened() {
        // Two other users follow 李白, which gives two notifications. 李白 is then logged in again to
        // read them.
        String liBai = signUp("李白").getObjectId();
        AVUser.logOut();
        signUp("杜甫").followInBackground(liBai, null);
        AVUser.logOut();
        signUp("孟浩然").followInBackground(liBai, null);
        idle();
        logIn("李白");

        MainActivity main = openMyTab();
        // The unread count shows both on the tab button and on the message entry.
        assertEquals("2", text(main, R.id.tab_my_count));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_my_count).getVisibility());
        assertEquals("2", text(main, R.id.my_msg_count));
        main.findViewById(R.id.my_msg_btn).performClick();
        assertEquals(NotificationListAct.class.getName(), next(main));
        // Opening the message list clears both badges at once.
        assertEquals(View.GONE, main.findViewById(R.id.tab_my_count).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.my_msg_count).getVisibility());

        // A fresh MainActivity still shows no badge, so the cleared state outlives the activity.
        main = openMyTab();
        assertEquals(View.GONE, main.findViewById(R.id.tab_my_count).getVisibility());
    }
}
