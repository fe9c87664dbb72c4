/*
 * Displays one order's details and handles the follow-up actions the user can take on it. A status
 * banner sits above a RecyclerView. The list has one header row with express and shipping info,
 * one row per goods item, a money-and-time summary row, and a trade-number row. getdata, refesh
 * and reloadAfterPay each fetch the order by orderNo, store it in orderModel, update the banner,
 * refill the adapter and rebuild the order-level tags through OrderTagHelp. The OrderTagFragment
 * callbacks lead back into those reloads, into leaving the screen, or into the address-picker flow
 * that ends in onActivityResult.
 */
package com.pelrilin.pelrilin.ui.fragment.order;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.GoodsApi;
import com.pelrilin.pelrilin.common.Http.callback.ApiStatusCallBack;
import com.pelrilin.pelrilin.common.Utils.FunctionManage;
import com.pelrilin.pelrilin.common.Utils.GlideUtils;
import com.pelrilin.pelrilin.common.Utils.LiveDataBus;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.Utils.OrderTagHelp;
import com.pelrilin.pelrilin.common.Utils.PayHelp;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseFragment;
import com.pelrilin.pelrilin.common.bean.Expres;
import com.pelrilin.pelrilin.common.bean.OrderModel;
import com.pelrilin.pelrilin.common.bean.OrderTagFragment;
import com.pelrilin.pelrilin.common.bean.PaySuccessCallBack;
import com.pelrilin.pelrilin.common.bean.ShippingAddress;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.view.Toolbar;
import com.pelrilin.pelrilin.ui.fragment.address.AddressListFragment;
import com.pelrilin.pelrilin.ui.fragment.goods.EvaleationFragment;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyOrderDetailFragment extends BaseFragment implements OrderTagFragment {

    /**
     * Order number taken from the arguments; every detail request and the evaluation and
     * after-sales navigation depend on it.
     */
    private String orderNo;
    /**
     * Latest order returned by the server; stays null until the first response arrives. All
     * adapter rows read this shared field rather than their own item for order-level data.
     */
    private OrderModel orderModel;
    private TextView state_lable;
    private ImageView state_image;
    /**
     * Holds only the goods items; the header, summary and trade-number rows are added by position
     * arithmetic in getItemCount and getItemViewType.
     */
    private QuickAdapter<OrderModel.GoodsPageDTOListBean> adapter;
    /**
     * Container for the order-level action tags, which OrderTagHelp repopulates on every
     * successful load.
     */
    private QMUIFloatLayout float_layout;
    /**
     * When both pay_type and pay_param are non-empty, getdata launches payment after loading;
     * paySuccess sets both to null so payment is not started again.
     */
    private String pay_type;
    private String pay_param;
    /**
     * Order number saved by changeAddress and read later by dochangeAddress, once the address
     * picker returns through onActivityResult.
     */
    private String changeAddressOrderNo;


    /**
     * Arguments for viewing only; pay_type and pay_param are absent, so init reads them as null
     * and no payment is started.
     */
    public static Bundle param(String orderNo) {
        Bundle bundle=new Bundle();
        bundle.putString("orderNo",orderNo);
        return bundle;
    }


    /**
     * Arguments for opening the order and paying it at once with the given pay type and
     * parameters.
     */
    public static Bundle param(String orderNo,String pay_type,String pay_param) {
        Bundle bundle=new Bundle();
        bundle.putString("orderNo",orderNo);
        bundle.putString("pay_type",pay_type);
        bundle.putString("pay_param",pay_param);
        return bundle;
    }
    @Override
    public void init(View view, Bundle savedInstanceState) {
        Toolbar toolbar=findViewById(R.id.toolbar);
        // Assumes the fragment was created with one of the param bundles; with no arguments
        // getArguments returns null and this line throws.
        orderNo = getArguments().getString("orderNo");
        pay_type=getArguments().getString("pay_type");
        pay_param=getArguments().getString("pay_param");
        toolbar.findViewById(R.id.image1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When goBack reports false, the hosting activity is finished instead.
                if (!NavigationUtils.goBack(getFragment())){
                    requireActivity().finish();
                }
            }
        });

        state_lable = findViewById(R.id.state_lable);
        state_image = findViewById(R.id.state_image);
        RecyclerView recyclerView=findViewById(R.id.recyclerView);
        // Row layout example: with 2 goods getItemCount is 5. Position 0 is the header (type 0),
        // positions 1 and 2 are goods items 0 and 1 (type 1), position 3 is the summary (type 2)
        // and position 4 is the trade number (type 3).
        recyclerView.setAdapter(adapter=new QuickAdapter<OrderModel.GoodsPageDTOListBean>() {

            @Override
            protected void convert(ViewHolder holder, int position) {
                // the first row is the header, so goods rows are shifted by one
                if (getItemViewType(position)==1){
                    convert(holder,position,getItem(position-1));
                }else {
                    // Only goods rows receive an item; every other row type is bound with null and
                    // reads orderModel instead.
                    convert(holder,position,null);
                }
            }

            @Override
            protected void convert(ViewHolder holder, int position, OrderModel.GoodsPageDTOListBean item) {
                switch (getItemViewType(position)) {
                    case 0:
                        // Before the first response the header is left as inflated, since no order
                        // data exists yet.
                        if (orderModel!=null){
                            OrderModel.ShipAddrDTOBean shipAddrDTO = orderModel.getShipAddrDTO();
                            Expres expressDTO=orderModel.getExpressDTO();
                            // The express block is hidden when there is no express data or its
                            // code is empty; otherwise it shows the latest tracking text and time.
                            if (expressDTO==null||TextUtils.isEmpty(expressDTO.getExpressCode())){
                                holder.setVisible(R.id.rl1,false);
                            }else {
                                holder.setVisible(R.id.rl1,true);
                                holder.setText(R.id.text4,expressDTO.getContext());
                                holder.setText(R.id.text5,expressDTO.getExpressTime());
                            }
                            if (shipAddrDTO!=null){
                                holder.setVisible(R.id.rl2,true);
                                holder.setText(R.id.text1,shipAddrDTO.getName());
                                holder.setText(R.id.text2,shipAddrDTO.getPhone());
                                holder.setText(R.id.text3,String.format("%s %s %s %s",shipAddrDTO.getProvinceName(),shipAddrDTO.getCityName(),shipAddrDTO.getAreaName(),shipAddrDTO.getDetailAddress()));
                            }else {
                                holder.setVisible(R.id.rl2,false);
                            }
                            // Tapping the express block opens logistics for this order's id; the
                            // listener is attached whether or not the block is visible.
                            holder.setOnClickListener(R.id.rl1, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    FunctionManage.towuliu(getActivity(),orderModel.getId());
                                }
                            });
                        }
                        break;
                    case 1:
                        // Goods rows exist only after a fetch has added items, and orderModel is
                        // always assigned before addAll, so orderModel is non-null throughout this
                        // case.
                        GlideUtils.getInstance().loadImage(holder.getView(R.id.image1), item.getGoodsLogo());
                        holder.setText(R.id.text2,item.getName());
                        holder.setText(R.id.text4,"￥"+item.getPrice());
                        holder.setText(R.id.text5,"x"+item.getGoodsCount());
                        // The per-item label is non-empty only for after-sales orders whose item
                        // is rejected or under review; otherwise the label is hidden.
                        if (TextUtils.isEmpty(getlableByState(item))){
                            holder.setVisible(R.id.lable,View.GONE);
                        }else {
                            holder.setVisible(R.id.lable,View.VISIBLE);
                            holder.setText(R.id.lable,getlableByState(item));
                        }

                        holder.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FunctionManage.toGoodsDetail(getActivity(), item.getGoodsId());
                            }
                        });

                        QMUIFloatLayout view=holder.getView(R.id.float_layout);
                        // Holders are recycled, so old tags are removed first; without this, tags
                        // from earlier bindings would pile up on the row.
                        view.removeAllViews();
                        // Per-item tags are added only when the order has more than one goods
                        // item. Example: a completed order (status 2, withdrawal status 0) with 3
                        // items gets an evaluate tag and an after-sales tag on each row.
                        if (orderModel.getWithdrawalStatus()==0
                                &&orderModel.getStatus()==2){
                            if (getGoodsSize()>1){
                                view.setVisibility(View.VISIBLE);
                                view.addView(getTagView_evaluate(item));
                                view.addView(getTagView_After_sales(item));
                            }
                        }else if (orderModel.getStatus()==3
                                ||orderModel.getStatus()==4){
                            // In after-sales orders (status 3 or 4), an item whose refund status
                            // is "1" gets a cancel-after-sales tag and an item whose status is "0"
                            // gets an evaluate tag; other refund statuses get none.
                            if ("1".equals(item.getRefundStatus())){
                                if (getGoodsSize()>1){
                                    view.setVisibility(View.VISIBLE);
                                    view.addView(getTagView_cannel_after_sales(item));
                                }
                            }else if ("0".equals(item.getRefundStatus())){
                                if (getGoodsSize()>1){
                                    view.setVisibility(View.VISIBLE);
                                    view.addView(getTagView_evaluate(item));
                                }
                            }
                        }else {
                            // Any other combination of order status and withdrawal status hides
                            // the tag row entirely.
                            view.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        if (orderModel!=null){
                            holder.setText(R.id.text1, "￥" + orderModel.getOrderMoney());
                            holder.setText(R.id.text2, "￥" + orderModel.getPostageMoney());
                            holder.setText(R.id.text3, "￥" + orderModel.getDiscountMoney());
                            // Fills the promotion line with the threshold amount and the discount
                            // amount; the discount appears in two places in the pattern.
                            holder.setText(R.id.text4, MessageFormat.format("满{0}减{1} -￥{2}", orderModel.getDiscountMoneypull(), orderModel.getDiscountMoney(), orderModel.getDiscountMoney()));
                            holder.setText(R.id.text5, "￥" + orderModel.getActualMoney());
                            holder.setText(R.id.text6, "￥" + orderModel.getActualMoney());
                            try {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                // Creation time arrives as a string of epoch milliseconds. A null
                                // or non-numeric value throws NumberFormatException, which is
                                // caught, so the field keeps its layout text.
                                long createMillis = Long.valueOf(orderModel.getCreateTime());
                                holder.setText(R.id.time1,sdf.format(new Date(createMillis)));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            // The completion-time line shows only when doneTime is non-empty and
                            // parses as a number; a parse failure hides the line again.
                            if (TextUtils.isEmpty(orderModel.getDoneTime())){
                                holder.setVisible(R.id.time_ll2,View.GONE);
                            }else {
                                holder.setVisible(R.id.time_ll2,View.VISIBLE);
                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    long doneMillis = Long.valueOf(orderModel.getDoneTime());
                                    holder.setText(R.id.time2,sdf.format(new Date(doneMillis)));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    holder.setVisible(R.id.time_ll2,View.GONE);
                                }
                            }

                        }
                        break;
                    case 3:
                        if (orderModel!=null){
                            // Shows the trade number; tapping text3 copies that same number to the
                            // clipboard.
                            holder.setText(R.id.text2,orderModel.getOutTradeNo());
                            holder.setOnClickListener(R.id.text3, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    copyText(orderModel.getOutTradeNo());
                                }
                            });
                        }
                        break;
                }
            }

            @Override
            public int getItemViewType(int position) {
                if (position==0){
                    return 0;
                }else if (position==getItemCount()-1){
                    return 3;
                }else if (position==getItemCount()-2){
                    return 2;
                }else {
                    return 1;
                }
            }

            @Override
            public int getItemCount() {
                // Three fixed rows are always added to the goods count, so the header, summary and
                // trade rows are laid out even before any data has loaded.
                return super.getItemCount()+3;
            }

            @Override
            protected int getLayoutId(int viewType) {
                int layoutid=0;
                switch (viewType){
                    case 0:
                        layoutid=R.layout.item_order_detail_layout1;
                        break;
                    case 1:
                        layoutid=R.layout.item_order_detail_layout2;
                        break;
                    case 2:
                        layoutid=R.layout.item_order_detail_layout3;
                        break;
                    case 3:
                        layoutid=R.layout.item_order_detail_layout4;
                        break;
                }
                return layoutid;
            }
        });
        float_layout = findViewById(R.id.float_layout);
        getdata();
        // Any post on the "OrderDetailRefesh" bus channel reloads the order without a waiting
        // dialog; the observation is tied to this fragment's lifecycle.
        LiveDataBus.get().with("OrderDetailRefesh").observe(this, o -> {
            refesh();
        });
    }

    /**
     * Returns 0 when there is no order or no goods list, so the per-item tag checks simply fail.
     */
    private int getGoodsSize() {
        if (orderModel==null||orderModel.getGoodsPageDTOList()==null){
            return 0;
        }else {
            return orderModel.getGoodsPageDTOList().size();
        }
    }

    /**
     * Builds the evaluate tag. An item with an evaluation count of 1 shows the already-evaluated
     * text with no click handler; any other count opens the evaluation screen with the trade
     * number, goods id and order id.
     */
    private View getTagView_evaluate(OrderModel.GoodsPageDTOListBean item) {
        View v=View.inflate(getActivity(),R.layout.item_goods_status_tag_layout1,null);
        TextView lable=v.findViewById(R.id.text1);
        lable.setText("立即评价");
        if (item.getEvalCount()==1){
            lable.setText("已评价");
        }else {
            lable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationUtils.toNavigation(getActivity(), new NavAttr.Builder()
                            .graphRes(R.navigation.nav_goods)
                            .navId(R.id.nav_to_evaluation)
                            .params(EvaleationFragment.param(orderModel.getOutTradeNo(),item.getGoodsId(),orderModel.getId()))
                            .build());
                }
            });
        }
        return v;
    }
    /**
     * Builds the apply-for-after-sales tag, which forwards its item to After_sales.
     */
    private View getTagView_After_sales(OrderModel.GoodsPageDTOListBean item) {
        View v=View.inflate(getActivity(),R.layout.item_goods_status_tag_layout1,null);
        TextView lable=v.findViewById(R.id.text1);
        lable.setText("申请售后");
        lable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                After_sales(item);
            }
        });
        return v;
    }
    /**
     * Builds the cancel-after-sales tag, which forwards its item to cancelAfterSales.
     */
    private View getTagView_cannel_after_sales(OrderModel.GoodsPageDTOListBean item) {
        View v=View.inflate(getActivity(),R.layout.item_goods_status_tag_layout1,null);
        TextView lable=v.findViewById(R.id.text1);
        lable.setText("取消售后");
        lable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAfterSales(item);
            }
        });
        return v;
    }
    /**
     * Cancels the item's refund order by its refund order id. The waiting dialog is dismissed on
     * both outcomes, and a success triggers a full reload through getdata so the tags and labels
     * reflect the new refund status.
     */
    private void cancelAfterSales(OrderModel.GoodsPageDTOListBean item) {
        showWaitingDialog();
        HttpUtils.getInstance().create(GoodsApi.class).cancelRefundOrder(item.getRefundOrderId()).onActive(new ApiStatusCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                dissWaitingDialog();
                ToastUtils.toast("取消售后成功");
                getdata();
            }

            @Override
            public void onFailure(String errMsg) {
                dissWaitingDialog();
                ToastUtils.error(errMsg);
            }
        });
    }
    /**
     * Opens the after-sales screen using the order's trade number and the item's goods id. Any
     * exception thrown while doing so is printed, and navigation does not happen.
     */
    private void After_sales(OrderModel.GoodsPageDTOListBean item) {
        try {
            String outTradeNo=orderModel.getOutTradeNo();
            String goodsId=item.getGoodsId();
            FunctionManage.toAfterSales(getActivity(), outTradeNo, goodsId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initial and explicit reload with a waiting dialog. A null response dismisses the dialog but
     * leaves the previous order, banner and list unchanged.
     */
    private void getdata() {
        showWaitingDialog();
        HttpUtils.getInstance().create(GoodsApi.class).orderDetail(orderNo).observe(this, new Observer<OrderModel>() {
            @Override
            public void onChanged(OrderModel orderDetail) {
                MyOrderDetailFragment.this.dissWaitingDialog();
                if (orderDetail != null) {
                    MyOrderDetailFragment.this.orderModel = orderDetail;
                    MyOrderDetailFragment.this.refrshStatusView(orderDetail);
                    adapter.clear();
                    adapter.addAll(orderModel.getGoodsPageDTOList());
                    // A new OrderTagHelp is built on each load with this fragment as its callback
                    // target, so the tag buttons call back into the OrderTagFragment methods
                    // below.
                    new OrderTagHelp(MyOrderDetailFragment.this.float_layout, MyOrderDetailFragment.this, orderModel).initTags(true);
                    adapter.notifyDataSetChanged();
                    // Payment starts after the order has loaded, so the banner and list are
                    // already current. It starts on every non-null emission while both pay values
                    // are set, which is why paySuccess clears them.
                    if (!TextUtils.isEmpty(pay_type)&&!TextUtils.isEmpty(pay_param)){
                        PayHelp.pay(pay_type, getActivity(), pay_param, new PaySuccessCallBack() {
                            @Override
                            public void OnSuccess() {
                               paySuccess();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Same reload as getdata, but with no waiting dialog and no payment step; onResume and the bus
     * event both use it. Exceptions thrown while building the request are caught and printed.
     */
    private void refesh(){
        try {
            HttpUtils.getInstance().create(GoodsApi.class).orderDetail(orderNo).observe(this, orderDetail -> {
                if (orderDetail != null) {
                    MyOrderDetailFragment.this.orderModel = orderDetail;
                    MyOrderDetailFragment.this.refrshStatusView(orderDetail);
                    adapter.clear();
                    adapter.addAll(orderModel.getGoodsPageDTOList());
                    new OrderTagHelp(MyOrderDetailFragment.this.float_layout, MyOrderDetailFragment.this, orderModel).initTags(true);
                    adapter.notifyDataSetChanged();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Refreshes on every return to the foreground, so changes made on other screens (after-sales,
     * evaluation, address) appear here.
     */
    @Override
    public void onResume() {
        super.onResume();
        refesh();
    }

    /**
     * Reload used once payment has succeeded. It shows a waiting dialog like getdata but never
     * starts payment, even if the pay fields were still set.
     */
    private void reloadAfterPay() {
        showWaitingDialog();
        HttpUtils.getInstance().create(GoodsApi.class).orderDetail(orderNo).observe(this, new Observer<OrderModel>() {
            @Override
            public void onChanged(OrderModel orderDetail) {
                MyOrderDetailFragment.this.dissWaitingDialog();
                if (orderDetail != null) {
                    MyOrderDetailFragment.this.orderModel = orderDetail;
                    MyOrderDetailFragment.this.refrshStatusView(orderDetail);
                    adapter.clear();
                    adapter.addAll(orderModel.getGoodsPageDTOList());
                    new OrderTagHelp(MyOrderDetailFragment.this.float_layout, MyOrderDetailFragment.this, orderModel).initTags(true);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Maps the order status to the banner text and icon: -1 closed, 0 awaiting payment, 1 split by
     * express status, 2 completed, 3 and 4 after-sales. Any other status leaves the banner as it
     * was.
     */
    private void refrshStatusView(OrderModel orderModel) {
        switch (orderModel.getStatus()) {
            case -1:
                state_lable.setText("已关闭");
                state_image.setVisibility(View.VISIBLE);
                state_image.setImageResource(R.mipmap.state_gb);
                break;
            case 0:
                state_lable.setText("待支付");
                state_image.setVisibility(View.VISIBLE);
                state_image.setImageResource(R.mipmap.state_dfk);
                break;
            case 1:
                state_image.setVisibility(View.VISIBLE);
                state_image.setImageResource(R.mipmap.state_dfh);
                // For paid orders, express status 0, 1 and 2 choose the awaiting-shipment,
                // awaiting-receipt and signed texts. Any other value keeps the previous text and
                // hides the icon, while INVISIBLE keeps its space in the layout.
                if (orderModel.getExpressStatus()==0){
                    state_lable.setText("待发货");
                }else if (orderModel.getExpressStatus()==1){
                    state_lable.setText("待收货");
                }else if (orderModel.getExpressStatus()==2){
                    state_lable.setText("已签收");
                }else {
                    state_image.setVisibility(View.INVISIBLE);
                }
                break;
            case 2:
                state_lable.setText("已完成");
                state_image.setVisibility(View.VISIBLE);
                state_image.setImageResource(R.mipmap.state_ok);
                break;
            case 3:
            case 4:
                state_lable.setText("有售后");
                state_image.setVisibility(View.VISIBLE);
                state_image.setImageResource(R.mipmap.state_sh);
                break;
        }
    }


    @Override
    public int bindLayout() {
        return R.layout.fragment_order_detail_layout;
    }

    /***
     * 复制
     *
     * @param content
     */
    public void copyText(String content) {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(content.trim());
        ToastUtils.success("单号已复制");
    }


    @Override
    public void deleteOrderSuccess() {
        if (!NavigationUtils.goBack(getFragment())){
            requireActivity().finish();
        }
    }

    @Override
    public void cancelOrderSuccess() {
        if (!NavigationUtils.goBack(getFragment())){
            requireActivity().finish();
        }
    }

    @Override
    public void changeAddress(String OrderNo) {
        changeAddressOrderNo=OrderNo;
        NavigationUtils.toNavigation(getActivity(),new NavAttr.Builder()
                .graphRes(R.navigation.nav_address)
                .navId(R.id.nav_address_list)
                .params(AddressListFragment.param(true))
                .forResult(1001)
                .build());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request 1001 with RESULT_OK and a non-null "address" parcelable extra; a
        // cancelled pick or a missing extra does nothing.
        if (requestCode==1001&&resultCode==Activity.RESULT_OK){
            if (data!=null){
                ShippingAddress shippingAddress= data.getParcelableExtra("address");
                if (shippingAddress!=null){
                    dochangeAddress(shippingAddress);
                }
            }

        }
    }

    /**
     * Sends the saved order number and the chosen address id to the server. On success it only
     * shows a toast; the address shown here updates on the next fetch.
     */
    private void dochangeAddress(ShippingAddress shippingAddress) {
        showWaitingDialog();
        HttpUtils.getInstance().create(GoodsApi.class).updateOrderShipAddr(changeAddressOrderNo,shippingAddress.getId()).onActive(new ApiStatusCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                dissWaitingDialog();
                ToastUtils.success("修改成功");

            }

            @Override
            public void onFailure(String errMsg) {
                dissWaitingDialog();
                ToastUtils.error(errMsg);
            }
        });
    }

    /**
     * Returns the per-item label for after-sales orders only (status 3 or 4): refund status "3"
     * gives the seller-rejected text and "1" gives the under-review text. Every other case,
     * including a null order, returns an empty string.
     */
    private String getlableByState(OrderModel.GoodsPageDTOListBean goodsPageDTOListBean) {
        if (orderModel==null){
            return "";
        }
        if (orderModel.getStatus() == 3
                || orderModel.getStatus() == 4) {
            if ("3".equals(goodsPageDTOListBean.getRefundStatus())) {
                return "卖家拒绝退款";
            }else if ("1".equals(goodsPageDTOListBean.getRefundStatus())) {
                return "售后申请中";
            }
        }
        return "";
    }

    @Override
    public void confirmReceiptSuccess() {
        getdata();
    }

    @Override
    public void cancelAfterSalesSuccess() {
        getdata();
    }

    @Override
    public boolean paySuccess() {
        pay_param=null;
        pay_type=null;
        reloadAfterPay();
        return true;
    }
}
