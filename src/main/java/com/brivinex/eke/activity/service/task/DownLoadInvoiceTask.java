/*
 * Downloads a PDF from a URL into the download cache directory in the background, resuming a
 * partial file with an HTTP Range request when possible. It reports to a Handler with message 9
 * for progress, 10 with the saved path on success, and 11 on cancellation. The file name is the
 * MD5 of the URL plus ".pdf", so a URL always maps to the same file, and a file already at full
 * size is returned without a transfer. The static isDownLoading flag is shared by every instance.
 */
package com.brivinex.eke.activity.service.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fennonix.lib.manager.common.utils.download.DownloadUtil;
import com.fennonix.lib.manager.common.utils.download.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 发票下载任务(.pdf)
 */
public class DownLoadInvoiceTask extends AsyncTask<Void, Integer, String> {

	private String mUrl;
	private String mDownloadFileDir;
	private Context mContext;
	private Handler mHandler;
	private boolean mSupportBreakPoint = true;
	/**
	 * Set true when doInBackground starts and false on success or cancellation; each constructor
	 * call resets it.
	 */
	public static boolean isDownLoading = false;

	public DownLoadInvoiceTask(Context context, String url, Handler handler) {

		this.mUrl = url;
		this.mContext = context.getApplicationContext();
		this.mDownloadFileDir = DownloadUtil.getCacheFilePath();
		isDownLoading = false;
		this.mHandler = handler;
	}

	@Override
	protected String doInBackground(Void... params) {
		String filePath = null;
		InputStream is = null;
		FileOutputStream fos = null;
		HttpURLConnection conn = null;
		RandomAccessFile raf = null;
		isDownLoading = true;
		try {
			// The total size is fetched before the main connection and drives both the resume
			// check and the percentage.
			long fileSize = DownloadUtil.getDownloadFileSize(mUrl);
			URL url = new URL(mUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setRequestMethod("GET");

			String fileName = MD5.md5s(mUrl) + ".pdf";

			File dir = new File(mDownloadFileDir);

			File file = new File(dir, fileName);

			long localFileSize = 0;
			// Resumes only when the local file is no larger than the remote size; a missing or
			// larger file goes to the full-download branch.
			if (mSupportBreakPoint && file.exists() && file.length() <= fileSize) {
				localFileSize = file.length();
				if (localFileSize == fileSize) {
					return file.getAbsolutePath();
				}
				conn.setRequestProperty("RANGE", "bytes=" + localFileSize + "-");
				conn.connect();
				is = conn.getInputStream();
				// Mode "rws" writes each content and metadata change synchronously to storage.
				raf = new RandomAccessFile(file, "rws");
				// A server that ignores the Range header answers with the whole body instead of
				// 206, so the file is emptied and written from offset 0.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					localFileSize = 0;
					raf.setLength(0);
				}
				raf.seek(localFileSize);
				byte[] buffer = new byte[1024 * 60];
				int length = 0;

				int currentProgress = 0;
				while ((length = is.read(buffer, 0, buffer.length)) > 0) {
					if (isCancelled()) {
						filePath = null;
						return filePath;
					}
					raf.write(buffer, 0, length);
					localFileSize += length;
					// For example, 300 KB of 1200 KB gives 25; progress is published only when the
					// whole percentage rises.
					int progress = (int) (100 * localFileSize / fileSize);

					if (progress - currentProgress > 0) {
						currentProgress = progress;
						publishProgress(currentProgress);
					}
				}
				raf.close();
				filePath = file.getAbsolutePath();
			} else {
				localFileSize = file.length();
				if (file.exists() && localFileSize == fileSize) {
					return file.getAbsolutePath();
				}

				conn.connect();
				is = conn.getInputStream();
				// Empties the entire cache directory before writing, so other cached files are
				// removed as well.
				DownloadUtil.deleteContentsOfDir(dir);
				fos = new FileOutputStream(file);
				localFileSize = 0;
				byte[] buffer = new byte[1024 * 60];
				int length = is.read(buffer, 0, buffer.length);

				int currentProgress = 0;
				while (length > 0) {
					if (isCancelled()) {
						filePath = null;
						return filePath;
					}
					fos.write(buffer, 0, length);
					localFileSize += length;
					int progress = (int) (100 * localFileSize / fileSize);

					if (progress - currentProgress > 0) {
						currentProgress = progress;
						publishProgress(currentProgress);
					}
					length = is.read(buffer, 0, buffer.length);
				}
				fos.flush();
				filePath = file.getAbsolutePath();
			}

			return filePath;
		} catch (MalformedURLException e) {
			cancel(true);
		} catch (IOException e) {
			cancel(true);
		} finally {
			DownloadUtil.closeInputStream(is);
			DownloadUtil.closeOutputStream(fos);
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
				}
			}
		}
		return filePath;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// 100 percent is not sent as progress, since completion is reported by message 10.
		if (values[0] < 100) {
			Message msg = mHandler.obtainMessage(9, values[0]);
			msg.sendToTarget();
		}
	}

	@Override
	protected void onPostExecute(String s) {
		// An empty path sends nothing and leaves isDownLoading as it was.
		if (!TextUtils.isEmpty(s)) {
			super.onPostExecute(s);
			isDownLoading = false;
			Message msg = mHandler.obtainMessage(10, s);
			msg.sendToTarget();
		}
	}

	@Override
	protected void onCancelled(String s) {
		super.onCancelled(s);
		isDownLoading = false;
		Message msg = mHandler.obtainMessage(11, s);
		msg.sendToTarget();
	}
}
