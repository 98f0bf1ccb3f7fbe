/*
 * Exercises the play screen in wheel and gravity mode under Robolectric. It checks the frames
 * written to a GATT-connected car and the advertisement frames sent to a paired advertising car.
 * drive registers a fake orientation sensor, opens the play screen from a home screen button and
 * grants its permissions; touch, turnWheel and tilt then feed input to the views and the sensor.
 * assertMove, played, road and the direction readers look into the presenter's private fields
 * through AppHost.field. The last test calls AppProtocol directly and compares each written frame
 * with a 16-byte block built by block().
 */
package cn.com.dravavex.speedmaster;

import android.bluetooth.le.AdvertiseData;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.com.dravavex.speedmaster.base.app.AppProtocol;
import cn.com.dravavex.speedmaster.base.utils.TaskExecutor;
import cn.com.dravavex.speedmaster.ui.animation.FrameAnimation;
import cn.com.dravavex.speedmaster.ui.controller.PlayActivity;
import cn.com.dravavex.speedmaster.ui.home.MainActivity;
import cn.com.dravavex.speedmaster.ui.wheel.RotatView;

import static cn.com.dravavex.speedmaster.AppHost.app;
import static cn.com.dravavex.speedmaster.AppHost.field;
import static cn.com.dravavex.speedmaster.AppHost.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 6 and 7: driving in wheel and gravity mode.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveTest {
    /**
     * One fake orientation sensor shared by all tests. drive adds it to the sensor manager, and
     * tilt sends its events with values {0, pitch, roll}.
     */
    private static final Sensor ORIENTATION = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);

    /**
     * Adds the sensor before the click, so it is registered when the play screen starts. It then
     * takes the next activity, grants every permission and runs pending main-looper work.
     */
    private static PlayActivity drive(MainActivity main, int button) {
        shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE)).addSensor(ORIENTATION);
        main.findViewById(button).performClick();
        PlayActivity play = AppHost.next(main);
        AppHost.answerPermissions(play, true);
        idle(0);
        return play;
    }

    /**
     * Sends a single motion event whose down time and event time are both the current uptime.
     */
    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * Drags the wheel from its right edge to the given angle (0 right, -90 up, clockwise positive).
     */
    private static void turnWheel(RotatView wheel, double degrees) {
        // Touches down at the right edge on the centre line, then moves to the given angle on the
        // ellipse through the view's edges. For example, -60 degrees gives (cx + 0.5 cx, cy - 0.87
        // cy), up and to the right.
        float cx = wheel.getWidth() / 2f;
        float cy = wheel.getHeight() / 2f;
        touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() - 1, cy);
        double r = Math.toRadians(degrees);
        touch(wheel, MotionEvent.ACTION_MOVE, (float) (cx + cx * Math.cos(r)), (float) (cy + cy * Math.sin(r)));
    }

    /**
     * Waits 100 ms, then checks the last written frame: byte 1 is the move operation, byte 2 the
     * speed and byte 3 the direction. The speed is read unsigned because 150 and 200 are stored as
     * negative bytes; 200 is -56, and -56 & 0xFF is 200.
     */
    private static void assertMove(int speed, int direction) {
        idle(100);
        byte[] frame = Cars.lastWritten(Cars.DIRECT);
        assertEquals(AppProtocol.OP_MOVE, frame[1]);
        assertEquals(speed, frame[2] & 0xFF);
        assertEquals(direction, frame[3]);
    }

    /**
     * Whether the presenter's SoundPool has played the given raw resource.
     */
    private static boolean played(PlayActivity play, int raw) {
        SoundPool pool = field(field(play, "mPlayPresenter"), "mSoundPool");
        return shadowOf(pool).wasResourcePlayed(raw);
    }

    /**
     * The presenter's road animation direction; the test sees 1 while moving forward and 2 while
     * backing.
     */
    private static int road(PlayActivity play) {
        FrameAnimation animation = field(field(play, "mPlayPresenter"), "frameAnimation");
        return animation.getDirection();
    }

    @Test
    public void wheelModeDrivesTheConnectedCarEveryHundredMilliseconds() {
        MainActivity main = AppHost.home();
        Cars.connectDirect(main);
        PlayActivity play = drive(main, R.id.btn_wheel);
        // A direct car shows the wheel panel with its qiheng buttons. With no input it is sent
        // speed 100 and direction 0.
        assertEquals(View.VISIBLE, play.findViewById(R.id.controlWheelView).getVisibility());
        assertEquals(View.VISIBLE, play.findViewById(R.id.ll_qiheng).getVisibility());
        assertMove(100, 0);

        RotatView wheel = play.findViewById(R.id.wheel);
        // Turning to -60 degrees plays the turn sound and sends direction 1. Releasing returns the
        // direction to 0, with the speed still 100.
        turnWheel(wheel, -60);
        idle(0);
        assertTrue(played(play, R.raw.turn));
        assertMove(100, 1);
        touch(wheel, MotionEvent.ACTION_UP, 0, 0);
        assertMove(100, 0);

        View forward = play.findViewById(R.id.btn_forward);
        // Holding forward plays the forward sound, sets the road to 1 and sends 150. The fifth
        // speed level raises this to 200, and releasing drops back to 100. Holding back sends
        // speed 0 and sets the road to 2.
        touch(forward, MotionEvent.ACTION_DOWN, 10, 10);
        idle(0);
        assertTrue(played(play, R.raw.forward));
        assertEquals(1, road(play));
        assertMove(150, 0);
        play.findViewById(R.id.iv_speed05).performClick();
        assertMove(200, 0);
        touch(forward, MotionEvent.ACTION_UP, 10, 10);
        assertMove(100, 0);
        touch(play.findViewById(R.id.btn_back), MotionEvent.ACTION_DOWN, 10, 10);
        assertMove(0, 0);
        assertEquals(2, road(play));
        touch(play.findViewById(R.id.btn_back), MotionEvent.ACTION_UP, 10, 10);

        View panel = play.findViewById(R.id.controlWheelView);
        // Only bytes 1 to 3 are compared, through head. Change sends T with 1,0, dance sends D
        // with 1,0, and fire sends T with 0,1.
        panel.findViewById(R.id.btn_qiheng_change).performClick();
        assertArrayEquals(new byte[]{AppProtocol.OP_TRANSFORM_FIRE, 1, 0}, head(Cars.lastWritten(Cars.DIRECT)));
        idle(600);
        panel.findViewById(R.id.btn_qiheng_dance).performClick();
        assertArrayEquals(new byte[]{AppProtocol.OP_DANCE, 1, 0}, head(Cars.lastWritten(Cars.DIRECT)));
        idle(600);
        panel.findViewById(R.id.btn_qiheng_fire).performClick();
        assertArrayEquals(new byte[]{AppProtocol.OP_TRANSFORM_FIRE, 0, 1}, head(Cars.lastWritten(Cars.DIRECT)));
        idle(600);

        AudioManager audio = (AudioManager) play.getSystemService(Context.AUDIO_SERVICE);
        // Sets half the maximum music volume and announces it with the volume-changed broadcast.
        // The car gets the volume scaled to 0..30; for example, 7 of 15 gives 7 * 30 / 15 = 14.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
        app().sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION")
                .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int expected = audio.getStreamVolume(AudioManager.STREAM_MUSIC) * 30 / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertArrayEquals(new byte[]{AppProtocol.OP_VOLUME, 0, (byte) expected}, head(Cars.lastWritten(Cars.DIRECT)));

        // Background music plays once the screen is up. Its button stops it, and the system music
        // button sets the engine volume to 0.
        MediaPlayer music = field(play, "mBgPlayer");
        assertTrue(music.isPlaying());
        play.findViewById(R.id.iv_bg_music).performClick();
        assertFalse(music.isPlaying());
        idle(600);
        play.findViewById(R.id.iv_system_music).performClick();
        assertEquals(0f, play.getCurEngineVolume(), 0);

        // After the abnormally_disconnect event, a dance-off command still reaches the car as D
        // with 0,0.
        EventBus.getDefault().post("abnormally_disconnect");
        AppProtocol.sendCarDanceCommand(false);
        idle(500);
        assertArrayEquals(new byte[]{AppProtocol.OP_DANCE, 0, 0}, head(Cars.lastWritten(Cars.DIRECT)));
    }

    /**
     * Bytes 1 to 3 of a frame: the operation and the first two values, skipping the head byte.
     */
    private static byte[] head(byte[] frame) {
        return new byte[]{frame[1], frame[2], frame[3]};
    }

    @Test
    public void wheelModeSendsAdvertisementsToPairedCarsBySubType() throws Exception {
        // A paired advertising car is set up with pairAdvertising(2) and there is no GATT car. The
        // wheel screen shows the advertising panel, and each control checked goes out as a phone
        // advertisement frame.
        Cars.pairAdvertising(2);
        MainActivity main = AppHost.home();
        PlayActivity play = drive(main, R.id.btn_wheel);
        assertEquals(View.VISIBLE, play.findViewById(R.id.ll_avertise).getVisibility());

        // Each button frame carries the rolling code in bytes 1 to 3 and a function value in byte
        // 6. Fire gives 5, dance 3, and light gives 2 then 1 on repeated clicks.
        byte[] frame = clickFrame(play, R.id.btn_avertise_fire);
        assertArrayEquals(Cars.ROLLING, new byte[]{frame[1], frame[2], frame[3]});
        assertEquals(5, frame[6]);
        assertEquals(3, clickFrame(play, R.id.btn_avertise_dance)[6]);
        assertEquals(2, clickFrame(play, R.id.btn_avertise_light)[6]);
        assertEquals(1, clickFrame(play, R.id.btn_avertise_light)[6]);

        View change = play.findViewById(R.id.controlWheelView).findViewById(R.id.btn_avertise_change);
        // The change button sets byte 9 to 1 while held and to 0 on release.
        assertEquals(1, touchFrame(change, MotionEvent.ACTION_DOWN)[9]);
        assertEquals(0, touchFrame(change, MotionEvent.ACTION_UP)[9]);

        RotatView wheel = play.findViewById(R.id.wheel);
        // Turning to -60 degrees sends the pair 2,1 in bytes 7 and 8, release sends 0,0, and +60
        // degrees sends 1,2.
        byte[] left = Cars.phoneFrameAfter(() -> turnWheel(wheel, -60));
        assertArrayEquals(new byte[]{2, 1}, new byte[]{left[7], left[8]});
        byte[] centre = Cars.phoneFrameAfter(() -> touch(wheel, MotionEvent.ACTION_UP, 0, 0));
        assertArrayEquals(new byte[]{0, 0}, new byte[]{centre[7], centre[8]});
        byte[] right = Cars.phoneFrameAfter(() -> turnWheel(wheel, 60));
        assertArrayEquals(new byte[]{1, 2}, new byte[]{right[7], right[8]});
        touch(wheel, MotionEvent.ACTION_UP, 0, 0);

        // A task blocked on hold occupies the TaskExecutor while a turn and a release are queued
        // behind it. Once it is freed, the sent marker task is queued and awaited for up to 5 s.
        // The newest advertisement after before must then carry the rolling code and the centred
        // pair, so the release is the last frame the car sees.
        CountDownLatch hold = new CountDownLatch(1);
        TaskExecutor.executeTask(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        AdvertiseData before = Cars.lastAdvertisement();
        turnWheel(wheel, -60);
        touch(wheel, MotionEvent.ACTION_UP, 0, 0);
        hold.countDown();
        CountDownLatch sent = new CountDownLatch(1);
        TaskExecutor.executeTask(sent::countDown);
        assertTrue(sent.await(5, TimeUnit.SECONDS));
        byte[] last = Cars.phoneFrame(before);
        assertArrayEquals(Cars.ROLLING, new byte[]{last[1], last[2], last[3]});
        assertArrayEquals(new byte[]{0, 0}, new byte[]{last[7], last[8]});
    }

    @Test
    public void wheelModeOpensAndDrivesAFiveFunctionCar() {
        // With pairAdvertising(3) the five-function panel is shown instead, and its open button
        // sets byte 9 while held.
        Cars.pairAdvertising(3);
        MainActivity main = AppHost.home();
        PlayActivity play = drive(main, R.id.btn_wheel);
        assertEquals(View.VISIBLE, play.findViewById(R.id.ll_function5).getVisibility());
        View open = play.findViewById(R.id.controlWheelView).findViewById(R.id.btn_function_open);
        assertEquals(1, touchFrame(open, MotionEvent.ACTION_DOWN)[9]);
        assertEquals(0, touchFrame(open, MotionEvent.ACTION_UP)[9]);

        View forward = play.findViewById(R.id.btn_forward);
        // Forward alone sends 1,0 in bytes 7 and 8; forward held with the wheel at -60 degrees
        // sends 1,1.
        byte[] ahead = Cars.phoneFrameAfter(() -> touch(forward, MotionEvent.ACTION_DOWN, 10, 10));
        assertArrayEquals(new byte[]{1, 0}, new byte[]{ahead[7], ahead[8]});
        RotatView wheel = play.findViewById(R.id.wheel);
        byte[] aheadLeft = Cars.phoneFrameAfter(() -> turnWheel(wheel, -60));
        assertArrayEquals(new byte[]{1, 1}, new byte[]{aheadLeft[7], aheadLeft[8]});
    }

    /**
     * Returns the advertisement frame caused by clicking the panel button, then advances the clock
     * 600 ms before the next click.
     */
    private static byte[] clickFrame(PlayActivity play, int id) {
        View panel = play.findViewById(R.id.controlWheelView);
        byte[] frame = Cars.phoneFrameAfter(() -> panel.findViewById(id).performClick());
        idle(600);
        return frame;
    }

    private static byte[] touchFrame(View view, int action) {
        return Cars.phoneFrameAfter(() -> touch(view, action, 5, 5));
    }

    /**
     * Sleeps 110 ms of real time, so successive sensor events are more than 100 ms apart on the
     * wall clock. It then delivers {0, pitch, roll} to the listeners and runs pending main-looper
     * work.
     */
    private static void tilt(PlayActivity play, float pitch, float roll) {
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        try {
            Thread.sleep(110);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(ORIENTATION, new float[]{0, pitch, roll}).build());
        idle(0);
    }

    /**
     * The presenter's current gravity direction, read from mGravityDirection.
     */
    private static int gravityDirection(PlayActivity play) {
        return field(field(play, "mPlayPresenter"), "mGravityDirection");
    }

    @Test
    public void gravityModeTurnsTiltIntoNineDirectionsWhileHeld() {
        MainActivity main = AppHost.home();
        Cars.connectDirect(main);
        PlayActivity play = drive(main, R.id.btn_gravity);
        assertEquals(View.VISIBLE, play.findViewById(R.id.gravityView).getVisibility());
        View start = play.findViewById(R.id.btn_gravity_start);
        assertEquals(View.VISIBLE, start.getVisibility());

        // A tilt before start is held leaves the direction at 0. While start is held, the nine
        // (pitch, roll) pairs map in order to 0 to 8: level gives 0, and roll -25 gives 1 to 3 as
        // pitch goes 25, 0, -25. Roll 0 gives 4 and 5 for pitch 25 and -25, and roll 25 gives 6 to
        // 8.
        tilt(play, 0, -25);
        assertEquals(0, gravityDirection(play));
        touch(start, MotionEvent.ACTION_DOWN, 5, 5);
        float[][] tilts = {{0, 0}, {25, -25}, {0, -25}, {-25, -25}, {25, 0}, {-25, 0}, {25, 25}, {0, 25}, {-25, 25}};
        List<Integer> directions = new ArrayList<>();
        for (float[] t : tilts) {
            tilt(play, t[0], t[1]);
            directions.add(gravityDirection(play));
        }
        assertEquals(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8), directions);
        // While start is held, roll -25 plays the forward sound and sends speed 200, direction 0;
        // pitch 25 with roll 25 sends speed 0, direction 1.
        tilt(play, 0, -25);
        assertTrue(played(play, R.raw.forward));
        assertMove(200, 0);
        tilt(play, 25, 25);
        assertMove(0, 1);

        // Releasing start brings the direction back to 0 even under a forward tilt, and the spirit
        // bubble's x is then 80.
        touch(start, MotionEvent.ACTION_UP, 5, 5);
        tilt(play, 0, -25);
        assertEquals(0, gravityDirection(play));
        assertEquals(80, ((cn.com.dravavex.speedmaster.ui.gravity.SpiritView) play.findViewById(R.id.spiritView)).bubbleX);
    }

    @Test
    public void gravityModeSpeedLevelsSetTheSpeedOfThePlainCar() {
        MainActivity main = AppHost.home();
        // The plain car's record hides the start button. Each speed level button then sets the
        // forward speed, from 150 at level 1 to 200 at level 5, with nothing to hold.
        Cars.connectDirect(main, Cars.directRecord(Cars.PLAIN_CAR));
        PlayActivity play = drive(main, R.id.btn_gravity);
        assertEquals(View.GONE, play.findViewById(R.id.btn_gravity_start).getVisibility());
        int[] levels = {R.id.iv_gravity_speed01, R.id.iv_gravity_speed02, R.id.iv_gravity_speed03,
                R.id.iv_gravity_speed04, R.id.iv_gravity_speed05};
        int[] speeds = {150, 160, 170, 180, 200};
        for (int i = 0; i < levels.length; i++) {
            View level = play.findViewById(levels[i]);
            assertTrue(level.isShown());
            level.performClick();
            tilt(play, 0, -25);
            assertMove(speeds[i], 0);
        }
        // Rolling to 25 sends speed 0. Level 0 stops driving, so a forward tilt afterwards leaves
        // the direction at 0.
        tilt(play, 0, 25);
        assertMove(0, 0);
        play.findViewById(R.id.iv_gravity_speed00).performClick();
        tilt(play, 0, -25);
        assertEquals(0, gravityDirection(play));
    }

    @Test
    public void gravityModeAdvertisesTiltToAPairedCar() {
        // With a paired advertising car and start held, a forward tilt advertises 1,1 in bytes 7
        // and 8, and pitch -25 with roll 25 advertises 1,2.
        Cars.pairAdvertising(2);
        MainActivity main = AppHost.home();
        PlayActivity play = drive(main, R.id.btn_gravity);
        touch(play.findViewById(R.id.btn_gravity_start), MotionEvent.ACTION_DOWN, 5, 5);
        byte[] ahead = Cars.phoneFrameAfter(() -> tilt(play, 0, -25));
        assertArrayEquals(new byte[]{1, 1}, new byte[]{ahead[7], ahead[8]});
        byte[] backRight = Cars.phoneFrameAfter(() -> tilt(play, -25, 25));
        assertArrayEquals(new byte[]{1, 2}, new byte[]{backRight[7], backRight[8]});
    }

    /**
     * The presenter's wheel direction, read from mWheel2Direction.
     */
    private static int wheelDirection(PlayActivity play) {
        return field(field(play, "mPlayPresenter"), "mWheel2Direction");
    }

    @Test
    public void wheelTurnsPastTwentyDegreesAndIsLockedForTwoSecondsAfterAReconnect() {
        PlayActivity play = drive(AppHost.home(), R.id.btn_wheel);
        RotatView wheel = play.findViewById(R.id.wheel);
        // 15 degrees is under the 20 degree threshold and gives 0. Positive angles past it give 2
        // and negative ones 1, including +150 and -150, and each release resets the direction to
        // 0.
        int[] expected = {0, 2, 1, 2, 1};
        double[] angles = {15, 25, -25, 150, -150};
        for (int i = 0; i < angles.length; i++) {
            turnWheel(wheel, angles[i]);
            assertEquals("at " + angles[i], expected[i], wheelDirection(play));
            touch(wheel, MotionEvent.ACTION_UP, 0, 0);
            assertEquals(0, wheelDirection(play));
        }

        // A connected event locks the wheel for 2 s: a turn right after it gives 0, and the same
        // turn after idle(2000) gives 2.
        EventBus.getDefault().post("connected");
        turnWheel(wheel, 60);
        assertEquals(0, wheelDirection(play));
        idle(2000);
        turnWheel(wheel, 60);
        assertEquals(2, wheelDirection(play));

        // Posts connected again and tears the screen down before the 2 s lock ends, then runs the
        // clock past it with the activity destroyed.
        EventBus.getDefault().post("connected");
        AppHost.controller(play).pause().stop().destroy();
        idle(2000);
    }

    @Test
    public void eachCommandHasItsOperationAndValuesInOneEncryptedBlock() {
        Cars.connectDirect(AppHost.home());
        // Each AppProtocol call is compared with block(): head byte, operation letter, then the
        // values. The short 300 takes two bytes, high first, since 300 = 1 * 256 + 44. Of the
        // twelve steps only 1 to 10 fit, because the head, the operation and four values fill six
        // of the sixteen bytes.
        AppProtocol.sendCarMoveCommand(150, 2);
        assertArrayEquals(block('M', 150, 2), Cars.lastWritten(Cars.DIRECT));
        AppProtocol.sendCarTansformFireCommand(1, 0);
        assertArrayEquals(block('T', 1, 0), Cars.lastWritten(Cars.DIRECT));
        AppProtocol.sendCarDanceCommand(true);
        assertArrayEquals(block('D', 1), Cars.lastWritten(Cars.DIRECT));
        AppProtocol.sendCarMscCommand(0, 6, (short) 300);
        assertArrayEquals(block('S', 0, 6, 1, 44), Cars.lastWritten(Cars.DIRECT));
        AppProtocol.sendASRCommand(3);
        assertArrayEquals(block('A', 3), Cars.lastWritten(Cars.DIRECT));
        AppProtocol.sendMusicVolume(1, 30);
        assertArrayEquals(block('V', 1, 30), Cars.lastWritten(Cars.DIRECT));
        ArrayList<Byte> steps = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            steps.add((byte) (i + 1));
        }
        AppProtocol.sendCarCmdCommand(2, 1, 1, 0, steps);
        assertArrayEquals(block('C', 2, 1, 1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10), Cars.lastWritten(Cars.DIRECT));
    }

    /**
     * Builds the expected 16-byte frame, leaving unused bytes 0. Each value keeps only its low 8
     * bits, so 150 becomes -106; more than 14 values would run past the array.
     */
    private static byte[] block(char operation, int... values) {
        byte[] block = new byte[16];
        block[0] = AppProtocol.HEAD;
        block[1] = (byte) operation;
        for (int i = 0; i < values.length; i++) {
            block[2 + i] = (byte) values[i];
        }
        return block;
    }
}
