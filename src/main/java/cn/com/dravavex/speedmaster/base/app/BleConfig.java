package cn.com.dravavex.speedmaster.base.app;

import cn.com.dravavex.speedmaster.BleAvertiseManager;

/**
 * Recognises the cars that take a direct GATT connection by their advertisement.
 */
public class BleConfig {
    /**
     * The car's service 0000fee9, as its two bytes stand in the advertisement (little endian).
     */
    private static final int SERVICE_UUID_16 = 0xFEE9;
    /**
     * Sub type of the directly connected car.
     */
    private static final int SUB_TYPE_DIRECT = 1;

    /**
     * @return the sub type of a car that advertises the car service in its complete list of
     * 16-bit service UUIDs, or -1 for anything else
     */
    public static int matchProduct(byte[] scanRecord) {
        int pos = 0;
        while (pos < scanRecord.length) {
            int length = scanRecord[pos] & 0xFF;
            if (length == 0 || pos + length >= scanRecord.length) {
                break;
            }
            int type = scanRecord[pos + 1] & 0xFF;
            if (type == BleAvertiseManager.BLE_GAP_AD_TYPE_16BIT_SERVICE_UUID_COMPLETE) {
                for (int i = pos + 2; i + 1 <= pos + length; i += 2) {
                    int uuid = (scanRecord[i] & 0xFF) | (scanRecord[i + 1] & 0xFF) << 8;
                    if (uuid == SERVICE_UUID_16) {
                        return SUB_TYPE_DIRECT;
                    }
                }
            }
            pos += length + 1;
        }
        return -1;
    }
}
