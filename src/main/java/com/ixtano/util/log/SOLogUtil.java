/*
 * Forwards debug and info messages to android.util.Log with the caller's tag and text unchanged.
 */
package com.ixtano.util.log;

import android.util.Log;

public class SOLogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
