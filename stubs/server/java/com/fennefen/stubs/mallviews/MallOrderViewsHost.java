package com.fennefen.stubs.mallviews;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.stubs.StandInServer;
import com.fennefen.stubs.mallscreens.MallAccountsHost;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the mall order server's deposit actions (stubs/), beside shop-backend.example's
 * other stand-ins: each store's value-card (deposit) promotion, as the back office sets it
 * (POST /standin/views/value-card {storeCode, status: 1 open / 0 closed, valueCardBg,
 * valueCardDesc}), answered to the store's staff (/sales/getValueCardPromotionConfig.json), and the
 * top-ups the salespeople start for a customer (/sales/createBalanceLog.json: a balance order
 * waiting for payment, its orderId answered; GET /standin/views/balance-logs?customerId=C lists them).
 * And orders paid for pick-up in a store (POST /standin/views/pickup-order {storeCode, pickUpCode,
 * code, receivePersonName, receiveMobile, items: [{productName, price, shoppingCount}]}), found by
 * their pick-up code (/pickupScan.json, the app sends "fennonix" + the code) or the phone that receives them
 * (/getOrderListOfCustomerByPhone.json {customerPhone, status}) and handed over
 * (/pickupOrderById.json: status 2 waiting becomes 3 picked up, by the salesperson of the token).
 * And each store's targets (quotas) with its target settings, as the store sets them (POST
 * /standin/views/quota {storeCode, quotaName, beginTime, endTime, settings: [{id, settingName, unit,
 * scale, type}], items: [{salesMobile, quotaSettingId, objective, complete}]}), of which a
 * salesperson's board gets their own share (/sales/getStoreQuotaBySales.json, paged; the return-visit
 * targets, forVisit, on the board that asks with forVisit=1). And the
 * coupons customers hold (as the coupon's grant gives them: POST /standin/views/customer-coupon
 * {customerId, customerCouponId, coupon: {couponName, couponType, couponValue, orderLimitValue,
 * startTime, endTime}}), split for an order into those its payment reaches and the rest
 * (/getAvailableCouponOfCustomerBySku.json, by customerId and payment), and those of the store's
 * member with a phone, with the member (/queryCustomerInfoAndCouponByPhone.json). And the staff list of the
 * store manager's staff screen (/sales/getSalesWorkList.json: the store's staff as MallAccountsHost
 * keeps them, online while signed in). And the notices the platform publishes to staff (POST
 * /standin/views/notice {title}), listed newest first by creation time span, paged
 * (/noticeNow/selectNoticeNowList.json: gmtCreatFrom, gmtCreatTo, index, size). And the quick-reply
 * phrases a store gives its staff (POST /standin/views/phrase {storeCode, phrase}; /getReplayPhrase.json).
 * And a store's shift patterns (/sales/addSalesWorkPattern.json {name, startTime, endTime};
 * /sales/getSalesWorkPattern.json), the staff's daily attendance sign (/salesSign.json {address})
 * and the boss's attendance list of a day (/boss/getSupplierOrStoreSalesSignList.json: each of the
 * staff of the store asked, else of all the boss's stores, signed that day or not), the boss's stores to filter it by (/boss/getStoreList.json:
 * the stores whose bossMobile is the signed-in boss's, paged by index and length), and the staff's figures of a span of days
 * (/sales/getStoreWorkDayCountList.json: who signed, each online from the sign to that day's end).
 */
public class MallOrderViewsHost extends MallViewsHost {

    private static final String[] PATHS = {"/sales/getValueCardPromotionConfig.json",
            "/sales/createBalanceLog.json", "/standin/views/value-card", "/standin/views/balance-logs",
            "/standin/views/pickup-order", "/pickupScan.json", "/pickupOrderById.json", "/getOrderListOfCustomerByPhone.json",
            "/standin/views/quota", "/sales/getStoreQuotaBySales.json", "/standin/views/customer-coupon",
            "/getAvailableCouponOfCustomerBySku.json", "/sales/getSalesWorkList.json",
            "/queryCustomerInfoAndCouponByPhone.json", "/standin/views/notice", "/noticeNow/selectNoticeNowList.json",
            "/standin/views/phrase", "/getReplayPhrase.json", "/sales/getSalesWorkPattern.json",
            "/sales/addSalesWorkPattern.json", "/salesSign.json", "/boss/getSupplierOrStoreSalesSignList.json",
            "/sales/getStoreWorkDayCountList.json", "/boss/getStoreList.json",
            "/sales/getCustomerBalanceSumInfo.json", "/sales/applyCustomerBalanceRefund.json"};

    public MallOrderViewsHost() {
        super(new String[] {"shop-backend.example"}, PATHS);
    }

    private final Map<String, JSONObject> valueCards = new HashMap<>();
    private static final List<JSONObject> balanceLogs = new ArrayList<>();
    private final List<JSONObject> pickupOrders = new ArrayList<>();
    private static final List<JSONObject> quotas = new ArrayList<>();
    private static final List<JSONObject> customerCoupons = new ArrayList<>();
    private final List<JSONObject> notices = new ArrayList<>();
    private final List<JSONObject> phrases = new ArrayList<>();
    private final List<JSONObject> workPatterns = new ArrayList<>();
    private final List<JSONObject> signs = new ArrayList<>();

    /** A coupon a customer holds, by its customerCouponId (its write-off is mall-controller's ShopOrdersHost's); null if none. */
    public static synchronized JSONObject customerCoupon(String customerCouponId) {
        for (JSONObject held : customerCoupons) {
            if (held.getString("customerCouponId").equals(customerCouponId)) {
                return held;
            }
        }
        return null;
    }

    /** Keeps a target the store set in the app (mall-controller's MallTargetsHost), in the back office's shape; its id. */
    public static long addQuota(JSONObject quota) {
        synchronized (MallOrderViewsHost.class) {
            quota.put("id", 500000L + quotas.size() + 1);
            quotas.add(quota);
            return quota.getLongValue("id");
        }
    }

    /** Drops a target the store deleted in the app; for mall-controller's MallTargetsHost. */
    public static void removeQuota(long id) {
        synchronized (MallOrderViewsHost.class) {
            quotas.removeIf(quota -> quota.getLongValue("id") == id);
        }
    }

    /** The targets of a store, in the back office's shape; for mall-controller's MallTargetsHost. */
    public static List<JSONObject> quotasOf(String storeCode) {
        synchronized (MallOrderViewsHost.class) {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject quota : quotas) {
                if (quota.getString("storeCode").equals(storeCode)) {
                    out.add(quota);
                }
            }
            return out;
        }
    }

    /** The top-up of that orderId, or null; for the order stand-in, which takes its payment. */
    public static JSONObject balanceLog(String orderId) {
        synchronized (balanceLogs) {
            for (JSONObject log : balanceLogs) {
                if (log.getString("orderId").equals(orderId)) {
                    return log;
                }
            }
            return null;
        }
    }

    /** Each member's last refund asked for out of their value card (customerId, applyValue, refundValue, refundWay, status 1 asked). */
    private final Map<String, JSONObject> refunds = new HashMap<>();

    /**
     * A member's value card: the balance, what their paid top-ups brought in and what they spent, the top-ups
     * newest first, paged, and their last refund asked for (sales/getCustomerBalanceSumInfo.json); a refund asked for,
     * no more than the balance (sales/applyCustomerBalanceRefund.json).
     */
    private void memberBalance(HttpExchange exchange, String path, Map<String, String> in, JSONObject person) throws IOException {
        JSONObject member = null;
        for (JSONObject each : com.fennefen.stubs.mallscreens.MallCustomersHost.customersOf(person, null)) {
            member = each.getString("id").equals(in.get("customerId")) ? each : member;
        }
        if (member == null) {
            fail(exchange, "客户不存在");
            return;
        }
        BigDecimal balance = member.getBigDecimal("balance");
        if (path.endsWith("Refund.json")) {
            BigDecimal asked = new BigDecimal(in.get("applyValue"));
            if (asked.compareTo(balance) > 0) {
                fail(exchange, "退款金额不能大于账户余额");
                return;
            }
            JSONObject refund = new JSONObject(true);
            for (String key : new String[] {"customerId", "applyValue", "refundValue", "refundWay", "refundAccount"}) {
                refund.put(key, in.get(key));
            }
            refund.put("status", 1);
            refunds.put(in.get("customerId"), refund);
            answer(exchange, new JSONObject());
            return;
        }
        List<JSONObject> topUps = new ArrayList<>();
        BigDecimal paid = BigDecimal.ZERO;
        synchronized (balanceLogs) {
            for (JSONObject log : balanceLogs) {
                if (log.getString("customerId").equals(in.get("customerId")) && log.getIntValue("payStatus") == 1) {
                    paid = paid.add(log.getBigDecimal("amount"));
                    JSONObject entry = new JSONObject(true);
                    entry.put("action", 1);
                    entry.put("tradeCode", log.getString("orderId"));
                    entry.put("inAmount", log.getBigDecimal("amount"));
                    entry.put("gmtCreate", log.getLongValue("gmtCreate"));
                    topUps.add(0, new JSONObject(true).fluentPut("customerBalanceLog", entry));
                }
            }
        }
        JSONObject sum = new JSONObject(true);
        sum.put("balance", balance);
        sum.put("realPay", paid);
        sum.put("reward", 0);
        sum.put("orderPay", paid.subtract(balance).max(BigDecimal.ZERO));
        int from = Math.min(topUps.size(), Integer.parseInt(in.getOrDefault("index", "0")));
        int to = Math.min(topUps.size(), from + Integer.parseInt(in.getOrDefault("length", "18")));
        JSONObject result = new JSONObject(true);
        result.put("customerBalanceSumVo", sum);
        result.put("balanceLogRewardVoList", topUps.subList(from, to));
        result.put("all", to >= topUps.size());
        if (refunds.containsKey(in.get("customerId"))) {
            result.put("applyValue", refunds.get(in.get("customerId")).getBigDecimal("applyValue"));
            result.put("status", 1);
        }
        answer(exchange, result);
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
        if (path.equals("/standin/views/pickup-order")) {
            JSONObject order = JSONObject.parseObject(StandInServer.body(exchange));
            order.put("id", 600000L + pickupOrders.size() + 1);
            order.put("status", 2);
            pickupOrders.add(order);
            answer(exchange, order);
            return;
        }
        if (path.equals("/standin/views/quota")) {
            JSONObject quota = JSONObject.parseObject(StandInServer.body(exchange));
            addQuota(quota);
            answer(exchange, quota);
            return;
        }
        if (path.equals("/standin/views/phrase")) {
            JSONObject phrase = JSONObject.parseObject(StandInServer.body(exchange));
            phrases.add(phrase);
            answer(exchange, phrase);
            return;
        }
        if (path.equals("/standin/views/notice")) {
            JSONObject notice = JSONObject.parseObject(StandInServer.body(exchange));
            notice.put("id", 600000L + notices.size() + 1);
            notice.put("gmtCreate", System.currentTimeMillis());
            notices.add(0, notice);
            answer(exchange, notice);
            return;
        }
        if (path.equals("/standin/views/customer-coupon")) {
            JSONObject held = JSONObject.parseObject(StandInServer.body(exchange));
            synchronized (MallOrderViewsHost.class) {
                customerCoupons.add(held);
            }
            answer(exchange, held);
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
        if (STAFF_PATHS.contains(path)) {
            staffAnswer(exchange, path, in, store);
            return;
        }
        if (path.endsWith("CustomerBalanceSumInfo.json") || path.endsWith("CustomerBalanceRefund.json")) {
            memberBalance(exchange, path, in, person);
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
        if (path.equals("/getReplayPhrase.json")) {
            com.alibaba.fastjson.JSONArray list = new com.alibaba.fastjson.JSONArray();
            for (JSONObject phrase : phrases) {
                if (phrase.getString("storeCode").equals(store.getString("storeCode"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("phrase", phrase.getString("phrase"));
                    list.add(row);
                }
            }
            JSONObject result = new JSONObject(true);
            result.put("replayPhraseList", list);
            answer(exchange, result);
            return;
        }
        if (path.equals("/noticeNow/selectNoticeNowList.json")) {
            List<JSONObject> within = new ArrayList<>();
            for (JSONObject notice : notices) {
                long created = notice.getLongValue("gmtCreate");
                if (created >= Long.parseLong(in.getOrDefault("gmtCreatFrom", "0"))
                        && created <= Long.parseLong(in.getOrDefault("gmtCreatTo", String.valueOf(Long.MAX_VALUE)))) {
                    within.add(notice);
                }
            }
            int from = Math.min(within.size(), Integer.parseInt(in.getOrDefault("index", "0")));
            int to = Math.min(within.size(), from + Integer.parseInt(in.getOrDefault("size", "18")));
            JSONObject result = new JSONObject(true);
            result.put("noticeNowList", new ArrayList<>(within.subList(from, to)));
            result.put("all", to >= within.size());
            answer(exchange, result);
            return;
        }
        if (path.equals("/queryCustomerInfoAndCouponByPhone.json")) {
            JSONObject member = null;
            for (JSONObject each : com.fennefen.stubs.mallscreens.MallCustomersHost.customersOf(person, store.getString("id"))) {
                if (each.getJSONObject("customerVo").getString("phone").equals(in.get("phone"))) {
                    member = each;
                }
            }
            if (member == null) {
                fail(exchange, "该手机号不是本店会员");
                return;
            }
            com.alibaba.fastjson.JSONArray coupons = new com.alibaba.fastjson.JSONArray();
            for (JSONObject held : customerCoupons) {
                if (held.getLongValue("customerId") == member.getLongValue("id") && !held.getBooleanValue("used")) {
                    JSONObject customerCoupon = new JSONObject(true);
                    customerCoupon.put("id", held.getLongValue("customerCouponId"));
                    customerCoupon.put("couponCode", held.getString("couponCode"));
                    customerCoupon.put("barCode", held.getString("barCode"));
                    JSONObject row = new JSONObject(true);
                    row.put("coupon", held.getJSONObject("coupon"));
                    row.put("customerCoupon", customerCoupon);
                    coupons.add(row);
                }
            }
            JSONObject info = new JSONObject(true);
            info.put("id", member.getLongValue("id"));
            info.put("name", member.getJSONObject("customerVo").getString("realName"));
            info.put("phone", in.get("phone"));
            info.put("couponPromotionVoList", coupons);
            JSONObject result = new JSONObject(true);
            result.put("customerInfo", info);
            result.put("all", true);
            answer(exchange, result);
            return;
        }
        if (path.equals("/sales/addSalesWorkPattern.json")) {
            JSONObject pattern = new JSONObject(true);
            pattern.put("id", 700000L + workPatterns.size() + 1);
            pattern.put("storeCode", store.getString("storeCode"));
            pattern.put("name", in.get("name"));
            pattern.put("startTime", in.get("startTime"));
            pattern.put("endTime", in.get("endTime"));
            workPatterns.add(pattern);
            answer(exchange, pattern);
            return;
        }
        if (path.equals("/sales/getSalesWorkPattern.json")) {
            com.alibaba.fastjson.JSONArray list = new com.alibaba.fastjson.JSONArray();
            for (JSONObject pattern : workPatterns) {
                if (pattern.getString("storeCode").equals(store.getString("storeCode"))) {
                    list.add(pattern);
                }
            }
            JSONObject result = new JSONObject(true);
            result.put("salesWorkPatternList", list);
            answer(exchange, result);
            return;
        }
        if (path.equals("/salesSign.json")) {
            JSONObject sign = new JSONObject(true);
            sign.put("salesId", person.getLongValue("id"));
            sign.put("day", day(System.currentTimeMillis()));
            sign.put("gmtCreate", System.currentTimeMillis());
            sign.put("address", in.get("address"));
            signs.add(sign);
            answer(exchange, sign);
            return;
        }
        if (path.equals("/boss/getSupplierOrStoreSalesSignList.json")) {
            long searchDate = Long.parseLong(in.getOrDefault("searchDate", String.valueOf(System.currentTimeMillis())));
            com.alibaba.fastjson.JSONArray list = new com.alibaba.fastjson.JSONArray();
            int signed = 0;
            // the staff of the store asked (one of the boss's), else of all the boss's stores (a salesperson's: their own)
            Map<String, JSONObject> stores = new java.util.LinkedHashMap<>();
            for (JSONObject each : MallAccountsHost.storesOfBoss(person.getString("mobile"))) {
                stores.putIfAbsent(each.getString("storeCode"), each);
            }
            if (stores.isEmpty()) {
                stores.put(store.getString("storeCode"), store);
            }
            stores.values().removeIf(each -> in.containsKey("storeId") && !each.getString("id").equals(in.get("storeId")));
            List<JSONObject> staff = new ArrayList<>();
            for (JSONObject at : stores.values()) {
                for (JSONObject each : MallAccountsHost.staffOfStore(at.getString("storeCode"))) {
                    each.put("storeName", at.getString("name"));
                    staff.add(each);
                }
            }
            for (JSONObject each : staff) {
                JSONObject row = new JSONObject(true);
                row.put("signDate", 0);
                for (JSONObject sign : signs) {
                    if (sign.getLongValue("salesId") == each.getLongValue("id") && sign.getString("day").equals(day(searchDate))) {
                        row.put("signDate", Integer.parseInt(day(searchDate)));
                        row.put("gmtCreate", sign.getLongValue("gmtCreate"));
                        row.put("address", sign.getString("address"));
                    }
                }
                signed += row.getIntValue("signDate") > 0 ? 1 : 0;
                row.put("avatar", each.getString("headImgUrl"));
                row.put("salesName", each.getString("name"));
                row.put("storeName", each.getString("storeName"));
                list.add(row);
            }
            JSONObject result = new JSONObject(true);
            if (in.containsKey("storeId") && !stores.isEmpty()) {
                result.put("storeName", stores.values().iterator().next().getString("name"));
            }
            result.put("salesSignList", list);
            result.put("all", true);
            result.put("conntSignSales", signed);
            result.put("countSales", staff.size());
            result.put("searchDate", searchDate);
            answer(exchange, result);
            return;
        }
        if (path.equals("/boss/getStoreList.json")) {
            List<JSONObject> stores = MallAccountsHost.storesOfBoss(person.getString("mobile"));
            int from = Math.min(stores.size(), Integer.parseInt(in.getOrDefault("index", "0")));
            int to = Math.min(stores.size(), from + Integer.parseInt(in.getOrDefault("length", "20")));
            com.alibaba.fastjson.JSONArray list = new com.alibaba.fastjson.JSONArray();
            for (JSONObject each : stores.subList(from, to)) {
                JSONObject vo = new JSONObject(true);
                vo.put("storeId", each.getLong("id"));
                vo.put("storeName", each.getString("name"));
                list.add(vo);
            }
            JSONObject result = new JSONObject(true);
            result.put("storeVoList", list);
            result.put("all", to >= stores.size());
            answer(exchange, result);
            return;
        }
        if (path.equals("/sales/getStoreWorkDayCountList.json")) {
            // the store's staff at work on the days from startDate to endDate (yyyyMMdd, the end left
            // out): those who signed their attendance, each online from the sign to that day's end (or now)
            com.alibaba.fastjson.JSONArray list = new com.alibaba.fastjson.JSONArray();
            int atWork = 0;
            long allMinutes = 0;
            List<JSONObject> staff = MallAccountsHost.staffOfStore(store.getString("storeCode"));
            for (JSONObject each : staff) {
                long minutes = -1;
                for (JSONObject sign : signs) {
                    String day = sign.getString("day");
                    if (sign.getLongValue("salesId") == each.getLongValue("id") && day.compareTo(in.get("startDate")) >= 0
                            && day.compareTo(in.get("endDate")) < 0) {
                        long dayEnd = java.time.LocalDate.parse(day, java.time.format.DateTimeFormatter.BASIC_ISO_DATE).plusDays(1)
                                .atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
                        minutes = Math.max(0, minutes) + (Math.min(System.currentTimeMillis(), dayEnd) - sign.getLongValue("gmtCreate")) / 60000;
                    }
                }
                atWork += minutes >= 0 ? 1 : 0;
                allMinutes += Math.max(0, minutes);
                JSONObject row = new JSONObject(true);
                row.put("avatar", each.getString("headImgUrl"));
                row.put("salesName", each.getString("name"));
                row.put("onLine", each.getBooleanValue("signedIn"));
                row.put("allOnlineMinute", Math.max(0, minutes));
                list.add(row);
            }
            JSONObject log = new JSONObject(true);
            log.put("salesWorkDayCountVoList", list);
            log.put("realOnlineCount", atWork);
            log.put("allOnlineCount", staff.size());
            log.put("allOnlineMinute", allMinutes);
            JSONObject result = new JSONObject(true);
            result.put("storeWorkDayCountLog", log);
            answer(exchange, result);
            return;
        }
        if (path.equals("/sales/getSalesWorkList.json")) {
            com.alibaba.fastjson.JSONArray list = new com.alibaba.fastjson.JSONArray();
            for (JSONObject each : MallAccountsHost.staffOfStore(store.getString("storeCode"))) {
                JSONObject row = new JSONObject(true);
                row.put("salesId", each.getLongValue("id"));
                row.put("salesName", each.getString("name"));
                row.put("avatar", each.getString("headImgUrl"));
                row.put("onLine", each.getBooleanValue("signedIn"));
                // whether their shifts of this month and the next are set (updateSalesWork.json)
                java.time.YearMonth month = java.time.YearMonth.now();
                row.put("rightMonthWork", salesWorks.containsKey(each.getLongValue("id") + "/" + month.format(java.time.format.DateTimeFormatter.ofPattern("yyyyMM"))));
                row.put("nextMonthWork", salesWorks.containsKey(each.getLongValue("id") + "/" + month.plusMonths(1).format(java.time.format.DateTimeFormatter.ofPattern("yyyyMM"))));
                list.add(row);
            }
            JSONObject result = new JSONObject(true);
            result.put("salesWorkList", list);
            answer(exchange, result);
            return;
        }
        if (path.equals("/getAvailableCouponOfCustomerBySku.json")) {
            BigDecimal payment = new BigDecimal(in.getOrDefault("payment", "0"));
            com.alibaba.fastjson.JSONArray available = new com.alibaba.fastjson.JSONArray();
            com.alibaba.fastjson.JSONArray unavailable = new com.alibaba.fastjson.JSONArray();
            long now = System.currentTimeMillis();
            for (JSONObject held : customerCoupons) {
                if (!held.getString("customerId").equals(in.get("customerId"))) {
                    continue;
                }
                JSONObject coupon = held.getJSONObject("coupon");
                boolean usable = payment.compareTo(coupon.getBigDecimal("orderLimitValue")) >= 0
                        && coupon.getLongValue("startTime") <= now && now <= coupon.getLongValue("endTime");
                JSONObject model = new JSONObject(true);
                model.put("customerCouponId", held.getLongValue("customerCouponId"));
                model.put("coupon", coupon);
                (usable ? available : unavailable).add(model);
            }
            JSONObject result = new JSONObject(true);
            result.put("availableList", available);
            result.put("unavailableList", unavailable);
            answer(exchange, result);
            return;
        }
        if (path.equals("/sales/getStoreQuotaBySales.json")) {
            com.alibaba.fastjson.JSONArray mine = new com.alibaba.fastjson.JSONArray();
            com.alibaba.fastjson.JSONArray settings = new com.alibaba.fastjson.JSONArray();
            for (JSONObject quota : quotasOf(store.getString("storeCode"))) {
                if (quota.getBooleanValue("forVisit") != "1".equals(in.get("forVisit"))) {
                    continue;
                }
                for (Object setting : quota.getJSONArray("settings")) {
                    if (!settings.contains(setting)) {
                        settings.add(setting);
                    }
                }
                com.alibaba.fastjson.JSONArray items = new com.alibaba.fastjson.JSONArray();
                for (Object each : quota.getJSONArray("items")) {
                    JSONObject item = (JSONObject) each;
                    if (item.getString("salesMobile").equals(person.getString("mobile"))) {
                        JSONObject vo = new JSONObject(true);
                        vo.put("quotaId", quota.getLongValue("id"));
                        vo.put("quotaSettingId", item.getLongValue("quotaSettingId"));
                        vo.put("objective", item.getDoubleValue("objective"));
                        vo.put("complete", item.getDoubleValue("complete"));
                        items.add(vo);
                    }
                }
                JSONObject vo = new JSONObject(true);
                vo.put("id", quota.getLongValue("id"));
                vo.put("quotaName", quota.getString("quotaName"));
                vo.put("beginTime", quota.getLongValue("beginTime"));
                vo.put("endTime", quota.getLongValue("endTime"));
                vo.put("itemVoList", items);
                mine.add(vo);
            }
            int index = in.get("index") == null ? 0 : Integer.parseInt(in.get("index"));
            int length = in.get("length") == null ? 18 : Integer.parseInt(in.get("length"));
            JSONObject result = new JSONObject(true);
            result.put("saleseQuotaVoList", mine.subList(Math.min(index, mine.size()), Math.min(mine.size(), index + length)));
            result.put("storeQuotaSettingList", settings);
            result.put("all", index + length >= mine.size());
            answer(exchange, result);
            return;
        }
        if (path.equals("/getOrderListOfCustomerByPhone.json")) {
            // the store's orders of the status asked (2: waiting) for the phone that receives them, and whom they are for
            com.alibaba.fastjson.JSONArray orders = new com.alibaba.fastjson.JSONArray();
            JSONObject customer = new JSONObject(true);
            for (JSONObject each : pickupOrders) {
                if (each.getString("storeCode").equals(store.getString("storeCode")) && each.getString("status").equals(in.get("status"))
                        && String.valueOf(each.getString("receiveMobile")).equals(in.get("customerPhone"))) {
                    orders.add(orderVo(each));
                    customer.put("name", each.getString("receivePersonName"));
                    customer.put("phone", each.getString("receiveMobile"));
                }
            }
            if (orders.isEmpty()) {
                fail(exchange, "该手机号没有待提货的订单");
                return;
            }
            JSONObject result = new JSONObject(true);
            result.put("customerInfoVo", customer);
            result.put("orderList", orders);
            answer(exchange, result);
            return;
        }
        if (path.equals("/pickupScan.json") || path.equals("/pickupOrderById.json")) {
            JSONObject order = null;
            for (JSONObject each : pickupOrders) {
                boolean same = path.equals("/pickupScan.json")
                        ? ("fennonix" + each.getString("pickUpCode")).equals(in.get("pickUpCode"))
                        : String.valueOf(each.getLongValue("id")).equals(in.get("orderId"));
                if (same && each.getString("storeCode").equals(store.getString("storeCode"))) {
                    order = each;
                }
            }
            if (order == null) {
                fail(exchange, "提货码无效");
            } else if (path.equals("/pickupScan.json")) {
                JSONObject result = new JSONObject(true);
                result.put("orderVo", orderVo(order));
                answer(exchange, result);
            } else if (order.getIntValue("status") != 2) {
                fail(exchange, "该订单已提货");
            } else {
                order.put("status", 3);
                order.put("pickUpSalesName", person.getString("name"));
                answer(exchange, orderVo(order).getJSONObject("customerOrder"));
            }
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
            log.put("gmtCreate", System.currentTimeMillis());
            synchronized (balanceLogs) {
                balanceLogs.add(log);
            }
            JSONObject result = new JSONObject(true);
            result.put("orderId", log.getLong("orderId"));
            answer(exchange, result);
        }
    }

    /** The boss's staff management: dismissal with the customers handed on, staff added and edited, shifts and their patterns. */
    private static final java.util.Set<String> STAFF_PATHS = new java.util.HashSet<>(java.util.Arrays.asList(
            "/sales/countBindCustomer.json", "/sales/dimissionSales.json", "/sales/getSaleVoList.json",
            "/sales/getBindCustomerList.json", "/sales/shareCustomerOfSales.json", "/sales/addSales.json", "/sales/getSales.json",
            "/sales/updateSales.json", "/sales/getSalesWork.json", "/sales/updateSalesWork.json",
            "/sales/updateSalesWorkPattern.json", "/sales/deleteSalesWorkPattern.json"));

    /** Each salesperson's shifts of a month (by salesId and statDate yyyyMM): the days' shifts as the app sent them (dayArrage). */
    private final Map<String, String> salesWorks = new HashMap<>();

    @Override
    public boolean serves(String path) {
        return super.serves(path) || STAFF_PATHS.contains(path.replaceAll("/+", "/"));
    }

    /**
     * The staff management of the store of the boss signed in: a salesperson's bound customers
     * counted and listed (countBindCustomer, getBindCustomerList), the store's staff to hand them to
     * (getSaleVoList), handed on (shareCustomerOfSales: type 0 spread over the store's other staff,
     * 1 all to toSalesId, 2 the customerIds joined by "_" to toSalesId), the salesperson dismissed
     * (dimissionSales); a salesperson added (addSales: a new mobile joins the store, returnCode 0;
     * the mobile of a salesperson who left or works in another store moves here, 3), loaded and
     * saved (getSales, updateSales: name, realName, position, phone); a salesperson's shifts of a month
     * (getSalesWork with the store's patterns, updateSalesWork) and the store's patterns edited or
     * deleted (updateSalesWorkPattern, deleteSalesWorkPattern).
     */
    private void staffAnswer(HttpExchange exchange, String path, Map<String, String> in, JSONObject store) throws IOException {
        JSONObject sales = in.get("salesId") == null ? null : MallAccountsHost.staffById(Long.parseLong(in.get("salesId")));
        List<JSONObject> colleagues = MallAccountsHost.staffOfStore(store.getString("storeCode"));
        JSONObject result = new JSONObject(true);
        if (path.equals("/sales/addSales.json")) {
            JSONObject known = MallAccountsHost.staffByMobile(in.get("mobile"));
            if (known != null && known.getIntValue("dimission") == 0 && store.getString("storeCode").equals(known.getString("storeCode"))) {
                fail(exchange, "该手机号已是本店客户经理");
                return;
            }
            Map<String, String> fields = new HashMap<>(in);
            fields.remove("token");
            fields.put("storeCode", store.getString("storeCode"));
            fields.put("roles", known == null ? "2" : known.getString("roles"));
            if (known == null) {
                MallAccountsHost.addStaff(fields);
            } else {
                known.putAll(fields);
                known.remove("dimission");
            }
            result.put("returnCode", known == null ? 0 : 3);
        } else if (path.equals("/sales/getSaleVoList.json")) {
            com.alibaba.fastjson.JSONArray list = new com.alibaba.fastjson.JSONArray();
            for (JSONObject each : colleagues) {
                JSONObject vo = new JSONObject(true);
                vo.put("salesId", each.getLongValue("id"));
                vo.put("salesName", each.getString("name"));
                list.add(vo);
            }
            result.put("salesVoList", list);
            result.put("all", true);
            result.put("count", list.size());
        } else if (path.equals("/sales/updateSalesWorkPattern.json") || path.equals("/sales/deleteSalesWorkPattern.json")) {
            JSONObject pattern = null;
            for (JSONObject each : workPatterns) {
                pattern = each.getString("id").equals(in.get("id")) && each.getString("storeCode").equals(store.getString("storeCode")) ? each : pattern;
            }
            if (pattern == null) {
                fail(exchange, "班次模板不存在");
                return;
            }
            if (path.equals("/sales/deleteSalesWorkPattern.json")) {
                workPatterns.remove(pattern);
            } else {
                pattern.put("name", in.get("name"));
                pattern.put("startTime", in.get("startTime"));
                pattern.put("endTime", in.get("endTime"));
            }
            result.put("id", pattern.getLongValue("id"));
        } else if (sales == null || !store.getString("storeCode").equals(sales.getString("storeCode"))) {
            fail(exchange, "客户经理不存在");
            return;
        } else if (path.equals("/sales/getSales.json")) {
            JSONObject vo = new JSONObject(true);
            vo.put("id", sales.getLongValue("id"));
            vo.put("name", sales.getString("name"));
            vo.put("realName", sales.getString("realName"));
            vo.put("phone", sales.getString("mobile"));
            JSONObject storeSales = new JSONObject(true);
            storeSales.put("salesId", sales.getLongValue("id"));
            storeSales.put("storeId", store.getLongValue("id"));
            // 5 the store manager, else a salesperson (客户经理, 1)
            storeSales.put("position", sales.getIntValue("position") == 5 ? 5 : 1);
            result.put("sales", vo);
            result.put("storeSales", storeSales);
        } else if (path.equals("/sales/updateSales.json")) {
            for (String key : new String[] {"name", "realName", "position"}) {
                sales.put(key, in.get(key));
            }
            if (in.get("phone") != null && !in.get("phone").equals(sales.getString("mobile"))) {
                if (MallAccountsHost.staffByMobile(in.get("phone")) != null) {
                    fail(exchange, "该手机号已注册");
                    return;
                }
                MallAccountsHost.changeMobile(sales, in.get("phone"));
            }
        } else if (path.equals("/sales/dimissionSales.json")) {
            sales.put("dimission", 1);
            result.put("salesId", sales.getLongValue("id"));
        } else if (path.equals("/sales/getSalesWork.json")) {
            com.alibaba.fastjson.JSONArray patterns = new com.alibaba.fastjson.JSONArray();
            for (JSONObject pattern : workPatterns) {
                if (pattern.getString("storeCode").equals(store.getString("storeCode"))) {
                    patterns.add(pattern);
                }
            }
            JSONObject work = new JSONObject(true);
            work.put("salesWorkPattern", patterns);
            work.put("salesWorkDetail", salesWorks.get(sales.getLongValue("id") + "/" + in.get("statDate")));
            work.put("salesName", sales.getString("name"));
            work.put("storeName", store.getString("name"));
            work.put("avatar", sales.getString("headImgUrl"));
            result.put("salesWork", work);
        } else if (path.equals("/sales/updateSalesWork.json")) {
            salesWorks.put(sales.getLongValue("id") + "/" + in.get("statDate"), in.get("dayArrage"));
        } else {
            // the customers bound to the salesperson: counted, listed or handed on
            List<JSONObject> bound = com.fennefen.stubs.mallscreens.MallCustomersHost.customersOf(sales, null);
            if (path.equals("/sales/shareCustomerOfSales.json")) {
                List<String> picked = Arrays.asList(in.getOrDefault("customerIds", "").split("_"));
                colleagues.removeIf(each -> each.getLongValue("id") == sales.getLongValue("id"));
                for (int i = 0; i < bound.size(); i++) {
                    if ("0".equals(in.get("type")) && !colleagues.isEmpty()) {
                        bound.get(i).put("salesId", colleagues.get(i % colleagues.size()).getLongValue("id"));
                    } else if ("1".equals(in.get("type")) || picked.contains(bound.get(i).getString("id"))) {
                        bound.get(i).put("salesId", Long.parseLong(in.get("toSalesId")));
                    }
                }
            }
            bound = com.fennefen.stubs.mallscreens.MallCustomersHost.customersOf(sales, null);
            int from = Math.min(bound.size(), Integer.parseInt(in.getOrDefault("index", "0")));
            int to = Math.min(bound.size(), from + Integer.parseInt(in.getOrDefault("length", "18")));
            result.put("realName", sales.getString("realName"));
            result.put("salesId", sales.getLongValue("id"));
            result.put("storeName", store.getString("name"));
            result.put("count", bound.size());
            if (path.equals("/sales/getBindCustomerList.json")) {
                result.put("customerInfoVoList", new ArrayList<>(bound.subList(from, to)));
                result.put("all", to >= bound.size());
            }
        }
        answer(exchange, result);
    }

    /** The order as the app's OrderListVo reads it: customerOrder and orderItemList. */
    private static JSONObject orderVo(JSONObject order) {
        JSONObject customerOrder = new JSONObject(true);
        customerOrder.put("id", order.getLongValue("id"));
        customerOrder.put("code", order.getString("code"));
        customerOrder.put("status", order.getIntValue("status"));
        customerOrder.put("pickUpSalesName", order.getString("pickUpSalesName"));
        customerOrder.put("receivePersonName", order.getString("receivePersonName"));
        customerOrder.put("receiveMobile", order.getString("receiveMobile"));
        com.alibaba.fastjson.JSONArray items = new com.alibaba.fastjson.JSONArray();
        for (Object each : order.getJSONArray("items")) {
            JSONObject item = (JSONObject) each;
            JSONObject vo = new JSONObject(true);
            vo.put("productName", item.getString("productName"));
            vo.put("shoppingCount", item.getIntValue("shoppingCount"));
            vo.put("price", item.getBigDecimal("price"));
            vo.put("allPrice", item.getBigDecimal("price").multiply(new BigDecimal(item.getIntValue("shoppingCount"))));
            vo.put("refundStatus", 0);
            items.add(vo);
        }
        JSONObject vo = new JSONObject(true);
        vo.put("customerOrder", customerOrder);
        vo.put("orderItemList", items);
        return vo;
    }

    private static String day(long time) {
        return new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(time));
    }

}
