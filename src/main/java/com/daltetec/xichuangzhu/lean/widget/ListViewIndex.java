/*
 * Draws a vertical strip of index labels and reports which one the finger is over. initIndexMap
 * supplies the Index entries and spreads them evenly over the display height, less a margin at
 * each end. onDraw paints each label centred horizontally and records a touch band for it in
 * rectMap. dispatchTouchEvent looks up the touched point in those bands and passes both the label
 * and its mapped list position to the listener. Until initIndexMap is called the list is empty, so
 * nothing is drawn and touches match nothing.
 */
package com.daltetec.xichuangzhu.lean.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListViewIndex extends View {
    /**
     * Optional: touches are still consumed when no listener is set.
     */
    private OnIndexTouchListener onIndexTouchListener;

    // 各字母的高度，统一
    private float unitHeight;

    // 字母的高度
    private float textHeight;

    // 窗口高度
    private float windowHeight;

    // 字母与字母之间的竖直空间
    private float verticalSpace;

    // 画笔
    private Paint paint;

    // 边距
    private int margin = 350;

    // 索引名称与List对应关系
    private List<Index> indexList;
    // 索引与touch范围对应关系
    private Map<Rect, String> rectMap;

    public void setOnIndexTouchListener(
            OnIndexTouchListener onIndexTouchListener) {
        this.onIndexTouchListener = onIndexTouchListener;
    }

    public ListViewIndex(Context context) {
        super(context);
        init();
    }

    public ListViewIndex(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ListViewIndex(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ListViewIndex(Context context, AttributeSet attrs, int defStyleAttr,
                         int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * 初始化一些变量
     */
    private void init() {
        // Starts with an empty list so onDraw and touch handling work before initIndexMap is
        // called.
        indexList = new ArrayList<Index>();
        rectMap = new HashMap<Rect, String>();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(Color.parseColor("#0c80ff"));
        // Sets an 11 dp label size converted to pixels with the display density; verticalSpace
        // below uses the same conversion for 12 dp.
        paint.setTextSize(11 * getResources().getDisplayMetrics().density);
        // Read once here. onMeasure and unitHeight use this stored value, while onDraw asks the
        // display again.
        windowHeight = getWindowHeight();
        textHeight = getFontHeight(paint.getTextSize());
        verticalSpace = 12 * getResources().getDisplayMetrics().density;
    }

    /**
     * 设置索引表，并清空已有的触摸范围
     */
    public void initIndexMap(List<Index> indexList) {
        // Each entry gets an equal slice of the display height minus 350 px at the top and bottom.
        // For example, a 1920 px display with 20 entries gives (1920 - 700) / 20 = 61 px per
        // entry. Clearing rectMap drops the bands of the old layout before onDraw rebuilds them.
        this.indexList = indexList;
        // 设置好每一个View平均分布这个windowHeight之后，所占的高度
        unitHeight = (windowHeight - margin * 2) / indexList.size();
        // 清空map
        rectMap.clear();

        // 强制绘制View
        postInvalidate();
    }

    /**
     * Returns the full display height in pixels, not the height of this view or its parent.
     */
    public int getWindowHeight() {
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    // 完成测量
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the width offered by the parent but always takes the full display height, whatever
        // height spec is given.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                (int)windowHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 窗口的垂直中心
        int wCenter = getWindowHeight() / 2;
        // 第一个字母绘制的位置，垂直方向
        int fTop = wCenter - (int) unitHeight * indexList.size() / 2
                - margin / 2;

        // Entries are placed from fTop downward in unitHeight steps. With a 1920 px display,
        // unitHeight 61 and 20 entries, fTop = 960 - 61*20/2 - 175 = 175, so entry 0's baseline is
        // at 185 and entry 1's at 246.
        int i = 0;
        for (Index index : indexList) {
            String s = index.getWord();

            // 计算每一个字母的显示的位置--水平居中
            float textWidth = paint.measureText(s, 0, s.length());
            // Centres the label within the measured width.
            float x = (getMeasuredWidth() - textWidth) / 2;
            float y = fTop + i * (unitHeight) + 10;
            // 显示
            canvas.drawText(s, x, y, paint);

            // The band for entry i runs from one unit above its baseline down to the baseline, so
            // it holds the drawn letter. Rect compares by value, so redrawing the same layout
            // overwrites keys instead of adding new ones.
            Rect rect = new Rect(0, (int) (y - unitHeight), getMeasuredWidth(), (int) y);
            rectMap.put(rect, s);
            i++;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 直接处理触摸事件；
        switch (event.getAction()) {
            // DOWN and MOVE are handled alike, so the band under the finger is reported on every
            // move event, even when it has not changed. Other actions are ignored but still
            // consumed.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                // 找到该点在对应的索引
                for (Rect rect : rectMap.keySet()) {
                    if (rect.contains((int) x, (int) y)) {
                        // 当前滑动到的Index
                        String s = rectMap.get(rect);
                        // Maps the label back to its Index to get the list position. With
                        // duplicate labels the last match wins, and 0 is sent when none matches.
                        int position = 0;
                        for (Index index : indexList) {
                            if (index.word.equals(s)) {
                                position = index.position;
                            }
                        }
                        if (onIndexTouchListener != null) {
                            onIndexTouchListener.onIndexTouched(s);
                            onIndexTouchListener.onMappedPosition(position);
                        }

                    }
                }
                break;
        }
        // Returning true for every event keeps the gesture in this view, so the MOVE events after
        // a DOWN arrive here. Because super is not called, onTouchEvent is not reached through
        // this path.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Returns the pixel height of one line of text at fontSize, measured from ascent to descent
     * and rounded up.
     */
    public int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }


    // 接口：
    public interface OnIndexTouchListener {
        /**
         * 触摸到该元素
         */
        void onIndexTouched(String s);

        /**
         * 映射
         */
        void onMappedPosition(int position);
    }


    /**
     * Pairs a label shown in the strip with the list position reported when that label is touched.
     */
    public static class Index {
        private String word;
        private int position;

        public Index(String word, int position) {
            this.word = word;
            this.position = position;
        }

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
