/*
 * Robolectric checks of the music panel in PlayActivity: the local song list, the phone player
 * controls and the SD-card commands sent to a directly connected car. Each test calls openPanel
 * first. It seeds five MediaStore songs and opens home. It can make the player service unbindable
 * and connect a car and an A2DP speaker. It then opens PlayActivity and waits for the song scan.
 * The play, local and playerConnects fields carry that setup to the test, and click, icon and
 * sdCommand read it back.
 */
package cn.com.dravavex.speedmaster;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

import cn.com.dravavex.speedmaster.base.app.AppProtocol;
import cn.com.dravavex.speedmaster.player.service.PlayerService;
import cn.com.dravavex.speedmaster.ui.a2dp.A2Manager;
import cn.com.dravavex.speedmaster.ui.controller.PlayActivity;
import cn.com.dravavex.speedmaster.ui.home.MainActivity;
import cn.com.dravavex.speedmaster.vo.MusicVO;

import static cn.com.dravavex.speedmaster.AppHost.app;
import static cn.com.dravavex.speedmaster.AppHost.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 8: the music panel of the drive screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    /**
     * Set by openPanel, and every helper that finds views goes through it, so openPanel must run
     * before any of them.
     */
    private PlayActivity play;
    private ListView local;
    /**
     * Read only inside openPanel, so a test must clear it before that call; false makes binding to
     * PlayerService fail.
     */
    private boolean playerConnects = true;

    /**
     * A song in the MediaStore; its file is written where the store put it, unless it is gone.
     */
    private static void song(String title, String file, long duration, boolean onDisk) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, "artist");
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, file);
        values.put(MediaStore.Audio.Media.DURATION, duration);
        // The DATA column is not set here; the query below reads back the file path the store
        // assigned to the new row.
        Uri uri = app().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor cursor = app().getContentResolver().query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            File path = new File(cursor.getString(0));
            // With onDisk false the row stays in the store but no file exists at its path.
            if (onDisk) {
                path.getParentFile().mkdirs();
                path.createNewFile();
            }
            // Media info is registered whether or not the file exists, with the row's duration and
            // no preparation delay, so the shadow player knows that path's length.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo((int) duration, 0));
        }
    }

    /**
     * Order matters: songs go in before home opens, and the unbind declaration, car and speaker
     * all come before the wheel button opens PlayActivity; the wait starts only after permissions
     * are granted.
     */
    private void openPanel(boolean speakerConnected, boolean carConnected) throws IOException {
        AppHost.phone(true);
        song("b song", "b.mp3", 5000, true);
        song("a song", "a.ogg", 4000, true);
        song("short", "short.mp3", 2000, true);
        song("speech", "speech.wav", 6000, true);
        song("gone", "gone.mp3", 6000, false);
        MainActivity main = AppHost.home();
        if (!playerConnects) {
            shadowOf(app()).declareComponentUnbindable(new ComponentName(app(), PlayerService.class));
        }
        if (carConnected) {
            Cars.connectDirect(main, Cars.directRecord(Cars.PLAIN_CAR));
        }
        if (speakerConnected) {
            BluetoothA2dp a2dp = AppHost.field(A2Manager.getInstance(), "mA2dp");
            shadowOf(a2dp).addDevice(AppHost.adapter().getRemoteDevice("00:11:22:33:44:55"), BluetoothProfile.STATE_CONNECTED);
        }
        main.findViewById(R.id.btn_wheel).performClick();
        play = AppHost.next(main);
        AppHost.answerPermissions(play, true);
        local = play.findViewById(R.id.lv_local);
        // Of the five songs only two are expected: the 2000 ms one, the .wav one and the one
        // without a file do not appear, as the item checks in the first test confirm.
        AppHost.waitUntil("the song scan", () -> local.getAdapter() != null && local.getAdapter().getCount() == 2);
        idle(600);
        click(R.id.iv_float);
    }

    private int icon(int id) {
        // Returns the resource id the ImageView's drawable was built from, so icons compare
        // directly against R.mipmap ids.
        return shadowOf(((ImageView) play.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void click(int id) {
        View view = play.findViewById(id);
        // performClick works on a hidden view too, so this assert keeps a test from passing
        // through a view the user could not reach.
        assertTrue("a touch reaches it", view.isShown());
        view.performClick();
        idle(600);
    }

    private static byte[] sdCommand() {
        byte[] frame = Cars.lastWritten(Cars.DIRECT);
        // Keeps bytes 1, 2, 3 and 5 of the last frame written to the direct car and skips byte 4;
        // tapping SD item 29 is expected to give {OP_MUSIC, 0, 6, 29}.
        return new byte[]{frame[1], frame[2], frame[3], frame[5]};
    }

    @Test
    public void panelListsPlayableSongsPlaysThemAndDrivesTheCarsSdCard() throws IOException {
        openPanel(true, true);
        assertEquals(View.VISIBLE, play.findViewById(R.id.rl_music).getVisibility());
        assertEquals("a song", ((MusicVO) local.getAdapter().getItem(0)).getTitle());
        assertEquals("b song", ((MusicVO) local.getAdapter().getItem(1)).getTitle());

        // Item 1 is b song, since the list puts a song first even though it was inserted second.
        local.performItemClick(null, 1, 1);
        idle(0);
        assertEquals(R.mipmap.pause, icon(R.id.iv_play));
        assertTrue(play.getMusicView().isPlaying());
        // With two songs, next from position 1 wraps to 0 and pre from 0 goes back to 1, as
        // mPlayPosition shows.
        click(R.id.iv_next);
        assertEquals("a song", ((MusicVO) local.getAdapter().getItem(0)).getTitle());
        assertEquals(0, AppHost.<Object>field(local.getAdapter(), "mPlayPosition"));
        click(R.id.iv_pre);
        assertEquals(1, AppHost.<Object>field(local.getAdapter(), "mPlayPosition"));

        click(R.id.iv_sd);
        assertEquals(View.VISIBLE, play.findViewById(R.id.rl_sd).getVisibility());
        ListView sd = play.findViewById(R.id.lv_sd);
        // The SD list is expected to hold 30 entries regardless of the two local songs, so its
        // last index is 29.
        assertEquals(30, sd.getAdapter().getCount());
        sd.performItemClick(null, 29, 29);
        assertArrayEquals(new byte[]{AppProtocol.OP_MUSIC, 0, 6, 29}, sdCommand());
        // Starting an SD track sets the phone player's icon back to play.
        assertEquals(R.mipmap.play, icon(R.id.iv_play));
        idle(600);
        // next from 29 sends index 0 and pre from 0 sends 29, so both ends of the SD list wrap.
        click(R.id.iv_sd_next);
        assertArrayEquals(new byte[]{AppProtocol.OP_MUSIC, 0, 6, 0}, sdCommand());
        click(R.id.iv_sd_pre);
        assertArrayEquals(new byte[]{AppProtocol.OP_MUSIC, 0, 6, 29}, sdCommand());
        // The first tap sends third byte 0 and shows the play icon, the second sends 1 and shows
        // pause; the index byte stays 29 throughout.
        click(R.id.iv_sd_play);
        assertArrayEquals(new byte[]{AppProtocol.OP_MUSIC, 0, 0, 29}, sdCommand());
        assertEquals(R.mipmap.play, icon(R.id.iv_sd_play));
        click(R.id.iv_sd_play);
        assertArrayEquals(new byte[]{AppProtocol.OP_MUSIC, 0, 1, 29}, sdCommand());
        assertEquals(R.mipmap.pause, icon(R.id.iv_sd_play));
    }

    @Test
    public void playIconFollowsThePlayerState() throws IOException {
        openPanel(true, false);
        // Each tap toggles both the icon and the player: pause icon while playing, play icon when
        // stopped.
        click(R.id.iv_play);
        assertEquals(R.mipmap.pause, icon(R.id.iv_play));
        click(R.id.iv_play);
        assertEquals(R.mipmap.play, icon(R.id.iv_play));
        assertTrue(!play.getMusicView().isPlaying());
        click(R.id.iv_play);
        assertEquals(R.mipmap.pause, icon(R.id.iv_play));
    }

    @Test
    public void aSongTappedBeforeThePlayerServiceConnectsIsIgnored() throws IOException {
        // Must be set before openPanel, which reads it to make PlayerService unbindable.
        playerConnects = false;
        openPanel(true, false);
        // With no bound service the tap leaves the icon at play and the player idle.
        local.performItemClick(null, 1, 1);
        idle(0);
        assertEquals(R.mipmap.play, icon(R.id.iv_play));
        assertTrue(!play.getMusicView().isPlaying());
    }

    @Test
    public void withoutSpeakerOrCarThePanelShowsTheConnectTips() throws IOException {
        // With no speaker and no car, the connect tip replaces the music panel, the SD button only
        // toasts, and tv_connect opens the Bluetooth settings screen.
        openPanel(false, false);
        assertEquals(View.VISIBLE, play.findViewById(R.id.rl_connect_tip).getVisibility());
        assertEquals(View.GONE, play.findViewById(R.id.rl_music).getVisibility());
        click(R.id.iv_sd);
        assertEquals(play.getString(R.string.connect_device_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, play.findViewById(R.id.rl_sd).getVisibility());
        click(R.id.tv_connect);
        Intent settings = shadowOf(play).getNextStartedActivity();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, settings.getAction());
    }
}
