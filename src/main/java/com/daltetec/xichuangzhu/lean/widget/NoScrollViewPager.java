package com.daltetec.xichuangzhu.lean.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 分页详情里一首作品的各页（原文、作者、序……）：只随下方图标切换（setCurrentItem），
 * 不接手势，左右滑动交给外层翻作品的 ViewPager
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    /** Tells the outer pager that no swipe is taken here, so it pages on both ways. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }
}
