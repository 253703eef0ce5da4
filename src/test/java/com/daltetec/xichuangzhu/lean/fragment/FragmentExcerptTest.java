/*
 * Starts MainActivity and works the excerpt tab's FlyBackground card stack directly with synthetic
 * touches. The top card shows the seed review's first clause and its author, and a left drag
 * throws it away and puts the next review on the same card view. A tap then opens that review's
 * poem, and the share button passes the review on. Each step idles the paused main looper so that
 * posted work and animations finish before the checks.
 */
package com.daltetec.xichuangzhu.lean.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltetec.xichuangzhu.lean.MainActivity;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.model.Review;
import com.daltetec.xichuangzhu.lean.poetry.PoetryDetailAct;
import com.daltetec.xichuangzhu.lean.vip.ExcerptShareActivity;
import com.daltetec.xichuangzhu.lean.widget.FlyBackground;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 摘录 tab: quote cards from the seed, a swipe brings the next card, a tap opens the poem, 分享. */
@RunWith(RobolectricTestRunner.class)
public class FragmentExcerptTest {

    /**
     * Sends one touch event at x and y=100, with the down time equal to the event time. A gesture
     * is built from several calls, and each event is recycled after dispatch.
     */
    static void touch(View v, int action, float x) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, 100, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void cardsSwipeAndOpenThePoem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Idles so the fragment's posted loading finishes and the top card is filled before it is
        // read.
        shadowOf(getMainLooper()).idle();
        FlyBackground fly = (FlyBackground) main.fragmentExcerpt.getView().findViewById(R.id.fly_bg);
        Review first = fly.getTopReview();
        LinearLayout clauses = (LinearLayout) fly.findViewById(R.id.ll_topLayout);
        // clauses are added last-to-first: the first clause is the last column
        assertEquals(first.getQuote().split("，")[0],
                ((TextView) clauses.getChildAt(clauses.getChildCount() - 1)).getText().toString());
        assertEquals(first.getAuthor(), ((TextView) fly.findViewById(R.id.tv_top_author)).getText().toString());

        View card = fly.getTopView();
        float w = card.getWidth();
        assertTrue(w > 0);
        // The drag runs from 80% to 10% of the card width, 70% leftward, so the card is thrown
        // off. The second of idle time afterwards lets its animation end.
        touch(card, MotionEvent.ACTION_DOWN, w * 0.8f);
        touch(card, MotionEvent.ACTION_MOVE, w * 0.5f);
        touch(card, MotionEvent.ACTION_MOVE, w * 0.1f);
        touch(card, MotionEvent.ACTION_UP, w * 0.1f);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The thrown card's review id is recorded first in history. The same view is reused for
        // the next review and is back at translation 0.
        assertEquals(first.getId(), (int) fly.getHistory().get(0));
        Review second = fly.getTopReview();
        assertNotEquals(first, second);
        assertEquals(0f, card.getTranslationX(), 0f);

        // A down and an up at the same point, with no move between them, is a tap rather than a
        // swipe.
        touch(card, MotionEvent.ACTION_DOWN, 50);
        touch(card, MotionEvent.ACTION_UP, 50);
        shadowOf(getMainLooper()).idle();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PoetryDetailAct.class.getName(), open.getComponent().getClassName());
        assertEquals(second.getWork_id(), open.getStringExtra("Works"));
        assertEquals(second.getQuote(), open.getStringExtra("review"));
        // Building the detail screen from the started intent checks that its extras are enough for
        // the screen to show the title.
        PoetryDetailAct detail = Robolectric.buildActivity(PoetryDetailAct.class, open).setup().get();
        assertEquals(second.getTitle(), ((TextView) detail.findViewById(R.id.work_title)).getText().toString());

        // The share button lives on MainActivity and sends the card now on top, which is the
        // second review.
        main.findViewById(R.id.excerpt_share).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(ExcerptShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(second.getId(), ((Review) share.getSerializableExtra("review")).getId());
    }
}
