/*
 * Lists the shop's service items, each with a name, a price and a VIP price, taken from the shared
 * ShopController detail, with one add row at the end. Each detail the LiveData emits closes the
 * waiting dialog and, when it has a goods list, shows that list. A row tap opens the service edit
 * screen with its index; the add row opens it with -1. A confirmed delete removes the item from
 * the shared list and sends all remaining items, reduced to three JSON fields, through the
 * controller's shopDataPerfect. The result returns through the same observer. reqData is empty.
 */
package com.pelrilin.pelrilin.ui.fragment.shop;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import com.alibaba.fastjson.JSONObject;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseRefeshFragment;
import com.pelrilin.pelrilin.common.bean.ShopDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopEditServiceListFragment extends BaseRefeshFragment<ShopDetail.GoodsDTOListBean> {

    /**
     * This is the same list object as the current detail's goods list, so a delete changes the
     * LiveData value before the upload.
     */
    private List<ShopDetail.GoodsDTOListBean> listBeans;
    private ShopController shopController;

    @Override
    public void init(Bundle savedInstanceState) {
        setTitle("服务项目编辑");
        shopController = ViewModelProviders.of(getActivity()).get(ShopController.class);
        // This observer is the only place that closes the waiting dialog shown by save.
        shopController.getShopDetailLiveData().observe(this, shopDetail -> {
            dissWaitingDialog();
            if (shopDetail != null && shopDetail.getGoodsDTOList() != null) {
                listBeans = shopDetail.getGoodsDTOList();
                refreshData(listBeans);
            }
        });
    }

    @Override
    public QuickAdapter<ShopDetail.GoodsDTOListBean> initAdapter() {
        return new QuickAdapter<ShopDetail.GoodsDTOListBean>() {
            @Override
            protected void convert(ViewHolder holder, int position, ShopDetail.GoodsDTOListBean item) {
                if (getItemViewType(position) == 0) {
                    holder.setText(R.id.text1, item.getName());
                    // Prices are shown as stored, followed by a suffix; a price of "50" is shown
                    // as "50/次", and the VIP line adds " VIP".
                    holder.setText(R.id.text2, item.getPrice() + "/次");
                    holder.setText(R.id.text3, item.getPriceVip() + "/次 VIP");
                    holder.setOnClickListener(R.id.ll1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The adapter position of a service row matches its index in the goods
                            // list, because the add row is last.
                            NavigationUtils.jump(getFragment(), R.id.nav_shop_edit_service, ShopEditServicesFragment.param(position));
                        }
                    });
                    holder.setOnClickListener(R.id.image1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MessageDialog.build().setTitle("提示")
                                    .setMessage("确定是否删内容？")
                                    .setOkButton("确定", new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                            // Removes the first element equal to this item and
                                            // uploads the shortened list at once.
                                            listBeans.remove(item);
                                            save();
                                            return false;
                                        }
                                    })
                                    .setCancelButton("取消", new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                            return false;
                                        }
                                    })
                                    .show();
                        }
                    });
                } else {
                    // The add row sets no text; its label comes from its layout.
                    holder.setOnClickListener(R.id.ll1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NavigationUtils.jump(getFragment(), R.id.nav_shop_edit_service, ShopEditServicesFragment.param(-1));
                        }
                    });
                }

            }


            @Override
            public int getItemCount() {
                // One extra row for adding, so an empty list shows only the add row.
                return super.getItemCount() + 1;
            }

            @Override
            public int getItemViewType(int position) {
                // Example: 2 services give a count of 3; positions 0 and 1 are type 0 and position
                // 2 is type 1.
                return position != getItemCount() - 1 ? 0 : 1;
            }

            @Override
            protected int getLayoutId(int viewType) {
                return viewType == 0 ? R.layout.item_shop_servicelist_edit_layout : R.layout.item_shop_servicelist_edit_add_layout;
            }
        };
    }

    @Override
    public void reqData(int page) {

    }


    /**
     * save does not handle the response; the dialog stays up until the controller's LiveData next
     * emits to the observer in init.
     */
    private void save() {
        Map<String, String> param = new HashMap<>();
        // The field "services" always carries the full list, so the server replaces the set
        // instead of deleting one entry.
        param.put("services", getJsonString(listBeans));
        showWaitingDialog();
        shopController.shopDataPerfect(param);
    }

    /**
     * Maps each bean to an object with only price, priceVip and ServiceName; for example, name
     * "Wash", price "50" and VIP price "40" become those three keys. The keys must match the ones
     * in the service edit screen.
     */
    private String getJsonString(List<ShopDetail.GoodsDTOListBean> listBeans) {
        List<JSONObject> jsonObjects = new ArrayList<>();
        if (listBeans != null) {
            for (ShopDetail.GoodsDTOListBean item :
                    listBeans) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("price", item.getPrice());
                jsonObject.put("priceVip", item.getPriceVip());
                jsonObject.put("ServiceName", item.getName());
                jsonObjects.add(jsonObject);
            }
        }
        return JSONObject.toJSONString(jsonObjects);
    }
}
