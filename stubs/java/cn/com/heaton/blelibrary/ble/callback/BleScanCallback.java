/*
 * Stand-in for the BLE library's scan callback (the library is not served by any registry).
 */
package cn.com.heaton.blelibrary.ble.callback;

public abstract class BleScanCallback<T> {

    /**
     * A device seen by the scan, with the raw advertisement bytes (the scan record).
     */
    public abstract void onLeScan(T device, int rssi, byte[] scanRecord);

    /**
     * The scan ended, after the scan period or by stopScan.
     */
    public void onStop() {
    }
}
