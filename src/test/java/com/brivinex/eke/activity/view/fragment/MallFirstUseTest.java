/*
 * Robolectric tests that walk the mall's screens as a new salesperson or boss would. Each test
 * seeds staff, stores, stock, members or orders by posting to backend endpoints through
 * MallSession, logs in with mall.enter, then follows the intents each screen starts and checks
 * what is drawn, shown or sent back to the server. The one MallSession field is the only state the
 * tests share, and it is closed after each test. Waiting goes through mall.runUntil with a
 * condition, and a time window is itself used as a condition where the test needs one. Private
 * helpers follow a started activity, count shown labels, tell whether a picture has loaded, open a
 * goods' more-menu and create a member.
 */
package com.brivinex.eke.activity.view.fragment;

import static com.brivinex.eke.activity.view.fragment.MallSession.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.controller.BossMainTabActivity;
import com.brivinex.eke.activity.controller.ChatCustomerActivity;
import com.brivinex.eke.activity.controller.GrabPerformanceActivity;
import com.brivinex.eke.activity.controller.MemberActivity;
import com.brivinex.eke.activity.controller.OrdersActivity;
import com.brivinex.eke.activity.controller.SaleMainTabActivity;
import com.brivinex.eke.activity.controller.SelectSendCustomerActivity;
import com.brivinex.eke.activity.controller.SignInManagerActivity;
import com.brivinex.eke.activity.controller.StoreSelectorActivity;
import com.brivinex.eke.activity.controller.GoodsActivity;
import com.brivinex.eke.activity.controller.manage.EditScheduleActivity;
import com.brivinex.eke.activity.controller.manage.SalesScheduleActivity;
import com.brivinex.eke.activity.controller.manage.ShopSalesActivity;
import com.brivinex.eke.activity.controller.userInformation.MyPerformanceActivity;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.view.fragment.grab.GrabOrderFragment;
import com.brivinex.eke.activity.view.fragment.salesManage.SalesScheduleFragment;
import com.brivinex.eke.activity.view.widget.GoodsMoreMenuDialog;
import com.fennefen.manager.ManagerScreens;
import com.fennefen.xls.R;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.concurrent.Callable;

/**
 * The mall as a new user meets it: from the mall login as a salesperson or a boss, the
 * shift calendar, the date dialogs, the store picker, the chats, the order rows, the goods menu,
 * the member list and the performance tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class MallFirstUseTest {

    /**
     * JUnit builds a new instance of the class for each test method, so each test gets its own
     * session, which tearDown closes.
     */
    private final MallSession mall = new MallSession();

    @After
    public void tearDown() {
        // Runs after every test, failing ones included, so whatever the session holds is released
        // even when an assertion throws.
        mall.close();
    }

    /** The screen the activity started last, built and shown, once it has started one. */
    private <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // A one-element array lets the lambda below store the intent, because a lambda can only
        // capture effectively final locals.
        final Intent[] opened = new Intent[1];
        // Robolectric's getNextStartedActivity removes the intent it returns from its queue, so
        // the intent is kept on the first non-null poll; a second call would give the next intent
        // or null.
        mall.runUntil(() -> (opened[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Class names are compared because the intent's component holds only the name of the
        // class.
        assertEquals(type.getName(), opened[0].getComponent().getClassName());
        // The captured intent is fed to a new Robolectric controller. setup runs create, start and
        // resume and makes the window visible, so views can be found, drawn and tapped.
        return Robolectric.buildActivity(type, opened[0]).setup().get();
    }

    /**
     * Walks the tree depth-first and counts TextViews whose text equals the given string exactly
     * and that are shown, which means the view and all its ancestors are visible and attached. A
     * matching label in a hidden branch adds 0, so two rows reading the text with one set GONE
     * give 1.
     */
    private static int countReading(View root, String text) {
        int count = root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown() ? 1 : 0;
        // The instanceof test sits in the loop condition, so a view that is not a group never
        // enters the loop and counts only itself.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            count += countReading(((ViewGroup) root).getChildAt(i), text);
        }
        return count;
    }

    /**
     * Boss: 店员管理 → 排班 → 编辑班次 → a staff member's 编辑: the calendar draws this month with its
     * 1st in its weekday's column of the first week (the columns before it empty), and 编辑排班 and
     * the back arrow stand in view.
     */
    @Test
    public void theShiftCalendarDrawsTheMonthFromItsFirstsWeekday() throws Exception {
        // In these tests, staff added with role "1" enter BossMainTabActivity and those added with
        // "2" enter SaleMainTabActivity; the staff's mobile is the login.
        MallSession.addStaff("S47A01", "13604700001", "S47林", "1");
        BossMainTabActivity main = mall.enter("13604700001", BossMainTabActivity.class);
        // The token comes from the login just made, so this post must follow mall.enter. The
        // pattern name is URL-encoded because it holds non-ASCII characters.
        MallSession.post("https://shop-backend.example//sales/addSalesWorkPattern.json?token=" + GuideAppLike.getInstance().getToken()
                + "&name=" + URLEncoder.encode("S47早班", "UTF-8") + "&startTime=0900&endTime=1800", null);
        // bossTool yields the Intent of the named boss tool, and the activity is built from it
        // directly.
        final FragmentActivity staff = Robolectric.buildActivity(ShopSalesActivity.class, mall.bossTool(main, "店员管理")).setup().get();
        MallSession.tap(staff.findViewById(R.id.tab_page_indicator), "排班");
        // The schedule fragment exists only after its tab is chosen, and its view only after that,
        // so both are awaited before anything inside it is tapped.
        mall.runUntil(() -> fragment(staff, SalesScheduleFragment.class) != null && fragment(staff, SalesScheduleFragment.class).getView() != null);
        MallSession.tap(fragment(staff, SalesScheduleFragment.class).getView(), "编辑班次");
        final EditScheduleActivity editor = next(staff, EditScheduleActivity.class);
        // Waits until an 编辑 label is on screen, because the tap would find nothing before it
        // appears.
        mall.runUntil(() -> MallSession.onScreen(editor.getWindow().getDecorView(), "编辑") != null);
        MallSession.tap(editor.getWindow().getDecorView(), "编辑");
        final SalesScheduleActivity schedule = next(editor, SalesScheduleActivity.class);
        mall.runUntil(() -> MallSession.onScreen(schedule.getWindow().getDecorView(), "编辑排班") != null);

        View calendar = schedule.findViewById(R.id.rv_days_grid_layout);
        // Renders the laid-out grid into a bitmap of its own size. The grid must have a non-zero
        // width and height here, because createBitmap rejects zero.
        Bitmap drawn = Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888);
        calendar.draw(new Canvas(drawn));
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, so subtracting 1 gives a zero-based column
        // with Sunday first. A month that starts on a Wednesday (4) gives column 3.
        int firstColumn = first.get(Calendar.DAY_OF_WEEK) - 1;
        // Integer division: a 700-pixel grid gives 100-pixel columns, and any remainder on the
        // right edge is not sampled.
        int width = calendar.getWidth() / 7;
        // Only columns up to and including the first day's are checked. With firstColumn 3,
        // columns 0 to 2 must be blank and column 3 must have ink.
        for (int column = 0; column <= firstColumn; column++) {
            boolean inked = false;
            for (int x = column * width; x < (column + 1) * width; x++) {
                // Samples only the top sixth of the grid's height as the first of six week rows.
                for (int y = 0; y < calendar.getHeight() / 6; y++) {
                    // Any pixel that is not opaque white counts as ink, transparent ones included.
                    inked |= drawn.getPixel(x, y) != 0xFFFFFFFF;
                }
            }
            // The message names the column, so a failure shows which one differed.
            assertEquals("column " + column, column == firstColumn, inked);
        }
        View back = schedule.findViewById(R.id.back_image_view);
        // getGlobalVisibleRect returns true only when some part of the view is visible within its
        // window.
        assertTrue(back.getGlobalVisibleRect(new Rect()));
        back.performClick();
        // The back arrow must finish this screen.
        assertTrue(schedule.isFinishing());
    }

    /** 订单管理 → 自定义: the date dialog's first step offers 取消, which closes it. */
    @Test
    public void theDateDialogCancelsOnItsFirstStep() throws Exception {
        MallSession.addStaff("S47B01", "13604700011", "S47何", "2");
        SaleMainTabActivity main = mall.enter("13604700011", SaleMainTabActivity.class);
        // deskTool yields the Intent of the named salesperson desk entry.
        final OrdersActivity screen = Robolectric.buildActivity(OrdersActivity.class, mall.deskTool(main, "订单管理")).setup().get();
        mall.runUntil(() -> fragment(screen, PerformanceOrderFragment.class) != null
                && fragment(screen, PerformanceOrderFragment.class).getView() != null);
        MallSession.tap(fragment(screen, PerformanceOrderFragment.class).getView(), "自定义");
        // Waits until the latest dialog Robolectric recorded exists and is showing.
        mall.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dates = ShadowDialog.getLatestDialog();
        MallSession.tap(dates.getWindow().getDecorView(), "取消");
        // Checked straight after the tap, with no wait, so 取消 must close the dialog within the
        // click itself.
        assertFalse(dates.isShowing());
    }

    /** Boss: 签到管理 → 全部门店 lists each of the boss's stores once. */
    @Test
    public void theStorePickerListsEachStoreOnce() throws Exception {
        MallSession.addStaff("S47C01", "13604700021", "S47周", "1");
        // Adds a second store for the same boss mobile, so the picker has two distinct stores to
        // list.
        MallSession.post("https://mall.vendor.example/standin/store", "{\"name\":\"S47东店\",\"code\":\"S47C02\",\"bossMobile\":\"13604700021\"}");
        BossMainTabActivity main = mall.enter("13604700021", BossMainTabActivity.class);
        SignInManagerActivity signs = Robolectric.buildActivity(SignInManagerActivity.class, mall.bossTool(main, "签到管理")).setup().get();
        MallSession.tap(signs.getWindow().getDecorView(), "全部门店");
        final StoreSelectorActivity stores = next(signs, StoreSelectorActivity.class);
        // MallDesksTest.recycler finds the list inside the picker's window.
        final View list = MallDesksTest.recycler(stores.getWindow().getDecorView());
        mall.runUntil(() -> MallSession.onScreen(list, "S47东店") != null);
        // a second answer, were one asked for, comes in meanwhile
        final long until = System.currentTimeMillis() + 2000;
        mall.runUntil(() -> System.currentTimeMillis() > until);
        // Exactly one shown label per store: the staff's own store reads as its code followed by
        // 店, and the second is the one posted above.
        assertEquals(1, countReading(list, "S47C01店"));
        assertEquals(1, countReading(list, "S47东店"));
    }

    /** Waits for the chat's customer check: the chat stays open. */
    private void staysOpen(ChatCustomerActivity chat) throws Exception {
        // && binds tighter than ||, so the wait ends when the chat finishes or when the latest
        // dialog exists and has closed; either one ends the customer check.
        mall.runUntil(() -> chat.isFinishing() || ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        // A failed check would show this toast. The toast must be absent and the activity must
        // still be running.
        assertFalse(ShadowToast.showedToast("客户校验失败"));
        assertFalse(chat.isFinishing());
    }

    /** A grabbed order's chat opens with its customer and stays open. */
    @Test
    public void aGrabbedOrdersChatStaysOpen() throws Exception {
        MallSession.addStaff("S47D01", "13604700031", "S47冯", "2");
        // Posts a grabbable order for the staff's store with a customer attached, so the grab list
        // has a 立即抢单 button to tap.
        MallSession.post("http://mall.shop.example//standin/views/rob-order", "{\"storeCode\":\"S47D01\",\"orderCode\":\"SO47031\","
                + "\"payment\":128.00,\"rewardSupplier\":3.00,\"expireSecond\":3600,\"customer\":{\"id\":47031,\"name\":\"S47何先生\"}}");
        SaleMainTabActivity main = mall.enter("13604700031", SaleMainTabActivity.class);
        // Built straight from an Intent carrying a data extra of 0, not through a tool entry.
        final GrabPerformanceActivity screen = Robolectric.buildActivity(GrabPerformanceActivity.class,
                new Intent(main, GrabPerformanceActivity.class).putExtra("data", 0)).setup().get();
        mall.runUntil(() -> fragment(screen, GrabOrderFragment.class) != null && fragment(screen, GrabOrderFragment.class).getView() != null
                && MallSession.onScreen(fragment(screen, GrabOrderFragment.class).getView(), "立即抢单") != null);
        MallSession.tap(fragment(screen, GrabOrderFragment.class).getView(), "立即抢单");
        staysOpen(next(screen, ChatCustomerActivity.class));
    }

    /** 门店 → 联系客服 opens the chat with the system assistant, which stays open. */
    @Test
    public void theServiceChatStaysOpen() throws Exception {
        MallSession.addStaff("S47E01", "13604700035", "S47褚", "2");
        final SaleMainTabActivity main = mall.enter("13604700035", SaleMainTabActivity.class);
        MallSession.mainTab(main, "门店");
        // Waits until the top-right icon is visible on screen and not only inflated, then clicks
        // it.
        mall.runUntil(() -> fragment(main, SalesStoreFragment.class) != null && fragment(main, SalesStoreFragment.class).getView() != null
                && fragment(main, SalesStoreFragment.class).getView().findViewById(R.id.right_image_view).getGlobalVisibleRect(new Rect()));
        fragment(main, SalesStoreFragment.class).getView().findViewById(R.id.right_image_view).performClick();
        staysOpen(next(main, ChatCustomerActivity.class));
    }

    /**
     * 订单管理 → a paid order's row shows its goods' picture at the size it is fetched at; 联系客户 opens
     * the chat with the order's member.
     */
    @Test
    public void anOrderRowsContactOpensTheChatWithItsMember() throws Exception {
        MallSession.addStaff("S47F01", "13604700041", "S47钱", "2");
        // Creates a member bound to this salesperson and keeps the member's id for the final
        // check.
        long member = member("13604700041", "S47小孙");
        SaleMainTabActivity main = mall.enter("13604700041", SaleMainTabActivity.class);
        String token = GuideAppLike.getInstance().getToken();
        // The store id is read from the JSON saved in shared preferences under sales_bean_data, at
        // store.id.
        String storeId = JSONObject.parseObject(SharedUtil.getString(main, "sales_bean_data")).getJSONObject("store").getString("id");
        // Creates an order for the member at that store. The shopping list is JSON that is
        // URL-encoded into the query, and the new id comes back at result.orderId.
        long orderId = JSONObject.parseObject(MallSession.post("https://shop-backend.example//createOrderFromSales.json?token=" + token
                + "&customerId=" + member + "&storeId=" + storeId + "&payment=99&shoppingListJson=" + URLEncoder.encode(
                "[{\"productName\":\"S47灶具\",\"productPicUrl\":\"https://qncdn.cdn.example/S63-stove.png\",\"shoppingCount\":1,\"price\":99}]", "UTF-8"), null))
                .getJSONObject("result").getLongValue("orderId");
        // The order is paid in cash so that the list shows it as a paid order.
        MallSession.post("https://shop-backend.example//payOrderByCash.json?token=" + token + "&orderId=" + orderId, null);
        final OrdersActivity screen = Robolectric.buildActivity(OrdersActivity.class, mall.deskTool(main, "订单管理")).setup().get();
        final RecyclerView[] rows = new RecyclerView[1];
        // Each poll reads the fragment and its list again. It succeeds once rows exist and the
        // first order picture is a loaded bitmap that has been laid out.
        mall.runUntil(() -> {
            PerformanceOrderFragment mine = fragment(screen, PerformanceOrderFragment.class);
            rows[0] = mine == null || mine.getView() == null ? null : MallDesksTest.recycler(mine.getView());
            return rows[0] != null && rows[0].getChildCount() > 0 && pictured(rows[0], R.id.order_detail_iv);
        });
        // The picture's laid-out height must equal the small_product_image_size dimension in
        // pixels.
        assertEquals("the order's picture, as high as it is fetched", main.getResources().getDimensionPixelSize(R.dimen.small_product_image_size),
                rows[0].getChildAt(0).findViewById(R.id.order_detail_iv).getHeight());
        MallSession.tap(rows[0], "联系客户");
        final Intent[] chat = new Intent[1];
        // Polled by hand instead of with next, because only the intent's extra is checked and no
        // activity is built.
        mall.runUntil(() -> (chat[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(ChatCustomerActivity.class.getName(), chat[0].getComponent().getClassName());
        // The customer_info extra must carry the member's id. Long.valueOf makes assertEquals
        // compare two Long objects.
        assertEquals(Long.valueOf(member), ((CustomerVo) chat[0].getSerializableExtra("customer_info")).getId());
    }

    /**
     * 商品管理 → a goods with a picture → 更多 → 加入常用商品: the server marks it often sent; then its
     * 更多 → 取消常用商品: the server no longer marks it.
     */
    @Test
    public void markingAnOftenSentGoodsReachesTheServer() throws Exception {
        // The MallSession in the controller package seeds a store with staff and returns its JSON.
        // The store id is needed for the stock.
        JSONObject store = com.brivinex.eke.activity.controller.MallSession.storeWithStaff("S47G01", "13604700051", "S47冯", "2");
        // The new stock's id is read from result.stock.id.
        final long stockId = JSONObject.parseObject(MallSession.post("http://mall.shop.example/standin/stock", "{\"storeId\":" + store.getLong("id")
                + ",\"productName\":\"S47烤箱\",\"productPicUrl\":\"https://qncdn.cdn.example/S63-oven.png\",\"categoryId\":4705,\"categoryName\":\"烤箱\","
                + "\"familyName\":\"厨房电器\",\"skus\":[{\"color\":\"白色\",\"size\":\"标准\",\"price\":899,\"count\":2}]}"))
                .getJSONObject("result").getJSONObject("stock").getLongValue("id");
        SaleMainTabActivity main = mall.enter("13604700051", SaleMainTabActivity.class);
        final String token = GuideAppLike.getInstance().getToken();
        // Each call asks the server for the flag again, so runUntil keeps polling until the change
        // shows. getBooleanValue gives false when the flag is missing.
        Callable<Boolean> favorite = () -> JSONObject.parseObject(MallSession.post("http://mall.shop.example//getStockInfo.json?token="
                + token + "&stockId=" + stockId, null)).getJSONObject("result").getJSONObject("stockVo").getBooleanValue("favorite");
        goodsMenu(main, "S47烤箱", "加入常用商品");
        mall.runUntil(favorite);
        // The goods screen is built again, so the second menu is opened from a fresh list.
        goodsMenu(main, "S47烤箱", "取消常用商品");
        // Negated, so the wait ends only once the server reads the flag as false.
        mall.runUntil(() -> !favorite.call());
    }

    /** The picture of the id under the view has come (a bitmap, not the loading shape) and been laid out. */
    private static boolean pictured(View view, int id) {
        // findViewById returns the first match, so only the first such picture under the view is
        // checked. Any drawable that is not a BitmapDrawable counts as not loaded, and a view that
        // is not an ImageView would throw.
        return ((ImageView) view.findViewById(id)).getDrawable() instanceof BitmapDrawable && !view.isLayoutRequested();
    }

    /**
     * 商品管理 → the goods' row (the first, of a goods with a picture), its picture come and the row within the list,
     * its 更多 → a finger on the menu's item of the words, once the menu's picture has come; the goods screen.
     */
    private GoodsActivity goodsMenu(SaleMainTabActivity main, String name, String item) throws Exception {
        // Each call builds a new goods screen, and that screen is the one returned.
        GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class, mall.deskTool(main, "商品管理")).setup().get();
        final ListView rows = ((RefreshNestedListViewLayout) goods.findViewById(R.id.refresh_nested_layout)).getRefreshableView();
        // Waits for the named goods to be shown and for the first row's picture to load.
        mall.runUntil(() -> MallDesksTest.textShown(rows, name) && pictured(rows, R.id.goods_image_view));
        // The first row must be no taller than the list, so that its more icon can be on screen.
        assertTrue("the goods row fits the list", rows.getChildAt(0).getHeight() <= rows.getHeight());
        mall.runUntil(() -> rows.getChildAt(0).findViewById(R.id.goods_more_iv).getGlobalVisibleRect(new Rect()));
        rows.getChildAt(0).findViewById(R.id.goods_more_iv).performClick();
        // shownDialog yields the showing dialog of that class. The menu is used only once its own
        // goods picture has loaded.
        mall.runUntil(() -> ManagerScreens.shownDialog(GoodsMoreMenuDialog.class) != null
                && pictured(ManagerScreens.shownDialog(GoodsMoreMenuDialog.class).getWindow().getDecorView(), R.id.goods_image_view));
        View menu = ManagerScreens.shownDialog(GoodsMoreMenuDialog.class).getWindow().getDecorView();
        // Asserted first, so a missing item fails with its name and not with a null.
        assertNotNull("the menu's " + item + " on the screen", MallSession.onScreen(menu, item));
        MallSession.finger(menu, MallSession.onScreen(menu, item));
        return goods;
    }

    /**
     * 商品管理 → a goods' 更多 → 分享 → 选择客户: a finger on a member's words opens their details, one on their box
     * picks them; ✓ sends them the goods.
     */
    @Test
    public void aGoodsSharedReachesTheMemberPicked() throws Exception {
        JSONObject store = com.brivinex.eke.activity.controller.MallSession.storeWithStaff("S47K01", "13604700081", "S47褚", "2");
        MallSession.post("http://mall.shop.example/standin/stock", "{\"storeId\":" + store.getLong("id") + ",\"productName\":\"S47蒸箱\","
                + "\"productPicUrl\":\"https://qncdn.cdn.example/S63-steamer.png\",\"skus\":[{\"color\":\"白色\",\"size\":\"标准\",\"price\":1299,\"count\":2}]}");
        long picked = member("13604700081", "S47小郑");
        SaleMainTabActivity main = mall.enter("13604700081", SaleMainTabActivity.class);
        GoodsActivity goods = goodsMenu(main, "S47蒸箱", "分享");
        // 分享 must start the customer picker.
        SelectSendCustomerActivity select = next(goods, SelectSendCustomerActivity.class);
        ListView customers = ((RefreshNestedListViewLayout) select.findViewById(R.id.refresh_nested_layout)).getRefreshableView();
        mall.runUntil(() -> MallSession.onScreen(customers, "S47小郑") != null);
        MallSession.tap(customers, "S47小郑");
        // Tapping the name must open that member's detail, and MallGroupMessagesTest.opensDetailOf
        // checks this for the picked id.
        MallGroupMessagesTest.opensDetailOf(select, picked);
        // The radio button is looked up under the parent of the name label, so it is in the same
        // row and only that member is picked.
        MallSession.finger(select.getWindow().getDecorView(),
                ((View) MallSession.onScreen(customers, "S47小郑").getParent()).findViewById(R.id.radio_button));
        // The top-right icon confirms the pick and sends.
        select.findViewById(R.id.right_image_view).performClick();
        // Polls the member's received messages until one mentions the goods name.
        mall.runUntil(() -> MallSession.post("https://shop-backend.example/standin/received?to=" + picked, null).contains("S47蒸箱"));
    }

    /** A member who signed up at the salesperson (bound, following the official account): their id. */
    private static long member(String salesMobile, String name) throws Exception {
        // The member's phone is 19 followed by the salesperson's mobile from its third digit, so
        // 13604700041 gives 19604700041 and each salesperson's member gets a distinct number. The
        // name is inserted into the JSON unescaped, so it must hold no quote.
        return JSONObject.parseObject(MallSession.post("http://mall.shop.example//standin/customer", "{\"name\":\"" + name
                + "\",\"realName\":\"\",\"phone\":\"19" + salesMobile.substring(2) + "\",\"salesMobile\":\"" + salesMobile + "\"}"))
                .getJSONObject("result").getLongValue("id");
    }

    /** 会员 with a member listed (bound, following): the member's row, once on the screen. */
    private MemberActivity members(String store, String mobile, String member) throws Exception {
        // The staff name is built from the store code, and role "2" leads to the salesperson main
        // tab.
        MallSession.addStaff(store, mobile, "S47导购" + store, "2");
        member(mobile, member);
        SaleMainTabActivity main = mall.enter(mobile, SaleMainTabActivity.class);
        final MemberActivity members = Robolectric.buildActivity(MemberActivity.class, mall.deskTool(main, "会员")).setup().get();
        // Waits until the member's name is on screen in the member list.
        mall.runUntil(() -> MallSession.onScreen(members.findViewById(R.id.refresh_nested_layout), member) != null);
        return members;
    }

    /** 会员 → ?: the dialog explains the marks a member's row shows (bound, following), each drawn in the row. */
    @Test
    public void theMarksDialogExplainsTheRowsMarks() throws Exception {
        MemberActivity members = members("S47H01", "13604700061", "S47小李");
        View row = MallSession.onScreen(members.findViewById(R.id.refresh_nested_layout), "S47小李");
        // Climbs from the name label to the nearest ancestor that holds the bind mark, which is
        // the member's row.
        while (row.findViewById(R.id.bind_flag_image_view) == null) {
            row = (View) row.getParent();
        }
        assertTrue(row.findViewById(R.id.bind_flag_image_view).getGlobalVisibleRect(new Rect()));
        assertTrue(row.findViewById(R.id.follow_flag_image_view).getGlobalVisibleRect(new Rect()));
        // The top-right icon opens the dialog that explains the marks.
        members.findViewById(R.id.right_image_view).performClick();
        mall.runUntil(() -> ManagerScreens.shownDialog(com.afollestad.materialdialogs.MaterialDialog.class) != null);
        View explain = ManagerScreens.shownDialog(com.afollestad.materialdialogs.MaterialDialog.class).getWindow().getDecorView();
        // Waits for the first explanation only; the others are checked at once, since they are
        // expected in the same dialog.
        mall.runUntil(() -> MallSession.onScreen(explain, "已绑定") != null);
        assertNotNull(MallSession.onScreen(explain, "已关注公众号"));
        assertNotNull(MallSession.onScreen(explain, "48小时内活跃"));
        assertNotNull(MallSession.onScreen(explain, "已设置标签"));
    }

    /** 会员 → 客户 with a member listed: 去获客, the empty list's link, is not shown. */
    @Test
    public void goGetCustomersHidesOverAList() throws Exception {
        MemberActivity members = members("S47I01", "13604700065", "S47小王");
        // Checked with no wait, because members has already waited for the row, so the list is not
        // empty here.
        assertNull(MallSession.onScreen(members.getWindow().getDecorView(), "去获客"));
    }

    /** 我的 → 我的业绩: the tabs read 本月 and 上月, and 上月 shows last month's range. */
    @Test
    public void thePerformanceTabsNameTheMonthsTheyShow() throws Exception {
        MallSession.addStaff("S47J01", "13604700071", "S47罗", "2");
        final SaleMainTabActivity main = mall.enter("13604700071", SaleMainTabActivity.class);
        // Waits for the centre fragment so that, after the switch to 我的, its view can be tapped.
        mall.runUntil(() -> fragment(main, SalesCentreFragment.class) != null && fragment(main, SalesCentreFragment.class).getView() != null);
        MallSession.mainTab(main, "我的");
        MallSession.tap(fragment(main, SalesCentreFragment.class).getView(), "我的业绩");
        final MyPerformanceActivity screen = next(main, MyPerformanceActivity.class);
        mall.runUntil(() -> MallSession.onScreen(screen.getWindow().getDecorView(), "本月") != null);
        MallSession.tap(screen.getWindow().getDecorView(), "上月");
        // Builds the first day of last month in the screen's format. minusMonths crosses years, so
        // a run in January gives December of the year before.
        final String lastMonth = java.time.YearMonth.now().minusMonths(1).atDay(1)
                .format(java.time.format.DateTimeFormatter.ofPattern("yyyy年MM月dd日"));
        // startsWith is used because the label goes on past the start of the range.
        mall.runUntil(() -> ((TextView) screen.findViewById(R.id.select_date_tv)).getText().toString().startsWith(lastMonth));
    }
}
