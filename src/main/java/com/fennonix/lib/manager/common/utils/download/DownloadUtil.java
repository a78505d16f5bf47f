package com.fennonix.lib.manager.common.utils.download;

import com.fennonix.lib.manager.app.BaseConstants;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Helpers of the downloads (invoices, app updates): the download folder, the remote size and
 * stream closing.
 */
public class DownloadUtil {

    /** The download folder (APP_DIR + "cache/download/"), made if missing. */
    public static String getCacheFilePath() {
        File dir = new File(BaseConstants.CACHE_ROOT_DIR + "download/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The size the server gives for the URL (Content-Length of a HEAD request); -1 if unknown. */
    public static long getDownloadFileSize(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setRequestMethod("HEAD");
            return conn.getContentLength();
        } finally {
            conn.disconnect();
        }
    }

    public static void deleteContentsOfDir(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContentsOfDir(file);
            }
            file.delete();
        }
    }

    public static void deleteDownLoadFileDir() {
        deleteContentsOfDir(new File(getCacheFilePath()));
    }

    public static void closeInputStream(InputStream is) {
        close(is);
    }

    public static void closeOutputStream(OutputStream os) {
        close(os);
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }
}
