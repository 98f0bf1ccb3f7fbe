/*
 * Robolectric checks of the update flow. versions writes a two-entry version list into a temporary
 * folder, and a local vendor server on port 80 is started with it. Home is expected to show an
 * update dialog, download the APK into its cache and hand it to the installer. assertNoNotice
 * repeats the launch with another version list or none, and checks that no dialog appears.
 */
package cn.com.dravavex.speedmaster;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

import cn.com.dravavex.speedmaster.base.utils.SPUtils;
import cn.com.dravavex.speedmaster.ui.home.MainActivity;
import vendor.VendorApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: the update check, download and install.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Holds versions.json and the APK, and is removed after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The first entry is fixed at number 1 and the second takes newest, so the two tests differ
     * only in that number.
     */
    private File versions(int newest) throws Exception {
        File file = folder.newFile("versions.json");
        Files.write(file.toPath(), ("[{\"app_version\":\"1.0\",\"app_version_number\":1,\"app_size\":10,"
                + "\"app_url\":\"http://api.vendor.example/download/speedmaster-1.apk\",\"app_update\":\"First\"},"
                + "{\"app_version\":\"1.1\",\"app_version_number\":" + newest + ",\"app_size\":2048,"
                + "\"app_url\":\"http://api.vendor.example/download/speedmaster-2.apk\",\"app_update\":\"Faster cars\"}]")
                .getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        // 50000 random bytes from seed 7, written under the name that the second entry's app_url
        // ends with, so the downloaded file can be compared byte for byte.
        byte[] apk = new byte[50000];
        new Random(7).nextBytes(apk);
        Files.write(new File(folder.getRoot(), "speedmaster-2.apk").toPath(), apk);
        VendorApiServer server = VendorApiServer.start(80, versions(2));
        try {
            MainActivity main = AppHost.home();
            AppHost.waitUntil("the update notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
            String message = shadowOf(notice).getMessage().toString();
            // app_size 2048 is expected to show as 2.0MB, that is 2048 / 1024, next to the version
            // name and its update text.
            assertTrue(message, message.contains("1.1") && message.contains("2.0MB") && message.contains("Faster cars"));

            notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent[] install = new Intent[1];
            // Each poll takes the next started activity and keeps the first ACTION_VIEW intent,
            // skipping any other intent the app starts.
            AppHost.waitUntil("the installer", () -> {
                Intent started = shadowOf(main).getNextStartedActivity();
                if (started != null && Intent.ACTION_VIEW.equals(started.getAction())) {
                    install[0] = started;
                }
                return install[0] != null;
            });
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // The installer gets a content URI, while the bytes are checked in the cache file
            // update/update.apk.
            File downloaded = new File(new File(main.getCacheDir(), "update"), "update.apk");
            assertEquals("content", install[0].getData().getScheme());
            assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
        } finally {
            server.stop();
        }
    }

    private static void assertNoNotice(File versions) throws Exception {
        // Removing first_install makes home send the install report again, which gives the wait
        // below something to observe.
        SPUtils.remove(AppHost.app(), "first_install");
        VendorApiServer server = VendorApiServer.start(80, versions);
        try {
            AppHost.home();
            AppHost.waitUntil("the install report", () -> !server.reports().isEmpty());
            // The report alone does not prove the update check is done, so a real-time second
            // passes before the looper runs and the dialog is checked.
            Thread.sleep(1000);
            AppHost.idle(0);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            server.stop();
        }
    }

    @Test
    public void sameVersionRefusalOrNoServerOffersNothing() throws Exception {
        // First newest number 1, then no version file, then no server at all; the last call has no
        // report to wait for, so it only sleeps.
        assertNoNotice(versions(1));
        assertNoNotice(null);
        AppHost.home();
        Thread.sleep(1000);
        AppHost.idle(0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
