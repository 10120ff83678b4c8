/*
 * Converts sizes drawn for a 750 px design to this screen by scaling against its short side, so
 * the same design value gives the same size in portrait and landscape.
 */
package com.ixtano.util.device;

import android.content.Context;

/**
 * Screen sizes, and design sizes (drawn for a short screen side of DESIGN_WIDTH px) scaled to this
 * screen.
 */
public class SODensityUtil {

    private static final int DESIGN_WIDTH = 750;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int fromPxWidth(Context context, int px) {
        int shortSide = Math.min(getScreenWidth(context), getScreenHeight(context));
        // Multiplying before dividing keeps integer precision, and results are never below 1. For
        // example, 1 design px on a 600 px short side computes to 0 and is raised to 1.
        return Math.max(1, px * shortSide / DESIGN_WIDTH);
    }
}
