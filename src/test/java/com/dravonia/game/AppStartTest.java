/*
 * Checks that starting the app installs MyApplication, registers the activity with HCUtils and
 * requests the phone-state permission. It also checks that the floating menu follows the
 * activity's lifecycle and that malformed commands are only logged.
 */
package com.dravonia.game;

import android.Manifest;
import android.view.View;

import com.dravonia.SdkTestCase;
import com.dravonia.sdk.MyApplication;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.common.manager.OFloatMenuManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends SdkTestCase {

    @Test
    public void appStartsAndCommandsReachSdkAgent() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertSame(activity, HCUtils.getActivity());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));

        // The floating menu view exists only after a sign-in, so the test logs in before checking
        // that stopping hides the view and restarting shows it again.
        login();
        controller.pause().stop();
        assertEquals(View.GONE, OFloatMenuManager.getInstance().getMenuView().getVisibility());
        controller.restart().resume();
        assertEquals(View.VISIBLE, OFloatMenuManager.getInstance().getMenuView().getVisibility());
    }

    @Test
    public void badCommandsAreLoggedAndDoNothing() throws Exception {
        command("this is not JSON");
        command("{\"functionName\":\"NoSuchMethod\"}");
        assertTrue(UnityPlayer.MESSAGES.isEmpty());
        // Each bad command, one that is not JSON and one naming an unknown function, must log
        // exactly one error under the Helper tag and send nothing to Unity.
        long errors = ShadowLog.getLogsForTag("Helper").stream().filter(item -> item.type == android.util.Log.ERROR).count();
        assertEquals(2, errors);
    }
}
