/*
 * Exercises the sales desk's tool screens and the "me" tab's pages under Robolectric. Each test
 * seeds server data through MallSession's static post and addStaff, signs in with enter, then
 * builds the opened screen from the intent that the desk tool or tab tap produced. Screens load
 * asynchronously, so every check on loaded data comes after runUntil has waited for a condition.
 * The mall field is the per-test session that tearDown closes. The private helpers read the first
 * fragment's view, a grid cell's text and a privilege row's status, and post form-encoded
 * requests.
 */
package com.brivinex.eke.activity.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.controller.DepositManageActivity;
import com.brivinex.eke.activity.controller.ExtensionManagerActivity;
import com.brivinex.eke.activity.controller.MsgNotifyActivity;
import com.brivinex.eke.activity.controller.SaleMainTabActivity;
import com.brivinex.eke.activity.controller.SalesCommentActivity;
import com.brivinex.eke.activity.controller.SalesInfoActivity;
import com.brivinex.eke.activity.controller.SettingFragmentActivity;
import com.brivinex.eke.activity.controller.UpdateUserInfoActivity;
import com.brivinex.eke.activity.controller.WebViewActivity;
import com.brivinex.eke.activity.controller.userInformation.MyPerformanceActivity;
import com.brivinex.eke.activity.controller.WechatPaymentActivity;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.fennefen.xls.R;
import com.fennonix.lib.manager.common.utils.SharedUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Fragments that the sales desk's tools and the "me" tab open: promotion codes, customer deposit, member cards, system notices, my profile, ratings, privileges, performance and invitations. */
@RunWith(RobolectricTestRunner.class)
public class MallDeskToolsTest {

    /**
     * JUnit makes a new test-class instance for each test method, so every test gets its own
     * session and none is shared between tests.
     */
    private final MallSession mall = new MallSession();

    /**
     * Runs after each test whether it passed or threw, so the session opened by enter is always
     * closed.
     */
    @After
    public void tearDown() {
        mall.close();
    }

    /**
     * Reads the view of the first fragment in the support fragment manager's list, which the tests
     * treat as the screen's page. That view stays null until the fragment has created it, so the
     * waits check it for null before looking inside.
     */
    private static View content(FragmentActivity screen) {
        return screen.getSupportFragmentManager().getFragments().get(0).getView();
    }

    /** The promotion-code tool pages through the salesperson's Android and iOS codes. */
    @Test
    public void extensionCentreShowsThePromotionCodes() throws Exception {
        MallSession.addStaff("V3106", "13600031006", "周敏", "2");
        SaleMainTabActivity main = mall.enter("13600031006", SaleMainTabActivity.class);
        // deskTool hands back the intent that the 推广码 tool started. Robolectric records a started
        // activity rather than running it, so the test builds the screen itself from that intent.
        Intent opened = mall.deskTool(main, "推广码");
        assertEquals(ExtensionManagerActivity.class.getName(), opened.getComponent().getClassName());
        final ExtensionManagerActivity screen = Robolectric.buildActivity(ExtensionManagerActivity.class, opened).setup().get();
        // The ViewPager only gets its adapter once the codes have loaded, so the wait checks the
        // adapter rather than the view alone.
        mall.runUntil(() -> content(screen) != null && ((ViewPager) content(screen).findViewById(R.id.qr_code_image)).getAdapter() != null);
        // Two pages, one for the Android code and one for the iOS code.
        assertEquals(2, ((ViewPager) content(screen).findViewById(R.id.qr_code_image)).getAdapter().getCount());
        assertEquals(View.VISIBLE, content(screen).findViewById(R.id.sliding_tabs).getVisibility());
    }

    /** The deposit tool shows the store's value-card offer and starts a top-up for the chosen customer. */
    @Test
    public void depositTopsUpTheChosenCustomerThroughPayment() throws Exception {
        MallSession.addStaff("V3107", "13600031007", "吴昊", "2");
        // Seeds the store's value-card offer. Its description 充500送50 is the exact text that the
        // wait below expects in activity_explain_ev, which shows the offer reached the screen.
        MallSession.post("https://shop-backend.example//standin/views/value-card", "{\"storeCode\":\"V3107\",\"status\":\"1\","
                + "\"valueCardBg\":\"https://cdn.example/value-card/V3107.png\",\"valueCardDesc\":\"充500送50\"}");
        SaleMainTabActivity main = mall.enter("13600031007", SaleMainTabActivity.class);
        Intent opened = mall.deskTool(main, "储值");
        assertEquals(DepositManageActivity.class.getName(), opened.getComponent().getClassName());
        final DepositManageActivity screen = Robolectric.buildActivity(DepositManageActivity.class, opened).setup().get();
        mall.runUntil(() -> content(screen) != null
                && "充500送50".equals(((TextView) content(screen).findViewById(R.id.activity_explain_ev)).getText().toString()));
        assertEquals(View.VISIBLE, content(screen).findViewById(R.id.deposit_page_info_ll).getVisibility());

        // the customer picked on the customer list screen
        content(screen).findViewById(R.id.choice_customer).performClick();
        // The next started activity is the customer picker. Its intent goes back into
        // receiveResult so that the screen can match the result to its own request.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        CustomerVo customer = new CustomerVo();
        customer.setId(31007L);
        customer.setName("陈女士");
        // RESULT_OK with a CustomerVo under "data" stands in as the picked customer. Its id,
        // 31007, is the one the balance-log query below filters on.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", customer));
        // The amount 500 typed here is the value that the payment intent's order_payment extra
        // must carry below.
        MallSession.field(content(screen), R.id.deposit_money_et, "请输入充值金额").setText("500");
        content(screen).findViewById(R.id.pay_for_tv).performClick();

        // A one-element array lets the lambda hand the intent out, because a captured local must
        // be effectively final.
        final Intent[] payment = new Intent[1];
        // The payment screen starts only after a server round trip, so the wait keeps asking for
        // the next started activity until one appears.
        mall.runUntil(() -> (payment[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(WechatPaymentActivity.class.getName(), payment[0].getComponent().getClassName());
        JSONArray logs = JSONObject.parseObject(MallSession.post("https://shop-backend.example//standin/views/balance-logs?customerId=31007", null))
                .getJSONArray("result");
        // Exactly one balance log for customer 31007 means exactly one top-up was recorded.
        assertEquals(1, logs.size());
        // The logged orderId must equal the order_id_key extra, which ties the payment screen to
        // the order that was logged.
        assertEquals(logs.getJSONObject(0).getLongValue("orderId"), payment[0].getLongExtra("order_id_key", 0));
        assertEquals(500.0, payment[0].getDoubleExtra("order_payment", 0), 0.001);
    }

    /** The card tool asks for the store's card fields and opens a card for the store's member of the phone; a stranger's phone is refused. */
    @Test
    public void theCardToolOpensACardForTheStoresMember() throws Exception {
        MallSession.addStaff("S4AU15", "13600160018", "S4AU蔡明", "2");
        // Seeds a customer with phone 13600160019 who is bound to this salesperson through
        // salesMobile. The 13600160098 typed first has no such record, so it must be refused.
        MallSession.post("http://mall.shop.example//standin/customer", "{\"name\":\"S4AU小范\",\"realName\":\"S4AU范文\",\"phone\":\"13600160019\",\"salesMobile\":\"13600160018\"}");
        // Two required properties mean two input rows. The wait for two children in
        // property_layout therefore means the form is built; row 0 takes the phone and row 1 the
        // name, in that order.
        MallSession.post("http://mall.shop.example//standin/views/card-properties", "{\"storeCode\":\"S4AU15\",\"properties\":["
                + "{\"propertyName\":\"手机号\",\"propertyType\":1,\"required\":1},{\"propertyName\":\"姓名\",\"propertyType\":1,\"required\":1}]}");
        SaleMainTabActivity main = mall.enter("13600160018", SaleMainTabActivity.class);
        // The login token kept in shared preferences under current_user_info is used afterwards to
        // read the customer list as this salesperson.
        String token = JSONObject.parseObject(SharedUtil.getString(main, "current_user_info")).getString("token");
        final FragmentActivity screen = (FragmentActivity) Robolectric.buildActivity(
                com.brivinex.eke.activity.controller.business.OneMultiControlActivity.class, mall.deskTool(main, "开卡")).setup().get();
        final android.view.ViewGroup fields = (android.view.ViewGroup) content(screen).findViewById(R.id.property_layout);
        mall.runUntil(() -> fields.getChildCount() == 2);
        MallSession.field(fields.getChildAt(0), R.id.property_value_edit_text, "请输入").setText("13600160098");
        MallSession.field(fields.getChildAt(1), R.id.property_value_edit_text, "请输入").setText("S4AU范文");
        content(screen).findViewById(R.id.submit_button).performClick();
        // A refused phone shows this toast and starts no screen.
        mall.runUntil(() -> org.robolectric.shadows.ShadowToast.showedToast("该手机号不是本店会员"));

        // Only the phone changes; the name typed into row 1 earlier is kept.
        MallSession.field(fields.getChildAt(0), R.id.property_value_edit_text, "请输入").setText("13600160019");
        content(screen).findViewById(R.id.submit_button).performClick();
        final Intent[] next = new Intent[1];
        mall.runUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(SettingFragmentActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("开卡成功！"));
        // A raw substring match on the JSON text: the salesperson's customer list must now show
        // hasCard true.
        assertTrue(MallSession.post("http://mall.shop.example//sales/getCustomerListByFilterSales.json?token=" + token, null)
                .contains("\"hasCard\":true"));
    }

    /** Leaving the card tool after typing into its fields asks first, so what was typed is not dropped unasked. */
    @Test
    public void theCardToolAsksBeforeDroppingWhatWasTyped() throws Exception {
        MallSession.addStaff("B96C01", "13600960101", "B96C林静", "2");
        MallSession.post("http://mall.shop.example//standin/views/card-properties", "{\"storeCode\":\"B96C01\",\"properties\":["
                + "{\"propertyName\":\"姓名\",\"propertyType\":1,\"required\":1}]}");
        SaleMainTabActivity main = mall.enter("13600960101", SaleMainTabActivity.class);
        final FragmentActivity screen = (FragmentActivity) Robolectric.buildActivity(
                com.brivinex.eke.activity.controller.business.OneMultiControlActivity.class, mall.deskTool(main, "开卡")).setup().get();
        final android.view.ViewGroup fields = (android.view.ViewGroup) content(screen).findViewById(R.id.property_layout);
        // With a single property configured, one row in property_layout means the form is ready to
        // type into.
        mall.runUntil(() -> fields.getChildCount() == 1);
        MallSession.field(fields.getChildAt(0), R.id.property_value_edit_text, "请输入").setText("B96C范文");
        content(screen).findViewById(R.id.back_image_view).performClick();
        // Waits until the latest dialog's window holds the prompt. The screen not finishing
        // afterwards shows that the back tap did not close it.
        mall.runUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && MallSession.onScreen(
                org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定放弃编辑吗？") != null);
        assertFalse(screen.isFinishing());
    }

    /** The chat's quick reply offers the store's preset phrases; one picked goes back to the chat as the text to send. */
    @Test
    public void quickReplyHandsAPresetPhraseBackToTheChat() throws Exception {
        MallSession.addStaff("S4AU17", "13600160021", "S4AU严冬", "2");
        MallSession.post("https://shop-backend.example//standin/views/phrase", "{\"storeCode\":\"S4AU17\",\"phrase\":\"S4AU您好，欢迎光临\"}");
        SaleMainTabActivity main = mall.enter("13600160021", SaleMainTabActivity.class);
        // as the chat's quick-reply button opens it
        final com.brivinex.eke.activity.controller.QuickReplyActivity screen = Robolectric.buildActivity(
                com.brivinex.eke.activity.controller.QuickReplyActivity.class,
                new Intent(main, com.brivinex.eke.activity.controller.QuickReplyActivity.class).putExtras(new android.os.Bundle())).setup().get();
        final android.widget.ListView presets = (android.widget.ListView) screen.findViewById(R.id.preset_phrase_list_view);
        // Waits for the one seeded phrase to be loaded into the list's adapter.
        mall.runUntil(() -> presets.getAdapter() != null && presets.getAdapter().getCount() == 1);
        // The label button brings up the preset list first. performItemClick with a null view at
        // position 0 then picks the only phrase.
        screen.findViewById(R.id.preset_label_button).performClick();
        presets.performItemClick(null, 0, 0);
        screen.findViewById(R.id.send_button).performClick();
        assertTrue(screen.isFinishing());
        // The chosen phrase comes back to the caller under "data" in the result intent.
        assertEquals("S4AU您好，欢迎光临", shadowOf(screen).getResultIntent().getStringExtra("data"));
    }

    /** The system-message tool lists the notices published to staff; one tapped opens its page. */
    @Test
    public void systemMessagesListThePublishedNotices() throws Exception {
        MallSession.addStaff("S4AU09", "13600160010", "S4AU沈青", "2");
        String notice = MallSession.post("https://shop-backend.example//standin/views/notice", "{\"title\":\"S4AU春节期间门店营业安排\"}");
        // The new notice's id is read from the post's result; the page opened by a tap must have a
        // URL ending in "&id=" followed by that id.
        final long id = JSONObject.parseObject(notice).getJSONObject("result").getLongValue("id");
        SaleMainTabActivity main = mall.enter("13600160010", SaleMainTabActivity.class);
        Intent opened = mall.deskTool(main, "系统消息");
        assertEquals(MsgNotifyActivity.class.getName(), opened.getComponent().getClassName());
        final MsgNotifyActivity screen = Robolectric.buildActivity(MsgNotifyActivity.class, opened).setup().get();
        // The rows live in the ListView inside the RefreshNestedListViewLayout, which
        // getRefreshableView returns.
        final android.widget.ListView rows = ((com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout)
                screen.findViewById(R.id.ls_account_detail)).getRefreshableView();
        mall.runUntil(() -> MallSession.onScreen(rows, "S4AU春节期间门店营业安排") != null);
        MallSession.tap(rows, "S4AU春节期间门店营业安排");
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("data").endsWith("&id=" + id));
    }

    /** The "me" tab's profile: a new nickname (its 完成 reading on a dark ground) and the sex picked are kept on the server and shown. */
    @Test
    public void myProfileTakesANewNicknameAndTheSex() throws Exception {
        MallSession.addStaff("S4AU10", "13600160011", "S4AU何静", "2");
        final SaleMainTabActivity main = mall.enter("13600160011", SaleMainTabActivity.class);
        // The "me" fragment must exist and have a view before the tab switch and the tap can reach
        // it.
        mall.runUntil(() -> MallSession.fragment(main, SalesCentreFragment.class) != null
                && MallSession.fragment(main, SalesCentreFragment.class).getView() != null);
        MallSession.mainTab(main, "我的");
        MallSession.tap(MallSession.fragment(main, SalesCentreFragment.class).getView(), main.getString(R.string.personal_info));
        // The tap started SalesInfoActivity; the test builds it from the recorded intent.
        final SalesInfoActivity info = Robolectric.buildActivity(SalesInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // the profile as the server keeps it, loaded as the screen opens (its loading dialog closes)
        mall.runUntil(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals("S4AU何静", ((TextView) info.findViewById(R.id.nickname_text_view)).getText().toString());
        info.findViewById(R.id.nickname_text_view).performClick();
        Intent edit = shadowOf(info).getNextStartedActivity();
        // The nickname editor is built from the intent that the nickname tap started.
        final UpdateUserInfoActivity editor = Robolectric.buildActivity(UpdateUserInfoActivity.class, edit).setup().get();
        MallSession.field(editor, R.id.content_edit_text, "请输入内容").setText("S4AU小何");
        // 完成, written white once the nickname differs, stands on a dark ground, and a finger on it sends the nickname
        View editScreen = editor.getWindow().getDecorView();
        TextView done = (TextView) MallSession.onScreen(editScreen, editor.getString(R.string.fennonix_finish));
        MallSession.assertReads(editor, done);
        MallSession.finger(editScreen, done);
        // The editor finishes once the new nickname has been sent.
        mall.runUntil(editor::isFinishing);
        // The two activities were built separately, so the editor's result code is handed back by
        // hand with the original edit intent. The nickname shown afterwards must be the new one.
        shadowOf(info).receiveResult(edit, shadowOf(editor).getResultCode(), null);
        assertEquals("S4AU小何", ((TextView) info.findViewById(R.id.nickname_text_view)).getText().toString());

        info.findViewById(R.id.sex_text_view).performClick();
        // Tapping the sex shows a picker inside info's window. Choosing male_text_view sets the
        // text to 男, which the wait checks.
        info.getWindow().getDecorView().findViewById(R.id.male_text_view).performClick();
        mall.runUntil(() -> "男".equals(((TextView) info.findViewById(R.id.sex_text_view)).getText().toString()));
        // A fresh login reads the server's copy of the profile. The name must be the new nickname
        // and the gender "1", the value stored for 男 in this case.
        JSONObject login = JSONObject.parseObject(MallSession.post(
                "https://mall.example//sales/login.json?mobile=13600160011&password=pw13600160011&enc=false", null)).getJSONObject("result");
        assertEquals("S4AU小何", login.getJSONObject("sales").getString("name"));
        assertEquals("1", login.getJSONObject("sales").getString("gender"));
    }

    /** The "me" tab's gifts page counts the merchants who signed up with the salesperson's link and shares the link. */
    @Test
    public void myInvitationsCountTheSignUpsAndShareTheLink() throws Exception {
        MallSession.addStaff("S4AU13", "13600160016", "S4AU龚英", "2");
        final SaleMainTabActivity main = mall.enter("13600160016", SaleMainTabActivity.class);
        // The invite code is "I" followed by the salesperson's id from sales_bean_data; an id of
        // 42 gives "I42". The sign-up below and the expected share link both use it.
        String code = "I" + JSONObject.parseObject(SharedUtil.getString(main, "sales_bean_data")).getJSONObject("sales").getString("id");
        // One sign-up with that code and type 1, so the page must say one friend was invited.
        MallSession.post("https://mall.example//standin/views/invite-register?inviteCode=" + code + "&type=1", null);
        mall.runUntil(() -> MallSession.fragment(main, SalesCentreFragment.class) != null
                && MallSession.fragment(main, SalesCentreFragment.class).getView() != null);
        MallSession.mainTab(main, "我的");
        MallSession.tap(MallSession.fragment(main, SalesCentreFragment.class).getView(), "分享有礼");
        final FragmentActivity screen = (FragmentActivity) Robolectric.buildActivity(
                com.brivinex.eke.activity.controller.business.OneMultiControlActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        mall.runUntil(() -> MallSession.fragment(screen, InviteRegisterFragment.class) != null
                && "您已经邀请了1个朋友".equals(((TextView) MallSession.fragment(screen, InviteRegisterFragment.class).getView()
                .findViewById(R.id.invite_info_text_view)).getText().toString()));
        // friend_button opens the share fragment, whose "data" argument carries the register link
        // with the same code and type.
        MallSession.fragment(screen, InviteRegisterFragment.class).getView().findViewById(R.id.friend_button).performClick();
        mall.runUntil(() -> MallSession.fragment(screen, InviteRegisterShareFragment.class) != null);
        assertEquals("https://mall.example//supplier.html#/register?inviteCode=" + code + "&type=1",
                MallSession.fragment(screen, InviteRegisterShareFragment.class).getArguments().getString("data"));
    }

    /** The "me" tab's ratings show the customers' average score and the tags they gave, with their counts. */
    @Test
    public void myRatingsShowTheAverageAndTheTags() throws Exception {
        MallSession.addStaff("S4AU14", "13600160017", "S4AU魏来", "2");
        // Two ratings are posted. Scores 5 and 4 average (5+4)/2 = 4.5. 专业 is in both tag lists
        // and 热情 in one, giving the counts 2 and 1. URL encoding keeps the Chinese tags and the
        // comma intact in the query.
        MallSession.post("https://mall.example//standin/views/appraise?salesMobile=13600160017&score=5&tags="
                + java.net.URLEncoder.encode("S4AU热情,S4AU专业", "UTF-8"), null);
        MallSession.post("https://mall.example//standin/views/appraise?salesMobile=13600160017&score=4&tags="
                + java.net.URLEncoder.encode("S4AU专业", "UTF-8"), null);
        final SaleMainTabActivity main = mall.enter("13600160017", SaleMainTabActivity.class);
        mall.runUntil(() -> MallSession.fragment(main, SalesCentreFragment.class) != null
                && MallSession.fragment(main, SalesCentreFragment.class).getView() != null);
        MallSession.mainTab(main, "我的");
        MallSession.tap(MallSession.fragment(main, SalesCentreFragment.class).getView(), "客户留言");
        final SalesCommentActivity screen = Robolectric.buildActivity(SalesCommentActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // textShown matches a substring, so each tag and count pair is found inside whatever label
        // holds it.
        mall.runUntil(() -> "4.5".equals(((TextView) screen.findViewById(R.id.tv_evaluate_value)).getText().toString())
                && MallDesksTest.textShown(screen.findViewById(R.id.flow_layout), "S4AU专业 2"));
        assertTrue(MallDesksTest.textShown(screen.findViewById(R.id.flow_layout), "S4AU热情 1"));
    }

    /** The "me" tab's privileges list what the salesperson's login grants (own goods) and what it doesn't (stock counts). */
    @Test
    public void myPrivilegesShowWhatTheLoginGrants() throws Exception {
        MallSession.addStaff("S4AU07", "13600160008", "S4AU唐宁", "2");
        final SaleMainTabActivity main = mall.enter("13600160008", SaleMainTabActivity.class);
        mall.runUntil(() -> MallSession.fragment(main, SalesCentreFragment.class) != null
                && MallSession.fragment(main, SalesCentreFragment.class).getView() != null);
        MallSession.mainTab(main, "我的");
        MallSession.tap(MallSession.fragment(main, SalesCentreFragment.class).getView(), "我的权限");
        Intent opened = shadowOf(main).getNextStartedActivity();
        FragmentActivity screen = (FragmentActivity) Robolectric.buildActivity(SettingFragmentActivity.class, opened).setup().get();
        // recycler returns the first RecyclerView found in the privileges fragment's view.
        android.support.v7.widget.RecyclerView rows = MallDesksTest.recycler(MallSession.fragment(screen, MyPrivilegesContentFragment.class).getView());
        // Measuring and laying out at 720×1280 makes the RecyclerView create its row views.
        // Without it getChildCount is zero and status finds nothing.
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 1280);
        assertEquals("已开启", status(rows, "门店自建商品"));
        assertEquals("未开启", status(rows, "门店商品库存修改"));
    }

    /** The "me" tab's performance (its title apart from 刷新) sums this month's paid orders of the salesperson, those at a changed price apart. */
    @Test
    public void myPerformanceSumsThisMonthsPaidOrders() throws Exception {
        MallSession.addStaff("S4AU08", "13600160009", "S4AU罗平", "2");
        final SaleMainTabActivity main = mall.enter("13600160009", SaleMainTabActivity.class);
        JSONObject login = JSONObject.parseObject(SharedUtil.getString(main, "current_user_info"));
        String storeId = JSONObject.parseObject(SharedUtil.getString(main, "sales_bean_data")).getJSONObject("store").getString("id");
        // Each pair is a created payment and, when not null, the changed payment: 300 stays as it
        // is and 200 becomes 150. After payment the month totals 300 + 150 = 450.00 over 2 orders;
        // the changed-price orders alone come to 150.00 over 1 order.
        for (String[] order : new String[][] {{"300", null}, {"200", "150"}}) {
            String form = "token=" + login.getString("token") + "&customerId=160009&storeId=" + storeId + "&payment=" + order[0];
            String orderId = JSONObject.parseObject(post("https://shop-backend.example//createOrderFromSales.json", form))
                    .getJSONObject("result").getString("orderId");
            if (order[1] != null) {
                // The payment is changed before the order is paid, so the paid amount is the
                // changed one.
                post("https://shop-backend.example//modifyOrderPayment.json", "token=" + login.getString("token") + "&orderId=" + orderId + "&payment=" + order[1]);
            }
            post("https://shop-backend.example//payOrderByCash.json", "token=" + login.getString("token") + "&orderId=" + orderId);
        }
        mall.runUntil(() -> MallSession.fragment(main, SalesCentreFragment.class) != null
                && MallSession.fragment(main, SalesCentreFragment.class).getView() != null);
        MallSession.mainTab(main, "我的");
        MallSession.tap(MallSession.fragment(main, SalesCentreFragment.class).getView(), "我的业绩");
        Intent opened = shadowOf(main).getNextStartedActivity();
        final MyPerformanceActivity screen = Robolectric.buildActivity(MyPerformanceActivity.class, opened).setup().get();
        final android.widget.GridView grid = (android.widget.GridView) screen.findViewById(R.id.performance_menu_gv);
        // Cell 0 is waited on because it fills in only after the performance request returns;
        // cells 1 to 3 are read once it has.
        mall.runUntil(() -> "450.00".equals(cell(grid, 0)));
        assertTrue(MallTasksTest.apart((TextView) screen.findViewById(R.id.title_text_view), screen.findViewById(R.id.right_text_view)));
        assertEquals("2", cell(grid, 1));
        assertEquals("150.00", cell(grid, 2));
        assertEquals("1", cell(grid, 3));
        assertTrue("销售业绩, the tab picked, has its bar", MallSession.whole(screen.findViewById(R.id.performance_line)));
    }

    /**
     * Asks the adapter for the view at the position with no recycled view. It therefore reads the
     * data bound to the grid even if the grid itself has never been laid out.
     */
    private static String cell(android.widget.GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.menu_total_tv)).getText().toString();
    }

    /**
     * Posts the form through controller.MallSession's three-argument post with the form-urlencoded
     * content type. The plain MallSession used elsewhere in this class is the one in this package.
     */
    private static String post(String url, String form) throws Exception {
        return com.brivinex.eke.activity.controller.MallSession.post(url, "application/x-www-form-urlencoded", form);
    }

    /**
     * Scans only the rows that have been laid out, and skips any row without name_tv. It returns
     * the status_tv text of the first row whose name equals the privilege exactly, or null when no
     * row matches.
     */
    private static String status(android.view.ViewGroup rows, String privilege) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = (TextView) rows.getChildAt(i).findViewById(R.id.name_tv);
            if (name != null && privilege.equals(name.getText().toString())) {
                return ((TextView) rows.getChildAt(i).findViewById(R.id.status_tv)).getText().toString();
            }
        }
        return null;
    }
}
