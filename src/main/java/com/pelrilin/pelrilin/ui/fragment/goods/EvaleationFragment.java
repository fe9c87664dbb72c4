/*
 * Shows one good from an order so the user can rate and review it, then submits that review. A
 * seek bar sets the star rating, and the text field's length is shown as a count out of 200. Good
 * details are loaded with the order number and goods id; the review is sent with the order id and
 * goods id. After a successful submit it posts an "OrderItemRefesh" event, then goes back or
 * finishes the activity.
 */
package com.pelrilin.pelrilin.ui.fragment.goods;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.GoodsApi;
import com.pelrilin.pelrilin.common.Http.callback.ApiStatusCallBack;
import com.pelrilin.pelrilin.common.Utils.GlideUtils;
import com.pelrilin.pelrilin.common.Utils.LiveDataBus;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.basics.BaseToolbarFragment;
import com.pelrilin.pelrilin.common.bean.EvaleationModel;
import com.pelrilin.pelrilin.common.view.ViewStar;

import java.text.MessageFormat;

public class EvaleationFragment extends BaseToolbarFragment {
    private ImageView imageView1;
    private TextView text2;
    private TextView text3;
    private TextView text4;
    private TextView text5;
    private EditText editText2;
    private TextView submit;
    private TextView text_count;
    private SeekBar prpgress;
    private ViewStar star;
    private String orderNo;
    private String goodsId;
    private String orderId;

    /**
     * Response of evalInfo; only its refund price is read directly, the rest comes through
     * goodsDtos.
     */
    private EvaleationModel evaleationModel;
    /**
     * First good in the evalInfo response; stays null if loading failed, and refeshView then
     * leaves the views unfilled.
     */
    private EvaleationModel.GoodsDTOSBean goodsDtos;

    /**
     * The keys must match the ones initContent reads; a missing value becomes an empty string
     * there.
     */
    public static Bundle param(String order_no, String goods_id, String orderId) {
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", order_no);
        bundle.putString("goodsId", goods_id);
        bundle.putString("orderId", orderId);
        return bundle;
    }

    @Override
    public int bindContentView() {
        return R.layout.goods_evaleation_laout;
    }

    @Override
    public void initContent(View contentView, Bundle savedInstanceState) {
        setTitle("评价");
        orderNo = getArguments().getString("orderNo", "");
        goodsId = getArguments().getString("goodsId", "");
        orderId = getArguments().getString("orderId", "");
        imageView1 = findViewById(R.id.image1);
        text2 = findViewById(R.id.text2);
        text3 = findViewById(R.id.text3);
        text4 = findViewById(R.id.text4);
        text5 = findViewById(R.id.text5);
        editText2 = findViewById(R.id.edit2);
        submit = findViewById(R.id.submit);
        text_count = findViewById(R.id.text_count);
        prpgress = findViewById(R.id.prpgress);
        star = findViewById(R.id.star);
        star.setStarSize(50);
        prpgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The star view mirrors the seek bar progress, so the grade sent later is that
                // whole number.
                star.setRating(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        editText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 200, for example 37 characters give "37/200";
                // the text itself is not cut here.
                text_count.setText(s.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                goodsEval();
            }
        });
        getdata();
    }

    private void goodsEval() {
        // With an empty order number or goods id, submit returns silently with no message.
        if (TextUtils.isEmpty(orderNo)) return;
        if (TextUtils.isEmpty(goodsId)) return;
        String goodsContent = editText2.getText().toString();
        int goodsGrade = (int) star.getRating();
        // Blank text or a zero rating stops the submit with a warning toast.
        if (TextUtils.isEmpty(goodsContent) || goodsGrade == 0) {
            ToastUtils.warning("请输入评价内容和评分");
            return;
        }
        showWaitingDialog();
        HttpUtils.getInstance().create(GoodsApi.class).goodsEval(orderId, goodsId, goodsContent, goodsGrade + "").onActive(new ApiStatusCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                dissWaitingDialog();
                ToastUtils.success("评价成功");
                // Posts the "OrderItemRefesh" event through LiveDataBus so screens listening on
                // that key can reload order items.
                LiveDataBus.get().with("OrderItemRefesh").postValue(null);
                // Pops the navigation stack when possible; if there is nothing to go back to, it
                // finishes the activity.
                if (!NavigationUtils.goBack(getFragment())) {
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

    private void getdata() {
        showWaitingDialog();
        // Looks the good up by order number, while goodsEval submits with the order id.
        HttpUtils.getInstance().create(GoodsApi.class).evalInfo(orderNo, goodsId).observe(this, data -> {
            dissWaitingDialog();
            try {
                evaleationModel = data;
                // Uses only the first good in the response; null data or an empty list throws here
                // and is caught, so nothing is shown.
                goodsDtos = data.getGoodsDTOS().get(0);
                refeshView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void refeshView() {
        if (goodsDtos != null) {
            GlideUtils.getInstance().loadImage(imageView1, goodsDtos.getGoodsLogo());
            text2.setText(goodsDtos.getName());
            // Builds one line from the good's count, price and postage, for example 2, 30 and 5
            // give 共2件商品 合计30 运费5.
            text3.setText(MessageFormat.format("共{0}件商品 合计{1} 运费{2}", goodsDtos.getGoodsCount(), goodsDtos.getPrice(), goodsDtos.getPostage()));
            text4.setText("￥" + evaleationModel.getRefundPrice());
            text5.setText("x" + goodsDtos.getGoodsCount());
        }
    }
}
