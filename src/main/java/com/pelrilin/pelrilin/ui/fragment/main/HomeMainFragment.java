/*
 * Builds the home screen and keeps its header, weather tile, almanac card and two tabbed child
 * lists up to date. `init` binds the views first and then starts four asynchronous loads: device
 * location, daily almanac info, the banner list, and, through location, weather. Each reply writes
 * into the views bound earlier. Location feeds the address label, which in turn feeds the AMap
 * weather queries and, for users without a saved address, a server update. Pull-to-refresh repeats
 * the same loads and asks every child tab to reload its first page. Tapping the address opens a
 * location picker once permissions are granted, and its result feeds the same label, weather and
 * server-update path.
 */
package com.pelrilin.pelrilin.ui.fragment.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.weather.LocalDayWeatherForecast;
import com.amap.api.services.weather.LocalWeatherForecast;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.google.android.material.tabs.TabLayout;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.HomeApi;
import com.pelrilin.pelrilin.common.Http.api.UserApi;
import com.pelrilin.pelrilin.common.Utils.AMapLocationHelp;
import com.pelrilin.pelrilin.common.Utils.FunctionManage;
import com.pelrilin.pelrilin.common.Utils.GlideUtils;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.Utils.RedPointHelper;
import com.pelrilin.pelrilin.common.Utils.ShapeUtils;
import com.pelrilin.pelrilin.common.Utils.SysUtils;
import com.pelrilin.pelrilin.common.Utils.UserCache;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseFragment;
import com.pelrilin.pelrilin.common.basics.BaseRefeshFragment;
import com.pelrilin.pelrilin.common.basics.FragmentAdapter;
import com.pelrilin.pelrilin.common.bean.ApiModel;
import com.pelrilin.pelrilin.common.bean.DayNLInfo;
import com.pelrilin.pelrilin.common.bean.HomeBannerBean;
import com.pelrilin.pelrilin.common.bean.RecommendGoods;
import com.pelrilin.pelrilin.common.layout.AutoLinearLayout;
import com.pelrilin.pelrilin.common.layout.AutoRelativeLayout;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.rong.location.AMapLocationActivity;
import com.pelrilin.pelrilin.common.view.Toolbar;
import com.pelrilin.pelrilin.ui.fragment.goods.GoodsDetialFragment;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.request.ExplainScope;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIDrawableHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the listener on every WeatherSearch it creates, so live and forecast replies
 * both arrive in the two callbacks below.
 */
public class HomeMainFragment extends BaseFragment implements WeatherSearch.OnWeatherSearchListener{
    private RecyclerView recyclerView ;
    private QuickAdapter<RecommendGoods> adapter;
    /**
     * Design-size margins that `initview` converts in place through `SysUtils.getRatioSize`, so
     * `initTJLayout` sees converted values only after `initview` has run.
     */
    private int space1 = 45;
    private int space2 = 12;
    private Toolbar mToolbar;
    private TextView mAddress ;
    private AutoLinearLayout mSearch ;
    private ImageView mMsgImage ;
    private TextView mRedTag ;
    private AutoLinearLayout mSearchLayout ;
    private AutoRelativeLayout mRightParent ;

    private SmartRefreshLayout refesh_layout ;

    private XBanner xbanner ;

    /**
     * The first two are filled from the live weather reply and the third from the first forecast
     * day.
     */
    TextView tq_text1 , tq_text2 , tq_text3 ;
    TextView nl_text1 , nl_text2 ;
    /**
     * Each holds one inflated tag view per space-separated word of the almanac's yi or ji text and
     * is emptied before every rebuild.
     */
    QMUIFloatLayout float_layout_yi , float_layout_ji;
    /**
     * Shown when a pair of weather queries starts and hidden when the live reply arrives.
     */
    private View loading_view;

    public  HomeMainFragment(){

    }
    @Override
    public void init(View rootView, Bundle savedInstanceState) {
        // Views must be bound before the loads start, because every reply writes straight into
        // fields set here.
        initview();
        initLocation();
        getDatInfo();
        getBanner();
    }

    private void getWeather(String city) {
        //REALTIME表示实时天气,FORECAST表示预报天气
        WeatherSearchQuery mquery = new WeatherSearchQuery(city, 2);
        // Each WeatherSearch carries a single query, so a second instance is built for the other
        // query type.
        WeatherSearch mweathersearch = new WeatherSearch(getActivity());
        mweathersearch.setOnWeatherSearchListener(this);
        mweathersearch.setQuery(mquery);
        mweathersearch.searchWeatherAsyn(); //异步搜索


        mquery = new WeatherSearchQuery(city, 1);
        mweathersearch = new WeatherSearch(getActivity());
        mweathersearch.setOnWeatherSearchListener(this);
        mweathersearch.setQuery(mquery);
        mweathersearch.searchWeatherAsyn();
        // The loading view is hidden again by the live result's reply.
        if(loading_view != null){
            loading_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null body leaves the card unchanged, and so does a failed call, because `onFailure` is
     * empty; the previous almanac text therefore stays on screen.
     */
    private void getDatInfo(){
        HttpUtils.getInstance().create(HomeApi.class).getDayInfo().enqueue(new Callback<ApiModel<DayNLInfo>>() {
            @Override
            public void onResponse(Call<ApiModel<DayNLInfo>> call, Response<ApiModel<DayNLInfo>> response) {
                ApiModel<DayNLInfo> apiModel = response.body();
                if(apiModel == null) return ;
                // Cached so `refeshDateView` can also render it later if the header views are
                // bound after the reply arrives.
                dayNLInfo = apiModel.getRes();
                refeshDateView();
            }

            @Override
            public void onFailure(Call<ApiModel<DayNLInfo>> call, Throwable t) {
            }
        });
    }
    /**
     * Null until the first almanac reply with a body arrives; replaced on every later reply.
     */
    private DayNLInfo dayNLInfo;
    /**
     * Runs from the network reply and from the end of `initHeadLayout`, and it needs both data and
     * views. Whichever of the two happens last does the actual drawing, and the other call returns
     * without effect.
     */
    private void refeshDateView(){
        if(dayNLInfo != null){
            // `nl_text1` stands in for all the almanac views, since `initHeadLayout` binds them
            // together, so the other fields are not checked separately.
            if(nl_text1 != null){
                nl_text1.setText(dayNLInfo.gettext1());
                nl_text2.setText(dayNLInfo.gettext2());
                // Clearing first makes each refresh replace the tags instead of appending, so
                // pulling to refresh twice still shows one set.
                float_layout_yi.removeAllViews();
                float_layout_ji.removeAllViews();
                if(!TextUtils.isEmpty(dayNLInfo.getYi())){
                    // Splits on single spaces, so a yi text of "a b c" yields three tag views in
                    // that order.
                    String tags[]= dayNLInfo.getYi().split(" ");
                    if(tags != null && tags.length > 0){
                        for(String tag : tags) {
                            // Inflated with no parent so the returned root is the TextView itself
                            // and can be added to the float layout directly.
                            TextView textView = (TextView) getFragment().getLayoutInflater().inflate(R.layout.tag_yi_layout ,null);
                            ShapeUtils.getInstance().reset().setRadius(5).setStroke(2 , R.color.color_wnl_yi).intoView(textView);
                            textView.setTextColor(-11882163);
                            textView.setText(tag);
                            float_layout_yi.addView(textView);
                        }
                    }
                }

                if(!TextUtils.isEmpty(dayNLInfo.getJi())){
                    String tags[]= dayNLInfo.getJi().split(" ");
                    if(tags != null && tags.length > 0){
                        for(String tag : tags) {
                            // Reuses the yi tag layout, and only the stroke colour resource and
                            // text colour differ from the yi branch.
                            TextView textView = (TextView) getFragment().getLayoutInflater().inflate(R.layout.tag_yi_layout , null);
                            textView.setTextColor(-961709);
                            ShapeUtils.getInstance().reset().setRadius(5).setStroke(2 , R.color.color_wnl_ji).intoView(textView);
                            textView.setText(tag);
                            float_layout_ji.addView(textView);
                        }
                    }
                }
            }
        }
    }

    private void getBanner(){
        // Observed with this fragment as lifecycle owner, so a reply arriving after the fragment
        // is gone is not delivered.
        HttpUtils.getInstance().create(HomeApi.class).queryBannerList().observe(this, homeBannerBeans -> {
            if(homeBannerBeans != null){
                if(xbanner != null){
                    // Each entry is rendered with `home_banner_item` through the `loadBanner`
                    // adapter set in `initHeadLayout`, which expects the entries to be
                    // HomeBannerBean.
                    xbanner.setBannerData(R.layout.home_banner_item , homeBannerBeans);
                }
            }

        });
    }


    /**
     * Binds one recommended-goods row and sizes its image to half the width left after margins.
     * With a 1080 px screen and spacings 45 and 12, the available width is 1080 − (45+12)×2 = 966,
     * so each image is 966/2 = 483 px wide and 483×0.56 ≈ 270 px tall.
     */
    private void initTJLayout(ViewHolder holder, RecommendGoods recommendGoods){
        ImageView imageView = holder.getView(R.id.image1);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();

        int wWidth = QMUIDisplayHelper.getScreenWidth(getActivity()) - (space1 + space2) * 2;
        // `wWidth / 2` is integer division done before the float conversion, so an odd width drops
        // its half pixel.
        float width = wWidth / 2 ;
        layoutParams.width = (int) width ;
        layoutParams.height = (int) (width * 0.56f);
        // Falls back to 300 px whenever the computed height truncates to zero, for example a width
        // of 1 gives 0.56, which becomes 0.
        if(layoutParams.height == 0){
            layoutParams.height = 300 ;
        }
        imageView.setLayoutParams(layoutParams);
        // Glide is asked for a rounded bitmap only with positive sizes, so a negative width from a
        // very narrow screen leaves the image unloaded.
        if(layoutParams.width > 0 && layoutParams.height > 0) {
            GlideUtils.getInstance().LoadContextRoundBitmap(getActivity(), recommendGoods.getThumUrl(), imageView, layoutParams.width, layoutParams.height, 7);
        }

        holder.setText(R.id.text1 , recommendGoods.getName());
        holder.setText(R.id.text2 ,  recommendGoods.getOtherExplain());
        // Shows the price per unit, for example price 20 and unit "kg" render as "￥20/kg".
        holder.setText(R.id.text3 , String.format("￥%s/%s" , recommendGoods.getPrice() , recommendGoods.getUnit()));
        // A non-empty VIP price shows the VIP block and hides the sold count; otherwise the sold
        // count from `getOrderNum` is shown instead.
        if(!TextUtils.isEmpty(recommendGoods.getPriceVip())){
            holder.setVisible(R.id.ll_vip , true);
            holder.setVisible(R.id.text5 , false);
            holder.setText(R.id.text4 , String.format("￥%s/%s" , recommendGoods.getPriceVip() , recommendGoods.getUnit()));
        }else{
            holder.setVisible(R.id.ll_vip , false);
            holder.setVisible(R.id.text5 , true);
            holder.setText(R.id.text5 , String.format("已销%d件" , recommendGoods.getOrderNum()));
        }

        // Opens the goods detail destination of the goods navigation graph and passes this item's
        // id as its argument.
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.toNavigation(getActivity() ,
                        new NavAttr.Builder()
                                .graphRes(R.navigation.nav_goods)
                                .navId(R.id.nav_goods_detial)
                                .params(GoodsDetialFragment.param(recommendGoods.getId()))
                                .build());
            }
        });
    }

    private void initHeadLayout(){

        // Header binding must finish before `getBanner`'s reply or `refeshDateView` can use these
        // views; `init` ensures this by calling `initview` first.
        xbanner = findViewById(R.id.home_xbanner);
        xbanner.setPageTransformer(Transformer.Scale);
        xbanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                ImageView imageView = view.findViewById(R.id.image1);
                GlideUtils.getInstance().loadImage(imageView , ((HomeBannerBean)model).getBgUrl());
            }
        });

        xbanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // Routing order: without jump data or with an empty jump URL, the banner type
                // decides the target. An `is_external` of "1" opens the URL in an outside app via
                // ACTION_VIEW, and anything else opens the in-app web page titled with the banner
                // title. Any exception, such as a failed cast or no app for the intent, is printed
                // and the tap does nothing.
                try {
                    HomeBannerBean homeBannerBean = (HomeBannerBean) model;
                    if (homeBannerBean != null) {
                        if (homeBannerBean.getData() == null || TextUtils.isEmpty(homeBannerBean.getData().getJmp_url())) {
                            // The type is turned into a string by concatenation, whatever its
                            // declared type.
                            FunctionManage.JumpByType(getActivity() , "" + homeBannerBean.getType());
                        } else {
                            if ("1".equals(homeBannerBean.getData().getIs_external())) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(homeBannerBean.getData().getJmp_url()));
                                getActivity().startActivity(intent);
                            } else {
                                FunctionManage.toWeb(getActivity(), homeBannerBean.getTitle(), homeBannerBean.getData().getJmp_url());
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        nl_text1 = findViewById(R.id.nl_text1);
        nl_text2 = findViewById(R.id.nl_text2);
        float_layout_yi = findViewById(R.id.float_layout_yi);
        float_layout_ji = findViewById(R.id.float_layout_ji);

      //风水易经
        findViewById(R.id.fun_ll2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FunctionManage.toZhouYi(getActivity());
            }
        });
        //八卦论
        findViewById(R.id.fun_ll1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FunctionManage.toBagualou(getActivity());
            }
        });
        //国学
        findViewById(R.id.fun_ll3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FunctionManage.toGuoxue(getActivity());
            }
        });
        //中医
        findViewById(R.id.fun_ll4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FunctionManage.toZhongyi(getActivity());
            }
        });
        //图书馆
        findViewById(R.id.fun_ll5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FunctionManage.toLib(getActivity());
            }
        });
        // Tapping the weather tile re-runs both weather queries for whatever the address label
        // shows, using "北京" when the label is empty.
        View layout = findViewById(R.id.tq_rl);
        loading_view = findViewById(R.id.loading_view);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String city = mAddress.getText().toString();
                if( TextUtils.isEmpty(city)) city = "北京";
                getWeather(city);
            }
        });
        layout.setBackground(QMUIDrawableHelper.createDrawableWithSize(getResources() , 180, 180 , 10  ,-6080713));
        // Looked up inside the tile layout, not the whole root, so these ids only need to be
        // unique within `tq_rl`.
        tq_text1 = layout.findViewById(R.id.tq_text1);
        tq_text2 = layout.findViewById(R.id.tq_text2);
        tq_text3 = layout.findViewById(R.id.tq_text3);

        // Covers the case where the almanac reply was cached before these views existed; otherwise
        // it returns early because `dayNLInfo` is still null.
        refeshDateView();
    }

    private void initview() {
        refesh_layout = findViewById(R.id.refreshLayout);
        mAddress = findViewById(R.id.address);
        mSearch = findViewById(R.id.search);
        mMsgImage = findViewById(R.id.msg_image);
        mRedTag = findViewById(R.id.redTag);
        // The red tag is handed to the shared RedPointHelper, which is then responsible for its
        // display.
        RedPointHelper.getInstance().addRedPoint(mRedTag);
        mRightParent = findViewById(R.id.rightParent);
        mSearchLayout = findViewById(R.id.search_layout);
        mToolbar = findViewById(R.id.toolbar);
        // Converted once here; `initTJLayout` relies on these already being screen-scaled.
        space1 = SysUtils.getRatioSize(space1);
        space2 = SysUtils.getRatioSize(space2);

        mAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                location();
            }
        });
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FunctionManage.toSearch(getActivity());
            }
        });
        mMsgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FunctionManage.toMsgList(getActivity());
            }
        });

        // Refresh repeats location, almanac and banner loads and then reloads every child tab. The
        // spinner is ended after a 2000 ms delay no matter whether those replies have arrived.
        refesh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initLocation();
                getDatInfo();
                getBanner();
                refesh_layout.finishRefresh(2000);
                refeshFragment();
            }
        });
        refesh_layout.setNoMoreData(false);
        refesh_layout.setEnablePureScrollMode(false);
        // Only pull-down refresh is enabled; paging happens inside the child fragments.
        refesh_layout.setEnableLoadMore(false);

        // The header is set up before the pager so the banner and almanac views exist before any
        // reply can reach them.
        initHeadLayout();
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        FragmentAdapter fragmentAdapter = initChildFragmentAdapter();
        viewPager.setAdapter(fragmentAdapter);
        tabLayout.setupWithViewPager(viewPager , false);
        // A limit of 99 keeps every tab page's fragment alive instead of destroying pages outside
        // the default neighbour range.
        viewPager.setOffscreenPageLimit(99);
    }

    /**
     * Every child is treated as a BaseRefeshFragment: its page index is reset and page 1 is
     * requested. An exception stops the loop for the remaining children and is only printed.
     */
    private void refeshFragment(){
        try {
            List<BaseFragment> fragments = fragmentAdapter.getFragments();
            for(BaseFragment fragment : fragments){
                ((BaseRefeshFragment)fragment).resetPageIndex();
                ((BaseRefeshFragment)fragment).reqData(1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Kept as a field so `refeshFragment` can reach the child fragments it created.
     */
    private FragmentAdapter fragmentAdapter ;
    private ViewPager viewPager ;
    /**
     * Uses the child fragment manager so the tabs live and die with this fragment; list order sets
     * tab order, teacher first and goods second, with titles taken from `setTitle`.
     */
    public FragmentAdapter initChildFragmentAdapter(){
        fragmentAdapter = new FragmentAdapter(getChildFragmentManager() , Arrays.asList(
                new Home_TJ_Teacher_Fragment().setTitle("推荐老师") ,
                new Home_TJ_Goods_Fragment().setTitle("推荐商品")
        ));
        return fragmentAdapter;
    }


    /**
     * A new helper is built on every call, including each pull-to-refresh, and location is started
     * right away.
     */
    private void initLocation(){
        AMapLocationHelp aMapLocationHelp = new AMapLocationHelp(HomeMainFragment.this, new AMapLocationHelp.LocationListener() {
            @Override
            public void onLocationSuccess(AMapLocation location) {
                String  city = location.getCity();
                String address = location.getDistrict();
                // The label shows the district while the weather uses the city, so label and
                // weather query can differ.
                mAddress.setText(address);
                // When the city is empty, the district is used for the weather and the location upload.
                if(TextUtils.isEmpty(city)) city = address ;
                getWeather(city);
                // The location is uploaded only for a cached user whose saved address is empty, so
                // an address picked earlier is not overwritten by automatic location.
                if(UserCache.getInstance().getUser() != null &&
                        TextUtils.isEmpty(UserCache.getInstance().getUser().getAddress())) {
                    updateLocation(city, location.getLatitude() + "", location.getLongitude() + "");
                }
            }

            @Override
            public void onLocationError(int errorCode, String errInfo) {
                // Without a location fix, the cached user's saved address drives both label and
                // weather, and "北京" is used when there is no user or no saved address.
                if(UserCache.getInstance().getUser() != null &&
                        !TextUtils.isEmpty(UserCache.getInstance().getUser().getAddress())) {
                    mAddress.setText(UserCache.getInstance().getUser().getAddress());
                    getWeather(UserCache.getInstance().getUser().getAddress());
                }else {
                    mAddress.setText("北京");
                    getWeather("北京");
                }
            }
        });
        aMapLocationHelp.startLocation();
    }

    @Override
    public int bindLayout() {
        return R.layout.home_main_fragment1;
    }

    @Override
    public void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int rCode) {
        // Only results with rCode 1000 and a live result update the temperature text; any reply
        // hides the loading view.
        if (rCode == 1000) {
            if (weatherLiveResult != null && weatherLiveResult.getLiveResult() != null) {
                LocalWeatherLive weatherlive = weatherLiveResult.getLiveResult();
                // Appends ℃ to the temperature value as returned by the library.
                tq_text1.setText(weatherlive.getTemperature() + "℃");
                tq_text2.setText(weatherlive.getWeather());
            }
        }
        if(loading_view != null){
            loading_view.setVisibility(View.GONE);
        }
    }


    /**
     * Both coarse and fine location must already be granted to open the picker directly. Otherwise
     * PermissionX asks for both with an explanation dialog and a go-to-settings dialog, and the
     * picker opens only if every requested permission ends up granted; any denial does nothing
     * further.
     */
    private void location(){
        if(ContextCompat.checkSelfPermission( getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)  == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)  == PackageManager.PERMISSION_GRANTED
        ) {
            startLocationActivity(getActivity());
        }else{
            PermissionX.init( getActivity())
                    .permissions(Manifest.permission.ACCESS_COARSE_LOCATION ,Manifest.permission.ACCESS_FINE_LOCATION)
                    .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                        @Override
                        public void onExplainReason(@NonNull ExplainScope scope, @NonNull List<String> deniedList, boolean beforeRequest) {
                            scope.showRequestReasonDialog(deniedList, "为了给您提供更精确的服务,需要使用以下权限", "确定", "取消");
                        }
                    })
                    .onForwardToSettings((scope, deniedList) -> scope.showForwardToSettingsDialog(deniedList, "您需要手动允许设置中的必要权限", "确定", "取消"))
                    .request((allGranted, grantedList, deniedList) -> {
                        if (allGranted) {
                            startLocationActivity( getActivity());
                        }
                    });
        }
    }
    /**
     * Must match the check in `onActivityResult`, which is how the picker's reply is told apart
     * from other results.
     */
    private final int LOCATION_REQUEST_CODE = 1001;
    private void startLocationActivity(Activity activity){
        Intent intent = new Intent(activity , AMapLocationActivity.class);
        // Called on the fragment, not the activity, so the reply is routed back to this fragment's
        // `onActivityResult`.
        startActivityForResult(intent ,LOCATION_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null intent are checked. A missing coordinate extra
        // defaults to 0 and is sent as the string "0.0".
        if(requestCode == LOCATION_REQUEST_CODE && data != null){
            String longitude = data.getDoubleExtra("lng" , 0)+"";
            String latitude = data.getDoubleExtra("lat" , 0) + "" ;
            String address = data.getStringExtra("address");
            mAddress.setText(address);
            // The picked address is used as the label, the uploaded address and the weather city
            // alike.
            updateLocation(address , latitude , longitude );
            getWeather(address);
        }

    }

    @Override
    public void onWeatherForecastSearched(LocalWeatherForecastResult weatherForecastResult, int rCode) {
        if (rCode == 1000) {
            if (weatherForecastResult != null && weatherForecastResult.getForecastResult() != null) {
                LocalWeatherForecast forecast = weatherForecastResult.getForecastResult();
                if(forecast != null && forecast.getWeatherForecast() != null && forecast.getWeatherForecast().size() > 0){
                    LocalDayWeatherForecast firstDay = forecast.getWeatherForecast().get(0);
                    tq_text3.setText(MessageFormat.format("{0}℃-{1}℃", firstDay.getNightTemp(), firstDay.getDayTemp()));
                }
            }
        }

    }
    /**
     * The reply is observed with the hosting activity as lifecycle owner. A non-null user replaces
     * the cached one, so later location fixes see a saved address and skip the upload in
     * `initLocation`.
     */
    private void updateLocation(String address , String latitude , String longitude){
        HttpUtils.getInstance().create(UserApi.class).updateLocation(address  , latitude , longitude).observe(getActivity(),
                user -> {
                if(user != null) {
                    UserCache.getInstance().saveUser(user);
                }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
