/*
 * Turns push-to-talk speech recognition into movement commands for a paired BLE device. Holding
 * the microphone image starts the recognizer once RECORD_AUDIO is granted, and releasing it stops
 * the recognizer; parseVoice then matches the first result by substrings, in English or in pinyin,
 * to one command. Each match highlights one label and sets mDirection, and for sub types 2 and 3
 * it also sends a command through BleAvertiseManager right away. While the screen is resumed,
 * commandRunnable re-sends the mDirection code every 100 ms, and mAutoStopRunable later silences
 * it by setting -1 and stopping all output.
 */
package cn.com.dravavex.speedmaster.ui.bdvoice;

import android.Manifest;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.BleDevice;
import cn.com.heaton.blelibrary.ble.BleLog;
import cn.com.dravavex.speedmaster.BleAvertiseManager;
import cn.com.dravavex.speedmaster.R;
import cn.com.dravavex.speedmaster.base.BaseActivity;
import cn.com.dravavex.speedmaster.base.app.AppProtocol;
import cn.com.dravavex.speedmaster.base.app.LanguageUtil;
import cn.com.dravavex.speedmaster.base.utils.AppUtils;
import cn.com.dravavex.speedmaster.base.utils.ToastUtil;
import cn.com.dravavex.speedmaster.base.utils.Trans2PinYin;
import cn.com.dravavex.speedmaster.base.widget.AnimBackView;
import cn.com.dravavex.speedmaster.ui.bdvoice.sample.RecogResult;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 语音控制
 *
 */
public class VoiceActivity extends BaseActivity {
    /**
     * Package-private so VoiceActivity_ViewBinding can assign these views by id and clear them
     * again in unbind.
     */
    AnimBackView animBackView;
    RelativeLayout rlRoot;
    ImageView ivVoice;
    FrameLayout flVoice;
    ImageView ivBack;
    TextView tvVoiceFailer;
    TextView tvForward;
    TextView tvBack;
    TextView tvStop;
    TextView tvLeft;
    TextView tvRight;
    TextView tvChange;
    TextView tvDance;

    /**
     * Created only in the permission grant callback, so it stays null if RECORD_AUDIO is refused;
     * the touch handler and onDestroy check for that.
     */
    private VoiceManager voiceManager;
    /**
     * Every runnable in this class goes through this one handler, which lets onDestroy drop all of
     * them with a single call.
     */
    private Handler mHandler;
    /**
     * Chooses both the fragment table in parseVoice and the language flag passed to
     * voiceManager.start.
     */
    private boolean isEnglish;
    /**
     * parseVoice also uses 5 for change and 6 for dance, and mAutoStopRunable sets -1, which
     * matches no case in commandRunnable, so nothing is sent.
     */
    private int mDirection = 0; //前进，后退，左转，右转，停止
    /**
     * Stays 0 when no device is paired; 1 relies on the AppProtocol loop, while 2 and 3 get direct
     * BleAvertiseManager commands from parseVoice.
     */
    private int mDeviceType = 0; // sub type of the paired device

    /**
     * Between onResume and onPause; only then does the command loop run.
     */
    private boolean mResumed;

    /**
     * Runs on the main thread, as the handler callbacks do. An abnormal disconnect halts the
     * command loop. "connected" resets to stop and restarts the one loop after 2000 ms, or at
     * onResume if the screen is paused.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionStatus(String msg) {
        // Only these two strings are handled; any other String posted on the bus is ignored.
        if (msg.equals("abnormally_disconnect")) {
            mHandler.removeCallbacks(commandRunnable);
        } else if (msg.equals("connected")) {
            mDirection = 0;
            // Removing before posting keeps a single chain; a second chain would double the 100 ms
            // send rate.
            mHandler.removeCallbacks(commandRunnable);
            if (mResumed) {
                mHandler.postDelayed(commandRunnable, 2000);
            }
        }
    }

    @Override
    protected void onInitView() {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        mHandler = new Handler();
        String language = LanguageUtil.getSaveLanguage(this);
        // Any saved language other than "en" takes the pinyin path.
        isEnglish = language.equals("en");
    }

    private void initPermission() {
        // If the user refuses, voiceManager stays null and pressing the microphone changes only
        // its image.
        requestPermission(new String[]{Manifest.permission.RECORD_AUDIO},
                getString(R.string.request_voice),
                new GrantedResult() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            voiceManager = new VoiceManager();
                            voiceManager.register(getApplication(), voiceLisenter);
                        }
                    }
                });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The background animation restarts on every focus gain, including a return from a dialog.
        if (hasFocus) {
            animBackView.startAnim();
        }
    }

    @Override
    protected void onInitData() {
        // The paired device is read only once here, so mDeviceType stays fixed for the life of the
        // screen.
        initPermission();
        initDeviceType();
        initBleStatus();
    }

    private void initDeviceType() {
        BleAvertiseManager manager = BleAvertiseManager.getDefault();
        BleDevice bleDevice = manager.getPairedDevice();
        // With no paired device the change and dance labels keep their layout visibility.
        if (bleDevice != null) {
            mDeviceType = bleDevice.getSubType();
            if (mDeviceType != 0) {
                tvChange.setVisibility(View.VISIBLE);
                tvDance.setVisibility(View.VISIBLE);
                // Sub type 3 reuses the change label for open, which is the label the isOpen
                // branch highlights.
                if (mDeviceType == 3){
                    tvChange.setText(R.string.open);
                }
            }
        }
    }

    @Override
    protected void initLinsenter() {
        super.initLinsenter();
        ivVoice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Keeps the parent from taking the gesture, so ACTION_UP still reaches this
                // listener and the recognizer is stopped.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivVoice.setImageResource(R.mipmap.voice_pressed);
                    // Without a network the recognizer is not started and only a toast is shown.
                    if (AppUtils.isNetworkReachable(getApplication())) {
                        if (voiceManager != null) {
                            voiceManager.start(isEnglish);
                        }
                    } else {
                        ToastUtil.show(getString(R.string.network_unavailable));
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    ivVoice.setImageResource(R.mipmap.voice);
                    if (voiceManager != null) {
                        voiceManager.stop();
                    }
                }
                // Consuming ACTION_DOWN is what makes the later ACTION_UP of the same gesture
                // arrive here.
                return true;
            }
        });
    }

    /**
     * Called before each highlight so exactly one of the seven labels shows as selected.
     */
    private void resetChecked() {
        tvForward.setTextColor(getResources().getColor(R.color.voice_text));
        tvForward.setBackgroundResource(R.mipmap.voice_command_bg);
        tvBack.setTextColor(getResources().getColor(R.color.voice_text));
        tvBack.setBackgroundResource(R.mipmap.voice_command_bg);
        tvLeft.setTextColor(getResources().getColor(R.color.voice_text));
        tvLeft.setBackgroundResource(R.mipmap.voice_command_bg);
        tvRight.setTextColor(getResources().getColor(R.color.voice_text));
        tvRight.setBackgroundResource(R.mipmap.voice_command_bg);
        tvStop.setTextColor(getResources().getColor(R.color.voice_text));
        tvStop.setBackgroundResource(R.mipmap.voice_command_bg);
        tvChange.setTextColor(getResources().getColor(R.color.voice_text));
        tvChange.setBackgroundResource(R.mipmap.voice_command_bg);
        tvDance.setTextColor(getResources().getColor(R.color.voice_text));
        tvDance.setBackgroundResource(R.mipmap.voice_command_bg);
    }

    private void parseVoice(String[] results) {
        // Only the first candidate is matched; the others are ignored.
        String result = results[0];
        if (result != null) {
            boolean isForward;
            boolean isBack;
            boolean isLeft;
            boolean isRight;
            boolean isStop;
            boolean isChange;
            boolean isDance;
            boolean isOpen = false;
            if (isEnglish) {
                BleLog.e(TAG, "onAsrFinalResult: 英文" + result);
                // The loose fragments accept near misses; for example "turn right" holds "ri" and
                // sets only isRight, while "stop" holds "st" and sets isStop.
                isForward = result.contains("fo") || result.contains("fe") || result.contains("fu");
                isBack = result.contains("ba") || result.contains("ac") || result.contains("pa");
                isLeft = result.contains("le") || result.contains("ft");
                isRight = result.contains("ri") || result.contains("ight") || result.contains("li");
                isStop = result.contains("st") || result.contains("top");
                isChange = result.contains("tra") || result.contains("frm");
                isDance = result.contains("down") || result.contains("dan") || result.contains("son");
                // "transform" holds "fo" too; a change word is not read as forward.
                isForward = isForward && !isChange;
                // "stop" also holds "op", but the stop branch is tested first, so a plain "stop"
                // never reaches the open branch.
                if (result.contains("open") || result.contains("op")){
                    isOpen = true;
                }

            } else {
                // Chinese text is lowercased and converted to pinyin, then matched against pinyin
                // fragments so that similar sounding syllables count too.
                String resultPinYin = Trans2PinYin.trans2PinYin(result.toLowerCase());
                BleLog.e(TAG, "onAsrFinalResult: 中文" + resultPinYin);
                isForward = resultPinYin.contains("qian") || resultPinYin.contains("tian")
                        || resultPinYin.contains("xian") || resultPinYin.contains("jin");
                isBack = resultPinYin.contains("hou") || resultPinYin.contains("tui")
                        || resultPinYin.contains("dui") || resultPinYin.contains("gui") || resultPinYin.contains("te");
                isLeft = resultPinYin.contains("zuo") || resultPinYin.contains("zhuo") || resultPinYin.contains("cuo");
                isRight = resultPinYin.contains("you") || resultPinYin.contains("xiu") || resultPinYin.contains("yi") || resultPinYin.contains("yao");
                isStop = resultPinYin.contains("0") || resultPinYin.contains("lin") || resultPinYin.contains("tin") || resultPinYin.contains("zi") ||
                        resultPinYin.contains("zhi") || resultPinYin.contains("yin") || resultPinYin.contains("yun")
                        || resultPinYin.contains("qin") || resultPinYin.contains("pin") || resultPinYin.contains("zhe");
                isChange = resultPinYin.contains("bian") || resultPinYin.contains("xing") || resultPinYin.contains("pian");
                isDance = resultPinYin.contains("iao") || resultPinYin.contains("wu");
                if (resultPinYin.contains("ka") || resultPinYin.contains("me")){
                    isOpen = true;
                }
            }

            // The auto-stop timer restarts on every result, even one that ends in parseFailer, so
            // any running motion halts 1000 ms after the last utterance.
            mHandler.removeCallbacks(mAutoStopRunable);
            mHandler.postDelayed(mAutoStopRunable, 1000);
            // The branch order sets precedence when several flags hold; for example "back left"
            // sets isBack and isLeft, and left wins because it is tested first.
            if (isLeft) {
                mDirection = 3;
                resetChecked();
                tvLeft.setTextColor(getResources().getColor(R.color.voice_text_select));
                tvLeft.setBackgroundResource(R.mipmap.voice_command_bg_selected);
                // For sub type 2 the four booleans mark forward, back, left and right in that
                // order; for sub type 3 the pairs used are forward (1,0), left (1,1), right (1,2)
                // and back (2,0).
                if (mDeviceType == 2) {
                    BleAvertiseManager.getDefault().sendCommand(false, false, true, false);
                }else if (mDeviceType == 3){
                    BleAvertiseManager.getDefault().sendFunction5Command(1, 1);
                }
            } else if (isRight) {
                mDirection = 4;
                resetChecked();
                tvRight.setTextColor(getResources().getColor(R.color.voice_text_select));
                tvRight.setBackgroundResource(R.mipmap.voice_command_bg_selected);
                if (mDeviceType == 2) {
                    BleAvertiseManager.getDefault().sendCommand(false, false, false, true);
                }
                else if (mDeviceType == 3){
                    BleAvertiseManager.getDefault().sendFunction5Command(1, 2);
                }
            } else if (isForward) {
                mDirection = 1;
                resetChecked();
                tvForward.setTextColor(getResources().getColor(R.color.voice_text_select));
                tvForward.setBackgroundResource(R.mipmap.voice_command_bg_selected);

                if (mDeviceType == 2) {
                    BleAvertiseManager.getDefault().sendCommand(true, false, false, false);
                }
                else if (mDeviceType == 3){
                    BleAvertiseManager.getDefault().sendFunction5Command(1, 0);
                }
            } else if (isBack) {
                mDirection = 2;
                resetChecked();
                tvBack.setTextColor(getResources().getColor(R.color.voice_text_select));
                tvBack.setBackgroundResource(R.mipmap.voice_command_bg_selected);
                if (mDeviceType == 2) {
                    BleAvertiseManager.getDefault().sendCommand(false, true, false, false);
                }
                else if (mDeviceType == 3){
                    BleAvertiseManager.getDefault().sendFunction5Command(2, 0);
                }
            } else if (isStop) {
                mDirection = 0;
                resetChecked();
                tvStop.setTextColor(getResources().getColor(R.color.voice_text_select));
                tvStop.setBackgroundResource(R.mipmap.voice_command_bg_selected);
                // Stop is sent for every sub type, not only 2 and 3.
                BleAvertiseManager.getDefault().stopCommand();
            } else if (isChange&& (mDeviceType == 1 || mDeviceType == 2)) {
                mDirection = 5;
                resetChecked();
                tvChange.setTextColor(getResources().getColor(R.color.voice_text_select));
                tvChange.setBackgroundResource(R.mipmap.voice_command_bg_selected);
                BleAvertiseManager.getDefault().change(1);
                mHandler.removeCallbacks(mAutoStopRunable);
                // Change gets a longer 1800 ms window than the 1000 ms set above.
                mHandler.postDelayed(mAutoStopRunable, 1800);
            } else if (isDance && mDeviceType != 0) {
                mDirection = 6;
                resetChecked();
                tvDance.setTextColor(getResources().getColor(R.color.voice_text_select));
                tvDance.setBackgroundResource(R.mipmap.voice_command_bg_selected);
                BleAvertiseManager.getDefault().dance(true);
                // Auto-stop is cancelled rather than rescheduled, so mDirection stays 6 and the
                // loop keeps sending dance for sub type 1.
                mHandler.removeCallbacks(mAutoStopRunable);
                BleAvertiseManager.getDefault().stopAdvertising(1000);
            } else if (isOpen && mDeviceType == 3){
                resetChecked();
                tvChange.setTextColor(getResources().getColor(R.color.voice_text_select));
                tvChange.setBackgroundResource(R.mipmap.voice_command_bg_selected);
                BleAvertiseManager.getDefault().open(true);
                mHandler.removeCallbacks(mAutoStopRunable);
                mHandler.postDelayed(mAutoStopRunable, 1800);
            }
            else {
                parseFailer();
            }

        } else {
            parseFailer();
        }
    }

    /**
     * The failure text is hidden again after 2000 ms by mHideFailureRunnable.
     */
    private void parseFailer() {
        tvVoiceFailer.setText(R.string.voice_parse_failure);
        tvVoiceFailer.setVisibility(View.VISIBLE);
        // An earlier pending hide is not removed, so after two quick failures the text can vanish
        // sooner than 2000 ms after the second.
        mHandler.postDelayed(mHideFailureRunnable, 2000);
    }

    private void parseNoSpeech() {
        tvVoiceFailer.setText(R.string.voice_no_speech);
        tvVoiceFailer.setVisibility(View.VISIBLE);
        mHandler.postDelayed(mHideFailureRunnable, 2000);
        // The recognizer is cancelled after an error so the next press starts from a clean state.
        voiceManager.cancel();
    }

    /**
     * Sends nothing unless at least one device is connected; codes 5 and 6 send only for sub type
     * 1, and -1 matches no case.
     */
    private Runnable commandRunnable = new Runnable() {
        @Override
        public void run() {
            List<BleDevice> devices = Ble.getInstance().getConnetedDevices();
            if (devices != null && devices.size() > 0){
                switch (mDirection) {
                    case 1: //前进
                        AppProtocol.sendASRCommand(1);
                        break;
                    case 2: // 后退
                        AppProtocol.sendASRCommand(2);
                        break;
                    case 3: // 左转
                        AppProtocol.sendASRCommand(3);
                        break;
                    case 4: //右转
                        AppProtocol.sendASRCommand(4);
                        break;
                    case 0: // 停止
                        AppProtocol.sendASRCommand(0);
                        break;
                    case 5: //一键变形/喷雾
                        if (mDeviceType == 1) {
                            AppProtocol.sendCarTansformFireCommand(1, 0);
                        }
                        break;
                    case 6: //开心曲
                        if (mDeviceType == 1) {
                            AppProtocol.sendCarDanceCommand(true);
                        }
                        break;
                }
            }
            // Reposts itself every time, so only removeCallbacks ends it: in onPause, on a
            // disconnect or reconnect event, or in onDestroy.
            mHandler.postDelayed(this, 100);
        }
    };
    /**
     * A final result goes to parseVoice, an error to parseNoSpeech, and an exit cancels the
     * recognizer; the other callbacks only log.
     */
    IVoiceListener voiceLisenter = new IVoiceListener(){

        @Override
        public void onAsrExit() {
            super.onAsrExit();
            BleLog.e(TAG, "onAsrExit: ");
            voiceManager.cancel();
        }

        @Override
        public void onAsrFinish(RecogResult recogResult) {
            super.onAsrFinish(recogResult);
            BleLog.e(TAG, "onAsrFinish: ");
        }

        @Override
        public void onAsrFinishError(int errorCode, int subErrorCode, String desc, String bestResult, RecogResult recogResult) {
            super.onAsrFinishError(errorCode, subErrorCode, desc, bestResult, recogResult);
            BleLog.e(TAG, "onAsrFinishError: 识别错误" + errorCode +","+subErrorCode+"错误信息："+desc+","+bestResult);
            parseNoSpeech();
        }

        @Override
        public void onAsrFinalResult(String[] results, RecogResult recogResult) {
            super.onAsrFinalResult(results, recogResult);
            // Both this log and parseVoice read index 0, so a final result is expected to carry at
            // least one entry.
            BleLog.e(TAG, "onAsrFinalResult: 识别结果："+results[0]);
            parseVoice(results);
        }

        @Override
        public void onOfflineLoaded() {
            super.onOfflineLoaded();
            Log.e(TAG, "onOfflineLoaded: 离线引擎加载完成");
        }

        @Override
        public void onOfflineUnLoaded() {
            super.onOfflineUnLoaded();
            Log.e(TAG, "onOfflineUnLoaded: 离线引擎结束加载");
        }

        @Override
        public void onAsrLongFinish() {
            super.onAsrLongFinish();
            Log.e(TAG, "onAsrLongFinish: 长语音识别结束：");
        }

        @Override
        public void onAsrOnlineNluResult(String nluResult) {
            super.onAsrOnlineNluResult(nluResult);
        }
    };

    private Runnable mHideFailureRunnable = new Runnable() {
        @Override
        public void run() {
            tvVoiceFailer.setVisibility(View.GONE);
        }
    };

    private Runnable mAutoStopRunable = new Runnable() {
        @Override
        public void run() {
            // Setting -1 leaves the loop running but silent until the next recognized command.
            mDirection = -1;
            BleAvertiseManager manager = BleAvertiseManager.getDefault();
            manager.stopAll();
            manager.stopAdvertising(1000);
        }
    };

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_voice;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        // Starts the loop at once with whatever mDirection holds, which is 0 (stop) on first
        // launch.
        mHandler.post(commandRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
        // Leaving the screen halts the loop and sends one stop suited to the sub type; sub type 0
        // gets nothing extra.
        mHandler.removeCallbacks(commandRunnable);
        if (mDeviceType == 1) {
            AppProtocol.sendASRCommand(0);
        } else if(mDeviceType == 2 || mDeviceType == 3){
            BleAvertiseManager manager = BleAvertiseManager.getDefault();
            manager.stopAll();
            manager.stopAdvertising(1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (voiceManager != null) {
            voiceManager.release();
        }
        // A null token removes every pending runnable, including the loop, the auto-stop and the
        // failure hide.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Bound to the back image by VoiceActivity_ViewBinding.
     */
    public void onViewClicked() {
        finish();
    }



}
