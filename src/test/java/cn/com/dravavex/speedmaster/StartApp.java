package cn.com.dravavex.speedmaster;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import cn.com.dravavex.speedmaster.ui.home.MainActivity;
import vendor.VendorApiServer;

/**
 * The start: launches the app from its launcher activity under Robolectric with the vendor API
 * stand-in running, lets the splash pass and writes a PNG of each screen it reaches.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 80 with no versions file, so only the install report is served.
        VendorApiServer server = VendorApiServer.start(80, null);
        try {
            AppHost.phone(true);
            Activity splash = AppHost.launch();
            AppHost.idle(0);
            System.out.println("screen: " + AppHost.screenshot(splash, "splash").getAbsolutePath());
            // 2000 ms is the splash delay before home starts.
            AppHost.idle(2000);
            MainActivity main = AppHost.next(splash);
            AppHost.answerPermissions(main, true);
            AppHost.idle(500);
            System.out.println("screen: " + AppHost.screenshot(main, "home").getAbsolutePath());
        } finally {
            // Stopped in finally so port 80 is free for the next test.
            server.stop();
        }
    }
}
