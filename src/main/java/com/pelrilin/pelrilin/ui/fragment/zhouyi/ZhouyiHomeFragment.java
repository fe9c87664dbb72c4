/*
 * Shows a tabbed list of shops for one type code. The fragment reads a type code and a title from
 * its arguments, which are built by `param`, and sets the toolbar title and the search jump. It
 * then asks `ShopApi` for that type's shop categories. From the first result it builds a leading
 * "全部" tab plus one tab per category detail, each page being a `ZhouyiHomeItemFragment`. Page data
 * is loaded lazily: `initdata` is called on the first page right after the adapter is set, and on
 * any other page when it is selected.
 */
package com.pelrilin.pelrilin.ui.fragment.zhouyi;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.ShopApi;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.basics.BaseFragment;
import com.pelrilin.pelrilin.common.basics.BaseSearchToolbarFragment;
import com.pelrilin.pelrilin.common.basics.FragmentAdapter;
import com.pelrilin.pelrilin.common.bean.ShopType;
import com.pelrilin.pelrilin.common.view.MarqueeTextView;

import java.util.ArrayList;
import java.util.List;

public class ZhouyiHomeFragment extends BaseSearchToolbarFragment {
    private String type;
    private String title;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private MarqueeTextView marqueetextview;
    private ShopType shopType;

    @Override
    public int bindContentView() {
        return R.layout.fragment_zhouyi_layout;
    }


    /**
     * Builds the argument bundle that `initContent` reads back under the keys "type" and "title",
     * so the keys on both sides must match.
     */
    public static Bundle param(String type, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("title", title);
        return bundle;
    }

    @Override
    public void initContent(View contentView, Bundle savedInstanceState) {
        getToolbar().setSearchviewClickListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.jump(getFragment(), R.id.nav_zhouyi_search);
            }
        });
        // `getArguments` must not be null here, so the fragment has to be created with a bundle
        // such as the one from `param`. A missing key falls back to an empty string.
        type = getArguments().getString("type", "");
        title = getArguments().getString("title", "");
        setTitle(title);

        marqueetextview = findViewById(R.id.marqueetextview);
        marqueetextview.setText("咨询服务有保障,任何咨询保障隐私咨询不限时长语音、文字实时交流");

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        // Pages are loaded on selection rather than all at once. The list fragment's `initdata`
        // only requests data while its list is empty, so selecting a page again does not reload
        // it.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // `getItem` returns the fragment at that index of the list built in
                // `initChildFragmentAdapter`. The catch keeps a failed cast, or a child whose list
                // fragment is not yet set, from crashing the page change.
                try {
                    ZhouyiHomeItemFragment fragment = (ZhouyiHomeItemFragment) ((FragmentAdapter) viewPager.getAdapter()).getItem(position);
                    fragment.initdata();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // No tabs or pages exist until this request answers and sets the adapter.
        getShopTypes(type);
    }


    /**
     * 查询商铺分类
     */
    private void getShopTypes(String typecode) {
        showWaitingDialog();
        HttpUtils.getInstance().create(ShopApi.class).queryShopType(typecode)
                .observe(this, shopTypes -> {
                    dissWaitingDialog();
                    // Only the first `ShopType` in the result is used. A null or empty result
                    // leaves the pager without an adapter and without tabs.
                    if (shopTypes != null && shopTypes.size() > 0) {
                        shopType = shopTypes.get(0);
                        viewPager.setAdapter(initChildFragmentAdapter());
                        tabLayout.setupWithViewPager(viewPager, false);
                        // A limit of 99 keeps every tab's fragment, and the list it has loaded,
                        // alive while swiping. For example, 5 category details give 6 tabs, and
                        // all of them stay within the limit.
                        viewPager.setOffscreenPageLimit(99);
                        try {
                            // The first page is loaded explicitly here instead of relying on the
                            // page-change listener.
                            ZhouyiHomeItemFragment fragment = (ZhouyiHomeItemFragment) ((FragmentAdapter) viewPager.getAdapter()).getItem(0);
                            fragment.initdata();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Index 0 is the tab with an empty category value, and position p > 0 maps to detail p − 1.
     * For example, details [A, B] give the tabs 全部, A, B. `shopType` must be set before this is
     * called.
     */
    public FragmentAdapter initChildFragmentAdapter() {
        List<BaseFragment> fragments = new ArrayList();
        fragments.add(ZhouyiHomeItemFragment.create("",type).setTitle("全部"));
        for (int i = 0; i < shopType.getDetailDTOS().size(); i++) {
            fragments.add(ZhouyiHomeItemFragment.create(shopType.getDetailDTOS().get(i).getValue(),type).setTitle(shopType.getDetailDTOS().get(i).getLabel()));
        }
        return new FragmentAdapter(getChildFragmentManager(), fragments);
    }
}
