package com.fennefen.manager.ui.activity.card;

import static com.fennefen.manager.ManagerScreens.nextScreen;
import static com.fennefen.manager.ManagerScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.ui.activity.MainTabActivity;
import com.fennefen.stubs.devices.StandInCard;
import com.ixreno.pos.sdk.blereader.BLEReader;
import com.lantafen.BasePBOC.Hex;
import com.lantafen.utils.ReadCardUtils;
import com.sollanex.tkb.btjar.helper.BlueToothHelper;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/**
 * Writing a paid amount to a customer's CN amount card over a Zhexing or a Woqi BLE card reader,
 * on the screen the write-way choice opens on a phone: the reader found and connected, the card
 * read and loaded through it, the write reported to the card server; a 1608 card that refuses
 * its key, left as it was; and a reader found though Bluetooth was off when the search started.
 */
@RunWith(RobolectricTestRunner.class)
public class BleReaderChargeTest {

    @After
    public void takeCardOut() {
        StandInCard.remove();
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** A key of the card with this serial, as the card service gives it to the card maker. */
    private static byte[] cardKey(String serial, String name) throws Exception {
        return Hex.toByteArray(new JSONObject(get("http://charge.example/cpuCardKeys?serial=" + serial)).getString(name));
    }

    @Test
    public void paidAmountIsLoadedOntoTheCardThroughAZhexingReader() throws Exception {
        paidAmountIsLoadedThrough(new StandInZhexingReader("ZR-3642", "36:42:00:00:00:01"), "3642", () -> BlueToothHelper.getInstrance().isConnected());
    }

    @Test
    public void paidAmountIsLoadedOntoTheCardThroughAWoqiReader() throws Exception {
        paidAmountIsLoadedThrough(new StandInWoqiReader("W1982L-3643", "36:43:00:00:00:02", 3), "3643", () -> BLEReader.getInstance().isServiceConnected());
    }

    /** The charge of a card of company COMP through READER, which is let go at the end (CONNECTED no more). */
    private static void paidAmountIsLoadedThrough(StandInBleReader reader, String comp, BooleanSupplier connected) throws Exception {
        // A CN amount card of customer COMP010001 (0A: card number and customer; 1E: purchases; 08: personal data).
        String custCode = comp + "010001";
        String cardNo = comp + "000000000001";
        StandInCard card = StandInCard.insert(StandInCard.Kind.CPU);
        card.putFile(0x0A, Hex.toByteArray(cardNo + "00" + custCode));
        card.putFile(0x1E, new byte[8]);
        card.putFile(0x08, new byte[12]);
        String serial = Hex.bytesToHexString(Arrays.copyOfRange(card.atr(), 8, 16), 8);
        card.putKey(0x20, Hex.toByteArray("112233445566"));
        card.putKey(0x50, cardKey(serial, "loadKey"));
        card.putKey(0xD6, cardKey(serial, "maintKey"));

        // What the trade detail hands on once the customer has paid 60 yuan.
        Bundle bundle = new Bundle();
        bundle.putString("custcode", custCode);
        bundle.putString("gascount", "0");
        bundle.putString("cardno", cardNo);
        bundle.putString("cardtype", "3100");
        bundle.putString("subcardtype", "0");
        bundle.putString("price", "60");
        bundle.putString("envir", "1");
        bundle.putString("compcode", comp);
        bundle.putString("cardId", "");
        LeRechargeActivity screen = chargeThrough(reader, bundle).get();
        assertEquals(((TextView) screen.findViewById(R.id.tip_charge_failed)).getText().toString(),
                View.VISIBLE, screen.findViewById(R.id.l_charge_complete).getVisibility());
        assertEquals("本次购气金额：60元，请插表上气", ((TextView) screen.findViewById(R.id.tip_notify)).getText().toString());
        until(() -> {
            try {
                JSONArray orders = new JSONArray(get("http://charge.example/orders?custCode=" + custCode));
                return orders.length() == 1 && "written".equals(orders.getJSONObject(0).getString("state"));
            } catch (Exception e) {
                return false;
            }
        }, "the write reported");
        // Read back through the same reader.
        assertEquals(60, ReadCardUtils.ReadCard("3100", comp, "").getCardBalance());

        // Done: the screen lets the reader go and returns to the home tabs.
        screen.findViewById(R.id.btn_charge_succeed).performClick();
        assertEquals(MainTabActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
        assertFalse(connected.getAsBoolean());
    }

    /** The charge screen that the write-way choice opens for BUNDLE, once READER is found, connected and the card written. */
    private static ActivityController<LeRechargeActivity> chargeThrough(StandInBleReader reader, Bundle bundle) throws InterruptedException {
        CardTypeActivity ways = Robolectric.buildActivity(CardTypeActivity.class, new Intent().putExtra("bundle", bundle)).setup().get();
        ways.findViewById(R.id.ble_card_linear).performClick();
        ActivityController<LeRechargeActivity> charging = Robolectric.buildActivity(LeRechargeActivity.class, nextScreen(ways)).setup();
        LeRechargeActivity screen = charging.get();

        screen.findViewById(R.id.btn_charge_ready).performClick();
        ListView readers = screen.findViewById(R.id.lv_charge);
        until(() -> {
            reader.advertise();
            return readers.getAdapter().getCount() > 0 && screen.findViewById(R.id.l_charge_list).getVisibility() == View.VISIBLE;
        }, "the reader listed");
        readers.performItemClick(readers.getAdapter().getView(0, null, readers), 0, 0);
        until(() -> screen.findViewById(R.id.btn_charge_go).getVisibility() == View.VISIBLE, "the reader connected");

        screen.findViewById(R.id.btn_charge_go).performClick();
        until(() -> screen.findViewById(R.id.l_charge_complete).getVisibility() == View.VISIBLE
                || screen.findViewById(R.id.l_charge_error).getVisibility() == View.VISIBLE, "the card written");
        return charging;
    }

    /** Bluetooth as an app sees it since Android 13: the app may not switch it on, only the user. */
    @Implements(BluetoothAdapter.class)
    public static class BluetoothTheAppMayNotSwitchOn extends ShadowBluetoothAdapter {
        @Implementation
        @Override
        protected boolean enable() {
            return false;
        }
    }

    /** Bluetooth off when the search starts: the screen is not held while the search waits, and the user switching Bluetooth on lets it find the reader. */
    @Test
    @Config(shadows = BluetoothTheAppMayNotSwitchOn.class)
    public void theReaderIsFoundOnceTheUserSwitchesBluetoothOnDuringTheSearch() throws Exception {
        StandInBleReader reader = new StandInZhexingReader("ZR-3645", "36:45:00:00:00:04");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
        Bundle bundle = new Bundle();
        bundle.putString("cardtype", "3100");
        bundle.putString("compcode", "3645");
        CardTypeActivity ways = Robolectric.buildActivity(CardTypeActivity.class, new Intent().putExtra("bundle", bundle)).setup().get();
        ways.findViewById(R.id.ble_card_linear).performClick();
        LeRechargeActivity screen = Robolectric.buildActivity(LeRechargeActivity.class, nextScreen(ways)).setup().get();
        screen.findViewById(R.id.btn_charge_ready).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        ListView readers = screen.findViewById(R.id.lv_charge);
        until(() -> {
            reader.advertise();
            return readers.getAdapter().getCount() > 0 && screen.findViewById(R.id.l_charge_list).getVisibility() == View.VISIBLE;
        }, "the reader listed");
    }

    /**
     * A Weixing 1608 card of another company (its user zone read under a key made from another
     * organisation code) on a Zhexing reader: the card refuses the key, so nothing is charged and
     * the screen says why.
     */
    @Test
    public void aWeixing1608CardRefusingItsReadKeyIsNotChargedThroughAZhexingReader() throws Exception {
        StandInCard card = StandInCard.insert(StandInCard.Kind.AT88SC1608);
        String config = Hex.bytesToHexString(card.read(-1, 12, 12)).toUpperCase();
        card.setZoneKey(7, false, Hex.toByteArray(com.shine.cardso.zjwxrqbface.rqbUserAreaRPwd("12345", config)));
        Bundle bundle = new Bundle();
        bundle.putString("custcode", "3644010001");
        bundle.putString("gascount", "20");
        bundle.putString("cardno", "3644000000000001");
        bundle.putString("cardtype", "8");
        bundle.putString("subcardtype", "0");
        bundle.putString("price", "60");
        bundle.putString("envir", "1");
        bundle.putString("compcode", "3644");
        bundle.putString("cardId", "");
        ActivityController<LeRechargeActivity> charging = chargeThrough(new StandInZhexingReader("ZR-3644", "36:44:00:00:00:03"), bundle);
        LeRechargeActivity screen = charging.get();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.l_charge_error).getVisibility());
        assertEquals("验证7区读密码失败", ((TextView) screen.findViewById(R.id.tip_charge_failed)).getText().toString());
        byte[] blank = new byte[256];
        Arrays.fill(blank, (byte) 0xFF);
        assertEquals(Hex.bytesToHexString(blank), Hex.bytesToHexString(card.read(2, 0, 256)));
        // Back: the screen closes and lets the reader go.
        screen.findViewById(R.id.top_left_image).performClick();
        assertTrue(screen.isFinishing());
        charging.pause().stop().destroy();
        assertFalse(BlueToothHelper.getInstrance().isConnected());
    }
}
