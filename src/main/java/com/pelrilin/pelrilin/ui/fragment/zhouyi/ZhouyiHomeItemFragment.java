/*
 * Runs one tab page: it hosts a child `ZhouyiRefeshFragment` for the shop list, plus a sort
 * dropdown and a right-hand filter drawer. The dropdown and the drawer both write into the shared
 * `param` map, which is then pushed to the list through `refesh`. The "lable" argument holds the
 * tab's category value; it is empty on the all tab, which alone loads and shows a checkable
 * category grid in the drawer. `initdata` is called by the parent when the page is shown. It must
 * come after `init`, because `init` is what sets the list fragment.
 */
package com.pelrilin.pelrilin.ui.fragment.zhouyi;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.ShopApi;
import com.pelrilin.pelrilin.common.Utils.ResUtils;
import com.pelrilin.pelrilin.common.adapter.AbsAdapter;
import com.pelrilin.pelrilin.common.basics.BaseFragment;
import com.pelrilin.pelrilin.common.bean.ShopType;
import com.pelrilin.pelrilin.common.view.DropDownMenu;
import com.pelrilin.pelrilin.common.view.ListView;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ZhouyiHomeItemFragment extends BaseFragment {
    /**
     * Category value this tab is restricted to. An empty value marks the all tab.
     */
    private String lable;
    private String type;
    private AbsAdapter<String> listadapter;
    private DrawerLayout drawerLayout;
    private DropDownMenu dropdownmenu;
    private ZhouyiRefeshFragment zhouyiRefeshFragment;

    private RadioGroup radioGroup;
    private EditText editText1;
    private EditText editText2;
    private QMUIFloatLayout floatLayout;

    /**
     * Request keys shared by the sort list, the drawer and `initdata`. Keys build up across calls,
     * and the whole map is handed to the list fragment on each refresh.
     */
    private Map<String, String> param = new HashMap<>();
    private AbsAdapter adapter;

    @Override
    public int bindLayout() {
        return R.layout.fragment_zhouyi_item_layout;
    }

    public static ZhouyiHomeItemFragment create(String lable, String type) {
        ZhouyiHomeItemFragment fragment = new ZhouyiHomeItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("lable", lable);
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void init(View contentView, Bundle savedInstanceState) {
        // `getArguments` must be the bundle set in `create`. A missing key becomes an empty
        // string.
        lable = getArguments().getString("lable", "");
        type = getArguments().getString("type", "");
        // The list fragment must exist before initdata or refesh are called; one that was restored
        // is kept, and a new one is added only when there is none.
        zhouyiRefeshFragment = (ZhouyiRefeshFragment) getChildFragmentManager().findFragmentById(R.id.conversation);
        if (zhouyiRefeshFragment == null) {
            zhouyiRefeshFragment = ZhouyiRefeshFragment.create(type);
            getChildFragmentManager().beginTransaction().add(R.id.conversation, zhouyiRefeshFragment).commit();
        }
        // On the all tab, a tap loads the categories once and then toggles the drawer. On other
        // tabs, a tap toggles the drawer at once.
        View filter_view = findViewById(R.id.filter_view);
        drawerLayout = findViewById(R.id.drawerLayout);
        filter_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(lable)) {
                    getShopTypes(type);
                } else {
                    switchDrawerLayout();
                }
            }
        });
        // The order matters. `initDropDownMenu` detaches `drawerLayout` and hands it to the
        // dropdown as its content, and `initDrawerLayout` then looks up views inside it. Both need
        // `drawerLayout` to have been found above.
        initDropDownMenu();

        initDrawerLayout();

    }

    /**
     * Always closes the dropdown as well, so the sort menu and the drawer are never open together.
     */
    private void switchDrawerLayout() {
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawers();
        } else {
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
        dropdownmenu.closeMenu();
    }

    private void initDropDownMenu() {
        ListView listView = new ListView(getActivity());
        listView.setDividerHeight(0);
        dropdownmenu = findViewById(R.id.dropdownmenu);
        ((LinearLayout) drawerLayout.getParent()).removeView(drawerLayout);
        // One dropdown tab titled "默认排序", whose menu is the sort list.
        dropdownmenu.setDropDownMenu(Arrays.asList("默认排序"), Arrays.asList(listView), drawerLayout);
        listView.setAdapter(listadapter = new AbsAdapter<String>(getActivity(), R.layout.item_filter_layout,
                Arrays.asList("综合", "销量优先", "价格升序", "价格降序")) {

            @Override
            protected void bindView(View holder, int position, String model) {
                TextView textView = holder.findViewById(R.id.text1);
                textView.setText(model);
                // `mSelectPosition` is -1 until a row is chosen. Until then, rows keep the look
                // they were inflated with.
                if (mSelectPosition != -1) {
                    if (mSelectPosition == position) {
                        textView.setSelected(true);
                        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ResUtils.getVectorDrawable(getActivity(), R.drawable.ic_checked_right), null);
                    } else {
                        textView.setSelected(false);
                        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                    }
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The `orderBy` value is the row index: 0 综合, 1 销量优先, 2 价格升序, 3 价格降序. For example,
                // tapping 价格降序 sends "3", and the tab text becomes that label; row 0 shows "默认排序"
                // again.
                listadapter.setSelectPosition(position);
                param.put("orderBy", position + "");
                zhouyiRefeshFragment.refesh(param);
                dropdownmenu.setTabMenuText(position == 0 ? "默认排序" : listadapter.getSelectItem());
                dropdownmenu.closeMenu();
            }
        });
        TextView reset = drawerLayout.findViewById(R.id.reset);
        TextView submit1 = drawerLayout.findViewById(R.id.submit1);

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearParam();
            }
        });
        submit1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getParam();
            }
        });

    }

    /**
     * Adds "lables" only when this tab has a category, so the all tab sends none. The list
     * fragment ignores the call once it has rows.
     */
    public void initdata() {
        if (!TextUtils.isEmpty(lable)) {
            param.put("lables", lable);
        }
        zhouyiRefeshFragment.initdata(param);
    }


    /**
     * 查询商铺分类
     */
    private void getShopTypes(String code) {
        // Categories are fetched only once per fragment. After they load, taps just toggle the
        // drawer.
        if (shopType != null) {
            switchDrawerLayout();
            return;
        }
        showWaitingDialog();
        HttpUtils.getInstance().create(ShopApi.class).queryShopType(code)
                .observe(this, shopTypes -> {
                    dissWaitingDialog();
                    if (shopTypes != null && shopTypes.size() > 0) {
                        try {
                            shopType = shopTypes.get(0);
                            // Cleared before adding, so a repeated load does not duplicate the
                            // tags.
                            floatLayout.removeAllViews();
                            for (ShopType.DetailDTOSBean dto : shopType.getDetailDTOS()) {
                                // Each tag carries its `DetailDTOSBean` as its view tag. A tap
                                // reads the checked state before flipping it: a checked tag is
                                // removed from `checkedShopType` and then unchecked, and an
                                // unchecked one is added and then checked, keeping the set and the
                                // views in step.
                                CheckedTextView textView = (CheckedTextView) getFragment().getLayoutInflater().inflate(R.layout.item_myshop_shoptypes_layout, null);
                                textView.setTag(dto);
                                textView.setText(dto.getLabel());
                                textView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (textView.isChecked()) {
                                            checkedShopType.remove((ShopType.DetailDTOSBean) textView.getTag());
                                        } else {
                                            checkedShopType.add((ShopType.DetailDTOSBean) textView.getTag());
                                        }
                                        textView.setChecked(!textView.isChecked());
                                    }
                                });
                                floatLayout.addView(textView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Not kept, so the next tap asks for the categories again.
                            shopType = null;
                        }
                        // Reached after the grid is built, even if building failed. A null or
                        // empty result skips it, so the drawer stays closed.
                        switchDrawerLayout();
                    }
                });
    }

    /**
     * Categories picked in the drawer grid. This is a `HashSet`, so the order in which they are
     * joined in `getParam` is not fixed.
     */
    Set<ShopType.DetailDTOSBean> checkedShopType = new HashSet<>();

    private ShopType shopType;

    private void initDrawerLayout() {
        if (drawerLayout == null) {
            return;
        }
        radioGroup = drawerLayout.findViewById(R.id.radioGroup);
        editText1 = drawerLayout.findViewById(R.id.edit1);
        editText2 = drawerLayout.findViewById(R.id.edit2);
        View scly = drawerLayout.findViewById(R.id.scly);
        // The category picker is shown only on the all tab.
        if (TextUtils.isEmpty(lable)) {
            scly.setVisibility(View.VISIBLE);
        } else {
            scly.setVisibility(View.GONE);
        }
        floatLayout = drawerLayout.findViewById(R.id.float_layout);

    }

    /**
     * Maps the radio choice to "sex": radiobutton1 gives "", radiobutton2 gives "1", and anything
     * else, including no choice, gives "2". Prices are sent exactly as typed, possibly empty.
     * Picked categories are joined with a trailing comma, so values a and b give "a,b,". With none
     * picked, "lables" falls back to the tab's own value, which is an empty string on the all tab.
     */
    private void getParam() {
        String sex = "";
        if (radioGroup.getCheckedRadioButtonId() == R.id.radiobutton1) {
            sex = "";
        } else if (radioGroup.getCheckedRadioButtonId() == R.id.radiobutton2) {
            sex = "1";
        } else {
            sex = "2";
        }
        String low = editText1.getText().toString();
        String high = editText2.getText().toString();
        StringBuffer values = new StringBuffer();
        for (ShopType.DetailDTOSBean dto : checkedShopType) {
            values.append(dto.getValue());
            values.append(",");
        }
        String checkedTypes = values.toString();
        param.put("sex", sex);
        param.put("hPrice", high);
        param.put("lPrice", low);
        if (TextUtils.isEmpty(checkedTypes)) {
            param.put("lables", lable);
        } else {
            param.put("lables", checkedTypes);
        }
        // The drawer is open when submit is tapped, so this closes it before the list reloads.
        switchDrawerLayout();
        zhouyiRefeshFragment.refesh(param);
    }

    /**
     * Resets only the drawer's sex and price keys and their inputs. `orderBy`, "lables" and the
     * picked categories stay, and the list does not reload until submit is tapped.
     */
    private void clearParam() {
        param.remove("sex");
        param.remove("hPrice");
        param.remove("lPrice");
        editText1.setText("");
        editText2.setText("");
        radioGroup.check(R.id.radiobutton1);
    }


}
