/*
 * Drives the design-post (晒图) screens end to end under Robolectric. Each test first makes a store
 * with staff and goods through salesWithGoods, and sometimes posts designs or a customer to the
 * server directly. It then signs in with mall.enter and opens ShareDesignControlActivity, either
 * from the desk tool or from a group send's content grid. Results from the picture chooser and
 * from the goods list are handed back by hand with receiveResult. Lists are polled with runUntil
 * and rowsShow until they show the server's data. Finally the server is queried directly, to
 * confirm the publish or the send reached it.
 */
package com.brivinex.eke.activity.view.fragment;

import static com.brivinex.eke.activity.view.fragment.MallDesksTest.recycler;
import static com.brivinex.eke.activity.view.fragment.MallDesksTest.textShown;
import static com.brivinex.eke.activity.view.fragment.MallSession.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.controller.GoodsActivity;
import com.brivinex.eke.activity.controller.SaleMainTabActivity;
import com.brivinex.eke.activity.controller.SaleClientsActivity;
import com.brivinex.eke.activity.controller.business.ShareDesignControlActivity;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.view.fragment.client.AddNewGroupMessageFragment;
import com.brivinex.eke.activity.view.fragment.client.ManualSelectClientFragment;
import com.brivinex.eke.activity.view.fragment.group.GroupSentSuccessFragment;
import com.brivinex.eke.activity.view.fragment.group.SelectContentFragment;
import com.brivinex.eke.activity.model.vo.ImageItem;
import com.brivinex.eke.activity.view.fragment.ShareDesign.DesignDetailFragment;
import com.brivinex.eke.activity.view.fragment.ShareDesign.DesignListFragment;
import com.brivinex.eke.activity.view.fragment.ShareDesign.PushDesignFragment;
import com.brivinex.eke.activity.view.fragment.ShareDesign.PushDesignResultFragment;
import com.fennefen.xls.R;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Design posts (晒图): the desk's design tool lists mine, publishes one, opens one with its goods and shares it; a group send sends one. */
@RunWith(RobolectricTestRunner.class)
public class MallDesignScreensTest {

    private final MallSession mall = new MallSession();

    @After
    public void tearDown() {
        mall.close();
    }

    /** A salesperson of a new store with goods on sale there, as the back office adds them; the goods' stock id. */
    private static long salesWithGoods(String storeCode, String mobile, String name, String goods) throws Exception {
        // Makes a store with this salesperson as staff of role "2" and returns the store as JSON.
        // Its id is used to put the goods on sale there.
        JSONObject store = com.brivinex.eke.activity.controller.MallSession.storeWithStaff(storeCode, mobile, name, "2");
        // Posts one stock with a single SKU (3 units at 3999) and uses the mobile as its shape
        // code. The stock id is read back from result.stock.id, so tests can attach these goods to
        // a design.
        return JSONObject.parseObject(MallSession.post("http://mall.shop.example/standin/stock", "{\"storeId\":" + store.getLong("id")
                + ",\"productName\":\"" + goods + "\",\"productPicUrl\":\"\",\"shapeCode\":\"" + mobile + "\","
                + "\"skus\":[{\"color\":\"白色\",\"size\":\"20kW\",\"price\":3999,\"count\":3}]}")).getJSONObject("result")
                .getJSONObject("stock").getLongValue("id");
    }

    private static boolean rowsShow(View root, String text) {
        // Returns false while the fragment has no view or no RecyclerView, so callers polling with
        // runUntil keep waiting.
        RecyclerView rows = root == null ? null : recycler(root);
        if (rows == null) {
            return false;
        }
        // Measures and lays out the list at a fixed 720 by 1280 so its rows are bound before
        // textShown searches them.
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 1280);
        return textShown(rows, text);
    }

    /**
     * The desk's design tool lists my designs; "+" takes pictures from the chooser, the goods from
     * the goods list, uploads the picture and publishes; back from the result, the list shows it.
     */
    @Test
    public void theDesignToolPublishesADesignWithItsGoods() throws Exception {
        salesWithGoods("S4VA01", "13600110001", "S4VA陈晓", "S4VA壁挂炉");
        SaleMainTabActivity main = mall.enter("13600110001", SaleMainTabActivity.class);
        Intent opened = mall.deskTool(main, "晒图");
        // The desk's 晒图 tool has to target ShareDesignControlActivity; the screen is then built
        // from that same intent.
        assertEquals(ShareDesignControlActivity.class.getName(), opened.getComponent().getClassName());
        final ShareDesignControlActivity screen = Robolectric.buildActivity(ShareDesignControlActivity.class, opened).setup().get();
        mall.runUntil(() -> fragment(screen, DesignListFragment.class).getView() != null);

        // Read access is granted before "+" is tapped, and that tap starts the picture chooser
        // read on the next line.
        shadowOf(mall.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        fragment(screen, DesignListFragment.class).getView().findViewById(R.id.right_image_view).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // Writes a small file into the cache so the chosen picture's path exists when the publish
        // uploads it.
        File picture = new File(mall.application.getCacheDir(), "S4VA-design.jpg");
        try (OutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
        }
        ImageItem item = new ImageItem();
        item.url = picture.getPath();
        ArrayList<ImageItem> chosen = new ArrayList<>();
        chosen.add(item);
        // Hands the chooser's result back as a "data" list holding one ImageItem with the file's
        // path. The screen then moves on to PushDesignFragment.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("data", chosen));
        mall.runUntil(() -> fragment(screen, PushDesignFragment.class) != null && fragment(screen, PushDesignFragment.class).getView() != null);
        View push = fragment(screen, PushDesignFragment.class).getView();
        MallSession.field(push, R.id.content_edit_text, "请填写晒图内容").setText("S4VA 新家的壁挂炉");

        // the goods grid's "add" cell opens the goods list, whose row comes back as the design's goods
        GridView goods = push.findViewById(R.id.goods_grid_view);
        // Position 0 of the goods grid is its add cell. A fresh view built from the adapter is
        // enough for its picture's click to start GoodsActivity.
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.picture_image_view).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        final GoodsActivity list = Robolectric.buildActivity(GoodsActivity.class, pick).setup().get();
        final ListView rows = ((RefreshNestedListViewLayout) list.findViewById(R.id.refresh_nested_layout)).getRefreshableView();
        mall.runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount()
                && rows.getAdapter().getItem(rows.getHeaderViewsCount()) != null);
        int row = rows.getHeaderViewsCount();
        // Clicking the first row after the headers sets GoodsActivity's result to that goods item.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, 0);
        // Forwards the goods list's result code and intent to the design screen, so
        // PushDesignFragment adds the picked goods.
        shadowOf(screen).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        // The title bar's right text publishes the content, the uploaded picture and the goods,
        // and then PushDesignResultFragment opens.
        push.findViewById(R.id.right_text_view).performClick();
        mall.runUntil(() -> fragment(screen, PushDesignResultFragment.class) != null
                && fragment(screen, PushDesignResultFragment.class).getView() != null);
        fragment(screen, PushDesignResultFragment.class).getView().findViewById(R.id.back_image_view).performClick();
        // Back from the result, the list has to reload from the server before it shows the new
        // design's text.
        mall.runUntil(() -> rowsShow(fragment(screen, DesignListFragment.class).getView(), "S4VA 新家的壁挂炉"));
        String token = JSONObject.parseObject(SharedUtil.getString(screen, "current_user_info")).getString("token");
        String mine = MallSession.post("https://shop-backend.example//getMyselfSharePhotoList.json?token=" + token, null);
        // The server's copy must hold a CDN picture URL and a stockId. That shows the upload
        // replaced the local path and the goods were attached.
        assertTrue(mine, mine.contains("https://cdn.example/") && mine.contains("stockId"));
    }

    /** A design of my list opens with its goods; sharing it to WeChat on a phone without WeChat says so. */
    @Test
    public void aDesignOfMyListOpensWithItsGoodsAndSharesToWechat() throws Exception {
        long stockId = salesWithGoods("S4VA02", "13600110002", "S4VA林峰", "S4VA燃气灶");
        SaleMainTabActivity main = mall.enter("13600110002", SaleMainTabActivity.class);
        String token = JSONObject.parseObject(SharedUtil.getString(main, "current_user_info")).getString("token");
        // published as the design screen publishes them: three, more than the screen holds
        for (String design : new String[] {"S4VA 阳台热水器", "S4VA 客厅壁挂炉", "S4VA 厨房改造"}) {
            // Each design carries a picture and the stock made above, so the detail screen can
            // show these goods.
            MallSession.post("https://shop-backend.example//insertSharePhoto.json?token=" + token
                    + "&content=" + URLEncoder.encode(design, "UTF-8") + "&totalPrice=1999&shareLimitDelivery=0"
                    + "&picArray=" + URLEncoder.encode("[{\"url\":\"https://cdn.example/S4VA02\"}]", "UTF-8")
                    + "&productArray=" + URLEncoder.encode("[{\"stockId\":" + stockId + "}]", "UTF-8"), null);
        }

        final ShareDesignControlActivity screen = Robolectric.buildActivity(ShareDesignControlActivity.class,
                mall.deskTool(main, "晒图")).setup().get();
        // Waits for the third design, so all three posted designs have been loaded.
        mall.runUntil(() -> rowsShow(fragment(screen, DesignListFragment.class).getView(), "S4VA 厨房改造"));
        // the list leaves the title bar its room: back and "+" drawn
        for (int id : new int[] {R.id.back_image_view, R.id.right_image_view}) {
            // getGlobalVisibleRect is false for a view that is hidden or covered out of the
            // window, so both buttons must be visible on screen.
            assertTrue(fragment(screen, DesignListFragment.class).getView().findViewById(id).getGlobalVisibleRect(new android.graphics.Rect()));
        }
        RecyclerView designs = recycler(fragment(screen, DesignListFragment.class).getView());
        // Clicks each laid-out row whose text matches; only bound rows are searched.
        for (int i = 0; i < designs.getChildCount(); i++) {
            if (textShown(designs.getChildAt(i), "S4VA 厨房改造")) {
                designs.getChildAt(i).performClick();
            }
        }
        mall.runUntil(() -> {
            DesignDetailFragment detail = fragment(screen, DesignDetailFragment.class);
            // The detail has to show the design's text, and its goods area has to name the goods
            // linked by stockId.
            return detail != null && detail.getView() != null && textShown(detail.getView(), "S4VA 厨房改造")
                    && textShown(detail.getView().findViewById(R.id.goods_linear_layout), "S4VA燃气灶");
        });

        fragment(screen, DesignDetailFragment.class).getView().findViewById(R.id.right_image_view).performClick();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // the share menu (DialogPlus) is laid over the screen's content
        GridView menu = (GridView) MallDesksTest.recyclerOr(content.getChildAt(content.getChildCount() - 1), GridView.class);
        // Taps the first cell. With no WeChat on the test phone, the please_input_wechat toast is
        // expected.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        mall.runUntil(() -> ShadowToast.showedToast(screen.getString(R.string.please_input_wechat)));
    }

    /**
     * A group send's content grid offers my designs: the one picked goes, as a design message, to
     * the member picked by hand, and the success screen opens.
     */
    @Test
    public void aGroupSendTakesADesignToThePickedMember() throws Exception {
        salesWithGoods("S4VA06", "13600110006", "S4VA孙悦", "S4VA油烟机");
        // The customer is tied to this salesperson by salesMobile. Its id is kept so the server
        // can later be asked what it received.
        final long member = JSONObject.parseObject(MallSession.post("http://mall.shop.example/standin/customer", "{\"name\":\"S4VA顾客甲\","
                + "\"realName\":\"\",\"phone\":\"13600110601\",\"salesMobile\":\"13600110006\"}")).getJSONObject("result").getLongValue("id");
        SaleMainTabActivity main = mall.enter("13600110006", SaleMainTabActivity.class);
        String token = JSONObject.parseObject(SharedUtil.getString(main, "current_user_info")).getString("token");
        // The design is posted with an empty product array, so only its text and picture matter
        // here.
        MallSession.post("https://shop-backend.example//insertSharePhoto.json?token=" + token + "&content="
                + URLEncoder.encode("S4VA 油烟机新装", "UTF-8") + "&totalPrice=2599&shareLimitDelivery=0&picArray="
                + URLEncoder.encode("[{\"url\":\"https://cdn.example/S4VA06\"}]", "UTF-8") + "&productArray=[]", null);

        // The "name" extra is a fragment's simple name, and it picks the screen's first fragment,
        // AddNewGroupMessageFragment.
        final SaleClientsActivity clients = Robolectric.buildActivity(SaleClientsActivity.class, new Intent(mall.application,
                SaleClientsActivity.class).putExtra("name", AddNewGroupMessageFragment.class.getSimpleName())).setup().get();
        mall.runUntil(() -> fragment(clients, AddNewGroupMessageFragment.class) != null);
        fragment(clients, AddNewGroupMessageFragment.class).getView().findViewById(R.id.manual_container_ll).performClick();
        // A one-element array lets the lambda given to runUntil hand the found list back to the
        // test.
        final ListView[] list = new ListView[1];
        mall.runUntil(() -> {
            ManualSelectClientFragment select = fragment(clients, ManualSelectClientFragment.class);
            list[0] = select == null || select.getView() == null ? null
                    : ((RefreshNestedListViewLayout) select.getView().findViewById(R.id.refresh_nested_layout)).getRefreshableView();
            // Waits until the first row after the headers holds a CustomerBean, not a loading row.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() > list[0].getHeaderViewsCount()
                    && list[0].getAdapter().getItem(list[0].getHeaderViewsCount()) instanceof CustomerBean;
        });
        int row = list[0].getHeaderViewsCount();
        // Ticks the check box on a freshly built view of that row. Confirming the selection then
        // opens SelectContentFragment.
        list[0].getAdapter().getView(row, null, list[0]).findViewById(R.id.check_box).performClick();
        fragment(clients, ManualSelectClientFragment.class).getView().findViewById(R.id.confirm_bt).performClick();
        mall.runUntil(() -> fragment(clients, SelectContentFragment.class) != null && fragment(clients, SelectContentFragment.class).getView() != null);
        GridView contents = fragment(clients, SelectContentFragment.class).getView().findViewById(R.id.content_gv);
        // Clicking the SEND_DESIGN position starts ShareDesignControlActivity for picking the
        // design.
        contents.performItemClick(null, SelectContentFragment.SEND_DESIGN, SelectContentFragment.SEND_DESIGN);

        final ShareDesignControlActivity screen = Robolectric.buildActivity(ShareDesignControlActivity.class,
                shadowOf(clients).getNextStartedActivity()).setup().get();
        mall.runUntil(() -> rowsShow(fragment(screen, DesignListFragment.class).getView(), "S4VA 油烟机新装"));
        RecyclerView designs = recycler(fragment(screen, DesignListFragment.class).getView());
        for (int i = 0; i < designs.getChildCount(); i++) {
            if (textShown(designs.getChildAt(i), "S4VA 油烟机新装")) {
                designs.getChildAt(i).performClick();
            }
        }
        MaterialDialog confirm = null;
        // Picks, among the shown dialogs, a MaterialDialog that is still showing and whose
        // positive button reads "send". If several match, the last one wins.
        for (android.app.Dialog each : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (each instanceof MaterialDialog && each.isShowing() && ((MaterialDialog) each).getActionButton(DialogAction.POSITIVE)
                    .getText().toString().equals(screen.getString(com.tw.ixlaren.R.string.send))) {
                confirm = (MaterialDialog) each;
            }
        }
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        final Intent[] next = new Intent[1];
        // The assignment inside the lambda captures the started intent once one appears.
        mall.runUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        // The started activity's "name" extra has to name GroupSentSuccessFragment, so the success
        // screen opens.
        assertEquals(GroupSentSuccessFragment.class.getSimpleName(), next[0].getStringExtra("name"));
        // The member's received messages must hold the design's text, and the message content must
        // carry "type":9 in escaped form.
        String got = MallSession.post("https://shop-backend.example/standin/received?to=" + member, null);
        assertTrue(got, got.contains("S4VA 油烟机新装") && got.contains("\\\"type\\\":9"));
    }
}
