/*
 * Test helper that stands in for a Robolectric device. phone() resets the app's static state and
 * sets up Bluetooth, permissions, services and media, so it must come before launch(). launch()
 * and next() start activities through Robolectric controllers and keep those controllers in
 * CONTROLLERS, so tests can drive pause, resume or destroy later. home() chains these steps to
 * reach a resumed MainActivity, and idle and waitUntil run the work posted to the main looper.
 */
package cn.com.dravavex.speedmaster;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cn.com.dravavex.speedmaster.base.app.C;
import cn.com.dravavex.speedmaster.base.utils.ClickFilter;
import cn.com.dravavex.speedmaster.ui.home.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part the way a phone would: Bluetooth on, sounds playable, the launcher
 * activity started, each activity the app starts brought up, permissions granted when asked.
 */
public final class AppHost {

    /**
     * Keyed by object identity; entries are dropped only when phone() clears the whole map.
     */
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new IdentityHashMap<>();

    private AppHost() {
    }

    /**
     * A private field of one of the app's objects.
     */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        // The search starts at the runtime class and goes up the superclasses, so a field in a
        // subclass hides one of the same name higher up.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // declared further up
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new AssertionError("no field " + name + " in " + owner.getClass());
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static BluetoothAdapter adapter() {
        return ((BluetoothManager) app().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * Forgets what the app kept in static fields, as a new process would.
     */
    public static void newProcess() {
        try {
            // Each pair names a class and a static field that is set to null. Class.forName
            // initializes the class, and a missing class or field fails the test.
            for (String[] field : new String[][]{{"cn.com.heaton.blelibrary.ble.Ble", "sInstance"},
                    {"cn.com.dravavex.speedmaster.BleAvertiseManager", "sInstance"},
                    {"cn.com.dravavex.speedmaster.base.app.SoundManager", "instance"},
                    {"cn.com.dravavex.speedmaster.ui.a2dp.A2Manager", "sInstance"},
                    {"org.greenrobot.eventbus.EventBus", "defaultInstance"}}) {
                Field f = Class.forName(field[0]).getDeclaredField(field[1]);
                f.setAccessible(true);
                f.set(null, null);
            }
            // Static click state in ClickFilter and in ButterKnife's debouncer outlives a single
            // test in one JVM, so both are reset here; with enabled back to true, the first
            // debounced click of the next test goes through.
            Field click = ClickFilter.class.getDeclaredField("sLastClickTime");
            click.setAccessible(true);
            click.setLong(null, -1000);
            Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
            debounce.setAccessible(true);
            debounce.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        C.isBgMute = C.isEngineMute = C.isLightOpen = false;
        C.wheelItem = C.sdItemIndex = C.localItemIndex = 0;
    }

    /**
     * A phone with Bluetooth LE, on or off, that can play the app's sounds, with the app installed:
     * the manifest's install-time permissions granted.
     */
    public static void phone(boolean bluetoothOn) {
        newProcess();
        // Controllers from a previous test are forgotten so lookups cannot return their
        // activities.
        CONTROLLERS.clear();
        // Only these manifest permissions are granted here; runtime permissions are left for
        // answerPermissions.
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter()).setEnabled(bluetoothOn);
        // Services are made bindable before any activity starts, so bindService calls during
        // startup already find them.
        bindableServices();
        for (Field field : R.raw.class.getFields()) {
            try {
                // The shadow player refuses a data source it has no info for, so each int on the
                // raw class is registered as a resource URI with a 600000 ms duration and no
                // preparation delay.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app().getPackageName()
                        + "/" + field.getInt(null)), new ShadowMediaPlayer.MediaInfo(600000, 0));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The system creates a service of the manifest when the app binds it; here each is created
     * once and its binder handed to bindService.
     */
    private static void bindableServices() {
        try {
            PackageInfo info = app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_SERVICES);
            // Each declared service is created once with Robolectric; asSubclass fails if a
            // declared name is not a Service.
            for (ServiceInfo service : info.services) {
                Class<? extends Service> type = Class.forName(service.name).asSubclass(Service.class);
                Intent intent = new Intent().setClassName(app(), service.name);
                // Only create and onBind are run, so the service never receives start or destroy
                // callbacks here.
                IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
                // Later bindService calls for this component receive this same binder.
                shadowOf(app()).setComponentNameAndServiceForBindService(intent.getComponent(), binder);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the manifest's launcher activity.
     */
    public static Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    /**
     * Brings up the activity that `from` started last; `from` is paused first, as on a phone.
     */
    public static <T extends Activity> T next(Activity from) {
        // This takes the intent off the started-activities queue, so a second call sees the next
        // one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A start with no component, such as an implicit intent, is not an activity of the app and
        // fails the test.
        if (intent == null || intent.getComponent() == null) {
            throw new AssertionError("no activity of the app was started by " + from);
        }
        ActivityController<?> controller = controller(from);
        // An activity that called finish, or one not started through this class, is not paused.
        if (controller != null && !from.isFinishing()) {
            controller.pause();
        }
        return start(intent);
    }

    /**
     * The lifecycle driver of an activity brought up here (pause, resume, destroy).
     */
    public static ActivityController<?> controller(Activity activity) {
        return CONTROLLERS.get(activity);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start, post-create, resume and makes the activity visible.
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            CONTROLLERS.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Answers the last permission request of the activity, as the user would.
     */
    public static boolean answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return false;
        }
        // Robolectric records a permission request as a started activity with this action; it is
        // removed so next() does not pick it up.
        Intent dialog = shadowOf(activity).peekNextStartedActivity();
        if (dialog != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(dialog.getAction())) {
            shadowOf(activity).getNextStartedActivity();
        }
        if (grant) {
            // Granting at the application level makes later permission checks report granted.
            shadowOf(app()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        // Every permission in the request gets the same answer.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    /**
     * From the launcher to the home screen, with the location permission granted.
     */
    public static MainActivity home() {
        phone(true);
        Activity splash = launch();
        // The main looper's clock is moved on 2000 ms before the activity that the launcher
        // activity started is taken.
        idle(2000);
        MainActivity main = next(splash);
        answerPermissions(main, true);
        // Runs any tasks that are due now, without moving the clock.
        idle(0);
        return main;
    }

    public static void idle(long millis) {
        // Moves the looper's clock on by millis, running each task that falls due along the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds, for work that other threads post to it.
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // The limit is ten seconds of real time, because the posts come from threads the looper
        // clock does not control.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the tasks due now without moving the clock, then checks the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // Sleeping gives the other threads time to post more work.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Draws the activity's window into target/screens/NAME.png and returns the file.
     */
    public static File screenshot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative, so it resolves against the test's working directory.
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
