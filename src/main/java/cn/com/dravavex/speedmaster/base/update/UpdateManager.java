/*
 * Runs an app update in three steps: a notice dialog, a download on a background thread behind a
 * horizontal progress dialog, and a hand-off to the package installer. The download thread posts
 * its result back with runOnUiThread, which dismisses the progress dialog and then either installs
 * the file or shows a failure toast. The dialog and progress bar fields are set by
 * showDownloadDialog and read by the download thread, so each instance assumes one download at a
 * time.
 */
package cn.com.dravavex.speedmaster.base.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.ProgressBar;

import cn.com.dravavex.speedmaster.R;
import cn.com.dravavex.speedmaster.base.app.AppConfig;
import cn.com.dravavex.speedmaster.base.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Offers a newer version; on acceptance downloads its apk with a progress dialog and hands the
 * file to the system installer.
 */
public class UpdateManager {
    private static final String APK_MIME = "application/vnd.android.package-archive";
    private final Activity mActivity;
    private AlertDialog mDownloadDialog;
    private ProgressBar mProgressBar;

    public UpdateManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * @param message what is new, shown to the user
     * @param url     where the apk is
     * @param size    the apk's size in KB, for the progress when the server does not give it
     */
    public void showNoticeDialog(String message, final String url, final float size) {
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.update_title)
                .setMessage(message)
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The size arrives in KB and is turned into bytes, so 2.5 KB becomes 2560.
                        showDownloadDialog(url, (long) (size * 1024));
                    }
                })
                .setNegativeButton(R.string.update_later, null)
                .show();
    }

    private void showDownloadDialog(final String url, final long size) {
        mProgressBar = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
        // A maximum of 100 makes each setProgress value a percentage.
        mProgressBar.setMax(100);
        // The dialog cannot be cancelled, so it stays until the download thread posts its result.
        mDownloadDialog = new AlertDialog.Builder(mActivity)
                .setTitle(R.string.downloading)
                .setView(mProgressBar)
                .setCancelable(false)
                .show();
        // The apk is written to update/update.apk in the app cache and overwritten on each update.
        // install needs a FileProvider registered under the package name plus ".fileprovider" that
        // covers this folder.
        final File apk = new File(new File(mActivity.getCacheDir(), "update"), "update.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean done = download(url, size, apk);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDownloadDialog.dismiss();
                        if (done) {
                            install(apk);
                        } else {
                            ToastUtil.show(mActivity.getString(R.string.update_failed));
                        }
                    }
                });
            }
        }, "update-download").start();
    }

    private boolean download(String url, long size, File apk) {
        HttpURLConnection connection = null;
        // The update folder is created first, because FileOutputStream fails when the folder is
        // missing.
        apk.getParentFile().mkdirs();
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 is reported as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // The server's Content-Length wins; when it is missing (-1) or 0, the caller's size is
            // used instead. For example, 512000 bytes read of 1024000 gives 50.
            long total = connection.getContentLength() > 0 ? connection.getContentLength() : size;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                long read = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    read += n;
                    if (total > 0) {
                        // read * 100 is computed as a long, so large files do not overflow before
                        // the division.
                        mProgressBar.setProgress((int) (read * 100 / total));
                    }
                }
            }
            // Reaching the end of the stream counts as success; only a non-200 status or an
            // IOException reports failure.
            return true;
        } catch (IOException e) {
            if (AppConfig.DEBUG) {
                e.printStackTrace();
            }
            return false;
        } finally {
            // The finally block releases the connection on every path, including the early false
            // return.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void install(File apk) {
        Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_MIME);
        // NEW_TASK lets the intent start from any context, and the read grant lets the installer
        // open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mActivity.startActivity(intent);
    }
}
