/*
 * Drives role events, custom events, language changes, quitting and the IMEI lookup through
 * Unity-style commands. It checks their effects on the recorded server requests, on the user
 * center's layout and dialogs, and on the activity's state.
 */
package com.dravonia.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravonia.SdkTestCase;
import com.dravonia.game.MainActivity;
import com.ixtano.tsdk.common.dialog.OUserCenterDialog;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameEventsTest extends SdkTestCase {

    /**
     * Tail of a GameEventRecord command holding the string and int role fields, with %d for the
     * level; it also closes the Int object and the outer command.
     */
    private static final String ROLE = "\"String\":{\"serverName\":\"S1\",\"roleName\":\"Hero\"},\"Int\":{\"serverID\":3,\"roleID\":42,\"roleLevel\":%d,\"vipLevel\":2,\"roleMCash\":50}}";

    private void event(String name, int level) throws Exception {
        // For example, event("LevelUp", 7) sends roleLevel 7 together with serverID 3, roleID 42,
        // vipLevel 2 and roleMCash 50.
        command("{\"functionName\":\"GameEventRecord\",\"EventName\":\"" + name + "\"," + String.format(ROLE, level));
    }

    @Test
    public void roleEventsAndTutorialReachTheServer() throws Exception {
        login();
        // Clearing the requests after login makes index 0 the request of the first event.
        server.requests.clear();
        event("EnterGame", 1);
        event("CreateRole", 1);
        event("LevelUp", 7);
        event("Unknown", 8);
        command("{\"functionName\":\"CustomEvent\",\"type\":\"tutorial\",\"role_id\":\"42\",\"server_id\":\"3\"}");
        // Five commands but only four requests: the Unknown event sends nothing, so index 3 is the
        // tutorial.
        assertEquals(4, server.requests.size());
        // Expected tail of a role request: fields in alphabetical order as key=value, with
        // roleMCash sent as remainder. %d is the level, for example rolelevel=7 for LevelUp.
        String role = " remainder=50 roleid=42 rolelevel=%d rolename=Hero serverid=3 servername=S1 viplevel=2";
        assertTrue(server.requests.get(0).endsWith(String.format(role, 1)) && server.requests.get(0).startsWith("/v1/role/login "));
        assertTrue(server.requests.get(1).startsWith("/v1/role/create "));
        assertTrue(server.requests.get(2).endsWith(String.format(role, 7)) && server.requests.get(2).startsWith("/v1/role/upgrade "));
        assertTrue(server.requests.get(3).startsWith("/v1/role/tutorial ") && server.requests.get(3).endsWith(" role_id=42 server_id=3"));
    }

    private int closeButtonRule() {
        OUserCenterDialog dialog = new OUserCenterDialog(activity);
        dialog.show();
        // The first ImageView in drawing order is taken to be the close button.
        ImageView close = find(dialog.getWindow().getDecorView(), ImageView.class).get(0);
        int[] rules = ((RelativeLayout.LayoutParams) close.getLayoutParams()).getRules();
        // Answers ALIGN_PARENT_LEFT when that rule is nonzero and ALIGN_PARENT_RIGHT in every
        // other case.
        return rules[RelativeLayout.ALIGN_PARENT_LEFT] != 0 ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT;
    }

    @Test
    public void arabicPutsTheCloseButtonOnTheLeft() throws Exception {
        // Setting Arabic puts the close button of a freshly built center on the left; setting the
        // default language again puts it back on the right.
        command("{\"functionName\":\"CustomEvent\",\"type\":\"updateLanguage\",\"lantype\":\"ar\",\"nationtype\":\"SA\"}");
        assertEquals(RelativeLayout.ALIGN_PARENT_LEFT, closeButtonRule());
        command("{\"functionName\":\"CustomEvent\",\"type\":\"updateLanguage\",\"lantype\":\"default\"}");
        assertEquals(RelativeLayout.ALIGN_PARENT_RIGHT, closeButtonRule());
    }

    @Test
    public void quitAsksToConfirmAndOnlyConfirmFinishes() throws Exception {
        command("{\"functionName\":\"QuitApp\"}");
        // QuitApp first tells Unity quitMode 1 and shows a confirmation AlertDialog.
        assertEquals(1, lastUnity("NativeCallback").getInt("quitMode"));
        AlertDialog dialog = (AlertDialog) latestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work posted by the click before the dialog and activity
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // The back key brings up the confirmation again. Only its positive button finishes the
        // activity and sends NativeQuit with an empty payload.
        activity.onBackPressed();
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(UnityPlayer.MESSAGES.contains("NativeQuit "));
    }

    @Test
    public void quitGameFinishesAtOnce() {
        // QuitGame finishes the activity without asking for confirmation.
        activity.QuitGame();
        assertTrue(activity.isFinishing());
        assertTrue(UnityPlayer.MESSAGES.contains("NativeQuit "));
    }

    @Test
    public void imeiIsTheDevicesOrEmpty() {
        // Empty while no IMEI is set, the set value once one is set, and empty again after the
        // phone-state permission is withdrawn.
        assertEquals("", MainActivity.getIMEI(activity));
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setImei("356938035643809");
        assertEquals("356938035643809", MainActivity.getIMEI(activity));
        shadowOf(telephony).setReadPhoneStatePermission(false);
        assertEquals("", MainActivity.getIMEI(activity));
    }
}
