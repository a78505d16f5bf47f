package com.fennefen.stubs.mall;

import com.fennefen.stubs.StandInHost;
import com.fennefen.stubs.StandInServer;
import com.fennefen.stubs.mallscreens.MallAccountsHost;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

/**
 * Stand-in for the mall's user server (stubs/), https://mall.example/: the staff actions
 * (login and the rest) are answered by MallAccountsHost, whose login answer names the IM
 * stand-in (im.mall.example, ImStandIn.PORT) that this host starts.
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
        String path = "/" + exchange.getRequestURI().toString().replaceAll("[?#].*$", "").replaceAll("^/+", "");
        if (!MallAccountsHost.answer(exchange, path, StandInServer.params(exchange))) {
            StandInServer.send(exchange, 404, "application/json", MallJson.fail(404, "no such path"));
        }
    }
}
