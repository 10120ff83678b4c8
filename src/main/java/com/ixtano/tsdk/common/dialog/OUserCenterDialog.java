/*
 * Builds a modal user-center card entirely in code and shows it over the given activity: a close
 * button and title, the current user's id and account type, and a two-column grid of menu actions.
 * initView builds the view tree and reads the current user from HCUtils, and getUserCenterMenu
 * fills the static menuModels list that both the adapter and the grid click handler index into, so
 * the two must stay in step. A grid click dispatches on the item's event string to a
 * change-password or account-upgrade dialog (each reshows this dialog on cancel), customer
 * service, or a logout message to a shared handler. hideRedDot clears per-user message markers
 * held by OFloatMenuManager and redraws this grid and the floating menu. refreshView rebuilds the
 * whole card after user state changes.
 */
package com.ixtano.tsdk.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtano.hc.m.UserModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.u.SystemUiUtils;
import com.ixtano.tsdk.common.adapter.OUserCenterMenuAdapter;
import com.ixtano.tsdk.common.callback.OTitleBackCallback;
import com.ixtano.tsdk.common.manager.OFloatMenuManager;
import com.ixtano.tsdk.common.model.OUserCenterMenuModel;
import com.ixtano.tsdk.common.utils.CMDialogUtils;
import com.ixtano.tsdk.common.utils.Utils;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OUserCenterDialog extends Dialog {

    /**
     * Shared by every instance: each initView clears and refills it through getUserCenterMenu, so
     * building a newer dialog replaces the items an older instance's click handler reads; the
     * adapter is built from this same list.
     */
    private static List<OUserCenterMenuModel> menuModels = new ArrayList<>();
    private RelativeLayout mRootLayout;
    private Activity mActivity;
    private OUserCenterMenuAdapter mUserCenterMenuAdapter;

    /**
     * Filled in initView from the current user; left empty when there is no user or the account
     * type matches no case.
     */
    private TextView mUid, mAccType;


    public OUserCenterDialog(Activity activity) {
        // The theme is looked up by resource name at runtime rather than through a generated R
        // constant.
        super(activity, SOCommonUtil.getRes4Sty(activity, "OSDKDialog"));
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        // Not cancelable, so the default outside-touch and back-key cancel are off; onBackPressed
        // below dismisses explicitly instead.
        setCancelable(false);
        // getWindow is used after setContentView, so the window already exists when the animation
        // style is applied.
        getWindow().setWindowAnimations(SOCommonUtil.getRes4Sty(mActivity, "OSDK_dialog_animation"));
    }

    private View initView() {
        mRootLayout = new RelativeLayout(mActivity);
        mRootLayout.setClickable(true);
        LinearLayout contentLayout = new LinearLayout(mActivity);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_white_login"));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams params;
        int height = SODensityUtil.getScreenHeight(mActivity);
        int width = SODensityUtil.getScreenWidth(mActivity);
        int contentH, contentW;
        // Both branches size the card from the shorter screen side, so it keeps the same size in
        // either orientation; for 1080x2400 portrait, contentW = 864 and contentH = 918, and for
        // 2400x1080 landscape the same 864 by 918 results.
        if (height > width) {
            contentW = (int) (width * 0.8);
            contentH = (int) (width * 0.85);
            params = new RelativeLayout.LayoutParams(contentW, contentH);
        } else {
            contentH = (int) (height * 0.85);
            contentW = (int) (height * 0.8);
            params = new RelativeLayout.LayoutParams(contentW, contentH);
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Every row uses 90 percent of the card width; with contentW = 864 this gives 777 after
        // truncation.
        int rowW = (int) (contentW * 0.9);

        RelativeLayout titleLayout = new RelativeLayout(mActivity);
        titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(rowW, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView closeBtn = new ImageView(mActivity);
        closeBtn.setBackgroundResource(SOCommonUtil.getRes4Mip(mActivity, "o_icon_close"));
        RelativeLayout.LayoutParams closeBtnLayoutParams = new RelativeLayout.LayoutParams(SODensityUtil.fromPxWidth(mActivity, 36),
                SODensityUtil.fromPxWidth(mActivity, 36));
        closeBtnLayoutParams.topMargin = SODensityUtil.fromPxWidth(mActivity, 20);
        // For Arabic the close button is pinned to the left with left-to-right direction forced;
        // otherwise it sits on the right.
        if (HCUtils.isARLang(mActivity)) {
            closeBtn.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            closeBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            closeBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        closeBtn.setLayoutParams(closeBtnLayoutParams);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleLayout.addView(closeBtn);

        TextView titleText = new TextView(mActivity);
        titleText.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_user_center"));
        titleText.setTextColor(Color.parseColor("#000000"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 24));
        titleText.setPadding(0, SODensityUtil.fromPxWidth(mActivity, 30), 0, 0);
        RelativeLayout.LayoutParams titleTextLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleTextLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleText.setLayoutParams(titleTextLayoutParams);
        titleLayout.addView(titleText);
        contentLayout.addView(titleLayout);

        LinearLayout mUidLayout = new LinearLayout(mActivity);
        mUidLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams mUidLLParams = new LinearLayout.LayoutParams(rowW, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The gap under the title scales with card height, for example 918 / 11 = 83 pixels.
        mUidLLParams.topMargin = contentH / 11;
        mUidLayout.setLayoutParams(mUidLLParams);
        TextView mUidLab = new TextView(mActivity);
        mUidLab.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_uid_hint"));
        mUidLab.setTextColor(Color.parseColor("#999999"));
        mUidLab.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 20));
        LinearLayout.LayoutParams mUidLabPs = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 10-pixel gap goes on whichever side of the label faces the value, which depends on
        // whether the layout reads right to left.
        if (HCUtils.isARLang(mActivity)) {
            mUidLabPs.leftMargin = SODensityUtil.fromPxWidth(mActivity, 10);
        } else {
            mUidLabPs.rightMargin = SODensityUtil.fromPxWidth(mActivity, 10);
        }
        mUidLayout.addView(mUidLab, mUidLabPs);
        mUid = new TextView(mActivity);
        mUid.setTextColor(Color.parseColor("#000000"));
        mUid.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 20));
        mUidLayout.addView(mUid);
        contentLayout.addView(mUidLayout);

        LinearLayout mAccTypeLayout = new LinearLayout(mActivity);
        mAccTypeLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams mAccTypeLLParams = new LinearLayout.LayoutParams(rowW, ViewGroup.LayoutParams.WRAP_CONTENT);
        mAccTypeLLParams.topMargin = SODensityUtil.fromPxWidth(mActivity, 6);
        mAccTypeLayout.setLayoutParams(mAccTypeLLParams);
        TextView mAccTypeLab = new TextView(mActivity);
        mAccTypeLab.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_acc_type_hint"));
        mAccTypeLab.setTextColor(Color.parseColor("#999999"));
        mAccTypeLab.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 20));
        LinearLayout.LayoutParams mAccTypeLabPs = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (HCUtils.isARLang(mActivity)) {
            mAccTypeLabPs.leftMargin = SODensityUtil.fromPxWidth(mActivity,10);
        } else {
            mAccTypeLabPs.rightMargin = SODensityUtil.fromPxWidth(mActivity,10);
        }
        mAccTypeLayout.addView(mAccTypeLab,mAccTypeLabPs);
        mAccType = new TextView(mActivity);
        mAccType.setTextColor(Color.parseColor("#000000"));
        mAccType.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 20));
        mAccTypeLayout.addView(mAccType);
        contentLayout.addView(mAccTypeLayout);

        // With no current user both rows show only their labels, and the menu below still gets its
        // service and logout items.
        UserModel currentUser = HCUtils.getUserModel();
        if (currentUser != null) {
            mUid.setText(currentUser.getOpenid());
            mUid.setTextIsSelectable(true);
            // The account type must be non-null, because switching on a null String throws
            // NullPointerException; brand names are shown literally, while guest and email use
            // localized strings.
            switch (currentUser.getAccount_type()) {
                case "facebook":
                    mAccType.setText("Facebook");
                    break;
                case "huawei":
                    mAccType.setText("HUAWEI");
                    break;
                case "google":
                    mAccType.setText("Google");
                    break;
                case "line":
                    mAccType.setText("Line");
                    break;
                case "guest":
                    mAccType.setText(SOCommonUtil.getRes4LocaleStr(mActivity,"o_guest"));
                    break;
                case "email":
                    mAccType.setText(SOCommonUtil.getRes4LocaleStr(mActivity,"o_email"));
                    break;
            }
        }

        GridView mMenuGrid = new GridView(mActivity);
        LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(rowW, ViewGroup.LayoutParams.WRAP_CONTENT);
        ps.topMargin = SODensityUtil.fromPxWidth(mActivity, 20);
        mMenuGrid.setLayoutParams(ps);
        mMenuGrid.setHorizontalSpacing(SODensityUtil.fromPxWidth(mActivity, 14));
        mMenuGrid.setVerticalSpacing(SODensityUtil.fromPxWidth(mActivity, 14));
        mMenuGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The grid holds two or three items, so it needs at most two rows; an email user, for
        // example, gets change password and service in the first row and logout in the second.
        mMenuGrid.setNumColumns(2);
        // getUserCenterMenu must run before the click listener can fire, because the listener
        // indexes menuModels, the list this call fills.
        mUserCenterMenuAdapter = new OUserCenterMenuAdapter(mActivity, getUserCenterMenu());
        mMenuGrid.setAdapter(mUserCenterMenuAdapter);
        mMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a position beyond the shared list, which another instance may
                // have refilled with fewer items.
                if (position < menuModels.size()) {
                    String event = menuModels.get(position).getEvent();
                    switch (event) {
                        // This dialog is dismissed before the next one is shown, and the onCancel
                        // callback calls show on this instance to return to it. The
                        // change-password dialog is cached in a static field of CMDialogUtils and
                        // only refreshed on later clicks, so its callback keeps pointing at the
                        // instance that first created it.
                        case CHANGE_PAW:
                            hideRedDot(CHANGE_PAW);
                            dismiss();
                            if (CMDialogUtils.mOChangePawDialog == null) {
                                CMDialogUtils.mOChangePawDialog = new OChangePawDialog(mActivity, new OTitleBackCallback() {
                                    @Override
                                    public void onCancel() {
                                        show();
                                    }
                                });
                            } else {
                                CMDialogUtils.mOChangePawDialog.refreshView();
                            }
                            CMDialogUtils.mOChangePawDialog.show();
                            break;
                        case UPGRADE_ACC:
                            hideRedDot(UPGRADE_ACC);
                            dismiss();
                            CMDialogUtils.getInstance().showAccUpgradeDialog(mActivity, true, new OTitleBackCallback() {
                                @Override
                                public void onCancel() {
                                    show();
                                }
                            });
                            break;
                        case SERVICE:
                            // The red_dot flag is read before hideRedDot removes the marker;
                            // reversing the two steps would always send no flag. Unlike the other
                            // items, service leaves this dialog open.
                            HashMap<String, String> param = new HashMap<>();
                            if (HCUtils.getUserModel() != null && OFloatMenuManager.getInstance().getMessageTypeList().contains(HCUtils.getUserModel().getOpenid() + SERVICE)) {
                                param.put("red_dot", "1");
                            }
                            HCUtils.customerService(mActivity, param);
                            hideRedDot(SERVICE);
                            break;
                        case LOGOUT:
                            dismiss();
                            // Logout dismisses first and then posts what = 42 to the handler from
                            // Utils, which decides what the message does.
                            Utils.getHandler().sendEmptyMessage(42);
                            break;
                    }
                }
            }
        });
        contentLayout.addView(mMenuGrid);
        mRootLayout.addView(contentLayout, params);
        return mRootLayout;
    }


    /**
     * These strings are the menu event keys and also the suffixes of the per-user red-dot markers,
     * built as openid + key.
     */
    public static final String CHANGE_PAW = "change_paw";
    public static final String LOGOUT = "logout";
    public static final String SERVICE = "service";
    public static final String UPGRADE_ACC = "upgrade_acc";


    /**
     * The marker key is the current openid joined to the type, for example "u1" + "service" =
     * "u1service". The grid is redrawn only when a marker was really removed, but the floating
     * menu is refreshed whenever it exists.
     */
    private void hideRedDot(String messageType){
        if (HCUtils.getUserModel() != null && OFloatMenuManager.getInstance().getMessageTypeList().contains(HCUtils.getUserModel().getOpenid() + messageType)) {
            OFloatMenuManager.getInstance().getMessageTypeList().remove(HCUtils.getUserModel().getOpenid() + messageType);
            mUserCenterMenuAdapter.notifyDataSetChanged();
        }
        if (OFloatMenuManager.getInstance().getMenuView() != null) {
            OFloatMenuManager.getInstance().getMenuView().refreshRedDot();
        }
    }


    /**
     * Returns the static list rebuilt from the account type. Facebook, Google and Line users get
     * an upgrade entry only when their bind-email config reports has_bind == 0, guests only when
     * guest_has_upgrade == 0, and email users get change password. Service and logout are always
     * appended last, so the list holds two or three items.
     */
    private List<OUserCenterMenuModel> getUserCenterMenu() {
        menuModels.clear();
        UserModel currentUser = HCUtils.getUserModel();
        if (currentUser != null) {
            switch (currentUser.getAccount_type()) {
                case "facebook":
                case "google":
                case "line":
                    // A null config counts as not eligible, so no upgrade entry is added.
                    if (HCUtils.getUserModel().getBind_email_config() != null && HCUtils.getUserModel().getBind_email_config().getHas_bind() == 0) {
                        menuModels.add(new OUserCenterMenuModel(SOCommonUtil.getRes4LocaleStr(mActivity, "o_menu_acc_upgrade"), SOCommonUtil.getRes4Mip(mActivity, "o_icon_acc_upgrade"), UPGRADE_ACC));
                    }
                    break;
                case "guest":
                    if (HCUtils.getUserModel().getGuest_config() != null && HCUtils.getUserModel().getGuest_config().getGuest_has_upgrade() == 0) {
                        menuModels.add(new OUserCenterMenuModel(SOCommonUtil.getRes4LocaleStr(mActivity, "o_menu_acc_upgrade"), SOCommonUtil.getRes4Mip(mActivity, "o_icon_acc_upgrade"), UPGRADE_ACC));
                    }
                    break;
                case "email":
                    menuModels.add(new OUserCenterMenuModel(SOCommonUtil.getRes4LocaleStr(mActivity, "o_menu_change_paw"), SOCommonUtil.getRes4Mip(mActivity, "o_icon_change_paw"), CHANGE_PAW));
                    break;
                default:
            }
        }
        menuModels.add(new OUserCenterMenuModel(SOCommonUtil.getRes4LocaleStr(mActivity, "o_menu_service"), SOCommonUtil.getRes4Mip(mActivity, "o_icon_service"), SERVICE));
        menuModels.add(new OUserCenterMenuModel(SOCommonUtil.getRes4LocaleStr(mActivity, "o_menu_logout"), SOCommonUtil.getRes4Mip(mActivity, "o_icon_logout"), LOGOUT));
        return menuModels;
    }

    /**
     * Must be called only after onCreate, because mRootLayout is first set in initView. It
     * re-reads the user, refills menuModels and builds a new adapter, so changes in account type
     * or upgrade state show up.
     */
    public void refreshView() {
        mRootLayout.removeAllViews();
        setContentView(initView());
    }


    @Override
    public void onBackPressed() {
        // Dismisses directly, because setCancelable(false) turns off the default back-key cancel.
        dismiss();
    }

    @Override
    public void show() {
        try {
            // System UI is hidden on this dialog before showing it. Any exception from either call
            // is logged at debug level and swallowed, so a failed show leaves the dialog hidden
            // without reaching the caller.
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception e) {
            Log.d("HCSDK >>>>", "show OUserCenterDialog" + e.getMessage());
        }
    }
}
