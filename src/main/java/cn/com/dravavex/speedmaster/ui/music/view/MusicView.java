/*
 * Builds a music panel that slides down over the play screen and offers two sources: local audio
 * files, played through a bound PlayerService reached via the MusicPlayer AIDL interface, and a
 * fixed list of SD-card titles on the connected device, driven by AppProtocol.sendCarMscCommand.
 * initView must run once after the layout is bound. It binds the service, starts a ScanThread,
 * fills both lists and reads the music database. Player state callbacks move the local highlight
 * and icons and tell PlayActivity's handler to pause or resume background music. The SD controls
 * send commands and pause local playback. onDestory releases everything and stores both current
 * indices in C so a new view resumes from them.
 */
package cn.com.dravavex.speedmaster.ui.music.view;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.BleDevice;
import cn.com.dravavex.speedmaster.App;
import cn.com.dravavex.speedmaster.BleAvertiseManager;
import cn.com.dravavex.speedmaster.IPlayerCallback;
import cn.com.dravavex.speedmaster.MusicPlayer;
import cn.com.dravavex.speedmaster.R;
import cn.com.dravavex.speedmaster.adapter.LocalMusicAdapter;
import cn.com.dravavex.speedmaster.base.app.AppConfig;
import cn.com.dravavex.speedmaster.base.app.AppProtocol;
import cn.com.dravavex.speedmaster.base.app.C;
import cn.com.dravavex.speedmaster.base.utils.ClickFilter;
import cn.com.dravavex.speedmaster.base.utils.ToastUtil;
import cn.com.dravavex.speedmaster.base.widget.BaseFrameLayout;
import cn.com.dravavex.speedmaster.player.ScanThread;
import cn.com.dravavex.speedmaster.player.service.PlayerService;
import cn.com.dravavex.speedmaster.ui.a2dp.A2Manager;
import cn.com.dravavex.speedmaster.ui.controller.PlayActivity;
import cn.com.dravavex.speedmaster.vo.MusicVO;

import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Views are usable only after bindLayout has run ButterKnife, and most methods also need the
 * PlayActivity, handler and adapters that initView creates.
 */
public class MusicView extends BaseFrameLayout {
    private static final String TAG = "MusicView";
    /**
     * Message code handled by MessageHandler to refresh the local list; the handler itself is
     * passed to the ScanThread.
     */
    public static final int MSG_SCANNED_MUSIC = 0x303;

    @BindView(R.id.rl_local)
    RelativeLayout rlLocal;
    @BindView(R.id.lv_local)
    ListView lvLocal;
    @BindView(R.id.rl_sd)
    RelativeLayout rlSd;
    @BindView(R.id.lv_sd)
    ListView lvSd;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.iv_pre)
    ImageView ivPre;
    @BindView(R.id.iv_next)
    ImageView ivNext;
    @BindView(R.id.iv_sd_play)
    ImageView ivSdPlay;
    @BindView(R.id.iv_sd_pre)
    ImageView ivSdPre;
    @BindView(R.id.iv_sd_next)
    ImageView ivSdNext;
    @BindView(R.id.iv_local)
    ImageView ivLocal;
    @BindView(R.id.iv_sd)
    ImageView ivSd;
    @BindView(R.id.rl_music_pop)
    RelativeLayout rlMusicPop;
    @BindView(R.id.rl_connect_tip)
    RelativeLayout rlConnectTip;
    @BindView(R.id.rl_music)
    RelativeLayout rlMusic;
    @BindView(R.id.ll_music_title)
    LinearLayout llMusicTitle;
    /**
     * 音乐数据库 dao
     */
    private Dao<MusicVO, Integer> mMusicDao;

    /**
     * 音乐服务
     */
    private MusicPlayer mMusicPlayer;
    private Unbinder unbinder;
    private PlayActivity mActivity;
    /**
     * The same list instance is shared by the ScanThread, the local adapter and the player service
     * via dataChange. findByDB replaces its contents while synchronized on the list.
     */
    private final ArrayList<MusicVO> mMusicList = new ArrayList<>();
    private final ArrayList<MusicVO> mSdList = new ArrayList<>();
    /**
     * The array index is the track number sent in SD commands, and its length bounds the
     * wrap-around in sdPre and sdNext. With 30 entries the valid indices are 0 to 29.
     */
    private String[] tfNameList = {
            "Serenade",
            "爱我你就抱抱我",
            "八音盒",
            "春天在哪里",
            "春夏秋冬四季",
            "聪明的小山羊",
            "大海的摇篮曲",
            "登楼",
            "二十六个英文字母",
            "钢琴奏鸣曲(贝多芬)",
            "公正的狮子大王",
            "孤雁",
            "卡萨布兰卡",
            "鲁冰花",
            "论语为政篇",
            "论语乡党篇",
            "洛克王国01-vo",
            "妈妈好",
            "让我们荡起双桨",
            "圣母玛利亚催眠曲",
            "我会用筷子了",
            "西游记1",
            "小白兔白又白",
            "小宝贝快快睡",
            "学会节俭",
            "摇篮曲",
            "一分钱",
            "珍惜时间的司马光",
            "捉泥鳅",
            "左手右手"
    };
    private ScanThread mScanThread;
    private Intent mServiceIntent;
    private MessageHandler mHandler;
    private LocalMusicAdapter mLocalMusicAdapter;
    private LocalMusicAdapter mSdMusicAdapter;
    private boolean isLocalPlaying = false;
    private boolean isSdPlaying = false;
    /**
     * Both indices start from the values that onDestory saved in C, so the selection survives
     * re-creation of the view.
     */
    private int mCurrentSdIndex = C.sdItemIndex;
    private int mCurrentLocalIndex = C.localItemIndex;
    /**
     * sdOriginPlay sets this to 1 and localOriginPlay sets it back to 0. Each of these switches
     * changes what command goes to the device.
     */
    private int mCurrentMusicMode = 0; // 0 本地音乐 1 sd卡音乐
    private boolean isShow = false;
    /**
     * Cleared for 2 seconds after a "connected" event; while it is false, showSdView refuses to
     * switch tabs.
     */
    private boolean isEnable = true;

    public MusicView(Context context) {
        super(context);
    }

    public MusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Receives String events from EventBus on the main thread. Only "connected" has an effect, and
     * the timer relies on mHandler, which initView creates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionStatus(String msg) {
        if (msg.equals("connected")) {
            isEnable = false;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isEnable = true;
                }
            }, 2000);
        }
    }

    @Override
    protected void bindLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflates into this view and then binds the ButterKnife fields. The EventBus registration
        // made here is undone in onDestory.
        LayoutInflater.from(context).inflate(R.layout.layout_music, this, true);
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
    }

    public void initView(Activity activity) {
        // The cast requires the caller to be a PlayActivity, whose mHandler receives all the
        // background-music messages.
        mActivity = (PlayActivity) activity;
        initDeviceType();

         // Moves the panel 1200 px up almost instantly so that it starts hidden. showMusic slides
         // it back to 0 and hideMusic returns it to this offset.
         rlMusicPop.animate().translationY(-1200).setDuration(10);

        mServiceIntent = new Intent(mActivity, PlayerService.class);
        // BIND_AUTO_CREATE creates the service if needed. mMusicPlayer stays null until
        // onServiceConnected, so the local controls do nothing until then.
        mActivity.bindService(mServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        mHandler = new MessageHandler();
        mScanThread = new ScanThread(activity, mHandler, mMusicList);
        mScanThread.start();

        mLocalMusicAdapter = new LocalMusicAdapter(mActivity, mMusicList);
        lvLocal.setAdapter(mLocalMusicAdapter);

        // 填充sd列表
        for (String title : tfNameList) {
            MusicVO musicVO = new MusicVO();
            musicVO.setTitle(title);
            musicVO.setArtist("");
            mSdList.add(musicVO);
        }
        mSdMusicAdapter = new LocalMusicAdapter(activity, mSdList);
        // Restores the highlight of the saved SD index before the list is shown.
        mSdMusicAdapter.setPlayPosition(mCurrentSdIndex);
        lvSd.setAdapter(mSdMusicAdapter);
        // Fills mMusicList on the calling thread before the service connects, so the dataChange
        // call in onServiceConnected sends the filtered list.
        findByDB();
    }

    /**
     * For a paired device whose sub-type is 1, hides the title row and pushes the local section
     * down with a 50 px top margin. The copy constructor keeps only the existing width and height.
     */
    private void initDeviceType() {
       BleDevice pairedDevice = BleAvertiseManager.getDefault().getPairedDevice();
        if(pairedDevice!=null){
            if(pairedDevice.getSubType()==1){
                llMusicTitle.setVisibility(GONE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rlLocal.getLayoutParams());
                // 设置margin
                params.setMargins(0, 50, 0, 0);
                // 重新设置布局参数
                rlLocal.setLayoutParams(params);
            }
        }
    }

    @OnClick({R.id.iv_play, R.id.iv_pre, R.id.iv_next, R.id.iv_sd_play,
            R.id.iv_sd_pre, R.id.iv_sd_next,R.id.iv_local,R.id.iv_sd,R.id.tv_cancel,R.id.tv_connect})
    public void onViewClicked(View view) {
        // When ClickFilter.filter() returns true the click is dropped entirely, so none of the
        // cases below run.
        if (ClickFilter.filter()) {
            return;
        }
        int id = view.getId();
        switch (id) {
            case R.id.iv_play:
                // Play acts only when the local list has entries; previous and next go to the
                // service without this check.
                if (mMusicList.size() > 0) {
                    playOrPause();
                }
                break;
            case R.id.iv_pre:
                pre();
                break;
            case R.id.iv_next:
                next();
                break;
            case R.id.iv_sd:
                showSdView();
                break;
            case R.id.iv_sd_play:
                playOrPauseSd();
                break;
            case R.id.iv_sd_pre:
                sdPre();
                break;
            case R.id.iv_sd_next:
                sdNext();
                break;
            case R.id.iv_local:
                showLocalView();
                break;
            case R.id.tv_connect:
                // Opens the system Bluetooth settings so the user can connect an audio device,
                // then closes the panel.
                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                mActivity.startActivity(intent);
                hideMusic();
                // MUSIC_POP_HIDE goes to the activity right away when opening Bluetooth settings,
                // but 500 ms later on cancel, after the hide animation has mostly run.
                mActivity.mHandler.sendEmptyMessage(PlayActivity.MUSIC_POP_HIDE);
                break;
            case R.id.tv_cancel:
                hideMusic();
                mActivity.mHandler.sendEmptyMessageDelayed(PlayActivity.MUSIC_POP_HIDE,500);
                break;
        }
    }

    /**
     * Switching to the SD tab needs at least one connected BLE device and isEnable true. Otherwise
     * a toast is shown and the current tab stays.
     */
    private void showSdView()
    {
        List<BleDevice> devices = Ble.getInstance().getConnetedDevices();
        if(devices == null || devices.size() <=0 || !isEnable)
        {
            ToastUtil.show(getResources().getString(R.string.connect_device_tip));
            return ;
        }
        ivSd.setImageResource(R.mipmap.sd_music_title_selected);
        ivLocal.setImageResource(R.mipmap.local_music_title);
        rlLocal.setVisibility(GONE);
        rlSd.setVisibility(VISIBLE);
    }

    public void showLocalView()
    {
        ivLocal.setImageResource(R.mipmap.local_music_title_selected);
        ivSd.setImageResource(R.mipmap.sd_music_title);
        rlLocal.setVisibility(VISIBLE);
        rlSd.setVisibility(GONE);
    }

    /**
     * The check runs on every show. With no connected A2DP device the connect tip replaces the
     * music content, so a device connected while the panel is hidden shows up on the next show.
     */
    public void showMusic()
    {
        isShow = true;
        rlMusicPop.animate().translationY(0).setDuration(500);
        List<BluetoothDevice> devices = A2Manager.getInstance().getConnectedDevices();
        if(devices != null && devices.size() >0)
        {
            rlConnectTip.setVisibility(GONE);
            rlMusic.setVisibility(VISIBLE);
        }else
        {
            rlConnectTip.setVisibility(VISIBLE);
            rlMusic.setVisibility(GONE);
        }
    }

    public void hideMusic()
    {
        isShow = false;
        // The 500 ms animation returns the panel to the same offset used in initView.
        rlMusicPop.animate().translationY(-1200).setDuration(500);
    }

    public boolean isShow()
    {
        return isShow;
    }

    /**
     * The position indexes both mSdList and tfNameList, and the click passes through the same
     * ClickFilter as the buttons.
     */
    public void onSdItemClicked(int position) {
        if (ClickFilter.filter()) {
            return;
        }
        mCurrentSdIndex = position;
        playSdItem();
    }

    /**
     * Mode 6 starts the chosen index rather than resuming.
     */
    private void playSdItem() {
        isSdPlaying = true;
        ivSdPlay.setImageResource(R.mipmap.pause);
        sdOriginPlay(6);
    }

    /**
     * Toggles between mode 0, while playing, and mode 1, while stopped. Per sdOriginPlay, only
     * mode 0 releases background music.
     */
    private void playOrPauseSd() {
        if (isSdPlaying) {
            isSdPlaying = false;
            ivSdPlay.setImageResource(R.mipmap.play);
            sdOriginPlay(0);
        } else {
            isSdPlaying = true;
            ivSdPlay.setImageResource(R.mipmap.pause);
            sdOriginPlay(1);
        }
    }

    /**
     * Changes only the flag and the icon; no command is sent to the device.
     */
    public void pauseSd()
    {
        if (isSdPlaying) {
            isSdPlaying = false;
            ivSdPlay.setImageResource(R.mipmap.play);
        }
    }

    /**
     * sd卡 播放前一曲
     */
    private void sdPre() {
        isSdPlaying = true;
        ivSdPlay.setImageResource(R.mipmap.pause);
        // Wraps backwards: with 30 titles, index 0 becomes 29.
        if (mCurrentSdIndex <= 0) {
            mCurrentSdIndex = tfNameList.length - 1;
        } else {
            mCurrentSdIndex -= 1;
        }
        sdOriginPlay(6);
    }

    /**
     * sd卡播放下一曲
     */
    private void sdNext() {
        isSdPlaying = true;
        ivSdPlay.setImageResource(R.mipmap.pause);
        // Wraps forwards: index 29 becomes 0.
        if (mCurrentSdIndex >= tfNameList.length - 1) {
            mCurrentSdIndex = 0;
        } else {
            mCurrentSdIndex += 1;
        }
        sdOriginPlay(6);
    }

    /**
     * Mode 0 sends BG_MUSIC_PLAY to the activity handler; every other mode (1 resume, 6 play
     * item) sends BG_MUSIC_PAUSE. Local playback is paused first, so only one source plays at a time.
     */
    private void sdOriginPlay(int mode) {
        mActivity.mHandler.sendEmptyMessage(mode == 0 ? PlayActivity.BG_MUSIC_PLAY : PlayActivity.BG_MUSIC_PAUSE);
        // Only has an effect if local audio is marked as playing, in which case it toggles the
        // service once.
        pauseLocal();
        mSdMusicAdapter.setPlayPosition(mCurrentSdIndex);

        // Keeps the highlighted SD row on screen after the index changes.
        lvSd.smoothScrollToPosition(mSdMusicAdapter.getPlayPosition());
        mSdMusicAdapter.notifyDataSetChanged();
        // The first SD command after local mode always becomes mode 6. For example, pressing SD
        // play (mode 1) while in mode 0 sends mode 6 with the current index and switches to mode
        // 1.
        if(mCurrentMusicMode == 0){
            mCurrentMusicMode = 1;
            mode = 6;
        }
        // The first argument is 0 for SD commands, while localOriginPlay uses 1. The index is
        // narrowed to short.
        AppProtocol.sendCarMscCommand(0, mode, (short) mCurrentSdIndex);
    }

    /**
     * Called when local playback starts or resumes. It clears the SD flag and icon without a
     * command, and only on the switch from mode 1 sends sendCarMscCommand(1, 1, 0), once per
     * switch.
     */
    public void localOriginPlay() {
        if (isSdPlaying) {
            isSdPlaying = false;
            ivSdPlay.setImageResource(R.mipmap.play);
        }
        if(mCurrentMusicMode == 1){
            mCurrentMusicMode = 0;
            AppProtocol.sendCarMscCommand(1, 1, (short) 0);
        }
    }

    /**
     * The position must be within mMusicList, otherwise get throws. Before the player service
     * connects, playItem ignores the tap.
     */
    public void onItemClicked(int position) {
        playItem(mMusicList.get(position));
    }

    /**
     * True while either source is marked as playing.
     */
    public boolean isPlaying() {
        return isLocalPlaying || isSdPlaying;
    }

    public int getCurrentMusicMode()
    {
        return mCurrentMusicMode;
    }

    /**
     * 播放某一项
     *
     * @param musicVO 音乐实体类
     */
    public void playItem(MusicVO musicVO) {
        // Without a connected service the request is silently ignored, and a RemoteException only
        // prints its trace.
        if (mMusicPlayer != null) {
            try {
                mMusicPlayer.playItem(musicVO);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 播放或暂停
     */
    public void playOrPause() {
        if (mMusicPlayer != null) {
            try {
                mMusicPlayer.playOrPause();
            } catch (RemoteException e) {
                // Trace printing here depends on AppConfig.DEBUG, while playItem prints
                // unconditionally.
                if (AppConfig.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void pauseLocal() {
        if (isLocalPlaying) {
            // The flag is cleared before the toggle, so repeated calls toggle the service at most
            // once until a state callback sets the flag again.
            isLocalPlaying = false;
            playOrPause();
        }
    }

    /**
     * 播放前一曲
     */
    public void pre() {
        if (mMusicPlayer != null) {
            try {
                mMusicPlayer.prev();
            } catch (RemoteException e) {
                if (AppConfig.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 播放下一曲
     */
    public void next() {
        if (mMusicPlayer != null) {
            try {
                mMusicPlayer.next();
            } catch (RemoteException e) {
                if (AppConfig.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 查找所有的音乐
     */
    public void findByDB() {
        try {
            mMusicDao = App.getInstance().getDatabaseHelper().getDao();
            // Loads every stored entry sorted by title in ascending order.
            ArrayList<MusicVO> musicList = (ArrayList<MusicVO>) mMusicDao.queryBuilder().orderBy("title", true).query();
            for (int i = 0; i < musicList.size(); i++) {
                boolean exists = new File(musicList.get(i).getUrl()).exists();
                // An entry is dropped if its duration is under 3000, if its path does not end in
                // ".mp3" or ".ogg" (case-sensitive, so "a.MP3" is dropped), or if the file is
                // missing.
                if (musicList.get(i).duration < 3000 || (!musicList.get(i).getUrl().endsWith(".mp3") && !musicList.get(i).getUrl().endsWith(".ogg")) || !exists) {
                    musicList.remove(i);
                    // Steps back after the removal so the element that shifted into slot i is
                    // checked too.
                    i--;
                }
            }
            // Locks the shared list that the ScanThread also holds, so the clear and the refill
            // are not interleaved with other code that locks it.
            synchronized (mMusicList) {
                mMusicList.clear();
                mMusicList.addAll(musicList);
            }
        } catch (SQLException e1) {
            // On a database error mMusicList keeps its previous contents.
            e1.printStackTrace();
        }
    }

    /**
     * Order matters: the views and EventBus are released first, then the callback is unregistered
     * while the binder reference is still set, then the service is stopped and unbound. Last, both
     * indices are saved into C for the next initView.
     */
    public void onDestory() {
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        if (mMusicPlayer != null) {
            try {
                mMusicPlayer.unRegisterCallback(mIPlayerCallback);
            } catch (RemoteException e) {
                if (AppConfig.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
        mActivity.stopService(mServiceIntent);
        mActivity.unbindService(mServiceConnection);
        mMusicPlayer = null;
        C.sdItemIndex = mCurrentSdIndex;
        C.localItemIndex = mCurrentLocalIndex;
    }

    /**
     * Callback registered with the service in onServiceConnected; each state change moves the
     * local highlight and updates the play icon.
     */
    private IPlayerCallback mIPlayerCallback = new IPlayerCallback.Stub() {
        @Override
        public void onStateChange(int state, int mode, int position) {
            mLocalMusicAdapter.setPlayPosition(position);
            try {
                // Sends the current list and new position back to the service, using the same
                // third argument, 3, as onServiceConnected.
                mMusicPlayer.dataChange(mMusicList, position, 3);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (mLocalMusicAdapter != null) {
                // Remembered so onDestory can store it in C and onServiceConnected can restore it.
                mCurrentLocalIndex = position;
                // 当前正在播放的音乐
                mLocalMusicAdapter.setPlayPosition(position);
                lvLocal.smoothScrollToPosition(mLocalMusicAdapter.getPlayPosition());
                mLocalMusicAdapter.notifyDataSetChanged();
            }


            // Paused or stopped shows the play icon and sends BG_MUSIC_PLAY. Playing and resumed
            // first leave SD mode, then show the pause icon and send BG_MUSIC_PAUSE. Any other
            // state changes only the list highlight.
            switch (state) {
                case PlayerService.STATE_PAUSED:
                case PlayerService.STATE_STOPPED:
                    mActivity.mHandler.sendEmptyMessage(PlayActivity.BG_MUSIC_PLAY);
                    ivPlay.setImageResource(R.mipmap.play);
                    isLocalPlaying = false;
                    break;
                case PlayerService.STATE_PLAYING:
                    localOriginPlay();
                    mActivity.mHandler.sendEmptyMessage(PlayActivity.BG_MUSIC_PAUSE);
                    ivPlay.setImageResource(R.mipmap.pause);
                    isLocalPlaying = true;
                    break;
                case PlayerService.STATE_RESUMED:
                    localOriginPlay();
                    mActivity.mHandler.sendEmptyMessage(PlayActivity.BG_MUSIC_PAUSE);
                    ivPlay.setImageResource(R.mipmap.pause);
                    isLocalPlaying = true;
                    break;
            }
        }

        @Override
        public void onSeekChange(int progress, int duration, String elapsedTime, String totalTime) throws RemoteException {

        }

        @Override
        public void onModeChange(int mode) throws RemoteException {

        }
    };

    /**
     * Created in initView with the default Looper of that thread. On MSG_SCANNED_MUSIC it redraws
     * the local list, then interrupts the scan thread if it is still alive and drops the
     * reference.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCANNED_MUSIC:
                    mLocalMusicAdapter.notifyDataSetChanged();
                    if (mScanThread != null && mScanThread.isAlive()) {
                        mScanThread.interrupt();
                        mScanThread = null;
                    }
                    break;
            }
        }
    }

    /**
     * On connection it wraps the binder, registers the state callback, restores the highlight and
     * scroll to the saved local index, and hands the current list to the service.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mMusicPlayer = MusicPlayer.Stub.asInterface(service);
            try {
                mMusicPlayer.registerCallback(mIPlayerCallback);
            } catch (final RemoteException e) {
                if (AppConfig.DEBUG) {
                    e.printStackTrace();
                }
            }
            // 当前正在播放的音乐
            mLocalMusicAdapter.setPlayPosition(mCurrentLocalIndex);
            lvLocal.smoothScrollToPosition(mCurrentLocalIndex);
            try {
                mMusicPlayer.dataChange(mMusicList, mCurrentLocalIndex, 3);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
}
