/*
 * Plain bean that fastjson fills from the config JSON through HCUtils.loadConfig. Each field is
 * matched by its setter's name, so a JSON key with no matching setter is left out and that field
 * stays null.
 */
package com.ixtano.hc.m;

/**
 * The SDK's settings, read from assets/hc_config.json.
 */
public class ConfigModel {

    /**
     * Read by HCUtils.getAppID, which dereferences the model without a check, so loadConfig must
     * have succeeded first. Sent as app_id on every request and in the customer service query.
     */
    private String app_id;
    /**
     * Base URI that HCUtils.customerService parses and extends with query parameters.
     */
    private String customer_service_url;
    /**
     * Filled from a nested JSON object holding a query URL and a report URL.
     */
    private WebOrder query2report_web_order;

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getCustomer_service_url() {
        return customer_service_url;
    }

    public void setCustomer_service_url(String customer_service_url) {
        this.customer_service_url = customer_service_url;
    }

    public WebOrder getQuery2report_web_order() {
        return query2report_web_order;
    }

    public void setQuery2report_web_order(WebOrder query2report_web_order) {
        this.query2report_web_order = query2report_web_order;
    }

    /**
     * Static nested, so reflection can create it without an outer ConfigModel instance.
     */
    public static class WebOrder {

        private String query_url;
        private String report_url;

        public String getQuery_url() {
            return query_url;
        }

        public void setQuery_url(String query_url) {
            this.query_url = query_url;
        }

        public String getReport_url() {
            return report_url;
        }

        public void setReport_url(String report_url) {
            this.report_url = report_url;
        }
    }
}
