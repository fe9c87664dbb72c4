/*
 * Stacks a content view with loading, empty and error states in one FrameLayout and keeps at most
 * one of them visible. The constructor builds the three state views. Callers attach content later
 * with setContentView. Every show method goes through show, which hides each child except the one
 * asked for.
 */
package com.pelrilin.pelrilin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 多状态布局：内容、加载中、空数据、加载失败（点击重试），默认显示内容
 */
public class StatusView extends FrameLayout {
    /**
     * Null until setContentView is called; while it is null, showContent hides every state view
     * and nothing is shown.
     */
    private View contentView;
    private final View loadingView;
    private final TextView emptyView;
    private final TextView errorView;

    public StatusView(Context context) {
        this(context, null);
    }

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        // The state views are added in order (loading, empty, error), and content is later
        // inserted at index 0, beneath all of them.
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        emptyView = stateText(context, "暂无数据");
        errorView = stateText(context, "加载失败，点击重试");
        // Starts in the content state; before any content is set, this leaves all three state
        // views hidden.
        showContent();
    }

    private TextView stateText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFF999999);
        // Each state text fills the whole layout, so the error text's click area, used for retry,
        // covers the full view.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    public void setContentView(View view) {
        // Replacing content removes the old view first, so at most one content child exists.
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        // Index 0 keeps the content under the state views in drawing order; showContent then
        // switches back to it.
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showContent();
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        errorView.setOnClickListener(listener);
    }

    /**
     * Matches by identity, so passing a null contentView hides every child.
     */
    private void show(View shown) {
        if (contentView != null) {
            contentView.setVisibility(shown == contentView ? VISIBLE : GONE);
        }
        loadingView.setVisibility(shown == loadingView ? VISIBLE : GONE);
        emptyView.setVisibility(shown == emptyView ? VISIBLE : GONE);
        errorView.setVisibility(shown == errorView ? VISIBLE : GONE);
    }

    public void showContent() {
        show(contentView);
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void showErr() {
        show(errorView);
    }
}
