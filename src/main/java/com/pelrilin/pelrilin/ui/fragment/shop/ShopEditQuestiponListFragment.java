/*
 * Lists the shop's welcome questions from the shared ShopController detail, with one extra add row
 * at the end. Each detail the LiveData emits closes the waiting dialog and, when it has a question
 * list, replaces the shown data with that list. Tapping a row opens the edit screen with its
 * index, and tapping the add row opens it with -1. A confirmed delete removes the item from the
 * shared list and sends the whole list through the controller's shopDataPerfect, whose result
 * comes back through the same observer. reqData is empty, so data arrives only through the
 * LiveData.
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

public class ShopEditQuestiponListFragment extends BaseRefeshFragment<ShopDetail.WelcomeQuestionBean> {

    private ShopController shopController;
    /**
     * This is the list object of the current detail, not a copy, so removing from it changes the
     * LiveData value directly.
     */
    private List<ShopDetail.WelcomeQuestionBean> listBeans;

    @Override
    public void init(Bundle savedInstanceState) {
        setTitle("常见问题");
        shopController = ViewModelProviders.of(getActivity()).get(ShopController.class);
        // The observer also closes the waiting dialog that save opens, because the controller's
        // result arrives here and not through a callback in save.
        shopController.getShopDetailLiveData().observe(this, shopDetail -> {
            dissWaitingDialog();
            if (shopDetail != null && shopDetail.getWelcomeQuestion() != null) {
                listBeans = shopDetail.getWelcomeQuestion();
                refreshData(listBeans);
            }
        });
    }

    @Override
    public QuickAdapter<ShopDetail.WelcomeQuestionBean> initAdapter() {
        return new QuickAdapter<ShopDetail.WelcomeQuestionBean>() {


            @Override
            protected void convert(ViewHolder holder, int position, ShopDetail.WelcomeQuestionBean item) {
                // Type 0 is a question row; type 1 is the trailing add row.
                if (getItemViewType(position) == 0) {
                    holder.setText(R.id.text2, item.getTitle());
                    holder.setText(R.id.text4, item.getContent());
                    holder.setOnClickListener(R.id.ll1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Because the add row is last, the adapter position of a question row
                            // equals its index in the question list, which the edit screen uses.
                            NavigationUtils.jump(getFragment(), R.id.nav_shop_edit_question, ShopEditQuestionFragment.param(position));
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
                                            // List.remove(Object) removes the first element that
                                            // is equal to this item, and the shortened list is
                                            // then uploaded at once.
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
                    holder.setText(R.id.text1, "添 加");
                    holder.setOnClickListener(R.id.ll1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NavigationUtils.jump(getFragment(), R.id.nav_shop_edit_question, ShopEditQuestionFragment.param(-1));
                        }
                    });
                }

            }


            @Override
            public int getItemCount() {
                // One row is added for the add button, so an empty list still shows a single add
                // row.
                return super.getItemCount() + 1;
            }

            @Override
            public int getItemViewType(int position) {
                // Example: 3 questions give a count of 4; positions 0 to 2 return type 0 and
                // position 3 returns type 1.
                return position != getItemCount() - 1 ? 0 : 1;
            }

            @Override
            protected int getLayoutId(int viewType) {
                return viewType == 0 ? R.layout.item_shop_question_list_edit_layout : R.layout.item_shop_caselist_edit_add_layout;
            }
        };
    }

    @Override
    public void reqData(int page) {

    }

    /**
     * The waiting dialog is closed by the LiveData observer in init when the controller posts
     * the detail, as it also does when the request fails.
     */
    private void save() {
        Map<String, String> param = new HashMap<>();
        // Before any detail has arrived, listBeans is null and getJsonString sends an empty array.
        param.put("welcomeText", getJsonString(listBeans));
        showWaitingDialog();
        shopController.shopDataPerfect(param);
    }

    /**
     * Sends the full question objects, with title and type, as the edit screen does.
     */
    private String getJsonString(List<ShopDetail.WelcomeQuestionBean> listBeans) {
        // Items are serialized as they are, with no type rewrite, and a null list becomes "[]".
        return JSONObject.toJSONString(listBeans != null ? listBeans : new ArrayList<>());
    }
}
