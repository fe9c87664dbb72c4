/*
 * Shows one product's detail page for the goods id passed in the arguments, with an image pager,
 * price and review block, shop info, tag chips, a web-rendered description and a bottom action
 * bar. The whole page is a single RecyclerView item: its bind step captures view references into
 * fields and fills them once goodsDetail exists. Details are fetched by getData on the first bind,
 * by refesh on every onResume, and by paySuccess after a VIP payment; each one stores the result,
 * rebuilds the pager, updates the bottom bar and rebinds the item. Bottom-bar clicks wait for
 * loaded details and a login, then open support, toggle the collect state, confirm an order, or
 * run the VIP flow: query info, pick a payment type in a dialog, request a pay order, and hand it
 * to PayHelp, whose success callback reloads the details.
 */
package com.pelrilin.pelrilin.ui.fragment.goods;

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

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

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
import com.pelrilin.pelrilin.common.Utils.SysUtils;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseFragment;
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
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Acts as the shared click listener for the four bottom-bar views; the back and share buttons use
 * their own listeners.
 */
public class GoodsDetialFragment extends BaseFragment implements View.OnClickListener {

    private View back_button;
    private ImageView collect;
    /**
     * Read from the arguments in init; an empty value makes init return before any view is wired.
     */
    private String goods_id;
    /**
     * The bottom-bar views; vip_buy is hidden for VIP users by initbotlayout.
     */
    private View bot_ll1, bot_ll2, buy, vip_buy;

    /**
     * Builds the argument bundle under the "goods_id" key that init reads back; set it as this
     * fragment's arguments before the fragment is shown.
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

    /**
     * Passed to PayHelp.pay in buyVip, so a completed payment reloads the details and the bottom
     * bar reflects the new VIP state.
     */
    private PaySuccessCallBack paySuccessCallBack = new PaySuccessCallBack() {
        @Override
        public void OnSuccess() {
            paySuccess();
        }
    };

    @Override
    public void init(View view, Bundle savedInstanceState) {
        QMUIStatusBarHelper.setStatusBarLightMode(getActivity());
        goods_id = getArguments().getString("goods_id", "");
        // An empty id leaves the adapter unset and starts no request from the first bind.
        if (TextUtils.isEmpty(goods_id)) {
            return;
        }
        findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing is ignored until the first detail response has been stored.
                if (goodsDetail == null) {
                    return;
                }
                FunctionManage.toShare(getActivity());
            }
        });
        back_button = findViewById(R.id.back);
        bot_ll1 = findViewById(R.id.bot_ll1);
        bot_ll2 = findViewById(R.id.bot_ll2);
        vip_buy = findViewById(R.id.vip_buy);
        buy = findViewById(R.id.buy);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When NavigationUtils cannot go back within the navigation stack, the hosting
                // activity is finished instead.
                if (!NavigationUtils.goBack(getFragment())) {
                    requireActivity().finish();
                }
            }
        });
        // All four bottom views go to this fragment's onClick, which dispatches on the view id.
        bot_ll1.setOnClickListener(this);
        bot_ll2.setOnClickListener(this);
        vip_buy.setOnClickListener(this);
        buy.setOnClickListener(this);
        collect = findViewById(R.id.collect);
        recyclerView = findViewById(R.id.recyclerView);
        // The adapter always reports one item, so convert binds the entire detail layout at once.
        recyclerView.setAdapter(
                adapter = new QuickAdapter(R.layout.goods_detail_layout) {
                    @Override
                    protected void convert(ViewHolder holder, int position, Object entity) {
                        // The view fields are reassigned on every bind, so they always point at
                        // the views of the currently bound item.
                        viewpage = holder.getView(R.id.viewpage);
                        // Before details arrive, the bind posts getData to the pager's queue so
                        // the request starts after this bind returns; once goodsDetail is set,
                        // later binds skip it.
                        if (goodsDetail == null) {
                            viewpage.post(new Runnable() {
                                @Override
                                public void run() {
                                    getData();
                                }
                            });
                        }
                        // The counter badge gets a rounded background whose radius is scaled
                        // through SysUtils.getRatioSize(32).
                        pic_count = holder.getView(R.id.pic_count);
                        ShapeUtils.getInstance()
                                .reset()
                                .setNormalColor(R.color.c73fffffe)
                                .setRadius(SysUtils.getRatioSize(32))
                                .intoView(pic_count);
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
                        // The shop and "more reviews" listeners are set on each bind and need no
                        // loaded data; the review list gets goods_id.
                        holder.setOnClickListener(R.id.todetail, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FunctionManage.toHomeShop(getActivity());
                            }
                        });
                        holder.setOnClickListener(R.id.more, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FunctionManage.toGoodsEvaluation(getActivity(), goods_id);
                            }
                        });
                        // On the first bind goodsDetail is still null, so the text views keep
                        // their layout defaults until notifyDataSetChanged rebinds the item.
                        if (goodsDetail != null) {
                            mTitleText.setText(goodsDetail.getName());
                            mVipPrice.setText(String.format("￥%s", goodsDetail.getPriceVip()));
                            mPrice.setText(String.format("普通会员价格：￥%s", goodsDetail.getPrice()));
                            mPingjiaTitle.setText(String.format("商品评价(%d)", goodsDetail.getEvalNum()));
                            // Only the first review is shown inline; when the list is null or
                            // empty the whole review block is hidden.
                            if (goodsDetail.getEvalDTOS() != null && goodsDetail.getEvalDTOS().size() > 0) {
                                ll_pingjia.setVisibility(View.VISIBLE);
                                GoodsDetail.EvalDTOSBean eval = goodsDetail.getEvalDTOS().get(0);
                                GlideUtils.getInstance().loadImage(mHeadImage, eval.getMemberHeadUrl());
                                mPjName.setText(eval.getMemberName());
                                mPingjiaStar.setRating(eval.getScore());
                                mPjText.setText(eval.getContent());
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                // createTime is parsed as epoch milliseconds in text form and
                                // formatted in the device's default time zone; a non-numeric value
                                // makes Long.parseLong throw NumberFormatException.
                                mPjDate.setText(sdf.format(new Date(Long.parseLong(eval.getCreateTime()))));
                            } else {
                                ll_pingjia.setVisibility(View.GONE);
                            }
                            mShopTitle.setText(goodsDetail.getShopName());
                            mShopStar.setRating((float) goodsDetail.getCreditEval());
                            GlideUtils.getInstance().loadImage(mShopLogo, goodsDetail.getShipLogoUrl());
                            // Clearing the tag layout first keeps repeated binds from stacking
                            // duplicate chips.
                            float_layout.removeAllViews();
                            if (!TextUtils.isEmpty(goodsDetail.getOtherExplain())) {
                                // The extra explanation is split on commas, so "a,b" yields two
                                // chip views, each with a radius-5 grey background.
                                String[] tags = TextUtils.split(goodsDetail.getOtherExplain(), ",");
                                if (tags != null && tags.length > 0) {
                                    for (String tag : tags) {
                                        TextView textView = (TextView) getFragment()
                                                .getLayoutInflater()
                                                .inflate(R.layout.item_tag_layout, null);
                                        ShapeUtils.getInstance()
                                                .reset()
                                                .setRadius(5)
                                                .setNormalColor(R.color.F1F1F1).intoView(textView);
                                        textView.setText(tag);
                                        float_layout.addView(textView);
                                    }
                                }
                            }
                            // The description is loaded into the web view by appending the detail
                            // path from the response to a fixed base address.
                            mWebview.loadUrl("https://api.shop.example/" + goodsDetail.getGoodsDetailUrl());
                        }
                    }

                    // One item holds the whole page; nothing here is list data.
                    @Override
                    public int getItemCount() {
                        return 1;
                    }
                }
        );
    }

    /**
     * References into the bound item, captured by convert; they are null until the first bind
     * runs.
     */
    private TextView mPingjiaTitle, mPrice, mTitleText, mPjName, mPjText, mShopTitle, mPjDate, mVipPrice;
    private ViewStar mPingjiaStar, mShopStar;
    private WebView mWebview;
    private ImageView mHeadImage, mShopLogo;
    private View ll_pingjia;
    private QMUIFloatLayout float_layout;

    /**
     * Replaced with a new adapter on each initViewPager call.
     */
    private PagerAdapter pagerAdapter;
    private RecyclerView recyclerView;
    private QuickAdapter adapter;
    /**
     * Set by convert; initViewPager is only called when this is non-null, since it also needs
     * pic_count from the same bind.
     */
    private ViewPager viewpage;
    private TextView pic_count;

    /**
     * Collects the picture URLs in order for the full-screen viewer; it returns an empty list when
     * details are not loaded yet.
     */
    private ArrayList<String> getImageUrlList() {
        ArrayList<String> list = new ArrayList<>();
        if (goodsDetail != null) {
            for (int i = 0; i < goodsDetail.getPicDTOS().size(); i++) {
                list.add(goodsDetail.getPicDTOS().get(i).getPicUrl());
            }
        }
        return list;
    }

    /**
     * Shows the waiting dialog and observes the detail LiveData tied to this fragment's lifecycle;
     * the dialog is dismissed even when the result is null, and then nothing else changes.
     */
    private void getData() {
        showWaitingDialog();
        HttpUtils.getInstance().create(GoodsApi.class).queryGoodsDeatil(goods_id).observe(this, new Observer<GoodsDetail>() {
            @Override
            public void onChanged(GoodsDetail goodsDetail) {
                dissWaitingDialog();
                if (goodsDetail != null) {
                    GoodsDetialFragment.this.goodsDetail = goodsDetail;
                    // The pager needs the bound viewpage and pic_count, so it is skipped when no
                    // bind has happened yet.
                    if (viewpage != null) {
                        initViewPager();
                    }
                    initbotlayout();
                    // Rebinding the single item lets convert fill the text, review, tag and web
                    // views from the new goodsDetail.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Same reload as getData but without the waiting dialog, because it runs on every resume;
     * exceptions thrown while starting the request are caught and printed.
     */
    private void refesh() {
        try {
            HttpUtils.getInstance().create(GoodsApi.class).queryGoodsDeatil(goods_id).observe(this, new Observer<GoodsDetail>() {
                @Override
                public void onChanged(GoodsDetail goodsDetail) {
                    if (goodsDetail != null) {
                        GoodsDetialFragment.this.goodsDetail = goodsDetail;
                        if (viewpage != null) {
                            initViewPager();
                        }
                        initbotlayout();
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until the first non-null detail response; the click handlers and share button check it
     * before acting.
     */
    private GoodsDetail goodsDetail;

    /**
     * Syncs the bottom bar with the model: the collect icon follows isCollectFlag and the VIP buy
     * button is hidden when the user is already VIP.
     */
    private void initbotlayout() {
        if (goodsDetail != null) {
            refeshCollectStatus(goodsDetail.isCollectFlag());
            if (goodsDetail.isVip()) {
                vip_buy.setVisibility(View.GONE);
            } else {
                vip_buy.setVisibility(View.VISIBLE);
            }
        }
    }

    private void refeshCollectStatus(boolean isCollectFlag) {
        if (isCollectFlag) {
            collect.setImageResource(R.mipmap.icon_goods_souchang1);
        } else {
            collect.setImageResource(R.mipmap.icon_goods_soucang);
        }
    }

    /**
     * Calls addCollect when collect is true and cancelCollect otherwise; only on success are the
     * model flag and icon updated, so the next click sends the opposite request, and a failure
     * leaves both unchanged.
     */
    private void Collect(final boolean collect, String targtId, String targtType) {
        (collect ? HttpUtils.getInstance().create(UserApi.class).addCollect(targtId, targtType) : HttpUtils.getInstance().create(UserApi.class).cancelCollect(targtId, targtType))
                .onActive(new ApiStatusCallBack() {
            @Override
            public void onSuccess(String data, String msg) {
                goodsDetail.setCollectFlag(collect);
                refeshCollectStatus(collect);
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Rebuilds the image pager for the current goodsDetail; call it only after convert has set
     * viewpage and pic_count.
     */
    private void initViewPager() {

        try {
            ViewGroup.LayoutParams lp = viewpage.getLayoutParams();
            // The pager height is 0.8 of the screen width, so a 1080 px wide screen gives an 864
            // px tall pager; failures while adjusting layout params are printed and the rest still
            // runs.
            lp.height = (int) (QMUIDisplayHelper.getScreenWidth(getActivity()) * 0.8f);
            viewpage.setLayoutParams(lp);
            viewpage.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The counter starts at the first page, so five pictures show "1/5".
        pic_count.setText(String.format("%d/%d", 1, goodsDetail.getPicDTOS().size()));
        viewpage.setAdapter(pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return goodsDetail.getPicDTOS().size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView view = new ImageView(getActivity());
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GlideUtils.getInstance().loadImage(view, goodsDetail.getPicDTOS().get(position).getPicUrl());
                container.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), PhotoShowActivity.class);
                        intent.putStringArrayListExtra("photo_list", getImageUrlList());
                        intent.putExtra("photo_curent", position);
                        getActivity().startActivity(intent);
                    }
                });
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are removed by identity, which matches isViewFromObject because
                // instantiateItem returns the view itself as the page key.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // Each initViewPager() call replaces the page listener that writes the counter text.
        viewpage.clearOnPageChangeListeners();
        viewpage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position is zero-based, so selecting index 2 of five pictures shows "3/5".
                pic_count.setText(String.format("%d/%d", position + 1, goodsDetail.getPicDTOS().size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tells the pager its page count may have changed after a reload.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Asks the server for VIP purchase info; a user already marked VIP (isVip == 1) gets a success
     * toast instead of the payment dialog, and a null result only dismisses the waiting dialog.
     */
    private void queryBuyVipInfo() {
        showWaitingDialog();
        HttpUtils.getInstance().create(UserApi.class).queryBuyVipInfo().observe(this, new Observer<VipGoodsInfo>() {
            @Override
            public void onChanged(VipGoodsInfo data) {
                dissWaitingDialog();
                if (data != null) {
                    if (data.getIsVip() == 1) {
                        ToastUtils.success("您已经是VIP用户");
                    } else {
                        showPayDialog(data);
                    }
                }
            }
        });
    }

    /**
     * Kept so the dialog's pay button can dismiss it before starting the purchase.
     */
    private TDialog tDialog;

    /**
     * Opens a full-width bottom sheet with the VIP product's logo, name, price and remark, and a
     * choice between two payment rows, the first checked by default.
     */
    private void showPayDialog(VipGoodsInfo vipGoodsInfo) {
        tDialog = new TDialog.Builder(getActivity().getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_buy_vip_layout)
                .setScreenWidthAspect(getActivity(), 1.0f)
                .setGravity(Gravity.BOTTOM)
                .setDimAmount(0.6f)
                .setCancelableOutside(true)
                .setDialogAnimationRes(R.style.animate_dialog).setOnBindViewListener(new OnBindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        GlideUtils.getInstance().loadImage(viewHolder.getView(R.id.image1), vipGoodsInfo.getPayLogo());
                        viewHolder.setText(R.id.text1, vipGoodsInfo.getName());
                        viewHolder.setText(R.id.text2, "￥" + vipGoodsInfo.getRechargeAmount());
                        viewHolder.setText(R.id.text3, vipGoodsInfo.getRemark());
                        viewHolder.setText(R.id.text4, "￥" + vipGoodsInfo.getRechargeAmount());
                        CheckableLinearLayout pay_wx = viewHolder.getView(R.id.pay_wx);
                        CheckableLinearLayout pay_alipay = viewHolder.getView(R.id.pay_alipay);
                        pay_wx.setChecked(true);
                        // Clicks on either payment row pass the tapped row to the group's
                        // setChecked, which handles the selection.
                        CheckableGroup checkableGroup = new CheckableGroup(Arrays.asList(new Checkable[]{pay_wx, pay_alipay}));
                        View.OnClickListener onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                checkableGroup.setChecked((Checkable) v);
                            }
                        };
                        pay_wx.setOnClickListener(onClickListener);
                        pay_alipay.setOnClickListener(onClickListener);
                        viewHolder.getView(R.id.pay).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (tDialog != null) {
                                        tDialog.dismissAllowingStateLoss();
                                    }
                                    // The checked row decides the payment type: the alipay row
                                    // sends "alipay", anything else "wxpay"; the same string is
                                    // later passed to PayHelp.pay, and exceptions here are caught
                                    // and printed.
                                    buyVip(((View) checkableGroup.getChenkedView()).getId() == R.id.pay_alipay ? "alipay" : "wxpay");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                })
                .create()
                .show();
    }

    /**
     * Requests a pay order for the chosen type and passes its payload to PayHelp together with
     * paySuccessCallBack; a null response only dismisses the waiting dialog.
     */
    private void buyVip(String type) {
        showWaitingDialog();
        HttpUtils.getInstance().create(UserApi.class).buyVip(type).observe(this, new Observer<PayModel>() {
            @Override
            public void onChanged(PayModel data) {
                dissWaitingDialog();
                if (data != null) {
                    PayHelp.pay(type, getActivity(), data.getObject(), paySuccessCallBack);
                }
            }
        });
    }

    /**
     * Reloads the details after payment with a waiting dialog, so the VIP state, prices and bottom
     * bar reflect the purchase.
     */
    private void paySuccess() {

        showWaitingDialog();
        HttpUtils.getInstance().create(GoodsApi.class).queryGoodsDeatil(goods_id).observe(this, new Observer<GoodsDetail>() {
            @Override
            public void onChanged(GoodsDetail goodsDetail) {
                dissWaitingDialog();
                if (goodsDetail != null) {
                    GoodsDetialFragment.this.goodsDetail = goodsDetail;
                    if (viewpage != null) {
                        initViewPager();
                    }
                    initbotlayout();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Bottom-bar actions need the loaded model, for example the collect toggle reads its
        // current flag and id.
        if (goodsDetail == null) {
            return;
        }
        // When the user is not logged in, the click does nothing here.
        if (LoginHelp.islogin()) {
            switch (v.getId()) {
                case R.id.vip_buy:
                    queryBuyVipInfo();
                    break;
                case R.id.buy:
                    ConfirmOrder();
                    break;
                case R.id.bot_ll1:
                    FunctionManage.toKefu(getActivity());
                    break;
                case R.id.bot_ll2:
                    // Sends the inverse of the current collect flag, so a collected item is
                    // uncollected; the target type is passed as the string "1".
                    Collect(!goodsDetail.isCollectFlag(), goodsDetail.getId(), 1 + "");
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the details, so the collect and VIP state catch up after returning
        // from other screens.
        refesh();
    }

    /**
     * Requests order confirmation for this goods id with the string "1", then navigates to the
     * confirm-order destination of the goods graph with arguments built from the response; a null
     * response stays on this page.
     */
    private void ConfirmOrder() {
        showWaitingDialog();
        HttpUtils.getInstance().create(GoodsApi.class).confirmOrder(goods_id, 1 + "").observe(this, new Observer<ConfirmOrderModel>() {
            @Override
            public void onChanged(ConfirmOrderModel data) {
                dissWaitingDialog();
                if (data != null) {
                    NavigationUtils.toNavigation(getActivity(), new NavAttr.Builder().graphRes(R.navigation.nav_goods).navId(R.id.nav_goods_confirm_order).params(ConfirmOrderFragment.param(data)).build());
                }
            }
        });
    }
}
