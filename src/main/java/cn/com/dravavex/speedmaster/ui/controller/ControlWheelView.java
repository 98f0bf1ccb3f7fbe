/*
 * Hosts a steering wheel with speed, direction and device-specific action buttons, and turns taps
 * and presses into sounds and into commands sent through AppProtocol or BleAvertiseManager.
 * bindLayout inflates layout_wheel and binds its views. init must then be given an IPlayView,
 * because every handler reads its engine volume or wheel state. The five speed images set
 * mWheelSpeed, which sendCommand later adds to or subtracts from 100. The paired device's sub type
 * decides which action panel is shown, and the chosen speed index and light state are written back
 * to C so that a new instance starts from them.
 */
package cn.com.dravavex.speedmaster.ui.controller;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import cn.com.heaton.blelibrary.ble.BleDevice;
import cn.com.dravavex.speedmaster.BleAvertiseManager;
import cn.com.dravavex.speedmaster.R;
import cn.com.dravavex.speedmaster.base.app.AppProtocol;
import cn.com.dravavex.speedmaster.base.app.C;
import cn.com.dravavex.speedmaster.base.app.SoundManager;
import cn.com.dravavex.speedmaster.base.widget.BaseFrameLayout;
import cn.com.dravavex.speedmaster.base.widget.SelectorButton;
import cn.com.dravavex.speedmaster.ui.wheel.RotatView;

public class ControlWheelView extends BaseFrameLayout {
    private static final String TAG = "ControlWheelView";
    /**
     * The view fields below are filled in by the binding class from layout_wheel. They are null
     * until bindLayout runs and are nulled again by onDestroy.
     */
    @BindView(R.id.wheel)
    RotatView wheel;
    @BindView(R.id.iv_speed01)
    ImageView ivSpeed01;
    @BindView(R.id.iv_speed02)
    ImageView ivSpeed02;
    @BindView(R.id.ll_speed)
    LinearLayout llSpeed;
    @BindView(R.id.iv_speed03)
    ImageView ivSpeed03;
    @BindView(R.id.iv_speed04)
    ImageView ivSpeed04;
    @BindView(R.id.iv_speed05)
    ImageView ivSpeed05;
    @BindView(R.id.btn_forward)
    SelectorButton btnForward;
    @BindView(R.id.btn_back)
    SelectorButton btnBack;

    @BindView(R.id.fl_control)
    FrameLayout flControl;
    @BindView(R.id.rl_defalut)
    RelativeLayout rlDefalut;
    @BindView(R.id.btn_qiheng_change)
    Button btnQihengChange;
    @BindView(R.id.btn_qiheng_dance)
    Button btnQihengDance;
    @BindView(R.id.btn_qiheng_fire)
    Button btnQihengFire;
    @BindView(R.id.ll_qiheng)
    LinearLayout llQiheng;
    @BindView(R.id.btn_avertise_change)
    Button btnAvertiseChange;
    @BindView(R.id.btn_avertise_fire)
    Button btnAvertiseFire;
    @BindView(R.id.btn_avertise_dance)
    Button btnAvertiseDance;
    @BindView(R.id.btn_avertise_light)
    Button btnAvertiseLight;
    @BindView(R.id.ll_avertise)
    LinearLayout llAvertise;
    @BindView(R.id.ll_function5)
    LinearLayout llFunction5;


    private Unbinder unbinder;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that built
     * this view. disEnable's delayed unlock runs there, and onDestroy clears it.
     */
    private final Handler mHandler = new Handler();


    /**
     * Speed index copied once from C.wheelItem when the view is constructed; initWheelItem turns
     * it into mWheelSpeed and a highlighted image.
     */
    private int mWheelItem = C.wheelItem;
    /**
     * Amount added to or taken from 100 in sendCommand. It stays at 50 unless an index of 0 to 4
     * selects 50, 60, 70, 80 or 100.
     */
    private int mWheelSpeed = 50;

    private boolean isDance = true;
    /**
     * Light state sent on the next light press, starting from C.isLightOpen. Each press sends the
     * state and then flips it.
     */
    private boolean isLight = C.isLightOpen;
    /**
     * Set by init and read by every button handler, so init must run before any button is used.
     */
    private IPlayView playView;

    public ControlWheelView(Context context) {
        super(context);
    }

    public ControlWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // attachToRoot true adds the inflated views as children of this view. This must run before
        // the bind call, which looks up each id and throws if one is missing.
        LayoutInflater.from(context).inflate(R.layout.layout_wheel, this, true);
        // Kept so that onDestroy can release the bound views and listeners.
        unbinder = ButterKnife.bind(this);
    }

    /**
     * Must follow bindLayout, because it reaches the bound wheel and panels, and must run before
     * user input, because every handler uses playView.
     */
    public void init(IPlayView playView) {
        wheel.setRotatDrawableResource(R.mipmap.wheel);
        this.playView = playView;
        initDeviceType();
        initWheelItem();
    }

    public void setDirectionLisenter(RotatView.OnDirectionChangedLisenter lisenter) {
        wheel.setDirectionLisenter(lisenter);
    }

    /**
     * One listener receives touches from both the forward and back buttons, so it must tell them
     * apart by the view it is passed.
     */
    public void setOnTounchLisenter(View.OnTouchListener listener) {
        btnForward.setOnTouchListener(listener);
        btnBack.setOnTouchListener(listener);
    }

    /**
     * Picks one action panel from the paired device's sub type: 1 shows llQiheng, 2 shows
     * llAvertise and its dance button, 3 shows llFunction5, and any other value or no paired
     * device shows rlDefalut. It only ever sets VISIBLE and never hides a panel here.
     */
    private void initDeviceType() {
        BleDevice pairedDevice = BleAvertiseManager.getDefault().getPairedDevice();
        if (pairedDevice != null) {
            if (pairedDevice.getSubType() == 1) {
                llQiheng.setVisibility(View.VISIBLE);
            } else if (pairedDevice.getSubType() == 2) {
                llAvertise.setVisibility(View.VISIBLE);
                btnAvertiseDance.setVisibility(View.VISIBLE);
            } else if (pairedDevice.getSubType() == 3) {
                llFunction5.setVisibility(View.VISIBLE);
            } else {
                rlDefalut.setVisibility(View.VISIBLE);
            }
        } else {
            rlDefalut.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Maps the stored index to a speed and a highlighted image; for example, index 3 gives
     * mWheelSpeed 80 and the selected speed_04 image. An index outside 0 to 4 leaves the default
     * 50 with nothing highlighted.
     */
    private void initWheelItem() {
        switch (mWheelItem) {
            case 0:
                mWheelSpeed = 50;
                ivSpeed01.setImageResource(R.mipmap.speed_01_selected);
                break;
            case 1:
                mWheelSpeed = 60;
                ivSpeed02.setImageResource(R.mipmap.speed_02_selected);
                break;
            case 2:
                mWheelSpeed = 70;
                ivSpeed03.setImageResource(R.mipmap.speed_03_selected);
                break;
            case 3:
                mWheelSpeed = 80;
                ivSpeed04.setImageResource(R.mipmap.speed_04_selected);
                break;
            case 4:
                mWheelSpeed = 100;
                ivSpeed05.setImageResource(R.mipmap.speed_05_selected);
                break;
        }
    }

    @OnClick({R.id.iv_speed01, R.id.iv_speed02, R.id.iv_speed03, R.id.iv_speed04, R.id.iv_speed05})
    public void onWheelViewClicked(View v) {
        // Plays the shift sound and resets all five images to unselected first, so only the tapped
        // image ends up highlighted.
        resetWheelItem();
        switch (v.getId()) {
            case R.id.iv_speed01:
                // Writing C.wheelItem lets the next ControlWheelView start on this speed through
                // its mWheelItem initializer.
                C.wheelItem = 0;
                mWheelSpeed = 50;
                ivSpeed01.setImageResource(R.mipmap.speed_01_selected);
                break;
            case R.id.iv_speed02:
                C.wheelItem = 1;
                mWheelSpeed = 60;
                ivSpeed02.setImageResource(R.mipmap.speed_02_selected);
                break;
            case R.id.iv_speed03:
                C.wheelItem = 2;
                mWheelSpeed = 70;
                ivSpeed03.setImageResource(R.mipmap.speed_03_selected);
                break;
            case R.id.iv_speed04:
                C.wheelItem = 3;
                mWheelSpeed = 80;
                ivSpeed04.setImageResource(R.mipmap.speed_04_selected);
                break;
            case R.id.iv_speed05:
                C.wheelItem = 4;
                mWheelSpeed = 100;
                ivSpeed05.setImageResource(R.mipmap.speed_05_selected);
                break;
        }
    }

    @OnClick({R.id.btn_qiheng_change, R.id.btn_qiheng_dance, R.id.btn_qiheng_fire})
    public void onQiHengViewClicked(View v) {
        // Each action plays a sound at the current engine volume and sends a protocol command.
        // Change sends (1, 0) and fire sends (0, 1) through the same command method.
        switch (v.getId()) {
            case R.id.btn_qiheng_change:
                SoundManager.getInstance().transform(playView.getCurEngineVolume(), false);
                AppProtocol.sendCarTansformFireCommand(1, 0);
                break;
            case R.id.btn_qiheng_dance:
                SoundManager.getInstance().shift(playView.getCurEngineVolume());
                AppProtocol.sendCarDanceCommand(true);
                break;
            case R.id.btn_qiheng_fire:
                SoundManager.getInstance().fire(playView.getCurEngineVolume());
                AppProtocol.sendCarTansformFireCommand(0, 1);
                break;
        }
    }

    @OnClick({R.id.btn_avertise_fire, R.id.btn_avertise_dance, R.id.btn_avertise_light})
    public void onAvertiseViewClicked(View v) {
        switch (v.getId()) {
            case R.id.btn_avertise_fire:
                SoundManager.getInstance().fire(playView.getCurEngineVolume());

                BleAvertiseManager.getDefault().fire();

                break;
            case R.id.btn_avertise_dance:
                SoundManager.getInstance().shift(playView.getCurEngineVolume());

                BleAvertiseManager.getDefault().dance(isDance);

                break;
            case R.id.btn_avertise_light:
                SoundManager.getInstance().shift(playView.getCurEngineVolume());

                // Sends the current state and then flips it. With isLight true, this press sends
                // light(true) and the next sends light(false). The flipped value is stored in C
                // for later instances.
                BleAvertiseManager.getDefault().light(isLight);
                isLight = !isLight;
                C.isLightOpen = isLight;
                break;
        }
        // Runs after every branch: stopAdvertising(1000) is called only when playView reports the
        // wheel stopped.
        if (playView.isWheelStop()) {
            BleAvertiseManager.getDefault().stopAdvertising(1000);
        }
    }

    /**
     * True from ACTION_DOWN on btn_avertise_change until that gesture ends with UP or CANCEL;
     * callers read it through isTransforming().
     */
    private boolean isTransforming;

    @OnTouch({R.id.btn_avertise_change})
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTransforming = true;
                SoundManager.getInstance().transform(playView.getCurEngineVolume(), true);
                BleAvertiseManager.getDefault().change(1);

                break;
            case MotionEvent.ACTION_CANCEL:
                stopTransform();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                stopTransform();
                break;
        }
        // Returning false leaves the event unconsumed, so the button's own touch handling, such as
        // pressed state and clicks, still runs.
        return false;
    }

    /**
     * Common end of a press for both UP and CANCEL. It clears the flag, stops the sound, sends
     * change(0), then stops advertising if the wheel is stopped.
     */
    private void stopTransform() {
        isTransforming = false;
        SoundManager.getInstance().stopTransform();
        BleAvertiseManager.getDefault().change(0);
        if (playView.isWheelStop()) {
            BleAvertiseManager.getDefault().stopAdvertising(1000);
        }
    }

    /**
     * Same light and dance behaviour as onAvertiseViewClicked, for the llFunction5 panel. isLight
     * is shared with that handler, so the toggle state carries over between the two panels.
     */
    @OnClick({R.id.btn_function_light, R.id.btn_function_dance})
    public void onFunction5ViewClicked(View v) {
        switch (v.getId()) {
            case R.id.btn_function_light:
                SoundManager.getInstance().shift(playView.getCurEngineVolume());
                BleAvertiseManager.getDefault().light(isLight);
                isLight = !isLight;
                C.isLightOpen = isLight;
                break;
            case R.id.btn_function_dance:
                SoundManager.getInstance().shift(playView.getCurEngineVolume());
                BleAvertiseManager.getDefault().dance(isDance);
                break;

        }
        if (playView.isWheelStop()) {
            BleAvertiseManager.getDefault().stopAdvertising(1000);
        }
    }

    /**
     * True while btn_function_open is held, from DOWN until UP or CANCEL; callers read it through
     * isFunctionOpening().
     */
    private boolean isFunctionOpening;

    @OnTouch({R.id.btn_function_open})
    public boolean onFunction5Touch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isFunctionOpening = true;
                SoundManager.getInstance().transform(playView.getCurEngineVolume(), true);
                BleAvertiseManager.getDefault().open(true);

                break;
            case MotionEvent.ACTION_CANCEL:
                stopOpen();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                stopOpen();
                break;
        }
        return false;
    }

    private void stopOpen() {
        isFunctionOpening = false;
        SoundManager.getInstance().stopTransform();
        BleAvertiseManager.getDefault().open(false);
        if (playView.isWheelStop()) {
            BleAvertiseManager.getDefault().stopAdvertising(1000);
        }
    }

    /**
     * Also plays the shift sound, so every speed tap makes a sound, even a tap on the speed
     * already selected.
     */
    private void resetWheelItem() {
        SoundManager.getInstance().shift(playView.getCurEngineVolume());
        ivSpeed01.setImageResource(R.mipmap.speed_01);
        ivSpeed02.setImageResource(R.mipmap.speed_02);
        ivSpeed03.setImageResource(R.mipmap.speed_03);
        ivSpeed04.setImageResource(R.mipmap.speed_04);
        ivSpeed05.setImageResource(R.mipmap.speed_05);
    }

    /**
     * Leaves only forward usable: back is disabled and dimmed to half alpha. setBtnBackEnable is
     * its mirror, and setForwardBackEnable restores both buttons.
     */
    public void setBtnForwardEnable() {
        btnForward.setEnabled(true);
        btnForward.setAlpha(1f);
        btnBack.setAlpha(0.5f);
        btnBack.setEnabled(false);
    }

    public void setBtnBackEnable() {
        btnBack.setEnabled(true);
        btnBack.setAlpha(1f);
        btnForward.setAlpha(0.5f);
        btnForward.setEnabled(false);
    }

    public void setForwardBackEnable() {
        btnBack.setEnabled(true);
        btnForward.setEnabled(true);
        btnForward.setAlpha(1f);
        btnBack.setAlpha(1f);
    }

    /**
     * Resets and locks the wheel, then unlocks it and playView after 2000 ms, unless onDestroy
     * comes first. Call this on the main thread.
     */
    public void disEnable() {
        wheel.resetDegree();
        wheel.setEnabled(false);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playView.setEnable(true);
                wheel.setEnabled(true);
            }
        }, 2000);
    }


    public void onDestroy() {
        // Drops the pending unlock from disEnable first, because after unbind the wheel field is
        // null and that runnable would fail. A second onDestroy call throws, since unbind throws
        // once the bindings are cleared.
        mHandler.removeCallbacksAndMessages(null);
        unbinder.unbind();
    }

    /**
     * Sends a move command whose value is built from the selected speed. With mWheelSpeed 70, cmd
     * 1 sends 170, cmd 2 sends 30 and cmd 0 sends 100, each with the given direction. Across
     * speeds 50 to 100 the value stays between 0 and 200, and any other cmd sends nothing.
     */
    public void sendCommand(int cmd, int direction) {

        if (cmd == 1) {
            AppProtocol.sendCarMoveCommand(100 + mWheelSpeed, direction);
        } else if (cmd == 2) {
            AppProtocol.sendCarMoveCommand(100 - mWheelSpeed, direction);
        } else if (cmd == 0) {
            AppProtocol.sendCarMoveCommand(100, direction);
        }
    }

    public void onResume() {
        // Calls the wheel's resetDegree each time the host resumes, as disEnable also does.
        wheel.resetDegree();
    }

    /**
     * Lets callers check whether a press-and-hold on change or open is still in progress.
     */
    public boolean isTransforming() {
        return isTransforming;
    }

    public boolean isFunctionOpening() {
        return isFunctionOpening;
    }
}
