/*
 * Checks the label OrderTagHelp.gettextByStatus gives for combinations of order status, express
 * status and the refund status of the order's goods line.
 */
package com.pelrilin.pelrilin.common.Utils;

import static org.junit.Assert.assertEquals;

import com.pelrilin.pelrilin.common.bean.OrderModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OrderTagHelpTest {

    /**
     * Builds an order with exactly one goods line, so the label can depend only on that line's
     * refund status and the two order-level numbers.
     */
    private static String label(int status, int expressStatus, String refundStatus) {
        OrderModel order = new OrderModel();
        order.setStatus(status);
        order.setExpressStatus(expressStatus);
        OrderModel.GoodsPageDTOListBean line = new OrderModel.GoodsPageDTOListBean();
        line.setRefundStatus(refundStatus);
        order.setGoodsPageDTOList(Collections.singletonList(line));
        return OrderTagHelp.gettextByStatus(order);
    }

    @Test
    public void theStatusLabelFollowsTheOrderAndItsAfterSalesState() {
        assertEquals("交易关闭", label(-1, 0, "0"));
        assertEquals("待付款", label(0, 0, "0"));
        assertEquals("待发货", label(1, 0, "0"));
        assertEquals("待收货", label(1, 1, "0"));
        assertEquals("已签收", label(1, 2, "0"));
        assertEquals("交易完成", label(2, 2, "0"));
        // With status 4 and express status 2, refund status "1" and "2" give different labels, so
        // the line's refund state takes part in the choice, not the order status alone.
        assertEquals("退款申请中", label(4, 2, "1"));
        assertEquals("部分退款", label(3, 2, "2"));
        assertEquals("全部退款", label(4, 2, "2"));
        assertEquals("卖家拒绝退款", label(3, 2, "3"));
    }
}
