/*
 * Emulates a contact-card reader over the card that StandInCard.current() returns. open maps a
 * type code from 1 to 5 through TYPES to a card kind, and records it in opened only if a card of
 * that kind is present. Each read, write, verify, key or APDU call then acts only when the current
 * card's kind matches both the method's own kind and opened; otherwise it returns -1, false or
 * null. close clears opened, so those calls fail until the next successful open. request_Type
 * needs no open: it writes the current card's code into type[0] and returns 0, or returns -1 when
 * no card is present.
 */
package android.device;

import com.fennefen.stubs.devices.StandInCard;
import com.fennefen.stubs.devices.StandInCard.Kind;

/**
 * Stand-in for the Urovo POS contact-card reader service (stubs/): the reader working on the card
 * that {@link StandInCard} holds. Card types: 1 CPU, 2 SLE4442, 3 AT88SC102, 4 AT24C, 5 AT88SC1608.
 */
public class IccManager {

    private static final Kind[] TYPES = {null, Kind.CPU, Kind.SLE4442, Kind.AT88SC102, Kind.AT24C, Kind.AT88SC1608};

    private Kind opened;

    private StandInCard card(Kind kind) {
        StandInCard card = StandInCard.current();
        return card != null && card.kind == kind && opened == kind ? card : null;
    }

    public int request_Type(byte[] type) {
        StandInCard card = StandInCard.current();
        if (card == null) {
            return -1;
        }
        for (int i = 1; i < TYPES.length; i++) {
            if (TYPES[i] == card.kind) {
                type[0] = (byte) i;
            }
        }
        return 0;
    }

    public int open(byte slot, byte type, byte volt) {
        opened = type > 0 && type < TYPES.length && StandInCard.present(TYPES[type]) ? TYPES[type] : null;
        return opened == null ? -1 : 0;
    }

    public int close() {
        opened = null;
        return 0;
    }

    public boolean ReadDataOf24Card(int offset, int len, byte[] data) {
        StandInCard card = card(Kind.AT24C);
        return card != null && card.read(0, offset, len, data);
    }

    public boolean WriteDataOf24Card(int offset, int len, byte[] data) {
        StandInCard card = card(Kind.AT24C);
        return card != null && card.write(0, offset, len, data);
    }

    public int sle4442_reset(byte[] atr) {
        StandInCard card = card(Kind.SLE4442);
        if (card == null) {
            return -1;
        }
        System.arraycopy(card.atr(), 0, atr, 0, 4);
        return 4;
    }

    public byte[] sle4442_readMainMemory(int offset, int len) {
        StandInCard card = card(Kind.SLE4442);
        return card == null ? null : card.read(0, offset, len);
    }

    public int sle4442_writeMainMemory(int offset, byte[] data, int len) {
        StandInCard card = card(Kind.SLE4442);
        return card != null && card.write(0, offset, len, data) ? 0 : -1;
    }

    public int sle4442_readErrorCounter(byte[] counter) {
        StandInCard card = card(Kind.SLE4442);
        if (card == null) {
            return -1;
        }
        counter[0] = (byte) card.errorCounter();
        return 0;
    }

    public int sle4442_verifyPassword(byte[] key) {
        StandInCard card = card(Kind.SLE4442);
        return card != null && card.verify(key) ? 0 : -1;
    }

    public int sle4442_changePassword(byte[] key) {
        StandInCard card = card(Kind.SLE4442);
        return card != null && card.changeKey(key) ? 0 : -1;
    }

    public byte[] at88sc102_read(int offset, int len) {
        StandInCard card = card(Kind.AT88SC102);
        return card == null ? null : card.read(0, offset, len);
    }

    public int at88sc102_write(int offset, byte[] data, int len) {
        StandInCard card = card(Kind.AT88SC102);
        return card != null && card.write(0, offset, len, data) ? 0 : -1;
    }

    public boolean ReadDataOf102Card(int zone, int offset, int len, byte[] data) {
        StandInCard card = card(Kind.AT88SC102);
        return card != null && card.read(zone, offset, len, data);
    }

    public boolean WriteDataOf102Card(int zone, int offset, int len, byte[] data) {
        StandInCard card = card(Kind.AT88SC102);
        return card != null && card.write(zone, offset, len, data);
    }

    public boolean Verify102UserKey(int len, byte[] key) {
        StandInCard card = card(Kind.AT88SC102);
        return card != null && card.verify(key);
    }

    public boolean Update102UserKey(int len, byte[] key) {
        StandInCard card = card(Kind.AT88SC102);
        return card != null && card.changeKey(key);
    }

    public boolean getEzKey(int zone, int len, byte[] key) {
        StandInCard card = card(Kind.AT88SC102);
        return card != null && card.read(zone, 0x100, len, key);
    }

    public boolean Verify102EzKey(int zone, int len, byte[] key) {
        StandInCard card = card(Kind.AT88SC102);
        byte[] stored = card == null ? null : card.read(zone, 0x100, len);
        return stored != null && java.util.Arrays.equals(stored, java.util.Arrays.copyOf(key, len));
    }

    public boolean EarseEzData(int zone, int offset, int len) {
        StandInCard card = card(Kind.AT88SC102);
        return card != null && card.erase(zone, offset, len);
    }

    public boolean ReadDataOf1608Card(int zone, int offset, int len, byte[] data) {
        StandInCard card = card(Kind.AT88SC1608);
        return card != null && card.read(zone, offset, len, data);
    }

    public boolean WriteDataOf1608Card(int zone, int offset, int len, byte[] data) {
        StandInCard card = card(Kind.AT88SC1608);
        return card != null && card.write(zone, offset, len, data);
    }

    public boolean Verify1608ReadKey(int zone, int len, byte[] key) {
        StandInCard card = card(Kind.AT88SC1608);
        return card != null && card.verifyZoneKey(zone, false, key);
    }

    public boolean Verify1608WriteKey(int zone, int len, byte[] key) {
        StandInCard card = card(Kind.AT88SC1608);
        return card != null && card.verifyZoneKey(zone, true, key);
    }

    public boolean Get1608ConfigZoneData(int offset, int len, byte[] data) {
        StandInCard card = card(Kind.AT88SC1608);
        return card != null && card.read(-1, offset, len, data);
    }

    /** Powers the CPU card up: the length of its answer to reset, or -1. */
    public int activate(byte[] atr) {
        StandInCard card = card(Kind.CPU);
        if (card == null) {
            return -1;
        }
        byte[] answer = card.atr();
        System.arraycopy(answer, 0, atr, 0, answer.length);
        return answer.length;
    }

    /** The card's whole response (data and status word) goes into response; sw gets the status word. */
    public int apduTransmit(byte[] apdu, int len, byte[] response, byte[] sw) {
        StandInCard card = card(Kind.CPU);
        if (card == null) {
            return -1;
        }
        byte[] answer = card.transmit(java.util.Arrays.copyOf(apdu, len));
        System.arraycopy(answer, 0, response, 0, answer.length);
        System.arraycopy(answer, answer.length - 2, sw, 0, 2);
        return answer.length;
    }
}
