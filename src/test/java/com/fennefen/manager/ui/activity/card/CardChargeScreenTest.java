package com.fennefen.manager.ui.activity.card;

import com.fennefen.manager.ManagerScreens;
import static com.fennefen.manager.ManagerScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.utils.Prefs;
import com.melmerio.appsdk.client.SdkApi;
import com.fennefen.stubs.devices.StandInCard;
import com.lantafen.utils.Entrance;
import com.lantafen.utilsEnum.EnumECode;
import com.lantafen.utilsEnum.EnumFactory;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Writing purchased gas to a customer's card on the POS charge screen, with the bundle the trade detail hands it, and its receipt printed. */
@RunWith(RobolectricTestRunner.class)
public class CardChargeScreenTest {

    /** The terminal the run was on before the test, set back after it. */
    private final EnumFactory terminal = Entrance.mCurFactory;

    /** The card devices a test sets up come after the start's own POS-type look-up. */
    @Before
    public void startLookedUp() throws InterruptedException {
        ManagerScreens.startLookedUp();
    }

    @After
    public void takeCardOut() {
        StandInCard.remove();
        if (terminal != null) {
            Entrance.DeviceInit(terminal, RuntimeEnvironment.getApplication());
        }
    }

    /** The card service's write orders of a customer (JSON list). */
    public static String orders(String custCode) {
        return kept("orders", custCode);
    }

    /** What the card service keeps of a customer: LIST "orders" (its write orders) or "cards" (JSON list). */
    public static String kept(String list, String custCode) {
        try (InputStream in = new URL("http://charge.example/" + list + "?custCode=" + custCode).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The charge screen for 20 m³ (60 yuan) on the customer's card. */
    private static TRMLChargeActivity chargeScreen(String custCode, String cardNo, String cardType, String name, String address) {
        Bundle bundle = new Bundle();
        bundle.putString("custcode", custCode);
        bundle.putString("gascount", "20");
        bundle.putString("cardno", cardNo);
        bundle.putString("cardtype", cardType);
        bundle.putString("subcardtype", "0");
        bundle.putString("price", "60");
        bundle.putString("custName", name);
        bundle.putString("custAddr", address);
        bundle.putString("envir", "1");
        bundle.putString("compcode", "0631");
        bundle.putString("cardId", "");
        return Robolectric.buildActivity(TRMLChargeActivity.class, new Intent().putExtra("bundle", bundle)).setup().get();
    }

    /** The charge screen for 20 m³ (60 yuan) on the customer's card, once its write says done. */
    private static TRMLChargeActivity charged(String custCode, String cardNo, String cardType, String name, String address)
            throws Exception {
        TRMLChargeActivity screen = chargeScreen(custCode, cardNo, cardType, name, address);
        screen.findViewById(R.id.btn_ready_ok).performClick();
        until(() -> screen.findViewById(R.id.layout_recharge_complete).getVisibility() == View.VISIBLE
                || screen.findViewById(R.id.layout_error).getVisibility() == View.VISIBLE, "the card written");
        assertEquals(((TextView) screen.findViewById(R.id.tip_err_msg)).getText().toString(),
                View.VISIBLE, screen.findViewById(R.id.layout_recharge_complete).getVisibility());
        return screen;
    }

    @Test
    public void purchasedGasIsWrittenAndReportedToTheCardServer() throws Exception {
        Entrance.DeviceInit(EnumFactory.FTY_MINGHUA, RuntimeEnvironment.getApplication());
        StandInCard card = StandInCard.insert(StandInCard.Kind.SLE4442);
        charged("C7401", "00007401", "5", "钟文", "北城路3号");
        until(() -> {
            try {
                JSONArray orders = new JSONArray(orders("C7401"));
                return orders.length() == 1 && "written".equals(orders.getJSONObject(0).getString("state"));
            } catch (org.json.JSONException e) {
                return false;
            }
        }, "write reported: " + orders("C7401"));
        // the first purchase at 0x44, its 20 m³ at 0x48
        assertEquals("0001FFFF00000020", com.lantafen.BasePBOC.Hex.bytesToHexString(card.read(0, 0x44, 8)).toUpperCase());
    }

    /** Charged before the card is in, the screen fails; with the card in, 重试 writes it and only the success shows. */
    @Test
    public void aRetryWithTheCardInShowsOnlyTheSuccess() throws Exception {
        Entrance.DeviceInit(EnumFactory.FTY_MINGHUA, RuntimeEnvironment.getApplication());
        TRMLChargeActivity screen = chargeScreen("C7402", "00007402", "5", "钟文", "北城路3号");
        View root = screen.getWindow().getDecorView();
        // the charge screens take no tap within half a second of the last one (of any such screen)
        Thread.sleep(500);
        ManagerScreens.tap(root, "开始");
        until(() -> screen.findViewById(R.id.layout_error).getVisibility() == View.VISIBLE, "no card refused");
        StandInCard card = StandInCard.insert(StandInCard.Kind.SLE4442);
        Thread.sleep(500);
        ManagerScreens.tap(root, "重试");
        until(() -> screen.findViewById(R.id.layout_recharge_complete).getVisibility() == View.VISIBLE, "the card written");
        assertEquals(View.GONE, screen.findViewById(R.id.layout_error).getVisibility());
        assertEquals("0001FFFF00000020", com.lantafen.BasePBOC.Hex.bytesToHexString(card.read(0, 0x44, 8)).toUpperCase());
    }

    /**
     * On a Hangtian terminal the charge screen's receipt is printed through its printer. Its card
     * reader can't run here (no "cloudpos" library, README), so no card is charged: the screen is
     * handed the success the card layer posts, and only the receipt is checked.
     */
    @Test
    public void chargeReceiptIsPrintedOnAHangtianTerminal() throws Exception {
        Entrance.DeviceInit(EnumFactory.FTY_HANGTIANPOS, RuntimeEnvironment.getApplication());
        Prefs.with(RuntimeEnvironment.getApplication()).set("printCompName", "燃气公司3644");
        Bundle bundle = new Bundle();
        bundle.putString("custcode", "S4MAC1");
        bundle.putString("gascount", "20");
        bundle.putString("cardtype", "2");
        bundle.putString("price", "60");
        bundle.putString("custName", "郑洁");
        bundle.putString("custAddr", "西城路8号");
        TRMLChargeActivity screen = Robolectric.buildActivity(TRMLChargeActivity.class,
                new Intent().putExtra("bundle", bundle)).setup().get();
        Field handler = TRMLChargeActivity.class.getDeclaredField("mhWndCharge");
        handler.setAccessible(true);
        EnumECode.postMessageToWnd((Handler) handler.get(screen), EnumECode.CHARGE_SUCCEED);
        until(() -> screen.findViewById(R.id.layout_recharge_complete).getVisibility() == View.VISIBLE, "the success shown");
        int before = SdkApi.getInstance().getPrinterHandler().getPrinted().size();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_print_bill).getVisibility());
        screen.findViewById(R.id.btn_print_bill).performClick();
        List<String> pages = SdkApi.getInstance().getPrinterHandler().getPrinted();
        assertEquals("燃气公司3644", pages.get(before));
        assertTrue(pages.get(before + 1), pages.get(before + 1).contains("S4MAC1"));
    }
}
