/*
 * Shows the user's goods collection as a paged list, with a bottom bar holding a select-all box, a
 * total price and a submit button. The toolbar's right text flips editModel. With editModel off,
 * submit sends the ticked ids and counts to confirmOrder and opens the confirm-order screen with
 * the reply. With it on, submit cancels those collection entries and reloads the list. checkedList
 * is the state shared by the row checkboxes, the select-all box, refeshText and the three string
 * builders, and the bottom bar's views must be bound before any row click or refeshText writes to
 * them.
 */
package com.pelrilin.pelrilin.ui.fragment.collection;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.GoodsApi;
import com.pelrilin.pelrilin.common.Http.api.UserApi;
import com.pelrilin.pelrilin.common.Http.callback.ApiStatusCallBack;
import com.pelrilin.pelrilin.common.Utils.FunctionManage;
import com.pelrilin.pelrilin.common.Utils.GlideUtils;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseRefeshFragment;
import com.pelrilin.pelrilin.common.bean.CollectionBean;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.ui.fragment.goods.ConfirmOrderFragment;
import com.timmy.tdialog.TDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:商品收藏
 */
public class CollectionGoodsFragment extends BaseRefeshFragment<CollectionBean> {

    private CheckBox selectall;
    private TextView price;
    private TextView submit;

    /**
     * Rows the user has ticked. Matched against rows by collect id, since a refresh brings new
     * bean objects.
     */
    private List<CollectionBean> checkedList = new ArrayList<>();

    /**
     * False shows the totals and checkout, and true hides both price views and turns submit into
     * removal.
     */
    private boolean editModel = false;
    private View allprice;
    private TDialog tDialog;

    @Override
    public void init(Bundle savedInstanceState) {
        setTitle("商品收藏");
        getToolbar().setRightText("管理");
        getToolbar().setRightTextClickListen(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the mode flips here; the selection is kept, so the same ticked rows can be
                // checked out or removed.
                editModel = !editModel;
                refeshText();
            }
        });
        // The bar is built and bound before autoRefresh, because row checkbox clicks call
        // refeshText and touch selectall, which would be null otherwise.
        View botView = View.inflate(getActivity(), R.layout.collection_goods_bot_view_layout, null);
        initBotView(botView);
        addMiddleView(botView, 2);
        autoRefresh();
    }

    private void initBotView(View botview) {
        selectall = botview.findViewById(R.id.check_box);
        price = botview.findViewById(R.id.text2);
        allprice = botview.findViewById(R.id.text1);
        submit = botview.findViewById(R.id.submit);
        selectall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all rebuilds the selection from scratch: ticking copies every row loaded
                // so far, and unticking leaves it empty.
                checkedList.clear();
                if (selectall.isChecked()) {
                    checkedList.addAll(getAdapter().getData());
                }
                refeshText();
                // Every row is rebound so its checkbox picks up the new selection in convert.
                getAdapter().notifyDataSetChanged();
            }
        });
        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editModel) {
                    cancelCollect();
                } else {
                    ConfirmOrder();
                }

            }
        });
    }

    private void cancelCollect() {
        showWaitingDialog();
        // Type "1" matches the goods list request in reqData, and the ids arrive as one
        // comma-joined string.
        HttpUtils.getInstance().create(UserApi.class).cancelCollect(getRemoveGoodsIds(), "1")
                .onActive(new ApiStatusCallBack() {
                    @Override
                    public void onSuccess(String res, String msg) {
                        dissWaitingDialog();
                        // The removed rows no longer exist, so the selection is emptied before the
                        // reload instead of matching stale ids.
                        checkedList.clear();
                        autoRefresh();
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        dissWaitingDialog();
                        // Unlike the shop screen, the server's own error text is shown.
                        ToastUtils.error(errMsg);
                    }
                });
    }

    /**
     * Sends ids and counts of the ticked rows; both strings are built from the same list in the
     * same order so positions pair up.
     */
    private void ConfirmOrder() {
        showWaitingDialog();
        HttpUtils.getInstance().create(GoodsApi.class).confirmOrder(getGoodsIds(), getGoodsNums())
                .observe(this, data -> {
                    dissWaitingDialog();
                    // When no data arrives, only the waiting dialog is closed and the user stays
                    // on this screen.
                    if (data != null) {
                        NavigationUtils.toNavigation(getActivity(), new NavAttr.Builder()
                                .graphRes(R.navigation.nav_goods).navId(R.id.nav_goods_confirm_order)
                                .params(ConfirmOrderFragment.param(data)).build());
                    }

                });
    }

    /**
     * Recomputes the total from the selection. For counts 2 and 1 at prices 10.0 and 5.5, the
     * total is 25.5 and the quantity is 3, shown as "结算(3)".
     */
    private void refeshText() {
        getToolbar().setRightText(editModel ? "完成" : "管理");
        price.setVisibility(editModel ? View.GONE : View.VISIBLE);
        allprice.setVisibility(editModel ? View.GONE : View.VISIBLE);
        double totalPrice = 0;
        int totalCount = 0;
        for (CollectionBean model : checkedList) {
            // Each row adds its count times its unit price, so a count change made with the row
            // buttons shows up here.
            totalPrice += model.getCount() * model.getPrice();
            totalCount += model.getCount();
        }
        // This is plain double-to-string concatenation, so an empty selection shows "￥0.0".
        price.setText("￥" + totalPrice);
        submit.setText(editModel ? "移除" : String.format("结算(%s)", totalCount));

    }

    @Override
    public void reqData(int pageIndex) {
        HttpUtils.getInstance().create(UserApi.class)
                .collectList("1", "" + pageIndex, "20").observe(this, data -> {
            if (data != null) {
                refreshData(data.getData());
            }
        });
    }

    @Override
    public QuickAdapter<CollectionBean> initAdapter() {
        return new QuickAdapter<CollectionBean>(R.layout.item_collection_goods_layout) {

            @Override
            protected void convert(ViewHolder holder, int position, CollectionBean item) {
                CheckBox checkBox = holder.getView(R.id.check_box);
                // The box is cleared first, so only a collect id match in checkedList leaves it
                // ticked.
                checkBox.setChecked(false);
                for (CollectionBean model : checkedList) {
                    if (model.getCollectId().equals(item.getCollectId())) {
                        checkBox.setChecked(true);
                        break;
                    }
                }
                // A new listener is attached on each bind and captures this row's item.
                checkBox.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isChecked already holds the state after the click, so false means the
                        // user just unticked this row.
                        if (!checkBox.isChecked()) {
                            for (CollectionBean model : checkedList) {
                                if (model.getCollectId().equals(item.getCollectId())) {
                                    // Removal goes by collect id so an older bean object from
                                    // before a refresh is found, and the break stops iterating
                                    // right after the list changes.
                                    checkedList.remove(model);
                                    break;
                                }
                            }
                            selectall.setChecked(false);
                        } else if (!checkedList.contains(item)) {
                            checkedList.add(item);
                            // When the selection reaches the adapter's item count, every loaded
                            // row is ticked and select-all follows.
                            if (checkedList.size() == getItemCount()) {
                                selectall.setChecked(true);
                            }
                        }
                        refeshText();
                    }
                });
                GlideUtils.getInstance().loadImage(holder.getView(R.id.image1), item.getShopLogo());
                GlideUtils.getInstance().loadImage(holder.getView(R.id.image2), item.getLogo());
                holder.setText(R.id.shop_name, item.getShopName());
                holder.setText(R.id.text1, item.getCollectName());
                holder.setText(R.id.text2, "￥" + item.getPrice());
                holder.setText(R.id.text3, "" + item.getCount());
                holder.setOnClickListener(R.id.button1, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The count never goes below 1; a click at 1 does nothing.
                        if (item.getCount() > 1) {
                            item.setCount(item.getCount() - 1);
                            holder.setText(R.id.text3, "" + item.getCount());
                            refeshText();
                        }
                    }
                });
                holder.setOnClickListener(R.id.button2, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bean itself is changed, so the total and the counts string use the
                        // new number if this row is ticked.
                        item.setCount(item.getCount() + 1);
                        holder.setText(R.id.text3, "" + item.getCount());
                        refeshText();
                    }
                });
                holder.setOnClickListener(R.id.ll1, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FunctionManage.toHomeShop(getActivity());
                    }
                });
                // A click on the whole row opens the goods detail for this entry's collect id.
                holder.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FunctionManage.toGoodsDetail(getActivity(), item.getCollectId());
                    }
                });
            }
        };
    }

    private String getGoodsIds() {
        StringBuffer ids = new StringBuffer();
        // Any exception is only printed, and whatever was appended so far is returned.
        try {
            List<CollectionBean> list = checkedList;
            if (list != null) {
                for (CollectionBean model : list) {
                    // Each id is followed by a comma, so ids 7 and 9 give "7,9,".
                    ids.append(model.getCollectId());
                    ids.append(",");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ids.toString();
    }

    /**
     * Same format and list as getGoodsIds, for removal.
     */
    private String getRemoveGoodsIds() {
        StringBuffer ids = new StringBuffer();
        try {
            List<CollectionBean> list = checkedList;
            if (list != null) {
                for (CollectionBean model : list) {
                    ids.append(model.getCollectId());
                    ids.append(",");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ids.toString();
    }

    private String getGoodsNums() {
        StringBuffer num = new StringBuffer();
        try {
            List<CollectionBean> list = checkedList;
            if (list != null) {
                for (CollectionBean model : list) {
                    // Counts go in checkedList order, so counts 2 and 1 give "2,1,", pairing with
                    // "7,9," from getGoodsIds.
                    num.append(model.getCount());
                    num.append(",");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num.toString();
    }

}
