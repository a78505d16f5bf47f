package com.brivinex.eke.activity.controller;

import static com.brivinex.eke.activity.controller.MallSession.action;
import static com.brivinex.eke.activity.controller.MallSession.runUntil;
import static com.brivinex.eke.activity.controller.MallSession.standIn;
import static com.brivinex.eke.activity.controller.MallSession.storeWithStaff;
import static com.brivinex.eke.activity.controller.MallSession.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.service.WebviewService;
import com.fennefen.xls.R;
import com.fennonix.lib.manager.common.jsbridge.BridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The wallet's bank cards: one bound on the payment provider's page, then withdrawals to it (applied for, and on the provider's page). */
@RunWith(RobolectricTestRunner.class)
public class WalletBankCardTest {

    /**
     * Returns null while no view of that id is in the wallet's current layout, so polls can wait
     * for a screen to appear without failing on a missing view. A found view must be a TextView or
     * the cast throws.
     */
    private static String text(AccountManageActivity wallet, int id) {
        View view = wallet.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    @Test
    public void aCardBoundOnThePaymentPageTakesTheWithdrawal() throws Exception {
        storeWithStaff("S4VB02", "13600120002", "S4VB周", "2");
        SaleMainTabActivity main = MembersTest.salesDesk("13600120002");
        standIn("mall.shop.example", "/standin/wallet", "mobile", "13600120002", "orderCode", "SO4VB00001", "money", 100);
        // the real-name check the salesperson passed on the payment provider's page
        standIn("mall.shop.example", "/standin/yeepay-auth", "mobile", "13600120002");

        ActivityController<AccountManageActivity> screen = Robolectric.buildActivity(AccountManageActivity.class,
                MembersTest.fromDesk(main, "我的钱包")).setup();
        final AccountManageActivity wallet = screen.get();
        // Waits until both the seeded 100, rendered as 100.0, and the verified mark are on screen,
        // so the later taps act on a loaded wallet.
        assertTrue(runUntil(() -> "100.0".equals(text(wallet, R.id.tv_not_verified_total_money))
                && wallet.findViewById(R.id.tv_verified).getVisibility() == View.VISIBLE));
        com.brivinex.eke.activity.view.fragment.MallSession.labelled(wallet.findViewById(R.id.tv_verified), "已认证");
        com.brivinex.eke.activity.view.fragment.MallSession.tap(wallet.getWindow().getDecorView(), "我的银行卡");
        assertTrue(runUntil(() -> wallet.findViewById(R.id.ll_add_bankcard) != null));

        // "add a card" (once the card screen knows the account is checked) opens the provider's card page
        final Intent[] page = new Intent[1];
        // Single-element arrays hold the state the polling lambda changes, because Java lambdas
        // may only capture effectively final locals.
        final boolean[] asked = new boolean[1];
        assertTrue(runUntil(() -> {
            // Taps 添加银行卡 on the first poll and again after any toast. Toasts are cleared first so
            // each toast prompts one retap. Polling stops once the wallet has started another
            // screen, which is kept in page[0].
            if (!asked[0] || ShadowToast.shownToastCount() > 0) {
                ShadowToast.reset();
                com.brivinex.eke.activity.view.fragment.MallSession.tap(wallet.getWindow().getDecorView(), "添加银行卡");
                asked[0] = true;
            }
            return (page[0] = shadowOf(wallet).getNextStartedActivity()) != null;
        }));
        assertEquals(WebViewUIActivity.class.getName(), page[0].getComponent().getClassName());
        String returnUrl = JSONObject.parseObject(MallSession.post(page[0].getStringExtra("data"), "application/json",
                "{\"cardNo\":\"6222020000000012345\",\"bankCode\":\"ICBC\",\"bankName\":\"工商银行\"}"))
                .getJSONObject("result").getString("returnUrl");
        // the same return sent by another app (a broadcast of the card screen's action) binds no card
        wallet.getApplicationContext().sendBroadcast(new Intent("action.http.bankcard.bind.success")
                .putExtra("requestNo", Uri.parse(returnUrl).getQueryParameter("requestNo"))
                .putExtra("bindId", Uri.parse(returnUrl).getQueryParameter("bindId")));
        // The condition turns true only on its 51st check, so the wait runs its full length before
        // the server is asked whether any card got bound.
        final int[] ticks = new int[1];
        runUntil(() -> ++ticks[0] > 50);
        assertEquals(0, action("http://mall.shop.example//sales/getBindCardList.json", "token", token())
                .getJSONObject("result").getJSONArray("bindCardList").size());
        // the system binds the web screen to the app's WebviewService
        shadowOf(wallet.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(wallet, WebviewService.class),
                Robolectric.buildService(WebviewService.class).create().get().onBind(new Intent(wallet, WebviewService.class)));
        WebViewUIActivity web = Robolectric.buildActivity(WebViewUIActivity.class, page[0]).setup().get();
        BridgeWebView webView = web.findViewById(R.id.base_webview);
        // the page sends the browser back to the app's return address
        webView.getBridgeWebViewClient().onPageStarted(webView, returnUrl, null);
        // Loading the return address finishes the web screen, and the bind then shows on the
        // server as exactly one card.
        assertTrue(web.isFinishing());
        assertTrue(runUntil(() -> action("http://mall.shop.example//sales/getBindCardList.json", "token", token())
                .getJSONObject("result").getJSONArray("bindCardList").size() == 1));

        // Pauses and resumes the wallet as coming back from the web screen would, so its
        // resume-time work runs before the card list is read.
        screen.pause().resume();
        final RecyclerView cards = wallet.findViewById(R.id.rl_bankcard_list);
        assertTrue(runUntil(() -> cards.getAdapter().getItemCount() > 0));
        // A RecyclerView creates its row views only when laid out, so it is measured and laid out
        // at a fixed 480 by 1600 to make getChildAt(0) exist.
        cards.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 480, 1600);
        View card = cards.getChildAt(0);
        assertEquals("工商银行", ((TextView) card.findViewById(R.id.tv_bank_of_name)).getText().toString());
        // The row shows the last four digits of the posted card number, which ends in 12345,
        // giving 2345.
        assertEquals("2345", ((TextView) card.findViewById(R.id.tv_residue_bank_num)).getText().toString());

        // back on the wallet: apply for a withdrawal to the card
        wallet.onBackPressed();
        // Back leaves the card screen, whose add-a-card row then disappears from the layout.
        assertTrue(runUntil(() -> wallet.findViewById(R.id.ll_add_bankcard) == null));
        wallet.findViewById(R.id.tv_apply_withdraw).performClick();
        assertTrue(runUntil(() -> wallet.findViewById(R.id.ed_apply_money) != null));
        assertTrue(runUntil(() -> "已审核通过金额:100.0元".equals(text(wallet, R.id.tv_has_review))));
        com.brivinex.eke.activity.view.fragment.MallSession.field(wallet, R.id.ed_apply_money, "请输入提现金额").setText("30");
        wallet.findViewById(R.id.tv_confirm_apply).performClick();
        // Applying for 30 of the 100 leaves 70.0 shown as the total.
        assertTrue(runUntil(() -> "70.0".equals(text(wallet, R.id.tv_not_verified_total_money))));
        assertTrue(ShadowToast.showedToast("申请提现成功"));

        // and withdraw to the card on the provider's withdrawal page
        wallet.findViewById(R.id.tv_withdraw_to_bankcard).performClick();
        // page[0] is reused for the withdrawal page the wallet starts next.
        assertTrue(runUntil(() -> (page[0] = shadowOf(wallet).getNextStartedActivity()) != null));
        returnUrl = JSONObject.parseObject(MallSession.post(page[0].getStringExtra("data"), "application/json",
                "{\"amount\":20}")).getJSONObject("result").getString("returnUrl");
        // the withdrawal's return sent by another app pays nothing to the card
        wallet.getApplicationContext().sendBroadcast(new Intent("action.http.withdraw.query.success")
                .putExtra("requestNo", Uri.parse(returnUrl).getQueryParameter("requestNo")));
        // Resets the counter so this wait again runs its full 51 checks.
        ticks[0] = 0;
        runUntil(() -> ++ticks[0] > 50);
        // The stray broadcast changes nothing: 100 less the 30 applied for leaves 70 withdrawable.
        assertEquals(70, action("http://mall.shop.example//sales/getCanWithdrawAmount.json", "token", token())
                .getJSONObject("result").getDoubleValue("canWithdrawAmount"), 0);
        web = Robolectric.buildActivity(WebViewUIActivity.class, page[0]).setup().get();
        webView = web.findViewById(R.id.base_webview);
        // Loading the real return address completes the withdrawal of 20, so the withdrawable
        // amount drops from 70 to 50.
        webView.getBridgeWebViewClient().onPageStarted(webView, returnUrl, null);
        assertTrue(runUntil(() -> action("http://mall.shop.example//sales/getCanWithdrawAmount.json", "token", token())
                .getJSONObject("result").getDoubleValue("canWithdrawAmount") == 50));
        // Another pause and resume lets the wallet reload, after which the total reads 50.0.
        screen.pause().resume();
        assertTrue(runUntil(() -> "50.0".equals(text(wallet, R.id.tv_not_verified_total_money))));
    }
}
