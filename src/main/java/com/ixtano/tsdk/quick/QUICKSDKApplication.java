/*
 * Initialises the toast helper with the application once per process, before any activity is
 * created.
 */
package com.ixtano.tsdk.quick;

import android.app.Application;

import com.ixtano.util.toast.SOToastUtil;

/**
 * The SDK's Application base: sets up what its parts use app-wide.
 */
public class QUICKSDKApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SOToastUtil.init(this);
    }
}
