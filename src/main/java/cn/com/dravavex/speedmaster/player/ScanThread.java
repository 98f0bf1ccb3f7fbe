package cn.com.dravavex.speedmaster.player;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;

import cn.com.dravavex.speedmaster.App;
import cn.com.dravavex.speedmaster.base.app.AppConfig;
import cn.com.dravavex.speedmaster.ui.music.view.MusicView;
import cn.com.dravavex.speedmaster.vo.MusicVO;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the songs on the phone: reads the audio of the MediaStore into the music database, fills
 * the list with the playable ones sorted by title and tells the handler (MSG_SCANNED_MUSIC).
 * Songs shorter than 3 s, not mp3 or ogg, or whose file is gone are left out.
 */
public class ScanThread extends Thread {
    private static final String[] PROJECTION = {
            MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION
    };
    private final Context mContext;
    private final Handler mHandler;
    private final ArrayList<MusicVO> mMusicList;

    public ScanThread(Context context, Handler handler, ArrayList<MusicVO> musicList) {
        // The application context keeps the thread from holding any screen while it scans.
        mContext = context.getApplicationContext();
        mHandler = handler;
        mMusicList = musicList;
    }

    @Override
    public void run() {
        List<MusicVO> found = new ArrayList<>();
        try (Cursor cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, null, null, null)) {
            // A null cursor counts as no songs; try-with-resources skips closing a null resource.
            while (cursor != null && cursor.moveToNext()) {
                MusicVO music = new MusicVO();
                music.setTitle(cursor.getString(0));
                music.setArtist(cursor.getString(1));
                music.setUrl(cursor.getString(2));
                music.duration = cursor.getLong(3);
                if (isPlayable(music)) {
                    found.add(music);
                }
            }
        }
        List<MusicVO> sorted = null;
        try {
            Dao<MusicVO, Integer> dao = App.getInstance().getDatabaseHelper().getDao();
            // The table is emptied before the inserts, so the database holds only this scan's
            // songs; a failure after this point leaves the list as it was.
            TableUtils.clearTable(dao.getConnectionSource(), MusicVO.class);
            for (MusicVO music : found) {
                dao.create(music);
            }
            // Sorted by the database on the title column, in ascending order.
            sorted = dao.queryBuilder().orderBy("title", true).query();
        } catch (SQLException e) {
            if (AppConfig.DEBUG) {
                e.printStackTrace();
            }
        }
        final List<MusicVO> songs = sorted;
        // The list is filled on the handler's thread, so it replaces what the view read from the
        // database while this scan ran, and is never overwritten by that older read.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // After a database failure the old list is kept, but the handler is still told the
                // scan ended.
                if (songs != null) {
                    // Locked on the list itself; other threads reading it need the same lock.
                    synchronized (mMusicList) {
                        mMusicList.clear();
                        mMusicList.addAll(songs);
                    }
                }
                mHandler.sendEmptyMessage(MusicView.MSG_SCANNED_MUSIC);
            }
        });
    }

    private static boolean isPlayable(MusicVO music) {
        String url = music.getUrl();
        // Songs must be at least 3000 ms long. The extension test is case-sensitive, so ".MP3" is
        // left out.
        return music.duration >= 3000 && url != null && (url.endsWith(".mp3") || url.endsWith(".ogg"))
                && new File(url).exists();
    }
}
