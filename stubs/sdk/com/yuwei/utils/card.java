package com.yuwei.utils;

import com.fennefen.stubs.devices.StandInCard;
import com.fennefen.stubs.devices.StandInCard.Kind;

/**
 * Stand-in for the Minghua serial card-reader library (stubs/): the reader on a serial port,
 * working on the card that {@link StandInCard} holds. Every call answers 0 for success, non-zero
 * for failure (no card, wrong card kind, wrong key).
 */
public class card {

    /** The open reader's handle. */
    public static int icdev = -1;

    private static int open(int icdev, Kind kind) {
        return icdev >= 0 && StandInCard.present(kind) ? 0 : 1;
    }

    private static int ok(boolean ok) {
        return ok ? 0 : 1;
    }

    public static int ic_init(int port, long baud) {
        return port;
    }

    public static int ic_exit(int icdev) {
        return 0;
    }

    /** buf[0] is 1 with a card in the reader. */
    public static int get_status(int icdev, int[] buf) {
        buf[0] = StandInCard.current() == null ? 0 : 1;
        return icdev >= 0 ? 0 : 1;
    }

    /** The kind of the card in the reader: 0x01 AT24C, 0x21 SLE4442, 0x51 AT88SC102, 0x52 AT88SC1608, 0x60 CPU; 0 with none. */
    public static int chk_card(int icdev) {
        StandInCard c = icdev >= 0 ? StandInCard.current() : null;
        if (c == null) {
            return 0;
        }
        switch (c.kind) {
            case AT24C: return 0x01;
            case SLE4442: return 0x21;
            case AT88SC102: return 0x51;
            case AT88SC1608: return 0x52;
            default: return 0x60;
        }
    }

    public static int chk_24c02(int icdev) {
        return open(icdev, Kind.AT24C);
    }

    public static int chk_24c01a(int icdev) {
        return open(icdev, Kind.AT24C);
    }

    public static int srd_24c01a(int icdev, int offset, int len, byte[] data) {
        return open(icdev, Kind.AT24C) == 0 ? ok(StandInCard.current().read(0, offset, len, data)) : 1;
    }

    public static int swr_24c01a(int icdev, int offset, int len, byte[] data) {
        return open(icdev, Kind.AT24C) == 0 ? ok(StandInCard.current().write(0, offset, len, data)) : 1;
    }

    public static int chk_4442(int icdev) {
        return open(icdev, Kind.SLE4442);
    }

    public static int srd_4442(int icdev, int offset, int len, byte[] data) {
        return open(icdev, Kind.SLE4442) == 0 ? ok(StandInCard.current().read(0, offset, len, data)) : 1;
    }

    public static int swr_4442(int icdev, int offset, int len, byte[] data) {
        return open(icdev, Kind.SLE4442) == 0 ? ok(StandInCard.current().write(0, offset, len, data)) : 1;
    }

    public static int rsct_4442(int icdev, int[] counter) {
        if (open(icdev, Kind.SLE4442) != 0) {
            return 1;
        }
        counter[0] = StandInCard.current().errorCounter();
        return 0;
    }

    public static int csc_4442(int icdev, int len, byte[] key) {
        return open(icdev, Kind.SLE4442) == 0 ? ok(StandInCard.current().verify(key)) : 1;
    }

    public static int wsc_4442(int icdev, int len, byte[] key) {
        return open(icdev, Kind.SLE4442) == 0 ? ok(StandInCard.current().changeKey(key)) : 1;
    }

    public static int chk_102(int icdev) {
        return open(icdev, Kind.AT88SC102);
    }

    public static int srd_102(int icdev, int zone, int offset, int len, byte[] data) {
        return open(icdev, Kind.AT88SC102) == 0 ? ok(StandInCard.current().read(zone, offset, len, data)) : 1;
    }

    public static int swr_102(int icdev, int zone, int offset, int len, byte[] data) {
        return open(icdev, Kind.AT88SC102) == 0 ? ok(StandInCard.current().write(zone, offset, len, data)) : 1;
    }

    public static int csc_102(int icdev, int len, byte[] key) {
        return open(icdev, Kind.AT88SC102) == 0 ? ok(StandInCard.current().verify(key)) : 1;
    }

    public static int wsc_102(int icdev, int len, byte[] key) {
        return open(icdev, Kind.AT88SC102) == 0 ? ok(StandInCard.current().changeKey(key)) : 1;
    }

    /** Reads a zone's erase key, kept in the zone's first bytes above 0x100. */
    public static int resc_102(int icdev, int zone, int len, byte[] key) {
        return open(icdev, Kind.AT88SC102) == 0 ? ok(StandInCard.current().read(zone, 0x100, len, key)) : 1;
    }

    public static int cesc_102(int icdev, int zone, int len, byte[] key) {
        if (open(icdev, Kind.AT88SC102) != 0) {
            return 1;
        }
        byte[] stored = StandInCard.current().read(zone, 0x100, len);
        return ok(stored != null && java.util.Arrays.equals(stored, java.util.Arrays.copyOf(key, len)));
    }

    public static int ser_102(int icdev, int zone, int offset, int len) {
        return open(icdev, Kind.AT88SC102) == 0 ? ok(StandInCard.current().erase(zone, offset, len)) : 1;
    }

    public static int chk_1608(int icdev) {
        return open(icdev, Kind.AT88SC1608);
    }

    public static int srd_1608(int icdev, int zone, int offset, int len, byte[] data) {
        return open(icdev, Kind.AT88SC1608) == 0 ? ok(StandInCard.current().read(zone, offset, len, data)) : 1;
    }

    public static int swr_1608(int icdev, int zone, int offset, int len, byte[] data) {
        return open(icdev, Kind.AT88SC1608) == 0 ? ok(StandInCard.current().write(zone, offset, len, data)) : 1;
    }

    /** Checks a zone's key: readKey 1 for the read key, 0 for the write key. */
    public static int csc_1608(int icdev, int zone, int len, int readKey, byte[] key) {
        return open(icdev, Kind.AT88SC1608) == 0 ? ok(StandInCard.current().verifyZoneKey(zone, readKey == 0, key)) : 1;
    }

    /** The configuration zone, kept as zone -1. */
    public static int srdconfig_1608(int icdev, int offset, int len, byte[] data) {
        return open(icdev, Kind.AT88SC1608) == 0 ? ok(StandInCard.current().read(-1, offset, len, data)) : 1;
    }

    /** Powers a CPU card up; its answer to reset goes into data. */
    public static int cpu_reset(int icdev, byte[] data) {
        if (open(icdev, Kind.CPU) != 0) {
            return 1;
        }
        byte[] atr = StandInCard.current().atr();
        System.arraycopy(atr, 0, data, 0, atr.length);
        return 0;
    }

    /**
     * One reader frame (00 40 len APDU xor) to the CPU card; the answer frame is 00 00 len
     * response+SW xor.
     */
    public static int cpu_protocol(int icdev, short len, byte[] cmd, byte[] answer) {
        if (open(icdev, Kind.CPU) != 0 || len < 4) {
            return 1;
        }
        int apduLen = cmd[2] & 0xFF;
        byte[] apdu = new byte[apduLen];
        System.arraycopy(cmd, 3, apdu, 0, apduLen);
        byte[] response = StandInCard.current().transmit(apdu);
        answer[0] = 0;
        answer[1] = 0;
        answer[2] = (byte) response.length;
        System.arraycopy(response, 0, answer, 3, response.length);
        byte check = 0;
        for (int i = 0; i < response.length + 3; i++) {
            check ^= answer[i];
        }
        answer[response.length + 3] = check;
        return 0;
    }
}
