// Stand-in for the Unity engine's player: prints each message that reaches Unity on one line.
package com.unity3d.player;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        System.out.println("[Unity] " + gameObject + "." + methodName + " " + message);
    }
}
