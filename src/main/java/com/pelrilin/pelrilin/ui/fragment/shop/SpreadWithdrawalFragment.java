/*
 * Lists the user's promotion orders page by page, under a header with the order count, order
 * amount and withdrawable amount and above a footer submit button. reqData loads each page, stores
 * the report in shopReport and redraws the header from it before handing the orders to the list.
 * Submit needs a stored report, and getBankInfo then queries the bank status with the report's
 * order amount. Depending on the answer, that call opens the safety flow, navigates to the
 * withdrawal detail screen or shows the server's tip. The adapter renders each order row with its
 * first goods entry, commission and formatted creation time.
 */
package com.pelrilin.pelrilin.ui.fragment.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.GoodsApi;
import com.pelrilin.pelrilin.common.Utils.FunctionManage;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseRefeshFragment;
import com.pelrilin.pelrilin.common.bean.BankInfo;
import com.pelrilin.pelrilin.common.bean.OrderModel;
import com.pelrilin.pelrilin.common.bean.ShopReport;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SpreadWithdrawalFragment extends BaseRefeshFragment {
    /**
     * Latest non-null report; it stays null until a page answers with data, and while null it
     * blocks submit and makes the header show zeros.
     */
    private ShopReport shopReport;
    private TextView text1, text2, text3, submit;

    @Override
    public void init(Bundle savedInstanceState) {
        setTitle("提现");

        // Both views are inflated without a parent and then placed by addMiddleView, so the header
        // holds text1 to text3 and the footer holds the button.
        View headView = View.inflate(getActivity(), R.layout.head_withdrawal_layout, null);
        View footView = View.inflate(getActivity(), R.layout.foot_withdrawal_layout, null);

        text1 = headView.findViewById(R.id.text1);
        text2 = headView.findViewById(R.id.text2);
        text3 = headView.findViewById(R.id.text3);
        submit = footView.findViewById(R.id.submit);

        addMiddleView(headView);
        addMiddleView(footView, 3);

        // shopReport is still null here, so the header starts at "0", "0", "0".
        refeshHeadView();

        submit.setOnClickListener(v -> {
            // This guard is required because getBankInfo reads shopReport.getDdje().
            if (shopReport == null) {
                ToastUtils.warning("暂时没有可提现的订单");
                return;
            }
            getBankInfo();

        });

        // Triggers the first reqData; later pages come from the base class.
        autoRefresh();
    }

    private void getBankInfo() {
        showWaitingDialog();
        HttpUtils.getInstance().create(GoodsApi.class)
                .queryBankInfo("1", shopReport.getDdje())
                .observe(this, (BankInfo data) -> {
                    dissWaitingDialog();
                    // A null result only dismisses the dialog, so the user stays on this screen
                    // with no message.
                    if (data == null) {
                        return;
                    }
                    // No bound bank opens the safety flow; a bound bank that is attained opens
                    // nav_spread_withdrawal_info; a bound bank that is not attained shows the
                    // server's tip.
                    if(!data.isBindBank()){
                        FunctionManage.tosafe(getActivity());
                    }else {
                        if(data.isAttain()){
                            NavigationUtils.jump(getFragment(), R.id.nav_spread_withdrawal_info);
                        }else {
                            ToastUtils.info(data.getTip());
                        }
                    }
                });
    }

    @Override
    public void reqData(int index) {
        HttpUtils.getInstance().create(GoodsApi.class)
                .spreadReport(index + "", "20", "1", "", "")
                .observe(this, data -> {
                    // Every answered page overwrites shopReport, so the header reflects the latest
                    // response; a page with no data keeps the last one.
                    if (data != null) {
                        shopReport = data;
                    }
                    // The header is redrawn even for a null page, so it keeps the last good values
                    // instead of dropping to zero.
                    refeshHeadView();
                    if (data != null) {
                        refreshData(data.getOrders());
                    } else {
                        refreshData(null);
                    }
                });
    }

    public void refeshHeadView() {
        if (shopReport == null) {
            text1.setText("0");
            text2.setText("0");
            text3.setText("0");
        } else {
            // Appending "" turns the order count into text; the two amounts are set as returned.
            text1.setText(shopReport.getDds() + "");
            text2.setText(shopReport.getDdje());
            text3.setText(shopReport.getDrawal());
        }
    }

    @Override
    public QuickAdapter initAdapter() {
        // Uses the same row layout as the store report tab, but labels column 9 as commission and
        // fills it with the rebate.
        return new QuickAdapter<OrderModel>(R.layout.store_report_item_layout) {
            @Override
            protected void convert(ViewHolder holder, int position, OrderModel item) {
                holder.setText(R.id.text1, item.getOutTradeNo());
                holder.setText(R.id.text2, item.getMemberName());
                // Only the first goods entry of an order is shown; with none, text3 to text5 are
                // cleared.
                if (item.getGoodsPageDTOList() != null && item.getGoodsPageDTOList().size() > 0) {
                    OrderModel.GoodsPageDTOListBean dtoListBean = item.getGoodsPageDTOList().get(0);
                    holder.setText(R.id.text3, dtoListBean.getName());
                    holder.setText(R.id.text4, dtoListBean.getGoodsCount() + "");
                    holder.setText(R.id.text5, "￥" + dtoListBean.getRealPrice());
                } else {
                    holder.setText(R.id.text3, "").setText(R.id.text4, "").setText(R.id.text5, "");
                }
                holder.setText(R.id.text6, "￥" + item.getDiscountMoney());
                holder.setText(R.id.text7, "￥" + item.getActualMoney());
                holder.setText(R.id.t_text9, "订单佣金");
                holder.setText(R.id.text9, "￥" + item.getRebate());
                //时间
                try {
                    // The formatter uses the default locale and time zone, so a createTime of "0"
                    // shows as "1970-01-01 00:00" only on a UTC device.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    // createTime is epoch milliseconds as a string; a non-numeric value clears
                    // text8.
                    long createMillis = Long.valueOf(item.getCreateTime());
                    holder.setText(R.id.text8, sdf.format(new Date(createMillis)));//毫秒

                } catch (NumberFormatException e) {
                    holder.setText(R.id.text8, "");
                    e.printStackTrace();
                }

            }
        };
    }
}
