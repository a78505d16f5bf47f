package com.fennonix.lib.manager.storage;

import android.os.Environment;

public class StorageUtil {

    /** Whether external storage is mounted (writable). */
    public static boolean isSdcardExsit() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
