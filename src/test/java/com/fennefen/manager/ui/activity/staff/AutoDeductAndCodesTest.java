/*
 * Drives the staff screens under Robolectric. Each test first gives customer or user records to
 * standIn, then opens a screen from a home-grid Intent, acts on its views, and follows the Intent
 * it starts with nextScreen. lookUp and loadedUrl hold the code-query and web-page steps that the
 * first test repeats. The red-packet test changes a campaign switch that other tests read, so it
 * puts that switch back before it ends.
 */
package com.fennefen.manager.ui.activity.staff;

import static com.fennefen.manager.ManagerScreens.field;
import static com.fennefen.manager.ManagerScreens.fromHomeGrid;
import static com.fennefen.manager.ManagerScreens.logIn;
import static com.fennefen.manager.ManagerScreens.nextScreen;
import static com.fennefen.manager.ManagerScreens.shownDialog;
import static com.fennefen.manager.ManagerScreens.until;
import static com.fennefen.manager.ManagerScreens.tap;
import static com.fennefen.manager.ManagerScreens.untilToast;
import static com.fennefen.manager.ScreenRecorder.standIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.ui.activity.BaseWebViewActivity;
import com.fennefen.manager.ui.activity.QuerySerialActivity;
import com.fennefen.manager.ui.activity.ScanZFBActivity;
import com.fennefen.manager.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home grid's auto-deduct signup (the signing page for a customer not signed yet, a refusal
 * for one who is) and insurance page, finding a customer's codes by ID-card number, and the
 * staff member's red-packet QR while the campaign runs.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoDeductAndCodesTest {

    /**
     * Builds and sets up the code-query screen from SCREEN and types company code 13600 in front
     * of BACK. It then presses the query button and returns the screen, so the caller can read the
     * Intent it started or the toast it showed.
     */
    private static QueryCodeActivity lookUp(Intent screen, String back) {
        QueryCodeActivity query = Robolectric.buildActivity(QueryCodeActivity.class, screen).setup().get();
        ((EditText) query.findViewById(R.id.edit_front_code)).setText("13600");
        ((EditText) query.findViewById(R.id.edit_back_code)).setText(back);
        query.findViewById(R.id.next_query_button).performClick();
        return query;
    }

    /**
     * Sets up the web screen that PAGE starts and returns the URL its WebView last loaded, as the
     * Robolectric shadow of that WebView records it.
     */
    private static String loadedUrl(Intent page) {
        BaseWebViewActivity web = Robolectric.buildActivity(BaseWebViewActivity.class, page).setup().get();
        return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void unsignedCustomerGetsTheSigningPageAndSignedOneIsTurnedAway() throws Exception {
        // The two customers differ only in the entrust field: the first has none and must get the
        // signing page, and the second has it set to signed.
        standIn("mgr-ui/customers", "custCode", "13600050003", "custName", "钱进", "compcode", "13600", "metertype", "01", "envir", "1");
        standIn("mgr-ui/customers", "custCode", "13600050004", "custName", "吴敏", "compcode", "13600", "metertype", "01", "envir", "1",
                "entrust", "signed");
        Intent autoDeduct = fromHomeGrid("13600", "0", "自动代扣");
        QueryCodeActivity query = lookUp(autoDeduct, "050003");
        // The signing page's URL ends with the whole code: 13600 typed in front plus 050003 behind
        // gives 13600050003.
        assertEquals("http://zryx.example/controller/phone/mainBussiness/weChat/index.html?custCode=13600050003", loadedUrl(nextScreen(query)));

        QueryCodeActivity signed = lookUp(autoDeduct, "050004");
        untilToast("该用户已开通自动代扣");
        // The refusal is only a toast, and the query screen starts no activity.
        assertEquals(null, shadowOf(signed).getNextStartedActivity());

        assertEquals("http://zryx.example/controller/phone/ZRYX/index.html#/insurance", loadedUrl(fromHomeGrid("13600", "0", "保险")));
    }

    @Test
    public void codesAreFoundByIdNumberAndCopied() throws Exception {
        // Both customers share one ID-card number but differ in code and address, so the look-up
        // by that number must list two rows.
        standIn("mgr-ui/customers", "custCode", "13600050005", "custName", "郑和", "compcode", "13600", "idNo", "110101199001013605",
                "address", "东门1号");
        standIn("mgr-ui/customers", "custCode", "13600050006", "custName", "郑和", "compcode", "13600", "idNo", "110101199001013605",
                "address", "西门2号");
        QueryCodeActivity query = Robolectric.buildActivity(QueryCodeActivity.class, fromHomeGrid("13600", "0", "气费代缴")).setup().get();
        query.findViewById(R.id.get_code_text).performClick();
        Intent next = nextScreen(query);
        QuerySerialActivity serial = Robolectric.buildActivity(QuerySerialActivity.class, next).setup().get();
        field(serial.getWindow().getDecorView(), R.id.editText, "请输入身份证号").setText("110101199001013605");
        serial.findViewById(R.id.query_button).performClick();
        RecyclerView rows = serial.findViewById(R.id.query_recycler);
        until(() -> rows.getVisibility() == View.VISIBLE && rows.getAdapter().getItemCount() == 2, "two codes");
        // An adapter count of 2 does not mean both rows are laid out, and getChildAt(1) below
        // needs both children attached.
        until(() -> rows.getChildCount() == 2, "both codes' rows on the screen");
        // The copy label is fetched before the tap so that its text can still be read after the
        // tap changes it.
        View copy = rows.getChildAt(1).findViewById(R.id.text_copy);
        tap(rows.getChildAt(1), "复制");
        ClipboardManager clipboard = (ClipboardManager) serial.getSystemService(Context.CLIPBOARD_SERVICE);
        // Row index 1 holds the second customer, whose code must now be on the clipboard.
        assertEquals("13600050006", clipboard.getText().toString());
        assertEquals("已复制", ((TextView) copy).getText().toString());
    }

    /** While the Alipay red-packet campaign runs, the fee screen offers the staff member's red-packet QR, after a notice shown once. */
    @Test
    public void staffsRedPacketQrIsOfferedWhileTheCampaignRuns() throws Exception {
        // This staff user carries a qrCode URL, which the app keeps under the zfbQRCode preference
        // once the notice is confirmed, as asserted below.
        standIn("users", "mobile", "13600170001", "password", "pwS4MA1", "userName", "S4MAZ1", "custCode", "S4MAZ1",
                "orgCode", "36446", "orgName", "西城燃气", "jobName", "收费员", "isFirstLogin", "否", "qrCode", "http://cdn.example/S4MA/zfb.png");
        logIn("13600170001", "pwS4MA1");
        standIn("mgr-ui/red-packet", "open", "1");
        // The campaign switch is set back to 0 in finally, so even a failed assertion leaves later
        // tests with no red-packet entry.
        try {
            QueryCodeActivity query = Robolectric.buildActivity(QueryCodeActivity.class, fromHomeGrid("36446", "0", "气费代缴")).setup().get();
            // The entry is not visible straight after setup, so the test waits for it rather than
            // checking at once.
            until(() -> query.findViewById(R.id.zfb_relative).getVisibility() == View.VISIBLE, "the red-packet entry");
            query.findViewById(R.id.zfb_relative).performClick();
            AlertDialog notice = shownDialog(AlertDialog.class);
            notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent qr = nextScreen(query);
            assertEquals(ScanZFBActivity.class.getName(), qr.getComponent().getClassName());
            assertEquals("http://cdn.example/S4MA/zfb.png", Prefs.with(query).get("zfbQRCode"));
            // Sets up the QR screen once before the entry is tapped a second time.
            Robolectric.buildActivity(ScanZFBActivity.class, qr).setup();
            // The second tap opens the QR screen without a notice being confirmed again.
            query.findViewById(R.id.zfb_relative).performClick();
            assertEquals(ScanZFBActivity.class.getName(), nextScreen(query).getComponent().getClassName());
        } finally {
            standIn("mgr-ui/red-packet", "open", "0");
        }
    }
}
