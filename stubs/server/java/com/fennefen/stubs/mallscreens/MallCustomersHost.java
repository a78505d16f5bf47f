package com.fennefen.stubs.mallscreens;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.stubs.StandInHost;
import com.fennefen.stubs.StandInServer;
import com.fennefen.stubs.mall.ShopBackendHost;
import com.fennefen.stubs.mallviews.MallShopViewsHost;
import com.fennefen.stubs.mallviews.MallViewsHost;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the mall's shop server (stubs/), http://mall.shop.example/: the customer actions of
 * CustomerHttpAction that the member screens use. It keeps the customers (members) and the
 * salesperson each is bound to, in the app's CustomerBean shape ({id, salesId, storeId,
 * customerVo: {id, name, realName, phone, relBind, gender}}), and answers the member lists, the check (which
 * also knows the customers of the orders and questions the salesperson grabbed, and the system
 * assistant, 8) and the detail (CustomerMore, whose payInfo counts the customer's paid orders and couponInfo their
 * coupons on the order stand-in).
 * Each member has a value-card balance (topped up and spent on the order stand-in) and the payment
 * code their app shows for it (payCode).
 * The members carrying one of the salesperson's labels (getCustomersByTag.json, the labels as
 * mallviews.MallShopViewsHost keeps them).
 * The filtered lists keep the members carrying one of the labels the filter's "tags" names (joined by "_"), or one of
 * the store's preset labels its "recommendTags" names,
 * and those whose name, real name or phone holds the filter's "keywords" (the member search), bound
 * to the filter's "salesId" (a salesperson's id) and of its "sex" (a gender; 不限: any).
 * Members come in as the app's users would sign up at a salesperson: POST /standin/customer
 * {name, realName, phone, salesMobile, gender (optional)}; a member writes to their salesperson as the member's app
 * does: POST /standin/customer-chat {customerId, content}, pushed over the IM stand-in.
 * On the mall server (mall.example) it answers the members' details (UserHttpAction.GET_CUSTOMER_DETAIL:
 * the customerIds asked, their CustomerBeans in customerInfoList).
 */
public class MallCustomersHost implements StandInHost {

    private static final Set<String> ACTIONS = new HashSet<>(Arrays.asList("customer", "getCustomerListBySales.json",
            "getCustomerListByFilterSales.json", "getCustomerListByFilterAllStore.json", "checkCustomerExist.json",
            "getCustomerInfoMore.json", "getCustomersByTag.json", "customer-chat", "getCustomerDetail.json",
            "getCustomerListByFilterSupplier.json",
            "getCustomerListByFilterSalesAndTagName.json", "addNameCommentToCustomer.json"));

    private static final List<JSONObject> customers = new CopyOnWriteArrayList<>();

    /** A member by id, or null; for the other mall stand-ins. */
    static JSONObject customer(long id) {
        for (JSONObject each : customers) {
            if (each.getLongValue("id") == id) {
                return each;
            }
        }
        return null;
    }

    /** The members bound to the salesperson, or with a storeId the whole store's; for the other mall stand-ins. */
    public static synchronized List<JSONObject> customersOf(JSONObject staff, String storeId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject each : customers) {
            if (storeId != null ? each.getString("storeId").equals(storeId) : each.getLongValue("salesId") == staff.getLongValue("id")) {
                out.add(each);
            }
        }
        return out;
    }

    @Override
    public String[] hosts() {
        return new String[] {"mall.shop.example", "mall.example"};
    }

    @Override
    public boolean serves(String path) {
        return ACTIONS.contains(path.substring(path.lastIndexOf('/') + 1));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = MallAccountsHost.path(exchange);
        Object result;
        synchronized (MallCustomersHost.class) {
            if (path.equals("/standin/customer")) {
                Map<String, String> in = MallAccountsHost.jsonParams(StandInServer.body(exchange));
                JSONObject sales = MallAccountsHost.staffByMobile(in.get("salesMobile"));
                JSONObject vo = new JSONObject(true);
                vo.put("id", 7000L + customers.size() + 1);
                vo.put("name", in.get("name"));
                vo.put("realName", in.get("realName"));
                vo.put("phone", in.get("phone"));
                vo.put("relBind", true);
                vo.put("gender", in.get("gender"));
                JSONObject bean = new JSONObject(true);
                bean.put("id", vo.getLong("id"));
                bean.put("salesId", sales.getLong("id"));
                bean.put("storeId", MallAccountsHost.storeByCode(sales.getString("storeCode")).getLong("id"));
                bean.put("subscribe", 1);
                bean.put("hasCard", false);
                bean.put("balance", 0d);
                bean.put("payCode", String.valueOf(280000000000L + vo.getLongValue("id")));
                bean.put("customerVo", vo);
                customers.add(bean);
                result = bean;
            } else if (path.equals("/standin/customer-chat")) {
                Map<String, String> in = MallAccountsHost.jsonParams(StandInServer.body(exchange));
                JSONObject member = customer(Long.parseLong(in.get("customerId")));
                in.put("fromRole", "3");
                in.put("toRole", "2");
                result = JSONObject.parseObject(ShopBackendHost.send(member, member.getLongValue("salesId"), in));
            } else {
                Map<String, String> in = StandInServer.params(exchange);
                JSONObject staff = MallAccountsHost.staffOf(in.get("token"));
                if (staff == null) {
                    MallViewsHost.fail(exchange, "登录已失效");
                    return;
                }
                result = answer(path, in, staff);
                if (result == null) {
                    MallViewsHost.fail(exchange, "客户不存在");
                    return;
                }
            }
        }
        JSONObject out = new JSONObject(true);
        out.put("status", "0");
        out.put("result", result);
        StandInServer.json(exchange, out.toJSONString());
    }

    private static Object answer(String path, Map<String, String> in, JSONObject staff) {
        switch (path.substring(path.lastIndexOf('/') + 1)) {
            case "checkCustomerExist.json": {
                // a member, the customer of an order or question the salesperson grabbed, or the system assistant (8)
                long id = Long.parseLong(in.get("customerId"));
                if (customer(id) == null && MallShopViewsHost.grabbedCustomer(staff.getLongValue("id"), id) == null && id != 8L) {
                    return null;
                }
                JSONObject answer = new JSONObject();
                answer.put("customerId", id);
                return answer;
            }
            case "getCustomerDetail.json": {
                JSONArray list = new JSONArray();
                for (String id : in.get("customerIds").split(",")) {
                    JSONObject customer = customer(Long.parseLong(id.trim()));
                    if (customer != null) {
                        list.add(customer);
                    }
                }
                JSONObject answer = new JSONObject(true);
                answer.put("customerInfoList", list);
                return answer;
            }
            case "getCustomerInfoMore.json": {
                JSONArray list = new JSONArray();
                for (String id : in.get("customerIds").split(",")) {
                    JSONObject customer = customer(Long.parseLong(id.trim()));
                    if (customer != null) {
                        JSONObject more = new JSONObject(true);
                        more.put("customerBean", customer);
                        // the salesperson's labels, those the customer carries checked; the store's preset labels they carry
                        more.put("tagInfo", MallShopViewsHost.customerLabels(staff.getLongValue("id"), customer.getString("id")));
                        more.put("tagVolist", MallShopViewsHost.presetLabels(staff.getString("storeCode"), customer.getString("id")));
                        JSONObject couponInfo = new JSONObject(true);
                        couponInfo.put("customerCouponNum", ShopOrdersHost.couponCount(customer.getLongValue("id")));
                        couponInfo.put("salesCouponNum", ShopOrdersHost.salesCouponCount(staff.getLongValue("id")));
                        more.put("couponInfo", couponInfo);
                        more.put("payInfo", ShopOrdersHost.payInfo(customer.getLongValue("id")));
                        list.add(more);
                    }
                }
                return list;
            }
            case "getCustomersByTag.json": {
                // the members the salesperson put the label "name" on (labels are kept by the label stand-in)
                List<JSONObject> tagged = new ArrayList<>();
                for (String id : MallShopViewsHost.tagged(staff.getLongValue("id"), in.get("name"))) {
                    tagged.add(customer(Long.parseLong(id)));
                }
                int from = Math.min(tagged.size(), Integer.parseInt(in.getOrDefault("index", "0")));
                int to = Math.min(tagged.size(), from + Integer.parseInt(in.getOrDefault("length", "18")));
                JSONObject answer = new JSONObject(true);
                answer.put("customerInfoVoList", new JSONArray(new ArrayList<Object>(tagged.subList(from, to))));
                answer.put("all", to >= tagged.size());
                return answer;
            }
            case "addNameCommentToCustomer.json": {
                // the salesperson's remark name for their member
                JSONObject customer = customer(Long.parseLong(in.get("customerId")));
                if (customer == null || customer.getLongValue("salesId") != staff.getLongValue("id")) {
                    return null;
                }
                customer.getJSONObject("customerVo").put("nameComment", in.get("nameComment"));
                return new JSONObject();
            }
            case "getCustomerListByFilterSalesAndTagName.json": {
                // my members as the filter keeps them, each marked whether they carry the label tagName
                JSONObject answer = (JSONObject) answer("getCustomerListByFilterSales.json", in, staff);
                Set<String> tagged = MallShopViewsHost.tagged(staff.getLongValue("id"), in.get("tagName"));
                JSONArray marked = new JSONArray();
                for (Object each : answer.getJSONArray("list")) {
                    marked.add(new JSONObject(true).fluentPutAll((JSONObject) each)
                            .fluentPut("hasThisTag", tagged.contains(((JSONObject) each).getString("id"))));
                }
                answer.put("list", marked);
                return answer;
            }
            default: {
                // the member lists: the salesperson's own (bound) members, or the whole store's
                boolean wholeStore = path.contains("AllStore");
                // a boss who sells: the members of the stores of their store's supplier (brand)
                Long supplier = path.contains("Supplier") ? MallAccountsHost.storeOf(in.get("token")).getLong("supplierId") : null;
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject each : customers) {
                    // the whole store: the one asked, else the signed-in salesperson's (the top-up's customer picker asks for none)
                    if (supplier != null ? supplier.equals(MallAccountsHost.storeById(each.getLongValue("storeId")).getLong("supplierId"))
                            : wholeStore ? each.getString("storeId").equals(in.containsKey("storeId") ? in.get("storeId")
                            : MallAccountsHost.storeOf(in.get("token")).getString("id"))
                            : each.getLongValue("salesId") == staff.getLongValue("id")) {
                        mine.add(each);
                    }
                }
                String tags = in.containsKey("filter") ? JSONObject.parseObject(in.get("filter")).getString("tags") : null;
                if (tags != null && !tags.isEmpty()) {
                    Set<String> tagged = com.fennefen.stubs.mallviews.MallShopViewsHost.tagged(staff.getLongValue("id"), tags.split("_"));
                    mine.removeIf(each -> !tagged.contains(each.getString("id")));
                }
                // the search's keywords: part of the member's name, real name or phone
                String keywords = in.containsKey("filter") ? JSONObject.parseObject(in.get("filter")).getString("keywords") : null;
                if (keywords != null && !keywords.isEmpty()) {
                    mine.removeIf(each -> !(String.valueOf(each.getJSONObject("customerVo").getString("name"))
                            + "|" + each.getJSONObject("customerVo").getString("realName")
                            + "|" + each.getJSONObject("customerVo").getString("phone")).contains(keywords));
                }
                // the sift's salesperson (their id; 全部: any) and gender (不限: any)
                JSONObject filter = in.containsKey("filter") ? JSONObject.parseObject(in.get("filter")) : new JSONObject();
                String salesId = filter.getString("salesId");
                String sex = filter.getString("sex");
                if (salesId != null && salesId.matches("\\d+")) {
                    mine.removeIf(each -> !salesId.equals(each.getString("salesId")));
                }
                if (sex != null && !"不限".equals(sex)) {
                    mine.removeIf(each -> !sex.equals(each.getJSONObject("customerVo").getString("gender")));
                }
                // the sift's recommendTags: the names of the store's preset labels picked, joined by "_"
                String recommend = filter.getString("recommendTags");
                if (recommend != null && !recommend.isEmpty()) {
                    List<String> picked = Arrays.asList(recommend.split("_"));
                    mine.removeIf(each -> MallShopViewsHost.presetLabels(staff.getString("storeCode"), each.getString("id")).stream()
                            .noneMatch(tag -> picked.contains(((JSONObject) tag).getString("name"))));
                }
                int from = Math.min(mine.size(), Integer.parseInt(in.getOrDefault("index", "0")));
                int to = Math.min(mine.size(), from + Integer.parseInt(in.getOrDefault("length", "18")));
                JSONObject answer = new JSONObject(true);
                answer.put("list", new JSONArray(new ArrayList<Object>(mine.subList(from, to))));
                answer.put("count", mine.size());
                answer.put("all", to >= mine.size());
                return answer;
            }
        }
    }
}
