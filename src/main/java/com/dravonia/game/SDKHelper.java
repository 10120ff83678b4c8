/*
 * Turns a JSON command from Unity into a reflective call on the SdkAgent singleton. The
 * "functionName" value selects the method, and the whole parsed object is passed as its single
 * argument. The lookup happens before the call is scheduled, so malformed JSON or an unknown name
 * is logged with the raw command and nothing runs. The call then runs on the activity's UI thread
 * when the agent asks for that, otherwise on the caller's thread.
 */
package com.dravonia.game;

import com.dravonia.sdk.SdkAgent;
import com.game.natives.helper.Helper;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * Unity's bridge: each command is JSON whose "functionName" names the public SdkAgent method
 * that takes it.
 */
public class SDKHelper {

    public static void ExecuteNativeFunction(String command) {
        try {
            final JSONObject cmd = new JSONObject(command);
            // getMethod finds only public methods, inherited ones included, whose one parameter is
            // exactly JSONObject.
            final Method method = SdkAgent.class.getMethod(cmd.getString("functionName"), JSONObject.class);
            final SdkAgent agent = SdkAgent.GetInstance();
            Runnable call = new Runnable() {
                @Override
                public void run() {
                    try {
                        method.invoke(agent, cmd);
                    } catch (Exception e) {
                        // invoke wraps whatever the target method throws, so getCause logs the
                        // method's own exception rather than the wrapper.
                        Helper.LogError("ExecuteNativeFunction " + cmd.optString("functionName") + ": " + e.getCause());
                    }
                }
            };
            if (agent.NeedRunOnUiThread()) {
                agent.activity.runOnUiThread(call);
            } else {
                call.run();
            }
        } catch (Exception e) {
            Helper.LogError("ExecuteNativeFunction " + command + ": " + e);
        }
    }
}
