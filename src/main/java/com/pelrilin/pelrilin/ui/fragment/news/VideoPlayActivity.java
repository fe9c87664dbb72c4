/*
 * Shows the lessons of one video course and plays the free ones in a JzvdStd player. The course is
 * fetched by the id passed through the intent. Selecting a free item prepares the player, while a
 * non-free item, or no selection, shows the purchase panel instead. Tapping that panel while
 * logged in checks VIP status, opens a bottom sheet to choose a payment method, creates an order
 * and hands it to PayHelp. After payment succeeds, the user info is reloaded and the course is
 * fetched again if the level changed. The activity forwards back presses and its pause, resume and
 * destroy steps to Jzvd's static methods.
 */
package com.pelrilin.pelrilin.ui.fragment.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.NewsApi;
import com.pelrilin.pelrilin.common.Http.api.UserApi;
import com.pelrilin.pelrilin.common.Utils.DialogUtils;
import com.pelrilin.pelrilin.common.Utils.GlideUtils;
import com.pelrilin.pelrilin.common.Utils.LoginHelp;
import com.pelrilin.pelrilin.common.Utils.PayHelp;
import com.pelrilin.pelrilin.common.Utils.UserCache;
import com.pelrilin.pelrilin.common.Utils.WaitDialogUtils;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseAppActivity;
import com.pelrilin.pelrilin.common.bean.ApiModel;
import com.pelrilin.pelrilin.common.bean.CheckableGroup;
import com.pelrilin.pelrilin.common.bean.NewsVideoDetail;
import com.pelrilin.pelrilin.common.bean.PaySuccessCallBack;
import com.pelrilin.pelrilin.common.bean.User;
import com.pelrilin.pelrilin.common.bean.VipGoodsInfo;
import com.pelrilin.pelrilin.common.view.BackToolbar;
import com.pelrilin.pelrilin.common.view.CheckableLinearLayout;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoPlayActivity extends BaseAppActivity {

    /**
     * Course id from the "id" extra; getdata sends it to newsVideoDetail. It is null if the
     * activity was opened without that extra.
     */
    private String id;
    private JzvdStd jzvdStd;
    /**
     * ll1 is the tap-to-play overlay for a free item. ll2 is the purchase panel; initplayView
     * decides which of the two is visible.
     */
    private View ll1, ll2;
    private ImageView image1;
    private TextView text1;
    private QuickAdapter adapter;
    /**
     * The selected lesson, which drives initplayView. It is null until the detail arrives, and
     * each reload resets it to the first item.
     */
    private NewsVideoDetail.ResListBean playingVideo;
    private DialogUtils dialogUtils;
    /**
     * Kept as a field so the pay button and paySuccess can dismiss the sheet; each showPayDialog
     * call replaces it.
     */
    private TDialog tDialog;

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id must be read here, before getdata runs at the end of onCreate.
        this.id = getIntent().getStringExtra("id");
        dialogUtils = new DialogUtils(this);
        setContentView(R.layout.guoxue_video_play_activity_layout);
        BackToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.setTitle("详情");
        jzvdStd = findViewById(R.id.jzvdStd);
        ll1 = findViewById(R.id.ll1);
        ll2 = findViewById(R.id.ll2);
        image1 = findViewById(R.id.image1);
        text1 = findViewById(R.id.text1);
        // Hides the overlay and starts whatever the last setUp call in initplayView configured.
        ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll1.setVisibility(View.GONE);
                jzvdStd.startVideo();
            }
        });
        ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the user is not logged in, this listener starts no request.
                if (LoginHelp.islogin()) {
                    queryBuyVipInfo();
                }
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        adapter = new QuickAdapter<NewsVideoDetail.ResListBean>(R.layout.item_guoxue_kecheng_layout) {
            @Override
            protected void convert(ViewHolder holder, int position, NewsVideoDetail.ResListBean item) {
                holder.setText(R.id.text1, item.getTitle());
                // Exactly one of text2 and image1 is visible, depending on whether free equals 1.
                holder.setVisible(R.id.text2, item.getFree() == 1);
                holder.setVisible(R.id.image1, item.getFree() != 1);
                holder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A free row is set up and started at once; a non-free row only brings up
                        // the purchase panel.
                        playingVideo = item;
                        initplayView(true);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        // playingVideo is still null here, so the screen opens with the purchase panel until the
        // detail loads.
        initplayView();
        getdata();
    }

    private void queryBuyVipInfo() {
        showWaitingDialog();
        // The result is observed against this activity's lifecycle. A null result only closes the
        // waiting dialog.
        HttpUtils.getInstance().create(UserApi.class).queryBuyVipInfo().observe(this, vipGoodsInfo -> {
            dissWaitingDialog();
            if (vipGoodsInfo != null) {
                // When isVip is 1, the user gets a toast saying they are already a VIP and no
                // sheet opens.
                if (vipGoodsInfo.getIsVip() == 1) {
                    ToastUtils.success("您已经是VIP用户");
                } else {
                    showPayDialog(vipGoodsInfo);
                }
            }
        });
    }

    private void showPayDialog(VipGoodsInfo vipGoodsInfo) {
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
                        viewHolder.setText(R.id.text2, "￥" + vipGoodsInfo.getRechargeAmount());
                        viewHolder.setText(R.id.text3, vipGoodsInfo.getRemark());
                        viewHolder.setText(R.id.text4, "￥" + vipGoodsInfo.getRechargeAmount());
                        CheckableLinearLayout rl_benefit_pay_wx = viewHolder.getView(R.id.pay_wx);
                        CheckableLinearLayout rl_benefit_pay_zfb = viewHolder.getView(R.id.pay_alipay);
                        // WeChat Pay starts selected. Both options share one listener that passes
                        // the tapped view to the group.
                        rl_benefit_pay_wx.setChecked(true);
                        CheckableGroup checkableGroup = new CheckableGroup(Arrays.asList(new Checkable[]{rl_benefit_pay_wx, rl_benefit_pay_zfb}));
                        View.OnClickListener checkClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                checkableGroup.setChecked((Checkable) v);
                            }
                        };
                        rl_benefit_pay_wx.setOnClickListener(checkClickListener);
                        rl_benefit_pay_zfb.setOnClickListener(checkClickListener);
                        viewHolder.getView(R.id.pay).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (tDialog!=null){
                                        tDialog.dismissAllowingStateLoss();
                                    }
                                    // The sheet closes first, then the checked view's id is mapped
                                    // to a pay type: pay_alipay gives "alipay" and any other id
                                    // gives "wxpay". If the group has no checked view, the
                                    // exception is caught and logged, and no order is made.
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

    private void buyVip(String pay_type) {
        showWaitingDialog();
        // The same pay_type string goes to the order request and to PayHelp.pay, which receives
        // the order payload from getObject.
        HttpUtils.getInstance().create(UserApi.class).buyVip(pay_type).observe(this, payModel -> {
            dissWaitingDialog();
            if (payModel != null) {
                PayHelp.pay(pay_type, getActivity(), payModel.getObject(), paySuccessCallBack);
            }
        });
    }

    /**
     * Built when the activity is constructed and passed to every PayHelp.pay call.
     */
    private PaySuccessCallBack paySuccessCallBack = new PaySuccessCallBack() {
        @Override
        public void OnSuccess() {
            paySuccess();
        }
    };

    private void paySuccess() {
        // Dismisses the sheet again in case it is still showing when the callback arrives.
        if (tDialog != null) {
            tDialog.dismissAllowingStateLoss();
        }
        ToastUtils.toast("支付成功");
        // Reload the details only when the membership level actually changed
        HttpUtils.getInstance().create(UserApi.class).getUserInfo().enqueue(new Callback<ApiModel<User>>() {
            @Override
            public void onResponse(Call<ApiModel<User>> call, Response<ApiModel<User>> response) {
                ApiModel<User> userApiModel = response.body();
                // The new level is only compared if the response has code 1 and a user in res.
                if (userApiModel != null && userApiModel.getCode() == 1 && userApiModel.getRes() != null)
                    if (userApiModel.getRes().getLevel() != UserCache.getInstance().getUser().getLevel()) {
                        UserCache.getInstance().saveUser(userApiModel.getRes());
                        getdata();
                    }
            }

            @Override
            public void onFailure(Call<ApiModel<User>> call, Throwable t) {

            }
        });
    }

    private void initplayView() {
        // Shows the right overlay without starting playback.
        initplayView(false);
    }

    private void initplayView(boolean isplay) {
        // For a free item, ll2 becomes INVISIBLE so it still takes up layout space, and the player
        // gets the item's url and title. When isplay is true, both overlays are removed and
        // playback starts at once. Otherwise the purchase panel is shown and the player keeps
        // whatever was last set up.
        if (playingVideo != null && playingVideo.getFree() == 1) {
            ll2.setVisibility(View.INVISIBLE);
            ll1.setVisibility(View.VISIBLE);
            text1.setText(playingVideo.getTitle());
            jzvdStd.setUp(playingVideo.getUrl(), playingVideo.getTitle());
            if (isplay) {
                ll1.setVisibility(View.GONE);
                ll2.setVisibility(View.GONE);
                jzvdStd.startVideo();
            }
        } else {
            ll2.setVisibility(View.VISIBLE);
            ll1.setVisibility(View.INVISIBLE);
        }
    }

    private void getdata() {
        // Uses WaitDialogUtils' static dialog, not the activity's showWaitingDialog used by the
        // payment requests.
        WaitDialogUtils.showWaitingDialog();
        HttpUtils.getInstance().create(NewsApi.class).newsVideoDetail(id).observe(this, videoDetail -> {
            WaitDialogUtils.dissWaitingDialog();
            if (videoDetail != null) {
                GlideUtils.getInstance().loadImage(image1, videoDetail.getThumUrl());
                if (videoDetail.getResList() != null && videoDetail.getResList().size() > 0) {
                    // The first lesson becomes the selection and replaces any earlier choice. For
                    // example, after a reload following payment, item 0 is selected again.
                    playingVideo = videoDetail.getResList().get(0);
                    initplayView();
                }
                initplayView();
                // The list is replaced as a whole, not merged, so a reload never shows duplicate
                // rows.
                adapter.clear();
                adapter.addAll(videoDetail.getResList());
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the player handles the back press, for example by leaving fullscreen, the activity
        // stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets Jzvd resume the current video when the activity comes back to the foreground.
        Jzvd.goOnPlayOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets Jzvd pause the current video while the activity is in the background.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every player so that no playback continues after the activity is destroyed.
        Jzvd.releaseAllVideos();
    }
}
