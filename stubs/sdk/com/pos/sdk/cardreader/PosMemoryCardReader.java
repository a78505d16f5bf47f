package com.pos.sdk.cardreader;

import com.fennefen.stubs.devices.StandInCard;
import com.fennefen.stubs.devices.StandInCard.Kind;
import com.pos.sdk.utils.PosByteArray;

/**
 * Stand-in for the WQ/SMPOS terminal SDK (stubs/): the memory-card reader, on the card {@link StandInCard} holds. Card types: 17 AT24C,
 * 7 SLE4442, 2 AT88SC102, 5 AT88SC1608; open hands back no answer to reset. AT88SC102 zones go by the chip's order (FZ 0, IZ, SC,
 * SCAC, CPZ, AZ1, EZ1, AZ2, EZ2, EC2, MTZ 10) and their bytes and keys with each byte's bits reversed; the AT88SC1608 configuration
 * zone is 8. Calls answer 0 on success, -1 on failure.
 */
public class PosMemoryCardReader {

    /** An AT88SC102 zone's place on the card: the card's zone and the zone's first byte in it. */
    private static final int[][] ZONES_102 = {{0, 0}, {0, 2}, {0, 10}, {0, 12}, {0, 14}, {1, 0}, {1, 64}, {2, 0}, {2, 64}, {3, 0}, {3, 16}};

    private Kind opened;

    private StandInCard card() {
        StandInCard card = StandInCard.current();
        return opened != null && card != null && card.kind == opened ? card : null;
    }

    private static int rc(boolean ok) {
        return ok ? 0 : -1;
    }

    public int open(int type, PosByteArray rsp) {
        Kind kind = type == 17 ? Kind.AT24C : type == 7 ? Kind.SLE4442 : type == 2 ? Kind.AT88SC102 : type == 5 ? Kind.AT88SC1608 : null;
        opened = kind != null && StandInCard.present(kind) ? kind : null;
        return rc(opened != null);
    }

    public int close() {
        opened = null;
        return 0;
    }

    public int read(int addr, int len, PosByteArray rsp) {
        return read(0, addr, len, rsp);
    }

    public int read(int zone, int addr, int len, PosByteArray rsp) {
        if (opened == Kind.AT88SC102 && (zone < 0 || zone >= ZONES_102.length)) {
            return -1;
        }
        byte[] data = card() == null ? null : opened == Kind.AT88SC102 ? card().read(ZONES_102[zone][0], ZONES_102[zone][1] + addr, len)
                : card().read(opened == Kind.AT88SC1608 && zone == 8 ? -1 : zone, addr, len);
        if (data == null) {
            return -1;
        }
        rsp.buffer = opened == Kind.AT88SC102 ? reversed(data) : data;
        rsp.len = data.length;
        return 0;
    }

    public int write(int addr, byte[] data) {
        return write(0, addr, data);
    }

    public int write(int zone, int addr, byte[] data) {
        if (opened == Kind.AT88SC102) {
            return rc(card() != null && zone >= 0 && zone < ZONES_102.length
                    && card().write(ZONES_102[zone][0], ZONES_102[zone][1] + addr, data.length, reversed(data)));
        }
        return rc(card() != null && card().write(zone, addr, data.length, data));
    }

    public int write(int zone, int addr, int opFlag, int specFlag, byte[] data) {
        return write(zone, addr, data);
    }

    /** The remaining key attempts (one byte). */
    public int pac(PosByteArray rsp) {
        if (card() == null) {
            return -1;
        }
        rsp.buffer = new byte[] {(byte) card().errorCounter()};
        rsp.len = 1;
        return 0;
    }

    public int verify(byte[] key) {
        return rc(card() != null && card().verify(key));
    }

    public int verify(int zone, byte[] key) {
        return verify(opened == Kind.AT88SC102 ? reversed(key) : key);
    }

    public int verify(int zone, int opFlag, int specFlag, byte[] key) {
        return rc(card() != null && card().verifyZoneKey(zone, opFlag == 0, key));
    }

    public int update(byte[] key) {
        return rc(card() != null && card().changeKey(key));
    }

    public int update(int zone, byte[] key) {
        return update(opened == Kind.AT88SC102 ? reversed(key) : key);
    }

    /** A copy of DATA with each byte's bits in reverse order. */
    private static byte[] reversed(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (Integer.reverse(data[i] & 0xFF) >>> 24);
        }
        return out;
    }
}
