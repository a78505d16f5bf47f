package com.fennefen.stubs.mallviews;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.stubs.StandInServer;
import com.fennefen.stubs.mallscreens.MallAccountsHost;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the mall order server's design posts (晒图, stubs/), beside shop-backend.example's
 * other stand-ins: a salesperson publishes a design (/insertSharePhoto.json: picArray, content,
 * totalPrice, productArray, shareLimitDelivery; the first picture becomes its photoUrl), lists
 * their own, newest first (/getMyselfSharePhotoList.json, index and length: {sharePhotoVoList,
 * all}), anyone signed in reads one (/getSharePhotoInfo.json, sharePhotoId: {sharePhotoVo}) and its
 * author deletes it (/deleteSharePhoto.json). Each post is kept as {sharePhoto, sales}.
 */
public class MallDesignViewsHost extends MallViewsHost {

    private static final String[] PATHS = {"/insertSharePhoto.json",
            "/getMyselfSharePhotoList.json", "/getSharePhotoInfo.json", "/deleteSharePhoto.json",
            "/getSalesDetailInfo.json", "/getCustomerPraiseSharePhotoList.json", "/getMsgGroupMemberInfo.json"};

    public MallDesignViewsHost() {
        super(new String[] {"shop-backend.example", "mall.shop.example"}, PATHS);
    }

    private final List<JSONObject> designs = new ArrayList<>();

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        Map<String, String> in = StandInServer.params(exchange);
        JSONObject person = MallAccountsHost.staffOf(in.get("token"));
        if (person == null) {
            fail(exchange, "登录已失效");
            return;
        }
        long salesId = person.getLongValue("id");
        JSONObject result = new JSONObject(true);
        if (path.equals("/getSalesDetailInfo.json") || path.equals("/getMsgGroupMemberInfo.json")) {
            colleague(exchange, path, in);
            return;
        } else if (path.equals("/getCustomerPraiseSharePhotoList.json")) {
            // the designs of the salesperson that customers praised: the stand-in keeps no customers' praises
            result.put("sharePhotoVoList", new JSONArray());
            result.put("all", true);
        } else if (path.equals("/insertSharePhoto.json")) {
            JSONArray pictures = JSONArray.parseArray(in.get("picArray"));
            if (pictures == null || pictures.isEmpty() || in.get("content") == null || in.get("content").trim().isEmpty()) {
                fail(exchange, "请填写内容并上传图片");
                return;
            }
            JSONObject photo = new JSONObject(true);
            photo.put("id", 70000 + designs.size() + 1);
            photo.put("salesId", salesId);
            photo.put("content", in.get("content"));
            photo.put("picArray", in.get("picArray"));
            photo.put("photoUrl", pictures.getJSONObject(0).toJSONString());
            photo.put("productArray", in.get("productArray"));
            photo.put("totalPrice", Double.parseDouble(in.getOrDefault("totalPrice", "0")));
            photo.put("shareLimitDelivery", Integer.parseInt(in.getOrDefault("shareLimitDelivery", "0")));
            photo.put("gmtCreate", System.currentTimeMillis());
            JSONObject sales = new JSONObject(true);
            sales.put("id", salesId);
            sales.put("name", person.getString("name"));
            sales.put("avatar", person.getString("headImgUrl"));
            JSONObject design = new JSONObject(true);
            design.put("sharePhoto", photo);
            design.put("sales", sales);
            designs.add(0, design);
            result.put("sharePhoto", photo);
        } else if (path.equals("/getMyselfSharePhotoList.json")) {
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject design : designs) {
                if (design.getJSONObject("sales").getLongValue("id") == salesId) {
                    mine.add(design);
                }
            }
            int index = Integer.parseInt(in.getOrDefault("index", "0"));
            int end = Math.min(mine.size(), index + Integer.parseInt(in.getOrDefault("length", "6")));
            result.put("sharePhotoVoList", index < end ? mine.subList(index, end) : new ArrayList<>());
            result.put("all", end >= mine.size());
        } else {
            JSONObject design = null;
            for (JSONObject each : designs) {
                if (each.getJSONObject("sharePhoto").getString("id").equals(in.get("sharePhotoId"))) {
                    design = each;
                }
            }
            if (design == null) {
                fail(exchange, "该晒图已删除");
                return;
            }
            if (path.equals("/getSharePhotoInfo.json")) {
                result.put("sharePhotoVo", design);
            } else if (design.getJSONObject("sales").getLongValue("id") != salesId) {
                fail(exchange, "只能删除自己的晒图");
                return;
            } else {
                designs.remove(design);
            }
        }
        JSONObject out = new JSONObject(true);
        out.put("status", "0");
        out.put("result", result);
        StandInServer.json(exchange, out.toJSONString());
    }

    /**
     * A colleague (staff member salesId, or memberId) as their colleagues see them: their profile with
     * their store, their designs counted and their paid orders summed (getSalesDetailInfo.json, the
     * app's MateDetailBean; nobody's praises are kept), or as a member of the store's group chat
     * (getMsgGroupMemberInfo.json, the GroupMember the push service reads under "result").
     */
    private void colleague(HttpExchange exchange, String path, Map<String, String> in) throws IOException {
        String id = in.containsKey("memberId") ? in.get("memberId") : in.get("salesId");
        JSONObject mate = id == null ? null : MallAccountsHost.staffById(Long.parseLong(id));
        if (mate == null) {
            fail(exchange, "该同事不存在");
            return;
        }
        JSONObject store = MallAccountsHost.storeByCode(mate.getString("storeCode"));
        JSONObject result = new JSONObject(true);
        if (path.equals("/getMsgGroupMemberInfo.json")) {
            JSONObject member = new JSONObject(true);
            member.put("id", mate.getLongValue("id"));
            member.put("groupId", Long.parseLong(in.getOrDefault("groupId", "0")));
            member.put("memberId", mate.getLongValue("id"));
            member.put("roleId", Integer.parseInt(in.getOrDefault("accountRole", "2")));
            member.put("name", mate.getString("name"));
            member.put("avatar", mate.getString("headImgUrl"));
            member.put("storeName", store == null ? null : store.getString("name"));
            result.put("result", member);
        } else {
            JSONObject sales = new JSONObject(true);
            sales.put("id", mate.getLongValue("id"));
            sales.put("name", mate.getString("name"));
            sales.put("avatar", mate.getString("headImgUrl"));
            sales.put("phone", mate.getString("mobile"));
            sales.put("gender", mate.getString("gender"));
            sales.put("birthday", mate.getString("birthday"));
            int designCount = 0;
            for (JSONObject design : designs) {
                designCount += design.getJSONObject("sales").getLongValue("id") == mate.getLongValue("id") ? 1 : 0;
            }
            result.put("sales", sales);
            result.put("store", store);
            result.put("sharePhotoCount", designCount);
            result.put("orderVolume", com.fennefen.stubs.mallscreens.ShopOrdersHost.paidBySales(mate.getLongValue("id"), 0, Long.MAX_VALUE));
            result.put("praiseOtherCount", 0);
        }
        answer(exchange, result);
    }

}
