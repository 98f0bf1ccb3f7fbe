/*
 * Full-screen music dialog that lists local audio tracks next to a fixed list of titles, and
 * drives playback through a remote player service. On creation it binds to PlayerService, starts a
 * scan thread and loads filtered database rows into mMusicList; the local adapter and the scan
 * thread both work on that one list. Once the service connects, the dialog registers
 * mIPlayerCallback and sends it the list, and later state callbacks move the highlighted row and
 * swap the play/pause icon. Button handlers call the player only while it is connected, and the
 * owner must call onDestory to unregister, stop and unbind.
 */
package cn.com.dravavex.speedmaster.ui.music;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.dravavex.speedmaster.App;
import cn.com.dravavex.speedmaster.IPlayerCallback;
import cn.com.dravavex.speedmaster.MusicPlayer;
import cn.com.dravavex.speedmaster.R;
import cn.com.dravavex.speedmaster.adapter.LocalMusicAdapter;
import cn.com.dravavex.speedmaster.base.app.AppConfig;
import cn.com.dravavex.speedmaster.player.ScanThread;
import cn.com.dravavex.speedmaster.player.service.PlayerService;
import cn.com.dravavex.speedmaster.ui.controller.PlayActivity;
import cn.com.dravavex.speedmaster.vo.MusicVO;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 音频播放控制器
 */
public class MusicDialog extends Dialog {

    private static final String TAG = "MusicDialog";
    /**
     * Message codes for mHandler; MessageHandler acts only on MSG_SCANNED_MUSIC and ignores every
     * other code.
     */
    public static final int MSG_LOADED_MUSIC = 0x0301;
    public static final int MSG_ADDED_MUSIC = 0x0302;
    public static final int MSG_SCANNED_MUSIC = 0x0303;
    public static final int MSG_SCAN_CANCEL = 0x0304;
    public static final int MSG_MUSIC_WAVE = 0x0305;

    /**
     * Local track list, passed by reference to ScanThread and to mLocalMusicAdapter, so a change
     * made by either side shows up after notifyDataSetChanged; findByDB refills it while holding
     * its lock.
     */
    private final ArrayList<MusicVO> mMusicList = new ArrayList<>();
    /**
     * Rows for the second list, built once in initView from tfNameList, each with only a title and
     * an empty artist.
     */
    private final ArrayList<MusicVO> mSdList = new ArrayList<>();
    private MessageHandler mHandler;
    private ScanThread mScanThread;

    private LocalMusicAdapter mLocalMusicAdapter;
    private LocalMusicAdapter mSdMusicAdapter;

    private Dao<MusicVO, Integer> mMusicDao;

    /**
     * Assigned by MusicDialog_ViewBinding during ButterKnife.bind in onCreate; these fields are
     * null before that and again after unbind.
     */
    ImageView ivFloat;
    TextView tvTip;
    TextView tvConnect;
    RelativeLayout rlConnectTip;
    ImageView ivLocal;
    ImageView ivSd;
    LinearLayout llMusicTitle;
    ListView lvLocal;
    ListView lvSd;
    ImageView ivPre;
    ImageView ivPlay;
    ImageView ivNext;
    RelativeLayout rlTitle;
    RelativeLayout rlMusicPop;
    TextView tvCancel;
    LinearLayout llPlay;
    RelativeLayout rlMusic;

    private PlayActivity mActivity;

    private String[] tfNameList = {"Serenade", "爱我你就抱抱我", "八音盒", "春天在哪里", "春夏秋冬四季",
            "聪明的小山羊", "大海的摇篮曲", "登楼", "二十六个英文字母", "钢琴奏鸣曲(贝多芬)", "公正的狮子大王", "孤雁",
            "卡萨布兰卡", "鲁冰花", "论语为政篇", "论语乡党篇", "洛克王国01-vo", "妈妈好",
            "让我们荡起双桨", "圣母玛利亚催眠曲", "我会用筷子了", "西游记1", "小白兔白又白",
            "小宝贝快快睡", "学会节俭", "摇篮曲", "一分钱", "珍惜时间的司马光", "捉泥鳅",
            "左手右手"};

    /**
     * The Context is cast to PlayActivity, so the dialog must be created with that activity; any
     * other Context fails here with ClassCastException.
     */
    public MusicDialog(Context context) {
        super(context);
        mActivity = (PlayActivity) context;
    }

    public MusicDialog(Context context, int themeResId) {
        super(context, themeResId);
        mActivity = (PlayActivity) context;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        View inflate = View.inflate(mActivity,R.layout.dialog_music, null);
        setContentView(inflate);
        if (getWindow() != null) {
            // The dialog window fills the screen.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Binding needs the inflated view, so it must come after inflation, and before initView,
        // which reads lvLocal and lvSd.
        ButterKnife.bind(this, inflate);
        initView();
        initLisenter();
    }

    /**
     * bindService returns before the connection exists, so mMusicPlayer stays null until
     * onServiceConnected and the control methods do nothing until then.
     */
    private void initView() {
        // 初始化SERVICE服务
        mServiceIntent = new Intent(mActivity, PlayerService.class);
        mActivity.bindService(mServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

        // Created on the thread running onCreate, so the no-argument Handler delivers
        // handleMessage on that thread's looper, the main thread.
        mHandler = new MessageHandler();
        // 开始扫描本地音乐
        mScanThread = new ScanThread(mActivity, mHandler, mMusicList);
        mScanThread.start();

        // The adapter wraps the same mMusicList instance, so rows added by the scan or by findByDB
        // appear once notifyDataSetChanged runs.
        mLocalMusicAdapter = new LocalMusicAdapter(mActivity, mMusicList);
        lvLocal.setAdapter(mLocalMusicAdapter);

        for (int i = 0, n = tfNameList.length; i < n; i++) {
            MusicVO musicVO = new MusicVO();
            musicVO.setTitle(tfNameList[i]);
            musicVO.setArtist("");
            mSdList.add(musicVO);
        }
        mSdMusicAdapter = new LocalMusicAdapter(mActivity, mSdList);
        lvSd.setAdapter(mSdMusicAdapter);

        // Runs while ScanThread may already be working on mMusicList; findByDB takes the list's
        // lock only for its clear-and-refill step.
        findByDB();

    }

    /**
     * Refreshes the local list view, then interrupts and drops the scan thread if it is still
     * alive, so any later message finds mScanThread null.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == MSG_SCANNED_MUSIC) {
                mLocalMusicAdapter.notifyDataSetChanged();
                if (mScanThread != null && mScanThread.isAlive()) {
                    mScanThread.interrupt();
                    mScanThread = null;
                }
            }
        }
    }

    private void initLisenter() {
    }


    /**
     * Single click entry for the bound buttons and the root. The two header images switch which
     * list is visible, toggling VISIBLE and GONE and swapping their selected artwork, while
     * cancel, the float image and the root all dismiss the dialog.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_connect:
                // Opens the system Bluetooth settings screen, started from the activity rather
                // than from the dialog.
                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                mActivity.startActivity(intent);
                break;
            case R.id.iv_local:
                ivLocal.setImageResource(R.mipmap.local_music_title_selected);
                ivSd.setImageResource(R.mipmap.sd_music_title);
                lvLocal.setVisibility(View.VISIBLE);
                lvSd.setVisibility(View.GONE);
                break;
            case R.id.iv_sd:
                ivSd.setImageResource(R.mipmap.sd_music_title_selected);
                ivLocal.setImageResource(R.mipmap.local_music_title);
                lvLocal.setVisibility(View.GONE);
                lvSd.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_pre:
                pre();
                break;
            case R.id.iv_play:
                // Play is ignored on an empty local list; otherwise the list scrolls to the
                // adapter's play position before the toggle is sent.
                if (mMusicList.size() > 0) {
                    lvLocal.smoothScrollToPosition(mLocalMusicAdapter.getPlayPosition());
                    playOrPause();
                }
                break;
            case R.id.iv_next:
                next();
                break;
            case R.id.iv_float:
                dismiss();
                break;
            case R.id.rl_root:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Only highlights the tapped row of the fixed list; nothing is sent to the player.
     */
    public void onSdItemClicked(int position) {
        Log.e(TAG, "onSdItemClicked: ");
        mSdMusicAdapter.setPlayPosition(position);
        mSdMusicAdapter.notifyDataSetChanged();
    }

    /**
     * position comes from lvLocal, whose adapter shows mMusicList, so it indexes that same list.
     */
    public void onItemClicked(int position) {
        playItem(mMusicList.get(position));
    }


    /**
     * Like the other controls this does nothing before the service connects.
     */
    public void playItem(MusicVO musicVO) {
        if (mMusicPlayer != null) {
            try {
                mMusicPlayer.playItem(musicVO);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * playOrPause, pre and next differ from playItem in that they print a RemoteException only
     * when AppConfig.DEBUG is set.
     */
    public void playOrPause() {
        if (mMusicPlayer != null) {
            try {
                mMusicPlayer.playOrPause();
            } catch (RemoteException e) {
                if (AppConfig.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
    }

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
     * Loads all MusicVO rows sorted by title ascending, drops unusable ones, then replaces the
     * contents of mMusicList in one locked step. A SQLException is printed and leaves mMusicList
     * unchanged.
     */
    public void findByDB() {
        try {
            //获取Dao
            mMusicDao = App.getInstance().getDatabaseHelper().getDao();
            // 查询音频文件
            QueryBuilder<MusicVO, Integer> queryBuilder = mMusicDao.queryBuilder();
            queryBuilder.orderBy("title", true);
            ArrayList<MusicVO> listData = (ArrayList) queryBuilder.query();
            // 过滤掉3s以下、非mp3/ogg或文件不存在的音频
            for (int i = 0; i < listData.size(); i++) {
                File file = new File(listData.get(i).getUrl());
                boolean exists = file.exists();
                // A row survives only if its duration is at least 3000, its url ends in .mp3 or
                // .ogg (case-sensitive), and the file exists.
                if (listData.get(i).duration < 3000L || !(listData.get(i).getUrl().endsWith(".mp3") || listData.get(i).getUrl().endsWith(".ogg")) || !exists) {
                    listData.remove(i);
                    i--;
                }
            }
            // Synchronizes on mMusicList so the clear and addAll form one step for any other code
            // that locks the same list.
            synchronized (mMusicList) {
                mMusicList.clear();
                mMusicList.addAll(listData);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Teardown called by the owner, not by Dialog. The callback is unregistered while the player
     * reference is still set, then the service is stopped and unbound, and the reference is
     * cleared so later control calls do nothing.
     */
    public void onDestory() {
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

    }

    /**
     * 服务实例Intent
     */
    private Intent mServiceIntent;
    /**
     * 是否正在播放
     */
    private boolean isPlaying = false;
    /**
     * 音乐播放服务接口用于调用服务内部方法
     */
    private MusicPlayer mMusicPlayer;


    /**
     * 服务连接管理器，服务连接后在这里初始化播放接口
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        // Turns the binder into the MusicPlayer interface, registers the callback, resets the
        // highlight to row 0 and hands mMusicList to the service with the arguments 0 and 3. The
        // list sent is whatever the scan and findByDB have produced by then.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 获取服务的操作对象
            mMusicPlayer = MusicPlayer.Stub.asInterface(service);
            try {
                // 注册回调
                mMusicPlayer.registerCallback(mIPlayerCallback);
            } catch (RemoteException e) {
                if (AppConfig.DEBUG) {
                    e.printStackTrace();
                }
            }

            mLocalMusicAdapter.setPlayPosition(0);
            try {
                mMusicPlayer.dataChange(mMusicList, 0, 3);
            } catch (RemoteException e) {

                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * 服务端回调接口用于接收服务状态
     */
    private IPlayerCallback mIPlayerCallback = new IPlayerCallback.Stub() {
        /**
         * 音频播放进度发生变化
         */
        @Override
        public void onSeekChange(int progress, int duration, String elapsedTime, String totalTime) throws RemoteException {

        }

        /**
         * 音频播放状态发生变化
         * @param status
         * @param mode
         * @param currentIndex
         */
        @Override
        public void onStateChange(int status, int mode, int currentIndex) {

            // Each state change resets the highlight to 0 and resends mMusicList before the
            // adapter is moved to currentIndex below, so the row finally highlighted is
            // currentIndex.
            mLocalMusicAdapter.setPlayPosition(0);
            try {
                mMusicPlayer.dataChange(mMusicList, 0, 3);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (mLocalMusicAdapter != null) {
                mLocalMusicAdapter.setPlayPosition(currentIndex);
                lvLocal.smoothScrollToPosition(mLocalMusicAdapter.getPlayPosition());
                mLocalMusicAdapter.notifyDataSetChanged();
            }
            // 状态1、4显示暂停按钮，状态2、3显示播放按钮
            switch (status) {
                case PlayerService.STATE_PLAYING:
                    ivPlay.setImageResource(R.mipmap.pause);
                    isPlaying = true;
                    break;
                case PlayerService.STATE_PAUSED:
                    ivPlay.setImageResource(R.mipmap.play);
                    isPlaying = false;
                    break;
                case PlayerService.STATE_STOPPED:
                    ivPlay.setImageResource(R.mipmap.play);
                    isPlaying = false;
                    break;
                case PlayerService.STATE_RESUMED:
                    ivPlay.setImageResource(R.mipmap.pause);
                    isPlaying = true;
                    break;
                default:
                    break;
            }
        }

        /**
         * 音频播放模式发生变化
         * @param mode 播放模式
         * @throws RemoteException
         */
        @Override
        public void onModeChange(int mode) throws RemoteException {

        }
    };
}
