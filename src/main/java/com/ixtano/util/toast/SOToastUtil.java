/*
 * Shows short toasts through a static context that init stores; init must run before showShort,
 * and it keeps the application context rather than the one passed in.
 */
package com.ixtano.util.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts with the application context that init keeps, so callers need no context of their own.
 */
public class SOToastUtil {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void showShort(String msg) {
        Toast.makeText(sContext, msg, Toast.LENGTH_SHORT).show();
    }
}
