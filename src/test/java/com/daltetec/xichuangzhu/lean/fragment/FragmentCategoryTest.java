/*
 * Loads both category fragments into a bare FragmentActivity and runs the same checks on each. It
 * checks the adapter rows, the first kind's header and the name of its first collection. It then
 * checks what a click on a collection row or on a kind header starts. The click helper presses a
 * view inside a laid-out row and reads back the intent the host started, so each check sees only
 * the start caused by its own click.
 */
package com.daltetec.xichuangzhu.lean.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.model.Collections;
import com.daltetec.xichuangzhu.lean.poetry.CatagoryBooksActivity;
import com.daltetec.xichuangzhu.lean.poetry.CatagoryListAct;
import com.daltetec.xichuangzhu.lean.poetry.CatagoryMoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The category pages (covers and text): kinds with their collections; a collection, 更多 and 课本 open their screens. */
@RunWith(RobolectricTestRunner.class)
public class FragmentCategoryTest {

    /**
     * Clicks view id inside the row at position and returns the next intent the host started, or
     * null when the click started none. The row must already be laid out: otherwise
     * findViewHolderForAdapterPosition gives null and this call throws.
     */
    static Intent click(FragmentActivity host, RecyclerView rv, int position, int id) {
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void kindsListTheirCollectionsAndOpenThem() {
        // Each page gets its own host activity, so intents started in the first pass cannot leak
        // into the second. Only the collection name differs between the pages; it is in
        // traditional characters on FragmentCategoryV.
        for (Fragment page : new Fragment[]{new FragmentCategory(), new FragmentCategoryV()}) {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            RecyclerView rv = (RecyclerView) page.getView().findViewById(R.id.category_rev);
            // A fixed 480 by 20000 px layout is tall enough for all 21 rows to be bound, and every
            // position lookup below relies on that.
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 20000);
            // 8 kinds and 13 collections; kind 1 (选集) first with its three collections
            assertEquals(21, rv.getAdapter().getItemCount());
            View head = rv.findViewHolderForAdapterPosition(0).itemView;
            assertEquals("选集", ((TextView) head.findViewById(R.id.tvGroup)).getText().toString());
            assertEquals(View.VISIBLE, head.findViewById(R.id.ca_more).getVisibility());
            TextView name = (TextView) rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvName);
            assertEquals(page instanceof FragmentCategoryV ? "唐詩三百首" : "唐诗三百首", name.getText().toString());

            // The whole row (fc_root) opens the collection, and the Collections extra carries id
            // "1" for the first collection of 选集. Both pages send "FragmentCategory" as the from
            // extra.
            Intent open = click(host, rv, 1, R.id.fc_root);
            assertEquals(CatagoryListAct.class.getName(), open.getComponent().getClassName());
            assertEquals("FragmentCategory", open.getStringExtra("from"));
            assertEquals("1", ((Collections) open.getSerializableExtra("Collections")).getId());

            // A kind header's head_line opens the more screen, with that kind's id and name as
            // string extras.
            Intent more = click(host, rv, 0, R.id.head_line);
            assertEquals(CatagoryMoreActivity.class.getName(), more.getComponent().getClassName());
            assertEquals("1", more.getStringExtra("kindId"));
            assertEquals("选集", more.getStringExtra("kindName"));
            // 主题 (kind 2, position 4) has no 更多; 课本 (kind 6, position 12) opens the textbooks
            assertNull(click(host, rv, 4, R.id.head_line));
            assertEquals(CatagoryBooksActivity.class.getName(), click(host, rv, 12, R.id.head_line).getComponent().getClassName());
        }
    }
}
