package com.fennefen.stubs.mallviews;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.stubs.StandInServer;
import com.fennefen.stubs.mallscreens.MallAccountsHost;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the mall shop server's order grabbing (stubs/), beside mall.shop.example's other
 * stand-ins: orders put up for the staff of a store to grab (POST /standin/views/rob-order
 * {storeCode, orderCode, payment, rewardSupplier, expireSecond, customer}), the list a salesperson
 * sees (/sales/getRobOrderActionList.json, paged by index and length; status 0 waiting, 1 grabbed
 * by them, 4 gone to someone else or expired) and the grab itself (/sales/robOrderAction.json: the
 * first salesperson in time gets the order and its customer, the others the reason); customers'
 * questions put up the same way (POST /standin/views/rob-consult {storeCode, chatContent, expireTime,
 * customer}), listed (/sales/getChatActionList.json) and grabbed (/sales/robChatAction.json). And each
 * salesperson's customer labels: made (/addSalesTag.json, name), put on customers
 * (/addTagOfCustomer.json, customerId and tagName), counted for the label list
 * (/getCustomerTagCount.json, in the order they were made) and taken off all customers with the
 * label itself (/removeCustomerTagByAllCustomer.json, name); each store's preset label groups as the back office puts them
 * in (POST /standin/views/tag-sort {storeCode, name, tagSortTypeList, tags: [names]}), put on customers by tagId; a page of a salesperson's label names for the
 * member filter (/getTagsByStoreSales.json, salesId: the one signed in when empty). And the member
 * card: the fields a store's card asks for, as the back office sets them (POST
 * /standin/views/card-properties {storeCode, properties: [{propertyName, propertyType, required}]}),
 * answered to its staff (/sales/getCustomerProperyList.json), and a card opened with them for the
 * store's member of the phone filled in (/sales/getCardForCustomer.json, customerData). And on the
 * order server (shop-backend.example) the boss's assigning of the store's put-up orders and questions
 * (/sales/assignList.json: type 1 order, 2 question; status 2 while nobody took it in its time, 3 taken
 * or assigned, 4 expired), handed to one of the staff (/sales/orderAssign.json, /sales/chatAssign.json: id, salesId).
 */
public class MallShopViewsHost extends MallViewsHost {

    private static final String[] PATHS = {"/standin/views/rob-order",
            "/sales/getRobOrderActionList.json", "/sales/robOrderAction.json",
            "/standin/views/rob-consult", "/sales/getChatActionList.json", "/sales/robChatAction.json",
            "/addSalesTag.json", "/addTagOfCustomer.json", "/getCustomerTagCount.json", "/removeCustomerTagByAllCustomer.json",
            "/getTagsByStoreSales.json", "/standin/views/card-properties", "/sales/getCustomerProperyList.json",
            "/sales/getCardForCustomer.json", "/sales/assignList.json", "/sales/orderAssign.json", "/sales/chatAssign.json",
            "/getSalesTags.json", "/getTagsOfCustomer.json", "/removeTagOfCustomer.json", "/addCustomerTagByCuntomer.json",
            "/removeSalesTag.json", "/sales/getCustomerExtProperty.json", "/sales/updateExtPropertyValue.json",
            "/standin/views/tag-sort"};

    public MallShopViewsHost() {
        super(new String[] {"mall.shop.example", "shop-backend.example"}, PATHS);
    }

    private static final List<JSONObject> robOrders = new java.util.concurrent.CopyOnWriteArrayList<>();
    private static final List<JSONObject> robConsults = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Each store's (by code) member card fields. */
    private final Map<String, JSONArray> cardProperties = new java.util.HashMap<>();
    /** Each salesperson's labels (by sales id), in the order made, with the customers that carry them. */
    private static final Map<Long, Map<String, Set<String>>> labels = new java.util.HashMap<>();
    /** Each store's (by code) preset label groups (LabelListVo), as the back office puts them in; ids from 300001, apart from the own labels'. */
    private static final Map<String, JSONArray> tagSorts = new java.util.HashMap<>();
    /** The members (ids) that carry each preset label (by id). */
    private static final Map<String, Set<String>> presetCarriers = new java.util.HashMap<>();
    private static long presetIds = 300000L;

    /** The customers (ids) that carry one of the salesperson's labels named; the member filter's. */
    public static Set<String> tagged(long salesId, String... names) {
        Set<String> customers = new HashSet<>();
        synchronized (labels) {
            for (String name : names) {
                customers.addAll(labels.getOrDefault(salesId, new java.util.HashMap<>()).getOrDefault(name, new HashSet<>()));
            }
        }
        return customers;
    }

    /** The store's preset labels the member carries (LabelItemDetailListVo: id, name, tagSortId, tagSortName). */
    public static JSONArray presetLabels(String storeCode, String customerId) {
        JSONArray list = new JSONArray();
        synchronized (labels) {
            for (JSONObject tag : presetTags(storeCode)) {
                if (presetCarriers.getOrDefault(tag.getString("id"), new HashSet<>()).contains(customerId)) {
                    list.add(tag);
                }
            }
        }
        return list;
    }

    /** All the store's preset labels, group by group. */
    private static List<JSONObject> presetTags(String storeCode) {
        List<JSONObject> tags = new ArrayList<>();
        for (Object group : tagSorts.getOrDefault(storeCode, new JSONArray())) {
            tags.addAll(((JSONObject) group).getJSONArray("tagVolist").toJavaList(JSONObject.class));
        }
        return tags;
    }

    /** Whether the id is one of the store's preset labels'. */
    private static boolean isPreset(String storeCode, String tagId) {
        return presetTags(storeCode).stream().anyMatch(tag -> tag.getString("id").equals(tagId));
    }

    /** The customer of an order or question the salesperson grabbed, or null; for the customer check. */
    public static JSONObject grabbedCustomer(long salesId, long customerId) {
        for (List<JSONObject> kind : Arrays.asList(robOrders, robConsults)) {
            for (JSONObject each : kind) {
                if (each.getLongValue("grabbedBy") == salesId && each.getJSONObject("customer").getLongValue("id") == customerId) {
                    return each.getJSONObject("customer");
                }
            }
        }
        return null;
    }

    /** The orders a salesperson is to confirm (POST /standin/views/confirm-order), each with its status: 0 waiting, 1 confirmed. */
    private final List<JSONObject> confirmOrders = new ArrayList<>();

    @Override
    public boolean serves(String path) {
        String clean = path.replaceAll("/+", "/");
        return super.serves(path) || clean.equals("/standin/views/confirm-order") || clean.equals("/sales/confirmOrder.json");
    }

    /**
     * An order for a salesperson to confirm, as the order server hands it out (POST
     * /standin/views/confirm-order {salesMobile, orderCode, payment, customerName}): kept and pushed
     * to them over IM as the notice of content type 60 ({"vo": {id, orderCode, payment, customerName}});
     * /sales/confirmOrder.json (its id) confirms it once, by that salesperson.
     */
    private void confirmOrder(HttpExchange exchange, String path) throws IOException {
        if (path.equals("/standin/views/confirm-order")) {
            JSONObject order = JSONObject.parseObject(StandInServer.body(exchange));
            order.put("id", 960000L + confirmOrders.size() + 1);
            order.put("salesId", MallAccountsHost.staffByMobile(order.getString("salesMobile")).getLongValue("id"));
            order.put("status", 0);
            confirmOrders.add(order);
            JSONObject vo = new JSONObject(true);
            for (String key : new String[] {"id", "orderCode", "payment", "customerName"}) {
                vo.put(key, order.get(key));
            }
            com.fennefen.stubs.mall.ShopBackendHost.notice(order.getLongValue("salesId"), 60, new JSONObject().fluentPut("vo", vo).toJSONString());
            answer(exchange, order);
            return;
        }
        Map<String, String> in = StandInServer.params(exchange);
        JSONObject person = MallAccountsHost.staffOf(in.get("token"));
        for (JSONObject order : confirmOrders) {
            if (person != null && order.getString("id").equals(in.get("id")) && order.getLongValue("salesId") == person.getLongValue("id")) {
                if (order.getIntValue("status") != 0) {
                    fail(exchange, "该订单已确认");
                    return;
                }
                order.put("status", 1);
                answer(exchange, order);
                return;
            }
        }
        fail(exchange, person == null ? "登录已失效" : "订单不存在");
    }

    /** Each label's id (by sales id and name), given when it is first seen. */
    private static final Map<String, Long> labelIds = new java.util.HashMap<>();

    private static long labelId(long salesId, String name) {
        return labelIds.computeIfAbsent(salesId + "/" + name, k -> 600L + labelIds.size() + 1);
    }

    /** A salesperson's label as the label screens read it (SalesLabel: id, name, salesId). */
    private static JSONObject salesTag(long salesId, String name) {
        JSONObject tag = new JSONObject(true);
        tag.put("id", labelId(salesId, name));
        tag.put("name", name);
        tag.put("salesId", salesId);
        return tag;
    }

    /** The salesperson's labels as a member's (CustomerLabel: id, tagName, count, hasTag: whether the member carries it). */
    public static JSONArray customerLabels(long salesId, String customerId) {
        JSONArray list = new JSONArray();
        synchronized (labels) {
            for (Map.Entry<String, Set<String>> label : labels.getOrDefault(salesId, new java.util.HashMap<>()).entrySet()) {
                JSONObject row = new JSONObject(true);
                row.put("id", String.valueOf(labelId(salesId, label.getKey())));
                row.put("tagName", label.getKey());
                row.put("count", label.getValue().size());
                row.put("hasTag", label.getValue().contains(customerId) ? 1 : 0);
                list.add(row);
            }
        }
        return list;
    }

    /**
     * A member's labels and file: the salesperson's labels with their ids and the store's preset label groups
     * (getSalesTags.json), a member's (getTagsOfCustomer.json), one taken off a member (removeTagOfCustomer.json,
     * by tagName or tagId, a preset one by tagId), members put under one (addCustomerTagByCuntomer.json: name, json [ids]), one deleted
     * (removeSalesTag.json, tagId); the member's extra fields: the store's card fields with the member's values
     * (sales/getCustomerExtProperty.json), saved (sales/updateExtPropertyValue.json, customerData).
     */
    private void memberFile(HttpExchange exchange, String path, Map<String, String> in, JSONObject person) throws IOException {
        long salesId = person.getLongValue("id");
        JSONObject result = new JSONObject(true);
        if (path.startsWith("/sales/")) {
            JSONObject member = com.fennefen.stubs.mallscreens.MallCustomersHost.customersOf(person, null).stream()
                    .filter(each -> each.getString("id").equals(in.get("customerId"))).findFirst().orElse(null);
            if (member == null) {
                fail(exchange, "客户不存在");
                return;
            }
            JSONObject values = member.containsKey("cardData") ? member.getJSONObject("cardData") : new JSONObject(true);
            if (path.equals("/sales/updateExtPropertyValue.json")) {
                values.putAll(JSONObject.parseObject(in.get("customerData")));
                member.put("cardData", values);
                answer(exchange, result);
                return;
            }
            JSONArray fields = new JSONArray();
            for (Object each : cardProperties.getOrDefault(person.getString("storeCode"), new JSONArray())) {
                JSONObject field = new JSONObject(true);
                field.putAll((JSONObject) each);
                field.put("propertyValueSet", values.getString(field.getString("propertyName")));
                field.putIfAbsent("salesEditable", 1);
                fields.add(field);
            }
            answer(exchange, fields);
            return;
        }
        synchronized (labels) {
            Map<String, Set<String>> mine = labels.computeIfAbsent(salesId, k -> new java.util.LinkedHashMap<>());
            String name = in.containsKey("tagName") ? in.get("tagName") : in.get("name");
            for (String each : mine.keySet()) {
                name = String.valueOf(labelId(salesId, each)).equals(in.get("tagId")) ? each : name;
            }
            if (path.equals("/getSalesTags.json")) {
                JSONArray tags = new JSONArray();
                for (String each : mine.keySet()) {
                    tags.add(salesTag(salesId, each));
                }
                result.put("tags", tags);
                result.put("tagSortVoList", tagSorts.getOrDefault(person.getString("storeCode"), new JSONArray()));
                result.put("all", true);
            } else if (path.equals("/getTagsOfCustomer.json")) {
                result.put("customerTags", customerLabels(salesId, in.get("customerId")));
                result.put("tagVoList", presetLabels(person.getString("storeCode"), in.get("customerId")));
            } else if (path.equals("/removeTagOfCustomer.json") && isPreset(person.getString("storeCode"), in.get("tagId"))) {
                presetCarriers.get(in.get("tagId")).remove(in.get("customerId"));
            } else if (name == null || !mine.containsKey(name)) {
                fail(exchange, "标签不存在");
                return;
            } else if (path.equals("/removeTagOfCustomer.json")) {
                mine.get(name).remove(in.get("customerId"));
            } else if (path.equals("/addCustomerTagByCuntomer.json")) {
                for (Object id : JSONArray.parseArray(in.get("json"))) {
                    mine.get(name).add(String.valueOf(id));
                }
            } else {
                mine.remove(name);
            }
        }
        answer(exchange, result);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        if (path.equals("/standin/views/rob-order")) {
            JSONObject order = JSONObject.parseObject(StandInServer.body(exchange));
            order.put("id", 900000L + robOrders.size() + 1);
            order.put("orderId", 800000L + robOrders.size() + 1);
            order.put("gmtCreate", System.currentTimeMillis());
            robOrders.add(order);
            answer(exchange, order);
            return;
        }
        if (path.equals("/standin/views/rob-consult")) {
            JSONObject consult = JSONObject.parseObject(StandInServer.body(exchange));
            consult.put("id", 700000L + robConsults.size() + 1);
            consult.put("expireSecond", consult.getIntValue("expireTime"));
            consult.put("customerName", consult.getJSONObject("customer").getString("name"));
            consult.put("gmtCreate", System.currentTimeMillis());
            robConsults.add(consult);
            answer(exchange, consult);
            return;
        }
        if (path.equals("/standin/views/confirm-order") || path.equals("/sales/confirmOrder.json")) {
            confirmOrder(exchange, path);
            return;
        }
        if (path.equals("/standin/views/card-properties")) {
            JSONObject config = JSONObject.parseObject(StandInServer.body(exchange));
            cardProperties.put(config.getString("storeCode"), config.getJSONArray("properties"));
            answer(exchange, config);
            return;
        }
        if (path.equals("/standin/views/tag-sort")) synchronized (labels) {
            JSONObject sort = JSONObject.parseObject(StandInServer.body(exchange));
            JSONObject group = new JSONObject(true);
            group.put("id", ++presetIds);
            group.put("name", sort.getString("name"));
            group.put("tagSortTypeList", new java.util.TreeSet<>(sort.getJSONArray("tagSortTypeList").toJavaList(Integer.class)));
            JSONArray items = new JSONArray();
            for (Object name : sort.getJSONArray("tags")) {
                JSONObject tag = new JSONObject(true);
                tag.put("id", ++presetIds);
                tag.put("name", name);
                tag.put("tagSortId", group.get("id"));
                tag.put("tagSortName", group.get("name"));
                items.add(tag);
                presetCarriers.put(tag.getString("id"), new java.util.LinkedHashSet<>());
            }
            group.put("tagVolist", items);
            tagSorts.computeIfAbsent(sort.getString("storeCode"), k -> new JSONArray()).add(group);
            answer(exchange, group);
            return;
        }
        Map<String, String> in = StandInServer.params(exchange);
        JSONObject person = MallAccountsHost.staffOf(in.get("token"));
        if (person == null) {
            fail(exchange, "登录已失效");
            return;
        }
        long salesId = person.getLongValue("id");
        String storeCode = person.getString("storeCode");
        if (path.equals("/sales/assignList.json")) {
            JSONArray list = new JSONArray();
            for (List<JSONObject> kind : Arrays.asList(robOrders, robConsults)) {
                for (JSONObject each : kind) {
                    if (each.getString("storeCode").equals(storeCode)) {
                        JSONObject row = new JSONObject(true);
                        row.put("id", each.getLongValue("id"));
                        row.put("type", kind == robOrders ? 1 : 2);
                        row.put("title", kind == robOrders ? each.getString("orderCode") : each.getString("customerName"));
                        row.put("content", kind == robOrders ? "¥" + each.getString("payment") : each.getString("chatContent"));
                        int status = statusFor(each, -1L);
                        row.put("status", status == 0 ? 2 : each.containsKey("grabbedBy") ? 3 : 4);
                        row.put("expireSecond", each.getIntValue("expireSecond"));
                        row.put("gmtCreate", each.getLongValue("gmtCreate"));
                        list.add(row);
                    }
                }
            }
            JSONObject result = new JSONObject(true);
            result.put("assignList", list);
            result.put("all", true);
            answer(exchange, result);
            return;
        }
        if (path.equals("/sales/orderAssign.json") || path.equals("/sales/chatAssign.json")) {
            for (JSONObject each : path.equals("/sales/orderAssign.json") ? robOrders : robConsults) {
                if (String.valueOf(each.getLongValue("id")).equals(in.get("id")) && each.getString("storeCode").equals(storeCode)
                        && statusFor(each, -1L) == 0) {
                    each.put("grabbedBy", Long.parseLong(in.get("salesId")));
                    answer(exchange, each);
                    return;
                }
            }
            fail(exchange, "该订单已被抢或已过期");
            return;
        }
        if (path.equals("/sales/getCustomerProperyList.json")) {
            JSONObject result = new JSONObject(true);
            result.put("configCustomerProperties", cardProperties.getOrDefault(storeCode, new JSONArray()));
            answer(exchange, result);
            return;
        }
        if (path.equals("/sales/getCardForCustomer.json")) {
            JSONObject data = JSONObject.parseObject(in.get("customerData"));
            JSONObject member = null;
            for (JSONObject each : com.fennefen.stubs.mallscreens.MallCustomersHost.customersOf(person,
                    MallAccountsHost.storeOf(in.get("token")).getString("id"))) {
                if (each.getJSONObject("customerVo").getString("phone").equals(data.getString("手机号"))) {
                    member = each;
                }
            }
            if (member == null) {
                fail(exchange, "该手机号不是本店会员");
                return;
            }
            member.put("hasCard", true);
            member.put("cardData", data);
            answer(exchange, new JSONObject());
            return;
        }
        if (path.matches("/(getSalesTags|getTagsOfCustomer|removeTagOfCustomer|addCustomerTagByCuntomer|removeSalesTag)\\.json|/sales/\\w+ExtPropert\\w+\\.json")) {
            memberFile(exchange, path, in, person);
            return;
        }
        if (path.equals("/getTagsByStoreSales.json")) {
            String of = in.get("salesId");
            List<String> names;
            synchronized (labels) {
                names = new ArrayList<>(labels.getOrDefault(of == null || of.isEmpty() ? salesId : Long.parseLong(of),
                        new java.util.HashMap<>()).keySet());
            }
            int from = Math.min(names.size(), Integer.parseInt(in.getOrDefault("index", "0")));
            JSONObject result = new JSONObject(true);
            result.put("tags", names.subList(from, Math.min(names.size(), from + Integer.parseInt(in.getOrDefault("length", "12")))));
            result.put("count", names.size());
            answer(exchange, result);
            return;
        }
        if (path.endsWith("Tag.json") || path.equals("/addTagOfCustomer.json") || path.equals("/getCustomerTagCount.json")
                || path.equals("/removeCustomerTagByAllCustomer.json")) synchronized (labels) {
            Map<String, Set<String>> mine = labels.computeIfAbsent(salesId, k -> new java.util.LinkedHashMap<>());
            String name = in.containsKey("tagName") ? in.get("tagName") : in.get("name");
            if (path.equals("/getCustomerTagCount.json")) {
                JSONArray counts = new JSONArray();
                for (Map.Entry<String, Set<String>> label : mine.entrySet()) {
                    JSONObject row = new JSONObject(true);
                    row.put("name", label.getKey());
                    row.put("count", label.getValue().size());
                    counts.add(row);
                }
                JSONObject result = new JSONObject(true);
                result.put("tagCount", counts);
                answer(exchange, result);
            } else if (path.equals("/addTagOfCustomer.json") && isPreset(storeCode, in.get("tagId"))) {
                presetCarriers.get(in.get("tagId")).add(in.get("customerId"));
                answer(exchange, new JSONObject());
            } else if (name == null || name.trim().isEmpty()) {
                fail(exchange, "标签名不能为空");
            } else if (path.equals("/addSalesTag.json")) {
                mine.putIfAbsent(name, new java.util.LinkedHashSet<>());
                answer(exchange, new JSONObject(true).fluentPut("tag", salesTag(salesId, name)));
            } else if (path.equals("/addTagOfCustomer.json")) {
                mine.computeIfAbsent(name, k -> new java.util.LinkedHashSet<>()).add(in.get("customerId"));
                answer(exchange, new JSONObject());
            } else if (mine.remove(name) == null) {
                fail(exchange, "标签不存在");
            } else {
                answer(exchange, new JSONObject());
            }
            return;
        }
        boolean consults = path.contains("Chat");
        if (path.equals("/sales/getRobOrderActionList.json") || path.equals("/sales/getChatActionList.json")) {
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject order : consults ? robConsults : robOrders) {
                if (order.getString("storeCode").equals(storeCode)) {
                    mine.add(order);
                }
            }
            int index = in.get("index") == null ? 0 : Integer.parseInt(in.get("index"));
            int length = in.get("length") == null ? 18 : Integer.parseInt(in.get("length"));
            JSONArray page = new JSONArray();
            for (int i = index; i < Math.min(mine.size(), index + length); i++) {
                JSONObject order = mine.get(i);
                JSONObject row = new JSONObject(true);
                for (String key : consults ? new String[] {"id", "customerName", "chatContent", "expireTime", "gmtCreate"}
                        : new String[] {"id", "orderId", "orderCode", "payment", "rewardSupplier", "rewardPlatform",
                        "expireSecond", "gmtCreate"}) {
                    row.put(key, order.get(key));
                }
                row.put("status", statusFor(order, salesId));
                page.add(row);
            }
            JSONObject result = new JSONObject(true);
            result.put(consults ? "chatActionList" : "robActionList", page);
            result.put("all", index + length >= mine.size());
            answer(exchange, result);
            return;
        }
        JSONObject order = null;
        for (JSONObject each : consults ? robConsults : robOrders) {
            if (String.valueOf(each.getLongValue("id")).equals(in.get("id")) && each.getString("storeCode").equals(storeCode)) {
                order = each;
            }
        }
        if (order == null) {
            fail(exchange, consults ? "咨询不存在" : "订单不存在");
        } else if (statusFor(order, salesId) != 0) {
            fail(exchange, order.containsKey("grabbedBy") ? (consults ? "手慢了，咨询已被其他客户经理抢走"
                    : "手慢了，订单已被其他客户经理抢走") : (consults ? "咨询已过期" : "订单已过期"));
        } else {
            order.put("grabbedBy", salesId);
            JSONObject result = new JSONObject(true);
            if (!consults) {
                result.put("orderId", order.getLongValue("orderId"));
            }
            result.put("customer", order.getJSONObject("customer"));
            answer(exchange, result);
        }
    }

    private static int statusFor(JSONObject order, long salesId) {
        if (order.containsKey("grabbedBy")) {
            return order.getLongValue("grabbedBy") == salesId ? 1 : 4;
        }
        boolean expired = System.currentTimeMillis() - order.getLongValue("gmtCreate") > order.getIntValue("expireSecond") * 1000L;
        return expired ? 4 : 0;
    }

}
