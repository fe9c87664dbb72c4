/*
 * Shows the tracking history for one order. init reads the order id from the bundle built by
 * param, adds a header view, and loads the events once through getdata, whose result goes to
 * refreshData. The adapter binds each event row and, at row 0, also fills the header with that
 * event's company, number and status. pointShow picks the marker for each row from its status, and
 * LogisticsStatusHelp turns the status into the label shown in the row.
 */
package com.pelrilin.pelrilin.ui.fragment.order;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.GoodsApi;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseRefeshFragment;
import com.pelrilin.pelrilin.common.bean.Expres;

//物流信息
public class LogisticsInfoFragment extends BaseRefeshFragment<Expres> {

    /**
     * Bundles the order id under the key that init reads; init falls back to an empty string if
     * the key is missing.
     */
    public static Bundle param(String orderId) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        return bundle;
    }

    private String orderId;
    /**
     * Header views are found in init and written by the adapter when row 0 is bound, so they must
     * be set before any row binds.
     */
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private TextView textView4;

    @Override
    public void reqData(int pageIndex) {

    }

    @Override
    public void init(Bundle savedInstanceState) {
        setTitle("\u7269\u6d41\u4fe1\u606f");
        getRefreshView().setEnablePureScrollMode(true);
        orderId = getArguments().getString("orderId", "");
        // The header is inflated without a parent; addMiddleView is what attaches it to the
        // screen.
        View header = View.inflate(getActivity(), R.layout.head_logistic_info_layout, null);
        textView1 = header.findViewById(R.id.text1);
        textView2 = header.findViewById(R.id.text2);
        textView3 = header.findViewById(R.id.text3);
        textView4 = header.findViewById(R.id.text4);
        addMiddleView(header);
        getdata();
    }

    private void getdata() {
        // The response is observed against this fragment's lifecycle, and the whole result goes to
        // refreshData in a single call.
        HttpUtils.getInstance().create(GoodsApi.class).expressList(orderId).observe(this, this::refreshData);
    }

    @Override
    public QuickAdapter<Expres> initAdapter() {
        return new QuickAdapter<Expres>(R.layout.item_logistics_layout) {
            @Override
            protected void convert(ViewHolder holder, int position, Expres item) {
                // The header texts are filled from the first item, so the header stays blank until
                // row 0 is bound. Rows are recycled, so the first and last rows show again the
                // line that the other one hid.
                if (position == 0) {
                    holder.setVisible(R.id.line1, false);
                    holder.setVisible(R.id.line2, true);
                    textView1.setText(item.getExpressName());
                    textView2.setText(item.getExpressNo());
                    textView3.setText("\u7269\u6d41\u72b6\u6001");
                    textView4.setText(item.getStatus());
                } else if (position == getItemCount() - 1) {
                    holder.setVisible(R.id.line1, true);
                    holder.setVisible(R.id.line2, false);
                } else {
                    holder.setVisible(R.id.line1, true);
                    holder.setVisible(R.id.line2, true);
                }
                pointShow(holder, position, item);

                // Expects a time of the form "date time"; a null time or one without a space
                // throws, the error is swallowed, and the row shows what was found of it.
                holder.setText(R.id.text1, "");
                holder.setText(R.id.text2, "");
                try {
                    String[] dateAndTime = item.getExpressTime().split(" ");
                    holder.setText(R.id.text1, dateAndTime[0]);
                    holder.setText(R.id.text2, dateAndTime[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.setText(R.id.text3, LogisticsStatusHelp.getResultTextByStatus(item.getStatus()));
                holder.setText(R.id.text4, item.getContext());

            }
        };
    }

    /**
     * Chooses which of two markers a row shows. It first scans the entire adapter data for the
     * first row whose status equals the literal tested in the second case, and repeats that scan
     * on every bind. Any exception during the scan leaves index at -1.
     */
    private void pointShow(ViewHolder holder, int position, Expres item) {
        int index = -1;
        try {
            for (int i = 0; i < getAdapter().getData().size(); i++) {
                if ("\u5728\u9014".equals(getAdapter().getData().get(i).getStatus())) {
                    index = i;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            index = -1;
        }

        // A switch on a String throws on null, so every item must carry a status. Three statuses
        // always show the second marker, each with its own image. Rows with the scanned-for status
        // show the second marker only at the first such index, and later rows with that status or
        // any unlisted status fall back to the first marker. For example, with that status at rows
        // 1 and 2, row 1 gets the second marker and row 2 gets the first.
        switch (item.getStatus()) {
            case "\u7b7e\u6536":
                holder.setVisible(R.id.point1, false);
                holder.setVisible(R.id.point2, true);
                holder.setImageResource(R.id.point2, R.mipmap.kd_state_wc);
                break;
            case "\u5728\u9014":
                if (index == -1 || index != position) {
                    holder.setVisible(R.id.point1, true);
                    holder.setVisible(R.id.point2, false);
                } else {
                    holder.setVisible(R.id.point1, false);
                    holder.setVisible(R.id.point2, true);
                    holder.setImageResource(R.id.point2, R.mipmap.kd_state_ys);
                }
                break;
            case "\u63fd\u6536":
                holder.setVisible(R.id.point1, false);
                holder.setVisible(R.id.point2, true);
                holder.setImageResource(R.id.point2, R.mipmap.kd_state_qs);
                break;
            case "\u9000\u56de":
                holder.setVisible(R.id.point1, false);
                holder.setVisible(R.id.point2, true);
                holder.setImageResource(R.id.point2, R.mipmap.kd_state_th);
                break;
            default:
                holder.setVisible(R.id.point1,true);
                holder.setVisible(R.id.point2, false);
                break;
        }
    }

}
