/*
 * List page built on the toolbar base. Its fixed layout holds a toolbar and a refreshable
 * RecyclerView, and a PullRefreshDelegate created in init does the refreshing, paging and adapter
 * work. The public methods pass straight through to that delegate.
 */
package com.pelrilin.pelrilin.common.basics;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrilin.pelrilin.common.R;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

/**
 * 下拉刷新、上拉加载的列表页：标题栏在上，列表在下
 */
public abstract class BaseRefeshFragment<T> extends BaseToolbarFragment implements IPullRefresh<T> {
    private PullRefreshDelegate<T> delegate;

    public abstract void init(Bundle savedInstanceState);

    @Override
    public int bindLayout() {
        return R.layout.base_refresh_fragment;
    }

    @Override
    public int bindContentView() {
        // 0 means there is no separate content layout, since the fixed layout already holds the
        // list.
        return 0;
    }

    @Override
    public void initContent(View contentView, Bundle savedInstanceState) {
    }

    @Override
    public void init(View view, Bundle savedInstanceState) {
        // The order matters: toolbar first, then the delegate over the view, then the subclass's
        // init, so the adapter and RecyclerView exist when subclass code runs. Delegate methods
        // called before onCreateView throw, because the delegate is still null.
        initToolbar(view);
        delegate = new PullRefreshDelegate<>(this);
        delegate.init(view);
        init(savedInstanceState);
    }

    @Override
    public void emptyView(View emptyView) {
    }

    public void refreshData(List<T> data) {
        delegate.refreshData(data);
    }

    public void autoRefresh() {
        delegate.autoRefresh();
    }

    public int resetPageIndex() {
        return delegate.resetPageIndex();
    }

    public QuickAdapter<T> getAdapter() {
        return delegate.getAdapter();
    }

    public RecyclerView getRecyclerView() {
        return delegate.getRecyclerView();
    }

    public SmartRefreshLayout getRefreshView() {
        return delegate.getSmartRefreshView();
    }

    public void removeItemDecoration() {
        delegate.removeItemDecoration();
    }

    /**
     * 加在标题栏和列表之间
     */
    public void addMiddleView(View view) {
        // Index 1 inserts right after the first child: with [toolbar, list], adding v gives
        // [toolbar, v, list], and adding w next gives [toolbar, w, v, list].
        addMiddleView(view, 1);
    }

    /**
     * 按位置加入页面：0 标题栏，1 列表；放在列表之后即为底部
     */
    public void addMiddleView(View view, int index) {
        ((ViewGroup) getContentView()).addView(view, index);
    }
}
