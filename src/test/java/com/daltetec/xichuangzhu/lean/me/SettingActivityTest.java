/*
 * Drives the settings screen and the switch screens it opens, checking both the preference each
 * choice writes and what a newly built settings screen then shows. Every check of a saved value
 * builds a fresh SettingActivity, so it reads what earlier clicks stored rather than refreshing
 * the old instance. Accounts come from MeTests.signUp, and MeTests.next and idle take the next
 * started screen and let pending work run. The switch screen's "type" extra picks what it edits: 0
 * the script, 1 the notes layout, 2 the category layout, as these tests use them.
 */
package com.daltetec.xichuangzhu.lean.me;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.daltetec.xichuangzhu.lean.MainActivity;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.SharedParametersService;
import com.daltetec.xichuangzhu.lean.XichuangzhuApplication;
import com.daltetec.xichuangzhu.lean.dao.LibraryDao;
import com.daltetec.xichuangzhu.lean.login.LoginActivity;
import com.daltetec.xichuangzhu.lean.model.TextFontModel;
import com.daltetec.xichuangzhu.lean.utils.SharedPreferenceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Date;

import static com.daltetec.xichuangzhu.lean.me.MeTests.idle;
import static com.daltetec.xichuangzhu.lean.me.MeTests.next;
import static com.daltetec.xichuangzhu.lean.me.MeTests.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen and the switch screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Builds the activity through its whole setup, so each call reads the current stored settings;
     * tests call it again after a change to see that the change persisted.
     */
    private static SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * The same switch activity serves several settings, and the "type" extra selects which one;
     * the tests pass 0, 1 and 2.
     */
    private static SwitchFontTypeActivity switchScreen(int type) {
        return Robolectric.buildActivity(SwitchFontTypeActivity.class,
                new Intent().putExtra("type", type)).setup().get();
    }

    /**
     * The cast requires the id to name a TextView or a subclass; any other view type throws.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void traditionalTurnsAuthorNamesTraditionalAndRestartsTheMainScreen() {
        signUp("刘禹锡").put("bindWeibo", null); // an account that has no such flag
        SettingActivity settings = settings();
        assertEquals("简体", text(settings, R.id.tv_font_type));
        // The script row only opens the switch screen; the change itself is made on the
        // SwitchFontTypeActivity built just below.
        settings.findViewById(R.id.my_switch_btn).performClick();
        assertEquals(SwitchFontTypeActivity.class.getName(), next(settings));

        SwitchFontTypeActivity scripts = switchScreen(0);
        scripts.findViewById(R.id.complex_font_btn).performClick();
        Intent main = shadowOf(scripts).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Masking the intent's flags with FLAG_ACTIVITY_CLEAR_TASK checks that bit alone, so the
        // main screen is restarted on a cleared task whatever other flags are set.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // After choosing traditional, the application reports the script as the string "2".
        assertEquals("2", XichuangzhuApplication.getInstance().getFanjian());
        // Author 7's name is read back through LibraryDao, so the check covers the names the data
        // layer returns, not only the stored flag.
        assertEquals("劉禹錫", new LibraryDao(scripts).getAuthorsByid(7).getName());
        assertEquals("繁體", text(settings(), R.id.tv_font_type));

        // A new switch screen switches back, and the same author name returns to its simplified
        // form, so the conversion runs both ways.
        switchScreen(0).findViewById(R.id.simple_font_btn).performClick();
        assertEquals("刘禹锡", new LibraryDao(scripts).getAuthorsByid(7).getName());
    }

    @Test
    public void notesPositionAndCategoryLayout() {
        SwitchFontTypeActivity notes = switchScreen(1);
        // The third row stores 2 under TRANS_LAYOUT and shows its tick.
        notes.findViewById(R.id.thirdtypeLine).performClick();
        assertEquals(2, SharedParametersService.getIntValue(notes, "TRANS_LAYOUT"));
        assertEquals(View.VISIBLE, notes.findViewById(R.id.thirdcheck).getVisibility());
        SettingActivity settings = settings();
        assertEquals("简约", text(settings, R.id.trans_txt));
        // No member account has been signed up yet, so the category-layout row stays hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.my_cate_btn).getVisibility());

        SwitchFontTypeActivity cata = switchScreen(2);
        cata.findViewById(R.id.complex_font_btn).performClick();
        assertEquals(1, SharedParametersService.getIntValue(cata, "CATA_LAYOUT"));
        // Changing the category layout starts an activity whose restartType extra is 100.
        assertEquals(100, shadowOf(cata).getNextStartedActivity().getIntExtra("restartType", 0));

        // 86400000 ms is one day, so the membership is still running when the settings screen
        // below is built and the category row appears.
        signUp("张若虚").put("membershipExpiredAt", new Date(System.currentTimeMillis() + 86400000L));
        settings = settings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.my_cate_btn).getVisibility());
        assertEquals("文字", text(settings, R.id.cate_txt));
    }

    @Test
    public void fontStyleSavesTheTypeOfTheTappedRow() {
        // the poem font must not decide which excerpt font is ticked
        SharedParametersService.saveIntValue(XichuangzhuApplication.getInstance(), SharedPreferenceUtils.POETRY_FONT_STYLE, 3);
        // POETRY_FONT_STYLE was set to 3 above; rows map to one less than their index (row 0 saves
        // -1, row 1 saves 0), so row 4 would match that poem font, yet row 1 is the ticked one.
        SwitchFontStyleActivity fonts = Robolectric.buildActivity(SwitchFontStyleActivity.class).setup().get();
        ListView list = (ListView) fonts.findViewById(R.id.menuList);
        assertTrue(((TextFontModel) list.getAdapter().getItem(1)).isChecked());
        assertFalse(((TextFontModel) list.getAdapter().getItem(4)).isChecked());

        // Tapping row 0 saves -1 as the font style, and the settings screen then names the default
        // font.
        shadowOf(list).performItemClick(0);
        assertEquals(-1, XichuangzhuApplication.getInstance().getFontStyle());
        assertTrue(((TextFontModel) list.getAdapter().getItem(0)).isChecked());
        assertEquals("默认字体", text(settings(), R.id.tv_font_style));
        shadowOf(list).performItemClick(1);
        assertEquals(0, XichuangzhuApplication.getInstance().getFontStyle());
        assertTrue(((TextFontModel) list.getAdapter().getItem(1)).isChecked());
        // Only one row is ticked at a time: selecting row 1 clears the tick on row 0.
        assertFalse(((TextFontModel) list.getAdapter().getItem(0)).isChecked());
        assertEquals("文悦古体仿宋", text(settings(), R.id.tv_font_style));
    }

    @Test
    public void clearCacheEmptiesTheImageCache() throws Exception {
        // The file goes in the image loader's disk-cache directory, which is the one the clear
        // button is expected to empty.
        File dir = ImageLoader.getInstance().getDiskCache().getDirectory();
        dir.mkdirs();
        new File(dir, "cached.png").createNewFile();
        SettingActivity settings = settings();
        settings.findViewById(R.id.my_clear_btn).performClick();
        // Two seconds of fake time pass on the main looper so that posted or delayed work from the
        // clear has run before the toast, label and file are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertEquals("0.0M", text(settings, R.id.tv_cache_size));
        assertFalse(new File(dir, "cached.png").exists());
    }

    @Test
    public void logOutEndsTheSessionAndOpensLogin() {
        signUp("贺知章");
        SettingActivity settings = settings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.logout_layout).getVisibility());
        settings.findViewById(R.id.my_logout_btn).performClick();
        // Logging out first asks for confirmation; pressing the positive button of the latest
        // dialog ends the session.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(AVUser.getCurrentUser());
        assertEquals(LoginActivity.class.getName(), next(settings));
        // Opening login also finishes the settings screen.
        assertTrue(settings.isFinishing());

        settings = settings();
        // With no current user the settings group is hidden, and the font row sends the user to
        // login instead of opening its own screen.
        assertEquals(View.GONE, settings.findViewById(R.id.settings_layout).getVisibility());
        settings.findViewById(R.id.my_font_btn).performClick();
        assertEquals(LoginActivity.class.getName(), next(settings));
    }
}
