/*
 * Adds sentence selection to one TextView. A long press at the last recorded touch point picks the
 * run between delimiters around that offset. select paints it with a single reused
 * BackgroundColorSpan and stores mStart and mEnd. showSelectView then places two handle popups and
 * the action popup above the selection's first line. Dragging a handle reselects, and a tap on the
 * text or on an action button dismisses every popup and clears the span. The helper sets the
 * view's touch, long-click and click listeners, so listeners set before building are replaced, and
 * ones set later replace these.
 */
package com.daltetec.xichuangzhu.lean.textviewselected;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltetec.xichuangzhu.lean.R;

/**
 * TextView 的文字选择：长按选中按下处所在的一句（以标点分隔），显示两个可拖动的选择柄和
 * "摘录 / 搜索"浮窗；浮窗按钮把选中的文字（String）交给 OnSelectListener。点击文字取消选择。
 */
public class SelectableTextHelper {
    /**
     * Characters that end a run: Chinese and ASCII punctuation, newline, carriage return, the
     * ASCII space and the full-width space.
     */
    private static final String DELIMITERS = "，。：；？！、,.;:?!\n\r 　";

    private final TextView mTextView;
    private final int mSelectedColor;
    private final int mCursorHandleColor;
    private final int mCursorHandleSize;
    private OnSelectListener mSelectListener;
    private BackgroundColorSpan mSpan;
    /**
     * mStart and mEnd hold the selection as the half-open range [mStart, mEnd) in the text; -1
     * means nothing is selected, and getSelectedText then gives an empty string.
     */
    private int mStart = -1;
    private int mEnd = -1;
    /**
     * Last touch position in view coordinates, kept because the long-click callback carries no
     * position.
     */
    private float mTouchX;
    private float mTouchY;
    private final CursorHandle mStartHandle;
    private final CursorHandle mEndHandle;
    private final PopupWindow mOperateWindow;

    public static class Builder {
        private final TextView textView;
        private int selectedColor = 0xFFAFE1F4;
        private int cursorHandleColor = 0xFF1379D6;
        private float cursorHandleSizeInDp = 24;

        public Builder(TextView textView) {
            this.textView = textView;
        }

        public Builder setSelectedColor(int selectedColor) {
            this.selectedColor = selectedColor;
            return this;
        }

        public Builder setCursorHandleSizeInDp(float cursorHandleSizeInDp) {
            this.cursorHandleSizeInDp = cursorHandleSizeInDp;
            return this;
        }

        public Builder setCursorHandleColor(int cursorHandleColor) {
            this.cursorHandleColor = cursorHandleColor;
            return this;
        }

        public SelectableTextHelper build() {
            return new SelectableTextHelper(this);
        }
    }

    private SelectableTextHelper(Builder builder) {
        mTextView = builder.textView;
        mSelectedColor = builder.selectedColor;
        mCursorHandleColor = builder.cursorHandleColor;
        // The handle size is converted once from dp to pixels and used for both the popup size and
        // the drawing; for example, 24 dp at density 3 is 72 px.
        mCursorHandleSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                builder.cursorHandleSizeInDp, mTextView.getResources().getDisplayMetrics());
        // 之后 setText 的文字也都是 Spannable，可以加选中背景
        mTextView.setText(mTextView.getText(), TextView.BufferType.SPANNABLE);
        // The handles and the action popup are created once and reused; each show moves them in
        // place.
        mStartHandle = new CursorHandle(mTextView.getContext(), true);
        mEndHandle = new CursorHandle(mTextView.getContext(), false);
        View operate = LayoutInflater.from(mTextView.getContext()).inflate(R.layout.layout_operate_windows, null);
        mOperateWindow = new PopupWindow(operate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        operate.findViewById(R.id.tv_excerpt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before resetSelectionInfo sets mStart to -1; in the other order
                // the listener would get an empty string.
                if (mSelectListener != null) mSelectListener.onExcerptClicked(getSelectedText());
                hideSelectView();
                resetSelectionInfo();
            }
        });
        operate.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectListener != null) mSelectListener.onSearch(getSelectedText());
                hideSelectView();
                resetSelectionInfo();
            }
        });
        mTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mTouchX = event.getX();
                mTouchY = event.getY();
                // Returning false leaves the event unconsumed, so the long-click and click
                // listeners still fire.
                return false;
            }
        });
        mTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectAround(mTextView.getOffsetForPosition(mTouchX, mTouchY));
                // Consuming the long press keeps the click listener from firing on release, which
                // would clear the new selection at once.
                return true;
            }
        });
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSelectView();
                resetSelectionInfo();
            }
        });
    }

    public void setSelectListener(OnSelectListener selectListener) {
        mSelectListener = selectListener;
    }

    public void hideSelectView() {
        mStartHandle.popup.dismiss();
        mEndHandle.popup.dismiss();
        mOperateWindow.dismiss();
    }

    public void resetSelectionInfo() {
        // The span is removed only while the text is still Spannable; the fields are cleared
        // either way.
        if (mSpan != null && mTextView.getText() instanceof Spannable) {
            ((Spannable) mTextView.getText()).removeSpan(mSpan);
        }
        mSpan = null;
        mStart = -1;
        mEnd = -1;
    }

    private String getSelectedText() {
        return mStart < 0 ? "" : mTextView.getText().subSequence(mStart, mEnd).toString();
    }

    /**
     * 选中 offset 所在的一句：前后各到最近的标点为止
     */
    private void selectAround(int offset) {
        CharSequence text = mTextView.getText();
        if (text.length() == 0) return;
        // Clamps the offset into [0, length - 1]. getOffsetForPosition can return -1 (no layout)
        // or the text length (a press past the end).
        offset = Math.max(0, Math.min(offset, text.length() - 1));
        // A press on a delimiter steps one back, so the run that ends there is chosen. For
        // "春眠不觉晓，处处闻啼鸟。", a press on "，" at 5 becomes 4 and selects [0, 5) "春眠不觉晓". A press at 7
        // scans back to 6 and forward to the "。" at 11, giving "处处闻啼鸟".
        if (isDelimiter(text.charAt(offset)) && offset > 0) offset--;
        int start = offset;
        while (start > 0 && !isDelimiter(text.charAt(start - 1))) start--;
        int end = offset;
        while (end < text.length() && !isDelimiter(text.charAt(end))) end++;
        // When the text at the offset is itself a delimiter that could not step back (offset 0, or
        // two delimiters in a row), end equals start. Forcing one character keeps the range
        // non-empty.
        if (end <= start) end = start + 1;
        select(start, end);
        showSelectView();
    }

    private static boolean isDelimiter(char c) {
        return DELIMITERS.indexOf(c) >= 0;
    }

    private void select(int start, int end) {
        // Wraps the text again if it is not Spannable, so the cast below holds.
        if (!(mTextView.getText() instanceof Spannable)) {
            mTextView.setText(mTextView.getText(), TextView.BufferType.SPANNABLE);
        }
        Spannable spannable = (Spannable) mTextView.getText();
        // Only one span object exists. Setting it again moves its range, so there is never more
        // than one highlight.
        if (mSpan == null) mSpan = new BackgroundColorSpan(mSelectedColor);
        mStart = start;
        mEnd = end;
        spannable.setSpan(mSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Fires on every change, including each move of a drag.
        if (mSelectListener != null) mSelectListener.onTextSelected(getSelectedText());
    }

    /**
     * 两个选择柄在前，浮窗最后显示
     */
    private void showSelectView() {
        mStartHandle.show();
        mEndHandle.show();
        int[] loc = new int[2];
        mTextView.getLocationInWindow(loc);
        Layout layout = mTextView.getLayout();
        int x = loc[0] + mTextView.getPaddingLeft();
        int y = loc[1] + mTextView.getPaddingTop();
        if (layout != null) {
            x += (int) layout.getPrimaryHorizontal(mStart);
            y += layout.getLineTop(layout.getLineForOffset(mStart));
        }
        // The content is measured unspecified so its height is known before it is shown for the
        // first time.
        mOperateWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Raised by its own height to sit above the selection's first line, and clamped at 0 so it
        // never goes above the window top.
        y = Math.max(0, y - mOperateWindow.getContentView().getMeasuredHeight());
        // -1 for width and height keeps the popup's current size.
        if (mOperateWindow.isShowing()) {
            mOperateWindow.update(x, y, -1, -1);
        } else {
            mOperateWindow.showAtLocation(mTextView, Gravity.NO_GRAVITY, x, y);
        }
    }

    /**
     * 选择柄：圆点，拖动时移动选择的起点或终点
     */
    private class CursorHandle extends View {
        private final boolean isStart;
        private final PopupWindow popup;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        CursorHandle(Context context, boolean isStart) {
            super(context);
            this.isStart = isStart;
            paint.setColor(mCursorHandleColor);
            popup = new PopupWindow(this, mCursorHandleSize, mCursorHandleSize);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // A full circle plus one filled square quarter. The start handle fills its top-right
            // quarter and the end handle its top-left, so the pointed corner touches the character
            // boundary.
            float r = mCursorHandleSize / 2f;
            canvas.drawCircle(r, r, r, paint);
            canvas.drawRect(isStart ? r : 0, 0, isStart ? 2 * r : r, r, paint);
        }

        private void show() {
            int[] loc = new int[2];
            mTextView.getLocationInWindow(loc);
            int offset = isStart ? mStart : mEnd;
            Layout layout = mTextView.getLayout();
            // The start handle is shifted left by its whole width so its top-right corner meets
            // the start offset; the end handle's top-left corner sits at the end offset.
            int x = loc[0] + mTextView.getPaddingLeft() - (isStart ? mCursorHandleSize : 0);
            int y = loc[1] + mTextView.getPaddingTop();
            if (layout != null) {
                x += (int) layout.getPrimaryHorizontal(offset);
                // Handles hang below the line bottom. The end handle uses the line of offset - 1,
                // so a selection ending at a line's end keeps its handle on that line instead of
                // the next one.
                y += layout.getLineBottom(layout.getLineForOffset(isStart ? offset : Math.max(offset - 1, 0)));
            }
            if (popup.isShowing()) {
                popup.update(x, y, -1, -1);
            } else {
                popup.showAtLocation(mTextView, Gravity.NO_GRAVITY, x, y);
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                int[] loc = new int[2];
                mTextView.getLocationOnScreen(loc);
                // Screen coordinates are turned into view coordinates and raised by one handle
                // size, so the offset is read at the text above the handle, not under the finger.
                int offset = mTextView.getOffsetForPosition(event.getRawX() - loc[0],
                        event.getRawY() - loc[1] - mCursorHandleSize);
                // -1 means the view has no layout yet; the move is ignored.
                if (offset < 0) return true;
                if (isStart) {
                    // The start stays at most mEnd - 1 and the end at least mStart + 1, so the
                    // handles never cross and at least one character stays selected. For example,
                    // with [6, 11), dragging the start to 14 gives [10, 11).
                    select(Math.min(offset, mEnd - 1), mEnd);
                } else {
                    select(mStart, Math.max(offset, mStart + 1));
                }
                showSelectView();
            }
            // Every event is consumed, so the handle receives the whole drag stream that follows
            // ACTION_DOWN.
            return true;
        }
    }
}
