package com.fennefen.stubs.mallwidgets;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.stubs.StandInHost;
import com.fennefen.stubs.StandInServer;
import com.fennefen.stubs.mallscreens.MallAccountsHost;
import com.fennefen.stubs.mallscreens.MallCustomersHost;
import com.fennefen.stubs.mallviews.MallShopViewsHost;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the mall order server's return-visit member filter (stubs/), beside
 * shop-backend.example's other stand-ins: /sales/getCustomerFollowSalesCount.json counts the members
 * of the signed-in manager's store that the filter keeps (its "tags": one of the labels, joined by "_",
 * that their salesperson put on them), per salesperson ({followCountList: [{sales, count}], allCount}).
 */
public class MallVisitTargetsHost implements StandInHost {

    @Override
    public String[] hosts() {
        return new String[] {"shop-backend.example"};
    }

    @Override
    public boolean serves(String path) {
        return path.endsWith("/sales/getCustomerFollowSalesCount.json");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> in = StandInServer.params(exchange);
        JSONObject store = MallAccountsHost.storeOf(in.get("token"));
        JSONObject out = new JSONObject(true);
        if (store == null) {
            out.put("status", "1");
            out.put("errmsg", "登录已失效");
            StandInServer.json(exchange, out.toJSONString());
            return;
        }
        JSONArray counts = followCounts(store, in.getOrDefault("filter", "{}"));
        int all = 0;
        for (Object row : counts) {
            all += ((JSONObject) row).getIntValue("count");
        }
        JSONObject result = new JSONObject(true);
        result.put("followCountList", counts);
        result.put("allCount", all);
        out.put("status", "0");
        out.put("result", result);
        StandInServer.json(exchange, out.toJSONString());
    }

    /**
     * The members of the store that the filter keeps, counted per salesperson ([{sales: {id, name},
     * count}]); also for the return-visit targets that mall-controller's MallTargetsHost makes.
     */
    public static JSONArray followCounts(JSONObject store, String filter) {
        String tags = JSONObject.parseObject(filter).getString("tags");
        JSONArray counts = new JSONArray();
        for (JSONObject person : MallAccountsHost.staffOfStore(store.getString("storeCode"))) {
            long salesId = person.getLongValue("id");
            int count = 0;
            for (JSONObject member : MallCustomersHost.customersOf(null, store.getString("id"))) {
                if (member.getLongValue("salesId") == salesId && (tags == null || tags.isEmpty()
                        || MallShopViewsHost.tagged(salesId, tags.split("_")).contains(member.getString("id")))) {
                    count++;
                }
            }
            if (count > 0) {
                JSONObject sales = new JSONObject(true);
                sales.put("id", salesId);
                sales.put("name", person.getString("name"));
                JSONObject row = new JSONObject(true);
                row.put("sales", sales);
                row.put("count", count);
                counts.add(row);
            }
        }
        return counts;
    }
}
