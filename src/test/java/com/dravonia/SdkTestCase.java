/*
 * Base class for the app's Robolectric tests. Before each test it resets shared static state and
 * then builds and fully starts MainActivity; after the test it pauses, stops and destroys that
 * activity. Subclasses drive the app through command, which hands a JSON command to the activity
 * and waits through settle, and then read the results with lastUnity, latestDialog and find.
 */
package com.dravonia;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.appsflyer.AppsFlyerLib;
import com.dravonia.game.MainActivity;
import com.dravonia.host.AppHost;
import com.google.analytics.GoogleAnalytics;
import com.ixtano.hc.i.HC;
import com.ixtano.tsdk.common.manager.OFloatMenuManager;
import com.ixtano.util.common.SOCommonUtil;
import com.sdk.server.AccountServer;
import com.store.billing.StoreBilling;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as the start command does, against one account server stand-in, with the SDK's
 * state of the last test cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    /**
     * Static, so one server is started per test JVM and kept across tests. Accounts made by one
     * test stay on it, and only its recorded requests are cleared each time.
     */
    protected static AccountServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startApp() throws Exception {
        if (server == null) {
            server = AccountServer.start();
        }
        // The reset comes before the activity is built, so anything recorded during this test's
        // startup is kept and older entries are gone.
        server.requests.clear();
        UnityPlayer.MESSAGES.clear();
        AppsFlyerLib.EVENTS.clear();
        GoogleAnalytics.EVENTS.clear();
        StoreBilling.setPaysForTest(false);
        SOCommonUtil.setLocale(null);
        HC.getInstance().logout();
        OFloatMenuManager.getInstance().getMessageTypeList().clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopApp() {
        controller.pause().stop().destroy();
    }

    protected void settle() throws InterruptedException {
        AppHost.settle(server);
    }

    /**
     * Hands Unity's command to the activity and waits for the answers.
     */
    protected void command(String json) throws InterruptedException {
        activity.ExecuteNativeFunction(json);
        settle();
    }

    /**
     * The last message to Unity with this method, as JSON.
     */
    protected JSONObject lastUnity(String method) throws Exception {
        // Searches from the newest message back. Each message is stored as the method name, a
        // space and the JSON payload, so "NativeCallback {...}" yields the object after the space.
        // Matching on the name plus the space keeps a shorter method name from matching a longer
        // one.
        for (int i = UnityPlayer.MESSAGES.size() - 1; i >= 0; i--) {
            if (UnityPlayer.MESSAGES.get(i).startsWith(method + " ")) {
                return new JSONObject(UnityPlayer.MESSAGES.get(i).substring(method.length() + 1));
            }
        }
        // Null when nothing matched; callers that chain getString then fail with a
        // NullPointerException.
        return null;
    }

    /**
     * Signs in through Unity's Login command; returns the channelUserID of the answer.
     */
    protected String login() throws Exception {
        command("{\"functionName\":\"Login\"}");
        return lastUnity("NativeCallback").getString("channelUserID");
    }

    protected Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The views of this type under root, in drawing order.
     */
    protected static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Pre-order walk: a matching root comes before its descendants, and children are visited
        // by index, so get(0) is the first match in drawing order.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
