/*
 * Follows a finished order to the customer's rating. finishOrder accepts and completes the order
 * through server calls with an uploaded signature, and open builds the detail screen, which then
 * offers the rating code. A backOffice comment call gives the customer's rating, which the
 * evaluation tab must show. open is package-private and is reused by ReplacePartsTest.
 */
package com.tw.ixlaren.ui;

import static com.tw.ixlaren.ui.FieldServiceSession.tap;
import static com.tw.ixlaren.ui.FieldServiceSession.backOffice;
import static com.tw.ixlaren.ui.FieldServiceSession.call;
import static com.tw.ixlaren.ui.FieldServiceSession.signIn;
import static com.tw.ixlaren.ui.FieldServiceSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.view.StarBar;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The customer's rating (DetailsOrderActivity's 评价 code and its evaluation tab) of a completed order. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {

    /** The engineer accepts and completes the order with the customer's signature, as the completion report sends it. */
    static void finishOrder(String orderid, String batchtype) throws Exception {
        // Acceptance goes first and completion after it; completion sends the URL that
        // upLoadImageToMVC returns for the signature file as elesignpic.
        call("/newapp/order/orderaccept.jhtml", "orderid", orderid);
        File sign = File.createTempFile("sign", ".png");
        Files.write(sign.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        String url = TWService.getInstance().upLoadImageToMVC(sign.getPath());
        call("/m/member/graborader/newreplacefinish.jhtml", "orderid", orderid, "batchtype", batchtype, "elesignpic", url, "finishnote", "已修好");
    }

    /**
     * Builds the detail screen from an info map whose orderid key names the order, as the app
     * itself passes it.
     */
    static DetailsOrderActivity open(String orderid) {
        HashMap<String, Object> info = new HashMap<String, Object>();
        info.put("orderid", orderid);
        return Robolectric.buildActivity(DetailsOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsOrderActivity.class).putExtra("info", info)).setup().get();
    }

    @Test
    public void customerRatesTheCompletedOrderWithItsCode() throws Exception {
        String me = signIn("13600070001", "pw", "engineer", "36201").getString("userid");
        String orderid = backOffice("order", "{\"companyid\":\"36201\",\"engineerid\":\"" + me
                + "\",\"username\":\"唐先生\",\"useraddress\":\"和平路3号\",\"itemname\":\"热水器\"}").getString("orderid");
        finishOrder(orderid, "1");

        DetailsOrderActivity detail = open(orderid);
        View rate = detail.findViewById(R.id.tv_evaluate);
        // tv_evaluate only shows once the finished order has loaded; tapping 评价 must then show a
        // dialog containing iv_code_photo, the code the customer scans.
        waitFor("the code to rate", () -> rate.getVisibility() == View.VISIBLE);
        tap(detail.getWindow().getDecorView(), "评价");
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.iv_code_photo) != null));

        // the customer scans it and rates: speed, attitude, effect
        backOffice("comment?orderid=" + orderid, "{\"speed\":5,\"attitude\":4,\"effect\":5,\"commentremark\":\"师傅很专业\"}");
        // After the rating of speed 5, attitude 4 and effect 5, the 客户评价 tab must show the level
        // 好评, starBar2 at 4 and the remark.
        tap(detail.getWindow().getDecorView(), "客户评价");
        TextView level = detail.findViewById(R.id.tv_evaluation);
        waitFor("the rating", () -> "好评".equals(level.getText().toString()));
        assertEquals(4f, ((StarBar) detail.findViewById(R.id.starBar2)).getRating(), 0f);
        assertEquals("师傅很专业", ((TextView) detail.findViewById(R.id.et_commentremark)).getText().toString());
        // Once the order is rated, tv_evaluate is GONE; the second comment below must get success
        // "1" in its reply.
        assertEquals(View.GONE, rate.getVisibility());
        // rated once only
        assertEquals("1", backOffice("comment?orderid=" + orderid, "{\"speed\":1,\"attitude\":1,\"effect\":1}").getString("success"));
    }
}
