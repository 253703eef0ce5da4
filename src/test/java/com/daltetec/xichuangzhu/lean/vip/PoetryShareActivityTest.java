/*
 * Covers PoetryShareActivity on seeded work 4. It opens on the first template, checks that the
 * page shows the work's title, author and text, and saves it with no user signed in. It also holds
 * the save helper that ExcerptShareActivityTest imports.
 */
package com.daltetec.xichuangzhu.lean.vip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.dao.WorksDao;
import com.daltetec.xichuangzhu.lean.poetry.model.Works;
import com.daltetec.xichuangzhu.lean.vip.shareviews.PClassicalTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The poem share editor: the free first template shows the poem and saves its picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PoetryShareActivityTest {

    /** Saves the current page with the save button; returns the PNG the toast names, or null. */
    static Bitmap save(View activityRoot) {
        // Clearing first means an older toast can't pass for this save's. Null comes back when no
        // toast appears or it lacks the 图片已保存到 prefix; the editor tests use this to detect a gate.
        // Otherwise the rest of the toast after the prefix is taken as the file path and decoded.
        ShadowToast.reset();
        activityRoot.findViewById(R.id.save_line).performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        return toast != null && toast.startsWith("图片已保存到 ")
                ? BitmapFactory.decodeFile(toast.substring("图片已保存到 ".length())) : null;
    }

    @Test
    public void firstTemplateShowsThePoemAndSavesIt() {
        // Work 4 is read from the seeded database through WorksDao and passed whole as the works
        // extra.
        Works works = new WorksDao(RuntimeEnvironment.getApplication()).getWorksById(4);
        PoetryShareActivity activity = Robolectric.buildActivity(PoetryShareActivity.class,
                new Intent().putExtra("works", works)).setup().visible().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.share_vp);
        assertEquals(0, pager.getCurrentItem());
        View page = pager.getChildAt(0);
        // The first page must be PClassicalTemplate. No user is signed in, yet the save below
        // succeeds, so this template needs neither login nor membership.
        assertTrue(page instanceof PClassicalTemplate);
        assertEquals(works.getTitle(), ((TextView) page.findViewById(R.id.work_title)).getText().toString());
        assertEquals(works.getAuthor(), ((TextView) page.findViewById(R.id.author)).getText().toString());
        assertEquals(works.getContent(), ((TextView) page.findViewById(R.id.work_content)).getText().toString());

        Bitmap png = save(activity.getWindow().getDecorView());
        View card = page.findViewById(R.id.woks_shot_layout);
        // The PNG matches woks_shot_layout in both sides, so the saved picture is that view alone,
        // not the whole page.
        assertEquals(card.getWidth(), png.getWidth());
        assertEquals(card.getHeight(), png.getHeight());
    }
}
