package com.fennefen.stubs.mall;

import com.fennefen.stubs.StandInHost;
import com.fennefen.stubs.StandInServer;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the mall's user server (stubs/), https://mall.example/: sales registration and
 * login. The login answer names the IM stand-in (im.mall.example, ImStandIn.PORT), which this
 * host starts.
 */
public class MallHost implements StandInHost {

    public MallHost() {
        ImStandIn.startOnce();
    }

    @Override
    public String[] hosts() {
        return new String[]{"mall.example"};
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().toString().replaceAll("[?#].*$", "").replaceAll("^/+", "");
        Map<String, String> params = StandInServer.params(exchange);
        if (path.equals("user/salesRegister.json")) {
            MallAccounts.Account account = MallAccounts.register(params.get("username"), params.get("password"));
            StandInServer.json(exchange, account == null
                    ? MallJson.fail(1, "该手机号已注册")
                    : MallJson.ok("{\"salesId\":" + account.salesId + "}"));
        } else if (path.equals("sales/login.json")) {
            MallAccounts.Account account = MallAccounts.login(params.get("username"), params.get("password"));
            StandInServer.json(exchange, account == null
                    ? MallJson.fail(1, "用户名或密码错误")
                    : MallJson.ok("{\"token\":" + MallJson.quote(account.token)
                    + ",\"loginSalesId\":" + account.salesId
                    + ",\"loginRole\":" + MallJson.quote(params.getOrDefault("loginRole", "1"))
                    + ",\"imServer\":\"im.mall.example\",\"imPort\":\"" + ImStandIn.PORT + "\"}"));
        } else {
            StandInServer.send(exchange, 404, "application/json", MallJson.fail(404, "no such path"));
        }
    }
}
