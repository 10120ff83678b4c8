/*
 * Lets the opener of a dialog react when the user backs out of it.
 */
package com.ixtano.tsdk.common.callback;

/**
 * The back button of a dialog's title.
 */
public interface OTitleBackCallback {

    void onCancel();
}
