/*
 * Base page with a back toolbar and a status view that holds the subclass content. init sets up
 * the toolbar first, titled from getTitle() and with its back button routed to the system back
 * dispatcher. It then inflates the layout from bindContentView into the status view and calls
 * initContent. setTitle changes the toolbar only once it exists, and it always forwards the title
 * to the base class as well.
 */
package com.pelrilin.pelrilin.common.basics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.pelrilin.pelrilin.common.R;
import com.pelrilin.pelrilin.common.view.BackToolbar;
import com.pelrilin.pelrilin.common.view.StatusView;

/**
 * 带返回标题栏的页面，内容放在状态布局里
 */
public abstract class BaseToolbarFragment extends BaseFragment {
    private BackToolbar toolbar;

    public abstract int bindContentView();

    public abstract void initContent(View contentView, Bundle savedInstanceState);

    @Override
    public int bindLayout() {
        return R.layout.base_toolbar_fragment;
    }

    @Override
    public void init(View view, Bundle savedInstanceState) {
        // The toolbar is built before the content, so initContent can already use getToolbar().
        initToolbar(view);
        StatusView statusView = view.findViewById(R.id.status_view);
        View contentView = LayoutInflater.from(view.getContext()).inflate(bindContentView(), statusView, false);
        statusView.setContentView(contentView);
        initContent(contentView, savedInstanceState);
    }

    /**
     * 标题栏返回键与系统返回键相同
     */
    protected void initToolbar(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(getTitle());
        toolbar.setNavigationOnClickListener(v -> requireActivity().getOnBackPressedDispatcher().onBackPressed());
    }

    public BackToolbar getToolbar() {
        return toolbar;
    }

    @Override
    public BaseFragment setTitle(String title) {
        // toolbar is null before init, so a title set that early skips the toolbar and is only
        // passed to the base class.
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
        return super.setTitle(title);
    }

    public void hideToolbar() {
        // Requires init to have run first; before then toolbar is null.
        toolbar.setVisibility(View.GONE);
    }
}
