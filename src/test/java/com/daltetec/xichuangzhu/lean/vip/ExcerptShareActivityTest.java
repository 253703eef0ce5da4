/*
 * Covers ExcerptShareActivity, the quote share editor, and holds helpers that the other vip tests
 * import. The helpers drain the main looper, sign up a user, open the editor on seeded quote 1,
 * find a page or a view type in the tree, tap a dialog item and write a blank PNG to pick. The
 * first test walks save through its gates in order: no user, then a user without membership, then
 * a member without a picture, then a picture. The second checks that, after the font dialog's
 * default font is chosen, every card except BackgroundTemplate ones still shows the title at 20sp.
 */
package com.daltetec.xichuangzhu.lean.vip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SignUpCallback;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.dao.ReViewDao;
import com.daltetec.xichuangzhu.lean.login.LoginActivity;
import com.daltetec.xichuangzhu.lean.model.TextFontModel;
import com.daltetec.xichuangzhu.lean.vip.shareviews.BackgroundTemplate;
import com.daltetec.xichuangzhu.lean.vip.shareviews.BaseTemplate;
import com.daltetec.xichuangzhu.lean.vip.shareviews.RoundVTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.daltetec.xichuangzhu.lean.vip.PoetryShareActivityTest.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The quote share editor: its ten pages, the login and VIP gates, a picture, save, share and font. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExcerptShareActivityTest {

    /**
     * Robolectric's paused main looper runs posted work only when idled. The tests call this after
     * each action whose callbacks must reach the UI before they assert.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The callback ignores errors, so a failed sign-up shows up only in later assertions. Later
     * steps rely on this user then being AVUser.getCurrentUser().
     */
    static void signUp(String name) {
        AVUser user = new AVUser();
        user.setUsername(name);
        user.setPassword("123456");
        user.signUpInBackground(new SignUpCallback() {
            @Override
            public void done(AVException e) {
            }
        });
        idle();
    }

    /** The editor for quote 1 of the seed: 静夜思, 李白, 床前明月光，疑是地上霜。 */
    static ExcerptShareActivity openQuote1() {
        // visible() attaches the window so the pages get a real size, which the saved PNG's width
        // check needs.
        return Robolectric.buildActivity(ExcerptShareActivity.class, new Intent().putExtra("review",
                new ReViewDao(RuntimeEnvironment.getApplication()).getQuote(1))).setup().visible().get();
    }

    /**
     * Searches only the pager's current children, not its adapter, so a page not yet created is
     * not found. It returns the first match or null.
     */
    static <T> T page(Activity activity, Class<T> type) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.share_vp);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (type.isInstance(pager.getChildAt(i))) return type.cast(pager.getChildAt(i));
        }
        return null;
    }

    /** Taps item position of the list in the dialog shown last, and returns that item. */
    static Object chooseInLatestDialog(int position) {
        // Takes the first ListView anywhere in the latest dialog's window. The position is passed
        // as the id too.
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0);
        list.performItemClick(null, position, position);
        return list.getAdapter().getItem(position);
    }

    /**
     * Depth-first and pre-order: the view itself comes before its children, so matches keep layout
     * order.
     */
    static <T> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) found.add(type.cast(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    static File picture(int width, int height) throws Exception {
        // The name depends only on the width, so two calls with the same width overwrite one file.
        // The ARGB_8888 bitmap is never drawn on, so the PNG is fully transparent.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album_" + width + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void tenPagesGatedByLoginAndVipSaveAndShareWithAPicture() throws Exception {
        ExcerptShareActivity activity = openQuote1();
        View root = activity.getWindow().getDecorView();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.share_vp);
        // The pager, the radio group and the thumbnail row each hold 10 children, one per
        // template. Tapping thumbnail 6 must move the pager to page 6.
        assertEquals(10, pager.getAdapter().getCount());
        assertEquals(10, ((ViewGroup) activity.findViewById(R.id.ragroup)).getChildCount());
        ViewGroup thumbnails = (ViewGroup) activity.findViewById(R.id.nav_line);
        assertEquals(10, thumbnails.getChildCount());
        thumbnails.getChildAt(6).performClick();
        assertEquals(6, pager.getCurrentItem());

        // With no user, save produces no saved-file toast, so it returns null, and the editor
        // starts LoginActivity instead.
        assertNull(save(root));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        signUp("王维");
        // Signed in but with no membership, save shows 请先开通会员 and opens VipIntroduceActivity.
        assertNull(save(root));
        assertEquals("请先开通会员", ShadowToast.getTextOfLatestToast());
        assertEquals(VipIntroduceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // An expiry 86400000 ms, that is 24 h, ahead counts as a live membership. Save then stops
        // only because the round card has no picture yet.
        AVUser.getCurrentUser().put("membershipExpiredAt", new Date(System.currentTimeMillis() + 86400000L));
        assertNull(save(root));
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

        // The round card's picture: 相册, then the stand-in's album pick and square crop.
        page(activity, RoundVTemplate.class).findViewById(R.id.temp_bg).performClick();
        // Item 1 of the background dialog is 相册, while item 0 is 图库.
        assertEquals("相册", chooseInLatestDialog(1));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(400, 300))));
        Bitmap png = save(root);
        // The saved PNG has the width of the round card's share view, so it is that view drawn.
        assertEquals(page(activity, RoundVTemplate.class).getShareView().getWidth(), png.getWidth());

        activity.findViewById(R.id.share_line).performClick();
        // The started intent is a chooser that carries the real ACTION_SEND intent under
        // EXTRA_INTENT, as Intent.createChooser builds it.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Opening and closing the stream checks that the content resolver can serve the shared
        // picture's uri.
        activity.getContentResolver().openInputStream(stream).close();
    }

    @Test
    public void fontChangeKeepsTheTitleOnTheQuoteCards() {
        signUp("孟浩然");
        ExcerptShareActivity activity = openQuote1();
        activity.findViewById(R.id.font_line).performClick();
        // Item 0 of the font dialog is a TextFontModel named 默认字体.
        assertEquals("默认字体", ((TextFontModel) chooseInLatestDialog(0)).getFontName());

        // 20sp turned into pixels with this display's metrics; every segment in a card's middle
        // layout must match within 0.01.
        float size20 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, activity.getResources().getDisplayMetrics());
        int cards = 0;
        for (BaseTemplate card : find(activity.findViewById(R.id.share_vp), BaseTemplate.class)) {
            if (card instanceof BackgroundTemplate) continue;
            List<String> segments = new ArrayList<>();
            for (TextView segment : find(card.findViewById(R.id.ll_middleLayout), TextView.class)) {
                segments.add(segment.getText().toString());
                assertEquals(size20, segment.getTextSize(), 0.01f);
            }
            // The failure message names the card class and its segments, which shows which
            // template lost the title.
            assertTrue(card.getClass().getSimpleName() + segments, segments.contains("静夜思"));
            cards++;
        }
        // Nine cards are counted once BackgroundTemplate ones are skipped.
        assertEquals(9, cards);
    }
}
