package cn.com.dravavex.speedmaster.base.utils;

import android.os.SystemClock;

/**
 * Drops a click that follows the last accepted one too closely.
 */
public class ClickFilter {
    private static final long INTERVAL = 500;
    /**
     * Starting one interval back lets the very first click through, even within 500 ms of boot.
     */
    private static long sLastClickTime = -INTERVAL;

    /**
     * @return true when the click comes less than 500 ms after the last accepted click
     */
    public static boolean filter() {
        long now = SystemClock.elapsedRealtime();
        // A dropped click does not restart the interval.
        if (now - sLastClickTime < INTERVAL) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
