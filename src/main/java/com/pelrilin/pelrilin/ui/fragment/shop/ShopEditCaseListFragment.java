/*
 * Lists the shop's cases from the activity-scoped ShopController, with one extra row at the end
 * for adding a case. Tapping a case opens ShopEditCaseFragment at that index, and the add row
 * opens it with -1. Deleting asks for confirmation, removes the case locally, and sends the
 * remaining cases through the controller. The controller posts the result to its LiveData, and
 * this screen's observer refreshes the list and closes the waiting dialog.
 */
package com.pelrilin.pelrilin.ui.fragment.shop;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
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

public class ShopEditCaseListFragment extends BaseRefeshFragment<ShopDetail.CaseDTOListBean> {

    private ShopController shopController;
    /**
     * This is the same list object the cached ShopDetail returns from getCaseDTOList, so a removal
     * here changes the cached detail before the server answers.
     */
    private List<ShopDetail.CaseDTOListBean> listBeans;

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        setTitle("案例编辑");
        shopController = ViewModelProviders.of(getActivity()).get(ShopController.class);
        // LiveData delivers its current value to a newly registered observer, so the list fills at
        // once when a detail is already cached, for example after returning from the edit screen.
        shopController.getShopDetailLiveData().observe(this, shopDetail -> {
            dissWaitingDialog();
            // An emission without a case list leaves the shown list unchanged, but the waiting
            // dialog still closes.
            if (shopDetail != null && shopDetail.getCaseDTOList() != null) {
                listBeans = shopDetail.getCaseDTOList();
                refreshData(listBeans);
            }
        });
    }

    @Override
    public QuickAdapter<ShopDetail.CaseDTOListBean> initAdapter() {
        return new QuickAdapter<ShopDetail.CaseDTOListBean>() {
            @Override
            protected void convert(ViewHolder v, final int position, final ShopDetail.CaseDTOListBean item) {
                // Type 0 rows are cases; only the last row, of type 1, is the add row and uses no
                // item data.
                if (getItemViewType(position) == 0) {
                    v.setText(R.id.text1, item.getCaseContent());
                    v.setOnClickListener(R.id.text1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Because the add row comes last, a case row's position equals its
                            // index in the case list, which is the index the edit screen reads.
                            NavigationUtils.jump(getFragment(), R.id.nav_shop_edit_case, ShopEditCaseFragment.param
                                    (position));
                        }
                    });
                    v.setOnClickListener(R.id.image1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MessageDialog.build()
                                    .setTitle("提示")
                                    .setMessage("确定是否删内容？")
                                    .setOkButton("确定", new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                            // Removes by object, so this is the tapped case even
                                            // if its position has shifted since binding.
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
                                    }).show();
                        }
                    });

                } else {
                    v.setOnClickListener(R.id.ll1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NavigationUtils.jump(getFragment(), R.id.nav_shop_edit_case, ShopEditCaseFragment.param(-1));

                        }
                    });
                }

            }


            @Override
            public int getItemCount() {
                // Adds the trailing add row: three cases give four rows, positions 0 to 2 of type
                // 0 and position 3 of type 1, and an empty list gives only the add row.
                return super.getItemCount() + 1;
            }

            @Override
            public int getItemViewType(int position) {
                // Only the last position is the add row; every earlier position is a case.
                return position != getItemCount() - 1 ? 0 : 1;
            }

            @Override
            protected int getLayoutId(int viewType) {
                return viewType == 0 ? R.layout.item_shop_caselist_edit_layout : R.layout.item_shop_caselist_edit_add_layout;
            }
        };
    }

    @Override
    public void reqData(int pageIndex) {

    }

    /**
     * The waiting dialog is closed by the observer in init when the controller posts, which it
     * does whether the request succeeds or fails.
     */
    private void save() {
        //删除后 传回所有的案例数据
        Map<String, String> params = new HashMap<>();
        params.put("cases", getJsonString(listBeans));
        showWaitingDialog();
        shopController.shopDataPerfect(params);
    }

    /**
     * Keeps only the case texts, in order; two cases "a" and "b" give ["a","b"], and a null list
     * gives "[]".
     */
    private String getJsonString(List<ShopDetail.CaseDTOListBean> list) {
        List<String> strings = new ArrayList<>();
        if (list != null) {
            for (ShopDetail.CaseDTOListBean item : list) {
                strings.add(item.getCaseContent());
            }
        }
        return JSONObject.toJSONString(strings);
    }

}
