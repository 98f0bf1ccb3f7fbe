/*
 * Controls a toy car from either a steering wheel with forward and back buttons or a gravity view,
 * turning each input change into engine sounds, a background frame animation and commands
 * advertised through BleAvertiseManager. Wheel and button callbacks update mWheel1Direction and
 * mWheel2Direction, and the gravity callback updates mGravityDirection. Each change restarts the
 * matching SoundPool loop and sends a command chosen by mDeviceSubType. When the throttle reverses
 * within a second of the previous throttle change, a brake sound plays first and the new loop
 * starts a second later. While running, commandRunnable pushes the current direction to the active
 * view every 100 ms. init must run before any input arrives; resume and pause start and stop the
 * idle sound and command loop, and onDestory releases everything.
 */
package cn.com.dravavex.speedmaster.ui.controller;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.BleDevice;
import cn.com.heaton.blelibrary.ble.BleLog;
import cn.com.dravavex.speedmaster.BleAvertiseManager;
import cn.com.dravavex.speedmaster.R;
import cn.com.dravavex.speedmaster.base.app.AppProtocol;
import cn.com.dravavex.speedmaster.base.inteface.VolumeChangeObserver;
import cn.com.dravavex.speedmaster.base.utils.ResourceUtils;
import cn.com.dravavex.speedmaster.ui.animation.FrameAnimation;
import cn.com.dravavex.speedmaster.ui.wheel.RotatView;

import java.util.List;

class PlayController implements IPlayPresenter, VolumeChangeObserver.VolumeChangeListener {
    private static final String TAG = "PlayController";
    private IPlayView playView;
    private Context mContext;
    private Handler mHandler;

    /**
     * Stream IDs returned by SoundPool.play for the sounds now playing. Each loop runnable stops
     * its old ID before storing a new one, so a sound posted twice replaces itself instead of
     * overlapping. pauseAllSound and setAllVolume act on these IDs.
     */
    private int mSignStop, mSignForward, mSignBack, mSignShache, mSignTurning;

    private SoundPool mSoundPool;
    /**
     * Sample IDs returned by SoundPool.load in initSound. They name the loaded sounds and are
     * passed to play; they are not the stream IDs above.
     */
    private int mSoundTurning;
    private int mSoundShache;
    private int mSoundStop;
    private int mSoundForward;
    private int mSoundBack;

    private int mMode = 1; //0:重力模式 1:转盘模式
    private int mDeviceSubType = 0; //0:默认情况， 2:四功能车，3五功能车

    /**
     * Uses the same 0/1/2 encoding as the first argument of sendFunction5Command, and
     * sendFunction5GravityCommand maps tilt directions into that encoding.
     */
    private int mWheel1Direction = 0; //0x01：前进 0x02：后退
    /**
     * Not reset by speedStop, unlike mWheel1Direction, so it still holds the last throttle button
     * after release and feeds the one-second brake check when the opposite button is pressed.
     */
    private int mWheel1Status = 0; //0x01：上次前进按钮 0x02：上次后退
    private int mWheel2Direction = 0; //0x01：左转 0x02：右转

    private FrameAnimation frameAnimation;

    private boolean isPause;
    /**
     * Time of the last throttle press or timed gravity change, used for the one-second brake
     * check. Both status fields start at 0, so no brake can play until one throttle direction has
     * been recorded.
     */
    private long currentTime = System.currentTimeMillis();
    private VolumeChangeObserver mVolumeChangeObserver;

    /**
     * The view supplies the Context used for sounds and animation resources. It must return
     * working wheel, gravity and music views whenever the listeners and runnables fire.
     */
    PlayController(IPlayView view) {
        this.playView = view;
        mContext = view.getActivity();
        // A no-argument Handler binds to the constructing thread's Looper. Every loop runnable and
        // commandRunnable therefore runs on that thread, one at a time.
        mHandler = new Handler();
    }

    @Override
    public void onVolumeChanged(int volume) {
        BleLog.e(TAG, "onVolumeChanged: " + volume);
        if (playView.isEnable()) {
            // Rescales the system volume to a 0–30 range with integer division. For example,
            // volume 7 with a maximum of 15 gives 7*30/15 = 14. The observer's maximum must be
            // nonzero.
            AppProtocol.sendMusicVolume(playView.getMusicView().getCurrentMusicMode(),
                    volume * 30 / mVolumeChangeObserver.getMaxMusicVolume());
        }
    }

    @Override
    public void setMode(int mMode) {
        this.mMode = mMode;
        switch (this.mMode) {
            case 0:
                playView.getGravityView().setVisibility(View.VISIBLE);
                playView.getGravityView().init(playView, gravityLisenter);
                break;
            case 1:
                playView.getWheelView().setVisibility(View.VISIBLE);
                playView.getWheelView().init(playView);
                playView.getWheelView().setDirectionLisenter(wheelListener);
                playView.getWheelView().setOnTounchLisenter(onTouchLisenter);
                break;
        }
    }

    @Override
    public void init() {
        initAnim();
        initSound();
        initVolume();
        initCarType();
    }

    private void initCarType() {
        // getSubType is read once, so a device paired after init does not change which command
        // path is used until init runs again.
        BleDevice curDevice = BleAvertiseManager.getDefault().getPairedDevice();
        if (curDevice != null) {
            mDeviceSubType = curDevice.getSubType();
        }
    }

    private void initAnim() {
        frameAnimation = new FrameAnimation(playView.getIvBg(),
                ResourceUtils.getRes(mContext),
                ResourceUtils.getReverseRes(mContext), 100, true, mHandler);
        // Starts the background animation in its forward direction as soon as the controller is
        // initialised, before any input.
        frameAnimation.forwardPlay();
    }

    private void initSound() {
        // Allows up to five simultaneous streams on the music stream, one per loaded sound.
        // Loading is asynchronous, so a play call made before a sample finishes loading may
        // produce no sound.
        mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        mSoundStop = mSoundPool.load(mContext, R.raw.daisu, 1);
        mSoundForward = mSoundPool.load(mContext, R.raw.forward, 1);
        mSoundBack = mSoundPool.load(mContext, R.raw.back, 1);
        mSoundShache = mSoundPool.load(mContext, R.raw.shache, 1);
        mSoundTurning = mSoundPool.load(mContext, R.raw.turn, 1);
    }

    private void initVolume() {
        mVolumeChangeObserver = new VolumeChangeObserver(mContext);
        mVolumeChangeObserver.setVolumeChangeListener(this);
        mVolumeChangeObserver.registerReceiver();
    }

    /**
     * Used for car type 2, where only one flag is sent at a time. Steering takes priority: while
     * mWheel2Direction is 1 or 2, only the left or right flag is sent, whatever the throttle. For
     * example, forward plus right sends (false, false, false, true).
     */
    private void send24GCommand() {
        switch (mWheel2Direction) {
            case 0:
                switch (mWheel1Direction) {
                    case 0:
                        // Both axes idle: the command is stopped. Advertising is stopped only when
                        // the wheel view is not transforming, so it stays on while a transform is
                        // in progress.
                        BleAvertiseManager.getDefault().stopCommand();
                        if (!playView.getWheelView().isTransforming()) {
                            BleAvertiseManager.getDefault().stopAdvertising(1000);
                        }
                        break;
                    case 1:
                        BleAvertiseManager.getDefault().sendCommand(true, false, false, false);
                        break;
                    case 2:
                        BleAvertiseManager.getDefault().sendCommand(false, true, false, false);
                        break;
                }
                break;
            case 1:
                BleAvertiseManager.getDefault().sendCommand(false, false, true, false);
                break;
            case 2:
                BleAvertiseManager.getDefault().sendCommand(false, false, false, true);
                break;
        }
    }

    /**
     * Used for car type 3, which takes both axes at once. Forward plus left sends
     * sendFunction5Command(1, 1). With both axes at 0, it stops the command, and advertising too
     * unless a function is opening on the wheel view.
     */
    private void sendFunction5Command() {
        if (mWheel1Direction == 0 && mWheel2Direction == 0) {
            BleAvertiseManager.getDefault().stopCommand();
            if (!playView.getWheelView().isFunctionOpening()) {
                BleAvertiseManager.getDefault().stopAdvertising(1000);
            }
        } else {
            BleAvertiseManager.getDefault().sendFunction5Command(mWheel1Direction, mWheel2Direction);
        }

    }


    /**
     * send command to advertise
     */
    private void sendAdvertiseCommand() {
        // Any subtype other than 2 or 3 sends nothing, including the default 0 left when no device
        // is paired.
        if (mDeviceSubType == 2) {
            send24GCommand();
        } else if (mDeviceSubType == 3) {
            sendFunction5Command();
        }
    }

    /**
     * Translates the nine gravity directions into (throttle, steering) pairs in the encoding of
     * mWheel1Direction and mWheel2Direction. Direction 0 stops both the command and advertising
     * unconditionally. Values outside 0–8 send nothing.
     */
    private void sendFunction5GravityCommand() {
        switch (mGravityDirection) {
            case 0:
                BleAvertiseManager.getDefault().stopCommand();
                BleAvertiseManager.getDefault().stopAdvertising(1000);
                break;
            case 1://前左
                BleAvertiseManager.getDefault().sendFunction5Command(1, 1);
                break;
            case 2://前
                BleAvertiseManager.getDefault().sendFunction5Command(1, 0);
                break;
            case 3://前右
                BleAvertiseManager.getDefault().sendFunction5Command(1, 2);
                break;
            case 4://左
                BleAvertiseManager.getDefault().sendFunction5Command(0, 1);
                break;
            case 5://右
                BleAvertiseManager.getDefault().sendFunction5Command(0, 2);
                break;
            case 6://后左
                BleAvertiseManager.getDefault().sendFunction5Command(2, 1);
                break;
            case 7://后退
                BleAvertiseManager.getDefault().sendFunction5Command(2, 0);
                break;
            case 8://后右
                BleAvertiseManager.getDefault().sendFunction5Command(2, 2);
                break;
        }
    }

    /**
     * Reposts itself every 100 ms until disconnect, pause or onDestory removes it. On each tick it
     * re-sends the current direction to the active view only when at least one BLE device is
     * connected and the music view is hidden.
     */
    private final Runnable commandRunnable = new Runnable() {
        @Override
        public void run() {
            List<BleDevice> list = Ble.getInstance().getConnetedDevices();
            if (list != null && list.size() > 0
                    && !playView.getMusicView().isShow()) {
                if (mMode == 1) {
                    playView.getWheelView().sendCommand(mWheel1Direction, mWheel2Direction);
                } else {
                    playView.getGravityView().sendCommand(mGravityDirection);
                }
            }
            // Reposting happens even when nothing was sent, so the loop keeps polling until its
            // callbacks are removed.
            mHandler.postDelayed(this, 100);
        }
    };

    private final Runnable runnableForwardLoop = new Runnable() {
        @Override
        public void run() {
            // Each engine-sound runnable stops its previous stream before playing again. It reads
            // the view's current engine volume for both channels, and loop -1 repeats the sound
            // until stopped.
            mSoundPool.stop(mSignForward);
            mSignForward = mSoundPool.play(mSoundForward, playView.getCurEngineVolume(),
                    playView.getCurEngineVolume(), 1, -1, 1);
        }
    };

    private final Runnable runnableBackLoop = new Runnable() {
        @Override
        public void run() {
            mSoundPool.stop(mSignBack);
            mSignBack = mSoundPool.play(mSoundBack, playView.getCurEngineVolume(),
                    playView.getCurEngineVolume(), 1, -1, 1);
        }
    };
    private final Runnable runnableShacheLoop = new Runnable() {
        @Override
        public void run() {
            // Unlike the other sounds, the brake uses loop 0 and plays once. pauseAllSound and
            // setAllVolume do not touch it, so a brake already playing finishes.
            mSoundPool.stop(mSignShache);
            mSignShache = mSoundPool.play(mSoundShache, playView.getCurEngineVolume(),
                    playView.getCurEngineVolume(), 1, 0, 1);
        }
    };
    private final Runnable runnableStopLoop = new Runnable() {
        @Override
        public void run() {
            mSoundPool.stop(mSignStop);
            mSignStop = mSoundPool.play(mSoundStop, playView.getCurEngineVolume(),
                    playView.getCurEngineVolume(), 1, -1, 1);
        }
    };
    private final Runnable runnableTurnLoop = new Runnable() {
        @Override
        public void run() {
            mSoundPool.stop(mSignTurning);
            mSignTurning = mSoundPool.play(mSoundTurning, playView.getCurEngineVolume(),
                    playView.getCurEngineVolume(), 1, -1, 1);
        }
    };

    /**
     * os wheel listener
     */
    private RotatView.OnDirectionChangedLisenter wheelListener = new RotatView.OnDirectionChangedLisenter() {
        // Wheel steering callbacks act only when the steering state actually changes and are
        // ignored while isPause is set. Repeated left events therefore neither restart sounds nor
        // resend commands.
        @Override
        public void onDirectionLeft() {
            if (isPause) {
                return;
            }
            if (mWheel2Direction != 1) {
                mWheel2Direction = 1;
                mSoundPool.stop(mSignStop);
                mHandler.removeCallbacks(runnableStopLoop);
                // The turn sound replaces the forward sound only when not reversing; while
                // mWheel1Direction is 2, the back loop keeps playing and no turn sound starts.
                if (mWheel1Direction != 2) {
                    mHandler.post(runnableTurnLoop);
                    mSoundPool.stop(mSignForward);
                    mHandler.removeCallbacks(runnableForwardLoop);
                }
                sendAdvertiseCommand();
            }
        }

        @Override
        public void onDirectionRight() {
            if (isPause) {
                return;
            }
            if (mWheel2Direction != 2) {
                mWheel2Direction = 2;
                mSoundPool.stop(mSignStop);
                mHandler.removeCallbacks(runnableStopLoop);
                if (mWheel1Direction != 2) {
                    mHandler.post(runnableTurnLoop);
                    mSoundPool.stop(mSignForward);
                    mHandler.removeCallbacks(runnableForwardLoop);
                }
                sendAdvertiseCommand();
            }
        }

        @Override
        public void onDirectionStop() {
            if (isPause) {
                return;
            }
            // On release of the steering, the turn loop stops and the sound returns to the
            // throttle state. The forward loop plays if going forward, the idle loop if stopped,
            // and nothing new if reversing, because the back loop is still running.
            if (mWheel2Direction != 0) {
                mWheel2Direction = 0;
                mSoundPool.stop(mSignTurning);
                mHandler.removeCallbacks(runnableTurnLoop);
                if (mWheel1Direction == 1) {
                    mHandler.post(runnableForwardLoop);
                } else if (mWheel1Direction == 0) {
                    mHandler.post(runnableStopLoop);
                }

                // Sent after mWheel2Direction is cleared, so send24GCommand now falls through to
                // the throttle state.
                sendAdvertiseCommand();
            }
        }

        @Override
        public void onWheelDown() {
            // Swaps the wheel image to its pressed look; onWheelUp restores it only if the wheel
            // view exists.
            playView.getWheelView().wheel.setRotatDrawableResource(R.mipmap.wheel_pressed);
        }

        @Override
        public void onWheelUp() {
            if (playView.getWheelView() != null) {
                playView.getWheelView().wheel.setRotatDrawableResource(R.mipmap.wheel);
            }
        }
    };

    private View.OnTouchListener onTouchLisenter = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.btn_back:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            playView.getWheelView().setBtnBackEnable();
                            // A repeated DOWN on the button already active changes nothing, but
                            // still refreshes currentTime below.
                            if (mWheel1Direction != 2) {
                                BleLog.e(TAG, "onValueChanged: 后退");
                                frameAnimation.backPlay();
                                frameAnimation.setDurations(30);
                                mSoundPool.stop(mSignStop);
                                mHandler.removeCallbacks(runnableStopLoop);
                                mSoundPool.stop(mSignForward);
                                mHandler.removeCallbacks(runnableForwardLoop);

                                long nowTime = System.currentTimeMillis();
                                // Brake check: the back button pressed within 1000 ms of a forward
                                // press. For example, forward down at t=0 and back down at t=600
                                // gives 600 < 1000 with status 1, so the brake plays now and the
                                // back loop starts at t=1600.
                                if (nowTime - currentTime < 1000 && mWheel1Status == 1) {
                                    mHandler.post(runnableShacheLoop);
                                    mHandler.postDelayed(runnableBackLoop, 1000);
                                } else {
                                    mHandler.post(runnableBackLoop);
                                }

                                // Reversing silences any turn sound; speedStop restarts it on
                                // release if the wheel is still turned.
                                if (mWheel2Direction != 0) {
                                    mHandler.removeCallbacks(runnableTurnLoop);
                                    mSoundPool.stop(mSignTurning);
                                }

                                mWheel1Direction = 2;
                                mWheel1Status = 2;
                                sendAdvertiseCommand();
                            }
                            // Updated on every DOWN, so the brake window is measured from the
                            // latest press of either button.
                            currentTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_UP:
                            // Releasing either button ends the throttle through speedStop and then
                            // re-enables both buttons on the wheel view.
                            speedStop();
                            playView.getWheelView().setForwardBackEnable();
                            break;
                    }
                    break;
                case R.id.btn_forward:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            playView.getWheelView().setBtnForwardEnable();
                            if (mWheel1Direction != 1) {
                                frameAnimation.forwardPlay();
                                frameAnimation.setDurations(30);
                                mSoundPool.stop(mSignStop);
                                mHandler.removeCallbacks(runnableStopLoop);
                                mSoundPool.stop(mSignBack);
                                mHandler.removeCallbacks(runnableBackLoop);

                                long nowTime = System.currentTimeMillis();
                                // Same brake check in the other direction: forward pressed within
                                // 1000 ms of a back press.
                                if (nowTime - currentTime < 1000 && mWheel1Status == 2) {
                                    mHandler.post(runnableShacheLoop);
                                    // The forward loop starts only when the wheel is centred;
                                    // while turning, the turn loop already running is left as the
                                    // engine sound.
                                    if (mWheel2Direction == 0)
                                        mHandler.postDelayed(runnableForwardLoop, 1000);
                                } else if (mWheel2Direction == 0) {
                                    mHandler.post(runnableForwardLoop);
                                }

                                mWheel1Direction = 1;
                                mWheel1Status = 1;
                                sendAdvertiseCommand();
                            }
                            currentTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_UP:
                            speedStop();
                            playView.getWheelView().setForwardBackEnable();
                            break;
                    }

                    break;
            }
            return false;
        }
    };

    /**
     * gravity turn wheel listener
     */
    private int mGravityDirection = 0;
    /**
     * Set to 1 after a forward-group direction (1–3) and 2 after a backward-group direction (6–8).
     * Directions 0, 4 and 5 leave it unchanged and drive the gravity brake check.
     */
    private int mGravityStatus = 0;
    /**
     * Receives gravity directions 0–8 with the same meaning as in sendFunction5GravityCommand.
     * Each direction acts only when it differs from mGravityDirection and first clears all engine
     * loops. Calls are ignored while isPause is set, but pause sets that flag only in wheel mode.
     */
    private GravityLisenter gravityLisenter = new GravityLisenter() {
        @Override
        public void directionChanged(int direction) {
            if (isPause) {
                return;
            }
            switch (direction) {
                case 0:
                    if (mGravityDirection != 0) {
                        mGravityDirection = 0;
                        BleLog.e(TAG, "directionChanged:停止 ");
                        frameAnimation.forwardPlay();
                        frameAnimation.setDurations(100);
                        pauseAllSound();
                        mHandler.post(runnableStopLoop);
                        // For car type 2 the stop is sent directly. Type 3 routes through
                        // sendFunction5GravityCommand, whose case 0 does the same stop.
                        if (mDeviceSubType == 2) {
                            BleAvertiseManager.getDefault().stopCommand();
                            BleAvertiseManager.getDefault().stopAdvertising(1000);
                        } else if (mDeviceSubType == 3) {
                            sendFunction5GravityCommand();
                        }


                    }

                    break;
                case 1: {
                    if (mGravityDirection != 1) {
                        mGravityDirection = 1;
                        BleLog.e(TAG, "directionChanged:左前 ");
                        frameAnimation.forwardPlay();
                        frameAnimation.setDurations(30);
                        pauseAllSound();
                        long nowTime = System.currentTimeMillis();

                        // Gravity brake check: moving into a forward group within 1000 ms after a
                        // backward-group change. For example, case 7 at t=0 (status 2) then case 1
                        // at t=500 plays the brake, and the turn loop starts at t=1500.
                        if (nowTime - currentTime < 1000 && mGravityStatus == 2) {
                            mHandler.post(runnableShacheLoop);
                            mHandler.postDelayed(runnableTurnLoop, 1000);
                        } else {
                            mHandler.post(runnableTurnLoop);
                        }

                        mGravityStatus = 1;
                        // Car type 2 takes one flag only, so forward-left sends the same left flag
                        // as pure left (case 4).
                        if (mDeviceSubType == 2) {
                            BleAvertiseManager.getDefault().sendCommand(false, false, true, false);
                        } else if (mDeviceSubType == 3) {
                            sendFunction5GravityCommand();
                        }
                    }
                    currentTime = System.currentTimeMillis();
                    break;
                }
                case 2: {
                    if (mGravityDirection != 2) {
                        mGravityDirection = 2;
                        BleLog.e(TAG, "directionChanged:前进 ");
                        frameAnimation.forwardPlay();
                        frameAnimation.setDurations(30);
                        pauseAllSound();

                        long nowTime = System.currentTimeMillis();

                        if (nowTime - currentTime < 1000 && mGravityStatus == 2) {
                            mHandler.post(runnableShacheLoop);
                            mHandler.postDelayed(runnableForwardLoop, 1000);
                        } else {
                            mHandler.post(runnableForwardLoop);
                        }

                        mGravityStatus = 1;

                        if (mDeviceSubType == 2) {
                            BleAvertiseManager.getDefault().sendCommand(true, false, false, false);
                        } else if (mDeviceSubType == 3) {
                            sendFunction5GravityCommand();
                        }
                    }
                    currentTime = System.currentTimeMillis();
                    break;
                }
                case 3: {
                    if (mGravityDirection != 3) {
                        mGravityDirection = 3;
                        BleLog.e(TAG, "directionChanged:右前 ");
                        frameAnimation.forwardPlay();
                        frameAnimation.setDurations(30);
                        pauseAllSound();

                        long nowTime = System.currentTimeMillis();

                        if (nowTime - currentTime < 1000 && mGravityStatus == 2) {
                            mHandler.post(runnableShacheLoop);
                            mHandler.postDelayed(runnableTurnLoop, 1000);
                        } else {
                            mHandler.post(runnableTurnLoop);
                        }

                        mGravityStatus = 1;

                        if (mDeviceSubType == 2) {
                            BleAvertiseManager.getDefault().sendCommand(false, false, false, true);
                        } else if (mDeviceSubType == 3) {
                            sendFunction5GravityCommand();
                        }
                    }
                    currentTime = System.currentTimeMillis();
                    break;
                }
                // Pure left and right keep the idle animation duration of 100, do not update
                // currentTime or mGravityStatus, and never trigger the brake.
                case 4:
                    if (mGravityDirection != 4) {
                        mGravityDirection = 4;
                        BleLog.e(TAG, "directionChanged:左 ");
                        frameAnimation.forwardPlay();
                        frameAnimation.setDurations(100);
                        pauseAllSound();
                        mHandler.post(runnableTurnLoop);
                        if (mDeviceSubType == 2) {
                            BleAvertiseManager.getDefault().sendCommand(false, false, true, false);
                        } else if (mDeviceSubType == 3) {
                            sendFunction5GravityCommand();
                        }
                    }
                    break;
                case 5:
                    if (mGravityDirection != 5) {
                        mGravityDirection = 5;
                        BleLog.e(TAG, "directionChanged:右 ");
                        frameAnimation.forwardPlay();
                        frameAnimation.setDurations(100);
                        pauseAllSound();
                        mHandler.post(runnableTurnLoop);
                        if (mDeviceSubType == 2) {
                            BleAvertiseManager.getDefault().sendCommand(false, false, false, true);
                        } else if (mDeviceSubType == 3) {
                            sendFunction5GravityCommand();
                        }
                    }
                    break;
                case 6: {
                    if (mGravityDirection != 6) {
                        mGravityDirection = 6;
                        BleLog.e(TAG, "directionChanged:左后 ");
                        frameAnimation.backPlay();
                        frameAnimation.setDurations(30);
                        pauseAllSound();

                        long nowTime = System.currentTimeMillis();

                        // The backward group checks for status 1, meaning the last timed change
                        // was forward. Case 6, like 7 and 8, plays the back loop rather than the
                        // turn sound.
                        if (nowTime - currentTime < 1000 && mGravityStatus == 1) {
                            mHandler.post(runnableShacheLoop);
                            mHandler.postDelayed(runnableBackLoop, 1000);
                        } else {
                            mHandler.post(runnableBackLoop);
                        }


                        mGravityStatus = 2;

                        if (mDeviceSubType == 2) {
                            BleAvertiseManager.getDefault().sendCommand(false, false, true, false);
                        } else if (mDeviceSubType == 3) {
                            sendFunction5GravityCommand();
                        }
                    }
                    currentTime = System.currentTimeMillis();
                    break;
                }
                case 7: {
                    if (mGravityDirection != 7) {
                        mGravityDirection = 7;
                        BleLog.e(TAG, "directionChanged:后退 ");
                        frameAnimation.backPlay();
                        frameAnimation.setDurations(30);
                        pauseAllSound();
                        long nowTime = System.currentTimeMillis();
                        if (nowTime - currentTime < 1000 && mGravityStatus == 1) {
                            mHandler.post(runnableShacheLoop);
                            mHandler.postDelayed(runnableBackLoop, 1000);
                        } else {
                            mHandler.post(runnableBackLoop);
                        }

                        mGravityStatus = 2;

                        if (mDeviceSubType == 2) {
                            BleAvertiseManager.getDefault().sendCommand(false, true, false, false);
                        } else if (mDeviceSubType == 3) {
                            sendFunction5GravityCommand();
                        }
                    }
                    currentTime = System.currentTimeMillis();
                    break;
                }
                case 8: {
                    if (mGravityDirection != 8) {
                        mGravityDirection = 8;
                        BleLog.e(TAG, "directionChanged:右后 ");
                        frameAnimation.backPlay();
                        frameAnimation.setDurations(30);
                        pauseAllSound();
                        long nowTime = System.currentTimeMillis();
                        if (nowTime - currentTime < 1000 && mGravityStatus == 1) {
                            mHandler.post(runnableShacheLoop);
                            mHandler.postDelayed(runnableBackLoop, 1000);
                        } else {
                            mHandler.post(runnableBackLoop);
                        }
                        mGravityStatus = 2;

                        if (mDeviceSubType == 2) {
                            BleAvertiseManager.getDefault().sendCommand(false, false, false, true);
                        } else if (mDeviceSubType == 3) {
                            sendFunction5GravityCommand();
                        }
                    }
                    currentTime = System.currentTimeMillis();
                    break;
                }
            }
        }
    };


    /**
     * Ends throttle when a button is released, and does nothing if the throttle is already 0. The
     * animation returns to forward play with the idle duration of 100.
     */
    private void speedStop() {
        if (mWheel1Direction != 0) {
            BleLog.e(TAG, "onValueChanged: 停止");
            frameAnimation.forwardPlay();
            frameAnimation.setDurations(100);

            mSoundPool.stop(mSignForward);
            mHandler.removeCallbacks(runnableForwardLoop);
            mSoundPool.stop(mSignBack);
            mHandler.removeCallbacks(runnableBackLoop);

            // Throttle stops while turning. Only when releasing reverse is the turn loop reposted,
            // because the back DOWN stopped it; after forward it is still playing. With no
            // steering, the idle loop plays.
            if (mWheel2Direction != 0) {
                if (mWheel1Direction == 2) {
                    mHandler.post(runnableTurnLoop);
                }
            } else {
                mHandler.post(runnableStopLoop);
            }
            mWheel1Direction = 0;
            // mWheel1Direction is cleared before sending, so the command reflects steering only,
            // or a full stop.
            sendAdvertiseCommand();
        }
    }

    /**
     * Stops all four looping sounds and removes any pending or delayed reposts. This includes
     * loops scheduled a second after a brake, which would otherwise start later.
     */
    private void pauseAllSound() {
        mSoundPool.stop(mSignForward);
        mHandler.removeCallbacks(runnableForwardLoop);
        mSoundPool.stop(mSignBack);
        mHandler.removeCallbacks(runnableBackLoop);
        mSoundPool.stop(mSignStop);
        mHandler.removeCallbacks(runnableStopLoop);
        mSoundPool.stop(mSignTurning);
        mHandler.removeCallbacks(runnableTurnLoop);
    }

    /**
     * 调整发动机音量
     *
     * @param rate 转换发动机的声音
     */
    @Override
    public void setAllVolume(float rate) {
        // Applies the new rate to the four looping streams now playing. Streams started later take
        // their volume from getCurEngineVolume at play time instead.
        mSoundPool.setVolume(mSignBack, rate, rate);
        mSoundPool.setVolume(mSignForward, rate, rate);
        mSoundPool.setVolume(mSignStop, rate, rate);
        mSoundPool.setVolume(mSignTurning, rate, rate);
    }

    /**
     * 玩具连接
     */
    @Override
    public void connected() {
        // Starts the command loop 2000 ms after the toy connects; the loop then reposts itself
        // every 100 ms.
        mHandler.postDelayed(commandRunnable, 2000);
    }

    /**
     * 前进后退和左右转向都停止
     */
    @Override
    public boolean isWheelStop() {
        // True only when neither axis of the wheel is active; gravity state is not considered.
        return mWheel1Direction == 0 && mWheel2Direction == 0;
    }

    @Override
    public boolean isGravityStop() {
        return mGravityDirection == 0;
    }

    /**
     * 玩具断开
     */
    @Override
    public void disconnect() {
        mHandler.removeCallbacks(commandRunnable);
    }

    /**
     * resume page
     */
    @Override
    public void resume() {
        // Clears the pause flag so the wheel and gravity listeners act again. Both the idle sound
        // and the command loop restart immediately.
        isPause = false;
        if (mMode == 0) {
            playView.getGravityView().onResume();
        } else {
            // Wheel mode starts from a neutral state on resume, so no direction from before the
            // pause is resent. Gravity mode keeps mGravityDirection.
            mWheel1Direction = 0;
            mWheel2Direction = 0;
            playView.getWheelView().onResume();
        }
        mHandler.post(runnableStopLoop);
        mHandler.post(commandRunnable);
    }

    /**
     * pause page
     */
    @Override
    public void pause() {
        // In gravity mode the gravity view itself is paused instead of setting isPause. In wheel
        // mode, isPause makes the wheel and gravity listeners return early until resume.
        if (mMode == 0) {
            playView.getGravityView().onPause();
        } else if (mMode == 1) {
            isPause = true;
        }
        AppProtocol.sendASRCommand(0);

        // Silences all engine loops and stops the periodic command resend. The last command sent
        // by the listeners is not undone here.
        pauseAllSound();
        mHandler.removeCallbacks(commandRunnable);
    }

    /**
     * release when destroy
     */
    @Override
    public void onDestory() {
        // Unregisters the volume receiver first so no more volume callbacks arrive during
        // teardown.
        mVolumeChangeObserver.unregisterReceiver();
        // Removing every pending callback before release stops queued sound runnables from calling
        // play on a released SoundPool, and stops commandRunnable.
        mHandler.removeCallbacksAndMessages(null);
        mSoundPool.release();
        if (gravityLisenter != null) {
            gravityLisenter = null;
        }
        // Releases the animation last; the controller should not receive calls after this method.
        frameAnimation.release();
    }
}
