/*
 * Runs a two-tab search screen where one typed keyword drives searches in child pages titled "老师"
 * and "商品", each cast to HomeSearch. Pressing the keyboard's search action stores the keyword,
 * hides the keyboard and searches the visible page. Switching pages reruns the stored keyword on
 * the newly selected page, so both pages end up matching the same query. Cancel hides the keyboard
 * and navigates back, finishing the activity when there is nowhere to go back to.
 */
package com.pelrilin.pelrilin.ui.fragment.main;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.basics.BaseFragment;
import com.pelrilin.pelrilin.common.basics.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class GoodsHomeSearchFragment<T> extends BaseFragment {

    public EditText editText;
    /**
     * Last keyword accepted from the search action; the page-change listener reuses it, and it
     * stays null until the first search.
     */
    private String keyWord;
    private List<BaseFragment> list;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private InputMethodManager imm = null;

    @Override
    public int bindLayout() {

        return R.layout.fragment_goods_home_search;
    }

    @Override
    public void init(View view, Bundle savedInstanceState) {
        initViewPage();
        // Assigned after initViewPage, but only the listeners read it, so it is set before they
        // can run.
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        editText = view.findViewById(R.id.edit1);
        TextView cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener((v) -> {
                    if (editText != null) {
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    }
            // A false result from goBack means no back step was taken, so the whole activity is
            // closed.
            if(!NavigationUtils.goBack(getFragment())){
                getActivity().finish();
            }
        });
        editText.setOnEditorActionListener((v, actionId, event) -> {
            // 搜索功能在这里实现
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                keyWord = editText.getText().toString();
                if (TextUtils.isEmpty(keyWord)) {
                    ToastUtils.error("搜索内容不能为空");
                    // Returning true consumes the action, leaving the keyboard open so the user
                    // can type a query.
                    return true;
                }
                if (editText != null) {
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
                if(!TextUtils.isEmpty(keyWord)){
                    ((HomeSearch) list.get(viewPager.getCurrentItem()))
                            .searchByKeyWord(keyWord);
                }
            }
            // The editor action is reported unhandled here, including after a successful search.
            return false;
        });
        // 此处为得到焦点时的处理内容
        editText.postDelayed(()->{
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }, 100);

    }


    private void initViewPage() {
        tabLayout = findViewById(R.id.tabLayout);

        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(initChildFragmentAdapter());
        // Passing false stops the tabs from rebuilding automatically when the adapter changes.
        tabLayout.setupWithViewPager(viewPager, false);
        // A limit of 99 covers both pages, so neither child fragment is destroyed when off screen.
        viewPager.setOffscreenPageLimit(99);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(!TextUtils.isEmpty(keyWord)){
                    ((HomeSearch) list.get(position)).searchByKeyWord(keyWord);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public FragmentAdapter initChildFragmentAdapter() {
        // Tab order is list order: teacher at index 0, goods at index 1.
        list = new ArrayList<>();
        list.add((new HomeSearchTeacherItemFragment()).setTitle("老师"));
        list.add((new HomeSearchGoodsItemFragment()).setTitle("商品"));
        return new FragmentAdapter(getChildFragmentManager(), list);
    }

}
