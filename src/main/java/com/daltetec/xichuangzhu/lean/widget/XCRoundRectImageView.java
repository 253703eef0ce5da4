/*
 * Clips image drawing to a rounded rectangle covering the whole view.
 */
package com.daltetec.xichuangzhu.lean.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角矩形的图片（头像），圆角半径为宽的 1/8
 */
public class XCRoundRectImageView extends ImageView {
    private final Path path = new Path();

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // Both corner radii come from the width alone, e.g. 80 wide gives 10; the path is rebuilt
        // on each draw to follow size changes.
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), getWidth() / 8f, getWidth() / 8f, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
