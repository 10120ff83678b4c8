/*
 * Collects the old password and the new one twice, all masked. On confirm it passes the three
 * strings to NetWorkUtils.changePassword as typed. This class never compares the two new entries.
 * refreshView clears the fields so that a kept instance can be shown again empty.
 */
package com.ixtano.tsdk.common.dialog;

import android.app.Activity;
import android.widget.EditText;

import com.ixtano.tsdk.common.callback.OTitleBackCallback;
import com.ixtano.tsdk.common.utils.NetWorkUtils;
import com.ixtano.util.common.SOCommonUtil;

/**
 * Changes the signed-in email account's password: old, new and the new one again.
 */
public class OChangePawDialog extends OInputDialog {

    private EditText mOldPaw, mNewPaw, mNewPawAgain;

    public OChangePawDialog(Activity activity, OTitleBackCallback back) {
        super(activity, SOCommonUtil.getRes4LocaleStr(activity, "o_menu_change_paw"), back);
    }

    @Override
    protected void addRows() {
        mOldPaw = addInput("o_old_paw_hint", true);
        mNewPaw = addInput("o_new_paw_hint", true);
        mNewPawAgain = addInput("o_new_paw_again_hint", true);
    }

    @Override
    protected void onConfirm() {
        NetWorkUtils.getInstance().changePassword(mActivity, mOldPaw.getText().toString(), mNewPaw.getText().toString(),
                mNewPawAgain.getText().toString(), mConfirmBtn, mCloseOnSuccess);
    }

    /**
     * Empties the fields for the next use.
     */
    public void refreshView() {
        // The fields exist only after onCreate has run addRows, so this check skips before the
        // first show. Testing mOldPaw alone is enough because addRows sets all three together.
        if (mOldPaw != null) {
            mOldPaw.setText("");
            mNewPaw.setText("");
            mNewPawAgain.setText("");
        }
    }
}
