package com.fennefen.stubs.mallscreens;

import static com.fennefen.stubs.mallviews.MallViewsHost.answer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.stubs.StandInHost;
import com.fennefen.stubs.StandInServer;
import com.fennefen.stubs.mallviews.MallOrderViewsHost;
import com.fennefen.stubs.mallviews.MallViewsHost;
import com.fennefen.stubs.mallwidgets.MallVisitTargetsHost;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the store manager's target actions of the mall servers (stubs/), beside those
 * hosts' other stand-ins: the store's target settings, as the back office sets them (POST
 * /standin/quota-setting {storeCode, settings: [{id, settingName, settingCode, unit, scale, type
 * (1 core, 2 data board), required}]}), answered to its staff (/sales/getStoreQuotaSetting.json);
 * the store's staff to split a target among (/getSalesListOfStore.json on mall.shop.example, paged; found by name,
 * real name or mobile with /querySalesListOfStore.json's keywords); a
 * target the manager sets (/sales/createStoreQuota.json: each setting's total split per
 * salesperson, and the settings picked for its data board, whiteBoard, kept with mall-view-adapter's MallOrderViewsHost, whose salesperson's board shows
 * the shares); and the store's targets with the manager's own share
 * (/sales/getStoreQuotaByStore.json, paged). A salesperson's figures reported for a day of a
 * target (/sales/reportStoreQuota.json: settingFinish [{settingCode, finish}], a day's figure
 * replacing that day's earlier one) count toward their share's completion; the day's report is
 * read back (/sales/getReportQuotaSetting.json) and the store's totals of a day
 * (/sales/getQuotaListForDaily.json); a target is deleted (/sales/deleteStoreQuota.json). The
 * share that staff no longer in the store left undone (an item's surplus) is split anew among
 * those the manager names (/sales/reAssignObjective.json: quotaItemId, quotaSales [{salesId,
 * objective}]). Return-visit targets (forVisit; their settings' codes end in "_visit", apart from
 * the other targets on the boards that send forVisit=1) for the members a filter keeps, each
 * salesperson's objective their count of them (mall-widgets' MallVisitTargetsHost): birthday or
 * daily visits (/sales/createVisitStoreQuota.json: quotaCode, quotaName, beginTime, endTime,
 * filter) and a promotion's visits (/sales/createPromotionStoreQuota.json: settingCode, referId,
 * filter), over the store's promotions as the back office puts them in (POST /standin/promotion
 * {storeCode, title, type, startTime, endTime, and optional orderLimitValue and gifts: [{productName,
 * picUrl, sendCount}], the gifts of an order whose payment reaches the limit}; /allPromotionListForQuota.json;
 * on mall.example /allPromotionList.json, shared in a chat).
 */
public class MallTargetsHost implements StandInHost {

    private static final Map<String, JSONArray> settings = new HashMap<>();
    private static final List<JSONObject> promotions = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The store's items of targets handed out, {quotaId, settingId}; an item's id is its place here plus one. */
    private static final List<long[]> itemIds = new ArrayList<>();

    /** The store's promotions as the back office put them in; for the order stand-in (their gifts). */
    static List<JSONObject> promotionsOf(String storeCode) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject promotion : promotions) {
            if (promotion.getString("storeCode").equals(storeCode)) {
                list.add(promotion);
            }
        }
        return list;
    }

    @Override
    public String[] hosts() {
        return new String[] {"shop-backend.example", "mall.shop.example", "mall.example"};
    }

    @Override
    public boolean serves(String path) {
        String p = path.replaceAll("/+", "/");
        return p.equals("/standin/quota-setting") || p.equals("/sales/getStoreQuotaSetting.json")
                || p.equals("/getSalesListOfStore.json") || p.equals("/querySalesListOfStore.json") || p.equals("/sales/createStoreQuota.json")
                || p.equals("/sales/getStoreQuotaByStore.json") || p.equals("/sales/getReportQuotaSetting.json")
                || p.equals("/sales/reportStoreQuota.json") || p.equals("/sales/getQuotaListForDaily.json")
                || p.equals("/sales/deleteStoreQuota.json") || p.equals("/sales/reAssignObjective.json")
                || p.equals("/sales/createVisitStoreQuota.json") || p.equals("/sales/createPromotionStoreQuota.json")
                || p.equals("/allPromotionListForQuota.json") || p.equals("/standin/promotion")
                || p.equals("/allPromotionList.json");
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
        if (path.equals("/standin/promotion")) {
            JSONObject promotion = JSONObject.parseObject(StandInServer.body(exchange));
            promotion.put("id", 800000L + promotions.size() + 1);
            promotions.add(promotion);
            answer(exchange, promotion);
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
        JSONObject target = quota(storeCode, in.containsKey("storeQuotaId") ? in.get("storeQuotaId") : in.get("quotaId"));
        switch (path) {
            case "/sales/deleteStoreQuota.json":
            case "/sales/getReportQuotaSetting.json":
            case "/sales/reportStoreQuota.json":
            case "/sales/getQuotaListForDaily.json":
                if (target == null) {
                    MallViewsHost.fail(exchange, "指标不存在");
                    return;
                }
                report(path, in, person, target, result);
                break;
            case "/sales/getStoreQuotaSetting.json":
                result.put("storeQuotaSettingList", storeSettings);
                break;
            case "/allPromotionListForQuota.json":
                result.put("list", promotionsOf(storeCode));
                break;
            case "/allPromotionList.json":
                // the store's promotions to share in a chat (mall.example)
                result.put("activityList", promotionsOf(storeCode));
                break;
            case "/sales/createVisitStoreQuota.json":
            case "/sales/createPromotionStoreQuota.json": {
                JSONObject promotion = null;
                for (JSONObject each : promotions) {
                    if (each.getString("storeCode").equals(storeCode) && each.getString("id").equals(in.get("referId"))) {
                        promotion = each;
                    }
                }
                boolean forPromotion = path.endsWith("PromotionStoreQuota.json");
                JSONObject setting = settingOf(storeSettings, forPromotion ? in.get("settingCode") : in.get("quotaCode"));
                JSONArray items = new JSONArray();
                for (Object each : setting == null ? new JSONArray() : MallVisitTargetsHost.followCounts(store, in.getOrDefault("filter", "{}"))) {
                    JSONObject sales = staffOf(storeCode, ((JSONObject) each).getJSONObject("sales").getLongValue("id"));
                    JSONObject item = new JSONObject(true);
                    item.put("salesMobile", sales.getString("mobile"));
                    item.put("quotaSettingId", setting.getLongValue("id"));
                    item.put("objective", ((JSONObject) each).getIntValue("count"));
                    item.put("complete", 0);
                    items.add(item);
                }
                if (items.isEmpty() || (forPromotion ? promotion == null : in.get("quotaName") == null)) {
                    MallViewsHost.fail(exchange, "请设置指标");
                    return;
                }
                JSONObject quota = new JSONObject(true);
                quota.put("storeCode", storeCode);
                quota.put("quotaName", forPromotion ? promotion.getString("title") : in.get("quotaName"));
                quota.put("beginTime", forPromotion ? promotion.getLongValue("startTime") : Long.parseLong(in.get("beginTime")));
                quota.put("endTime", forPromotion ? promotion.getLongValue("endTime") : Long.parseLong(in.get("endTime")));
                quota.put("settings", new JSONArray(java.util.Collections.<Object>singletonList(setting)));
                quota.put("items", items);
                quota.put("forVisit", true);
                quota.put("filter", in.get("filter"));
                result.put("id", MallOrderViewsHost.addQuota(quota));
                break;
            }
            case "/sales/reAssignObjective.json": {
                // the store's item of a target, by the id handed out for it
                long itemId = Long.parseLong(in.get("quotaItemId"));
                long[] handed = itemId > 0 && itemId <= itemIds.size() ? itemIds.get((int) itemId - 1) : new long[] {0, 0};
                long settingId = handed[1];
                JSONObject quota = quota(storeCode, String.valueOf(handed[0]));
                JSONArray shares = JSONArray.parseArray(in.get("quotaSales"));
                if (quota == null || shares == null) {
                    MallViewsHost.fail(exchange, "指标不存在");
                    return;
                }
                for (Object each : quota.getJSONArray("items")) {
                    JSONObject item = (JSONObject) each;
                    if (item.getLongValue("quotaSettingId") == settingId && !onStaff(storeCode, item.getString("salesMobile"))) {
                        item.put("objective", Math.min(item.getDoubleValue("objective"), item.getDoubleValue("complete")));
                    }
                }
                for (int i = 0; i < shares.size(); i++) {
                    JSONObject sales = staffOf(storeCode, shares.getJSONObject(i).getLongValue("salesId"));
                    JSONObject item = null;
                    for (Object each : quota.getJSONArray("items")) {
                        JSONObject kept = (JSONObject) each;
                        if (sales != null && kept.getLongValue("quotaSettingId") == settingId
                                && kept.getString("salesMobile").equals(sales.getString("mobile"))) {
                            item = kept;
                        }
                    }
                    if (sales != null && item == null) {
                        item = new JSONObject(true);
                        item.put("salesMobile", sales.getString("mobile"));
                        item.put("quotaSettingId", settingId);
                        item.put("objective", 0);
                        item.put("complete", 0);
                        quota.getJSONArray("items").add(item);
                    }
                    if (item != null) {
                        item.put("objective", item.getDoubleValue("objective") + shares.getJSONObject(i).getDoubleValue("objective"));
                    }
                }
                break;
            }
            case "/getSalesListOfStore.json":
            case "/querySalesListOfStore.json": {
                // the store's staff; a search keeps those whose name, real name or mobile holds the keywords, a page of them
                JSONArray list = new JSONArray();
                String keywords = in.getOrDefault("keywords", "");
                for (JSONObject each : MallAccountsHost.staffOfStore(storeCode)) {
                    if (!(each.getString("name") + " " + each.getString("realName") + " " + each.getString("mobile")).contains(keywords)) {
                        continue;
                    }
                    JSONObject sales = new JSONObject(true);
                    sales.put("id", each.getLongValue("id"));
                    sales.put("name", each.getString("name"));
                    sales.put("realName", each.getString("realName"));
                    sales.put("mobile", each.getString("mobile"));
                    sales.put("phone", each.getString("mobile"));
                    list.add(sales);
                }
                int from = Math.min(list.size(), Integer.parseInt(in.getOrDefault("index", "0")));
                int to = Math.min(list.size(), from + Integer.parseInt(in.getOrDefault("length", String.valueOf(list.size()))));
                result.put("salesList", new JSONArray(new ArrayList<Object>(list.subList(from, to))));
                result.put("all", to >= list.size());
                result.put("count", list.size());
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
                // whiteBoard: the codes of the settings picked for the data board, each kept as a share of 0 for every staff member, whose reports add to it
                JSONArray board = JSONArray.parseArray(in.getOrDefault("whiteBoard", "[]"));
                for (int b = 0; board != null && b < board.size(); b++) {
                    JSONObject setting = settingOf(storeSettings, board.getString(b));
                    for (JSONObject sales : setting == null ? new ArrayList<JSONObject>() : MallAccountsHost.staffOfStore(storeCode)) {
                        JSONObject item = new JSONObject(true);
                        item.put("salesMobile", sales.getString("mobile"));
                        item.put("quotaSettingId", setting.getLongValue("id"));
                        item.put("objective", 0);
                        item.put("complete", 0);
                        items.add(item);
                    }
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
                boolean forVisit = "1".equals(in.get("forVisit"));
                List<JSONObject> quotas = new ArrayList<>();
                for (JSONObject quota : MallOrderViewsHost.quotasOf(storeCode)) {
                    if (quota.getBooleanValue("forVisit") == forVisit) {
                        quotas.add(quota);
                    }
                }
                JSONArray boardSettings = new JSONArray();
                for (Object setting : storeSettings) {
                    if (String.valueOf(((JSONObject) setting).getString("settingCode")).endsWith("_visit") == forVisit) {
                        boardSettings.add(setting);
                    }
                }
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
                            total.put("id", itemId(quota.getLongValue("id"), settingId));
                            total.put("surplus", 0);
                            totals.put(settingId, total);
                        }
                        if (!onStaff(storeCode, item.getString("salesMobile"))) {
                            total.put("surplus", total.getIntValue("surplus")
                                    + (int) Math.max(0, item.getDoubleValue("objective") - item.getDoubleValue("complete")));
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
                result.put("storeQuotaSettingList", boardSettings);
                result.put("all", index + length >= quotas.size());
                break;
            }
        }
        answer(exchange, result);
    }

    /** The id handed out for a target's item of a setting, the same each time it is asked for. */
    private static long itemId(long quotaId, long settingId) {
        for (int i = 0; i < itemIds.size(); i++) {
            if (itemIds.get(i)[0] == quotaId && itemIds.get(i)[1] == settingId) {
                return i + 1;
            }
        }
        itemIds.add(new long[] {quotaId, settingId});
        return itemIds.size();
    }

    /** The target of the store with the id, or null. */
    private static JSONObject quota(String storeCode, String id) {
        for (JSONObject quota : MallOrderViewsHost.quotasOf(storeCode)) {
            if (quota.getString("id").equals(id)) {
                return quota;
            }
        }
        return null;
    }

    /** A target's day reports (reports: [{salesMobile, quotaSettingId, finishTime, finish}]) and its deletion. */
    private static void report(String path, Map<String, String> in, JSONObject person, JSONObject quota, JSONObject result) {
        if (quota.getJSONArray("reports") == null) {
            quota.put("reports", new JSONArray());
        }
        JSONArray reports = quota.getJSONArray("reports");
        String day = path.endsWith("ForDaily.json") ? in.get("dailyTime") : in.get("finishTime");
        switch (path) {
            case "/sales/deleteStoreQuota.json":
                MallOrderViewsHost.removeQuota(quota.getLongValue("id"));
                break;
            case "/sales/reportStoreQuota.json": {
                JSONArray figures = JSONArray.parseArray(in.get("settingFinish"));
                for (int i = 0; figures != null && i < figures.size(); i++) {
                    JSONObject setting = settingOf(quota.getJSONArray("settings"), figures.getJSONObject(i).getString("settingCode"));
                    if (setting == null) {
                        continue;
                    }
                    JSONObject kept = null;
                    for (Object each : reports) {
                        JSONObject r = (JSONObject) each;
                        if (r.getString("salesMobile").equals(person.getString("mobile")) && r.getString("finishTime").equals(day)
                                && r.getLongValue("quotaSettingId") == setting.getLongValue("id")) {
                            kept = r;
                        }
                    }
                    if (kept == null) {
                        kept = new JSONObject(true);
                        kept.put("salesMobile", person.getString("mobile"));
                        kept.put("quotaSettingId", setting.getLongValue("id"));
                        kept.put("finishTime", day);
                        kept.put("finish", 0);
                        reports.add(kept);
                    }
                    double change = figures.getJSONObject(i).getDoubleValue("finish") - kept.getDoubleValue("finish");
                    kept.put("finish", figures.getJSONObject(i).getDoubleValue("finish"));
                    for (Object each : quota.getJSONArray("items")) {
                        JSONObject item = (JSONObject) each;
                        if (item.getString("salesMobile").equals(person.getString("mobile"))
                                && item.getLongValue("quotaSettingId") == setting.getLongValue("id")) {
                            item.put("complete", item.getDoubleValue("complete") + change);
                        }
                    }
                }
                break;
            }
            case "/sales/getReportQuotaSetting.json": {
                JSONArray mine = new JSONArray();
                for (Object each : reports) {
                    JSONObject r = (JSONObject) each;
                    if (r.getString("salesMobile").equals(person.getString("mobile")) && r.getString("finishTime").equals(day)) {
                        JSONObject vo = new JSONObject(true);
                        vo.put("quotaSettingId", r.getLongValue("quotaSettingId"));
                        vo.put("finish", r.getDoubleValue("finish"));
                        mine.add(vo);
                    }
                }
                result.put("quotaSettingList", quota.getJSONArray("settings"));
                result.put("salesItemList", mine);
                break;
            }
            default: {
                // the store's figures of the day, per setting
                JSONArray daily = new JSONArray();
                for (Object each : quota.getJSONArray("settings")) {
                    JSONObject setting = (JSONObject) each;
                    double complete = 0;
                    for (Object r : reports) {
                        if (day(((JSONObject) r).getLongValue("finishTime")).equals(day(Long.parseLong(day)))
                                && ((JSONObject) r).getLongValue("quotaSettingId") == setting.getLongValue("id")) {
                            complete += ((JSONObject) r).getDoubleValue("finish");
                        }
                    }
                    JSONObject vo = new JSONObject(true);
                    vo.put("id", itemId(quota.getLongValue("id"), setting.getLongValue("id")));
                    vo.put("quotaId", quota.getLongValue("id"));
                    vo.put("quotaSettingId", setting.getLongValue("id"));
                    vo.put("complete", complete);
                    vo.put("dailyTime", Long.parseLong(day));
                    vo.put("itemName", setting.getString("settingName"));
                    vo.put("unit", setting.getString("unit"));
                    vo.put("type", setting.getIntValue("type"));
                    vo.put("scale", setting.getIntValue("scale"));
                    daily.add(vo);
                }
                result.put("quotaItemDailyList", daily);
                break;
            }
        }
    }

    private static java.time.LocalDate day(long time) {
        return java.time.Instant.ofEpochMilli(time).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
    }

    private static JSONObject settingOf(JSONArray storeSettings, String code) {
        for (int i = 0; i < storeSettings.size(); i++) {
            if (code != null && code.equals(storeSettings.getJSONObject(i).getString("settingCode"))) {
                return storeSettings.getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean onStaff(String storeCode, String mobile) {
        for (JSONObject each : MallAccountsHost.staffOfStore(storeCode)) {
            if (each.getString("mobile").equals(mobile)) {
                return true;
            }
        }
        return false;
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
