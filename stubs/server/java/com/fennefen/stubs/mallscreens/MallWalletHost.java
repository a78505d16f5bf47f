package com.fennefen.stubs.mallscreens;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.stubs.StandInHost;
import com.fennefen.stubs.StandInServer;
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
 */
public class MallWalletHost implements StandInHost {

    private static final Set<String> ACTIONS = new HashSet<>(Arrays.asList("wallet", "yeepayAccountCenter.json",
            "salesWalletDetailList.json"));

    private final List<JSONObject> income = new ArrayList<>();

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
        } else {
            Map<String, String> in = StandInServer.params(exchange);
            JSONObject staff = MallAccountsHost.staffOf(in.get("token"));
            if (staff == null) {
                MallAccountsHost.fail(exchange, "登录已失效");
                return;
            }
            double balance = 0;
            JSONArray span = new JSONArray();
            for (JSONObject each : income) {
                if (each.getLongValue("salesId") == staff.getLongValue("id")) {
                    JSONObject detail = each.getJSONObject("salesWalletDetail");
                    balance += detail.getDoubleValue("money");
                    long at = detail.getLongValue("gmtCreate");
                    if (at >= Long.parseLong(in.getOrDefault("gmtCreateStart", "0"))
                            && at <= Long.parseLong(in.getOrDefault("gmtCreateEnd", String.valueOf(Long.MAX_VALUE)))) {
                        span.add(each);
                    }
                }
            }
            if (path.endsWith("yeepayAccountCenter.json")) {
                JSONObject vo = new JSONObject(true);
                vo.put("balanceTotal", balance);
                vo.put("frozenAmount", 0d);
                vo.put("frozenDays", 0);
                vo.put("hasAuth", false);
                result.put("vo", vo);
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
