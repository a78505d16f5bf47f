package com.melmerio.trans.api;

import com.fennefen.stubs.devices.StandInCard;
import com.melmerio.trans.api.jni.C;

/**
 * Stand-in for the melmerio trans API's contact IC slots (stubs/), over the StandInCard in the
 * readers: 0 when a card is there, 1 for none.
 */
public class IcApi {

    public static int IccDetect_Api(int slot) {
        return StandInCard.current() != null ? 0 : 1;
    }

    /** Powers the card: its answer to reset in rs and the ATR length (little-endian) in rlen. */
    public static int IccInit_Api(int slot, int mode, byte[] rs, byte[] rlen) {
        StandInCard card = StandInCard.current();
        if (card == null) {
            return 1;
        }
        byte[] atr = card.atr();
        System.arraycopy(atr, 0, rs, 0, Math.min(atr.length, rs.length));
        C.int2lArry(rlen, atr.length);
        return 0;
    }
}
