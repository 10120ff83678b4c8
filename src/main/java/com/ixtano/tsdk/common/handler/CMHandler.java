/*
 * Turns message codes into calls on the game's HCCallback. Because the handler is bound to the
 * main looper, these calls always run on the main thread. Code 40 packs the sign, openid and
 * timestamp of the stored login result into a map for loginSuccess. Codes 42 and 60 log out, hide
 * the ball menu and then ask the game to switch account.
 */
package com.ixtano.tsdk.common.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixtano.hc.c.HCCallback;
import com.ixtano.hc.i.HC;
import com.ixtano.hc.m.LoginSuccessModel;
import com.ixtano.hc.u.HCUtils;

import java.util.HashMap;

/**
 * Tells the game, on the main thread: 40 a login succeeded; 42 the user centre logged out and 60
 * the password changed, both of which sign the user out.
 */
public class CMHandler extends Handler {

    public CMHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        // The callback is looked up on every message, so one set after this handler was built is
        // still used.
        HCCallback callback = HC.getInstance().getCallback();
        // Any other code matches no case and is ignored.
        switch (msg.what) {
            case 40:
                LoginSuccessModel model = HCUtils.getLoginSuccessModel();
                HashMap<String, Object> resMaps = new HashMap<>();
                resMaps.put("sign", model.getSign());
                resMaps.put("openid", model.getUserentity().getOpenid());
                resMaps.put("timestamp", model.getTimestamp());
                callback.loginSuccess(resMaps);
                break;
            case 42:
            case 60:
                // Logout and hiding the ball run before switchAccount, so both are done by the
                // time the game reacts.
                HC.getInstance().logout();
                HC.getInstance().hideBallMenu();
                callback.switchAccount();
                break;
        }
    }
}
