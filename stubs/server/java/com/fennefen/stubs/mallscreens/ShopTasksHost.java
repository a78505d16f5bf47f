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
 * Stand-in for the mall's task actions (stubs/), https://shop-backend.example/, beside that host's
 * other stand-ins: the tasks a boss sets (TaskHttpAction.BOSS_CREATE_BOSS_TASK, to the salespeople
 * named in salesIdStr and of the stores in storeIdStr, ids joined with "_"), each salesperson's
 * task centre (SALES_QUERY_TASK_LIST_OS_SALES, in the app's BossTaskVoInfo shape: taskId,
 * salesTaskId, title, content, deadline, numDone, total, status) and
 * the boss's task centre (BOSS_QUERY_TASK_LIST: the boss's tasks, status 1 in progress, 2 done by
 * all, 4 past the deadline; asked for 1, or 2 for the others).
 */
public class ShopTasksHost implements StandInHost {

    private static final Set<String> ACTIONS = new HashSet<>(Arrays.asList("/boss/createBossTask.json",
            "/sales/queryTaskListOfSales.json", "/boss/queryTaskListOfBoss.json", "/sales/queryTaskListOfBoss.json",
            "/boss/getManageTaskInfo.json", "/boss/updateTask.json", "/boss/getBossStoreListBySalesName.json",
            "/boss/salesListOfStoreAndSalesName.json", "/sales/getOvertimeTaskList.json", "/sales/completeTask.json",
            "/sales/getFlashsaleForCustomer.json", "/standin/flashsale"));

    /** One entry per salesperson a task is set to. */
    private final List<JSONObject> salesTasks = new ArrayList<>();
    /** The flash sales of the goods a task shares, by their stock id (POST /standin/flashsale). */
    private final Map<String, JSONObject> flashsales = new java.util.HashMap<>();
    private long tasks;

    @Override
    public String[] hosts() {
        return new String[] {"shop-backend.example"};
    }

    @Override
    public boolean serves(String path) {
        return ACTIONS.contains(path.replaceAll("/+", "/"));
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = MallAccountsHost.path(exchange);
        if (path.equals("/standin/flashsale")) {
            JSONObject stock = JSONObject.parseObject(StandInServer.body(exchange));
            flashsales.put(stock.getString("stockId"), stock);
            MallViewsHost.answer(exchange, stock);
            return;
        }
        Map<String, String> in = StandInServer.params(exchange);
        JSONObject person = MallAccountsHost.staffOf(in.get("token"));
        if (person == null) {
            MallViewsHost.fail(exchange, "登录已失效");
            return;
        }
        JSONObject result = new JSONObject(true);
        if (path.equals("/boss/createBossTask.json")) {
            // the salespeople named: those in salesIdStr, every one of each store in storeIdStr (all: of the boss's stores)
            Set<Long> salesIds = new java.util.LinkedHashSet<>();
            for (String salesId : in.getOrDefault("salesIdStr", "").split("_")) {
                if (!salesId.isEmpty()) {
                    salesIds.add(Long.parseLong(salesId));
                }
            }
            List<JSONObject> stores = new ArrayList<>();
            for (String storeId : in.getOrDefault("storeIdStr", "").split("_")) {
                if (storeId.equals("all")) {
                    stores.addAll(storesOf(person));
                } else if (!storeId.isEmpty()) {
                    stores.add(MallAccountsHost.storeById(Long.parseLong(storeId)));
                }
            }
            for (JSONObject store : stores) {
                for (Object sale : store == null ? new JSONArray() : salesOf(store.getString("storeCode"), store.getLongValue("id"), "")) {
                    salesIds.add(((JSONObject) sale).getLong("salesId"));
                }
            }
            if (salesIds.isEmpty() || in.get("title") == null) {
                MallViewsHost.fail(exchange, "请选择任务对象");
                return;
            }
            long taskId = ++tasks;
            for (long salesId : salesIds) {
                JSONObject task = new JSONObject(true);
                task.put("taskId", taskId);
                task.put("salesTaskId", taskId * 1000 + salesTasks.size() + 1);
                task.put("salesId", salesId);
                task.put("bossId", person.getLongValue("id"));
                task.put("title", in.get("title"));
                task.put("content", in.get("content"));
                task.put("actorName", in.get("actorName"));
                task.put("deadline", Long.parseLong(in.get("endTime")));
                task.put("numDone", 0);
                task.put("total", 1);
                task.put("status", 0);
                task.put("salesTaskNew", true);
                task.put("picUrl", in.get("picUrl"));
                task.put("uploadPic", Boolean.parseBoolean(in.get("uploadPic")));
                salesTasks.add(task);
            }
            result.put("taskId", taskId);
        } else if (!path.endsWith("queryTaskListOfBoss.json") && !path.equals("/sales/queryTaskListOfSales.json")) {
            if (!answerMore(exchange, path, in, person, result)) {
                return;
            }
        } else {
            JSONArray mine = new JSONArray();
            boolean boss = path.endsWith("queryTaskListOfBoss.json");
            // a sales manager (role 5) lists the tasks of the staff of the store asked for (storeId)
            Set<Long> ofStore = in.get("storeId") == null ? null : staffIdsOf(in.get("storeId"));
            Map<Long, JSONObject> bossTasks = new java.util.LinkedHashMap<>();
            for (JSONObject task : salesTasks) {
                if (boss && (ofStore == null ? task.getLongValue("bossId") == person.getLongValue("id") : ofStore.contains(task.getLongValue("salesId")))) {
                    JSONObject each = bossTasks.get(task.getLong("taskId"));
                    if (each == null) {
                        // a copy: the salesperson's own entry keeps its status and counts
                        each = new JSONObject(true);
                        each.putAll(task);
                        each.put("numDone", 0);
                        each.put("total", 0);
                        bossTasks.put(task.getLong("taskId"), each);
                    }
                    each.put("total", each.getIntValue("total") + 1);
                    int status = task.getIntValue("status");
                    each.put("numDone", each.getIntValue("numDone") + (status == 2 || status == 5 ? 1 : 0));
                } else if (!boss && task.getLongValue("salesId") == person.getLongValue("id")) {
                    mine.add(task);
                }
            }
            int count = 0;
            for (JSONObject each : bossTasks.values()) {
                each.put("status", each.getIntValue("numDone") == each.getIntValue("total") ? 2
                        : each.getLongValue("deadline") < System.currentTimeMillis() ? 4 : 1);
                count += each.getIntValue("status") == 1 ? 1 : 0;
                if ((each.getIntValue("status") == 1) == "1".equals(in.get("status"))) {
                    mine.add(each);
                }
            }
            if (boss) {
                result.put("count", count);
            } else {
                result.put("countOvertimeTask", overdue(person).size());
            }
            int from = Math.min(mine.size(), Integer.parseInt(in.getOrDefault("index", "0")));
            int to = Math.min(mine.size(), from + Integer.parseInt(in.getOrDefault("length", "18")));
            result.put("taskVoList", new JSONArray(new ArrayList<Object>(mine.subList(from, to))));
            result.put("all", to >= mine.size());
        }
        JSONObject out = new JSONObject(true);
        out.put("status", "0");
        out.put("result", result);
        StandInServer.json(exchange, out.toJSONString());
    }

    /**
     * The task actions beside the lists: a boss's task loaded to edit and saved (getManageTaskInfo,
     * updateTask: title, content, picUrl), the boss's stores with the staff whose name holds
     * salesName and those staff of one store (getBossStoreListBySalesName, salesListOfStoreAndSalesName),
     * a salesperson's tasks past the deadline and not done (getOvertimeTaskList), a task reported done
     * (completeTask: status 2) and the flash sale a task shares (getFlashsaleForCustomer, by stockId).
     * Puts the answer in RESULT; false once it has answered a failure.
     */
    private boolean answerMore(HttpExchange exchange, String path, Map<String, String> in, JSONObject person, JSONObject result) throws IOException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject task : salesTasks) {
            if (path.startsWith("/boss/") && task.getString("taskId").equals(in.get("taskId")) && task.getLongValue("bossId") == person.getLongValue("id")
                    || path.equals("/sales/completeTask.json") && task.getString("salesTaskId").equals(in.get("salesTaskId"))
                    && task.getLongValue("salesId") == person.getLongValue("id")) {
                found.add(task);
            }
        }
        String name = in.getOrDefault("salesName", "");
        if (path.equals("/boss/getManageTaskInfo.json") || path.equals("/boss/updateTask.json") || path.equals("/sales/completeTask.json")) {
            if (found.isEmpty()) {
                MallViewsHost.fail(exchange, "任务不存在");
                return false;
            }
            StringBuilder salesIds = new StringBuilder();
            for (JSONObject task : found) {
                if (path.equals("/boss/updateTask.json")) {
                    task.put("title", in.get("title"));
                    task.put("content", in.get("content"));
                    task.put("picUrl", in.get("picUrl"));
                } else if (path.equals("/sales/completeTask.json")) {
                    task.put("status", 2);
                }
                salesIds.append(salesIds.length() == 0 ? "" : ",").append(task.getLongValue("salesId"));
            }
            JSONObject task = found.get(0);
            JSONObject info = new JSONObject(true);
            for (String key : new String[] {"title", "content", "actorName", "picUrl", "uploadPic"}) {
                info.put(key, task.get(key));
            }
            info.put("deadLine", task.getLongValue("deadline"));
            info.put("endTime", task.getLongValue("deadline"));
            info.put("taskRepeat", false);
            info.put("salesIdStr", salesIds.toString());
            result.put("taskInfo", info);
        } else if (path.equals("/boss/getBossStoreListBySalesName.json")) {
            JSONArray stores = new JSONArray();
            for (JSONObject store : storesOf(person)) {
                int count = salesOf(store.getString("storeCode"), store.getLongValue("id"), name).size();
                if (count > 0 || name.isEmpty()) {
                    JSONObject each = new JSONObject(true);
                    each.put("id", store.getLongValue("id"));
                    each.put("name", store.getString("name"));
                    each.put("storeCode", store.getString("storeCode"));
                    each.put("salesCount", count);
                    stores.add(each);
                }
            }
            result.put("storeList", stores);
        } else if (path.equals("/boss/salesListOfStoreAndSalesName.json")) {
            JSONObject store = MallAccountsHost.storeById(Long.parseLong(in.get("storeId")));
            result.put("salesList", store == null ? new JSONArray() : salesOf(store.getString("storeCode"), store.getLongValue("id"), name));
        } else if (path.equals("/sales/getOvertimeTaskList.json")) {
            List<JSONObject> late = overdue(person);
            int from = Math.min(late.size(), Integer.parseInt(in.getOrDefault("index", "0")));
            int to = Math.min(late.size(), from + Integer.parseInt(in.getOrDefault("length", "18")));
            result.put("taskVoList", new JSONArray(new ArrayList<Object>(late.subList(from, to))));
            result.put("all", to >= late.size());
        } else if (path.equals("/sales/getFlashsaleForCustomer.json")) {
            JSONObject stock = flashsales.get(in.get("stockId"));
            if (stock == null) {
                MallViewsHost.fail(exchange, "活动不存在");
                return false;
            }
            JSONObject vo = new JSONObject(true);
            vo.put("flashsaleStock", stock);
            result.put("flashsaleVo", vo);
        }
        return true;
    }

    /** The stores of a boss; a sales manager's (role 5): the stores they look after as well. */
    private static List<JSONObject> storesOf(JSONObject person) {
        List<JSONObject> mine = MallAccountsHost.storesOfBoss(person.getString("mobile"));
        for (String code : "5".equals(person.getString("currentRole")) ? person.getString("storeCode").split(",") : new String[0]) {
            mine.add(MallAccountsHost.storeByCode(code));
        }
        return mine;
    }

    /** The salesperson's tasks past their deadline and not done. */
    private List<JSONObject> overdue(JSONObject person) {
        List<JSONObject> late = new ArrayList<>();
        for (JSONObject task : salesTasks) {
            if (task.getLongValue("salesId") == person.getLongValue("id") && task.getIntValue("status") != 2
                    && task.getLongValue("deadline") < System.currentTimeMillis()) {
                late.add(task);
            }
        }
        return late;
    }

    /** The salespeople of a store whose name holds the words, as the app's SaleInfoOfTask. */
    private static JSONArray salesOf(String storeCode, long storeId, String words) {
        JSONArray list = new JSONArray();
        for (JSONObject each : MallAccountsHost.staffOfStore(storeCode)) {
            if ((each.getString("roles") == null || each.getString("roles").contains("2")) && String.valueOf(each.getString("name")).contains(words)) {
                JSONObject sale = new JSONObject(true);
                sale.put("salesId", each.getLongValue("id"));
                sale.put("salesName", each.getString("name"));
                sale.put("avatar", each.getString("headImgUrl"));
                sale.put("position", each.getIntValue("position"));
                sale.put("storeId", storeId);
                list.add(sale);
            }
        }
        return list;
    }

    /** The ids of the staff of a store. */
    private static Set<Long> staffIdsOf(String storeId) {
        Set<Long> ids = new HashSet<>();
        JSONObject store = MallAccountsHost.storeById(Long.parseLong(storeId));
        for (JSONObject each : store == null ? new ArrayList<JSONObject>() : MallAccountsHost.staffOfStore(store.getString("storeCode"))) {
            ids.add(each.getLongValue("id"));
        }
        return ids;
    }
}
