/*
 * Static bridge to native code that loads its library when the class initializes, before any
 * native call.
 */
package wireless.algorithm.io.cshsoft.a2_4gcrytonlib;

public class WirelessEncoder {
    static {
        System.loadLibrary("WirelessEncoder");
    }

    public static native boolean cipher(byte[] recvData, boolean random);

    public static native void payload(int request, byte[] deviceSn, byte[] carSn);
}
