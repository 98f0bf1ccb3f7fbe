/*
 * Stand-in for the BLE library's logger (the library is not served by any registry): writes to
 * the Android log.
 */
package cn.com.heaton.blelibrary.ble;

import android.util.Log;

public class BleLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
