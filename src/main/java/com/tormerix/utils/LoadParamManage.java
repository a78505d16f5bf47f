package com.tormerix.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The EMV parameters loaded into the kernel: application (AID) and CA public key (CAPK) records,
 * kept as given (BCD). The kernel reads the kept records itself, so writeAid and writeCapk have
 * nothing left to hand over.
 */
public class LoadParamManage {

    private static final LoadParamManage INSTANCE = new LoadParamManage();

    private final List<byte[]> aids = new ArrayList<>();
    private final List<byte[]> capks = new ArrayList<>();

    public static LoadParamManage getInstance() {
        return INSTANCE;
    }

    private static int keep(List<byte[]> list, byte[] data, int len) {
        if (data == null || len <= 0 || len > data.length) {
            return -1;
        }
        list.add(java.util.Arrays.copyOf(data, len));
        return 0;
    }

    public synchronized int LoadAIDParam(byte[] data, int len) {
        return keep(aids, data, len);
    }

    public synchronized int LoadCAPKParam(byte[] data, int len) {
        return keep(capks, data, len);
    }

    public synchronized int LoadSm4CAPKParam(byte[] data, int len) {
        return keep(capks, data, len);
    }

    public synchronized void writeAid() {
    }

    public synchronized void writeCapk() {
    }
}
