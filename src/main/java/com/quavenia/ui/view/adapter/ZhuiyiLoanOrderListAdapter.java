/*
 * Binds loan orders to list rows and turns numeric status and type codes into labels from two
 * string arrays read once in the constructor. Each row shows the status label, the order number,
 * the loan reason, the order time followed by the type label, and the amount after a yuan sign.
 * refresh replaces all rows and redraws.
 */
package com.quavenia.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavenia.ui.R;
import com.quavenia.ui.entities.ZhuiyiLoanOrderEntity;

import java.util.List;

public class ZhuiyiLoanOrderListAdapter extends JXBasicAdapter<ZhuiyiLoanOrderEntity, ListView> {

    private LayoutInflater mInflater;

    /**
     * Status labels ordered by status code 1 to 12, so getView needs at least twelve entries.
     */
    String[] loanOrderStatusArr;

    /**
     * Type labels, of which getView reads indexes 0 to 2.
     */
    String[] loanOrderTypesArr;

    public ZhuiyiLoanOrderListAdapter(Context context, List<ZhuiyiLoanOrderEntity> list) {
        super(context, list);
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loanOrderStatusArr = context.getResources().getStringArray(R.array.jx_zhuiyi_loan_order_status);
        loanOrderTypesArr = context.getResources().getStringArray(R.array.jx_zhuiyi_loan_order_type);

    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.jx_zhuiyi_loan_order_item, null);
        }
        ZhuiyiLoanOrderEntity loanOrder = list.get(position);

        TextView status = convertView.findViewById(R.id.tv_loan_order_status);
        TextView orderId = convertView.findViewById(R.id.tv_loan_order_id);
        TextView loanReason = convertView.findViewById(R.id.tv_loan_reason);
        TextView loanTimeAndType = convertView.findViewById(R.id.tv_load_time_and_type);
        TextView loanAmt = convertView.findViewById(R.id.tv_loan_amt);
        ImageView loanImage = convertView.findViewById(R.id.iv_loan_img);

        // Codes 1 to 12 map to indexes 0 to 11, so status 5 gives index 4. Any other code,
        // including 0 or a negative, falls back to the first label.
        int statusIndex = 0;
        if (loanOrder.getOrderStatus() >= 1 && loanOrder.getOrderStatus() <= 12) {
            statusIndex = loanOrder.getOrderStatus() - 1;
        }
        status.setText(loanOrderStatusArr[statusIndex]);
        // The order number label from resources is put directly before the raw id, with no
        // separator.
        orderId.setText(context.getString(R.string.jx_order_num) + loanOrder.getOrderId());
        loanReason.setText(loanOrder.getLoanReason());

        // Starts at the first label, so an unknown code shows the same label as 202060. Code
        // 202007 takes index 1 and 202009 takes index 2.
        String loanTypeLabel = loanOrderTypesArr[0];
        switch (loanOrder.getLoanType()){
            case 202007:
                loanTypeLabel = loanOrderTypesArr[1];
                break;
            case 202060:
                loanTypeLabel = loanOrderTypesArr[0];
                break;
            case 202009:
                loanTypeLabel = loanOrderTypesArr[2];
                break;
        }
        // The time and the type label are joined by a single space, for example the time followed
        // by the first type label.
        loanTimeAndType.setText(loanOrder.getOrderTime() + " " + loanTypeLabel);
        loanAmt.setText("￥" + loanOrder.getLoanAmt());


        return convertView;
    }

    public void refresh(List<ZhuiyiLoanOrderEntity> orderList) {
        list.clear();
        list.addAll(orderList);
        notifyDataSetChanged();
    }
}
