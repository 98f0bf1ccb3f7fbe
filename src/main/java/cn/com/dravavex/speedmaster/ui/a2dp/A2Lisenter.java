/*
 * Base callback class for Bluetooth audio events with empty default bodies, so subclasses override
 * only the events they care about.
 */
package cn.com.dravavex.speedmaster.ui.a2dp;

import android.bluetooth.BluetoothProfile;

public abstract class A2Lisenter {
    public void onServiceConnected(int profile, BluetoothProfile proxy){};
    public void onBondChanged(int state){};
    public void onStart(){};
    public void onLeScan(A2dpDevice a2dpDevice){};
    public void onConnectionChanged(A2dpDevice a2dpDevice){};
    public void onStop(){};
    public void onStatePlay(boolean play){};
}
