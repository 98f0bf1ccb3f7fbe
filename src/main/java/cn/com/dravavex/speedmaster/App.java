package cn.com.dravavex.speedmaster;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import cn.com.dravavex.speedmaster.base.app.LanguageUtil;
import cn.com.dravavex.speedmaster.base.db.DatabaseHelper;

/**
 * The application: gives every part the application context, the activity in front (dialogs
 * raised from background events need one) and the music database.
 */
public class App extends Application {

    private static App sInstance;
    private Activity mCurActivity;
    private DatabaseHelper mDatabaseHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getContext() and getInstance() return null only before onCreate has run.
        sInstance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Taken on creation as well as on resume, so a dialog can be shown during a
                // screen's own onCreate.
                mCurActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mCurActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is still the current one; a newer
                // screen that was already created or resumed keeps its place.
                if (mCurActivity == activity) {
                    mCurActivity = null;
                }
            }
        });
    }

    /**
     * The resources in the saved language, as every screen has them (BaseActivity), so that what
     * is read through the application context follows the language chosen in the settings.
     */
    @Override
    public Resources getResources() {
        return LanguageUtil.attachLanguage(getBaseContext()).getResources();
    }

    public static Context getContext() {
        return sInstance;
    }

    public static App getInstance() {
        return sInstance;
    }

    /**
     * The activity last created or resumed that is not yet destroyed.
     */
    public Activity getCurActivity() {
        return mCurActivity;
    }

    /**
     * Synchronized, so threads racing on first use share one helper and one database connection.
     */
    public synchronized DatabaseHelper getDatabaseHelper() {
        if (mDatabaseHelper == null) {
            mDatabaseHelper = new DatabaseHelper(this);
        }
        return mDatabaseHelper;
    }
}
