package com.brivinex.eke.activity.view.fragment;

import static com.brivinex.eke.activity.view.fragment.MallDesksTest.recycler;
import static com.brivinex.eke.activity.view.fragment.MallSession.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.controller.BossMainTabActivity;
import com.brivinex.eke.activity.controller.BossTasksActivity;
import com.brivinex.eke.activity.controller.SaleMainTabActivity;
import com.brivinex.eke.activity.controller.SaleTasksActivity;
import com.brivinex.eke.activity.controller.WebViewUIActivity;
import com.brivinex.eke.activity.controller.tasks.BossAddOrEditTaskFragment;
import com.brivinex.eke.activity.controller.tasks.BossTaskSelectSaleFragment;
import com.brivinex.eke.activity.controller.tasks.SaleOverTimeTaskListFragment;
import com.brivinex.eke.activity.service.WebviewService;
import com.fennefen.xls.R;
import com.fennonix.lib.manager.common.jsbridge.BridgeWebView;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tasks: a boss's task published to staff picked, edited and its staff found by name, a sales manager's task list, a salesperson's overdue, done and flash-sale tasks, a grab notice confirmed. */
@RunWith(RobolectricTestRunner.class)
public class MallTasksTest {

    private final MallSession mall = new MallSession();

    @After
    public void tearDown() {
        mall.close();
    }

    /** A member of a store's staff (roles "2" sales, "5" a sales manager), as the back office adds them; their id. */
    static long staff(String store, String mobile, String name, String roles) throws Exception {
        return JSONObject.parseObject(MallSession.post("https://mall.vendor.example/standin/staff", "{\"mobile\":\"" + mobile
                + "\",\"password\":\"pw\",\"name\":\"" + name + "\",\"realName\":\"" + name + "\",\"roles\":\"" + roles
                + "\",\"storeCode\":\"" + store + "\"}")).getJSONObject("result").getLongValue("id");
    }

    /** One of the app's actions on the order server, as the token's staff member sends it; its whole answer. */
    static JSONObject action(String path, String token, String query) throws Exception {
        return JSONObject.parseObject(MallSession.post("https://shop-backend.example/" + path + "?token=" + token + query, null));
    }

    /** A task the boss of the mobile sets for the salesperson, due in the hours given (less than 0: past); its id. */
    private static long task(String bossMobile, long salesId, String title, int hours) throws Exception {
        String token = JSONObject.parseObject(com.brivinex.eke.activity.controller.MallSession.singleSignOn(bossMobile)).getString("token");
        return action("/boss/createBossTask.json", token, "&title=" + URLEncoder.encode(title, "UTF-8") + "&content=" + URLEncoder.encode(title + "的内容", "UTF-8")
                + "&salesIdStr=" + salesId + "&uploadPic=false&endTime=" + (System.currentTimeMillis() + hours * 3600000L))
                .getJSONObject("result").getLongValue("taskId");
    }

    /** The page of a web screen, loaded, its app bridge ready (the system binds the screen to WebviewService). */
    private static BridgeWebView page(FragmentActivity screen) {
        BridgeWebView page = screen.findViewById(R.id.base_webview);
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        return page;
    }

    private static void webviewServiceRuns() {
        WebviewService service = Robolectric.buildService(WebviewService.class).create().get();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(org.robolectric.RuntimeEnvironment.getApplication(), WebviewService.class),
                service.onBind(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WebviewService.class)));
    }

    /** What the page's script hands the app's bridge (its window.fennonixNativeBridge): the handler and its data. */
    private void pageCalls(BridgeWebView page, String handler, JSONObject data) throws Exception {
        Object nativeBridge = shadowOf(page).getJavascriptInterface("fennonixNativeBridge");
        java.lang.reflect.Method post = nativeBridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        post.invoke(nativeBridge, new JSONObject(true).fluentPut("handlerName", handler).fluentPut("data", data.toJSONString()).toJSONString());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Whether the words are on the screen of the view once a frame is drawn (a pager lays its page out in them). */
    private static boolean drawn(View root, String words) {
        View window = root.getRootView();
        window.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(Math.max(1, window.getWidth()),
                Math.max(1, window.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)));
        return MallSession.onScreen(root, words) != null;
    }

    /** The salesperson's 任务 (the desk's tool) open on their task centre, once it lists the title. */
    private SaleTasksActivity salesTasks(String mobile, String title) throws Exception {
        SaleMainTabActivity main = mall.enter(mobile, SaleMainTabActivity.class);
        final SaleTasksActivity tasks = Robolectric.buildActivity(SaleTasksActivity.class, mall.deskTool(main, "任务")).setup().get();
        mall.runUntil(() -> MallSession.onScreen(tasks.getWindow().getDecorView(), title) != null);
        return tasks;
    }

    /** Whether what starts x px right of the view's left edge keeps clear of its words: half a character at least (closer, they read as one). */
    static boolean clearOf(TextView words, float x) {
        return x - words.getTotalPaddingLeft() - words.getLayout().getLineRight(0) >= words.getTextSize() / 2;
    }

    /** Whether the next view's words (its drawing, if it has none) keep clear of the first view's words on the screen. */
    static boolean apart(TextView words, View next) {
        int[] first = new int[2];
        int[] second = new int[2];
        words.getLocationOnScreen(first);
        next.getLocationOnScreen(second);
        float start = next instanceof TextView ? ((TextView) next).getTotalPaddingLeft() + ((TextView) next).getLayout().getLineLeft(0) : 0;
        return clearOf(words, second[0] + start - first[0]);
    }

    /** What the boss ticks in the staff picker of 指派任务给 (its stores, the picker). */
    private interface Picks {
        void tick(ExpandableListView stores, View picker) throws Exception;
    }

    /** Ticks the box in the staff picker's row of the store (all its staff) with a finger. */
    private void tick(ExpandableListView stores, String store) throws Exception {
        mall.runUntil(() -> drawn(stores, store));
        MallSession.finger(stores.getRootView(), ((View) MallSession.onScreen(stores, store).getParent()).findViewById(R.id.select_check_box));
    }

    /**
     * The boss of the mobile: 任务中心 → 发布任务, the title and its details, the deadline (its picker's 完成: tomorrow), the staff
     * the picks tick in 指派任务给 (the form reads their names), published and left (退出); 任务中心 once it lists the task.
     */
    private FragmentActivity publish(String bossMobile, String title, String names, Picks picks) throws Exception {
        BossMainTabActivity main = mall.enter(bossMobile, BossMainTabActivity.class);
        final FragmentActivity tasks = Robolectric.buildActivity(BossTasksActivity.class, mall.bossTool(main, "任务中心")).setup().get();
        MallSession.tap(tasks.getWindow().getDecorView(), tasks.getString(R.string.publish_task));
        mall.runUntil(() -> fragment(tasks, BossAddOrEditTaskFragment.class) != null && fragment(tasks, BossAddOrEditTaskFragment.class).isResumed());
        final View form = fragment(tasks, BossAddOrEditTaskFragment.class).getView();
        // the title, then the details, under the title bar
        ((android.widget.EditText) ((android.view.ViewGroup) form).getChildAt(1)).setText(title);
        ((android.widget.EditText) ((android.view.ViewGroup) form).getChildAt(2)).setText(title + "的内容");
        ((android.view.ViewGroup) form.findViewById(R.id.dead_line_time_tr)).getChildAt(1).performClick();
        MallSession.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), tasks.getString(R.string.done));
        ((android.view.ViewGroup) form.findViewById(R.id.assign_to_sale_tr)).getChildAt(1).performClick();
        mall.runUntil(() -> fragment(tasks, BossTaskSelectSaleFragment.class) != null && fragment(tasks, BossTaskSelectSaleFragment.class).getView() != null
                && ((ExpandableListView) fragment(tasks, BossTaskSelectSaleFragment.class).getView().findViewById(R.id.sales_el)).getCount() > 0);
        View picker = fragment(tasks, BossTaskSelectSaleFragment.class).getView();
        picks.tick(picker.findViewById(R.id.sales_el), picker);
        picker.findViewById(R.id.right_image_view).performClick();
        mall.runUntil(() -> drawn(form, names));
        form.findViewById(R.id.right_image_view).performClick();
        mall.runUntil(() -> MallSession.onScreen(ShadowDialog.getLatestDialog().getWindow().getDecorView(), tasks.getString(R.string.quit)) != null);
        MallSession.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), tasks.getString(R.string.quit));
        mall.runUntil(() -> drawn(tasks.getWindow().getDecorView(), title));
        return tasks;
    }

    /** Whether the salesperson of the mobile finds the title among their tasks. */
    private static boolean holds(String mobile, String title) throws Exception {
        String token = JSONObject.parseObject(com.brivinex.eke.activity.controller.MallSession.singleSignOn(mobile)).getString("token");
        return action("/sales/queryTaskListOfSales.json", token, "").getJSONObject("result").getJSONArray("taskVoList").toJSONString().contains(title);
    }

    /**
     * 发布任务 to two salespeople of a store (its row opened, their names tapped) and every salesperson of the boss's other
     * store (the store's box: it goes whole): each of them holds the task, the other salesperson not; 任务中心 lists it once, with their count and names.
     */
    @Test
    public void theBossPublishesATaskToStaffPicked() throws Exception {
        MallSession.addStaff("T57A01", "13600570001", "T57老板", "1");
        MallSession.post("https://mall.vendor.example/standin/store", "{\"name\":\"T57A02店\",\"code\":\"T57A02\",\"bossMobile\":\"13600570001\"}");
        staff("T57A01", "13600570002", "T57甲", "2");
        staff("T57A01", "13600570003", "T57乙", "2");
        staff("T57A01", "13600570004", "T57丙", "2");
        staff("T57A02", "13600570005", "T57丁", "2");
        staff("T57A02", "13600570006", "T57戊", "2");
        final View centre = publish("13600570001", "T57巡店", "T57A02店、T57甲、T57乙", (stores, picker) -> {
            mall.runUntil(() -> stores.getExpandableListAdapter().getChildrenCount(0) == 3);
            tick(stores, "T57A02店");
            MallSession.tap(stores, "T57A01店");
            MallSession.tap(stores, "T57甲");
            MallSession.tap(stores, "T57乙");
        }).getWindow().getDecorView();
        mall.runUntil(() -> drawn(centre, "0/4") && drawn(centre, "T57A02店、T57甲、T57乙"));
        assertEquals(1, recycler(centre).getAdapter().getItemCount());
        for (String mobile : new String[] {"13600570002", "13600570003", "13600570004", "13600570005", "13600570006"}) {
            assertEquals(mobile, !mobile.equals("13600570004"), holds(mobile, "T57巡店"));
        }
    }

    /** 全部 ticked in 指派任务给: every salesperson of the boss's stores holds the task, another boss's not. */
    @Test
    public void theBossPublishesATaskToAllTheirStaff() throws Exception {
        MallSession.addStaff("T57B01", "13600570011", "T57钱总", "1");
        MallSession.post("https://mall.vendor.example/standin/store", "{\"name\":\"T57B02店\",\"code\":\"T57B02\",\"bossMobile\":\"13600570011\"}");
        MallSession.addStaff("T57B03", "13600570015", "T57孙总", "1");
        staff("T57B01", "13600570012", "T57戊", "2");
        staff("T57B01", "13600570013", "T57己", "2");
        staff("T57B02", "13600570014", "T57庚", "2");
        staff("T57B03", "13600570016", "T57辛", "2");
        // the picker's own box (全部), above its stores
        final View centre = publish("13600570011", "T57盘点", "T57B01店、T57B02店",
                (stores, picker) -> MallSession.tap(picker, "全部")).getWindow().getDecorView();
        mall.runUntil(() -> drawn(centre, "0/3"));
        assertTrue(holds("13600570012", "T57盘点") && holds("13600570013", "T57盘点") && holds("13600570014", "T57盘点") && !holds("13600570016", "T57盘点"));
    }

    /**
     * 任务中心 (its title apart from 发布任务) → a task's page → its edit (the page's editTaskUrl): the task loads into the
     * form; the title changed is saved by the save in the title bar.
     */
    @Test
    public void theBossEditsATask() throws Exception {
        webviewServiceRuns();
        MallSession.addStaff("B48T01", "13600481001", "B48T老板", "1");
        long clerk = staff("B48T01", "13600481002", "B48T店员", "2");
        long taskId = task("13600481001", clerk, "B48T巡店", 24);
        BossMainTabActivity main = mall.enter("13600481001", BossMainTabActivity.class);
        final FragmentActivity tasks = Robolectric.buildActivity(BossTasksActivity.class, mall.bossTool(main, "任务中心")).setup().get();
        mall.runUntil(() -> drawn(tasks.getWindow().getDecorView(), "B48T巡店"));
        assertTrue(apart((TextView) tasks.findViewById(R.id.title_text_view), tasks.findViewById(R.id.push_task_tv)));
        MallSession.tap(tasks.getWindow().getDecorView(), "B48T巡店");
        WebViewUIActivity detail = Robolectric.buildActivity(WebViewUIActivity.class, shadowOf(tasks).getNextStartedActivity()).setup().get();
        pageCalls(page(detail), "editTaskUrl", new JSONObject().fluentPut("taskId", String.valueOf(taskId)));
        final BossTasksActivity edit = Robolectric.buildActivity(BossTasksActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        mall.runUntil(() -> MallSession.onScreen(edit.getWindow().getDecorView(), "B48T巡店的内容") != null);
        BossAddOrEditTaskFragment form = fragment(edit, BossAddOrEditTaskFragment.class);
        ((android.widget.EditText) MallSession.onScreen(form.getView(), "B48T巡店")).setText("B48T巡店两次");
        View save = form.getView().findViewById(R.id.right_image_view);
        Rect bar = new Rect();
        Rect shown = new Rect();
        ((View) form.getView().findViewById(R.id.title_text_view).getParent()).getGlobalVisibleRect(bar);
        assertTrue(save.getGlobalVisibleRect(shown) && bar.contains(shown));
        save.performClick();
        mall.runUntil(() -> "B48T巡店两次".equals(action("/boss/getManageTaskInfo.json", GuideAppLike.getInstance().getToken(),
                "&taskId=" + taskId).getJSONObject("result").getJSONObject("taskInfo").getString("title")));
    }

    /** A new task's staff picker: a name searched for lists the store that has them, and the store opens on them alone. */
    @Test
    public void theBossFindsStaffByNameForATask() throws Exception {
        MallSession.addStaff("B48T02", "13600481011", "B48T钱总", "1");
        staff("B48T02", "13600481012", "B48T张三", "2");
        staff("B48T02", "13600481013", "B48T李四", "2");
        BossMainTabActivity main = mall.enter("13600481011", BossMainTabActivity.class);
        final FragmentActivity tasks = Robolectric.buildActivity(BossTasksActivity.class, mall.bossTool(main, "任务中心")).setup().get();
        MallSession.tap(tasks.getWindow().getDecorView(), tasks.getString(R.string.publish_task));
        mall.runUntil(() -> fragment(tasks, BossAddOrEditTaskFragment.class) != null && fragment(tasks, BossAddOrEditTaskFragment.class).isResumed());
        // the row's value, beside 指派任务给
        ((android.view.ViewGroup) fragment(tasks, BossAddOrEditTaskFragment.class).getView().findViewById(R.id.assign_to_sale_tr)).getChildAt(1).performClick();
        mall.runUntil(() -> fragment(tasks, BossTaskSelectSaleFragment.class) != null && fragment(tasks, BossTaskSelectSaleFragment.class).getView() != null
                && drawn(fragment(tasks, BossTaskSelectSaleFragment.class).getView(), "B48T02店"));
        View picker = fragment(tasks, BossTaskSelectSaleFragment.class).getView();
        final ExpandableListView stores = picker.findViewById(R.id.sales_el);
        // the store opens on all its staff, fetched as the stores came
        mall.runUntil(() -> stores.getExpandableListAdapter().getChildrenCount(0) == 2);
        MallSession.tap(stores, "B48T02店");
        mall.runUntil(() -> drawn(stores, "B48T张三") && drawn(stores, "B48T李四"));
        MallSession.field(picker, R.id.query_edit, tasks.getString(R.string.search_sales_name_hint)).setText("张三");
        final android.widget.ExpandableListAdapter all = stores.getExpandableListAdapter();
        MallSession.tap(picker, tasks.getString(R.string.query_text));
        // the stores found, with the staff of that name alone
        mall.runUntil(() -> stores.getExpandableListAdapter() != all && stores.getExpandableListAdapter().getChildrenCount(0) == 1);
        MallSession.tap(stores, "B48T02店");
        mall.runUntil(() -> drawn(stores, "B48T张三"));
        assertEquals(null, MallSession.onScreen(stores, "B48T李四"));
    }

    /** A sales manager's store list (工作台) → the store: its workspace opens where the list was. */
    private void openStore(BossMainTabActivity main, String store) throws Exception {
        mall.runUntil(() -> fragment(main, BossShopListFragment.class) != null && fragment(main, BossShopListFragment.class).getView() != null
                && MallSession.onScreen(fragment(main, BossShopListFragment.class).getView(), store) != null);
        MallSession.tap(fragment(main, BossShopListFragment.class).getView(), store);
    }

    /** Back from a store's workspace: the store list again. */
    private void backToList(BossMainTabActivity main, String store) throws Exception {
        main.onBackPressed();
        mall.runUntil(() -> fragment(main, BossWorkSpaceFragment.class) == null
                && MallSession.onScreen(fragment(main, BossShopListFragment.class).getView(), store) != null);
    }

    /**
     * A sales manager (role 5) opens a store they look after: its workspace stands where the store
     * list was, its 任务中心 lists the tasks of the store's staff, and back returns to the list.
     */
    @Test
    public void theSalesManagerListsTheTasksOfAStore() throws Exception {
        MallSession.addStaff("B48T03", "13600481021", "B48T孙总", "1");
        long clerk = staff("B48T03", "13600481022", "B48T王五", "2");
        task("13600481021", clerk, "B48T月度盘点", 24);
        staff("B48T03", "13600481023", "B48T经理", "5");
        BossMainTabActivity main = mall.enter("13600481023", BossMainTabActivity.class);
        openStore(main, "B48T03店");
        final FragmentActivity tasks = Robolectric.buildActivity(BossTasksActivity.class, mall.bossTool(main, "任务中心")).setup().get();
        mall.runUntil(() -> drawn(tasks.getWindow().getDecorView(), "B48T月度盘点"));
        // the workspace names the store in its title
        assertTrue(MallSession.onScreen(fragment(main, BossWorkSpaceFragment.class).getView(), "B48T03店") != null);
        backToList(main, "B48T03店");
    }

    /**
     * A sales manager's 设置 tab, a store's workspace open on 工作台: the settings page alone is on the screen and a
     * finger on 修改姓名 opens the name's edit; back on 工作台 the workspace is as left, and back returns to the list.
     */
    @Test
    public void theSalesManagersSettingsTabLeavesAStoreOpenBehind() throws Exception {
        MallSession.addStaff("B57W01", "13600577101", "B57W孙总", "1");
        staff("B57W01", "13600577102", "B57W经理", "5");
        BossMainTabActivity main = mall.enter("13600577102", BossMainTabActivity.class);
        View window = main.getWindow().getDecorView();
        openStore(main, "B57W01店");
        mall.runUntil(() -> drawn(window, "数据中心"));
        // the tab bar turns to its first tab 200 ms after the screen opens: tap once it has, as MallSession.mainTab does
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        MallSession.tap(main.findViewById(R.id.boss_main_tablayout), "设置");
        mall.runUntil(() -> drawn(window, main.getString(R.string.modify_name)));
        assertEquals(null, MallSession.onScreen(window, "数据中心"));
        // a finger on the words: the window hands it to what lies on top there
        MallSession.finger(window, MallSession.onScreen(window, main.getString(R.string.modify_name)));
        assertEquals(com.brivinex.eke.activity.controller.UpdateUserInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        MallSession.tap(main.findViewById(R.id.boss_main_tablayout), "工作台");
        mall.runUntil(() -> drawn(window, "数据中心") && MallSession.onScreen(window, main.getString(R.string.modify_name)) == null
                && MallSession.onScreen(fragment(main, BossWorkSpaceFragment.class).getView(), "B57W01店") != null);
        backToList(main, "B57W01店");
    }

    /** The task centre counts the salesperson's tasks past their deadline; the count opens their list. */
    @Test
    public void theSalespersonListsTheirOverdueTasks() throws Exception {
        MallSession.addStaff("B48T04", "13600481031", "B48T周总", "1");
        long clerk = staff("B48T04", "13600481032", "B48T赵六", "2");
        task("13600481031", clerk, "B48T上周回访", -2);
        task("13600481031", clerk, "B48T本周回访", 24);
        final SaleTasksActivity tasks = salesTasks("13600481032", "B48T本周回访");
        MallSession.tap(tasks.getWindow().getDecorView(), String.format(tasks.getString(R.string.over_time_task_number_hint), 1));
        mall.runUntil(() -> fragment(tasks, SaleOverTimeTaskListFragment.class) != null
                && fragment(tasks, SaleOverTimeTaskListFragment.class).getView() != null
                && MallSession.onScreen(fragment(tasks, SaleOverTimeTaskListFragment.class).getView(), "B48T上周回访") != null);
        assertEquals(null, MallSession.onScreen(fragment(tasks, SaleOverTimeTaskListFragment.class).getView(), "B48T本周回访"));
    }

    /** A task's page reports it done (its submitTaskUrl, no photos asked): the boss's task centre counts it among the done. */
    @Test
    public void theSalespersonReportsATaskDone() throws Exception {
        MallSession.addStaff("B48T05", "13600481041", "B48T吴总", "1");
        long clerk = staff("B48T05", "13600481042", "B48T郑七", "2");
        long taskId = task("13600481041", clerk, "B48T擦展台", 24);
        SaleTasksActivity tasks = salesTasks("13600481042", "B48T擦展台");
        MallSession.tap(tasks.getWindow().getDecorView(), "B48T擦展台");
        SaleTasksActivity detail = Robolectric.buildActivity(SaleTasksActivity.class, shadowOf(tasks).getNextStartedActivity()).setup().get();
        long salesTaskId = action("/sales/queryTaskListOfSales.json", GuideAppLike.getInstance().getToken(), "").getJSONObject("result")
                .getJSONArray("taskVoList").getJSONObject(0).getLongValue("salesTaskId");
        pageCalls(page(detail), "submitTaskUrl", new JSONObject().fluentPut("taskId", String.valueOf(taskId)).fluentPut("uploadPic", false)
                .fluentPut("callbackUrl", "sales/guideTaskDetail.htm").fluentPut("salesTaskId", String.valueOf(salesTaskId)));
        String bossToken = JSONObject.parseObject(com.brivinex.eke.activity.controller.MallSession.singleSignOn("13600481041")).getString("token");
        mall.runUntil(() -> {
            JSONArray done = action("/boss/queryTaskListOfBoss.json", bossToken, "&status=2").getJSONObject("result").getJSONArray("taskVoList");
            return !done.isEmpty() && done.getJSONObject(0).getIntValue("numDone") == 1;
        });
    }

    /** A flash-sale task's page shares its sale (shareActivityAction): the sale is fetched and the share sheet opens. */
    @Test
    public void theSalespersonSharesATasksFlashSale() throws Exception {
        MallSession.addStaff("B48T06", "13600481051", "B48T冯总", "1");
        long clerk = staff("B48T06", "13600481052", "B48T陈八", "2");
        task("13600481051", clerk, "B48T转发秒杀", 24);
        MallSession.post("https://shop-backend.example/standin/flashsale", "{\"stockId\":481051,\"productName\":\"B48T燃气灶\",\"productPicUrl\":\"\"}");
        SaleTasksActivity tasks = salesTasks("13600481052", "B48T转发秒杀");
        MallSession.tap(tasks.getWindow().getDecorView(), "B48T转发秒杀");
        final SaleTasksActivity detail = Robolectric.buildActivity(SaleTasksActivity.class, shadowOf(tasks).getNextStartedActivity()).setup().get();
        pageCalls(page(detail), "shareActivityAction", new JSONObject().fluentPut("shareUrl", "https://shop.example/flashsale/481051")
                .fluentPut("flashsaleStockId", 481051L));
        mall.runUntil(() -> MallSession.onScreen(detail.getWindow().getDecorView(), detail.getString(R.string.weixin_friends)) != null);
    }

    /** An order handed to the salesperson to confirm is pushed to their desk; 立即确认 confirms it, once. */
    @Test
    public void theSalespersonConfirmsAnOrderFromTheDesk() throws Exception {
        MallSession.addStaff("B48T07", "13600481061", "B48T褚九", "2");
        SaleMainTabActivity main = mall.enter("13600481061", SaleMainTabActivity.class);
        mall.runUntil(() -> fragment(main, SalesDeskFragment.class) != null && fragment(main, SalesDeskFragment.class).getView() != null);
        long id = JSONObject.parseObject(MallSession.post("https://shop-backend.example/standin/views/confirm-order", "{\"salesMobile\":\"13600481061\","
                + "\"orderCode\":\"B48T0007\",\"payment\":199.00,\"customerName\":\"B48T客\"}")).getJSONObject("result").getLongValue("id");
        final View desk = fragment(main, SalesDeskFragment.class).getView();
        mall.runUntil(() -> MallDesksTest.textShown(desk, "立即确认"));
        MallSession.tap(desk, "立即确认");
        mall.runUntil(() -> MallDesksTest.textShown(desk, "已确认"));
        assertEquals("该订单已确认", action("/sales/confirmOrder.json", GuideAppLike.getInstance().getToken(), "&id=" + id).getString("errmsg"));
        assertTrue(ShadowToast.showedToast(main.getString(R.string.confirm_order_success)));
    }
}
