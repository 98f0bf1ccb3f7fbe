package cn.com.dravavex.speedmaster;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.widget.ListView;

import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.BleDevice;
import cn.com.dravavex.speedmaster.base.utils.ByteUtils;
import cn.com.dravavex.speedmaster.base.utils.SPUtils;
import cn.com.dravavex.speedmaster.ui.home.MainActivity;
import csh.tiro.cc.aes;
import wireless.algorithm.io.cshsoft.a2_4gcrytonlib.WirelessEncoder;

import static org.robolectric.Shadows.shadowOf;

/**
 * The cars' side of the radio: their advertisements, the direct car's GATT service and what the
 * phone sends them.
 */
public final class Cars {
    /**
     * Only this address is given DIRECT_NAME when it advertises.
     */
    public static final String DIRECT = "11:22:33:44:55:66";
    public static final String PAIRING = "AA:BB:CC:DD:EE:01";
    public static final UUID SERVICE = UUID.fromString("0000fee9-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("d44bc439-abfd-45a2-b575-925416129600");
    public static final UUID NOTIFY = UUID.fromString("d44bc439-abfd-45a2-b575-925416129601");
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Also the rolling code that pairAdvertising saves, so frames built here match the paired car.
     */
    public static final byte[] ROLLING = {0x12, 0x34, 0x56};

    private Cars() {
    }

    public static final String DIRECT_NAME = "SPEED-CAR";

    /**
     * The 16-bit service UUID that the plain direct car advertises.
     */
    public static final int PLAIN_CAR = 0xFEE8;

    /**
     * The 齐衡 car's advertisement: flags, its service fee9 and its name.
     */
    public static byte[] directRecord() {
        return directRecord(0xFEE9);
    }

    /**
     * A direct car's advertisement: flags, the service it names and its name.
     */
    public static byte[] directRecord(int service) {
        // Each part is a length, a type, then data. The service is written low byte first, so
        // 0xFEE9 goes out as E9 FE. The name's length 0x0A counts its type byte plus the nine
        // letters of SPEED-CAR.
        return new byte[]{0x02, 0x01, 0x06, 0x03, 0x03, (byte) service, (byte) (service >> 8),
                0x0A, 0x09, 'S', 'P', 'E', 'E', 'D', '-', 'C', 'A', 'R', 0x00};
    }

    /**
     * A 16-byte frame of an advertising car: product 54 00 01, the operation, rolling code, brand
     * (first byte 0: sub type 2, else 3) and the app's random code.
     */
    public static byte[] frame(char operation, int brand, byte[] appRandom) {
        // Bytes 5, 9 and 10 stay 0. appRandom needs at least three bytes, or the copy throws.
        byte[] frame = new byte[16];
        frame[0] = 0x5C;
        frame[1] = 0x54;
        frame[2] = 0x00;
        frame[3] = 0x01;
        frame[4] = (byte) operation;
        System.arraycopy(ROLLING, 0, frame, 6, 3);
        frame[11] = (byte) brand;
        frame[12] = 0x01;
        System.arraycopy(appRandom, 0, frame, 13, 3);
        return frame;
    }

    /**
     * The advertisement that carries a frame: flags, then manufacturer data (company id and the
     * scrambled frame).
     */
    public static byte[] frameRecord(byte[] frame) {
        // Scrambled in a copy, so the caller's frame stays readable.
        byte[] scrambled = frame.clone();
        WirelessEncoder.cipher(scrambled, true);
        // Three bytes of flags, two of length and type, two of company id, the frame, and one last
        // byte left at 0: 24 bytes for a 16-byte frame.
        byte[] record = new byte[3 + 2 + 2 + scrambled.length + 1];
        record[0] = 0x02;
        record[1] = 0x01;
        record[2] = 0x06;
        // The length counts the type byte, the company id and the data: 19 for a 16-byte frame.
        record[3] = (byte) (1 + 2 + scrambled.length);
        record[4] = (byte) 0xFF;
        // Company id 0xFFF0, low byte first. phoneFrame reads the phone's data under the same id.
        record[5] = (byte) 0xF0;
        record[6] = (byte) 0xFF;
        System.arraycopy(scrambled, 0, record, 7, scrambled.length);
        return record;
    }

    public static byte[] appRandom() {
        return ByteUtils.hexStrToByteArray((String) SPUtils.get(AppHost.app(), "random_value", ""));
    }

    /**
     * The scan callbacks hear the advertisement.
     */
    public static void advertise(String address, byte[] record) {
        BluetoothAdapter adapter = AppHost.adapter();
        if (address.equals(DIRECT)) {
            shadowOf(adapter.getRemoteDevice(address)).setName(DIRECT_NAME);
        }
        // Only callbacks of a scan running now hear it; with no scan, the advertisement is lost.
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            // Every advertisement is heard at RSSI -60.
            callback.onLeScan(adapter.getRemoteDevice(address), -60, record);
        }
    }

    public static BluetoothGatt gatt(String address) {
        // The Ble object's own map of connections by address. Null means the phone has not opened
        // one to that address.
        Map<String, BluetoothGatt> gatts = AppHost.field(Ble.getInstance(), "mGatts");
        return gatts.get(address);
    }

    /**
     * The direct car answers the GATT connection the phone opened and offers its service.
     */
    public static BluetoothGattCharacteristic acceptConnection(String address) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // The standard client configuration descriptor, which the phone writes to turn
        // notifications on.
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        BluetoothGatt gatt = gatt(address);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        // The service and notification are set up before the connection is reported, so they are
        // there when the phone looks for them.
        shadowOf(gatt).notifyConnection(address);
        AppHost.idle(0);
        return notify;
    }

    /**
     * The direct car notifies one frame, encrypted.
     */
    public static void notifyFrame(String address, BluetoothGattCharacteristic notify, byte... plain) {
        // Shorter input is padded with zeros to 16 bytes; longer input is cut to 16.
        byte[] frame = Arrays.copyOf(plain, 16);
        aes.cipher(frame, frame);
        notify.setValue(frame);
        BluetoothGatt gatt = gatt(address);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        AppHost.idle(0);
    }

    /**
     * The last frame the phone wrote to the direct car, decrypted.
     */
    public static byte[] lastWritten(String address) {
        // Decryption works in place, so it runs on a copy.
        byte[] frame = shadowOf(gatt(address)).getLatestWrittenBytes().clone();
        aes.invCipher(frame, frame);
        return frame;
    }

    public static BluetoothLeAdvertiser advertiser() {
        return AppHost.adapter().getBluetoothLeAdvertiser();
    }

    /**
     * The frame of the advertisement the phone sends now, unscrambled; waits for the advertising
     * thread to have sent one after `before`.
     */
    public static byte[] phoneFrame(AdvertiseData before) {
        AppHost.waitUntil("an advertisement", () -> {
            AdvertiseData data = shadowOf(advertiser()).getLastAdvertisingData();
            // Compared by identity: the same data object as before means no new advertisement yet.
            return data != null && data != before;
        });
        byte[] payload = shadowOf(advertiser()).getLastAdvertisingData().getManufacturerSpecificData().get(0xFFF0);
        // The frame is the 16 bytes that follow the payload's first six.
        byte[] frame = Arrays.copyOfRange(payload, 6, 22);
        WirelessEncoder.cipher(frame, false);
        return frame;
    }

    /**
     * The frame of the advertisement that the action makes the phone send.
     */
    public static byte[] phoneFrameAfter(Runnable action) {
        // Taken before the action, so an advertisement sent earlier is not mistaken for its
        // result.
        AdvertiseData before = lastAdvertisement();
        action.run();
        return phoneFrame(before);
    }

    public static AdvertiseData lastAdvertisement() {
        return shadowOf(advertiser()).getLastAdvertisingData();
    }

    public static void connectDirect(MainActivity main) {
        connectDirect(main, directRecord());
    }

    /**
     * Connects the direct car that advertises the record the way the user does: the connect
     * dialog, the car chosen, link; then the dialog is closed.
     */
    public static void connectDirect(MainActivity main, byte[] record) {
        main.findViewById(R.id.btn_add).performClick();
        // Lets the connect dialog open before the car advertises, since only a running scan hears
        // it.
        AppHost.idle(600);
        Dialog dialog = ShadowDialog.getLatestDialog();
        advertise(DIRECT, record);
        ListView list = dialog.findViewById(R.id.lv_device);
        // Row 0 must be the direct car advertised just above.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        dialog.findViewById(R.id.tv_link).performClick();
        AppHost.idle(600);
        // Answered only after link is pressed, since the phone's connection must already be in the
        // Ble map.
        acceptConnection(DIRECT);
        dialog.dismiss();
        AppHost.idle(600);
    }

    /**
     * A car paired by advertisement, as the pairing saves it; call before the app starts.
     */
    public static void pairAdvertising(int subType) {
        BleDevice device = new BleDevice(PAIRING, "BXC-123456");
        device.setParentType(1);
        device.setSubType(subType);
        device.setRollingCode(ROLLING);
        // As in frame, a first brand byte of 0 goes with sub type 2, and 1 otherwise.
        device.setBrandCode(new byte[]{(byte) (subType == 2 ? 0 : 1), 1});
        SPUtils.putBleAvertiseDevice(AppHost.app(), "ble_avertise_device", device);
    }
}
