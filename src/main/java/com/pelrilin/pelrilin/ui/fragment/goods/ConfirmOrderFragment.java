/*
 * Shows an order confirmation screen built from a ConfirmOrderModel passed in the arguments. The
 * list has an address header, one row per good and a price summary footer, and a bottom bar shows
 * the item count and order price. Changing a quantity sends every good's id and count to
 * confirmOrder and redraws the screen from the returned model. Submitting opens a payment dialog,
 * then buyGoods places the order and hands off to the order detail and payment screen. A shipping
 * address from the address list screen comes back through onActivityResult.
 */
package com.pelrilin.pelrilin.ui.fragment.goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.GoodsApi;
import com.pelrilin.pelrilin.common.Utils.FunctionManage;
import com.pelrilin.pelrilin.common.Utils.GlideUtils;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.Utils.UserCache;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseRefeshFragment;
import com.pelrilin.pelrilin.common.bean.CheckableGroup;
import com.pelrilin.pelrilin.common.bean.ConfirmOrderModel;
import com.pelrilin.pelrilin.common.bean.PayModel;
import com.pelrilin.pelrilin.common.bean.ShippingAddress;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.view.CheckableLinearLayout;
import com.pelrilin.pelrilin.ui.fragment.address.AddressController;
import com.pelrilin.pelrilin.ui.fragment.address.AddressListFragment;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

/**
 * 确认订单
 */
public class ConfirmOrderFragment extends BaseRefeshFragment<ConfirmOrderModel.OrderGoodsDTOSBean> {
    /**
     * Current order totals and goods; replaced by each confirmOrder response in refesh, so the
     * footer and bottom bar always show the latest server prices.
     */
    private ConfirmOrderModel confirmOrderModel;
    private View botview;
    /**
     * Kept as a field so the pay button inside the dialog's own bind callback can dismiss the
     * dialog.
     */
    private TDialog tDialog;
    private PayModel payModel;
    /**
     * Starts as the model's address and is replaced by the address chosen on the address list
     * screen; header binding and buyGoods both read it.
     */
    private ShippingAddress mShippingAddress;
    /**
     * Scoped to the activity, not the fragment, so other fragments in the same activity share this
     * instance and its shipping address live data.
     */
    private AddressController addressController;

    /**
     * The key "confirmOrderModel" must match the one init reads back; with no parcelable under it,
     * init stops early and the screen stays empty.
     */
    public static Bundle param(ConfirmOrderModel confirmOrderModel) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("confirmOrderModel", confirmOrderModel);
        return bundle;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        setTitle("确认订单");
        getRefreshView().setEnablePureScrollMode(true);
        // Taken before the null check, so the controller exists even when no model was passed.
        addressController = ViewModelProviders.of(getActivity()).get(AddressController.class);
        confirmOrderModel = getArguments().getParcelable("confirmOrderModel");
        // Without a model nothing is inflated or bound, and the rest of init is skipped.
        if (confirmOrderModel == null) return;
        botview = View.inflate(getActivity(), R.layout.confirm_order_bot_view_layout, null);
        addMiddleView(botview, 2);
        mShippingAddress = confirmOrderModel.getShipAddressDTO();
        // Loads the goods before initBotView because getGoodsCount sums the adapter's data; run
        // earlier, the count would read the old list.
        refreshData(confirmOrderModel.getOrderGoodsDTOS());
        initBotView();
        // Posts the initial address to the shared live data so other screens using the same
        // controller start from the order's address.
        addressController.getShippingAddressLiveData().postValue(confirmOrderModel.getShipAddressDTO());
    }

    /**
     * 初始化底部动态
     */
    private void initBotView() {
        ((TextView) botview.findViewById(R.id.text1)).setText(MessageFormat.format("共计:{0}件", getGoodsCount()));
        ((TextView) botview.findViewById(R.id.text2)).setText(MessageFormat.format("￥{0}", confirmOrderModel.getOrderPrice()));
        // The submit button only opens the payment choice; the order is not created until the pay
        // button in that dialog is pressed.
        botview.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPayDialog();
            }
        });
    }

    /**
     * 统计商品数量
     *
     * @return
     */
    private int getGoodsCount() {
        // Sums each good's count, for example counts 2 and 3 give 5; on an exception the partial
        // sum so far is returned.
        int count = 0;
        try {
            List<ConfirmOrderModel.OrderGoodsDTOSBean> data = getAdapter().getData();
            if (data != null) {
                for (ConfirmOrderModel.OrderGoodsDTOSBean bean : data) {
                    count += bean.getCount();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Left empty: rows come only from the arguments and from refesh responses, never from paged
     * loading.
     */
    @Override
    public void reqData(int index) {

    }

    @Override
    public QuickAdapter<ConfirmOrderModel.OrderGoodsDTOSBean> initAdapter() {
        // Wraps the goods with one extra row before them and one after, so the view type decides
        // which binder runs for each position.
        return new QuickAdapter<ConfirmOrderModel.OrderGoodsDTOSBean>() {
            @Override
            protected void convert(ViewHolder holder, int position) {
                convert(holder, position, getItem(position));
            }

            @Override
            protected void convert(ViewHolder holder, int position, ConfirmOrderModel.OrderGoodsDTOSBean item) {
                switch (getItemViewType(position)) {
                    case 0:
                        initViewType1(holder);
                        break;
                    case 1:
                        initViewType2(holder, item);
                        break;
                    case 2:
                        initViewType3(holder);
                        break;
                }
            }

            @Override
            public int getItemCount() {
                // Adds the header and footer rows: three goods give five rows.
                return super.getItemCount() + 2;
            }

            @Override
            public ConfirmOrderModel.OrderGoodsDTOSBean getItem(int position) {
                if (position == 0) return null;
                if (position == getItemCount() - 1) return null;
                // Shifts past the header: with three goods, positions 1 to 3 map to data indexes 0
                // to 2, and positions 0 and 4 have no good.
                return getData().get(position - 1);
            }

            @Override
            public int getItemViewType(int position) {
                // Position 0 is the address header (type 0), the last position is the summary
                // footer (type 2), and every row between is a good (type 1).
                if (position == 0)
                    return 0;
                if (position == getItemCount() - 1)
                    return 2;
                return 1;
            }

            @Override
            protected int getLayoutId(int viewType) {
                switch (viewType) {
                    case 0:
                        return R.layout.order_address_item_layout;
                    case 1:
                        return R.layout.fragment_confirm_order_goods_item_layout;
                    case 2:
                        return R.layout.fragment_confirm_order_goods_all_layout;
                    default:
                        return 0;
                }
            }
        };
    }

    private void initViewType3(ViewHolder holder) {
        if (confirmOrderModel != null) {
            // Text5 and text6 both show the order price.
            holder.setText(R.id.text1, "￥" + confirmOrderModel.getTotalPrice());
            holder.setText(R.id.text2, "￥" + confirmOrderModel.getPostage());
            holder.setText(R.id.text3, "￥" + confirmOrderModel.getSalePrice());
            holder.setText(R.id.text4, confirmOrderModel.getSaleMark());
            holder.setText(R.id.text5, "￥" + confirmOrderModel.getOrderPrice());
            holder.setText(R.id.text6, "￥" + confirmOrderModel.getOrderPrice());
        }
    }

    private void initViewType2(ViewHolder holder, ConfirmOrderModel.OrderGoodsDTOSBean item) {
        GlideUtils.getInstance().loadImage(holder.getView(R.id.image1), item.getThumUrl());
        holder.setText(R.id.text1, item.getName());
        // Users whose level is 2 see the VIP price; all other users see the regular price.
        if (UserCache.getInstance().getUser().getLevel() == 2) {
            holder.setText(R.id.text2, item.getPriceVip());
        } else {
            holder.setText(R.id.text2, item.getPrice());
        }
        holder.setText(R.id.text3, "" + item.getCount());
        holder.setOnClickListener(R.id.button1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minus button does nothing at count 1, so no quantity drops below 1.
                if (item.getCount() > 1) {
                    item.setCount(item.getCount() - 1);
                    holder.setText(R.id.text3, "" + item.getCount());
                    // The row shows the new count at once; refesh then asks the server for new
                    // totals and rebinds the list with its response.
                    refesh();
                }
            }
        });
        holder.setOnClickListener(R.id.button2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setCount(item.getCount() + 1);
                holder.setText(R.id.text3, "" + item.getCount());
                refesh();
            }
        });
    }

    /**
     * Sends the full id and count lists so the server can reprice the whole order; if the response
     * is null, the local counts stay changed while the totals stay as they were.
     */
    private void refesh() {
        showWaitingDialog();
        HttpUtils.getInstance().create(GoodsApi.class).confirmOrder(getGoodsIds(), getGoodsNums()).observe(this, data -> {
            dissWaitingDialog();
            if (data != null) {
                confirmOrderModel = data;
                refreshData(data.getOrderGoodsDTOS());
                initBotView();
            }
        });
    }

    /**
     * 获取ID
     *
     * @return
     */
    private String getGoodsIds() {
        // Joins ids in list order with a comma after each one, for example ids 5 and 7 give
        // "5,7,"; getGoodsNums builds counts in the same order, so entries pair up by position.
        StringBuffer buffer = new StringBuffer();
        try {
            List<ConfirmOrderModel.OrderGoodsDTOSBean> data = getAdapter().getData();
            if (data != null) {
                for (ConfirmOrderModel.OrderGoodsDTOSBean bean : data) {
                    buffer.append(bean.getId());
                    buffer.append(",");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * 获取数量
     *
     * @return
     */
    private String getGoodsNums() {
        // Same order and format as getGoodsIds, for example counts 2 and 1 give "2,1,".
        StringBuffer buffer = new StringBuffer();
        try {
            List<ConfirmOrderModel.OrderGoodsDTOSBean> data = getAdapter().getData();
            if (data != null) {
                for (ConfirmOrderModel.OrderGoodsDTOSBean bean : data) {
                    buffer.append(bean.getCount());
                    buffer.append(",");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * True as soon as any good has big type 20001; an empty goods list gives false.
     */
    private boolean needAddress() {
        for (ConfirmOrderModel.OrderGoodsDTOSBean order : confirmOrderModel.getOrderGoodsDTOS()) {
            if (order.getGoodsBigType() == 20001) {
                return true;
            }
        }
        return false;
    }

    private void initViewType1(ViewHolder holder) {
        if (needAddress()) {
            holder.setVisible(true);
        } else {
            // Shrinks the header to zero width and height so the row takes no space in the list.
            holder.setVisible(false);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.getConvertView().getLayoutParams();
            layoutParams.height = 0;
            layoutParams.width = 0;
            holder.getConvertView().setLayoutParams(layoutParams);
        }

        // With an address, the name, phone and full address are shown and text4 is hidden; without
        // one, only text4 is shown.
        if (mShippingAddress != null) {
            holder.setVisible(R.id.text1, true);
            holder.setVisible(R.id.text2, true);
            holder.setVisible(R.id.text3, true);
            holder.setVisible(R.id.text4, false);
            holder.setText(R.id.text1, mShippingAddress.getName());
            holder.setText(R.id.text2, mShippingAddress.getPhone());
            holder.setText(R.id.text3, String.format("%s %s %s %s", mShippingAddress.getProvinceName(), mShippingAddress.getCityName(), mShippingAddress.getAreaName(), mShippingAddress.getDetailAddress()));
        } else {
            holder.setVisible(R.id.text1, false);
            holder.setVisible(R.id.text2, false);
            holder.setVisible(R.id.text3, false);
            holder.setVisible(R.id.text4, true);
        }
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1001 is the one onActivityResult checks for the chosen address.
                NavigationUtils.toNavigation(getActivity(), new NavAttr.Builder().graphRes(R.navigation.nav_address).navId(R.id.nav_address_list).params(AddressListFragment.param(true)).forResult(1001).build());
            }
        });
    }

    private void showPayDialog() {
        // A full width dialog anchored to the bottom of the screen; it can be dismissed by tapping
        // outside it.
        tDialog = new TDialog.Builder(getActivity().getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_pay_layout)
                .setScreenWidthAspect(getActivity(), 1.0f)
                .setGravity(Gravity.BOTTOM)
                .setDimAmount(0.6f)
                .setCancelableOutside(true)
                .setDialogAnimationRes(R.style.animate_dialog)
                .setOnBindViewListener(new OnBindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        viewHolder.setText(R.id.text1, confirmOrderModel.getOrderPrice());
                        CheckableLinearLayout wx = viewHolder.getView(R.id.pay_wx);
                        CheckableLinearLayout alipay = viewHolder.getView(R.id.pay_alipay);
                        // WeChat Pay is preselected, so a pay type is chosen even if the user taps
                        // pay at once.
                        wx.setChecked(true);
                        // Both options share one click listener that passes the tapped view to the
                        // group.
                        CheckableGroup checkableGroup = new CheckableGroup(Arrays.asList(new Checkable[]{wx, alipay}));
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                checkableGroup.setChecked((Checkable) v);
                            }
                        };
                        wx.setOnClickListener(listener);
                        alipay.setOnClickListener(listener);
                        viewHolder.getView(R.id.pay).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    tDialog.dismiss();
                                    // Any checked view other than the Alipay option sends "wxpay";
                                    // an exception here is only logged, after the dialog is
                                    // already gone.
                                    buyGoods(((View) checkableGroup.getChenkedView()).getId() == R.id.pay_alipay ? "alipay" : "wxpay");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                })
                .create().show();
    }

    /**
     * When no good needs an address, the ship address id is sent as an empty string; otherwise a
     * missing address or an empty id stops the call with an error toast.
     */
    private void buyGoods(String paytype) {
        String shipAddressId = "";
        if (needAddress()) {
            if (mShippingAddress == null || TextUtils.isEmpty(mShippingAddress.getId())) {
                ToastUtils.error("请先选择收货地址");
                return;
            }
            shipAddressId = mShippingAddress.getId();
        }
        showWaitingDialog();
        // The same id and count strings as in refesh describe what is bought.
        HttpUtils.getInstance().create(GoodsApi.class).buyGoods(paytype, getGoodsIds(), getGoodsNums(), "", shipAddressId).observe(this, payModel -> {
            dissWaitingDialog();
            if (payModel != null) {
                this.payModel = payModel;
                // On success it opens the order detail and payment screen with the order number
                // and pay type, then closes this activity so the user cannot return to confirm the
                // same order again.
                FunctionManage.toOrderDetailAndPay(getActivity(), payModel.getOrderNo(), paytype, payModel.getObject());
                getActivity().finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request 1001 that returned OK with data are used.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            ShippingAddress address = data.getParcelableExtra("address");
            if (address != null) {
                mShippingAddress = address;
                // Rebinds every row, which makes the header show the new address.
                getAdapter().notifyDataSetChanged();
            }
        }
    }
}
