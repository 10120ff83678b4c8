/*
 * Lazily made, unsynchronized singleton with one method. It sets immersive-sticky full-screen
 * flags on a dialog's decor view, which hides the status and navigation bars and lays content out
 * as if they were gone.
 */
package com.ixtano.hc.u;

import android.app.Dialog;
import android.view.View;
import android.view.Window;

/**
 * Keeps the SDK's dialogs in the game's immersive full screen.
 */
public class SystemUiUtils {

    private static SystemUiUtils instance;

    public static SystemUiUtils getInstance() {
        if (instance == null) {
            instance = new SystemUiUtils();
        }
        return instance;
    }

    public void hideSystemUi(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            // These flags are deprecated from API 30 but still honoured. IMMERSIVE_STICKY lets a
            // swipe show the bars briefly before they hide again.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }
}
