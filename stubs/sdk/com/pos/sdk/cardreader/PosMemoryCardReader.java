package com.pos.sdk.cardreader;

import com.fennefen.stubs.devices.StandInCard;
import com.fennefen.stubs.devices.StandInCard.Kind;
import com.pos.sdk.utils.PosByteArray;

/**
 * Stand-in for the WQ/SMPOS terminal SDK (stubs/): the memory-card reader, on the card {@link StandInCard} holds. Card types: 17 AT24C,
 * 7 SLE4442, 2 AT88SC102, 3 AT88SC1608. Calls answer 0 on success, -1 on failure.
 */
public class PosMemoryCardReader {

    private Kind opened;

    private StandInCard card() {
        StandInCard card = StandInCard.current();
        return opened != null && card != null && card.kind == opened ? card : null;
    }

    private static int rc(boolean ok) {
        return ok ? 0 : -1;
    }

    public int open(int type, PosByteArray rsp) {
        Kind kind = type == 17 ? Kind.AT24C : type == 7 ? Kind.SLE4442 : type == 2 ? Kind.AT88SC102 : type == 3 ? Kind.AT88SC1608 : null;
        opened = kind != null && StandInCard.present(kind) ? kind : null;
        if (opened != null && rsp != null) {
            rsp.buffer = StandInCard.current().atr();
            rsp.len = rsp.buffer.length;
        }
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
        byte[] data = card() == null ? null : card().read(zone, addr, len);
        if (data == null) {
            return -1;
        }
        rsp.buffer = data;
        rsp.len = data.length;
        return 0;
    }

    public int write(int addr, byte[] data) {
        return write(0, addr, data);
    }

    public int write(int zone, int addr, byte[] data) {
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
        return verify(key);
    }

    public int verify(int zone, int opFlag, int specFlag, byte[] key) {
        return rc(card() != null && card().verifyZoneKey(zone, opFlag == 0, key));
    }

    public int update(byte[] key) {
        return rc(card() != null && card().changeKey(key));
    }

    public int update(int zone, byte[] key) {
        return update(key);
    }
}
