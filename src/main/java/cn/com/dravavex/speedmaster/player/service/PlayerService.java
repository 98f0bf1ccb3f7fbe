/*
 * Bound service that owns one MediaPlayer and the song list handed over by dataChange. The
 * binder's commands and the completion listener all go through play, which wraps the index, loads
 * and starts the song, and broadcasts the result. isLoaded records whether a song started
 * successfully, and decides whether playOrPause loads a song or only pauses and resumes.
 */
package cn.com.dravavex.speedmaster.player.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import cn.com.dravavex.speedmaster.IPlayerCallback;
import cn.com.dravavex.speedmaster.MusicPlayer;
import cn.com.dravavex.speedmaster.base.app.AppConfig;
import cn.com.dravavex.speedmaster.vo.MusicVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the phone's songs for the music panel and reports each change of state to the registered
 * callbacks: 1 playing a song, 2 paused, 3 stopped, 4 resumed.
 */
public class PlayerService extends Service {
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STOPPED = 3;
    public static final int STATE_RESUMED = 4;

    private final RemoteCallbackList<IPlayerCallback> mCallbacks = new RemoteCallbackList<>();
    private List<MusicVO> mList = new ArrayList<>();
    private int mIndex;
    /**
     * mMode plays no part in playback; dataChange only stores it, and notifyState passes it to the
     * callbacks.
     */
    private int mMode;
    private MediaPlayer mPlayer;
    private boolean isLoaded;

    @Override
    public void onCreate() {
        super.onCreate();
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A finished song moves on to the next, and after the last one play wraps to index
                // 0.
                play(mIndex + 1);
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // STATE_STOPPED is broadcast on destroy only if a song had loaded; release and kill run in
        // every case, the latter dropping all callbacks.
        if (isLoaded) {
            mPlayer.stop();
            notifyState(STATE_STOPPED);
        }
        mPlayer.release();
        mCallbacks.kill();
        super.onDestroy();
    }

    /**
     * Plays the song at index, wrapping around the ends of the list.
     */
    private void play(int index) {
        if (mList.isEmpty()) {
            return;
        }
        // The double modulo wraps both ways: with 5 songs, index -1 gives (-1 + 5) % 5 = 4 and
        // index 5 gives 0.
        mIndex = (index % mList.size() + mList.size()) % mList.size();
        try {
            // reset returns the player to its idle state, which setDataSource requires even while
            // another song is playing.
            mPlayer.reset();
            mPlayer.setDataSource(mList.get(mIndex).getUrl());
            // prepare loads synchronously, so the calling thread waits until the file is ready.
            mPlayer.prepare();
            mPlayer.start();
            isLoaded = true;
            notifyState(STATE_PLAYING);
        } catch (IOException | RuntimeException e) {
            // After a failure isLoaded is false, so the next playOrPause calls play(mIndex) again
            // on the same index.
            isLoaded = false;
            if (AppConfig.DEBUG) {
                e.printStackTrace();
            }
            notifyState(STATE_STOPPED);
        }
    }

    private void notifyState(int state) {
        // beginBroadcast must be paired with finishBroadcast; a RemoteException from one callback
        // is caught so the rest still hear the state.
        int count = mCallbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                mCallbacks.getBroadcastItem(i).onStateChange(state, mMode, mIndex);
            } catch (RemoteException e) {
                if (AppConfig.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
        mCallbacks.finishBroadcast();
    }

    private final MusicPlayer.Stub mBinder = new MusicPlayer.Stub() {
        @Override
        public void playItem(MusicVO music) {
            for (int i = 0; i < mList.size(); i++) {
                // Songs are matched by URL; a song not in the list is ignored.
                if (mList.get(i).getUrl().equals(music.getUrl())) {
                    play(i);
                    return;
                }
            }
        }

        @Override
        public void playOrPause() {
            // Three cases: with nothing loaded the song at mIndex starts, a playing song pauses,
            // and a paused one resumes.
            if (!isLoaded) {
                play(mIndex);
            } else if (mPlayer.isPlaying()) {
                mPlayer.pause();
                notifyState(STATE_PAUSED);
            } else {
                mPlayer.start();
                notifyState(STATE_RESUMED);
            }
        }

        @Override
        public void prev() {
            play(mIndex - 1);
        }

        @Override
        public void next() {
            play(mIndex + 1);
        }

        /**
         * Takes the panel's list and its current song; changes nothing that plays.
         */
        @Override
        public void dataChange(List<MusicVO> list, int index, int mode) {
            mList = list;
            mIndex = index;
            mMode = mode;
        }

        @Override
        public void registerCallback(IPlayerCallback callback) {
            mCallbacks.register(callback);
        }

        @Override
        public void unRegisterCallback(IPlayerCallback callback) {
            mCallbacks.unregister(callback);
        }
    };
}
