/*
 * Sends a Recharge command for item gem_60 and checks Unity's res in three cases: 1 for a
 * cancelled purchase, 0 for a paid one and 2 for an order refused before any game was entered. It
 * also checks the requests and events each case produces.
 */
package com.dravonia.sdk;

import com.appsflyer.AppsFlyerLib;
import com.dravonia.SdkTestCase;
import com.google.analytics.GoogleAnalytics;
import com.store.billing.StoreBilling;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RechargeTest extends SdkTestCase {

    private static final String RECHARGE = "{\"functionName\":\"Recharge\",\"itemID\":\"gem_60\",\"CPOrderID\":\"cp-1\",\"itemName\":\"60 gems\",\"userSN\":\"S1\",\"notify_url\":\"https://game.example/notify\"}";

    private void enterGame() throws Exception {
        login();
        // Enters with serverID 2 and roleID 42 but no roleMCash, so later orders carry
        // remainder=0.
        command("{\"functionName\":\"GameEventRecord\",\"EventName\":\"EnterGame\",\"String\":{\"serverName\":\"S1\",\"roleName\":\"Hero\"},\"Int\":{\"serverID\":2,\"roleID\":42}}");
    }

    @Test
    public void cancelledPurchaseAnswersOne() throws Exception {
        enterGame();
        // startApp turned paying off, so this purchase ends unpaid and Unity gets res 1 after the
        // order has been created.
        command(RECHARGE);
        assertEquals("1", lastUnity("NativeCallback").getString("res"));
        String order = server.requests.get(server.requests.size() - 1);
        assertTrue(order, order.startsWith("/v1/pay/create_order "));
        // The order carries CPOrderID as callback and itemID as product_id, with its fields in
        // alphabetical order.
        assertTrue(order, order.contains(" callback=cp-1 notify_url=https://game.example/notify product_id=gem_60 remainder=0 roleid=42"));
        assertTrue(order, order.contains(" serverid=2 servername=S1"));
    }

    @Test
    public void paidPurchaseIsReportedAndAnswersZero() throws Exception {
        enterGame();
        // With paying on, the purchase completes and is reported to both event lists and to the
        // trade_locale endpoint, along with its currency and price fields.
        StoreBilling.setPaysForTest(true);
        command(RECHARGE);
        assertEquals("0", lastUnity("NativeCallback").getString("res"));
        assertTrue(AppsFlyerLib.EVENTS.get(AppsFlyerLib.EVENTS.size() - 1).startsWith("af_purchase"));
        assertTrue(GoogleAnalytics.EVENTS.get(GoogleAnalytics.EVENTS.size() - 1).contains("item_id=gem_60"));
        String trade = server.requests.get(server.requests.size() - 1);
        assertTrue(trade, trade.startsWith("/v1/h5pay/trade_locale ") && trade.contains("locale_currency_code=USD locale_price=990000"));
    }

    @Test
    public void refusedOrderAnswersTwo() throws Exception {
        // No login or EnterGame comes before this order, and Unity gets res 2.
        command(RECHARGE);
        assertEquals("2", lastUnity("NativeCallback").getString("res"));
    }
}
