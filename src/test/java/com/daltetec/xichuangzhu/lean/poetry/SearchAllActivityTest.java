/*
 * Robolectric drives SearchAllActivity from the full works list to a single search hit and on into
 * the reader. Background tasks are made to run inline and the main looper is drained, so the list
 * is filled before it is counted. Typing then swaps which list is shown, and tapping the hit must
 * start PoetryVpActivity with that work's id.
 */
package com.daltetec.xichuangzhu.lean.poetry;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.daltetec.xichuangzhu.lean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The library's search screen: all works before anything is typed, then SearchActivity's search.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAllActivityTest {

    @Test
    public void listsAllWorksThenFindsAWordOfTheTextAndOpensTheReader() {
        // Paused AsyncTasks now run their background work on the calling thread, so loading the
        // list cannot be left running on a pool thread the test would have to wait for.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SearchAllActivity activity = Robolectric.buildActivity(SearchAllActivity.class).setup().visible().get();
        // The task's result is posted to the paused main looper and runs only when the looper is
        // idled, so skipping this would count an empty adapter.
        shadowOf(Looper.getMainLooper()).idle();
        ListView all = activity.findViewById(R.id.works_list_view);
        ListView found = activity.findViewById(R.id.search_list);
        assertEquals(34, all.getAdapter().getCount());
        assertEquals(View.GONE, found.getVisibility());

        ((EditText) activity.findViewById(R.id.search_input)).setText("地上霜");
        // The setText above triggers the search synchronously, so visibility can be checked at
        // once: the hit list shows and the parent of the all-works list hides, not the list
        // itself.
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(View.GONE, ((View) all.getParent()).getVisibility());
        assertEquals(1, found.getAdapter().getCount());
        // The view argument is null, so this works only while the item listener does not use the
        // clicked view.
        found.performItemClick(null, 0, 0);
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(PoetryVpActivity.class.getName(), reader.getComponent().getClassName());
        // The reader receives a serializable list of work id strings, here just the one hit.
        assertEquals(Arrays.asList("4"), reader.getSerializableExtra("workList"));
    }
}
