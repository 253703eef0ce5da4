/*
 * Extends the support library's pull-to-refresh layout with load-more paging. When inflation
 * finishes, a scroll listener is added to each direct RecyclerView child. The loading and noMore
 * flags that this listener reads are shared state that setLoading sets from outside.
 */
package com.daltetec.xichuangzhu.lean.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.daltetec.xichuangzhu.lean.R;

/**
 * 下拉刷新的布局，其中的 RecyclerView 向下滚到底时加载更多：不在加载中且还有更多时置为加载中，
 * 调用 OnLoadListener.onLoad()；加载完由 setLoading(false, noMore) 结束，noMore 为 true 后不再加载。
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {
    private OnLoadListener onLoadListener;
    private boolean loading;
    private boolean noMore;

    public interface OnLoadListener {
        void onLoad();
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * 刷新圈的颜色
     */
    public void setColors() {
        setColorSchemeResources(R.color.nav_blue, R.color.c_a7a7a7);
    }

    public void setLoading(boolean loading, boolean noMore) {
        this.loading = loading;
        this.noMore = noMore;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only direct children are searched, and only once, so a RecyclerView added later or
        // nested deeper gets no listener.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RecyclerView) {
                ((RecyclerView) getChildAt(i)).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // dy > 0 limits this to downward scrolling, and canScrollVertically(1)
                        // being false means the list's bottom has been reached.
                        if (dy > 0 && !recyclerView.canScrollVertically(1) && !loading && !noMore
                                && onLoadListener != null) {
                            // The flag is set before calling out, so scroll events during the load
                            // do not trigger it again. Until the caller calls setLoading(false,
                            // ...), no further load starts.
                            loading = true;
                            onLoadListener.onLoad();
                        }
                    }
                });
            }
        }
    }
}
