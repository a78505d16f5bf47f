package com.fennefen.stubs.ixlaren;

import com.fennefen.stubs.StandInHost;
import com.fennefen.stubs.StandInServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the field-service server (stubs/): the JSON POST interface (/m/... and
 * /newapp/....jhtml, "success" "2" when done, else "error") that the field-service app and the
 * manager's role check call. It keeps the accounts (engineers, sites, office staff) and push
 * tokens it is given (POST /standin/token with {username, role} tells whether the account has
 * one) and answers the logins from them. Engineers and sites register through the
 * registration page the app opens (url_register); office staff are added as the server's admin
 * would: POST /standin/account with {username, password, role: company, name, companyid}. SMS
 * codes and reset passwords are "texted" into an inbox per mobile number, which the phone's side
 * reads: GET /standin/sms?mobile=... The
 * chat server (XmppStandIn) starts with it and signs in the same accounts. It keeps the work
 * orders and what their sites, engineers and office do with them (accept, book, return, complete,
 * costs, payment, words, dispatch, urging), and the back office's lists it is given under
 * /standin/ (orders, parts, return reasons and clear subjects, notices, messages, price list,
 * exam questions, service areas); the customer's code payment arrives at POST /standin/pay.
 * A number may work for several companies (each its own account); the companies' names and mall
 * apps are set with POST /standin/company, their lists for on-site orders with POST /standin/catalog.
 */
public class FieldServiceHost implements StandInHost {

    static final String HOST = "fwintf.vendor.example";

    private final Gson gson = new Gson();
    private final List<Map<String, String>> accounts = new ArrayList<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    /** The SMS codes last sent, by mobile number, and every text message sent, by mobile number. */
    private final Map<String, String> authCodes = new LinkedHashMap<>();
    private final Map<String, List<String>> sms = new LinkedHashMap<>();
    private final java.util.Random random = new java.util.Random();
    /**
     * Work orders, each the fields it came with plus: id, orderno, stat (pool: in the grab hall;
     * unaccepted; unbooked; uncompleted; completed), and the engineer or site it is assigned to.
     */
    private final List<Map<String, Object>> orders = new ArrayList<>();
    /** Parts shipped to a site or engineer: partsapplyid, applyno, orderid, stat, and lines (outqty, getqty). */
    private final List<Map<String, Object>> shipments = new ArrayList<>();
    /** The companies' return reasons and follow-up states (kind, companyid, returnid, names). */
    private final List<Map<String, String>> choices = new ArrayList<>();
    /** What the back office published: kind (message, article, knowledge), companyid, title, content, readers. */
    private final List<Map<String, Object>> notices = new ArrayList<>();
    /** Words left on orders (tips: orderid, tipcontent, createby, readers) and notifications to one account (messages). */
    private final List<Map<String, Object>> tips = new ArrayList<>();
    private final List<Map<String, String>> messages = new ArrayList<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    /** The companies' exam questions, and the papers made of them (paperheaderid, userid, lines, score). */
    private final List<Map<String, Object>> questions = new ArrayList<>();
    private final List<Map<String, Object>> papers = new ArrayList<>();
    /** The companies' materials price lists; service cost lines on orders are numbered from materialLines. */
    private final List<Map<String, String>> materials = new ArrayList<>();
    private int materialLines;
    /** What each site or engineer serves (service categories, areas) and its wallet's entries, by account id and list name. */
    private final Map<String, List<Map<String, String>>> services = new LinkedHashMap<>();
    /** The companies' lists for on-site orders (kind, companyid, id and the kind's fields). */
    private final List<Map<String, Object>> catalog = new ArrayList<>();
    /** The companies' settings (companyname, their mall apps' package, activity and download URL), by companyid. */
    private final Map<String, Map<String, String>> companies = new LinkedHashMap<>();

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
        if (path.equals("/m/file/upload.jhtml") || path.startsWith("/standin/file/")) {
            file(exchange, path);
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
                for (String key : in.keySet()) {
                    account.put(key, text(in, key));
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
                    // the company's own settings (its name, its mall apps), as the site and engineer answers carry them
                    out.putAll(companies.getOrDefault(a.get("companyid"), new LinkedHashMap<String, String>()));
                    out.put("userid", a.get("id"));
                    out.put("username", a.get("username"));
                    out.put("companyid", a.get("companyid"));
                    out.put("companyname", a.getOrDefault("companyname", (String) out.getOrDefault("companyname", "")));
                    out.put("requesturl", "http://" + HOST + "/");
                    out.put("issite", 0);
                    out.put("mobile", a.get("username"));
                    // the office home's counters, over the company's orders
                    Map<String, Object> query = new LinkedHashMap<>();
                    query.put("userid", a.get("id"));
                    out.put("unassignorders", select(query, "unassigned", null).size());
                    out.put("urgentorders", select(query, null, "2").size());
                    out.put("unbookorders", select(query, "unbooked", null).size());
                    // 已接订单: what the office's in-hand list (searchtype 7) shows
                    out.put("assignedorders", select(query, null, null).size());
                    out.put("newtips", unread(a));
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
            case "/standin/sms":
                // the phone's inbox: what was texted to this number
                StandInServer.json(exchange, gson.toJson(sms.getOrDefault(
                        StandInServer.params(exchange).get("mobile"), new ArrayList<String>())));
                return;
            case "/m/member/graborader/send_auth_code.jhtml":
            case "/m/member/site_profile/send_auth_code.jhtml": {
                String mobile = text(in, "mobile");
                // a site's account may have the code texted to the new number it moves to
                if (!hasMobile(mobile) && (path.contains("graborader") || mine(text(in, "userid"), "site") == null)) {
                    fail(out, "该手机号未注册");
                    break;
                }
                String code = String.format("%06d", random.nextInt(1000000));
                authCodes.put(mobile, code);
                text(mobile, "您的验证码是" + code);
                ok(out);
                break;
            }
            case "/m/member/graborader/newresetpassword.jhtml": {
                String mobile = text(in, "mobile");
                String code = authCodes.get(mobile);
                if (code == null || !code.equals(text(in, "authcode"))) {
                    fail(out, "验证码错误");
                    break;
                }
                authCodes.remove(mobile);
                String password = String.format("%06d", random.nextInt(1000000));
                for (Map<String, String> a : accounts) {
                    if (a.get("username").equals(mobile)) {
                        a.put("password", password);
                    }
                }
                text(mobile, "您的新密码是" + password);
                ok(out);
                // the screen shows this reply's "message" or "error" text
                out.put("message", "新密码已通过短信发送");
                out.put("error", "新密码已通过短信发送");
                break;
            }
            case "/standin/order": {
                // the company's back office: an order for the grab hall, or assigned to a site
                // or engineer (siteid / engineerid) to accept
                Map<String, Object> order = newOrder(in);
                order.put("state", in.containsKey("siteid") || in.containsKey("engineerid") ? "unaccepted" : "pool");
                ok(out);
                out.put("orderid", order.get("id"));
                break;
            }
            case "/m/member/graborader/newcreateOrder.jhtml": {
                // an order the engineer or site makes on site: theirs, to be completed
                Map<String, Object> order = newOrder(in);
                assign(order, in);
                order.put("state", "uncompleted");
                order.put("isaccept", "1");
                ok(out);
                out.put("orderid", order.get("id"));
                break;
            }
            case "/newapp/order/graborderlist.jhtml": {
                // each order with its expected earnings in whole yuan, as the back office gave them (0: none)
                List<Map<String, Object>> hall = views(select(in, "pool", null));
                for (Map<String, Object> order : hall) {
                    order.putIfAbsent("price", "0");
                }
                page(hall, in, out);
                break;
            }
            case "/newapp/order/graborder.jhtml": {
                Map<String, Object> order = orderById(text(in, "orderid"));
                if (order == null || !"pool".equals(order.get("state"))) {
                    fail(out, "该工单已被抢");
                    break;
                }
                assign(order, in);
                order.put("state", "unbooked");
                order.put("isaccept", "1");
                order.put("takedate", String.valueOf(System.currentTimeMillis()));
                log(order, in, "抢单", "");
                ok(out);
                break;
            }
            case "/newapp/order/searchlist.jhtml": {
                String stat = SEARCH_STATS.get(text(in, "searchtype"));
                if ("7".equals(text(in, "searchtype")) && byId(text(in, "userid"), "company") != null) {
                    stat = null; // the office's in-hand tab: every order given out and not finished
                }
                page(views(select(in, stat, text(in, "searchtype").matches("1?2") ? "2" : null)), in, out);
                break;
            }
            case "/standin/parts": {
                // the warehouse ships parts for an order to a site or engineer
                Map<String, Object> shipment = new LinkedHashMap<>();
                for (String key : in.keySet()) {
                    if (!key.equals("lines")) {
                        shipment.put(key, text(in, key));
                    }
                }
                int id = shipments.size() + 1;
                shipment.put("partsapplyid", String.valueOf(id));
                shipment.put("applyno", String.format("PJ%08d", id));
                shipment.put("stat", "0");
                List<Map<String, Object>> lines = new ArrayList<>();
                int lineId = 0;
                for (Object o : (List<?>) in.get("lines")) {
                    Map<String, Object> line = new LinkedHashMap<>();
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                        line.put(String.valueOf(e.getKey()), text(castMap(o), String.valueOf(e.getKey())));
                    }
                    line.put("partslineid", id + "-" + (++lineId));
                    line.put("getqty", "0");
                    lines.add(line);
                }
                shipment.put("lines", lines);
                shipments.add(shipment);
                ok(out);
                out.put("partsapplyid", shipment.get("partsapplyid"));
                break;
            }
            case "/newapp/order/receivePartsList.jhtml": {
                List<Map<String, Object>> open = new ArrayList<>();
                for (Map<String, Object> shipment : shipments) {
                    if (forMe(shipment, in) && "0".equals(shipment.get("stat"))) {
                        Map<String, Object> row = new LinkedHashMap<>(shipment);
                        // the shipment's shipped and signed-for counts, its lines added up
                        int outqty = 0;
                        int getqty = 0;
                        for (Object o : (List<?>) row.remove("lines")) {
                            outqty += Integer.parseInt(String.valueOf(castMap(o).get("outqty")));
                            getqty += Integer.parseInt(String.valueOf(castMap(o).get("getqty")));
                        }
                        row.put("outqty", String.valueOf(outqty));
                        row.put("getqty", String.valueOf(getqty));
                        open.add(row);
                    }
                }
                page(open, in, out);
                out.put("applyparts", out.remove("datas"));
                break;
            }
            case "/newapp/order/receiveParts.jhtml": {
                Map<String, Object> shipment = shipment(text(in, "partsapplyid"));
                if (shipment == null || !forMe(shipment, in)) {
                    fail(out, "没有该配件申请");
                    break;
                }
                ok(out);
                out.put("totalpages", "1");
                // each line as the receipt screen reads it: shipped (partsoutqty) and signed for so far (partsgetqty)
                List<Map<String, Object>> lines = new ArrayList<>();
                for (Object o : (List<?>) shipment.get("lines")) {
                    Map<String, Object> line = new LinkedHashMap<>(castMap(o));
                    line.put("partsoutqty", line.get("outqty"));
                    line.put("partsgetqty", line.get("getqty"));
                    lines.add(line);
                }
                out.put("applylineparts", lines);
                break;
            }
            case "/newapp/order/submitreceiveparts.jhtml": {
                Map<String, Object> shipment = shipment(text(in, "partsapplyid"));
                if (shipment == null || !forMe(shipment, in)) {
                    fail(out, "没有该配件申请");
                    break;
                }
                List<?> received = in.get("receiveparts") instanceof List ? (List<?>) in.get("receiveparts") : new ArrayList<>();
                String error = receive(shipment, received);
                if (error != null) {
                    fail(out, error);
                } else {
                    ok(out);
                }
                break;
            }
            case "/newapp/order/getorderdetail.jhtml":
            case "/newapp/order/getorderoperation.jhtml": {
                Map<String, Object> order = visibleOrder(in);
                if (order == null) {
                    fail(out, "没有该工单");
                    break;
                }
                ok(out);
                if (path.endsWith("getorderoperation.jhtml")) {
                    out.put("date", order.get("operations"));
                } else {
                    out.putAll(view(order));
                }
                break;
            }
            case "/newapp/order/orderaccept.jhtml":
            case "/newapp/order/ondooroperation.jhtml":
            case "/newapp/order/orderbook.jhtml":
            case "/newapp/order/orderremark.jhtml":
            case "/newapp/order/ordercancle.jhtml": {
                Map<String, Object> order = orderById(text(in, "orderid"));
                String error = order == null || !text(in, "userid").equals(String.valueOf(order.get("1".equals(text(in, "issite")) ? "siteid" : "engineerid")))
                        ? "没有该工单" : act(path.substring(path.lastIndexOf('/') + 1), order, in);
                if (error != null) {
                    fail(out, error);
                } else {
                    ok(out);
                    out.put("message", "操作成功");
                }
                break;
            }
            case "/newapp/order/getdispatchstats.jhtml":
            case "/newapp/order/getreturns.jhtml": {
                // the company's follow-up states and return reasons, as its back office set them
                List<Map<String, String>> found = new ArrayList<>();
                String kind = path.endsWith("getreturns.jhtml") ? "return" : "dispatchstat";
                for (Map<String, String> c : choices) {
                    if (kind.equals(c.get("kind")) && c.get("companyid").equals(text(in, "companyid"))) {
                        found.add(c);
                    }
                }
                ok(out);
                out.put("datas", found);
                break;
            }
            case "/standin/choice": {
                // the back office's lists: {companyid, kind: return|dispatchstat, returnname|dispatchstatname, ...}
                Map<String, String> c = new LinkedHashMap<>();
                for (String key : in.keySet()) {
                    c.put(key, text(in, key));
                }
                c.put("returnid", String.valueOf(choices.size() + 1));
                choices.add(c);
                ok(out);
                break;
            }
            case "/m/member/site_wallet/wallet_summary.jhtml": {
                // the "me" tab's head: deposit, today's sign-in, whether orders are taken
                Map<String, String> a = mine(text(in, "userid"), "1".equals(text(in, "is_site")) ? "site" : "engineer");
                if (a == null) {
                    fail(out, "账号不存在");
                    break;
                }
                ok(out);
                out.put("sitesigndeposit", a.getOrDefault("deposit", "0"));
                out.put("amount", a.getOrDefault("balance", "0"));
                out.put("issigned", today().equals(a.get("signdate")) ? 1 : 0);
                out.put("takeorderstat", a.getOrDefault("takeorderstat", "1"));
                for (int cx = 2; cx <= 4; cx++) {
                    java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
                    for (Map<String, String> e : services.getOrDefault(a.get("id") + "wallet", new ArrayList<Map<String, String>>())) {
                        sum = e.get("cxstat").equals(String.valueOf(cx)) ? sum.add(new java.math.BigDecimal(e.get("amount"))) : sum;
                    }
                    out.put("dzzprice" + (cx + 1), sum.toPlainString());
                }
                break;
            }
            case "/newapp/login/dosign.jhtml":
            case "/newapp/login/changetakeorderstat.jhtml": {
                Map<String, String> a = byId(text(in, "userid"), "1".equals(text(in, "issite")) ? "site" : "engineer");
                if (a == null) {
                    fail(out, "账号不存在");
                } else if (path.endsWith("changetakeorderstat.jhtml")) {
                    a.put("takeorderstat", text(in, "takeorderstat"));
                    ok(out);
                } else if (today().equals(a.get("signdate"))) {
                    fail(out, "今日已签到");
                } else {
                    a.put("signdate", today());
                    ok(out);
                }
                break;
            }
            case "/m/member/site_engineer/updatepassword.jhtml":
            case "/m/member/password/update.jhtml": {
                // an engineer names himself by engineerid, a site by userid; the old password must match
                Map<String, String> a = path.contains("site_engineer") ? byId(text(in, "engineerid"), "engineer")
                        : byId(text(in, "userid"), "site");
                if (a == null || !a.get("password").equals(text(in, "password"))) {
                    fail(out, "原密码错误");
                } else if (text(in, "newpassword").isEmpty()) {
                    fail(out, "新密码不能为空");
                } else {
                    a.put("password", text(in, "newpassword"));
                    ok(out);
                }
                break;
            }
            case "/standin/notice": {
                // the back office publishes a message, article (notice) or knowledge item:
                // {companyid, kind: message|article|knowledge, title, content, createby, url}
                Map<String, Object> notice = new LinkedHashMap<>();
                for (String key : in.keySet()) {
                    notice.put(key, text(in, key));
                }
                notice.put("messageid", String.valueOf(notices.size() + 1));
                // articles and knowledge open as a page (StateKnowActivity's web view)
                notice.putIfAbsent("url", "http://" + HOST + "/standin/page?messageid=" + notice.get("messageid"));
                notice.put("createdate", String.valueOf(System.currentTimeMillis()));
                notice.put("readers", new ArrayList<String>());
                notices.add(notice);
                ok(out);
                break;
            }
            case "/newapp/order/getmessagelist.jhtml":
            case "/newapp/order/getarticlelist.jhtml":
            case "/newapp/order/getknowledgelist.jhtml": {
                String kind = path.contains("message") ? "message" : path.contains("article") ? "article" : "knowledge";
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> notice : notices) {
                    if (kind.equals(notice.get("kind")) && text(in, "companyid").equals(notice.get("companyid"))) {
                        Map<String, Object> row = new LinkedHashMap<>(notice);
                        row.put("isread", ((List<?>) row.remove("readers")).contains(text(in, "userid")) ? "1" : "0");
                        found.add(row);
                    }
                }
                page(found, in, out);
                break;
            }
            case "/standin/page": {
                String id = StandInServer.params(exchange).get("messageid");
                for (Map<String, Object> n : notices) {
                    if (n.get("messageid").equals(id)) {
                        StandInServer.send(exchange, 200, "text/html; charset=utf-8", "<html><body><h3>" + n.get("title")
                                + "</h3><p>" + n.get("content") + "</p></body></html>");
                        return;
                    }
                }
                StandInServer.send(exchange, 404, "text/plain", "no such page");
                return;
            }
            case "/newapp/order/getmessage.jhtml": {
                Map<String, Object> notice = null;
                for (Map<String, Object> n : notices) {
                    if (n.get("messageid").equals(text(in, "messageid")) && text(in, "companyid").equals(n.get("companyid"))) {
                        notice = n;
                    }
                }
                if (notice == null) {
                    fail(out, "没有该消息");
                    break;
                }
                @SuppressWarnings("unchecked")
                List<String> readers = (List<String>) notice.get("readers");
                if (!readers.contains(text(in, "userid"))) {
                    readers.add(text(in, "userid"));
                }
                ok(out);
                out.putAll(notice);
                out.remove("readers");
                break;
            }
            case "/newapp/order/savetip.jhtml": {
                // a word left on an order by its site, engineer or the company's office
                Map<String, Object> order = visibleOrder(in);
                if (order == null || text(in, "tipcontent").isEmpty()) {
                    fail(out, order == null ? "没有该工单" : "请输入留言内容");
                    break;
                }
                Map<String, Object> tip = new LinkedHashMap<>();
                for (String key : new String[] {"tipcontent", "pic1", "pic2", "pic3", "pic4"}) {
                    tip.put(key, text(in, key));
                }
                String role = userField(text(in, "userid"), "role");
                tip.put("tipid", String.valueOf(tips.size() + 1));
                tip.put("orderid", order.get("id"));
                tip.put("orderno", order.get("orderno"));
                tip.put("createby", userField(text(in, "userid"), "name"));
                tip.put("createtime", String.valueOf(System.currentTimeMillis()));
                tip.put("tipname", "company".equals(role) ? "厂商留言" : "site".equals(role) ? "网点留言" : "师傅留言");
                List<String> readers = new ArrayList<>();
                readers.add(text(in, "userid"));
                tip.put("readers", readers);
                tips.add(tip);
                ok(out);
                out.put("message", "留言成功");
                break;
            }
            case "/newapp/order/gettipdetail.jhtml": {
                // the order and its words; the reader has now read them
                Map<String, Object> order = visibleOrder(in);
                if (order == null) {
                    fail(out, "没有该工单");
                    break;
                }
                List<Map<String, Object>> words = new ArrayList<>();
                for (Map<String, Object> tip : tips) {
                    if (tip.get("orderid").equals(order.get("id"))) {
                        readers(tip).add(text(in, "userid"));
                        Map<String, Object> row = new LinkedHashMap<>(tip);
                        row.remove("readers");
                        words.add(row);
                    }
                }
                ok(out);
                out.putAll(view(order));
                out.put("data", words);
                break;
            }
            case "/newapp/order/gettips.jhtml":
            case "/newapp/order/getallnews.jhtml": {
                // the words on my orders (read or not, isread 1/0) and the latest unread one
                List<Map<String, Object>> found = new ArrayList<>();
                List<Map<String, Object>> unread = new ArrayList<>();
                for (Map<String, Object> tip : tips) {
                    Map<String, Object> order = orderById(String.valueOf(tip.get("orderid")));
                    Map<String, Object> ask = new LinkedHashMap<>(in);
                    ask.put("orderid", order.get("id"));
                    if (visibleOrder(ask) != null) {
                        boolean read = readers(tip).contains(text(in, "userid"));
                        Map<String, Object> row = new LinkedHashMap<>(tip);
                        row.remove("readers");
                        (read ? found : unread).add(row);
                    }
                }
                if (path.endsWith("getallnews.jhtml")) {
                    ok(out);
                    out.put("tipcount", unread.size());
                    if (!unread.isEmpty()) {
                        Map<String, Object> last = unread.get(unread.size() - 1);
                        Map<String, Object> tip = new LinkedHashMap<>();
                        tip.put("orderNo", last.get("orderno"));
                        tip.put("tipContent", last.get("tipcontent"));
                        tip.put("createTime", last.get("createtime"));
                        out.put("newtip", gson.toJson(tip));
                    }
                    break;
                }
                page("1".equals(text(in, "isread")) ? found : unread, in, out);
                out.put("data", out.remove("datas"));
                out.put("total", unread.size());
                break;
            }
            case "/standin/message": {
                // the back office notifies one account: {userid, companyid, content, create_by, ...}
                Map<String, String> message = new LinkedHashMap<>();
                for (String key : in.keySet()) {
                    message.put(key, text(in, key));
                }
                message.put("messageid", String.valueOf(messages.size() + 1));
                message.put("create_date", String.valueOf(System.currentTimeMillis()));
                message.put("type", "1");
                messages.add(message);
                ok(out);
                break;
            }
            case "/m/member/graborader/getmessages.jhtml": {
                // type 1: not read yet, 2: read
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, String> m : messages) {
                    if (m.get("userid").equals(text(in, "userid")) && m.get("type").equals(text(in, "type"))) {
                        found.add(new LinkedHashMap<String, Object>(m));
                    }
                }
                page(found, in, out);
                out.put("data", out.remove("datas"));
                break;
            }
            case "/m/member/graborader/updatemessages.jhtml": {
                Map<String, String> message = null;
                for (Map<String, String> m : messages) {
                    if (m.get("messageid").equals(text(in, "messageid"))) {
                        message = m;
                    }
                }
                if (message == null) {
                    fail(out, "没有该消息");
                } else {
                    message.put("type", text(in, "type"));
                    ok(out);
                }
                break;
            }
            case "/m/member/site_engineer/page.jhtml": {
                // the site's (an office's: its company's) engineers (engineer_stat 0 working, 1 stopped; none: all)
                Map<String, String> boss = mine(text(in, "userid"), "site");
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, String> e : accounts) {
                    if (boss != null && employs(boss, e)
                            && (text(in, "engineer_stat").isEmpty() || text(in, "engineer_stat").equals(e.getOrDefault("engineer_stat", "0")))
                            && e.toString().contains(text(in, "value"))) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("engineer_id", e.get("id"));
                        row.put("engineer_name", e.get("name"));
                        row.put("engineer_mobile", e.get("username"));
                        row.put("engineer_address", e.getOrDefault("address", ""));
                        row.put("engineer_stat", e.getOrDefault("engineer_stat", "0"));
                        found.add(row);
                    }
                }
                page(found, in, out);
                out.put("engineer_list", out.remove("datas"));
                break;
            }
            case "/m/member/site_engineer/save.jhtml":
            case "/m/member/site_engineer/update.jhtml": {
                // a site or office adds an engineer (his first password is texted to him) or edits one of its own
                Map<String, String> site = mine(text(in, "userid"), "site");
                Map<String, String> e = path.endsWith("save.jhtml") ? new LinkedHashMap<String, String>() : byId(text(in, "engineer_id"), "engineer");
                if (site == null || e == null || !e.isEmpty() && !employs(site, e)) {
                    fail(out, "没有该师傅");
                    break;
                }
                String mobile = text(in, "engineer_mobile");
                if (!mobile.equals(e.get("username")) && find(mobile, "engineer") != null) {
                    fail(out, "该手机号已注册");
                    break;
                }
                if (e.isEmpty()) {
                    e.put("id", String.valueOf(accounts.size() + 1));
                    e.put("role", "engineer");
                    e.put("siteid", "site".equals(site.get("role")) ? site.get("id") : "");
                    e.put("companyid", site.get("companyid"));
                    e.put("password", String.format("%06d", random.nextInt(1000000)));
                    accounts.add(e);
                    text(mobile, "您已成为" + site.get("name") + "的师傅，初始密码是" + e.get("password"));
                }
                e.put("username", mobile);
                e.put("name", text(in, "engineer_name"));
                e.put("address", text(in, "engineer_address"));
                e.put("engineer_stat", text(in, "engineer_stat"));
                ok(out);
                break;
            }
            case "/m/member/graborader/change_engineer.jhtml": {
                // the site hands its order to one of its working engineers
                Map<String, Object> order = orderById(text(in, "orderid"));
                Map<String, String> e = byId(text(in, "engineer_id"), "engineer");
                if (order == null || !text(in, "userid").equals(String.valueOf(order.get("siteid")))) {
                    fail(out, "没有该工单");
                } else if (e == null || !text(in, "userid").equals(e.get("siteid")) || "1".equals(e.get("engineer_stat"))) {
                    fail(out, "没有该师傅");
                } else {
                    order.put("engineerid", e.get("id"));
                    order.put("engineername", e.get("name"));
                    log(order, in, "改派师傅", e.get("name"));
                    ok(out);
                }
                break;
            }
            case "/newapp/order/getorderdetailtofinish.jhtml": {
                // the completion form: the order, the company's clear subjects, no product lines
                Map<String, Object> order = visibleOrder(in);
                if (order == null) {
                    fail(out, "没有该工单");
                    break;
                }
                ok(out);
                out.putAll(view(order));
                List<Map<String, String>> batchtypes = new ArrayList<>();
                for (Map<String, String> c : choices) {
                    if ("batchtype".equals(c.get("kind")) && c.get("companyid").equals(String.valueOf(order.get("companyid")))) {
                        Map<String, String> t = new LinkedHashMap<>();
                        t.put("batchtypeid", c.get("returnid"));
                        t.put("batchtypename", c.get("batchtypename"));
                        batchtypes.add(t);
                    }
                }
                out.put("batchtypes", batchtypes);
                out.put("data", new ArrayList<Object>());
                break;
            }
            case "/m/member/graborader/newreplacefinish.jhtml": {
                // the completion report (flag 3) of the order's site or engineer: signed by the customer
                Map<String, Object> order = orderById(text(in, "orderid"));
                boolean site = "1".equals(text(in, "is_site")) || "1".equals(text(in, "issite"));
                if (order == null || !text(in, "userid").equals(String.valueOf(order.get(site ? "siteid" : "engineerid")))) {
                    fail(out, "没有该工单");
                } else if (!"unbooked".equals(order.get("state")) && !"uncompleted".equals(order.get("state"))) {
                    fail(out, "该工单不能完工");
                } else if (!text(in, "elesignpic").startsWith("http://" + HOST + "/standin/file/")) {
                    fail(out, "请用户签名");
                } else if (text(in, "batchtype").isEmpty()) {
                    fail(out, "请选择清障方案");
                } else {
                    for (String key : new String[] {"batchtype", "finishnote", "elesignpic", "servicemode", "buytime", "buyshopname",
                            "faultid", "stepid", "servicetypeid", "finishtypeid", "buyshopid"}) {
                        order.put(key, text(in, key));
                    }
                    order.put("state", "completed");
                    order.put("completedate", String.valueOf(System.currentTimeMillis()));
                    log(order, in, "完工", text(in, "finishnote"));
                    ok(out);
                }
                break;
            }
            case "/standin/question": {
                // the back office's question bank: {companyid, itemcatid, itemcatname, sonitemcatname,
                // question, answertype (1 one answer, 2 several), items: [..], answer: "A;C;"}
                Map<String, Object> q = new LinkedHashMap<>(in);
                for (String key : new String[] {"companyid", "itemcatid", "answertype"}) {
                    q.put(key, text(in, key));
                }
                questions.add(q);
                ok(out);
                break;
            }
            case "/newapp/order/gettestitemcat.jhtml": {
                Map<String, Map<String, String>> cats = new LinkedHashMap<>();
                for (Map<String, Object> q : questions) {
                    if (text(in, "companyid").equals(q.get("companyid"))) {
                        Map<String, String> cat = new LinkedHashMap<>();
                        cat.put("itemcatid", text(q, "itemcatid"));
                        cat.put("itemcatname", text(q, "itemcatname"));
                        cat.put("sonitemcatname", text(q, "sonitemcatname"));
                        cat.put("isselect", "0");
                        cats.putIfAbsent(cat.get("itemcatid"), cat);
                    }
                }
                ok(out);
                out.put("itemcatlist", new ArrayList<>(cats.values()));
                break;
            }
            case "/newapp/order/createtestpaper.jhtml": {
                // a paper of the chosen categories' questions, for this user
                List<String> chosen = new ArrayList<>();
                if (in.get("itemcatlist") instanceof List) {
                    for (Object o : (List<?>) in.get("itemcatlist")) {
                        chosen.add(text(castMap(o), "itemcatid"));
                    }
                }
                List<Map<String, Object>> lines = new ArrayList<>();
                for (Map<String, Object> q : questions) {
                    if (text(in, "companyid").equals(q.get("companyid")) && chosen.contains(text(q, "itemcatid"))) {
                        Map<String, Object> line = new LinkedHashMap<>();
                        line.put("paperlineid", String.valueOf(questions.indexOf(q) + 1));
                        line.put("seq", String.valueOf(lines.size() + 1));
                        line.put("paperlinedescribe", q.get("itemcatname"));
                        line.put("paperlinemain", q.get("question"));
                        line.put("answertype", q.get("answertype"));
                        List<Map<String, String>> items = new ArrayList<>();
                        for (Object item : (List<?>) q.get("items")) {
                            Map<String, String> option = new LinkedHashMap<>();
                            option.put("itemvalue", String.valueOf((char) ('A' + items.size())));
                            option.put("itemdescribe", String.valueOf(item));
                            items.add(option);
                        }
                        line.put("paperlinemainitems", items);
                        lines.add(line);
                    }
                }
                if (lines.isEmpty()) {
                    fail(out, "请选择考试类型");
                    break;
                }
                Map<String, Object> paper = new LinkedHashMap<>();
                paper.put("paperheaderid", String.valueOf(papers.size() + 1));
                paper.put("userid", text(in, "userid"));
                paper.put("papername", "在线考核");
                paper.put("paperdescribe1", "共" + lines.size() + "题");
                paper.put("paperdescribe2", "答对一题得" + (100 / lines.size()) + "分");
                paper.put("testbegintime", "未开始");
                paper.put("testlongtime", "30");
                paper.put("totalscroe", "100");
                paper.put("passscroe", "60");
                paper.put("paperlinelist", lines);
                papers.add(paper);
                ok(out);
                out.putAll(paper);
                break;
            }
            case "/newapp/order/begintestpaper.jhtml":
            case "/newapp/order/reloadtestpaper.jhtml":
            case "/newapp/order/finishtestpaper.jhtml":
            case "/newapp/order/getmytestlist.jhtml": {
                if (path.endsWith("getmytestlist.jhtml")) {
                    List<Map<String, Object>> mine = new ArrayList<>();
                    for (Map<String, Object> p : papers) {
                        if (text(in, "userid").equals(p.get("userid"))) {
                            Map<String, Object> row = new LinkedHashMap<>();
                            row.put("paperheaderid", p.get("paperheaderid"));
                            row.put("testdescribe", p.get("papername"));
                            row.put("score", p.getOrDefault("score", ""));
                            row.put("begintime", p.get("testbegintime"));
                            row.put("ispass", p.getOrDefault("result", ""));
                            row.put("reloadflag", p.containsKey("score") ? "1" : "0");
                            mine.add(row);
                        }
                    }
                    page(mine, in, out);
                    out.put("testlist", out.remove("datas"));
                    break;
                }
                Map<String, Object> paper = null;
                for (Map<String, Object> p : papers) {
                    if (p.get("paperheaderid").equals(text(in, "paperheaderid")) && text(in, "userid").equals(p.get("userid"))) {
                        paper = p;
                    }
                }
                if (paper == null) {
                    fail(out, "没有该试卷");
                } else if (path.endsWith("reloadtestpaper.jhtml")) {
                    ok(out);
                    out.putAll(paper);
                } else if (paper.containsKey("score")) {
                    fail(out, "该试卷已交卷");
                } else if (path.endsWith("begintestpaper.jhtml")) {
                    paper.put("testbegintime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    ok(out);
                } else {
                    // each question is right when the chosen letters are exactly its answer
                    Map<String, String> answers = new LinkedHashMap<>();
                    if (in.get("paperlinelist") instanceof List) {
                        for (Object o : (List<?>) in.get("paperlinelist")) {
                            answers.put(text(castMap(o), "paperlineid"), text(castMap(o), "answeritems"));
                        }
                    }
                    List<?> lines = (List<?>) paper.get("paperlinelist");
                    int right = 0;
                    for (Object o : lines) {
                        String id = text(castMap(o), "paperlineid");
                        right += text(questions.get(Integer.parseInt(id) - 1), "answer").equals(answers.get(id)) ? 1 : 0;
                    }
                    int score = Math.round(100f * right / lines.size());
                    paper.put("score", String.valueOf(score));
                    paper.put("result", score >= 60 ? "通过" : "未通过");
                    ok(out);
                    out.put("message", "操作成功");
                    out.put("scroe", paper.get("score"));
                    out.put("result", paper.get("result"));
                }
                break;
            }
            case "/newapp/order/toassign.jhtml":
            case "/newapp/order/assignbyapp.jhtml": {
                // the office gives an order nobody has taken to one of the company's sites
                Map<String, String> office = byId(text(in, "userid"), "company");
                Map<String, Object> order = orderById(text(in, "orderid"));
                if (office == null || order == null || !office.get("companyid").equals(String.valueOf(order.get("companyid")))) {
                    fail(out, "没有该工单");
                    break;
                }
                if (path.endsWith("toassign.jhtml")) {
                    List<Map<String, Object>> sites = new ArrayList<>();
                    for (Map<String, String> a : accounts) {
                        if ("site".equals(a.get("role")) && office.get("companyid").equals(a.get("companyid"))) {
                            Map<String, Object> row = new LinkedHashMap<>();
                            row.put("id", a.get("id"));
                            row.put("username", a.get("name"));
                            row.put("siteman", a.get("name"));
                            row.put("sitemessagephone1", a.get("username"));
                            row.put("count", count("site", a.get("id"), null, false));
                            row.put("sitelevel", "");
                            row.put("sitetype", "");
                            row.put("areaname", a.getOrDefault("address", ""));
                            row.put("siteissign", today().equals(a.get("signdate")) ? "1" : "0");
                            sites.add(row);
                        }
                    }
                    ok(out);
                    out.put("datas", sites);
                    break;
                }
                Map<String, String> site = byId(text(in, "siteid"), "site");
                if (site == null || !office.get("companyid").equals(site.get("companyid"))) {
                    fail(out, "没有该网点");
                } else if (!"pool".equals(order.get("state")) && !"returned".equals(order.get("state"))) {
                    fail(out, "该工单已派出");
                } else {
                    order.put("state", "unaccepted");
                    order.put("siteid", site.get("id"));
                    order.remove("engineerid");
                    order.put("takedate", String.valueOf(System.currentTimeMillis()));
                    log(order, in, "派单：" + site.get("name"), "");
                    // a ticked box (0) texts the site and the customer
                    if ("0".equals(text(in, "wdsend"))) {
                        text(site.get("username"), "您有新工单" + order.get("orderno") + "，请及时接单");
                    }
                    if ("0".equals(text(in, "khsend")) && order.get("usermobile") != null) {
                        text(String.valueOf(order.get("usermobile")), "您的工单" + order.get("orderno") + "已派给" + site.get("name"));
                    }
                    ok(out);
                    out.put("message", "派单成功");
                }
                break;
            }
            case "/newapp/order/getpaymoneycode.jhtml":
            case "/newapp/order/paybycash.jhtml":
            case "/newapp/order/searchpayresult.jhtml": {
                // the customer pays what the order owes: by scanning the code the engineer shows
                // (WeChat 1 or Alipay 2; the payment arrives through POST /standin/pay), or in cash
                Map<String, Object> order = visibleOrder(in);
                if (order == null || !order.containsKey("payamount")) {
                    fail(out, order == null ? "没有该工单" : "该工单无需支付");
                    break;
                }
                if (path.endsWith("searchpayresult.jhtml")) {
                    ok(out);
                    out.put("payway", order.getOrDefault("payway", ""));
                    out.put("paystatus", order.getOrDefault("paystatus", "未支付"));
                    out.put("totalfee", order.get("payamount"));
                    out.put("payorderno", order.getOrDefault("payorderno", ""));
                } else if (order.containsKey("paystatus")) {
                    fail(out, "该工单已支付");
                } else if (path.endsWith("paybycash.jhtml")) {
                    if (!text(in, "amount").equals(String.valueOf(order.get("payamount")))) {
                        fail(out, "收款金额与应付金额不符");
                        break;
                    }
                    paid(order, "现金");
                    log(order, in, "现金收款", text(in, "amount") + " " + text(in, "remark"));
                    ok(out);
                    out.put("message", "收款成功");
                } else {
                    order.put("paycodeway", "1".equals(text(in, "payway")) ? "微信" : "支付宝");
                    ok(out);
                    out.put("paymoneycode", "http://" + HOST + "/standin/pay?orderid=" + order.get("id"));
                }
                break;
            }
            case "/standin/pay": {
                // the customer's payment app pays the code it scanned
                Map<String, Object> order = orderById(StandInServer.params(exchange).get("orderid"));
                if (order == null || !order.containsKey("paycodeway") || order.containsKey("paystatus")) {
                    fail(out, "没有待支付的收款码");
                } else {
                    paid(order, String.valueOf(order.get("paycodeway")));
                    ok(out);
                }
                break;
            }
            case "/standin/material": {
                // the company's price list: {companyid, materialcode, materialname, materialshortname, userprice}
                Map<String, String> m = new LinkedHashMap<>();
                for (String key : in.keySet()) {
                    m.put(key, text(in, key));
                }
                m.put("materialid", String.valueOf(materials.size() + 1));
                materials.add(m);
                ok(out);
                break;
            }
            case "/newapp/order/findmaterials.jhtml": {
                List<Map<String, String>> found = new ArrayList<>();
                for (Map<String, String> m : materials) {
                    if (m.get("companyid").equals(text(in, "companyid")) && m.toString().contains(text(in, "materialinfo"))) {
                        found.add(m);
                    }
                }
                ok(out);
                out.put("datas", found);
                break;
            }
            case "/newapp/order/addmaterials.jhtml":
            case "/newapp/order/deletespordermaterial.jhtml": {
                // the service costs (materials) on an order in hand: added from the price list, or one deleted
                Map<String, Object> order = orderById(text(in, "orderid"));
                if (order == null || !text(in, "userid").equals(String.valueOf(order.get("1".equals(text(in, "issite")) ? "siteid" : "engineerid")))) {
                    fail(out, "没有该工单");
                    break;
                }
                @SuppressWarnings("unchecked")
                List<Map<String, String>> on = (List<Map<String, String>>) order.computeIfAbsent("materialdatas", k -> new ArrayList<Map<String, String>>());
                if (path.endsWith("deletespordermaterial.jhtml")) {
                    if (!on.removeIf(m -> m.get("spordermaterialid").equals(text(in, "spordermaterialid")))) {
                        fail(out, "没有该服务成本");
                        break;
                    }
                    ok(out);
                    out.put("message", "删除成功");
                    break;
                }
                List<?> chosen = in.get("materials") instanceof List ? (List<?>) in.get("materials") : new ArrayList<>();
                if (chosen.isEmpty()) {
                    fail(out, "请选择服务成本");
                    break;
                }
                for (Object o : chosen) {
                    Map<String, Object> c = castMap(o);
                    for (Map<String, String> m : materials) {
                        if (m.get("materialid").equals(text(c, "materialid"))) {
                            Map<String, String> line = new LinkedHashMap<>();
                            line.put("spordermaterialid", String.valueOf(++materialLines));
                            line.put("materialid", m.get("materialid"));
                            line.put("materialname", m.get("materialname"));
                            line.put("qty", text(c, "qty"));
                            line.put("amount", text(c, "amount"));
                            on.add(line);
                        }
                    }
                }
                ok(out);
                out.put("message", "添加成功");
                break;
            }
            case "/newapp/order/urgeorderbyapp.jhtml":
            case "/newapp/order/resendsms.jhtml": {
                // the office urges an order in hand (texting its site or engineer and, if ticked (0),
                // the customer), or texts the customer the order again
                Map<String, String> office = byId(text(in, "userid"), "company");
                Map<String, Object> order = orderById(text(in, "orderid"));
                if (office == null || order == null || !office.get("companyid").equals(String.valueOf(order.get("companyid")))) {
                    fail(out, "没有该工单");
                    break;
                }
                Map<String, String> holder = order.containsKey("engineerid") ? byId(String.valueOf(order.get("engineerid")), "engineer")
                        : order.containsKey("siteid") ? byId(String.valueOf(order.get("siteid")), "site") : null;
                String customer = order.get("usermobile") == null ? null : String.valueOf(order.get("usermobile"));
                if (path.endsWith("resendsms.jhtml")) {
                    if (customer == null || holder == null) {
                        fail(out, "该工单尚未派出");
                        break;
                    }
                    text(customer, "您的工单" + order.get("orderno") + "由" + holder.get("name") + "（" + holder.get("username") + "）为您服务");
                    ok(out);
                    out.put("message", "短信已发送");
                    break;
                }
                if (holder == null || "completed".equals(order.get("state"))) {
                    fail(out, "该工单不能催单");
                    break;
                }
                if ("0".equals(text(in, "wdsend"))) {
                    text(holder.get("username"), "催单：工单" + order.get("orderno") + "，" + text(in, "reason"));
                }
                if ("0".equals(text(in, "khsend")) && customer != null) {
                    text(customer, "您的工单" + order.get("orderno") + "已催促尽快处理");
                }
                order.put("isurgent", "2");
                log(order, in, "催单", text(in, "reason"));
                ok(out);
                out.put("message", "催单成功");
                break;
            }
            case "/standin/service": {
                // the company sets what a site, engineer or its office serves: {userid, itemcatmame} or {userid, areaname}
                Map<String, String> a = byId(text(in, "userid"), "site") != null ? byId(text(in, "userid"), "site") : mine(text(in, "userid"), "engineer");
                if (a == null) {
                    fail(out, "账号不存在");
                    break;
                }
                String kind = in.containsKey("areaname") ? "servicearealist" : "servicecatlist";
                List<Map<String, String>> list = services.computeIfAbsent(a.get("id") + kind, k -> new ArrayList<>());
                Map<String, String> entry = new LinkedHashMap<>();
                for (String key : in.keySet()) {
                    entry.put(key, text(in, key));
                }
                list.add(entry);
                ok(out);
                break;
            }
            case "/newapp/order/getservicecat.jhtml":
            case "/newapp/order/getservicearea.jhtml": {
                String kind = path.endsWith("getservicearea.jhtml") ? "servicearealist" : "servicecatlist";
                ok(out);
                out.put(kind, services.getOrDefault(text(in, "userid") + kind, new ArrayList<Map<String, String>>()));
                break;
            }
            case "/standin/wallet": {
                // the company settles money into a site's (or its office's) wallet: {userid, amount}
                Map<String, String> a = mine(text(in, "userid"), "site");
                if (a == null) {
                    fail(out, "账号不存在");
                    break;
                }
                // {cxstat: 2 being settled, 3 settled, 4 refused} keeps it out of the wallet
                Map<String, String> entry = new LinkedHashMap<>();
                entry.put("order_no", text(in, "order_no"));
                entry.put("amount", text(in, "amount"));
                entry.put("account_info", text(in, "account_info"));
                entry.put("cxstat", in.containsKey("cxstat") ? text(in, "cxstat") : "1");
                services.computeIfAbsent(a.get("id") + "wallet", k -> new ArrayList<>()).add(entry);
                if ("1".equals(entry.get("cxstat"))) {
                    a.put("balance", new java.math.BigDecimal(a.getOrDefault("balance", "0")).add(new java.math.BigDecimal(text(in, "amount"))).toPlainString());
                }
                ok(out);
                break;
            }
            case "/m/member/site_wallet/recharge_signdeposit.jhtml": {
                // the site (or office) moves money from its wallet into its sign-up deposit
                Map<String, String> a = mine(text(in, "userid"), "site");
                java.math.BigDecimal amount;
                try {
                    amount = new java.math.BigDecimal(text(in, "amount"));
                } catch (NumberFormatException e) {
                    amount = java.math.BigDecimal.ZERO;
                }
                java.math.BigDecimal balance = new java.math.BigDecimal(a == null ? "0" : a.getOrDefault("balance", "0"));
                if (a == null || amount.signum() <= 0) {
                    fail(out, "请输入正确的金额");
                } else if (amount.compareTo(balance) > 0) {
                    fail(out, "钱包余额不足");
                } else {
                    a.put("balance", balance.subtract(amount).toPlainString());
                    a.put("deposit", new java.math.BigDecimal(a.getOrDefault("deposit", "0")).add(amount).toPlainString());
                    ok(out);
                    out.put("message", "保证金充值成功");
                }
                break;
            }
            // ---- ixlaren-core: companies, on-site orders ----
            case "/standin/company": {
                // the back office sets a company's name and the mall apps its staff open
                Map<String, String> company = companies.computeIfAbsent(text(in, "companyid"), k -> new LinkedHashMap<String, String>());
                for (String key : in.keySet()) {
                    if (!key.equals("companyid")) {
                        company.put(key, text(in, key));
                    }
                }
                ok(out);
                break;
            }
            case "/standin/catalog": {
                // the company's lists for on-site orders: kind servicetype (servicetypename, type,
                // pics: the photos it needs), ordertype (ordertypename), brand (brandname), item
                // (barcode, itemcode, itemname, itemtype, barcodetype: 1 one code, 2 two)
                Map<String, Object> entry = new LinkedHashMap<>();
                for (Map.Entry<String, Object> e : in.entrySet()) {
                    entry.put(e.getKey(), e.getValue() instanceof Double ? text(in, e.getKey()) : e.getValue());
                }
                entry.put("id", String.valueOf(catalog.size() + 1));
                catalog.add(entry);
                ok(out);
                break;
            }
            case "/m/member/graborader/getServiceType.jhtml":
                ok(out);
                out.put("datas", catalog(in, "servicetype", "servicetypeid", null));
                break;
            case "/m/member/graborader/getordertype.jhtml":
                ok(out);
                out.put("data", catalog(in, "ordertype", "ordertypeid", null));
                break;
            case "/m/member/graborader/getbrandname.jhtml":
                ok(out);
                out.put("data", catalog(in, "brand", "brandid", null));
                break;
            case "/newapp/order/getmapitem.jhtml": {
                // the product a scanned code names
                List<Map<String, Object>> items = catalog(in, "item", "itemid", text(in, "barcode"));
                if (items.isEmpty()) {
                    fail(out, "未找到该条码对应的产品");
                } else {
                    ok(out);
                    out.put("datas", items);
                }
                break;
            }
            case "/m/member/graborader/getbatchtypes.jhtml": {
                // the company's clear subjects, as its back office set them (/standin/choice, kind batchtype)
                List<Map<String, String>> batchtypes = new ArrayList<>();
                for (Map<String, String> c : choices) {
                    if ("batchtype".equals(c.get("kind")) && c.get("companyid").equals(text(in, "companyid"))) {
                        Map<String, String> t = new LinkedHashMap<>();
                        t.put("batchtypeid", c.get("returnid"));
                        t.put("batchtypename", c.get("batchtypename"));
                        batchtypes.add(t);
                    }
                }
                ok(out);
                out.put("data", batchtypes);
                break;
            }
            // ---- end ixlaren-core ----
            // ---- order screens, "me" tab, office tabs ----
            case "/newapp/order/uploadservicecode.jhtml": {
                // the measuring order's service code, entered once by its site or engineer
                Map<String, Object> order = visibleOrder(in);
                if (order == null || byId(text(in, "userid"), "company") != null) {
                    fail(out, "没有该工单");
                } else if (text(in, "servicecode").isEmpty()) {
                    fail(out, "请输入服务编码");
                } else if (order.containsKey("servicecode")) {
                    fail(out, "服务编码已上传");
                } else {
                    order.put("servicecode", text(in, "servicecode"));
                    log(order, in, "服务编码", text(in, "servicecode"));
                    ok(out);
                }
                break;
            }
            case "/newapp/order/getserviceplan.jhtml":
            case "/newapp/order/uploadserviceplan.jhtml": {
                // the service plan of a measuring order: up to maxplans plans, each of the
                // company's products, waiting for the office's review once uploaded
                Map<String, Object> order = visibleOrder(in);
                if (order == null) {
                    fail(out, "没有该工单");
                    break;
                }
                if (path.endsWith("uploadserviceplan.jhtml")) {
                    List<?> plans = in.get("plans") instanceof List ? (List<?>) in.get("plans") : new ArrayList<Object>();
                    boolean filled = !plans.isEmpty();
                    for (Object p : plans) {
                        filled &= castMap(p).get("items") instanceof List && !((List<?>) castMap(p).get("items")).isEmpty();
                        castMap(p).put("statname", "未审核");
                        castMap(p).put("rejectreason", "");
                    }
                    if (!filled) {
                        fail(out, "请填写服务方案");
                        break;
                    }
                    order.put("plans", plans);
                    order.put("pic1", text(in, "pic1"));
                    order.put("pic2", text(in, "pic2"));
                    log(order, in, "上传服务方案", plans.size() + "个方案");
                    ok(out);
                    break;
                }
                ok(out);
                out.put("maxplans", order.containsKey("maxplans") ? order.get("maxplans") : "3");
                out.put("pic1", order.containsKey("pic1") ? order.get("pic1") : "");
                out.put("pic2", order.containsKey("pic2") ? order.get("pic2") : "");
                out.put("plans", order.containsKey("plans") ? order.get("plans") : new ArrayList<Object>());
                break;
            }
            case "/newapp/order/searchitemforserviceplan.jhtml": {
                // the company's products (back office: /standin/choice with kind product,
                // skuid, productname, type, brandname), by brand, and the brands there are
                List<Map<String, Object>> found = new ArrayList<>();
                List<Map<String, String>> brands = new ArrayList<>();
                java.util.Set<String> seen = new java.util.HashSet<>();
                for (Map<String, String> c : choices) {
                    if ("product".equals(c.get("kind")) && c.get("companyid").equals(text(in, "companyid"))) {
                        if (seen.add(c.get("brandname"))) {
                            Map<String, String> b = new LinkedHashMap<>();
                            b.put("brandname", c.get("brandname"));
                            brands.add(b);
                        }
                        if (text(in, "brandName").isEmpty() || text(in, "brandName").equals(c.get("brandname"))) {
                            found.add(new LinkedHashMap<String, Object>(c));
                        }
                    }
                }
                page(found, in, out);
                out.put("items", out.remove("datas"));
                out.put("total", found.size());
                out.put("brands", brands);
                break;
            }
            case "/standin/comment": {
                // the customer rates a completed order through its evaluation code (1 to 5 stars each)
                Map<String, Object> order = orderById(exchange.getRequestURI().getQuery() == null ? ""
                        : exchange.getRequestURI().getQuery().replaceAll(".*orderid=([^&]*).*", "$1"));
                if (order == null || !"completed".equals(order.get("state")) || order.containsKey("toplevel")) {
                    fail(out, "该工单不能评价");
                    break;
                }
                double sum = 0;
                for (String key : new String[] {"speed", "attitude", "effect"}) {
                    order.put(key, text(in, key));
                    sum += Double.parseDouble(text(in, key));
                }
                order.put("commentremark", text(in, "commentremark"));
                order.put("toplevel", sum / 3 >= 4 ? "好评" : sum / 3 >= 3 ? "中评" : "差评");
                ok(out);
                break;
            }
            case "/m/member/site_wallet/wallet_list.jhtml": {
                // the entries of a site's wallet in one state (cxstat 1 in the wallet, 2 being
                // settled, 3 settled, 4 refused), as the company settled them (/standin/wallet)
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, String> e : services.getOrDefault(text(in, "userid") + "wallet", new ArrayList<Map<String, String>>())) {
                    if (e.get("cxstat").equals(text(in, "cxstat"))) {
                        found.add(new LinkedHashMap<String, Object>(e));
                    }
                }
                page(found, in, out);
                break;
            }
            case "/m/member/site_profile/view.jhtml":
            case "/m/member/site_profile/bank_view.jhtml":
            case "/m/member/site_profile/update.jhtml":
            case "/m/member/site_profile/bank_select.jhtml": {
                // a site's, engineer's or office's own file: name and mobile from its account, the rest as it
                // saved it; a bank card is changed only with the code texted to its mobile
                Map<String, String> a = byId(text(in, "userid"), "site") != null ? byId(text(in, "userid"), "site") : mine(text(in, "userid"), "engineer");
                if (a == null) {
                    fail(out, "账号不存在");
                    break;
                }
                if (path.endsWith("bank_select.jhtml")) {
                    // the banks the company pays into (back office: /standin/choice, kind bank, bank_name)
                    List<Map<String, String>> banks = new ArrayList<>();
                    for (Map<String, String> c : choices) {
                        if ("bank".equals(c.get("kind")) && c.get("companyid").equals(a.get("companyid"))) {
                            Map<String, String> b = new LinkedHashMap<>();
                            b.put("bank_id", c.get("returnid"));
                            b.put("bank_name", c.get("bank_name"));
                            banks.add(b);
                        }
                    }
                    ok(out);
                    out.put("bank_list", banks);
                    break;
                }
                if (path.endsWith("update.jhtml")) {
                    if (in.containsKey("bank_account")) {
                        String code = authCodes.get(a.get("username"));
                        if (code == null || !code.equals(text(in, "auth_code"))) {
                            fail(out, "验证码错误");
                            break;
                        }
                        authCodes.remove(a.get("username"));
                    }
                    for (String key : in.keySet()) {
                        // what a screen leaves empty (the card sends only its photo) stays as it was
                        if (!key.matches("userid|site_id|companyid|auth_code|mobile|site_mobile|site_name|.*_list") && !text(in, key).isEmpty()) {
                            a.put("file." + key, text(in, key));
                        }
                    }
                    ok(out);
                    out.put("message", "保存成功");
                    break;
                }
                ok(out);
                for (Map.Entry<String, String> e : a.entrySet()) {
                    if (e.getKey().startsWith("file.")) {
                        out.put(e.getKey().substring(5), e.getValue());
                    }
                }
                out.put("site_name", a.get("name"));
                out.put("site_mobile", a.get("username"));
                // where it works: the area given at registration, unless its file says otherwise
                out.putIfAbsent("site_province", a.getOrDefault("province", ""));
                out.putIfAbsent("site_city", a.getOrDefault("city", ""));
                out.putIfAbsent("site_county", a.getOrDefault("county", ""));
                break;
            }
            case "/m/area/select.jhtml": {
                // the area tree (back office: /standin/choice, kind area, area_name, parent's
                // area_name): provinces (flag 1), then the children of area_id
                String parent = "";
                for (Map<String, String> c : choices) {
                    if ("area".equals(c.get("kind")) && c.get("returnid").equals(text(in, "area_id"))) {
                        parent = c.get("area_name");
                    }
                }
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, String> c : choices) {
                    if ("area".equals(c.get("kind")) && c.getOrDefault("parent", "").equals("1".equals(text(in, "flag")) ? "" : parent)) {
                        Map<String, Object> area = new LinkedHashMap<>();
                        area.put("area_id", c.get("returnid"));
                        area.put("area_name", c.get("area_name"));
                        found.add(area);
                    }
                }
                page(found, in, out);
                break;
            }
            case "/newapp/order/applypartsdetail.jhtml":
            case "/newapp/order/applypartssearchparts.jhtml":
            case "/newapp/order/applypartssubmit.jhtml": {
                // a parts application for an order: the company's parts (kind parts: partscode,
                // partsname, partsprice, ...), apply and delivery types (kind applytype /
                // delivertype: name, value); one application an order, kept on it
                Map<String, Object> order = visibleOrder(in);
                if (order == null) {
                    fail(out, "没有该工单");
                    break;
                }
                Map<String, Object> apply = castMap(order.get("partsapply"));
                if (path.endsWith("applypartssubmit.jhtml")) {
                    List<?> parts = in.get("applyparts") instanceof List ? (List<?>) in.get("applyparts") : new ArrayList<Object>();
                    if (apply != null && !"申请中".equals(apply.get("partsapplystatname")) && !"已驳回".equals(apply.get("partsapplystatname"))) {
                        fail(out, "该申请已处理");
                    } else if (parts.isEmpty() || text(in, "deliveraddress").isEmpty() || text(in, "delivermobile").isEmpty()) {
                        fail(out, "请填写完整的配件申请");
                    } else {
                        java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
                        for (Object p : parts) {
                            String qty = text(castMap(p), "partsqty");
                            sum = sum.add(new java.math.BigDecimal(text(castMap(p), "partsprice")).multiply(new java.math.BigDecimal(qty.isEmpty() ? "1" : qty)));
                        }
                        apply = new LinkedHashMap<>();
                        for (String key : new String[] {"deliverprovince", "delivercity", "delivercounty", "areaid", "deliveraddress", "deliverman",
                                "delivermobile", "applytype", "delivertype", "pic1", "pic2", "pic3"}) {
                            apply.put(key, text(in, key));
                        }
                        for (Map<String, String> c : choices) {
                            if (("applytype".equals(c.get("kind")) || "delivertype".equals(c.get("kind"))) && c.get("value").equals(apply.get(c.get("kind")))) {
                                apply.put(c.get("kind") + "name", c.get("name"));
                            }
                        }
                        apply.put("applyparts", parts);
                        apply.put("applyamountall", sum.toPlainString());
                        apply.put("partsapplyno", "PA" + order.get("orderno"));
                        apply.put("partsapplystatname", "申请中");
                        order.put("partsapply", apply);
                        order.put("partsapplyflag", "1");
                        order.put("partsapplystatname", "申请中");
                        order.put("applyparts", parts);
                        log(order, in, "配件申请", apply.get("partsapplyno") + " " + sum.toPlainString());
                        ok(out);
                    }
                    break;
                }
                List<Map<String, Object>> found = new ArrayList<>();
                List<Map<String, String>> applytypes = new ArrayList<>();
                List<Map<String, String>> delivertypes = new ArrayList<>();
                for (Map<String, String> c : choices) {
                    if (c.get("kind").matches("parts|applytype|delivertype") && c.get("companyid").equals(String.valueOf(order.get("companyid")))) {
                        if ("parts".equals(c.get("kind")) && (c.get("partsname") + c.get("partscode")).contains(text(in, "value"))) {
                            Map<String, Object> p = new LinkedHashMap<String, Object>(c);
                            p.put("partsid", c.get("returnid"));
                            found.add(p);
                        }
                        ("applytype".equals(c.get("kind")) ? applytypes : "delivertype".equals(c.get("kind")) ? delivertypes : new ArrayList<Map<String, String>>()).add(c);
                    }
                }
                if (path.endsWith("applypartssearchparts.jhtml")) {
                    page(found, in, out);
                    out.put("parts", out.remove("datas"));
                    break;
                }
                ok(out);
                if (apply != null) {
                    out.putAll(apply);
                } else {
                    out.put("partsapplystatname", "");
                    out.put("applyparts", new ArrayList<Object>());
                }
                out.put("applysitename", userField(text(in, "userid"), "name"));
                out.put("sitepartsbalancecontrol", 0);
                out.put("applytypes", applytypes);
                out.put("delivertypes", delivertypes);
                break;
            }
            case "/m/member/graborader/getparts.jhtml":
            case "/newapp/order/getoldparts.jhtml":
            case "/m/member/graborader/submitparts.jhtml": {
                // replacing parts on an order (partflag 1) from the company's parts (kind parts,
                // with the stock left in invqty); a company setting (kind setting,
                // companypartschangeoninv 1) holds a change to the stock; the old part taken out
                // is one of the company's parts too
                Map<String, Object> order = orderById(text(in, "orderid"));
                if (order == null || !String.valueOf(order.get("companyid")).equals(text(in, "companyid"))) {
                    fail(out, "没有该工单");
                    break;
                }
                String checked = "0";
                List<Map<String, Object>> found = new ArrayList<>();
                Map<String, Map<String, String>> byPartsid = new LinkedHashMap<>();
                for (Map<String, String> c : choices) {
                    if (c.get("companyid").equals(text(in, "companyid")) && "setting".equals(c.get("kind"))) {
                        checked = c.getOrDefault("companypartschangeoninv", checked);
                    } else if (c.get("companyid").equals(text(in, "companyid")) && "parts".equals(c.get("kind"))) {
                        byPartsid.put(c.get("returnid"), c);
                        if (c.get("partsname").contains(text(in, "partsname"))) {
                            Map<String, Object> p = new LinkedHashMap<String, Object>(c);
                            p.put("partsid", c.get("returnid"));
                            found.add(p);
                        }
                    }
                }
                if (!path.endsWith("submitparts.jhtml")) {
                    page(found, in, out);
                    out.put(path.endsWith("getoldparts.jhtml") ? "date" : "resultmap", out.remove("datas"));
                    out.put("companypartschangeoninv", checked);
                    break;
                }
                List<?> rows = in.get("datas") instanceof List ? (List<?>) in.get("datas") : new ArrayList<Object>();
                String error = rows.isEmpty() ? "请选择配件" : null;
                for (Object r : rows) {
                    Map<String, String> part = byPartsid.get(text(castMap(r), "partsid"));
                    if (part == null) {
                        error = "没有该配件";
                    } else if ("1".equals(checked) && Double.parseDouble(text(castMap(r), "qty")) > Double.parseDouble(part.getOrDefault("invqty", "0"))) {
                        error = "不能大于库存数量";
                    }
                }
                if (error != null) {
                    fail(out, error);
                    break;
                }
                List<Map<String, Object>> changed = new ArrayList<>();
                for (Object r : rows) {
                    Map<String, String> part = byPartsid.get(text(castMap(r), "partsid"));
                    if ("1".equals(checked)) {
                        part.put("invqty", new java.math.BigDecimal(part.getOrDefault("invqty", "0")).subtract(new java.math.BigDecimal(text(castMap(r), "qty"))).toPlainString());
                    }
                    Map<String, Object> line = new LinkedHashMap<>();
                    line.put("partsid", part.get("returnid"));
                    line.put("partsname", part.get("partsname"));
                    line.put("qty", text(castMap(r), "qty"));
                    line.put("price", part.get("partsprice"));
                    line.put("oldpartsid", text(castMap(r), "oldpartsid"));
                    changed.add(line);
                }
                order.put("partsdatas", changed);
                log(order, in, "更换配件", changed.size() + "种");
                ok(out);
                break;
            }
            case "/newapp/order/reassign.jhtml": {
                // the office takes an order in hand back from its site or engineer, to dispatch again
                Map<String, Object> order = orderById(text(in, "orderid"));
                Map<String, String> office = byId(text(in, "userid"), "company");
                Object state = order == null ? null : order.get("state");
                if (order == null || office == null || !office.get("companyid").equals(String.valueOf(order.get("companyid")))) {
                    fail(out, "没有该工单");
                } else if (!"unaccepted".equals(state) && !"unbooked".equals(state) && !"uncompleted".equals(state)) {
                    fail(out, "该工单不能改派");
                } else {
                    order.put("state", "returned");
                    order.remove("siteid");
                    order.remove("engineerid");
                    order.remove("engineername");
                    order.put("isaccept", "0");
                    log(order, in, "改派", "");
                    ok(out);
                    out.put("message", "改派成功");
                }
                break;
            }
            // ---- end of order screens, "me" tab, office tabs ----
            // ---- pickers of on-site orders and completion, exam answers, mobile change, home list ----
            case "/newapp/order/searchfaultlist.jhtml":
            case "/newapp/order/searchfixlist.jhtml":
            case "/m/member/basfault_code/listbas.jhtml":
            case "/m/member/graborader/getServiceStep.jhtml":
            case "/newapp/order/getservicemodelist.jhtml":
            case "/newapp/order/getcompanyfinishtype.jhtml":
            case "/m/member/graborader/getBuyShop.jhtml":
            case "/m/member/graborader/getitem.jhtml": {
                // the company's catalog (POST /standin/catalog): fault codes (kind fault, faultname;
                // a cause names its symptom's id in superid), repair steps (kind step, stepname,
                // servicetypename, pics), service modes (servicemode), handling types (finishtypename),
                // shops (kind shop, buyshopname) and products; an entry naming itemid, faultid,
                // servicetypeid or an area is listed only for that one, and the search value is
                // looked for in its name
                List<Map<String, Object>> found;
                if (path.endsWith("searchfaultlist.jhtml")) {
                    found = fitting(in, "fault", "faultid", "faultname", "itemid");
                } else if (path.endsWith("searchfixlist.jhtml")) {
                    found = fitting(in, "step", "stepid", "stepname", "itemid");
                } else if (path.endsWith("listbas.jhtml")) {
                    // the symptoms, or the causes of the symptom asked for
                    found = fitting(in, "fault", "bfcid", "faultname", "itemid");
                    found.removeIf(e -> !text(e, "superid").equals(text(in, "superid")));
                } else if (path.endsWith("getServiceStep.jhtml")) {
                    found = fitting(in, "step", "servicestepid", "stepname", "itemid", "faultid");
                    found.forEach(e -> e.put("servicestepname", e.get("stepname")));
                } else if (path.endsWith("getservicemodelist.jhtml")) {
                    found = fitting(in, "servicemode", "servicemodeid", "servicemode", "servicetypeid");
                } else if (path.endsWith("getcompanyfinishtype.jhtml")) {
                    found = fitting(in, "finishtype", "finishtypeid", "finishtypename");
                } else if (path.endsWith("getBuyShop.jhtml")) {
                    found = fitting(in, "shop", "buyshopid", "buyshopname", "province", "city", "county");
                } else {
                    found = fitting(in, "item", "itemid", "itemname");
                }
                page(found, in, out);
                if (path.endsWith("getitem.jhtml")) {
                    out.put("data", out.remove("datas"));
                }
                break;
            }
            case "/newapp/order/gettestrightpaper.jhtml": {
                // a marked paper of mine, each question with its right answer
                Map<String, Object> paper = null;
                for (Map<String, Object> p : papers) {
                    if (p.get("paperheaderid").equals(text(in, "paperheaderid")) && text(in, "userid").equals(p.get("userid")) && p.containsKey("score")) {
                        paper = p;
                    }
                }
                if (paper == null) {
                    fail(out, "没有该试卷");
                    break;
                }
                List<Map<String, Object>> lines = new ArrayList<>();
                for (Object o : (List<?>) paper.get("paperlinelist")) {
                    Map<String, Object> line = new LinkedHashMap<>(castMap(o));
                    line.put("rightitems", text(questions.get(Integer.parseInt(text(line, "paperlineid")) - 1), "answer"));
                    lines.add(line);
                }
                ok(out);
                out.put("paperlinelist", lines);
                break;
            }
            case "/m/member/site_profile/update_mobile.jhtml": {
                // a site's (or office's) account takes the new number the code was texted to
                Map<String, String> a = mine(text(in, "userid"), "site");
                String mobile = text(in, "mobile");
                if (a == null) {
                    fail(out, "账号不存在");
                } else if (!text(in, "auth_code").equals(authCodes.get(mobile))) {
                    fail(out, "验证码错误");
                } else if (find(mobile, a.get("role")) != null) {
                    fail(out, "该手机号已注册");
                } else {
                    authCodes.remove(mobile);
                    a.put("username", mobile);
                    ok(out);
                }
                break;
            }
            case "/m/member/graborader/list.jhtml":
            case "/m/member/graborader/orderGrab.jhtml": {
                // the home list: the grab hall's orders of my company, and taking one (承接)
                Map<String, Object> me = new LinkedHashMap<>(in);
                me.put("companyid", userField(text(in, "userid"), "companyid"));
                String role = userField(text(in, "userid"), "role");
                if (path.endsWith("list.jhtml")) {
                    List<Map<String, Object>> hall = views(select(me, "pool", null));
                    for (Map<String, Object> order : hall) {
                        order.putIfAbsent("sitefinalamount", "0");
                        order.putIfAbsent("orderlines", java.util.Collections.singletonList(java.util.Collections.singletonMap("itemname", text(order, "itemname"))));
                    }
                    page(hall, in, out);
                    break;
                }
                Map<String, Object> order = orderById(text(in, "orderid"));
                if (order == null || !"pool".equals(order.get("state")) || !text(order, "companyid").equals(me.get("companyid"))) {
                    fail(out, "该工单已被抢");
                    break;
                }
                order.put("site".equals(role) ? "siteid" : "engineerid", text(in, "userid"));
                order.put("state", "unbooked");
                order.put("isaccept", "1");
                order.put("takedate", String.valueOf(System.currentTimeMillis()));
                log(order, in, "承接", "");
                ok(out);
                break;
            }
            // ---- end of pickers, exam answers, mobile change, home list ----
            case "/m/member/graborader/updatetoken.jhtml":
                tokens.put(text(in, "userid"), text(in, "token"));
                ok(out);
                break;
            case "/standin/token": {
                // whether the app registered a push token for the account of that number and role
                Map<String, String> a = find(text(in, "username"), text(in, "role"));
                out.put("registered", a != null && tokens.containsKey(a.get("id")));
                break;
            }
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
        // one entry for each company the number works for in that role, the first the default
        List<Map<String, String>> data = new ArrayList<>();
        for (Map<String, String> a : accounts) {
            if (!a.get("username").equals(text(in, "username")) || !role.equals(a.get("role"))
                    || checkPassword && !a.get("password").equals(text(in, "password"))) {
                continue;
            }
            Map<String, String> company = new LinkedHashMap<>(companies.getOrDefault(a.get("companyid"), new LinkedHashMap<String, String>()));
            company.put("isdefault", data.isEmpty() ? "1" : "0");
            company.put("requesturl", "http://" + HOST + "/");
            company.put("companyid", a.get("companyid"));
            company.put("siteid", "site".equals(role) ? a.get("id") : a.getOrDefault("siteid", ""));
            company.put("engineerid", "engineer".equals(role) ? a.get("id") : "");
            company.put("m_username", a.get("name"));
            company.put("parentsite", "");
            data.add(company);
        }
        if (data.isEmpty()) {
            fail(out, "用户名或密码错误");
            return;
        }
        ok(out);
        out.put("data", data);
    }

    private void profile(Map<String, String> a, Map<String, Object> out) {
        if (a == null) {
            fail(out, "账号不存在");
            return;
        }
        ok(out);
        // the company's own settings: its name, its mall apps
        out.putAll(companies.getOrDefault(a.get("companyid"), new LinkedHashMap<String, String>()));
        out.put("userid", a.get("id"));
        out.put("username", a.get("username"));
        out.put("mobile", a.get("username"));
        out.put("storename", a.get("name"));
        out.put("companyid", a.get("companyid"));
        out.put("siteid", "site".equals(a.get("role")) ? a.get("id") : a.getOrDefault("siteid", ""));
        out.put("engineerid", "engineer".equals(a.get("role")) ? a.get("id") : "");
        out.put("engineermobile", "engineer".equals(a.get("role")) ? a.get("username") : "");
        // the home tab's counters
        String role = a.get("role");
        out.put("unacceptorders", count(role, a.get("id"), "unaccepted", false));
        out.put("urgentorders", count(role, a.get("id"), null, true));
        out.put("unbookorders", count(role, a.get("id"), "unbooked", false));
        out.put("uncompleteorders", count(role, a.get("id"), "uncompleted", false));
        out.put("exbookorders", 0);
        out.put("refinishorders", 0);
        int pool = 0;
        for (Map<String, Object> order : orders) {
            if ("pool".equals(order.get("state")) && String.valueOf(order.get("companyid")).equals(a.get("companyid"))) {
                pool++;
            }
        }
        out.put("ungraborders", pool);
        int toReceive = 0;
        for (Map<String, Object> shipment : shipments) {
            if ("0".equals(shipment.get("stat")) && a.get("id").equals(shipment.get("site".equals(role) ? "siteid" : "engineerid"))) {
                toReceive++;
            }
        }
        out.put("newtips", unread(a));
        out.put("inreceiveparts", toReceive);
        // grabbing is on unless the back office set the company's graborderflag
        out.putIfAbsent("graborderflag", 1);
        out.put("createorderflag", 1);
    }

    /** The notifications and the words on its orders the account has not read. */
    private int unread(Map<String, String> a) {
        int unread = 0;
        for (Map<String, String> m : messages) {
            unread += m.get("userid").equals(a.get("id")) && "1".equals(m.get("type")) ? 1 : 0;
        }
        for (Map<String, Object> tip : tips) {
            Map<String, Object> ask = new LinkedHashMap<>();
            ask.put("userid", a.get("id"));
            ask.put("issite", "site".equals(a.get("role")) ? "1" : "0");
            ask.put("orderid", tip.get("orderid"));
            unread += visibleOrder(ask) != null && !readers(tip).contains(a.get("id")) ? 1 : 0;
        }
        return unread;
    }

    /** The requesting company's catalog entries of a kind (of this barcode, when given), each with its id under idName. */
    private List<Map<String, Object>> catalog(Map<String, Object> in, String kind, String idName, String barcode) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> entry : catalog) {
            if (kind.equals(entry.get("kind")) && text(in, "companyid").equals(entry.get("companyid"))
                    && (barcode == null || barcode.equals(entry.get("barcode")))) {
                Map<String, Object> e = new LinkedHashMap<>(entry);
                e.put(idName, entry.get("id"));
                found.add(e);
            }
        }
        return found;
    }

    /** The requesting company's catalog entries of a kind that fit the request (each of these fields an entry names is the one asked for) and whose name holds the search value. */
    private List<Map<String, Object>> fitting(Map<String, Object> in, String kind, String idName, String name, String... fields) {
        List<Map<String, Object>> found = catalog(in, kind, idName, null);
        found.removeIf(e -> !text(e, name).contains(text(in, "value"))
                || java.util.Arrays.stream(fields).anyMatch(f -> e.containsKey(f) && !text(e, f).equals(text(in, f))));
        return found;
    }

    /** The order as the app reads it: its fields, "orderid", and the state as "stat" (number) and "statname". */
    private static Map<String, Object> view(Map<String, Object> order) {
        Map<String, Object> v = new LinkedHashMap<>(order);
        v.remove("state");
        v.remove("operations");
        v.put("orderid", order.get("id"));
        if (order.containsKey("payamount")) {
            // what the customer owes: 0 still to pay, 1 paid
            v.put("payflag", order.containsKey("paystatus") ? "1" : "0");
        }
        if ("completed".equals(order.get("state")) && !order.containsKey("toplevel")) {
            // the code the customer scans to rate the work (POST /standin/comment)
            v.put("commentcode", "http://" + HOST + "/standin/comment?orderid=" + order.get("id"));
        }
        for (String[] s : STATES) {
            if (s[0].equals(order.get("state"))) {
                v.put("stat", s[1]);
                v.put("statname", s[2]);
            }
        }
        return v;
    }

    private static List<Map<String, Object>> views(List<Map<String, Object>> orders) {
        List<Map<String, Object>> v = new ArrayList<>();
        for (Map<String, Object> order : orders) {
            v.add(view(order));
        }
        return v;
    }

    /** state, the app's stat number (2 waiting for dispatch, 3 in hand, 6 done), its name. */
    private static final String[][] STATES = {{"pool", "1", "待抢单"}, {"returned", "2", "待派单"},
            {"unaccepted", "3", "待接单"}, {"unbooked", "3", "待预约"}, {"uncompleted", "3", "待完工"},
            {"completed", "6", "已完工"}};

    /** The order as its site or engineer, or the office of its company, asks for it. */
    private Map<String, Object> visibleOrder(Map<String, Object> in) {
        Map<String, Object> order = orderById(text(in, "orderid"));
        if (order == null) {
            return null;
        }
        Map<String, String> office = byId(text(in, "userid"), "company");
        boolean site = "1".equals(text(in, "issite")) || byId(text(in, "userid"), "site") != null;
        return office != null && String.valueOf(order.get("companyid")).equals(office.get("companyid"))
                || text(in, "userid").equals(String.valueOf(order.get(site ? "siteid" : "engineerid"))) ? order : null;
    }

    /** An order action of its site or engineer; null when done, else why not. */
    private String act(String action, Map<String, Object> order, Map<String, Object> in) {
        Object state = order.get("state");
        switch (action) {
            case "orderaccept.jhtml":
                if (!"unaccepted".equals(state)) {
                    return "该工单已接单";
                }
                order.put("state", "unbooked");
                order.put("isaccept", "1");
                order.put("takedate", String.valueOf(System.currentTimeMillis()));
                log(order, in, "接单", "");
                return null;
            case "ondooroperation.jhtml":
                if ("unaccepted".equals(state)) {
                    return "请先接单";
                }
                order.put("isondoor", "1");
                log(order, in, "上门", text(in, "location"));
                return null;
            case "orderbook.jhtml": {
                if ("unaccepted".equals(state)) {
                    return "请先接单";
                }
                try {
                    Date when = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text(in, "bookdate"));
                    order.put("bookdate", String.valueOf(when.getTime()));
                } catch (java.text.ParseException e) {
                    return "预约时间格式错误";
                }
                order.put("bookremark", text(in, "bookremark"));
                if ("unbooked".equals(state)) {
                    order.put("state", "uncompleted");
                }
                log(order, in, "预约", text(in, "bookdate") + " " + text(in, "bookremark"));
                return null;
            }
            case "orderremark.jhtml":
                log(order, in, "跟进" + (text(in, "dispatchstatname").isEmpty() ? "" : "：" + text(in, "dispatchstatname")), text(in, "orderremark"));
                return null;
            default: { // ordercancle: given back to the company with a reason it keeps
                String reason = null;
                for (Map<String, String> c : choices) {
                    if ("return".equals(c.get("kind")) && c.get("returnid").equals(text(in, "returnid"))) {
                        reason = c.get("returnname");
                    }
                }
                if (reason == null) {
                    return "请选择退单原因";
                }
                if ("completed".equals(state)) {
                    return "该工单已完工";
                }
                order.put("state", "returned");
                order.remove("1".equals(text(in, "issite")) ? "siteid" : "engineerid");
                order.put("isaccept", "0");
                log(order, in, "退单：" + reason, text(in, "returnremark"));
                return null;
            }
        }
    }

    private static void paid(Map<String, Object> order, String way) {
        order.put("payway", way);
        order.put("paystatus", "已支付");
        order.put("payorderno", "PAY" + order.get("orderno"));
    }

    /** An entry of the order's history (getorderoperation): what was done, by whom, when. */
    @SuppressWarnings("unchecked")
    private void log(Map<String, Object> order, Map<String, Object> in, String title, String content) {
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("title", title);
        entry.put("operatey", userField(text(in, "userid"), "name"));
        entry.put("createdate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        entry.put("content", content);
        ((List<Map<String, String>>) order.computeIfAbsent("operations", k -> new ArrayList<Map<String, String>>())).add(entry);
    }

    private Map<String, String> find(String username, String role) {
        for (Map<String, String> a : accounts) {
            if (a.get("username").equals(username) && role.equals(a.get("role"))) {
                return a;
            }
        }
        return null;
    }

    /** The home tiles' searchtypes: 1 to accept, 2 urgent (any open state), 5 to book, 7 to complete. */
    private static final Map<String, String> SEARCH_STATS = new LinkedHashMap<>();

    static {
        SEARCH_STATS.put("1", "unaccepted");
        SEARCH_STATS.put("5", "unbooked");
        SEARCH_STATS.put("7", "uncompleted");
        // the office's "not taken" orders: in the grab hall or given back by their engineer
        SEARCH_STATS.put("16", "unassigned");
        // the order tabs' finished orders
        SEARCH_STATS.put("8", "completed");
        // the order search (no searchtype): any order of mine, done or not
        SEARCH_STATS.put("0", "mine");
        // the home tiles 挂起 and 撤销 (no order is put on hold or revoked here); 我的工单's 更多: the tiles' 1 to 4 and 全部
        SEARCH_STATS.put("3", "suspended");
        SEARCH_STATS.put("4", "revoked");
        SEARCH_STATS.put("11", "unaccepted");
        SEARCH_STATS.put("13", "suspended");
        SEARCH_STATS.put("14", "revoked");
        SEARCH_STATS.put("15", "mine");
    }

    private Map<String, Object> newOrder(Map<String, Object> in) {
        Map<String, Object> order = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : in.entrySet()) {
            order.put(e.getKey(), e.getValue() instanceof Double ? text(in, e.getKey()) : e.getValue());
        }
        int id = orders.size() + 1;
        order.put("id", String.valueOf(id));
        order.put("orderno", String.format("FW%08d", id));
        order.put("issuedate", String.valueOf(System.currentTimeMillis()));
        order.put("takedate", order.get("issuedate"));
        if (!order.containsKey("isurgent")) {
            order.put("isurgent", "0");
        }
        orders.add(order);
        return order;
    }

    /** The order goes to the requesting site, or to the requesting engineer. */
    private void assign(Map<String, Object> order, Map<String, Object> in) {
        if ("1".equals(text(in, "issite"))) {
            order.put("siteid", userField(text(in, "userid"), "id"));
        } else {
            order.put("engineerid", userField(text(in, "userid"), "id"));
        }
    }

    private String userField(String userid, String field) {
        for (Map<String, String> a : accounts) {
            if (a.get("id").equals(userid)) {
                return a.get(field);
            }
        }
        return userid;
    }

    private Map<String, Object> orderById(String id) {
        for (Map<String, Object> order : orders) {
            if (order.get("id").equals(id)) {
                return order;
            }
        }
        return null;
    }

    /**
     * The orders in a state (any open one when stat is null) that the requester sees: the grab
     * hall's orders of the company, else the requesting site's or engineer's own orders.
     */
    private List<Map<String, Object>> select(Map<String, Object> in, String stat, String urgent) {
        boolean site = "1".equals(text(in, "issite"));
        String me = text(in, "userid");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> order : orders) {
            Object st = order.get("state");
            Map<String, String> office = byId(me, "company");
            boolean mine = office != null ? String.valueOf(order.get("companyid")).equals(office.get("companyid"))
                    : "pool".equals(st)
                    ? String.valueOf(order.get("companyid")).equals(text(in, "companyid"))
                    : me.equals(String.valueOf(order.get(site ? "siteid" : "engineerid")));
            boolean inState = stat == null ? !"pool".equals(st) && !"completed".equals(st) && !"returned".equals(st)
                    : "unassigned".equals(stat) ? "pool".equals(st) || "returned".equals(st)
                    : "mine".equals(stat) ? office != null || !"pool".equals(st) : stat.equals(st);
            String value = text(in, "value");
            if (mine && inState && (urgent == null || urgent.equals(order.get("isurgent")))
                    && (value.isEmpty() || order.values().toString().contains(value))) {
                found.add(order);
            }
        }
        return found;
    }

    private static void page(List<Map<String, Object>> found, Map<String, Object> in, Map<String, Object> out) {
        int size = Math.max(1, Integer.parseInt(text(in, "pagesize").isEmpty() ? "10" : text(in, "pagesize")));
        int number = Math.max(1, Integer.parseInt(text(in, "pagenumber").isEmpty() ? "1" : text(in, "pagenumber")));
        int from = Math.min(found.size(), (number - 1) * size);
        ok(out);
        out.put("allorders", String.valueOf(found.size()));
        out.put("totalpages", String.valueOf((found.size() + size - 1) / size));
        out.put("datas", new ArrayList<>(found.subList(from, Math.min(found.size(), from + size))));
    }

    private int count(String role, String id, String stat, boolean urgentOnly) {
        int n = 0;
        for (Map<String, Object> order : orders) {
            Object st = order.get("state");
            if (id.equals(String.valueOf(order.get("site".equals(role) ? "siteid" : "engineerid")))
                    && (stat == null ? !"pool".equals(st) && !"completed".equals(st) : stat.equals(st))
                    && (!urgentOnly || "2".equals(order.get("isurgent")))) {
                n++;
            }
        }
        return n;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }

    private Map<String, Object> shipment(String id) {
        for (Map<String, Object> shipment : shipments) {
            if (shipment.get("partsapplyid").equals(id)) {
                return shipment;
            }
        }
        return null;
    }

    /** A shipment goes to the site (siteid) or engineer (engineerid) it names. */
    private static boolean forMe(Map<String, Object> shipment, Map<String, Object> in) {
        return "1".equals(text(in, "issite"))
                ? text(in, "userid").equals(shipment.get("siteid"))
                : text(in, "userid").equals(shipment.get("engineerid"));
    }

    /** Books what was signed for, line by line; no line may get more than was shipped. */
    @SuppressWarnings("unchecked")
    private static String receive(Map<String, Object> shipment, List<?> received) {
        List<Map<String, Object>> lines = (List<Map<String, Object>>) shipment.get("lines");
        Map<String, Integer> add = new LinkedHashMap<>();
        for (Object o : received) {
            Map<String, Object> r = castMap(o);
            add.merge(text(r, "partslineid"), Integer.parseInt(text(r, "receiveqty").isEmpty() ? "0" : text(r, "receiveqty")), Integer::sum);
        }
        for (Map<String, Object> line : lines) {
            int got = Integer.parseInt(String.valueOf(line.get("getqty"))) + add.getOrDefault(line.get("partslineid"), 0);
            if (got > Integer.parseInt(String.valueOf(line.get("outqty")))) {
                return "签收数量不能大于发货数量";
            }
        }
        boolean all = true;
        for (Map<String, Object> line : lines) {
            int got = Integer.parseInt(String.valueOf(line.get("getqty"))) + add.getOrDefault(line.get("partslineid"), 0);
            line.put("getqty", String.valueOf(got));
            all &= got == Integer.parseInt(String.valueOf(line.get("outqty")));
        }
        if (all) {
            shipment.put("stat", "1");
        }
        return null;
    }

    private boolean hasMobile(String mobile) {
        for (Map<String, String> a : accounts) {
            if (a.get("username").equals(mobile)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static List<String> readers(Map<String, Object> tip) {
        return (List<String>) tip.get("readers");
    }

    /** Uploads (m/file/upload.jhtml, one multipart file) are kept and served back at their URL. */
    private void file(HttpExchange exchange, String path) throws IOException {
        if (path.startsWith("/standin/file/")) {
            byte[] data = files.get(path.substring("/standin/file/".length()));
            exchange.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
            if (data != null) {
                exchange.getResponseBody().write(data);
            }
            exchange.close();
            return;
        }
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String text = new String(raw, java.nio.charset.StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n") + 4;
        int end = text.lastIndexOf("\r\n--");
        Map<String, Object> out = new LinkedHashMap<>();
        if (start < 4 || end < start) {
            out.put("sucess", "1");
            out.put("error", "没有文件");
        } else {
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("filename=\"[^\"]*?(\\.\\w+)?\"").matcher(text);
            String id = (files.size() + 1) + (name.find() && name.group(1) != null ? name.group(1) : "");
            files.put(id, java.util.Arrays.copyOfRange(raw, start, end));
            out.put("sucess", "0");
            out.put("iconurl", "http://" + HOST + "/standin/file/" + id);
        }
        StandInServer.json(exchange, gson.toJson(out));
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private void text(String mobile, String message) {
        sms.computeIfAbsent(mobile, k -> new ArrayList<>()).add(message);
    }

    /**
     * The account of the "me" tab's rows: the site or engineer of that id, else an office's
     * company account, which keeps its company's wallet, deposit, engineers, file and areas.
     */
    private Map<String, String> mine(String id, String role) {
        Map<String, String> a = byId(id, role);
        return a != null ? a : byId(id, "company");
    }

    /** Whether the engineer works for the site, or for the company of the office's account. */
    private static boolean employs(Map<String, String> boss, Map<String, String> e) {
        return "engineer".equals(e.get("role")) && ("company".equals(boss.get("role"))
                ? java.util.Objects.equals(boss.get("companyid"), e.get("companyid")) : boss.get("id").equals(e.get("siteid")));
    }

    private Map<String, String> byId(String id, String role) {
        for (Map<String, String> a : accounts) {
            if (a.get("id").equals(id) && role.equals(a.get("role"))) {
                return a;
            }
        }
        return null;
    }

    /** A field as text; the app sends some numbers as JSON numbers (1, not "1"). */
    private static String text(Map<String, Object> in, String key) {
        Object v = in.get(key);
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
            return String.valueOf(((Double) v).longValue());
        }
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
