/*
 * Stand-in for SmartRefreshLayout 1.x's RefreshLayout (com.scwang.smartrefresh.layout.api), which no
 * registry here serves: the member the app calls on it.
 */
package com.scwang.smartrefresh.layout.api;

/**
 * finishRefresh returns nothing in this stub; in SmartRefreshLayout it returns the layout, so
 * calls can be chained.
 */
public interface RefreshLayout {
    /** closes the refresh header after the given delay in milliseconds */
    void finishRefresh(int delayed);
}
