package com.melmerio.trans.api;

import android.os.SystemClock;

/**
 * Stand-in for the melmerio trans API's serial link to the external PIN pad (stubs/): nothing is
 * attached to the port. A packet is left as the payload it is; writes go out (0); reads wait
 * their timeout and get nothing: Rs232Read answers 3 (no reply), RecvDatas 0 bytes.
 */
public class ExComm {

    /** The packet to send for command cmd: here the payload itself; its length. */
    public static int MakeRs232SendPack(int cmd, byte[] buf, int len) {
        return len;
    }

    public static int Rs232Write(byte[] buf, int len) {
        return 0;
    }

    public static int Rs232Read(int cmd, byte[] recv, byte[] recvLen, int timeoutMs) {
        SystemClock.sleep(timeoutMs);
        return 3;
    }

    public static int SendDatas(byte[] buf, int len) {
        return 0;
    }

    public static int RecvDatas(byte[] buf, int len, int timeoutMs) {
        SystemClock.sleep(timeoutMs);
        return 0;
    }
}
