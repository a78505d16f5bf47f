/*
 * Robolectric tests cover the goods pages: adding to the fitting room and changing price and count
 * there, the cart's limit against stock, the category filter on the goods list, editing the
 * store's own goods, changing a SKU's stock count, and the bar-code scanner. Each test builds its
 * data by posting stores, staff and goods to the session's server, then signs in and drives the
 * screens. Activities are started by hand from the intents the previous screen queued, because
 * Robolectric records started activities rather than launching them. Conditions are polled until
 * asynchronous loads settle, and server state is checked by a getStockInfo lookup with the
 * signed-in token.
 */
package com.brivinex.eke.activity.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.controller.FittingRoomActivity;
import com.brivinex.eke.activity.controller.GoodsActivity;
import com.brivinex.eke.activity.controller.SaleMainTabActivity;
import com.brivinex.eke.activity.controller.ZxingCaptureActivity;
import com.brivinex.eke.activity.controller.goods.GoodsDetailFragment;
import com.brivinex.eke.activity.controller.goods.GoodsEditOrAddFragment;
import com.brivinex.eke.activity.controller.goods.GoodsListCategorySelectFragment;
import com.brivinex.eke.activity.controller.goods.StockListFragment;
import com.brivinex.eke.activity.controller.goods.StockModifyCountFragment;
import com.brivinex.eke.activity.controller.goods.StoreCategoryListFragment;
import com.brivinex.eke.activity.controller.orders.ConfirmOrderFragment;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.view.widget.ChangePriceDialog;
import com.brivinex.eke.activity.view.widget.GoodsMoreMenuDialog;
import com.fennefen.xls.R;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The goods screens' own pages: the fitting room (the salesperson's cart), the category picker and the goods edit. */
@RunWith(RobolectricTestRunner.class)
public class MallGoodsFragmentsTest {

    /**
     * A new session comes with each test instance, and so with each test method, and tearDown
     * closes it.
     */
    private final MallSession mall = new MallSession();

    @After
    public void tearDown() {
        // This runs after every test, whether or not the test passed.
        mall.close();
    }

    /** The shown dialog of the type that holds the view, or null. */
    private static <T extends Dialog> T shown(Class<T> type, int viewId) {
        // The list includes dialogs already dismissed, so only a showing dialog of the type that
        // holds the view is returned.
        for (Dialog each : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(each) && each.isShowing() && each.findViewById(viewId) != null) {
                return type.cast(each);
            }
        }
        // Returning null rather than throwing lets callers poll with this inside runUntil, as the
        // price dialog wait does.
        return null;
    }

    /**
     * The goods detail's "add to cashier" puts the chosen SKU in the fitting room, which lists it with its picture;
     * its price can be changed, but not below the store's lowest price for the goods; in the edit mode its −, count and +
     * are on the screen, a finger on + adding one; saved, the row keeps the changed price and its 改价. 立即开单 reads on
     * its dark ground, greyed and white, and takes the ticked row to the order.
     */
    @Test
    public void fittingRoomTakesTheGoodsAndChangesItsPriceDownToTheFloor() throws Exception {
        // The store and its staff come from the controller package's MallSession, a different
        // class from this package's MallSession used elsewhere.
        JSONObject store = com.brivinex.eke.activity.controller.MallSession.storeWithStaff("S4VA03", "13600110003", "S4VA吴迪", "2");
        // minPrice 1500 lies under the SKU's price 1999; it is the floor the price change below is
        // checked against.
        long stockId = JSONObject.parseObject(MallSession.post("http://mall.shop.example/standin/stock", "{\"storeId\":" + store.getLong("id")
                + ",\"productName\":\"S4VA热水器\",\"productPicUrl\":\"https://qncdn.cdn.example/S66-heater.png\",\"shapeCode\":\"13600110003\",\"minPrice\":1500,"
                + "\"skus\":[{\"color\":\"白色\",\"size\":\"16L\",\"price\":1999,\"count\":4}]}")).getJSONObject("result")
                .getJSONObject("stock").getLongValue("id");
        mall.enter("13600110003", SaleMainTabActivity.class);

        // the goods detail as the goods list opens it
        Intent intent = new Intent(mall.application, GoodsActivity.class).putExtra("name", GoodsDetailFragment.class.getSimpleName())
                .putExtra("stockId", stockId);
        final GoodsActivity detail = Robolectric.buildActivity(GoodsActivity.class, intent).setup().get();
        mall.runUntil(() -> detail.findViewById(R.id.goods_name_text_view) != null
                && "S4VA热水器".equals(((TextView) detail.findViewById(R.id.goods_name_text_view)).getText().toString()));
        // The add-to-cashier button must be visible before it is tapped by its label.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.add_into_casher_tv).getVisibility());
        MallSession.tap(detail.getWindow().getDecorView(), detail.getString(R.string.add_into_casher));
        // Confirming the count dialog unchanged adds one piece, which is why a single + later
        // makes the count 2.
        shown(MaterialDialog.class, R.id.buy_count_edit_text).getActionButton(DialogAction.POSITIVE).performClick();
        // Adding the goods starts the fitting room, built by hand from the queued intent.
        Intent cart = shadowOf(detail).getNextStartedActivity();
        assertEquals(FittingRoomActivity.class.getName(), cart.getComponent().getClassName());

        FittingRoomActivity room = Robolectric.buildActivity(FittingRoomActivity.class, cart).setup().get();
        final ListView goods = room.findViewById(R.id.goods_list_view);
        // The wait covers a laid-out row and a fetched picture; until the fetch the image view's
        // drawable is not a BitmapDrawable, and its height is checked only after.
        mall.runUntil(() -> goods.getChildCount() > 0 && !goods.isLayoutRequested()
                && ((ImageView) goods.findViewById(R.id.goods_image_view)).getDrawable() instanceof BitmapDrawable);
        assertEquals("the goods' picture, as high as it is fetched", room.getResources().getDimensionPixelSize(R.dimen.large_image_height),
                goods.findViewById(R.id.goods_image_view).getHeight());
        // Tapping 改价 on the row opens a ChangePriceDialog, which appears asynchronously and is
        // therefore polled for.
        MallSession.tap(goods, "改价");
        assertEquals("S4VA热水器", ((TextView) goods.findViewById(R.id.goods_name_text_view)).getText().toString());
        mall.runUntil(() -> shown(ChangePriceDialog.class, R.id.new_price_edit) != null);
        ChangePriceDialog price = shown(ChangePriceDialog.class, R.id.new_price_edit);
        EditText newPrice = price.findViewById(R.id.new_price_edit);
        // 1200 is under the 1500 floor, so confirming it is refused and the field's hint states
        // the floor instead.
        newPrice.setText("1200");
        MallSession.tap(price.getWindow().getDecorView(), "确定");
        assertEquals("商品最低价格为1500.0元", newPrice.getHint().toString());
        // 1800 lies between the floor 1500 and the price 1999, so it is accepted and the row shows
        // it.
        newPrice.setText("1800");
        MallSession.tap(price.getWindow().getDecorView(), "确定");
        // The expected text goes through the app's own Util.getMoneyStr, so the money format is
        // whatever the row uses.
        mall.runUntil(() -> com.brivinex.eke.activity.common.utils.Util.getMoneyStr(1800.0).equals(
                ((TextView) goods.findViewById(R.id.goods_price_text_view)).getText().toString()));
        assertFalse("the count controls only in the edit mode", goods.findViewById(R.id.goods_more_image_view).isShown());
        // edit_goods_text_view switches the rows into edit mode, where the count controls appear.
        MallSession.finger(room.getWindow().getDecorView(), room.findViewById(R.id.edit_goods_text_view));
        mall.runUntil(() -> goods.findViewById(R.id.goods_more_image_view).isShown() && !goods.isLayoutRequested());
        // Each of −, count and + must lie wholly on the screen, not clipped by the row.
        for (int id : new int[]{R.id.goods_less_image_view, R.id.goods_count_edit_text, R.id.goods_more_image_view}) {
            assertTrue("the −, count and + on the screen", MallSession.whole(goods.findViewById(id)));
        }
        // One + takes the count from 1 to 2.
        MallSession.finger(room.getWindow().getDecorView(), goods.findViewById(R.id.goods_more_image_view));
        mall.runUntil(() -> "2".equals(((EditText) goods.findViewById(R.id.goods_count_edit_text)).getText().toString()));
        // The title bar's right image ends the edit mode; the row then shows the count as "x2".
        MallSession.finger(room.getWindow().getDecorView(), room.findViewById(R.id.right_image_view));
        mall.runUntil(() -> "x2".equals(((TextView) goods.findViewById(R.id.goods_count_text_view)).getText().toString())
                && goods.findViewById(R.id.goods_count_text_view).isShown());
        assertEquals("the changed price, kept through the edit", com.brivinex.eke.activity.common.utils.Util.getMoneyStr(1800.0),
                ((TextView) goods.findViewById(R.id.goods_price_text_view)).getText().toString());
        assertTrue("改价 on the row again after the edit", MallSession.onScreen(goods, "改价") != null);

        // 立即开单 reads on the title bar, greyed with no row ticked and white with one; a finger then takes the row to the order
        final TextView order = room.findViewById(R.id.right_text_view);
        // The order button is checked for legibility against its ground before any row is ticked,
        // while it is greyed.
        MallSession.assertReads(room, order);
        MallSession.finger(room.getWindow().getDecorView(), goods.findViewById(R.id.check_box));
        // Ticking the row's check box turns the button white, and legibility is checked again.
        mall.runUntil(() -> order.getCurrentTextColor() == Color.WHITE);
        MallSession.assertReads(room, order);
        MallSession.finger(room.getWindow().getDecorView(), order);
        Intent confirm = shadowOf(room).getNextStartedActivity();
        // The order screen is opened through the "name" extra, and fitting_room_detail carries one
        // entry, the single ticked row.
        assertEquals(ConfirmOrderFragment.class.getSimpleName(), confirm.getStringExtra("name"));
        assertEquals(1, ((java.util.List<?>) confirm.getSerializableExtra("fitting_room_detail")).size());
    }

    /** The names of the goods the list shows. */
    private static java.util.List<String> goodsShown(ListView list) {
        java.util.List<String> names = new java.util.ArrayList<>();
        // A null adapter ends the loop at once and gives an empty list, so polling before the
        // adapter is set just fails the caller's size check.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Items of other types are skipped, so only goods rows are counted.
            if (list.getAdapter().getItem(i) instanceof ProductSkuListPack) {
                names.add(((ProductSkuListPack) list.getAdapter().getItem(i)).getStock().getProductName());
            }
        }
        return names;
    }

    /** With 2 of goods in the cart and 3 in stock, the goods detail refuses 2 more as beyond the stock; the cart keeps 2. */
    @Test
    public void theCashierTakesNoMoreThanTheStockLeftBesideTheCart() throws Exception {
        JSONObject store = com.brivinex.eke.activity.controller.MallSession.storeWithStaff("S96E01", "13609600051", "S96E导购", "2");
        long stockId = JSONObject.parseObject(MallSession.post("http://mall.shop.example/standin/stock", "{\"storeId\":" + store.getLong("id")
                + ",\"productName\":\"S96E壁挂炉\",\"productPicUrl\":\"\",\"skus\":[{\"color\":\"白色\",\"size\":\"24kW\",\"price\":3999,\"count\":3}]}"))
                .getJSONObject("result").getJSONObject("stock").getLongValue("id");
        mall.enter("13609600051", SaleMainTabActivity.class);
        Intent intent = new Intent(mall.application, GoodsActivity.class).putExtra("name", GoodsDetailFragment.class.getSimpleName())
                .putExtra("stockId", stockId);
        final GoodsActivity detail = Robolectric.buildActivity(GoodsActivity.class, intent).setup().get();
        mall.runUntil(() -> detail.findViewById(R.id.goods_name_text_view) != null
                && "S96E壁挂炉".equals(((TextView) detail.findViewById(R.id.goods_name_text_view)).getText().toString()));
        // Stock is 3: the first add of 2 fits, while the second would make 4 in the cart, which is
        // refused with the beyond_stock_count toast.
        for (int i = 0; i < 2; i++) {
            MallSession.tap(detail.getWindow().getDecorView(), detail.getString(R.string.add_into_casher));
            // The count dialog is found by buy_count_edit_text, and its count is then typed into
            // input_edit_text.
            MaterialDialog count = shown(MaterialDialog.class, R.id.buy_count_edit_text);
            ((EditText) count.findViewById(R.id.input_edit_text)).setText("2");
            count.getActionButton(DialogAction.POSITIVE).performClick();
        }
        assertEquals(detail.getString(R.string.beyond_stock_count), ShadowToast.getTextOfLatestToast());
        // The queued intent is the one the first, accepted add started.
        FittingRoomActivity room = Robolectric.buildActivity(FittingRoomActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        final ListView goods = room.findViewById(R.id.goods_list_view);
        mall.runUntil(() -> goods.getChildCount() > 0 && !goods.isLayoutRequested());
        // The cart shows x2: the refused second add did not change it.
        assertEquals("x2", ((TextView) goods.findViewById(R.id.goods_count_text_view)).getText().toString());
    }

    /**
     * The desk's goods management opens the store's goods list; its category picker offers the
     * families and brands of the store's goods, each category with its count; a category filters the list.
     */
    @Test
    public void theCategoryPickerFiltersTheGoodsList() throws Exception {
        JSONObject store = com.brivinex.eke.activity.controller.MallSession.storeWithStaff("S4VA04", "13600110004", "S4VA郑好", "2");
        // Two goods share category 4101 and one has 4102; all are in the same family and brand, so
        // the category counts are 2 and 1.
        String[][] goods = {{"S4VA燃气灶", "4101", "灶具"}, {"S4VA集成灶", "4101", "灶具"}, {"S4VA热水器", "4102", "热水器"}};
        for (String[] each : goods) {
            MallSession.post("http://mall.shop.example/standin/stock", "{\"storeId\":" + store.getLong("id") + ",\"productName\":\""
                    + each[0] + "\",\"productPicUrl\":\"\",\"categoryId\":" + each[1] + ",\"categoryName\":\"" + each[2]
                    + "\",\"familyName\":\"厨房电器\",\"brandId\":4201,\"brandName\":\"S4VA牌\","
                    + "\"skus\":[{\"color\":\"白色\",\"size\":\"标准\",\"price\":999,\"count\":2}]}");
        }
        SaleMainTabActivity main = mall.enter("13600110004", SaleMainTabActivity.class);
        // deskTool gives the intent of the desk tool with that label, here the goods list.
        final GoodsActivity screen = Robolectric.buildActivity(GoodsActivity.class, mall.deskTool(main, "商品管理")).setup().get();
        final ListView list = ((RefreshNestedListViewLayout) screen.findViewById(R.id.refresh_nested_layout)).getRefreshableView();
        // The list shows all three goods before the picker is opened, so the filter is seen to
        // shrink it.
        mall.runUntil(() -> goodsShown(list).size() == 3);

        screen.findViewById(R.id.goods_category_tv).performClick();
        mall.runUntil(() -> {
            GoodsListCategorySelectFragment picker = MallSession.fragment(screen, GoodsListCategorySelectFragment.class);
            ExpandableListView groups = picker == null || picker.getView() == null ? null
                    : (ExpandableListView) picker.getView().findViewById(R.id.all_expandable_list_view);
            // The picker has two groups: group 0 lists the brands, and group 1 lists the family's
            // categories.
            return groups != null && groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 2;
        });
        ExpandableListView groups = MallSession.fragment(screen, GoodsListCategorySelectFragment.class).getView()
                .findViewById(R.id.all_expandable_list_view);
        // getChildView with a null convert view builds a fresh child, so it can be checked without
        // expanding group 0.
        assertTrue(MallDesksTest.textShown(groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups), "S4VA牌"));
        groups.expandGroup(1);
        assertEquals("2", ((TextView) groups.getExpandableListAdapter().getChildView(1, 0, false, null, groups)
                .findViewById(R.id.count_text_view)).getText().toString());
        assertEquals("1", ((TextView) groups.getExpandableListAdapter().getChildView(1, 1, false, null, groups)
                .findViewById(R.id.count_text_view)).getText().toString());
        // After group 1 is expanded, child (1, 1) is the heater category with its count of 1; its
        // flat position is what the list's click takes.
        int flat = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1));
        // A new bare View is passed because the click is resolved from the flat position.
        groups.performItemClick(new View(screen), flat, 0);
        // After the pick the list holds just the heater goods.
        mall.runUntil(() -> goodsShown(list).equals(java.util.Collections.singletonList("S4VA热水器")));
    }

    /**
     * The goods detail's more menu edits the store's own goods in the same screen (its category
     * picked from the store's categories); the detail then shows the edit.
     */
    @Test
    public void theMoreMenuEditsTheStoresOwnGoods() throws Exception {
        JSONObject store = com.brivinex.eke.activity.controller.MallSession.storeWithStaff("S4VA05", "13600110005", "S4VA冯斌", "2");
        // This oven is in category 4105; the second goods below create category 4106 in the same
        // family, the target of the edit.
        long stockId = JSONObject.parseObject(MallSession.post("http://mall.shop.example/standin/stock", "{\"storeId\":" + store.getLong("id")
                + ",\"productName\":\"S4VA烤箱\",\"productPicUrl\":\"https://cdn.example/S4VA05.jpg\",\"categoryId\":4105,"
                + "\"categoryName\":\"烤箱\",\"familyName\":\"厨房电器\",\"norms\":[{\"id\":0,\"normsName\":\"颜色\"},"
                + "{\"id\":1,\"normsName\":\"尺码\"}],\"skus\":[{\"color\":\"白色\",\"size\":\"标准\",\"price\":899,\"count\":2}]}"))
                .getJSONObject("result").getJSONObject("stock").getLongValue("id");
        // another goods of the store, in the category the edit moves the oven to
        MallSession.post("http://mall.shop.example/standin/stock", "{\"storeId\":" + store.getLong("id") + ",\"productName\":\"S4VA蒸箱\","
                + "\"productPicUrl\":\"\",\"categoryId\":4106,\"categoryName\":\"蒸烤箱\",\"familyName\":\"厨房电器\","
                + "\"norms\":[{\"id\":0,\"normsName\":\"颜色\"},{\"id\":1,\"normsName\":\"尺码\"}],\"skus\":[{\"color\":\"白色\",\"size\":\"标准\",\"price\":1299,\"count\":1}]}");
        mall.enter("13600110005", SaleMainTabActivity.class);
        Intent intent = new Intent(mall.application, GoodsActivity.class).putExtra("name", GoodsDetailFragment.class.getSimpleName())
                .putExtra("stockId", stockId);
        final GoodsActivity screen = Robolectric.buildActivity(GoodsActivity.class, intent).setup().get();
        mall.runUntil(() -> screen.findViewById(R.id.goods_name_text_view) != null
                && "S4VA烤箱".equals(((TextView) screen.findViewById(R.id.goods_name_text_view)).getText().toString()));

        // The detail's right title image opens the more menu, whose edit item must be visible for
        // the store's own goods.
        screen.findViewById(R.id.right_image_view).performClick();
        View edit = shown(GoodsMoreMenuDialog.class, R.id.edit_tv).findViewById(R.id.edit_tv);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        // the category and its norms load before the goods can be changed
        mall.runUntil(() -> {
            GoodsEditOrAddFragment editor = MallSession.fragment(screen, GoodsEditOrAddFragment.class);
            return editor != null && editor.getView() != null
                    && "烤箱".equals(((TextView) editor.getView().findViewById(R.id.add_goods_type_tv)).getText().toString());
        });
        View editor = MallSession.fragment(screen, GoodsEditOrAddFragment.class).getView();
        EditText name = editor.findViewById(R.id.add_goods_name_et);
        assertEquals("S4VA烤箱", name.getText().toString());
        name.setText("S4VA嵌入式烤箱");
        // the category field opens the category picker in the same screen; the store's tab lists its categories
        editor.findViewById(R.id.add_goods_type_tv).performClick();
        mall.runUntil(() -> {
            StoreCategoryListFragment picker = MallSession.fragment(screen, StoreCategoryListFragment.class);
            ExpandableListView families = picker == null || picker.getView() == null ? null
                    : (ExpandableListView) picker.getView().findViewById(R.id.all_expandable_list_view);
            // The store's tab lists one family with two categories, the oven's and the steam
            // oven's, one for each goods posted.
            return families != null && families.getExpandableListAdapter() != null
                    && families.getExpandableListAdapter().getGroupCount() == 1
                    && families.getExpandableListAdapter().getChildrenCount(0) == 2;
        });
        ExpandableListView families = MallSession.fragment(screen, StoreCategoryListFragment.class).getView()
                .findViewById(R.id.all_expandable_list_view);
        families.expandGroup(0);
        // Child (0, 1) is 蒸烤箱, as the wait on the field confirms.
        families.performItemClick(new View(screen), families.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
        mall.runUntil(() -> "蒸烤箱".equals(((TextView) editor.findViewById(R.id.add_goods_type_tv)).getText().toString()));

        // After saving, the same screen shows the detail with the new name, so the editor has
        // returned to it.
        editor.findViewById(R.id.right_image_view).performClick();
        mall.runUntil(() -> "S4VA嵌入式烤箱".equals(((TextView) screen.findViewById(R.id.goods_name_text_view)).getText().toString()));
        String token = JSONObject.parseObject(com.fennonix.lib.manager.common.utils.SharedUtil.getString(screen, "current_user_info"))
                .getString("token");
        // The server now has the goods in category 4106.
        assertEquals(4106, JSONObject.parseObject(MallSession.post("http://mall.shop.example//getStockInfo.json?token=" + token
                + "&stockId=" + stockId, null)).getJSONObject("result").getJSONObject("stockVo").getJSONObject("stock").getIntValue("categoryId"));
    }

    /**
     * The store manager, whose login grants modify_product_storecount, changes a SKU's count from
     * the goods detail's store counts; the list shows the new count and the server keeps it.
     */
    @Test
    public void theStoreManagerChangesAStockCountFromTheDetail() throws Exception {
        MallSession.post("https://mall.vendor.example/standin/store", "{\"name\":\"S4ST01店\",\"code\":\"S4ST01\",\"bossMobile\":\"13600190001\"}");
        // This staff member carries a position field, unlike the staff made by storeWithStaff.
        MallSession.post("https://mall.vendor.example/standin/staff", "{\"mobile\":\"13600190001\",\"password\":\"pw\",\"name\":\"S4ST店长\","
                + "\"realName\":\"S4ST店长\",\"roles\":\"2\",\"storeCode\":\"S4ST01\",\"position\":5}");
        mall.enter("13600190001", SaleMainTabActivity.class);
        // The store id is read from the sales data the sign-in leaves in preferences.
        long storeId = JSONObject.parseObject(com.fennonix.lib.manager.common.utils.SharedUtil.getString(mall.application, "sales_bean_data"))
                .getJSONObject("store").getLongValue("id");
        // the supplier's goods, sold from the store's own stock for pick-up and delivery
        long stockId = JSONObject.parseObject(MallSession.post("http://mall.shop.example/standin/stock", "{\"storeId\":" + storeId
                + ",\"productName\":\"S4ST油烟机\",\"productPicUrl\":\"\",\"supplyType\":1,\"supplier\":{\"useStoreStock\":0,"
                + "\"pickupStockType\":2,\"deliveryStockType\":2},\"skus\":[{\"color\":\"黑色\",\"size\":\"侧吸\",\"price\":2599,\"count\":3}]}"))
                .getJSONObject("result").getJSONObject("stock").getLongValue("id");
        Intent intent = new Intent(mall.application, GoodsActivity.class).putExtra("name", GoodsDetailFragment.class.getSimpleName())
                .putExtra("stockId", stockId);
        final GoodsActivity detail = Robolectric.buildActivity(GoodsActivity.class, intent).setup().get();
        mall.runUntil(() -> detail.findViewById(R.id.goods_name_text_view) != null
                && "S4ST油烟机".equals(((TextView) detail.findViewById(R.id.goods_name_text_view)).getText().toString()));
        detail.findViewById(R.id.right_image_view).performClick();
        MallSession.tap(shown(GoodsMoreMenuDialog.class, R.id.view_store_count_tv).getWindow().getDecorView(), "查看库存");

        // 查看库存 starts another GoodsActivity, built here from the queued intent.
        final GoodsActivity counts = Robolectric.buildActivity(GoodsActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        final ListView[] rows = new ListView[1];
        mall.runUntil(() -> {
            StockListFragment list = MallSession.fragment(counts, StockListFragment.class);
            rows[0] = list == null || list.getView() == null ? null : (ListView) list.getView().findViewById(R.id.content_list_view);
            // The adapter holds one entry, for the goods' one SKU.
            return rows[0] != null && rows[0].getAdapter().getCount() == 1;
        });
        // the row's bar code and count each in their place
        mall.runUntil(() -> rows[0].getChildCount() == 1);
        View stock = rows[0].getChildAt(0);
        // The count's top must not rise above the bar code's bottom, so the two never overlap.
        assertTrue(stock.findViewById(R.id.type_num_tv).getTop() >= stock.findViewById(R.id.shape_code_tv).getBottom());
        // A fresh row from getView with a null convert view carries the adapter's click handler on
        // container_rl, which opens StockModifyCountFragment.
        rows[0].getAdapter().getView(0, null, rows[0]).findViewById(R.id.container_rl).performClick();
        mall.runUntil(() -> MallSession.fragment(counts, StockModifyCountFragment.class) != null
                && MallSession.fragment(counts, StockModifyCountFragment.class).getView() != null);
        View editor = MallSession.fragment(counts, StockModifyCountFragment.class).getView();
        // The count field is found by its hint, within modify_type_num_tv.
        MallSession.field(editor, R.id.modify_type_num_tv, "请输入库存数量").setText("8");
        editor.findViewById(R.id.right_text_view).performClick();
        // The fragment closes after the save, and a freshly built row reads the new count of 8.
        mall.runUntil(() -> MallSession.fragment(counts, StockModifyCountFragment.class) == null
                && "8".equals(((TextView) rows[0].getAdapter().getView(0, null, rows[0]).findViewById(R.id.type_num_tv)).getText().toString()));
        // Saving the count leaves the stock list's activity open.
        assertTrue(!counts.isFinishing());
        String token = JSONObject.parseObject(com.fennonix.lib.manager.common.utils.SharedUtil.getString(counts, "current_user_info")).getString("token");
        // The server reports 8 as the SKU's total count.
        assertEquals(8, JSONObject.parseObject(MallSession.post("http://mall.shop.example//getStockInfo.json?token=" + token + "&stockId=" + stockId, null))
                .getJSONObject("result").getJSONObject("stockVo").getIntValue("stockTotalSkuCount"));
    }

    /** The desk's scanner (ZxingCaptureActivity, type 1) looks a decoded bar code up in the store and opens its goods. */
    @Test
    public void theScannerOpensTheGoodsOfTheBarCode() throws Exception {
        // addStaff creates the store and the staff member in one call.
        MallSession.addStaff("S4ST02", "13600190002", "S4ST郑洁", "2");
        SaleMainTabActivity main = mall.enter("13600190002", SaleMainTabActivity.class);
        long storeId = JSONObject.parseObject(com.fennonix.lib.manager.common.utils.SharedUtil.getString(mall.application, "sales_bean_data"))
                .getJSONObject("store").getLongValue("id");
        MallSession.post("http://mall.shop.example/standin/stock", "{\"storeId\":" + storeId + ",\"productName\":\"S4ST消毒柜\","
                + "\"productPicUrl\":\"\",\"shapeCode\":\"6913600190002\",\"skus\":[{\"color\":\"白色\",\"size\":\"立式\",\"price\":1599,\"count\":2}]}");
        // The scan tool's intent carries type 1, which the scanner is opened with.
        Intent opened = mall.deskTool(main, "扫码查货");
        assertEquals(1, opened.getIntExtra("type", 0));
        // the phone is on silent: the scanner does not beep
        ((android.media.AudioManager) mall.application.getSystemService(android.content.Context.AUDIO_SERVICE))
                .setRingerMode(android.media.AudioManager.RINGER_MODE_SILENT);
        ZxingCaptureActivity scanner = Robolectric.buildActivity(ZxingCaptureActivity.class, opened).setup().get();
        // The decode is handed in directly as an EAN-13 result carrying the goods' bar code, with
        // no camera; bytes, result points and bitmap are null.
        scanner.handleDecode(new com.google.zxing.Result("6913600190002", null, null, com.google.zxing.BarcodeFormat.EAN_13), null);
        final Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the started intent, so it can be used after
        // the wait.
        mall.runUntil(() -> (next[0] = shadowOf(scanner).getNextStartedActivity()) != null);
        assertEquals(GoodsDetailFragment.class.getSimpleName(), next[0].getStringExtra("name"));
        final GoodsActivity detail = Robolectric.buildActivity(GoodsActivity.class, next[0]).setup().get();
        // The detail opened from the scan shows the scanned goods' name once it has loaded.
        mall.runUntil(() -> detail.findViewById(R.id.goods_name_text_view) != null
                && "S4ST消毒柜".equals(((TextView) detail.findViewById(R.id.goods_name_text_view)).getText().toString()));
    }
}
