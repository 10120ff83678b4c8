/*
 * Keeps one floating ball per process on the current activity's decor view, and one lazily built
 * user centre dialog that the ball opens. Showing the ball first removes any earlier ball, then
 * registers this manager as the bind callback, so a bind finished from the user centre refreshes
 * and reshows that dialog. The pending message list is shared with the ball, whose red dot is
 * recomputed from it against the signed-in user's openid. releaseUserCenter drops the dialog,
 * which was built with the activity that was tapped.
 */
package com.ixtano.tsdk.common.manager;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtano.hc.c.HCBindThirdAccCallback;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.common.adapter.OUserCenterMenuAdapter;
import com.ixtano.tsdk.common.dialog.OUserCenterDialog;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The floating ball over the game's activity; a tap opens the activity's user centre, rebuilt for
 * the signed-in user and the language, which a bind made from it also rebuilds and shows again.
 */
public class OFloatMenuManager implements HCBindThirdAccCallback {

    /**
     * Created on first call without synchronisation.
     */
    private static OFloatMenuManager instance;

    /**
     * Pending messages, each the user's openid followed by the event it is for.
     */
    private final List<String> mMessageTypeList = new ArrayList<>();
    /**
     * Null whenever the ball is not attached; hideFloatMenu relies on this to skip removal.
     */
    private MenuView mMenuView;
    /**
     * Reused across taps, so the same dialog is refreshed rather than rebuilt. It is null until
     * the first tap and again after releaseUserCenter.
     */
    private OUserCenterDialog mUserCenterDialog;

    public static OFloatMenuManager getInstance() {
        if (instance == null) {
            instance = new OFloatMenuManager();
        }
        return instance;
    }

    public List<String> getMessageTypeList() {
        return mMessageTypeList;
    }

    /**
     * @return the ball, or null while it is not shown
     */
    public MenuView getMenuView() {
        return mMenuView;
    }

    /**
     * Shows the ball at the left edge, top at y design px.
     */
    public void showFloatMenu(Activity activity, int y) {
        // Removing the old ball first keeps a single ball even on repeated calls, for example with
        // a new y or a new activity.
        hideFloatMenu();
        mMenuView = new MenuView(activity);
        // The ball is 90 design px square, about 129 px on a 1080 px short side.
        int size = SODensityUtil.fromPxWidth(activity, 90);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.START);
        // y is in design px, so 100 puts the ball's top about 144 px down on a 1080 px short side.
        params.topMargin = SODensityUtil.fromPxWidth(activity, y);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(mMenuView, params);
        // This is registered again on every show, so the bind callback always points at this
        // singleton.
        HCUtils.setHcBindThirdAccCallback(this);
    }

    public void hideFloatMenu() {
        if (mMenuView != null) {
            ((ViewGroup) mMenuView.getParent()).removeView(mMenuView);
            // Clearing the field makes a second hide do nothing and lets getMenuView report the
            // ball as gone.
            mMenuView = null;
        }
    }

    /**
     * Drops the user centre opened for the activity, which is destroyed.
     */
    public void releaseUserCenter() {
        // Only the reference is dropped; the next tap builds a new dialog for the activity that
        // ball was made with.
        mUserCenterDialog = null;
    }

    @Override
    public void onBind() {
        // Before the first tap there is no user centre to reshow, so the bind causes no UI change.
        if (mUserCenterDialog != null) {
            mUserCenterDialog.refreshView();
            mUserCenterDialog.show();
        }
    }

    public static class MenuView extends FrameLayout {

        private final View mRedDot;

        MenuView(final Activity activity) {
            super(activity);
            GradientDrawable ball = new GradientDrawable();
            ball.setShape(GradientDrawable.OVAL);
            ball.setColor(Color.parseColor("#3F51B5"));
            setBackground(ball);
            TextView word = new TextView(activity);
            word.setText(SOCommonUtil.getRes4LocaleStr(activity, "o_user_center"));
            word.setTextColor(Color.WHITE);
            word.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(activity, 18));
            word.setGravity(Gravity.CENTER);
            addView(word, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The dot is added after the label, so it draws on top of it.
            mRedDot = OUserCenterMenuAdapter.newRedDot(activity);
            addView(mRedDot);
            // The dot is set once here. Later changes to the message list show only after an
            // explicit refreshRedDot call through getMenuView.
            refreshRedDot();
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The singleton's field is used directly, so onBind and releaseUserCenter work
                    // on this same dialog. It is built with the activity this ball was made for.
                    if (getInstance().mUserCenterDialog == null) {
                        getInstance().mUserCenterDialog = new OUserCenterDialog(activity);
                    } else {
                        // A reused dialog is refreshed first, so it reflects the current user and
                        // language.
                        getInstance().mUserCenterDialog.refreshView();
                    }
                    getInstance().mUserCenterDialog.show();
                }
            });
        }

        /**
         * Shows the dot while the signed-in user has a pending message.
         */
        public void refreshRedDot() {
            boolean pending = false;
            // With nobody signed in, the dot always hides, whatever the list holds.
            if (HCUtils.getUserModel() != null) {
                for (String type : getInstance().mMessageTypeList) {
                    // Entries match by prefix: for openid u12, the entry u12bind counts. The |=
                    // operator does not stop early, so every entry is checked.
                    pending |= type.startsWith(HCUtils.getUserModel().getOpenid());
                }
            }
            // GONE rather than INVISIBLE, so a hidden dot takes no layout space.
            mRedDot.setVisibility(pending ? VISIBLE : GONE);
        }
    }
}
