/*
 * Shows a splash screen for a fixed delay, then opens MainActivity and closes itself. On a first
 * install it also posts device and app details to a counting endpoint. A stored "first_install"
 * flag is cleared only when the server confirms success, so later launches skip the upload. The
 * delayed jump and the upload run independently of each other.
 */
package cn.com.dravavex.speedmaster;

import android.os.Handler;

import cn.com.heaton.blelibrary.ble.BleLog;
import cn.com.dravavex.speedmaster.base.BaseActivity;
import cn.com.dravavex.speedmaster.base.utils.AppUtils;
import cn.com.dravavex.speedmaster.base.utils.SPUtils;
import cn.com.dravavex.speedmaster.base.utils.TimeUtils;
import cn.com.dravavex.speedmaster.ui.home.MainActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class SplashActivity extends BaseActivity {

    /**
     * Delay in milliseconds before leaving the splash screen, so 2000 means two seconds.
     */
    private static final int SHOW_TIME_MIN = 2000;

    /**
     * The delayed jump is posted through this handler so that onDestroy can cancel it by clearing
     * the handler's queue.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onInitView() {
        // After SHOW_TIME_MIN milliseconds, open the main screen and finish, so pressing Back does
        // not return to the splash.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toActivity(MainActivity.class);
                finish();
            }
        }, SHOW_TIME_MIN);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash screen early cancels the move to the main screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onInitData() {
        uploadInstall();// 上传安装信息
    }

    /**
     * 首次安装时上传安装信息，成功后不再上传
     */
    private void uploadInstall() {
        // The flag defaults to true when nothing is stored, so a fresh install uploads. It stays
        // true after a failed or refused upload, so the next launch tries again.
        Boolean isFirstInstall = (Boolean) SPUtils.get(getApplication(), "first_install", true);
        if (isFirstInstall) {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("app_package", AppUtils.getPackageName(getApplication()));// 包名
            params.put("app_channel", AppUtils.getAppMetaData(getApplication(), "HEATON_CHANNEL"));//渠道
            params.put("phone_system", "Android");// 手机系统
            params.put("phone_brands", AppUtils.getDeviceBrand());// 手机品牌
            params.put("phone_model", AppUtils.getSystemModel());// 手机型号
            params.put("phone_system_version", AppUtils.getSystemVersion());// 系统版本号
            params.put("run_time", TimeUtils.getNowTime());// 运行时间
            // The post is asynchronous, so its callbacks can arrive after the two-second jump has
            // already finished this activity.
            client.post("http://api.vendor.example/api/app/count", params, new TextHttpResponseHandler() {
                // 上传失败
                @Override
                public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                    BleLog.e("uploadInfo", "onFailure: 上传安装信息错误!");
                }

                // 上传成功
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    // The server reports its result in the "status" field of a JSON body; a body
                    // that is not a JSON object, or has no status, counts as refused.
                    JSONObject json = JSON.isValidObject(s) ? JSON.parseObject(s) : new JSONObject();
                    Integer status = json.getInteger("status");
                    // Only a status of 0 counts as success. For example, {"status":1} or a missing
                    // status keeps the flag true.
                    if (status != null && status == 0) {
                        BleLog.e("uploadInfo", "onSuccess: 上传安装信息成功!");
                        // Storing false stops every later launch from uploading again.
                        SPUtils.put(getApplication(), "first_install", false);
                    } else {
                        BleLog.e("uploadInfo", "onFailure: 上传安装信息失败!");
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutResource() {
        // Supplies the splash layout to BaseActivity.
        return R.layout.activity_splash;
    }
}
