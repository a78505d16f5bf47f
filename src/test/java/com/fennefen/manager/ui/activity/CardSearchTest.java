/*
 * Walks the CRM home grid's ignition and patch-card jobs screen by screen under Robolectric, with
 * customer records seeded through standIn and card chips placed through EntranceTest. Each test
 * starts from the search screen and follows the Intent each click starts, via nextScreen.
 * Asynchronous answers, dialogs and toasts are waited for with until and untilToast. The before
 * hook runs the start's POS-type look-up before any card device is set up, and the after hook
 * takes out whatever card a test left in, so tests do not see each other's cards. The patch test
 * issues a card first, so the restored card can be compared against it.
 */
package com.fennefen.manager.ui.activity;

import com.fennefen.manager.ManagerScreens;
import static com.fennefen.manager.ManagerScreens.back;
import static com.fennefen.manager.ManagerScreens.field;
import static com.fennefen.manager.ManagerScreens.fromHomeGrid;
import static com.fennefen.manager.ManagerScreens.nextScreen;
import static com.fennefen.manager.ManagerScreens.tap;
import static com.fennefen.manager.ManagerScreens.until;
import static com.fennefen.manager.ManagerScreens.untilToast;
import static com.fennefen.manager.ScreenRecorder.standIn;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.fennefen.manager.R;
import com.fennefen.manager.ui.activity.card.CardChargeScreenTest;
import com.fennefen.manager.ui.activity.card.LeRestoreActivity;
import com.fennefen.manager.ui.activity.card.StandInZhexingReader;
import com.fennefen.manager.ui.activity.card.TRMLIssueActivity;
import com.fennefen.stubs.devices.StandInCard;
import com.lantafen.utils.Entrance;
import com.lantafen.utils.EntranceTest;
import com.lantafen.utils.ReadCardResultBean;
import com.lantafen.utils.ReadCardUtils;
import com.lantafen.utilsEnum.EnumFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The CRM home grid's card jobs: opening an IoT meter by its IMEI for a customer without a card
 * (ignition), and patching a lost CPU card: restored onto a new one through a BLE card reader.
 */
@RunWith(RobolectricTestRunner.class)
public class CardSearchTest {

    /** The card devices a test sets up come after the start's own POS-type look-up. */
    @Before
    public void startLookedUp() throws InterruptedException {
        // Must run before a test places any card or reader.
        ManagerScreens.startLookedUp();
    }

    @After
    public void takeCardOut() {
        // Runs even when a test fails, so the next test starts without a card.
        StandInCard.remove();
    }

    /** The search screen the grid item TITLE opens, the customer code typed into its CRM field and searched. */
    private static Intent search(String title, String custCode) throws InterruptedException {
        // Company 13600 with second argument 2 gives the single CRM code field; with 0, as further
        // down, the screen shows the front and back code fields.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, fromHomeGrid("13600", "2", title)).setup().get();
        field(search.getWindow().getDecorView(), R.id.crm_input_edit, "请输入燃气编号").setText(custCode);
        search.findViewById(R.id.crm_search_image).performClick();
        // The search click starts the result screen, or the patch screen for the patch job; the
        // caller builds whichever one the Intent names.
        return nextScreen(search);
    }

    /**
     * Waits for a showing dialog that contains the given view and returns it. Dialogs are scanned
     * in the order ShadowDialog lists them, and the first match wins.
     */
    private static Dialog shownWith(int id) throws InterruptedException {
        // A one-element array carries the match out of the lambda.
        Dialog[] found = new Dialog[1];
        until(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(id) != null) {
                    found[0] = dialog;
                    return true;
                }
            }
            return false;
        }, "a dialog with " + id);
        return found[0];
    }

    @Test
    public void iotMeterIsOpenedByItsImei() throws Exception {
        standIn("mgr-ui/customers", "custCode", "13600050012", "custName", "冯源", "compcode", "13600", "metertype", "02",
                "custStatus", "01", "envir", "1", "address", "新港路12号");
        Intent next = search("点火", "13600050012");
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, next).setup().get();
        assertEquals("已点火待开卡", ((TextView) result.findViewById(R.id.search_status)).getText().toString());
        // The open-fire button is found by its label text and tapped.
        tap(result.getWindow().getDecorView(), result.getString(R.string.mu_btn_btn_open_fire));
        // The choice dialog offers IoT opening; the IMEI dialog it leads to is then found by its
        // edit field.
        shownWith(R.id.card_iot_open).findViewById(R.id.card_iot_open).performClick();
        Dialog imei = shownWith(R.id.open_imei_edit);
        // Sixteen digits, as the field's hint asks.
        field(imei.getWindow().getDecorView(), R.id.open_imei_edit, "请输入16位IMEI号").setText("8613600050012001");
        imei.findViewById(R.id.open_sure_tv).performClick();
        // Success is shown only as a toast, so the test waits for that text.
        untilToast("开卡成功");

        // Searched again, by the old system's two code fields: the customer now has the meter as card, nothing left to open.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, fromHomeGrid("13600", "0", "点火")).setup().get();
        // The front field is already filled with the company code, so only the back part is typed.
        assertEquals("13600", ((EditText) search.findViewById(R.id.front_edit)).getText().toString());
        field(search.getWindow().getDecorView(), R.id.back_edit, "请输入燃气编号后段").setText("050012");
        search.findViewById(R.id.search_image).performClick();
        result = Robolectric.buildActivity(SearchResultActivity.class, nextScreen(search)).setup().get();
        assertEquals("已完成", ((TextView) result.findViewById(R.id.search_status)).getText().toString());
        // With the meter now opened, the open-fire button is hidden.
        assertEquals(View.GONE, result.findViewById(R.id.btn_open_fire).getVisibility());
        // Going back from the search screen lands on the customer-record query screen with this
        // title.
        back(search, "用户档案查询");
    }

    /** A CPU sub type picked and the picker closed: opened again it shows the first type chosen, and that is what the issue screen gets. */
    @Test
    public void theReopenedCpuPickerOpensTheTypeItShows() throws Exception {
        standIn("mgr-ui/customers", "custCode", "13600050013", "custName", "韩青", "compcode", "13600", "metertype", "02",
                "custStatus", "01", "envir", "1", "address", "新港路13号");
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, search("点火", "13600050013")).setup().get();
        tap(result.getWindow().getDecorView(), result.getString(R.string.mu_btn_btn_open_fire));
        shownWith(R.id.card_gas_cpu).findViewById(R.id.card_gas_cpu).performClick();
        Dialog picker = shownWith(R.id.type_choose_recycler);
        // A sub type is tapped by its name, then the picker is closed through its back image
        // without going on.
        tap(picker.getWindow().getDecorView(), "航天蓝牙表");
        picker.findViewById(R.id.left_back_image).performClick();

        tap(result.getWindow().getDecorView(), result.getString(R.string.mu_btn_btn_open_fire));
        shownWith(R.id.card_gas_cpu).findViewById(R.id.card_gas_cpu).performClick();
        // Opened again, the picker's go button is pressed straight away, with no type tapped this
        // time.
        shownWith(R.id.type_choose_recycler).findViewById(R.id.btn_go_open).performClick();
        // The issue screen's bundle carries subcardtype 0, the type the reopened picker shows.
        assertEquals("0", nextScreen(result).getBundleExtra("bundle").getString("subcardtype"));
    }

    /** The CPU card (type 28) of CUST_CODE issued with 20 m³ on the POS issue screen (envir 2), on the chip of SERIAL. */
    private static void cpuCardIssued(String custCode, String serial) throws Exception {
        // Initializes the card entrance for the FTY_MINGHUA factory before a blank CPU chip with
        // the given serial is placed.
        Entrance.DeviceInit(EnumFactory.FTY_MINGHUA, RuntimeEnvironment.getApplication());
        EntranceTest.blankCpuCard(serial);
        Bundle bundle = new Bundle();
        bundle.putString("custcode", custCode);
        bundle.putString("gascount", "20");
        bundle.putString("price", "0");
        bundle.putString("maincardtype", "2800");
        bundle.putString("subcardtype", "0");
        bundle.putString("envir", "2");
        bundle.putString("meterSeq", "");
        // The issue screen is built directly from a bundle with the same keys the search flow
        // passes.
        TRMLIssueActivity issue = Robolectric.buildActivity(TRMLIssueActivity.class, new Intent().putExtra("bundle", bundle)).setup().get();
        issue.findViewById(R.id.btn_ready_ok).performClick();
        // The issue either completes or not; on a timeout the message carries the screen's error
        // tip.
        until(() -> issue.findViewById(R.id.layout_issue_complete).getVisibility() == View.VISIBLE,
                "the card issued, not " + ((TextView) issue.findViewById(R.id.tip_err_msg)).getText());
    }

    /** The lost CPU card of a customer restored onto a new one, from the patch card screen through a BLE reader. */
    @Test
    public void patchedCardIsRestoredThroughTheReader() throws Exception {
        standIn("mgr-ui/customers", "custCode", "13600050011", "custName", "陈方", "compcode", "13600", "metertype", "02",
                "cardType", "2800", "subCardType", "0", "cardNo", "00050011", "envir", "2", "address", "北关路11号", "price", "3");
        cpuCardIssued("13600050011", "1360005001100001");
        // The number of the issued card is read now, because the new chip must carry it after the
        // restore.
        String cardNo = ReadCardUtils.ReadCard("2800", "13600", "").getCardNo();
        // A second blank chip, serial ending 0002, is placed for the restore to write onto.
        EntranceTest.blankCpuCard("1360005001100002");
        Intent next = search("换表补卡", "13600050011");
        // For this job and customer, the search starts the patch card screen rather than the
        // search result screen.
        assertEquals(PatchCardActivity.class.getName(), next.getComponent().getClassName());
        PatchCardActivity patch = Robolectric.buildActivity(PatchCardActivity.class, next).setup().get();
        // The patch screen shows the card number seeded for the customer.
        assertEquals("00050011", ((TextView) patch.findViewById(R.id.card_no_tv)).getText().toString());
        patch.findViewById(R.id.patch_card_btn).performClick();
        next = nextScreen(patch);
        // The main card type passed on to the restore screen is the seeded 2800.
        assertEquals("2800", next.getBundleExtra("bundle").getString("maincardtype"));
        LeRestoreActivity restore = Robolectric.buildActivity(LeRestoreActivity.class, next).setup().get();
        assertEquals("陈方", ((TextView) restore.findViewById(R.id.restore_customer)).getText().toString());
        // Ready starts a reader search; since no reader exists yet, the screen must show its
        // no-device tip.
        restore.findViewById(R.id.btn_restore_ready).performClick();
        // No BLE card reader is switched on near this phone.
        until(() -> restore.findViewById(R.id.l_restore_research).getVisibility() == View.VISIBLE, "no reader found");
        assertEquals(restore.getString(R.string.tip_research_nodev), ((TextView) restore.findViewById(R.id.tip_restore_research)).getText().toString());

        // The reader switched on and searched again: picked, connected, the new card restored.
        StandInZhexingReader reader = new StandInZhexingReader("ZR-1360", "13:60:00:00:00:11");
        restore.findViewById(R.id.btn_restore_research).performClick();
        ListView readers = restore.findViewById(R.id.lv_restore);
        until(() -> {
            // The reader advertises on every poll, because the scan may start after the first
            // poll.
            reader.advertise();
            return readers.getAdapter().getCount() > 0 && restore.findViewById(R.id.l_restore_list).getVisibility() == View.VISIBLE;
        }, "the reader listed");
        // The first listed reader is picked, which starts the connection.
        readers.performItemClick(readers.getAdapter().getView(0, null, readers), 0, 0);
        until(() -> restore.findViewById(R.id.btn_restore_go).getVisibility() == View.VISIBLE, "the reader connected");
        restore.findViewById(R.id.btn_restore_go).performClick();
        // Waits for either outcome so a failure ends the wait at once instead of timing out.
        until(() -> restore.findViewById(R.id.l_restore_complete).getVisibility() == View.VISIBLE
                || restore.findViewById(R.id.l_restore_err).getVisibility() == View.VISIBLE, "the card restored");
        // The failure tip is the assertion message, so a failed restore reports its reason.
        assertEquals(((TextView) restore.findViewById(R.id.tip_restore_failed)).getText().toString(),
                View.VISIBLE, restore.findViewById(R.id.l_restore_complete).getVisibility());
        // The 20 m³ comes from the card issued above with gascount 20.
        assertEquals("补卡成功!\n补气量：20m³，请插表上气", ((TextView) restore.findViewById(R.id.tip_restore_complete)).getText().toString());
        // The new card carries the lost one's number and gas; the card service keeps the card on the new chip.
        ReadCardResultBean read = ReadCardUtils.ReadCard("2800", "13600", "");
        assertEquals(cardNo, read.getCardNo());
        // The restored chip holds the same card number and the 20 m³ balance.
        assertEquals(20, read.getCardBalance());
        // The card service keeps exactly one card for the customer, now under the new chip's
        // serial.
        JSONArray cards = JSON.parseArray(CardChargeScreenTest.kept("cards", "13600050011"));
        assertEquals(1, cards.size());
        assertEquals("1360005001100002", cards.getJSONObject(0).getString("serial"));
        // The success button closes the finished restore.
        restore.findViewById(R.id.btn_restore_succeed).performClick();
    }
}
