package com.fennefen.manager.ui.activity;

import static com.fennefen.manager.ManagerScreens.fromHomeGrid;
import static com.fennefen.manager.ManagerScreens.nextScreen;
import static com.fennefen.manager.ManagerScreens.until;
import static com.fennefen.manager.ManagerScreens.untilToast;
import static com.fennefen.manager.ScreenRecorder.standIn;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.ui.activity.card.LeRestoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The CRM home grid's card jobs: opening an IoT meter by its IMEI for a customer without a card
 * (ignition), and patching an IC card, which goes on to the BLE reader's restore screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CardSearchTest {

    /** The search screen the grid item TITLE opens, the customer code typed into its CRM field and searched. */
    private static Intent search(String title, String custCode) throws InterruptedException {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, fromHomeGrid("13600", "2", title)).setup().get();
        ((EditText) search.findViewById(R.id.crm_input_edit)).setText(custCode);
        search.findViewById(R.id.crm_search_image).performClick();
        return nextScreen(search);
    }

    private static Dialog shownWith(int id) throws InterruptedException {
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
        result.findViewById(R.id.btn_open_fire).performClick();
        shownWith(R.id.card_iot_open).findViewById(R.id.card_iot_open).performClick();
        Dialog imei = shownWith(R.id.open_imei_edit);
        ((EditText) imei.findViewById(R.id.open_imei_edit)).setText("8613600050012001");
        imei.findViewById(R.id.open_sure_tv).performClick();
        untilToast("开卡成功");

        // Searched again, by the old system's two code fields: the customer now has the meter as card, nothing left to open.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, fromHomeGrid("13600", "0", "点火")).setup().get();
        assertEquals("13600", ((EditText) search.findViewById(R.id.front_edit)).getText().toString());
        ((EditText) search.findViewById(R.id.back_edit)).setText("050012");
        search.findViewById(R.id.search_image).performClick();
        result = Robolectric.buildActivity(SearchResultActivity.class, nextScreen(search)).setup().get();
        assertEquals("已完成", ((TextView) result.findViewById(R.id.search_status)).getText().toString());
        assertEquals(View.GONE, result.findViewById(R.id.btn_open_fire).getVisibility());
    }

    @Test
    public void patchedCardGoesToTheReadersRestoreScreen() throws Exception {
        standIn("mgr-ui/customers", "custCode", "13600050011", "custName", "陈方", "compcode", "13600", "metertype", "02",
                "cardType", "2700", "subCardType", "0", "cardNo", "00050011", "envir", "1", "address", "北关路11号");
        Intent next = search("换表补卡", "13600050011");
        assertEquals(PatchCardActivity.class.getName(), next.getComponent().getClassName());
        PatchCardActivity patch = Robolectric.buildActivity(PatchCardActivity.class, next).setup().get();
        assertEquals("00050011", ((TextView) patch.findViewById(R.id.card_no_tv)).getText().toString());
        patch.findViewById(R.id.patch_card_btn).performClick();
        next = nextScreen(patch);
        assertEquals("2700", next.getBundleExtra("bundle").getString("maincardtype"));
        LeRestoreActivity restore = Robolectric.buildActivity(LeRestoreActivity.class, next).setup().get();
        assertEquals("陈方", ((TextView) restore.findViewById(R.id.restore_customer)).getText().toString());
        restore.findViewById(R.id.btn_restore_ready).performClick();
        // No BLE card reader is switched on near this phone.
        until(() -> restore.findViewById(R.id.l_restore_research).getVisibility() == View.VISIBLE, "no reader found");
        assertEquals(restore.getString(R.string.tip_research_nodev), ((TextView) restore.findViewById(R.id.tip_restore_research)).getText().toString());
    }
}
