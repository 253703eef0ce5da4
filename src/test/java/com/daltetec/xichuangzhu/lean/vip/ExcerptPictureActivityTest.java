/*
 * Covers ExcerptPictureActivity, the shared picture library, with native graphics so that bitmaps
 * are real. The first test signs a user up and contributes a picture through the library's
 * pick-for-result flow. It then opens the library with the intent the quote editor sends under
 * request 103, taps the loaded picture, and hands the returned url back to the editor's card. The
 * second test seeds 19 QuoteShareImage objects, so the first load fills one page of 18 and
 * scrolling to the bottom fetches the 19th. The other helpers, idle, signUp, openQuote1, page,
 * picture and chooseInLatestDialog, come from ExcerptShareActivityTest.
 */
package com.daltetec.xichuangzhu.lean.vip;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.SaveCallback;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.vip.shareviews.VerticalTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.daltetec.xichuangzhu.lean.vip.ExcerptShareActivityTest.chooseInLatestDialog;
import static com.daltetec.xichuangzhu.lean.vip.ExcerptShareActivityTest.idle;
import static com.daltetec.xichuangzhu.lean.vip.ExcerptShareActivityTest.openQuote1;
import static com.daltetec.xichuangzhu.lean.vip.ExcerptShareActivityTest.page;
import static com.daltetec.xichuangzhu.lean.vip.ExcerptShareActivityTest.picture;
import static com.daltetec.xichuangzhu.lean.vip.ExcerptShareActivityTest.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The picture library: a contributed picture is listed, a tap hands it to the editor; pages load at the bottom. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExcerptPictureActivityTest {

    /** Waits for the image loader's thread to show a picture in view. */
    static void awaitImage(ImageView view) throws InterruptedException {
        // Polls at most 100 times at 50 ms, about 5 s in all, and drains the main looper each
        // round so a result posted back from another thread can reach the view. The loop stops as
        // soon as a drawable appears.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        // Fails the test when no picture arrived within the limit.
        assertNotNull(view.getDrawable());
    }

    /**
     * EXACTLY specs force the given size whatever the parent offers. A RecyclerView that has never
     * been laid out has no child views, so without this getChildAt(0) would be null and scrollBy
     * would have nothing to move.
     */
    static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void contributedPictureIsListedAndATapShowsItInTheEditor() throws Exception {
        // The user signed up here is current when the picture is contributed, and the cloud stub's
        // recommend function stores that user on the new QuoteShareImage.
        signUp("杜牧");
        ExcerptPictureActivity library = Robolectric.buildActivity(ExcerptPictureActivity.class).setup().get();
        idle();
        // Nothing is stored yet, so the swipe container starts GONE. Further on, once one picture
        // exists, it is VISIBLE.
        assertEquals(View.GONE, library.findViewById(R.id.ep_swipe).getVisibility());
        library.findViewById(R.id.ep_contri).performClick();
        Intent pick = shadowOf(library).getNextStartedActivityForResult().intent;
        // A 40 by 30 PNG is returned as if it had been picked. The following idle lets the upload
        // and cloud call finish before the toast is read.
        shadowOf(library).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(40, 30))));
        idle();
        assertEquals("投稿成功", ShadowToast.getTextOfLatestToast());

        // The editor's 图库 opens the library for request 103.
        ExcerptShareActivity editor = openQuote1();
        // page looks only at the pager's created children. Tapping this card's background opens a
        // dialog whose item 0 must be 图库.
        VerticalTemplate card = page(editor, VerticalTemplate.class);
        card.findViewById(R.id.temp_bg).performClick();
        assertEquals("图库", chooseInLatestDialog(0));
        ShadowActivity.IntentForResult forResult = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(103, forResult.requestCode);

        // The library is built from the exact intent the editor sent, so it sees the same extras
        // the editor chose. Here a tap finishes it with a result.
        library = Robolectric.buildActivity(ExcerptPictureActivity.class, forResult.intent).setup().visible().get();
        idle();
        RecyclerView grid = (RecyclerView) library.findViewById(R.id.ep_recycle);
        assertEquals(View.VISIBLE, library.findViewById(R.id.ep_swipe).getVisibility());
        assertEquals(1, grid.getAdapter().getItemCount());
        // 480 by 800 gives the grid room to bind its one item, which the image wait and the click
        // need.
        layOut(grid, 480, 800);
        awaitImage((ImageView) grid.getChildAt(0));
        grid.getChildAt(0).performClick();
        assertTrue(library.isFinishing());
        Intent result = shadowOf(library).getResultIntent();
        assertTrue(result.getStringExtra("url").startsWith("file://"));

        // The editor gets the result under its original request intent. Its card then loads the
        // picture, and the choospic view goes GONE once there is one.
        shadowOf(editor).receiveResult(forResult.intent, Activity.RESULT_OK, result);
        awaitImage((ImageView) card.findViewById(R.id.temp_bg));
        assertEquals(View.GONE, card.findViewById(R.id.choospic).getVisibility());
    }

    @Test
    public void scrollingToTheBottomLoadsTheNextPage() throws Exception {
        File png = picture(40, 30);
        // All 19 objects share one PNG file. Their saves and empty callbacks complete on the idle
        // that follows.
        for (int i = 0; i < 19; i++) {
            AVFile file = AVFile.withAbsoluteLocalPath("p.png", png.getPath());
            file.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                }
            });
            AVObject image = new AVObject("QuoteShareImage");
            image.put("image", file);
            image.saveInBackground();
        }
        idle();
        ExcerptPictureActivity library = Robolectric.buildActivity(ExcerptPictureActivity.class).setup().get();
        idle();
        RecyclerView grid = (RecyclerView) library.findViewById(R.id.ep_recycle);
        // 18 is one full page, newest first, so the oldest object is only on page two.
        assertEquals(18, grid.getAdapter().getItemCount());
        // A 300 px height is shorter than the laid-out rows, and the 10000 px scroll overshoots so
        // the bottom is surely reached and the next page is requested.
        layOut(grid, 480, 300);
        grid.scrollBy(0, 10000);
        idle();
        // After idle delivers page two, the count is 18 + 1 = 19.
        assertEquals(19, grid.getAdapter().getItemCount());
    }
}
