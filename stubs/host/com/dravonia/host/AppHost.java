// The Android host, played by Robolectric, and Unity's part in it: starts the app as Android does
// (MyApplication, then MainActivity created, started and resumed), starts the account server
// stand-in, then hands each line of the commands file (-Dcommands=FILE, one JSON object a line) to
// MainActivity.ExecuteNativeFunction and lets the main thread run until the answers are in.
// Messages to Unity print as "[Unity] ...", errors logged on the way as "[Log] ...". With
// -Dsdk.base.url given, the SDK goes to that address instead and no stand-in is started.
package com.dravonia.host;

import android.os.Looper;
import android.util.Log;

import com.dravonia.game.MainActivity;
import com.sdk.server.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        String commands = System.getProperty("commands");
        if (commands == null) {
            System.out.println("AppHost: name the commands file with -Dcommands=FILE");
            return;
        }
        AccountServer server = System.getProperty("sdk.base.url") == null ? AccountServer.start() : null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int logged = printErrors(0);
        for (String line : Files.readAllLines(Paths.get(commands), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("[Host] " + line);
            activity.ExecuteNativeFunction(line);
            settle(server);
            logged = printErrors(logged);
        }
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Runs the main thread until the server (if any) has been quiet for a while.
     */
    public static void settle(AccountServer server) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        long start = System.currentTimeMillis();
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < deadline && ((server != null && server.isBusy(400)) || System.currentTimeMillis() - start < 400));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int printErrors(int from) {
        int size = ShadowLog.getLogs().size();
        for (ShadowLog.LogItem item : ShadowLog.getLogs().subList(from, size)) {
            if (item.type >= Log.ERROR) {
                System.out.println("[Log] E/" + item.tag + ": " + item.msg);
            }
        }
        return size;
    }
}
