/*
 * Stand-in for the BLE library's connection callback (the library is not served by any registry).
 */
package cn.com.heaton.blelibrary.ble.callback;

public abstract class BleConnCallback<T> {

    /**
     * The device was connected (services discovered) or disconnected; read its state.
     */
    public abstract void onConnectionChanged(T device);

    /**
     * The connection could not be made: Ble.CONNECT_FAILED (2510) when the link reported an error,
     * Ble.CONNECT_TIMEOUT when it did not come up within Options.connectTimeout.
     */
    public void onConnectException(T device, int errorCode) {
    }
}
