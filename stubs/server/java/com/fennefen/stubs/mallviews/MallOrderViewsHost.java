package com.fennefen.stubs.mallviews;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.stubs.StandInHost;
import com.fennefen.stubs.StandInServer;
import com.fennefen.stubs.mallscreens.MallAccountsHost;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the mall order server's deposit actions (stubs/), beside shop-backend.example's
 * other stand-ins: each store's value-card (deposit) promotion, as the back office sets it
 * (POST /standin/views/value-card {storeCode, status: 1 open / 0 closed, valueCardBg,
 * valueCardDesc}), answered to the store's staff (/sales/getValueCardPromotionConfig.json), and the
 * top-ups the salespeople start for a customer (/sales/createBalanceLog.json: a balance order
 * waiting for payment, its orderId answered; GET /standin/views/balance-logs?customerId=C lists them).
 */
public class MallOrderViewsHost implements StandInHost {

    private static final Set<String> PATHS = new HashSet<>(Arrays.asList("/sales/getValueCardPromotionConfig.json",
            "/sales/createBalanceLog.json", "/standin/views/value-card", "/standin/views/balance-logs"));

    private final Map<String, JSONObject> valueCards = new HashMap<>();
    private final List<JSONObject> balanceLogs = new ArrayList<>();

    @Override
    public String[] hosts() {
        return new String[] {"shop-backend.example"};
    }

    @Override
    public boolean serves(String path) {
        return PATHS.contains(path.replaceAll("/+", "/"));
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        if (path.equals("/standin/views/value-card")) {
            JSONObject card = JSONObject.parseObject(StandInServer.body(exchange));
            valueCards.put(card.getString("storeCode"), card);
            answer(exchange, card);
            return;
        }
        Map<String, String> in = StandInServer.params(exchange);
        if (path.equals("/standin/views/balance-logs")) {
            List<JSONObject> logs = new ArrayList<>();
            for (JSONObject log : balanceLogs) {
                if (log.getString("customerId").equals(in.get("customerId"))) {
                    logs.add(log);
                }
            }
            answer(exchange, logs);
            return;
        }
        JSONObject person = MallAccountsHost.staffOf(in.get("token"));
        JSONObject store = MallAccountsHost.storeOf(in.get("token"));
        if (person == null || store == null) {
            fail(exchange, person == null ? "登录已失效" : "尚未加入门店");
            return;
        }
        if (path.equals("/sales/getValueCardPromotionConfig.json")) {
            JSONObject card = valueCards.get(store.getString("storeCode"));
            JSONObject result = new JSONObject(true);
            result.put("status", card == null ? "0" : card.getString("status"));
            if (card != null) {
                result.put("valueCardBg", card.getString("valueCardBg"));
                result.put("valueCardDesc", card.getString("valueCardDesc"));
            }
            answer(exchange, result);
            return;
        }
        JSONObject card = valueCards.get(store.getString("storeCode"));
        BigDecimal amount;
        try {
            amount = new BigDecimal(in.get("amount"));
        } catch (RuntimeException e) {
            amount = BigDecimal.ZERO;
        }
        if (card == null || !"1".equals(card.getString("status"))) {
            fail(exchange, "门店未开通储值");
        } else if (amount.signum() <= 0 || in.get("customerId") == null || "0".equals(in.get("customerId"))) {
            fail(exchange, amount.signum() <= 0 ? "充值金额有误" : "请选择客户");
        } else {
            JSONObject log = new JSONObject(true);
            log.put("orderId", 700000L + balanceLogs.size() + 1);
            log.put("customerId", in.get("customerId"));
            log.put("salesId", in.get("salesId"));
            log.put("storeId", store.getLong("id"));
            log.put("amount", amount);
            log.put("payStatus", 0);
            balanceLogs.add(log);
            JSONObject result = new JSONObject(true);
            result.put("orderId", log.getLong("orderId"));
            answer(exchange, result);
        }
    }

    private static void answer(HttpExchange exchange, Object result) throws IOException {
        JSONObject out = new JSONObject(true);
        out.put("status", "0");
        out.put("result", result);
        StandInServer.json(exchange, out.toJSONString());
    }

    private static void fail(HttpExchange exchange, String message) throws IOException {
        JSONObject out = new JSONObject(true);
        out.put("status", "1");
        out.put("errmsg", message);
        StandInServer.json(exchange, out.toJSONString());
    }
}
