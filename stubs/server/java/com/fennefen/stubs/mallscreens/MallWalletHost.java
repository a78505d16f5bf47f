package com.fennefen.stubs.mallscreens;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.stubs.StandInHost;
import com.fennefen.stubs.StandInServer;
import com.fennefen.stubs.mallviews.MallViewsHost;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the mall's shop server (stubs/), http://mall.shop.example/: the wallet actions of
 * AccountHttpAction that "my wallet" (MyAccountFragment) uses. It keeps each salesperson's income
 * entries (IncomeDetailListVo: orderCode, salesWalletDetail {gmtCreate, money}) and answers the
 * account centre (balance: their sum; not yet verified with the payment provider) and the entries
 * of a time span. Income comes in as the supplier's commission settlement pays it:
 * POST /standin/wallet {mobile, orderCode, money}.
 * Bank cards are bound on the payment provider's (Yeepay's) page, which this stand-in also plays: the
 * salesperson's real-name check done there (POST /standin/yeepay-auth {mobile}), its card page
 * (yeepayBindCard.json's redirectUrl; a POST of {cardNo, bankCode, bankName} to it is the person filling it in)
 * answering the return address (returnUrl, /sales/yeepayH5Completion.html?type=bindCard&requestNo=&bindId=)
 * that the app reports back (yeepayBindCardCallBack.json); then the bound cards, the amount that can be
 * withdrawn and the withdrawal applied for (to a bound card; under review, off the balance); and its
 * withdrawal page (withdrawFromYeepay.json's redirectUrl; a POST of {amount} answers the return address
 * type=withdrawQuery&requestNo=), paid to the bound card once the app reports it (querySalesWithdraw.json).
 * The real-name check is its page too (yeepayAuth.json's redirectUrl; a POST of {realName, idCardNo} to it, the
 * salesperson's real name, passes the check and answers type=auth). The withdrawals paid to the card are listed
 * by time span (getSalesWithdrawLogList.json, with their sum), the applications by status and time span
 * (getSalesWithdrawList.json: 1 submitted for review, 2 paid).
 */
public class MallWalletHost implements StandInHost {

    private static final Set<String> ACTIONS = new HashSet<>(Arrays.asList("wallet", "yeepayAccountCenter.json",
            "salesWalletDetailList.json", "yeepay-auth", "yeepay-page", "yeepayBindCard.json", "yeepayBindCardCallBack.json",
            "getBindCardList.json", "getCanWithdrawAmount.json", "applyYeepaySalesWithdraw.json", "withdrawFromYeepay.json",
            "querySalesWithdraw.json", "yeepayAuth.json", "getSalesWithdrawLogList.json", "getSalesWithdrawList.json"));

    private final List<JSONObject> income = new ArrayList<>();
    private final Set<Long> authenticated = new HashSet<>();
    /** Yeepay's page requests (requestNo: salesId, the card or amount once filled in), the cards bound and the withdrawals. */
    private final Map<String, JSONObject> bindRequests = new java.util.HashMap<>();
    private int bindRequestCount;
    private final List<JSONObject> cards = new ArrayList<>();
    private final List<JSONObject> withdrawals = new ArrayList<>();

    @Override
    public String[] hosts() {
        return new String[] {"mall.shop.example"};
    }

    @Override
    public boolean serves(String path) {
        return ACTIONS.contains(path.substring(path.lastIndexOf('/') + 1));
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = MallAccountsHost.path(exchange);
        JSONObject result = new JSONObject(true);
        if (path.equals("/standin/wallet")) {
            Map<String, String> in = MallAccountsHost.jsonParams(StandInServer.body(exchange));
            JSONObject detail = new JSONObject(true);
            detail.put("gmtCreate", System.currentTimeMillis());
            detail.put("money", Double.parseDouble(in.get("money")));
            result.put("salesId", MallAccountsHost.staffByMobile(in.get("mobile")).getLong("id"));
            result.put("orderCode", in.get("orderCode"));
            result.put("salesWalletDetail", detail);
            income.add(result);
        } else if (path.equals("/standin/yeepay-auth")) {
            authenticated.add(MallAccountsHost.staffByMobile(MallAccountsHost.jsonParams(StandInServer.body(exchange))
                    .get("mobile")).getLong("id"));
        } else if (path.equals("/standin/yeepay-page")) {
            JSONObject request = bindRequests.get(StandInServer.params(exchange).get("requestNo"));
            if (request == null) {
                MallViewsHost.fail(exchange, "请求不存在");
                return;
            }
            JSONObject filled = JSONObject.parseObject(StandInServer.body(exchange));
            if (request.containsKey("auth")) {
                // the real-name check: the name typed in is the salesperson's real name
                if (!request.getString("auth").equals(filled.getString("realName"))) {
                    MallViewsHost.fail(exchange, "实名认证未通过");
                    return;
                }
                authenticated.add(request.getLong("salesId"));
                bindRequests.remove(request.getString("requestNo"));
            }
            request.put(request.containsKey("withdraw") ? "amount" : "card", request.containsKey("withdraw") ? filled.get("amount") : filled);
            result.put("returnUrl", "http://mall.shop.example/sales/yeepayH5Completion.html?type="
                    + (request.containsKey("withdraw") ? "withdrawQuery" : request.containsKey("auth") ? "auth" : "bindCard") + "&requestNo="
                    + request.getString("requestNo") + "&bindId=B" + request.getString("requestNo"));
        } else {
            Map<String, String> in = StandInServer.params(exchange);
            JSONObject staff = MallAccountsHost.staffOf(in.get("token"));
            if (staff == null) {
                MallViewsHost.fail(exchange, "登录已失效");
                return;
            }
            double balance = 0;
            JSONArray span = new JSONArray();
            long since = Long.parseLong(in.getOrDefault("gmtCreateStart", "0"));
            long until = Long.parseLong(in.getOrDefault("gmtCreateEnd", String.valueOf(Long.MAX_VALUE)));
            for (JSONObject each : income) {
                if (each.getLongValue("salesId") == staff.getLongValue("id")) {
                    JSONObject detail = each.getJSONObject("salesWalletDetail");
                    balance += detail.getDoubleValue("money");
                    long at = detail.getLongValue("gmtCreate");
                    if (at >= since && at <= until) {
                        span.add(each);
                    }
                }
            }
            long salesId = staff.getLongValue("id");
            double applied = 0;
            for (JSONObject each : withdrawals) {
                applied += each.getLongValue("salesId") == salesId ? each.getDoubleValue("amount") : 0;
            }
            balance -= applied;
            JSONArray bound = new JSONArray();
            for (JSONObject card : cards) {
                if (card.getLongValue("salesId") == salesId) {
                    bound.add(card.getJSONObject("card"));
                }
            }
            if (path.endsWith("yeepayAccountCenter.json")) {
                JSONObject vo = new JSONObject(true);
                vo.put("balanceTotal", balance);
                vo.put("frozenAmount", 0d);
                vo.put("frozenDays", 0);
                vo.put("hasAuth", authenticated.contains(salesId));
                result.put("vo", vo);
            } else if (path.endsWith("yeepayBindCard.json") || path.endsWith("withdrawFromYeepay.json") || path.endsWith("yeepayAuth.json")) {
                if (path.endsWith("withdrawFromYeepay.json") && bound.isEmpty()) {
                    MallViewsHost.fail(exchange, "请先绑定银行卡");
                    return;
                }
                JSONObject request = new JSONObject(true);
                if (path.endsWith("withdrawFromYeepay.json")) {
                    request.put("withdraw", bound.getJSONObject(0).getString("cardNo"));
                } else if (path.endsWith("yeepayAuth.json")) {
                    request.put("auth", staff.getString("realName"));
                }
                request.put("requestNo", String.valueOf(8800000 + ++bindRequestCount));
                request.put("salesId", salesId);
                bindRequests.put(request.getString("requestNo"), request);
                result.put("redirectUrl", "http://mall.shop.example/standin/yeepay-page?requestNo=" + request.getString("requestNo"));
            } else if (path.endsWith("yeepayBindCardCallBack.json")) {
                JSONObject request = bindRequests.remove(in.get("requestNo"));
                if (request == null || request.getLongValue("salesId") != salesId || request.get("card") == null
                        || !("B" + in.get("requestNo")).equals(in.get("bindId"))) {
                    MallViewsHost.fail(exchange, "绑卡未完成");
                    return;
                }
                cards.add(request);
            } else if (path.endsWith("getBindCardList.json")) {
                result.put("bindCardList", bound);
            } else if (path.endsWith("getCanWithdrawAmount.json")) {
                result.put("canWithdrawAmount", balance);
                result.put("frozenAmount", applied);
            } else if (path.endsWith("applyYeepaySalesWithdraw.json") || path.endsWith("querySalesWithdraw.json")) {
                JSONObject request = path.endsWith("querySalesWithdraw.json") ? bindRequests.remove(in.get("requestNo")) : null;
                if (path.endsWith("querySalesWithdraw.json") && (request == null || request.getLongValue("salesId") != salesId
                        || request.get("amount") == null)) {
                    MallViewsHost.fail(exchange, "提现未完成");
                    return;
                }
                double amount = Double.parseDouble(request != null ? request.getString("amount") : in.get("amount"));
                if (bound.isEmpty() || !authenticated.contains(salesId)) {
                    MallViewsHost.fail(exchange, "请先绑定银行卡");
                    return;
                } else if (amount <= 0 || amount > balance) {
                    MallViewsHost.fail(exchange, "可提现金额不足");
                    return;
                }
                JSONObject withdrawal = new JSONObject(true);
                withdrawal.put("salesId", salesId);
                withdrawal.put("amount", amount);
                withdrawal.put("cardNo", bound.getJSONObject(0).getString("cardNo"));
                // applied for: submitted (1) for review; on the provider's page: paid to the card (2)
                withdrawal.put("status", request == null ? 1 : 2);
                withdrawal.put("followCode", "TX" + (8900000 + withdrawals.size() + 1));
                withdrawal.put("gmtCreate", System.currentTimeMillis());
                withdrawals.add(withdrawal);
            } else if (path.endsWith("getSalesWithdrawLogList.json") || path.endsWith("getSalesWithdrawList.json")) {
                // the withdrawals of the time span: those paid to the card (the log, with their sum), or the
                // applications of the status asked, a page of them
                JSONArray list = new JSONArray();
                double sum = 0;
                for (JSONObject each : withdrawals) {
                    long at = each.getLongValue("gmtCreate");
                    if (each.getLongValue("salesId") == salesId && each.getString("status").equals(in.getOrDefault("status", "2"))
                            && at >= since && at <= until) {
                        list.add(each);
                        sum += each.getDoubleValue("amount");
                    }
                }
                int first = Math.min(list.size(), Integer.parseInt(in.getOrDefault("index", "0")));
                int last = Math.min(list.size(), first + Integer.parseInt(in.getOrDefault("length", "18")));
                result.put("voList", new JSONArray(new ArrayList<Object>(list.subList(first, last))));
                result.put("all", last >= list.size());
                if (path.endsWith("getSalesWithdrawLogList.json")) {
                    result.put("countAmount", sum);
                }
            } else {
                int from = Math.min(span.size(), Integer.parseInt(in.getOrDefault("index", "0")));
                int to = Math.min(span.size(), from + Integer.parseInt(in.getOrDefault("length", "18")));
                result.put("detailVoList", new JSONArray(new ArrayList<Object>(span.subList(from, to))));
                result.put("all", to >= span.size());
            }
        }
        JSONObject out = new JSONObject(true);
        out.put("status", "0");
        out.put("result", result);
        StandInServer.json(exchange, out.toJSONString());
    }
}
