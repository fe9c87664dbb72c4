/*
 * Hotel home screen with a search toolbar, which opens search with type "2", and a tab pager
 * holding one list fragment per hotel type. getData first shows loading, then switches to the
 * error state on a null result, to the empty state on an empty list, or to content with tabs when
 * types exist. The retry listener calls getData again. Each tab's fragment is created from a
 * type's value, and the type's label becomes the tab title.
 */
package com.pelrilin.pelrilin.ui.fragment.hotelReservation;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.BglApi;
import com.pelrilin.pelrilin.common.Utils.FunctionManage;
import com.pelrilin.pelrilin.common.basics.BaseFragment;
import com.pelrilin.pelrilin.common.basics.BaseSearchToolbarFragment;
import com.pelrilin.pelrilin.common.basics.FragmentAdapter;
import com.pelrilin.pelrilin.common.bean.HotelTypeModel;

import java.util.ArrayList;
import java.util.List;

public class HomeHotelFragment extends BaseSearchToolbarFragment {
    @Override
    public void initContent(View contentView, Bundle savedInstanceState) {
        getToolbar().setSearchviewClickListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FunctionManage.toSearch(getActivity(), "2");
            }
        });
        showLoading();
        setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
            }
        });
        getData();
    }

    /**
     * 初始化分页
     */
    private void initViewPage(List<HotelTypeModel> viewTypeModels) {
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(initChildFragmentAdapter(viewTypeModels));
        // Passing false means the tabs are not rebuilt when the adapter's data changes, so the
        // titles are read from the adapter once here.
        tabLayout.setupWithViewPager(viewPager, false);
        // A limit of 99 keeps that many pages alive on each side, so in practice every type's list
        // stays loaded while switching tabs.
        viewPager.setOffscreenPageLimit(99);
    }

    private void getData() {
        HttpUtils.getInstance().create(BglApi.class).queryHotelTypeList().observe(this, list -> {
            // A null list is treated as a failed load; the retry listener set in initContent calls
            // getData again.
            if (list == null) {
                showErr();
                return;
            }
            if (list.size() > 0) {
                showContent();
                // Every successful getData, including one after a retry, sets a fresh adapter on
                // the pager.
                initViewPage(list);
            } else {
                showEmpty();
            }
        });
    }

    public FragmentAdapter initChildFragmentAdapter(List<HotelTypeModel> viewTypeModels) {
        // Child fragments are added in list order, so the tab order follows the order of the
        // server's list.
        List<BaseFragment> fragments = new ArrayList<>();
        for (HotelTypeModel model : viewTypeModels) {
            fragments.add(HomeHotelItemFragment.create(model.getValue()).setTitle(model.getLabel()));
        }
        // Uses the child fragment manager, so the tab fragments belong to this fragment rather
        // than to the activity.
        return new FragmentAdapter(getChildFragmentManager(), fragments);
    }

    @Override
    public int bindContentView() {
        return R.layout.home_shop_layout;
    }
}
