/*
 * Binds order records into rows that show the order id, date, price and a store logo loaded by
 * Glide. refresh replaces all rows with a new list and redraws.
 */
package com.quavenia.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quavenia.ui.R;
import com.quavenia.ui.entities.JXOrderInfo;

import java.util.List;

public class JXOrderListAdapter extends JXBasicAdapter<JXOrderInfo, ListView> {

    private LayoutInflater mInflater;


    public JXOrderListAdapter(Context context, List<JXOrderInfo> list) {
        super(context, list);
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.jx_order_item, null);
            }
        JXOrderInfo orderInfo = list.get(position);

        // Child views are looked up on each call because the reused row carries no holder.
        ImageView orderImageView = convertView.findViewById(R.id.iv_order);
        TextView orderIdTextView = convertView.findViewById(R.id.tv_order_id);

        TextView orderDateTextView = convertView.findViewById(R.id.tv_order_date);
        TextView orderStatusTextView = convertView.findViewById(R.id.tv_order_status);

        // Each label is fixed Chinese text joined to the raw value, with no formatting; the status
        // view is filled with the price line.
        orderIdTextView.setText("订单号：" + orderInfo.getOrderId());
        // Glide shows the default photo while loading and fits the image inside the view. A new
        // load into the same ImageView replaces any earlier one, so a recycled row ends up showing
        // this order's logo.
        Glide.with(context).load(orderInfo.getStoreLogoUrl()).apply(new RequestOptions().placeholder(R.drawable.jx_ic_photo_default).fitCenter()).into(orderImageView);
        orderDateTextView.setText("订单日期：" + orderInfo.getOrderCreatTime());
        orderStatusTextView.setText("价格：" + orderInfo.getOrderPayPrice());

        return convertView;
    }

    /**
     * Empties the adapter's list, copies in orderList and redraws.
     */
    public void refresh(List<JXOrderInfo> orderList) {
        list.clear();
        list.addAll(orderList);
        notifyDataSetChanged();
    }
}
