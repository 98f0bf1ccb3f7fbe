/*
 * Builds BLE advertisements that carry 16-byte command frames to paired devices, and parses
 * received scan records to track pairing and online state. Two frames are kept: pairload for the
 * pairing steps and payload for normal commands. Each public command changes a few bytes of one
 * frame; a copy is then ciphered and encoded by WirelessEncoder on a background task and
 * advertised as manufacturer data. BT_Adv_init must run first, because it stores the Context,
 * loads or creates the app random code kept in SharedPreferences, and seeds both frames.
 * parseScanRecord deciphers incoming manufacturer data, matches the product bytes and a mode
 * letter, and reports pair-mode, normal-mode and pair-complete events to a single listener.
 */
package cn.com.dravavex.speedmaster;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.BleDevice;
import cn.com.dravavex.speedmaster.base.utils.ByteUtils;
import cn.com.dravavex.speedmaster.base.utils.SPUtils;
import cn.com.dravavex.speedmaster.base.utils.TaskExecutor;
import cn.com.dravavex.speedmaster.base.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import wireless.algorithm.io.cshsoft.a2_4gcrytonlib.WirelessEncoder;

/**
 * 广播管理
 */
public class BleAvertiseManager {
    private static final String TAG = "BleAvertiseManager";
    /**
     * 广播数据类型
     */
    public static final int BLE_GAP_AD_TYPE_16BIT_SERVICE_UUID_COMPLETE = 0x03;
    /**
     * Standard GAP advertising-data type codes; only the manufacturer-specific type 0xFF is read
     * back in parseScanRecord.
     */
    public static final int BLE_GAP_AD_TYPE_FLAGS = 0x01;
    private static final int BLE_GAP_AD_TYPE_MANUFACTURER_SPECIFIC_DATA = 0xFF;

    /**
     * 产品标识
     */
    private final static byte[] AVERTISE_PRODUCT = new byte[]{0x54, 0x00, 0x01};

    //广播需要发送的数据
    private byte[] payload = new byte[16];

    /**
     * Frame for the pairing steps, advertised by startPairAdvertising; byte 4 is set to 0xc1 by
     * preparePair and 0xc3 by startPair.
     */
    private byte[] pairload = new byte[16];

    /**
     * AD structures of the last parsed scan record, keyed by AD type; a repeated type in one
     * record overwrites the earlier entry.
     */
    private final SparseArray<byte[]> records = new SparseArray<>();
    /**
     * APP端生成的随机码
     */
    private byte[] appRandomCode = new byte[3];


    /**
     * Frame counter written to payload byte 5 on every command; getFrameIndex keeps the values in
     * 1..255.
     */
    private int mFrameIndex = 0x01;
    /**
     * Devices seen in scans, matched by address, so flags such as startPair that are set on a
     * pooled instance survive later scan records of the same device.
     */
    private List<BleDevice> mDevicePool = new ArrayList<>();


    private static BleAvertiseManager sInstance;
    private Handler mHandler;
    private Context mContext;


    /**
     * 蓝牙广播设置相关
     */
    private BluetoothLeAdvertiser myAdvertiser;
    private AdvertiseData myAdvertiseData;
    private AdvertiseSettings myAdvertiseSettings;
    private AvertiseLisenter mAvertiseLisenter;


    private BleAvertiseManager() {
    }


    public static BleAvertiseManager getDefault() {
        if (sInstance == null) {
            synchronized (BleAvertiseManager.class) {
                if (sInstance == null) {
                    sInstance = new BleAvertiseManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 广播初始化
     */
    public void BT_Adv_init(Context context) {
        // mContext must be set before the random-code and frame helpers run, since they read
        // SharedPreferences and the saved paired device through it.
        this.mContext = context;
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        this.myAdvertiser = bluetoothAdapter.getBluetoothLeAdvertiser();


        mHandler = new Handler();
        //判断Sp里是否有生成过APP随机码
        String random = (String) SPUtils.get(context, "random_value", "");
        // A stored code is accepted only as a 6-character string, i.e. two hex characters for each
        // of the 3 bytes; anything else regenerates and re-saves it.
        if (TextUtils.isEmpty(random) || random.length() != 6) {
            generateRandom();
        } else {
            appRandomCode = getRandomValue();
        }
        // Both frames are seeded whether or not advertising is supported, so parseScanRecord can
        // still compare against appRandomCode.
        this.resetPairload();
        this.resetPayload();
        if (this.myAdvertiser == null) {
            ToastUtil.show(context.getString(R.string.not_support_advertiser));
            return;
        }
        // Settings are built only when an advertiser exists; the start methods return early when
        // myAdvertiser is null.
        this.myAdvertiseSettings = new AdvertiseSettings.Builder().setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY).setConnectable(true).setTimeout(0).setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH).build();
    }

    /**
     * bonding ok之后，会根据配对设备清空一些东西
     */
    private void resetPairload() {
        // Fills the fixed parts of pairload: random byte 0, product bytes 1-3, the saved device's
        // rolling code at 6-8 when its parent type is 0x01, and the app random code at 13-15.
        // Other bytes keep whatever an earlier pairing step wrote.
        pairload[0] = (byte) (new Random().nextInt(256) & 0xff);
        pairload[1] = AVERTISE_PRODUCT[0];
        pairload[2] = AVERTISE_PRODUCT[1];
        pairload[3] = AVERTISE_PRODUCT[2];

        BleDevice device = getPairedDevice();
        if (device != null) {
            //只处理第一级产品
            if (device.getParentType() == 0x01) {
                byte[] rollingCode = device.getRollingCode();
                if (rollingCode != null) {
                    pairload[6] = rollingCode[0];
                    pairload[7] = rollingCode[1];
                    pairload[8] = rollingCode[2];
                }
            }
        }
        //配对随机码
        pairload[13] = appRandomCode[0];
        pairload[14] = appRandomCode[1];
        pairload[15] = appRandomCode[2];


    }


    /**
     * bonding ok之后，会根据配对设备清空一些东西
     */
    private void resetPayload() {
        // Fills the fixed parts of payload: random byte 0, rolling code at 1-3 and brand code at
        // 11-12 from the saved device when its parent type is 0x01, byte 4 set to 0xc0, and the
        // app random code at 13-15. It is called again after a pairing completes, so later
        // commands carry the new device's codes.
        payload[0] = (byte) (new Random().nextInt(256) & 0xff);

        BleDevice device = getPairedDevice();

        if (device != null) {
            //只处理第一级产品
            if (device.getParentType() == 0x01) {
                byte[] rollingCode = device.getRollingCode();
                if (rollingCode != null) {
                    payload[1] = rollingCode[0];
                    payload[2] = rollingCode[1];
                    payload[3] = rollingCode[2];
                }
                byte[] brandCode = device.getBrandCode();
                if (brandCode != null) {
                    payload[11] = brandCode[0];
                    payload[12] = brandCode[1];
                }
            }
        }
        payload[4] = (byte) 0xc0;
        payload[13] = appRandomCode[0];
        payload[14] = appRandomCode[1];
        payload[15] = appRandomCode[2];
    }

    /**
     * 开启配对模式，根据产品不同类型，把pairload绑定了就清1的地方清掉
     */
    private void startPairAdvertising() {
        // Advertising is skipped silently when Bluetooth is off or no advertiser exists, so a
        // pairing step is lost rather than queued.
        if (!Ble.getInstance().isBleEnable()) {
            //BT not enabled
            return;
        }
        if (myAdvertiser == null) return;
        // Each advertisement ciphers its own copy, so a later command can't change this one.
        final byte[] tempPairload = new byte[16];
        System.arraycopy(pairload, 0, tempPairload, 0, tempPairload.length);

        // Cancelling the pending stop keeps an earlier stopAdvertising(delay) from ending this new
        // advertisement.
        mHandler.removeCallbacks(stopAvertiseRunnable);
        myAdvertiser.stopAdvertising(mAdvertiseCallback);

        TaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                byte[] calculatedPayload = new byte[24];
                Log.e(TAG, "扰码前: " + ByteUtils.BinaryToHexString(tempPairload));
                WirelessEncoder.cipher(tempPairload, true);
                // The 16 ciphered bytes are encoded into the 24-byte buffer, which is advertised
                // under manufacturer ID 0xFFF0.
                WirelessEncoder.payload(0x25, tempPairload, calculatedPayload);
                Log.e(TAG, "扰码后: " + ByteUtils.BinaryToHexString(calculatedPayload));
                myAdvertiseData = new AdvertiseData.Builder().addManufacturerData(0xFFF0, calculatedPayload).build();
                // The previous task's advertisement holds the callback until it is stopped.
                myAdvertiser.stopAdvertising(mAdvertiseCallback);
                myAdvertiser.startAdvertising(myAdvertiseSettings, myAdvertiseData, mAdvertiseCallback);

            }
        });
    }


    /**
     * Same flow as startPairAdvertising but sends payload, the normal command frame; every command
     * method below ends by calling it.
     */
    private void startAdvertising() {
        if (!Ble.getInstance().isBleEnable()) {
            //BT not enabled
            return;
        }
        if (myAdvertiser == null) return;
        // Each advertisement ciphers its own copy, so a later command can't change this one.
        final byte[] temPayload = new byte[16];
        System.arraycopy(payload, 0, temPayload, 0, temPayload.length);

        mHandler.removeCallbacks(stopAvertiseRunnable);
        myAdvertiser.stopAdvertising(mAdvertiseCallback);

        TaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                byte[] calculatedPayload = new byte[24];
                Log.e(TAG, "扰码前: " + ByteUtils.BinaryToHexString(temPayload));
                WirelessEncoder.cipher(temPayload, true);
                WirelessEncoder.payload(0x25, temPayload, calculatedPayload);
                Log.e(TAG, "扰码后发码: " + ByteUtils.BinaryToHexString(calculatedPayload));

                myAdvertiseData = new AdvertiseData.Builder().addManufacturerData(0xFFF0, calculatedPayload).build();
                // The previous task's advertisement holds the callback until it is stopped.
                myAdvertiser.stopAdvertising(mAdvertiseCallback);
                myAdvertiser.startAdvertising(myAdvertiseSettings, myAdvertiseData, mAdvertiseCallback);

            }
        });
    }


    /**
     * The stop runs on mHandler after delay milliseconds; any later start call removes it first,
     * so only a stop that is not followed by a new command takes effect.
     */
    public void stopAdvertising(long delay) {
        mHandler.postDelayed(stopAvertiseRunnable, delay);
    }


    /**
     * Start results only go to the log; a failed start is not retried.
     */
    private AdvertiseCallback mAdvertiseCallback = new AdvertiseCallback() {
        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            super.onStartSuccess(settingsInEffect);
            Log.e(TAG, "onStartSuccess: 开启广播成功");
        }

        @Override
        public void onStartFailure(int errorCode) {
            super.onStartFailure(errorCode);
            if (errorCode == AdvertiseCallback.ADVERTISE_FAILED_DATA_TOO_LARGE) {
                Log.e(TAG, "Failed to start advertising as the advertise data to be broadcasted is larger than 31 bytes.");
            } else if (errorCode == AdvertiseCallback.ADVERTISE_FAILED_TOO_MANY_ADVERTISERS) {
                Log.e(TAG, "Failed to start advertising because no advertising instance is available.");
            } else if (errorCode == AdvertiseCallback.ADVERTISE_FAILED_ALREADY_STARTED) {
                Log.e(TAG, "Failed to start advertising as the advertising is already started");
            } else if (errorCode == AdvertiseCallback.ADVERTISE_FAILED_INTERNAL_ERROR) {
                Log.e(TAG, "Operation failed due to an internal error");
            } else if (errorCode == AdvertiseCallback.ADVERTISE_FAILED_FEATURE_UNSUPPORTED) {
                Log.e(TAG, "This feature is not supported on this platform");
            }

        }
    };


    /**
     * Rechecks Bluetooth and the advertiser at run time, since the stop may fire long after it was
     * posted.
     */
    private Runnable stopAvertiseRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e(TAG, "run: 关闭广播");
            if (!Ble.getInstance().isBleEnable()) {
                return;
            }
            if (myAdvertiser == null) return;
            myAdvertiser.stopAdvertising(mAdvertiseCallback);
        }
    };


    /**
     * android scan record 16 8  the data
     * get from the ScanRecord's manufactoryData
     * convert advertise data to bytearray to parse
     *
     * @param advBytesData 原始广播数据
     */
    public void parseScanRecord(BleDevice device, byte[] advBytesData) {

        // A null record is ignored; records is cleared only after this check, so the previous
        // record's entries stay in place until a non-null record arrives.
        if (advBytesData == null) {
            return;
        }

        //保存广播数据
        records.clear();

        int currentPos = 0;
        //当前广播包信息进入循环
        while (currentPos < advBytesData.length) {
            //获取广播包数据长度
            int length = advBytesData[currentPos++] & 0xFF;
            if (length == 0 || currentPos >= advBytesData.length) {
                break;
            }
            //(下一个字节位数据类型) 类型为无符号
            int type = advBytesData[currentPos] & 0xFF;
            if (type == 0) {
                break;
            }

            //从广播数据中获取的数据（不含数据类型）
            byte[] advData = Arrays.copyOfRange(advBytesData, currentPos + 1, length + currentPos);
            records.put(type, advData);
            currentPos += length;
        }
        //广播数据完整性检验
        // 获取类型值 0XFF的数据
        byte[] manufactoryData = records.get(BLE_GAP_AD_TYPE_MANUFACTURER_SPECIFIC_DATA);
        if (manufactoryData == null || manufactoryData.length < 2) {
            return;
        }
        // The first two bytes of manufacturer data are the company identifier, so only the rest is
        // deciphered.
        byte[] deCode = Arrays.copyOfRange(manufactoryData, 2, manufactoryData.length);
        WirelessEncoder.cipher(deCode, false);
        Log.e(TAG, "parseScanRecord: " + ByteUtils.BinaryToHexString(deCode));

        //产品码的匹配问题,厂商自定义的数据中 产品标识码 判断
        BleDevice deviceCopy = takeDevicePool(device);

        //只处理16字节的数据
        if (deCode.length != 16) {
            return;
        }

        //配对模式
        if (deCode[1] == AVERTISE_PRODUCT[0] && deCode[2] == AVERTISE_PRODUCT[1] && deCode[3] == AVERTISE_PRODUCT[2] && deCode[4] == 'B' && deCode.length == 16) {
            //遇到一个车门就会收到一个  ^_^
            if (mAvertiseLisenter != null) {
                Log.e(TAG, "parseScanRecord: 新设备");
                //真实数据转换
                resetDeviceStatus(deviceCopy, deCode);
                deviceCopy.setConnectionState(BleDevice.DISCONNECT);
                mAvertiseLisenter.onReceivePairMode(deviceCopy);
            }
        }

        //正常模式
        if (deCode[1] == AVERTISE_PRODUCT[0] && deCode[2] == AVERTISE_PRODUCT[1] && deCode[3] == AVERTISE_PRODUCT[2] && deCode[4] == 'E' && deCode.length == 16) {
            // Normal mode ('E') is reported only when bytes 13-15 echo this app's random code and
            // the sender's address equals the saved paired device.
            if (deCode[13] == appRandomCode[0] && deCode[14] == appRandomCode[1] && deCode[15] == appRandomCode[2]) {
                if (mAvertiseLisenter != null) {
                    BleDevice avertiseDevice = getPairedDevice();
                    if (avertiseDevice != null) {
                        Log.e(TAG, "parseScanRecord: +++avertiseDevice在线" + avertiseDevice.toString());

                        resetDeviceStatus(deviceCopy, deCode);
                        deviceCopy.setConnectionState(BleDevice.CONNECTED);

                        //底盘控制仅一级产品做已配对状态代理
                        if (avertiseDevice.getParentType() == 0x01) {
                            //看看是否是配对设备
                            if (avertiseDevice.getBleAddress().equals(deviceCopy.getBleAddress())) {
                                mAvertiseLisenter.onReceiveNormalMode(deviceCopy);
                                Log.e(TAG, "parseScanRecord:已在线 " + deviceCopy.toString());
                            }

                        }
                    }
                }

            }
        }

        //配对完成
        if (deCode[1] == AVERTISE_PRODUCT[0] && deCode[2] == AVERTISE_PRODUCT[1] && deCode[3] == AVERTISE_PRODUCT[2] && deCode[4] == 'D' && deCode.length == 16) {
            // Pair complete ('D') also needs the echoed random code, and it fires only if
            // startPair was set on the pooled device. resetDeviceStatus clears that flag, so a run
            // of identical records saves and reports once.
            if (deCode[13] == appRandomCode[0] && deCode[14] == appRandomCode[1] && deCode[15] == appRandomCode[2]) {
                if (mAvertiseLisenter != null) {
                    if (deviceCopy.isStartPair()) {
                        Log.e(TAG, "parseScanRecord: 配对完成");
                        resetDeviceStatus(deviceCopy, deCode);
                        deviceCopy.setConnectionState(BleDevice.CONNECTED);
                        Ble.getInstance().stopScan();
                        // The saved device is written before resetPayload, which reads it back to
                        // copy its rolling and brand codes into payload.
                        savePairedDevice(deviceCopy);
                        resetPayload();
                        mAvertiseLisenter.onReceivePairComplete(deviceCopy);
                    }
                }
            }
        }
    }

    /**
     * Fills the device from a deciphered frame: rolling code from bytes 6-8, brand code from
     * 11-12, and a zero byte 11 chooses subtype 0x02 and the name prefix "BXC-", otherwise 0x03
     * and "CAR-". The name ends in the rolling code in hex with spaces removed.
     */
    private void resetDeviceStatus(BleDevice deviceCopy, byte[] deCode) {
        byte[] rCode = new byte[3];
        System.arraycopy(deCode, 6, rCode, 0, rCode.length);
        deviceCopy.setRollingCode(rCode);
        deviceCopy.setParentType(0x01);
        deviceCopy.setSubType(deCode[11] == 0x00 ? 0x02 : 0x03);
        byte[] braCode = new byte[2];
        System.arraycopy(deCode, 11, braCode, 0, braCode.length);
        deviceCopy.setBrandCode(braCode);
        String rollingCodeStr = ByteUtils.BinaryToHexString(rCode).replaceAll(" ", "");
        deviceCopy.setBleName((deCode[11] == 0x00 ? "BXC-" : "CAR-") + rollingCodeStr);
        deviceCopy.setStartPair(false);
    }

    /**
     * Returns the pooled instance with the same address, or adds and returns the given one; a
     * device with a null address throws here.
     */
    private BleDevice takeDevicePool(BleDevice device) {
        for (BleDevice d : mDevicePool) {
            if (device.getBleAddress().equals(d.getBleAddress())) {
                return d;
            }
        }
        mDevicePool.add(device);
        return device;
    }


    /**
     * 保存配对设备
     *
     * @param device 扫描到的蓝牙设备
     */
    public void savePairedDevice(BleDevice device) {
        // Passing null removes the saved pairing instead of storing it.
        if (device != null) {
            SPUtils.putBleAvertiseDevice(mContext, "ble_avertise_device", device);
        } else {
            SPUtils.remove(mContext, "ble_avertise_device");
        }
    }

    /**
     * Read from SharedPreferences on each call, so frames and scans always see the most recently
     * saved device.
     */
    public BleDevice getPairedDevice() {
        return SPUtils.getBleAvertiseDevice(mContext, "ble_avertise_device");
    }

    /**
     * 生成随机码
     */
    private byte[] generateRandom() {
        // Each of the 3 bytes is drawn from 0..255, and the hex string is persisted so the code
        // stays the same across app restarts.
        appRandomCode[0] = (byte) (new Random().nextInt(256) & 0xff);
        appRandomCode[1] = (byte) (new Random().nextInt(256) & 0xff);
        appRandomCode[2] = (byte) (new Random().nextInt(256) & 0xff);
        SPUtils.put(mContext, "random_value", ByteUtils.byteArrayToHexStr(appRandomCode));
        return appRandomCode;
    }


    /**
     * Falls back to generating when nothing is stored; otherwise the stored hex string is
     * converted back to bytes.
     */
    private byte[] getRandomValue() {
        String random = (String) SPUtils.get(mContext, "random_value", "");
        if (TextUtils.isEmpty(random)) {
            return generateRandom();
        } else {
            return ByteUtils.hexStrToByteArray(random);
        }
    }


    /**
     * Returns the current value, then increments. After 255 is returned the counter is 256, so the
     * next call resets it and returns 1, making the sequence 254, 255, 1, 2.
     */
    private int getFrameIndex() {
        if (mFrameIndex > 0xFF) {
            mFrameIndex = 0x01;
            return mFrameIndex++;
        } else {
            return mFrameIndex++;
        }
    }


    /**
     * 添加车门
     */
    public void preparePair() {
        // Rebuilds pairload from the saved state, then marks byte 4 as 0xc1 before advertising.
        resetPairload();

        pairload[0] = (byte) (new Random().nextInt(256) & 0xff);
        pairload[4] = (byte) 0xc1;
        startPairAdvertising();

    }

    /**
     * 开始配对
     *
     * @param pairedDevice 要配对的设备
     */
    public void startPair(BleDevice pairedDevice) {
        // Writes the chosen device's rolling code (6-8) and brand code (11-12) into pairload and
        // sets byte 4 to 0xc3. The other bytes come from the last resetPairload or preparePair.
        if (pairedDevice == null) {
            return;
        }
        pairload[0] = (byte) (new Random().nextInt(256) & 0xff);

        pairload[4] = (byte) 0xc3;
        byte[] rollingCode = pairedDevice.getRollingCode();
        if (rollingCode != null) {
            pairload[6] = rollingCode[0];
            pairload[7] = rollingCode[1];
            pairload[8] = rollingCode[2];
        }
        byte[] brandCode = pairedDevice.getBrandCode();
        if (brandCode != null) {
            pairload[11] = brandCode[0];
            pairload[12] = brandCode[1];
        }
        startPairAdvertising();
    }


    /**
     * Like every command below, this randomizes byte 0 and takes a new frame index into byte 5.
     * Bytes not written here keep their last value, so byte 9 set by change or open is resent.
     */
    public void dance(boolean play) {
        payload[0] = (byte) (new Random().nextInt(256) & 0xff);
        this.payload[5] = (byte) (
                getFrameIndex() & 0xff);
        this.payload[6] = (byte) (play ? 3 : 4);
        startAdvertising();
    }

    public void light(boolean on) {
        payload[0] = (byte) (new Random().nextInt(256) & 0xff);
        this.payload[5] = (byte) (
                getFrameIndex() & 0xff);
        // Byte 6 is 1 for on and 2 for off, sharing the slot that dance uses for 3 and 4 and fire
        // uses for 5.
        this.payload[6] = (byte) (on ? 1 : 2);
        startAdvertising();
    }


    public void change(
            int change) {
        payload[0] = (byte) (new Random().nextInt(256) & 0xff);

        this.payload[5] = (byte) (
                getFrameIndex() & 0xff);
        this.payload[6] = 0;
        // The cast keeps only the low 8 bits, e.g. 260 is sent as 4.
        this.payload[9] = (byte) change;
        startAdvertising();
    }

    public void fire() {
        payload[0] = (byte) (new Random().nextInt(256) & 0xff);
        this.payload[5] = (byte) (
                getFrameIndex() & 0xff);
        this.payload[6] = 5;
        startAdvertising();
    }


    public void open(boolean open) {
        payload[0] = (byte) (new Random().nextInt(256) & 0xff);

        this.payload[5] = (byte) (
                getFrameIndex() & 0xff);
        this.payload[6] = 0;
        // Writes byte 9, the same slot as change, so each call replaces the other's value.
        this.payload[9] = (byte) (open ? 1 : 0);
        startAdvertising();
    }

    public void sendCommand(boolean isFront, boolean isBack, boolean isLeft, boolean isRight) {
        payload[0] = (byte) (new Random().nextInt(256) & 0xff);
        this.payload[5] = (byte) (
                getFrameIndex() & 0xff);
        // Bytes 7 and 8 each take 0x01 or 0x02: front gives 1/1, back gives 2/2, left gives 2/1,
        // right gives 1/2. Byte 6 is not touched.
        this.payload[7] = (byte) (isFront || isRight ? 0x01 : 0x02);
        this.payload[8] = (byte) (isFront || isLeft ? 0x01 : 0x02);
        startAdvertising();
    }

    public void sendFunction5Command(int angle, int speed) {
        payload[0] = (byte) (new Random().nextInt(256) & 0xff);
        this.payload[5] = (byte) (
                getFrameIndex() & 0xff);
        // Both values are cut to their low 8 bits, e.g. speed 300 is sent as 44.
        this.payload[7] = (byte) (angle);
        this.payload[8] = (byte) (speed);
        startAdvertising();
    }

    public void stopCommand() {
        payload[0] = (byte) (new Random().nextInt(256) & 0xff);
        this.payload[5] = (byte) (
                getFrameIndex() & 0xff);
        // Clears the action byte 6 and the drive bytes 7-8 but leaves byte 9 as it was.
        this.payload[6] = 0;
        this.payload[7] = 0;
        this.payload[8] = 0;
        startAdvertising();
    }


    public void stopAll() {
        payload[0] = (byte) (new Random().nextInt(256) & 0xff);
        this.payload[5] = (byte) (
                getFrameIndex() & 0xff);
        // Unlike stopCommand, this also clears byte 9.
        this.payload[6] = 0;
        this.payload[7] = 0;
        this.payload[8] = 0;
        this.payload[9] = 0;
        Log.e(TAG, "stopAll: ");
        startAdvertising();
    }

    /**
     * Only one listener is held; setting a new one replaces the old, and with none set
     * parseScanRecord reports nothing.
     */
    public void setAvertiseLisenter(AvertiseLisenter avertiseLisenter) {
        mAvertiseLisenter = avertiseLisenter;
    }


    /**
     * 通知状态更新
     */
    public interface AvertiseLisenter {
        /**
         * Called for each pair-mode record, with the pooled device filled from the frame and
         * marked DISCONNECT.
         */
        void onReceivePairMode(BleDevice device);

        /**
         * Called only for the saved paired device, marked CONNECTED.
         */
        void onReceiveNormalMode(BleDevice device);

        /**
         * Called once the device has been saved as the paired device and scanning has been
         * stopped.
         */
        void onReceivePairComplete(BleDevice device);

    }


}
