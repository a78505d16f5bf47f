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
 * other stand-ins: the tasks a boss sets (TaskHttpAction.BOSS_CREATE_BOSS_TASK, to the staff named
 * in salesIdStr), each salesperson's task centre (SALES_QUERY_TASK_LIST_OS_SALES, in the app's
 * BossTaskVoInfo shape: taskId, salesTaskId, title, content, deadline, numDone, total, status) and
 * the boss's task centre (BOSS_QUERY_TASK_LIST: the boss's tasks, status 1 in progress, 2 done by
 * all, 4 past the deadline; asked for 1, or 2 for the others).
 */
public class ShopTasksHost implements StandInHost {

    private static final Set<String> ACTIONS = new HashSet<>(Arrays.asList("/boss/createBossTask.json",
            "/sales/queryTaskListOfSales.json", "/boss/queryTaskListOfBoss.json"));

    /** One entry per salesperson a task is set to. */
    private final List<JSONObject> salesTasks = new ArrayList<>();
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
        Map<String, String> in = StandInServer.params(exchange);
        JSONObject person = MallAccountsHost.staffOf(in.get("token"));
        if (person == null) {
            MallViewsHost.fail(exchange, "登录已失效");
            return;
        }
        JSONObject result = new JSONObject(true);
        if (path.equals("/boss/createBossTask.json")) {
            if (in.get("salesIdStr") == null || in.get("title") == null) {
                MallViewsHost.fail(exchange, "请选择任务对象");
                return;
            }
            long taskId = ++tasks;
            for (String salesId : in.get("salesIdStr").split(",")) {
                JSONObject task = new JSONObject(true);
                task.put("taskId", taskId);
                task.put("salesTaskId", taskId * 1000 + salesTasks.size() + 1);
                task.put("salesId", Long.parseLong(salesId.trim()));
                task.put("bossId", person.getLongValue("id"));
                task.put("title", in.get("title"));
                task.put("content", in.get("content"));
                task.put("actorName", in.get("actorName"));
                task.put("deadline", Long.parseLong(in.get("endTime")));
                task.put("numDone", 0);
                task.put("total", 1);
                task.put("status", 0);
                task.put("salesTaskNew", true);
                salesTasks.add(task);
            }
            result.put("taskId", taskId);
        } else {
            JSONArray mine = new JSONArray();
            boolean boss = path.equals("/boss/queryTaskListOfBoss.json");
            Map<Long, JSONObject> bossTasks = new java.util.LinkedHashMap<>();
            for (JSONObject task : salesTasks) {
                if (boss && task.getLongValue("bossId") == person.getLongValue("id")) {
                    JSONObject each = bossTasks.get(task.getLong("taskId"));
                    if (each == null) {
                        each = new JSONObject(task);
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
}
