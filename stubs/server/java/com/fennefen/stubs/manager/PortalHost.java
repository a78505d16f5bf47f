package com.fennefen.stubs.manager;

import com.fennefen.stubs.StandInHost;
import com.fennefen.stubs.StandInServer;
import com.fennefen.stubs.devices.CardServiceHost;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import javax.imageio.ImageIO;

/**
 * Stand-in for the manager app's portal server (stubs/), RestApi.BASE_URL portal.example (and
 * its test address test.example, where the account cancellation goes): staff
 * accounts, tokens, SMS and image codes, app versions, and the "My" tab's records. It keeps what
 * the app and the stand-in's own endpoints send, and answers in the portal's envelope
 * {status, message, data} (status 1 success, 255 authentication failed).
 * <p>
 * Its own endpoints, for what in real life happens outside the app: POST /stand-in/users
 * (a staff account, form fields as LoginInfoBean names them plus password), GET /stand-in/sms
 * (the last SMS code sent to a mobile), GET /stand-in/captcha (the text of the last image code of
 * a flag), POST /stand-in/versions (publishes an app version), POST /stand-in/orgs (a company:
 * compCode, isClosed, isMarketing and its orgData fields), POST /stand-in/bonuses (a
 * commission record of a user), POST /stand-in/orders (a mall order of a salesId, for
 * the achievements), POST /stand-in/files/NAME (publishes a download, such as a version's APK,
 * served back at that path). Ships one account, manager/portal-users.json. The card-write records
 * are the card service stand-in's writes of a customer code; the payment records come from
 * the gas-fee stand-in (GasFeeHost), which keeps the payments.
 */
public class PortalHost implements StandInHost {

    private final Map<String, JsonObject> usersByMobile = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Map<String, String> captchas = new LinkedHashMap<>();
    private final Map<String, JsonObject> versions = new LinkedHashMap<>();
    private final Map<String, JsonObject> orgs = new LinkedHashMap<>();
    private final List<JsonObject> bonuses = new ArrayList<>();
    private final List<JsonObject> salesOrders = new ArrayList<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Random random = new Random();
    private int nextId = 1;

    public PortalHost() {
        InputStream in = PortalHost.class.getResourceAsStream("/manager/portal-users.json");
        if (in != null) {
            for (JsonElement user : new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray()) {
                addUser(user.getAsJsonObject());
            }
        }
    }

    @Override
    public String[] hosts() {
        // test.example is the portal's test address, which the account cancellation calls
        return new String[]{"portal.example", "test.example"};
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            if (path.endsWith("user/sqUpdateInfo")) {
                savePicture(exchange);
            } else {
                StandInServer.send(exchange, 404, "text/plain", "no such endpoint " + path);
            }
            return;
        }
        if (path.startsWith("/stand-in/files/") && "POST".equals(exchange.getRequestMethod())) {
            files.put(path, readAll(exchange.getRequestBody()));
            ok(exchange, null);
            return;
        }
        if (path.equals("/controller/actBonus/queryActBonusItemList.do")) {
            JsonObject query = new JsonParser().parse(StandInServer.body(exchange)).getAsJsonObject();
            Map<String, String> q = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : query.entrySet()) {
                q.put(e.getKey(), e.getValue().getAsString());
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject bonus : bonuses) {
                if (text(bonus, "appUserId").equals(q.get("appUserId"))) {
                    JsonObject row = bonus.deepCopy();
                    row.remove("appUserId");
                    rows.add(row);
                }
            }
            ok(exchange, page(rows, q));
            return;
        }
        Map<String, String> p = StandInServer.params(exchange);
        switch (path) {
            case "/stand-in/users": {
                JsonObject user = new JsonObject();
                for (Map.Entry<String, String> e : p.entrySet()) {
                    user.addProperty(e.getKey(), e.getValue());
                }
                addUser(user);
                ok(exchange, null);
                return;
            }
            case "/stand-in/sms":
                StandInServer.send(exchange, 200, "text/plain", String.valueOf(smsCodes.get(p.get("mobile"))));
                return;
            case "/stand-in/captcha":
                StandInServer.send(exchange, 200, "text/plain", String.valueOf(captchas.get(p.get("flag"))));
                return;
            case "/stand-in/versions": {
                JsonObject version = new JsonObject();
                for (Map.Entry<String, String> e : p.entrySet()) {
                    version.addProperty(e.getKey(), e.getValue());
                }
                versions.put(p.get("appCode"), version);
                ok(exchange, null);
                return;
            }
            case "/stand-in/orgs": {
                JsonObject org = new JsonObject();
                JsonObject orgData = new JsonObject();
                for (Map.Entry<String, String> e : p.entrySet()) {
                    if (e.getKey().equals("isMarketing")) {
                        org.addProperty("isMarketing", Boolean.parseBoolean(e.getValue()));
                    } else if (e.getKey().equals("compCode") || e.getKey().equals("isClosed") || e.getKey().equals("acctOrgCode")) {
                        org.addProperty(e.getKey(), e.getValue());
                    } else {
                        orgData.addProperty(e.getKey(), e.getValue());
                    }
                }
                org.add("orgData", orgData);
                orgs.put(p.get("compCode"), org);
                ok(exchange, null);
                return;
            }
            case "/controller/org/getOrgByCompCode.do": {
                JsonObject org = orgs.get(p.get("compCode"));
                if (org == null) {
                    fail(exchange, 0, "组织不存在");
                } else {
                    JsonObject answer = org.deepCopy();
                    answer.addProperty("status", 1);
                    StandInServer.json(exchange, answer.toString());
                }
                return;
            }
            case "/controller/staff/getScanStaffByCode.do": {
                JsonObject staff = null;
                for (JsonObject user : usersByMobile.values()) {
                    if (text(user, "staffCode").equals(p.get("staffCode")) && !text(user, "staffCode").isEmpty()) {
                        staff = user;
                    }
                }
                if (staff == null) {
                    fail(exchange, 0, "无此员工");
                } else {
                    ok(exchange, publicFields(staff));
                }
                return;
            }
            case "/stand-in/bonuses":
            case "/stand-in/orders": {
                JsonObject log = new JsonObject();
                for (Map.Entry<String, String> e : p.entrySet()) {
                    log.addProperty(e.getKey(), e.getValue());
                }
                (path.endsWith("orders") ? salesOrders : bonuses).add(log);
                ok(exchange, null);
                return;
            }
            case "/user/sqlogin.do": {
                JsonObject user = usersByMobile.get(p.get("mobile"));
                if (user == null || !user.get("password").getAsString().equals(p.get("password"))) {
                    fail(exchange, 0, "用户名或密码错误");
                } else if ("2".equals(text(user, "state"))) {
                    fail(exchange, 0, "账号已注销");
                } else {
                    login(exchange, user);
                }
                return;
            }
            case "/user/sqPinLogin": {
                JsonObject user = usersByMobile.get(p.get("mobile"));
                String code = smsCodes.get(p.get("mobile"));
                if (user == null) {
                    fail(exchange, 0, "用户不存在");
                } else if ("2".equals(text(user, "state"))) {
                    fail(exchange, 0, "账号已注销");
                } else if (code == null || !code.equals(p.get("code"))) {
                    fail(exchange, 0, "验证码错误");
                } else {
                    smsCodes.remove(p.get("mobile"));
                    if (p.get("wxCode") != null) {
                        user.addProperty("wxCode", p.get("wxCode"));
                    }
                    login(exchange, user);
                }
                return;
            }
            case "/user/sqAuthorize.do": {
                String userId = tokens.get(p.get("accessToken"));
                if (userId == null || !userId.equals(p.get("userId"))) {
                    fail(exchange, 255, "认证失败");
                } else {
                    ok(exchange, null);
                }
                return;
            }
            case "/controller/merchant/authCode.do":
                captcha(exchange, p.get("flag"));
                return;
            case "/user/sendsms3.do": {
                String expected = captchas.get(p.get("codeKey"));
                if (expected == null || !expected.equalsIgnoreCase(p.get("codeKeyValue"))) {
                    fail(exchange, 0, "图形验证码错误");
                } else if (!usersByMobile.containsKey(p.get("mobile"))) {
                    fail(exchange, 0, "用户不存在");
                } else {
                    captchas.remove(p.get("codeKey"));
                    smsCodes.put(p.get("mobile"), digits(6));
                    ok(exchange, null);
                }
                return;
            }
            case "/user/sendsms2.do":
                smsCodes.put(p.get("mobile"), digits(6));
                ok(exchange, null);
                return;
            case "/controller/workOrder/getRealNameByCompCodeAndUserName.do": {
                JsonObject realName = new JsonObject();
                for (JsonObject user : usersByMobile.values()) {
                    if (user.has("custCode") && user.get("custCode").getAsString().equals(p.get("userName"))
                            && user.has("realName")) {
                        realName.add("realName", user.get("realName"));
                    }
                }
                StandInServer.json(exchange, realName.toString());
                return;
            }
            case "/controller/app/getAppVersion.do": {
                JsonObject version = versions.get(p.get("appCode"));
                JsonObject own = ownVersion(p.get("appCode"));
                if (own != null && (version == null || Integer.parseInt(text(version, "versionNo")) <= Integer.parseInt(text(own, "versionNo")))) {
                    version = own;
                }
                if (version == null) {
                    fail(exchange, 0, "暂无版本信息");
                } else {
                    ok(exchange, version);
                }
                return;
            }
            case "/user/sqUpdatePasswd": {
                JsonObject user = userById(p.get("userId"));
                if (user == null || !user.get("password").getAsString().equals(p.get("oldPasswd"))) {
                    fail(exchange, 0, "原密码错误");
                } else {
                    user.addProperty("password", p.get("newPasswd"));
                    user.addProperty("isFirstLogin", "否");
                    ok(exchange, null);
                }
                return;
            }
            case "/user/sqUpdateUserPhone": {
                JsonObject user = userById(p.get("userId"));
                String code = smsCodes.get(p.get("newMobile"));
                if (user == null || !user.get("password").getAsString().equals(p.get("password"))) {
                    fail(exchange, 0, "密码错误");
                } else if (code == null || !code.equals(p.get("code"))) {
                    fail(exchange, 0, "验证码错误");
                } else if (usersByMobile.containsKey(p.get("newMobile"))) {
                    fail(exchange, 0, "该手机号已注册");
                } else {
                    usersByMobile.remove(user.get("mobile").getAsString());
                    user.addProperty("mobile", p.get("newMobile"));
                    usersByMobile.put(p.get("newMobile"), user);
                    ok(exchange, null);
                }
                return;
            }
            case "/user/sqUpdateInfo": {
                if ("2".equals(p.get("state"))) {
                    // cancellation: the user and token come as the userid and accesstoken headers
                    String userId = exchange.getRequestHeaders().getFirst("userid");
                    String tokenOwner = tokens.get(exchange.getRequestHeaders().getFirst("accesstoken"));
                    if (userId == null || !userId.equals(tokenOwner)) {
                        fail(exchange, 255, "认证失败");
                    } else {
                        userById(userId).addProperty("state", "2");
                        tokens.values().removeIf(userId::equals);
                        ok(exchange, null);
                    }
                    return;
                }
                JsonObject user = userById(p.get("userId"));
                if (user == null) {
                    fail(exchange, 0, "用户不存在");
                } else {
                    for (Map.Entry<String, String> e : p.entrySet()) {
                        if (!e.getKey().equals("userId")) {
                            user.addProperty(e.getKey(), e.getValue());
                        }
                    }
                    ok(exchange, null);
                }
                return;
            }
            case "/user/querySqUser": {
                List<JsonObject> rows = new ArrayList<>();
                String keyWord = p.get("keyWord");
                for (JsonObject user : usersByMobile.values()) {
                    if (text(user, "orgCode").equals(p.get("orgCode")) && (keyWord == null || keyWord.isEmpty()
                            || text(user, "userName").contains(keyWord) || text(user, "mobile").contains(keyWord))) {
                        rows.add(publicFields(user));
                    }
                }
                ok(exchange, page(rows, p));
                return;
            }
            case "/personal-center/customerOrder/getUserByPhone": {
                JsonArray sales = new JsonArray();
                JsonObject user = usersByMobile.get(p.get("phone"));
                if (user != null && user.has("salesId")) {
                    JsonObject one = new JsonObject();
                    one.add("salesId", user.get("salesId"));
                    sales.add(one);
                }
                ok(exchange, sales);
                return;
            }
            case "/personal-center/customerOrder/getOrderById": {
                // index 0 the normal orders, index 1 the hot items ("单品爆破"); cancelled ones count as refunds
                JsonArray figures = new JsonArray();
                for (boolean hot : new boolean[]{false, true}) {
                    BigDecimal money = BigDecimal.ZERO;
                    BigDecimal refund = BigDecimal.ZERO;
                    int num = 0;
                    int refundNum = 0;
                    for (JsonObject order : salesOrdersOf(p, "4")) {
                        if ("单品爆破".equals(text(order, "orderType")) == hot) {
                            if ("3".equals(text(order, "status"))) {
                                refund = refund.add(new BigDecimal(text(order, "payment")));
                                refundNum++;
                            } else {
                                money = money.add(new BigDecimal(text(order, "payment")));
                                num++;
                            }
                        }
                    }
                    JsonObject figure = new JsonObject();
                    figure.addProperty("orderMoney", money.toPlainString());
                    figure.addProperty("orderNum", String.valueOf(num));
                    figure.addProperty("refundMoney", refund.toPlainString());
                    figure.addProperty("refundNum", String.valueOf(refundNum));
                    figures.add(figure);
                }
                ok(exchange, figures);
                return;
            }
            case "/personal-center/customerOrder/getOrderDetailById": {
                JsonArray orders = new JsonArray();
                for (JsonObject order : salesOrdersOf(p, p.containsKey("orderStatus") ? p.get("orderStatus") : "4")) {
                    orders.add(order);
                }
                ok(exchange, orders);
                return;
            }
            case "/personal-center/customerOrder/getExpectedCommissionById": {
                // index 0 the normal orders, index 1 the hot items: the commissions of the span's orders finished (status 1),
                // undone (2) and cancelled (3), and of last month's orders cancelled (at updateTime) in the span
                LocalDate[] span = span(p);
                Map<String, String> allTime = new LinkedHashMap<>(p);
                allTime.put("timeFlag", "5");
                JsonArray figures = new JsonArray();
                for (boolean hot : new boolean[]{false, true}) {
                    BigDecimal[] sums = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
                    int[] nums = new int[5];
                    for (JsonObject order : salesOrdersOf(p, "4")) {
                        if ("单品爆破".equals(text(order, "orderType")) == hot) {
                            int status = Integer.parseInt(text(order, "status"));
                            sums[status] = sums[status].add(commission(order));
                            nums[status]++;
                            nums[0]++;
                        }
                    }
                    for (JsonObject order : salesOrdersOf(allTime, "3")) {
                        if ("单品爆破".equals(text(order, "orderType")) == hot
                                && text(order, "createTime").startsWith(LocalDate.now().minusMonths(1).toString().substring(0, 7))
                                && !LocalDate.parse(text(order, "updateTime").substring(0, 10)).isBefore(span[0])
                                && !LocalDate.parse(text(order, "updateTime").substring(0, 10)).isAfter(span[1])) {
                            sums[4] = sums[4].add(commission(order));
                            nums[4]++;
                        }
                    }
                    JsonObject figure = new JsonObject();
                    figure.addProperty("allCommissionMoney", sums[1].subtract(sums[4]).toPlainString());
                    figure.addProperty("notFinishedcommissionMoney", sums[2].toPlainString());
                    figure.addProperty("commissionMoney", sums[1].add(sums[3]).toPlainString());
                    figure.addProperty("refundOrderCommissionMoney", sums[1].toPlainString());
                    figure.addProperty("refundNum", String.valueOf(nums[3]));
                    figure.addProperty("orderRate", nums[0] == 0 ? "0" : String.valueOf(nums[3] * 100 / nums[0]));
                    figure.addProperty("lastMonthRefundNum", String.valueOf(nums[4]));
                    figure.addProperty("lastMonthRefundMoney", sums[4].toPlainString());
                    figures.add(figure);
                }
                ok(exchange, figures);
                return;
            }
            case "/controller/iccz/queryIWLForMgr.do": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement write : new JsonParser().parse(CardServiceHost.writesOf(p.get("custCode"))).getAsJsonArray()) {
                    rows.add(write.getAsJsonObject());
                }
                ok(exchange, page(rows, p));
                return;
            }
            default:
                if (files.containsKey(path)) {
                    byte[] bytes = files.get(path);
                    exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "application/octet-stream");
                    exchange.sendResponseHeaders(200, bytes.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(bytes);
                    }
                    return;
                }
                StandInServer.send(exchange, 404, "text/plain", "no such endpoint " + path);
        }
    }

    private void addUser(JsonObject user) {
        if (!user.has("id")) {
            user.addProperty("id", String.valueOf(nextId));
        }
        nextId++;
        if (user.has("password")) {
            user.addProperty("password", md5(user.get("password").getAsString()));
        }
        usersByMobile.put(user.get("mobile").getAsString(), user);
    }

    private JsonObject userById(String id) {
        for (JsonObject user : usersByMobile.values()) {
            if (user.get("id").getAsString().equals(id)) {
                return user;
            }
        }
        return null;
    }

    private void login(HttpExchange exchange, JsonObject user) throws IOException {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.values().remove(user.get("id").getAsString());
        tokens.put(token, user.get("id").getAsString());
        JsonObject data = publicFields(user);
        data.addProperty("accessToken", token);
        JsonObject answer = envelope(1, null, data);
        answer.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        answer.addProperty("sign", md5(user.get("mobile").getAsString() + answer.get("timestamp").getAsString()));
        StandInServer.json(exchange, answer.toString());
    }

    /** What the portal tells about a user: every field but the password. */
    private static JsonObject publicFields(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    /**
     * The sales orders of the salesIds (comma separated) with the status (1 finished, 2 undone,
     * 3 cancelled, 4 all) made in the timeFlag's span: 1 today, 2 the last 7 days, 3 this month,
     * 4 startTime to endTime, anything else all time.
     */
    private List<JsonObject> salesOrdersOf(Map<String, String> p, String status) {
        List<String> salesIds = java.util.Arrays.asList(String.valueOf(p.get("salesId")).split(","));
        LocalDate[] span = span(p);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : salesOrders) {
            LocalDate day = LocalDate.parse(text(order, "createTime").substring(0, 10));
            if (salesIds.contains(text(order, "salesId")) && ("4".equals(status) || status.equals(text(order, "status")))
                    && !day.isBefore(span[0]) && !day.isAfter(span[1])) {
                found.add(order);
            }
        }
        return found;
    }

    /** The first and last day of the timeFlag's span (see salesOrdersOf); the custom dates come as yyyy-MM-dd or yyyy年MM月dd日. */
    private static LocalDate[] span(Map<String, String> p) {
        LocalDate today = LocalDate.now();
        LocalDate from = LocalDate.MIN;
        LocalDate to = LocalDate.MAX;
        String flag = String.valueOf(p.get("timeFlag"));
        if (flag.equals("1")) {
            from = today;
        } else if (flag.equals("2")) {
            from = today.minusDays(6);
        } else if (flag.equals("3")) {
            from = today.withDayOfMonth(1);
        } else if (flag.equals("4")) {
            from = LocalDate.parse(p.get("startTime").replaceAll("[年月]", "-").replace("日", ""));
            to = LocalDate.parse(p.get("endTime").replaceAll("[年月]", "-").replace("日", ""));
        }
        return new LocalDate[]{from, to};
    }

    /** An order's commission: its totalDetuct, a hot item's ("单品爆破") money. */
    private static BigDecimal commission(JsonObject order) {
        String money = text(order, "单品爆破".equals(text(order, "orderType")) ? "money" : "totalDetuct");
        return new BigDecimal(money.isEmpty() ? "0" : money);
    }

    /**
     * The release of this app (appCode xls, xls_pos, xls_ht_pos) that is installed, as its manifest
     * (src/main/AndroidManifest.xml) numbers it; null for another app.
     */
    private static JsonObject ownVersion(String appCode) throws IOException {
        if (appCode == null || !appCode.matches("xls(_pos|_ht_pos)?")) {
            return null;
        }
        String manifest = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
        JsonObject version = new JsonObject();
        version.addProperty("appCode", appCode);
        version.addProperty("versionNo", manifest.replaceAll("(?s).*android:versionCode=\"(\\d+)\".*", "$1"));
        version.addProperty("versionName", manifest.replaceAll("(?s).*android:versionName=\"([^\"]*)\".*", "$1"));
        version.addProperty("isForceUpdate", "0");
        return version;
    }

    /** {rows, total} of the 1-based page "page" of "rows" rows. */
    private static JsonObject page(List<JsonObject> all, Map<String, String> p) {
        int page = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 1;
        int size = p.containsKey("rows") ? Integer.parseInt(p.get("rows")) : all.size();
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            rows.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("rows", rows);
        data.addProperty("total", all.size());
        return data;
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    /** Draws a new 4-character image code for the flag (a mobile) and sends it as a PNG. */
    private void captcha(HttpExchange exchange, String flag) throws IOException {
        String code = digits(4);
        captchas.put(flag, code);
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
        g.drawString(code, 14, 30);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        byte[] bytes = png.toByteArray();
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Keeps an uploaded avatar (the multipart "pic" part) and answers its address. */
    private void savePicture(HttpExchange exchange) throws IOException {
        // the part's content lies between its blank header line and the closing boundary line
        String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n") + 4;
        int end = text.lastIndexOf("\r\n--");
        byte[] content = text.substring(start, Math.max(start, end)).getBytes(StandardCharsets.ISO_8859_1);
        String path = "/stand-in/pic/" + files.size() + ".png";
        files.put(path, content);
        JsonObject data = new JsonObject();
        data.addProperty("picUrl", "http://portal.example" + path);
        ok(exchange, data);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            raw.write(buffer, 0, n);
        }
        return raw.toByteArray();
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private static JsonObject envelope(int status, String message, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        if (message != null) {
            answer.addProperty("message", message);
        }
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static void ok(HttpExchange exchange, JsonElement data) throws IOException {
        StandInServer.json(exchange, envelope(1, null, data).toString());
    }

    private static void fail(HttpExchange exchange, int status, String message) throws IOException {
        StandInServer.json(exchange, envelope(status, message, null).toString());
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
