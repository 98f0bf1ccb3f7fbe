/*
 * Tracks the Bluetooth headset (HFP) profile through one shared instance. init takes the default
 * adapter and asks it for a headset proxy, which arrives later through ProfileListener and is
 * stored for the other methods. Until that callback has run, getSysHfpConnected returns null,
 * getHfpState(device) returns false, and connect and disconnect do nothing, so init must be called
 * first. Connections are changed by calling the headset proxy's non-public connect and disconnect
 * methods through reflection.
 */
package cn.com.dravavex.speedmaster.ui.a2dp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import cn.com.dravavex.speedmaster.App;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class Hfp {
    private static final String TAG = "Hfp";
    private boolean enableHfp = false;
    private BluetoothHeadset mBluetoothHeadset;
    private BluetoothAdapter mBluetoothAdapter;
    public void init() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The result only says whether the proxy request was accepted; the proxy itself is
        // delivered later to ProfileListener.onServiceConnected.
        enableHfp =  mBluetoothAdapter.getProfileProxy(App.getInstance(), new ProfileListener(), BluetoothProfile.HEADSET);
    }

    public boolean isEnableHfp() {
        return enableHfp;
    }

    private static Hfp INSTANCE;
    private Hfp() {
    };
    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls cannot
     * create two.
     */
    public static synchronized Hfp getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new Hfp();
        }
        return INSTANCE;
    }


    /**
     * Adapter-wide headset state, not tied to one device; returns -1 while init has not yet set
     * the adapter.
     */
    public int getHfpState() {
        if (mBluetoothAdapter!=null) {
            return mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        }
        return -1;
    }

    public BluetoothDevice getSysHfpConnected() {
        // the headset proxy is only set once the profile service has connected
        if (mBluetoothHeadset == null) return null;
        List<BluetoothDevice> devices = mBluetoothHeadset.getConnectedDevices();
        // Returns the first device in the proxy's list that it still reports as connected, and
        // null for an empty list.
        for (BluetoothDevice d:devices) {
            if (getHfpState(d)) {
                return d;
            }
        }
        return null;
    }



    public boolean getHfpState( BluetoothDevice d) {
        if (mBluetoothHeadset!=null && mBluetoothHeadset.getConnectionState(d) == BluetoothProfile.STATE_CONNECTED) {
            return true;
        } else {
            return false;
        }
    }



    public void connect(BluetoothDevice device) {
        if (mBluetoothHeadset == null) return;
        try {
            // getDeclaredMethod searches only the proxy's runtime class, not its superclasses;
            // lookup or invocation failures are printed and swallowed, and the boolean that invoke
            // returns is ignored.
            Method connect = mBluetoothHeadset.getClass().getDeclaredMethod("connect", BluetoothDevice.class);
            connect.setAccessible(true);
            connect.invoke(mBluetoothHeadset, device);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void disconnect(BluetoothDevice device) {
        if (mBluetoothHeadset == null) return;
        try {
            Method disconnect = mBluetoothHeadset.getClass().getDeclaredMethod("disconnect", BluetoothDevice.class);
            disconnect.setAccessible(true);
            disconnect.invoke(mBluetoothHeadset, device);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public class ProfileListener implements BluetoothProfile.ServiceListener {

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            switch (profile) {
                case BluetoothProfile.HEADSET:
                    // The proxy is stored only for the HEADSET profile, and any other profile is
                    // ignored.
                    mBluetoothHeadset = (BluetoothHeadset) proxy;
                    Log.i(TAG, "onServiceConnected=" + profile);
                    break;

                default:
                    break;
            }

        }

        @Override
        public void onServiceDisconnected(int profile) {
            // This only logs; mBluetoothHeadset is not cleared, so later calls keep using the last
            // proxy.
            Log.i(TAG, "onServiceDisconnected=" + profile);
        }

    }
}
