/*
 * Adds an email field and a masked password field to OInputDialog's card. On confirm it hands
 * their text to NetWorkUtils.bindPlatform, along with the confirm button and the shared
 * close-on-success callback.
 */
package com.ixtano.tsdk.common.dialog;

import android.app.Activity;
import android.widget.EditText;

import com.ixtano.tsdk.common.callback.OTitleBackCallback;
import com.ixtano.tsdk.common.utils.NetWorkUtils;
import com.ixtano.util.common.SOCommonUtil;

/**
 * Upgrades the signed-in account by binding an email and a password to it.
 */
public class OAccUpgradeDialog extends OInputDialog {

    private EditText mEmail, mPaw;

    public OAccUpgradeDialog(Activity activity, OTitleBackCallback back) {
        super(activity, SOCommonUtil.getRes4LocaleStr(activity, "o_menu_acc_upgrade"), back);
    }

    @Override
    protected void addRows() {
        mEmail = addInput("o_email_hint", false);
        mPaw = addInput("o_paw_hint", true);
    }

    @Override
    protected void onConfirm() {
        // The text is read when the button is tapped. A failure leaves the dialog open with the
        // toast from mCloseOnSuccess, so the user can edit the fields and confirm again.
        NetWorkUtils.getInstance().bindPlatform(mActivity, mEmail.getText().toString(), mPaw.getText().toString(), mConfirmBtn, mCloseOnSuccess);
    }
}
