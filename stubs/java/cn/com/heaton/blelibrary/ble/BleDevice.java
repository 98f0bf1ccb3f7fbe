/*
 * Stand-in for the BLE library's device class (the library is not served by any registry): a
 * remote device as the app sees it, with its address, name, connection state and the product
 * codes that pairing advertisements carry.
 */
package cn.com.heaton.blelibrary.ble;

public class BleDevice {
    public static final int CONNECTING = 2504;
    public static final int CONNECTED = 2505;
    public static final int DISCONNECT = 2503;

    private String mBleAddress;
    private String mBleName;
    private int mConnectionState = DISCONNECT;
    private int mParentType;
    private int mSubType;
    private byte[] mRollingCode;
    private byte[] mBrandCode;
    private boolean isStartPair;

    public BleDevice(String address, String name) {
        mBleAddress = address;
        mBleName = name;
    }

    public boolean isConnected() {
        return mConnectionState == CONNECTED;
    }

    public void setConnectionState(int state) {
        mConnectionState = state;
    }

    public String getBleAddress() {
        return mBleAddress;
    }

    public void setBleAddress(String address) {
        mBleAddress = address;
    }

    public String getBleName() {
        return mBleName;
    }

    public void setBleName(String name) {
        mBleName = name;
    }

    public int getParentType() {
        return mParentType;
    }

    public void setParentType(int parentType) {
        mParentType = parentType;
    }

    public int getSubType() {
        return mSubType;
    }

    public void setSubType(int subType) {
        mSubType = subType;
    }

    public byte[] getRollingCode() {
        return mRollingCode;
    }

    public void setRollingCode(byte[] rollingCode) {
        mRollingCode = rollingCode;
    }

    public byte[] getBrandCode() {
        return mBrandCode;
    }

    public void setBrandCode(byte[] brandCode) {
        mBrandCode = brandCode;
    }

    public boolean isStartPair() {
        return isStartPair;
    }

    public void setStartPair(boolean startPair) {
        isStartPair = startPair;
    }

    @Override
    public String toString() {
        return "BleDevice{" + mBleName + ", " + mBleAddress + ", state=" + mConnectionState
                + ", type=" + mParentType + "/" + mSubType + "}";
    }
}
