/*
 * Stand-in for the car maker's AES library (not served by any registry): AES-128 on one 16-byte
 * block through javax.crypto, with this stand-in's own key. The input and output arrays may be the
 * same array.
 */
package csh.tiro.cc;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class aes {
    private static final byte[] KEY = {
            0x53, 0x70, 0x65, 0x65, 0x64, 0x4d, 0x61, 0x73, 0x74, 0x65, 0x72, 0x2d, 0x42, 0x4c, 0x45, 0x31
    };

    public static void cipher(byte[] in, byte[] out) {
        run(Cipher.ENCRYPT_MODE, in, out);
    }

    public static void invCipher(byte[] in, byte[] out) {
        run(Cipher.DECRYPT_MODE, in, out);
    }

    private static void run(int mode, byte[] in, byte[] out) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"));
            byte[] block = cipher.doFinal(in, 0, 16);
            System.arraycopy(block, 0, out, 0, 16);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
