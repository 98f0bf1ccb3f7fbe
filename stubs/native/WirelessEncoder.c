/*
 * Stand-in for the car maker's native libWirelessEncoder (not served by any registry), loaded by
 * wireless.algorithm.io.cshsoft.a2_4gcrytonlib.WirelessEncoder. It keeps the two calls the app
 * makes: cipher() scrambles (true) or unscrambles (false) a 16-byte frame in place, each undoing
 * the other, and payload() frames 16 scrambled bytes into the 24 bytes that go out as the
 * advertisement's manufacturer data. The 2.4G radio chip that reads these frames is not rebuilt.
 */
#include <jni.h>

#define FRAME 16
#define PAYLOAD 24

static const unsigned char WHITEN[FRAME] = {
    0x3a, 0xc5, 0x17, 0x8e, 0x61, 0xd4, 0x29, 0xb0, 0x5f, 0x92, 0x0c, 0xe7, 0x74, 0x4b, 0xa8, 0x1d
};
static const int ORDER[FRAME] = {7, 12, 3, 15, 0, 9, 5, 11, 14, 2, 8, 1, 13, 6, 10, 4};
static const unsigned char SYNC[4] = {0x55, 0x55, 0xaa, 0xaa};

/* Byte i of a scrambled frame is byte ORDER[i] of the plain frame, whitened and chained to the
 * scrambled byte before it. */
static void scramble(unsigned char *f) {
    unsigned char plain[FRAME];
    for (int i = 0; i < FRAME; i++) plain[i] = f[i];
    unsigned char prev = 0;
    for (int i = 0; i < FRAME; i++) {
        f[i] = (unsigned char) (plain[ORDER[i]] ^ WHITEN[i] ^ prev);
        prev = f[i];
    }
}

static void unscramble(unsigned char *f) {
    unsigned char plain[FRAME];
    unsigned char prev = 0;
    for (int i = 0; i < FRAME; i++) {
        plain[ORDER[i]] = (unsigned char) (f[i] ^ WHITEN[i] ^ prev);
        prev = f[i];
    }
    for (int i = 0; i < FRAME; i++) f[i] = plain[i];
}

/* CRC-16/CCITT-FALSE */
static unsigned short crc16(const unsigned char *p, int n) {
    unsigned short crc = 0xffff;
    for (int i = 0; i < n; i++) {
        crc ^= (unsigned short) (p[i] << 8);
        for (int b = 0; b < 8; b++) crc = (crc & 0x8000) ? (unsigned short) ((crc << 1) ^ 0x1021) : (unsigned short) (crc << 1);
    }
    return crc;
}

JNIEXPORT jboolean JNICALL
Java_wireless_algorithm_io_cshsoft_a2_14gcrytonlib_WirelessEncoder_cipher(JNIEnv *env, jclass cls, jbyteArray data, jboolean scrambleIt) {
    if (data == NULL || (*env)->GetArrayLength(env, data) != FRAME) return JNI_FALSE;
    jbyte *f = (*env)->GetByteArrayElements(env, data, NULL);
    if (scrambleIt) scramble((unsigned char *) f); else unscramble((unsigned char *) f);
    (*env)->ReleaseByteArrayElements(env, data, f, 0);
    return JNI_TRUE;
}

/* out: 4 sync bytes, the request, the length (16), the 16 scrambled bytes, then the CRC of the
 * request, length and data, high byte first. */
JNIEXPORT void JNICALL
Java_wireless_algorithm_io_cshsoft_a2_14gcrytonlib_WirelessEncoder_payload(JNIEnv *env, jclass cls, jint request, jbyteArray in, jbyteArray out) {
    if (in == NULL || out == NULL || (*env)->GetArrayLength(env, in) < FRAME || (*env)->GetArrayLength(env, out) < PAYLOAD) return;
    unsigned char p[PAYLOAD];
    for (int i = 0; i < 4; i++) p[i] = SYNC[i];
    p[4] = (unsigned char) request;
    p[5] = FRAME;
    (*env)->GetByteArrayRegion(env, in, 0, FRAME, (jbyte *) (p + 6));
    unsigned short crc = crc16(p + 4, FRAME + 2);
    p[22] = (unsigned char) (crc >> 8);
    p[23] = (unsigned char) crc;
    (*env)->SetByteArrayRegion(env, out, 0, PAYLOAD, (const jbyte *) p);
}
