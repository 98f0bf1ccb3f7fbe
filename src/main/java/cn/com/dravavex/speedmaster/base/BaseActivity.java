package cn.com.dravavex.speedmaster.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import butterknife.ButterKnife;
import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.dravavex.speedmaster.BleAvertiseManager;
import cn.com.dravavex.speedmaster.R;
import cn.com.dravavex.speedmaster.base.app.LanguageUtil;
import cn.com.dravavex.speedmaster.base.utils.ToastUtil;

/**
 * Base of every screen: shows the layout in the saved language, binds its views, then runs
 * onInitView, initLinsenter and onInitData in that order.
 */
public abstract class BaseActivity extends Activity {
    private static final int REQUEST_PERMISSION = 100;
    protected String TAG = getClass().getSimpleName();
    private GrantedResult mGrantedResult;
    private String mPermissionReason;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applied before anything reads a resource, so every string and layout comes in the saved
        // language.
        super.attachBaseContext(LanguageUtil.attachLanguage(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before onInitView so the bound fields are set. Listeners go on before
        // onInitData, so data loading can already trigger them.
        setContentView(getLayoutResource());
        ButterKnife.bind(this);
        onInitView();
        initLinsenter();
        onInitData();
    }

    protected abstract int getLayoutResource();

    protected abstract void onInitView();

    protected void initLinsenter() {
    }

    protected abstract void onInitData();

    public void toActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Answers at once when every permission is held; otherwise asks the user and answers from
     * onRequestPermissionsResult, telling the reason when one is refused.
     */
    public void requestPermission(String[] permissions, String reason, GrantedResult result) {
        // Every permission is checked. One missing one asks the user for the whole set again.
        boolean granted = true;
        for (String permission : permissions) {
            granted &= checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            result.onResult(true);
            return;
        }
        // Only one request is pending at a time. A second request before the answer replaces this
        // callback, and the first caller then never hears back.
        mGrantedResult = result;
        mPermissionReason = reason;
        requestPermissions(permissions, REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers to other request codes, or with no caller waiting, are ignored.
        if (requestCode != REQUEST_PERMISSION || mGrantedResult == null) {
            return;
        }
        // An empty result, as when the request is interrupted, counts as refused.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            granted &= grantResult == PackageManager.PERMISSION_GRANTED;
        }
        if (!granted) {
            ToastUtil.show(mPermissionReason);
        }
        // Cleared before the call, so the callback may start a new request of its own.
        GrantedResult result = mGrantedResult;
        mGrantedResult = null;
        result.onResult(granted);
    }

    /**
     * Tells the user to connect a car when none is connected over GATT and none is paired.
     */
    protected void initBleStatus() {
        if (Ble.getInstance().getConnetedDevices().isEmpty()
                && BleAvertiseManager.getDefault().getPairedDevice() == null) {
            ToastUtil.show(getString(R.string.connect_device_tip));
        }
    }

    public interface GrantedResult {
        void onResult(boolean granted);
    }
}
