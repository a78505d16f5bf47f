/*
 * Checks that the wallet's withdrawal records need a passed real-name check. Once it has passed,
 * the records keep money paid out to the card apart from money only applied for. The real-name
 * page is driven by posting to the started intent's "data" URL directly, then loading the returned
 * address in a WebViewUIActivity bound to WebviewService. Card binding, the application and the
 * payout then go straight to the server's sales actions through providerPage and requestNo, and
 * the two record lists are read from the screen.
 */
package com.brivinex.eke.activity.controller;

import static com.brivinex.eke.activity.controller.MallSession.action;
import static com.brivinex.eke.activity.controller.MallSession.nextScreen;
import static com.brivinex.eke.activity.controller.MallSession.runUntil;
import static com.brivinex.eke.activity.controller.MallSession.standIn;
import static com.brivinex.eke.activity.controller.MallSession.storeWithStaff;
import static com.brivinex.eke.activity.controller.MallSession.token;
import static com.brivinex.eke.activity.view.fragment.MallSession.onScreen;
import static com.brivinex.eke.activity.view.fragment.MallSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.service.WebviewService;
import com.brivinex.eke.activity.view.fragment.AccountManager.ApplyWithdrawFragment;
import com.fennefen.xls.R;
import com.fennonix.lib.manager.common.jsbridge.BridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 我的钱包: the real-name check on the payment provider's page, then the withdrawal records. */
@RunWith(RobolectricTestRunner.class)
public class WalletRecordsTest {

    /**
     * Base of the server's sales actions; every call in this test appends an action file name to
     * it.
     */
    private static final String WALLET = "http://mall.shop.example//sales/";

    /** The provider's page of the wallet action, filled in with FILLED (JSON); its answer. */
    private static JSONObject providerPage(String action, String filled) throws Exception {
        // Asks the action for its redirectUrl with the session token, then posts FILLED to that
        // address as the page's form would.
        String page = action(WALLET + action, "token", token()).getJSONObject("result").getString("redirectUrl");
        return JSONObject.parseObject(MallSession.post(page, "application/json", filled));
    }

    private static String requestNo(JSONObject page) {
        String returnUrl = page.getJSONObject("result").getString("returnUrl");
        // Keeps the digits after requestNo= in the reply's returnUrl, so a returnUrl ending in
        // ?requestNo=42&bindId=B42 gives 42. A returnUrl without such digits comes back whole,
        // since replaceAll leaves an unmatched string unchanged.
        return returnUrl.replaceAll(".*requestNo=(\\d+).*", "$1");
    }

    /**
     * 去认证 opens the provider's real-name page (a name not the salesperson's is refused there); once passed,
     * 提现记录 lists the withdrawals paid to the card with their sum, and the application records those applied for.
     */
    @Test
    public void theRealNameCheckOpensTheWithdrawalRecords() throws Exception {
        storeWithStaff("S48W01", "13600481001", "S48W孙丽", "2");
        SaleMainTabActivity main = MembersTest.salesDesk("13600481001");
        standIn("mall.shop.example", "/standin/wallet", "mobile", "13600481001", "orderCode", "SO48W00001", "money", 100);
        ActivityController<AccountManageActivity> screen = Robolectric.buildActivity(AccountManageActivity.class,
                MembersTest.fromDesk(main, "我的钱包")).setup();
        final AccountManageActivity wallet = screen.get();
        final View root = wallet.getWindow().getDecorView();
        assertTrue(runUntil(() -> "100.0".equals(((android.widget.TextView) wallet.findViewById(R.id.tv_not_verified_total_money)).getText().toString())));
        tap(root, "提现记录");
        // Before the check, 提现记录 shows a toast asking for real-name verification instead of the
        // records.
        assertTrue(runUntil(() -> ShadowToast.showedToast("请先进行实名认证!")));

        tap(root, "去认证");
        Intent page = nextScreen(wallet);
        assertEquals(WebViewUIActivity.class.getName(), page.getComponent().getClassName());
        // A name other than the salesperson's is refused with the errmsg 实名认证未通过. The same page
        // URL is then posted again with the salesperson's own name.
        assertEquals("实名认证未通过", JSONObject.parseObject(MallSession.post(page.getStringExtra("data"), "application/json",
                "{\"realName\":\"张三\",\"idCardNo\":\"330102199001011234\"}")).getString("errmsg"));
        String returnUrl = JSONObject.parseObject(MallSession.post(page.getStringExtra("data"), "application/json",
                "{\"realName\":\"S48W孙丽\",\"idCardNo\":\"330102199001011234\"}")).getJSONObject("result").getString("returnUrl");
        // the system binds the web screen to the app's WebviewService
        shadowOf(wallet.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(wallet, WebviewService.class),
                Robolectric.buildService(WebviewService.class).create().get().onBind(new Intent(wallet, WebviewService.class)));
        WebViewUIActivity web = Robolectric.buildActivity(WebViewUIActivity.class, page).setup().get();
        BridgeWebView webView = web.findViewById(R.id.base_webview);
        // Loading the return address finishes the web screen; the pause and resume that follow let
        // the wallet pick up the verified state.
        webView.getBridgeWebViewClient().onPageStarted(webView, returnUrl, null);
        assertTrue(web.isFinishing());
        screen.pause().resume();
        assertTrue(runUntil(() -> wallet.findViewById(R.id.tv_verified).getVisibility() == View.VISIBLE));

        // a card bound on the provider's page; 30 applied for, 20 withdrawn to the card on its page
        String bind = requestNo(providerPage("yeepayBindCard.json", "{\"cardNo\":\"6222020000000048001\",\"bankCode\":\"ICBC\",\"bankName\":\"工商银行\"}"));
        // The bindId sent to the callback is the bind's requestNo with B in front. The application
        // for 30 and the payout of 20 follow, each tied to its reply by requestNo.
        action(WALLET + "yeepayBindCardCallBack.json", "token", token(), "requestNo", bind, "bindId", "B" + bind);
        action(WALLET + "applyYeepaySalesWithdraw.json", "token", token(), "amount", 30);
        action(WALLET + "querySalesWithdraw.json", "token", token(), "requestNo", requestNo(providerPage("withdrawFromYeepay.json", "{\"amount\":20}")));

        tap(root, "提现记录");
        // The card withdrawals list shows the 20 paid out and a running sum of 20.0, while the 30
        // only applied for stays off it.
        assertTrue(runUntil(() -> onScreen(root, "20.0元") != null && onScreen(root, "累计提现：20.0元") != null));
        assertNull(onScreen(root, "30.0元"));
        wallet.onBackPressed();
        // Back closes the records; the wait ends once the verify prompt is gone and the apply
        // button is in the layout.
        assertTrue(runUntil(() -> onScreen(root, "去认证") == null && wallet.findViewById(R.id.tv_apply_withdraw) != null));
        tap(root, wallet.getString(R.string.apply_withdrawal));
        assertTrue(runUntil(() -> com.brivinex.eke.activity.view.fragment.MallSession.fragment(wallet, ApplyWithdrawFragment.class) != null));
        // This 提现记录 is looked up within ApplyWithdrawFragment's view rather than the whole window,
        // where the wallet's link of the same words may also be. That list shows the 30 applied
        // for.
        tap(com.brivinex.eke.activity.view.fragment.MallSession.fragment(wallet, ApplyWithdrawFragment.class).getView(), "提现记录");
        assertTrue(runUntil(() -> onScreen(root, "30.0元") != null));
    }
}
