/*
 * Sends three fixed-name events to Google Analytics through a lazily created singleton. sign_up
 * and login carry empty parameter maps. purchase carries the order id, item id and amount from the
 * PayReportModel.
 */
package com.ixtano.tsdk.common.utils;

import android.app.Activity;

import com.google.analytics.GoogleAnalytics;
import com.ixtano.hc.m.PayReportModel;

import java.util.HashMap;

/**
 * Registration, login and purchase events for Google Analytics.
 */
public class AnalyticsUtils {

    private static AnalyticsUtils instance;

    public static AnalyticsUtils getInstance() {
        if (instance == null) {
            instance = new AnalyticsUtils();
        }
        return instance;
    }

    public void reportGARegistration(Activity activity) {
        GoogleAnalytics.getInstance(activity).logEvent("sign_up", new HashMap<String, String>());
    }

    public void reportGALogin(Activity activity) {
        GoogleAnalytics.getInstance(activity).logEvent("login", new HashMap<String, String>());
    }

    public void reportGAPurchase(Activity activity, PayReportModel model) {
        HashMap<String, String> params = new HashMap<>();
        params.put("transaction_id", model.getOutTradeNO());
        params.put("item_id", model.getProduct_id());
        // The amount is the string the model holds, the same value AppsFlyerUtils reports as
        // revenue.
        params.put("value", model.getAppfly_report_amount());
        GoogleAnalytics.getInstance(activity).logEvent("purchase", params);
    }
}
