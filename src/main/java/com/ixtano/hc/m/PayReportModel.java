/*
 * Bean that HC.pay fills from the server's create_order answer. Once the store reports a purchase,
 * it is passed to the purchase reports and to the trade report. Every value stays the string the
 * server sent, including amount and is_first.
 */
package com.ixtano.hc.m;

/**
 * A paid order, as the purchase reports send it.
 */
public class PayReportModel {

    private String outTradeNO;
    private String product_id;
    /**
     * Copied from the order's "amount" field.
     */
    private String appfly_report_amount;
    private String is_first_trade;

    public String getOutTradeNO() {
        return outTradeNO;
    }

    public void setOutTradeNO(String outTradeNO) {
        this.outTradeNO = outTradeNO;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getAppfly_report_amount() {
        return appfly_report_amount;
    }

    public void setAppfly_report_amount(String appfly_report_amount) {
        this.appfly_report_amount = appfly_report_amount;
    }

    public String getIs_first_trade() {
        return is_first_trade;
    }

    public void setIs_first_trade(String is_first_trade) {
        this.is_first_trade = is_first_trade;
    }
}
