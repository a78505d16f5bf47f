/*
 * Runs as an AsyncTask in two steps. doInBackground streams the first URL into update.apk off the
 * main thread. onPostExecute, on the main thread, either opens the package installer on that file
 * or shows a failure toast. A null File is the only failure signal between the steps, and updateUI
 * runs after both outcomes.
 */
package com.fennefen.manager.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an update APK into the app's cache, then asks the system to install it and tells the
 * screen through UpdateActivity.
 */
public class DownLoadApkUtil extends AsyncTask<String, Integer, File> {

    /**
     * Invoked on the main thread after every download, whether it succeeded or not.
     */
    public interface UpdateActivity {
        void updateUI();
    }

    private final Context mContext;
    private final UpdateActivity mUpdateActivity;

    public DownLoadApkUtil(Context context, UpdateActivity updateActivity) {
        mContext = context;
        mUpdateActivity = updateActivity;
    }

    @Override
    protected File doInBackground(String... urls) {
        // Falls back to the internal cache when there is no external cache. The fixed name means
        // each download overwrites the last one.
        File apk = new File(mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir()
                : mContext.getCacheDir(), "update.apk");
        try {
            // Only urls[0] is used; an empty array throws inside the try and ends as a null
            // result.
            HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
            // try-with-resources closes both streams before disconnect runs. Any exception,
            // including a half-finished transfer, returns null; the partial file stays on disk.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                conn.disconnect();
            }
            return apk;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(File apk) {
        if (apk != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            // NEW_TASK allows starting the installer when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else {
            Toast.makeText(mContext, "更新下载失败，请稍后重试", Toast.LENGTH_LONG).show();
        }
        mUpdateActivity.updateUI();
    }
}
