package com.fennefen.stubs.mall;

import com.fennefen.stubs.StandInHost;
import com.fennefen.stubs.StandInServer;
import com.fennefen.stubs.mallscreens.MallAccountsHost;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the mall's message server (stubs/), https://shop-backend.example/: a chat message
 * sent with a login token is stored as a chat log, answered, and pushed to the receiver over the
 * IM stand-in (now, or when the receiver signs in). GET /standin/received?to=ID lists what a
 * receiver has been sent and not yet acknowledged. It keeps every chat sent: a chat's history
 * (getChatLog.json) and chats deleted from it (disableChatLog.json).
 */
public class ShopBackendHost implements StandInHost {
    private static long nextMsgId = 5000;

    static synchronized long nextMsgId() {
        return ++nextMsgId;
    }

    /** A chat from the staff member to one receiver (fromRole, toRole, contentType, content as sendMsg.json takes them): kept, pushed over IM; its chat log. */
    public static String send(JSONObject sender, long to, Map<String, String> params) {
        long msgId = nextMsgId();
        String chatlog = "{\"type\":13,\"msgId\":" + msgId + ",\"from\":" + sender.getLongValue("id")
                + ",\"fromRole\":" + Integer.parseInt(params.getOrDefault("fromRole", "2"))
                + ",\"to\":" + to + ",\"toRole\":" + Integer.parseInt(params.getOrDefault("toRole", "3"))
                + ",\"contentType\":" + Integer.parseInt(params.getOrDefault("contentType", "0"))
                + ",\"content\":" + MallJson.quote(params.get("content"))
                + ",\"sendTime\":" + System.currentTimeMillis() + "}";
        ImStandIn.push(to, msgId, chatlog);
        chatlogs.add(JSONObject.parseObject(chatlog));
        return chatlog;
    }

    /** A notice of the server (IM type 14, from 0) of the content type to a staff member, kept and pushed over IM as a chat is; its msgId. */
    public static long notice(long to, int contentType, String content) {
        long msgId = nextMsgId();
        ImStandIn.push(to, msgId, "{\"type\":14,\"msgId\":" + msgId + ",\"from\":0,\"to\":" + to + ",\"contentType\":" + contentType
                + ",\"content\":" + MallJson.quote(content) + ",\"sendTime\":" + System.currentTimeMillis() + "}");
        return msgId;
    }

    /** Every chat sent (chat logs as send made them; a deleted one is marked status 1). */
    private static final java.util.List<JSONObject> chatlogs = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * A chat's history (getChatLog.json): the chats between the staff member and "to" not deleted,
     * sent after "after" (oldest first) or before "before" (newest first), a page of "length";
     * each with the server's id (its msgId) and its time, as the app keeps them.
     */
    private static JSONObject chatLog(long staffId, Map<String, String> params) {
        long to = Long.parseLong(params.get("to"));
        java.util.List<JSONObject> page = new java.util.ArrayList<>();
        boolean after = params.containsKey("after");
        long time = Long.parseLong(after ? params.get("after") : params.get("before"));
        for (int i = 0; i < chatlogs.size(); i++) {
            JSONObject each = chatlogs.get(after ? i : chatlogs.size() - 1 - i);
            boolean between = each.getLongValue("from") == staffId && each.getLongValue("to") == to
                    || each.getLongValue("from") == to && each.getLongValue("to") == staffId;
            long sent = each.getLongValue("sendTime");
            if (between && each.getIntValue("status") == 0 && (after ? sent > time : sent < time)
                    && page.size() < Integer.parseInt(params.getOrDefault("length", "20"))) {
                JSONObject kept = new JSONObject(true);
                kept.putAll(each);
                kept.put("id", each.getLongValue("msgId"));
                kept.put("createTime", sent);
                kept.put("status", 0);
                page.add(kept);
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("chatlog", page);
        return result;
    }

    @Override
    public String[] hosts() {
        return new String[]{"shop-backend.example"};
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().toString().replaceAll("[?#].*$", "").replaceAll("^/+", "");
        Map<String, String> params = StandInServer.params(exchange);
        if (path.equals("standin/received")) {
            // what the receiver ?to= has been sent and not yet acknowledged, oldest first
            StandInServer.json(exchange, ImStandIn.kept(Long.parseLong(params.get("to"))));
            return;
        }
        JSONObject sender = MallAccountsHost.staffOf(params.get("token"));
        if (sender == null) {
            StandInServer.json(exchange, MallJson.fail(401, "登录已失效"));
        } else if (path.equals("sendMsg.json")) {
            String chatlog = send(sender, Long.parseLong(params.get("to")), params);
            if ("10".equals(params.get("contentType"))) {
                // a coupon sent in the chat is given to the customer (mall-controller's ShopOrdersHost)
                com.fennefen.stubs.mallscreens.ShopOrdersHost.give(sender.getLongValue("id"), Long.parseLong(params.get("to")),
                        JSONObject.parseObject(params.get("content")).getJSONObject("content").getLongValue("salesCouponId"));
            }
            StandInServer.json(exchange, MallJson.ok("{\"chatlog\":" + chatlog + "}"));
        } else if (path.equals("getChatLog.json")) {
            StandInServer.json(exchange, MallJson.ok(chatLog(sender.getLongValue("id"), params).toJSONString()));
        } else if (path.equals("disableChatLog.json")) {
            // the chats of the ids (msgIds, comma separated) in the staff member's chats are deleted
            java.util.List<String> ids = java.util.Arrays.asList(params.get("chatLogIdList").split(","));
            for (JSONObject each : chatlogs) {
                if (ids.contains(each.getString("msgId"))
                        && (each.getLongValue("from") == sender.getLongValue("id") || each.getLongValue("to") == sender.getLongValue("id"))) {
                    each.put("status", 1);
                }
            }
            StandInServer.json(exchange, MallJson.ok("{}"));
        } else {
            StandInServer.send(exchange, 404, "application/json", MallJson.fail(404, "no such path"));
        }
    }
}
