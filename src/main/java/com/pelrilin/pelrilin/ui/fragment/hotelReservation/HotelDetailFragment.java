/*
 * Shows a hotel's detail screen for one goods id. The detail is fetched once in init and fills a
 * picture pager, a collect icon and a single-item list that holds the title, prices, first review,
 * shop info, tags and a web page. The fetched GoodsDetail is kept in one field that all handlers
 * share, and several of them do nothing until it is set. The bottom buttons first require login,
 * then open customer service, toggle the collect flag on the server, or request an order
 * confirmation and navigate to it. The VIP button starts a purchase through a bottom pay dialog
 * and the payment helper.
 */
package com.pelrilin.pelrilin.ui.fragment.hotelReservation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.GoodsApi;
import com.pelrilin.pelrilin.common.Http.api.UserApi;
import com.pelrilin.pelrilin.common.Http.callback.ApiStatusCallBack;
import com.pelrilin.pelrilin.common.Utils.FunctionManage;
import com.pelrilin.pelrilin.common.Utils.GlideUtils;
import com.pelrilin.pelrilin.common.Utils.LoginHelp;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.Utils.PayHelp;
import com.pelrilin.pelrilin.common.Utils.ShapeUtils;
import com.pelrilin.pelrilin.common.Utils.ShareHelper;
import com.pelrilin.pelrilin.common.Utils.SysUtils;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseFragment;
import com.pelrilin.pelrilin.common.bean.AppShareParam;
import com.pelrilin.pelrilin.common.bean.CheckableGroup;
import com.pelrilin.pelrilin.common.bean.ConfirmOrderModel;
import com.pelrilin.pelrilin.common.bean.GoodsDetail;
import com.pelrilin.pelrilin.common.bean.PayModel;
import com.pelrilin.pelrilin.common.bean.PaySuccessCallBack;
import com.pelrilin.pelrilin.common.bean.VipGoodsInfo;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.view.CheckableLinearLayout;
import com.pelrilin.pelrilin.common.view.ViewStar;
import com.pelrilin.pelrilin.ui.activity.PhotoShowActivity;
import com.pelrilin.pelrilin.ui.fragment.goods.ConfirmOrderFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Implements OnClickListener so the four bottom views share one handler, onClick, which switches
 * on the view id.
 */
public class HotelDetailFragment extends BaseFragment implements View.OnClickListener {
    private QuickAdapter adapter;
    /**
     * Null until the first non-null detail response arrives; after that its collect flag is
     * updated locally after each successful toggle.
     */
    private GoodsDetail goodsDetail;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsing;
    private PagerAdapter pagerAdapter;
    private TextView pic_count;
    private ViewPager viewpage;
    private String goods_id;
    /**
     * Kept so that both the pay button and the payment success callback can dismiss the same VIP
     * pay dialog.
     */
    private TDialog tDialog;

    private View bot_ll1, bot_ll2;
    private View vip_buy, buy,back_button;
    /**
     * These views live inside the recycler's single item and are reassigned on every bind, so they
     * hold nothing until convert has run.
     */
    private TextView mTitleText, mVipPrice, mPrice, mPingjiaTitle, mPjName, mPjText, mPjDate, mShopTitle;
    private ImageView mHeadImage, mShopLogo;
    private ViewStar mPingjiaStar, mShopStar;
    private WebView mWebview;
    private QMUIFloatLayout float_layout;
    private View ll_pingjia;
    private RecyclerView recyclerView;
    private ImageView collect;

    /**
     * Builds the arguments this fragment expects; the key must match the one read in init.
     */
    public static Bundle param(String goods_id) {
        Bundle bundle = new Bundle();
        bundle.putString("goods_id", goods_id);
        return bundle;
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_goods_detail1;
    }

    @Override
    public void init(View view, Bundle savedInstanceState) {

        // An empty or absent id stops setup here: no views are wired and no request is made, so
        // the layout stays blank.
        goods_id = getArguments().getString("goods_id", "");
        if (TextUtils.isEmpty(goods_id)) {
            return;
        }

        ImageView share_button = findViewById(R.id.share_button);

        share_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs the name and price, so taps before the detail has loaded are
                // ignored.
                if (goodsDetail == null) {
                    return;
                }
                AppShareParam shareParam = new AppShareParam();
                shareParam.setTitle(goodsDetail.getName());
                // For example, name "Sea View Room" and price 299 give the text "Sea View Room
                // ￥299".
                shareParam.setText(String.format("%s ￥%s", goodsDetail.getName(), goodsDetail.getPrice()));
                shareParam.setTitleUrl("");
                shareParam.setImageUrl("https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fpic1.win4000.com%2Fwallpaper%2F2020-02-25%2F5e5488c968696.jpg&refer=http%3A%2F%2Fpic1.win4000.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1611389723&t=4373847d5af22502d61d18c6a34bc79c");
                ShareHelper.share(getActivity(), shareParam);
            }
        });

        collapsing = findViewById(R.id.collapsing);
        appBarLayout = findViewById(R.id.appbar);
        back_button = findViewById(R.id.back);
        viewpage = findViewById(R.id.viewpage);
        pic_count = findViewById(R.id.pic_count);

        //底部
        bot_ll1 = findViewById(R.id.bot_ll1);
        bot_ll2 = findViewById(R.id.bot_ll2);
        vip_buy = findViewById(R.id.vip_buy);
        buy = findViewById(R.id.buy);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // goBack returns false when there is nothing to go back to, and then the whole
               // activity is closed instead.
               if(!NavigationUtils.goBack(getFragment())){
                   requireActivity().finish();
               }
            }
        });
        // All four bottom views go through this fragment's onClick, which checks login before
        // acting.
        bot_ll1.setOnClickListener(this);
        bot_ll2.setOnClickListener(this);
        vip_buy.setOnClickListener(this);
        buy.setOnClickListener(this);
        //collect
        collect = findViewById(R.id.collect);
        //设置shape
        ShapeUtils.getInstance()
                .reset()
                .setNormalColor(R.color.c73fffffe)
                .setRadius(SysUtils.getRatioSize(32))
                .intoView(pic_count);

        recyclerView = findViewById(R.id.recyclerView);
        // The list always has exactly one item, which convert fills from goodsDetail. The first
        // bind, before data arrives, only captures views and click listeners. The
        // notifyDataSetChanged call after the fetch binds the item again with content.
        recyclerView.setAdapter(adapter = new QuickAdapter(R.layout.goods_detail_layout) {
            @Override
            protected void convert(ViewHolder holder, int position, Object item) {
                mTitleText = holder.getView(R.id.title_text);
                mVipPrice = holder.getView(R.id.vip_price);
                mPrice = holder.getView(R.id.price);
                mPingjiaTitle = holder.getView(R.id.pingjia_title);
                mHeadImage = holder.getView(R.id.head_image);
                mPjName = holder.getView(R.id.pj_name);
                mPingjiaStar = holder.getView(R.id.pingjia_star);
                mPjText = holder.getView(R.id.pj_text);
                mPjDate = holder.getView(R.id.pj_date);
                mShopTitle = holder.getView(R.id.shop_title);
                mShopLogo = holder.getView(R.id.shop_logo);
                mShopStar = holder.getView(R.id.shop_star);
                ll_pingjia = holder.getView(R.id.ll_pingjia);
                mWebview = holder.getView(R.id.webview);
                float_layout = holder.getView(R.id.float_layout);
                holder.setOnClickListener(R.id.todetail, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FunctionManage.toMyOrder(getActivity());
                    }
                });
                holder.setOnClickListener(R.id.more, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FunctionManage.toGoodsEvaluation(getActivity(), goods_id);
                    }
                });
                if (goodsDetail != null) {
                    mTitleText.setText(goodsDetail.getName());
                    mVipPrice.setText(String.format("￥%s", goodsDetail.getPriceVip()));
                    mPrice.setText(String.format("普通会员价格：￥%s", goodsDetail.getPrice()));
                    mPingjiaTitle.setText(String.format("商品评价(%d)", goodsDetail.getEvalNum()));
                    //评论
                    if (goodsDetail.getEvalDTOS() != null && goodsDetail.getEvalDTOS().size() > 0) {
                        // Only the first review is shown; the title above uses getEvalNum for the
                        // total count of reviews.
                        ll_pingjia.setVisibility(View.VISIBLE);
                        GoodsDetail.EvalDTOSBean evalDTOSBean = goodsDetail.getEvalDTOS().get(0);
                        GlideUtils.getInstance().loadImage(mHeadImage, evalDTOSBean.getMemberHeadUrl());
                        mPjName.setText(evalDTOSBean.getMemberName());
                        mPingjiaStar.setRating(evalDTOSBean.getScore());
                        mPjText.setText(evalDTOSBean.getContent());
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        // createTime holds epoch milliseconds as a string; it is parsed to a Date
                        // and shown in the device's local time as yyyy-MM-dd HH:mm.
                        String time = format.format(new Date(Long.parseLong(evalDTOSBean.getCreateTime())));
                        mPjDate.setText(time);
                    } else {
                        ll_pingjia.setVisibility(View.GONE);
                    }

                    //酒店
                    mShopTitle.setText(goodsDetail.getShopName());
                    // The shop rating is a double on the model, cast to float for the star view.
                    mShopStar.setRating((float) goodsDetail.getCreditEval());
                    GlideUtils.getInstance().loadImage(mShopLogo, goodsDetail.getShipLogoUrl());
                    // The layout is cleared before tags are added, so each rebind replaces the
                    // tags instead of appending duplicates.
                    float_layout.removeAllViews();
                    //标签
                    if (!TextUtils.isEmpty(goodsDetail.getOtherExplain())) {
                        // Tags come from one comma-separated string. For example, "WiFi,Parking"
                        // becomes two tag views in that order.
                        String[] tags = TextUtils.split(goodsDetail.getOtherExplain(), ",");
                        if (tags != null && tags.length > 0) {
                            for (String tag : tags) {
                                // The tag view is inflated without a parent; the float layout
                                // receives it through addView below.
                                TextView textView = (TextView) getFragment().getLayoutInflater().inflate(R.layout.item_tag_layout, null);
                                ShapeUtils.getInstance()
                                        .reset()
                                        .setRadius(5)
                                        .setNormalColor(R.color.F1F1F1)
                                        .intoView(textView);
                                textView.setText(tag);
                                float_layout.addView(textView);
                            }
                        }
                    }
                    //详情
                    mWebview.loadUrl("https://api.hotelapp.example/" + goodsDetail.getGoodsDetailUrl());
                }
            }

            @Override
            public int getItemCount() {
                return 1;
            }
        });
        getData();
    }

    /**
     * Collects the picture URLs in pager order for the full-screen viewer, and returns an empty
     * list if no detail is loaded.
     */
    private ArrayList<String> getImageUrlList() {
        ArrayList<String> imageList = new ArrayList<>();
        if (goodsDetail != null) {
            for (int i = 0; i < goodsDetail.getPicDTOS().size(); i++) {
                imageList.add(goodsDetail.getPicDTOS().get(i).getPicUrl());
            }
        }
        return imageList;
    }

    private void getData() {
        // The observer dismisses this waiting dialog on any emission, including a null one.
        showWaitingDialog();
        // observe ties the callback to this fragment's lifecycle, so results are delivered only
        // while the fragment is active.
        HttpUtils.getInstance().create(GoodsApi.class).queryHotelDeatil(goods_id)
                .observe(this, new Observer<GoodsDetail>() {
                    @Override
                    public void onChanged(GoodsDetail goodsDetail) {
                        dissWaitingDialog();
                        if (goodsDetail != null) {
                            // The field is set before the three calls below because each of them
                            // reads it.
                            HotelDetailFragment.this.goodsDetail = goodsDetail;
                            initViewPager();
                            initbotlayout();
                            // Rebinds the single list item, this time with content.
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Only the collect icon depends on the loaded detail; the other bottom views need no data.
     */
    private void initbotlayout() {
        if (goodsDetail != null) {
            refeshCollectStatus(goodsDetail.isCollectFlag());
        }
    }

    /**
     * Picks one of two icons by the flag. This is called after loading and after each successful
     * toggle, so the icon follows the model.
     */
    private void refeshCollectStatus(boolean flag) {
        if (flag) {
            collect.setImageResource(R.mipmap.icon_goods_souchang1);
        } else {
            collect.setImageResource(R.mipmap.icon_goods_soucang);
        }
    }

    /**
     * Sends addCollect when isCollect is true and cancelCollect otherwise, with the same id and
     * category. The model flag and icon change only on success, so a failed call leaves both as
     * they were. For example, with flag false a tap passes true, addCollect runs, and on success
     * the flag becomes true, so the next tap sends cancelCollect.
     */
    private void Collect(boolean isCollect, String id, String goods_category) {
        (isCollect ? HttpUtils.getInstance().create(UserApi.class).addCollect(id, goods_category)
                : HttpUtils.getInstance().create(UserApi.class).cancelCollect(id, goods_category))
                .onActive(new ApiStatusCallBack() {
            @Override
            public void onSuccess(String data, String msg) {
                goodsDetail.setCollectFlag(isCollect);
                refeshCollectStatus(isCollect);
            }

            @Override
            public void onFailure(String errMsg) {
            }
        });

    }

    /**
     * Runs after each loaded detail: it sizes the pager, installs an adapter over getPicDTOS, and
     * keeps the counter text in step with the current page.
     */
    private void initViewPager() {
        try {
            ViewGroup.LayoutParams params = viewpage.getLayoutParams();
            // The height is 80% of the screen width, so a 1080 px wide screen gives 864 px. Any
            // exception here is only printed, and the pager keeps its layout height.
            params.height = (int) (QMUIDisplayHelper.getScreenWidth(getActivity()) * 0.8f);
            viewpage.setLayoutParams(params);
            viewpage.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The counter starts on the first page, e.g. "1/5" for five pictures.
        pic_count.setText(String.format("%d/%d", 1, goodsDetail.getPicDTOS().size()));
        viewpage.setAdapter(pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return goodsDetail.getPicDTOS().size();
            }

            // Creates one ImageView per page and returns that view as the page key.
            // isViewFromObject compares the key by identity, and destroyItem removes that same
            // view from the container.
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GlideUtils.getInstance().loadImage(imageView, goodsDetail.getPicDTOS().get(position).getPicUrl());
                container.addView(imageView);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), PhotoShowActivity.class);
                        intent.putStringArrayListExtra("photo_list", getImageUrlList());
                        // position is this page's index, so the viewer opens the full list at the
                        // tapped picture.
                        intent.putExtra("photo_curent", position);
                        getActivity().startActivity(intent);
                    }
                });
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });

        viewpage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The page index is zero-based, so the third of five pages shows "3/5".
                pic_count.setText(String.format("%d/%d", position + 1, goodsDetail.getPicDTOS().size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        pagerAdapter.notifyDataSetChanged();
    }


    //buy
    private void queryBuyVipInfo() {
        // Asks the server for VIP status and package details first; a user who is already VIP gets
        // a toast instead of the pay dialog.
        showWaitingDialog();
        HttpUtils.getInstance().create(UserApi.class).queryBuyVipInfo().observe(this, new Observer<VipGoodsInfo>() {
            @Override
            public void onChanged(VipGoodsInfo vipGoodsInfo) {
                dissWaitingDialog();
                if (vipGoodsInfo != null) {
                    // Only the value 1 counts as already VIP; any other value opens the purchase
                    // dialog.
                    if (vipGoodsInfo.getIsVip() == 1) {
                        ToastUtils.success("您已经是VIP用户");
                    } else {
                        showPayDialog(vipGoodsInfo);
                    }
                }
            }
        });
    }

    private void showPayDialog(VipGoodsInfo vipGoodsInfo) {
        // A full-width bottom dialog, dimmed behind and closed by a tap outside. The result is
        // stored in tDialog so the pay button and the success callback can dismiss it.
        tDialog = new TDialog.Builder(getActivity().getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_buy_vip_layout)
                .setScreenWidthAspect(getActivity(), 1.0f)
                .setGravity(Gravity.BOTTOM)
                .setDimAmount(0.6f)
                .setCancelableOutside(true)
                .setDialogAnimationRes(R.style.animate_dialog)
                .setOnBindViewListener(new OnBindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        GlideUtils.getInstance().loadImage(viewHolder.getView(R.id.image1), vipGoodsInfo.getPayLogo());
                        viewHolder.setText(R.id.text1, vipGoodsInfo.getName());
                        // text2 here and text4 below both show the recharge amount with a ￥
                        // prefix.
                        viewHolder.setText(R.id.text2, "￥" + vipGoodsInfo.getRechargeAmount());
                        viewHolder.setText(R.id.text3, vipGoodsInfo.getRemark());
                        viewHolder.setText(R.id.text4, "￥" + vipGoodsInfo.getRechargeAmount());
                        CheckableLinearLayout pay_wx = viewHolder.getView(R.id.pay_wx);
                        CheckableLinearLayout pay_alipay = viewHolder.getView(R.id.pay_alipay);


                        // The first option starts checked, so tapping pay without choosing still
                        // has a checked view.
                        pay_wx.setChecked(true);
                        CheckableGroup checkableGroup = new CheckableGroup(Arrays.asList(new Checkable[]{pay_wx, pay_alipay}));

                        // Both options pass the clicked view to the group, and the pay handler
                        // reads the group's checked view.
                        View.OnClickListener clickListener = v -> checkableGroup.setChecked((Checkable) v);

                        pay_wx.setOnClickListener(clickListener);
                        pay_alipay.setOnClickListener(clickListener);

                        viewHolder.getView(R.id.pay).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (tDialog != null) {
                                        // The dialog closes before the purchase request, so it is
                                        // gone while the waiting dialog shows.
                                        tDialog.dismissAllowingStateLoss();
                                    }
                                    // Only the pay_alipay view id maps to "alipay". Any other
                                    // checked view, including the default first one, maps to
                                    // "wxpay".
                                    String pay_type = ((View) checkableGroup.getChenkedView()).getId() == R.id.pay_alipay ? "alipay" : "wxpay";
                                    buyVip(pay_type);
                                } catch (Exception e) {
                                    // An exception thrown before buyVip is only printed, and no
                                    // purchase request is sent.
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }).create().show();
    }

    /**
     * Requests payment data for the chosen type. PayHelp then gets the returned object and the
     * same type string, and reports success through paySuccessCallBack. A null response only
     * closes the waiting dialog.
     */
    private void buyVip(String pay_type) {
        showWaitingDialog();
        HttpUtils.getInstance().create(UserApi.class).buyVip(pay_type).observe(this, new Observer<PayModel>() {
            @Override
            public void onChanged(PayModel payModel) {
                dissWaitingDialog();
                if (payModel != null) {
                    PayHelp.pay(pay_type, getActivity(), payModel.getObject(), paySuccessCallBack);
                }
            }
        });
    }

    /**
     * Runs when PayHelp reports a successful payment. It closes the pay dialog if it is still
     * held, then opens the order detail screen.
     */
    private PaySuccessCallBack paySuccessCallBack = new PaySuccessCallBack() {
        @Override
        public void OnSuccess() {
            if (tDialog != null) {
                tDialog.dismissAllowingStateLoss();
            }
            paySuccess();
        }
    };

    /**
     * Navigates to the order detail destination of the my-order graph without passing arguments.
     */
    private void paySuccess() {
        NavAttr navAttr = new NavAttr.Builder()
                .graphRes(R.navigation.nav_myorder)
                .navId(R.id.nav_my_order_detail)
                .build();
        NavigationUtils.toNavigation(getActivity(), navAttr);
    }

    @Override
    public void onClick(View v) {
        // When LoginHelp reports no login, none of the bottom actions runs. The share and back
        // buttons have their own listeners and skip this check.
        if (!LoginHelp.islogin()) {
            return;
        }
        switch (v.getId()) {
            case R.id.bot_ll1:
                FunctionManage.toKefu(getActivity());
                break;
            case R.id.bot_ll2:
                // details may not have loaded yet
                if (goodsDetail != null) {
                    // Requests the opposite of the current flag; this screen sends category "1" on
                    // every collect call.
                    Collect(!goodsDetail.isCollectFlag(), goodsDetail.getId(), "1");
                }
                break;
            case R.id.vip_buy:
                queryBuyVipInfo();
                break;
            case R.id.buy:
                ConfirmOrder();
                break;
        }
    }

    /**
     * Requests an order confirmation for this goods id with "1" as the second argument. It then
     * opens the confirm-order screen with the returned model as its arguments. A null result only
     * closes the waiting dialog.
     */
    private void ConfirmOrder() {
        showWaitingDialog();
        HttpUtils.getInstance().create(GoodsApi.class).confirmOrder(goods_id, "1").observe(this, new Observer<ConfirmOrderModel>() {
            @Override
            public void onChanged(ConfirmOrderModel confirmOrderModel) {
                dissWaitingDialog();
                if (confirmOrderModel != null) {
                    NavAttr navAttr = new NavAttr.Builder()
                            .graphRes(R.navigation.nav_goods)
                            .navId(R.id.nav_goods_confirm_order)
                            .params(ConfirmOrderFragment.param(confirmOrderModel))
                            .build();
                    NavigationUtils.toNavigation(getActivity(), navAttr);
                }
            }
        });
    }


}
