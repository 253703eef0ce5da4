/*
 * Subclasses ScrollView without changing any behaviour; only the two standard constructors are
 * provided, so it can be built from XML or in code.
 */
package com.daltetec.xichuangzhu.lean.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 诗文页面的 ScrollView（PoetryContentView 根据能否滚动来区分点击与翻页）。
 */
public class MyScrollView extends ScrollView {

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
