// Stand-in for the Unity engine's activity (the engine is not part of this project): a plain
// Activity that hands its command line to updateUnityCommandLineArguments as Unity does.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the result and makes no player, unlike Unity.
        updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
    }

    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }
}
