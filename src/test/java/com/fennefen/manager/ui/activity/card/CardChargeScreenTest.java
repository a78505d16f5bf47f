package com.fennefen.manager.ui.activity.card;

import static com.fennefen.manager.ManagerScreens.until;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.stubs.devices.StandInCard;
import com.lantafen.utils.Entrance;
import com.lantafen.utilsEnum.EnumFactory;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Writing purchased gas to a customer's 4442 card on the POS charge screen, with the bundle the trade detail hands it. */
@RunWith(RobolectricTestRunner.class)
public class CardChargeScreenTest {

    @After
    public void takeCardOut() {
        StandInCard.remove();
    }

    private static String orders(String custCode) {
        try (InputStream in = new URL("http://charge.example/orders?custCode=" + custCode).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void purchasedGasIsWrittenAndReportedToTheCardServer() throws Exception {
        Entrance.DeviceInit(EnumFactory.FTY_MINGHUA, RuntimeEnvironment.getApplication());
        StandInCard.insert(StandInCard.Kind.SLE4442);
        Bundle bundle = new Bundle();
        bundle.putString("custcode", "C7401");
        bundle.putString("gascount", "20");
        bundle.putString("cardno", "00007401");
        bundle.putString("cardtype", "5");
        bundle.putString("subcardtype", "0");
        bundle.putString("price", "60");
        bundle.putString("custName", "钟文");
        bundle.putString("custAddr", "北城路3号");
        bundle.putString("envir", "1");
        bundle.putString("compcode", "0631");
        bundle.putString("cardId", "");
        TRMLChargeActivity screen = Robolectric.buildActivity(TRMLChargeActivity.class,
                new Intent().putExtra("bundle", bundle)).setup().get();
        screen.findViewById(R.id.btn_ready_ok).performClick();
        until(() -> screen.findViewById(R.id.layout_recharge_complete).getVisibility() == View.VISIBLE,
                "charged, not " + ((TextView) screen.findViewById(R.id.tip_err_msg)).getText());
        until(() -> {
            try {
                JSONArray orders = new JSONArray(orders("C7401"));
                return orders.length() == 1 && "written".equals(orders.getJSONObject(0).getString("state"));
            } catch (org.json.JSONException e) {
                return false;
            }
        }, "write reported: " + orders("C7401"));
    }
}
