/*
 * Checks the order detail's door confirmation and its follow-up. The company's follow-up state is
 * added first, then an engineer gets an order, accepts it and opens its detail. Confirming at the
 * door through a popup hides that button. A follow-up with nothing chosen is refused; one with the
 * single state chosen succeeds. Finally the server's operation history must list the door visit
 * and the follow-up in order.
 */
package com.tw.ixlaren.ui;

import static com.tw.ixlaren.ui.FieldServiceSession.backOffice;
import static com.tw.ixlaren.ui.FieldServiceSession.call;
import static com.tw.ixlaren.ui.FieldServiceSession.signIn;
import static com.tw.ixlaren.ui.FieldServiceSession.tap;
import static com.tw.ixlaren.ui.FieldServiceSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The order detail's on-door confirmation (确认上门) and follow-up (跟进) with one of the company's follow-up states. */
@RunWith(RobolectricTestRunner.class)
public class FollowUpTest {

    /**
     * Always the most recent popup, so a popup's view has to be kept before another one opens.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void engineerConfirmsHeIsAtTheDoorAndFollowsUp() throws Exception {
        // Adds one company follow-up state, so the state list below can wait for exactly one row.
        backOffice("choice", "{\"companyid\":\"36281\",\"kind\":\"dispatchstat\",\"dispatchstatname\":\"已联系用户\"}");
        String me = signIn("13600070081", "pw", "engineer", "36281").getString("userid");
        String orderid = backOffice("order", "{\"companyid\":\"36281\",\"engineerid\":\"" + me
                + "\",\"username\":\"吴女士\",\"useraddress\":\"光明路5号\",\"itemname\":\"燃气表\"}").getString("orderid");
        call("/newapp/order/orderaccept.jhtml", "orderid", orderid);

        DetailsOrderActivity detail = RatingTest.open(orderid);
        TextView state = detail.findViewById(R.id.details_order_state);
        TextView door = detail.findViewById(R.id.tv_details_order);
        waitFor("the order in hand", () -> "待预约".equals(state.getText().toString()));
        assertEquals(detail.getString(R.string.queren_sm), door.getText().toString());
        tap(detail.getWindow().getDecorView(), detail.getString(R.string.queren_sm));
        tap(popup(), detail.getString(android.R.string.ok));
        // The confirm button hides only once the server's reply is handled, hence the wait.
        waitFor("at the door", () -> door.getVisibility() == View.GONE);

        tap(detail.getWindow().getDecorView(), detail.getString(R.string.details_follow));
        // Kept now, because choosing a state opens another popup and popup() would then return
        // that one.
        View follow = popup();
        // neither a state nor words: refused on the screen
        tap(follow, detail.getString(android.R.string.ok));
        assertEquals(detail.getString(R.string.order_gj_msg), ShadowToast.getTextOfLatestToast());
        TextView chosen = follow.findViewById(R.id.tv_order_choose);
        chosen.performClick();
        // The state list is the popup the choose field just opened.
        ListView states = popup().findViewById(R.id.lv_gj_item_view);
        waitFor("the company's follow-up states", () -> states.getAdapter().getCount() == 1);
        // The click lands on the row's text view rather than going through the list's item click.
        states.getAdapter().getView(0, null, states).findViewById(R.id.tv_gj_item).performClick();
        waitFor("the state chosen", () -> "已联系用户".equals(chosen.getText().toString()));
        tap(follow, detail.getString(android.R.string.ok));
        waitFor("followed up", () -> detail.getString(R.string.order_gj_cz).equals(ShadowToast.getTextOfLatestToast()));

        // History entries 1 and 2 must be the door visit and then the follow-up, worded with the
        // chosen state.
        List<?> history = (List<?>) call("/newapp/order/getorderoperation.jhtml", "orderid", orderid).get("date");
        assertEquals("上门", ((TWDataInfo) history.get(1)).getString("title"));
        assertEquals("跟进：已联系用户", ((TWDataInfo) history.get(2)).getString("title"));
    }
}
