/*
 * Holds the native side's few links to Unity. A lazily made singleton has activity callbacks that
 * only log. A static sender posts a method name and a string message to Unity's object. A static
 * error log writes under the Helper tag.
 */
package com.game.natives.helper;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * The native side's link to Unity: messages to Unity's object, and its error log.
 */
public class Helper {

    /**
     * The Unity object that takes the native side's messages.
     */
    public static final String UNITY_OBJECT = "NativeHelper";
    private static final String TAG = "Helper";
    private static Helper instance;

    /**
     * Not synchronized; the instance is made on the first call and reused after that.
     */
    public static Helper GetInstance() {
        if (instance == null) {
            instance = new Helper();
        }
        return instance;
    }

    /**
     * @return whether Helper handled the result; it starts no activity, so never
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Stops at the shorter array, so mismatched lengths log only the pairs both arrays have.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            Log.d(TAG, permissions[i] + (grantResults[i] == PackageManager.PERMISSION_GRANTED ? " granted" : " denied"));
        }
    }

    public static void SendMessage2Unity(String method, String message) {
        // Unity looks up the method by name on the object named by UNITY_OBJECT, passing the
        // message as one string.
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, method, message);
    }

    public static void LogError(String message) {
        Log.e(TAG, message);
    }
}
