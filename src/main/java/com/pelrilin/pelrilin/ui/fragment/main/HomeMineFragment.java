/*
 * Shows the user's "mine" page as one RecyclerView: row 0 is a header with the avatar, name, VIP
 * flag and four counters, and the rows after it are module cards that each hold a grid of
 * shortcuts. refeshUser fetches the profile and saves it into UserCache. The cache's LiveData then
 * fills the header through `observer` and rebuilds the module list. getdata loads statistics into
 * userStatistics, and refeshUserStatistics writes them into whichever counter and badge TextViews
 * have been bound so far. Buying VIP runs queryBuyVipInfo, then showPayDialog, then buyVip, then
 * PayHelp, and the payment success callback refreshes the user again.
 */
package com.pelrilin.pelrilin.ui.fragment.main;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.UserApi;
import com.pelrilin.pelrilin.common.Utils.FunctionManage;
import com.pelrilin.pelrilin.common.Utils.GlideUtils;
import com.pelrilin.pelrilin.common.Utils.LoginHelp;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.Utils.PayHelp;
import com.pelrilin.pelrilin.common.Utils.RedPointHelper;
import com.pelrilin.pelrilin.common.Utils.UserCache;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.adapter.AbsAdapter;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseFragment;
import com.pelrilin.pelrilin.common.bean.ApiModel;
import com.pelrilin.pelrilin.common.bean.CheckableGroup;
import com.pelrilin.pelrilin.common.bean.HomeMineModule;
import com.pelrilin.pelrilin.common.bean.HomeMineModuleItem;
import com.pelrilin.pelrilin.common.bean.PaySuccessCallBack;
import com.pelrilin.pelrilin.common.bean.User;
import com.pelrilin.pelrilin.common.bean.UserStatistics;
import com.pelrilin.pelrilin.common.bean.VipGoodsInfo;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.view.CheckableLinearLayout;
import com.pelrilin.pelrilin.common.view.GridView;
import com.pelrilin.pelrilin.common.view.Toolbar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the shared click listener for ll1–ll4 and msg_image; onClick tells them apart by view
 * id.
 */
public class HomeMineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds only the modules; the adapter reports one extra row for the header, so adapter row n
     * shows module n-1.
     */
    private QuickAdapter<HomeMineModule> adapter;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsing;
    private Toolbar toolbar;
    private TextView title_text;
    private ImageView msg_image;
    private ImageView headView;
    /**
     * Header shortcut containers, reassigned each time the header row is bound.
     */
    private View ll1, ll2, ll3, ll4;
    private TextView shopname, name, isVip;
    private View buy_vip;
    /**
     * textView1–4 are header counters taken from the header row; textView5–10 are badge views
     * taken from grid cells by item type. All stay null until their row is bound, which is why
     * refeshUserStatistics checks each one.
     */
    private TextView textView1, textView2, textView3, textView4, textView5, textView6, textView7, textView8, textView9, textView10;

    //消息红点
    private TextView mRedTag;

    /**
     * Set once `observer` is registered in convertHeadView, so later rebinds of the header row do
     * not register it again.
     */
    private boolean isObserver;

    @Override
    public int bindLayout() {
        return R.layout.fragment_home_mine_layout1;
    }

    @Override
    public void init(View view, Bundle savedInstanceState) {
        initView();
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        //随滚动渐变标题栏背景
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running sum of every dy since the listener was added; it is clamped before use, so
            // negative or very large totals are harmless.
            private int totalDy = 0;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalDy += dy;//totalDy是在滚动时累加计算的滚动距离
                // Clamps the distance to 0..200. For example, totalDy 100 gives min 100, so
                // 100/200 is 0 and the title stays gone, and alpha is (int)(100*255/200.0) = 127.
                // Any totalDy of 200 or more gives min 200, which shows the title at full alpha
                // 255.
                int min = Math.min(200, Math.max(totalDy, 0));
                // Integer division gives 1 only when min is exactly 200, which is the fully
                // scrolled state.
                if (min / 200 == 1) {
                    title_text.setVisibility(View.VISIBLE);
                } else {
                    title_text.setVisibility(View.GONE);
                }
                toolbar.setBackgroundColor(Color.argb((int) (min * 255 / 200.0), 163, 55, 55));
            }
        });
        SmartRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);

        //配置SmartRefreshLayout下拉回弹效果
        refreshLayout.setEnableOverScrollDrag(true);
        // Only pull-to-refresh is used, and it reloads just the user profile.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // refeshUser is asynchronous; finishRefresh(100) ends the animation after 100 ms
                // whether or not the request has returned.
                refeshUser();
                refreshLayout.finishRefresh(100);
            }
        });

        // Two view types share this adapter, the header at position 0 and module cards after it,
        // so module indices are shifted by one.
        recyclerView.setAdapter(adapter = new QuickAdapter<HomeMineModule>(R.layout.item_home_mine_module) {
            @Override
            protected void convert(ViewHolder holder, int position) {
                if (position == 0) {
                    convert(holder, position, null);
                } else {
                    // Maps the adapter row to the module index, e.g. row 1 reads module 0.
                    HomeMineModule module = getItem(position - 1);
                    convert(holder, position, module);
                }

            }

            @Override
            protected void convert(ViewHolder holder, int position, HomeMineModule item) {
                // The header has no module item (null is passed), so it returns before any module
                // field is read.
                if (position == 0) {
                    convertHeadView(holder);
                    return;
                }
                holder.setText(R.id.title, item.getTitle());
                holder.setText(R.id.sub_title, item.getSub_title());
                // Every module's sub_title opens the order list, whatever the module is.
                holder.setOnClickListener(R.id.sub_title, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (LoginHelp.islogin()) {
                            FunctionManage.toMyOrder(getActivity());
                        }
                    }
                });
                GridView gridView = holder.getView(R.id.gridView);
                // Inside this anonymous adapter, `item` means the grid cell's HomeMineModuleItem
                // and hides the outer module parameter.
                gridView.setAdapter(new AbsAdapter<HomeMineModuleItem>(getActivity(), R.layout.item_home_mine_module_layout, item.getModuleItems()) {
                    @Override
                    protected void bindView(View view, int position, HomeMineModuleItem item) {
                        setText(view, R.id.text1, item.getName());
                        setImageResource(view, R.id.image1, item.getIcon_res_id());
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (LoginHelp.islogin()) {
                                    FunctionManage.JumpByType(getActivity(), item.getType());
                                }
                            }
                        });

                        // Each badge gets a rounded red background and starts hidden;
                        // refeshUserStatistics shows it only when its count is non-zero.
                        TextView textView = view.findViewById(R.id.text2);
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setCornerRadius(20);
                        gradientDrawable.setColor(0xFFA33737);
                        textView.setBackground(gradientDrawable);
                        textView.setVisibility(View.GONE);
                        // Saves specific badge views into fields by item constant so later
                        // statistics can reach them. If the same constant is bound more than once,
                        // the last bound view wins.
                        switch (item) {
                            case daifukuan:
                                textView5 = textView;
                                break;
                            case daifahuo:
                                textView6 = textView;
                                break;
                            case daishouhuo:
                                textView7 = textView;
                                break;
                            case shouhou:
                                textView8 = textView;
                                break;
                            case dingdanfahuo:
                                textView9 = textView;
                                break;
                            // The message badge is handed to RedPointHelper rather than to
                            // refeshUserStatistics.
                            case xiaoxi:
                                //消息提醒红点-我的消息
                                textView10 = textView;
                                //添加红点提醒
                                RedPointHelper.getInstance().addRedPoint(textView10);
                                //获取红点-显示
                                RedPointHelper.getInstance().showRedPoints(true);
                                break;
                        }
                        // Runs after each cell bind so a badge that was just captured gets numbers
                        // that are already loaded; it does nothing until userStatistics exists.
                        refeshUserStatistics();

                    }
                });
            }

            @Override
            public int getItemViewType(int position) {
                // Gives view type 0 for the header row and 1 for every other row.
                return Math.min(1, position);
            }

            @Override
            public int getItemCount() {
                // Adds the header row on top of the module count.
                return super.getItemCount() + 1;
            }

            @Override
            protected int getLayoutId(int viewType) {
                // The view type picks the layout, so the header and the module cards inflate
                // different layouts.
                return viewType == 0 ? R.layout.head_home_mine_user_layout : R.layout.item_home_mine_module;

            }
        });

        // Fills the header views. It is registered only in convertHeadView, after headView, name,
        // isVip and shopname are assigned, because an earlier call would find them null.
        observer = new Observer<User>() {
            @Override
            public void onChanged(User user) {
                if (user != null) {
                    GlideUtils.getInstance().LoadContextCircleBitmap(user.getHttpMemberHeadUrl(), headView);
                    name.setText(user.getMemberName());
                    // Level 2 counts as VIP: the isVip tag shows and buy_vip hides; any other
                    // level does the reverse.
                    isVip.setVisibility(user.getLevel() == 2 ? View.VISIBLE : View.GONE);
                    buy_vip.setVisibility(user.getLevel() == 2 ? View.GONE : View.VISIBLE);
                    shopname.setText(String.format("店主：%s", user.getMemberName()));
                }
            }
        };
        ///观察者模式观察用户数据变化
        UserCache.getInstance().getUserLiveData().observe(this, user -> {
            // Each non-null user rebuilds the module list. That rebinds the header and the cells,
            // which refreshes the captured views and calls getdata again.
            if (user != null) {
                adapter.clear();
                adapter.addAll(HomeMineModule.getHomeMineModules());
                adapter.notifyDataSetChanged();
            }
        });

        // Fills the list right away so the header and modules appear before any user data arrives,
        // including when logged out.
        adapter.clear();
        adapter.addAll(HomeMineModule.getHomeMineModules());
        adapter.notifyDataSetChanged();

    }

    /**
     * Returns early until the first statistics response arrives. Counters 1–4 always show their
     * number; badges 5–9 are hidden when their count is zero.
     */
    private void refeshUserStatistics() {
        if (userStatistics == null) return;
        if (textView1 != null) textView1.setText(String.valueOf(userStatistics.getColletGoodsCount()));
        if (textView2 != null) textView2.setText(String.valueOf(userStatistics.getColletShopCount()));
        if (textView3 != null) textView3.setText(String.valueOf(userStatistics.getOrderCount()));
        if (textView4 != null) textView4.setText(String.valueOf(userStatistics.getEvalCount()));
        if (textView5 != null) {
            // For example, a no-pay count of 3 shows the badge with "3"; a count of 0 hides it
            // even though its text is still set to "0".
            if (userStatistics.getNoPayCount() == 0)
                textView5.setVisibility(View.GONE);
            else
                textView5.setVisibility(View.VISIBLE);
            textView5.setText(String.valueOf(userStatistics.getNoPayCount()));
        }
        if (textView6 != null) {
            if (userStatistics.getNoExpressCount() == 0)
                textView6.setVisibility(View.GONE);
            else
                textView6.setVisibility(View.VISIBLE);
            textView6.setText(String.valueOf(userStatistics.getNoExpressCount()));
        }
        if (textView7 != null) {
            if (userStatistics.getExpressCount() == 0)
                textView7.setVisibility(View.GONE);
            else
                textView7.setVisibility(View.VISIBLE);
            textView7.setText(String.valueOf(userStatistics.getExpressCount()));
        }
        if (textView8 != null) {
            if (userStatistics.getRefundCount() == 0)
                textView8.setVisibility(View.GONE);
            else
                textView8.setVisibility(View.VISIBLE);
            textView8.setText(String.valueOf(userStatistics.getRefundCount()));
        }
        if (textView9 != null) {
            if (userStatistics.getShopNoExpressCount() == 0)
                textView9.setVisibility(View.GONE);
            else
                textView9.setVisibility(View.VISIBLE);
            textView9.setText(String.valueOf(userStatistics.getShopNoExpressCount()));
        }
    }

    /**
     * Runs on every header bind and reassigns the fields, so they always point at the views of the
     * most recently bound header.
     */
    private void convertHeadView(ViewHolder holder) {
        headView = holder.getView(R.id.head_image);
        textView1 = holder.getView(R.id.text1);
        textView2 = holder.getView(R.id.text2);
        textView3 = holder.getView(R.id.text3);
        textView4 = holder.getView(R.id.text4);
        ll1 = holder.getView(R.id.ll1);
        ll2 = holder.getView(R.id.ll2);
        ll3 = holder.getView(R.id.ll3);
        ll4 = holder.getView(R.id.ll4);
        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        ll3.setOnClickListener(this);
        ll4.setOnClickListener(this);
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginHelp.islogin())
                    NavigationUtils.toNavigation(getActivity(), new NavAttr.Builder().graphRes(R.navigation.nav_mine).navId(R.id.nav_mine_setting).build());
            }
        });
        name = holder.getView(R.id.name);
        isVip = holder.getView(R.id.isVip);
        shopname = holder.getView(R.id.shop_name);
        // Registration happens here, once the header views exist.
        if (!isObserver) {
            UserCache.getInstance().getUserLiveData().observe(this, observer);
            isObserver = true;
        }
        // Statistics are fetched again every time the header is bound, including each list rebuild
        // caused by a user change.
        getdata();
    }

    private UserStatistics userStatistics;

    /**
     * Skips the request when logged out. A null response keeps the previous userStatistics, and
     * the result is observed with this fragment as its lifecycle owner.
     */
    private void getdata() {
        if (!UserCache.getInstance().isLogin()) return;
        HttpUtils.getInstance().create(UserApi.class).myStatistics().observe(this, data -> {
            if (data != null) {
                userStatistics = data;
                refeshUserStatistics();
            }
        });
    }

    private TDialog tDialog;

    /**
     * Bottom sheet at full screen width. tDialog is kept in a field so the pay button and
     * paySuccess can dismiss it.
     */
    private void showPayDialog(final VipGoodsInfo vipGoodsInfo) {
        tDialog = new TDialog.Builder(getActivity().getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_buy_vip_layout)
                .setScreenWidthAspect(getActivity(), 1)
                .setGravity(Gravity.BOTTOM)
                .setDimAmount(0.6f)
                .setCancelableOutside(true)
                .setDialogAnimationRes(R.style.animate_dialog)
                .setOnBindViewListener(new OnBindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        try {
                            // A failure while loading the logo is printed and does not stop the
                            // rest of the dialog from binding.
                            GlideUtils.getInstance().loadImage(viewHolder.getView(R.id.image1), vipGoodsInfo.getPayLogo());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        viewHolder.setText(R.id.text1, vipGoodsInfo.getName());
                        // text2 and text4 both show the same recharge amount with a yuan sign in
                        // front.
                        viewHolder.setText(R.id.text2, "￥" + vipGoodsInfo.getRechargeAmount());
                        viewHolder.setText(R.id.text3, vipGoodsInfo.getRemark());
                        viewHolder.setText(R.id.text4, "￥" + vipGoodsInfo.getRechargeAmount());
                        final CheckableLinearLayout pay_wx = viewHolder.getView(R.id.pay_wx);
                        final CheckableLinearLayout pay_alipay = viewHolder.getView(R.id.pay_alipay);
                        // WeChat starts checked, so a payment method is chosen before any tap.
                        pay_wx.setChecked(true);
                        final CheckableGroup checkableGroup = new CheckableGroup(Arrays.asList(new Checkable[]{pay_wx, pay_alipay}));
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping either row passes that row to the group as the checked
                                // view.
                                checkableGroup.setChecked((Checkable) v);
                            }
                        };
                        pay_wx.setOnClickListener(listener);
                        pay_alipay.setOnClickListener(listener);
                        viewHolder.getView(R.id.pay).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    tDialog.dismissAllowingStateLoss();
                                    // Sends "alipay" when the checked view is the Alipay row and
                                    // "wxpay" otherwise. The dialog is dismissed first, so it
                                    // closes even if resolving the choice throws.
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
     * Shows a waiting dialog until the order response arrives, then hands its payload to PayHelp
     * with the same pay_type. A null response closes the waiting dialog and starts no payment.
     */
    private void buyVip(final String pay_type) {
        showWaitingDialog();
        HttpUtils.getInstance().create(UserApi.class).buyVip(pay_type).observe(this, data -> {
            dissWaitingDialog();
            if (data != null) {
                PayHelp.pay(pay_type, getActivity(), data.getObject(), paySuccessCallBack);
            }
        });
    }

    //支付成功回调
    private PaySuccessCallBack paySuccessCallBack = new PaySuccessCallBack() {
        @Override
        public void OnSuccess() {
            paySuccess();
        }
    };

    /**
     * Refreshes the user so the new level reaches UserCache and switches isVip and buy_vip. The
     * null check covers success arriving when no dialog was ever created.
     */
    private void paySuccess(){
        ToastUtils.toast("支付成功");
        refeshUser();
        if (tDialog != null) tDialog.dismissAllowingStateLoss();
    }

    private Observer<User> observer;

    /**
     * If the response says getIsVip is 1, it only shows a toast; otherwise the same response
     * object becomes the goods info for the pay dialog.
     */
    private void queryBuyVipInfo() {
        showWaitingDialog();
        HttpUtils.getInstance().create(UserApi.class).queryBuyVipInfo().observe(this, data -> {
            dissWaitingDialog();
            if (data != null) {
                if (data.getIsVip() == 1) {
                    ToastUtils.success("您已经是VIP用户");
                } else {
                    showPayDialog(data);
                }
            }
        });
    }

    /**
     * Binds views that sit in the fragment layout outside the list; mRedTag is registered with
     * RedPointHelper alongside the message badge.
     */
    private void initView() {
        toolbar = findViewById(R.id.toolbar);

        title_text = findViewById(R.id.title_text);
        msg_image = findViewById(R.id.msg_image);
        //消息提醒-红点
        mRedTag = findViewById(R.id.redTag);
        RedPointHelper.getInstance().addRedPoint(mRedTag);//添加

        msg_image.setOnClickListener(this);
        buy_vip = findViewById(R.id.buy_vip);
        buy_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginHelp.islogin())
                    queryBuyVipInfo();
            }
        });
    }

    /**
     * Reloads both statistics and profile each time the fragment resumes, so changes made on other
     * screens show up here.
     */
    @Override
    public void onResume() {
        super.onResume();
        getdata();
        refeshUser();
    }

    /**
     * Only a response with code 1 and a non-null user is saved. Saving into UserCache triggers the
     * LiveData observers that refill the header and list; failures and other codes are ignored.
     */
    private void refeshUser() {
        if (UserCache.getInstance().isLogin()) {
            HttpUtils.getInstance().create(UserApi.class).getUserInfo().enqueue(new Callback<ApiModel<User>>() {
                @Override
                public void onResponse(Call<ApiModel<User>> call, Response<ApiModel<User>> response) {
                    ApiModel<User> apiModel = response.body();
                    if (apiModel != null && apiModel.getCode() == 1 && apiModel.getRes() != null) {
                        User user = apiModel.getRes();
                        UserCache.getInstance().saveUser(user);
                    }
                }

                @Override
                public void onFailure(Call<ApiModel<User>> call, Throwable t) {

                }
            });
        }
    }

    /**
     * The login check guards the whole switch, and ids not listed here are ignored.
     */
    @Override
    public void onClick(View v) {
        if (LoginHelp.islogin())
            switch (v.getId()) {
                case R.id.ll1:
                    FunctionManage.toGoodsCollection(getActivity());
                    break;
                case R.id.ll2:
                    FunctionManage.toShopsCollection(getActivity());
                    break;
                case R.id.ll3:
                    FunctionManage.toMyOrder(getActivity());
                    break;
                case R.id.ll4:
                    FunctionManage.evaluationList(getActivity());
                    break;

                // The message icon lives in the toolbar, not the header, but it shares this same
                // listener.
                case R.id.msg_image:
                    FunctionManage.toMsgList(getActivity());
                    break;
            }
    }


}
