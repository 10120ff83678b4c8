/*
 * Shows the saved email as fixed text above a single password field. On confirm it logs that email
 * in through NetWorkUtils.emailLogin with the flag set to true. A null back callback means no
 * arrow, and back only dismisses. Success just closes the dialog, while a failure is both toasted
 * and forwarded to the caller's callback.
 */
package com.ixtano.tsdk.common.dialog;

import android.app.Activity;
import android.widget.EditText;

import com.ixtano.tsdk.common.callback.ONetWorkCallBack;
import com.ixtano.tsdk.common.utils.NetWorkUtils;
import com.ixtano.util.common.SOCommonUtil;

/**
 * Asks for the password of the saved email account, which kept none, and logs it in keeping the
 * password.
 */
public class OPawLoginDialog extends OInputDialog {

    private final String mEmail;
    private final ONetWorkCallBack mCallBack;
    private EditText mPaw;

    public OPawLoginDialog(Activity activity, String email, ONetWorkCallBack callBack) {
        super(activity, SOCommonUtil.getRes4LocaleStr(activity, "o_login"), null);
        mEmail = email;
        mCallBack = callBack;
    }

    @Override
    protected void addRows() {
        addText(mEmail);
        mPaw = addInput("o_paw_hint", true);
    }

    @Override
    protected void onCallFailure(String msg) {
        super.onCallFailure(msg);
        // Only failures reach mCallBack; this class never calls its onSuccess.
        mCallBack.onFailure(msg);
    }

    @Override
    protected void onConfirm() {
        NetWorkUtils.getInstance().emailLogin(mActivity, mEmail, mPaw.getText().toString(), mConfirmBtn, true, mCloseOnSuccess);
    }
}
