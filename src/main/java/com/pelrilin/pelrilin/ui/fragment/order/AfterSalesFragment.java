/*
 * Shows the return/refund form for one goods item of an order and submits it. initContent reads
 * the order and goods ids, binds the views, sets up a picture grid and calls getdata, whose result
 * fills the product summary in refeshView. Two choice dialogs and checkParam fill the shared param
 * map, while picked image paths flow from the image selector through onActivityResult into paths
 * and the grid adapter. On submit, applyRefundOrder sends param and the picture files as one
 * multipart request, then broadcasts refresh events and leaves the screen. The dialogs and the
 * amount cap do nothing until the model has loaded.
 */
package com.pelrilin.pelrilin.ui.fragment.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.GoodsApi;
import com.pelrilin.pelrilin.common.Http.callback.ApiStatusCallBack;
import com.pelrilin.pelrilin.common.Utils.GlideUtils;
import com.pelrilin.pelrilin.common.Utils.LiveDataBus;
import com.pelrilin.pelrilin.common.Utils.MultipartBodyUtils;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.adapter.AbsAdapter;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseToolbarFragment;
import com.pelrilin.pelrilin.common.bean.AfterSalesModel;
import com.pelrilin.pelrilin.common.bean.KeyValue;
import com.pelrilin.pelrilin.common.view.CheckableLinearLayout;
import com.pelrilin.pelrilin.common.view.ListView;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.waterfairy.imageselect.ImageSelector;
import com.waterfairy.imageselect.options.CompressOptions;
import com.waterfairy.imageselect.options.SelectImgOptions;

import java.io.File;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

/**
 * Fragment hosted by a toolbar base class; the content layout comes from bindContentView and setup
 * runs in initContent.
 */
public class AfterSalesFragment extends BaseToolbarFragment {

    /**
     * Read from the arguments and used only to request the after-sales info; the orderNo actually
     * submitted is the model's outTradeNo, written into param by refeshView.
     */
    private String orderNo;    //订单id
    private String goodsId;    //商品id
    /**
     * Stays null until getdata's observer fires, so every reader checks it first.
     */
    private AfterSalesModel afterSalesModel;

    /**
     * Builds the arguments bundle that initContent reads back under the same two keys; a missing
     * key is read as an empty string there.
     */
    public static Bundle param(String orderNo, String goodsId) {
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        bundle.putString("goodsId", goodsId);
        return bundle;
    }

    @Override
    public int bindContentView() {
        return R.layout.after_sales_laout;
    }

    @Override
    public void initContent(View rootView, Bundle savedInstanceState) {
        setTitle("退货/退款");
        // initView must run first because it looks up the views that refeshView later writes into
        // once getdata returns.
        initView();
        orderNo = getArguments().getString("orderNo", "");
        goodsId = getArguments().getString("goodsId", "");
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // The adapter is stored in the field as it is created so the remove handler inside convert
        // and onActivityResult can reach it.
        recyclerView.setAdapter(adapter = new QuickAdapter<String>(R.layout.select_pic_item) {
            @Override
            protected void convert(ViewHolder holder, int position, String item) {
                ImageView image1 = holder.getView(R.id.image1);
                ImageView image2 = holder.getView(R.id.image2);
                // Rows are reused, so a listener left from an earlier binding is cleared before
                // this row's role is decided.
                image1.setOnClickListener(null);
                if (item == null) {

                    image1.setImageResource(R.mipmap.addpic);
                    image2.setVisibility(View.GONE);
                    image1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The current paths are handed in so the selector opens with them
                            // already ticked, and no more than 4 can be chosen in total.
                            SelectImgOptions options = new SelectImgOptions()
                                    .setContainsGif(false)  // set whether to show gif
                                    .setModelType(1)
                                    .setGridNum(3) //set items number in one row.
                                    .addHasSelectFiles(paths) //add selected files.
                                    .setMaxNum(4)  //set maximum selection number.
                                    .setSearchDeep(4)
                                    .setLoadCache(false);
                            ImageSelector.with(getActivity())
                                    .options(options)
                                    .compress(new CompressOptions())
                                    .execute();
                        }
                    });
                } else {
                    image2.setVisibility(View.VISIBLE);
                    // A non-null item is a picked image path; image2 acts as the delete button
                    // over it.
                    Glide.with(getActivity()).load(item).into(image1);
                    image2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //移除
                            adapter.remove(item);
                            // Removing from both the grid and paths keeps what is shown, what the
                            // selector reopens with and what gets uploaded in step.
                            paths.remove(item);
                        }
                    });
                }
            }

            @Override
            public int getItemCount() {
                // one extra slot for the "add picture" item
                return super.getItemCount() + 1;
            }
        });
        getdata();
    }

    private void getdata() {
        showWaitingDialog();
        // The observer is tied to this fragment's lifecycle; a null model only hides the waiting
        // dialog, because refeshView skips everything when the model is null.
        HttpUtils.getInstance().create(GoodsApi.class).applyAfterSalesInfo(orderNo, goodsId).observe(this, new Observer<AfterSalesModel>() {
            @Override
            public void onChanged(AfterSalesModel model) {
                dissWaitingDialog();
                AfterSalesFragment.this.afterSalesModel = model;
                refeshView();
            }
        });
    }

    private void refeshView() {
        if (afterSalesModel != null) {
            // Replaces the orderNo from the arguments with the model's trade number, and the first
            // goods entry supplies goodsId, so only that entry is shown and submitted.
            param.put("orderNo", afterSalesModel.getOutTradeNo());
            if (afterSalesModel.getGoodsDTOS() != null && afterSalesModel.getGoodsDTOS().size() > 0) {
                AfterSalesModel.GoodsDTOSBean bean = afterSalesModel.getGoodsDTOS().get(0);
                param.put("goodsId", bean.getGoodsId());
                GlideUtils.getInstance().loadImage(imageView1, bean.getGoodsLogo());
                text2.setText(bean.getName());
                // Freight is always written as 0.00 here; the total is price times count.
                text3.setText(MessageFormat.format("共{0}件商品 合计{1} 运费{2}", bean.getGoodsCount(),
                        new BigDecimal(bean.getPrice()).multiply(new BigDecimal(bean.getGoodsCount())).toPlainString(), 0.00));
                text4.setText("￥" + bean.getPrice() + "");
                text5.setText("x" + bean.getGoodsCount() + "");
            }
            // The hint shows refundPrice, while the watcher on this field caps input against
            // actualMoney.
            editText1.setHint("输入退款金额(最多" + afterSalesModel.getRefundPrice() + ")");
        }
    }

    /**
     * Current pick in the refund-type dialog, kept so the dialog can re-check it when reopened.
     */
    private KeyValue applyType;
    private List<KeyValue> applyTypeList;
    /**
     * Choices for whether the goods have been received; the key is the value sent as expressDone.
     */
    private List<KeyValue> expressDoneList;
    private KeyValue expressDone;
    /**
     * Current pick in the reason dialog, matched to list rows by id.
     */
    private AfterSalesModel.RefundReasonListBean checkedRefundReason;

    private View ll1;
    private View ll2;
    private View ll3;
    private View ll4;
    private TextView ll1_text;
    private TextView ll2_text;
    private TextView ll3_text;
    private EditText editText1;
    private EditText editText2;
    private TextView text_count;
    private TextView submit;
    private ImageView imageView1;
    private TextView text2;
    private TextView text3;
    private TextView text4;
    private TextView text5;

    private void initView() {
        // The keys "1", "2" and "3" are what is sent as applyType; the Chinese values are only
        // shown in ll1_text.
        applyTypeList = Arrays.asList(new KeyValue("1", "仅退款"), new KeyValue("2", "退货退款"), new KeyValue("3", "换货"));
        expressDoneList = Arrays.asList(new KeyValue("0", "未收到"), new KeyValue("1", "已收到"));
        ll1 = findViewById(R.id.ll1);
        ll2 = findViewById(R.id.ll2);
        ll3 = findViewById(R.id.ll3);
        ll4 = findViewById(R.id.ll4);
        ll1_text = findViewById(R.id.ll1_text);
        ll2_text = findViewById(R.id.ll2_text);
        ll3_text = findViewById(R.id.ll3_text);
        ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "1" opens the refund-type list; any other string opens the received-goods list.
                showtypeDialog("1");
            }
        });
        ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showtypeDialog("2");
            }
        });

        ll3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reason list comes from the loaded model, so this also does nothing before
                // getdata returns.
                showReasonDialog();
            }
        });

        editText1 = findViewById(R.id.edit1);
        editText2 = findViewById(R.id.edit2);
        text_count = findViewById(R.id.text_count);
        submit = findViewById(R.id.submit);
        editText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // This runs on every edit, even before getdata has returned. Without a model
                    // or its actual money there is no cap to hold the input to.
                    if (afterSalesModel == null || afterSalesModel.getActualMoney() == null) return;
                    // With actualMoney "50", typing 60 sets the text to "50.0"; that edit runs
                    // this watcher again, and 50.0 is not above 50, so it stops there.
                    double limit = Double.parseDouble(afterSalesModel.getActualMoney());
                    // An empty or partial entry such as "" throws NumberFormatException, which is
                    // caught, so the field can be cleared without being reset.
                    double amount = Double.parseDouble(s.toString());
                    if (amount > limit) {
                        editText1.setText("" + limit);
                        return;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });

        imageView1 = findViewById(R.id.image1);
        text2 = findViewById(R.id.text2);
        text3 = findViewById(R.id.text3);
        text4 = findViewById(R.id.text4);
        text5 = findViewById(R.id.text5);

        editText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only shows the current length against 200; this watcher does not shorten the
                // text.
                text_count.setText(s.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent unless every choice and both texts are present; checkParam also
                // copies the texts into param.
                if (checkParam()) {
                    applyRefundOrder();
                }
        }
        });
    }

    /**
     * Confirms the three dialog choices are in param (each dialog's own submit button puts its
     * choice there) and both text fields are filled, copying the text values into param as it
     * goes. It can fail partway after refundPrice is already stored, which is harmless because
     * the next attempt writes the same key again. The same warning covers any of the three
     * missing choices.
     */
    private boolean checkParam() {
        if (!param.containsKey("applyType") || !param.containsKey("expressDone") || !param.containsKey("refundType")) {
            ToastUtils.warning("请选择退款类型");
            return false;
        }
        if (TextUtils.isEmpty(editText1.getText().toString())) {
            ToastUtils.warning("请输入退款金额");
            return false;
        } else {
            param.put("refundPrice", editText1.getText().toString());
        }
        if (TextUtils.isEmpty(editText2.getText().toString())) {
            ToastUtils.warning("请输入申请说明");
            return false;
        } else {
            param.put("remark", editText2.getText().toString());
        }
        return true;
    }

    private void showtypeDialog(final String type) {
        // Taps before the model arrives are ignored.
        if (afterSalesModel == null) return;
        new TDialog.Builder(getActivity().getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_after_sales_reason_layout)
                .setScreenWidthAspect(getActivity(), 1f)
                .setGravity(Gravity.BOTTOM)
                .setDimAmount(0.6f)
                .setCancelableOutside(true)
                .setDialogAnimationRes(R.style.animate_dialog)
                .setOnBindViewListener(new OnBindViewListener() {
                    private AbsAdapter<AfterSalesModel> adapter;

                    @Override
                    public void bindView(BindViewHolder bindViewHolder) {
                        ListView listView = bindViewHolder.getView(R.id.listView);
                        // One dialog layout serves both lists; type picks which list and which
                        // field the taps write to.
                        List model = "1".equals(type) ? applyTypeList : expressDoneList;
                        listView.setAdapter(new AbsAdapter<KeyValue>(getActivity(), R.layout.item_cancel_order_reason_layout, model) {
                            @Override
                            protected void bindView(View view, int position, final KeyValue item) {
                                CheckableLinearLayout ll = view.findViewById(R.id.check_ll1);
                                setText(view, R.id.text1, item.getValue());
                                ll.setChecked(false);
                                // The row is checked when its key matches the stored pick, so
                                // reopening the dialog shows the last choice.
                                KeyValue check = "1".equals(type) ? applyType : expressDone;
                                if (check != null && check.getKey().equals(item.getKey())) {
                                    ll.setChecked(true);
                                }
                                ll.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Tapping the checked row does nothing; a new pick is
                                        // stored and every row rebinds, which unchecks the
                                        // previous one because each bind starts from unchecked.
                                        if (!ll.isChecked()) {
                                            if ("1".equals(type)) {
                                                applyType = item;
                                            } else {
                                                expressDone = item;
                                            }
                                            ll.setChecked(true);
                                            notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        });
                    }
                })
                .addOnClickListener(R.id.submit)
                .setOnViewClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        // Only the dialog's submit button copies the choice into param and the
                        // label. If the dialog is dismissed another way, the field is set but
                        // param is not, so checkParam still asks for the choice.
                        if ("1".equals(type)) {
                            if (applyType != null) {
                                param.put("applyType", applyType.getKey());
                                ll1_text.setText(applyType.getValue());
                            }
                        } else {
                            if (expressDone != null) {
                                param.put("expressDone", expressDone.getKey());
                                ll2_text.setText(expressDone.getValue());
                            }
                        }
                        // Dismissing without a pick leaves param and the label as they were.
                        tDialog.dismissAllowingStateLoss();
                    }
                })
                .create()
                .show();
    }

    private void showReasonDialog() {
        if (afterSalesModel == null) return;
        new TDialog.Builder(getActivity().getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_after_sales_reason_layout)
                .setScreenWidthAspect(getActivity(), 1f)
                .setGravity(Gravity.BOTTOM)
                .setDimAmount(0.6f)
                .setCancelableOutside(true)
                .setDialogAnimationRes(R.style.animate_dialog)
                .setOnBindViewListener(new OnBindViewListener() {
                    private AbsAdapter<AfterSalesModel.RefundReasonListBean> adapter;

                    @Override
                    public void bindView(BindViewHolder bindViewHolder) {
                        ListView listView = bindViewHolder.getView(R.id.listView);
                        // The list is the model's own refund reasons, read each time the dialog
                        // opens.
                        listView.setAdapter(adapter = new AbsAdapter<AfterSalesModel.RefundReasonListBean>(getActivity(), R.layout.item_cancel_order_reason_layout, afterSalesModel.getRefundReasonList()) {
                            @Override
                            protected void bindView(View view, int position, final AfterSalesModel.RefundReasonListBean item) {
                                CheckableLinearLayout ll = view.findViewById(R.id.check_ll1);
                                setText(view, R.id.text1, item.getLabel());
                                ll.setChecked(false);
                                // Matched by id, so a reason stays checked when the dialog is
                                // reopened.
                                if (checkedRefundReason != null && checkedRefundReason.getId().equals(item.getId())) {
                                    ll.setChecked(true);
                                }
                                ll.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (!ll.isChecked()) {
                                            checkedRefundReason = item;
                                            ll.setChecked(true);
                                            // The stored adapter field lets the click handler
                                            // rebind all rows so only the new pick stays checked.
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        });
                    }
                })
                .addOnClickListener(R.id.submit)
                .setOnViewClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {

                        if (checkedRefundReason != null) {
                            // The server gets the reason's value while the user sees its label.
                            param.put("refundType", checkedRefundReason.getValue());
                            ll3_text.setText(checkedRefundReason.getLabel());
                        }
                        tDialog.dismissAllowingStateLoss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Image paths chosen so far, each as a string that applyRefundOrder later turns into a File.
     */
    private ArrayList<String> paths = new ArrayList<>();
    private QuickAdapter<String> adapter;
    /**
     * Form fields for the multipart request, filled by refeshView, the dialog submit buttons and
     * checkParam in turn.
     */
    private Map<String, String> param = new HashMap<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 18121 is taken as the image selector's result code. Backing out of the selector gives
        // no data, and the picked paths stay as they were.
        if (requestCode == 18121 && data != null) {
            paths.clear();
            // The list from the selector replaces the old one outright; clearing first empties the
            // old list object the adapter may have been built from.
            paths = data.getStringArrayListExtra("data");
            adapter.clear();
            // The grid is rebuilt from the new paths, with the extra add slot still counted after
            // them.
            adapter.addAll(paths);
        }
    }

    /**
     * Turns the picked paths into files, sends them with param, and on success notifies other
     * screens and closes this one.
     */
    private void applyRefundOrder() {
        List<File> files = new ArrayList<>();
        for (String path : paths) {
            File file = null;
            try {
                // A content URI or a plain path both pass through Uri.parse; for "/sdcard/a.jpg",
                // getPath returns the same string.
                file = new File(Uri.parse(path).getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Paths that fail to parse or point at no existing file are dropped without a message,
            // and the request is still sent with the rest.
            if (file != null && file.exists()) files.add(file);
        }
        Map<String, List<File>> fileMap = new HashMap<>();
        // Every picture goes under the single part name "file".
        fileMap.put("file", files);
        MultipartBody body = MultipartBodyUtils.createMultipartBody1(param, fileMap);
        showWaitingDialog();
        HttpUtils.getInstance().create(GoodsApi.class).applyRefundOrder(body).onActive(new ApiStatusCallBack<String>() {
            @Override
            public void onSuccess(String data, String msg) {
                dissWaitingDialog();
                ToastUtils.success(msg);
                // The null posts act only as signals on these two keys, asking the order list and
                // the order detail to reload.
                LiveDataBus.get().with("OrderItemRefesh").postValue(null);
                LiveDataBus.get().with("OrderDetailRefesh").postValue(null);
                // When there is no earlier screen to go back to, the hosting activity is closed
                // instead.
                if (!NavigationUtils.goBack(getFragment())) {
                    requireActivity().finish();
                }
            }

            @Override
            public void onFailure(String errMsg) {
                dissWaitingDialog();
                // On failure param and paths are kept, so the user can submit again without
                // re-entering anything.
                ToastUtils.error(errMsg);
            }
        });

    }

}
