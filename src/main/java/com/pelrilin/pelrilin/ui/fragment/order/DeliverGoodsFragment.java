/*
 * Lets a user ship an order: it shows a summary of the OrderModel passed in through param(), takes
 * a tracking number that is typed in or read by the scanner, and submits it to the server.
 * initContent reads the order, fills the summary through initview, and wires the scan icon to
 * capture and the submit button to orderDelivery. capture asks for storage and camera permissions
 * and only then starts CaptureActivity. onActivityResult copies the scanned text into the input.
 * After a successful submit the order is posted on a LiveDataBus channel and the screen closes.
 */
package com.pelrilin.pelrilin.ui.fragment.order;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.GoodsApi;
import com.pelrilin.pelrilin.common.Http.callback.ApiStatusCallBack;
import com.pelrilin.pelrilin.common.Utils.GlideUtils;
import com.pelrilin.pelrilin.common.Utils.LiveDataBus;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.Utils.OrderTagHelp;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseToolbarFragment;
import com.pelrilin.pelrilin.common.bean.OrderModel;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.decoding.DecodeFormatManager;

import java.text.MessageFormat;
import java.util.List;

public class DeliverGoodsFragment extends BaseToolbarFragment {

    /**
     * Request code that ties the scanner started in capture to the result handled in
     * onActivityResult; results with any other code are ignored there.
     */
    private static final int REQUEST_CODE = 1001;

    /**
     * Builds the arguments this fragment needs. initContent reads the same "orderModel" key, so
     * the fragment must be created with this bundle.
     */
    public static Bundle param(OrderModel orderModel) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("orderModel", orderModel);
        return bundle;
    }

    private ImageView imageView;
    private TextView submit;
    private EditText editText;
    private OrderModel orderModel;

    @Override
    public void initContent(View contentView, Bundle savedInstanceState) {
        setTitle("\u8ba2\u5355\u53d1\u8d27");
        orderModel = getArguments().getParcelable("orderModel");
        // With no order there is nothing to show or ship, so the error view is shown and no
        // listeners are attached.
        if (orderModel == null) {
            showErr();
            return;
        }
        // initview runs before the fields below are looked up because it reads only orderModel,
        // not these views.
        initview();
        imageView = findViewById(R.id.image2);
        submit = findViewById(R.id.submit);
        editText = findViewById(R.id.edit1);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capture();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked, so any non-empty text, including spaces, is sent as
                // the tracking number.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    ToastUtils.error("\u8bf7\u8f93\u5165\u5feb\u9012\u5355\u53f7");
                    return;
                }
                orderDelivery(orderModel);
            }
        });
    }

    /**
     * Asks for all three permissions at once through PermissionX. The reason dialog is offered for
     * denied permissions, and the settings dialog for those that can no longer be requested. The
     * scanner starts only when every permission is granted; a partial grant does nothing.
     */
    private void capture() {
        PermissionX.init(getActivity())
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                    @Override
                    public void onExplainReason(@NonNull ExplainScope scope, @NonNull List<String> deniedList, boolean beforeRequest) {
                        scope.showRequestReasonDialog(deniedList, "\u626b\u63cf\u9700\u8981\u4f7f\u7528\u4ee5\u4e0b\u6743\u9650", "\u786e\u5b9a", "\u53d6\u6d88");
                    }
                }).onForwardToSettings(new ForwardToSettingsCallback() {
            @Override
            public void onForwardToSettings(@NonNull ForwardScope scope, @NonNull List<String> deniedList) {
                scope.showForwardToSettingsDialog(deniedList, "\u60a8\u9700\u8981\u624b\u52a8\u5141\u8bb8\u8bbe\u7f6e\u4e2d\u7684\u5fc5\u8981\u6743\u9650", "\u786e\u5b9a", "\u53d6\u6d88");
            }
        }).request(new RequestCallback() {
            @Override
            public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                if (allGranted) {
                    // Empties the scanner library's static QR format collection before the scanner
                    // opens. Because the collection is static, the change stays in place for any
                    // later scan in the same process.
                    DecodeFormatManager.QR_CODE_FORMATS.clear();
                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });
    }

    /**
     * Fills the summary rows through a ViewHolder over the content view. Image, name, price and
     * quantity come from the first goods entry only, while the count adds up every entry: goods
     * with counts 2 and 3 give 5 in the totals line, next to the order's actual and postage money.
     * With an empty or null goods list those rows keep their layout defaults, and only the status
     * and order id are set.
     */
    private void initview() {
        ViewHolder viewHolder = new ViewHolder(getContentView());
        if (orderModel.getGoodsPageDTOList() != null && orderModel.getGoodsPageDTOList().size() > 0) {
            OrderModel.GoodsPageDTOListBean item = orderModel.getGoodsPageDTOList().get(0);
            GlideUtils.getInstance().loadImage(viewHolder.getView(R.id.image1), item.getGoodsLogo());
            viewHolder.setText(R.id.text2, item.getName());
            int count = 0;
            for (OrderModel.GoodsPageDTOListBean entry : orderModel.getGoodsPageDTOList()) {
                count += entry.getGoodsCount();
            }
            viewHolder.setText(R.id.text3, MessageFormat.format("\u5171{0}\u4ef6\u5546\u54c1 \u5408\u8ba1:{1} (\u8fd0\u8d39:{2})", count, orderModel.getActualMoney(), orderModel.getPostageMoney()));
            viewHolder.setText(R.id.text4, "\uffe5" + item.getPrice());
            viewHolder.setText(R.id.text5, "x" + item.getGoodsCount());
        }
        viewHolder.setText(R.id.text1, OrderTagHelp.gettextByStatus(orderModel));
        viewHolder.setText(R.id.text6, orderModel.getId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scanner's request is handled, and resultCode is not checked. A scan that
        // returns no data or no extras leaves the input unchanged.
        if (requestCode == REQUEST_CODE && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // result_type: 1 = scan succeeded, 2 = scan failed
            if (bundle.getInt("result_type") == 1) {
                editText.setText(bundle.getString("result_string"));
            } else if (bundle.getInt("result_type") == 2) {
                ToastUtils.warning("\u6761\u5f62\u7801\u626b\u63cf\u5931\u8d25");
            }
        }
    }

    /**
     * Sends the order id with the input text as it is at submit time, and shows a waiting dialog
     * that both outcomes dismiss.
     */
    private void orderDelivery(OrderModel item) {
        showWaitingDialog();
        HttpUtils.getInstance().create(GoodsApi.class)
                .orderDelivery(item.getId(), editText.getText().toString())
                .onActive(new ApiStatusCallBack() {
                    @Override
                    public void onSuccess(String res, String msg) {
                        dissWaitingDialog();
                        ToastUtils.success("\u53d1\u8d27\u5b8c\u6210");
                        // Posts the shipped order on this named channel so that any observer of it
                        // receives the order.
                        LiveDataBus.get().with("ChangeStaffShopOrderStatus").postValue(item);
                        hideKeyBoard();
                        // If there is no previous destination to go back to, the hosting activity
                        // is finished instead.
                        if (!NavigationUtils.goBack(getFragment()))
                            requireActivity().finish();
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        dissWaitingDialog();
                        ToastUtils.error(errMsg);
                    }
                });
    }

    @Override
    public int bindContentView() {
        return R.layout.fragment_delivergoods_layout;
    }
}
