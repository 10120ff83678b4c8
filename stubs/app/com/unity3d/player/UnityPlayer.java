// Stand-in for the Unity engine's player: prints each message that reaches Unity on one line, and
// records it.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    /**
     * Every message sent to Unity, as "method message".
     */
    public static final List<String> MESSAGES = new ArrayList<>();

    /**
     * Nothing runs methodName on gameObject here, unlike in Unity.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        MESSAGES.add(methodName + " " + message);
        System.out.println("[Unity] " + gameObject + "." + methodName + " " + message);
    }
}
