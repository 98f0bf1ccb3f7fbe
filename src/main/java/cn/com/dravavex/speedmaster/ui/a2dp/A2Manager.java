/*
 * Lazily created singleton that asks the Bluetooth adapter for an A2DP profile proxy when init
 * runs, and answers queries for connected devices through that proxy while it is connected.
 */
package cn.com.dravavex.speedmaster.ui.a2dp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the Bluetooth speaker (A2DP) connections: the car's speaker must be connected before
 * the phone's music can play through it.
 */
public class A2Manager {
    private static A2Manager sInstance;
    private BluetoothProfile mA2dp;

    /**
     * synchronized so two threads cannot each create an instance.
     */
    public static synchronized A2Manager getInstance() {
        if (sInstance == null) {
            sInstance = new A2Manager();
        }
        return sInstance;
    }

    public void init(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // Without a Bluetooth manager or adapter init does nothing and the list stays empty.
        if (adapter != null) {
            // The proxy arrives later through the listener, so getConnectedDevices returns an
            // empty list until then, and again after the service disconnects.
            adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    mA2dp = proxy;
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    mA2dp = null;
                }
            }, BluetoothProfile.A2DP);
        }
    }

    /**
     * @return the connected speakers; none before the profile service answered
     */
    public List<BluetoothDevice> getConnectedDevices() {
        return mA2dp == null ? new ArrayList<BluetoothDevice>() : mA2dp.getConnectedDevices();
    }
}
