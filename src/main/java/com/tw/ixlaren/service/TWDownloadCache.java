package com.tw.ixlaren.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Remembers, for this process, where each downloaded URL was saved, so that a second download
 * of the same URL copies the saved file instead of asking the server again.
 */
public class TWDownloadCache {

    private static final Map<String, String> CACHE = new HashMap<String, String>();

    private String mPath;

    public boolean hasCache(String url) {
        synchronized (CACHE) {
            mPath = CACHE.get(url);
        }
        return mPath != null && new File(mPath).isFile();
    }

    public boolean pasteTo(String path) {
        if (mPath == null) {
            return false;
        }
        if (mPath.equals(path)) {
            return true;
        }
        try (InputStream in = new FileInputStream(mPath); OutputStream out = new FileOutputStream(path)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void setCache(String url, String path) {
        synchronized (CACHE) {
            CACHE.put(url, path);
        }
    }
}
