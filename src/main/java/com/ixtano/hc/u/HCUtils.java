/*
 * Static holder for the SDK's shared state: the current activity, the signed-in user and login
 * answer, the bound account and its callback, the parsed config and at most one progress dialog.
 * Every HC lifecycle call that receives an activity replaces the stored one. loadConfig must
 * succeed before getAppID, customerService or any request that needs the app id. Nothing here is
 * synchronized. Device ids persist in private SharedPreferences; everything else lasts only as
 * long as the process.
 */
package com.ixtano.hc.u;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.ixtano.hc.c.HCBindThirdAccCallback;
import com.ixtano.hc.m.ConfigModel;
import com.ixtano.hc.m.LoginSuccessModel;
import com.ixtano.hc.m.ThirdAccountModel;
import com.ixtano.hc.m.UserModel;
import com.ixtano.util.common.SOCommonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's state (current activity, signed-in user, settings) and the helpers its parts share.
 */
public class HCUtils {

    /**
     * Name of the private preferences file that holds the device id.
     */
    private static final String PREFS = "hc_sdk";

    /**
     * Static strong reference, replaced on create, restart, resume, init and login.
     */
    private static Activity sActivity;
    private static UserModel sUserModel;
    private static LoginSuccessModel sLoginSuccessModel;
    private static ThirdAccountModel sThirdAccountModel;
    private static HCBindThirdAccCallback sHcBindThirdAccCallback;
    private static ConfigModel sConfigModel;
    /**
     * Holds at most one dialog, because showProgress dismisses any earlier one first.
     */
    private static ProgressDialog sProgressDialog;

    public static Activity getActivity() {
        return sActivity;
    }

    public static void setActivity(Activity activity) {
        sActivity = activity;
    }

    public static UserModel getUserModel() {
        return sUserModel;
    }

    public static void setUserModel(UserModel userModel) {
        sUserModel = userModel;
    }

    public static LoginSuccessModel getLoginSuccessModel() {
        return sLoginSuccessModel;
    }

    public static void setLoginSuccessModel(LoginSuccessModel loginSuccessModel) {
        sLoginSuccessModel = loginSuccessModel;
    }

    public static void setThirdAccountModel(ThirdAccountModel thirdAccountModel) {
        sThirdAccountModel = thirdAccountModel;
    }

    public static HCBindThirdAccCallback getHcBindThirdAccCallback() {
        return sHcBindThirdAccCallback;
    }

    public static void setHcBindThirdAccCallback(HCBindThirdAccCallback callback) {
        sHcBindThirdAccCallback = callback;
    }

    /**
     * Reads the settings shipped in assets/hc_config.json.
     */
    public static void loadConfig(Context context) throws IOException {
        // try-with-resources closes the asset stream even when parsing throws.
        try (InputStream in = context.getAssets().open("hc_config.json")) {
            byte[] data = new byte[in.available()];
            int read = in.read(data);
            // The bytes read are decoded as UTF-8 and mapped onto ConfigModel by fastjson,
            // replacing any earlier settings.
            sConfigModel = JSON.parseObject(new String(data, 0, read, StandardCharsets.UTF_8), ConfigModel.class);
        }
    }

    public static ConfigModel getConfigModel() {
        return sConfigModel;
    }

    public static String getAppID() {
        // Throws NullPointerException if loadConfig has not run, since sConfigModel is still null.
        return sConfigModel.getApp_id();
    }

    public static String getDevice_id(Context context) {
        // Gives an empty string when no device id has been saved.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("device_id", "");
    }

    public static void setDevice_id(Context context, String deviceId) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // an immediate getDevice_id sees the new value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("device_id", deviceId).apply();
    }

    /**
     * What every request to the server carries.
     */
    public static HashMap<String, String> getCommonParams(Activity activity) {
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", getDevice_id(activity));
        params.put("platform", "android");
        params.put("package_name", activity.getPackageName());
        try {
            // The app's own versionName; a NameNotFoundException leaves version as an empty
            // string.
            params.put("version", activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            params.put("version", "");
        }
        // BCP 47 tag of SOCommonUtil's locale, e.g. "en-US".
        params.put("language", SOCommonUtil.getLocale(activity).toLanguageTag());
        return params;
    }

    public static void showProgress(Activity activity, boolean cancelable, int messageRes) {
        // Dismisses any earlier dialog first, so two dialogs are never tracked at once.
        cancelProgress();
        sProgressDialog = new ProgressDialog(activity);
        sProgressDialog.setCancelable(cancelable);
        sProgressDialog.show();
    }

    public static void cancelProgress() {
        if (sProgressDialog != null) {
            sProgressDialog.dismiss();
            // Cleared after dismissing, so a second call does nothing.
            sProgressDialog = null;
        }
    }

    public static boolean isARLang(Context context) {
        // True for language "ar" whatever the country, so both ar-EG and ar-SA count.
        return "ar".equals(SOCommonUtil.getLocale(context).getLanguage());
    }

    /**
     * Opens the customer service page for the signed-in user (an empty openid with none), with the
     * given params in its query.
     */
    public static void customerService(Activity activity, HashMap<String, String> params) {
        // Needs the loaded config and a non-null customer service URL. Each appendQueryParameter
        // call encodes its value; app_id and openid always come first.
        Uri.Builder builder = Uri.parse(sConfigModel.getCustomer_service_url()).buildUpon()
                .appendQueryParameter("app_id", getAppID())
                .appendQueryParameter("openid", sUserModel == null ? "" : sUserModel.getOpenid());
        // A HashMap gives no fixed order, so the extra params come in no fixed order, e.g.
        // {"server_id": "3"} adds server_id=3.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        // Starts whichever app handles ACTION_VIEW for the URI; with none installed, startActivity
        // throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, builder.build()));
    }
}
