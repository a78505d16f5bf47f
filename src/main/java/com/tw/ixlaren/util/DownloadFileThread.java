/*
 * Runs the download on its own thread and streams the response body into a file under the external
 * storage directory. Progress, success or error are posted to the status listener through a
 * main-looper Handler, so the listener runs on the UI thread. setOndownStatus must be called
 * before start.
 */
package com.tw.ixlaren.util;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a URL to /sdcard/fwpts/download/NAME and reports on the main thread. */
public class DownloadFileThread extends Thread {
	public interface OndownStatus {
		void success(File file);

		void err(String err);

		void downing(int progress);
	}

	private final String url;
	private final String fileName;
	private OndownStatus status;
	private final Handler main = new Handler(Looper.getMainLooper());

	public DownloadFileThread(String url, String fileName) {
		this.url = url;
		this.fileName = fileName;
	}

	public void setOndownStatus(OndownStatus status) {
		this.status = status;
	}

	@Override
	public void run() {
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "fwpts/download");
			dir.mkdirs();
			final File file = new File(dir, fileName);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			int total = conn.getContentLength();
			try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
				byte[] buf = new byte[8192];
				int n;
				long done = 0;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					done += n;
					// When the server gives no length, getContentLength returns -1 and no progress
					// is posted; otherwise 5 MB done of 10 MB gives 50.
					if (total > 0) {
						final int p = (int) (done * 100 / total);
						main.post(() -> status.downing(p));
					}
				}
			}
			main.post(() -> status.success(file));
		} catch (final Exception e) {
			main.post(() -> status.err(String.valueOf(e.getMessage())));
		}
	}
}
