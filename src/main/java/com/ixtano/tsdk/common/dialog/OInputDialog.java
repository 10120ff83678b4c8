/*
 * Builds the dialog's whole view tree in code when the dialog is first created. The result is a
 * centred card holding a title row, the rows the subclass appends in addRows, and a confirm button
 * that runs onConfirm. Subclasses add rows only through addText and addInput, which append in call
 * order, so rows always sit between the title and the button. Network calls made from onConfirm
 * get mCloseOnSuccess, which dismisses on success and routes failures to the overridable
 * onCallFailure. Back, from the arrow or the system key, dismisses and then notifies the optional
 * OTitleBackCallback.
 */
package com.ixtano.tsdk.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtano.hc.u.SystemUiUtils;
import com.ixtano.tsdk.common.callback.ONetWorkCallBack;
import com.ixtano.tsdk.common.callback.OTitleBackCallback;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;
import com.ixtano.util.toast.SOToastUtil;

/**
 * A dialog built in code like OUserCenterDialog: a card with a title (and a back button when a
 * back callback is given), the rows that subclasses add in addRows, and one confirm button.
 */
public abstract class OInputDialog extends Dialog {

    protected Activity mActivity;
    private final String mTitle;
    private final OTitleBackCallback mBack;
    private LinearLayout mContentLayout;
    protected Button mConfirmBtn;

    public OInputDialog(Activity activity, String title, OTitleBackCallback back) {
        // The theme is looked up by name at runtime, and getIdentifier gives 0 when no style of
        // that name exists.
        super(activity, SOCommonUtil.getRes4Sty(activity, "OSDKDialog"));
        mActivity = activity;
        mTitle = title;
        mBack = back;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout rootLayout = new RelativeLayout(mActivity);
        mContentLayout = new LinearLayout(mActivity);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        mContentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mContentLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_white_login"));
        // Design px are scaled by the screen's short side. On a 1080x2340 portrait screen, 30 *
        // 1080 / 750 = 43 px of padding on every side.
        int padding = SODensityUtil.fromPxWidth(mActivity, 30);
        mContentLayout.setPadding(padding, padding, padding, padding);

        RelativeLayout titleLayout = new RelativeLayout(mActivity);
        // Without a back callback no arrow is built, so the title is the row's only child and the
        // screen offers no back control.
        if (mBack != null) {
            TextView backBtn = new TextView(mActivity);
            backBtn.setText("<");
            backBtn.setTextColor(Color.parseColor("#000000"));
            backBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 30));
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The arrow goes through onBackPressed, so the arrow and the system back key
                    // share the same dismiss-then-notify path.
                    onBackPressed();
                }
            });
            titleLayout.addView(backBtn);
        }
        TextView titleText = new TextView(mActivity);
        titleText.setText(mTitle);
        titleText.setTextColor(Color.parseColor("#000000"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 24));
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centring in the RelativeLayout keeps the title in the middle of the row whether or not
        // the arrow sits at its top-left.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLayout.addView(titleText, titleParams);
        mContentLayout.addView(titleLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Subclass rows must be appended here, after the title and before the button. Fields that
        // subclasses set in addRows stay null until the dialog has been created, which first
        // happens on show.
        addRows();

        mConfirmBtn = new Button(mActivity);
        mConfirmBtn.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_confirm"));
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        mContentLayout.addView(mConfirmBtn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Taking 80% of the short side keeps the card the same width in both orientations. On
        // 1080x2340, min is 1080 and the card is 864 px wide.
        int width = (int) (Math.min(SODensityUtil.getScreenWidth(mActivity), SODensityUtil.getScreenHeight(mActivity)) * 0.8);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.addView(mContentLayout, params);
        setContentView(rootLayout);
        // Taps outside the card do not close it. The back key still does, because onBackPressed is
        // overridden below and never checks cancelability.
        setCancelable(false);
        getWindow().setWindowAnimations(SOCommonUtil.getRes4Sty(mActivity, "OSDK_dialog_animation"));
    }

    protected abstract void addRows();

    /**
     * For the confirm button's call: success closes the dialog, a failure shows its message.
     */
    protected final ONetWorkCallBack mCloseOnSuccess = new ONetWorkCallBack() {
        @Override
        public void onSuccess() {
            // Dismissing keeps the instance and its views, so the same dialog can be shown again
            // later.
            dismiss();
        }

        @Override
        public void onFailure(String msg) {
            // Failures go through onCallFailure instead of a direct toast, so subclasses can
            // extend the handling, as OPawLoginDialog does.
            onCallFailure(msg);
        }
    };

    /**
     * The dialog stays open on failure, so the user can correct the input and confirm again.
     */
    protected void onCallFailure(String msg) {
        SOToastUtil.showShort(msg);
    }

    protected abstract void onConfirm();

    /**
     * Adds a read-only line styled like the title but smaller, at 20 design px.
     */
    protected void addText(String text) {
        TextView textView = new TextView(mActivity);
        textView.setText(text);
        textView.setTextColor(Color.parseColor("#000000"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 20));
        addRow(textView);
    }

    /**
     * @param hint the name of the hint's string
     */
    protected EditText addInput(String hint, boolean isPassword) {
        EditText editText = new EditText(mActivity);
        editText.setHint(SOCommonUtil.getRes4LocaleStr(mActivity, hint));
        editText.setSingleLine(true);
        // Every field that is not a password is typed as an email address and gets that keyboard;
        // password fields are masked.
        editText.setInputType(isPassword ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        addRow(editText);
        return editText;
    }

    /**
     * All rows share full width and a top gap, so the spacing between rows stays even.
     */
    private void addRow(View view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The gap is 14 design px, which is about 20 px on a 1080 px short side.
        params.topMargin = SODensityUtil.fromPxWidth(mActivity, 14);
        mContentLayout.addView(view, params);
    }

    @Override
    public void onBackPressed() {
        // The dialog dismisses before notifying, so the callback can open another dialog without
        // this one still on top.
        dismiss();
        if (mBack != null) {
            mBack.onCancel();
        }
    }

    @Override
    public void show() {
        // hideSystemUi runs on every show, not only the first one.
        SystemUiUtils.getInstance().hideSystemUi(this);
        super.show();
    }
}
