package cn.com.dravavex.speedmaster.base.utils;

import android.app.Dialog;
import android.view.View;
import android.view.Window;

public class SystemUtils {

    /**
     * Keeps the navigation bar hidden while the dialog shows, as on the full screen behind it.
     */
    @SuppressWarnings("deprecation")
    public static void hideDialogNavigationBar(Dialog dialog) {
        Window window = dialog.getWindow();
        // A dialog with no window is left unchanged.
        if (window != null) {
            // With sticky immersive mode a swipe shows the bars only for a moment, then they hide
            // again.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }
}
