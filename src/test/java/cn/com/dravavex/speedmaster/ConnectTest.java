/*
 * Drives the home screen's connect dialog under Robolectric. Each test opens it from the add
 * button, feeds fake car advertisements and GATT events through the Cars helpers, then checks the
 * device list, toasts, dialogs and the paired car stored by SPUtils. Direct cars connect over GATT
 * and later report through a notify characteristic. Advertising cars pair by swapping
 * advertisement frames that carry the car's rolling code and the app's random bytes. The helpers
 * share the fields set by openDialog, so it must run before name, choose or tapLink; the last test
 * calls the advertisement parser and BleConfig.matchProduct directly, without the dialog.
 */
package cn.com.dravavex.speedmaster;

import android.app.AlertDialog;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseData;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.BleDevice;
import cn.com.dravavex.speedmaster.base.app.BleConfig;
import cn.com.dravavex.speedmaster.base.utils.SPUtils;
import cn.com.dravavex.speedmaster.ui.ConnectDialog;
import cn.com.dravavex.speedmaster.ui.home.MainActivity;

import static cn.com.dravavex.speedmaster.AppHost.app;
import static cn.com.dravavex.speedmaster.AppHost.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 5: the connect dialog scans, lists, connects over GATT or pairs by advertisement.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    /**
     * Set by openDialog and read by the helpers below; they stay null until openDialog has run.
     */
    private MainActivity main;
    private ConnectDialog dialog;
    private ListView list;
    private TextView link;

    /**
     * Waits 600 ms after the click before taking the latest dialog as the ConnectDialog, so it is
     * showing by then; the cast fails if the latest dialog is of another type.
     */
    private void openDialog() {
        main = AppHost.home();
        main.findViewById(R.id.btn_add).performClick();
        idle(600);
        dialog = (ConnectDialog) ShadowDialog.getLatestDialog();
        list = dialog.findViewById(R.id.lv_device);
        link = dialog.findViewById(R.id.tv_link);
    }

    /**
     * The adapter's items are BleDevice objects, so the entry at position is cast and its BLE name
     * returned.
     */
    private String name(int position) {
        return ((BleDevice) list.getAdapter().getItem(position)).getBleName();
    }

    /**
     * Builds the row view from the adapter and clicks it, using the position as both item position
     * and id. It then runs pending main-looper work so the choice takes effect before the next
     * step.
     */
    private void choose(int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle(0);
    }

    /**
     * Clicks the connect/disconnect link and advances the clock 600 ms, for example for the
     * progress dialog to appear.
     */
    private void tapLink() {
        link.performClick();
        idle(600);
    }

    /**
     * The car the app stored as paired, read back from SPUtils under the ble_avertise_device key.
     */
    private static BleDevice paired() {
        return SPUtils.getBleAvertiseDevice(app(), "ble_avertise_device");
    }

    @Test
    public void listsEachCarOnceThenConnectsTheDirectCarAndWarnsOfLowBattery() {
        // Opening the dialog starts a BLE scan at once.
        openDialog();
        assertTrue(Ble.getInstance().isScanning());
        // Each car advertises twice, and the list keeps one entry per address: four advertisements
        // give two entries, with the pairing car second.
        Cars.advertise(Cars.DIRECT, Cars.directRecord());
        Cars.advertise(Cars.PAIRING, Cars.frameRecord(Cars.frame('B', 0, new byte[3])));
        Cars.advertise(Cars.DIRECT, Cars.directRecord());
        Cars.advertise(Cars.PAIRING, Cars.frameRecord(Cars.frame('B', 0, new byte[3])));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("BXC-123456", name(1));

        // Tapping the link before choosing a car only shows the select-device tip.
        tapLink();
        assertEquals(main.getString(R.string.select_device_tip), ShadowToast.getTextOfLatestToast());

        choose(0);
        tapLink();
        // While connecting, the progress dialog is the latest alert dialog until the car accepts
        // the connection.
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(progress.isShowing());
        // acceptConnection completes the GATT connection and returns the characteristic that the
        // later notifyFrame calls report through.
        BluetoothGattCharacteristic notify = Cars.acceptConnection(Cars.DIRECT);
        assertFalse(progress.isShowing());
        assertEquals(main.getString(R.string.connect_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Cars.DIRECT_NAME, name(0));
        // Choosing the connected car again switches the link text to disconnect, and the stored
        // pair is the direct car with sub type 1.
        choose(0);
        assertEquals(main.getString(R.string.disconnect), link.getText().toString());
        assertEquals(Cars.DIRECT, paired().getBleAddress());
        assertEquals(1, paired().getSubType());

        // A notification ending in 0x01 opens no new dialog, so the latest alert is still the
        // progress dialog. The same frame ending in 0x00 opens the low battery warning.
        Cars.notifyFrame(Cars.DIRECT, notify, (byte) 0xA5, (byte) 'B', (byte) 0x01);
        assertSame(progress, ShadowAlertDialog.getLatestAlertDialog());
        Cars.notifyFrame(Cars.DIRECT, notify, (byte) 0xA5, (byte) 'B', (byte) 0x00);
        AlertDialog battery = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(battery.isShowing());
        assertEquals(main.getString(R.string.battery_low), shadowOf(battery).getMessage().toString());

        // Tapping the link while the car is connected disconnects it.
        tapLink();
        assertTrue(Ble.getInstance().getConnetedDevices().isEmpty());
    }

    @Test
    public void pairsACarByAdvertisementWithItsRollingCode() {
        openDialog();
        // Before any car is chosen, the phone's current advertisement already has 0xC1 at byte 4.
        assertEquals((byte) 0xC1, Cars.phoneFrame(null)[4]);
        Cars.advertise(Cars.PAIRING, Cars.frameRecord(Cars.frame('B', 0, new byte[3])));
        choose(0);
        // Keeps the advertisement in effect before the tap, so that phoneFrame can return the one
        // sent after it.
        AdvertiseData before = Cars.lastAdvertisement();
        tapLink();
        // The pairing advertisement has 0xC3 at byte 4, the car's rolling code at bytes 6 to 8 and
        // the app random bytes at 13 to 15.
        byte[] pairing = Cars.phoneFrame(before);
        assertEquals((byte) 0xC3, pairing[4]);
        assertArrayEquals(Cars.ROLLING, new byte[]{pairing[6], pairing[7], pairing[8]});
        assertArrayEquals(Cars.appRandom(), new byte[]{pairing[13], pairing[14], pairing[15]});

        // The car answers with a D frame echoing the app random, which completes the pairing. The
        // entry is marked connected, and the stored pair gets parent type 1 and sub type 2.
        Cars.advertise(Cars.PAIRING, Cars.frameRecord(Cars.frame('D', 0, Cars.appRandom())));
        idle(0);
        assertEquals(main.getString(R.string.connect_success), ShadowToast.getTextOfLatestToast());
        assertTrue(((BleDevice) list.getAdapter().getItem(0)).isConnected());
        assertEquals(Cars.PAIRING, paired().getBleAddress());
        assertEquals(1, paired().getParentType());
        assertEquals(2, paired().getSubType());
    }

    @Test
    public void pairingAnotherCarDropsThePairedOneAndItsChoice() {
        // A car is paired before the dialog opens. Its E frame with the app random lists it as
        // connected at position 0, and a second car at another address appears at position 1.
        Cars.pairAdvertising(2);
        openDialog();
        Cars.advertise(Cars.PAIRING, Cars.frameRecord(Cars.frame('E', 0, Cars.appRandom())));
        Cars.advertise("AA:BB:CC:DD:EE:02", Cars.frameRecord(Cars.frame('B', 1, new byte[3])));
        assertTrue(((BleDevice) list.getAdapter().getItem(0)).isConnected());
        // Starting to pair the second car removes the paired one, leaving only the second car,
        // named CAR-123456 by its frame.
        choose(1);
        tapLink();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("CAR-123456", name(0));
        // 16 s outlasts the three 4 s retries and the timeout checked in the next test. Afterwards
        // no car is chosen, so the link shows the select tip again.
        idle(16000);
        tapLink();
        assertEquals(main.getString(R.string.select_device_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pairingWithoutAnswerRetriesThreeTimesThenTimesOut() {
        openDialog();
        Cars.advertise(Cars.PAIRING, Cars.frameRecord(Cars.frame('B', 1, new byte[3])));
        choose(0);
        tapLink();
        // Each 4 s without an answer raises the dialog's count by one, to 1, 2 and 3 at 4, 8 and
        // 12 s.
        for (int retry = 1; retry <= 3; retry++) {
            idle(4000);
            assertEquals(retry, (int) AppHost.<Integer>field(dialog, "count"));
        }
        // The fourth period, ending at 16 s, brings the timeout toast and closes the progress
        // dialog.
        idle(4000);
        assertEquals("配对超时!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void failedConnectionReconnectsWhenTheCarIsSeenAgain() {
        openDialog();
        Cars.advertise(Cars.DIRECT, Cars.directRecord());
        choose(0);
        tapLink();
        BluetoothGatt first = Cars.gatt(Cars.DIRECT);
        // The car's first connection reports status 133 with state disconnected. The dialog shows
        // the failure toast and keeps the address for reconnecting.
        shadowOf(first).getGattCallback().onConnectionStateChange(first, 133, BluetoothProfile.STATE_DISCONNECTED);
        idle(0);
        assertEquals(main.getString(R.string.connect_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(Cars.DIRECT, AppHost.field(dialog, "reconnect_address"));

        // After 5 s the car is advertised again and a new BluetoothGatt, distinct from the failed
        // one, is opened for it. Once accepted it is the only connected device, and the reconnect
        // address is cleared.
        idle(5000);
        Cars.advertise(Cars.DIRECT, Cars.directRecord());
        BluetoothGatt second = Cars.gatt(Cars.DIRECT);
        assertNotNull(second);
        assertNotSame(first, second);
        Cars.acceptConnection(Cars.DIRECT);
        assertEquals(1, Ble.getInstance().getConnetedDevices().size());
        assertEquals(null, AppHost.field(dialog, "reconnect_address"));
    }

    @Test
    public void advertisementRulesTellPairingNormalAndCompleteFramesOfTheProduct() {
        AppHost.home();
        final List<String> heard = new ArrayList<>();
        // The listener records each callback as a string, so the test can check which records
        // raised which event and in what order.
        BleAvertiseManager manager = BleAvertiseManager.getDefault();
        manager.setAvertiseLisenter(new BleAvertiseManager.AvertiseLisenter() {
            @Override
            public void onReceivePairMode(BleDevice device) {
                heard.add("pair " + device.getBleName() + " " + device.getSubType());
            }

            @Override
            public void onReceiveNormalMode(BleDevice device) {
                heard.add("normal");
            }

            @Override
            public void onReceivePairComplete(BleDevice device) {
                heard.add("complete");
            }
        });
        BleDevice car = new BleDevice(Cars.PAIRING, Cars.PAIRING);
        byte[] random = Cars.appRandom();

        // A B frame whose second argument is 1 reports pair mode for CAR-123456 with sub type 3.
        manager.parseScanRecord(car, Cars.frameRecord(Cars.frame('B', 1, new byte[3])));
        assertEquals(Arrays.asList("pair CAR-123456 3"), heard);

        // None of the next five records reaches the listener. They are a frame with byte 1 changed
        // to 0x55, a short record, a frame record cut to 15 bytes, a direct record, and a D frame
        // sent while the device is not pairing.
        byte[] otherProduct = Cars.frame('B', 0, new byte[3]);
        otherProduct[1] = 0x55;
        manager.parseScanRecord(car, Cars.frameRecord(otherProduct));
        manager.parseScanRecord(car, new byte[]{0x02, 0x01, 0x06, 0x02, (byte) 0xFF, 0x01});
        manager.parseScanRecord(car, Arrays.copyOf(Cars.frameRecord(Cars.frame('B', 0, new byte[3])), 15));
        manager.parseScanRecord(car, Cars.directRecord());
        manager.parseScanRecord(car, Cars.frameRecord(Cars.frame('D', 0, random)));
        assertEquals(1, heard.size());

        // Once pairing has started, a D frame with the wrong random is still ignored. The one with
        // the app random reports completion and stores this car as paired.
        car.setStartPair(true);
        manager.parseScanRecord(car, Cars.frameRecord(Cars.frame('D', 0, new byte[]{1, 2, 3})));
        assertEquals(1, heard.size());
        manager.parseScanRecord(car, Cars.frameRecord(Cars.frame('D', 0, random)));
        assertEquals("complete", heard.get(1));
        assertEquals(Cars.PAIRING, paired().getBleAddress());

        // An E frame from the paired address reports normal mode, but the same frame from another
        // address is ignored.
        manager.parseScanRecord(car, Cars.frameRecord(Cars.frame('E', 0, random)));
        assertEquals("normal", heard.get(2));
        manager.parseScanRecord(new BleDevice("AA:BB:CC:DD:EE:02", "other"), Cars.frameRecord(Cars.frame('E', 0, random)));
        assertEquals(3, heard.size());

        // matchProduct gives 1 for the default direct record and 0 for the plain car's record. It
        // gives -1 for a frame record and for both short service records.
        assertEquals(1, BleConfig.matchProduct(Cars.directRecord()));
        assertEquals(0, BleConfig.matchProduct(Cars.directRecord(Cars.PLAIN_CAR)));
        assertEquals(-1, BleConfig.matchProduct(Cars.frameRecord(Cars.frame('B', 0, new byte[3]))));
        assertEquals(-1, BleConfig.matchProduct(new byte[]{0x03, 0x03, (byte) 0xE9}));
        assertEquals(-1, BleConfig.matchProduct(new byte[]{0x03, 0x03, 0x0F, 0x18}));
    }
}
