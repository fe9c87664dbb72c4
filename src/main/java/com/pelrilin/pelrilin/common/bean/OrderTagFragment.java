package com.pelrilin.pelrilin.common.bean;

/**
 * Implemented by the order screens (a BaseFragment) that host OrderTagHelp's action buttons;
 * OrderTagHelp calls back here when an action has finished.
 */
public interface OrderTagFragment {

    /**
     * Each of these is called back once the matching order action has succeeded.
     */
    void cancelAfterSalesSuccess();

    void confirmReceiptSuccess();

    void deleteOrderSuccess();

    void cancelOrderSuccess();

    /** The user asked to change the delivery address of this order. */
    void changeAddress(String orderNo);

    /**
     * Payment done. Return true if the screen handled it itself; false makes OrderTagHelp open
     * the order detail and refresh the order lists.
     */
    boolean paySuccess();
}
