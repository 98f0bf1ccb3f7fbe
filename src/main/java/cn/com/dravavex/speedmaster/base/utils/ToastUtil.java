/*
 * Shows a short toast with the application context from App, so callers need no context of their
 * own.
 */
package cn.com.dravavex.speedmaster.base.utils;

import android.widget.Toast;

import cn.com.dravavex.speedmaster.App;

public class ToastUtil {

    public static void show(String message) {
        Toast.makeText(App.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
