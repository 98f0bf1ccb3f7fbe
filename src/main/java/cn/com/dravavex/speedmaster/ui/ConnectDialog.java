/*
 * Shows a list of Bluetooth LE devices and connects to the one the user picks. Devices enter the
 * shared mList from the scan callback and from the advertisement listener, and the adapter and the
 * checkedItemPosition index both read that list. A device with parentType 0 is connected directly
 * through mBle.connect and connectCallback. Any other device is paired through
 * BleAvertiseManager.startPair, with a 4 s timeout that retries. After a connect exception, the
 * address is remembered and mReConnectRunnable rescans every 5 s until that address is seen again,
 * and then it connects. mHandler is created in onInitData, and every delayed step in this class is
 * posted to it.
 */
package cn.com.dravavex.speedmaster.ui;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.BleDevice;
import cn.com.heaton.blelibrary.ble.callback.BleConnCallback;
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback;
import cn.com.dravavex.speedmaster.BleAvertiseManager;
import cn.com.dravavex.speedmaster.R;
import cn.com.dravavex.speedmaster.adapter.DeviceAdapter;
import cn.com.dravavex.speedmaster.base.BaseDialog;
import cn.com.dravavex.speedmaster.base.app.AppProtocol;
import cn.com.dravavex.speedmaster.base.app.BleConfig;
import cn.com.dravavex.speedmaster.base.app.SoundManager;
import cn.com.dravavex.speedmaster.base.utils.TaskExecutor;
import cn.com.dravavex.speedmaster.base.utils.ToastUtil;
import cn.com.dravavex.speedmaster.base.widget.AnimBackView;
import cn.com.dravavex.speedmaster.ui.home.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ConnectDialog extends BaseDialog {
    private static final String TAG = "ConnectDialog";
    AnimBackView animBackView;
    ListView lvDevice;
    TextView tvLink;
    /**
     * Backing list of mAdapter. The scan path and the normal-mode path skip a device whose address
     * is already listed, and the pair-mode path also skips one whose name is already listed.
     */
    private List<BleDevice> mList = new ArrayList<>();
    /**
     * -1 means nothing is selected. Otherwise it holds the ListView's checked position, which is
     * read in onItemClicked and used as an index into mList.
     */
    private int checkedItemPosition = -1;
    private Ble<BleDevice> mBle;
    private Handler mHandler;
    private DeviceAdapter mAdapter;
    /**
     * Pair-mode device whose pairing was last started. It is recorded 100 ms after startPair, and
     * the pair timeout retries it.
     */
    private BleDevice mDevice;
    private BleAvertiseManager mBleAvertiseManager;
    /**
     * Progress dialog, created once by showConnectDialog and reused. While it is null, the pair
     * timeout and the pair-complete callback skip their dialog handling.
     */
    private AlertDialog mConnectDialog;
    /**
     * Retry counter for the pair timeout. It is reset to 0 on pair completion and after the last
     * retry.
     */
    private int count = 0;
    /**
     * Non-null only between a connect exception and the next successful connection or manual
     * connect. It is compared against each scanned address.
     */
    private String reconnect_address;
    private MainActivity mMainActivity;

    /**
     * Posted 4000 ms after startPair. Each firing with count < 3 calls connect(mDevice) again, and
     * for an unconnected pair device that reposts this runnable. So count goes 0→1→2→3, and the
     * fourth firing resets it, closes the progress dialog and shows the timeout toast, about 16 s
     * in all.
     */
    private Runnable mPairTimeOutRunanble = new Runnable() {
        @Override
        public void run() {
            if (mConnectDialog != null) {
                if (count < 3) {
                    count++;
                    Log.e(TAG, "正在重连BleAvertiseManager+++: " + count);
                    if (mDevice != null) {
                        connect(mDevice);
                    }
                } else {
                    count = 0;
                    mHandler.removeCallbacks(mPairTimeOutRunanble);
                    mConnectDialog.dismiss();
                    ToastUtil.show("配对超时!");
                }
            }
        }
    };


    public ConnectDialog(Context context) {
        super(context);

    }

    public ConnectDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The context must be a MainActivity, because scan() uses it to request that Bluetooth be
        // enabled.
        mMainActivity = (MainActivity) context;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.dialog_connect;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Restarts the background animation every time the dialog gains focus.
        if (hasFocus)
            animBackView.startAnim();
    }

    /**
     * 初始化视图
     */
    @Override
    protected void onInitView() {

        mBleAvertiseManager = BleAvertiseManager.getDefault();
        // The listener below adds to mList and refreshes mAdapter, which is created a few lines
        // further down.
        mBleAvertiseManager.setAvertiseLisenter(avertiseLisenter);

        mBle = Ble.getInstance();

        mAdapter = new DeviceAdapter(getContext(), mList);
        lvDevice.setAdapter(mAdapter);
    }


    /**
     * 初始化数据
     */
    @Override
    protected void onInitData() {

        // Created on the thread that runs onInitData. The retry, rescan and delayed pair runnables
        // all run here.
        mHandler = new Handler();

    }

    /**
     * 设备配对广播
     */
    private BleAvertiseManager.AvertiseLisenter avertiseLisenter = new BleAvertiseManager.AvertiseLisenter() {
        @Override
        public void onReceivePairMode(final BleDevice bleDevice) {

            // Locks on the class object, so the two listing callbacks never add to mList at the
            // same time.
            synchronized (ConnectDialog.class) {
                for (BleDevice df : mList) {
                    if (df.getBleAddress().equals(bleDevice.getBleAddress()) || df.getBleName().equals(bleDevice.getBleName())) {
                        return;
                    }
                }
                mList.add(bleDevice);
                mAdapter.notifyDataSetChanged();

            }

        }

        @Override
        public void onReceiveNormalMode(BleDevice bleDevice) {

            synchronized (ConnectDialog.class) {
                for (BleDevice df : mList) {
                    // Normal-mode devices are de-duplicated by address only, unlike the pair-mode
                    // path above.
                    if (df.getBleAddress().equals(bleDevice.getBleAddress())) {
                        return;
                    }
                }

                mList.add(bleDevice);
                Log.e(TAG, "onReceiveNormalMode: " + bleDevice.toString());
                mAdapter.notifyDataSetChanged();
            }

        }

        @Override
        public void onReceivePairComplete(final BleDevice bleDevice) {

            // A completed pairing resets the retry counter, so the next attempt starts with three
            // retries again.
            count = 0;
            //配对完成回调
            if (mConnectDialog != null) {
                Log.e(TAG, "onReceivePairComplete:BleAvertiseManager " + bleDevice.toString());
                mConnectDialog.dismiss();
                mHandler.removeCallbacks(mPairTimeOutRunanble);
                ToastUtil.show(mActivity.getString(R.string.connect_success));
            }

            // Marks the listed device as connected, so the adapter redraws its entry in the
            // connected state.
            bleDevice.setConnectionState(BleDevice.CONNECTED);
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Self-rescheduling rescan every 5000 ms. It runs until something removes it from mHandler,
     * which happens on connect or when the remembered address is seen again.
     */
    private Runnable mReConnectRunnable = new Runnable() {
        @Override
        public void run() {
            //重新扫描
            if (!mBle.isScanning()) {
                mBle.startScan(scanCallback);
            }
            mHandler.postDelayed(this, 5000);
        }
    };


    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back: {
                dismiss();
            }
            break;
            case R.id.tv_link: {
                //连接蓝牙
                if (checkedItemPosition == -1) {
                    ToastUtil.show(mActivity.getString(R.string.select_device_tip));
                    return;
                }

                // checkedItemPosition is reset to -1 whenever the list is rebuilt or an entry is
                // removed, so this index always points into the current mList.
                connect(mList.get(checkedItemPosition));
            }
            break;
            case R.id.tv_scan: {
                scan();
            }
            break;
            default:
                break;
        }
    }

    private void connect(final BleDevice device) {

        if (device == null) {
            return;
        }

        if (device.getParentType() == 0) {//蓝牙连接

            // For a direct device, tapping the link button acts as a toggle: a connected device is
            // disconnected and the selection is cleared.
            if (device.isConnected()) {
                mBle.disconnect(device);
                lvDevice.clearChoices();
                checkedItemPosition = -1;
                mAdapter.setCheckedItemPosition(checkedItemPosition);
            } else {
                // Drops any pending auto-reconnect and rescan loop, removes connected pair-mode
                // entries, stops the scan and disconnects every current link. The new connect runs
                // 500 ms later on the UI thread.
                reconnect_address = null;
                mHandler.removeCallbacks(mReConnectRunnable);
                removeAvertise();
                mBle.stopScan();

                disConnected();

                TaskExecutor.runOnUIThreadDelay(new Runnable() {
                    @Override
                    public void run() {
                        mBle.connect(device, connectCallback);
                    }
                }, 500);

                showConnectDialog();

            }

        } else {//配对广播连接
            reconnect_address = null;
            mHandler.removeCallbacks(mReConnectRunnable);
            // Any connect through the pair path also cancels the auto-reconnect loop. An already
            // connected pair device only gets the success toast.
            if (device.isConnected()) {

                ToastUtil.show(mActivity.getString(R.string.connect_success));

            } else {

                disConnected();

                removeAvertise();
                //先停止扫描，再重新打开扫描
                if (mBle.isScanning()) {
                    mBle.stopScan();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBle.startScan(scanCallback);
                        }
                    }, 100);
                } else {
                    mBle.startScan(scanCallback);
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        device.setStartPair(true);
                        mBleAvertiseManager.startPair(device);
                        mDevice = device;
                    }
                }, 100);

                // Starts the pairing timeout and retry cycle.
                mHandler.postDelayed(mPairTimeOutRunanble, 4000);
                showConnectDialog();
            }
        }

    }

    /**
     * 移除已连接的蓝牙外设重新配对
     */
    private void removeAvertise() {
        // Steps back one index after each removal so the next element is not skipped. For example,
        // removing index 2 sets i to 1, and the loop then visits the element that moved into index
        // 2.
        for (int i = 0; i < mList.size(); i++) {
            BleDevice df = mList.get(i);
            Log.e(TAG, "removeAvertise111: BleAvertiseManager" + df.toString());
            if (df.getParentType() == 1 && df.isConnected()) {
                Log.e(TAG, "removeAvertise222: BleAvertiseManager" + df.getBleName());
                mList.remove(i);
                i--;
                lvDevice.clearChoices();
                checkedItemPosition = -1;
                mAdapter.setCheckedItemPosition(checkedItemPosition);
                mAdapter.notifyDataSetChanged();

                //删除保存的配对
                df.setBleAddress("");
                mBleAvertiseManager.savePairedDevice(df);

            }
        }
    }

    /**
     * 断开连接
     */
    private void disConnected() {
        // Disconnects every device the library reports as connected. A null or empty list does
        // nothing.
        ArrayList<BleDevice> connetedDevices = mBle.getConnetedDevices();
        if (connetedDevices != null && connetedDevices.size() > 0) {
            for (BleDevice device : connetedDevices) {
                mBle.disconnect(device);
            }
        }
    }


    public void scan() {

        // Returns at once while a scan is running, so repeated taps do not wipe the list mid-scan.
        if (mBle.isScanning()) {
            return;
        }
        // The selection is cleared before mList is emptied, so no old index survives into the
        // rebuilt list.
        checkedItemPosition = -1;
        mAdapter.setCheckedItemPosition(checkedItemPosition);
        lvDevice.clearChoices();
        mList.clear();

        tvLink.setText(mActivity.getString(R.string.connect));

        // Devices that are already connected are put back first, so they stay listed before newly
        // scanned ones.
        ArrayList<BleDevice> connetedDevices = mBle.getConnetedDevices();
        if (connetedDevices != null && connetedDevices.size() > 0) {
            mList.addAll(connetedDevices);
        }


        mAdapter.notifyDataSetChanged();

        if (mBle.isBleEnable()) {
            mBle.startScan(scanCallback);
            mBleAvertiseManager.preparePair();
        } else {
            //powerOnBle
            Intent openBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            mMainActivity.startActivityForResult(openBTIntent, 1);
        }
    }


    private BleScanCallback<BleDevice> scanCallback = new BleScanCallback<BleDevice>() {

        @Override
        public void onLeScan(final BleDevice device, int rssi, final byte[] scanRecord) {

            // An empty or null scan record is ignored. Otherwise the record is passed to
            // BleAvertiseManager for its own parsing before the product check.
            if (scanRecord != null && scanRecord.length > 0) {
                //解析数据
                BleAvertiseManager.getDefault().parseScanRecord(device, scanRecord);
                int matchProduct = BleConfig.matchProduct(scanRecord);
                // -1 means the record matched no known product. Any other value is stored as the
                // device's subType.
                if (matchProduct != -1) {
                    // While a reconnect is pending, seeing the remembered address stops the scan
                    // and the rescan loop and connects straight away, even if the device is
                    // already listed. A failed connect starts the loop again.
                    if (reconnect_address != null && device.getBleAddress().equals(reconnect_address)) {
                        mHandler.removeCallbacks(mReConnectRunnable);
                        mBle.stopScan();
                        device.setSubType(matchProduct);
                        mBle.connect(device, connectCallback);
                    }
                    // De-duplicates by address, so a device already in mList is not added again.
                    for (BleDevice df : mList) {
                        if (df.getBleAddress().equals(device.getBleAddress())) {
                            return;
                        }
                    }
                    device.setSubType(matchProduct);
                    mList.add(device);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onStop() {
            super.onStop();

            Log.e(TAG, "onStop: BleAvertiseManager");

            //停止广播
            BleAvertiseManager.getDefault().stopAdvertising(0);

        }
    };

    private BleConnCallback<BleDevice> connectCallback = new BleConnCallback<BleDevice>() {
        @Override
        public void onConnectionChanged(BleDevice device) {

            // Every state change is posted as a BleDevice event, whether connected or not.
            EventBus.getDefault().post(device);
            if (device.isConnected()) {

                // Applies only when this connection came from the auto-reconnect path. It posts
                // "connected" and sends the car status command 1500 ms later.
                if (reconnect_address != null) {
                    reconnect_address = null;
                    mHandler.removeCallbacks(mReConnectRunnable);
                    EventBus.getDefault().post("connected");
                    //1.5s后订阅车机状态
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppProtocol.sendCarMscCommand(1, 1, (short) 0);

                        }
                    },1500);
                }

                //保存配对蓝牙
                mBleAvertiseManager.savePairedDevice(device);

                //连接成功toast提示
                ToastUtil.show(mActivity.getString(R.string.connect_success));

                mConnectDialog.dismiss();

                tvLink.setText(R.string.disconnect);

                ((MainActivity) mActivity).setNotify(device);
                // Rebuilds the list with the connected device at its head and clears the
                // selection.
                scan();

            } else {
                // The highlighted name view is dropped, so the next item click does not reset a
                // stale view.
                tv_name = null;
                tvLink.setText(R.string.connect);
            }
            mAdapter.notifyDataSetChanged();

        }

        @Override
        public void onConnectException(BleDevice device, int errorCode) {


            super.onConnectException(device, errorCode);

            // Ble.CONNECT_FAILED also forces a disconnect before the retry. Every exception remembers
            // the address and starts the 5 s rescan loop, which reconnects when that address shows
            // up again.
            if (errorCode == Ble.CONNECT_FAILED) {
                // Each exception also posts "abnormally_disconnect", rebuilds the list, closes the
                // progress dialog and posts the rescan loop at once.
                mBle.disconnect(device);
            }
            EventBus.getDefault().post("abnormally_disconnect");
            ToastUtil.show(mActivity.getString(R.string.connect_failed));
            reconnect_address = device.getBleAddress();
            scan();
            mConnectDialog.dismiss();
            mHandler.post(mReConnectRunnable);
        }

    };

    /**
     * Name view of the selected, connected direct device, shown with the connected-checked
     * background. It is reset when another item is picked.
     */
    private TextView tv_name;

    public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {

        mAdapter.setCheckedItemPosition(-1);
        mAdapter.notifyDataSetChanged();

        // The index comes from the ListView's checked position, not the position argument, and it
        // is then used to index mList.
        checkedItemPosition = lvDevice.getCheckedItemPosition();
        mAdapter.setCheckedItemPosition(checkedItemPosition);

        //播放音效
        SoundManager.getInstance().shift(1.0f);

        BleDevice device = mList.get(checkedItemPosition);


        if (device.isConnected() && device.getParentType() == 0) {
            tvLink.setText(mActivity.getString(R.string.disconnect));
            tv_name = (TextView) DeviceAdapter.getAdapterView(view, R.id.tv_name);
            // The highlighted view is kept so that a later selection can restore its plain
            // connected background.
            tv_name.setBackgroundResource(R.mipmap.item_connected_checked);
        } else {
            if (tv_name != null) {
                tv_name.setBackgroundResource(R.mipmap.item_connected);
                tv_name = null;
            }
            tvLink.setText(mActivity.getString(R.string.connect));
        }
    }

    private void showConnectDialog() {
        if (mConnectDialog == null) {
            // The progress dialog cannot be cancelled, by the back key or by touching outside, so
            // it stays up until code dismisses it.
            mConnectDialog = new AlertDialog.Builder(mActivity).setCancelable(false).create();
            mConnectDialog.setCanceledOnTouchOutside(false);
            mConnectDialog.show();
            // The content view is set after the first show(), so the custom progress layout is
            // used instead of the default alert layout.
            mConnectDialog.setContentView(R.layout.progress_dialog);
            TextView message = (TextView) mConnectDialog.findViewById(R.id.message);
            message.setText(mActivity.getString(R.string.connecting));
        }
        mConnectDialog.show();
    }
}
