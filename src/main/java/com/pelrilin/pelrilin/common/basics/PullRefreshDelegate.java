/*
 * Pages list data from an IPullRefresh callback into a RecyclerView inside a SmartRefreshLayout.
 * The owner passes the callback to the constructor, then calls init with a view that holds
 * refreshLayout and status_view. init inflates the list, takes the adapter from initAdapter, and
 * ties pull-to-refresh and load-more to reqData with a page number that starts at 1. When results
 * arrive the owner calls refreshData, which replaces the list on page 1 and appends on later
 * pages. It then ends the spinners and switches the StatusView between content and empty.
 * pageIndex is the state all of these paths share.
 */
package com.pelrilin.pelrilin.common.basics;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrilin.pelrilin.common.R;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.view.StatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class PullRefreshDelegate<T> {
    private IPullRefresh<T> pullRefresh;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Page 1 means a fresh list, so refreshData clears the adapter only when pageIndex is 1.
     */
    private int pageIndex = 1;
    private StatusView mstatus_view;
    private QuickAdapter<T> adapter;
    private SimpleDecoration simpleDecoration;
    private int pageSize;

    public PullRefreshDelegate(IPullRefresh<T> iPullRefresh) {
        this.pullRefresh = iPullRefresh;
    }

    public void init(View convertView) {
        refreshLayout = convertView.findViewById(R.id.refreshLayout);
        mstatus_view=convertView.findViewById(R.id.status_view);
        // The list is inflated without a parent and becomes the StatusView's content, so it is
        // visible only while showContent is in effect.
        recyclerView = (RecyclerView) View.inflate(convertView.getContext(),R.layout.view_recycler,null);
        mstatus_view.setContentView(recyclerView);
        recyclerView.setAdapter(adapter = pullRefresh.initAdapter());
        recyclerView.addItemDecoration(simpleDecoration=new SimpleDecoration(recyclerView.getContext(),R.drawable.list_divider_1));
        refreshLayout.setDisableContentWhenLoading(false);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setEnableNestedScroll(false);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setEnableOverScrollDrag(true);
        // Clears any earlier no-more-data state first so load-more works again after a refresh,
        // then asks for page 1.
        refreshLayout.setOnRefreshListener(layout-> {
                refreshLayout.resetNoMoreData();
                try {
                    pageIndex = 1;
                    pullRefresh.reqData(pageIndex);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
        });
        // The index moves forward before the request, so after page 2 has loaded the next swipe
        // asks for page 3.
        refreshLayout.setOnLoadMoreListener(layout-> {
                pageIndex++;
                pullRefresh.reqData(pageIndex);
        });
    }
    public StatusView getStatus_view(){
        return mstatus_view;
    }
    public void removeItemDecoration(){
        try {
            recyclerView.removeItemDecoration(simpleDecoration);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void autoRefresh() {
        refreshLayout.autoRefresh();
    }

    /**
     * Only resets state and returns 1; the caller must still issue the request itself.
     */
    public int resetPageIndex() {
        refreshLayout.resetNoMoreData();
        return pageIndex = 1;
    }
    public View getEmptyView(){
      return   mstatus_view.getEmptyView();
    }

    /**
     * Null counts as an empty page. An empty page marks the end of the data, so load-more stays
     * off until the next pull-to-refresh resets it.
     */
    public void refreshData(List<T> datas) {
        if (refreshLayout == null || recyclerView == null) {
            return;
        }
        refreshLayout.finishRefresh();
        if (datas == null) {
            datas = new ArrayList<>();
        }
        // The clear and the append happen under the delegate's lock, so the adapter never holds a
        // half-replaced first page.
        synchronized (this) {
            if (pageIndex == 1) {
                adapter.clear();
            }
            adapter.addAll(datas);
            if (datas.size() == 0) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
            showEmpty();
        }
    }

    /**
     * The count is read after appending, so an empty later page still shows content when earlier
     * pages have items.
     */
    private void showEmpty() {
        refreshLayout.finishLoadMore();
         if (adapter.getItemCount()==0) {
             refreshEmpetView();
             mstatus_view.showEmpty();
        } else {
             mstatus_view.showContent();
        }
    }
    /**
     * Lets the callback fill in the empty view each time before it is shown.
     */
    public void refreshEmpetView(){
        pullRefresh.emptyView(mstatus_view.getEmptyView());
    }

    public QuickAdapter<T> getAdapter() {
        return adapter;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SmartRefreshLayout getSmartRefreshView() {
        return refreshLayout;
    }
}
