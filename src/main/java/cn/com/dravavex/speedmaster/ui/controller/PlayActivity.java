/*
 * Runs the control screen for a paired device. Along with its BaseActivity hooks, it manages a
 * background music loop, a pop-up music panel and two mute toggles, and it passes connection
 * events and lifecycle calls to a PlayController that it reaches through IPlayPresenter. A message
 * Handler runs the delayed panel hide and the background play and pause commands on the thread
 * that created the activity. Mute flags are read from the shared C statics when the activity is
 * constructed and written back in onDestroy, so the choice carries over to the next instance in
 * the same process.
 */
package cn.com.dravavex.speedmaster.ui.controller;

import android.Manifest;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import cn.com.heaton.blelibrary.ble.BleDevice;
import cn.com.heaton.blelibrary.ble.BleLog;
import cn.com.dravavex.speedmaster.BleAvertiseManager;
import cn.com.dravavex.speedmaster.R;
import cn.com.dravavex.speedmaster.base.BaseActivity;
import cn.com.dravavex.speedmaster.base.app.BackgroundPlayer;
import cn.com.dravavex.speedmaster.base.app.C;
import cn.com.dravavex.speedmaster.base.app.SoundManager;
import cn.com.dravavex.speedmaster.base.utils.ClickFilter;
import cn.com.dravavex.speedmaster.ui.music.view.MusicView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the IPlayView for its own PlayController, which reads mode, volume and the views back
 * through the getters at the end of this class.
 */
public class PlayActivity extends BaseActivity implements IPlayView{
    private static final String TAG = "PlayActivity";
    /**
     * The what codes understood by mHandler; they are public so code holding mHandler can post
     * them.
     */
    public static final int MUSIC_POP_HIDE = 774;
    public static final int BG_MUSIC_PLAY = 775;
    public static final int BG_MUSIC_PAUSE = 776;
    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.iv_float)
    ImageView ivFloat;
    @BindView(R.id.iv_system_music)
    ImageView ivSystemMusic;
    @BindView(R.id.iv_bg_music)
    ImageView ivBgMusic;
    @BindView(R.id.ll_speaker)
    LinearLayout llSpeaker;
    @BindView(R.id.music_layout)
    MusicView musicView;
    @BindView(R.id.mask_view)
    View maskView;
    @BindView(R.id.title_layout)
    RelativeLayout rlTitle;
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.iv_drive_bg)
    ImageView ivDriveBg;
    @BindView(R.id.controlWheelView)
    ControlWheelView controlWheelView;
    @BindView(R.id.gravityView)
    GravityView gravityView;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Starts at 1, but initMode replaces it with the "mode" extra, which defaults to 0 when the
     * extra is missing. A value of 0 picks the gravity view in onConnectionStatus, and any other
     * value picks the wheel.
     */
    private int mMode = 1;
    /**
     * Stays 0 when no device is paired. Only the values 2 and 3 make onPause stop sound and
     * advertising.
     */
    private int mDeviceSubType = 0;
    /**
     * Copied from C.isEngineMute and C.isBgMute when the activity is built, and copied back in
     * onDestroy.
     */
    private boolean isEngineMute = C.isEngineMute;
    /**
     * Engine volume passed to the presenter: 0.7 when not muted, 0.0 when muted. initSpeaker sets
     * it again from isEngineMute.
     */
    private float cur_engine_volume = 0.7f;
    private boolean isBgMute = C.isBgMute;
    private MediaPlayer mBgPlayer = null;
    /**
     * Set to false when a "connected" event arrives, and also writable by the controller through
     * setEnable.
     */
    private boolean isEnable = true;
    private IPlayPresenter mPlayPresenter;

    /**
     * Uses the looper of the thread that constructs the activity. Messages still queued at destroy
     * are removed in onDestroy, so a delayed hide never reaches views that are gone.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Finishes closing the music panel 500 ms after hideMusic is called. It hides the
                // panel and mask, flips the arrow icon back and shows the speaker and back
                // controls again, which the open branch of onViewClicked hid.
                case MUSIC_POP_HIDE:
                    musicView.setVisibility(View.GONE);
                    maskView.setVisibility(View.GONE);
                    ivFloat.setImageResource(R.mipmap.nav_music_down);
                    llSpeaker.setVisibility(View.VISIBLE);
                    backImg.setVisibility(View.VISIBLE);
                    break;
                // Play honours the background mute flag; pause applies whatever that flag is.
                case BG_MUSIC_PLAY:
                    if (!isBgMute) {
                        mBgPlayer.start();
                    }
                    break;
                case BG_MUSIC_PAUSE:
                    mBgPlayer.pause();
                    break;
            }
        }
    };

    /**
     * Receives connection status strings from EventBus on the main thread. Any string other than
     * the two handled here is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionStatus(String status) {
        // On an abnormal disconnect the music panel switches to its local view and is closed on
        // the 500 ms delay, both SD and local playback pause, and then the presenter is told.
        if (status.equals("abnormally_disconnect")) {
            if (musicView != null) {
                musicView.hideMusic();
                musicView.showLocalView();
                mHandler.sendEmptyMessageDelayed(MUSIC_POP_HIDE, 500);
                musicView.pauseSd();
                musicView.pauseLocal();
            }
            mPlayPresenter.disconnect();
        } else if (status.equals("connected")) {
            isEnable = false;
            if (mMode == 0) {
                gravityView.disEnable();
            } else {
                controlWheelView.disEnable();
            }
            mPlayPresenter.connected();
        }
    }

    /**
     * Single handler for the title-bar controls and the mask, dispatched on view id.
     */
    @OnClick({R.id.back_img, R.id.iv_float, R.id.mask_view, R.id.iv_bg_music, R.id.iv_system_music})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.iv_float:
                // ClickFilter.filter returning true means this tap is discarded, so rapid taps
                // cannot open and close the panel while it is moving.
                if (ClickFilter.filter()) {
                    return;
                }
                // The mask's visibility serves as the open or closed state. GONE means the panel
                // is closed, so this branch opens it and hides the speaker and back controls.
                if (maskView.getVisibility() == View.GONE) {
                    musicView.setVisibility(View.VISIBLE);
                    musicView.showMusic();
                    maskView.setVisibility(View.VISIBLE);
                    ivFloat.setImageResource(R.mipmap.nav_music_up);
                    llSpeaker.setVisibility(View.GONE);
                    backImg.setVisibility(View.GONE);
                } else {
                    musicView.hideMusic();
                    mHandler.sendEmptyMessageDelayed(MUSIC_POP_HIDE, 500);
                }
                break;
            case R.id.mask_view:
                musicView.hideMusic();
                mHandler.sendEmptyMessageDelayed(MUSIC_POP_HIDE, 500);
                break;
            // Toggles background mute. Unmuting restarts the loop only when the music panel is not
            // playing, so the two never play together.
            case R.id.iv_bg_music:
                if (isBgMute) {
                    isBgMute = false;
                    ivBgMusic.setImageResource(R.mipmap.bg_music_speaker);
                    if (!musicView.isPlaying()) {
                        mBgPlayer.start();
                    }
                } else {
                    isBgMute = true;
                    ivBgMusic.setImageResource(R.mipmap.bg_music_speaker_checked);
                    mBgPlayer.pause();
                }
                break;
            // Toggles engine mute between 0.7 and 0.0. The new value is sent to the presenter in
            // either branch.
            case R.id.iv_system_music:
                if (isEngineMute) {
                    isEngineMute = false;
                    ivSystemMusic.setImageResource(R.mipmap.system_music_speaker);
                    cur_engine_volume = 0.7f;
                } else {
                    isEngineMute = true;
                    ivSystemMusic.setImageResource(R.mipmap.system_music_speaker_checked);
                    cur_engine_volume = 0.0f;
                }
                mPlayPresenter.setAllVolume(cur_engine_volume);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_controller;
    }

    /**
     * The presenter has to exist before initMode, which calls setMode on it. The activity also
     * registers with EventBus here, and onDestroy unregisters it.
     */
    @Override
    protected void onInitView() {
        mPlayPresenter = new PlayController(this);
        EventBus.getDefault().register(this);
        initMusic();
        initCarType();
        initMode();
        initDeviceType();
        initSpeaker();
    }

    /**
     * Requests media permission, sets up the Bluetooth status, then lets the presenter run its own
     * setup.
     */
    @Override
    protected void onInitData() {
        permission();
        initBleStatus();
        mPlayPresenter.init();
    }

    /**
     * The background loop is created at once, and its play and pause state is then driven by
     * onResume, onPause, the mute toggle and mHandler.
     */
    private void initMusic() {
        mBgPlayer = BackgroundPlayer.start(this, R.raw.controll_bg);
    }

    /**
     * Brings the speaker icons and the engine volume in line with the mute flags that were
     * restored from C.
     */
    private void initSpeaker() {
        ivBgMusic.setImageResource(isBgMute ? R.mipmap.bg_music_speaker_checked : R.mipmap.bg_music_speaker);
        ivSystemMusic.setImageResource(isEngineMute ? R.mipmap.system_music_speaker_checked : R.mipmap.system_music_speaker);
        cur_engine_volume = isEngineMute ? 0.0f : 0.7f;
    }

    /**
     * car_type 0, 1 and 2 pick the red, blue and green title and drive backgrounds; any other
     * value, or a missing extra, keeps the layout defaults.
     */
    private void initCarType() {
        int car_type = getIntent().getIntExtra("car_type", 0);
        switch (car_type) {
            case 0:
                rlTitle.setBackgroundResource(R.mipmap.nav_music_red_title);
                ivDriveBg.setImageResource(R.mipmap.drive_red_bg);
                break;
            case 1:
                rlTitle.setBackgroundResource(R.mipmap.nav_music_blue_title);
                ivDriveBg.setImageResource(R.mipmap.drive_blue_bg);
                break;
            case 2:
                rlTitle.setBackgroundResource(R.mipmap.nav_music_green_title);
                ivDriveBg.setImageResource(R.mipmap.drive_green_bg);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the mode and passes it to the presenter right away, so the controller knows the mode
     * before onInitData calls init.
     */
    private void initMode() {
        mMode = getIntent().getIntExtra("mode", 0);
        mPlayPresenter.setMode(mMode);
    }

    /**
     * With no paired device, the subtype stays 0 and the title and float toggle stay as the layout
     * has them.
     */
    private void initDeviceType() {
        BleDevice bleDevice = BleAvertiseManager.getDefault().getPairedDevice();
        if (bleDevice != null) {
            mDeviceSubType = bleDevice.getSubType();
            int parentType = bleDevice.getParentType();
            // A parent type of 1 removes the music panel toggle and sets the app title in its
            // place.
            if (parentType == 1) {
                ivFloat.setVisibility(View.GONE);
                tvTitle.setText(R.string.app_title);
            }
        }
    }

    /**
     * musicView.initView runs only when READ_EXTERNAL_STORAGE is granted; if it is denied, the
     * music panel is never initialised here.
     */
    private void permission() {
        requestPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, getString(R.string.request_media), new GrantedResult() {
            @Override
            public void onResult(boolean grant) {
                if (grant) {
                    musicView.initView(PlayActivity.this);
                }
            }
        });
    }

    /**
     * Logs a marker and returns true every time; it takes no view or event arguments.
     */
    public boolean onTouch() {
        BleLog.e(TAG, "onTouch:BleAvertiseManager ++++++++++");
        return true;
    }

    /**
     * The presenter resumes first. The background loop then restarts from position 0 only when the
     * music panel is not playing; if it is muted, it is rewound and left paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mPlayPresenter.resume();
        if (mBgPlayer != null) {
            if (!musicView.isPlaying()) {
                mBgPlayer.seekTo(0);
                if (isBgMute) {
                    mBgPlayer.pause();
                } else {
                    mBgPlayer.start();
                }
            }
        }
    }

    /**
     * Pauses the background loop and the presenter each time the activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Only device subtypes 2 and 3 need sound transform and advertising stopped when the
        // screen goes to the background.
        if (mDeviceSubType == 2 || mDeviceSubType == 3) {
            SoundManager.getInstance().stopTransform();
            BleAvertiseManager.getDefault().stopAll();
            BleAvertiseManager.getDefault().stopAdvertising(1000);
        }
        if (mBgPlayer != null) {
            mBgPlayer.pause();
        }
        mPlayPresenter.pause();
    }

    /**
     * The child views are torn down before super.onDestroy. Queued handler messages are then
     * removed, the presenter is destroyed, and the player is stopped and released.
     */
    @Override
    public void onDestroy() {
        gravityView.onDestory();
        controlWheelView.onDestroy();
        if (musicView != null) {
            // localOriginPlay is called on the music panel before its onDestory.
            musicView.localOriginPlay();
            musicView.onDestory();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // A null argument removes every pending message and callback, including a queued
        // MUSIC_POP_HIDE.
        mHandler.removeCallbacksAndMessages(null);
        mPlayPresenter.onDestory();
        if (mBgPlayer != null) {
            mBgPlayer.stop();
            mBgPlayer.release();
            mBgPlayer = null;
        }
        // Writes the mute choices back to C so the next PlayActivity starts with them.
        C.isEngineMute = isEngineMute;
        C.isBgMute = isBgMute;
    }

    /**
     * The view-side getters below return this activity's state and views for the controller to
     * read.
     */
    @Override
    public float getCurEngineVolume() {
        return cur_engine_volume;
    }

    @Override
    public int getMode() {
        return mMode;
    }

    @Override
    public void setEnable(boolean enable) {
        this.isEnable = enable;
    }

    @Override
    public boolean isEnable() {
        return isEnable;
    }

    /**
     * The stop-state queries go back to the presenter, so the view and the controller report the
     * same answer.
     */
    @Override
    public boolean isWheelStop() {
        return mPlayPresenter.isWheelStop();
    }

    @Override
    public boolean isGravityStop() {
        return mPlayPresenter.isGravityStop();
    }

    @Override
    public MusicView getMusicView() {
        return musicView;
    }

    @Override
    public ImageView getIvBg() {
        return ivBg;
    }

    @Override
    public GravityView getGravityView() {
        return gravityView;
    }

    @Override
    public ControlWheelView getWheelView() {
        return controlWheelView;
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
