/*
 * Shows one paged list of shop orders of a single type and lets the shop act on each order. create
 * stores the type in the arguments, and init reads it back, starts a refresh and subscribes to the
 * "ShopOrderRefesh" bus channel. reqData fetches 20 orders per page for that type and hands them
 * to refreshData. Each row's button either confirms the order through orderDelivery, for type "0",
 * or sends the order card and opens a private chat. A successful delivery sends the order card and
 * a text message to the member, opens the chat and posts on "ShopOrderRefesh", so every order list
 * observing that channel reloads.
 */
package com.pelrilin.pelrilin.ui.fragment.shop;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.GoodsApi;
import com.pelrilin.pelrilin.common.Http.callback.ApiStatusCallBack;
import com.pelrilin.pelrilin.common.Utils.LiveDataBus;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseRefeshFragment;
import com.pelrilin.pelrilin.common.bean.OrderModel;
import com.pelrilin.pelrilin.common.bean.PageModel;
import com.pelrilin.pelrilin.rong.imkit.model.OrderInfoModel;
import com.pelrilin.pelrilin.rong.imkit.msg.OrderInfolMsg;
import com.pelrilin.pelrilin.ui.chat.ChatHelp;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ShopOrderItemFragment extends BaseRefeshFragment {

    /**
     * Order type sent to shopOrderPage as its filter; the value "0" also switches each row's
     * button to the delivery action. It is an empty string when the argument is missing.
     */
    private String type;

    /**
     * Passes the type through the fragment arguments, which Android keeps when it recreates the
     * fragment, so init can always read it back.
     */
    public static ShopOrderItemFragment create(String type) {
        ShopOrderItemFragment shopOrderItemFragment = new ShopOrderItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        shopOrderItemFragment.setArguments(bundle);
        return shopOrderItemFragment;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Requires arguments to have been set, as create does; a missing key falls back to an
        // empty type.
        type = getArguments().getString("type", "");

        hideToolbar();

        // Loads the first page as soon as the fragment is set up.
        autoRefresh();

        // Any post on this channel reloads the list, whatever its payload; this fragment is the
        // lifecycle owner of the observer.
        LiveDataBus.get().with("ShopOrderRefesh")
                .observe(this, new Observer<Object>() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        autoRefresh();
                    }
                });
    }

    @Override
    public void reqData(int pageIndex) {
        // The page number and the fixed page size of 20 are sent as strings, together with the
        // type.
        HttpUtils.getInstance().create(GoodsApi.class)
                .shopOrderPage(pageIndex + "", 20 + "", type)
                .observe(this, new Observer<PageModel<OrderModel>>() {
                    @Override
                    public void onChanged(PageModel<OrderModel> orderModelPageModel) {
                        // A null response is passed on as null instead of being dereferenced.
                        if (orderModelPageModel != null) {
                            refreshData(orderModelPageModel.getData());
                        } else {
                            refreshData(null);
                        }
                    }
                });
    }

    @Override
    public QuickAdapter initAdapter() {
        return new QuickAdapter<OrderModel>(R.layout.shop_order_item_layout) {
            @Override
            protected void convert(ViewHolder helper, int position, OrderModel item) {
                helper.setText(R.id.text1, item.getOutTradeNo());
                helper.setText(R.id.text2, item.getMemberName());
                // Only the first goods entry is shown; with no goods text3 to text5 are cleared.
                if (item.getGoodsPageDTOList() != null && item.getGoodsPageDTOList().size() > 0) {
                    OrderModel.GoodsPageDTOListBean goodsPageDTOListBean = item.getGoodsPageDTOList().get(0);
                    helper.setText(R.id.text3, goodsPageDTOListBean.getName());
                    helper.setText(R.id.text4, goodsPageDTOListBean.getGoodsCount() + "");
                    helper.setText(R.id.text5, "￥" + goodsPageDTOListBean.getRealPrice());
                } else {
                    helper.setText(R.id.text3, "").setText(R.id.text4, "").setText(R.id.text5, "");
                }
                // Discount and paid amount come from the order itself, not from the first goods
                // entry.
                helper.setText(R.id.text6, "￥" + item.getDiscountMoney());
                helper.setText(R.id.text7, "￥" + item.getActualMoney());
                // createTime is parsed as epoch milliseconds; a non-numeric value is logged and
                // the date view is cleared rather than failing the row.
                try {
                    // A new formatter is made for each row and uses the device's default time
                    // zone.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    helper.setText(R.id.text8,
                            simpleDateFormat.format(new Date(Long.valueOf(item.getCreateTime())))
                    );
                } catch (NumberFormatException e) {
                    helper.setText(R.id.text8, "");
                    e.printStackTrace();
                }
                // Type "0" gets the start-service label; every other type gets the
                // continue-service label.
                helper.setText(R.id.text9, "0".equals(type) ? "立即服务" : "继续服务");
                // For type "0" a tap first confirms the order on the server. For other types it
                // only sends the order card and opens the chat with the member, with no server
                // call.
                helper.setOnClickListener(R.id.text9, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("0".equals(type)) {
                            orderDelivery(item);
                        } else {
                            sendOrderMsg(item);
                            ChatHelp.toPrivateChat(getActivity(), item.getMemberId(), item.getMemberName());
                        }
                    }
                });
            }
        };
    }

    /**
     * Sends a fixed text message to the order's member in a private conversation, then opens that
     * chat. The string argument of sendMessage is the push-notification text. The chat is opened
     * right after the send starts, not from the callbacks.
     */
    private void sendMsg(OrderModel item) {
        Message message = Message.obtain(item.getMemberId(),
                Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("我已经开始服务，请您咨询!"));
        RongIM.getInstance().sendMessage(message,
                "我已经开始服务，请您咨询！",
                null,
                new IRongCallback.ISendMediaMessageCallback() {
                    @Override
                    public void onProgress(Message message, int progress) {

                    }

                    @Override
                    public void onCanceled(Message message) {

                    }

                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onSuccess(Message message) {

                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                    }
                });

        ChatHelp.toPrivateChat(getActivity(), item.getMemberId(), item.getMemberName());
    }

    /**
     * Confirms the order on the server by its id, with an empty second argument, while a waiting
     * dialog is shown. Both outcomes dismiss the dialog before doing anything else.
     */
    private void orderDelivery(OrderModel item) {
        showWaitingDialog();
        HttpUtils.getInstance().create(GoodsApi.class)
                .orderDelivery(item.getId(), "")
                .onActive(new ApiStatusCallBack() {
                    @Override
                    public void onSuccess(String res, String msg) {
                        dissWaitingDialog();
                        // On success the member gets the order card first and then the text
                        // message; sendMsg also opens the private chat.
                        sendOrderMsg(item);
                        sendMsg(item);
                        // Posting on the bus refreshes this list and any other order list
                        // observing the same channel.
                        LiveDataBus.get().with("ShopOrderRefesh").postValue(null);
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        dissWaitingDialog();
                        // The server's error text is shown as it is, and the list is not reloaded.
                        ToastUtils.error(errMsg);
                    }
                });
    }

    /**
     * Builds the custom order card from the first goods entry; an order with a null or empty goods
     * list gets a card without goods name and price.
     */
    private void sendOrderMsg(OrderModel item) {
        OrderInfolMsg orderInfolMsg = new OrderInfolMsg();
        OrderInfoModel orderInfoModel = new OrderInfoModel();

        // Falls back to an empty bean so the getters below can be called without a null check.
        OrderModel.GoodsPageDTOListBean listBean = item.getGoodsPageDTOList() != null && item.getGoodsPageDTOList().size() > 0
                ? item.getGoodsPageDTOList().get(0) : new OrderModel.GoodsPageDTOListBean();
        orderInfoModel.setName(listBean.getName());
        orderInfoModel.setDiscountMoney(item.getDiscountMoney());
        orderInfoModel.setOutTradeNo(item.getOutTradeNo());
        orderInfoModel.setRealPrice(listBean.getRealPrice());
        // The card carries the transaction time, not createTime.
        orderInfoModel.setTransTime(item.getTransTime());

        orderInfolMsg.setOrderModel(orderInfoModel);

        // Addressed to the order's member in a private conversation, with "订单提醒" as the
        // push-notification text.
        Message message = Message.obtain(item.getMemberId(), Conversation.ConversationType.PRIVATE, orderInfolMsg);
        RongIM.getInstance().sendMessage(message, "订单提醒", null, new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onProgress(Message message, int progress) {

            }

            @Override
            public void onCanceled(Message message) {

            }

            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

            }
        });
    }
}
