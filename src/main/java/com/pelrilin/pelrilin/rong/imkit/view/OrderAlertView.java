/*
 * Draws an OrderAlertlMsg as a centered card with no portrait. The card shows a fixed title plus
 * the alert's order id, payment amount and order time. newView inflates the layout once and stores
 * a ViewHolder as the view's tag. bindView reads the holder back and fills its text fields. A
 * missing holder, message or model leaves the view unchanged.
 */
package com.pelrilin.pelrilin.rong.imkit.view;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrilin.pelrilin.common.R;
import com.pelrilin.pelrilin.rong.imkit.model.OrderAlertModel;
import com.pelrilin.pelrilin.rong.imkit.msg.OrderAlertlMsg;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * showPortrait = false hides the avatar, and centerInHorizontal centers the card instead of
 * aligning it to one side.
 */
@ProviderTag(messageContent = OrderAlertlMsg.class, showPortrait = false, centerInHorizontal = true)
public class OrderAlertView extends IContainerItemProvider.MessageProvider<OrderAlertlMsg> {


    @Override
    public void bindView(View v, int position, OrderAlertlMsg orderAlertMsg, final UIMessage message) {
        final ViewHolder holder = (ViewHolder) v.getTag();
        if (holder == null || orderAlertMsg == null) {
            return;
        }

        final OrderAlertModel orderModel = orderAlertMsg.getOrderModel();
        // A message whose JSON failed to decode has a null model and is not drawn. A recycled view
        // then keeps the text it showed before.
        if (orderModel == null) {
            return;
        }
        // The title is a fixed string, and only the three fields below depend on the message.
        holder.title.setText("我已成功下单");
        holder.text1.setText(orderModel.getOrderId());
        holder.text3.setText(orderModel.getPayMoney());
        holder.text5.setText(orderModel.getOrderTime());
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        return new ViewHolder(context).getView();
    }

    @Override
    public Spannable getContentSummary(OrderAlertlMsg data) {
        return null;
    }

    @Override
    public void onItemClick(View view, int position, OrderAlertlMsg orderAlertMsg, UIMessage message) {

    }


    /**
     * Caches the card's text views so bindView does not search the layout each time.
     */
    class ViewHolder {

        TextView title, text1, text3, text5;


        private View view;


        ViewHolder(Context context) {
            view = View.inflate(context, R.layout.msg_order_alert_view, null);

            title = view.findViewById(R.id.title);
            text1 = view.findViewById(R.id.text1);
            text3 = view.findViewById(R.id.text3);
            text5 = view.findViewById(R.id.text5);
            // The tag is how bindView gets the holder back.
            view.setTag(this);
        }


        public View getView() {
            return view;
        }
    }

}
