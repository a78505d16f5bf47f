/*
 * Drives the "me" tab's money screens under Robolectric against data seeded through
 * FieldServiceSession. Each test signs in a site user, seeds records with backOffice, opens
 * SettingActivity, taps a labelled entry and builds the next activity from the intent that
 * started(...) returns. The first test reads the wallet's three totals, then pages through the
 * entries under way. The second picks a bank in MyBankListActivity and hands its result back by
 * hand. It then expects a wrong code to be refused and the texted code to save the card.
 */
package com.tw.ixlaren.ui;

import static com.tw.ixlaren.ui.FieldServiceSession.backOffice;
import static com.tw.ixlaren.ui.FieldServiceSession.call;
import static com.tw.ixlaren.ui.FieldServiceSession.field;
import static com.tw.ixlaren.ui.FieldServiceSession.signIn;
import static com.tw.ixlaren.ui.FieldServiceSession.started;
import static com.tw.ixlaren.ui.FieldServiceSession.tap;
import static com.tw.ixlaren.ui.FieldServiceSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The "me" tab's money: the wallet and its entries (MySeeMoneyActivity), the bank card paid into (MyBandCardsActivity). */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * A missing id or a view that is not a TextView ends the test with an exception.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void siteSeesItsWalletAndTheSettlementsUnderWay() throws Exception {
        // The userid from the sign-in answer ties the seeded wallet entries to this site.
        String site = signIn("13600070021", "pw", "site", "36221").getString("userid");
        // Two entries, 120 without cxstat and 80 with cxstat 2: the assertions below expect 120
        // under tv_money_wait, 80 under tv_money_ing, and 0 under tv_money_ok.
        backOffice("wallet", "{\"userid\":\"" + site + "\",\"amount\":\"120\",\"order_no\":\"FW1\",\"account_info\":\"结算入账\"}");
        backOffice("wallet", "{\"userid\":\"" + site + "\",\"amount\":\"80\",\"order_no\":\"FW2\",\"account_info\":\"结算中\",\"cxstat\":\"2\"}");
        SettingActivity me = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(me.getWindow().getDecorView(), "我的钱包");
        MySeeMoneyActivity wallet = Robolectric.buildActivity(MySeeMoneyActivity.class, started(me)).setup().get();
        String rmb = wallet.getString(R.string.rmb);
        // The totals arrive later than setup, so the test polls for the first one before reading
        // the other two.
        waitFor("the wallet", () -> (rmb + "120").equals(text(wallet, R.id.tv_money_wait)));
        assertEquals(rmb + "80", text(wallet, R.id.tv_money_ing));
        assertEquals(rmb + "0", text(wallet, R.id.tv_money_ok));

        // ten more under way, which the list shows on its next page
        for (int i = 0; i < 10; i++) {
            // Order numbers FW30 to FW39 stay apart from FW2; with FW2 they make the 11 entries
            // under way that the list must reach.
            backOffice("wallet", "{\"userid\":\"" + site + "\",\"amount\":\"1\",\"order_no\":\"FW3" + i + "\",\"account_info\":\"结算中\",\"cxstat\":\"2\"}");
        }
        tap(wallet.getWindow().getDecorView(), "结算中");
        MySeeMoneyInfoActivity entries = Robolectric.buildActivity(MySeeMoneyInfoActivity.class, started(wallet)).setup().get();
        ListView list = entries.findViewById(R.id.my_see_list);
        // The ListView's adapter wraps headers or footers around the rows, so the count is read
        // from the wrapped adapter.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // While the count is short of 11, the condition calls HomeListAndPickersTest.push on the
        // list, and a true result from it also ends the wait.
        waitFor("the settlements under way", () -> rows.getCount() == 11 || HomeListAndPickersTest.push(entries.getWindow().getDecorView(), list));
        // FW2, seeded before the ten, is expected as the first row.
        assertEquals("FW2", ((TextView) rows.getView(0, null, list).findViewById(R.id.money_order)).getText().toString());
    }

    @Test
    public void siteChangesItsBankCardOnlyWithTheTextedCode() throws Exception {
        signIn("13600070022", "pw", "site", "36222");
        // One bank choice for company 36222, so the bank list below is expected to hold exactly
        // one row.
        backOffice("choice", "{\"companyid\":\"36222\",\"kind\":\"bank\",\"bank_name\":\"工商银行\"}");
        SettingActivity me = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(me.getWindow().getDecorView(), "银行卡");
        MyBandCardsActivity card = Robolectric.buildActivity(MyBandCardsActivity.class, started(me)).setup().get();
        waitFor("the card's mobile", () -> "13600070022".equals(text(card, R.id.mobile_changed)));

        // The same tv_other view later submits the code.
        card.findViewById(R.id.tv_other).performClick();
        field(card.getWindow().getDecorView(), "请输入开户名").setText("站点一");
        field(card.getWindow().getDecorView(), "请输入银行卡号").setText("6222000011112222");
        card.findViewById(R.id.bank_change).performClick();
        // The intent is kept because receiveResult needs the one the picker was started with.
        Intent pick = started(card);
        MyBankListActivity banks = Robolectric.buildActivity(MyBankListActivity.class, pick).setup().get();
        ListView list = banks.findViewById(R.id.country_lvcountry);
        waitFor("the banks", () -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Robolectric does not pass a finished activity's result to the one that started it by
        // itself, so the picker's result is delivered by hand.
        shadowOf(card).receiveResult(pick, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
        assertEquals("工商银行", text(card, R.id.bank_change));

        card.findViewById(R.id.bt_verification).performClick();
        waitFor("the code texted", () -> inbox("13600070022").contains("验证码"));
        // Seven characters with a letter cannot match a six-digit code, so the save must be
        // refused and the screen must stay open.
        field(card.getWindow().getDecorView(), "请输入验证码").setText("000000x");
        card.findViewById(R.id.tv_other).performClick();
        // String.valueOf turns a missing toast (null) into "null", so startsWith does not throw
        // before a toast appears.
        waitFor("a wrong code refused", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码错误"));
        assertFalse(card.isFinishing());

        // The first run of six digits in the inbox is taken as the code; the inbox must hold one,
        // since group(1) needs a match.
        Matcher code = Pattern.compile("(\\d{6})").matcher(inbox("13600070022"));
        code.find();
        field(card.getWindow().getDecorView(), "请输入验证码").setText(code.group(1));
        card.findViewById(R.id.tv_other).performClick();
        // The screen finishing is taken as the save going through; the card is then read back from
        // the server.
        waitFor("saved", card::isFinishing);
        TWDataInfo saved = call("/m/member/site_profile/bank_view.jhtml");
        assertEquals("工商银行", saved.getString("bank_name"));
        assertEquals("6222000011112222", saved.getString("bank_account"));
    }

    /**
     * Fetches the texts sent to a mobile number: the \A delimiter makes next() return the whole
     * body as one token.
     */
    private static String inbox(String mobile) {
        try (Scanner in = new Scanner(new URL("http://fwintf.vendor.example/standin/sms?mobile=" + mobile).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        } catch (Exception e) {
            // Any failure, including an empty body where next() throws, gives "" so the polling in
            // waitFor just tries again.
            return "";
        }
    }
}
