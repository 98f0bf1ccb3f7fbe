/*
 * Opens an ORMLite SQLite database holding one table mapped from MusicVO. The table is created
 * together with the database, and the DAO is built once and then cached for callers.
 */
package cn.com.dravavex.speedmaster.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.com.dravavex.speedmaster.vo.MusicVO;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The music database: one table of the songs found on the phone.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "speedmaster.db";
    private static final int DATABASE_VERSION = 1;

    private Dao<MusicVO, Integer> mMusicDao;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, MusicVO.class);
        } catch (SQLException e) {
            // Wrapping the checked SQLException lets a creation failure surface from the framework
            // callback, which cannot declare it.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // A version change drops the table, discarding its rows, then recreates it empty
            // through onCreate; the true flag ignores errors such as a missing table.
            TableUtils.dropTable(connectionSource, MusicVO.class, true);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        onCreate(database, connectionSource);
    }

    /**
     * Synchronized so that concurrent first calls build only one DAO.
     */
    public synchronized Dao<MusicVO, Integer> getDao() throws SQLException {
        if (mMusicDao == null) {
            mMusicDao = getDao(MusicVO.class);
        }
        return mMusicDao;
    }
}
