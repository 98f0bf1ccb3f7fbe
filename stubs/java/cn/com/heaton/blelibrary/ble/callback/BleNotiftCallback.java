/*
 * Stand-in for the BLE library's notification callback (the library is not served by any
 * registry).
 */
package cn.com.heaton.blelibrary.ble.callback;

import android.bluetooth.BluetoothGattCharacteristic;

public abstract class BleNotiftCallback<T> {

    /**
     * A characteristic of the connected device notified a new value.
     */
    public abstract void onChanged(BluetoothGattCharacteristic characteristic);
}
