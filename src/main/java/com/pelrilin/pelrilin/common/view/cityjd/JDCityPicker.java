/*
 * Shows a bottom popup that walks the user through province, then city, then district, using a
 * region tree read from an assets JSON file and cached after the first good read. Callers call
 * init with a context that wraps an Activity, set a listener, then call showCityPicker, which
 * resets the selection and builds a new popup each time. showTab redraws the tabs and option rows
 * from the shared province and city fields, and row clicks update those fields and move one level
 * on. Picking a district calls onSelected and dismisses; any other dismissal calls onCancel.
 */
package com.pelrilin.pelrilin.common.view.cityjd;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.pelrilin.pelrilin.common.R;
import com.pelrilin.pelrilin.common.bean.CityBean;
import com.pelrilin.pelrilin.common.bean.DistrictBean;
import com.pelrilin.pelrilin.common.bean.ProvinceBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 京东样式的省市区选择器：从底部弹出，先选省，再选市，再选区；选中区后回调 onSelected 并关闭，
 * 未选完就关闭时回调 onCancel。
 * 用法：new JDCityPicker() -> init(activity) -> setConfig(...) -> setOnCityItemClickListener(...) -> showCityPicker()。
 */
public class JDCityPicker {
    private static final String TAG = "JDCityPicker";
    /** assets 下的省市区数据 */
    private static final String DATA_FILE = "jd_city_data.json";
    /** 数据只读一次 */
    private static List<ProvinceBean> sProvinces;

    /**
     * Set by init; showCityPicker only logs and returns unless an Activity can be reached through
     * it.
     */
    private Context context;
    private JDCityConfig config = new JDCityConfig.Builder().build();
    private OnCityItemClickListener listener;

    private PopupWindow popupWindow;
    private TextView[] tabs;
    private ScrollView scrollView;
    private LinearLayout listLayout;

    private int currentTab = JDConst.INDEX_INVALID;
    private List<ProvinceBean> provinces;
    private ProvinceBean province;
    private CityBean city;
    /**
     * Set only by a district click, just before dismiss, so the dismiss listener can tell a
     * finished pick from a cancel.
     */
    private boolean selected;

    public void init(Context context) {
        this.context = context;
    }

    /** 目前只有省市区三级一种显示方式 */
    public void setConfig(JDCityConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        // The popup needs an Activity window, and a finishing Activity cannot show one.
        Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing()) {
            Log.w(TAG, "init(...) needs an Activity context");
            return;
        }
        // The first successful call reads the file and later calls reuse the cached list; a failed
        // read gives an empty province list.
        provinces = loadProvinces(activity);
        // Each showing starts with a fresh selection, so a previous pick is not carried over.
        province = null;
        city = null;
        selected = false;

        View root = LayoutInflater.from(activity).inflate(R.layout.pop_jdcitypicker, null);
        tabs = new TextView[]{
                root.findViewById(R.id.jd_tab_province),
                root.findViewById(R.id.jd_tab_city),
                root.findViewById(R.id.jd_tab_district)};
        scrollView = root.findViewById(R.id.jd_scroll);
        listLayout = root.findViewById(R.id.jd_list);
        // Closing goes through dismiss, so the dismiss listener still reports onCancel when no
        // district was picked.
        root.findViewById(R.id.jd_close).setOnClickListener(v -> popupWindow.dismiss());
        // 点已选的标签回到那一级重新选
        tabs[JDConst.INDEX_TAB_PROVINCE].setOnClickListener(v -> showTab(JDConst.INDEX_TAB_PROVINCE));
        tabs[JDConst.INDEX_TAB_CITY].setOnClickListener(v -> showTab(JDConst.INDEX_TAB_CITY));
        tabs[JDConst.INDEX_TAB_AREA].setOnClickListener(v -> showTab(JDConst.INDEX_TAB_AREA));

        // 高度取屏幕的六成
        int height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.6f);
        // The last argument makes the popup focusable, so it takes key events such as back.
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        // 有背景才能点外部或返回键关闭
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        // Runs on every dismissal: close button, outside touch, back key and district pick.
        popupWindow.setOnDismissListener(() -> {
            if (!selected && listener != null) {
                listener.onCancel();
            }
        });

        // The province level is filled before the popup is shown.
        showTab(JDConst.INDEX_TAB_PROVINCE);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /** 切到某一级：刷新标签并列出这一级的选项 */
    private void showTab(int index) {
        currentTab = index;
        // The district tab always shows the prompt, because picking a district closes the popup.
        tabs[JDConst.INDEX_TAB_PROVINCE].setText(province == null ? "请选择" : province.getName());
        tabs[JDConst.INDEX_TAB_CITY].setVisibility(province == null ? View.GONE : View.VISIBLE);
        tabs[JDConst.INDEX_TAB_CITY].setText(city == null ? "请选择" : city.getName());
        tabs[JDConst.INDEX_TAB_AREA].setVisibility(city == null ? View.GONE : View.VISIBLE);
        tabs[JDConst.INDEX_TAB_AREA].setText("请选择");
        int primary = ContextCompat.getColor(context, R.color.colorPrimary);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == index ? primary : 0xFF333333);
        }

        listLayout.removeAllViews();
        // A new level starts at the top rather than at the previous level's scroll offset.
        scrollView.scrollTo(0, 0);
        if (index == JDConst.INDEX_TAB_PROVINCE) {
            for (ProvinceBean p : provinces) {
                addRow(p.getName(), p == province, v -> {
                    // A different province clears the city so the city tab and district list don't
                    // keep a city from another province. Picking the same province again keeps the
                    // city highlighted.
                    if (p != province) {
                        province = p;
                        city = null;
                    }
                    showTab(JDConst.INDEX_TAB_CITY);
                });
            }
        } else if (index == JDConst.INDEX_TAB_CITY) {
            // A missing city or district list gives an empty level instead of a
            // NullPointerException.
            for (CityBean c : nonNull(province.getCityList())) {
                addRow(c.getName(), c == city, v -> {
                    city = c;
                    showTab(JDConst.INDEX_TAB_AREA);
                });
            }
        } else if (index == JDConst.INDEX_TAB_AREA) {
            for (DistrictBean d : nonNull(city.getDistrictList())) {
                // Districts are never marked as checked, since the popup closes after one is
                // picked.
                addRow(d.getName(), false, v -> {
                    // Set before dismiss so the dismiss listener skips onCancel.
                    selected = true;
                    if (listener != null) {
                        listener.onSelected(province, city, d);
                    }
                    popupWindow.dismiss();
                });
            }
        }
    }

    /** 列表加一行；已选的那一项标红 */
    private void addRow(String name, boolean checked, View.OnClickListener onClick) {
        // Inflating with the parent but without attaching gives the row the list's layout params;
        // addView attaches it below.
        TextView row = (TextView) LayoutInflater.from(listLayout.getContext())
                .inflate(R.layout.jd_city_item, listLayout, false);
        row.setText(name);
        if (checked) {
            row.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }
        row.setOnClickListener(onClick);
        listLayout.addView(row);
    }

    private static <T> List<T> nonNull(List<T> list) {
        return list == null ? Collections.<T>emptyList() : list;
    }

    private static Activity findActivity(Context context) {
        // Unwraps base contexts until an Activity is found; for example, a ContextThemeWrapper
        // around an Activity yields that Activity. A context that is not a ContextWrapper ends the
        // loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** 读 assets 里的 JSON；读失败返回空列表，下次再试 */
    private static synchronized List<ProvinceBean> loadProvinces(Context context) {
        // Synchronized, so calls that arrive together share one read and one cached list.
        if (sProvinces != null) {
            return sProvinces;
        }
        try (InputStream in = context.getAssets().open(DATA_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // The whole file is buffered and decoded as UTF-8 before fastjson parses it into
            // ProvinceBean objects.
            List<ProvinceBean> list = JSON.parseArray(out.toString("UTF-8"), ProvinceBean.class);
            // A null parse result is cached as an empty list, so that case is not read again.
            sProvinces = list == null ? new ArrayList<>() : list;
            return sProvinces;
        } catch (Exception e) {
            Log.e(TAG, "failed to read " + DATA_FILE, e);
            // Failures are not cached, so the next showCityPicker tries the file again.
            return new ArrayList<>();
        }
    }
}
