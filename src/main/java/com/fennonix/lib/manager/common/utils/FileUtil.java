package com.fennonix.lib.manager.common.utils;

import android.graphics.Bitmap;

import com.fennonix.lib.manager.app.BaseConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The library's file helpers: folders, deletion, renaming, unzipping, listing, saving bitmaps.
 */
public class FileUtil {

    /** Makes the folder (and its parents); true if it exists afterwards. */
    public static boolean makeFolders(String folderPath) {
        File folder = new File(folderPath);
        return folder.exists() || folder.mkdirs();
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    /** Deletes the file, or the folder with everything under it. */
    public static void deleteAll(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    public static boolean renameFile(String from, String to) {
        return new File(from).renameTo(new File(to));
    }

    /** Unzips the archive into the folder, keeping the entries' paths. */
    public static void unZipFolder(String zipPath, String outPath) throws IOException {
        File outDir = new File(outPath);
        outDir.mkdirs();
        try (ZipFile zip = new ZipFile(zipPath)) {
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                File target = new File(outDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(outDir.getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    /** Puts a ".nomedia" file in the folder, so the gallery skips its pictures. */
    public static void writeNoMediaFile(String folderPath) throws IOException {
        File noMedia = new File(folderPath, ".nomedia");
        if (!noMedia.exists()) {
            noMedia.createNewFile();
        }
    }

    /** The folder's files whose names end with the suffix, sorted by name. */
    public static List<File> getFileList(File folder, String suffix) {
        List<File> list = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(suffix)) {
                    list.add(file);
                }
            }
        }
        return list;
    }

    /** Size of the file or folder in KB. */
    public static double getFileOrFilesSize(String path) {
        return sizeOf(new File(path)) / 1024.0;
    }

    private static long sizeOf(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /** Saves the bitmap as a JPEG in the camera cache folder; its path, or null on failure. */
    public static String saveBitmap(Bitmap bitmap) {
        makeFolders(BaseConstants.CAMERA_CACHE_DIR);
        File file = new File(BaseConstants.CAMERA_CACHE_DIR, BaseConstants.JPEG_FILE_PREFIX
                + System.currentTimeMillis() + BaseConstants.JPEG_FILE_SUFFIX);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
