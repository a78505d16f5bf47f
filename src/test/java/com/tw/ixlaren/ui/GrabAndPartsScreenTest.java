/*
 * Drives two home-tab screens end to end under Robolectric: an engineer grabs a hall order after
 * confirming a dialog, and an engineer signs for shipped parts on the receipt screen. Each test
 * signs in, seeds the back office with backOffice, and builds the activity. It then waits with
 * waitFor for the list to load asynchronously, acts on a row's views, and checks the server's view
 * with call.
 */
package com.tw.ixlaren.ui;

import static com.tw.ixlaren.ui.FieldServiceSession.backOffice;
import static com.tw.ixlaren.ui.FieldServiceSession.call;
import static com.tw.ixlaren.ui.FieldServiceSession.signIn;
import static com.tw.ixlaren.ui.FieldServiceSession.started;
import static com.tw.ixlaren.ui.FieldServiceSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home tab's grab hall (QdpdActivity) and parts receipt (PeiJianListActivity2, PeiJianDetailActivity) on screen. */
@RunWith(RobolectricTestRunner.class)
public class GrabAndPartsScreenTest {

    /**
     * Both lists sit behind a HeaderViewListAdapter because of their refresh header, so counting
     * the wrapped adapter leaves the header out. A list with a plain adapter would make this cast
     * throw ClassCastException.
     */
    private static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void engineerGrabsAnOrderInTheHallAfterConfirming() throws Exception {
        signIn("13600060041", "pw", "engineer", "6006041");
        backOffice("order", "{\"companyid\":\"6006041\",\"username\":\"陈先生\",\"useraddress\":\"建国路9号\",\"itemname\":\"燃气灶\"}");
        QdpdActivity hall = Robolectric.buildActivity(QdpdActivity.class).setup().get();
        ListView list = hall.findViewById(R.id.ly_grab_channel);
        // The hall loads off the main thread, so the test polls. Exactly one row means the seeded
        // order is the only one this company's hall shows.
        waitFor("the hall's order", () -> rows(list).getCount() == 1);

        // getView builds a fresh row from the adapter, and clicking its grab button runs the row's
        // listener. The idle that follows lets the confirm dialog it posts get shown.
        rows(list).getView(0, null, list).findViewById(R.id.iv_qiang_dan).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog confirm = null;
        // Keeps the last AlertDialog that is still showing, so dialogs shown earlier and dismissed
        // are passed over. If none qualifies, confirm stays null and the click below throws
        // NullPointerException.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            confirm = d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : confirm;
        }
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An empty hall after confirming shows that the grab went through and the hall reloaded.
        waitFor("grabbed and the hall reloaded", () -> rows(list).getCount() == 0);
        hall.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        // Pressing back makes the hall finish with RESULT_OK for whatever opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(hall).getResultCode());
        // The first order the server lists for the signed-in engineer under search type 5 must
        // carry the grabbed order's address.
        TWDataInfo mine = (TWDataInfo) ((List<?>) call("/newapp/order/searchlist.jhtml", "searchtype", "5",
                "pagenumber", "1", "pagesize", "8").get("datas")).get(0);
        assertEquals("建国路9号", mine.getString("useraddress"));
    }

    @Test
    public void engineerSignsForTheShippedPartsOnTheReceiptScreen() throws Exception {
        String me = signIn("13600060042", "pw", "engineer", "6006042").getString("userid");
        backOffice("parts", "{\"companyid\":\"6006042\",\"engineerid\":\"" + me + "\",\"orderid\":\"7\","
                + "\"lines\":[{\"partsname\":\"热电偶\",\"outqty\":2}]}");
        PeiJianListActivity2 shipments = Robolectric.buildActivity(PeiJianListActivity2.class).setup().get();
        ListView list = shipments.findViewById(R.id.country_lvcountry);
        waitFor("the shipment listed", () -> rows(list).getCount() == 1);
        // the list's refresh header is row 0
        list.performItemClick(null, 1, 1);
        // The detail screen is built from the intent the list click started, so it opens the
        // chosen shipment.
        PeiJianDetailActivity receipt = Robolectric.buildActivity(PeiJianDetailActivity.class, started(shipments)).setup().get();
        ListView lines = receipt.findViewById(R.id.country_lvcountry);
        waitFor("the shipped lines", () -> rows(lines).getCount() == 1);

        View line = rows(lines).getView(0, null, lines);
        // Three taps on a line shipped with outqty 2. The count shown afterwards is 2, so the plus
        // stops at the shipped quantity.
        line.findViewById(R.id.iv_add).performClick();
        line.findViewById(R.id.iv_add).performClick();
        line.findViewById(R.id.iv_add).performClick();
        // The row is rebuilt from the adapter so the check reads the count after the taps, not the
        // stale view.
        line = rows(lines).getView(0, null, lines);
        assertEquals("2", ((TextView) line.findViewById(R.id.et_num3)).getText().toString());
        receipt.findViewById(R.id.tv_other).performClick();
        waitFor("signed for", receipt::isFinishing);
        // Once the parts are signed for, the server reports no receipts left for this engineer.
        assertEquals("0", call("newapp/order/receivePartsList.jhtml", "pagenumber", "1", "pagesize", "10").getString("allorders"));
    }
}
