/*
 * Adapter for the user centre grid that builds every cell in code. Each cell is an icon in a
 * FrameLayout with a red dot overlaid, then a title below it. Sizes are design pixels converted by
 * SODensityUtil.fromPxWidth. The dot's visibility is checked against the float menu manager's
 * message list each time a cell is built, so a list change shows up only when the grid redraws the
 * cell.
 */
package com.ixtano.tsdk.common.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.common.manager.OFloatMenuManager;
import com.ixtano.tsdk.common.model.OUserCenterMenuModel;
import com.ixtano.util.device.SODensityUtil;

import java.util.List;

/**
 * The user centre's grid items: icon, title, and a red dot while the user has a pending message
 * for the item's event.
 */
public class OUserCenterMenuAdapter extends BaseAdapter {

    private final Activity mActivity;
    /**
     * The caller's list is kept by reference, so later changes to it appear after
     * notifyDataSetChanged.
     */
    private final List<OUserCenterMenuModel> mModels;

    public OUserCenterMenuAdapter(Activity activity, List<OUserCenterMenuModel> models) {
        mActivity = activity;
        mModels = models;
    }

    @Override
    public int getCount() {
        return mModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds a new view tree on every call instead of reusing convertView.
        OUserCenterMenuModel model = mModels.get(position);
        LinearLayout item = new LinearLayout(mActivity);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        // 64 design pixels converted by fromPxWidth; the icon is square.
        int iconSize = SODensityUtil.fromPxWidth(mActivity, 64);
        FrameLayout iconLayout = new FrameLayout(mActivity);
        ImageView icon = new ImageView(mActivity);
        icon.setImageResource(model.getIconRes());
        iconLayout.addView(icon, new FrameLayout.LayoutParams(iconSize, iconSize));
        View redDot = newRedDot(mActivity);
        // The key is openid plus event with no separator, e.g. openid "u1" and event "msg" give
        // "u1msg". With no signed-in user the dot stays hidden.
        redDot.setVisibility(HCUtils.getUserModel() != null && OFloatMenuManager.getInstance().getMessageTypeList()
                .contains(HCUtils.getUserModel().getOpenid() + model.getEvent()) ? View.VISIBLE : View.GONE);
        // Added after the icon, so the FrameLayout draws it on top.
        iconLayout.addView(redDot);
        item.addView(iconLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(mActivity);
        title.setText(model.getTitle());
        title.setTextColor(Color.parseColor("#000000"));
        // COMPLEX_UNIT_PX takes fromPxWidth's result as raw pixels, so no further sp scaling
        // applies.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 20));
        item.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return item;
    }

    /**
     * A red dot for the top right corner of a FrameLayout.
     */
    public static View newRedDot(Activity activity) {
        View redDot = new View(activity);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        redDot.setBackground(dot);
        // A 16-design-pixel square, which the OVAL shape draws as a circle. TOP | END puts it top
        // right in left-to-right layouts and top left in right-to-left ones.
        int size = SODensityUtil.fromPxWidth(activity, 16);
        redDot.setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        return redDot;
    }
}
