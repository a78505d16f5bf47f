package com.fennefen.stubs.devices;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the card in a reader (stubs/): the one card that a run or a test puts into the
 * readers of this process, shared by the card-reader SDK stand-ins of the devices part. Memory
 * cards keep their zones, keys and error counter here; a CPU card answers APDUs from the files it
 * holds, the keys its issuer loaded (putKey) and its purse (balance, online counter). With no
 * card inserted every reader reports no card.
 */
public final class StandInCard {

    public enum Kind { AT24C, SLE4442, AT88SC102, AT88SC1608, CPU }

    private static StandInCard inserted;

    public final Kind kind;
    private final Map<Integer, byte[]> zones = new HashMap<>();
    private final Map<Integer, byte[]> readKeys = new HashMap<>();
    private final Map<Integer, byte[]> writeKeys = new HashMap<>();
    private final Map<Integer, byte[]> files = new HashMap<>();
    private byte[] userKey;
    private int errorCounter = 3;
    private boolean verified;
    private int selected = -1;
    private final Random random = new Random();
    private final Map<Integer, byte[]> keys = new HashMap<>();
    private final java.util.Set<Integer> enciphered = new java.util.HashSet<>();
    private byte[] challenge = new byte[0];
    private boolean pinVerified;
    private int balance;
    private int onlineCounter;
    private byte[] loadSessionKey;
    private byte[] loadData;

    private StandInCard(Kind kind) {
        this.kind = kind;
        userKey = kind == Kind.SLE4442 ? new byte[] {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF} : new byte[] {(byte) 0xF0, (byte) 0xF0};
    }

    /** Puts a blank card of this kind into the readers (memory all FF) and returns it. */
    public static synchronized StandInCard insert(Kind kind) {
        inserted = new StandInCard(kind);
        return inserted;
    }

    public static synchronized void remove() {
        inserted = null;
    }

    /** The card in the readers, or null. */
    public static synchronized StandInCard current() {
        return inserted;
    }

    public static boolean present(Kind kind) {
        StandInCard card = current();
        return card != null && card.kind == kind;
    }

    /** A zone's memory (zone 0 for cards with a single memory), created blank on first use. */
    public synchronized byte[] zone(int zone) {
        byte[] data = zones.get(zone);
        if (data == null) {
            data = new byte[kind == Kind.AT88SC102 && zone == 0 ? 256 : 512];
            Arrays.fill(data, (byte) 0xFF);
            zones.put(zone, data);
        }
        return data;
    }

    public synchronized boolean read(int zone, int offset, int len, byte[] out) {
        byte[] data = zone(zone);
        if (offset < 0 || len < 0 || offset + len > data.length || out.length < len) {
            return false;
        }
        System.arraycopy(data, offset, out, 0, len);
        return true;
    }

    public byte[] read(int zone, int offset, int len) {
        byte[] out = new byte[len];
        return read(zone, offset, len, out) ? out : null;
    }

    /** Writes after the card's key was verified (24C cards have no key). */
    public synchronized boolean write(int zone, int offset, int len, byte[] in) {
        byte[] data = zone(zone);
        byte[] key = writeKeys.get(zone);
        boolean open = kind == Kind.AT24C || verified || (kind == Kind.AT88SC1608 && key == null);
        if (!open || offset < 0 || len < 0 || offset + len > data.length || in.length < len) {
            return false;
        }
        System.arraycopy(in, 0, data, offset, len);
        return true;
    }

    public synchronized boolean erase(int zone, int offset, int len) {
        byte[] fill = new byte[len];
        Arrays.fill(fill, (byte) 0xFF);
        return write(zone, offset, len, fill);
    }

    /** Checks the card's user key (4442 PSC, 102 security code); a wrong one uses up an attempt. */
    public synchronized boolean verify(byte[] key) {
        if (errorCounter == 0) {
            return false;
        }
        verified = key != null && key.length >= userKey.length && Arrays.equals(Arrays.copyOf(key, userKey.length), userKey);
        errorCounter = verified ? 3 : errorCounter - 1;
        return verified;
    }

    public synchronized boolean changeKey(byte[] key) {
        if (!verified || key == null || key.length < userKey.length) {
            return false;
        }
        userKey = Arrays.copyOf(key, userKey.length);
        return true;
    }

    public synchronized byte[] userKey() {
        return userKey.clone();
    }

    public synchronized void setUserKey(byte[] key) {
        userKey = key.clone();
    }

    public synchronized int errorCounter() {
        return errorCounter;
    }

    /** A 1608 zone's read or write key; with none set the zone is open. */
    public synchronized boolean verifyZoneKey(int zone, boolean write, byte[] key) {
        byte[] expected = (write ? writeKeys : readKeys).get(zone);
        boolean ok = expected == null || (key != null && Arrays.equals(Arrays.copyOf(key, expected.length), expected));
        verified = ok;
        return ok;
    }

    public synchronized void setZoneKey(int zone, boolean write, byte[] key) {
        (write ? writeKeys : readKeys).put(zone, key.clone());
    }

    /** The answer to reset. */
    public byte[] atr() {
        switch (kind) {
            case CPU: return new byte[] {0x3B, 0x6C, 0x00, 0x02, 0x53, 0x54, 0x41, 0x4E, 0x44, 0x49, 0x4E, 0x43, 0x41, 0x52, 0x44, 0x31};
            case SLE4442: return new byte[] {(byte) 0xA2, 0x13, 0x10, (byte) 0x91};
            default: return new byte[] {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        }
    }

    /** A CPU card's elementary file, by its two-byte id or short id. */
    public synchronized void putFile(int fid, byte[] content) {
        files.put(fid, content.clone());
    }

    /** A file whose secured writes (CLA 04) come enciphered under the card's D6 key. */
    public synchronized void putFile(int fid, byte[] content, boolean encipheredWrites) {
        putFile(fid, content);
        if (encipheredWrites) {
            enciphered.add(fid);
        }
    }

    public synchronized byte[] file(int fid) {
        byte[] content = files.get(fid);
        return content == null ? null : content.clone();
    }

    /**
     * A CPU card's secret as its issuer loads it, by the INS of the command that uses it: 0x20 the
     * PIN, 0x88 the internal-authentication key, 0x82 the external-authentication key, 0x50 the
     * purse's load key, 0xD6 the key of secured writes (their MAC is checked when it is loaded).
     * Keys are 16 bytes.
     */
    public synchronized void putKey(int ins, byte[] key) {
        keys.put(ins, key.clone());
    }

    /**
     * A CPU card's answer: SELECT (by file id), READ BINARY, UPDATE BINARY (plain or with MAC; by
     * short id in P1 or the selected file), GET CHALLENGE, VERIFY (PIN), INTERNAL AUTHENTICATE
     * (the data enciphered by 3DES with the internal key), EXTERNAL AUTHENTICATE (the last
     * challenge enciphered with the external key), and the purse's GET BALANCE,
     * INITIALIZE FOR LOAD and CREDIT FOR LOAD (PBOC style: session key from the load key, MAC1
     * out, MAC2 checked); other commands answer 6D00.
     */
    public synchronized byte[] transmit(byte[] apdu) {
        if (kind != Kind.CPU || apdu == null || apdu.length < 4) {
            return sw(0x6E00);
        }
        int ins = apdu[1] & 0xFF;
        int p1 = apdu[2] & 0xFF;
        int p2 = apdu[3] & 0xFF;
        int lc = apdu.length > 4 ? apdu[4] & 0xFF : 0;
        switch (ins) {
            case 0xA4: {
                if (lc == 2 && apdu.length >= 7) {
                    int fid = ((apdu[5] & 0xFF) << 8) | (apdu[6] & 0xFF);
                    if (files.containsKey(fid) || (fid & 0xFF00) == 0x3F00) {
                        selected = fid;
                        return sw(0x9000);
                    }
                    return sw(0x6A82);
                }
                selected = -1;
                return sw(0x9000);
            }
            case 0xB0:
            case 0xD6: {
                int fid = (p1 & 0x80) != 0 ? (p1 & 0x1F) : selected;
                int offset = (p1 & 0x80) != 0 ? p2 : ((p1 << 8) | p2);
                byte[] content = files.get(fid);
                if (content == null) {
                    return sw(0x6A82);
                }
                if (ins == 0xB0) {
                    int le = lc == 0 ? content.length - offset : lc;
                    if (offset + le > content.length) {
                        return sw(0x6B00);
                    }
                    return concat(Arrays.copyOfRange(content, offset, offset + le), sw(0x9000));
                }
                int dataLen = (apdu[0] & 0x04) != 0 ? lc - 4 : lc;
                byte[] data = Arrays.copyOfRange(apdu, 5, 5 + dataLen);
                byte[] key = keys.get(0xD6);
                if ((apdu[0] & 0x04) != 0 && key != null) {
                    byte[] mac = mac(key, concat(Arrays.copyOf(challenge, 4), new byte[4]), Arrays.copyOf(apdu, 5 + dataLen));
                    if (!Arrays.equals(mac, Arrays.copyOfRange(apdu, 5 + dataLen, 9 + dataLen))) {
                        return sw(0x6988);
                    }
                    if (enciphered.contains(fid)) {
                        byte[] plain = des3(key, data, Cipher.DECRYPT_MODE);
                        data = Arrays.copyOfRange(plain, 1, 1 + (plain[0] & 0xFF));
                    }
                }
                if (offset + data.length > content.length) {
                    return sw(0x6B00);
                }
                System.arraycopy(data, 0, content, offset, data.length);
                return sw(0x9000);
            }
            case 0x84: {
                challenge = new byte[lc == 0 ? 8 : lc];
                random.nextBytes(challenge);
                return concat(challenge, sw(0x9000));
            }
            case 0x20:
                pinVerified = keys.containsKey(0x20) && Arrays.equals(Arrays.copyOfRange(apdu, 5, 5 + lc), keys.get(0x20));
                return sw(pinVerified ? 0x9000 : 0x63C0);
            case 0x88:
            case 0x82: {
                byte[] key = keys.get(ins);
                if (key == null || lc != 8 || apdu.length < 13) {
                    return sw(key == null ? 0x6A88 : 0x6700);
                }
                if (ins == 0x82) {
                    boolean ok = challenge.length == 8 && Arrays.equals(des3(key, challenge, Cipher.ENCRYPT_MODE), Arrays.copyOfRange(apdu, 5, 13));
                    return sw(ok ? 0x9000 : 0x6300);
                }
                return concat(des3(key, Arrays.copyOfRange(apdu, 5, 13), Cipher.ENCRYPT_MODE), sw(0x9000));
            }
            case 0x5C:
                return concat(int4(balance), sw(0x9000));
            case 0x50: {
                if (!pinVerified) {
                    return sw(0x6982);
                }
                byte[] loadKey = keys.get(0x50);
                if (loadKey == null || lc != 11 || apdu.length < 16) {
                    return sw(loadKey == null ? 0x9403 : 0x6700);
                }
                byte[] cardRandom = new byte[4];
                random.nextBytes(cardRandom);
                byte[] counter = {(byte) (onlineCounter >> 8), (byte) onlineCounter};
                loadSessionKey = des3(loadKey, concat(concat(cardRandom, counter), new byte[] {(byte) 0x80, 0}), Cipher.ENCRYPT_MODE);
                // amount, transaction type 02 (load), terminal id
                loadData = concat(concat(Arrays.copyOfRange(apdu, 6, 10), new byte[] {0x02}), Arrays.copyOfRange(apdu, 10, 16));
                byte[] mac1 = mac(loadSessionKey, new byte[8], concat(int4(balance), loadData));
                return concat(concat(concat(int4(balance), counter), new byte[] {0x01, 0x00}), concat(concat(cardRandom, mac1), sw(0x9000)));
            }
            case 0x52: {
                if (loadSessionKey == null || lc != 11 || apdu.length < 16) {
                    return sw(loadSessionKey == null ? 0x6985 : 0x6700);
                }
                byte[] expected = mac(loadSessionKey, new byte[8], concat(loadData, Arrays.copyOfRange(apdu, 5, 12)));
                if (!Arrays.equals(expected, Arrays.copyOfRange(apdu, 12, 16))) {
                    loadSessionKey = null;
                    return sw(0x9302);
                }
                balance += ((loadData[0] & 0xFF) << 24) | ((loadData[1] & 0xFF) << 16) | ((loadData[2] & 0xFF) << 8) | (loadData[3] & 0xFF);
                onlineCounter++;
                byte[] tac = mac(loadSessionKey, new byte[8], concat(int4(balance), loadData));
                loadSessionKey = null;
                return concat(tac, sw(0x9000));
            }
            default:
                return sw(0x6D00);
        }
    }

    private static byte[] int4(int value) {
        return new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /** 3DES (ECB) of 8-byte blocks under a 16-byte key. */
    private static byte[] des3(byte[] key, byte[] data, int mode) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(concat(key, Arrays.copyOf(key, 8)), "DESede"));
            return cipher.doFinal(data);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The PBOC MAC, its first 4 bytes: DES CBC from the initial vector over the data padded with
     * 80 00.. under the key's left half; a 16-byte key then deciphers the last block with its right
     * half and enciphers it with the left.
     */
    private static byte[] mac(byte[] key, byte[] iv, byte[] data) {
        byte[] padded = Arrays.copyOf(data, (data.length / 8 + 1) * 8);
        padded[data.length] = (byte) 0x80;
        try {
            SecretKeySpec left = new SecretKeySpec(Arrays.copyOf(key, 8), "DES");
            Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, left, new IvParameterSpec(iv));
            byte[] out = cipher.doFinal(padded);
            byte[] last = Arrays.copyOfRange(out, out.length - 8, out.length);
            if (key.length == 16) {
                Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
                des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOfRange(key, 8, 16), "DES"));
                last = des.doFinal(last);
                des.init(Cipher.ENCRYPT_MODE, left);
                last = des.doFinal(last);
            }
            return Arrays.copyOf(last, 4);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sw(int sw) {
        return new byte[] {(byte) (sw >> 8), (byte) sw};
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
