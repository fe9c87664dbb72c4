/*
 * Hosts the report screen: five tabs of SpreadReportItemfragment, a header with totals for the
 * selected tab, and a right-hand drawer for choosing a date range. Each child reports its totals
 * through updateHeadData, which keeps them in shopReportMap by type; refeshHeadView shows the
 * entry for the tab in fragmentPosition. The drawer fills startTime and endTime either from a date
 * picker or from the quick-range radio buttons. submit posts both dates on "SpreadReportRefesh",
 * which every child observes so it can reload with that range. The tab order in
 * initChildFragmentAdapter and the mapping in getTypeByPosiiton must stay in step.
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
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpreadReportfragment extends BaseToolbarFragment {

    private ViewPager viewPager;
    private RadioGroup radioGroup;
    private TextView reset;
    private TextView submit;
    private TextView startTime;
    private TextView endTime;
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView t_text3;
    private FragmentAdapter adapter;
    /**
     * Index of the selected tab, used to choose which child's totals the header shows; it starts
     * at the first tab.
     */
    private int fragmentPosition = 0;
    /**
     * The latest ShopReport per child type, filled in as the children load; a missing or null
     * entry shows zeros.
     */
    private Map<String, ShopReport> shopReportMap = new HashMap<>();
    private DrawerLayout drawerLayout;

    @Override
    public void initContent(View view, Bundle savedInstanceState) {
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
        viewPager = findViewById(R.id.viewPager);
        adapter = initChildFragmentAdapter();
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager, false);
        // Keeps all five tabs alive, so every child loads and reports its totals without being
        // visited first.
        viewPager.setOffscreenPageLimit(99);

        text1 = findViewById(R.id.text1);
        text2 = findViewById(R.id.text2);
        text3 = findViewById(R.id.text3);
        t_text3 = findViewById(R.id.t_text3);

        radioGroup = findViewById(R.id.radioGroup);
        // Starts with no quick range selected. Clearing fires onCheckedChanged with -1, which
        // matches no case, so the date fields are left alone.
        radioGroup.clearCheck();
        reset = findViewById(R.id.reset);
        submit = findViewById(R.id.submit);
        startTime = findViewById(R.id.startTime);
        endTime = findViewById(R.id.endTime);

        // Reset only clears the fields and the selection and posts nothing, so the children keep
        // their last range until the next submit.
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
                // Both dates are required; if either is empty, a toast is shown and the drawer
                // stays open.
                if (!TextUtils.isEmpty(startTime.getText().toString())
                        && !TextUtils.isEmpty(endTime.getText().toString())) {
                    Map<String, String> map = new HashMap<>();
                    map.put("startTime", startTime.getText().toString());
                    map.put("endTime", endTime.getText().toString());
                    // One post reaches every child page, so all tabs reload with the same range.
                    LiveDataBus.get().with("SpreadReportRefesh")
                            .postValue(map);
                    drawerLayout.closeDrawers();
                } else {
                    ToastUtils.error("选择筛选日期");
                }
            }
        });


        // Shared by both date fields: the view passed in is the field that was tapped, and the
        // picked day is written back into it as yyyy-MM-dd.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // A hand-picked date unchecks the quick range, so no radio button stays checked
                // for a range the fields no longer hold.
                radioGroup.clearCheck();
                // The six flags in setType select year, month, day, hour, minute and second, so
                // the picker shows the date only.
                TimePickerView pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String time = new SimpleDateFormat("yyyy-MM-dd").format(date);
                        ((TextView) view).setText(time);
                    }
                })
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setCancelText("取消")
                        .setSubmitText("确定")
                        .isCenterLabel(false)
                        .build();
                pvTime.show();
            }
        };
        startTime.setOnClickListener(onClickListener);
        endTime.setOnClickListener(onClickListener);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The position is stored before the refresh so the header reads this tab's totals.
                fragmentPosition = tab.getPosition();
                refeshHeadView();
                // The labels follow the tab order of initChildFragmentAdapter, which holds types
                // 1, 2, 4, 3 and 0.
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

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                switch (checkedId) {
                    // Last week: the end is today, and the start is the same weekday seven days
                    // earlier.
                    case R.id.radiobutton1:
                        Date now = new Date();
                        endTime.setText(simpleDateFormat.format(now));

                        Calendar weekAgo = Calendar.getInstance();
                        weekAgo.setTime(now);
                        weekAgo.add(Calendar.WEEK_OF_YEAR, -1);
                        startTime.setText(simpleDateFormat.format(weekAgo.getTime()));
                        break;
                    // Current month: the calendar is moved to the month's last day for the end,
                    // and the start keeps the literal 01 from the pattern; in a 30-day month the
                    // range runs from day 01 to day 30.
                    case R.id.radiobutton2:
                        try {
                            //获取当前时间
                            Calendar calendar = Calendar.getInstance();
                            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                            System.out.println(simpleDateFormat1.format(calendar.getTime()));
                            //获取本月的最后一天
                            int maxDate = calendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
                            System.out.println(maxDate);
                            // 设置日期为本月最大日期
                            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), maxDate, 23, 59, 59);
                            endTime.setText(simpleDateFormat1.format(calendar.getTime()));

                            startTime.setText(new SimpleDateFormat("yyyy-MM-01").format(calendar.getTime()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.radiobutton3:
                        // Previous month: stepping back one month clamps the day when it is too
                        // large, so day 31 becomes day 30 in a 30-day month. The day is then set
                        // to that month's last day for the end, and the start uses 01.
                        Calendar lastMonth = Calendar.getInstance();
                        lastMonth.add(Calendar.MONTH, -1);
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                        System.out.println(simpleDateFormat1.format(lastMonth.getTime()));
                        //获取上月的最后一天
                        int maxDate = lastMonth.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
                        System.out.println(maxDate);
                        // 设置日期为上月最大日期
                        lastMonth.set(lastMonth.get(Calendar.YEAR), lastMonth.get(Calendar.MONTH), maxDate, 23, 59, 59);
                        endTime.setText(simpleDateFormat1.format(lastMonth.getTime()));

                        startTime.setText(new SimpleDateFormat("yyyy-MM-01").format(lastMonth.getTime()));
                        break;
                }
            }
        });
    }

    /**
     * Called by each child after every response; the visible header changes only when type belongs
     * to the tab on screen.
     */
    public void updateHeadData(String type, ShopReport shopReport) {
        shopReportMap.put(type, shopReport);
        refeshHeadView();
    }

    private void refeshHeadView() {
        // text1 gets the count through string concatenation, while the other two values are set as
        // returned.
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

    /**
     * Toggles the right-hand drawer from the toolbar's filter text.
     */
    private void switchDrawerLayout() {
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawers();
        } else {
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    @Override
    public int bindContentView() {
        return R.layout.fragment_storereport_layout;
    }

    /**
     * Builds the five tabs. Each type here must match getTypeByPosiiton at the same index, or the
     * header shows another tab's totals.
     */
    public FragmentAdapter initChildFragmentAdapter() {
        List<BaseFragment> baseFragmentList = new ArrayList<>();
        baseFragmentList.add(SpreadReportItemfragment.creat("1").setTitle("可提现"));
        baseFragmentList.add(SpreadReportItemfragment.creat("2").setTitle("审核中"));
        baseFragmentList.add(SpreadReportItemfragment.creat("4").setTitle("待入账"));
        baseFragmentList.add(SpreadReportItemfragment.creat("3").setTitle("已提现"));
        baseFragmentList.add(SpreadReportItemfragment.creat("0").setTitle("全部"));
        return new FragmentAdapter(getChildFragmentManager(), baseFragmentList);
    }

    /**
     * Maps a tab index back to its child's type; any index outside 0 to 3 falls through to the
     * default and yields "0", the last tab.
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
            default:
            case 4:
                return "0";
        }
    }
}
