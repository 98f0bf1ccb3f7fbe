package cn.com.dravavex.speedmaster.ui.a2dp;

/**
 * A Bluetooth speaker as A2Lisenter reports it.
 */
public class A2dpDevice {
}
