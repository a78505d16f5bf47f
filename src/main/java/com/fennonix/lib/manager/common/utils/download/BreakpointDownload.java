/*
 * Runs as an AsyncTask. The download runs in doInBackground on a worker thread, while progress
 * updates and the final result come back on the main thread and go out as handler messages. The
 * file in the download folder is named after the MD5 of the URL, so a later run for the same URL
 * finds the partial file and asks the server only for the missing bytes. A static flag marks that
 * a download is running. It is set when the work starts and cleared in whichever of onPostExecute
 * and onCancelled runs.
 */
package com.fennonix.lib.manager.common.utils.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new app version into the download folder, resuming a partial file (HTTP Range),
 * then hands it to the package installer. The handler gets 9 (progress percent), 10 (done, the
 * path) or 11 (failed or cancelled).
 */
public class BreakpointDownload extends AsyncTask<Void, Integer, String> {
    /** Shared by all instances: one update download at a time. */
    public static boolean isDownLoading = false;

    private final Context mContext;
    private final String mUrl;
    private final Handler mHandler;

    public BreakpointDownload(Context context, String url, Handler handler) {
        // Keeping the application context means an activity is not held while the task runs, and
        // it can still start the installer afterwards.
        mContext = context.getApplicationContext();
        mUrl = url;
        mHandler = handler;
    }

    @Override
    protected String doInBackground(Void... params) {
        isDownLoading = true;
        InputStream is = null;
        RandomAccessFile raf = null;
        HttpURLConnection conn = null;
        try {
            // This is a HEAD request made before the download. It gives -1 when the server sends
            // no length, and progress is not published in that case.
            long fileSize = DownloadUtil.getDownloadFileSize(mUrl);
            File file = new File(DownloadUtil.getCacheFilePath(), MD5.md5s(mUrl) + ".apk");
            // A local file is resumed only if it is no bigger than the remote size. For example,
            // with a remote size of 1000, a 400-byte file resumes at 400, but a 1200-byte file
            // starts over at 0. When the size is unknown (-1), any existing file starts over.
            long localSize = file.exists() && file.length() <= fileSize ? file.length() : 0;
            // A file that is already complete is returned straight away, with no second
            // connection.
            if (fileSize > 0 && localSize == fileSize) {
                return file.getAbsolutePath();
            }
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(10 * 1000);
            if (localSize > 0) {
                conn.setRequestProperty("RANGE", "bytes=" + localSize + "-");
            }
            is = conn.getInputStream();
            // If the server ignores the Range header and answers 200 with the whole file, writing
            // must restart at 0. Otherwise the old bytes would be followed by a second full copy.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                localSize = 0;
            }
            // The "rws" mode writes each block and its metadata to disk synchronously, so the
            // bytes that were written survive to be resumed later.
            raf = new RandomAccessFile(file, "rws");
            // setLength cuts the file to the resume point, which drops any old tail. When
            // restarting at 0, it empties the file.
            raf.setLength(localSize);
            raf.seek(localSize);
            byte[] buffer = new byte[1024 * 60];
            int length;
            int currentProgress = 0;
            while ((length = is.read(buffer)) > 0) {
                // Cancellation is checked once per buffer of up to 60 KB. Returning null here
                // leads AsyncTask to call onCancelled.
                if (isCancelled()) {
                    return null;
                }
                raf.write(buffer, 0, length);
                localSize += length;
                if (fileSize > 0) {
                    // The arithmetic is done in long, so large files do not overflow. For example,
                    // 3,000,000 of 6,000,000 bytes gives 50. A value is published only when the
                    // whole percent goes up, so there are at most 100 updates.
                    int progress = (int) (100 * localSize / fileSize);
                    if (progress > currentProgress) {
                        currentProgress = progress;
                        publishProgress(progress);
                    }
                }
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            // Marking the task as cancelled makes AsyncTask call onCancelled instead of
            // onPostExecute, so the handler gets 11.
            cancel(true);
            return null;
        } finally {
            DownloadUtil.closeInputStream(is);
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ignore) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // A value of 100 is not sent as progress, because completion is reported by message 10 in
        // onPostExecute.
        if (values[0] < 100) {
            mHandler.obtainMessage(9, values[0]).sendToTarget();
        }
    }

    @Override
    protected void onPostExecute(String path) {
        isDownLoading = false;
        if (TextUtils.isEmpty(path)) {
            mHandler.obtainMessage(11).sendToTarget();
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // NEW_TASK is needed because the installer is started from the application context and not
        // from an activity.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(install);
        mHandler.obtainMessage(10, path).sendToTarget();
    }

    @Override
    protected void onCancelled(String path) {
        isDownLoading = false;
        // Both cancel paths in doInBackground return null, so the message's path is null here.
        mHandler.obtainMessage(11, path).sendToTarget();
    }
}
