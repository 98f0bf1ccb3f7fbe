package cn.com.dravavex.speedmaster.base.app;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Background music of a screen.
 */
public class BackgroundPlayer {

    /**
     * Starts the raw sound looping; null when the platform cannot play it.
     */
    public static MediaPlayer start(Context context, int rawRes) {
        // The caller owns the returned player and must check it for null, then stop and release
        // it.
        MediaPlayer player = MediaPlayer.create(context, rawRes);
        if (player != null) {
            player.setLooping(true);
            player.start();
        }
        return player;
    }
}
