/*
 * An immutable grid entry made of a label, an icon resource id and an event string, all fixed at
 * construction.
 */
package com.ixtano.tsdk.common.model;

/**
 * An entry of the user centre's grid.
 */
public class OUserCenterMenuModel {

    private final String title;
    private final int iconRes;
    private final String event;

    public OUserCenterMenuModel(String title, int iconRes, String event) {
        this.title = title;
        this.iconRes = iconRes;
        this.event = event;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getEvent() {
        return event;
    }
}
