package com.fennefen.stubs.ixlaren;

import com.fennefen.stubs.StandInHost;
import com.fennefen.stubs.StandInServer;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the service portal's articles (stubs/): the pages the login screen links (use
 * agreement 35, privacy terms 36), as the portal's editors publish them: POST
 * /standin/article?articleid=N with the title on the first line and the text after it. An article
 * not published answers 404.
 */
public class PortalArticlesHost implements StandInHost {

    private final Map<String, String> articles = new HashMap<>();

    @Override
    public String[] hosts() {
        return new String[] {"portal.service.example"};
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // the body first: params() would take a form-typed body as parameters
        String body = StandInServer.body(exchange);
        String id = StandInServer.params(exchange).get("articleid");
        if (path.equals("/standin/article")) {
            articles.put(id, body);
            StandInServer.json(exchange, "{\"success\":\"2\"}");
            return;
        }
        String article = path.equals("/admin/common/apparticledetail.jhtml") ? articles.get(id) : null;
        if (article == null) {
            StandInServer.send(exchange, 404, "text/html", "<html><body>文章不存在</body></html>");
            return;
        }
        int newline = article.indexOf('\n');
        String title = newline < 0 ? article : article.substring(0, newline);
        String text = newline < 0 ? "" : article.substring(newline + 1);
        StandInServer.send(exchange, 200, "text/html", "<html><head><meta charset='utf-8'><title>" + escape(title)
                + "</title></head><body><h3>" + escape(title) + "</h3><p>" + escape(text).replace("\n", "<br/>")
                + "</p></body></html>");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
