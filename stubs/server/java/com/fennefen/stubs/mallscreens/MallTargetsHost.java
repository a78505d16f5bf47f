package com.fennefen.stubs.mallscreens;

import static com.fennefen.stubs.mallviews.MallViewsHost.answer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.stubs.StandInHost;
import com.fennefen.stubs.StandInServer;
import com.fennefen.stubs.mallviews.MallOrderViewsHost;
import com.fennefen.stubs.mallviews.MallViewsHost;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the store manager's target actions of the mall servers (stubs/), beside those
 * hosts' other stand-ins: the store's target settings, as the back office sets them (POST
 * /standin/quota-setting {storeCode, settings: [{id, settingName, settingCode, unit, scale, type
 * (1 core, 2 data board), required}]}), answered to its staff (/sales/getStoreQuotaSetting.json);
 * the store's staff to split a target among (/getSalesListOfStore.json on mall.shop.example); a
 * target the manager sets (/sales/createStoreQuota.json: each setting's total split per
 * salesperson, kept with mall-view-adapter's MallOrderViewsHost, whose salesperson's board shows
 * the shares); and the store's targets with the manager's own share
 * (/sales/getStoreQuotaByStore.json, paged).
 */
public class MallTargetsHost implements StandInHost {

    private static final Map<String, JSONArray> settings = new HashMap<>();

    @Override
    public String[] hosts() {
        return new String[] {"shop-backend.example", "mall.shop.example"};
    }

    @Override
    public boolean serves(String path) {
        String p = path.replaceAll("/+", "/");
        return p.equals("/standin/quota-setting") || p.equals("/sales/getStoreQuotaSetting.json")
                || p.equals("/getSalesListOfStore.json") || p.equals("/sales/createStoreQuota.json")
                || p.equals("/sales/getStoreQuotaByStore.json");
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = MallAccountsHost.path(exchange);
        if (path.equals("/standin/quota-setting")) {
            JSONObject in = JSONObject.parseObject(StandInServer.body(exchange));
            settings.put(in.getString("storeCode"), in.getJSONArray("settings"));
            answer(exchange, in);
            return;
        }
        Map<String, String> in = StandInServer.params(exchange);
        JSONObject person = MallAccountsHost.staffOf(in.get("token"));
        JSONObject store = MallAccountsHost.storeOf(in.get("token"));
        if (person == null || store == null) {
            MallViewsHost.fail(exchange, person == null ? "登录已失效" : "尚未加入门店");
            return;
        }
        String storeCode = store.getString("storeCode");
        JSONArray storeSettings = settings.containsKey(storeCode) ? settings.get(storeCode) : new JSONArray();
        JSONObject result = new JSONObject(true);
        switch (path) {
            case "/sales/getStoreQuotaSetting.json":
                result.put("storeQuotaSettingList", storeSettings);
                break;
            case "/getSalesListOfStore.json": {
                JSONArray list = new JSONArray();
                for (JSONObject each : MallAccountsHost.staffOfStore(storeCode)) {
                    JSONObject sales = new JSONObject(true);
                    sales.put("id", each.getLongValue("id"));
                    sales.put("name", each.getString("name"));
                    sales.put("realName", each.getString("realName"));
                    sales.put("mobile", each.getString("mobile"));
                    list.add(sales);
                }
                result.put("salesList", list);
                result.put("all", true);
                break;
            }
            case "/sales/createStoreQuota.json": {
                // itemArray: [{settingCode, itemName, quotaSales: [{salesId, objective}]}]
                JSONArray items = new JSONArray();
                JSONArray groups = JSONArray.parseArray(in.get("itemArray"));
                for (int g = 0; groups != null && g < groups.size(); g++) {
                    JSONObject group = groups.getJSONObject(g);
                    JSONObject setting = settingOf(storeSettings, group.getString("settingCode"));
                    JSONArray shares = group.getJSONArray("quotaSales");
                    for (int i = 0; setting != null && shares != null && i < shares.size(); i++) {
                        JSONObject sales = staffOf(storeCode, shares.getJSONObject(i).getLongValue("salesId"));
                        if (sales != null) {
                            JSONObject item = new JSONObject(true);
                            item.put("salesMobile", sales.getString("mobile"));
                            item.put("quotaSettingId", setting.getLongValue("id"));
                            item.put("objective", shares.getJSONObject(i).getDoubleValue("objective"));
                            item.put("complete", 0);
                            items.add(item);
                        }
                    }
                }
                if (items.isEmpty() || in.get("quotaName") == null) {
                    MallViewsHost.fail(exchange, "请设置指标");
                    return;
                }
                JSONObject quota = new JSONObject(true);
                quota.put("storeCode", storeCode);
                quota.put("quotaName", in.get("quotaName"));
                quota.put("beginTime", Long.parseLong(in.get("beginTime")));
                quota.put("endTime", Long.parseLong(in.get("endTime")));
                quota.put("settings", storeSettings);
                quota.put("items", items);
                result.put("id", MallOrderViewsHost.addQuota(quota));
                break;
            }
            default: {
                // /sales/getStoreQuotaByStore.json: each target with the store's totals per
                // setting, and the manager's own share of it
                JSONArray storeList = new JSONArray();
                JSONArray mine = new JSONArray();
                List<JSONObject> quotas = MallOrderViewsHost.quotasOf(storeCode);
                int index = in.get("index") == null ? 0 : Integer.parseInt(in.get("index"));
                int length = in.get("length") == null ? 18 : Integer.parseInt(in.get("length"));
                for (JSONObject quota : quotas.subList(Math.min(index, quotas.size()), Math.min(quotas.size(), index + length))) {
                    Map<Long, JSONObject> totals = new HashMap<>();
                    JSONArray own = new JSONArray();
                    for (Object each : quota.getJSONArray("items")) {
                        JSONObject item = (JSONObject) each;
                        long settingId = item.getLongValue("quotaSettingId");
                        JSONObject total = totals.get(settingId);
                        if (total == null) {
                            total = itemVo(quota, settingId, 0, 0);
                            totals.put(settingId, total);
                        }
                        total.put("objective", total.getDoubleValue("objective") + item.getDoubleValue("objective"));
                        total.put("complete", total.getDoubleValue("complete") + item.getDoubleValue("complete"));
                        if (item.getString("salesMobile").equals(person.getString("mobile"))) {
                            own.add(itemVo(quota, settingId, item.getDoubleValue("objective"), item.getDoubleValue("complete")));
                        }
                    }
                    storeList.add(quotaVo(quota, new JSONArray(new java.util.ArrayList<Object>(totals.values()))));
                    if (!own.isEmpty()) {
                        mine.add(quotaVo(quota, own));
                    }
                }
                result.put("StoreQuotaVoList", storeList);
                result.put("saleseQuotaVoList", mine);
                result.put("storeQuotaSettingList", storeSettings);
                result.put("all", index + length >= quotas.size());
                break;
            }
        }
        answer(exchange, result);
    }

    private static JSONObject settingOf(JSONArray storeSettings, String code) {
        for (int i = 0; i < storeSettings.size(); i++) {
            if (storeSettings.getJSONObject(i).getString("settingCode").equals(code)) {
                return storeSettings.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject staffOf(String storeCode, long salesId) {
        for (JSONObject each : MallAccountsHost.staffOfStore(storeCode)) {
            if (each.getLongValue("id") == salesId) {
                return each;
            }
        }
        return null;
    }

    private static JSONObject itemVo(JSONObject quota, long settingId, double objective, double complete) {
        JSONObject vo = new JSONObject(true);
        vo.put("quotaId", quota.getLongValue("id"));
        vo.put("quotaSettingId", settingId);
        vo.put("objective", objective);
        vo.put("complete", complete);
        return vo;
    }

    private static JSONObject quotaVo(JSONObject quota, JSONArray items) {
        JSONObject vo = new JSONObject(true);
        vo.put("id", quota.getLongValue("id"));
        vo.put("quotaName", quota.getString("quotaName"));
        vo.put("beginTime", quota.getLongValue("beginTime"));
        vo.put("endTime", quota.getLongValue("endTime"));
        vo.put("itemVoList", items);
        return vo;
    }

}
