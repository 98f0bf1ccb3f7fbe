package cn.com.dravavex.speedmaster.base.app;

import cn.com.dravavex.speedmaster.BleAvertiseManager;

/**
 * Recognises the cars that take a direct GATT connection by their advertisement.
 */
public class BleConfig {
    /**
     * The direct products: the 16-bit service UUID each one advertises (its two bytes stand in
     * the advertisement little endian) and its sub type. Both serve 0000fee9 over GATT.
     */
    private static final int[][] PRODUCTS = {
            {0xFEE8, 0}, // the plain car
            {0xFEE9, 1}, // the 齐衡 car
    };

    /**
     * @return the sub type of the product whose service UUID the advertisement names in its
     * complete list of 16-bit service UUIDs, or -1 for anything else
     */
    public static int matchProduct(byte[] scanRecord) {
        int pos = 0;
        while (pos < scanRecord.length) {
            // The length byte counts the type byte and the data, not itself.
            int length = scanRecord[pos] & 0xFF;
            // A zero length ends the significant part of the record. A structure that would run
            // past the end stops the parse.
            if (length == 0 || pos + length >= scanRecord.length) {
                break;
            }
            int type = scanRecord[pos + 1] & 0xFF;
            if (type == BleAvertiseManager.BLE_GAP_AD_TYPE_16BIT_SERVICE_UUID_COMPLETE) {
                // Reads whole UUID pairs inside this structure's data; an odd trailing byte is
                // skipped.
                for (int i = pos + 2; i + 1 <= pos + length; i += 2) {
                    // Little endian: the bytes E8 FE give 0xFEE8.
                    int uuid = (scanRecord[i] & 0xFF) | (scanRecord[i + 1] & 0xFF) << 8;
                    for (int[] product : PRODUCTS) {
                        if (uuid == product[0]) {
                            return product[1];
                        }
                    }
                }
            }
            // The next structure starts after this one's length byte plus its length.
            pos += length + 1;
        }
        return -1;
    }
}
