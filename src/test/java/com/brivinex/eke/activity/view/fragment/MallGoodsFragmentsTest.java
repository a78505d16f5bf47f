package com.brivinex.eke.activity.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.controller.FittingRoomActivity;
import com.brivinex.eke.activity.controller.GoodsActivity;
import com.brivinex.eke.activity.controller.SaleMainTabActivity;
import com.brivinex.eke.activity.controller.goods.GoodsDetailFragment;
import com.brivinex.eke.activity.view.widget.ChangePriceDialog;
import com.fennefen.xls.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The goods screens' own pages: the fitting room (the salesperson's cart). */
@RunWith(RobolectricTestRunner.class)
public class MallGoodsFragmentsTest {

    private final MallSession mall = new MallSession();

    @After
    public void tearDown() {
        mall.close();
    }

    /** The shown dialog of the type that holds the view, or null. */
    private static <T extends Dialog> T shown(Class<T> type, int viewId) {
        for (Dialog each : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(each) && each.isShowing() && each.findViewById(viewId) != null) {
                return type.cast(each);
            }
        }
        return null;
    }

    /**
     * The goods detail's "add to cashier" puts the chosen SKU in the fitting room, which lists it;
     * its price can be changed, but not below the store's lowest price for the goods.
     */
    @Test
    public void fittingRoomTakesTheGoodsAndChangesItsPriceDownToTheFloor() throws Exception {
        JSONObject store = com.brivinex.eke.activity.controller.MallSession.storeWithStaff("S4VA03", "13600110003", "S4VA吴迪", "2");
        long stockId = JSONObject.parseObject(MallSession.post("http://mall.shop.example/standin/stock", "{\"storeId\":" + store.getLong("id")
                + ",\"productName\":\"S4VA热水器\",\"productPicUrl\":\"\",\"shapeCode\":\"13600110003\",\"minPrice\":1500,"
                + "\"skus\":[{\"color\":\"白色\",\"size\":\"16L\",\"price\":1999,\"count\":4}]}")).getJSONObject("result")
                .getJSONObject("stock").getLongValue("id");
        mall.enter("13600110003", SaleMainTabActivity.class);

        // the goods detail as the goods list opens it
        Intent intent = new Intent(mall.application, GoodsActivity.class).putExtra("name", GoodsDetailFragment.class.getSimpleName())
                .putExtra("stockId", stockId);
        final GoodsActivity detail = Robolectric.buildActivity(GoodsActivity.class, intent).setup().get();
        mall.runUntil(() -> detail.findViewById(R.id.goods_name_text_view) != null
                && "S4VA热水器".equals(((TextView) detail.findViewById(R.id.goods_name_text_view)).getText().toString()));
        detail.findViewById(R.id.add_into_casher_tv).performClick();
        shown(MaterialDialog.class, R.id.buy_count_edit_text).getActionButton(DialogAction.POSITIVE).performClick();
        Intent cart = shadowOf(detail).getNextStartedActivity();
        assertEquals(FittingRoomActivity.class.getName(), cart.getComponent().getClassName());

        FittingRoomActivity room = Robolectric.buildActivity(FittingRoomActivity.class, cart).setup().get();
        ListView goods = room.findViewById(R.id.goods_list_view);
        View row = goods.getAdapter().getView(0, null, goods);
        assertEquals("S4VA热水器", ((TextView) row.findViewById(R.id.goods_name_text_view)).getText().toString());
        row.findViewById(R.id.change_price_btn).performClick();
        mall.runUntil(() -> shown(ChangePriceDialog.class, R.id.new_price_edit) != null);
        ChangePriceDialog price = shown(ChangePriceDialog.class, R.id.new_price_edit);
        EditText newPrice = price.findViewById(R.id.new_price_edit);
        newPrice.setText("1200");
        price.findViewById(R.id.change_price_enter).performClick();
        assertEquals("商品最低价格为1500.0元", newPrice.getHint().toString());
        newPrice.setText("1800");
        price.findViewById(R.id.change_price_enter).performClick();
        assertEquals(com.brivinex.eke.activity.common.utils.Util.formatMoney(1800.0) + "",
                ((TextView) row.findViewById(R.id.goods_price_text_view)).getText().toString());
    }
}
