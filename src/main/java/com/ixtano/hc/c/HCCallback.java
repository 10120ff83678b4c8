/*
 * The game-side listener for every SDK outcome. HC keeps the one instance passed to init and calls
 * it from its network, store and dialog callbacks. Login, H5 query, pay and share each report
 * success, cancel or failure through it.
 */
package com.ixtano.hc.c;

import java.util.HashMap;

/**
 * The game's answers from the SDK, handed to HC.init.
 */
public interface HCCallback {

    /**
     * @param resMaps sign, openid and timestamp of the signed-in user
     */
    void loginSuccess(HashMap<String, Object> resMaps);

    void loginFailure(String errorMsg);

    void queryH5Success(String logInfo);

    void queryH5Failure();

    void switchAccount();

    void exit();

    void paySuccess();

    void payCancel();

    void payFailure(String errMsg);

    void shareSuccess(String platform);

    void shareCancel();

    void shareFailure(String errorMsg);
}
