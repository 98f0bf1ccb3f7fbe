/*
 * Robolectric checks of the first launch: the splash screen, its install report to a local HTTP
 * server on port 80, and the switch to home. They also cover the home carousel and background
 * music, and the location and Bluetooth checks that come before advertising starts. The report's
 * outcome is read from the first_install preference, which is cleared on success and kept on
 * failure. The advertiser's start is read from a six-character random_value preference. homeAsking
 * stops at home before permissions are answered, so each test can choose the answer and the
 * Bluetooth state.
 */
package cn.com.dravavex.speedmaster;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import cn.com.dravavex.speedmaster.base.app.SoundManager;
import cn.com.dravavex.speedmaster.base.utils.SPUtils;
import cn.com.dravavex.speedmaster.ui.home.MainActivity;
import vendor.VendorApiServer;

import static cn.com.dravavex.speedmaster.AppHost.app;
import static cn.com.dravavex.speedmaster.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1 to 3: the splash and install report, the home screen, the Bluetooth start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * A missing value reads as true, so this stays true until a report clears the flag.
     */
    private static boolean firstInstall() {
        return (Boolean) SPUtils.get(app(), "first_install", true);
    }

    @Test
    public void splashOpensHomeAfterTwoSecondsAndReportsTheInstall() throws Exception {
        VendorApiServer server = VendorApiServer.start(80, null);
        try {
            AppHost.phone(true);
            Activity splash = AppHost.launch();
            assertTrue(splash instanceof SplashActivity);
            // Polls until the flag flips before reading the first report the server recorded.
            AppHost.waitUntil("the install report", () -> !firstInstall());
            Map<String, String> report = server.reports().get(0);
            assertEquals("cn.com.dravavex.speedmaster", report.get("app_package"));
            assertEquals("server", report.get("app_channel"));
            assertEquals("Android", report.get("phone_system"));
            assertNotNull(report.get("phone_brands"));
            assertNotNull(report.get("phone_model"));
            assertNotNull(report.get("phone_system_version"));
            // run_time must have the digit layout of a date and a time with seconds, four-digit
            // year first.
            assertTrue(report.get("run_time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

            // After 1900 ms nothing has started, and 100 ms more starts MainActivity, which pins
            // the splash delay at 2000 ms.
            idle(1900);
            assertNull(shadowOf(splash).peekNextStartedActivity());
            idle(100);
            assertTrue(AppHost.next(splash) instanceof MainActivity);
            assertTrue(splash.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void installFlagStaysWhenTheReportIsRefusedOrCannotBeSent() throws Exception {
        AppHost.phone(true);
        AppHost.launch();
        // No server listens at this point, so the upload fails and logs under uploadInfo while the
        // flag stays true.
        AppHost.waitUntil("the failed upload", () -> ShadowLog.getLogsForTag("uploadInfo").size() > 0);
        assertTrue(firstInstall());

        // A one-element array lets the handler lambda see the later change of reply; a status of 1
        // is sent with HTTP 200 yet still counts as a refusal.
        String[] reply = {"{\"status\":1}"};
        AtomicInteger asked = new AtomicInteger();
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        refusing.createContext("/", exchange -> {
            byte[] body = reply[0].getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, which is how the empty reply is
            // sent.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            // Counted only after the exchange closes, so the wait below sees finished requests.
            asked.incrementAndGet();
        });
        refusing.start();
        try {
            ShadowLog.clear();
            AppHost.launch();
            AppHost.waitUntil("the refused upload", () -> ShadowLog.getLogsForTag("uploadInfo").size() > 0);
            assertEquals("onFailure: 上传安装信息失败!", ShadowLog.getLogsForTag("uploadInfo").get(0).msg);
            assertTrue(firstInstall());

            reply[0] = "";
            asked.set(0);
            ShadowLog.clear();
            AppHost.home();
            // With an empty reply two requests arrive, the install report and the update check;
            // the real-time sleep gives the replies time before idle(0) runs the looper.
            AppHost.waitUntil("the install report and the update check", () -> asked.get() == 2);
            Thread.sleep(500);
            idle(0);
            // An empty body is logged with the same failure message as the refusal, and the flag
            // still stays.
            assertEquals("onFailure: 上传安装信息失败!", ShadowLog.getLogsForTag("uploadInfo").get(0).msg);
            assertTrue(firstInstall());
        } finally {
            refusing.stop(0);
        }
    }

    private static void swipeLeft(View pager) {
        // The touch starts at x 280 and moves 45 px every 10 ms, five times, to x 55, a 225 px
        // leftward drag that ends with an up event at 60 ms.
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 280, 90, 0));
        for (int i = 1; i <= 5; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 280 - 45 * i, 90, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 55, 90, 0));
    }

    private static int background(Activity activity, int id) {
        // Resource id of the view's background drawable, so the selected car button can be told by
        // its mipmap.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(600);
    }

    @Test
    public void homeCarouselFollowsSwipesAndCarButtonsWithSoundAndMusic() {
        MainActivity main = AppHost.home();
        ViewPager pager = main.findViewById(R.id.viewPager);
        // The pager starts at item 3000, and each step below moves to the next higher item.
        assertEquals(3000, pager.getCurrentItem());

        swipeLeft(pager);
        idle(600);
        assertEquals(3001, pager.getCurrentItem());
        assertEquals(R.mipmap.nav_car02_selected, background(main, R.id.btn_car_two));
        assertEquals(R.mipmap.nav_car01, background(main, R.id.btn_car_one));
        // The swipe also plays the select_car sound through SoundManager's pool.
        SoundPool pool = AppHost.field(SoundManager.getInstance(), "mSoundPool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.select_car));

        click(main, R.id.btn_car_three);
        assertEquals(3002, pager.getCurrentItem());
        assertEquals(R.mipmap.nav_car03_selected, background(main, R.id.btn_car_three));
        // Choosing car one from car three goes forward to 3003 rather than back to 3000.
        click(main, R.id.btn_car_one);
        assertEquals(3003, pager.getCurrentItem());
        assertEquals(R.mipmap.nav_car01_selected, background(main, R.id.btn_car_one));
        assertEquals(R.mipmap.nav_car03, background(main, R.id.btn_car_three));

        // The presenter's mBgPlayer follows the activity: paused with it and playing again on
        // resume.
        MediaPlayer music = AppHost.field(AppHost.field(main, "mMainPresenter"), "mBgPlayer");
        assertTrue(music.isPlaying());
        AppHost.controller(main).pause();
        assertFalse(music.isPlaying());
        AppHost.controller(main).resume();
        assertTrue(music.isPlaying());

        // Back sends the user to the launcher through a CATEGORY_HOME intent instead of finishing
        // home.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(main).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    @Test
    public void grantedLocationWithBluetoothOnStartsTheAdvertiser() {
        AppHost.home();
        // Opening home alone is expected to start the advertiser, seen as a six-character
        // random_value.
        assertEquals(6, ((String) SPUtils.get(app(), "random_value", "")).length());
    }

    private static MainActivity homeAsking(boolean bluetoothOn) {
        // Launches from the splash and passes its 2000 ms delay, but leaves the permission request
        // unanswered for the caller.
        AppHost.phone(bluetoothOn);
        Activity splash = AppHost.launch();
        idle(2000);
        return AppHost.next(splash);
    }

    @Test
    public void refusedLocationClosesTheApp() {
        MainActivity main = homeAsking(true);
        AppHost.answerPermissions(main, false);
        assertTrue(main.isFinishing());
        // Refusal finishes home without starting the advertiser, and destroying home sets the
        // music player field to null.
        assertEquals("", SPUtils.get(app(), "random_value", ""));
        AppHost.controller(main).pause().stop().destroy();
        assertNull(AppHost.field(AppHost.field(main, "mMainPresenter"), "mBgPlayer"));
    }

    @Test
    public void bluetoothOffAsksToEnableItAndCancelClosesWithATip() {
        MainActivity main = homeAsking(false);
        AppHost.answerPermissions(main, true);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        // Cancelling the enable request shows close_bluetooth_tip and finishes home.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(main.getString(R.string.close_bluetooth_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void bluetoothTurnedOnByTheUserStartsTheAdvertiser() {
        MainActivity main = homeAsking(false);
        AppHost.answerPermissions(main, true);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("", SPUtils.get(app(), "random_value", ""));
        // The adapter is switched on before RESULT_OK arrives. random_value is empty before the
        // result and six characters after it, so the advertiser starts only on that result.
        shadowOf(AppHost.adapter()).setEnabled(true);
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(6, ((String) SPUtils.get(app(), "random_value", "")).length());
        assertFalse(main.isFinishing());
    }

    @Test
    public void phoneWithoutBluetoothLeClosesWithAToast() {
        AppHost.phone(true);
        // Without the BLE feature, granting permissions still ends in the not_support_ble toast
        // and a finishing home.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        Activity splash = AppHost.launch();
        idle(2000);
        MainActivity main = AppHost.next(splash);
        AppHost.answerPermissions(main, true);
        assertEquals(main.getString(R.string.not_support_ble), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }
}
