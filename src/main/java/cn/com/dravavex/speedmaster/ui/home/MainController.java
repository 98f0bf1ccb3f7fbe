/*
 * Presenter for the home screen. It checks a remote endpoint for a newer app version, starts
 * background audio, and asks for coarse location before it sets up the BLE library. It then either
 * asks the user to turn Bluetooth on or starts advertising. Control runs requestPermission, then
 * initBLE, then checkBluetoothStatus, so mBle is set only after permission is granted.
 * Notifications from a connected device are decrypted and can raise a single shared low-battery
 * dialog, and destroy disconnects devices and releases the media player.
 */
package cn.com.dravavex.speedmaster.ui.home;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.BleDevice;
import cn.com.heaton.blelibrary.ble.BleLog;
import cn.com.heaton.blelibrary.ble.callback.BleNotiftCallback;
import cn.com.dravavex.speedmaster.App;
import cn.com.dravavex.speedmaster.BleAvertiseManager;
import cn.com.dravavex.speedmaster.R;
import cn.com.dravavex.speedmaster.base.BaseActivity;
import cn.com.dravavex.speedmaster.base.app.AppConfig;
import cn.com.dravavex.speedmaster.base.app.BackgroundPlayer;
import cn.com.dravavex.speedmaster.base.update.UpdateManager;
import cn.com.dravavex.speedmaster.base.utils.AppUtils;
import cn.com.dravavex.speedmaster.base.utils.ToastUtil;
import cn.com.dravavex.speedmaster.ui.a2dp.A2Manager;
import cn.com.dravavex.speedmaster.vo.UpdateVO;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import csh.tiro.cc.aes;

import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.Header;

class MainController implements IMainPresenter {
    private static final String TAG = "MainController";
    private IMainView mMainView;
    /**
     * Stays null until initBLE runs, so notifyChanged and checkBluetoothStatus must only be called
     * after initBLE.
     */
    private Ble<BleDevice> mBle;
    /**
     * The one low-battery dialog; it is cleared on dismiss so a later warning builds a new one.
     */
    private AlertDialog alertDialog;

    MainController(IMainView mainView) {
        mMainView = mainView;
    }


    @Override
    public void checkVersionUpdate() {

        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("app_id", AppUtils.getPackageName(App.getContext()));
        params.put("platform", "Android");
        // Only a successful reply with status 0 and a non-empty data object can lead to the update
        // dialog; a failed request is just logged.
        httpClient.post("http://api.vendor.example/api/app/lastUpdate", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                BleLog.e(TAG, "onFailure: 检查更新失败!");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A body that is not a JSON object, or has no status, offers no update.
                JSONObject jsonObject = JSON.isValidObject(responseString) ? JSON.parseObject(responseString) : new JSONObject();
                Integer status = jsonObject.getInteger("status");
                if (status != null && status == 0) {
                    try {
                        String json = jsonObject.getString("data");
                        if (TextUtils.isEmpty(json))
                            return;
                        UpdateVO updateVO = JSONObject.parseObject(json, UpdateVO.class);
                        if (updateVO==null)
                            return;
                        int curCode = AppUtils.getVersionCode(App.getContext());
                        // An update is offered only when a download URL is given, the installed
                        // version code is not negative and the server's version number is strictly
                        // higher than the installed one.
                        if (!TextUtils.isEmpty(updateVO.app_url) && curCode >= 0 && updateVO.app_version_number > curCode) {
                            // The size is divided by 1024 and truncated to two decimals: an
                            // app_size of 3000 gives 2.9296875, times 100 cast to int is 292,
                            // shown as 2.92MB.
                            new UpdateManager(mMainView.getActivity()).showNoticeDialog(mMainView.getActivity().getResources().getString(R.string.find_new_version) +
                                            ":" + updateVO.app_version+"\n\n" + mMainView.getActivity().getResources().getString(R.string.size) + ":" +
                                            (int) ((updateVO.app_size / 1024.0f) * 100) / 100.0f + "MB\n\n" +
                                            updateVO.app_update,
                                    updateVO.app_url, updateVO.app_size);
                        }
                    } catch (Exception e) {
                        // Malformed data is swallowed, and the stack trace is printed only in
                        // debug builds.
                        if (AppConfig.DEBUG)
                            e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void init() {
        // Kept in a field so palyMusic, pauseMusic and destroy all control the same player.
        mBgPlayer = BackgroundPlayer.start(mMainView.getActivity(), R.raw.main_bg);
        A2Manager.getInstance().init(App.getContext());
    }

    @Override
    public void requestPermission() {

        ((BaseActivity) mMainView.getActivity())
                .requestPermission(
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        mMainView.getActivity().getString(R.string.request_ble_permission),
                        new BaseActivity.GrantedResult() {
                            @Override
                            public void onResult(boolean granted) {
                                if (granted) {
                                    initBLE();
                                } else {
                                    // Without location permission the screen closes instead of
                                    // starting BLE.
                                    mMainView.getActivity().finish();
                                }
                            }
                        });
    }
    @Override
    public void initBLE() {
        // mBle must be set here before checkBluetoothStatus, which calls it straight away.
        mBle = Ble.getInstance();
        Ble.Options options = new Ble.Options();
        options.logBleExceptions = true;
        // 设置是否抛出蓝牙异常
        options.throwBleException = true;
        // 设置连接超时与扫描时长
        options.connectTimeout = 15000;
        options.scanPeriod = 8000;
        // These are the service and write characteristic given to the library; notifyChanged
        // matches incoming notifications against a sibling UUID ending in 601.
        options.uuid_service = UUID.fromString("0000fee9-0000-1000-8000-00805f9b34fb");
        options.uuid_write_cha = UUID.fromString("d44bc439-abfd-45a2-b575-925416129600");

        mBle.init(App.getContext(), options);

        checkBluetoothStatus();
    }

    @Override
    public void initAvertise(){
        BleAvertiseManager.getDefault().BT_Adv_init(App.getContext());
    }
    @Override
    public void checkBluetoothStatus() {
        // 检查当前手机是否支持ble 蓝牙,如果不支持退出程序
        if (!mBle.isSupportBle(App.getContext())) {
            ToastUtil.show(mMainView.getActivity().getString(R.string.not_support_ble));
            mMainView.getActivity().finish();
            return;
        }
        // 检查蓝牙是否打开
        if (!mBle.isBleEnable()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Uses request code 1. Advertising is not started on this path; it starts here only
            // when Bluetooth is already on.
            mMainView.getActivity().startActivityForResult(enableBtIntent, 1);
        } else {
            initAvertise();
        }

    }

    @Override
    public void notifyChanged(BleDevice bleDevice) {
        mBle.startNotify(bleDevice,new BleNotiftCallback<BleDevice>(){
            @Override
            public void onChanged(BluetoothGattCharacteristic characteristic) {
                if(characteristic.getValue()!=null){
                    if(characteristic.getValue().length!=0){
                        // Only notifications from this characteristic are handled, and the checks
                        // above skip null or empty values.
                        if(characteristic.getUuid().toString().equalsIgnoreCase("d44bc439-abfd-45a2-b575-925416129601")){
                            byte[] data = characteristic.getValue();
                            // Decrypts in place: the same array is both input and output, so data
                            // holds the plain bytes afterwards.
                            aes.invCipher(data,data);
                            //操作B 0X00电量不足，其他数值电量充足。
                            if((data[1] == 0x42) && (data[2] == 0x00)) {
                                showBatteryLowDialog();
                            }

                        }
                    }
                }
            }
        });
    }

    /**
     * Null before init and after destroy; both music methods do nothing while it is null.
     */
    private MediaPlayer mBgPlayer = null;

    @Override
    public void palyMusic() {
        if (mBgPlayer != null) {
            // Rewinds so each call plays from the start rather than resuming.
            mBgPlayer.seekTo(0);
            mBgPlayer.start();
        }
    }

    @Override
    public void pauseMusic() {
        if (mBgPlayer != null)
            mBgPlayer.pause();

    }

    @Override
    public void destroy() {
        //断开连接 (mBle stays null when location was refused)
        ArrayList<BleDevice> connectedDevices = mBle == null ? null : mBle.getConnetedDevices();
        if (connectedDevices != null && connectedDevices.size() > 0) {
            for (BleDevice device : connectedDevices) {
                mBle.disconnect(device);
            }
        }

        if(mBgPlayer!=null){
            mBgPlayer.stop();
            mBgPlayer.release();
            // Cleared so that later palyMusic or pauseMusic calls do nothing instead of touching a
            // released player.
            mBgPlayer = null;
        }
    }

    private void showBatteryLowDialog() {
        if (alertDialog == null) {
            // Built on the app's current activity rather than the view's activity, so it appears
            // on whichever screen is in front.
            Activity activity = App.getInstance().getCurActivity();
            alertDialog = new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setMessage(activity.getString(R.string.battery_low))
                    .setPositiveButton(activity.getString(R.string.know), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Lets the next low-battery notification build a fresh dialog.
                    alertDialog = null;
                }
            });
        }else
            if (alertDialog.isShowing())
                return;
        alertDialog.show();
    }
}
