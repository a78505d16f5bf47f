package com.pos.sdk.security;

import com.pos.sdk.utils.PosByteArray;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the WQ/SMPOS terminal SDK (stubs/): the PIN pad's key store: named key entries kept in the process. 0 success, -1 failure. */
public class PosSecurityManager {

    private static final PosSecurityManager INSTANCE = new PosSecurityManager();

    private final Map<String, byte[]> entries = new LinkedHashMap<>();

    public static PosSecurityManager getDefault() {
        return INSTANCE;
    }

    public synchronized int PedSetKeyEntry(String name, byte[] value) {
        entries.put(name, value.clone());
        return 0;
    }

    public synchronized int PedGetKeyEntry(String name, PosByteArray out) {
        byte[] value = entries.get(name);
        if (value == null) {
            return -1;
        }
        out.buffer = value.clone();
        out.len = value.length;
        return 0;
    }

    public synchronized String[] PedListKeyEntry(String prefix) {
        return entries.keySet().stream().filter(k -> k.startsWith(prefix)).toArray(String[]::new);
    }

    public synchronized int PedDeleteKeyEntry(String name) {
        return entries.remove(name) == null ? -1 : 0;
    }
}
