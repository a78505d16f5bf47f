/*
 * Robolectric tests drive the goods detail screen through its more menu into the goods editor, and
 * into the per-SKU stock list. Each test first posts a store, a staff member and goods to the
 * session's server. It then opens GoodsActivity on the detail page, acts through views and
 * dialogs, and polls conditions until asynchronous loads settle. Results are checked on screen or
 * by reading the goods back with the signed-in token. The helpers depend on order: signedIn
 * supplies the store id that goods embeds in its JSON, and detailMenu must show the menu dialog
 * before menuItem can find anything in it.
 */
package com.brivinex.eke.activity.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.controller.GoodsActivity;
import com.brivinex.eke.activity.controller.SaleMainTabActivity;
import com.brivinex.eke.activity.controller.goods.AllCategoryListFragment;
import com.brivinex.eke.activity.controller.goods.GoodsDetailFragment;
import com.brivinex.eke.activity.controller.goods.GoodsEditOrAddFragment;
import com.brivinex.eke.activity.controller.goods.StockListFragment;
import com.brivinex.eke.activity.model.vo.ImageItem;
import com.brivinex.eke.activity.view.widget.GoodsMoreMenuDialog;
import com.fennefen.xls.R;
import com.fennonix.lib.manager.common.utils.SharedUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Goods editing (the categories of all families, a supplier's goods' pictures) and the SKUs' bar codes in 查看库存. */
@RunWith(RobolectricTestRunner.class)
public class MallGoodsEditTest {

    /** The norms of the goods' categories: colour and size. */
    private static final String NORMS = "\"norms\":[{\"id\":0,\"normsName\":\"颜色\"},{\"id\":1,\"normsName\":\"尺码\"}]";

    /**
     * JUnit builds a new instance for each test method, so every test gets its own session, closed
     * in tearDown.
     */
    private final MallSession mall = new MallSession();

    @After
    public void tearDown() {
        // @After runs whether the test passed or failed, so the session is closed after every
        // test.
        mall.close();
    }

    /** A staff member of a new store (position, privileges as the back office grants them), signed in; the store's id. */
    private long signedIn(String storeCode, String mobile, String name, String more) throws Exception {
        // The store is posted first because the staff record names it by storeCode; more is
        // spliced in raw after storeCode, so it must begin with a comma, e.g. ",\"position\":5"
        // adds a position field and "" adds nothing.
        MallSession.post("https://mall.vendor.example/standin/store", "{\"name\":\"" + storeCode + "店\",\"code\":\"" + storeCode
                + "\",\"bossMobile\":\"" + mobile + "\"}");
        MallSession.post("https://mall.vendor.example/standin/staff", "{\"mobile\":\"" + mobile + "\",\"password\":\"pw\",\"name\":\""
                + name + "\",\"realName\":\"" + name + "\",\"roles\":\"2\",\"storeCode\":\"" + storeCode + "\"" + more + "}");
        // The store id is read back from the "sales_bean_data" preference after entering the main
        // tab, since the store post's reply is not kept.
        mall.enter(mobile, SaleMainTabActivity.class);
        return JSONObject.parseObject(SharedUtil.getString(mall.application, "sales_bean_data")).getJSONObject("store").getLongValue("id");
    }

    private static long goods(String json) throws Exception {
        // The reply nests the new goods under result.stock, and its id is what the detail intent
        // and getStockInfo lookups take.
        return JSONObject.parseObject(MallSession.post("http://mall.shop.example/standin/stock", json)).getJSONObject("result")
                .getJSONObject("stock").getLongValue("id");
    }

    /** The goods' detail, its name shown, and its more menu opened. */
    private GoodsActivity detailMenu(long stockId, String name) throws Exception {
        // The "name" extra carries the simple class name of the fragment GoodsActivity is to show,
        // and stockId picks the goods.
        Intent intent = new Intent(mall.application, GoodsActivity.class).putExtra("name", GoodsDetailFragment.class.getSimpleName())
                .putExtra("stockId", stockId);
        final GoodsActivity screen = Robolectric.buildActivity(GoodsActivity.class, intent).setup().get();
        // The name view is filled only once the detail has loaded, so matching the expected name
        // holds the menu tap back until then.
        mall.runUntil(() -> screen.findViewById(R.id.goods_name_text_view) != null
                && name.equals(((TextView) screen.findViewById(R.id.goods_name_text_view)).getText().toString()));
        // The title bar's right image opens the more menu, a GoodsMoreMenuDialog, which menuItem
        // then searches.
        screen.findViewById(R.id.right_image_view).performClick();
        return screen;
    }

    private static View menuItem(int id) {
        // ShadowDialog lists every dialog shown so far, including dismissed ones, so only a
        // GoodsMoreMenuDialog that is still showing and holds the id counts.
        for (Dialog each : ShadowDialog.getShownDialogs()) {
            if (each instanceof GoodsMoreMenuDialog && each.isShowing() && each.findViewById(id) != null) {
                return each.findViewById(id);
            }
        }
        // Throwing here stops the test at the missing menu item instead of failing later on a null
        // view.
        throw new AssertionError("no menu item " + id);
    }

    private static JSONObject stockVo(Activity screen, long stockId) throws Exception {
        // The token comes from the signed-in user's info in shared preferences; the lookup goes
        // with a null body and the token and stockId in the query.
        String token = JSONObject.parseObject(SharedUtil.getString(screen, "current_user_info")).getString("token");
        // Callers read stock.categoryId, stock.productName or productSupplier.previewJson from the
        // returned stockVo.
        return JSONObject.parseObject(MallSession.post("http://mall.shop.example//getStockInfo.json?token=" + token + "&stockId=" + stockId,
                null)).getJSONObject("result").getJSONObject("stockVo");
    }

    /** Draws a frame of the screen, as a device does while it waits (a pager turns to its tab's page in them). */
    private static void framed(Activity screen) {
        // The bitmap takes the decor view's current size, so the screen must be laid out:
        // createBitmap throws on a zero width or height.
        View window = screen.getWindow().getDecorView();
        window.draw(new android.graphics.Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Taps the row of the list that reads the words (a family expands, a category is picked). */
    private static void clickRow(ExpandableListView list, String words) {
        // onScreen may return a text view nested inside a row, so the loop climbs parents until it
        // reaches the list's direct child, the row itself.
        View row = MallSession.onScreen(list, words);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // performItemClick needs the row's flat position, which getPositionForView gives for a
        // child on screen; 0 is passed as the id.
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /** The edit's category field opens the picker; 全部分类 lists every family, a family its categories, and the one picked is saved. */
    @Test
    public void theAllCategoriesTabPicksACategoryOfAnotherFamily() throws Exception {
        long storeId = signedIn("S48G01", "13600482001", "S48G冯斌", "");
        // The oven is in family 48 and category 4801; the second goods puts family 49 and category
        // 4802 into the catalogue through another store.
        long stockId = goods("{\"storeId\":" + storeId + ",\"productName\":\"S48G烤箱\",\"productPicUrl\":\"https://cdn.example/S48G-oven.jpg\",\"categoryId\":4801,"
                + "\"categoryName\":\"S48G烤箱类\",\"familyId\":48,\"familyName\":\"S48G厨房电器\"," + NORMS
                + ",\"skus\":[{\"color\":\"白色\",\"size\":\"标准\",\"price\":899,\"count\":2}]}");
        // goods of another store, in another family
        goods("{\"storeId\":0,\"productName\":\"S48G热水器\",\"productPicUrl\":\"\",\"categoryId\":4802,\"categoryName\":\"S48G燃气热水器\","
                + "\"familyId\":49,\"familyName\":\"S48G热水设备\"," + NORMS + ",\"skus\":[{\"color\":\"白色\",\"size\":\"16L\",\"price\":2999,\"count\":1}]}");
        final GoodsActivity screen = detailMenu(stockId, "S48G烤箱");
        menuItem(R.id.edit_tv).performClick();
        // The category text matches only once the goods have loaded into the editor, so the
        // fragment, its view and the text are all checked in turn.
        mall.runUntil(() -> MallSession.fragment(screen, GoodsEditOrAddFragment.class) != null
                && MallSession.fragment(screen, GoodsEditOrAddFragment.class).getView() != null && "S48G烤箱类".equals(
                ((TextView) MallSession.fragment(screen, GoodsEditOrAddFragment.class).getView().findViewById(R.id.add_goods_type_tv)).getText().toString()));
        final View editor = MallSession.fragment(screen, GoodsEditOrAddFragment.class).getView();
        // Tapping the category field's own text opens the category picker.
        MallSession.tap(editor, "S48G烤箱类");
        MallSession.tap(screen.getWindow().getDecorView(), "全部分类");
        // A one-element array lets the polled lambda hand the found list out, since a lambda
        // cannot assign a local variable.
        final ExpandableListView[] families = new ExpandableListView[1];
        mall.runUntil(() -> {
            // A frame is drawn on every check, because the picker's page is reached only after
            // frames are drawn.
            framed(screen);
            AllCategoryListFragment all = MallSession.fragment(screen, AllCategoryListFragment.class);
            families[0] = all == null || all.getView() == null ? null : (ExpandableListView) all.getView().findViewById(R.id.all_expandable_list_view);
            // Both families must be listed: the store's own and the other store's, which shows
            // that the tab is not limited to the store's goods.
            return families[0] != null && MallSession.onScreen(families[0], "S48G热水设备") != null
                    && MallSession.onScreen(families[0], "S48G厨房电器") != null;
        });
        // The first tap expands the family, which brings its categories into the list, waited for
        // before the second tap.
        clickRow(families[0], "S48G热水设备");
        mall.runUntil(() -> MallSession.onScreen(families[0], "S48G燃气热水器") != null);
        clickRow(families[0], "S48G燃气热水器");
        // The editor's category field shows the picked category once the picker returns.
        mall.runUntil(() -> "S48G燃气热水器".equals(((TextView) editor.findViewById(R.id.add_goods_type_tv)).getText().toString()));

        // The editor's right title image saves the goods.
        editor.findViewById(R.id.right_image_view).performClick();
        // The goods are read from the server again on every check until the save has moved them to
        // category 4802.
        mall.runUntil(() -> stockVo(screen, stockId).getJSONObject("stock").getIntValue("categoryId") == 4802);
    }

    /** Goods of a category that has no norms open in the edit filled in, and a changed name is saved. */
    @Test
    public void goodsOfACategoryWithoutNormsAreEditedAndSaved() throws Exception {
        long storeId = signedIn("S48G04", "13600482004", "S48G孙悦", "");
        // These goods carry neither norms nor a family, unlike those in the other tests.
        long stockId = goods("{\"storeId\":" + storeId + ",\"productName\":\"S48G净水器\",\"productPicUrl\":\"https://cdn.example/S48G-water.jpg\","
                + "\"categoryId\":4804,\"categoryName\":\"S48G净水设备\",\"skus\":[{\"color\":\"白色\",\"size\":\"标准\",\"price\":1599,\"count\":2}]}");
        final GoodsActivity screen = detailMenu(stockId, "S48G净水器");
        menuItem(R.id.edit_tv).performClick();
        // With no category text to wait on, the shown save button marks the editor as ready.
        mall.runUntil(() -> MallSession.fragment(screen, GoodsEditOrAddFragment.class) != null
                && MallSession.fragment(screen, GoodsEditOrAddFragment.class).getView() != null
                && MallSession.fragment(screen, GoodsEditOrAddFragment.class).getView().findViewById(R.id.right_image_view).isShown());
        View editor = MallSession.fragment(screen, GoodsEditOrAddFragment.class).getView();
        android.widget.EditText name = editor.findViewById(R.id.add_goods_name_et);
        assertEquals("S48G净水器", name.getText().toString());
        name.setText("S48G厨下净水器");
        editor.findViewById(R.id.right_image_view).performClick();
        mall.runUntil(() -> "S48G厨下净水器".equals(stockVo(screen, stockId).getJSONObject("stock").getString("productName")));
    }

    /** Staff granted modify_product_picture add a picture to a supplier's goods (编辑商品图片); it is uploaded and saved with the goods. */
    @Test
    public void aSuppliersGoodsIsSavedWithAPictureAdded() throws Exception {
        long storeId = signedIn("S48G02", "13600482002", "S48G钱程", ",\"privileges\":\"modify_product_picture\"");
        // supplyType 1 makes these the supplier's goods, which is why the menu offers picture
        // editing instead of a full edit.
        long stockId = goods("{\"storeId\":" + storeId + ",\"productName\":\"S48G油烟机\",\"productPicUrl\":\"https://cdn.example/S48G-hood.jpg\","
                + "\"supplyType\":1,\"categoryId\":4803,\"categoryName\":\"S48G吸油烟机\"," + NORMS + ",\"skus\":[{\"color\":\"黑色\",\"size\":\"侧吸\",\"price\":2599,\"count\":3}]}");
        final GoodsActivity screen = detailMenu(stockId, "S48G油烟机");
        View edit = menuItem(R.id.edit_tv);
        // For these goods the edit item reads the edit_goods_picture string.
        assertEquals(screen.getString(R.string.edit_goods_picture), ((TextView) edit).getText().toString());
        edit.performClick();
        mall.runUntil(() -> MallSession.fragment(screen, GoodsEditOrAddFragment.class) != null
                && MallSession.fragment(screen, GoodsEditOrAddFragment.class).getView() != null
                && MallSession.fragment(screen, GoodsEditOrAddFragment.class).getView().findViewById(R.id.right_image_view).isShown());
        View editor = MallSession.fragment(screen, GoodsEditOrAddFragment.class).getView();
        View add = editor.findViewById(R.id.add_image_view);
        // getGlobalVisibleRect returns true only if part of the add button is visible on screen.
        assertTrue(add.getGlobalVisibleRect(new Rect()));
        add.performClick();
        // The add button starts a picture chooser; its intent is kept so a result can be delivered
        // to it.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        File picture = new File(mall.application.getCacheDir(), "S48G-hood-side.jpg");
        // A real 64×48 JPEG is written to the cache so the upload has a file to send.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageItem item = new ImageItem();
        item.url = picture.getPath();
        ArrayList<ImageItem> chosen = new ArrayList<>();
        chosen.add(item);
        // The chosen pictures come back as an ArrayList of ImageItem under "data", each url being
        // a local path.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("data", chosen));
        // uploaded beside the goods' picture, then saved
        final android.widget.GridView pictures = editor.findViewById(R.id.goods_picture_gv);
        // The grid keeps the goods' existing picture in cell 0 and the added one in cell 1, whose
        // progress text changes to 上传成功 when the upload ends.
        mall.runUntil(() -> pictures.getChildCount() == 2
                && "上传成功".equals(((TextView) pictures.getChildAt(1).findViewById(R.id.progress_text_view)).getText().toString()));
        editor.findViewById(R.id.right_image_view).performClick();
        // The editor fragment goes away once the save is done, and only then is the server read.
        mall.runUntil(() -> MallSession.fragment(screen, GoodsEditOrAddFragment.class) == null);
        String saved = stockVo(screen, stockId).getJSONObject("productSupplier").getString("previewJson");
        // previewJson must list the original picture first, then the uploaded one after a comma;
        // saved is passed as the message so a failure shows it.
        assertTrue(saved, saved.matches("https://cdn\\.example/S48G-hood\\.jpg,https://cdn\\.example/.+"));
    }

    /** 查看库存 lists each SKU of the goods with its own bar code, and its count clear of the icon beside it. */
    @Test
    public void theStockRowsShowEachSkusBarCode() throws Exception {
        long storeId = signedIn("S48G03", "13600482003", "S48G店长", ",\"position\":5");
        // The goods carry a bar code of their own, and each of the two SKUs carries a different
        // one; the list must show the SKUs' codes.
        long stockId = goods("{\"storeId\":" + storeId + ",\"productName\":\"S48G灶具\",\"productPicUrl\":\"\",\"supplyType\":1,"
                + "\"supplier\":{\"useStoreStock\":0,\"pickupStockType\":2,\"deliveryStockType\":2},\"shapeCode\":\"6948000000000\",\"skus\":[{\"color\":\"黑色\",\"size\":\"天然气\",\"price\":1299,\"count\":3,"
                + "\"shapeCode\":\"6948000000017\"},{\"color\":\"黑色\",\"size\":\"液化气\",\"price\":1299,\"count\":2,\"shapeCode\":\"6948000000024\"}]}");
        GoodsActivity detail = detailMenu(stockId, "S48G灶具");
        // 查看库存 is tapped in the menu dialog's own root view, found through the item's getRootView.
        MallSession.tap(menuItem(R.id.view_store_count_tv).getRootView(), "查看库存");
        // The menu starts a second GoodsActivity, built here from the intent the detail started.
        final GoodsActivity counts = Robolectric.buildActivity(GoodsActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        mall.runUntil(() -> {
            StockListFragment list = MallSession.fragment(counts, StockListFragment.class);
            ListView rows = list == null || list.getView() == null ? null : (ListView) list.getView().findViewById(R.id.content_list_view);
            // Only the two SKU codes are looked for; the goods' own code is not expected in the
            // rows.
            return rows != null && MallSession.onScreen(rows, "6948000000017") != null && MallSession.onScreen(rows, "6948000000024") != null;
        });
        // The first SKU has a count of 3, so the first view reading "3" is its count.
        TextView count = (TextView) MallSession.onScreen(counts.getWindow().getDecorView(), "3");
        // The text must end before the right icon: right edge, minus right padding, minus the
        // icon's width; e.g. a 200 px wide view with 10 px padding and a 24 px icon gives 166.
        assertTrue(MallTasksTest.clearOf(count, count.getWidth() - count.getPaddingRight() - count.getCompoundDrawables()[2].getBounds().width()));
    }
}
