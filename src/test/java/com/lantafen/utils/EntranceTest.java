/*
 * Tests the card operations reached through Entrance, across reader factories and card kinds,
 * under Robolectric. Most tests pick a reader with Entrance.DeviceInit and insert a card with
 * StandInCard. They then build a charge, issue, restore or recycle request map whose handler is
 * window and whose operation is Entrance.getCardOperation(), so DeviceInit has to come before the
 * map is built. Results come back as EnumECode values in messages to window, and reach posted only
 * while the main looper is idled, which chargeOnce and lastPosted do. Afterwards the card service
 * is queried over HTTP with get for orders, keys and error logs, and the card's memory is read
 * back with hex.
 */
package com.lantafen.utils;

import com.fennefen.manager.ManagerScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.centerm.smartpos.aidl.sys.AidlDeviceManager;
import com.fennefen.stubs.devices.StandInCard;
import com.lantafen.BaseDevice.DeviceOfMW;
import com.lantafen.utilsEnum.EnumDevType;
import com.lantafen.utilsEnum.EnumECode;
import com.lantafen.utilsEnum.EnumFactory;
import com.lantafen.utilsEnum.EnumMapKey;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EntranceTest {

    /**
     * The application passed to every DeviceInit.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Codes in arrival order; chargeOnce and lastPosted clear it before each call.
     */
    private final List<EnumECode> posted = new ArrayList<>();
    /**
     * Bound to the main looper, so a message sent from a worker thread reaches posted only when
     * the test idles that looper; a message with no "ECode" extra adds null.
     */
    private final Handler window = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            posted.add((EnumECode) msg.getData().getSerializable("ECode"));
        }
    };

    /** The card devices a test sets up come after the start's own POS-type look-up. */
    @Before
    public void startLookedUp() throws InterruptedException {
        ManagerScreens.startLookedUp();
    }

    @After
    public void takeCardOut() {
        // Runs even when a test fails, so the card a test inserted does not carry into the next
        // test.
        StandInCard.remove();
    }

    private void assertInit(EnumFactory factory, EnumDevType terminal) {
        // The factory's name is the assertion message, so the report names the factory that failed
        // to init.
        assertTrue(factory.name(), Entrance.DeviceInit(factory, context));
        assertSame(factory, Entrance.mCurFactory);
        // The device ID is the terminal type's ordinal as text; an ordinal of 3, for example, must
        // read "3".
        assertEquals(String.valueOf(terminal.ordinal()), Entrance.getZRDeviceID());
    }

    @Test
    public void initsTheReaderOfEachFactoryAndRefusesOneItDoesNotHandle() {
        // Each supported factory in turn must init, become the current factory and give its
        // terminal's ID.
        assertInit(EnumFactory.FTY_MINGHUA, EnumDevType.TERMINAL_MW);
        assertInit(EnumFactory.FTY_WOQI, EnumDevType.TERMINAL_WQ);
        assertInit(EnumFactory.FTY_POS_SM, EnumDevType.TERMINAL_SMPOS);
        assertInit(EnumFactory.FTY_YOUBOXUN, EnumDevType.TERMINAL_POS);
        assertInit(EnumFactory.FTY_ZHEXING, EnumDevType.TERMINAL_BLE);
        assertInit(EnumFactory.FTY_HANGTIANXINXI, EnumDevType.TERMINAL_HTXX);
        assertInit(EnumFactory.FTY_HANGTIANPOS, EnumDevType.TERMINAL_HTPOS);
        assertInit(EnumFactory.FTY_WQNFC, EnumDevType.TERMINAL_WQNFC);
        assertInit(EnumFactory.FTY_BORUITE, EnumDevType.TERMINAL_BORUITE);
        assertInit(EnumFactory.FTY_BORUITE_BLE, EnumDevType.TERMINAL_BORUITE_BLE);
        assertInit(EnumFactory.FTY_WQBLE, EnumDevType.TERMINAL_WQBLE);

        // FTY_WQPAD is refused, and mCurFactory stays FTY_WQBLE, the last factory to init, so a
        // refused init leaves the current factory as it was.
        assertFalse(Entrance.DeviceInit(EnumFactory.FTY_WQPAD, context));
        assertSame(EnumFactory.FTY_WQBLE, Entrance.mCurFactory);
    }

    private UtilsBeanCharge charge(String master) {
        // The one-argument form charges customer C1001.
        return charge(master, "C1001");
    }

    private UtilsBeanCharge charge(String master, String custCode) {
        // The operation is read from Entrance when the map is built, so DeviceInit must come
        // first. The gas count of 20 and pay money of 60 are the values the balance assertions
        // later look for.
        Map<String, Object> map = new HashMap<>();
        map.put(EnumMapKey.CKEY_HANDLER.toString(), window);
        map.put(EnumMapKey.CKEY_OPERATION.toString(), Entrance.getCardOperation());
        map.put(EnumMapKey.CKEY_SERVERIP.toString(), "http://main.cardservice.example/");
        map.put(EnumMapKey.CKEY_SYSTYPE.toString(), "ZZB");
        map.put(EnumMapKey.CKEY_CUSTCODE.toString(), custCode);
        map.put(EnumMapKey.CKEY_COMPCODE.toString(), "0631");
        map.put(EnumMapKey.CKEY_CARDNO.toString(), "00001001");
        map.put(EnumMapKey.CKEY_MASTER.toString(), master);
        map.put(EnumMapKey.CKEY_SLAVE.toString(), "0");
        map.put(EnumMapKey.CKEY_GASCOUNT.toString(), "20");
        map.put(EnumMapKey.CKEY_PAYMONEY.toString(), "60");
        map.put(EnumMapKey.CKEY_ENVIR.toString(), "test");
        map.put(EnumMapKey.CKEY_METERSEQ.toString(), "");
        map.put(EnumMapKey.CKEY_OLDORGCODE.toString(), "");
        return new UtilsBeanCharge(map);
    }

    private EnumECode chargeOnce(String master) {
        // Idles the main looper once only, which suits checks that post their code without waiting
        // on background work; get(0) throws IndexOutOfBoundsException when nothing arrived.
        posted.clear();
        Entrance.goCardCharge(charge(master));
        shadowOf(Looper.getMainLooper()).idle();
        return posted.get(0);
    }

    @Test
    public void chargeChecksTheCardBeforeAnyHandlerStarts() {
        Entrance.DeviceInit(EnumFactory.FTY_MINGHUA, context);
        // With MINGHUA the card operation is the DeviceOfMW singleton.
        assertSame(DeviceOfMW.getInstance(), Entrance.getCardOperation());

        assertSame(EnumECode.EC_CARD_NOT_INSERT, chargeOnce("15"));

        StandInCard.insert(StandInCard.Kind.SLE4442);
        // On a 4442 card, master type 15 gives a type mismatch while 99 gives not-supported, two
        // distinct codes from the same check.
        assertSame(EnumECode.EC_CARD_TYPE_NOT_MATCH, chargeOnce("15"));
        assertSame(EnumECode.EC_CARD_NOT_SUPPORT, chargeOnce("99"));
    }

    private static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream()) {
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // body; an empty body gives "".
            java.util.Scanner scanner = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        }
    }

    @Test
    public void chargesA4442CardThroughTheCardServer() throws Exception {
        Entrance.DeviceInit(EnumFactory.FTY_MINGHUA, context);
        StandInCard card = StandInCard.insert(StandInCard.Kind.SLE4442);

        posted.clear();
        Entrance.goCardCharge(charge("5", "C2001"));
        // Up to 200 rounds of 50 ms, about 10 s, idling the looper each round, until
        // CHARGE_SUCCEED has arrived; the assertion then requires it to be the last code posted.
        for (int i = 0; i < 200 && !posted.contains(EnumECode.CHARGE_SUCCEED); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(EnumECode.CHARGE_SUCCEED, posted.get(posted.size() - 1));

        // orderState waits for the card service to report this customer's order as written.
        assertEquals("written", orderState("C2001"));
        assertFalse(card.verify(new byte[] {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF}));
        // the first purchase at 0x44, its 20 m³ at 0x48
        assertEquals("0001FFFF00000020", hex(card.zone(0), 0x44, 8));
    }

    /** The state of the customer's first write order on the card service, once it is reported. */
    private static String orderState(String custCode) throws Exception {
        String state = "";
        // Polls up to 100 times, 50 ms apart. getJSONObject(0) throws while the service lists no
        // order, and the last state seen is returned, so a timeout shows up as that state in the
        // caller's assertion.
        for (int i = 0; i < 100 && !state.equals("written"); i++) {
            JSONArray orders = new JSONArray(get("http://main.cardservice.example/orders?custCode=" + custCode));
            state = orders.getJSONObject(0).getString("state");
            Thread.sleep(50);
        }
        return state;
    }

    /** LEN bytes of a card's DATA from AT, in hex. */
    private static String hex(byte[] data, int at, int len) {
        // For example, hex(zone, 0x44, 8) gives 16 upper-case digits such as "0001FFFF00000020".
        return com.lantafen.BasePBOC.Hex.bytesToHexString(java.util.Arrays.copyOfRange(data, at, at + len)).toUpperCase();
    }

    /**
     * A Qinchuan 1801 (102) card as its maker issues it: card number at zone 0, 2..9, protection
     * data at 14..21, and the user key the maker's key library gives for them.
     */
    @Test
    public void chargesAQinchuan102CardOpenedWithTheKeyOfItsLibrary() throws Exception {
        Entrance.DeviceInit(EnumFactory.FTY_MINGHUA, context);
        StandInCard card = StandInCard.insert(StandInCard.Kind.AT88SC102);
        // The card number goes into zone 0 at bytes 2..9 and the protection data at 14..21.
        System.arraycopy(com.lantafen.BasePBOC.Hex.toByteArray("3641000000001801"), 0, card.zone(0), 2, 8);
        System.arraycopy(com.lantafen.BasePBOC.Hex.toByteArray("0102030405060708"), 0, card.zone(0), 14, 8);
        byte[] key = new byte[6];
        // The key library gets the card number, FFFFFFFF and the protection data joined into one
        // string and fills a 6-byte buffer; only its first two bytes become the card's user key.
        com.cdqckj.pwd.ReadPassWord.ReadPassWord("3641000000001801" + "FFFFFFFF" + "0102030405060708", key);
        card.setUserKey(java.util.Arrays.copyOf(key, 2));

        assertSame(EnumECode.CHARGE_SUCCEED, lastPosted(() -> Entrance.goCardCharge(charge("1801", "3641001801"))));
        assertEquals("written", orderState("3641001801"));
        // The card must still accept that 2-byte key after the charge.
        assertTrue(card.verify(java.util.Arrays.copyOf(key, 2)));
        // Zone 1's bytes 5..6 read 0x0014, that is 20, matching the gas count the charge carries.
        assertEquals("0014", hex(card.zone(1), 5, 2));
    }

    /**
     * A King (102) card as its maker personalises it: the header that gives its user key (zone 0,
     * 14..21) and the erase keys of zones 1 and 2 that the card service keeps for its number.
     */
    @Test
    public void chargesAKing102CardWithTheEraseKeysOfTheCardService() throws Exception {
        Entrance.DeviceInit(EnumFactory.FTY_MINGHUA, context);
        StandInCard card = StandInCard.insert(StandInCard.Kind.AT88SC102);
        // The header's bytes 2 and 3 are 0x55 0x55, the same two bytes set as the user key below.
        byte[] header = {0x10, 0, 0x55, 0x55, 0, 0, 0x12, 0x34};
        System.arraycopy(header, 0, card.zone(0), 14, header.length);
        card.setUserKey(new byte[] {0x55, 0x55});
        // Writes the card service's erase keys for this card number into zones 1 and 2 before the
        // charge.
        personalise(card, "3641001501");

        UtilsBeanCharge charge = charge("15", "3641001501");
        // The map carries 00001001, so the request's card number is replaced with this card's
        // number.
        charge.setmCardNo("3641001501");
        assertSame(EnumECode.CHARGE_SUCCEED, lastPosted(() -> Entrance.goCardCharge(charge)));
        assertEquals("written", orderState("3641001501"));
        // the gas bought at zone 1's 2 and again at 10
        assertEquals("00000020FFFFFFFF00000020", hex(card.zone(1), 2, 12));
    }

    /** Zones 1 and 2 of a 102 card get the erase keys the card service keeps for CARD_NO; its keys. */
    private static org.json.JSONObject personalise(StandInCard card, String cardNo) throws Exception {
        // Each erase key string is written as its US-ASCII bytes from offset 0x100 of its zone.
        // The whole JSON answer is returned, so callers can read further keys from it, such as
        // userKey.
        org.json.JSONObject keys = new org.json.JSONObject(get("http://main.cardservice.example/logicCardKeys?cardNo=" + cardNo));
        byte[] zone1Key = keys.getString("eraseKey1").getBytes("US-ASCII");
        byte[] zone2Key = keys.getString("eraseKey2").getBytes("US-ASCII");
        System.arraycopy(zone1Key, 0, card.zone(1), 0x100, zone1Key.length);
        System.arraycopy(zone2Key, 0, card.zone(2), 0x100, zone2Key.length);
        return keys;
    }

    /**
     * A JingYi (102) card: the charge first asks the card service for the card's user key (regNo),
     * then writes zones 1 and 2 with the erase keys of its answer; both are the service's for the
     * card number.
     */
    @Test
    public void chargesAJingYi102CardWithTheUserKeyOfItsKeyRequest() throws Exception {
        Entrance.DeviceInit(EnumFactory.FTY_MINGHUA, context);
        StandInCard card = StandInCard.insert(StandInCard.Kind.AT88SC102);
        // The user key comes hex-decoded from the same answer whose erase keys personalise writes
        // into the zones.
        card.setUserKey(com.lantafen.BasePBOC.Hex.toByteArray(personalise(card, "3643000701").getString("userKey")));

        UtilsBeanCharge charge = charge("7", "3643000701");
        charge.setmCardNo("3643000701");
        assertSame(EnumECode.CHARGE_SUCCEED, lastPosted(() -> Entrance.goCardCharge(charge)));
        assertEquals("written", orderState("3643000701"));
        assertEquals("00000020FFFFFFFF00000020", hex(card.zone(1), 2, 12));
    }

    /**
     * An XA (102) card: its key request brings the erase keys, its charge the data for zones 1 and
     * 2 (from byte 1) with the keys again; the user key it presents is the key request's (regNo).
     */
    @Test
    public void chargesAnXa102CardWithTheEraseKeysOfTheCardService() throws Exception {
        Entrance.DeviceInit(EnumFactory.FTY_MINGHUA, context);
        StandInCard card = StandInCard.insert(StandInCard.Kind.AT88SC102);
        card.setUserKey(com.lantafen.BasePBOC.Hex.toByteArray(personalise(card, "3643008001").getString("userKey")));
        // Byte 1 of zone 2 is set to 0x08 before the charge; the assertion after the charge checks
        // the charge left it at 0x08.
        card.zone(2)[1] = 0x08;

        UtilsBeanCharge charge = charge("8001", "3643008001");
        charge.setmCardNo("3643008001");
        assertSame(EnumECode.CHARGE_SUCCEED, lastPosted(() -> Entrance.goCardCharge(charge)));
        assertEquals("written", orderState("3643008001"));
        assertEquals(0x08, card.zone(2)[1]);
        assertEquals("00000020FFFFFFFF00000020", hex(card.zone(1), 2, 12));
    }

    @Test
    public void aType02ChargeOfA24cCardGoesToThe24cHandler() throws Exception {
        Entrance.DeviceInit(EnumFactory.FTY_MINGHUA, context);
        StandInCard card = StandInCard.insert(StandInCard.Kind.AT24C);
        // The 24C card number's seven bytes start at byte 81 of zone 0; ReadCard at the end must
        // return them.
        System.arraycopy(com.lantafen.BasePBOC.Hex.toByteArray("20190000123456"), 0, card.zone(0), 81, 7);
        UtilsBeanCharge charge = charge("2", "C2308");
        charge.setmCardNo("20190000123456");
        assertSame(EnumECode.CHARGE_SUCCEED, lastPosted(() -> Entrance.goCardCharge(charge)));
        assertEquals("written", orderState("C2308"));
        assertEquals("0001FFFF00000020", hex(card.zone(0), 0x44, 8));
        assertEquals("20190000123456", ReadCardUtils.ReadCard("2", "0631", "").getCardNo());
    }

    @Test
    public void terminalIdIsTheLastTwelveDigitsOfTheWoqiSerialOrZerosElsewhere() {
        Entrance.DeviceInit(EnumFactory.FTY_WOQI, context);
        // On WOQI the terminal ID is "000000000001", while MINGHUA gives twelve zeros.
        assertEquals("000000000001", Entrance.getCardOperation().GetTerminalID());

        Entrance.DeviceInit(EnumFactory.FTY_MINGHUA, context);
        assertEquals("000000000000", Entrance.getCardOperation().GetTerminalID());
    }

    /** A restore as LeRestoreActivity builds it for a customer's card of type CARD_TYPE. */
    private UtilsBeanRestore restore(String custCode, String cardType) {
        // The system type is TERMINAL_SELF's ordinal as text; the card type selects the path, with
        // 2800 and 2700 answered differently in restoreAndRecycleTakeOnlyCpuCards.
        Map<String, Object> map = new HashMap<>();
        map.put(EnumMapKey.AKEY_ZR_HANDLER.toString(), window);
        map.put(EnumMapKey.AKEY_ZR_OPERATION.toString(), Entrance.getCardOperation());
        map.put(EnumMapKey.AKEY_ZR_SERVERIP.toString(), "http://charge.example/");
        map.put(EnumMapKey.AKEY_ZR_SYSTYPE.toString(), String.valueOf(EnumDevType.TERMINAL_SELF.ordinal()));
        map.put(EnumMapKey.AKEY_ZR_COMPCODE.toString(), "0631");
        map.put(EnumMapKey.AKEY_ZR_CUSTCODE.toString(), custCode);
        map.put(EnumMapKey.AKEY_ZR_CARDNO.toString(), "00002001");
        map.put(EnumMapKey.AKEY_ZR_METERID.toString(), "M2001");
        map.put(EnumMapKey.AKEY_ZR_PRICE.toString(), "3");
        map.put(EnumMapKey.AKEY_ZR_OPERTYPE.toString(), "0");
        map.put(EnumMapKey.AKEY_ZR_CARDTYPE.toString(), cardType);
        map.put(EnumMapKey.AKEY_ZR_ENVIR.toString(), "1");
        return new UtilsBeanRestore(map);
    }

    private UtilsBeanRecycle recycle(String custCode, String cardType) {
        // The two-argument form uses card number 00002001.
        return recycle(custCode, "00002001", cardType);
    }

    private UtilsBeanRecycle recycle(String custCode, String cardNo, String cardType) {
        Map<String, Object> map = new HashMap<>();
        map.put(EnumMapKey.RKEY_ZR_HANDLER.toString(), window);
        map.put(EnumMapKey.RKEY_ZR_OPERATION.toString(), Entrance.getCardOperation());
        map.put(EnumMapKey.RKEY_ZR_SERVERIP.toString(), "http://charge.example/");
        map.put(EnumMapKey.RKEY_ZR_SYSTYPE.toString(), String.valueOf(EnumDevType.TERMINAL_SELF.ordinal()));
        map.put(EnumMapKey.RKEY_ZR_COMPCODE.toString(), "0631");
        map.put(EnumMapKey.RKEY_ZR_CUSTCODE.toString(), custCode);
        map.put(EnumMapKey.RKEY_ZR_CARDNO.toString(), cardNo);
        map.put(EnumMapKey.RKEY_ZR_GASCOUNT.toString(), "0");
        map.put(EnumMapKey.RKEY_ZR_METERID.toString(), "M2001");
        map.put(EnumMapKey.RKEY_ZR_CARDTYPE.toString(), cardType);
        return new UtilsBeanRecycle(map);
    }

    private EnumECode lastPosted(Runnable call) throws InterruptedException {
        // Clears posted, runs the call, then idles every 50 ms for up to 200 rounds until at least
        // one code arrives. It returns the last code of that first delivery; with nothing after
        // about 10 s, get throws IndexOutOfBoundsException.
        posted.clear();
        call.run();
        for (int i = 0; i < 200 && posted.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return posted.get(posted.size() - 1);
    }

    /** Restore and recycle as the card screens call them: no card, a logic card, a type they do not take. */
    @Test
    public void restoreAndRecycleTakeOnlyCpuCards() throws Exception {
        Entrance.DeviceInit(EnumFactory.FTY_MINGHUA, context);
        // With no card inserted, a restore ends with EC_CARD_NOT_INSERT.
        assertSame(EnumECode.EC_CARD_NOT_INSERT, lastPosted(() -> Entrance.goCardRestore(restore("C2101", "2800"))));
        StandInCard.insert(StandInCard.Kind.SLE4442);
        // A 4442 logic card is refused by both restore and recycle for type 2800 with
        // EC_CARD_TYPE_NOT_MATCH, and for type 2700 both answer EC_CARD_NOT_SUPPORT_RECYCLE,
        // restore included.
        assertSame(EnumECode.EC_CARD_TYPE_NOT_MATCH, lastPosted(() -> Entrance.goCardRestore(restore("C2101", "2800"))));
        assertSame(EnumECode.EC_CARD_TYPE_NOT_MATCH, lastPosted(() -> Entrance.goCardRecycle(recycle("C2101", "2800"))));
        assertSame(EnumECode.EC_CARD_NOT_SUPPORT_RECYCLE, lastPosted(() -> Entrance.goCardRestore(restore("C2101", "2700"))));
        assertSame(EnumECode.EC_CARD_NOT_SUPPORT_RECYCLE, lastPosted(() -> Entrance.goCardRecycle(recycle("C2101", "2700"))));
    }

    /**
     * A blank ZR CPU card as its maker delivers it: the gas application DF01 with its files (08:
     * area and serial, 0A: card data, 15: the card type at 8) and the keys the card service gives
     * for its serial.
     */
    public static StandInCard blankCpuCard(String serial) throws Exception {
        StandInCard card = StandInCard.insert(StandInCard.Kind.CPU);
        card.putFile(0xDF01, new byte[0]);
        // File 08 holds 0631, the company code the request maps carry, then six zero bytes, then
        // the 16-digit serial.
        card.putFile(0x08, com.lantafen.BasePBOC.Hex.toByteArray("0631000000000000" + serial));
        // Files 0A and 15 start filled with 0xFF, 64 and 16 bytes long.
        byte[] blank = new byte[64];
        java.util.Arrays.fill(blank, (byte) 0xFF);
        card.putFile(0x0A, blank);
        card.putFile(0x15, java.util.Arrays.copyOf(blank, 16));
        // Key 0x20 is a fixed two bytes; keys 0x88 and 0x50 are fetched from the card service for
        // this serial while the card is built.
        card.putKey(0x20, new byte[] {0x12, 0x34});
        card.putKey(0x88, cardKey(serial, "internalKey"));
        card.putKey(0x50, cardKey(serial, "loadKey"));
        return card;
    }

    /** A key of the card with this serial, as the card service gives it to the card maker. */
    private static byte[] cardKey(String serial, String name) throws Exception {
        // Fetches the JSON of all keys for the serial and hex-decodes the named one; a missing
        // name throws JSONException.
        String keys = get("http://main.cardservice.example/cpuCardKeys?serial=" + serial);
        return com.lantafen.BasePBOC.Hex.toByteArray(new org.json.JSONObject(keys).getString(name));
    }

    /** A CPU (type 28) issue as LeIssueActivity builds it. */
    private UtilsBeanOpen issue(String custCode, String gas, String envir) {
        Map<String, Object> map = new HashMap<>();
        map.put(EnumMapKey.IKEY_ZR_HANDLER.toString(), window);
        map.put(EnumMapKey.IKEY_ZR_OPERATION.toString(), Entrance.getCardOperation());
        map.put(EnumMapKey.IKEY_ZR_SERVERIP.toString(), "http://charge.example/");
        // The system type is the current factory's device ID, one more reason DeviceInit must come
        // before issue.
        map.put(EnumMapKey.IKEY_ZR_SYSTYPE.toString(), Entrance.getZRDeviceID());
        map.put(EnumMapKey.IKEY_ZR_CUSTCODE.toString(), custCode);
        map.put(EnumMapKey.IKEY_ZR_GASCOUNT.toString(), gas);
        map.put(EnumMapKey.IKEY_ZR_PAYMONEY.toString(), "0");
        map.put(EnumMapKey.IKEY_ZR_MASTER.toString(), "2800");
        map.put(EnumMapKey.IKEY_ZR_SLAVE.toString(), "0");
        map.put(EnumMapKey.IKEY_ZR_ENVIR.toString(), envir);
        map.put(EnumMapKey.IKEY_ZR_METERSEQ.toString(), "");
        return new UtilsBeanOpen(map);
    }

    private java.util.Hashtable<String, String> readCpu() {
        // Each call reads the card anew through the current operation, with window as the handler
        // for its messages.
        return Entrance.getCardOperation().ReadCPUCardInfo(window);
    }

    @Test
    public void issuesAZrCpuCardAndChargesIt() throws Exception {
        Entrance.DeviceInit(EnumFactory.FTY_MINGHUA, context);
        blankCpuCard("2301000000000001");
        // Issued with gas 0 and envir 1, a fresh card reads as type "10".
        assertSame(EnumECode.ISSUE_SUCCEED, lastPosted(() -> Entrance.goCardIssue(issue("C2301", "0", "1"))));
        String cardNo = readCpu().get("CardNo");
        assertEquals("10", readCpu().get("CardType"));

        UtilsBeanCharge charge = charge("2800", "C2301");
        charge.setmCardNo(cardNo);
        // The charge uses the card number read back from the card; the balance afterwards is 20,
        // the charge's gas count.
        assertSame(EnumECode.CHARGE_SUCCEED, lastPosted(() -> Entrance.goCardCharge(charge)));
        ReadCardResultBean read = ReadCardUtils.ReadCard("2800", "0631", "");
        assertEquals(cardNo, read.getCardNo());
        assertEquals(20, read.getCardBalance());
    }

    @Test
    public void restoresTheGasOfALostCpuCardOntoANewOneOnTheWoqiPos() throws Exception {
        Entrance.DeviceInit(EnumFactory.FTY_WOQI, context);
        blankCpuCard("2302000000000001");
        // On WOQI the first card is issued with 20 of gas and envir 2; a second blank card with
        // another serial is then inserted for the restore.
        assertSame(EnumECode.ISSUE_SUCCEED, lastPosted(() -> Entrance.goCardIssue(issue("C2302", "20", "2"))));
        String cardNo = readCpu().get("CardNo");

        blankCpuCard("2302000000000002");
        assertSame(EnumECode.RESTORE_SUCCEED, lastPosted(() -> Entrance.goCardRestore(restore("C2302", "2800"))));
        // The restore gives the new card the lost card's number and type "11".
        assertEquals(cardNo, readCpu().get("CardNo"));
        assertEquals("11", readCpu().get("CardType"));
        // Money is hex digits; parsed with radix 16 it must be 20, the gas the lost card was
        // issued with.
        assertEquals(20, Integer.parseInt(readCpu().get("Money"), 16));
    }

    @Test
    public void recyclesACpuCardAndItsCustomerHasNoCardToRestoreThen() throws Exception {
        Entrance.DeviceInit(EnumFactory.FTY_MINGHUA, context);
        blankCpuCard("2303000000000001");
        assertSame(EnumECode.ISSUE_SUCCEED, lastPosted(() -> Entrance.goCardIssue(issue("C2303", "0", "1"))));
        String cardNo = readCpu().get("CardNo");

        assertSame(EnumECode.RECYCLE_SUCCEED, lastPosted(() -> Entrance.goCardRecycle(recycle("C2303", cardNo, "2800"))));
        // After the recycle the card number reads as 16 zeros while the type stays "10".
        assertEquals("0000000000000000", readCpu().get("CardNo"));
        assertEquals("10", readCpu().get("CardType"));

        // The refusal's description text says this customer has no card to restore.
        EnumECode refused = lastPosted(() -> Entrance.goCardRestore(restore("C2303", "2800")));
        assertEquals("该客户没有可补的卡", refused.getDescription());
    }

    @Test
    public void chargesACnCpuCardWithTheKeysOfItsSerial() throws Exception {
        Entrance.DeviceInit(EnumFactory.FTY_MINGHUA, context);
        StandInCard card = StandInCard.insert(StandInCard.Kind.CPU);
        // purchase record: customer 0000012345, meter type 02, no purchase yet; the meter's feedback
        card.putFile(1, com.lantafen.BasePBOC.Hex.toByteArray("000000000001234502" + "00000000000000000000000000000000"), true);
        card.putFile(2, new byte[8]);
        // The serial is bytes 8..15 of the card's ATR as hex; the card service's keys for it
        // become keys 0x82 and 0xD6.
        String serial = com.lantafen.BasePBOC.Hex.bytesToHexString(java.util.Arrays.copyOfRange(card.atr(), 8, 16), 8);
        card.putKey(0x82, cardKey(serial, "authKey"));
        card.putKey(0xD6, cardKey(serial, "maintKey"));

        UtilsBeanCharge charge = charge("4", "C2305");
        // The card number matches the customer number 0000012345 held in file 1.
        charge.setmCardNo("0000012345");
        assertSame(EnumECode.CHARGE_SUCCEED, lastPosted(() -> Entrance.goCardCharge(charge)));
        ReadCardResultBean read = ReadCardUtils.ReadCard("4", "0631", "");
        assertEquals("0000012345", read.getCardNo());
        // Balance 20 is the charge's gas count.
        assertEquals(20, read.getCardBalance());
    }

    @Test
    public void chargesATxCpuCardThroughItsPurse() throws Exception {
        Entrance.DeviceInit(EnumFactory.FTY_MINGHUA, context);
        StandInCard card = StandInCard.insert(StandInCard.Kind.CPU);
        String serial = "1313000000000001";
        // 15: the diversification factor at 0C; 0A: the card number; 1E: purchases; 09: state; 08: basic data
        card.putFile(0x15, com.lantafen.BasePBOC.Hex.toByteArray("000000000000000000000000" + serial));
        // File 0A holds the card number as ASCII text, the same text the request and ReadCard use.
        card.putFile(0x0A, "13000001".getBytes("US-ASCII"));
        card.putFile(0x1E, new byte[2]);
        card.putFile(0x09, new byte[8]);
        card.putFile(0x08, new byte[12]);
        card.putKey(0x20, new byte[3]);
        card.putKey(0x50, cardKey(serial, "loadKey"));
        card.putKey(0xD6, cardKey(serial, "maintKey"));

        UtilsBeanCharge charge = charge("13", "C2306");
        charge.setmCardNo("13000001");
        assertSame(EnumECode.CHARGE_SUCCEED, lastPosted(() -> Entrance.goCardCharge(charge)));
        assertEquals("13000001", ReadCardUtils.ReadCard("13", "0631", "").getCardNo());
        java.util.Hashtable<String, String> read = Entrance.getCardOperation().TXQLReadCardInfo(window);
        // "00000014" is 20 in hex, the charge's gas count, and BuyTimes "0001" counts this single
        // purchase.
        assertEquals("00000014", read.get("Balance"));
        assertEquals("0001", read.get("BuyTimes"));
    }

    @Test
    public void chargesACnAmountCardWithThePaidMoney() throws Exception {
        Entrance.DeviceInit(EnumFactory.FTY_MINGHUA, context);
        StandInCard card = StandInCard.insert(StandInCard.Kind.CPU);
        // 0A: card number and customer; 1E: purchases; 08: personal data
        card.putFile(0x0A, com.lantafen.BasePBOC.Hex.toByteArray("3100000000000001" + "000000012345"));
        card.putFile(0x1E, new byte[8]);
        card.putFile(0x08, new byte[12]);
        String serial = com.lantafen.BasePBOC.Hex.bytesToHexString(java.util.Arrays.copyOfRange(card.atr(), 8, 16), 8);
        card.putKey(0x20, com.lantafen.BasePBOC.Hex.toByteArray("112233445566"));
        card.putKey(0x50, cardKey(serial, "loadKey"));
        card.putKey(0xD6, cardKey(serial, "maintKey"));

        UtilsBeanCharge charge = charge("3100", "C2307");
        charge.setmCardNo("3100000000000001");
        assertSame(EnumECode.CHARGE_SUCCEED, lastPosted(() -> Entrance.goCardCharge(charge)));
        // The balance is 60, the request's pay money, not the gas count of 20.
        assertEquals(60, ReadCardUtils.ReadCard("3100", "0631", "").getCardBalance());
    }

    @Test
    public void chargesAWeixing1608CardOpenedWithItsZoneKeys() throws Exception {
        Entrance.DeviceInit(EnumFactory.FTY_MINGHUA, context);
        StandInCard card = weixing1608Card();

        assertSame(EnumECode.CHARGE_SUCCEED, lastPosted(() -> Entrance.goCardCharge(charge("8", "C2309"))));
        assertEquals("written", orderState("C2309"));
        // The purchase lands at 0x44 of zone 2, the same layout the 4442 card has in zone 0.
        assertEquals("0001FFFF00000020", hex(card.zone(2), 0x44, 8));
    }

    /** On a Boruite (Centerm) POS the smart-POS service's 1608 reader reads the Weixing card's configuration and zones. */
    @Test
    public void chargesAWeixing1608CardOnTheBoruitePos() throws Exception {
        // Binding to the smart-POS service's component returns an AidlDeviceManager.Stub; the idle
        // after DeviceInit delivers the binding's connection, which Robolectric posts to the main
        // looper, before any card is read.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.centerm.smartposservice", "ManagerService"), new AidlDeviceManager.Stub());
        Entrance.DeviceInit(EnumFactory.FTY_BORUITE, context);
        shadowOf(Looper.getMainLooper()).idle();
        StandInCard card = weixing1608Card();

        assertSame(EnumECode.CHARGE_SUCCEED, lastPosted(() -> Entrance.goCardCharge(charge("8", "C2313"))));
        assertEquals("written", orderState("C2313"));
        assertEquals("0001FFFF00000020", hex(card.zone(2), 0x44, 8));

        // the charge screen closes the reader after each charge; the next charge still reads the card
        Entrance.getCardOperation().CloseDevice();
        assertSame(EnumECode.CHARGE_SUCCEED, lastPosted(() -> Entrance.goCardCharge(charge("8", "C2314"))));
    }

    /** A card issued or recycled without fault leaves nothing in the card service's error log. */
    @Test
    public void aSuccessfulIssueAndRecycleSendNoErrorLog() throws Exception {
        Entrance.DeviceInit(EnumFactory.FTY_MINGHUA, context);
        // a charge, here refused for want of a card, gives the error log the card service's address
        assertSame(EnumECode.EC_CARD_NOT_INSERT, chargeOnce("2800"));
        blankCpuCard("2304000000000001");
        assertSame(EnumECode.ISSUE_SUCCEED, lastPosted(() -> Entrance.goCardIssue(issue("C2304", "0", "1"))));
        String cardNo = readCpu().get("CardNo");
        assertSame(EnumECode.RECYCLE_SUCCEED, lastPosted(() -> Entrance.goCardRecycle(recycle("C2304", cardNo, "2800"))));

        // optString gives "" for a log without failureReason. Each reason must differ from the two
        // success descriptions, and the reason itself is the assertion message.
        JSONArray logs = new JSONArray(get("http://main.cardservice.example/errorLogs"));
        for (int i = 0; i < logs.length(); i++) {
            String reason = logs.getJSONObject(i).optString("failureReason");
            assertFalse(reason, reason.equals(EnumECode.ISSUE_SUCCEED.getDescription())
                    || reason.equals(EnumECode.RECYCLE_SUCCEED.getDescription()));
        }
    }

    /** A Weixing 1608 card with the maker's keys: zone 7's from the company and the configuration, zone 2's from zone 7's data. */
    private static StandInCard weixing1608Card() {
        StandInCard card = StandInCard.insert(StandInCard.Kind.AT88SC1608);
        // The configuration is the 12 bytes at 12 of zone -1, as upper-case hex; the library
        // derives zone 7's read key from it with an empty company.
        String config = UtilsCard.byteToHexStringWOT(card.read(-1, 12, 12)).toUpperCase();
        card.setZoneKey(7, false, UtilsCard.hexString2HexBytes(com.shine.cardso.zjwxrqbface.rqbUserAreaRPwd("", config)));
        // Zone 2's keys are derived from zone 7's 24 bytes at 0x40: the first string of the answer
        // becomes the key set with false, the second the one set with true.
        String[] zone2 = com.shine.cardso.zjwxrqbface.rqbGasAreaRWPwd(UtilsCard.byteToHexStringWOT(card.read(7, 0x40, 24)));
        card.setZoneKey(2, false, UtilsCard.hexString2HexBytes(zone2[0]));
        card.setZoneKey(2, true, UtilsCard.hexString2HexBytes(zone2[1]));
        return card;
    }

    /** On a Woqi POS the CPU-card slot's switch tells that a card is in, whatever its kind: a 24C card is charged. */
    @Test
    public void chargesA24cCardOnTheWoqiPos() throws Exception {
        Entrance.DeviceInit(EnumFactory.FTY_WOQI, context);
        StandInCard card = StandInCard.insert(StandInCard.Kind.AT24C);
        // As in the MINGHUA 24C test, the card number's seven bytes go into zone 0 from byte 81.
        System.arraycopy(com.lantafen.BasePBOC.Hex.toByteArray("20190000123457"), 0, card.zone(0), 81, 7);
        UtilsBeanCharge charge = charge("2", "C2310");
        charge.setmCardNo("20190000123457");
        assertSame(EnumECode.CHARGE_SUCCEED, lastPosted(() -> Entrance.goCardCharge(charge)));
        assertEquals("written", orderState("C2310"));
    }

    /** On a Woqi POS the memory-card reader opens a 4442 card and a 1608 card (type 5), neither answering with an ATR. */
    @Test
    public void chargesA4442AndA1608CardOnTheWoqiPos() throws Exception {
        Entrance.DeviceInit(EnumFactory.FTY_WOQI, context);
        StandInCard card = StandInCard.insert(StandInCard.Kind.SLE4442);
        assertSame(EnumECode.CHARGE_SUCCEED, lastPosted(() -> Entrance.goCardCharge(charge("17", "C2311"))));
        assertEquals("written", orderState("C2311"));
        // a ZhengTai card's gas in tenths at 0x48, low byte first: 200
        assertEquals("C800", hex(card.zone(0), 0x48, 2));

        // From here card refers to the 1608 card that weixing1608Card inserts, and the assertions
        // below read its zone 2.
        card = weixing1608Card();
        assertSame(EnumECode.CHARGE_SUCCEED, lastPosted(() -> Entrance.goCardCharge(charge("8", "C2312"))));
        assertEquals("written", orderState("C2312"));
        assertEquals("0001FFFF00000020", hex(card.zone(2), 0x44, 8));
    }
}
