/*
 * Shows an order list as a tab strip paired with a pager of four child list fragments, which are
 * created with the codes "1" to "4". initContent reads an optional "type" argument, built by
 * param, and uses it as the pager index. For example, type 1 opens the second tab, "待付款", whose
 * child was created with code "2". Activity results that reach this fragment are passed on to
 * whichever child the adapter reports as current.
 */
package com.pelrilin.pelrilin.ui.fragment.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.basics.BaseToolbarFragment;
import com.pelrilin.pelrilin.common.basics.FragmentAdapter;

import java.util.Arrays;

public class MyOrderFragment extends BaseToolbarFragment {

    private int type;
    private FragmentAdapter adapter;

    public static Bundle param(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        return bundle;
    }

    @Override
    public void initContent(View contentView, Bundle savedInstanceState) {
        setTitle("我的订单");
        // A missing arguments bundle or a missing key both give -1, which leaves the pager on its
        // first tab.
        type = getArguments() == null ? -1 : getArguments().getInt("type", -1);

        TabLayout tabLayout = contentView.findViewById(R.id.tabLayout);
        ViewPager viewPager = contentView.findViewById(R.id.viewPager);
        // The adapter is always built from this fragment's child manager, so the pages belong to
        // this fragment.
        adapter = initChildFragmentAdapter(getChildFragmentManager(), tabLayout, viewPager);
        viewPager.setAdapter(adapter);
        // The tab titles come from the titles that initChildFragmentAdapter sets on each child.
        tabLayout.setupWithViewPager(viewPager, false);

        // A limit above the page count keeps all four pages alive, so switching tabs does not
        // rebuild them or their loaded lists.
        viewPager.setOffscreenPageLimit(99);
        if (type != -1) {
            viewPager.setCurrentItem(type);
        }
    }

    public FragmentAdapter initChildFragmentAdapter(FragmentManager fragmentManager, TabLayout tabLayout, ViewPager viewPager) {
        return new FragmentAdapter(getChildFragmentManager(), Arrays.asList(
                MyOrderItemFragment.create("1").setTitle("全部"),
                MyOrderItemFragment.create("2").setTitle("待付款"),
                MyOrderItemFragment.create("3").setTitle("待发货"),
                MyOrderItemFragment.create("4").setTitle("待收货")
        ));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing the result on lets the visible child handle its own requests, such as the
        // address picker result 1001 in MyOrderItemFragment.
        adapter.getCurFragment().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int bindContentView() {
        return R.layout.my_order_layout;
    }
}
