/*
 * Lists the shop's coupons and lets the user add or delete one. initContent builds the adapter,
 * starts observing listLiveData and only then calls getlist, so the first server result reaches
 * the screen. Each server call (query, add, delete) shows a waiting dialog, closes it when a
 * response comes back, and on success writes the new list into listLiveData. The observer on
 * listLiveData then clears and refills the adapter. Adding needs both text fields to be non-empty.
 */
package com.pelrilin.pelrilin.ui.fragment.shop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.ShopApi;
import com.pelrilin.pelrilin.common.Http.callback.ApiStatusCallBack;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.adapter.AbsAdapter;
import com.pelrilin.pelrilin.common.basics.BaseToolbarFragment;
import com.pelrilin.pelrilin.common.bean.Coupon;
import com.pelrilin.pelrilin.common.view.ListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//营销活动
public class MarketingActivitiesFragment extends BaseToolbarFragment {

    /**
     * Single source for the coupon list, empty until getlist delivers one; delete and add edit the
     * list held here and post it back so the observer redraws.
     */
    private MutableLiveData<List<Coupon>> listLiveData = new MutableLiveData<>(new ArrayList<>());
    /**
     * Created in initContent. The observer on listLiveData is the only place that refills it.
     */
    private AbsAdapter<Coupon> adapter;

    @Override
    public void initContent(View contentView, Bundle savedInstanceState) {
        setTitle("营销活动");
        ListView listView = findViewById(R.id.list_view);
        TextView add = findViewById(R.id.add);
        EditText edittext1 = findViewById(R.id.edit1);
        EditText edittext2 = findViewById(R.id.edit2);
        // Each row shows fullReduce followed by price; for example, fullReduce "100" and price
        // "10" give "满100减10".
        adapter = new AbsAdapter<Coupon>(getActivity(), R.layout.item_marketing_activities_layout) {
            @Override
            protected void bindView(View view, int position, Coupon item) {
                setText(view,R.id.text2,  String.format("满%s减%s",item.getFullReduce(),item.getPrice()));
                // text3 works as the row's delete button. It asks for confirmation before calling
                // delete with the coupon's id.
                view.findViewById(R.id.text3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageDialog.build()
                                .setTitle("提示")
                                .setMessage("确定是否删内容？")
                                .setOkButton("确定", new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        delete(item.getId());
                                        // Returning false lets the DialogX dialog close after the
                                        // click; returning true would keep it open.
                                        return false;
                                    }
                                }).setCancelButton("取消", new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        return false;
                                    }
                                }).show();
                    }
                });
            }
        };
        listView.setAdapter(adapter);
        // delete and add post the same list object they changed. Clearing and refilling here,
        // followed by notifyDataSetChanged, is what makes those in-place changes show up.
        listLiveData.observe(this, data -> {
            if (data != null) {
                adapter.clear();
                adapter.addCollection(data);
                adapter.notifyDataSetChanged();
            }
        });
        // Called after observe so the posted result already has an observer waiting for it.
        getlist();

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only checks for emptiness; the text is passed on as-is. edit1 is the fullReduce
                // amount and edit2 is the price.
                if (!TextUtils.isEmpty(edittext1.getText().toString()) && !TextUtils.isEmpty(edittext2.getText().toString())) {
                    add(edittext1.getText().toString(), edittext2.getText().toString());
                } else {
                    ToastUtils.error("内容不能为空");
                }
            }
        });
    }

    private void getlist() {
        showWaitingDialog();
        HttpUtils.getInstance().create(ShopApi.class).queryCouponList().observe(this, data -> {
            dissWaitingDialog();
            // A null result leaves the list as it was; the waiting dialog is closed either way.
            if (data != null) {
                listLiveData.postValue(data);
            }
        });
    }

    /**
     * The list changes only after the server reports success. On failure the waiting dialog just
     * closes, and the coupon stays in the list.
     */
    private void delete(String id) {
        showWaitingDialog();
        HttpUtils.getInstance().create(ShopApi.class).delCoupon(id).onActive(new ApiStatusCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                dissWaitingDialog();
                List<Coupon> list = listLiveData.getValue();
                // Removing through the iterator avoids ConcurrentModificationException. The loop
                // stops at the first coupon whose id matches, so at most one entry is removed.
                for (Iterator<Coupon> it = list.iterator(); it.hasNext(); ) {
                    Coupon coupon = it.next();
                    if (id.equals(coupon.getId())) {
                        it.remove();
                        break;
                    }
                }
                // Posting the same list object is enough to fire the observer, which redraws the
                // rows.
                listLiveData.postValue(list);
            }

            @Override
            public void onFailure(String errMsg) {
                dissWaitingDialog();
            }
        });
    }

    private void add(String fullReduce, String price) {
        showWaitingDialog();
        // fullReduce and price are sent in that order. The returned coupon is added to the list
        // only when the response is non-null.
        HttpUtils.getInstance().create(ShopApi.class).addCoupon(fullReduce, price).observe(this, data -> {
            dissWaitingDialog();
            if (data != null) {
                // The new coupon is appended to the stored list in place, the empty one if getlist
                // delivered none.
                listLiveData.getValue().add(data);
                listLiveData.postValue(listLiveData.getValue());
            }
        });
    }

    @Override
    public int bindContentView() {
        return R.layout.fragment_marketing_activities_layout;
    }
}
