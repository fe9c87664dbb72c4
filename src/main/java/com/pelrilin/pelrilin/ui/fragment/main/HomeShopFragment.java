/*
 * Shows a search toolbar above a tab strip with one page per goods category fetched from the
 * server. initContent decides whether the back icon stays, wires the search box, shows the loading
 * state and calls getData, and the retry button calls getData again. getData's observer picks the
 * error, empty or content state. Only a non-empty category list reaches initViewPage, which builds
 * one HomeShopItemFragment per category through initChildFragmentAdapter and binds them to the
 * pager and tabs.
 */
package com.pelrilin.pelrilin.ui.fragment.main;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.HomeApi;
import com.pelrilin.pelrilin.common.Utils.FunctionManage;
import com.pelrilin.pelrilin.common.basics.BaseFragment;
import com.pelrilin.pelrilin.common.basics.BaseSearchToolbarFragment;
import com.pelrilin.pelrilin.common.basics.FragmentAdapter;
import com.pelrilin.pelrilin.common.bean.GoodsTypeModel;

import java.util.ArrayList;
import java.util.List;

public class HomeShopFragment extends BaseSearchToolbarFragment {
    @Override
    public void initContent(View contentView, Bundle savedInstanceState) {
        // Missing arguments count as false, so the back icon is removed by default and kept only
        // when the bundle comes from param().
        if (getArguments() == null || !getArguments().getBoolean("canback")) {
            getToolbar().deleteNavIcon();
        }
        getToolbar().setSearchviewClickListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FunctionManage.toSearch(getActivity(), "1");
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

    private void initViewPage(List<GoodsTypeModel> model) {
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        ViewPager viewPager = findViewById(R.id.viewPager);
        FragmentAdapter fragmentAdapter = initChildFragmentAdapter(model);
        viewPager.setAdapter(fragmentAdapter);
        // Tab titles are read from the adapter; passing false means the tabs are not rebuilt
        // automatically if the adapter's content changes later.
        tabLayout.setupWithViewPager(viewPager, false);
        // With a limit of 99, every category page up to 99 tabs away stays alive, so swiping back
        // does not destroy a page and reload its goods.
        viewPager.setOffscreenPageLimit(99);
    }

    private void getData() {
        HttpUtils.getInstance().create(HomeApi.class)
                .queryGoodsTypeList()
                .observe(this, model -> {
                    // A null list is treated as a failed request and shows the retry state, while
                    // an empty list is a valid answer and shows the empty state.
                    if (model == null) {
                        showErr();
                        return;
                    }
                    if (model.size() > 0) {
                        showContent();
                        initViewPage(model);
                    } else {
                        showEmpty();
                    }
                });
    }

    @Override
    public int bindContentView() {
        return R.layout.home_shop_layout;
    }

    /**
     * Each category's value becomes the child page's "type" argument and its label becomes the tab
     * title, in list order. The child fragment manager ties the pages to this fragment's
     * lifecycle.
     */
    public FragmentAdapter initChildFragmentAdapter(List<GoodsTypeModel> model) {
        List<BaseFragment> fragments = new ArrayList<>();
        for (GoodsTypeModel goodsType : model) {
            fragments.add(HomeShopItemFragment.create(goodsType.getValue()).setTitle(goodsType.getLabel()));
        }
        return new FragmentAdapter(getChildFragmentManager(), fragments);
    }

    public static Bundle param() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("canback", true);
        return bundle;
    }
}
