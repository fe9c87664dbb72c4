/*
 * Shows the shop's orders in two tabs backed by a ViewPager, one per ShopOrderItemFragment. Each
 * page is created with a status code and a tab title, and the TabLayout takes its tabs from the
 * pager's adapter.
 */
package com.pelrilin.pelrilin.ui.fragment.shop;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.basics.BaseFragment;
import com.pelrilin.pelrilin.common.basics.BaseToolbarFragment;
import com.pelrilin.pelrilin.common.basics.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShopOrderHomeFragment extends BaseToolbarFragment {

    @Override
    public void initContent(View contentView, Bundle savedInstanceState) {
        setTitle("订单管理");
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(initChildFragmentAdapter());
        // The false argument stops the TabLayout from rebuilding its tabs when the adapter's
        // content changes.
        tabLayout.setupWithViewPager(viewPager, false);
        // A limit of 99 is far above the two pages, so both order lists stay alive after the first
        // load instead of being rebuilt on swipe.
        viewPager.setOffscreenPageLimit(99);
    }

    public FragmentAdapter initChildFragmentAdapter() {
        List<BaseFragment> list = new ArrayList<>();
        // Page order sets tab order: status "1" is the first tab and "0" is the second.
        list.add(ShopOrderItemFragment.create("1").setTitle("已服务"));
        list.add(ShopOrderItemFragment.create("0").setTitle("待服务"));
        return new FragmentAdapter(getChildFragmentManager(), list);
    }

    @Override
    public int bindContentView() {
        return R.layout.home_shop_order_layout;
    }
}
