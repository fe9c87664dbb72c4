/*
 * Builds the personal settings screen: it binds the profile rows, shows the avatar, name and phone
 * from the cached user whenever that cached value changes, and sends each row tap to its action.
 * Changing the avatar is a chain: a tap on ll1 opens the picture selector with request code 21,
 * onActivityResult reads the chosen path, and uploadphoto posts the file and stores the returned
 * user in UserCache. Buying VIP is another chain: queryBuyVipInfo fetches the offer, showPayDialog
 * lets the user pick a payment type, buyVip asks the server for payment data, and PayHelp is given
 * that data with paySuccessCallBack. Each network step shows the waiting dialog first and hides it
 * in its reply callback.
 */
package com.pelrilin.pelrilin.ui.fragment.mine;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrilin.pelrilin.App;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.UserApi;
import com.pelrilin.pelrilin.common.Utils.FunctionManage;
import com.pelrilin.pelrilin.common.Utils.GlideUtils;
import com.pelrilin.pelrilin.common.Utils.MultipartBodyUtils;
import com.pelrilin.pelrilin.common.Utils.PayHelp;
import com.pelrilin.pelrilin.common.Utils.UserCache;
import com.pelrilin.pelrilin.common.Utils.pictureselector.PictureBean;
import com.pelrilin.pelrilin.common.Utils.pictureselector.PictureSelector;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.basics.BaseToolbarFragment;
import com.pelrilin.pelrilin.common.bean.ApiModel;
import com.pelrilin.pelrilin.common.bean.CheckableGroup;
import com.pelrilin.pelrilin.common.bean.PaySuccessCallBack;
import com.pelrilin.pelrilin.common.bean.VipGoodsInfo;
import com.pelrilin.pelrilin.common.view.CheckableLinearLayout;
import com.pelrilin.pelrilin.ui.activity.login.ResetPhoneActivity;
import com.pelrilin.pelrilin.ui.activity.login.ResetPwdActivity;
import com.pelrilin.pelrilin.ui.activity.login.ResetUserNameActivity;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeMineSettingFragment extends BaseToolbarFragment implements View.OnClickListener {

    private ImageView mHeadImage;
    private RelativeLayout mLl1;
    private TextView mUserName;
    private RelativeLayout mLl2;
    private TextView mTelphone;
    private RelativeLayout mLl3;
    private RelativeLayout mLl4;
    private CheckBox mCheckBox;
    private RelativeLayout mLl5;
    private RelativeLayout mLl6;
    private RelativeLayout mLl7;
    private RelativeLayout mLl8;
    private TextView mLogout;
    /**
     * Holds the payment dialog most recently built by showPayDialog, so the pay button and
     * paySuccess can dismiss it; it stays null until the first dialog is built.
     */
    private TDialog tDialog;
    
    private TextView version;

    @Override
    public int bindContentView() {
        return R.layout.fragment_home_mine_setting_layout;
    }

    @Override
    public void initContent(View contentView, Bundle savedInstanceState) {
        initView();
        setTitle("个人信息");
        // Observing with the fragment as lifecycle owner means updates arrive only while it is
        // active and stop when it is destroyed; a null user leaves the three views as they were.
        UserCache.getInstance().getUserLiveData().observe(this, user -> {
            if (user == null) return;
            GlideUtils.getInstance().LoadContextCircleBitmap(user.getHttpMemberHeadUrl(), mHeadImage);
            mUserName.setText(user.getMemberName());
            mTelphone.setText(user.getMemberMobilePhone());
        });
    }

    /**
     * Must run before anything reads the view fields, which is why initContent calls it before the
     * cache observer can touch mHeadImage, mUserName or mTelphone.
     */
    private void initView() {
        mHeadImage = findViewById(R.id.head_image);
        mLl1 = findViewById(R.id.ll1);
        mUserName = findViewById(R.id.user_name);
        mLl2 = findViewById(R.id.ll2);
        mTelphone = findViewById(R.id.telphone);
        mLl3 = findViewById(R.id.ll3);
        mLl4 = findViewById(R.id.ll4);
        mCheckBox = findViewById(R.id.check_box);
        mLl5 = findViewById(R.id.ll5);
        mLl6 = findViewById(R.id.ll6);
        mLl7 = findViewById(R.id.ll7);
        mLl8 = findViewById(R.id.ll8);
        mLogout = findViewById(R.id.logout);
        mLl1.setOnClickListener(this);
        mLl2.setOnClickListener(this);
        mLl3.setOnClickListener(this);
        mLl4.setOnClickListener(this);
        mLl5.setOnClickListener(this);
        mLl6.setOnClickListener(this);
        mLl7.setOnClickListener(this);
        mLl8.setOnClickListener(this);
        mLogout.setOnClickListener(this);
        version = findViewById(R.id.version);
        version.setText(getVersion());

    }

    /**
     * Reads the versionName of the app's own package. Any exception is logged and "-" is shown
     * instead, including the null pointer raised when the fragment has no activity.
     */
    public String getVersion() {
        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "-";
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the tapped view's id; only the nine views registered in initView send
        // clicks here.
        switch (view.getId()) {
            case R.id.ll1:
                // Request code 21 must match the check in onActivityResult, or the picked picture
                // is never uploaded.
                PictureSelector.create(this, 21).selectPicture(true, 400, 400, 1, 1);
                break;
            case R.id.ll2:
                startActivity(new Intent(getActivity(), ResetUserNameActivity.class));
                break;
            case R.id.ll3:
                startActivity(new Intent(getActivity(), ResetPhoneActivity.class));

                break;
            case R.id.ll4:
                queryBuyVipInfo();
                break;
            case R.id.ll5:
                // The box is flipped locally first and its new state is what gets sent, so a tap
                // that checks it sends "1" and one that clears it sends "0".
                mCheckBox.setChecked(!mCheckBox.isChecked());
                acceptPush(mCheckBox.isChecked());
                break;
            case R.id.ll6:
                FunctionManage.toRegistShop(getActivity());
                break;
            case R.id.ll7:
                FunctionManage.toShare(getActivity());
                break;
            case R.id.ll8:
                try {
                    // An exception from starting the activity is only logged, so the tap then does
                    // nothing visible.
                    startActivity(new Intent(getActivity(), ResetPwdActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.logout:
                App.getInstance().logout();
                break;
        }
    }

    /**
     * The reply body is not read; success and failure both only hide the waiting dialog.
     */
    private void acceptPush(boolean checked) {
        showWaitingDialog();
        HttpUtils.getInstance().create(UserApi.class).acceptPush(checked ? "1" : "0").enqueue(new Callback<ApiModel<String>>() {
            @Override
            public void onResponse(Call<ApiModel<String>> call, Response<ApiModel<String>> response) {
                dissWaitingDialog();
            }

            @Override
            public void onFailure(Call<ApiModel<String>> call, Throwable t) {
                dissWaitingDialog();
            }
        });
    }

    private void queryBuyVipInfo() {
        showWaitingDialog();
        HttpUtils.getInstance().create(UserApi.class).queryBuyVipInfo().observe(this, data -> {
            dissWaitingDialog();
            // A null result ends here with nothing shown; getIsVip() equal to 1 gives a toast, and
            // any other value opens the pay dialog with the fetched offer.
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
     * Builds a full-width dialog anchored to the bottom with a dimmed background, closable by
     * tapping outside; its views are filled in bindView once the layout exists.
     */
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
                    public void bindView(BindViewHolder bindViewHolder) {
                        // Logo loading has its own try, so a failure there still lets the texts
                        // and pay controls below be bound.
                        try {
                            ImageView imageView = bindViewHolder.getView(R.id.image1);
                            GlideUtils.getInstance().loadImage(imageView, vipGoodsInfo.getPayLogo());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        bindViewHolder.setText(R.id.text1, vipGoodsInfo.getName());
                        // text2 and text4 both show the same recharge amount behind a currency
                        // sign.
                        bindViewHolder.setText(R.id.text2, "￥" + vipGoodsInfo.getRechargeAmount());
                        bindViewHolder.setText(R.id.text3, vipGoodsInfo.getRemark());
                        bindViewHolder.setText(R.id.text4, "￥" + vipGoodsInfo.getRechargeAmount());

                        CheckableLinearLayout pay_wx = bindViewHolder.getView(R.id.pay_wx);
                        CheckableLinearLayout pay_alipay = bindViewHolder.getView(R.id.pay_alipay);

                        // pay_wx starts checked as the default payment choice.
                        pay_wx.setChecked(true);
                        CheckableGroup checkableGroup = new CheckableGroup(Arrays.asList(new Checkable[]{pay_wx, pay_alipay}));
                        // Both options share one listener that passes the tapped view to the group
                        // to be marked as checked.
                        View.OnClickListener payTrypeListeners = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                checkableGroup.setChecked((Checkable) v);
                            }
                        };
                        pay_wx.setOnClickListener(payTrypeListeners);
                        pay_alipay.setOnClickListener(payTrypeListeners);
                        bindViewHolder.getView(R.id.pay).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (tDialog != null)
                                        tDialog.dismissAllowingStateLoss();
                                    // The checked view's id picks the pay type: pay_alipay gives
                                    // "alipay", any other id gives "wxpay". The dialog is
                                    // dismissed before the request starts, and an exception here,
                                    // such as from a null checked view, is only logged.
                                    String pay_type = ((View) checkableGroup.getChenkedView()).getId() == R.id.pay_alipay ? "alipay" : "wxpay";
                                    buyVip(pay_type);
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
     * A null reply ends after hiding the waiting dialog; otherwise the reply's object is handed to
     * PayHelp with the same pay_type, the activity and the success callback.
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

    /**
     * Forwards a successful payment to paySuccess.
     */
    private PaySuccessCallBack paySuccessCallBack = new PaySuccessCallBack() {
        @Override
        public void OnSuccess() {
            paySuccess();
        }
    };

    /**
     * Shows a success toast and dismisses the last pay dialog if one was built, even though the
     * pay button already dismissed it.
     */
    private void paySuccess() {
        ToastUtils.toast("支付成功");
        if (tDialog != null)
            tDialog.dismissAllowingStateLoss();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for request code 21 that carry data are handled; resultCode is not checked,
        // and the picture path is read from the "picture_result" extra.
        if (requestCode == 21 && data != null) {
            PictureBean pictureBean = data.getParcelableExtra("picture_result");
            uploadphoto(pictureBean.getPath());
        }
    }

    private void uploadphoto(String filename) {
        try {
            showWaitingDialog();
            // The picture is sent as a single multipart part under the key "file".
            final File file = new File(filename);
            Map<String, File> map = new HashMap<String, File>();
            map.put("file", file);
            MultipartBody multipartBody = MultipartBodyUtils.createMultipartBody(null, map);
            HttpUtils.getInstance().create(UserApi.class).uploadPhoto(multipartBody).observe(this, user -> {
                dissWaitingDialog();
                // On success the user object returned by the server is saved to UserCache and a
                // toast confirms it.
                if (user != null) {
                    ToastUtils.success("保存成功");
                    UserCache.getInstance().saveUser(user);
                }

            });

        } catch (Exception e) {
            dissWaitingDialog();
            ToastUtils.error("图片保存失败");
            e.printStackTrace();

        }

    }

}
