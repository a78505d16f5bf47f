/*
 * Drives the card-issue screen under Robolectric, with a StandInCard in the reader and the card
 * server answering at charge.example. Each test builds TRMLIssueActivity from a bundle, clicks the
 * ready button, and polls with until for the complete or error layout. It then checks the order
 * list the server returns for the customer and, in one test, the bytes and code left on the card.
 * Setup runs the start's look-up and then selects the Minghua reader, so every test begins on that
 * terminal unless it calls DeviceInit itself. Teardown removes the card, so each test begins with
 * an empty reader.
 */
package com.fennefen.manager.ui.activity.card;

import com.fennefen.manager.ManagerScreens;
import static com.fennefen.manager.ManagerScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.stubs.devices.StandInCard;
import com.lantafen.BasePBOC.Hex;
import com.lantafen.utils.Entrance;
import com.lantafen.utils.ReadCardUtils;
import com.lantafen.utilsEnum.EnumFactory;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Opening (issuing) a customer's card on the POS card screen, as the search result hands it on:
 * the card written through Entrance and the card server; no card in the reader is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CardIssueTest {

    @Before
    public void minghuaReader() throws InterruptedException {
        // The look-up runs first and the Minghua reader is chosen after it; the Urovo test
        // switches terminal again inside its own body.
        ManagerScreens.startLookedUp();
        Entrance.DeviceInit(EnumFactory.FTY_MINGHUA, RuntimeEnvironment.getApplication());
    }

    @After
    public void takeCardOut() {
        // The no-card test inserts nothing before its first try, so it depends on the previous
        // test's card being gone.
        StandInCard.remove();
    }

    /** The issue screen as SearchResultActivity starts it for a customer's Huatong IC card (2700). */
    private static TRMLIssueActivity issueScreen(String custCode) {
        // Type 2700 and a screen not started by the order system are the defaults, passed on
        // through the three-argument form.
        return issueScreen(custCode, "2700");
    }

    private static TRMLIssueActivity issueScreen(String custCode, String cardType) {
        return issueScreen(custCode, cardType, false);
    }

    /** The issue screen for CUSTCODE's card of CARDTYPE, started by the order system when FROMORDERS. */
    private static TRMLIssueActivity issueScreen(String custCode, String cardType, boolean fromOrders) {
        Bundle bundle = new Bundle();
        // The flag goes under the key spelled "formOrderSystem"; only the order-system test sets
        // it true.
        bundle.putBoolean("formOrderSystem", fromOrders);
        bundle.putString("custcode", custCode);
        bundle.putString("gascount", "0");
        bundle.putString("custname", "卫东");
        bundle.putString("address", "西城路8号");
        bundle.putString("metertype", "02");
        bundle.putString("price", "0");
        bundle.putString("maincardtype", cardType);
        bundle.putString("subcardtype", "0");
        bundle.putString("envir", "1");
        bundle.putString("meterSeq", "");
        // setup() takes the activity through create, start and resume, so its views exist before
        // the test finds and clicks them.
        return Robolectric.buildActivity(TRMLIssueActivity.class, new Intent().putExtra("bundle", bundle)).setup().get();
    }

    /**
     * The "\\A" delimiter matches only at the start of input, so next() returns the whole body; an
     * empty body would make next() throw NoSuchElementException.
     */
    private static String orders(String custCode) throws Exception {
        try (InputStream in = new URL("http://charge.example/orders?custCode=" + custCode).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /**
     * Turns every exception into an unchecked one so the call can sit inside the until condition
     * on the Urovo test.
     */
    private static String ordersOf(String custCode) {
        try {
            return orders(custCode);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void logicCardIsIssuedThroughTheCardServer() throws Exception {
        // The card is inserted before the screen is built, so the first click already finds it.
        StandInCard card = StandInCard.insert(StandInCard.Kind.SLE4442);
        TRMLIssueActivity screen = issueScreen("C7301");
        screen.findViewById(R.id.btn_ready_ok).performClick();
        // Waiting for either layout ends the wait as soon as the issue fails; the assertion then
        // uses the screen's error text as its failure message.
        until(() -> screen.findViewById(R.id.layout_issue_complete).getVisibility() == View.VISIBLE
                || screen.findViewById(R.id.layout_error).getVisibility() == View.VISIBLE, "the card written");
        assertEquals(((TextView) screen.findViewById(R.id.tip_err_msg)).getText().toString(),
                View.VISIBLE, screen.findViewById(R.id.layout_issue_complete).getVisibility());
        JSONArray orders = new JSONArray(orders("C7301"));
        assertEquals(1, orders.length());
        assertEquals("mobileWriteCardInit.do", orders.getJSONObject(0).getString("call"));
        // The card holds the number the card server gave it and no longer opens with the blank chip's code.
        assertEquals(orders.getJSONObject(0).getString("cardNo"), Hex.bytesToHexString(Arrays.copyOfRange(card.zone(0), 0x23, 0x28), 5));
        assertFalse(card.verify(new byte[] {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF}));
    }

    @Test
    public void withoutACardTheIssueFailsAndARetryWithTheCardInIssuesIt() throws Exception {
        TRMLIssueActivity screen = issueScreen("C7302");
        screen.findViewById(R.id.btn_ready_ok).performClick();
        // With no card in, the first try must end on the error layout and leave the server's order
        // list as the empty JSON list "[]".
        until(() -> screen.findViewById(R.id.layout_error).getVisibility() == View.VISIBLE, "refused");
        assertEquals(View.GONE, screen.findViewById(R.id.layout_issue_complete).getVisibility());
        assertEquals("[]", orders("C7302"));
        StandInCard.insert(StandInCard.Kind.SLE4442);
        // The retry is tapped on the same screen instance, after the card has gone in.
        ManagerScreens.tap(screen.getWindow().getDecorView(), "重试");
        until(() -> screen.findViewById(R.id.layout_issue_complete).getVisibility() == View.VISIBLE, "issued on the retry");
        assertEquals(View.GONE, screen.findViewById(R.id.layout_error).getVisibility());
    }

    /** Started by the order system, a card issued and 取消 on the offer to charge it hands the issue back there, not to the main tab. */
    @Test
    public void anIssueForTheOrderSystemGoesBackToItWhenNoChargeIsWanted() throws Exception {
        StandInCard.insert(StandInCard.Kind.SLE4442);
        TRMLIssueActivity screen = issueScreen("C7304", "2700", true);
        screen.findViewById(R.id.btn_ready_ok).performClick();
        until(() -> screen.findViewById(R.id.layout_issue_complete).getVisibility() == View.VISIBLE, "issued");
        // Tapping 完成 brings up an AlertDialog offering a charge; the test declines it with 取消.
        ManagerScreens.tap(screen.getWindow().getDecorView(), "完成");
        ManagerScreens.tap(ManagerScreens.shownDialog(AlertDialog.class).getWindow().getDecorView(), "取消");
        until(screen::isFinishing, "the screen closed");
        // RESULT_OK with no started activity shows the screen handed its result back to the caller
        // rather than opening another screen.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** A Huicheng IoT card (4500) issued on the Urovo POS reads back with the number the card server gave it. */
    @Test
    public void aHuichengCardIssuedOnTheUrovoPosReadsBackItsNumber() throws Exception {
        Entrance.DeviceInit(EnumFactory.FTY_YOUBOXUN, RuntimeEnvironment.getApplication());
        StandInCard.insert(StandInCard.Kind.SLE4442);
        TRMLIssueActivity screen = issueScreen("C7303", "4500");
        screen.findViewById(R.id.btn_ready_ok).performClick();
        until(() -> screen.findViewById(R.id.layout_issue_complete).getVisibility() == View.VISIBLE,
                "issued, not " + ((TextView) screen.findViewById(R.id.tip_err_msg)).getText());
        // The order is polled for separately, since the server's list may still be empty when the
        // complete layout shows.
        until(() -> !"[]".equals(ordersOf("C7303")), "order kept");
        String cardNo = new JSONArray(orders("C7303")).getJSONObject(0).getString("cardNo");
        // Reading the card back is polled as well, until the number it reports matches the one the
        // server kept.
        until(() -> cardNo.equals(ReadCardUtils.ReadCard("4500", "0631", "").getCardNo()), "the card's number read back");
    }
}
