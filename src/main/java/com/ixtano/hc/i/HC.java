/*
 * Gives the game one entry point into the SDK. init must run first: it stores the callback that
 * every later result goes to, and it loads the settings whose app id all requests carry. The
 * lifecycle methods keep HCUtils' current activity up to date and show, hide or release the
 * floating ball and the progress dialog. Login picks one saved-account path, leaves success to the
 * network layer and reports only failures itself. Pay and the role reports build a parameter map,
 * add the common params and token, and send it by GET; pay then hands the created order to the
 * store.
 */
package com.ixtano.hc.i;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import com.ixtano.hc.c.HCCallback;
import com.ixtano.hc.m.PayReportModel;
import com.ixtano.hc.m.RoleModel;
import com.ixtano.hc.m.UserModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.common.CMSDK;
import com.ixtano.tsdk.common.callback.ONetWorkCallBack;
import com.ixtano.tsdk.common.dialog.OPawLoginDialog;
import com.ixtano.tsdk.common.manager.OFloatMenuManager;
import com.ixtano.tsdk.common.model.OPlatformKeepAccModel;
import com.ixtano.tsdk.common.utils.AnalyticsUtils;
import com.ixtano.tsdk.common.utils.AppsFlyerUtils;
import com.ixtano.tsdk.common.utils.CMDialogUtils;
import com.ixtano.tsdk.common.utils.NetWorkUtils;
import com.ixtano.tsdk.common.utils.Utils;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.http.SOCallBack;
import com.ixtano.util.http.SOHttpConnection;
import com.ixtano.util.http.SOJsonMapper;
import com.ixtano.util.http.SORequestParams;
import com.ixtano.util.log.SOLogUtil;
import com.store.billing.StoreBilling;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The SDK's facade for the game: set-up, the activity's lifecycle, login, pay, role reports,
 * language, exit and the floating ball.
 */
public class HC {

    /**
     * Request code passed with the permission prompt in init, so the activity's
     * onRequestPermissionsResult can recognise that prompt's answer.
     */
    private static final int REQUEST_PERMISSIONS = 10086;
    /**
     * Every server path used here is appended to this base, e.g. "/pay/create_order" or
     * "/role/login".
     */
    private static final String BASE_URL = "https://api.sdk.example/v1";
    private static HC instance;
    /**
     * Set by init. login, pay and exit call it without a null check, so init must come first.
     */
    private HCCallback mCallback;

    public static HC getInstance() {
        if (instance == null) {
            instance = new HC();
        }
        return instance;
    }

    public HCCallback getCallback() {
        return mCallback;
    }

    /**
     * Keeps the activity and the callback, loads the SDK's settings and asks for the permissions
     * not yet granted.
     */
    public void init(Activity activity, String[] permissions, HCCallback callback) {
        // Stored before anything else, so SDK parts reading HCUtils.getActivity have it even if
        // the config load throws.
        HCUtils.setActivity(activity);
        mCallback = callback;
        try {
            // A missing or unreadable config is rethrown unchecked, so init never returns with the
            // settings unset; getAppID depends on them.
            HCUtils.loadConfig(activity);
        } catch (IOException e) {
            throw new IllegalStateException("The SDK's settings assets/hc_config.json can't be read", e);
        }
        // Only permissions not yet granted are requested, so when every permission is already
        // granted no prompt appears. Activity.checkSelfPermission and requestPermissions need API
        // 23.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    public void onCreate(Activity activity, Intent intent) {
        HCUtils.setActivity(activity);
    }

    public void onStart() {
        // The ball reappears on start after onStop hid it. setBallVisibility does nothing before
        // the menu view exists.
        setBallVisibility(View.VISIBLE);
    }

    public void onRestart(Activity activity) {
        HCUtils.setActivity(activity);
    }

    public void onResume(Activity activity) {
        HCUtils.setActivity(activity);
    }

    public void onPause(Activity activity) {
        // Dismisses any open progress dialog. A pay request that finishes later then calls
        // cancelProgress, which finds nothing and does nothing.
        HCUtils.cancelProgress();
    }

    public void onStop(Activity activity) {
        setBallVisibility(View.GONE);
    }

    /**
     * Releases the ball and the dialogs that belong to the activity.
     */
    public void onDestroy(Activity activity) {
        // The ball is hidden before the user centre is released. The static password dialog
        // reference is dropped so that it no longer points at this activity.
        hideBallMenu();
        HCUtils.cancelProgress();
        OFloatMenuManager.getInstance().releaseUserCenter();
        CMDialogUtils.mOChangePawDialog = null;
    }

    public void onNewIntent(Intent intent) {
        // Sets the intent on the activity HCUtils last stored, which is the one the latest
        // lifecycle or login call passed in.
        HCUtils.getActivity().setIntent(intent);
    }

    /**
     * None of the SDK's parts starts an activity for a result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SOLogUtil.d("HCSDK >>>>", "onActivityResult " + requestCode + " " + resultCode);
    }

    /**
     * Signs the saved account back in: the email account (asking for its password when none was
     * kept), else the guest; with neither, a new guest is registered.
     */
    public void login(Activity activity) {
        HCUtils.setActivity(activity);
        // Shared by the email and register paths. Success is left to the network layer; failure
        // goes straight to the game's loginFailure.
        ONetWorkCallBack failure = new ONetWorkCallBack() {
            @Override
            public void onSuccess() {
                // the login itself tells CMHandler
            }

            @Override
            public void onFailure(String msg) {
                mCallback.loginFailure(msg);
            }
        };
        OPlatformKeepAccModel platform = Utils.getInstance().getPlatformAccount();
        UserModel guest = Utils.getInstance().getGuestAccount();
        // The email account wins when both an email and a guest account are saved. An email with
        // no kept password opens the password dialog instead of sending a request.
        if (platform != null && !TextUtils.isEmpty(platform.getEmail())) {
            if (TextUtils.isEmpty(platform.getPaw())) {
                new OPawLoginDialog(activity, platform.getEmail(), failure).show();
            } else {
                NetWorkUtils.getInstance().emailLogin(activity, platform.getEmail(), platform.getPaw(), null, true, failure);
            }
        } else if (guest != null) {
            // Unlike the email path, this path itself posts an empty message to Utils' handler
            // when login succeeds.
            NetWorkUtils.getInstance().doOverseaLogin(activity, guest.getUsername(), guest.getPassword(), null, new ONetWorkCallBack() {
                @Override
                public void onSuccess() {
                    Utils.getHandler().sendEmptyMessage(40);
                }

                @Override
                public void onFailure(String msg) {
                    mCallback.loginFailure(msg);
                }
            });
        } else {
            // A new guest is "guest" plus the first 12 hex digits of a random UUID with its dashes
            // removed, e.g. "gucmo3i1k0n42l4u8" (17 characters). Its password is a separate full
            // random UUID string.
            String username = "guest" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            NetWorkUtils.getInstance().doRegisterOverseaAccount(activity, username, UUID.randomUUID().toString(), Utils.getHandler(), null, failure);
        }
    }

    /**
     * Signs the user out; the accounts saved on this device stay.
     */
    public void logout() {
        // Afterwards withCommonParams sends an empty accesstoken, since the user model is null.
        HCUtils.setUserModel(null);
        HCUtils.setLoginSuccessModel(null);
        CMSDK.getInstance().mLoginMap.clear();
    }

    /**
     * Creates the order on the server, then buys its product in the store.
     *
     * @param params product_id, callback and, when given, notify_url
     */
    public void pay(final Activity activity, RoleModel role, HashMap<String, String> params) {
        // Role fields go in first, so a key in params with the same name (for example roleid)
        // overrides the role's value.
        HashMap<String, String> request = roleParams(role);
        request.putAll(params);
        // The progress dialog cannot be cancelled by the user; onFinished dismisses it whatever
        // the outcome.
        HCUtils.showProgress(activity, false, 0);
        SOHttpConnection.get(activity, new SORequestParams(BASE_URL + "/pay/create_order", withCommonParams(activity, request)), new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Element 1 of the array from SOJsonMapper.fromJson is parsed as the order. A
                    // missing field makes getString throw, which ends in payFailure below.
                    JSONObject order = new JSONObject(SOJsonMapper.fromJson(result)[1]);
                    final PayReportModel model = new PayReportModel();
                    model.setOutTradeNO(order.getString("out_trade_no"));
                    model.setProduct_id(order.getString("product_id"));
                    model.setAppfly_report_amount(order.getString("amount"));
                    model.setIs_first_trade(order.getString("is_first"));
                    StoreBilling.purchase(activity, model.getProduct_id(), model.getOutTradeNO(), new StoreBilling.PurchaseListener() {
                        @Override
                        public void onPurchased(String productId, long priceMicros, String currencyCode) {
                            // These reports run before the game hears paySuccess. The amount
                            // reported to the trade endpoint is the store's priceMicros and
                            // currencyCode, not the server's amount string.
                            AppsFlyerUtils.getInstance().reportAFPurchase(activity, model);
                            AnalyticsUtils.getInstance().reportGAPurchase(activity, model);
                            NetWorkUtils.getInstance().reportLocaleTrade(activity, model.getOutTradeNO(), priceMicros, currencyCode);
                            mCallback.paySuccess();
                        }

                        @Override
                        public void onCancelled() {
                            mCallback.payCancel();
                        }

                        @Override
                        public void onError(String message) {
                            mCallback.payFailure(message);
                        }
                    });
                } catch (Exception e) {
                    // Any exception from parsing the order or starting the purchase reaches the
                    // game as payFailure; getMessage may be null.
                    mCallback.payFailure(e.getMessage());
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                mCallback.payFailure(ex.getMessage());
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                mCallback.payFailure(ex.getMessage());
            }

            @Override
            public void onFinished() {
                // Runs after both success and error, closing the dialog shown before the request.
                HCUtils.cancelProgress();
            }
        });
    }

    public void loginRole(Activity activity, RoleModel role) {
        // The role reports all send roleParams plus the common params; the game is not told the
        // result.
        report(activity, "/role/login", roleParams(role));
    }

    public void createRole(Activity activity, RoleModel role) {
        report(activity, "/role/create", roleParams(role));
    }

    public void upgradeRole(Activity activity, RoleModel role) {
        report(activity, "/role/upgrade", roleParams(role));
    }

    public void reportTutorialCompletion(Activity activity, String roleId, String serverId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("role_id", roleId);
        params.put("server_id", serverId);
        // Uses the keys role_id and server_id, unlike roleParams' roleid and serverid.
        report(activity, "/role/tutorial", params);
    }

    /**
     * Sets the SDK's language; "default" follows the device.
     */
    public void updateLanguage(String lanType, String nationType) {
        // Passes null when lanType is "default", whatever nationType is. Otherwise, for example,
        // ("zh", "TW") gives Locale zh_TW and ("en", "default") gives en with no country.
        SOCommonUtil.setLocale("default".equals(lanType) ? null
                : new Locale(lanType, "default".equals(nationType) ? "" : nationType));
    }

    /**
     * Asks the player to confirm; confirming tells the game through HCCallback.exit.
     */
    public void exit(Activity activity) {
        // The negative button has a null listener, so cancelling only dismisses the dialog and the
        // game hears nothing.
        new AlertDialog.Builder(activity)
                .setMessage(SOCommonUtil.getRes4LocaleStr(activity, "o_exit_tip"))
                .setPositiveButton(SOCommonUtil.getRes4LocaleStr(activity, "o_confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCallback.exit();
                    }
                })
                .setNegativeButton(SOCommonUtil.getRes4LocaleStr(activity, "o_cancel"), null)
                .show();
    }

    /**
     * @param y the ball's top, in design px
     */
    public void showBallMenu(Activity activity, int y) {
        OFloatMenuManager.getInstance().showFloatMenu(activity, y);
    }

    public void hideBallMenu() {
        OFloatMenuManager.getInstance().hideFloatMenu();
    }

    private void setBallVisibility(int visibility) {
        // The menu view is null until the manager has made it, so lifecycle calls before
        // showBallMenu have no effect.
        if (OFloatMenuManager.getInstance().getMenuView() != null) {
            OFloatMenuManager.getInstance().getMenuView().setVisibility(visibility);
        }
    }

    /**
     * Returns a new map on each call, so callers may add to it. HashMap accepts null values, so
     * unset role fields are put in as null.
     */
    private static HashMap<String, String> roleParams(RoleModel role) {
        HashMap<String, String> params = new HashMap<>();
        params.put("serverid", role.getServerid());
        params.put("servername", role.getServername());
        params.put("roleid", role.getRoleid());
        params.put("rolename", role.getRolename());
        params.put("rolelevel", role.getRolelevel());
        params.put("viplevel", role.getViplevel());
        params.put("remainder", role.getRemainder());
        return params;
    }

    /**
     * Adds what every request carries, with the signed-in user's token ("" with none).
     */
    private static HashMap<String, String> withCommonParams(Activity activity, HashMap<String, String> params) {
        // Adds to the caller's map and returns it. The common params go in after the caller's
        // entries and overwrite any of the same key, such as device_id or version.
        params.putAll(HCUtils.getCommonParams(activity));
        params.put("app_id", HCUtils.getAppID());
        params.put("accesstoken", HCUtils.getUserModel() == null ? "" : HCUtils.getUserModel().getAccesstoken());
        return params;
    }

    /**
     * Sends a report to the server; its answer is only logged.
     */
    private static void report(Activity activity, final String path, HashMap<String, String> params) {
        // Shows no progress dialog and gives the game no callback; path is final so that the log
        // lines can name it.
        SOHttpConnection.get(activity, new SORequestParams(BASE_URL + path, withCommonParams(activity, params)), new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Logs element 0 of the parsed answer. A parse failure is logged at info level
                    // instead of propagating.
                    SOLogUtil.d("HCSDK >>>>", path + ": " + SOJsonMapper.fromJson(result)[0]);
                } catch (Exception e) {
                    SOLogUtil.i("HCSDK >>>>", path + ": " + e.getMessage());
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                SOLogUtil.i("HCSDK >>>>", path + " onHttpError: " + ex.getMessage());
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                SOLogUtil.i("HCSDK >>>>", path + " onCodeError: " + ex.getMessage());
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
