package com.brivinex.eke.activity.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The mall's file helpers: asset text, file checks and sizes, folder deletion.
 */
public class FileUtil {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /** The text of an asset file, lines joined without separators; empty if it can't be read. */
    public static StringBuffer readToBuffer(Context context, String assetName) {
        StringBuffer buffer = new StringBuffer();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(assetName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /** Size in bytes of the file; 0 if missing. */
    public static long getFileSize(String path) {
        File file = new File(path);
        return file.exists() ? file.length() : 0;
    }

    /** Whether external storage is mounted and writable. */
    public static boolean isCanUseSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Bytes of all files under the folder. */
    public static long getFolderSize(File folder) {
        long size = 0;
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? getFolderSize(file) : file.length();
            }
        }
        return size;
    }

    /** Deletes the folder and everything under it. */
    public static void deleteDirectoryByAbsolutePath(String path) {
        com.fennonix.lib.manager.common.utils.FileUtil.deleteAll(new File(path));
    }
}
