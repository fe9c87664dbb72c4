/*
 * Shows a store earnings report split into five child list pages under tabs, with a header of
 * three summary figures for the selected tab and a right-side drawer for choosing a date range.
 * Child pages are keyed by a type string. updateHeadData stores each page's ShopReport under that
 * type, and refeshHeadView shows the entry whose type matches the current tab, using
 * getTypeByPosiiton. The drawer's quick-range radio buttons and date pickers fill the start and
 * end text fields. Submit posts both strings as a map on the LiveDataBus channel
 * "StoreReportRefesh". initContent must run before updateHeadData, because the header views are
 * looked up there.
 */
package com.pelrilin.pelrilin.ui.fragment.shop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.pickerview.TimePickerView;
import com.google.android.material.tabs.TabLayout;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Utils.LiveDataBus;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.basics.BaseFragment;
import com.pelrilin.pelrilin.common.basics.BaseToolbarFragment;
import com.pelrilin.pelrilin.common.basics.FragmentAdapter;
import com.pelrilin.pelrilin.common.bean.ShopReport;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreReportfragment extends BaseToolbarFragment {


    private DrawerLayout drawerLayout;
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView submit;
    private TextView reset;
    private FragmentAdapter adapter;
    /**
     * Index of the selected tab, 0 to 4. It starts at 0, so the header first reads the entry for
     * type "1".
     */
    private int fragmentPosition = 0;
    /**
     * Latest summary for each child type key; a later update for the same type replaces the
     * earlier one.
     */
    private Map<String, ShopReport> shopReportMap = new HashMap<>();
    private TextView startTime;
    private TextView endTime;
    private RadioGroup radioGroup;
    private TextView t_text3;

    @Override
    public int bindContentView() {
        return R.layout.fragment_storereport_layout;
    }

    @Override
    public void initContent(View contentView, Bundle savedInstanceState) {
        setTitle("报表");
        getToolbar().setRightText("筛选");
        getToolbar().setRightTextClickListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchDrawerLayout();
            }
        });
        drawerLayout = findViewById(R.id.drawerLayout);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        ViewPager viewPager = findViewById(R.id.viewPager);
        // The adapter's page order fixes the tab order, and both getTypeByPosiiton and the label
        // switch below rely on that order.
        viewPager.setAdapter(adapter = initChildFragmentAdapter());
        tabLayout.setupWithViewPager(viewPager, false);
        // A limit of 99 is far above the five pages, so every child page stays created when the
        // user swipes away.
        viewPager.setOffscreenPageLimit(99);
        text1 = findViewById(R.id.text1);
        text2 = findViewById(R.id.text2);
        text3 = findViewById(R.id.text3);
        t_text3 = findViewById(R.id.t_text3);
        radioGroup = findViewById(R.id.radioGroup);
        radioGroup.clearCheck();
        //清除选择记录
        reset = findViewById(R.id.reset);
        submit = findViewById(R.id.submit);

        //时间
        startTime = findViewById(R.id.startTime);
        endTime = findViewById(R.id.endTime);


        // Reset empties both date fields. clearCheck fires the radio listener with -1, which
        // matches no case, so the fields stay empty.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTime.setText("");
                endTime.setText("");
                radioGroup.clearCheck();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both ends are required. A range with only one date filled shows an error toast
                // and keeps the drawer open.
                if (TextUtils.isEmpty(startTime.getText().toString()) || TextUtils.isEmpty(endTime.getText().toString())) {
                    ToastUtils.error("选择筛选日期");
                    return;
                }
                // The values are the yyyy-MM-dd strings exactly as shown in the two fields.
                Map<String, String> map = new HashMap<>();
                map.put("startTime", startTime.getText().toString());
                map.put("endTime", endTime.getText().toString());
                LiveDataBus.get().with("StoreReportRefesh").postValue(map);
                drawerLayout.closeDrawers();
            }
        });

        // One listener serves both fields: the view passed to onClick is the clicked field, and
        // the chosen date is written back into it.
        View.OnClickListener timeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking a date by hand drops any quick-range choice. The -1 id from clearCheck
                // matches no case, so the other field keeps its value.
                radioGroup.clearCheck();
                // The type flags enable only the year, month and day columns, which matches the
                // yyyy-MM-dd text written back.
                TimePickerView timeDialog = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String time = new SimpleDateFormat("yyyy-MM-dd").format(date);
                        ((TextView) view).setText(time);
                    }
                }).setType(new boolean[]{true, true, true, false, false, false})
                        .setCancelText("取消")
                        .setSubmitText("确定")
                        .isCenterLabel(false).build();
                timeDialog.show();
            }
        };
        startTime.setOnClickListener(timeClickListener);
        endTime.setOnClickListener(timeClickListener);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The position is stored before refeshHeadView runs, so the header switches to the
                // new tab's summary. t_text3 then gets the label for that tab's third figure.
                fragmentPosition = tab.getPosition();
                refeshHeadView();
                switch (tab.getPosition()) {
                    case 0:
                        t_text3.setText("可提现收益(元)");
                        break;
                    case 1:
                        t_text3.setText("待审核收益(元)");
                        break;
                    case 2:
                        t_text3.setText("待入账收益(元)");
                        break;
                    case 3:
                        t_text3.setText("已提现收益(元)");
                        break;
                    case 4:
                        t_text3.setText("全部收益(元)");
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Each quick range writes both fields as yyyy-MM-dd. Any time of day set on the calendars
        // is dropped by the format.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {


                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

                switch (checkedId) {

                    case R.id.radiobutton1:

                        Date now = new Date();

                        // Last week: the end is today and the start is the same weekday one week
                        // back. For example, the 10th gives a start of the 3rd, crossing into the
                        // previous month when needed.
                        endTime.setText(format.format(now));
                        Calendar weekAgo = Calendar.getInstance();
                        weekAgo.setTime(now);
                        weekAgo.add(Calendar.WEEK_OF_YEAR, -1);
                        startTime.setText(format.format(weekAgo.getTime()));

                        break;

                    case R.id.radiobutton2:

                        try {
                            Calendar calendar = Calendar.getInstance();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            System.out.println(sdf.format(calendar.getTime()));
                            // This month: the end is the month's last day, e.g. 30 in a 30-day
                            // month or 29 in a leap-year February. The start reuses the same
                            // calendar.
                            int maxDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                            System.out.println(maxDate);
                            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), maxDate, 23, 59, 59);
                            endTime.setText(sdf.format(calendar.getTime()));
                            // The digits in yyyy-MM-01 are not pattern letters, so they print as
                            // written, giving the first day of the same month.
                            SimpleDateFormat monthStartFormat = new SimpleDateFormat("yyyy-MM-01");
                            startTime.setText(monthStartFormat.format(calendar.getTime()));
                        } catch (Exception e) {
                            e.printStackTrace();

                        }


                        break;

                    case R.id.radiobutton3:

                        Calendar lastMonth = Calendar.getInstance();
                        // Last month: subtracting one month keeps the day in range (a 31st becomes
                        // the previous month's last day), and the set call then moves it to that
                        // month's final day. A January run yields December of the prior year.
                        lastMonth.add(Calendar.MONTH, -1);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        System.out.println(sdf.format(lastMonth.getTime()));
                        int maxDate = lastMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
                        System.out.println(maxDate);
                        lastMonth.set(lastMonth.get(Calendar.YEAR), lastMonth.get(Calendar.MONTH), maxDate, 23, 59, 59);
                        endTime.setText(sdf.format(lastMonth.getTime()));
                        SimpleDateFormat monthStartFormat = new SimpleDateFormat("yyyy-MM-01");
                        startTime.setText(monthStartFormat.format(lastMonth.getTime()));
                        break;
                }

            }
        });

    }

    /**
     * Takes a child page's type key. The header changes at once only when that type belongs to the
     * selected tab; otherwise the value waits in the map until that tab is selected.
     */
    public void updateHeadData(String type, ShopReport shopReport) {
        shopReportMap.put(type, shopReport);
        refeshHeadView();

    }

    private void refeshHeadView() {
        // With no stored report for the tab, all three figures read 0 instead of values left over
        // from another tab.
        ShopReport shopReport = shopReportMap.get(getTypeByPosiiton(fragmentPosition));
        if (shopReport == null) {
            text1.setText("0");
            text2.setText("0");
            text3.setText("0");
        } else {
            text1.setText(shopReport.getDds() + "");
            text2.setText(shopReport.getDdje());
            text3.setText(shopReport.getDrawal());
        }
    }

    private void switchDrawerLayout() {
        // The drawer sits at the right edge, and the toolbar's right text toggles it open or
        // closed.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawers();
        } else {
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    /**
     * The type keys are not in position order: the third tab uses "4", the fourth uses "3" and the
     * last uses "0".
     */
    public FragmentAdapter initChildFragmentAdapter() {
        List<BaseFragment> fragmentList = new ArrayList<>();
        fragmentList.add(StoreReportItemfragment.creat("1").setTitle("可提现"));
        fragmentList.add(StoreReportItemfragment.creat("2").setTitle("审核中"));
        fragmentList.add(StoreReportItemfragment.creat("4").setTitle("待入账"));
        fragmentList.add(StoreReportItemfragment.creat("3").setTitle("已提现"));
        fragmentList.add(StoreReportItemfragment.creat("0").setTitle("全部"));
        return new FragmentAdapter(getChildFragmentManager(), fragmentList);
    }

    /**
     * Mirrors the key order in initChildFragmentAdapter. Position 4, and any value outside 0 to 3,
     * falls through to "0".
     */
    public String getTypeByPosiiton(int position) {
        switch (position) {
            case 0:
                return "1";
            case 1:
                return "2";
            case 2:
                return "4";
            case 3:
                return "3";
        }
        return "0";
    }
}
