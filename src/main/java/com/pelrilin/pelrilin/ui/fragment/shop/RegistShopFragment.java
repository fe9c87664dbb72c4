/*
 * Builds and submits an application form for opening a shop, prefilled from a ShopApplyInfo passed
 * in the fragment arguments. initContent reads that object, initview binds views and listeners,
 * and initdefultValue fills the form and locks it when the existing application's status is 2 or
 * 3. The shop-type, map-location and three image pickers write into fields that checkParam later
 * validates and copies into the param and fileparam maps. Submitting updates an existing
 * application or creates a new one. A new one may first need a face verification through RPVerify,
 * whose server result then triggers the create call.
 */
package com.pelrilin.pelrilin.ui.fragment.shop;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.security.realidentity.RPEventListener;
import com.alibaba.security.realidentity.RPResult;
import com.alibaba.security.realidentity.RPVerify;
import com.kongzue.dialogx.dialogs.BottomMenu;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.ShopApi;
import com.pelrilin.pelrilin.common.Http.api.UserApi;
import com.pelrilin.pelrilin.common.Http.callback.ApiStatusCallBack;
import com.pelrilin.pelrilin.common.Utils.FunctionManage;
import com.pelrilin.pelrilin.common.Utils.GlideUtils;
import com.pelrilin.pelrilin.common.Utils.MultipartBodyUtils;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.Utils.UserCache;
import com.pelrilin.pelrilin.common.Utils.pictureselector.PictureBean;
import com.pelrilin.pelrilin.common.Utils.pictureselector.PictureSelector;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.adapter.AbsAdapter;
import com.pelrilin.pelrilin.common.basics.BaseToolbarFragment;
import com.pelrilin.pelrilin.common.bean.ApiModel;
import com.pelrilin.pelrilin.common.bean.ShopApplyInfo;
import com.pelrilin.pelrilin.common.rong.location.AMapLocationActivity;
import com.pelrilin.pelrilin.ui.fragment.VerificationCodeFragment;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistShopFragment extends BaseToolbarFragment implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult and PictureSelector. onActivityResult uses
     * them to tell the location result from each of the three image results, so each value must
     * stay distinct.
     */
    private final int LOCATION_REQUEST_CODE = 1001;
    private final int SELECT_ZZZS_REQUEST_CODE = 1002;
    private final int SELECT_YSZYZ_REQUEST_CODE = 1003;
    private final int SELECT_QTCL_REQUEST_CODE = 1004;

    private CheckBox cb_xy;
    private TextView yhxy;
    private EditText editText5;
    private View image_ll1;
    private View image_ll2;
    private View image_ll3;
    private TextView getcode;
    private MyCountDownTimer myCountDownTimer;
    /**
     * Drives the get-code button during the SMS cooldown. It is started only after a successful
     * send and cancelled in onDestroyView.
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        /**
         * 每隔countDownInterval毫秒会回调一次onTick()方法
         *
         * @param millisUntilFinished 剩余的时间
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59500 ms remaining shows as "59s". The button is
            // disabled on every tick so it cannot be pressed mid-countdown.
            getcode.setEnabled(false);
            getcode.setText(millisUntilFinished / 1000 + "s");

        }
        /**
         * 倒计时结束回调
         */
        @Override
        public void onFinish() {
            // Restores the button label and re-enables it so a new code can be requested.
            getcode.setText("获取验证码");
            getcode.setEnabled(true);
        }
    }

    /**
     * Base span for the agreement link. It keeps the span clickable while drawing it in a fixed
     * opaque colour without underline; subclasses supply only onClick.
     */
    private abstract class MyClickText extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(0xFFA33737);//设置文字颜色
            ds.setUnderlineText(false);//去除下划线
        }

        public abstract void onClick(View widget);
    }
    private RadioGroup mGenderRadioGroup;
    /**
     * Arguments object from param(). The null checks throughout treat a missing value as having no
     * saved application and no shop types to offer.
     */
    private ShopApplyInfo shopApplyInfo;
    private LinearLayout mLl1;
    private TextView mTips;
    private EditText mShopName;
    /**
     * Shop type chosen in the bottom menu or restored from the saved application. checkParam
     * refuses to submit while it is null, and updateImageLayout reads it to pick the image
     * sections.
     */
    private ShopApplyInfo.TypeDTOSBean checkedShopType;
    private TextView mShop_type;
    private LinearLayout mLl2;
    private EditText mUserName;
    private LinearLayout mLl3;
    private LinearLayout mLl4;
    private LinearLayout mLl5;
    private TextView mAddress;
    private EditText mAreas_expertise;
    private EditText mWorkTime;
    private LinearLayout mLl7;
    private ImageView yszyz;
    private ImageView qtcl;
    private ImageView zzzs;
    private TextView mRzxz;
    private TextView mSubmit;
    private String mLocationInfoResult;

    /**
     * Packs the argument bundle under the "shopApplyInfo" key that initContent reads back, so
     * callers should build the fragment's arguments through this method.
     */
    public static Bundle param(ShopApplyInfo shopApplyInfo){
        Bundle  b=new Bundle();
        b.putParcelable("shopApplyInfo",shopApplyInfo);
        return b;
    }

    @Override
    public int bindContentView() {
        return R.layout.fragment_regist_shop_layout;
    }

    @Override
    public void onDestroyView() {
        // Cancelling the countdown stops later onTick and onFinish calls from writing to the
        // get-code view after the view hierarchy is gone.
        super.onDestroyView();
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }

    @Override
    public void initContent(View contentView, Bundle savedInstanceState) {
        // getArguments() is dereferenced directly, so arguments must be set, normally via param().
        // The info is read before initview because initdefultValue uses it.
        shopApplyInfo = getArguments().getParcelable("shopApplyInfo");
        initview();
    }

    private List<ShopApplyInfo.TypeDTOSBean> shopTypes;

    /**
     * Opens the type menu only when the info holds a non-empty type list. With a null info or an
     * empty list the click does nothing.
     */
    private void queryShopType() {
        if (shopApplyInfo!=null) {
            shopTypes = shopApplyInfo.getTypeDTOS();
            if (shopTypes != null && shopTypes.size() > 0) {
                showShopTypeDialog();
            }
        }
    }
    /**
     * Each row click stores that type, switches the visible image sections through
     * updateImageLayout, shows the name and closes the menu. Cancelling leaves the previous choice
     * untouched.
     */
    private void showShopTypeDialog() {
        BottomMenu bottomMenu = BottomMenu.build();
        bottomMenu.setMenuListAdapter(new AbsAdapter<ShopApplyInfo.TypeDTOSBean>(getActivity(), R.layout.item_dialogx_material_bottom_menu_normal_text, shopTypes) {
            @Override
            protected void bindView(View v, int position, @NonNull ShopApplyInfo.TypeDTOSBean item) {
                setText(v, R.id.txt_dialogx_menu_text, item.getName());
                // Both the selection mark and the icon are hidden, so each row shows only the type
                // name.
                setVisibility(v, R.id.img_dialogx_menu_selection, false);
                setVisibility(v, R.id.img_dialogx_menu_icon, false);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkedShopType = item;
                        updateImageLayout();
                        mShop_type.setText(checkedShopType.getName());
                        bottomMenu.dismiss();
                    }
                });
            }
        }).setCancelButton("取消").show();
    }

    /**
     * Type value "10003" shows image sections 1 and 2 and hides section 3. Every other value shows
     * section 3 only, as does no type.
     */
    private void updateImageLayout() {
        if(checkedShopType != null && "10003".equals(checkedShopType.getValue())){
            image_ll1.setVisibility(View.VISIBLE);
            image_ll2.setVisibility(View.VISIBLE);
            image_ll3.setVisibility(View.GONE);
        }else{
            image_ll1.setVisibility(View.GONE);
            image_ll2.setVisibility(View.GONE);
            image_ll3.setVisibility(View.VISIBLE);
        }
    }

    private void initview() {
        setTitle("老师入驻");
        mLl1 = findViewById(R.id.ll1);
        mTips = findViewById(R.id.tips);
        mShopName = findViewById(R.id.shop_name);
        mShop_type = findViewById(R.id.shop_type);
        mLl2 = findViewById(R.id.ll2);
        mUserName = findViewById(R.id.user_name);
        mLl3 = findViewById(R.id.ll3);
        mGenderRadioGroup = findViewById(R.id.gender_radio_group);
        mLl4 = findViewById(R.id.ll4);
        mLl5 = findViewById(R.id.ll5);
        mAreas_expertise = findViewById(R.id.areas_expertise);
        mWorkTime = findViewById(R.id.work_time);
        mLl7 = findViewById(R.id.ll7);
        yszyz = findViewById(R.id.yszyz);
        qtcl = findViewById(R.id.qtcl);
        zzzs = findViewById(R.id.zzzs);
        mRzxz = findViewById(R.id.rzxz);
        mSubmit = findViewById(R.id.submit);
        mAddress = findViewById(R.id.address);
        image_ll1 = findViewById(R.id.image_ll1);
        image_ll2 = findViewById(R.id.image_ll2);
        image_ll3 = findViewById(R.id.image_ll3);
        editText5 = findViewById(R.id.edit5);
        yhxy = findViewById(R.id.yhxy);
        // The clickable span runs from index 11 up to, but not including, 15, which is the last
        // four characters of this 15-character text. Changing the text means recomputing both
        // indices.
        SpannableString spannableString = new SpannableString("申请即表示同意示例平台入驻协议");
        spannableString.setSpan(new MyClickText() {
            @Override
            public void onClick(View widget) {
                FunctionManage.toWeb(getActivity(),"入驻协议","http://app.example:8082/spread/ruzhu.html");
            }
        },11, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        yhxy.setText(spannableString);
        // LinkMovementMethod is what delivers taps to the ClickableSpan. The transparent highlight
        // stops the pressed link from being painted with a background.
        yhxy.setMovementMethod(LinkMovementMethod.getInstance());
        yhxy.setHighlightColor((Color.TRANSPARENT));
        cb_xy = findViewById(R.id.cb_xy);
        getcode = findViewById(R.id.getcode);
        // The verification-code dialog gets the cached user's phone number and hands back a code.
        // getcode sends that code with the same number to request the SMS.
        getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               VerificationCodeFragment.create(UserCache.getInstance().getUser().getMemberMobilePhone())
                        .setVerificationCodeListen(new VerificationCodeFragment.VerificationCodeListen() {
                            @Override
                            public void sendCode(String code) {
                                // 获取验证码
                                getcode(code);
                            }
                        }).show(getFragmentManager());
            }
        });
        // ll1, ll5, the three images and submit have matching cases in onClick. ll4 is registered
        // too but has no case there, so its taps do nothing.
        mLl1.setOnClickListener(this);
        mLl4.setOnClickListener(this);
        mLl5.setOnClickListener(this);
        zzzs.setOnClickListener(this);
        qtcl.setOnClickListener(this);
        yszyz.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        // Runs last, after every view field above is bound, since it writes to those views.
        initdefultValue();
    }

    /**
     * A body with code 1 starts a fresh 120000 ms countdown (2 × 60 × 1000) that ticks each
     * second, and shows the server message. Any other code shows the message as an error. A null
     * body or a network failure only closes the waiting dialog.
     */
    private void getcode(String code) {
        showWaitingDialog();
        HttpUtils.getInstance().create(UserApi.class)
                .loginSendSMSCode(UserCache.getInstance().getUser().getMemberMobilePhone(),code).enqueue(new Callback<ApiModel<String>>() {
            @Override
            public void onResponse(Call<ApiModel<String>> call, Response<ApiModel<String>> response) {
                dissWaitingDialog();
                ApiModel<String> res = response.body();
                if(res==null)return;
                if (res.getCode() == 1) {
                    myCountDownTimer = new MyCountDownTimer(2 * 60 * 1000, 1000);
                    myCountDownTimer.start();
                    ToastUtils.success( res.getMsg());
                } else {
                    ToastUtils.error(  res.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ApiModel<String>> call, Throwable t) {
                dissWaitingDialog();
            }
        });
    }


    /**
     * With a null info nothing is filled. Statuses 2 and 3 disable the gender group, the text
     * fields and the submit button. The entry notice is set for every non-null info, but the
     * remaining fields only when a saved application exists. Any exception is printed and stops
     * the remaining fill.
     */
    private void initdefultValue() {
        try {
            if (shopApplyInfo == null)return;
            //1：审核中/可修改 2：正在审核，不能修改  3：审核通过，不能修改  4：审核不通过，可修改
            if (shopApplyInfo.getApplyJoinShopDTO() != null&&(shopApplyInfo.getApplyJoinShopDTO().getStatus() == 2||shopApplyInfo.getApplyJoinShopDTO().getStatus() == 3)) {
                // The row and image views are not disabled here. The same status check at the top
                // of onClick keeps their pickers from opening.
                mGenderRadioGroup.setEnabled(false);
                mShopName.setEnabled(false);
                mUserName.setEnabled(false);
                mAreas_expertise.setEnabled(false);
                mWorkTime.setEnabled(false);
                mSubmit.setEnabled(false);
            }
            initTips();
            mRzxz.setText(shopApplyInfo.getRuzhu());
            if(shopApplyInfo.getApplyJoinShopDTO()==null)return;
            ShopApplyInfo.ApplyJoinShopDTOBean joinShopDTO = shopApplyInfo.getApplyJoinShopDTO();
            if (shopApplyInfo.getTypeDTOS() != null) {
                // Matches the saved type string against each offered type. If several share the
                // value, the last one wins.
                for (ShopApplyInfo.TypeDTOSBean typeDTOSBean : shopApplyInfo.getTypeDTOS()) {
                    if (typeDTOSBean.getValue().equals(joinShopDTO.getType())) {
                        checkedShopType = typeDTOSBean;
                        mShop_type.setText(typeDTOSBean.getName());
                    }
                }
            }

            mShopName.setText(joinShopDTO.getName());
            mUserName.setText(joinShopDTO.getKeeperName());
            // Saved sex 1 selects the man button, and any other value selects women. This mirrors
            // checkParam, which writes "1" for man and "2" otherwise.
            mGenderRadioGroup.check(joinShopDTO.getKeeperSex() == 1 ? R.id.man : R.id.women);

            mAddress.setText(joinShopDTO.getDetailAddress());
            // Coordinates are kept as the server's strings, so an unchanged location can be
            // resubmitted without reopening the map.
            mLatResult = joinShopDTO.getLatitude();
            mLngResult = joinShopDTO.getLongitude();

            mAreas_expertise.setText(joinShopDTO.getGoodAtDesc());
            mWorkTime.setText(joinShopDTO.getWorkYears());

            // Called after checkedShopType is restored, so the visible image sections match the
            // saved type.
            updateImageLayout();

            // Only non-empty URLs are loaded. With an empty one, the image view keeps whatever it
            // already showed.
            if (!TextUtils.isEmpty(joinShopDTO.getTeacherImage())) {
                GlideUtils.getInstance().loadImage(zzzs,joinShopDTO.getTeacherImage());
            }
            if (!TextUtils.isEmpty(joinShopDTO.getDoctorLicense())) {
                GlideUtils.getInstance().loadImage(yszyz,joinShopDTO.getDoctorLicense());
            }
            if (!TextUtils.isEmpty(joinShopDTO.getDoctorOtherImage())) {
                GlideUtils.getInstance().loadImage(qtcl,joinShopDTO.getDoctorOtherImage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the saved application's status to the tips text. Status 4 shows the server's rejection
     * reason and 1 to 3 show fixed notices. Any other status, or no saved application, leaves the
     * tips unchanged.
     */
    private void initTips() {
        try {
            if (shopApplyInfo!=null&&shopApplyInfo.getApplyJoinShopDTO() != null) {
                //1：审核中/可修改 2：正在审核，不能修改  3：审核通过，不能修改  4：审核不通过，可修改
                switch (shopApplyInfo.getApplyJoinShopDTO().getStatus()) {
                    case 4:
                        //4：审核不通过，可修改
                        mTips.setText(shopApplyInfo.getApplyJoinShopDTO().getRejectWhy());
                        break;
                    case 3:
                        //3：审核通过，不能修改
                        mTips.setText("您的店铺审核通过，当前资料不能继续修改");
                        break;
                    case 2:
                        //2：正在审核，不能修改
                        mTips.setText("您的店铺正在审核中，当前资料不能继续修改");
                        break;
                    case 1:
                        //1：审核中/可修改
                        mTips.setText("您的店铺正在等待审核，当前资料可修改");
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void location() {
        // The map opens directly only when both coarse and fine location are already granted.
        // Otherwise PermissionX requests both, with an explanation dialog and a settings dialog
        // for denials.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationActivity(getActivity());
        } else {
            PermissionX.init(getActivity()).permissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                        @Override
                        public void onExplainReason(@NonNull ExplainScope scope, @NonNull List<String> deniedList, boolean beforeRequest) {
                            scope.showRequestReasonDialog(deniedList, "为了给您提供更精确的服务,需要使用以下权限", "确定", "取消");
                        }
                    })
                    .onForwardToSettings(new ForwardToSettingsCallback() {
                        @Override
                        public void onForwardToSettings(@NonNull ForwardScope scope, @NonNull List<String> deniedList) {
                            scope.showForwardToSettingsDialog(deniedList, "您需要手动允许设置中的必要权限", "确定", "取消");
                        }
                    }).request(new RequestCallback() {
                        @Override
                        public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                            // The map opens only when every requested permission is granted. Any
                            // denial just ends the flow without a message.
                            if (allGranted) {
                                startLocationActivity(getActivity());
                            }
                        }
                    });
        }
    }

    /**
     * The activity argument only builds the intent. The fragment's own startActivityForResult is
     * used so the result comes back to this fragment's onActivityResult under
     * LOCATION_REQUEST_CODE.
     */
    private void startLocationActivity(Activity activity) {
        Intent intent = new Intent(activity, AMapLocationActivity.class);
        startActivityForResult(intent,LOCATION_REQUEST_CODE);
    }

    /**
     * Latitude and longitude as strings, set from the saved application or from the map result.
     * checkParam rejects "0" and "0.0".
     */
    private String mLatResult;
    private String mLngResult;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null intent are checked, never the result code. A picker
        // that returns no intent changes nothing.
        if (requestCode == LOCATION_REQUEST_CODE && data != null) {
            //选取位置
            mLngResult = data.getDoubleExtra("lng", 0) + "";
            mLatResult = data.getDoubleExtra("lat", 0) + "";
            mLocationInfoResult = data.getStringExtra("addressInfo");
            if (!TextUtils.isEmpty(mLocationInfoResult)) {
                // Removes every literal "null" substring before showing the address, e.g. "nullAB"
                // becomes "AB". An empty address leaves the previous text in place.
                mLocationInfoResult = mLocationInfoResult.replace("null", "");
                mAddress.setText(mLocationInfoResult);
            }
        } else if (requestCode == SELECT_ZZZS_REQUEST_CODE) {
            if (data != null) {
                // The chosen PictureBean is kept for checkParam, which turns its path into an
                // upload file. The view shows a preview from the same path.
                photo_zzzs = data.getParcelableExtra("picture_result");
                GlideUtils.getInstance().loadImage(zzzs,photo_zzzs.getPath());
            }
        } else if (requestCode == SELECT_QTCL_REQUEST_CODE) {
            if (data != null) {
                photo_qtcl = data.getParcelableExtra("picture_result");
                GlideUtils.getInstance().loadImage(qtcl,photo_qtcl.getPath());
            }
        } else if (requestCode == SELECT_YSZYZ_REQUEST_CODE) {
            if (data != null) {
                photo_yszyz = data.getParcelableExtra("picture_result");
                GlideUtils.getInstance().loadImage(yszyz,photo_yszyz.getPath());
            }
        }

    }

    @Override
    public void onClick(View view) {
        //1：审核中/可修改 2：正在审核，不能修改  3：审核通过，不能修改  4：审核不通过，可修改
        if(shopApplyInfo!=null&&shopApplyInfo.getApplyJoinShopDTO()!=null&&( shopApplyInfo.getApplyJoinShopDTO().getStatus() == 2|| shopApplyInfo.getApplyJoinShopDTO().getStatus() == 3))return;
        switch (view.getId()) {
            case R.id.ll1:
                queryShopType();
                break;
            case R.id.ll5:
                location();
                break;
            case R.id.zzzs://资质证书
                PictureSelector.create(this,SELECT_ZZZS_REQUEST_CODE).selectPicture();
                break;
            case R.id.qtcl://其他辅助材料
                PictureSelector.create(this,SELECT_QTCL_REQUEST_CODE).selectPicture();
                break;
            case R.id.yszyz://医师执业证
                PictureSelector.create(this,SELECT_YSZYZ_REQUEST_CODE).selectPicture();
                break;
            case R.id.submit:
                // An existing application is updated. Otherwise authStatus 1 submits directly.
                // Otherwise, with at most 3 failed verifications, e.g. 3, the form is checked and
                // face verification starts. With 4 or more failures, or a null info, the
                // too-many-failures error is shown.
                if(shopApplyInfo!=null&&shopApplyInfo.getApplyJoinShopDTO()!=null){
                    applyJoinShopUpdate();
                }else{
                    if(shopApplyInfo!=null&&shopApplyInfo.getAuthStatus()==1){
                        applyJoinShop();
                    }else {
                        if(shopApplyInfo!=null&&shopApplyInfo.getAuthErrorSum()<=3){
                            if(checkParam())
                                getDescribeVerifyToken();
                        }else {
                            ToastUtils.error("验证失败次数过多,请24小时后再试");
                        }
                    }

                }
                break;
        }
    }

    /**
     * Creates a new application. checkParam fills the maps, which are sent as one multipart body.
     * On success the fragment leaves via NavigationUtils.goBack, or finishes the activity when
     * there is nothing to go back to. describeVerifyResult also calls this once verification
     * passes.
     */
    private void applyJoinShop() {
        if (checkParam()) {
            MultipartBody body = MultipartBodyUtils.createMultipartBody(param,fileparam);
            showWaitingDialog();
            HttpUtils.getInstance().create(ShopApi.class).applyJoinShop(body).onActive(new ApiStatusCallBack<String>() {
                @Override
                public void onSuccess(String res, String msg) {
                    dissWaitingDialog();
                    ToastUtils.success("提交审核成功");
                    if (!NavigationUtils.goBack(getFragment())){
                        requireActivity().finish();
                    }
                }

                @Override
                public void onFailure(String errMsg) {
                  dissWaitingDialog();
                    ToastUtils.error(errMsg);
                }
            });
        }
    }

    /**
     * Same flow as applyJoinShop, but against the update endpoint, for when an application already
     * exists. checkParam adds that application's id to the parameters.
     */
    private void applyJoinShopUpdate() {
        if (checkParam()) {
            showWaitingDialog();
            MultipartBody body = MultipartBodyUtils.createMultipartBody(param, fileparam);
            HttpUtils.getInstance().create(ShopApi.class).applyJoinShopUpdate(body).onActive(new ApiStatusCallBack<String>() {
                @Override
                public void onSuccess(String res, String msg) {
                    dissWaitingDialog();
                    ToastUtils.success("修改成功");
                    if (!NavigationUtils.goBack(getFragment())){
                        requireActivity().finish();
                    }
                }

                @Override
                public void onFailure(String errMsg) {
                    dissWaitingDialog();
                    ToastUtils.error(errMsg);
                }
            });
        }
    }

    /**
     * Filled by checkParam and read when the multipart body is built. Both maps are fields that
     * are never cleared, so keys put by an earlier call stay in them.
     */
    private Map<String, String> param = new HashMap<>();
    private Map<String, File> fileparam = new HashMap<>();
    /**
     * Images picked in onActivityResult. A null value means no picture was picked, so checkParam
     * adds no file part for it.
     */
    private PictureBean photo_zzzs;
    private PictureBean photo_yszyz;
    private PictureBean photo_qtcl;

    /**
     * Validates in order and stops at the first failure with a toast, returning false; values
     * checked before that point are already in param. On success the type, text fields, sex,
     * location, code and any picked images are all in the maps. On the verification path it runs
     * twice: before the token request and again inside applyJoinShop.
     */
    private boolean checkParam() {
        if(!cb_xy.isChecked()){
            ToastUtils.error( "请先阅读并同意相关协议");
            return false;
        }
        if (checkedShopType == null) {
            ToastUtils.error("请选择店铺类型");
            return false;
        }
        param.put("type", checkedShopType.getValue());


        if (TextUtils.isEmpty(mShopName.getText().toString())) {
            ToastUtils.error("请输入店铺名称");
            return false;
        }
        param.put("name", mShopName.getText().toString());

        if (TextUtils.isEmpty(mUserName.getText().toString())) {
            ToastUtils.error("请输入老师姓名");
            return false;
        }
        param.put("keeperName", mUserName.getText().toString());

        // -1 means no radio button is checked.
        if (mGenderRadioGroup.getCheckedRadioButtonId() == -1) {
            ToastUtils.error("请选择性别");
            return false;
        }
        String sex = "1";
        if (mGenderRadioGroup.getCheckedRadioButtonId() == R.id.man) {
            sex = "1";
        } else if (mGenderRadioGroup.getCheckedRadioButtonId() == R.id.women) {
            sex = "2";
        } else {
            sex = "2";
        }
        param.put("keeperSex", sex);
        // The address text must be non-empty, and neither coordinate may be "0" or "0.0".
        if ("0".equals(mLngResult) || "0".equals(mLatResult) || "0.0".equals(mLngResult) || "0.0".equals(mLatResult)
                || TextUtils.isEmpty(mAddress.getText().toString())) {
            ToastUtils.error( "请选择位置");
            return false;
        }
        param.put("latitude", "" + mLatResult);
        param.put("longitude", "" + mLngResult);
        param.put("detailAddress", mAddress.getText().toString());

        if (TextUtils.isEmpty(mAreas_expertise.getText().toString())) {
            ToastUtils.error("请输入擅长领域");
            return false;
        }
        param.put("goodAtDesc", mAreas_expertise.getText().toString());

        if (TextUtils.isEmpty(mWorkTime.getText().toString())) {
            ToastUtils.error("请输入从业时长");
            return false;
        }
        param.put("workYears", mWorkTime.getText().toString());

        if (TextUtils.isEmpty(editText5.getText().toString())) {
            ToastUtils.error("请输入验证码");
            return false;
        }
        param.put("smsCode", editText5.getText().toString());

        // The same picked image is added under both "qualificationImageFile" and, further down,
        // "teacherImage".
        if (photo_zzzs != null) {
            fileparam.put("qualificationImageFile", new File(photo_zzzs.getPath()));
        }
        if (shopApplyInfo!=null && shopApplyInfo.getApplyJoinShopDTO() != null) {
            param.put("id", shopApplyInfo.getApplyJoinShopDTO().getId());
        }

        // For type value "10003" a doctor licence image is required only when no application is
        // saved yet. When an application exists, the check is skipped.
        if (checkedShopType!=null&&"10003".equals(checkedShopType.getValue())) {
            if (shopApplyInfo.getApplyJoinShopDTO() == null && photo_yszyz == null) {
                ToastUtils.error("请上传医师执业证");
                return false;
            }
        }
        if (photo_yszyz != null) {
            fileparam.put("doctorLicense", new File(photo_yszyz.getPath()));
        }
        if (photo_qtcl != null) {
            fileparam.put("doctorOtherImage", new File(photo_qtcl.getPath()));
        }
        if (photo_zzzs != null) {
            fileparam.put("teacherImage", new File(photo_zzzs.getPath()));
        }
        return true;
    }

    /**
     * Requests a verification token and a bizId. Face verification starts only when both are
     * non-empty; otherwise the flow stops after closing the waiting dialog. observe(this, ...)
     * ties the callback to this fragment's lifecycle.
     */
    private void getDescribeVerifyToken() {
        showWaitingDialog();
        HttpUtils.getInstance().create(UserApi.class).describeVerifyToken().observe(this, jsonObject -> {
            dissWaitingDialog();
            String token = jsonObject.getString("token");
            String bizId = jsonObject.getString("bizId");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(bizId)) {
                starVerify(token, bizId);
            }
        });
    }

    private void starVerify(String token,String bizId){
        RPVerify.start(getActivity(), token, new RPEventListener() {
            @Override
            public void onFinish(RPResult auditResult, String code, String message) {
                // Pass and fail both go to the server check, which decides the outcome and updates
                // the failure count. AUDIT_NOT shows a message mapped from the numeric code, and a
                // non-numeric code shows nothing.
                if (auditResult == RPResult.AUDIT_PASS) {
                    describeVerifyResult(bizId);
                } else if (auditResult == RPResult.AUDIT_FAIL) {
                    describeVerifyResult(bizId);
                } else if (auditResult == RPResult.AUDIT_NOT) {
                    try {
                        ToastUtils.error(getErrMessage(Integer.parseInt(code)));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * errorSum updates the count that onClick compares against 3. Result 1 sets authStatus to 1
     * and submits via applyJoinShop, so later submits skip verification; other results show a
     * retry message. A null object, or an exception while reading either number, changes nothing.
     */
    private void describeVerifyResult(String bizId) {
        HttpUtils.getInstance().create(UserApi.class).describeVerifyResult(bizId).observe(this, jsonObject -> {
            if(jsonObject!=null){
                try {
                    int errorSum = jsonObject.getInteger("errorSum");
                    int result = jsonObject.getInteger("result");
                    shopApplyInfo.setAuthErrorSum(errorSum);
                    if(result==1){
                        shopApplyInfo.setAuthStatus(1);
                        applyJoinShop();
                    }else{
                        ToastUtils.error("认证失败，请重新提交认证");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Turns an SDK code into a user message. Any code from 2 to 12 inclusive, e.g. 5, gets the
     * generic not-passed text, and listed codes get their own reason. Anything else, e.g. 9999,
     * falls to the unknown-reason text.
     */
    private String getErrMessage(int code) {
        if(code<=12&&code>=2){
            return "表示认证不通过，具体的不通过原因可以查看服务端的查询认证结果（DescribeVerifyResult）接口文档中认证状态的表格说明。";
        }
        switch (code) {
            case -20:
                return "未完成认证，原因：端活体算法异常，如算法初始化失败、算法检测失败等。";
            case -30:
                return "未完成认证，原因：网络问题导致的异常，如网络链接错误、网络请求失败等。需要您检查网络并关闭代理。";
            case -40:
                return "未完成认证，原因：SDK异常，原因包括SDK初始化失败、SDK调用参数为空、活体检测被中断（如电话打断）等。";
            case -50:
                return "未完成认证，原因：用户活体失败次数超过限制。";
            case 3001:
                return "未完成认证，原因：认证token无效或已过期。";
            case 3101:
                return "未完成认证，原因：用户姓名身份证实名校验不匹配。";
            case 3102:
                return "未完成认证，原因：实名校验身份证号不存在。";
            case 3103:
                return "未完成认证，原因：实名校验身份证号不合法。";
            case 3203:
                return "未完成认证，原因：设备不支持刷脸。";
            case 3204:
            case 3206:
                return "未完成认证，原因：非本人操作。";
            case -60:
                return "未完成认证，原因：手机的本地时间和网络时间不同步。";
            case -1:
                return "未完成认证，原因：用户在认证过程中，主动退出。";
            case -10:
                return "未完成认证，原因：设备问题，如设备无摄像头、无摄像头权限、摄像头初始化失败、当前手机不支持端活体算法等。";
            case 1:
                return "认证通过。";
            case -10000:
                return "未完成认证，原因：客户端发生未知错误。";
            case 3104:
                return "未完成认证，原因：认证已通过，重复提交。";
            default:
                return "未完成认证,未知原因";
        }
    }

}
