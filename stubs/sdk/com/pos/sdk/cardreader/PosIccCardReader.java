package com.pos.sdk.cardreader;

import com.fennefen.stubs.devices.StandInCard;
import com.fennefen.stubs.devices.StandInCard.Kind;
import com.pos.sdk.utils.PosByteArray;

/**
 * Stand-in for the WQ/SMPOS terminal SDK (stubs/): the contact CPU-card reader, on the card {@link StandInCard} holds; its slot's
 * switch detects any card that is in, only a CPU card answers a reset; 0 success, -1 failure.
 */
public class PosIccCardReader {

    private boolean opened;
    private PosCardReaderInfo info;

    public int open() {
        opened = true;
        return 0;
    }

    public int close() {
        opened = false;
        info = null;
        return 0;
    }

    public int detect() {
        return opened && StandInCard.current() != null ? 0 : -1;
    }

    public int reset() {
        if (detect() != 0 || !StandInCard.present(Kind.CPU)) {
            return -1;
        }
        info = new PosCardReaderInfo();
        info.mAttribute = StandInCard.current().atr();
        info.mCardType = 0;
        return 0;
    }

    public PosCardReaderInfo getCardReaderInfo() {
        return info;
    }

    public int transmitApdu(byte[] apdu, PosByteArray rsp, PosByteArray sw) {
        if (info == null || detect() != 0) {
            return -1;
        }
        byte[] answer = StandInCard.current().transmit(apdu);
        rsp.len = answer.length - 2;
        rsp.buffer = java.util.Arrays.copyOf(answer, rsp.len);
        sw.len = 2;
        sw.buffer = java.util.Arrays.copyOfRange(answer, answer.length - 2, answer.length);
        return 0;
    }
}
