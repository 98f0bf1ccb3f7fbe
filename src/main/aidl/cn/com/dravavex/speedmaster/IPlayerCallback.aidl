package cn.com.dravavex.speedmaster;

/**
 * What the music player service reports to the panel. State: 1 playing, 2 paused, 3 stopped,
 * 4 resumed.
 */
interface IPlayerCallback {
    void onStateChange(int state, int mode, int index);

    void onSeekChange(int progress, int duration, String elapsedTime, String totalTime);

    void onModeChange(int mode);
}
