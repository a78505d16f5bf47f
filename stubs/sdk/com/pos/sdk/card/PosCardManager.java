package com.pos.sdk.card;

import android.os.Bundle;
import com.fennefen.stubs.devices.StandInCard;
import com.fennefen.stubs.devices.StandInCard.Kind;
import com.pos.sdk.utils.PosByteArray;

/**
 * Stand-in for the WQ/SMPOS terminal SDK (stubs/): the card manager (contactless CPU cards), on the card {@link StandInCard} holds: detection
 * reports card type 1 when a CPU card is present; APDUs go to that card. 0 success, -1 failure.
 */
public class PosCardManager {

    public interface EventListener {
        void onCardDetected(PosCardManager manager, int cardType);

        void onInfo(PosCardManager manager, int errorNo, int vendorCode);

        void onError(PosCardManager manager, int errorNo, int vendorCode);
    }

    private static final PosCardManager INSTANCE = new PosCardManager();

    private EventListener listener;
    private boolean opened;

    public static PosCardManager getDefault() {
        return INSTANCE;
    }

    public void registerListener(EventListener l) {
        listener = l;
    }

    public void unregisterListener(EventListener l) {
        if (listener == l) {
            listener = null;
        }
    }

    public int open(int types, Bundle bundle) {
        opened = true;
        return 0;
    }

    public int close() {
        opened = false;
        return 0;
    }

    public int switchCard(int slot, Bundle bundle) {
        return opened ? 0 : -1;
    }

    /** 0 when a CPU card is found (the listener hears type 1), -1 when none is. */
    public int detectCard(Bundle bundle, int timeout) {
        boolean found = opened && StandInCard.present(Kind.CPU);
        if (listener != null) {
            if (found) {
                listener.onCardDetected(this, 1);
            } else {
                listener.onError(this, -1, 0);
            }
        }
        return found ? 0 : -1;
    }

    public int resetCard() {
        return opened && StandInCard.present(Kind.CPU) ? 0 : -1;
    }

    public int getCardInfo(int type, PosCardInfo info) {
        if (resetCard() != 0) {
            return -1;
        }
        info.mCardType = 1;
        info.mAttribute = StandInCard.current().atr();
        info.mSerialNum = java.util.Arrays.copyOfRange(info.mAttribute, info.mAttribute.length - 4, info.mAttribute.length);
        return 0;
    }

    public int transmitApduToCard(byte[] cmd, int len, PosByteArray rsp, PosByteArray sw) {
        if (resetCard() != 0) {
            return -1;
        }
        byte[] answer = StandInCard.current().transmit(java.util.Arrays.copyOf(cmd, len));
        rsp.len = answer.length - 2;
        rsp.buffer = java.util.Arrays.copyOf(answer, rsp.len);
        sw.len = 2;
        sw.buffer = java.util.Arrays.copyOfRange(answer, rsp.len, answer.length);
        return 0;
    }
}
