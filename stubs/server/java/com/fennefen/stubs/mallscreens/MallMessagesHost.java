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
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the mall's messages to many (stubs/), beside the other stand-ins of its hosts: a
 * salesperson's group send (on shop-backend.example) to the members picked by hand
 * (MessageHttpAction.SELECT_BATCH_SEND_MSG: customerIdList, or selectAll, the whole store's with
 * storeId, less excludeIdList), to the members carrying one of the salesperson's labels
 * (SEND_MORE_CUSTOMER_BY_TAG: tagName) or to those the customer sift's filter lists
 * (FILTER_BATCH_SEND_MSG: tags, allStore), each member sent the chat as sendMsg.json sends one (the
 * answer's chatlog: the last one sent); and the boss's notice to the store's staff group
 * (BossHttpAction.PUBLISH_GROUP_NOTICE on mall.shop.example), answered as the app's ChatNotice; the
 * group is the boss's own store's (the app has no group id to send: groupId 0).
 */
public class MallMessagesHost implements StandInHost {

    @Override
    public String[] hosts() {
        return new String[] {"shop-backend.example", "mall.shop.example"};
    }

    @Override
    public boolean serves(String path) {
        String clean = path.replaceAll("/+", "/");
        return clean.equals("/selectBatchSendMsg.json") || clean.equals("/batchSendMsgByTagName.json")
                || clean.equals("/filterBatchSendMsg.json") || clean.equals("/boss/publishGroupNotice.json");
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> in = StandInServer.params(exchange);
        JSONObject person = MallAccountsHost.staffOf(in.get("token"));
        if (person == null) {
            MallViewsHost.fail(exchange, "登录已失效");
            return;
        }
        JSONObject result = new JSONObject(true);
        if (MallAccountsHost.path(exchange).equals("/boss/publishGroupNotice.json")) {
            if (!"1".equals(in.get("accountRole")) || !person.getString("roles").contains("1")) {
                MallViewsHost.fail(exchange, "只有老板可以发布群公告");
                return;
            }
            JSONObject notice = new JSONObject(true);
            notice.put("content", in.get("noticeContent"));
            notice.put("bossName", person.getString("name"));
            notice.put("creatorId", person.getLong("id"));
            notice.put("roleId", 1);
            notice.put("updateCreate", System.currentTimeMillis());
            result.put("groupNotice", notice);
        } else {
            Set<Long> to = new HashSet<>();
            if ("1".equals(in.get("selectAll"))) {
                for (JSONObject each : MallCustomersHost.customersOf(person, in.get("storeId"))) {
                    to.add(each.getLong("id"));
                }
                if (in.get("excludeIdList") != null) {
                    to.removeAll(JSONArray.parseArray(in.get("excludeIdList"), Long.class));
                }
            } else if (in.get("tagName") != null) {
                for (String id : MallShopViewsHost.tagged(person.getLongValue("id"), in.get("tagName"))) {
                    to.add(Long.parseLong(id));
                }
            } else if (in.get("filter") != null) {
                // the members the sift's filter lists: the salesperson's, or the store's (allStore "1"), with one of its tags
                JSONObject filter = JSONObject.parseObject(in.get("filter"));
                String tags = filter.getString("tags");
                Set<String> tagged = tags == null || tags.isEmpty() ? null : MallShopViewsHost.tagged(person.getLongValue("id"), tags.split("_"));
                String storeId = "1".equals(filter.getString("allStore")) ? MallAccountsHost.storeOf(in.get("token")).getString("id") : null;
                for (JSONObject each : MallCustomersHost.customersOf(person, storeId)) {
                    if (tagged == null || tagged.contains(each.getString("id"))) {
                        to.add(each.getLong("id"));
                    }
                }
            } else if (in.get("customerIdList") != null) {
                to.addAll(JSONArray.parseArray(in.get("customerIdList"), Long.class));
            }
            if (to.isEmpty()) {
                MallViewsHost.fail(exchange, "请选择会员");
                return;
            }
            String chatlog = null;
            for (long customerId : to) {
                chatlog = ShopBackendHost.send(person, customerId, in);
            }
            result.put("count", to.size());
            result.put("chatlog", JSONObject.parseObject(chatlog));
        }
        JSONObject out = new JSONObject(true);
        out.put("status", "0");
        out.put("result", result);
        StandInServer.json(exchange, out.toJSONString());
    }
}
