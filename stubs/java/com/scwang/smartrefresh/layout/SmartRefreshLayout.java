/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry here serves:
 * the members the app calls, built on androidx's SwipeRefreshLayout. Pulling the content down past its
 * top refreshes; pulling it up past its end loads more, until finishLoadMoreWithNoMoreData(). The
 * over-scroll bounce and scroll-after-load effects of the original are not drawn.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    // SwipeRefreshLayout.OnRefreshListener is inherited under the same simple name
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean pureScrollMode;
    private boolean loadMoreWhenContentNotFull = true;
    private boolean disableContentWhenLoading;
    private boolean loading;
    private boolean noMoreData;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                notifyRefresh();
            }
        });
    }

    private void notifyRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    private boolean isEnableRefresh() {
        return enableRefresh && !pureScrollMode;
    }

    /** shows the refresh header and refreshes, as if the user had pulled */
    public boolean autoRefresh() {
        if (!isEnableRefresh() || isRefreshing()) {
            return false;
        }
        setRefreshing(true);
        notifyRefresh();
        return true;
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    @Override
    public void finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setRefreshing(false);
            }
        }, delayed);
    }

    public void finishLoadMore() {
        loading = false;
    }

    public void finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
    }

    public void resetNoMoreData() {
        noMoreData = false;
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    /** neither refresh nor load more: the content only scrolls */
    public void setEnablePureScrollMode(boolean enabled) {
        pureScrollMode = enabled;
    }

    public void setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        loadMoreWhenContentNotFull = enabled;
    }

    public void setDisableContentWhenLoading(boolean disable) {
        disableContentWhenLoading = disable;
    }

    public void setEnableNestedScroll(boolean enabled) {
        setNestedScrollingEnabled(enabled);
    }

    /**
     * This stub ignores the flag; when it is on, SmartRefreshLayout lets the content be dragged
     * past its ends.
     */
    public void setEnableOverScrollDrag(boolean enabled) {
    }

    public void setEnableOverScrollBounce(boolean enabled) {
    }

    public void setEnableScrollContentWhenLoaded(boolean enabled) {
    }

    /**
     * The content is a view that may wrap the scrolling one: look for any descendant that can still
     * scroll up. With refresh off, the content counts as scrollable, so no pull starts.
     */
    @Override
    public boolean canChildScrollUp() {
        return !isEnableRefresh() || canScrollUp(this);
    }

    private static boolean canScrollUp(View view) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                               int type, int[] consumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
        if (dyUnconsumed > 0) {
            loadMore();
        }
    }

    private void loadMore() {
        if (!enableLoadMore || pureScrollMode || loading || noMoreData || isRefreshing() || loadMoreListener == null) {
            return;
        }
        if (!loadMoreWhenContentNotFull && !canScrollUp(this)) {
            return;
        }
        loading = true;
        loadMoreListener.onLoadMore(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (disableContentWhenLoading && (loading || isRefreshing())) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
