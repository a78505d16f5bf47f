/*
 * Loads purchased gas onto a ZR CPU card through the phone's NFC screen, with StandInIsoDep
 * shadowing the IsoDep calls. The test first issues a blank CPU StandInCard at the Minghua reader
 * through Entrance.goCardIssue, using keys fetched from the card server for its serial. It then
 * starts the app in phone mode with NFC enabled, goes from the write-way choice to
 * TRMLNFCActivity, opens and closes the help screen, and hands the screen a discovered ISO-DEP
 * tag. Success is checked on the screen, in the server's order list, and by reading the balance
 * back. Teardown removes the card and undoes the phone-mode preference and current type.
 */
package com.fennefen.manager.ui.activity.card;

import com.fennefen.manager.ManagerScreens;
import static com.fennefen.manager.ManagerScreens.nextScreen;
import static com.fennefen.manager.ManagerScreens.shownWhole;
import static com.fennefen.manager.ManagerScreens.until;
import static com.fennefen.manager.ManagerScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.fennefen.manager.ManagerApp;
import com.fennefen.manager.R;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.stubs.devices.StandInCard;
import com.lantafen.BasePBOC.Hex;
import com.lantafen.utils.Entrance;
import com.lantafen.utils.ReadCardUtils;
import com.lantafen.utils.UtilsBeanOpen;
import com.lantafen.utilsEnum.EnumECode;
import com.lantafen.utilsEnum.EnumFactory;
import com.lantafen.utilsEnum.EnumMapKey;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNfcAdapter;

/**
 * Writing purchased gas to a customer's ZR CPU card held to a phone with NFC, on the screen the
 * write-way choice opens: the card found by the phone, loaded through NFC, the write reported to
 * the card server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInIsoDep.class)
public class NfcChargeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The card devices a test sets up come after the start's own POS-type look-up. */
    @Before
    public void startLookedUp() throws InterruptedException {
        ManagerScreens.startLookedUp();
    }

    @After
    public void takeCardOut() {
        StandInCard.remove();
        // The test switches the app to phone mode; clearing posEnvir and resetting mCurrentType
        // keeps that from reaching other tests.
        Prefs.with(app).remove("posEnvir");
        ManagerApp.mCurrentType = 0;
    }

    /**
     * Returns the whole response body, as the "\\A" delimiter makes next() read to the end;
     * checked exceptions reach the caller.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** A blank ZR CPU card issued to CUST_CODE at the counter's Minghua reader, as the issue screens do it; its card number. */
    private String issuedCard(String custCode, String serial) throws Exception {
        // The card's files and keys are put in place before the issue runs, so the issue finds a
        // blank card ready to open.
        StandInCard card = StandInCard.insert(StandInCard.Kind.CPU);
        card.putFile(0xDF01, new byte[0]);
        card.putFile(0x08, Hex.toByteArray("3642000000000000" + serial));
        // 64 bytes all set to 0xFF fill file 0x0A, and the first 16 of them fill file 0x15.
        byte[] blank = new byte[64];
        Arrays.fill(blank, (byte) 0xFF);
        card.putFile(0x0A, blank);
        card.putFile(0x15, Arrays.copyOf(blank, 16));
        // The server supplies the card's keys for this serial as hex strings, which go into key
        // slots 0x88 and 0x50.
        JSONObject keys = new JSONObject(get("http://charge.example/cpuCardKeys?serial=" + serial));
        card.putKey(0x20, new byte[] {0x12, 0x34});
        card.putKey(0x88, Hex.toByteArray(keys.getString("internalKey")));
        card.putKey(0x50, Hex.toByteArray(keys.getString("loadKey")));

        // The issue runs at the Minghua reader; the phone setup comes only after the card is
        // issued.
        Entrance.DeviceInit(EnumFactory.FTY_MINGHUA, app);
        List<EnumECode> posted = new ArrayList<>();
        // Collects each ECode posted to this main-looper Handler from the message data, so the
        // wait below can look for ISSUE_SUCCEED and report every code otherwise.
        Handler counter = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                posted.add((EnumECode) msg.getData().getSerializable("ECode"));
            }
        };
        // Keys are the EnumMapKey names as strings; master type 2800 is the same card type the
        // later charge bundle gives.
        Map<String, Object> issue = new HashMap<>();
        issue.put(EnumMapKey.IKEY_ZR_HANDLER.toString(), counter);
        issue.put(EnumMapKey.IKEY_ZR_OPERATION.toString(), Entrance.getCardOperation());
        issue.put(EnumMapKey.IKEY_ZR_SERVERIP.toString(), "http://charge.example/");
        issue.put(EnumMapKey.IKEY_ZR_SYSTYPE.toString(), Entrance.getZRDeviceID());
        issue.put(EnumMapKey.IKEY_ZR_CUSTCODE.toString(), custCode);
        issue.put(EnumMapKey.IKEY_ZR_GASCOUNT.toString(), "0");
        issue.put(EnumMapKey.IKEY_ZR_PAYMONEY.toString(), "0");
        issue.put(EnumMapKey.IKEY_ZR_MASTER.toString(), "2800");
        issue.put(EnumMapKey.IKEY_ZR_SLAVE.toString(), "0");
        issue.put(EnumMapKey.IKEY_ZR_ENVIR.toString(), "1");
        issue.put(EnumMapKey.IKEY_ZR_METERSEQ.toString(), "");
        Entrance.goCardIssue(new UtilsBeanOpen(issue));
        until(() -> posted.contains(EnumECode.ISSUE_SUCCEED), "issued, not " + posted);
        // The returned number is read from the card after the issue, so the charge bundle carries
        // what the card now holds.
        return Entrance.getCardOperation().ReadCPUCardInfo(counter).get("CardNo");
    }

    @Test
    public void purchasedGasIsLoadedOntoTheCardHeldToThePhone() throws Exception {
        // The card is issued before the app is started in phone mode.
        String cardNo = issuedCard("3642010002", "3642000000000002");
        // The manager app starts on a phone (no POS) with NFC switched on.
        Prefs.with(app).set("posEnvir", "NOT_POS");
        ManagerApp.initApplication(app);
        // NFC is made present in three places: the hardware flag, the package manager feature and
        // an enabled default adapter.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);

        // What the trade detail hands on once the customer has paid for 20 m³.
        Bundle bundle = new Bundle();
        bundle.putString("custcode", "3642010002");
        bundle.putString("gascount", "20");
        bundle.putString("cardno", cardNo);
        bundle.putString("cardtype", "2800");
        bundle.putString("subcardtype", "0");
        bundle.putString("price", "60");
        bundle.putString("envir", "1");
        bundle.putString("compcode", "3642");
        bundle.putString("cardId", "");
        CardTypeActivity ways = Robolectric.buildActivity(CardTypeActivity.class, new Intent().putExtra("bundle", bundle)).setup().get();
        tap(ways.getWindow().getDecorView(), "NFC写卡");
        // The controller is kept, not just the activity, so the tag can be delivered later through
        // newIntent.
        ActivityController<TRMLNFCActivity> nfc = Robolectric.buildActivity(TRMLNFCActivity.class, nextScreen(ways)).setup();
        TRMLNFCActivity screen = nfc.get();
        shownWhole(screen.getWindow().getDecorView(), R.id.nfc_title_caution, "请将燃气卡贴近手机背面，写卡过程中不要移开");
        // The how-to link opens the help, which the user closes again.
        tap(screen.getWindow().getDecorView(), "NFC写卡说明");
        TRMLNFCStrategyActivity help = Robolectric.buildActivity(TRMLNFCStrategyActivity.class, nextScreen(screen)).setup().get();
        assertEquals("NFC写卡说明", ((TextView) help.findViewById(R.id.toolbar_title)).getText().toString());
        help.findViewById(R.id.toolbar_close).performClick();
        assertTrue(help.isFinishing());

        // The card held to the phone: the NFC service hands its tag to the screen in front.
        Tag tag = Tag.createMockTag(Hex.toByteArray("36420002"), new int[] {TagTechnology.ISO_DEP}, new Bundle[] {new Bundle()}, 0);
        // newIntent delivers the discovered tag to the already-running screen, as happens when the
        // card is held to the phone.
        nfc.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        tap(screen.getWindow().getDecorView(), "写卡");
        until(() -> screen.findViewById(R.id.nfc_succeed).getVisibility() == View.VISIBLE
                || screen.findViewById(R.id.nfc_error).getVisibility() == View.VISIBLE, "the card written");
        // The screen's error text is the failure message if the error view shows instead of the
        // success view.
        assertEquals(((TextView) screen.findViewById(R.id.tip_err_msg)).getText().toString(),
                View.VISIBLE, screen.findViewById(R.id.nfc_succeed).getVisibility());
        // The write report may reach the server after the screen shows success, so the order list
        // is polled until its one order is "written".
        until(() -> {
            try {
                JSONArray orders = new JSONArray(get("http://charge.example/orders?custCode=3642010002"));
                return orders.length() == 1 && "written".equals(orders.getJSONObject(0).getString("state"));
            } catch (Exception e) {
                return false;
            }
        }, "the write reported");
        // Read back over NFC.
        assertEquals(20, ReadCardUtils.ReadCard("2800", "3642", "").getCardBalance());
    }
}
