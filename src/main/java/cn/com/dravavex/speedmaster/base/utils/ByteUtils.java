/*
 * Converts byte arrays to upper-case hex text, spaced for display or unspaced for storage, and
 * parses the unspaced form back into bytes.
 */
package cn.com.dravavex.speedmaster.base.utils;

public class ByteUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * "0A 1B 2C": for logs and names.
     */
    public static String BinaryToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                builder.append(' ');
            }
            // Masking after the shift keeps negative bytes right: -1 (0xFF) shifts to -1, and &
            // 0x0F gives 15, so it prints as FF.
            builder.append(HEX[(bytes[i] >> 4) & 0x0F]).append(HEX[bytes[i] & 0x0F]);
        }
        return builder.toString();
    }

    /**
     * "0A1B2C": the saved form of a byte array.
     */
    public static String byteArrayToHexStr(byte[] bytes) {
        return BinaryToHexString(bytes).replace(" ", "");
    }

    public static byte[] hexStrToByteArray(String hex) {
        // An odd-length string drops its last digit: "ABC" yields one byte.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
