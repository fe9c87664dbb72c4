/*
 * Base page whose layout has a search toolbar and a status view that hosts the subclass content.
 * init finds the toolbar and makes its navigation button behave like the system back. It then
 * inflates the layout id from bindContentView into the status view and passes that view to
 * initContent. getToolbar returns null until init has run.
 */
package com.pelrilin.pelrilin.common.basics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.pelrilin.pelrilin.common.R;
import com.pelrilin.pelrilin.common.view.SearchToolbar;
import com.pelrilin.pelrilin.common.view.StatusView;

/**
 * 标题栏为搜索框的页面，内容放在状态布局里
 */
public abstract class BaseSearchToolbarFragment extends BaseFragment {
    private SearchToolbar toolbar;

    public abstract int bindContentView();

    public abstract void initContent(View contentView, Bundle savedInstanceState);

    @Override
    public int bindLayout() {
        return R.layout.base_search_toolbar_fragment;
    }

    @Override
    public void init(View view, Bundle savedInstanceState) {
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> requireActivity().getOnBackPressedDispatcher().onBackPressed());
        StatusView statusView = view.findViewById(R.id.status_view);
        // Passing the status view with attachToRoot false gives the content the parent's layout
        // params without adding it here; setContentView on the next line hands it over.
        View contentView = LayoutInflater.from(view.getContext()).inflate(bindContentView(), statusView, false);
        statusView.setContentView(contentView);
        initContent(contentView, savedInstanceState);
    }

    public SearchToolbar getToolbar() {
        return toolbar;
    }
}
