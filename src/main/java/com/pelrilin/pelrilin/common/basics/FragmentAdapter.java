/*
 * Pager adapter over a list of BaseFragment pages. A position indexes straight into the list, and
 * a page's title is that fragment's getTitle(). The page the pager marks as primary is stored, so
 * callers can reach the one currently shown. The list is kept by reference, so changes made
 * through the caller's list or getFragments() show up in the next getCount or getItem.
 */
package com.pelrilin.pelrilin.common.basics;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 页面适配器，页标题取各页的标题
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    private final List<BaseFragment> fragments;
    private BaseFragment curFragment;

    public FragmentAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast holds because every page comes from the BaseFragment list. curFragment stays
        // null until the pager sets a primary item for the first time.
        curFragment = (BaseFragment) object;
    }

    public List<BaseFragment> getFragments() {
        return fragments;
    }

    public BaseFragment getCurFragment() {
        return curFragment;
    }
}
