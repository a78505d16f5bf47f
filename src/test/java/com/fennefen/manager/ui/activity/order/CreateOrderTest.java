package com.fennefen.manager.ui.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fennefen.kfapp.entity.UserInfo;
import com.fennefen.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A new work order: the customer from the search, the form, then the confirm step that closes both screens. */
@RunWith(RobolectricTestRunner.class)
public class CreateOrderTest {

    @Test
    public void filledOrderIsShownAndConfirmedBackToTheForm() {
        CreateOrderActivity form = Robolectric.buildActivity(CreateOrderActivity.class).setup().get();
        ShadowActivity formShadow = shadowOf(form);
        form.findViewById(R.id.search_custom_tv).performClick();
        UserInfo customer = new UserInfo();
        customer.setCustcode("05342000777");
        customer.setCustname("孙丽");
        formShadow.receiveResult(formShadow.getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("userInfo", customer));
        ((TextView) form.findViewById(R.id.order_style_tv)).setText("维修工单");
        ((TextView) form.findViewById(R.id.service_style_tv)).setText("燃烧异常类");
        ((TextView) form.findViewById(R.id.service_style_child_tv)).setText("无火维修");
        ((EditText) form.findViewById(R.id.work_content_et)).setText("灶具打不着火");
        form.findViewById(R.id.create_order_next).performClick();

        Intent next = formShadow.getNextStartedActivity();
        assertEquals(CreateManagerActivity.class.getName(), next.getComponent().getClassName());
        CreateManagerActivity confirm = Robolectric.buildActivity(CreateManagerActivity.class, next).setup().get();
        String shown = ((TextView) confirm.findViewById(R.id.create_manager_info_tv)).getText().toString();
        assertTrue(shown, shown.contains("05342000777/孙丽") && shown.contains("灶具打不着火"));

        confirm.findViewById(R.id.create_manager_submit).performClick();
        assertTrue(confirm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        formShadow.receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, formShadow.getResultCode());
    }
}
