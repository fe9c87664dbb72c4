/*
 * Builds the row of action buttons under one order, based on its status, express status and
 * per-item refund status, and wires each button to a server call, a navigation, a chat message or
 * a bottom dialog. initTags clears the QMUIFloatLayout and refills it. Each tag view gets a click
 * listener that leads to a private action method, and most of those show the shared wait dialog
 * around a GoodsApi request. Results go back to the host OrderTagFragment through its callbacks
 * (cancel, delete, confirm, pay, after-sales), so the host decides how to refresh. The fetched
 * cancel-reason list and the chosen reason are kept on the instance between dialog openings. The
 * static gettextByStatus returns the matching status label without needing an instance.
 */
package com.pelrilin.pelrilin.common.Utils;

import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.GoodsApi;
import com.pelrilin.pelrilin.common.Http.callback.ApiStatusCallBack;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.adapter.AbsAdapter;
import com.pelrilin.pelrilin.common.basics.BaseFragment;
import com.pelrilin.pelrilin.common.bean.CancelOrderReason;
import com.pelrilin.pelrilin.common.bean.CheckableGroup;
import com.pelrilin.pelrilin.common.bean.OrderModel;
import com.pelrilin.pelrilin.common.bean.OrderTagFragment;
import com.pelrilin.pelrilin.common.bean.PayModel;
import com.pelrilin.pelrilin.common.bean.PaySuccessCallBack;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.view.CheckableLinearLayout;
import com.pelrilin.pelrilin.common.view.ListView;
import com.pelrilin.pelrilin.rong.imkit.model.OrderInfoModel;
import com.pelrilin.pelrilin.rong.imkit.msg.OrderInfolMsg;
import com.pelrilin.pelrilin.ui.chat.ChatHelp;
import com.pelrilin.pelrilin.ui.fragment.goods.EvaleationFragment;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.Arrays;
import java.util.List;

/**
 * Bound to one OrderModel for its whole life, since the model is set only in the constructor; the
 * buttons and every request always act on that order.
 */
public class OrderTagHelp {
    /**
     * Container that initTags empties and refills on every call.
     */
    private QMUIFloatLayout float_layout;
    private FragmentActivity activity;
    private OrderTagFragment fragment;
    private OrderModel orderModel;
    private List<CancelOrderReason> cancelOrderReasonList;
    private boolean detail;
    private DialogUtils dialogUtils;
    /**
     * Handed to PayHelp.pay as the completion hook; when payment reports success it routes into
     * paySuccess so the host can refresh.
     */
    private PaySuccessCallBack paySuccessCallBack = new PaySuccessCallBack() {
        @Override
        public void OnSuccess() {
            paySuccess();
        }
    };

    /**
     * The fragment must also be a BaseFragment, because it is cast to one to read the activity;
     * any other implementation throws ClassCastException here. The activity is captured once and
     * reused for inflation, dialogs, navigation and request observation.
     */
    public OrderTagHelp(QMUIFloatLayout float_layout, OrderTagFragment fragment, OrderModel orderModel) {
        this.float_layout = float_layout;
        this.activity = ((BaseFragment) fragment).getActivity();
        this.fragment = fragment;
        this.orderModel = orderModel;
        // Built from the same captured activity as every other UI call in this helper.
        dialogUtils = new DialogUtils(activity);
    }

    /**
     * List mode (detail false): a completed order always shows the after-sales and evaluate
     * buttons, whatever its item count.
     */
    public void initTags() {
        initTags(false);
    }

    /**
     * Picks buttons by status. Example: status 1 with express status 1 on a shop order gives
     * confirm-receipt plus logistics; the same state on a service order gives only the confirm
     * button with its service label. Status values outside -1..4 leave the row empty.
     */
    public void initTags(boolean detail) {

        // Clearing first lets the host call this again after a state change without the old
        // buttons piling up.
        float_layout.removeAllViews();

        // A positive withdrawal status overrides every other state: only the delete button is
        // shown and the status switch is skipped.
        if (orderModel.getWithdrawalStatus() > 0) {
            float_layout.addView(getTagView_delete_order());
            return;
        }

        switch (orderModel.getStatus()) {
            case -1:
                //已取消
                float_layout.addView(getTagView_delete_order());
                break;
            case 0:
                //待付款
                float_layout.addView(getTagView_pay());
                float_layout.addView(getTagView_cancle_order());
                // Address change is offered only for shop orders, matching the logistics button,
                // which is also limited to them.
                if (orderModel.isShopOrder()) {
                    float_layout.addView(getTagView_change_address());
                }
                break;
            case 1:
                //已付款
                switch (orderModel.getExpressStatus()) {
                    case 0:
                        //待发货
                        float_layout.addView(getTagView_Remind_delivery());
                        break;
                    case 1:
                        //待收货
                        float_layout.addView(getTagView_Confirm_receipt());
                        if (orderModel.isShopOrder()) {
                            float_layout.addView(getTagView_Logistics());
                        }
                        break;
                    case 2:
                        //已收货
                        if (orderModel.isShopOrder()) {
                            float_layout.addView(getTagView_Logistics());
                        }
                        break;
                }
                break;
            case 2:
                //已完成
                if (!detail || getGoodsSize() == 1) {
                    float_layout.addView(getTagView_After_sales());
                    float_layout.addView(getTagView_evaluate());
                }

                float_layout.addView(getTagView_delete_order());
                break;
            // Statuses 3 and 4 share one branch. Several items give only a detail button; zero
            // items give nothing; exactly one item chooses by its refund status string, and any
            // value other than 0 to 3 adds nothing.
            case 3:
            case 4:
                //已退款
                if (getGoodsSize() > 1) {
                    float_layout.addView(getTagView_to_detail());
                } else if (getGoodsSize() == 1) {
                    // With exactly one item, that item's refund state stands for the whole order.
                    OrderModel.GoodsPageDTOListBean goodsPageDTOListBean = orderModel.getGoodsPageDTOList().get(0);
                    if ("0".equals(goodsPageDTOListBean.getRefundStatus())) {
                        float_layout.addView(getTagView_to_detail());
                    } else if ("1".equals(goodsPageDTOListBean.getRefundStatus())) {
                        if(!detail||getGoodsSize()==1)
                            //待商家卖家退款（售后中）
                            //退款申请中
                            float_layout.addView(getTagView_cannel_after_sales());
                    } else if ("2".equals(goodsPageDTOListBean.getRefundStatus())) {
                        //已退款
                        float_layout.addView(getTagView_delete_order());
                    } else if ("3".equals(goodsPageDTOListBean.getRefundStatus())) {
                        //卖家拒绝退款
                        float_layout.addView(getTagView_After_sales());
                    }
                }
                break;
        }
    }

    /**
     * Returns 0 when the model or its list is null, so callers can compare sizes without their own
     * null checks.
     */
    private int getGoodsSize() {
        if (orderModel != null && orderModel.getGoodsPageDTOList() != null) {
            return orderModel.getGoodsPageDTOList().size();
        }
        return 0;
    }

    /*
     * 立即评价
     */
    private View getTagView_evaluate() {
        // Each tag is inflated fresh from the same layout with no parent, so the float layout
        // supplies layout params when it is added.
        View inflate = View.inflate(activity, R.layout.item_goods_status_tag_layout, null);
        TextView text1 = inflate.findViewById(R.id.text1);
        text1.setText("立即评价");
        // Zero items: label only, no listener, so a tap does nothing. More than one item: the tap
        // opens the order detail page.
        if (getGoodsSize() < 1) {
            return inflate;
        } else if (getGoodsSize() > 1) {
            text1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FunctionManage.toOrderDetail(activity, orderModel.getOutTradeNo());
                }
            });
        } else if (orderModel.getGoodsPageDTOList().get(0).getEvalCount() == 1) {
            text1.setText("已评价");
        } else {
            text1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    evaluate();
                }
            });
        }
        return inflate;
    }

    /*
     * 申请售后
     */
    private View getTagView_After_sales() {
        View inflate = View.inflate(activity, R.layout.item_goods_status_tag_layout, null);
        TextView text1 = inflate.findViewById(R.id.text1);
        text1.setText("申请售后");
        text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item count is checked at tap time, not when the view is built.
                if (getGoodsSize() > 1) {
                    FunctionManage.toOrderDetail(activity, orderModel.getOutTradeNo());
                } else {
                    After_sales();
                }
            }
        });
        return inflate;
    }

    /*
     * 确认收货
     */
    private View getTagView_Confirm_receipt() {
        View inflate = View.inflate(activity, R.layout.item_goods_status_tag_layout, null);
        TextView text1 = inflate.findViewById(R.id.text1);
        // Shop and service orders differ only in label; both call Confirm_receipt.
        if (orderModel.isShopOrder()) {
            text1.setText("确认收货");
        } else {
            text1.setText("完成服务");
        }
        text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Confirm_receipt();
            }
        });
        return inflate;
    }

    /**
     * 查看物流
     */
    private View getTagView_Logistics() {
        View inflate = View.inflate(activity, R.layout.item_goods_status_tag_layout, null);
        TextView text1 = inflate.findViewById(R.id.text1);
        text1.setText("查看物流");
        text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logistics();
            }
        });
        return inflate;
    }


    /**
     * 提醒发货/提醒服务
     */
    private View getTagView_Remind_delivery() {
        View inflate = View.inflate(activity, R.layout.item_goods_status_tag_layout, null);
        TextView text1 = inflate.findViewById(R.id.text1);
        // Shop orders ask the server to remind the seller; service orders message the shop member
        // in chat instead.
        if (orderModel.isShopOrder()) {
            text1.setText("提醒发货");
        } else {
            text1.setText("提醒服务");
        }
        text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderModel.isShopOrder()) {
                    remind_delivery();
                } else {
                    // The chat opens even when sendmsg returns early because of its 30-minute
                    // limit.
                    sendmsg();
                    ChatHelp.toPrivateChat(activity, orderModel.getShopMemberId());
                }
            }
        });
        return inflate;
    }

    /**
     * Throttles the service reminder to one per order every 30 minutes, using a stored timestamp
     * keyed by "sendtime" plus the trade number. Example: a last success 20 minutes ago gives
     * 1,200,000 ms, which is at most 1,800,000, so it returns; after 31 minutes it sends.
     */
    private void sendmsg() {
        try {
            // The 0L default means never sent, so the difference is huge and the check passes. If
            // reading the stored value throws, the exception is printed and the message is sent
            // anyway.
            long sendtime = (long) SharedUtils.get().get("sendtime" + orderModel.getOutTradeNo(), 0L);
            if (System.currentTimeMillis() - sendtime <= 30 * 60 * 1000) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The order card goes first and the text second, as two separate sends; the card's result
        // is ignored.
        sendOrderMsg(orderModel);
        // Private conversation addressed by the shop member id; the second argument of sendMessage
        // is the push text shown to the seller.
        Message message = Message.obtain(orderModel.getShopMemberId(), Conversation.ConversationType.PRIVATE, TextMessage.obtain("老师您好！我已付款，请您尽快发货哟！"));
        //发送消息。
        RongIM.getInstance().sendMessage(message, "有买家催促您尽快发货", null, new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                // The timestamp is saved only on success, so a failed send does not start the
                // 30-minute window; onError does nothing.
                SharedUtils.get().put("sendtime" + orderModel.getOutTradeNo(), System.currentTimeMillis());
                ToastUtils.success("提醒成功");
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

            }

            @Override
            public void onProgress(Message message, int progress) {

            }

            @Override
            public void onCanceled(Message message) {

            }
        });
    }

    /**
     * Builds a custom OrderInfolMsg card from the first item's name and real price plus the
     * order's discount, trade number and transaction time. It needs a non-empty goods list,
     * because get(0) throws on an empty one.
     */
    private void sendOrderMsg(OrderModel orderModel) {

        OrderInfolMsg orderInfolMsg = new OrderInfolMsg();
        OrderInfoModel orderInfoModel = new OrderInfoModel();
        OrderModel.GoodsPageDTOListBean goodsPageDTOListBean = orderModel.getGoodsPageDTOList().get(0);
        orderInfoModel.setName(goodsPageDTOListBean.getName());
        orderInfoModel.setDiscountMoney(orderModel.getDiscountMoney());
        orderInfoModel.setOutTradeNo(orderModel.getOutTradeNo());
        orderInfoModel.setRealPrice(goodsPageDTOListBean.getRealPrice());
        orderInfoModel.setTransTime(orderModel.getTransTime());
        orderInfolMsg.setOrderModel(orderInfoModel);
        Message message = Message.obtain(orderModel.getShopMemberId(), Conversation.ConversationType.PRIVATE, orderInfolMsg);
        // All callbacks are empty: delivery of the card is not tracked.
        RongIM.getInstance().sendMessage(message, "订单提醒", null, new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

            }

            @Override
            public void onProgress(Message message, int progress) {

            }

            @Override
            public void onCanceled(Message message) {

            }
        });
    }

    /**
     * 修改地址
     */
    private View getTagView_change_address() {
        View inflate = View.inflate(activity, R.layout.item_goods_status_tag_layout, null);
        TextView text1 = inflate.findViewById(R.id.text1);
        text1.setText("修改地址");
        text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAddress();
            }
        });
        return inflate;
    }


    /*
     * 评价
     */
    private void evaluate() {
        // Navigates through the goods nav graph with the trade number, the first item's goods id
        // and the order id. Any exception, such as an empty goods list, is printed and the tap
        // does nothing.
        try {
            NavAttr.Builder builder = new NavAttr.Builder();
            builder.graphRes(R.navigation.nav_goods)
                    .navId(R.id.nav_to_evaluation)
                    .params(EvaleationFragment.param(orderModel.getOutTradeNo(),orderModel.getGoodsPageDTOList().get(0).getGoodsId(), orderModel.getId()));
            NavigationUtils.toNavigation(activity, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
     * 申请售后
     */
    private void After_sales() {
        // Uses only the first item. It is reached only when the count is at most one, and with
        // zero items get(0) throws and is caught.
        try {
            String orderid = orderModel.getOutTradeNo();
            String goodsId = orderModel.getGoodsPageDTOList().get(0).getGoodsId();
            FunctionManage.toAfterSales(activity ,orderid, goodsId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 取消售后
     */
    private void cancelAfterSales() {
        // Cancels the refund through the first item's refund order id. The wait dialog is
        // dismissed on both outcomes, and success tells the host through cancelAfterSalesSuccess.
        showWaitingDialog();
        HttpUtils.getInstance().create(GoodsApi.class)
                .cancelRefundOrder(orderModel.getGoodsPageDTOList().get(0).getRefundOrderId())
                .onActive(new ApiStatusCallBack() {
                    @Override
                    public void onSuccess(String res, String msg) {
                        dissWaitingDialog();
                        ToastUtils.toast("取消售后成功");
                        fragment.cancelAfterSalesSuccess();
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        dissWaitingDialog();
                        ToastUtils.error(errMsg);
                    }
                });
    }


    /*
     * 确认收货
     */
    private void Confirm_receipt() {
        // The confirm, remind and logistics calls pass the order id; delete, cancel, pay and
        // detail navigation pass the trade number.
        showWaitingDialog();
        HttpUtils.getInstance().create(GoodsApi.class)
                .confirmDelivery(orderModel.getId())
                .onActive(new ApiStatusCallBack() {
                    @Override
                    public void onSuccess(String res, String msg) {
                        dissWaitingDialog();
                        // The host is notified before the server message is toasted.
                        fragment.confirmReceiptSuccess();
                        ToastUtils.success(msg);
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        dissWaitingDialog();
                        ToastUtils.success(errMsg);
                    }
                });
    }

    /**
     * 查看物流
     */
    private void Logistics() {
        // Opens the logistics screen by order id; no request is made here.
        FunctionManage.towuliu(activity, orderModel.getId());
    }

    /**
     * 提醒发货
     */
    private void remind_delivery() {
        // Server-side reminder; the reply message is toasted and the host is not notified.
        showWaitingDialog();
        HttpUtils.getInstance().create(GoodsApi.class)
                .orderRemind(orderModel.getId()).onActive(new ApiStatusCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                dissWaitingDialog();
                ToastUtils.success(msg);
            }

            @Override
            public void onFailure(String errMsg) {
                dissWaitingDialog();
                ToastUtils.success(errMsg);
            }
        });
    }

    /**
     * 修改地址
     */
    private void changeAddress() {
        // The host fragment handles the whole address change; this helper only forwards the trade
        // number.
        fragment.changeAddress(orderModel.getOutTradeNo());
    }


    /*
     * 取消售后
     */
    private View getTagView_cannel_after_sales() {
        View inflate = View.inflate(activity, R.layout.item_goods_status_tag_layout, null);
        TextView text1 = inflate.findViewById(R.id.text1);
        text1.setText("取消售后");
        text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Multi-item orders are sent to the detail page, since the cancel request below
                // acts only on the first item.
                if (getGoodsSize() > 1) {
                    FunctionManage.toOrderDetail(activity, orderModel.getOutTradeNo());
                } else {
                    cancelAfterSales();
                }
            }
        });
        return inflate;
    }

    /*
     * 查看详情
     */
    private View getTagView_to_detail() {
        View inflate = View.inflate(activity, R.layout.item_goods_status_tag_layout, null);
        TextView text1 = inflate.findViewById(R.id.text1);
        text1.setText("查看详情");
        text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FunctionManage.toOrderDetail(activity, orderModel.getOutTradeNo());
            }
        });
        return inflate;
    }

    /**
     * 删除订单
     */
    private View getTagView_delete_order() {
        View inflate = View.inflate(activity, R.layout.item_goods_status_tag_layout, null);
        TextView text1 = inflate.findViewById(R.id.text1);
        text1.setText("删除订单");
        text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping deletes at once; no confirmation is shown in this code.
                deleteOrder();
            }
        });
        return inflate;
    }

    /**
     * 立即支付
     */
    private View getTagView_pay() {
        View inflate = View.inflate(activity, R.layout.item_goods_status_tag_layout, null);
        TextView text1 = inflate.findViewById(R.id.text1);
        text1.setText("立即支付");
        text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPayDialog();
            }

        });
        return inflate;
    }

    /**
     * 取消订单
     */
    private View getTagView_cancle_order() {
        View inflate = View.inflate(activity, R.layout.item_goods_status_tag_layout, null);
        TextView text1 = inflate.findViewById(R.id.text1);
        text1.setText("取消订单");
        text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrderReason();
            }
        });
        return inflate;
    }

    /**
     * 删除订单
     */
    private void deleteOrder() {
        // On success only the host is told, through deleteOrderSuccess; no toast is shown.
        showWaitingDialog();
        HttpUtils.getInstance().create(GoodsApi.class)
                .delOrder(orderModel.getOutTradeNo())
                .onActive(new ApiStatusCallBack() {
                    @Override
                    public void onSuccess(String res, String msg) {
                        dissWaitingDialog();
                        fragment.deleteOrderSuccess();
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        dissWaitingDialog();
                        ToastUtils.error(errMsg);
                    }
                });
    }


    /**
     * Chosen cancel reason, kept on the instance across dialog openings. Reopening the dialog
     * shows the earlier pick checked, and submitting reuses it.
     */
    private CancelOrderReason CheckedCancelOrderReason;

    /*
     * 取消订单原因
     */
    private void cancelOrderReason() {

        // The reason list is fetched once and cached. A null response leaves the cache null, so
        // the next tap fetches again.
        if (cancelOrderReasonList != null) {
            showReasonDialog();
            return;
        }

        showWaitingDialog();
        HttpUtils.getInstance().create(GoodsApi.class)
                .cancelOrderReason()
                .observe(activity, new Observer<List<CancelOrderReason>>() {
                    @Override
                    public void onChanged(List<CancelOrderReason> cancelOrderReasons) {
                        dissWaitingDialog();
                        // On a null response the wait dialog still closes, but no reason dialog
                        // appears.
                        if (cancelOrderReasons != null) {
                            cancelOrderReasonList = cancelOrderReasons;
                            showReasonDialog();
                        }
                    }
                });

    }

    /**
     * The server value of the chosen reason is sent as the cancel type. On failure only the wait
     * dialog is dismissed.
     */
    private void cancelOrder(OrderModel orderModel, String cancelType) {
        showWaitingDialog();
        HttpUtils.getInstance().create(GoodsApi.class)
                .cancelOrder(orderModel.getOutTradeNo(), cancelType)
                .onActive(new ApiStatusCallBack() {
                    @Override
                    public void onSuccess(String res, String msg) {
                        dissWaitingDialog();
                        ToastUtils.toast("取消订单成功");
                        fragment.cancelOrderSuccess();
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        dissWaitingDialog();
                    }
                });
    }

    /**
     * 显示支付方式
     */
    private void showPayDialog() {

        // A one-element array lets the bind listener store the group where the later pay-click
        // listener can read it, because captured locals must be effectively final.
        final CheckableGroup[] checkableGroup = new CheckableGroup[1];
        new TDialog.Builder(activity.getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_pay_layout)
                .setScreenWidthAspect(activity, 1f)
                .setGravity(Gravity.BOTTOM)
                .setDimAmount(0.6f)
                .setCancelableOutside(true)
                .setDialogAnimationRes(com.pelrilin.pelrilin.common.R.style.animate_dialog)
                .setOnBindViewListener(new OnBindViewListener() {
                    @Override
                    public void bindView(BindViewHolder bindViewHolder) {
                        bindViewHolder.setText(R.id.text1, orderModel.getActualMoney());
                        CheckableLinearLayout pay_wx = bindViewHolder.getView(R.id.pay_wx);
                        CheckableLinearLayout pay_alipay = bindViewHolder.getView(R.id.pay_alipay);
                        // pay_wx starts checked, so tapping pay without a choice sends "wxpay".
                        pay_wx.setChecked(true);
                        checkableGroup[0] = new CheckableGroup(Arrays.<Checkable>asList(pay_wx, pay_alipay));

                        View.OnClickListener onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Both options share this listener and pass the tapped view to the
                                // group.
                                checkableGroup[0].setChecked((Checkable) v);
                            }
                        };

                        pay_wx.setOnClickListener(onClickListener);
                        pay_alipay.setOnClickListener(onClickListener);
                    }
                })
                .addOnClickListener(R.id.pay)
                .setOnViewClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        try {
                            tDialog.dismissAllowingStateLoss();
                            // The dialog is dismissed first. Only pay_alipay maps to "alipay" and
                            // any other checked view maps to "wxpay"; if the group or its checked
                            // view is missing, the exception is printed and no payment starts.
                            payOrder(((View) checkableGroup[0].getChenkedView()).getId() == R.id.pay_alipay ? "alipay" : "wxpay", orderModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * The host's paySuccess returns whether it refreshed itself. If not, this opens the order
     * detail page and posts on the "OrderItemRefesh" bus key so order lists reload.
     */
    private void paySuccess() {
        try {
            boolean refresh = fragment.paySuccess();
            if (!refresh) {
                FunctionManage.toOrderDetail(activity, orderModel.getOutTradeNo());
                LiveDataBus.get().with("OrderItemRefesh").postValue("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the pay type and trade number carry values; the other buyGoods arguments are empty
     * strings. A non-null PayModel's object is handed to PayHelp with the same pay type.
     */
    private void payOrder(String payType, OrderModel orderModel) {
        showWaitingDialog();
        HttpUtils.getInstance().create(GoodsApi.class)
                .buyGoods(payType, "", "", orderModel.getOutTradeNo(), "")
                .observe(activity, new Observer<PayModel>() {
                    @Override
                    public void onChanged(PayModel payModel) {
                        dissWaitingDialog();
                        if (payModel != null) {
                            PayHelp.pay(payType, activity, payModel.getObject(), paySuccessCallBack);
                        }
                    }
                });
    }

    /**
     * Shows the cached reasons as a single-choice list. Selection lives in
     * CheckedCancelOrderReason, and submit acts only once a reason is chosen.
     */
    private void showReasonDialog() {
        new TDialog.Builder(activity.getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_after_sales_reason_layout)
                .setScreenWidthAspect(activity, 1f)
                .setGravity(Gravity.BOTTOM)
                .setDimAmount(0.6f)
                .setCancelableOutside(true)
                .setDialogAnimationRes(com.pelrilin.pelrilin.common.R.style.animate_dialog)
                .setOnBindViewListener(new OnBindViewListener() {
                    // Kept as a field so each row's click handler can redraw the whole list after
                    // the choice changes.
                    private AbsAdapter<CancelOrderReason> adapter;

                    @Override
                    public void bindView(BindViewHolder bindViewHolder) {
                        ListView listView = bindViewHolder.getView(R.id.listView);
                        listView.setAdapter(adapter = new AbsAdapter<CancelOrderReason>(activity, R.layout.item_cancel_order_reason_layout, cancelOrderReasonList) {
                            @Override
                            protected void bindView(View view, int position, CancelOrderReason item) {
                                CheckableLinearLayout checkableLinearLayout = view.findViewById(R.id.check_ll1);
                                setText(view, R.id.text1, item.getLabel());
                                // Each bind resets the row and then checks it only if its id
                                // equals the stored reason's id, so after a redraw only matching
                                // rows appear checked.
                                checkableLinearLayout.setChecked(false);

                                if (CheckedCancelOrderReason != null) {
                                    if (CheckedCancelOrderReason.getId().equals(item.getId())) {
                                        checkableLinearLayout.setChecked(true);
                                    }
                                }

                                checkableLinearLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Tapping an already checked row does nothing, so a choice
                                        // can be changed but not cleared.
                                        if (!checkableLinearLayout.isChecked()) {
                                            CheckedCancelOrderReason = item;
                                            checkableLinearLayout.setChecked(true);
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
                        // Submitting with no reason chosen is ignored and the dialog stays open.
                        if (CheckedCancelOrderReason != null) {
                            cancelOrder(orderModel, CheckedCancelOrderReason.getValue());
                            tDialog.dismissAllowingStateLoss();
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * Label lookup that follows the status branches of initTags but ignores withdrawal status.
     * Unknown statuses, multi-item refunds and unmatched refund values all return the empty
     * string.
     */
    public static String gettextByStatus(OrderModel orderModel) {
        String text = "";
        switch (orderModel.getStatus()) {
            case -1:
                text = "交易关闭";
                break;
            case 0:
                text = "待付款";
                break;
            case 1:
                //已付款
                switch (orderModel.getExpressStatus()) {
                    case 0:
                        text = "待发货";
                        break;
                    case 1:
                        text = "待收货";
                        break;
                    case 2:
                        text = "已签收";
                        break;
                    default:
                        text = "已支付";
                        break;
                }
                break;
            case 2:
                text = "交易完成";
                break;
            case 3:
                // Example: a single item with refund status "2" gives the partial-refund label
                // under status 3 but the full-refund label under status 4; refund statuses "1" and
                // "3" give the same labels under both.
                if (orderModel.getGoodsPageDTOList() != null && orderModel.getGoodsPageDTOList().size() == 1
                        ) {
                    if ("1".equals(orderModel.getGoodsPageDTOList().get(0).getRefundStatus())) {
                        text = "退款申请中";
                    } else if ("2".equals(orderModel.getGoodsPageDTOList().get(0).getRefundStatus())) {
                        text = "部分退款";
                    } else if ("3".equals(orderModel.getGoodsPageDTOList().get(0).getRefundStatus())) {
                        text = "卖家拒绝退款";
                    }
                }
                break;
            case 4:
                if (orderModel.getGoodsPageDTOList() != null && orderModel.getGoodsPageDTOList().size() == 1
                        ) {
                    if ("1".equals(orderModel.getGoodsPageDTOList().get(0).getRefundStatus())) {
                        text = "退款申请中";
                    } else if ("2".equals(orderModel.getGoodsPageDTOList().get(0).getRefundStatus())) {
                        text = "全部退款";
                    } else if ("3".equals(orderModel.getGoodsPageDTOList().get(0).getRefundStatus())) {
                        text = "卖家拒绝退款";
                    }
                }
                break;
        }
        return text;
    }


    /**
     * Delegates to static WaitDialogUtils with no activity passed; every request in this helper
     * pairs it with dissWaitingDialog on both outcomes.
     */
    public void showWaitingDialog() {
        WaitDialogUtils.showWaitingDialog();
    }

    public void dissWaitingDialog() {
        WaitDialogUtils.dissWaitingDialog();
    }
}
