/*
 * Wraps the SDK's account, binding and reporting HTTP calls behind one lazily created shared
 * instance. Each public method builds a parameter map from HCUtils' common parameters plus
 * call-specific keys, sends it through SOHttpConnection, and handles the reply in an anonymous
 * SOCommonCallBack that runs after the method has returned. Successful account calls write the
 * result into state shared through HCUtils, Utils and CMSDK's mLoginMap, fire AppsFlyer and GA
 * events, and then notify either a handler message or the per-call ONetWorkCallBack. Most calls
 * read the current user's access token, so they need a logged-in user model first. The statistics
 * and order-reporting calls at the end only log their outcome.
 */
package com.ixtano.tsdk.common.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ixtano.hc.m.LoginSuccessModel;
import com.ixtano.hc.m.PayReportModel;
import com.ixtano.hc.m.ThirdAccountModel;
import com.ixtano.hc.m.UserModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.common.CMSDK;
import com.ixtano.tsdk.common.callback.ONetWorkCallBack;
import com.ixtano.tsdk.common.handler.CMHandler;
import com.ixtano.tsdk.common.model.OPlatformKeepAccModel;
import com.ixtano.tsdk.common.model.OQueryDeviceModel;
import com.ixtano.tsdk.common.model.ORepayModel;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.http.SOCallBack;
import com.ixtano.util.http.SOHttpConnection;
import com.ixtano.util.http.SOJsonMapper;
import com.ixtano.util.http.SORequestParams;
import com.ixtano.util.http.SOServertReturnErrorException;
import com.ixtano.util.log.SOLogUtil;
import com.ixtano.util.mediaapi.MediaApiManager;
import com.ixtano.util.network.SONetworkUtil;
import com.ixtano.util.toast.SOToastUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Has no per-call fields; every request carries its own callback, so concurrent calls only meet
 * through the HCUtils, Utils and CMSDK state they write on success.
 */
public class NetWorkUtils {

    /**
     * The single shared object, created on the first getInstance call and never replaced
     * afterwards.
     */
    private static NetWorkUtils instance;

    /**
     * Creates the instance lazily by checking for null, locking on the class and checking again,
     * so only the thread that still finds it null inside the lock constructs it; later calls
     * return it without taking the lock.
     */
    public static NetWorkUtils getInstance() {
        if (null == instance) {
            synchronized (NetWorkUtils.class) {
                // Checked a second time inside the lock because another thread may have created
                // the instance between the first check and acquiring the lock.
                if (null == instance) {
                    instance = new NetWorkUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 注册账户
     *
     * @param activity
     * @param username
     * @param password
     * @param mCMHandler
     */
    public void doRegisterOverseaAccount(final Activity activity, final String username, final String password, final CMHandler mCMHandler, final View clickView, final ONetWorkCallBack oNetWorkCallBack) {
        // The offline check runs before the view is disabled and the progress dialog is shown, so
        // returning here leaves nothing to undo; only a toast appears and the caller's callback is
        // not invoked.
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_network"));
            return;
        }
        // Disabling the triggering view stops a second tap from sending a duplicate registration
        // while this one is in flight; onFinished turns it back on.
        if (clickView != null) {
            clickView.setEnabled(false);
        }
        HCUtils.showProgress(activity, false, 0);
        // Common parameters go in first so the call-specific keys put afterwards replace any
        // same-named entry; an app_id present in the common map is overwritten by
        // HCUtils.getAppID().
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        params.put("app_id", HCUtils.getAppID());
        params.put("username", username);
        params.put("password", password);
        // Credentials travel in a POST request; the reply is handled asynchronously by the
        // callback below, so this method returns before registration has finished.
        SOHttpConnection.post(activity, new SORequestParams("https://api.sdk.example/v1/user/register", params), new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // SOJsonMapper turns the reply into a string array; this class uses index 0 as
                    // a message for toasts and index 1 as the JSON payload. An empty array ends
                    // handling quietly, with no callback method called.
                    String[] returnData = SOJsonMapper.fromJson(result);
                    if (returnData.length == 0) {
                        return;
                    }
                    // A one-element array makes returnData[1] throw, and the outer catch turns
                    // that into the localized server-error failure.
                    LoginSuccessModel model = JSON.parseObject(returnData[1], LoginSuccessModel.class);
                    if (model != null) {
                        // The whole login result is stored before its user entity is touched, so
                        // it is kept even if the steps below throw.
                        HCUtils.setLoginSuccessModel(model);
                        final UserModel userModel = model.getUserentity();
                        if (userModel != null) {
                            //海外游客信息
                            userModel.setUsername(username);
                            userModel.setPassword(password);
                            userModel.setGuest(true);
                            userModel.setAccount_type("guest");
                            HCUtils.setUserModel(userModel);
                            //海外游客账户信息
                            Utils.getInstance().setGuestAccount(userModel);
                            // Runs only after the model has been filled in, stored in HCUtils and
                            // set as the guest account, so what it persists is the completed guest
                            // record.
                            Utils.getInstance().saveOverseaUserEntityList(activity);
                            // Registration events are sent only when is_newuser is exactly "1";
                            // any other value, empty or null, skips them, while the two login
                            // events below are sent every time a user entity arrives.
                            if (userModel != null && !TextUtils.isEmpty(userModel.getIs_newuser()) && "1".equals(userModel.getIs_newuser())) {
                                //上报Appsflyer
                                AppsFlyerUtils.getInstance().reportAFRegistration(activity);
                                //上报GA
                                AnalyticsUtils.getInstance().reportGARegistration(activity);
                            }
                            //上报Appsflyer
                            AppsFlyerUtils.getInstance().reportAFLogin(activity);
                            //上报GA
                            AnalyticsUtils.getInstance().reportGALogin(activity);
                        }
                        // A device id is written only when none is stored locally and the reply
                        // carries a non-empty one, so the first stored id is kept across later
                        // registrations and logins.
                        if (TextUtils.isEmpty(HCUtils.getDevice_id(activity))) {
                            if (!TextUtils.isEmpty(model.getDevice_id())) {
                                HCUtils.setDevice_id(activity, model.getDevice_id());
                            }
                        }
                        //供其他接口使用
                        CMSDK.getInstance().mLoginMap.clear();
                        // mLoginMap is cleared and refilled for use by other requests. A reply
                        // whose user entity is null makes userModel null here, and the resulting
                        // exception is reported through the outer catch as the generic server
                        // error.
                        CMSDK.getInstance().mLoginMap.put("third_openid", userModel.getOpenid());
                        CMSDK.getInstance().mLoginMap.put("third_type", userModel.getAccount_type());
                        // third_ext is a JSON string built by concatenation: an access token abc
                        // gives {"accesstoken":"abc"}. The token is inserted as it is, without
                        // escaping.
                        CMSDK.getInstance().mLoginMap.put("third_ext", "{\"accesstoken\":\"" + userModel.getAccesstoken() + "\"}");
                        //检查本地游客头像是否存在
                        try {
                            // Joins app id, username and password with underscores: app id 100,
                            // user g1 and password p give 100_g1_p.png. It reads the user back
                            // through HCUtils, so it depends on setUserModel having run above.
                            String imageName = HCUtils.getAppID() + "_" + HCUtils.getUserModel().getUsername() + "_" + HCUtils.getUserModel().getPassword() + ".png";
                            // A screenshot of the activity is saved under that name only when
                            // MediaApiManager reports no such file; any exception in this block is
                            // swallowed so image handling cannot turn a successful registration
                            // into a failure.
                            if (!MediaApiManager.getInstance().isExist(activity, HCUtils.getAppID(), imageName)) {
                                Bitmap guestImage = Utils.captureScreen(activity);
                                MediaApiManager.getInstance().saveImage(activity, guestImage, imageName);
                            } else {
                                SOLogUtil.d("HCSDK >>>>", "guestImage exist");
                            }
                        } catch (Exception ignored) {

                        }
                        // Success is announced only by handler message 40; in this method
                        // oNetWorkCallBack is used for failures alone and its onSuccess is never
                        // called.
                        mCMHandler.sendEmptyMessage(40);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString());
                    // Exceptions of type SOServertReturnErrorException carry the server's own
                    // message and are passed on unchanged; every other exception, including parse
                    // errors and null dereferences, is reported as the localized
                    // hc_tip_server_error text.
                    String errMsg = e instanceof SOServertReturnErrorException ? e.getMessage() : SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_server_error");
                    if (oNetWorkCallBack != null) {
                        oNetWorkCallBack.onFailure(errMsg);
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                // Transport failures are reported as the method name plus the exception message,
                // not as a localized string, so this text can reach the user as it is.
                if (oNetWorkCallBack != null) {
                    oNetWorkCallBack.onFailure("doRegisterOverseaAccount onHttpError: " + ex.getMessage());
                }
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                if (oNetWorkCallBack != null) {
                    oNetWorkCallBack.onFailure("doRegisterOverseaAccount onCodeError: " + ex.getMessage());
                }
            }

            @Override
            public void onFinished() {
                // Undoes the progress dialog and view disabling that were set up before the
                // request was sent.
                HCUtils.cancelProgress();
                if (clickView != null) {
                    clickView.setEnabled(true);
                }
            }
        });
    }

    /**
     * 游客登录
     *
     * @param activity
     * @param username
     * @param password
     * @param clickView
     * @param oNetWorkCallBack
     */
    public void doOverseaLogin(final Activity activity, final String username, final String password, final View clickView, final ONetWorkCallBack oNetWorkCallBack) {
        // Unlike registration, this method has no connectivity check and disables the view
        // straight away.
        if (clickView != null) {
            clickView.setEnabled(false);
        }
        HCUtils.showProgress(activity, false, 0);
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        params.put("app_id", HCUtils.getAppID());
        params.put("username", username);
        params.put("password", password);
        // Posts to the login endpoint; the success handling matches registration step for step,
        // except that success ends in oNetWorkCallBack.onSuccess instead of a handler message.
        SOHttpConnection.post(activity, new SORequestParams("https://api.sdk.example/v1/user/login", params), new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] returnData = SOJsonMapper.fromJson(result);
                    if (returnData.length == 0) {
                        return;
                    }
                    // Like registration, a reply with fewer than two elements throws here and is
                    // reported through the catch as the generic error.
                    LoginSuccessModel model = JSON.parseObject(returnData[1], LoginSuccessModel.class);
                    if (model != null) {
                        HCUtils.setLoginSuccessModel(model);
                        final UserModel userModel = model.getUserentity();
                        if (userModel != null) {
                            //海外游客信息
                            userModel.setUsername(username);
                            userModel.setPassword(password);
                            userModel.setGuest(true);
                            userModel.setAccount_type("guest");
                            HCUtils.setUserModel(userModel);
                            //海外游客账户信息
                            Utils.getInstance().setGuestAccount(userModel);
                            Utils.getInstance().saveOverseaUserEntityList(activity);
                            // New-user registration events are still sent on login when the server
                            // marks the user as new, so a guest created server-side on first login
                            // is counted as a registration.
                            if (userModel != null && !TextUtils.isEmpty(userModel.getIs_newuser()) && "1".equals(userModel.getIs_newuser())) {
                                //上报Appsflyer
                                AppsFlyerUtils.getInstance().reportAFRegistration(activity);
                                //上报GA
                                AnalyticsUtils.getInstance().reportGARegistration(activity);
                            }
                            //上报Appsflyer
                            AppsFlyerUtils.getInstance().reportAFLogin(activity);
                            //上报GA
                            AnalyticsUtils.getInstance().reportGALogin(activity);
                        }
                        // Same first-write rule for the device id: a stored id is never replaced
                        // by the one in a login reply.
                        if (TextUtils.isEmpty(HCUtils.getDevice_id(activity))) {
                            if (!TextUtils.isEmpty(model.getDevice_id())) {
                                HCUtils.setDevice_id(activity, model.getDevice_id());
                            }
                        }
                        //供其他接口使用
                        CMSDK.getInstance().mLoginMap.clear();
                        // As in registration, a missing user entity makes this dereference throw
                        // and the catch reports the generic error.
                        CMSDK.getInstance().mLoginMap.put("third_openid", userModel.getOpenid());
                        CMSDK.getInstance().mLoginMap.put("third_type", userModel.getAccount_type());
                        CMSDK.getInstance().mLoginMap.put("third_ext", "{\"accesstoken\":\"" + userModel.getAccesstoken() + "\"}");
                        //检查本地游客头像是否存在
                        try {
                            // Uses the same naming scheme as registration, so a guest who
                            // registered and later logs in with the same credentials finds the
                            // existing image and no new screenshot is taken.
                            String imageName = HCUtils.getAppID() + "_" + HCUtils.getUserModel().getUsername() + "_" + HCUtils.getUserModel().getPassword() + ".png";
                            // The existence result is logged before branching on it.
                            boolean isExist = MediaApiManager.getInstance().isExist(activity, HCUtils.getAppID(), imageName);
                            SOLogUtil.d("HCSDK >>>>", "exist: " + isExist);
                            if (!isExist) {
                                Bitmap guestImage = Utils.captureScreen(activity);
                                MediaApiManager.getInstance().saveImage(activity, guestImage, imageName);
                            } else {
                                SOLogUtil.d("HCSDK >>>>", "guestImage exist");
                            }
                        } catch (Exception ignored) {

                        }
                        // Reached only when parsing gave a non-null model; a null model skips
                        // every step above and no callback method runs.
                        if (oNetWorkCallBack != null) {
                            oNetWorkCallBack.onSuccess();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString());
                    String errMsg = e instanceof SOServertReturnErrorException ? e.getMessage() : SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_server_error");
                    if (oNetWorkCallBack != null) {
                        oNetWorkCallBack.onFailure(errMsg);
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                if (oNetWorkCallBack != null) {
                    oNetWorkCallBack.onFailure("doOverseaLogin onHttpError: " + ex.getMessage());
                }
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                if (oNetWorkCallBack != null) {
                    oNetWorkCallBack.onFailure("doOverseaLogin onCodeError: " + ex.getMessage());
                }
            }

            @Override
            public void onFinished() {
                HCUtils.cancelProgress();
                if (clickView != null) {
                    clickView.setEnabled(true);
                }
            }
        });
    }

    public void doGuestBindThirdAccount(final Activity activity, final HashMap<String, String> thirdLoginMaps, final ONetWorkCallBack oNetWorkCallBack) {
        // Offline attempts end here with a toast, before the progress dialog is shown.
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_network"));
            return;
        }
        // No view is disabled in this method, so onFinished only hides the progress dialog.
        HCUtils.showProgress(activity, false, 0);
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        // The caller's map is merged after the common parameters and before accesstoken and
        // app_id, so those two keys always carry the current user's token and app id even if the
        // map holds them too.
        if (thirdLoginMaps != null && !thirdLoginMaps.isEmpty()) {
            params.putAll(thirdLoginMaps);
        }
        // Requires a current user model; if HCUtils.getUserModel() is null this throws before any
        // request is sent, and since nothing here catches it the exception reaches the caller.
        params.put("accesstoken", HCUtils.getUserModel().getAccesstoken());
        params.put("app_id", HCUtils.getAppID());
        // Sent as a GET request, unlike the credential calls that use POST.
        SOHttpConnection.get(activity, new SORequestParams("https://api.sdk.example/v1/third/bind", params), new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] returnData = SOJsonMapper.fromJson(result);
                    if (returnData.length == 0) {
                        return;
                    }
                    //绑定第三方账号标识
                    HCUtils.getUserModel().setBindThirdAccount(true);
                    // The current user is flagged as bound and both bind_account_type and
                    // account_type take third_type from the caller's map, so thirdLoginMaps must
                    // be non-null by now; a null map throws and is reported as the generic error.
                    HCUtils.getUserModel().setBind_account_type(thirdLoginMaps.get("third_type"));
                    HCUtils.getUserModel().setAccount_type(thirdLoginMaps.get("third_type"));
                    // Persisting happens after the type change, so the saved list holds the user
                    // with its new third-party account type.
                    Utils.getInstance().saveOverseaUserEntityList(activity);
                    // The third-party type is remembered as the last login choice.
                    Utils.getInstance().setLastTimeLoginAccount(thirdLoginMaps.get("third_type"));
                    //使本地游戏游客头像时效
                    Bitmap expiredGuestImage = Utils.captureScreen(HCUtils.getActivity());
                    String imageName = "expired" + HCUtils.getAppID() + "_" + HCUtils.getUserModel().getUsername() + "_" + HCUtils.getUserModel().getPassword() + ".png";
                    MediaApiManager.getInstance().saveImage(HCUtils.getActivity(), expiredGuestImage, imageName);
                    // The guest account record is cleared only after the expired image name has
                    // been built from the current user model.
                    Utils.getInstance().setGuestAccount(null);
                    //本地记录绑定第三方账号
                    HCUtils.setThirdAccountModel(new ThirdAccountModel(thirdLoginMaps.get("third_type"), thirdLoginMaps.get("third_email"), thirdLoginMaps.get("third_name")));
                    // The global bind callback fires before the per-call callback, and the
                    // localized success toast is shown last.
                    if (HCUtils.getHcBindThirdAccCallback() != null) {
                        HCUtils.getHcBindThirdAccCallback().onBind();
                    }
                    if (oNetWorkCallBack != null) {
                        oNetWorkCallBack.onSuccess();
                    }
                    SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "o_bind_third_acc_success"));
                } catch (Exception e) {
                    // Any exception thrown by the local updates above lands here after the server
                    // has accepted the binding, and is reported to the per-call callback as a
                    // failure.
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString());
                    String errMsg = e instanceof SOServertReturnErrorException ? e.getMessage() : SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_server_error");
                    if (oNetWorkCallBack != null) {
                        oNetWorkCallBack.onFailure(errMsg);
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                if (oNetWorkCallBack != null) {
                    oNetWorkCallBack.onFailure("doGuestBindThirdAccount onHttpError: " + ex.getMessage());
                }
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                if (oNetWorkCallBack != null) {
                    oNetWorkCallBack.onFailure("doGuestBindThirdAccount onCodeError: " + ex.getMessage());
                }
            }

            @Override
            public void onFinished() {
                HCUtils.cancelProgress();
            }
        });
    }

    /**
     * 修改密码
     *
     * @param activity
     * @param oldPaw
     * @param newPaw
     * @param newPawAgain
     * @param clickView
     */
    public void changePassword(Activity activity, String oldPaw, String newPaw, String newPawAgain, View clickView, final ONetWorkCallBack netWorkCallBack) {
        // Offline attempts stop here, before the password check and before any view is disabled.
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_network"));
            return;
        }
        // The two new passwords are compared exactly and case-sensitively; newPaw must be non-null
        // or equals throws to the caller before any request is made.
        if (!newPaw.equals(newPawAgain)) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "o_input_new_paw_no_equals_again"));
            return;
        }
        HCUtils.showProgress(activity, false, 0);
        if (clickView != null) {
            clickView.setEnabled(false);
        }
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        // Needs a logged-in user for the access token; both the old and the new password are sent
        // together.
        params.put("accesstoken", HCUtils.getUserModel().getAccesstoken());
        params.put("app_id", HCUtils.getAppID());
        params.put("old_password", oldPaw);
        params.put("new_password", newPaw);
        SOHttpConnection.post(activity, new SORequestParams("https://api.sdk.example/v1/usercenter/modify_password_v2", params), new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] returnData = SOJsonMapper.fromJson(result);
                    if (returnData.length == 0) {
                        return;
                    }
                    // The local record update has its own try so that a failure there is only
                    // logged and the password change is still reported as a success.
                    try {
                        //更改游戏账户信息记录
                        OPlatformKeepAccModel oPlatformKeepAccModel = Utils.getInstance().getPlatformAccount();
                        if (oPlatformKeepAccModel != null) {
                            oPlatformKeepAccModel.setKeepPaw(true);
                            oPlatformKeepAccModel.setPaw("");
                            Utils.getInstance().setPlatformAccount(oPlatformKeepAccModel);
                        }
                    } catch (Exception e) {
                        Log.e("HCSDK >>>>", "set email change paw info exception: " + e.getMessage());
                    }
                    // Message 60 is sent on Utils' handler before the callback runs and before the
                    // server message from returnData[0] is shown as a toast.
                    Utils.getHandler().sendEmptyMessage(60);
                    if (netWorkCallBack != null) {
                        netWorkCallBack.onSuccess();
                    }
                    SOToastUtil.showShort(returnData[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString());
                    // Server-raised errors show the server text; anything else, including a
                    // missing handler or callback failure above, is reported as the generic error.
                    String errMsg = e instanceof SOServertReturnErrorException ? e.getMessage() : SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_server_error");
                    if (netWorkCallBack != null) {
                        netWorkCallBack.onFailure(errMsg);
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure("changePassword onHttpError: " + ex.getMessage());
                }
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure("changePassword onCodeError: " + ex.getMessage());
                }
            }

            @Override
            public void onFinished() {
                HCUtils.cancelProgress();
                if (clickView != null) {
                    clickView.setEnabled(true);
                }
            }
        });
    }

    /**
     * 邮箱注册
     *
     * @param activity
     * @param email
     * @param paw
     * @param clickView
     * @param email_register_callback
     */
    public void emailRegister(Activity activity, final String email, final String paw, View clickView, final ONetWorkCallBack email_register_callback) {
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_network"));
            return;
        }
        // Unlike most methods here, the progress dialog is shown before the view is disabled; both
        // are undone together in onFinished.
        HCUtils.showProgress(activity, false, 0);
        if (clickView != null) {
            clickView.setEnabled(false);
        }
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        params.put("app_id", HCUtils.getAppID());
        params.put("email", email);
        params.put("password", paw);
        SOHttpConnection.post(activity, new SORequestParams("https://api.sdk.example/v1/user/register/email", params), new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Logs the full raw reply before parsing it.
                    Log.d("HCSDK >>>>", "-----emailRegister--onSuccess-------" + result);
                    String[] returnData = SOJsonMapper.fromJson(result);
                    if (returnData.length == 0) {
                        return;
                    }
                    LoginSuccessModel model = JSON.parseObject(returnData[1], LoginSuccessModel.class);
                    if (model != null) {
                        HCUtils.setLoginSuccessModel(model);
                        final UserModel userModel = model.getUserentity();
                        if (userModel != null) {
                            //海外平台账号信息
                            userModel.setPlatformEmail(email);
                            // The entity is given the typed email and password and the account
                            // type email; unlike the guest flows no guest flag is set and no guest
                            // account is recorded.
                            userModel.setPassword(paw);
                            userModel.setAccount_type("email");
                            HCUtils.setUserModel(userModel);
                            Utils.getInstance().saveOverseaUserEntityList(activity);
                            // Registration events depend on is_newuser from the server, not on
                            // this being the registration call.
                            if (userModel != null && !TextUtils.isEmpty(userModel.getIs_newuser()) && "1".equals(userModel.getIs_newuser())) {
                                //上报Appsflyer
                                AppsFlyerUtils.getInstance().reportAFRegistration(activity);
                                //上报GA
                                AnalyticsUtils.getInstance().reportGARegistration(activity);
                            }
                            //上报Appsflyer
                            AppsFlyerUtils.getInstance().reportAFLogin(activity);
                            //上报GA
                            AnalyticsUtils.getInstance().reportGALogin(activity);
                        }
                        //更新游戏账户信息记录
                        OPlatformKeepAccModel oPlatformKeepAccModel = new OPlatformKeepAccModel();
                        // A fresh platform account record is written that always keeps the
                        // password, with no opt-out, unlike emailLogin where the caller decides.
                        oPlatformKeepAccModel.setEmail(email);
                        oPlatformKeepAccModel.setPaw(paw);
                        oPlatformKeepAccModel.setKeepPaw(true);
                        Utils.getInstance().setPlatformAccount(oPlatformKeepAccModel);
                        // The same first-write rule for the device id applies here.
                        if (TextUtils.isEmpty(HCUtils.getDevice_id(activity))) {
                            if (!TextUtils.isEmpty(model.getDevice_id())) {
                                HCUtils.setDevice_id(activity, model.getDevice_id());
                            }
                        }
                        //供其他接口使用
                        CMSDK.getInstance().mLoginMap.clear();
                        // A missing user entity throws here and is reported through the catch,
                        // even though the login result was already stored above.
                        CMSDK.getInstance().mLoginMap.put("third_openid", userModel.getOpenid());
                        CMSDK.getInstance().mLoginMap.put("third_type", userModel.getAccount_type());
                        CMSDK.getInstance().mLoginMap.put("third_ext", "{\"accesstoken\":\"" + userModel.getAccesstoken() + "\"}");
                        // Success is signalled twice: message 40 on Utils' handler, then the
                        // per-call callback.
                        Utils.getHandler().sendEmptyMessage(40);
                        if (email_register_callback != null) {
                            email_register_callback.onSuccess();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString());
                    String errMsg = e instanceof SOServertReturnErrorException ? e.getMessage() : SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_server_error");
                    if (email_register_callback != null) {
                        email_register_callback.onFailure(errMsg);
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                if (email_register_callback != null) {
                    email_register_callback.onFailure("emailRegister onHttpError: " + ex.getMessage());
                }
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                if (email_register_callback != null) {
                    email_register_callback.onFailure("emailRegister onCodeError: " + ex.getMessage());
                }
            }

            @Override
            public void onFinished() {
                HCUtils.cancelProgress();
                if (clickView != null) {
                    clickView.setEnabled(true);
                }
            }
        });
    }

    /**
     * 发送邮箱激活码
     *
     * @param activity
     * @param email
     * @param paw
     * @param isCheckRuleBox
     */
    public void sendEmailActivateCode(Activity activity, final String email, final String paw, boolean isCheckRuleBox, final ONetWorkCallBack netWorkCallBack) {
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_network"));
            return;
        }
        // The rule box must be checked before anything is sent; otherwise a toast asks for it and
        // the callback is not called.
        if (!isCheckRuleBox) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "o_is_check_privacy_null"));
            return;
        }
        HCUtils.showProgress(activity, false, 0);
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        params.put("app_id", HCUtils.getAppID());
        // Only the email is sent to the activation endpoint, as a GET parameter.
        params.put("email", email);
        SOHttpConnection.get(activity, new SORequestParams("https://api.sdk.example/v1/user/activate/email", params), new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] returnData = SOJsonMapper.fromJson(result);
                    if (returnData.length == 0) {
                        return;
                    }
                    // The callback runs before the server message is shown as a toast.
                    if (netWorkCallBack != null) {
                        netWorkCallBack.onSuccess();
                    }
                    SOToastUtil.showShort(returnData[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString());
                    String errMsg = e instanceof SOServertReturnErrorException ? e.getMessage() : SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_server_error");
                    if (netWorkCallBack != null) {
                        netWorkCallBack.onFailure(errMsg);
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure("sendEmailActivateCode onHttpError: " + ex.getMessage());
                }
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure("sendEmailActivateCode onCodeError: " + ex.getMessage());
                }
            }

            @Override
            public void onFinished() {
                HCUtils.cancelProgress();
            }
        });
    }

    /**
     * 邮箱登录
     *
     * @param activity
     * @param email
     * @param paw
     * @param clickView
     * @param isKeepPaw
     * @param email_login_callback
     */
    public void emailLogin(Activity activity, final String email, final String paw, View clickView, final boolean isKeepPaw, final ONetWorkCallBack email_login_callback) {
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_network"));
            return;
        }
        HCUtils.showProgress(activity, false, 0);
        if (clickView != null) {
            clickView.setEnabled(false);
        }
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        params.put("app_id", HCUtils.getAppID());
        params.put("email", email);
        params.put("password", paw);
        SOHttpConnection.post(activity, new SORequestParams("https://api.sdk.example/v1/user/login/email", params), new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // Logs the raw reply before parsing, outside the try, so it is logged even when
                // parsing fails.
                Log.d("HCSDK >>>>", "emailLogin() onSuccess: " + result);
                try {
                    String[] returnData = SOJsonMapper.fromJson(result);
                    if (returnData.length == 0) {
                        return;
                    }
                    LoginSuccessModel model = JSON.parseObject(returnData[1], LoginSuccessModel.class);
                    if (model != null) {
                        HCUtils.setLoginSuccessModel(model);
                        final UserModel userModel = model.getUserentity();
                        if (userModel != null) {
                            //海外平台账号信息
                            userModel.setPlatformEmail(email);
                            userModel.setPassword(paw);
                            userModel.setAccount_type("email");
                            HCUtils.setUserModel(userModel);
                            Utils.getInstance().saveOverseaUserEntityList(activity);
                            if (userModel != null && !TextUtils.isEmpty(userModel.getIs_newuser()) && "1".equals(userModel.getIs_newuser())) {
                                //上报Appsflyer
                                AppsFlyerUtils.getInstance().reportAFRegistration(activity);
                                //上报GA
                                AnalyticsUtils.getInstance().reportGARegistration(activity);
                            }
                            //上报Appsflyer
                            AppsFlyerUtils.getInstance().reportAFLogin(activity);
                            //上报GA
                            AnalyticsUtils.getInstance().reportGALogin(activity);
                        }
                        //更新游戏账户信息记录
                        OPlatformKeepAccModel oPlatformKeepAccModel = new OPlatformKeepAccModel();
                        oPlatformKeepAccModel.setEmail(email);
                        // isKeepPaw decides whether the typed password is stored; false stores an
                        // empty string rather than null, so readers of the record see a blank
                        // password.
                        oPlatformKeepAccModel.setKeepPaw(isKeepPaw);
                        if (isKeepPaw) {
                            oPlatformKeepAccModel.setPaw(paw);
                        } else {
                            oPlatformKeepAccModel.setPaw("");
                        }
                        Utils.getInstance().setPlatformAccount(oPlatformKeepAccModel);
                        // As in the other login flows, an already stored device id is kept.
                        if (TextUtils.isEmpty(HCUtils.getDevice_id(activity))) {
                            if (!TextUtils.isEmpty(model.getDevice_id())) {
                                HCUtils.setDevice_id(activity, model.getDevice_id());
                            }
                        }
                        //供其他接口使用
                        CMSDK.getInstance().mLoginMap.clear();
                        CMSDK.getInstance().mLoginMap.put("third_openid", userModel.getOpenid());
                        CMSDK.getInstance().mLoginMap.put("third_type", userModel.getAccount_type());
                        // Unlike the other login flows, the email is also placed under third_email
                        // for later requests.
                        CMSDK.getInstance().mLoginMap.put("third_email", email);
                        CMSDK.getInstance().mLoginMap.put("third_ext", "{\"accesstoken\":\"" + userModel.getAccesstoken() + "\"}");
                        // Success goes out as message 40 on Utils' handler first, then through the
                        // per-call callback.
                        Utils.getHandler().sendEmptyMessage(40);
                        if (email_login_callback != null) {
                            email_login_callback.onSuccess();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString());
                    String errMsg = e instanceof SOServertReturnErrorException ? e.getMessage() : SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_server_error");
                    if (email_login_callback != null) {
                        email_login_callback.onFailure(errMsg);
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                if (email_login_callback != null) {
                    email_login_callback.onFailure("emailLogin onHttpError: " + ex.getMessage());
                }
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                if (email_login_callback != null) {
                    email_login_callback.onFailure("emailLogin onCodeError: " + ex.getMessage());
                }
            }

            @Override
            public void onFinished() {
                HCUtils.cancelProgress();
                if (clickView != null) {
                    clickView.setEnabled(true);
                }
            }
        });
    }

    /**
     * 发送邮箱重置密码链接
     *
     * @param activity
     * @param email
     * @param authCode
     * @param editAuthCode
     */
    public void sendEmailResetPaw(Activity activity, String email, String authCode, String editAuthCode, final ONetWorkCallBack netWorkCallBack) {
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_network"));
            return;
        }
        // TextUtils.isEmpty rejects both null and empty input before the comparison runs.
        if (TextUtils.isEmpty(editAuthCode)) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "o_input_auth_null"));
            return;
        }
        // The typed code is compared with authCode after lowering both, so AbC matches abc;
        // authCode must be non-null. The code is checked only here and is not sent to the server.
        if (!authCode.toLowerCase().equals(editAuthCode.toLowerCase())) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "o_input_auth_no_equals_auth"));
            return;
        }
        HCUtils.showProgress(activity, false, 0);
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        params.put("app_id", HCUtils.getAppID());
        // Only the email goes to the reset endpoint, as a GET parameter, and no access token is
        // needed.
        params.put("email", email);
        SOHttpConnection.get(activity, new SORequestParams("https://api.sdk.example/v1/usercenter/send_reset_email", params), new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] returnData = SOJsonMapper.fromJson(result);
                    if (returnData.length == 0) {
                        return;
                    }
                    // The callback runs before the server message is shown as a toast.
                    if (netWorkCallBack != null) {
                        netWorkCallBack.onSuccess();
                    }
                    SOToastUtil.showShort(returnData[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString());
                    String errMsg = e instanceof SOServertReturnErrorException ? e.getMessage() : SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_server_error");
                    if (netWorkCallBack != null) {
                        netWorkCallBack.onFailure(errMsg);
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure("sendEmailResetPaw onHttpError: " + ex.getMessage());
                }
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure("sendEmailResetPaw onCodeError: " + ex.getMessage());
                }
            }

            @Override
            public void onFinished() {
                HCUtils.cancelProgress();
            }
        });
    }

    /**
     * 检查邮箱重置密码链接是否失效
     *
     * @param activity
     * @param email
     * @param clickView
     */
    public void checkResetPaw(Activity activity, String email, View clickView, final ONetWorkCallBack netWorkCallBack) {
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_network"));
            return;
        }
        HCUtils.showProgress(activity, false, 0);
        if (clickView != null) {
            clickView.setEnabled(false);
        }
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        params.put("app_id", HCUtils.getAppID());
        params.put("email", email);
        // Nothing in the reply is read beyond the emptiness check; a parsed reply with at least
        // one element is reported as success, and server-raised errors come through the catch.
        SOHttpConnection.get(activity, new SORequestParams("https://api.sdk.example/v1/usercenter/check_reset_link", params), new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] returnData = SOJsonMapper.fromJson(result);
                    if (returnData.length == 0) {
                        return;
                    }
                    if (netWorkCallBack != null) {
                        netWorkCallBack.onSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString());
                    String errMsg = e instanceof SOServertReturnErrorException ? e.getMessage() : SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_server_error");
                    if (netWorkCallBack != null) {
                        netWorkCallBack.onFailure(errMsg);
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure("checkResetPaw onHttpError: " + ex.getMessage());
                }
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure("checkResetPaw onCodeError: " + ex.getMessage());
                }
            }

            @Override
            public void onFinished() {
                HCUtils.cancelProgress();
                if (clickView != null) {
                    clickView.setEnabled(true);
                }
            }
        });
    }

    /**
     * 重置密码
     *
     * @param activity
     * @param email
     * @param paw
     * @param pawAgain
     * @param clickView
     */
    public void resetPaw(Activity activity, final String email, String paw, String pawAgain, View clickView, final ONetWorkCallBack netWorkCallBack) {
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_network"));
            return;
        }
        // The two passwords are compared exactly; paw must be non-null or equals throws to the
        // caller.
        if (!paw.equals(pawAgain)) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "o_input_new_paw_no_equals_again"));
            return;
        }
        HCUtils.showProgress(activity, false, 0);
        if (clickView != null) {
            clickView.setEnabled(false);
        }
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        params.put("app_id", HCUtils.getAppID());
        params.put("email", email);
        // The new password goes under new_password; no access token is sent, so no current user
        // model is needed.
        params.put("new_password", paw);
        SOHttpConnection.post(activity, new SORequestParams("https://api.sdk.example/v1/usercenter/reset_password_byemail", params), new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] returnData = SOJsonMapper.fromJson(result);
                    if (returnData.length == 0) {
                        return;
                    }
                    //应设置为密码为空状态
                    OPlatformKeepAccModel oPlatformKeepAccModel = new OPlatformKeepAccModel();
                    // The local record is rebuilt from scratch for this email, replacing any
                    // earlier platform account record.
                    oPlatformKeepAccModel.setEmail(email);
                    oPlatformKeepAccModel.setKeepPaw(true);
                    oPlatformKeepAccModel.setPaw("");
                    Utils.getInstance().setPlatformAccount(oPlatformKeepAccModel);
                    if (netWorkCallBack != null) {
                        netWorkCallBack.onSuccess();
                    }
                    SOToastUtil.showShort(returnData[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString());
                    String errMsg = e instanceof SOServertReturnErrorException ? e.getMessage() : SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_server_error");
                    if (netWorkCallBack != null) {
                        netWorkCallBack.onFailure(errMsg);
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure("resetPaw onHttpError: " + ex.getMessage());
                }
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure("resetPaw onCodeError: " + ex.getMessage());
                }
            }

            @Override
            public void onFinished() {
                HCUtils.cancelProgress();
                if (clickView != null) {
                    clickView.setEnabled(true);
                }
            }
        });
    }

    /**
     * 发送绑定邮箱
     *
     * @param activity
     * @param email
     * @param paw
     * @param clickView
     */
    public void sendEmailBindPlatform(Activity activity, String email, String paw, View clickView, final ONetWorkCallBack oNetWorkCallBack) {
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_network"));
            return;
        }
        HCUtils.showProgress(activity, false, 0);
        if (clickView != null) {
            clickView.setEnabled(false);
        }
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        // Requires the current user's token; the email and new password are sent, but nothing is
        // written locally when the call succeeds.
        params.put("accesstoken", HCUtils.getUserModel().getAccesstoken());
        params.put("app_id", HCUtils.getAppID());
        params.put("email", email);
        params.put("new_password", paw);
        SOHttpConnection.post(activity, new SORequestParams("https://api.sdk.example/v1/usercenter/send_bind_email", params), new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] returnData = SOJsonMapper.fromJson(result);
                    if (returnData.length == 0) {
                        return;
                    }
                    // The callback runs before the server message is shown as a toast.
                    if (oNetWorkCallBack != null) {
                        oNetWorkCallBack.onSuccess();
                    }
                    SOToastUtil.showShort(returnData[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString());
                    String errMsg = e instanceof SOServertReturnErrorException ? e.getMessage() : SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_server_error");
                    if (oNetWorkCallBack != null) {
                        oNetWorkCallBack.onFailure(errMsg);
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                if (oNetWorkCallBack != null) {
                    oNetWorkCallBack.onFailure("sendEmailBindPlatform onHttpError: " + ex.getMessage());
                }
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                if (oNetWorkCallBack != null) {
                    oNetWorkCallBack.onFailure("sendEmailBindPlatform onCodeError: " + ex.getMessage());
                }
            }

            @Override
            public void onFinished() {
                HCUtils.cancelProgress();
                if (clickView != null) {
                    clickView.setEnabled(true);
                }
            }
        });
    }

    /**
     * 绑定海外平台账号
     *
     * @param activity
     * @param email
     * @param paw
     * @param clickView
     */
    public void bindPlatform(Activity activity, String email, String paw, View clickView, final ONetWorkCallBack oNetWorkCallBack) {
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_network"));
            return;
        }
        HCUtils.showProgress(activity, false, 0);
        if (clickView != null) {
            clickView.setEnabled(false);
        }
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        // Sends the same keys as sendEmailBindPlatform, but to the binding endpoint, and updates
        // local state on success.
        params.put("accesstoken", HCUtils.getUserModel().getAccesstoken());
        params.put("app_id", HCUtils.getAppID());
        params.put("email", email);
        params.put("new_password", paw);
        SOHttpConnection.post(activity, new SORequestParams("https://api.sdk.example/v1/usercenter/bind_email_v2", params), new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The branch below calls equals on the current account type, so a null account
                    // type throws and is reported as the generic error.
                    String[] returnData = SOJsonMapper.fromJson(result);
                    if (returnData.length == 0) {
                        return;
                    }
                    //更新平台账号信息
                    if (HCUtils.getUserModel().getAccount_type().equals("guest")) {
                        //游客转平台账户
                        //更新游戏账户信息记录
                        OPlatformKeepAccModel oPlatformKeepAccModel = new OPlatformKeepAccModel();
                        // This branch runs for a guest account and turns it into an email account:
                        // the platform record keeps the email and password, the user is flagged as
                        // bound with type email, and the guest image is saved again under the
                        // expired name, as doGuestBindThirdAccount does for third-party types.
                        oPlatformKeepAccModel.setEmail(email);
                        oPlatformKeepAccModel.setPaw(paw);
                        oPlatformKeepAccModel.setKeepPaw(true);
                        Utils.getInstance().setPlatformAccount(oPlatformKeepAccModel);
                        //绑定第三方账号标识
                        HCUtils.getUserModel().setBindThirdAccount(true);
                        HCUtils.getUserModel().setBind_account_type("email");
                        HCUtils.getUserModel().setAccount_type("email");
                        Utils.getInstance().saveOverseaUserEntityList(activity);
                        Utils.getInstance().setLastTimeLoginAccount("email");
                        //使本地游戏游客头像时效
                        Bitmap expiredGuestImage = Utils.captureScreen(HCUtils.getActivity());
                        // Builds the same expired name as doGuestBindThirdAccount; changing
                        // account_type above does not affect it, since only app id, username and
                        // password are used.
                        String imageName = "expired" + HCUtils.getAppID() + "_" + HCUtils.getUserModel().getUsername() + "_" + HCUtils.getUserModel().getPassword() + ".png";
                        MediaApiManager.getInstance().saveImage(HCUtils.getActivity(), expiredGuestImage, imageName);
                        Utils.getInstance().setGuestAccount(null);
                        //本地记录绑定第三方账号
                        HCUtils.setThirdAccountModel(new ThirdAccountModel("email", email, ""));
                    } else {
                        //海外平台账户
                        //绑定邮箱结构变更
                        HCUtils.getUserModel().getBind_email_config().setHas_bind(1);
                    }
                    // Both account kinds reach the global bind callback and then the per-call
                    // callback; for a non-guest the only local change is has_bind set to 1 on the
                    // bind email config, which must be non-null.
                    if (HCUtils.getHcBindThirdAccCallback() != null) {
                        HCUtils.getHcBindThirdAccCallback().onBind();
                    }
                    if (oNetWorkCallBack != null) {
                        oNetWorkCallBack.onSuccess();
                    }
                    SOToastUtil.showShort(returnData[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString());
                    String errMsg = e instanceof SOServertReturnErrorException ? e.getMessage() : SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_server_error");
                    if (oNetWorkCallBack != null) {
                        oNetWorkCallBack.onFailure(errMsg);
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                if (oNetWorkCallBack != null) {
                    oNetWorkCallBack.onFailure("bindPlatform onHttpError: " + ex.getMessage());
                }
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                if (oNetWorkCallBack != null) {
                    oNetWorkCallBack.onFailure("bindPlatform onCodeError: " + ex.getMessage());
                }
            }

            @Override
            public void onFinished() {
                HCUtils.cancelProgress();
                if (clickView != null) {
                    clickView.setEnabled(true);
                }
            }
        });
    }

    /**
     * Asks the server for a web order and, when one comes back, reports the purchase to analytics
     * and then confirms it through reportWebOrder; nothing is returned and every failure is only
     * logged.
     */
    public void queryWebOrder(final Activity activity) {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        // Needs a logged-in user for the access token.
        params.put("accesstoken", HCUtils.getUserModel().getAccesstoken());
        params.put("app_id", HCUtils.getAppID());
        // The URL comes from HCUtils' config model rather than a fixed endpoint, so the config and
        // its query2report_web_order entry must be loaded before this call.
        SOHttpConnection.get(activity, new SORequestParams(HCUtils.getConfigModel().getQuery2report_web_order().getQuery_url(), params), new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The reply is parsed directly with org.json instead of SOJsonMapper, and only
                    // the data key is looked at; a reply without it is ignored.
                    if (result != null) {
                        JSONObject resultObject = new JSONObject(result);
                        if (resultObject.has("data")) {
                            // getJSONObject and getString throw JSONException when data is not an
                            // object or a field is missing, and the inner catch logs that as data
                            // is null without reporting anything.
                            try {
                                JSONObject dataObject = resultObject.getJSONObject("data");
                                if (dataObject != null) {
                                    PayReportModel payReportModel = new PayReportModel();
                                    // All four fields are read as strings; for example a numeric
                                    // amount of 4.99 is stored as the text 4.99 for the analytics
                                    // reports.
                                    payReportModel.setOutTradeNO(dataObject.getString("out_trade_no"));
                                    payReportModel.setProduct_id(dataObject.getString("product_id"));
                                    payReportModel.setAppfly_report_amount(dataObject.getString("amount"));
                                    payReportModel.setIs_first_trade(dataObject.getString("is_first"));
                                    //上报Appsflyer
                                    AppsFlyerUtils.getInstance().reportAFPurchase(activity, payReportModel);
                                    //上报GA
                                    AnalyticsUtils.getInstance().reportGAPurchase(activity, payReportModel);
                                    // The server is told the order was reported only after both
                                    // analytics calls have returned, using the same out_trade_no.
                                    reportWebOrder(activity, payReportModel.getOutTradeNO());
                                }
                            } catch (Exception e) {
                                Log.d("HCSDK >>>>", "queryWebOrder data is null");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("HCSDK >>>>", "queryWebOrder Exception: " + e.getMessage());
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                Log.e("HCSDK >>>>", "queryWebOrder onHttpError: " + ex.getMessage());
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                Log.e("HCSDK >>>>", "queryWebOrder onCodeError: " + ex.getMessage());
            }

            // Nothing to undo, since this call shows no progress dialog and disables no view.
            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Confirms one order to the report URL from the config model; the outcome is only logged, so a
     * failed report has no effect beyond the log.
     */
    public void reportWebOrder(Activity activity, String out_trade_no) {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        // Needs a logged-in user for the access token.
        params.put("accesstoken", HCUtils.getUserModel().getAccesstoken());
        params.put("app_id", HCUtils.getAppID());
        params.put("out_trade_no", out_trade_no);
        SOHttpConnection.get(activity, new SORequestParams(HCUtils.getConfigModel().getQuery2report_web_order().getReport_url(), params), new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("HCSDK >>>>", "reportWebOrder onSuccess: " + result);
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                Log.e("HCSDK >>>>", "reportWebOrder onHttpError: " + ex.getMessage());
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                Log.e("HCSDK >>>>", "reportWebOrder onCodeError: " + ex.getMessage());
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 查询补单配置接口
     *
     * @param activity
     * @param oNetWorkCallBack
     */
    public void queryRePayConfig(Activity activity, final ONetWorkCallBack oNetWorkCallBack) {
        // No connectivity check and no progress dialog; a logged-in user is needed for the access
        // token.
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        params.put("accesstoken", HCUtils.getUserModel().getAccesstoken());
        params.put("app_id", HCUtils.getAppID());
        SOHttpConnection.get(activity, new SORequestParams("https://api.sdk.example/v1/repay/config", params), new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] returnData = SOJsonMapper.fromJson(result);
                    if (returnData.length == 0) {
                        return;
                    }
                    // Whatever JSON.parseObject returns is stored in Utils before the callback
                    // runs, so the caller's onSuccess can read the repay settings from there.
                    ORepayModel repayModel = JSON.parseObject(returnData[1], ORepayModel.class);
                    Utils.getInstance().setRepayModel(repayModel);
                    if (oNetWorkCallBack != null) {
                        oNetWorkCallBack.onSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString());
                    String errMsg = e instanceof SOServertReturnErrorException ? e.getMessage() : SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_server_error");
                    if (oNetWorkCallBack != null) {
                        oNetWorkCallBack.onFailure(errMsg);
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                if (oNetWorkCallBack != null) {
                    oNetWorkCallBack.onFailure("queryRePayConfig onHttpError: " + ex.getMessage());
                }
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                if (oNetWorkCallBack != null) {
                    oNetWorkCallBack.onFailure("queryRePayConfig onCodeError: " + ex.getMessage());
                }
            }

            // Nothing to undo, since no progress dialog or view state was changed.
            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 判断用户类型接口
     *
     * @param activity
     * @param oNetWorkCallBack
     */
    public void queryNewDevice(Activity activity, final ONetWorkCallBack oNetWorkCallBack) {
        // Only the common parameters and app id are sent, so no logged-in user is needed.
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        params.put("app_id", HCUtils.getAppID());
        SOHttpConnection.get(activity, new SORequestParams("https://api.sdk.example/v1/query/google_ads_id", params), new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] returnData = SOJsonMapper.fromJson(result);
                    if (returnData.length == 0) {
                        return;
                    }

                    // The parsed device model is stored in Utils before the callback, so onSuccess
                    // can read it from there.
                    OQueryDeviceModel model = JSON.parseObject(returnData[1], OQueryDeviceModel.class);
                    Utils.getInstance().setOQueryDeviceModel(model);
                    if (oNetWorkCallBack != null) {
                        oNetWorkCallBack.onSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString());
                    // Unlike the account calls, the failure text is the raw exception message,
                    // even for server-raised errors, with no localized fallback.
                    if (oNetWorkCallBack != null) {
                        oNetWorkCallBack.onFailure(e.getMessage());
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                if (oNetWorkCallBack != null) {
                    oNetWorkCallBack.onFailure("queryNewDevice onHttpError: " + ex.getMessage());
                }
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                if (oNetWorkCallBack != null) {
                    oNetWorkCallBack.onFailure("queryNewDevice onCodeError: " + ex.getMessage());
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 上报fcm token
     *
     * @param activity
     * @param firebaseMessageToken
     */
    public void uploadFirebaseToken(Activity activity, String firebaseMessageToken) {
        // Fire-and-forget upload of the push token; the outcome is only logged.
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        params.put("token", firebaseMessageToken);
        params.put("app_id", HCUtils.getAppID());
        // open_id is added only when a user model exists, so the token can be uploaded before
        // login; every other key is always sent.
        if (HCUtils.getUserModel() != null) {
            params.put("open_id", HCUtils.getUserModel().getOpenid());
        }
        SOHttpConnection.get(activity, new SORequestParams("https://api.sdk.example/v1/push/token", params), new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("HCSDK >>>>", "uploadFirebaseToken onSuccess: " + result);
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                Log.e("HCSDK >>>>", "uploadFirebaseToken onHttpError: " + ex.getMessage());
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                Log.e("HCSDK >>>>", "uploadFirebaseToken onCodeError: " + ex.getMessage());
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 上报本地订单收入接口
     *
     * @param activity
     * @param out_trade_no
     * @param locale_price
     * @param locale_currency_code
     */
    public void reportLocaleTrade(Activity activity, String out_trade_no, long locale_price, String locale_currency_code) {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        params.put("app_id", HCUtils.getAppID());
        // Needs a logged-in user for the access token.
        params.put("accesstoken", HCUtils.getUserModel().getAccesstoken());
        params.put("out_trade_no", out_trade_no);
        // The long price becomes its decimal text by string concatenation, so 499 is sent as 499;
        // no scaling is applied, so the unit is whatever the caller passes.
        params.put("locale_price", locale_price + "");
        params.put("locale_currency_code", locale_currency_code);
        SOHttpConnection.get(activity, new SORequestParams("https://api.sdk.example/v1/h5pay/trade_locale", params), new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("HCSDK >>>>", "reportLocaleTrade onSuccess: " + result);
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                Log.e("HCSDK >>>>", "reportLocaleTrade onHttpError: " + ex.getMessage());
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                Log.e("HCSDK >>>>", "reportLocaleTrade onCodeError: " + ex.getMessage());
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 统计登录启动
     *
     * @param activity
     */
    public void reportLoginScreenEvent(Activity activity) {
        // Fire-and-forget statistics request with only the common parameters and app id; no user
        // is needed and results are only logged.
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        params.put("app_id", HCUtils.getAppID());
        SOHttpConnection.get(activity, new SORequestParams("https://api.sdk.example/v1/device/login/start", params), new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("HCSDK >>>>", "reportLoginScreenEvent onSuccess: " + result);
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                Log.e("HCSDK >>>>", "reportLoginScreenEvent onHttpError: " + ex.getMessage());
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                Log.e("HCSDK >>>>", "reportLoginScreenEvent onCodeError: " + ex.getMessage());
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 统计登录方式
     *
     * @param activity
     */
    public void reportLoginStartEvent(Activity activity, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        params.put("app_id", HCUtils.getAppID());
        // The caller's type string is sent as login_way.
        params.put("login_way", type);
        SOHttpConnection.get(activity, new SORequestParams("https://api.sdk.example/v1/device/login/choose", params), new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("HCSDK >>>>", "reportLoginStartEvent onSuccess: " + result);
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                Log.e("HCSDK >>>>", "reportLoginStartEvent onHttpError: " + ex.getMessage());
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                Log.e("HCSDK >>>>", "reportLoginStartEvent onCodeError: " + ex.getMessage());
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 统计登录成功
     *
     * @param activity
     * @param login_type
     */
    public void reportLoginSuccessEvent(Activity activity, String login_type) {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        params.put("app_id", HCUtils.getAppID());
        // login_type is sent under the same login_way key that reportLoginStartEvent uses, and the
        // result is only logged.
        params.put("login_way", login_type);
        SOHttpConnection.get(activity, new SORequestParams("https://api.sdk.example/v1/device/login/success", params), new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("HCSDK >>>>", "reportLoginSuccessEvent onSuccess: " + result);
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                Log.e("HCSDK >>>>", "reportLoginSuccessEvent onHttpError: " + ex.getMessage());
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                Log.e("HCSDK >>>>", "reportLoginSuccessEvent onCodeError: " + ex.getMessage());
            }

            @Override
            public void onFinished() {

            }
        });
    }
}
