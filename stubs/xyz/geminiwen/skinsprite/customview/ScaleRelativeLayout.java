/*
 * Stand-in for SkinSprite's ScaleRelativeLayout (the library is not served by any registry):
 * a RelativeLayout card that follows a horizontal drag. Released past a third of its width it
 * flies out to that side and calls onLeftDismiss / onRightDismiss, then returns to its place
 * (the owner puts the next content in it); released before that it springs back and calls
 * onReduction. Only the top card (setIsTop(true)) can be dragged; the one under it is drawn a
 * little smaller. A tap without a drag reaches the OnClickListener.
 */
package xyz.geminiwen.skinsprite.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * onInterceptTouchEvent takes the gesture from child views once raw horizontal movement passes the
 * touch slop; onTouchEvent then moves the card and tilts it 10 degrees per full width dragged,
 * first sending the base view a cancel so no click fires. Releasing a 300 px card past 100 px
 * flies it 450 px in 200 ms; a cancelled gesture counts as no movement and springs back. Cards not
 * on top handle touches as a plain RelativeLayout.
 */
public class ScaleRelativeLayout extends RelativeLayout {
    private static final float UNDER_SCALE = 0.95f;
    private static final long DURATION = 200;

    private boolean isTop;
    private OnDismissListener onDismissListener;
    private float downX;
    private boolean dragging;
    private final int touchSlop;

    public interface OnDismissListener {
        void onRightDismiss(View v);

        void onLeftDismiss(View v);

        void onReduction(View v);
    }

    public ScaleRelativeLayout(Context context) {
        this(context, null);
    }

    public ScaleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
        setScaleX(isTop ? 1f : UNDER_SCALE);
        setScaleY(isTop ? 1f : UNDER_SCALE);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isTop) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getRawX() - downX) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isTop) return super.onTouchEvent(ev);
        float dx = ev.getRawX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                dragging = false;
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                    // 开始拖动后取消按下状态，松手时不再算作点击
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    setTranslationX(dx);
                    setRotation(dx / Math.max(getWidth(), 1) * 10);
                    return true;
                }
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release(ev.getActionMasked() == MotionEvent.ACTION_UP ? dx : 0);
                    return true;
                }
                return super.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    private void release(final float dx) {
        final int width = Math.max(getWidth(), 1);
        if (Math.abs(dx) > width / 3f) {
            animate().translationX(Math.signum(dx) * width * 1.5f).setDuration(DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setTranslationX(0);
                    setRotation(0);
                    if (onDismissListener != null) {
                        if (dx > 0) {
                            onDismissListener.onRightDismiss(ScaleRelativeLayout.this);
                        } else {
                            onDismissListener.onLeftDismiss(ScaleRelativeLayout.this);
                        }
                    }
                }
            }).start();
        } else {
            animate().translationX(0).rotation(0).setDuration(DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (onDismissListener != null) {
                        onDismissListener.onReduction(ScaleRelativeLayout.this);
                    }
                }
            }).start();
        }
    }
}
