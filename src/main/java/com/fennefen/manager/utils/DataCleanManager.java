/*
 * Measures and empties the app's internal cache directory, plus the external cache directory only
 * while external storage is mounted. Both public methods walk the tree recursively through
 * getFolderSize or deleteDir. The byte total is then turned into a two-decimal string with a
 * binary unit.
 */
package com.fennefen.manager.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * The app's cache: its size for the About page, and clearing it.
 */
public class DataCleanManager {

    private final Context mContext;

    public DataCleanManager(Context context) {
        mContext = context;
    }

    public String getTotalCacheSize() throws Exception {
        long size = getFolderSize(mContext.getCacheDir());
        // getExternalCacheDir can still return null here; getFolderSize counts that as 0.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(mContext.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public void clearAllDataOfApplication() {
        deleteDir(mContext.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(mContext.getExternalCacheDir());
        }
    }

    /**
     * Sums file lengths recursively. A null or missing file counts 0, and so does a directory
     * whose listFiles fails.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Works depth-first: each subdirectory is emptied before its own delete, because File.delete
     * fails on a non-empty directory. The root itself is kept, and failed deletes are ignored.
     */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child);
                }
                child.delete();
            }
        }
    }

    /** 0K, 12.5KB, 3.2MB, 1.1GB. */
    private static String getFormatSize(double size) {
        // Examples: 1536 bytes gives 1.5 KB and prints 1.50KB. 3,355,443 bytes gives 3276.8 KB,
        // which is divided once to 3.20MB. Anything under 1024 bytes prints 0K.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = kiloByte;
        int unit = 0;
        // The loop stops at TB, so larger sizes print as big TB values instead of indexing past
        // the array.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
