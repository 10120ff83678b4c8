/*
 * Persists the device's guest account, saved email account, last login type and list of signed-in
 * users in one private SharedPreferences file. Each value is stored as a JSON string except the
 * login type. The server's repay and device answers are kept in memory only. Most methods reach
 * the file through HCUtils.getActivity, so that activity must be set first;
 * saveOverseaUserEntityList takes the activity directly instead. The class also hands out the
 * shared CMHandler and captures the window as a bitmap.
 */
package com.ixtano.tsdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ixtano.hc.m.UserModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.common.handler.CMHandler;
import com.ixtano.tsdk.common.model.OPlatformKeepAccModel;
import com.ixtano.tsdk.common.model.OQueryDeviceModel;
import com.ixtano.tsdk.common.model.ORepayModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts saved on this device (in the current activity's SharedPreferences), and the
 * server's repay and device answers.
 */
public class Utils {

    private static final String PREFS = "hc_sdk_accounts";
    private static Utils instance;
    /**
     * Created lazily; because it binds to the main looper, it can be created from any thread.
     */
    private static CMHandler sHandler;

    private ORepayModel mRepayModel;
    private OQueryDeviceModel mOQueryDeviceModel;

    public static Utils getInstance() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    public static CMHandler getHandler() {
        if (sHandler == null) {
            sHandler = new CMHandler();
        }
        return sHandler;
    }

    /**
     * A picture of the activity's window.
     */
    public static Bitmap captureScreen(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // Each side is clamped to at least 1 because createBitmap rejects zero sizes, which a
        // window not yet laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private SharedPreferences prefs() {
        return HCUtils.getActivity().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void put(String key, Object value) {
        // A null value writes a null string, which SharedPreferences treats as removing the key,
        // so get then returns null.
        prefs().edit().putString(key, value == null ? null : JSON.toJSONString(value)).apply();
    }

    private <T> T get(String key, Class<T> type) {
        String json = prefs().getString(key, null);
        // A missing key yields null rather than an empty object.
        return json == null ? null : JSON.parseObject(json, type);
    }

    /**
     * @param userModel null forgets the guest account
     */
    public void setGuestAccount(UserModel userModel) {
        put("guest_account", userModel);
    }

    public UserModel getGuestAccount() {
        return get("guest_account", UserModel.class);
    }

    public void setPlatformAccount(OPlatformKeepAccModel model) {
        put("platform_account", model);
    }

    public OPlatformKeepAccModel getPlatformAccount() {
        return get("platform_account", OPlatformKeepAccModel.class);
    }

    /**
     * Saves the signed-in user into the list of users who signed in on this device, in place of
     * the entry with the same openid.
     */
    public void saveOverseaUserEntityList(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String json = prefs.getString("user_entities", null);
        // The list starts empty when nothing is stored yet.
        List<UserModel> users = json == null ? new ArrayList<UserModel>() : JSON.parseArray(json, UserModel.class);
        // Precondition: a user must be signed in, since the openid of this model is read below.
        UserModel current = HCUtils.getUserModel();
        // Walking backwards means removing index i does not shift the entries still to check, and
        // every duplicate is removed. For example, [A, B, A] with current A becomes [B], then [A,
        // B].
        for (int i = users.size() - 1; i >= 0; i--) {
            if (users.get(i).getOpenid().equals(current.getOpenid())) {
                users.remove(i);
            }
        }
        // The current user goes to the front, so the list runs from the most recent sign-in to the
        // oldest.
        users.add(0, current);
        prefs.edit().putString("user_entities", JSON.toJSONString(users)).apply();
    }

    public void setLastTimeLoginAccount(String accountType) {
        // Stored as the plain string, unlike the JSON-encoded keys.
        prefs().edit().putString("last_login_type", accountType).apply();
    }

    public void setRepayModel(ORepayModel repayModel) {
        // Held only in memory, so the value is lost when the process ends.
        mRepayModel = repayModel;
    }

    public void setOQueryDeviceModel(OQueryDeviceModel model) {
        mOQueryDeviceModel = model;
    }
}
