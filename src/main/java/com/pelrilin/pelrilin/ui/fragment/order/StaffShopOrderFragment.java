/*
 * Lists orders for staff to ship. init builds a custom toolbar with a message entry, a red-point
 * badge and a back button, and registers a chat connection listener. It loads the first page and
 * listens on "ChangeStaffShopOrderStatus" for an order to mark as shipped in place. Each row shows
 * a goods summary and two tags: one opens a chat with the buyer, and one opens
 * DeliverGoodsFragment with the order, or shows a disabled "已发货" if the order is already shipped.
 * Both the toolbar back icon and the back callback open a logout-or-exit menu instead of leaving
 * the screen.
 */
package com.pelrilin.pelrilin.ui.fragment.order;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.kongzue.dialogx.dialogs.BottomMenu;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialogx.interfaces.OnMenuItemClickListener;
import com.pelrilin.pelrilin.App;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.GoodsApi;
import com.pelrilin.pelrilin.common.Utils.FunctionManage;
import com.pelrilin.pelrilin.common.Utils.GlideUtils;
import com.pelrilin.pelrilin.common.Utils.LiveDataBus;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.Utils.OrderTagHelp;
import com.pelrilin.pelrilin.common.Utils.RedPointHelper;
import com.pelrilin.pelrilin.common.Utils.RongHelper;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseFragment;
import com.pelrilin.pelrilin.common.basics.BaseRefeshFragment;
import com.pelrilin.pelrilin.common.bean.OrderModel;
import com.pelrilin.pelrilin.ui.chat.ChatHelp;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.text.MessageFormat;

public class StaffShopOrderFragment extends BaseRefeshFragment<OrderModel> {


    /**
     * Only the KICKED_OFFLINE_BY_OTHER_CLIENT status is handled; every other status falls through
     * the switch with no effect.
     */
    private RongIMClient.ConnectionStatusListener connectionStatusListener = connectionStatus -> {
        switch (connectionStatus) {
            case KICKED_OFFLINE_BY_OTHER_CLIENT:
                try {
                    MessageDialog.build()
                            .setTitle("系统通知")
                            .setMessage("您的账号已在其他设备上登录，如非本人操作，请及时修改密码")
                            .setOkButton("重新登录")
                            .setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                                @Override
                                public boolean onClick(MessageDialog baseDialog, View v) {
                                    // The chat session is logged out before the app session, and
                                    // both happen from the dialog's OK button.
                                    RongIM.getInstance().logout();
                                    App.getInstance().logout();
                                    return false;
                                }
                            })
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    };

    @Override
    public void init(Bundle savedInstanceState) {
        hideToolbar();

        // The chat token is set up before the connection listener below is registered.
        RongHelper.getInstance().initToken();

        // The toolbar is inflated without a parent and then placed by addMiddleView in place of
        // the hidden standard toolbar.
        View toolbar = View.inflate(getActivity(), R.layout.message_toolbar_layout, null);
        addMiddleView(toolbar);

        View toolbar_image1 = toolbar.findViewById(R.id.toolbar_image1);
        View msg_image = toolbar.findViewById(R.id.msg_image);
        TextView toolbar_text = toolbar.findViewById(R.id.title_text);
        toolbar_text.setText("待发货订单管理");

        TextView textView = toolbar.findViewById(R.id.redTag);
        // The badge view is handed to RedPointHelper, which manages the red-point count.
        RedPointHelper.getInstance().addRedPoint(textView);

        msg_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second argument to toMsgList is passed as false here.
                FunctionManage.toMsgList(getActivity(), false);
            }
        });
        RongIM.setConnectionStatusListener(connectionStatusListener);


        toolbar_image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // Routing the back callback to the same menu means leaving this screen always goes through
        // the logout-or-exit choice.
        setBackClickListener(new BaseFragment.OnBackClickListener() {
            @Override
            public void onBackClick() {
                back();
            }
        });

        autoRefresh();

        LiveDataBus.get().with("ChangeStaffShopOrderStatus").observe(this, data -> {
            try {
                // A payload that is not an OrderModel throws ClassCastException, which is caught
                // and printed; a null payload is ignored.
                OrderModel orderModel = (OrderModel) data;
                if (orderModel == null) {
                    return;
                }

                // Rows are matched by id, so each row's id must be non-null. Only the first match
                // is set to expressStatus 1 and redrawn, which turns its tag into "已发货" without
                // reloading from the server.
                for (OrderModel rowOrder : getAdapter().getData()) {
                    if (rowOrder.getId().equals(orderModel.getId())) {
                        rowOrder.setExpressStatus(1);
                        getAdapter().notifyDataSetChanged();
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });


    }

    private void back() {
        try {
            // Index 0, "注销登录", logs out; the other item, "退出应用", finishes the host activity.
            BottomMenu.show(new String[]{"注销登录", "退出应用"})
                    .setCancelButton("取消")
                    .setOnMenuItemClickListener(new OnMenuItemClickListener<BottomMenu>() {
                        @Override
                        public boolean onClick(BottomMenu dialog, CharSequence text, int index) {
                            if (index == 0) {
                                App.getInstance().logout();
                            } else {
                                getActivity().finish();
                            }
                            return false;
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void reqData(int pageIndex) {
        HttpUtils.getInstance().create(GoodsApi.class)
                .staffshopOrderPage(pageIndex + "", "20").observe(this, data -> {
            if (data != null) {
                refreshData(data.getData());
            } else {
                refreshData(null);
            }
        });
    }

    @Override
    public QuickAdapter<OrderModel> initAdapter() {
        return new QuickAdapter<OrderModel>(R.layout.item_staff_order_layout) {
            @Override
            protected void convert(ViewHolder holder, int position, OrderModel item) {
                // As in the customer list, the quantity total covers all goods lines, while the
                // image, name, price and quantity come from the first line only.
                if (item.getGoodsPageDTOList() != null && item.getGoodsPageDTOList().size() > 0) {
                    OrderModel.GoodsPageDTOListBean bean = item.getGoodsPageDTOList().get(0);
                    GlideUtils.getInstance().loadImage(holder.getView(R.id.image1), bean.getGoodsLogo());
                    holder.setText(R.id.text2, bean.getName());
                    int totalCount = 0;
                    for (OrderModel.GoodsPageDTOListBean entry : item.getGoodsPageDTOList()) {
                        totalCount += entry.getGoodsCount();
                    }
                    holder.setText(R.id.text3, MessageFormat.format("共{0}件商品 合计:{1} (运费:{2})", totalCount, item.getActualMoney(), item.getPostageMoney()));
                    holder.setText(R.id.text4, "￥" + bean.getPrice());
                    holder.setText(R.id.text5, "x" + bean.getGoodsCount());
                }

                holder.setText(R.id.text1, OrderTagHelp.gettextByStatus(item));

                QMUIFloatLayout floatLayout = holder.getView(R.id.float_layout);
                // Clearing first keeps each row at exactly two tags when a row view is bound
                // again.
                floatLayout.removeAllViews();
                floatLayout.addView(getTagView1(item));
                floatLayout.addView(getTagView2(item));
            }
        };
    }

    private View getTagView1(OrderModel item) {
        View tagView = View.inflate(getActivity(), R.layout.item_goods_status_tag_layout, null);
        TextView text = tagView.findViewById(R.id.text1);
        text.setText("联系买家");
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat is opened with the buyer's member id and name from the order.
                ChatHelp.toPrivateChat(getActivity(), item.getMemberId(), item.getMemberName());
            }
        });
        return tagView;
    }

    private View getTagView2(OrderModel item) {
        View tagView = View.inflate(getActivity(), R.layout.item_goods_status_tag_layout, null);
        TextView text = tagView.findViewById(R.id.text1);
        // Only expressStatus 1 counts as shipped and gets a disabled tag with no listener. Any
        // other value, such as 0, shows "发货", which opens the delivery screen with this order.
        if (item.getExpressStatus() == 1) {
            text.setText("已发货");
            text.setEnabled(false);
        } else {
            text.setText("发货");
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationUtils.jump(getFragment(), R.id.nav_my_order_staff_delivergoods, DeliverGoodsFragment.param(item));
                }
            });
        }
        return tagView;
    }
}
