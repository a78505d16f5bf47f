package com.melmerio.trans.api;

import com.melmerio.trans.api.jni.C;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the melmerio trans API's files on the PIN pad side (stubs/): named files kept in
 * the process, none at first. Calls answer 0 on success, -1 for a file that is not there.
 */
public class FileExApi {

    private static final Map<String, byte[]> files = new HashMap<>();

    public static synchronized int DelFileEx_Api(String name) {
        return files.remove(name) != null ? 0 : -1;
    }

    /** Writes len bytes of data at offset, growing the file as needed. */
    public static synchronized int WriteFileEx_Api(String name, byte[] data, int offset, int len) {
        byte[] file = files.containsKey(name) ? files.get(name) : new byte[0];
        if (file.length < offset + len) {
            file = Arrays.copyOf(file, offset + len);
        }
        System.arraycopy(data, 0, file, offset, len);
        files.put(name, file);
        return 0;
    }

    public static synchronized int SaveWholeFileEx_Api(String name, byte[] data, int len) {
        files.put(name, Arrays.copyOf(data, len));
        return 0;
    }

    /** Reads from offset at most the little-endian length in len (updated to the count read). */
    public static synchronized int ReadFileEx_Api(String name, byte[] out, int offset, byte[] len) {
        byte[] file = files.get(name);
        if (file == null) {
            return -1;
        }
        int count = Math.max(0, Math.min(C.lArry2int(len), Math.min(out.length, file.length - offset)));
        System.arraycopy(file, offset, out, 0, count);
        C.int2lArry(len, count);
        return 0;
    }
}
