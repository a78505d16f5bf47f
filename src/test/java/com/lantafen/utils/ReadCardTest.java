package com.lantafen.utils;

import com.fennefen.manager.ManagerScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fennefen.stubs.devices.StandInCard;
import com.lantafen.utilsEnum.EnumECode;
import com.lantafen.utilsEnum.EnumFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reading a gas card of each family on the Minghua reader, as the card query screen does. */
@RunWith(RobolectricTestRunner.class)
public class ReadCardTest {

    @Before
    public void initReader() throws InterruptedException {
        ManagerScreens.startLookedUp();
        Entrance.DeviceInit(EnumFactory.FTY_MINGHUA, RuntimeEnvironment.getApplication());
    }

    @After
    public void takeCardOut() {
        // Without this the no-card test would find whatever card an earlier test left in,
        // depending on the order the tests run in.
        StandInCard.remove();
    }

    /**
     * Takes the bytes as ints so literals such as 0xAB need no cast, then narrows each one to a
     * byte. For example, offset 81 puts 0x20 at index 81 and 0x19 at index 82 of the zone.
     */
    private static StandInCard insert(StandInCard.Kind kind, int zone, int offset, int... bytes) {
        StandInCard card = StandInCard.insert(kind);
        for (int i = 0; i < bytes.length; i++) {
            card.zone(zone)[offset + i] = (byte) bytes[i];
        }
        return card;
    }

    @Test
    public void readsTheCardNumberOfA24cCard() {
        insert(StandInCard.Kind.AT24C, 0, 81, 0x20, 0x19, 0x00, 0x00, 0x12, 0x34, 0x56);
        ReadCardResultBean read = ReadCardUtils.ReadCard("2", "0631", "");
        assertEquals("2", read.getCardType());
        // The number is the seven bytes written at offset 81, each shown as two hex digits: 20 19
        // 00 00 12 34 56.
        assertEquals("20190000123456", read.getCardNo());
    }

    @Test
    public void recognisesA4442CardByItsLayout() {
        insert(StandInCard.Kind.SLE4442, 0, 161, 0x20, 0x19, 0x00, 0x00, 0x65, 0x43, 0x21);
        ReadCardResultBean read = AutoReadCardUtils.ReadCardOf442("0631", "");
        assertEquals("2", read.getCardType());
        assertEquals("20190000654321", read.getCardNo());

        // A second 4442 card with nothing written at 161 has no layout the reader recognises, so
        // no bean comes back at all.
        StandInCard.insert(StandInCard.Kind.SLE4442);
        assertNull(AutoReadCardUtils.ReadCardOf442("0631", ""));
    }

    @Test
    public void readsAKing102CardWithTheKeyItsHeaderGives() {
        // Header at zone 0, 14..21: the type nibble 1, then 0x55 0x55 agreeing with 0x12 0x34.
        StandInCard card = insert(StandInCard.Kind.AT88SC102, 0, 14, 0x10, 0, 0x55, 0x55, 0, 0, 0x12, 0x34);
        card.setUserKey(new byte[] {0x55, 0x55});
        for (int i = 0; i < 5; i++) {
            card.zone(1)[33 + i] = (byte) (0x11 * (i + 1));
        }
        // The type and the number each come back as two readings joined by "|". The first reading
        // is bytes 33..36; the second adds byte 40, so 0x55 at 37 appears in neither.
        card.zone(1)[40] = 0x77;
        ReadCardResultBean read = AutoReadCardUtils.ReadCardOf102("0631");
        assertEquals("15|15", read.getCardType());
        assertEquals("11223344|1122334477", read.getCardNo());

        // The header pair 0x55 0x55 must match the card's key, so a key of 0x12 0x34 fails
        // verification.
        card.setUserKey(new byte[] {0x12, 0x34});
        assertEquals(EnumECode.ECHG_102_USERKEY_VERIFY_FAILED.getDescription(), AutoReadCardUtils.ReadCardOf102("0631").getErrInfo());
    }

    @Test
    public void readsA1608Card() {
        insert(StandInCard.Kind.AT88SC1608, 2, 20, 0x00, 0x00, 0x00, 0x12, 0x34, 0x56);
        ReadCardResultBean read = ReadCardUtils.ReadCard("8", "0631", "0631");
        assertEquals("8", read.getCardType());
        assertEquals("000000123456", read.getCardNo());
    }

    @Test
    public void readsTheNumberAndBalanceOfACpuCard() {
        StandInCard card = StandInCard.insert(StandInCard.Kind.CPU);
        // Record file 1: customer 00 00 01 23 45, meter type, 3 purchases of 0x64; file 2: 2 fed back.
        card.putFile(1, new byte[] {0, 0, 0, 0, 0, 0x01, 0x23, 0x45, 0x01, 0x00, 0x03, 0, 0, 0, 0x64});
        card.putFile(2, new byte[] {0, 0, 0, 0, 0, 0, 0x00, 0x02});
        ReadCardResultBean read = AutoReadCardUtils.ReadCardDataOfCpu("0631");
        assertEquals("4", read.getCardType());
        assertEquals("0000012345", read.getCardNo());
        // 100 is 0x64, the last byte of file 1.
        assertEquals(100, read.getCardBalance());
    }

    @Test
    public void withNoCardTheReadReportsTheReadError() {
        // The two readers report a missing card differently: ReadCard gives fixed text, and the
        // 102 read gives its error code's description.
        assertEquals("读卡报错！", ReadCardUtils.ReadCard("2", "0631", "").getErrInfo());
        assertEquals(EnumECode.ECHG_102_READ_FAILED.getDescription(), AutoReadCardUtils.ReadCardOf102("0631").getErrInfo());
    }
}
