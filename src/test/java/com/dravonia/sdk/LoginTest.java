/*
 * Covers the guest sign-in cycle. A first Login registers a guest, answers Unity and saves a
 * picture named after the guest's credentials. Logging out and in again signs the same guest back
 * in, a changed saved password makes the login fail, and an error envelope becomes an exception.
 */
package com.dravonia.sdk;

import com.alibaba.fastjson.JSON;
import com.dravonia.SdkTestCase;
import com.ixtano.hc.m.UserModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.common.CMSDK;
import com.ixtano.tsdk.common.manager.OFloatMenuManager;
import com.ixtano.tsdk.common.utils.Utils;
import com.ixtano.util.http.SOJsonMapper;
import com.ixtano.util.mediaapi.MediaApiManager;
import com.ixtano.util.http.SOServertReturnErrorException;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class LoginTest extends SdkTestCase {

    @Test
    public void loginAnswersUnityAndSignsTheSavedGuestBackIn() throws Exception {
        command("{\"functionName\":\"Login\"}");
        JSONObject answer = lastUnity("NativeCallback");
        assertEquals("0", answer.getString("res"));
        assertFalse(answer.getString("channelToken").isEmpty());
        assertFalse(answer.getString("channelTimestamp").isEmpty());
        String openid = answer.getString("channelUserID");
        // Requests were cleared in startApp, so the first one recorded is this test's registration
        // of a new guest.
        assertTrue(server.requests.get(0).startsWith("POST /v1/user/register "));
        // The third_ext value in CMSDK's login map is JSON, and its accesstoken must equal the
        // signed-in user model's.
        assertEquals(HCUtils.getUserModel().getAccesstoken(), JSON.parseObject(CMSDK.getInstance().mLoginMap.get("third_ext")).getString("accesstoken"));
        assertNotNull(OFloatMenuManager.getInstance().getMenuView());
        UserModel guest = Utils.getInstance().getGuestAccount();
        String image = "10086_" + guest.getUsername() + "_" + guest.getPassword() + ".png";
        // The picture is in folder 10086 and is named 10086_ + username + _ + password + .png.
        // This isExist call also sets the saved folder of MediaApiManager to 10086.
        assertTrue(MediaApiManager.getInstance().isExist(activity, "10086", image));

        // After SwitchAccount, Logout answers res 0, removes the floating menu and clears the user
        // model.
        command("{\"functionName\":\"SwitchAccount\"}");
        command("{\"functionName\":\"Logout\"}");
        assertEquals("0", lastUnity("NativeCallback").getString("res"));
        assertNull(OFloatMenuManager.getInstance().getMenuView());
        assertNull(HCUtils.getUserModel());
        // The next Login uses the saved guest, so it sends a login request instead of a register
        // request and returns the same openid.
        assertEquals(openid, login());
        assertTrue(server.requests.get(server.requests.size() - 1).startsWith("POST /v1/user/login "));
    }

    @Test
    public void refusedLoginCallsLoginFailureAndAnswersUnity() throws Exception {
        login();
        UserModel guest = Utils.getInstance().getGuestAccount();
        // Only the locally saved guest is changed, so the server refuses the next sign-in made
        // with these credentials.
        guest.setPassword("not the password");
        Utils.getInstance().setGuestAccount(guest);
        command("{\"functionName\":\"SwitchAccount\"}");
        command("{\"functionName\":\"Logout\"}");

        command("{\"functionName\":\"Login\"}");
        // A refused sign-in answers Unity's Login with res 1 and logs loginFailure under the tag
        // 12.
        assertEquals("Login", lastUnity("NativeCallback").getString("functionName"));
        assertEquals("1", lastUnity("NativeCallback").getString("res"));
        assertTrue(ShadowLog.getLogsForTag("12").stream().anyMatch(item -> item.msg.equals("loginFailure")));
    }

    @Test
    public void serverErrorAnswerThrowsWithItsMessage() throws Exception {
        try {
            // Code 1 must make fromJson throw; reaching fail means it returned instead.
            SOJsonMapper.fromJson("{\"code\":1,\"msg\":\"Wrong account or password\"}");
            fail();
        } catch (SOServertReturnErrorException e) {
            assertEquals("Wrong account or password", e.getMessage());
        }
    }
}
