/*
 * Runs the NetWorkUtils calls against the base case's server and checks each flow by the outcome
 * its callback records, by the user model, saved account and toasts, and by the server's request
 * log and the analytics event lists. Each call gets the shared Result, and ended() reads and
 * clears it after settle(), so each assertion sees only the latest outcome. Steps inside a test
 * must keep their order, because server state such as a pending reset, a bound email or a web-paid
 * order carries from one call to the next.
 */
package com.ixtano.tsdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.appsflyer.AppsFlyerLib;
import com.dravonia.SdkTestCase;
import com.google.analytics.GoogleAnalytics;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.common.callback.ONetWorkCallBack;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NetWorkUtilsTest extends SdkTestCase {

    private final NetWorkUtils net = NetWorkUtils.getInstance();
    /**
     * JUnit builds a fresh test instance per test method, so each test starts with its own Result
     * whose last is null, while net is the one shared instance.
     */
    private final Result result = new Result();

    /**
     * Records how the last call ended: "success" or the failure's message.
     */
    static class Result implements ONetWorkCallBack {
        String last;

        @Override
        public void onSuccess() {
            last = "success";
        }

        @Override
        public void onFailure(String msg) {
            last = msg;
        }
    }

    /**
     * Returns what the latest call ended with and sets it back to null, so a call that never
     * reaches its callback shows as null at the next check instead of repeating the earlier
     * outcome.
     */
    private String ended() throws InterruptedException {
        settle();
        String last = result.last;
        result.last = null;
        return last;
    }

    /**
     * nanoTime makes each address new, so a register call meets no account made by an earlier
     * call; only the second emailRegister is meant to clash.
     */
    private static String newEmail() {
        return "p" + System.nanoTime() + "@mail.example";
    }

    @Test
    public void emailAccountRegistersLogsInAndResetsItsPassword() throws Exception {
        String email = newEmail();
        net.emailRegister(activity, email, "first", null, result);
        assertEquals("success", ended());
        assertEquals("email", HCUtils.getUserModel().getAccount_type());
        assertEquals("first", Utils.getInstance().getPlatformAccount().getPaw());
        net.emailRegister(activity, email, "other", null, result);
        assertEquals("This email is taken", ended());

        // The true is the privacy-policy agreement: with false,
        // inputChecksStopTheCallsBeforeAnyRequest expects the call to stop with a toast.
        net.sendEmailActivateCode(activity, email, "first", true, result);
        assertEquals("success", ended());
        assertEquals("An activation code was sent to " + email, ShadowToast.getTextOfLatestToast());
        net.emailLogin(activity, email, "wrong", null, true, result);
        assertEquals("Wrong account or password", ended());

        // The code check ignores case: "Ab12" against "ab12" passes, while an empty code or "Ab13"
        // is refused before any request.
        net.sendEmailResetPaw(activity, email, "Ab12", "ab12", result);
        assertEquals("success", ended());
        // Valid only while the reset email just sent is still pending on the server; resetPaw ends
        // it, so the same check below expects the expired message.
        net.checkResetPaw(activity, email, null, result);
        assertEquals("success", ended());
        net.resetPaw(activity, email, "second", "second", null, result);
        assertEquals("success", ended());
        assertEquals("", Utils.getInstance().getPlatformAccount().getPaw());
        net.checkResetPaw(activity, email, null, result);
        assertEquals("The reset link has expired", ended());

        net.emailLogin(activity, email, "first", null, true, result);
        assertEquals("Wrong account or password", ended());
        net.emailLogin(activity, email, "second", null, false, result);
        assertEquals("success", ended());
        assertEquals("", Utils.getInstance().getPlatformAccount().getPaw());
        // EVENTS is static and is not cleared in this test, so contains() is used rather than a
        // count; "{}" is how the empty values map prints.
        assertTrue(AppsFlyerLib.EVENTS.contains("af_complete_registration {}"));
    }

    @Test
    public void guestBindsAThirdAccountAndThenAnEmail() throws Exception {
        login();
        HashMap<String, String> third = new HashMap<>();
        third.put("third_type", "facebook");
        third.put("third_email", "f@mail.example");
        third.put("third_name", "F");
        net.doGuestBindThirdAccount(activity, third, result);
        assertEquals("success", ended());
        assertEquals("facebook", HCUtils.getUserModel().getAccount_type());
        // Binding is expected to switch the account type and drop the saved guest account.
        assertNull(Utils.getInstance().getGuestAccount());
        assertEquals("Account bound.", ShadowToast.getTextOfLatestToast());

        String email = newEmail();
        net.sendEmailBindPlatform(activity, email, "pass", null, result);
        assertEquals("success", ended());
        net.bindPlatform(activity, email, "pass", null, result);
        assertEquals("success", ended());
        // has_bind 1 marks a bound email; the login below shows the email and password were kept.
        assertEquals(1, HCUtils.getUserModel().getBind_email_config().getHas_bind());
        net.emailLogin(activity, email, "pass", null, true, result);
        assertEquals("success", ended());
    }

    @Test
    public void reportsAndQueriesReachTheServer() throws Exception {
        login();
        net.queryRePayConfig(activity, result);
        assertEquals("success", ended());
        net.queryNewDevice(activity, result);
        assertEquals("success", ended());
        // These four calls take no callback, so they are checked only through the request log
        // after settle().
        net.uploadFirebaseToken(activity, "fcm-token");
        net.reportLoginScreenEvent(activity);
        net.reportLoginStartEvent(activity, "guest");
        net.reportLoginSuccessEvent(activity, "guest");
        settle();
        String requests = String.join("\n", server.requests);
        assertTrue(requests.contains("/v1/push/token open_id=" + HCUtils.getUserModel().getOpenid() + " token=fcm-token"));
        assertTrue(requests.contains("/v1/device/login/start"));
        assertTrue(requests.contains("/v1/device/login/choose login_way=guest"));
        assertTrue(requests.contains("/v1/device/login/success login_way=guest"));

        command("{\"functionName\":\"Recharge\",\"itemID\":\"gem_60\",\"CPOrderID\":\"cp-9\"}");
        server.requests.clear();
        AppsFlyerLib.EVENTS.clear();
        GoogleAnalytics.EVENTS.clear();
        net.queryWebOrder(activity);
        settle();
        // Nothing is paid on the web yet, so the one query finds no order and no purchase event is
        // logged.
        assertEquals(1, server.requests.size());
        assertTrue(AppsFlyerLib.EVENTS.isEmpty() && GoogleAnalytics.EVENTS.isEmpty());

        String order = server.lastOrderNumber();
        server.payOnWebForTest(order);
        net.queryWebOrder(activity);
        settle();
        // Once the order is paid on the web, the query returns it and two more requests follow,
        // the last reporting that order number.
        assertEquals(3, server.requests.size());
        assertTrue(server.requests.get(2).startsWith("/v1/h5pay/report_order ") && server.requests.get(2).endsWith(" out_trade_no=" + order));
        // One purchase event per analytics service, carrying the order number and the item of the
        // Recharge command.
        assertEquals(1, AppsFlyerLib.EVENTS.size());
        assertTrue(AppsFlyerLib.EVENTS.get(0).contains("af_order_id=" + order) && AppsFlyerLib.EVENTS.get(0).contains("af_content_id=gem_60"));
        assertEquals(1, GoogleAnalytics.EVENTS.size());
        assertTrue(GoogleAnalytics.EVENTS.get(0).contains("transaction_id=" + order));
        net.queryWebOrder(activity);
        settle();
        // The report marked the order as reported, so the next query finds nothing: one request
        // more and no new event.
        assertEquals(4, server.requests.size());
        assertEquals(1, AppsFlyerLib.EVENTS.size());
    }

    @Test
    public void inputChecksStopTheCallsBeforeAnyRequest() throws Exception {
        // Without an active network the connectivity check fails first; the network is put back
        // next so the later calls reach their own input checks.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        net.emailLogin(activity, newEmail(), "pass", null, true, result);
        assertEquals("The network is not available, please check it.", ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        net.changePassword(activity, "old", "new", "other", null, result);
        assertEquals("The new passwords do not match.", ShadowToast.getTextOfLatestToast());
        net.sendEmailActivateCode(activity, newEmail(), "pass", false, result);
        assertEquals("Please agree to the privacy policy first.", ShadowToast.getTextOfLatestToast());
        net.sendEmailResetPaw(activity, newEmail(), "Ab12", "", result);
        assertEquals("Please enter the verification code.", ShadowToast.getTextOfLatestToast());
        net.sendEmailResetPaw(activity, newEmail(), "Ab12", "Ab13", result);
        assertEquals("The verification code is wrong.", ShadowToast.getTextOfLatestToast());
        // Every check above must stop its call before any request and before the callback: the
        // server saw nothing and last is still null.
        settle();
        assertTrue(server.requests.isEmpty());
        assertNull(result.last);
    }
}
