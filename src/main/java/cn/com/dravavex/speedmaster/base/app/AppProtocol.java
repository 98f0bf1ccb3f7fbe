package cn.com.dravavex.speedmaster.base.app;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.BleDevice;
import cn.com.heaton.blelibrary.ble.BleLog;
import cn.com.dravavex.speedmaster.base.utils.ByteUtils;

import csh.tiro.cc.aes;

import java.util.ArrayList;

/**
 * Frames for the directly connected car (parent type 0, sub type 1). A frame is one 16-byte AES
 * block: byte 0 the frame head, byte 1 the operation letter, then its values; unused bytes are 0.
 * Each frame is encrypted and written to every connected car. The car answers with frames of the
 * same form ('B': battery, value 0 when low).
 */
public class AppProtocol {
    private static final String TAG = "AppProtocol";
    /**
     * 0xA5 is above 127, so the cast is needed to fit a signed byte.
     */
    public static final byte HEAD = (byte) 0xA5;
    public static final byte OP_MOVE = 'M';
    public static final byte OP_TRANSFORM_FIRE = 'T';
    public static final byte OP_DANCE = 'D';
    public static final byte OP_MUSIC = 'S';
    public static final byte OP_PROGRAM = 'C';
    public static final byte OP_ASR = 'A';
    public static final byte OP_VOLUME = 'V';
    /**
     * Program bytes that fit in one frame: five steps of a direction byte and a time byte.
     */
    private static final int PROGRAM_BYTES = 10;

    /**
     * @param speed     100 stands still, above it forward, below it back
     * @param direction 0 straight, 1 left, 2 right
     */
    public static void sendCarMoveCommand(int speed, int direction) {
        send(OP_MOVE, speed, direction);
    }

    /**
     * @param transform 1 transforms the car
     * @param fire      1 fires
     */
    public static void sendCarTansformFireCommand(int transform, int fire) {
        send(OP_TRANSFORM_FIRE, transform, fire);
    }

    public static void sendCarDanceCommand(boolean dance) {
        send(OP_DANCE, dance ? 1 : 0);
    }

    /**
     * The car's own music.
     *
     * @param source 0 the car's SD card, 1 the phone's music over Bluetooth
     * @param mode   0 pause, 1 resume, 6 play the title at index
     * @param index  title on the SD card, from 0
     */
    public static void sendCarMscCommand(int source, int mode, short index) {
        // The index goes high byte first. Example: 300 is sent as 0x01, 0x2C.
        send(OP_MUSIC, source, mode, index >> 8, index);
    }

    /**
     * A program of up to ten steps, uploaded in parts of five.
     *
     * @param total  number of parts
     * @param part   this part, from 1
     * @param repeat times to run the program
     * @param delay  pause before it starts
     * @param steps  direction and time byte of each step of this part
     */
    public static void sendCarCmdCommand(int total, int part, int repeat, int delay, ArrayList<Byte> steps) {
        // 2 header bytes, 4 program values and at most 10 step bytes fill the 16-byte frame
        // exactly. Extra steps are dropped, and fewer leave the rest at 0.
        int[] values = new int[4 + Math.min(steps.size(), PROGRAM_BYTES)];
        values[0] = total;
        values[1] = part;
        values[2] = repeat;
        values[3] = delay;
        for (int i = 4; i < values.length; i++) {
            // A null element throws on unboxing. Negative bytes widen to negative ints, but the
            // cast in send restores the same byte.
            values[i] = steps.get(i - 4);
        }
        send(OP_PROGRAM, values);
    }

    /**
     * @param direction 0 stop, 1 forward, 2 back, 3 left, 4 right
     */
    public static void sendASRCommand(int direction) {
        send(OP_ASR, direction);
    }

    /**
     * @param mode   0 the phone's music, 1 the car's SD card
     * @param volume 0..30
     */
    public static void sendMusicVolume(int mode, int volume) {
        send(OP_VOLUME, mode, volume);
    }

    private static void send(byte operation, int... values) {
        // There is room for 14 values after head and operation; more would throw
        // ArrayIndexOutOfBoundsException.
        byte[] frame = new byte[16];
        frame[0] = HEAD;
        frame[1] = operation;
        for (int i = 0; i < values.length; i++) {
            // Only the low 8 bits of each value are kept. Example: speed 100 becomes 0x64, and 256
            // would become 0.
            frame[2 + i] = (byte) values[i];
        }
        // Logged before encryption, so the log shows the plain frame.
        BleLog.i(TAG, "send: " + ByteUtils.BinaryToHexString(frame));
        // Encrypted in place, and the one encrypted frame is written to every car.
        aes.cipher(frame, frame);
        Ble<BleDevice> ble = Ble.getInstance();
        // With no car connected nothing is written, and no error is raised.
        for (BleDevice device : ble.getConnetedDevices()) {
            ble.write(device, frame);
        }
    }
}
