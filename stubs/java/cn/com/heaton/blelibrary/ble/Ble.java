/*
 * Stand-in for the BLE library's entry point (the library is not served by any registry): a small
 * working replacement over Android's own BluetoothAdapter LE scan and BluetoothGatt. It scans for
 * a scan period, connects with a timeout, discovers the configured service, enables notifications
 * and writes to the configured write characteristic. Callbacks arrive on the main thread.
 */
package cn.com.heaton.blelibrary.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import cn.com.heaton.blelibrary.ble.callback.BleConnCallback;
import cn.com.heaton.blelibrary.ble.callback.BleNotiftCallback;
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Ble<T extends BleDevice> {
    private static final String TAG = "Ble";
    /**
     * The link reported an error while connecting or discovering services.
     */
    public static final int CONNECT_FAILED = 2510;
    /**
     * The link did not come up within Options.connectTimeout.
     */
    public static final int CONNECT_TIMEOUT = 2511;
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static Ble<? extends BleDevice> sInstance;

    public static class Options {
        public boolean logBleExceptions = true;
        public boolean throwBleException = true;
        public long connectTimeout = 10000;
        public long scanPeriod = 10000;
        public UUID uuid_service;
        public UUID uuid_write_cha;
    }

    private Options mOptions = new Options();
    private Context mContext;
    private BluetoothAdapter mAdapter;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, T> mDevices = new HashMap<>();
    private final Map<String, BluetoothGatt> mGatts = new HashMap<>();
    private final Map<String, BleConnCallback<T>> mConnCallbacks = new HashMap<>();
    private final Map<String, BleNotiftCallback<T>> mNotifyCallbacks = new HashMap<>();
    private final ArrayList<T> mConnectedDevices = new ArrayList<>();
    private BleScanCallback<T> mScanCallback;
    private boolean isScanning;

    @SuppressWarnings("unchecked")
    public static synchronized <T extends BleDevice> Ble<T> getInstance() {
        if (sInstance == null) {
            sInstance = new Ble<>();
        }
        return (Ble<T>) sInstance;
    }

    public boolean init(Context context, Options options) {
        mContext = context.getApplicationContext();
        mOptions = options;
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mAdapter = manager == null ? null : manager.getAdapter();
        return mAdapter != null;
    }

    public boolean isSupportBle(Context context) {
        return mAdapter != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBleEnable() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    public boolean isScanning() {
        return isScanning;
    }

    @SuppressWarnings("deprecation")
    public void startScan(BleScanCallback<T> callback) {
        if (!isBleEnable() || isScanning) {
            return;
        }
        mScanCallback = callback;
        isScanning = mAdapter.startLeScan(mLeScanCallback);
        if (isScanning) {
            mHandler.postDelayed(mScanTimeout, mOptions.scanPeriod);
        }
    }

    @SuppressWarnings("deprecation")
    public void stopScan() {
        if (!isScanning) {
            return;
        }
        isScanning = false;
        mHandler.removeCallbacks(mScanTimeout);
        mAdapter.stopLeScan(mLeScanCallback);
        if (mScanCallback != null) {
            mScanCallback.onStop();
        }
    }

    private final Runnable mScanTimeout = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (isScanning && mScanCallback != null) {
                mScanCallback.onLeScan(obtain(device), rssi, scanRecord);
            }
        }
    };

    /**
     * One device object per address, so connection state set here is seen by every holder. A
     * device that told no name is named by its address.
     */
    @SuppressWarnings("unchecked")
    private T obtain(BluetoothDevice device) {
        T bleDevice = mDevices.get(device.getAddress());
        if (bleDevice == null) {
            String name = device.getName();
            bleDevice = (T) new BleDevice(device.getAddress(), name != null ? name : device.getAddress());
            mDevices.put(device.getAddress(), bleDevice);
        }
        return bleDevice;
    }

    public void connect(final T device, final BleConnCallback<T> callback) {
        if (!isBleEnable()) {
            callback.onConnectException(device, CONNECT_FAILED);
            return;
        }
        mDevices.put(device.getBleAddress(), device);
        mConnCallbacks.put(device.getBleAddress(), callback);
        device.setConnectionState(BleDevice.CONNECTING);
        BluetoothDevice remote = mAdapter.getRemoteDevice(device.getBleAddress());
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                BleLog.e(TAG, "connect timeout: " + device.getBleAddress());
                close(device);
                callback.onConnectException(device, CONNECT_TIMEOUT);
            }
        };
        BluetoothGatt gatt = remote.connectGatt(mContext, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                            gatt.discoverServices();
                        } else if (device.isConnected()) {
                            close(device);
                            callback.onConnectionChanged(device);
                        } else if (mGatts.containsKey(device.getBleAddress())) {
                            mHandler.removeCallbacks(timeout);
                            close(device);
                            callback.onConnectException(device, CONNECT_FAILED);
                        }
                    }
                });
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, final int status) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.removeCallbacks(timeout);
                        if (status != BluetoothGatt.GATT_SUCCESS) {
                            close(device);
                            callback.onConnectException(device, CONNECT_FAILED);
                            return;
                        }
                        device.setConnectionState(BleDevice.CONNECTED);
                        if (!mConnectedDevices.contains(device)) {
                            mConnectedDevices.add(device);
                        }
                        callback.onConnectionChanged(device);
                    }
                });
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BleNotiftCallback<T> notify = mNotifyCallbacks.get(device.getBleAddress());
                        if (notify != null) {
                            notify.onChanged(characteristic);
                        }
                    }
                });
            }
        });
        mGatts.put(device.getBleAddress(), gatt);
        mHandler.postDelayed(timeout, mOptions.connectTimeout);
    }

    public void disconnect(final T device) {
        BluetoothGatt gatt = mGatts.get(device.getBleAddress());
        if (gatt != null) {
            gatt.disconnect();
        }
        boolean wasConnected = device.isConnected();
        close(device);
        final BleConnCallback<T> callback = mConnCallbacks.get(device.getBleAddress());
        if (wasConnected && callback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onConnectionChanged(device);
                }
            });
        }
    }

    private void close(T device) {
        BluetoothGatt gatt = mGatts.remove(device.getBleAddress());
        if (gatt != null) {
            gatt.close();
        }
        mNotifyCallbacks.remove(device.getBleAddress());
        mConnectedDevices.remove(device);
        device.setConnectionState(BleDevice.DISCONNECT);
    }

    /**
     * A copy, so callers may disconnect while they walk it.
     */
    public ArrayList<T> getConnetedDevices() {
        return new ArrayList<>(mConnectedDevices);
    }

    /**
     * Enables every notifying characteristic of the configured service and hands their changes to
     * the callback.
     */
    @SuppressWarnings("deprecation")
    public void startNotify(T device, BleNotiftCallback<T> callback) {
        BluetoothGatt gatt = mGatts.get(device.getBleAddress());
        BluetoothGattService service = gatt == null ? null : gatt.getService(mOptions.uuid_service);
        if (service == null) {
            return;
        }
        mNotifyCallbacks.put(device.getBleAddress(), callback);
        for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
            if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                gatt.setCharacteristicNotification(c, true);
                BluetoothGattDescriptor descriptor = c.getDescriptor(CLIENT_CONFIG);
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(descriptor);
                }
            }
        }
    }

    /**
     * Writes one frame to the configured write characteristic of the device.
     */
    @SuppressWarnings("deprecation")
    public boolean write(T device, byte[] data) {
        BluetoothGatt gatt = mGatts.get(device.getBleAddress());
        BluetoothGattService service = gatt == null ? null : gatt.getService(mOptions.uuid_service);
        BluetoothGattCharacteristic c = service == null ? null : service.getCharacteristic(mOptions.uuid_write_cha);
        if (c == null) {
            return false;
        }
        c.setValue(data);
        return gatt.writeCharacteristic(c);
    }
}
