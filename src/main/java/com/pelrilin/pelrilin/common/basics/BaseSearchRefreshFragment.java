/*
 * Puts a search bar above a paged refresh list and keeps the last submitted keyword for page
 * requests. init hides the toolbar and inserts the bar at index 0 of the middle area. It then
 * wires up the back icon, the search button and the keyboard's search action, and only after that
 * calls the subclass setup. Submitting a search stores the trimmed text, hides the keyboard and
 * calls autoRefresh. Every request that reaches reqData(pageIndex) is forwarded together with the
 * stored keyword.
 */
package com.pelrilin.pelrilin.common.basics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.pelrilin.pelrilin.common.R;

/**
 * 搜索列表页：输入关键字搜索，结果分页加载
 */
public abstract class BaseSearchRefreshFragment<T> extends BaseRefeshFragment<T> {
    /**
     * Holds the last submitted keyword, starting as the empty string; every page request reads it,
     * including pages loaded after the search.
     */
    private String keyword = "";

    public abstract void initContent(Bundle savedInstanceState);

    public abstract void reqData(int pageIndex, String keyword);

    @Override
    public void init(Bundle savedInstanceState) {
        hideToolbar();
        View searchBar = LayoutInflater.from(getContext()).inflate(R.layout.search_refresh_bar, null);
        addMiddleView(searchBar, 0);
        EditText editText = searchBar.findViewById(R.id.edit_search);
        searchBar.findViewById(R.id.toolbar_image1).setOnClickListener(v -> requireActivity().getOnBackPressedDispatcher().onBackPressed());
        searchBar.findViewById(R.id.search).setOnClickListener(v -> search(editText));
        // Returning true only for the search action consumes that action; every other editor
        // action returns false and keeps its default handling.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(editText);
                return true;
            }
            return false;
        });
        // Runs after the search bar is attached, so subclass setup can rely on it being in place.
        initContent(savedInstanceState);
    }

    private void search(EditText editText) {
        // Trimmed, so " tea " and "tea" search the same; input of only spaces becomes the empty
        // string.
        keyword = editText.getText().toString().trim();
        hideKeyBoard();
        autoRefresh();
    }

    @Override
    public void reqData(int pageIndex) {
        reqData(pageIndex, keyword);
    }
}
