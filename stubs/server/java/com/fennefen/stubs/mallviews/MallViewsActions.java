package com.fennefen.stubs.mallviews;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.stubs.StandInServer;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the mall user server's invite-code actions (stubs/), which only the mall's
 * view fragments send: GET_QR_CODE (/getQrcode.json, the salesperson's follow link that a
 * customer scans) and GET_STORE_QR_CODE (/getStoreRegisterCode.json, the register code of the
 * salesperson's store, which new staff scan on the store-code screen). Both are built from the
 * staff member the token belongs to, as mall.example's user stand-in (MallAccountsHost) keeps
 * it; that class hands these paths here. Answers are {"status":"0","result":...} or
 * {"status":"1","errmsg":...}.
 */
public final class MallViewsActions {

    private MallViewsActions() {
    }

    /**
     * Answers one of the actions above for the staff member of the request's token (null when
     * the token is unknown); true if the path is one of them.
     */
    public static boolean answer(HttpExchange exchange, String path, Map<String, String> in, JSONObject account) throws IOException {
        JSONObject result = new JSONObject(true);
        switch (path) {
            case "/getQrcode.json":
                if (account == null) {
                    return fail(exchange, "登录已失效");
                }
                result.put("qrcodeUrl", "https://shop.example//mall5/follow.html?salesId=" + account.getLongValue("id")
                        + "&storeCode=" + (account.getString("storeCode") == null ? "" : account.getString("storeCode")));
                break;
            case "/getStoreRegisterCode.json":
                if (account == null) {
                    return fail(exchange, "登录已失效");
                }
                if (account.getString("storeCode") == null) {
                    return fail(exchange, "尚未加入门店");
                }
                result.put("code", account.getString("storeCode"));
                break;
            default:
                return false;
        }
        JSONObject out = new JSONObject(true);
        out.put("status", "0");
        out.put("result", result);
        StandInServer.json(exchange, out.toJSONString());
        return true;
    }

    private static boolean fail(HttpExchange exchange, String message) throws IOException {
        JSONObject out = new JSONObject(true);
        out.put("status", "1");
        out.put("errmsg", message);
        StandInServer.json(exchange, out.toJSONString());
        return true;
    }
}
