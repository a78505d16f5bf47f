/*
 * One shared instance holds one handler of each kind for the life of the process, so the APN
 * table, the secure memory and the printed pages are seen by every caller, and no hardware is
 * driven. The card handlers ask StandInCard for the current card on every call instead of keeping
 * one.
 */
package com.melmerio.appsdk.client;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.fennefen.stubs.devices.StandInCard;
import com.melmerio.appsdk.api.interfaces.IScanResult;
import com.melmerio.appsdk.api.struct.ApnInfo;
import com.melmerio.appsdk.api.interfaces.ISwitchCallback;
import com.melmerio.appsdk.api.interfaces.ITaskCallback;
import com.melmerio.sign.IStartSignListenner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the melmerio app SDK client (stubs/): the bound terminal service that the
 * com.melmerio.trans.api wrappers forward to. It is a terminal whose handlers keep their state in
 * the process: the printer prints nowhere but keeps each started page; the AT24C reader reads and
 * writes the StandInCard in the readers; the magnetic reader has had no card swiped; the contactless field
 * has no card in it; the GPS has no fix; the
 * scanner sees no code; nobody signs on the signature pad; the Wi-Fi
 * probe switches on and off but hears no device; the APN table keeps what is added to it; the terminal's secure memory keeps what is written to it;
 * the AT88SC102/1608 reader reads and writes the StandInCard; the terminal has no SM (national
 * crypto) chip.
 */
public class SdkApi {

    private static final SdkApi INSTANCE = new SdkApi();

    private final PrinterHandler printer = new PrinterHandler();
    private final At24cXXHandler at24c = new At24cXXHandler();
    private final MagHandler mag = new MagHandler();
    private final ContactlessHandler contactless = new ContactlessHandler();
    private final LocationHandler location = new LocationHandler();
    private final ScanHandler scan = new ScanHandler();
    private final SignHandler sign = new SignHandler();
    private final WifiProbeHandler wifiProbe = new WifiProbeHandler();
    private final ApnHandler apn = new ApnHandler();
    private final At88scXXHandler at88sc = new At88scXXHandler();
    private final SmHandler sm = new SmHandler();

    public static SdkApi getInstance() {
        return INSTANCE;
    }

    public At88scXXHandler getAt88scXXHandler() {
        return at88sc;
    }

    public SmHandler getSmHandler() {
        return sm;
    }

    /** A terminal without the SM crypto chip: every call answers -1. */
    public static class SmHandler {
        public int gmOpen_Api() throws RemoteException {
            return -1;
        }

        public int gmClose_Api() throws RemoteException {
            return -1;
        }

        public int SM2Verify_Api(byte[] userid, int useridLen, byte[] publicKey, byte[] signData, byte[] msg, int msgLen) throws RemoteException {
            return -1;
        }

        public int SM3Hash_Api(byte[] input, int len, byte[] output) throws RemoteException {
            return -1;
        }

        public int Sm2Sign_Api(byte[] userid, int useridLen, byte[] publicKey, byte[] privateKey, byte[] output, byte[] aCode, int aCodeLength) throws RemoteException {
            return -1;
        }

        public int SmGetRand_Api(int len, byte[] rand) throws RemoteException {
            return -1;
        }

        public int Sm1_Api(byte[] input, int inputLen, byte[] output, byte[] key, int flag) throws RemoteException {
            return -1;
        }

        public int Sm2ExportPK_Api(int type, byte[] out) throws RemoteException {
            return -1;
        }

        public int Sm2ExportPKAll_Api(byte[] privateKey, byte[] publicKeyX, byte[] publicKeyY) throws RemoteException {
            return -1;
        }

        public int Sm4_Api(byte[] input, int inputLen, byte[] output, byte[] key, byte[] iv, int flag) throws RemoteException {
            return -1;
        }

        public int sm2_Api(byte[] key, int keyLen, byte[] input, int inputLen, byte[] output, int[] outputLen, byte mode) throws RemoteException {
            return -1;
        }
    }

    /**
     * AT88SC102 / AT88SC1608 reader over the inserted StandInCard; 0 success, -1 no such card, a
     * bad range or a refused key. 102 memory: zone 0 holds the fixed blocks (manufacturer codes
     * 0..9, error counter 0x0C, code-protected block from 0x0E, test block 0xC4), zones 1 and 2
     * the application areas. 1608: zones by user area, the configuration zone is zone 8. The
     * terminal keeps no erase keys (GetEzKey: -1).
     */
    public static class At88scXXHandler {
        private static final int CONFIG_ZONE = 8;

        private static StandInCard card(StandInCard.Kind kind) {
            StandInCard card = StandInCard.current();
            // With kind null either AT88SC kind passes, which powerOn uses; otherwise the kind
            // must match, so with a 1608 card inserted every 102 call answers -1 or null.
            return card != null && (kind == null ? card.kind == StandInCard.Kind.AT88SC102 || card.kind == StandInCard.Kind.AT88SC1608 : card.kind == kind) ? card : null;
        }

        private static int rc(boolean ok) {
            return ok ? 0 : -1;
        }

        private static byte[] read102(int addr, int len) {
            StandInCard card = card(StandInCard.Kind.AT88SC102);
            // The byte[] readers answer null, not -1, when no 102 card is there.
            return card == null ? null : card.read(0, addr, len);
        }

        private static int read102(int zone, int addr, int len, byte[] out) {
            StandInCard card = card(StandInCard.Kind.AT88SC102);
            return rc(card != null && card.read(zone, addr, len, out));
        }

        private static int write102(int zone, int addr, int len, byte[] in) {
            StandInCard card = card(StandInCard.Kind.AT88SC102);
            return rc(card != null && card.write(zone, addr, len, in));
        }

        public int powerOn_Api() throws RemoteException {
            return rc(card(null) != null);
        }

        public int powerDown_Api() throws RemoteException {
            return 0;
        }

        public byte[] icc102ReadMfrsShortCode_Api() throws RemoteException {
            return read102(0, 2);
        }

        public byte[] icc102ReadMfrsLoneCode_Api() throws RemoteException {
            return read102(2, 8);
        }

        public int icc102ReadPwdErrorCount_Api() throws RemoteException {
            StandInCard card = card(StandInCard.Kind.AT88SC102);
            return card == null ? -1 : card.errorCounter();
        }

        public int icc102ReadErrorCountBlock_Api(byte[] errorCount) throws RemoteException {
            return read102(0, 0x0C, 2, errorCount);
        }

        public int icc102ReadCodeProtectedBlock_Api(int addr, int len, byte[] out) throws RemoteException {
            return read102(0, 0x0E + addr, len, out);
        }

        public byte[] icc102ReadTestBlock_Api() throws RemoteException {
            return read102(0xC4, 2);
        }

        public int icc102ReadAppArea_Api(int area, int addr, int len, byte[] data) throws RemoteException {
            return read102(area, addr, len, data);
        }

        public int icc102WriteCardMfrsData_Api(byte[] data) throws RemoteException {
            return write102(0, 2, 8, data);
        }

        public int icc102WriteTestBlock_Api(byte[] data) throws RemoteException {
            return write102(0, 0xC4, 2, data);
        }

        public int icc102WriteCodeProtectedBlock_Api(int addr, int len, byte[] data) throws RemoteException {
            return write102(0, 0x0E + addr, len, data);
        }

        public int icc102WriteAppArea_Api(byte area, byte addr, byte[] data) throws RemoteException {
            // addr & 0xFF undoes sign extension, so (byte) 0x90, which is -112, addresses 144; the
            // length is the whole data array.
            return write102(area, addr & 0xFF, data.length, data);
        }

        public int icc102VerifyPwd_Api(byte[] key) throws RemoteException {
            StandInCard card = card(StandInCard.Kind.AT88SC102);
            return rc(card != null && card.verify(key));
        }

        public int icc102UpdatePwd_Api(byte[] key) throws RemoteException {
            StandInCard card = card(StandInCard.Kind.AT88SC102);
            return rc(card != null && card.changeKey(key));
        }

        public int icc102CheckCardType_Api(byte[] cardType) throws RemoteException {
            return rc(card(StandInCard.Kind.AT88SC102) != null);
        }

        public int GetEzKey(int ezKey, int keyId, byte[] key) throws RemoteException {
            return -1;
        }

        public int Verify102EzKey_Api(int zone, int ezKey, byte[] key) throws RemoteException {
            StandInCard card = card(StandInCard.Kind.AT88SC102);
            return rc(card != null && card.verifyZoneKey(zone, true, key));
        }

        public int EarseEzData_Api(int zone, int addr, int length) throws RemoteException {
            StandInCard card = card(StandInCard.Kind.AT88SC102);
            return rc(card != null && card.erase(zone, addr, length));
        }

        public int icc1608SelectUserArea_Api(byte sak) throws RemoteException {
            return rc(card(StandInCard.Kind.AT88SC1608) != null);
        }

        public int icc1608Read_Api(byte sak, byte addr, byte[] data) throws RemoteException {
            StandInCard card = card(StandInCard.Kind.AT88SC1608);
            return rc(card != null && card.read(sak, addr & 0xFF, data.length, data));
        }

        public int icc1608Write(byte sak, byte addr, byte[] data) throws RemoteException {
            StandInCard card = card(StandInCard.Kind.AT88SC1608);
            return rc(card != null && card.write(sak, addr & 0xFF, data.length, data));
        }

        /** Key mode 0 checks the area's write key, any other its read key. */
        public int icc1608VerifyKey_Api(byte keyMode, byte[] key, byte appCode) throws RemoteException {
            StandInCard card = card(StandInCard.Kind.AT88SC1608);
            return rc(card != null && card.verifyZoneKey(appCode, keyMode == 0, key));
        }

        public int icc1608Certify_Api() throws RemoteException {
            return rc(card(StandInCard.Kind.AT88SC1608) != null);
        }

        public int icc1608CheckCardType_Api(byte[] cardType) throws RemoteException {
            return rc(card(StandInCard.Kind.AT88SC1608) != null);
        }

        public int Get1608ConfigZoneData(int addr, int len, byte[] data) throws RemoteException {
            StandInCard card = card(StandInCard.Kind.AT88SC1608);
            return rc(card != null && card.read(CONFIG_ZONE, addr, len, data));
        }
    }

    public PrinterHandler getPrinterHandler() {
        return printer;
    }

    public At24cXXHandler getAt24cXXHandler() {
        return at24c;
    }

    public MagHandler getMagHandler() {
        return mag;
    }

    public ContactlessHandler getContactlessHandler() {
        return contactless;
    }

    public LocationHandler getLocationHandler() {
        return location;
    }

    public ScanHandler getScanHandler() {
        return scan;
    }

    public ApnHandler getApnHandler() {
        return apn;
    }

    /**
     * The terminal's APN table: added APNs get ids from 1; one of them may be preferred. Int
     * answers are 0 for success and 1 for an unknown APN.
     */
    public static class ApnHandler {
        private final List<ApnInfo> apns = new ArrayList<>();
        private int nextId = 1;
        private int preferred = -1;

        public void ApnOpen() throws RemoteException {
        }

        public synchronized int AddApn_Api(ApnInfo info) throws RemoteException {
            info.apnId = nextId++;
            apns.add(info);
            return 0;
        }

        private ApnInfo find(String name, String numeric) {
            for (ApnInfo a : apns) {
                // numeric is matched against mcc and mnc joined as strings, so mcc 460 and mnc 00
                // give 46000; a null numeric matches any operator, and the first match in adding
                // order wins.
                if (a.name != null && a.name.equals(name) && (numeric == null || numeric.equals(a.mcc + a.mnc))) {
                    return a;
                }
            }
            return null;
        }

        private ApnInfo find(int id) {
            for (ApnInfo a : apns) {
                if (a.apnId == id) {
                    return a;
                }
            }
            return null;
        }

        /** Whether the table holds an APN of this name for this operator (MCC + MNC). */
        public synchronized boolean getGprsAPNId(String apnName, String numeric) throws RemoteException {
            return find(apnName, numeric) != null;
        }

        public synchronized int updateGprsAPN(String apnId, ApnInfo info) throws RemoteException {
            // A non-numeric id throws NumberFormatException rather than answering 1.
            ApnInfo old = find(Integer.parseInt(apnId));
            if (old == null) {
                return 1;
            }
            info.apnId = old.apnId;
            apns.set(apns.indexOf(old), info);
            return 0;
        }

        public synchronized int SelectedApn_Api(String apnName) throws RemoteException {
            ApnInfo a = find(apnName, null);
            if (a == null) {
                return 1;
            }
            preferred = a.apnId;
            return 0;
        }

        public synchronized int DeleteApn(String apnName, String numeric) throws RemoteException {
            ApnInfo a = find(apnName, numeric);
            // Deleting the preferred APN leaves preferred on its old id, so getPreferApn_Api then
            // answers null.
            return a != null && apns.remove(a) ? 0 : 1;
        }

        public synchronized boolean DeleteApn_Api(int apnId) throws RemoteException {
            ApnInfo a = find(apnId);
            return a != null && apns.remove(a);
        }

        public synchronized int setDefaultApn(int id) throws RemoteException {
            if (find(id) == null) {
                return 1;
            }
            preferred = id;
            return 0;
        }

        public synchronized ApnInfo getPreferApn_Api() throws RemoteException {
            return find(preferred);
        }

        public synchronized List<ApnInfo> getAllApnList() throws RemoteException {
            // A new list, so callers cannot add or remove table entries, but the ApnInfo objects
            // in it are the table's own.
            return new ArrayList<>(apns);
        }
    }

    public WifiProbeHandler getWifiProbeHandler() {
        return wifiProbe;
    }

    /**
     * Wi-Fi probe: each switch answers status 0 and the new state; listeners are kept, but no
     * device is heard, so none is called.
     */
    public static class WifiProbeHandler {
        private final List<ITaskCallback> listeners = new ArrayList<>();

        public void WifiProbeOpen_Api(ISwitchCallback callback) throws RemoteException {
            // The callback runs on the caller's thread before this method returns.
            callback.swich(0, "open");
        }

        public void WifiProbeClose_Api(ISwitchCallback callback) throws RemoteException {
            callback.swich(0, "close");
        }

        public synchronized void WifiProbeRegister_Api(ITaskCallback callback) throws RemoteException {
            listeners.add(callback);
        }

        public synchronized void WifiProbeUnregister_Api(ITaskCallback callback) throws RemoteException {
            listeners.remove(callback);
        }

        public void WifiProbeStartInfo_Api(ISwitchCallback callback) throws RemoteException {
            callback.swich(0, "start");
        }

        public void WifiProbeCloseInfo_Api(ISwitchCallback callback) throws RemoteException {
            callback.swich(0, "stop");
        }
    }

    public SignHandler getSignHandler() {
        return sign;
    }

    /** Signature pad that nobody signs: no signature data, image or length. */
    public static class SignHandler {
        public byte[] getSignatureCompressData() throws RemoteException {
            return null;
        }

        public Bitmap getSignBmp() throws RemoteException {
            return null;
        }

        public int getSignatureLength() throws RemoteException {
            return 0;
        }

        public void startSign(int timeOut, String hintInfo, IStartSignListenner listener) throws RemoteException {
        }

        public void stopSign() throws RemoteException {
        }

        public void setSignBoardStyle(int signBoardStyle) throws RemoteException {
        }

        public void setResignCount(int resignCount) throws RemoteException {
        }

        public void isToastConfirm(boolean isToast) throws RemoteException {
        }
    }

    /** Code scanner with nothing in view: an opened scan ends at once in a timeout (4). */
    public static class ScanHandler {
        public int ScanOpen_Api(Bundle extra, IScanResult callback) throws RemoteException {
            // The failure is reported inside the open call, so the caller gets the callback before
            // ScanOpen_Api returns 0.
            callback.onScanFailed(4, "扫码超时");
            return 0;
        }

        public int ScanClose_Api() throws RemoteException {
            return 0;
        }
    }

    /** GPS without a fix: starts and stops, but never locates. */
    public static class LocationHandler {
        public int LocationStart_Api() throws RemoteException {
            return 0;
        }

        public void LocationStop_Api() throws RemoteException {
        }

        /** 0 once a position is fixed; -1 here. */
        public int LocationResult_Api() throws RemoteException {
            return -1;
        }

        public double LocationGetLat_Api() throws RemoteException {
            return -1.0;
        }

        public double LocationGetLng_Api() throws RemoteException {
            return -1.0;
        }

        public String LocationGetAddress_Api() throws RemoteException {
            return "";
        }

        public String LocationGetErrInfo_Api() throws RemoteException {
            return "未定位";
        }

        /** Great-circle distance in metres between two points in degrees. */
        public double LocationCalDistance_Api(double startLat, double startLng, double endLat, double endLng) throws RemoteException {
            double p1 = Math.toRadians(startLat);
            double p2 = Math.toRadians(endLat);
            double dp = p2 - p1;
            double dl = Math.toRadians(endLng - startLng);
            double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
            // Haversine formula on a sphere of radius 6,371,000 m; from (0, 0) to (1, 0), a is
            // sin²(0.0087266) and the result is about 111,195 m.
            return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        }

        public boolean LocationLoc_Api(int timeout) throws RemoteException {
            return false;
        }
    }

    /** Contactless reader: the field opens, but no card answers in it (1: no card). */
    public static class ContactlessHandler {
        private final Map<Integer, byte[]> securityMem = new HashMap<>();

        public synchronized int writeSecurityMem_Api(int spaceID, byte[] writeData, int dataLen) throws RemoteException {
            // Keeps only the first dataLen bytes, zero-padding when dataLen exceeds the array;
            // writing the same space again replaces it.
            securityMem.put(spaceID, Arrays.copyOf(writeData, dataLen));
            return 0;
        }

        /** Copies what the space holds; 1 for a space never written or a short buffer. */
        public synchronized int readSecurityMem_Api(int spaceID, byte[] readData, int dataLen) throws RemoteException {
            byte[] data = securityMem.get(spaceID);
            // After 16 bytes were written, reading 8 copies the first 8, while reading 20 answers
            // 1.
            if (data == null || dataLen > data.length || readData.length < dataLen) {
                return 1;
            }
            System.arraycopy(data, 0, readData, 0, dataLen);
            return 0;
        }

        public int openField_Api() throws RemoteException {
            return 0;
        }

        public int closeField_Api() throws RemoteException {
            return 0;
        }

        public int cardAReq_Api(byte[] atqa) throws RemoteException {
            return 1;
        }

        public int cardAWakeUp_Api(byte[] atqa) throws RemoteException {
            return 1;
        }

        public int cardAAnticollision_Api(byte[] uid, int[] sak) throws RemoteException {
            return 1;
        }

        public int cardARats_Api(int cid, byte[] ats) throws RemoteException {
            return 1;
        }

        public int cardAPause_Api() throws RemoteException {
            return 1;
        }

        public int cardADeselect_Api() throws RemoteException {
            return 1;
        }

        public int M1Restore_Api(int blockNo) throws RemoteException {
            return 1;
        }

        public int M1Transfer_Api(int blockNo) throws RemoteException {
            return 1;
        }

        public int M1Increment_Api(int blockNo, int data) throws RemoteException {
            return 1;
        }

        public int M1Decrement_Api(int blockNo, int data) throws RemoteException {
            return 1;
        }
    }

    /** AT24C reader over the inserted StandInCard; 0 success, -1 no AT24C card or a bad range. */
    public static class At24cXXHandler {
        public int open_Api() throws RemoteException {
            return StandInCard.present(StandInCard.Kind.AT24C) ? 0 : -1;
        }

        public int close_Api() throws RemoteException {
            return 0;
        }

        public int read_Api(int addr, byte[] rdata, int len) throws RemoteException {
            StandInCard card = StandInCard.current();
            return card != null && card.kind == StandInCard.Kind.AT24C && card.read(0, addr, len, rdata) ? 0 : -1;
        }

        public int write_Api(int addr, byte[] wdata, int len) throws RemoteException {
            StandInCard card = StandInCard.current();
            return card != null && card.kind == StandInCard.Kind.AT24C && card.write(0, addr, len, wdata) ? 0 : -1;
        }

        /** The card's type code (AT24C04, 0x03, for the 512-byte card), or -1 without one. */
        public int checkType_Api() throws RemoteException {
            return StandInCard.present(StandInCard.Kind.AT24C) ? 0x03 : -1;
        }
    }

    /** Magnetic stripe reader with no card swiped: opens, but has nothing to read. */
    public static class MagHandler {
        public int MagOpen_Api() throws RemoteException {
            return 0;
        }

        public int MagClose_Api() throws RemoteException {
            return 0;
        }

        public void MagReset_Api() throws RemoteException {
        }

        /** 0 only after a swipe; none happens here. */
        public int MagSwiped_Api() throws RemoteException {
            return 1;
        }

        public int MagRead_Api(byte[] rBuf, byte[] rLen) throws RemoteException {
            return 1;
        }

        public int MagGetTradCode_Api(int tradNo) throws RemoteException {
            return 0;
        }

        public int MagSetCheckLrc_Api(boolean flag) throws RemoteException {
            return 0;
        }

        public byte[] getTrackData_Api(int track) throws RemoteException {
            return null;
        }
    }

    /** Thermal printer: lines go to a buffer; PrnStart moves the buffer to the printed pages. */
    public static class PrinterHandler {
        private final StringBuilder buffer = new StringBuilder();
        private final List<String> pages = new ArrayList<>();
        /**
         * Recorded by both align setters but never applied to the buffered text.
         */
        private int align;

        public synchronized int PrnStatus_Api() throws RemoteException {
            return 0;
        }

        public synchronized int PrnClrBuff_Api() throws RemoteException {
            buffer.setLength(0);
            return 0;
        }

        public synchronized int printSetAlign_Api(int align) throws RemoteException {
            this.align = align;
            return 0;
        }

        public synchronized int PrnStr_Api(String str) throws RemoteException {
            buffer.append(str);
            return 0;
        }

        public synchronized int printAddQrCode_Api(int align, int size, String content) throws RemoteException {
            this.align = align;
            // A QR code is kept as text, size 6 and content abc giving "[QR 6] abc"; no line break
            // is added, so the next string runs on.
            buffer.append("[QR ").append(size).append("] ").append(content);
            return 0;
        }

        public synchronized int PrnStart_Api() throws RemoteException {
            // An empty buffer still adds an empty page.
            pages.add(buffer.toString());
            buffer.setLength(0);
            return 0;
        }

        /** The pages printed so far, in order. */
        public synchronized List<String> getPrinted() {
            return new ArrayList<>(pages);
        }
    }
}
