package com.fennefen.stubs.ixlaren;

import com.fennefen.stubs.StandInHost;
import com.fennefen.stubs.StandInServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the field-service server (stubs/): the JSON POST interface (/m/... and
 * /newapp/....jhtml, "success" "2" when done, else "error") that the field-service app and the
 * manager's role check call. It keeps the accounts (engineers, sites, office staff) and push
 * tokens it is given and answers the logins from them. Engineers and sites register through the
 * registration page the app opens (url_register); office staff are added as the server's admin
 * would: POST /standin/account with {username, password, role: company, name, companyid}. The
 * chat server (XmppStandIn) starts with it and signs in the same accounts.
 */
public class FieldServiceHost implements StandInHost {

    static final String HOST = "fwintf.vendor.example";

    private final Gson gson = new Gson();
    private final List<Map<String, String>> accounts = new ArrayList<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();

    public FieldServiceHost() {
        try {
            new XmppStandIn(this, System.getProperty("standin.address", "127.0.0.1")).start();
        } catch (IOException e) {
            System.err.println("chat stand-in not started: " + e);
        }
    }

    /** For the chat server: whether an account has this user name and password. */
    synchronized boolean checkPassword(String username, String password) {
        for (Map<String, String> a : accounts) {
            if (a.get("username").equals(username) && a.get("password").equals(password)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String[] hosts() {
        return new String[] {HOST};
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        if (path.equals("/m/register/index.jhtml")) {
            register(exchange);
            return;
        }
        String body = StandInServer.body(exchange);
        Map<String, Object> in = body.trim().startsWith("{")
                ? gson.<Map<String, Object>>fromJson(body, new TypeToken<Map<String, Object>>() {}.getType())
                : new LinkedHashMap<String, Object>();
        Map<String, Object> out = new LinkedHashMap<>();
        switch (path) {
            case "/standin/account":
                Map<String, String> account = new LinkedHashMap<>();
                for (Map.Entry<String, Object> e : in.entrySet()) {
                    account.put(e.getKey(), String.valueOf(e.getValue()));
                }
                account.put("id", String.valueOf(accounts.size() + 1));
                accounts.add(account);
                ok(out);
                break;
            case "/m/login/checkrolebyusername.jhtml": {
                String name = text(in, "username");
                out.put("success", 2);
                out.put("isengineer", find(name, "engineer") == null ? 0 : 1);
                out.put("issite", find(name, "site") == null ? 0 : 1);
                out.put("iscompany", find(name, "company") == null ? 0 : 1);
                break;
            }
            case "/m/login/engineerlogin.jhtml":
                login(in, "engineer", true, out);
                break;
            case "/m/login/sitelogin.jhtml":
                login(in, "site", true, out);
                break;
            case "/m/login/engineerloginbysf.jhtml":
                login(in, "engineer", false, out);
                break;
            case "/m/login/siteloginbysf.jhtml":
                login(in, "site", false, out);
                break;
            case "/m/login/companyloginbysf.jhtml": {
                Map<String, String> a = find(text(in, "username"), "company");
                if (a == null) {
                    fail(out, "该账号不是公司管理员");
                } else {
                    ok(out);
                    out.put("userid", a.get("id"));
                    out.put("username", a.get("username"));
                    out.put("companyid", a.get("companyid"));
                }
                break;
            }
            case "/m/login/siteloginBySiteId.jhtml":
            case "/newapp/login/siteloginBySiteId.jhtml":
                profile(byId(text(in, "siteid"), "site"), out);
                break;
            case "/m/login/engineerLoginByEngineerId.jhtml":
            case "/newapp/login/engineerLoginByEngineerId.jhtml":
                profile(byId(text(in, "engineerid"), "engineer"), out);
                break;
            case "/m/member/graborader/updatetoken.jhtml":
                tokens.put(text(in, "userid"), text(in, "token"));
                ok(out);
                break;
            default:
                StandInServer.send(exchange, 404, "text/plain", "no such action: " + path);
                return;
        }
        StandInServer.json(exchange, gson.toJson(out));
    }

    /**
     * The registration page the app opens (url_register): a form for an engineer's or a site's
     * account, and on its submission the new account.
     */
    private void register(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            StandInServer.send(exchange, 200, "text/html", "<html><body><h3>用户注册</h3>"
                    + "<form method='post' action='/m/register/index.jhtml'>"
                    + "手机号<input name='username'/> 密码<input name='password' type='password'/>"
                    + " 姓名<input name='name'/> 公司编号<input name='companyid'/>"
                    + "<select name='role'><option value='engineer'>维修师傅</option><option value='site'>网点</option></select>"
                    + "<button type='submit'>注册</button></form></body></html>");
            return;
        }
        Map<String, String> form = StandInServer.params(exchange);
        String role = form.get("role");
        if (!"engineer".equals(role) && !"site".equals(role) || form.get("username") == null
                || form.get("username").isEmpty() || find(form.get("username"), role) != null) {
            StandInServer.send(exchange, 200, "text/html", "<html><body>注册失败：账号已存在或信息不全</body></html>");
            return;
        }
        Map<String, String> account = new LinkedHashMap<>(form);
        account.put("id", String.valueOf(accounts.size() + 1));
        accounts.add(account);
        StandInServer.send(exchange, 200, "text/html", "<html><body>注册成功，请返回登录</body></html>");
    }

    /** A password login checks the password; a sign-on from the host app trusts its mobile number. */
    private void login(Map<String, Object> in, String role, boolean checkPassword, Map<String, Object> out) {
        Map<String, String> a = find(text(in, "username"), role);
        if (a == null || (checkPassword && !a.get("password").equals(text(in, "password")))) {
            fail(out, "用户名或密码错误");
            return;
        }
        Map<String, String> company = new LinkedHashMap<>();
        company.put("isdefault", "1");
        company.put("requesturl", "http://" + HOST + "/");
        company.put("companyid", a.get("companyid"));
        company.put("siteid", "site".equals(role) ? a.get("id") : a.getOrDefault("siteid", ""));
        company.put("engineerid", "engineer".equals(role) ? a.get("id") : "");
        company.put("m_username", a.get("name"));
        company.put("parentsite", "");
        List<Map<String, String>> data = new ArrayList<>();
        data.add(company);
        ok(out);
        out.put("data", data);
    }

    private void profile(Map<String, String> a, Map<String, Object> out) {
        if (a == null) {
            fail(out, "账号不存在");
            return;
        }
        ok(out);
        out.put("userid", a.get("id"));
        out.put("username", a.get("username"));
        out.put("mobile", a.get("username"));
        out.put("storename", a.get("name"));
        out.put("companyid", a.get("companyid"));
        out.put("siteid", "site".equals(a.get("role")) ? a.get("id") : a.getOrDefault("siteid", ""));
        out.put("engineerid", "engineer".equals(a.get("role")) ? a.get("id") : "");
    }

    private Map<String, String> find(String username, String role) {
        for (Map<String, String> a : accounts) {
            if (a.get("username").equals(username) && role.equals(a.get("role"))) {
                return a;
            }
        }
        return null;
    }

    private Map<String, String> byId(String id, String role) {
        for (Map<String, String> a : accounts) {
            if (a.get("id").equals(id) && role.equals(a.get("role"))) {
                return a;
            }
        }
        return null;
    }

    private static String text(Map<String, Object> in, String key) {
        Object v = in.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private static void ok(Map<String, Object> out) {
        out.put("success", "2");
    }

    private static void fail(Map<String, Object> out, String error) {
        out.put("success", "1");
        out.put("error", error);
    }
}
