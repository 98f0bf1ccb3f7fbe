/*
 * Turns phone tilt into drive directions and hosts the device-specific feature buttons. An
 * orientation sensor moves a bubble in a SpiritView, and the bubble's offset from centre becomes
 * one of nine direction codes handed to a GravityLisenter, at most once per 100 ms. init must run
 * first: it stores the IPlayView, shows the button group for the paired BLE device's sub-type,
 * gets the SensorManager and caches the centre. Then onResume and onPause register and unregister
 * the sensor. While the level mSpeed is 0 the bubble stays centred and STOP is reported, and
 * mGravitySpeed scales the commands built in sendCommand.
 */
package cn.com.dravavex.speedmaster.ui.controller;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import cn.com.dravavex.speedmaster.ui.gravity.SpiritView;

public class GravityView extends BaseFrameLayout implements SensorEventListener {
    private static final String TAG = "GravityView";
    private Unbinder unbinder;
    @BindView(R.id.btn_avertise_change)
    SelectorButton btnAvertiseChange;
    @BindView(R.id.btn_avertise_fire)
    SelectorButton btnAvertiseFire;
    @BindView(R.id.btn_avertise_dance)
    SelectorButton btnAvertiseDance;
    @BindView(R.id.btn_avertise_light)
    SelectorButton btnAvertiseLight;
    @BindView(R.id.iv_gravity_speed00)
    ImageView ivGravitySpeed00;
    @BindView(R.id.iv_gravity_speed01)
    ImageView ivGravitySpeed01;
    @BindView(R.id.iv_gravity_speed02)
    ImageView ivGravitySpeed02;
    @BindView(R.id.iv_gravity_speed03)
    ImageView ivGravitySpeed03;
    @BindView(R.id.iv_gravity_speed04)
    ImageView ivGravitySpeed04;
    @BindView(R.id.iv_gravity_speed05)
    ImageView ivGravitySpeed05;
    @BindView(R.id.btn_qiheng_dance)
    SelectorButton btnQihengDance;
    @BindView(R.id.btn_qiheng_change)
    SelectorButton btnQihengChange;
    @BindView(R.id.btn_qiheng_fire)
    SelectorButton btnQihengFire;
    @BindView(R.id.fl_gravity)
    FrameLayout flGravity;
    @BindView(R.id.rl_qiheng)
    RelativeLayout rlQiheng;
    @BindView(R.id.rl_avertise)
    RelativeLayout rlAvertise;
    @BindView(R.id.rl_function5)
    RelativeLayout rlFunction5;
    @BindView(R.id.btn_gravity_start)
    SelectorButton btnGravityStart;

    /**
     * Set in init and used by every button handler for engine volume and the gravity-stop check,
     * so init must run before any button is used.
     */
    private IPlayView playView;
    @BindView(R.id.spiritView)
    SpiritView spiritView;
    SensorManager sensorManager;
    /**
     * Tilt in degrees on either axis that moves the bubble from centre to the edge of its track;
     * larger tilts are clamped to the edge.
     */
    private int MAX_ANGLE = 30;// 定义一个偏移范围，后面适当的时候用到
    /**
     * Dead zone in pixels around the cached centre inside which an axis counts as neutral.
     */
    private int BUFFER_RANGE = 50;// 偏移中心的区域范围
    //方向参数
    public final static int GRAVITY_STOP = 0;
    public final static int GRAVITY_LEFT_FORWARD = 1;
    public final static int GRAVITY_FORWARD = 2;
    public final static int GRAVITY_RIGHT_FORWARD = 3;
    public final static int GRAVITY_LEFT = 4;
    public final static int GRAVITY_RIGHT = 5;

    public final static int GRAVITY_LEFT_BACK = 6;
    public final static int GRAVITY_BACK = 7;
    public final static int GRAVITY_RIGHT_BACK = 8;

    /**
     * Drive strength added to or taken from the base 100 in sendCommand; set by the speed icons (0
     * to 100), and fixed at 100 for sub-type 1.
     */
    private int mGravitySpeed = 0;
    /**
     * Speed level 0 to 5; here only zero versus nonzero matters, since zero pins the bubble at
     * centre and reports STOP.
     */
    private int mSpeed = 0;
    /**
     * Never changed here, so every dance call passes true.
     */
    private boolean isDance = true;
    /**
     * Light state to send next; seeded from the shared C.isLightOpen when the view is constructed
     * and written back after each toggle.
     */
    private boolean isLight = C.isLightOpen;

    public GravityView(Context context) {
        super(context);
    }

    public GravityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GravityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflation must come before ButterKnife.bind so the annotated views exist; the Unbinder
        // is kept for onDestory.
        LayoutInflater.from(context).inflate(R.layout.layout_gravity, this, true);
        unbinder = ButterKnife.bind(this);
    }

    /**
     * Centred bubble position cached once by init; onSensorChanged compares against these,
     * although it also recomputes its own starting centre on every event.
     */
    private int xCenter;
    private int yCenter;

    private GravityLisenter mGravityLisenter;
    /**
     * Stays 0 when no device is paired; otherwise holds the paired device's sub-type, which
     * onPause checks.
     */
    private int mDeviceSubType = 0;

    /**
     * Must run after the SpiritView is laid out, since getWidth and getHeight return 0 before
     * layout and would cache a centre of 0. onSensorChanged dereferences the listener stored here,
     * so sensor registration in onResume must follow init.
     */
    public void init(IPlayView playView, GravityLisenter lisenter) {
        this.playView = playView;
        initDeviceType();
        sensorManager = (SensorManager) playView.getActivity().getSystemService(Context.SENSOR_SERVICE);
        xCenter = (spiritView.back.getWidth() - spiritView.bubble.getWidth()) / 2;
        yCenter = (spiritView.back.getHeight() - spiritView.bubble.getHeight()) / 2;
        mGravityLisenter = lisenter;
    }

    private void initDeviceType() {
        // Sub-type 1 shows rlQiheng plus the hold-to-drive button and fixes mGravitySpeed at 100,
        // 2 shows rlAvertise, 3 shows rlFunction5; no device or any other sub-type falls back to
        // the six speed icons.
        BleDevice device = BleAvertiseManager.getDefault().getPairedDevice();
        if (device != null) {
            mDeviceSubType = device.getSubType();
            if (device.getSubType() == 1) { //齐衡
                rlQiheng.setVisibility(View.VISIBLE);
                btnGravityStart.setVisibility(View.VISIBLE);
                mGravitySpeed = 100;
            } else if (device.getSubType() == 2) { //发射平台
                rlAvertise.setVisibility(View.VISIBLE);
                btnGravityStart.setVisibility(View.VISIBLE);
            } else if (device.getSubType() == 3) { //5功能
                rlFunction5.setVisibility(View.VISIBLE);
                btnGravityStart.setVisibility(View.VISIBLE);
            } else {
                showDefalutView();
            }
        } else {
            showDefalutView();
        }
    }

    private void showDefalutView() {
        // Only reveals the icons; it changes no speed state.
        ivGravitySpeed00.setVisibility(View.VISIBLE);
        ivGravitySpeed01.setVisibility(View.VISIBLE);
        ivGravitySpeed02.setVisibility(View.VISIBLE);
        ivGravitySpeed03.setVisibility(View.VISIBLE);
        ivGravitySpeed04.setVisibility(View.VISIBLE);
        ivGravitySpeed05.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events from other sensor types are ignored.
        float[] values = event.values;
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // For TYPE_ORIENTATION, values[1] is pitch and values[2] is roll, in degrees; roll
            // drives directionX and pitch drives directionY.
            float x = values[1];
            float y = values[2];
            int directionX = (spiritView.back.getWidth() - spiritView.bubble.getWidth()) / 2;
            int directionY = (spiritView.back.getHeight() - spiritView.bubble.getHeight()) / 2;
            // Linear map inside plus or minus MAX_ANGLE. For example, a 300 px track and a 60 px
            // bubble give a half range of 120, so roll 15 yields 120*15/30 + 120 = 180; roll above
            // 30 pins to 240 and roll below -30 pins to 0.
            if (Math.abs(y) <= MAX_ANGLE) {
                directionX = (int) ((spiritView.back.getWidth() - spiritView.bubble.getWidth()) / 2 * (y) / MAX_ANGLE)
                        + directionX;
            }
            else if (y > MAX_ANGLE) {
                directionX = spiritView.back.getWidth() - spiritView.bubble.getWidth();
            } else {
                directionX = 0;
            }

            // Pitch is subtracted, so pitch -10 in the same example gives 120 - (-40) = 160;
            // beyond the limit, positive pitch clamps to 0 and negative pitch to the full range.
            if (Math.abs(x) <= MAX_ANGLE) {
                directionY -= (int) ((spiritView.back.getHeight() - spiritView.bubble.getHeight()) / 2 * (x) / MAX_ANGLE);
            }

            else if (x > MAX_ANGLE) {
                directionY = 0;
            } else {
                directionY = spiritView.back.getHeight() - spiritView.bubble.getHeight();
            }
            // While stopped, the bubble is recentred and STOP is reported on every event, ahead of
            // the throttle, and lastUpdateTime is left unchanged.
            if (mSpeed == 0){
                spiritView.setBubbleXY((spiritView.back.getWidth() - spiritView.bubble.getWidth()) / 2,
                        (spiritView.back.getHeight() - spiritView.bubble.getHeight()) / 2);
                mGravityLisenter.directionChanged(GRAVITY_STOP);
                return;
            }
            // setBubbleXY receives directionY first and directionX second, so the pitch-driven
            // value becomes the first coordinate.
            spiritView.setBubbleXY(directionY, directionX);
            spiritView.invalidate();
            long curTime = System.currentTimeMillis();
            // The bubble redraws on every event, but the listener hears at most once per
            // UPTATE_INTERVAL_TIME ms.
            if ((curTime - lastUpdateTime) < UPTATE_INTERVAL_TIME) {
                return;
            }
            lastUpdateTime = curTime;

            // Diagonals are tested before single axes, so two offsets beyond BUFFER_RANGE give a
            // diagonal code. In the example, directionX 180 exceeds 120+50 while directionY 160
            // stays inside 70..170, so GRAVITY_BACK is reported; a larger directionX means back, a
            // smaller one forward, and directionY picks right or left.
            if (directionX > xCenter + BUFFER_RANGE && directionY > yCenter + BUFFER_RANGE) {
                //RIGHT_BACK
                mGravityLisenter.directionChanged(GRAVITY_RIGHT_BACK);
            } else if (directionX > xCenter + BUFFER_RANGE && directionY < yCenter - BUFFER_RANGE) {
                //LEFT_BACK
                mGravityLisenter.directionChanged(GRAVITY_LEFT_BACK);
            } else if (directionX < xCenter - BUFFER_RANGE && directionY > yCenter + BUFFER_RANGE) {
                //RIGHT_FRONT
                mGravityLisenter.directionChanged(GRAVITY_RIGHT_FORWARD);
            } else if (directionX < xCenter - BUFFER_RANGE && directionY < yCenter - BUFFER_RANGE) {
                //LEFT_FRONT
                mGravityLisenter.directionChanged(GRAVITY_LEFT_FORWARD);
            } else if (directionX > xCenter + BUFFER_RANGE) {
                //BACK
                mGravityLisenter.directionChanged(GRAVITY_BACK);
            } else if (directionX < xCenter - BUFFER_RANGE) {
                //FRONT
                mGravityLisenter.directionChanged(GRAVITY_FORWARD);
            } else if (directionY > yCenter + BUFFER_RANGE) {
                //RIGHT
                mGravityLisenter.directionChanged(GRAVITY_RIGHT);
            } else if (directionY < yCenter - BUFFER_RANGE) {
                //LEFT
                mGravityLisenter.directionChanged(GRAVITY_LEFT);
            } else {
                //STOP
                mGravityLisenter.directionChanged(GRAVITY_STOP);
            }
        }
    }

    /**
     * Minimum gap in milliseconds between direction reports.
     */
    private static final int UPTATE_INTERVAL_TIME = 100;
    /**
     * Starts at 0, so the first event with a nonzero level always reports.
     */
    private long lastUpdateTime;

    @OnClick({R.id.iv_gravity_speed00, R.id.iv_gravity_speed01, R.id.iv_gravity_speed02,
            R.id.iv_gravity_speed03, R.id.iv_gravity_speed04, R.id.iv_gravity_speed05})
    public void onGravityViewClicked(View v) {
        // Clears all icons first, then marks the tapped one. Each icon sets both a drive strength
        // (0, 50, 60, 70, 80, 100) and a level 0 to 5, and level 0 also pins the bubble.
        resetGravityItem();
        switch (v.getId()) {
            case R.id.iv_gravity_speed00: //初始
                mGravitySpeed = 0;
                ivGravitySpeed00.setImageResource(R.mipmap.speed_00_selected);
                setSpeed(0);
                break;
            case R.id.iv_gravity_speed01: //最慢
                ivGravitySpeed01.setImageResource(R.mipmap.speed_01_selected);
                mGravitySpeed = 50;
                setSpeed(1);
                break;
            case R.id.iv_gravity_speed02:
                ivGravitySpeed02.setImageResource(R.mipmap.speed_02_selected);
                mGravitySpeed = 60;
                setSpeed(2);
                break;
            case R.id.iv_gravity_speed03: //适中
                mGravitySpeed = 70;
                ivGravitySpeed03.setImageResource(R.mipmap.speed_03_selected);
                setSpeed(3);
                break;
            case R.id.iv_gravity_speed04:
                ivGravitySpeed04.setImageResource(R.mipmap.speed_04_selected);
                mGravitySpeed = 80;
                setSpeed(4);
                break;
            case R.id.iv_gravity_speed05: //最快
                ivGravitySpeed05.setImageResource(R.mipmap.speed_05_selected);
                mGravitySpeed = 100;
                setSpeed(5);
                break;

        }
    }

    @OnClick({R.id.btn_avertise_dance, R.id.btn_avertise_fire, R.id.btn_avertise_light})
    public void onAvertiseViewClicked(View v) {
        switch (v.getId()) {
            case R.id.btn_avertise_dance: //舞动镖
                SoundManager.getInstance().shift(playView.getCurEngineVolume());
                // Buttons for sub-type 2 go through BleAvertiseManager.
                BleAvertiseManager.getDefault().dance(isDance);
                break;
            case R.id.btn_avertise_fire: //开炮
                SoundManager.getInstance().fire(playView.getCurEngineVolume());
                BleAvertiseManager.getDefault().fire();
                break;
            case R.id.btn_avertise_light: //灯光
                SoundManager.getInstance().shift(playView.getCurEngineVolume());
                BleAvertiseManager.getDefault().light(isLight);
                // Flipped after sending and mirrored into C.isLightOpen, so the first tap sends
                // the state read at construction and the next GravityView starts from the current
                // state.
                isLight = !isLight;
                C.isLightOpen = isLight;
                break;
        }
        // Runs after every click in this group, calling stopAdvertising(1000) when the play view
        // reports gravity stopped.
        if (playView.isGravityStop()) {
            BleAvertiseManager.getDefault().stopAdvertising(1000);
        }
    }

    @OnClick({R.id.btn_qiheng_dance, R.id.btn_qiheng_change, R.id.btn_qiheng_fire})
    public void onQiHengViewClicked(View v) {
        // Sub-type 1 commands go through AppProtocol and are not followed by stopAdvertising.
        // Change sends (1, 0) and fire sends (0, 1) to sendCarTansformFireCommand.
        switch (v.getId()) {
            case R.id.btn_qiheng_dance: //舞动镖
                SoundManager.getInstance().shift(playView.getCurEngineVolume());
                AppProtocol.sendCarDanceCommand(true);
                break;
            case R.id.btn_qiheng_change: //伸缩
                SoundManager.getInstance().transform(playView.getCurEngineVolume(), false);
                AppProtocol.sendCarTansformFireCommand(1, 0);
                break;
            case R.id.btn_qiheng_fire: //开炮
                SoundManager.getInstance().fire(playView.getCurEngineVolume());
                AppProtocol.sendCarTansformFireCommand(0, 1);
                break;
        }
    }

    @OnClick({R.id.btn_function_dance, R.id.btn_function_light})
    public void onFunction5ViewClicked(View v) {
        switch (v.getId()) {
            case R.id.btn_function_dance: //舞动镖
                SoundManager.getInstance().shift(playView.getCurEngineVolume());
                BleAvertiseManager.getDefault().dance(isDance);
                break;
            case R.id.btn_function_light: //灯光
                SoundManager.getInstance().shift(playView.getCurEngineVolume());
                BleAvertiseManager.getDefault().light(isLight);
                isLight = !isLight;
                C.isLightOpen = isLight;
                break;
        }
        if (playView.isGravityStop()) {
            BleAvertiseManager.getDefault().stopAdvertising(1000);
        }
    }

    @OnTouch({R.id.btn_function_open})
    public boolean onFunction5Touch(View v, MotionEvent event) {
        // Press-and-hold: DOWN starts the sound and sends open(true), UP stops it and sends
        // open(false), and other actions are ignored. Returning false leaves the event unconsumed,
        // so the button's own touch handling still runs.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                SoundManager.getInstance().transform(playView.getCurEngineVolume(), true);
                BleAvertiseManager.getDefault().open(true);
                break;
            case MotionEvent.ACTION_UP:
                SoundManager.getInstance().stopTransform();
                BleAvertiseManager.getDefault().open(false);
                if (playView.isGravityStop()){
                    BleAvertiseManager.getDefault().stopAdvertising(1000);
                }
                break;
        }
        return false;

    }

    @OnTouch({R.id.btn_gravity_start})
    public boolean onTouch(View v, MotionEvent event) {
        // Holding this button releases the bubble and letting go pins it again, so movement
        // reports flow only while the finger is down.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Log.e(TAG, "onTouch:BleAvertiseManager 重力感应按下");
                // Any nonzero level releases the bubble; 0 pins it again.
                setSpeed(1);
                break;
            case MotionEvent.ACTION_UP:
                Log.e(TAG, "onTouch:BleAvertiseManager 重力感应抬起");
                setSpeed(0);
                break;
        }
        return false;

    }

    @OnTouch({R.id.btn_avertise_change})
    public boolean onChangeTouch(View v, MotionEvent event) {
        // Press-and-hold like onFunction5Touch, sending change(1) on DOWN and change(0) on UP.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                SoundManager.getInstance().transform(playView.getCurEngineVolume(), true);
                BleAvertiseManager.getDefault().change(1);
                break;
            case MotionEvent.ACTION_UP:
                SoundManager.getInstance().stopTransform();
                BleAvertiseManager.getDefault().change(0);
                if (playView.isGravityStop()) {
                    BleAvertiseManager.getDefault().stopAdvertising(1000);
                }
                break;
        }
        return false;

    }

    private void resetGravityItem() {
        // Plays the shift sound on every speed tap, then restores the unselected image on all six
        // icons.
        SoundManager.getInstance().shift(playView.getCurEngineVolume());
        ivGravitySpeed00.setImageResource(R.mipmap.speed_00);
        ivGravitySpeed01.setImageResource(R.mipmap.speed_01);
        ivGravitySpeed02.setImageResource(R.mipmap.speed_02);
        ivGravitySpeed03.setImageResource(R.mipmap.speed_03);
        ivGravitySpeed04.setImageResource(R.mipmap.speed_04);
        ivGravitySpeed05.setImageResource(R.mipmap.speed_05);
    }


    /**
     * Also called by onTouch, onPause and disEnable; it leaves mGravitySpeed unchanged.
     */
    public void setSpeed(int speed) {
        mSpeed = speed;
    }

    public void onResume() {
        // sensorManager is set in init, so init must come first; SENSOR_DELAY_GAME gives frequent
        // events, and the 100 ms throttle limits how many reach the listener.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void onPause() {
        // After this, for a nonzero sub-type the level is reset, so the bubble stays pinned until
        // the hold button is pressed again; with the speed icons the chosen level survives.
        sensorManager.unregisterListener(this);
        if (mDeviceSubType != 0) {
            setSpeed(0);
        }
    }

    public void onDestory() {
        // Bound views must not be used after unbinding.
        unbinder.unbind();
    }

    public void sendCommand(int gravity) {
        // Maps a direction code to AppProtocol.sendCarMoveCommand. Forward codes send 100 +
        // mGravitySpeed, back codes send 100 - mGravitySpeed, and pure left or right send 100; the
        // second argument is 0, 1 or 2 for straight, left or right. At strength 70, FORWARD sends
        // (170, 0) and RIGHT_BACK sends (30, 2); GRAVITY_STOP matches no case, so nothing is sent.
        Log.e(TAG, "sendCommand: mGravitySpeed:" + mGravitySpeed + "gravityDirection:" + gravity);
        switch (gravity) {
            case GRAVITY_LEFT_FORWARD:
                AppProtocol.sendCarMoveCommand(100 + mGravitySpeed, 1);
                break;
            case GRAVITY_FORWARD:
                AppProtocol.sendCarMoveCommand(100 + mGravitySpeed, 0);
                break;
            case GRAVITY_RIGHT_FORWARD:
                AppProtocol.sendCarMoveCommand(100 + mGravitySpeed, 2);
                break;
            case GRAVITY_LEFT:
                AppProtocol.sendCarMoveCommand(100, 1);
                break;
            case GRAVITY_RIGHT:
                AppProtocol.sendCarMoveCommand(100, 2);
                break;
            case GRAVITY_LEFT_BACK:
                AppProtocol.sendCarMoveCommand(100 - mGravitySpeed, 1);
                break;
            case GRAVITY_BACK:
                AppProtocol.sendCarMoveCommand(100 - mGravitySpeed, 0);
                break;
            case GRAVITY_RIGHT_BACK:
                AppProtocol.sendCarMoveCommand(100 - mGravitySpeed, 2);
                break;
        }
    }

    public void disEnable() {
        // Pins the bubble at once; after 2000 ms it re-enables the play view and sets level 1,
        // releasing the bubble whatever level was chosen before. new Handler() uses the calling
        // thread's Looper, so the caller's thread must have one.
        setSpeed(0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playView.setEnable(true);
                setSpeed(1);
            }
        }, 2000);
    }
}
