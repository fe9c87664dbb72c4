/*
 * Contract for a paged pull-to-refresh list: supply the adapter, load a page by its number, and
 * prepare the empty-state view.
 */
package com.pelrilin.pelrilin.common.basics;

import android.view.View;

import com.pelrilin.pelrilin.common.adapter.QuickAdapter;

public interface IPullRefresh<T> {
    QuickAdapter<T> initAdapter();

    /**
     * 请求第 pageIndex 页（从 1 开始）
     */
    void reqData(int pageIndex);

    /**
     * 空数据页显示前调用
     */
    void emptyView(View emptyView);
}
