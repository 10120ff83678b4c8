/*
 * Sends the same three events as AnalyticsUtils, under AppsFlyer's names. Registration and login
 * carry empty value maps. The purchase event carries the order id, content id, revenue and
 * first-trade flag from the PayReportModel.
 */
package com.ixtano.tsdk.common.utils;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.ixtano.hc.m.PayReportModel;

import java.util.HashMap;

/**
 * Registration, login and purchase events for AppsFlyer.
 */
public class AppsFlyerUtils {

    private static AppsFlyerUtils instance;

    public static AppsFlyerUtils getInstance() {
        if (instance == null) {
            instance = new AppsFlyerUtils();
        }
        return instance;
    }

    public void reportAFRegistration(Activity activity) {
        AppsFlyerLib.getInstance().logEvent(activity, "af_complete_registration", new HashMap<String, Object>());
    }

    public void reportAFLogin(Activity activity) {
        AppsFlyerLib.getInstance().logEvent(activity, "af_login", new HashMap<String, Object>());
    }

    public void reportAFPurchase(Activity activity, PayReportModel model) {
        HashMap<String, Object> values = new HashMap<>();
        values.put("af_order_id", model.getOutTradeNO());
        values.put("af_content_id", model.getProduct_id());
        values.put("af_revenue", model.getAppfly_report_amount());
        // is_first is the one purchase field that is not also sent to Google Analytics.
        values.put("is_first", model.getIs_first_trade());
        // The map holds Objects, so each getter's value goes in with its own type.
        AppsFlyerLib.getInstance().logEvent(activity, "af_purchase", values);
    }
}
