package cn.com.dravavex.speedmaster.base.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Work off the main thread, one task after another, and delayed work on it.
 */
public class TaskExecutor {
    /**
     * One worker thread: tasks run in the order given and never together, so a long task holds
     * back all later ones.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so delayed tasks run on the UI thread whichever thread posts them.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void executeTask(Runnable task) {
        sExecutor.execute(task);
    }

    public static void runOnUIThreadDelay(Runnable task, long delayMillis) {
        sMainHandler.postDelayed(task, delayMillis);
    }
}
