/*
 * Draws an OrderInfolMsg as a centered card with no portrait. The card shows the trade number,
 * name, real price, discount and a formatted transaction time. newView inflates the layout and
 * attaches a ViewHolder as the tag, and bindView fills it. A missing holder, message or model
 * returns early without changing the view.
 */
package com.pelrilin.pelrilin.rong.imkit.view;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrilin.pelrilin.common.R;
import com.pelrilin.pelrilin.rong.imkit.model.OrderInfoModel;
import com.pelrilin.pelrilin.rong.imkit.msg.OrderInfolMsg;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Hides the avatar and centers the card horizontally.
 */
@ProviderTag(messageContent = OrderInfolMsg.class, showPortrait = false, centerInHorizontal = true)
public class OrderInfoView extends IContainerItemProvider.MessageProvider<OrderInfolMsg> {


    @Override
    public void bindView(View v, int position, OrderInfolMsg orderInfolMsg, final UIMessage message) {
        final ViewHolder holder = (ViewHolder) v.getTag();
        if (holder == null || orderInfolMsg == null) {
            return;
        }

        final OrderInfoModel orderModel = orderInfolMsg.getOrderModel();
        // A model that failed to decode leaves the card's text as it was on a recycled view.
        if (orderModel == null) {
            return;
        }
        holder.text1.setText(orderModel.getOutTradeNo());
        holder.text2.setText(orderModel.getName());
        holder.text3.setText(orderModel.getRealPrice());
        holder.text4.setText(orderModel.getDiscountMoney());
        try {
            // A new formatter is made on each bind. It formats in the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            // transTime is read as epoch milliseconds. For example, "0" formats as 1970-01-01
            // 00:00 in a UTC zone. A non-numeric string throws NumberFormatException.
            long transTime = Long.valueOf(orderModel.getTransTime());
            holder.text5.setText(sdf.format(new Date(transTime)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // Clears the time, so a recycled view does not keep another order's value.
            holder.text5.setText("");
        }
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        return new ViewHolder(context).getView();
    }

    @Override
    public Spannable getContentSummary(OrderInfolMsg data) {
        return null;
    }

    @Override
    public void onItemClick(View view, int position, OrderInfolMsg orderInfolMsg, UIMessage message) {

    }


    /**
     * Built once per inflated card and reused through the view tag.
     */
    class ViewHolder {

        TextView text1, text2, text3, text4, text5;


        private View view;


        ViewHolder(Context context) {
            view = View.inflate(context, R.layout.msg_order_view, null);

            text1 = view.findViewById(R.id.text1);
            text2 = view.findViewById(R.id.text2);
            text3 = view.findViewById(R.id.text3);
            text4 = view.findViewById(R.id.text4);
            text5 = view.findViewById(R.id.text5);
            // The tag lets bindView get this holder back.
            view.setTag(this);
        }


        public View getView() {
            return view;
        }
    }

}
