/*
 * Opens the account-upgrade dialog, building a new one on every call, and holds a static slot for
 * a change-password dialog.
 */
package com.ixtano.tsdk.common.utils;

import android.app.Activity;

import com.ixtano.tsdk.common.callback.OTitleBackCallback;
import com.ixtano.tsdk.common.dialog.OAccUpgradeDialog;
import com.ixtano.tsdk.common.dialog.OChangePawDialog;

/**
 * The SDK's dialogs that the user centre opens.
 */
public class CMDialogUtils {

    /**
     * A lazy singleton with no instance state of its own.
     */
    private static CMDialogUtils instance;

    /**
     * Kept for reuse while the activity lives; HC.onDestroy releases it.
     */
    public static OChangePawDialog mOChangePawDialog;

    public static CMDialogUtils getInstance() {
        if (instance == null) {
            instance = new CMDialogUtils();
        }
        return instance;
    }

    /**
     * @param showBack whether the dialog has a back button, which calls back
     */
    public void showAccUpgradeDialog(Activity activity, boolean showBack, OTitleBackCallback back) {
        // When showBack is false the callback is dropped entirely, so the dialog has no arrow and
        // back only dismisses without notifying.
        new OAccUpgradeDialog(activity, showBack ? back : null).show();
    }
}
