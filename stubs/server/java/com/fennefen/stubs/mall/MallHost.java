package com.fennefen.stubs.mall;

import com.fennefen.stubs.StandInHost;
import com.fennefen.stubs.StandInServer;
import com.fennefen.stubs.mallscreens.MallAccountsHost;
import com.sun.net.httpserver.HttpExchange;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the mall's user server (stubs/), https://mall.example/: the staff actions
 * (login and the rest) are answered by MallAccountsHost, whose login answer names the IM
 * stand-in (im.mall.example, ImStandIn.PORT) that this host starts. It also keeps the app
 * releases published to it (POST /standin-releases/app-version, JSON {appType, version, releaseNotes, url,
 * compulsory}) and answers the app's version check with the latest of them (none published: the version the app has), and the app settings published to
 * it (POST /standin-app-config, JSON {key, value}), which the app reads with /appConfig.json, and
 * each store's customer filter conditions (POST /standin-customer-filter, JSON {storeCode, param}),
 * which its signed-in staff read with /sales/getCustomerFilterParamV5.json (with kind "simple": the
 * return-visit filter's, read with /sales/getSimpleCustomerFilterParam.json).
 */
public class MallHost implements StandInHost {

    public MallHost() {
        ImStandIn.startOnce();
    }

    @Override
    public String[] hosts() {
        return new String[]{"mall.example"};
    }

    private final Map<String, JSONObject> releases = new HashMap<>();
    private final Map<String, JSONObject> appConfig = new LinkedHashMap<>();
    private final Map<String, JSONObject> customerFilters = new HashMap<>();

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = "/" + exchange.getRequestURI().toString().replaceAll("[?#].*$", "").replaceAll("^/+", "");
        if (path.equals("/standin-releases/app-version")) {
            JSONObject release = JSONObject.parseObject(StandInServer.body(exchange));
            releases.put(release.getString("appType"), release);
            StandInServer.json(exchange, MallJson.ok("{}"));
            return;
        }
        if (path.equals("/standin-app-config")) {
            JSONObject setting = JSONObject.parseObject(StandInServer.body(exchange));
            appConfig.put(setting.getString("key"), setting);
            StandInServer.json(exchange, MallJson.ok("{}"));
            return;
        }
        if (path.equals("/appConfig.json")) {
            JSONObject result = new JSONObject();
            result.put("appConfigList", appConfig.values());
            StandInServer.json(exchange, MallJson.ok(result.toJSONString()));
            return;
        }
        if (path.equals("/standin-customer-filter")) {
            JSONObject filter = JSONObject.parseObject(StandInServer.body(exchange));
            customerFilters.put(filter.getString("storeCode") + filter.getString("kind"), filter.getJSONObject("param"));
            StandInServer.json(exchange, MallJson.ok("{}"));
            return;
        }
        if (path.equals("/sales/getCustomerFilterParamV5.json") || path.equals("/sales/getSimpleCustomerFilterParam.json")) {
            JSONObject store = MallAccountsHost.storeOf(StandInServer.params(exchange).get("token"));
            JSONObject param = store == null ? null : customerFilters.get(store.getString("storeCode")
                    + (path.contains("Simple") ? "simple" : null));
            if (store == null) {
                StandInServer.json(exchange, MallJson.fail(401, "登录已失效，请重新登录"));
            } else if (param == null) {
                StandInServer.json(exchange, MallJson.fail(1, "门店暂无会员筛选条件"));
            } else {
                StandInServer.json(exchange, MallJson.ok("{\"param\":" + param.toJSONString() + "}"));
            }
            return;
        }
        if (path.equals("/getNewVersionByAppConfig.json")) {
            Map<String, String> params = StandInServer.params(exchange);
            JSONObject release = releases.get(params.get("appType"));
            if (release == null) {
                // nothing published: the installed version is the latest
                release = new JSONObject();
                release.put("appType", params.get("appType"));
                release.put("version", params.get("appVersion"));
            }
            // the latest release kept; the app compares its version with its own
            StandInServer.json(exchange, MallJson.ok("{\"newVersionByType\":" + release.toJSONString() + "}"));
            return;
        }
        if (!MallAccountsHost.answer(exchange, path, StandInServer.params(exchange))) {
            StandInServer.send(exchange, 404, "application/json", MallJson.fail(404, "no such path"));
        }
    }
}
