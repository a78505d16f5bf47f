package com.fennefen.stubs.mallviews;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.stubs.StandInServer;
import com.fennefen.stubs.mallscreens.MallAccountsHost;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Stand-in for the mall user server's password recovery (stubs/), beside mall.example's other
 * stand-ins: an image code per key (/admin/getCaptcha.json, a PNG with the digits drawn as
 * segments, as a data URL), the SMS or voice code sent to a staff member's phone once the image
 * code is right (/getModifyPassVerifyCode.json, /getVoiceVerifyCode.json), and the new password
 * set with that code (/modifyPassword.json, on MallAccountsHost's staff member). What a person
 * reads off the image or the phone: GET /standin/views/captcha (the last image code) and
 * /standin/views/sms?phone=P. Also the salesperson's promotion (channel) codes,
 * /sales/getPromotionCodeUrl.json: one picture for Android and one for iOS, named by the store
 * and the salesperson of the token. And the contacts a supplier leaves on the version screen to be
 * called about the professional version (/insertSupplierBuyIntention.json; GET
 * /standin/views/buy-intentions lists them). And the salesperson's invitations to other merchants
 * (/sales/getSupplierInviteCode.json: the friend and agent sign-up links with their invite code,
 * URL-encoded, and how many signed up with each), the sign-ups reported by the sign-up page
 * (POST /standin/views/invite-register?inviteCode=C&type=1 friend / 2 agent). And what customers
 * rate a salesperson with in their app (POST /standin/views/appraise?salesMobile=M&score=S&tags=A,B):
 * the average score (/sales/getSalesAvgAppraise.json, 0 with none) and each tag's count
 * (/getSalesTagCountList.json). And the "me" tab's figures: the salesperson's orders paid this month
 * and last month, as the order stand-in keeps them (/sales/getSalesPersonalCenterData.json). And a store's
 * materials (POST /standin/views/materiel?storeId=&name=&previewJson=&status=; /sales/materielList.json by storeId).
 */
public class MallUserViewsHost extends MallViewsHost {

    private static final String[] PATHS = {"/admin/getCaptcha.json", "/sales/getSalesPersonalCenterData.json",
            "/getModifyPassVerifyCode.json", "/getVoiceVerifyCode.json", "/modifyPassword.json",
            "/standin/views/captcha", "/standin/views/sms", "/sales/getPromotionCodeUrl.json",
            "/insertSupplierBuyIntention.json", "/standin/views/buy-intentions", "/sales/getSupplierInviteCode.json",
            "/standin/views/invite-register", "/standin/views/appraise", "/sales/getSalesAvgAppraise.json",
            "/getSalesTagCountList.json", "/standin/views/materiel", "/sales/materielList.json"};

    public MallUserViewsHost() {
        super(new String[] {"mall.example"}, PATHS);
    }

    private final Map<String, String> captchas = new HashMap<>();
    private String lastCaptcha;
    private final com.alibaba.fastjson.JSONArray buyIntentions = new com.alibaba.fastjson.JSONArray();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Sign-ups per invite code and type ("1" friend, "2" agent). */
    private final Map<String, Integer> signUps = new HashMap<>();
    /** Each salesperson's (by mobile) scores and tag counts from customers. */
    private final Map<String, java.util.List<Integer>> scores = new HashMap<>();
    private final Map<String, Map<String, Integer>> tagCounts = new HashMap<>();
    private final Random random = new Random();
    private final java.util.List<JSONObject> materiels = new java.util.ArrayList<>();

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        Map<String, String> in = StandInServer.params(exchange);
        JSONObject result = new JSONObject(true);
        switch (path) {
            case "/admin/getCaptcha.json": {
                String code = String.format("%04d", random.nextInt(10000));
                captchas.put(in.get("key"), code);
                lastCaptcha = code;
                result.put("captcha", "data:image/png;base64," + Base64.getEncoder().encodeToString(image(code)));
                break;
            }
            case "/getModifyPassVerifyCode.json":
            case "/getVoiceVerifyCode.json": {
                String captcha = captchas.get(in.get("key"));
                if (captcha == null || !captcha.equals(in.get("captcha"))) {
                    fail(exchange, "图片验证码错误");
                    return;
                }
                if (MallAccountsHost.staffByMobile(in.get("phone")) == null) {
                    fail(exchange, "该手机号未注册");
                    return;
                }
                smsCodes.put(in.get("phone"), String.format("%06d", random.nextInt(1000000)));
                break;
            }
            case "/modifyPassword.json": {
                JSONObject person = MallAccountsHost.staffByMobile(in.get("phone"));
                String code = smsCodes.get(in.get("phone"));
                if (person == null || code == null || !code.equals(in.get("code"))) {
                    fail(exchange, "验证码错误");
                    return;
                }
                smsCodes.remove(in.get("phone"));
                person.put("password", in.get("newPass"));
                break;
            }
            case "/sales/getPromotionCodeUrl.json": {
                JSONObject person = MallAccountsHost.staffOf(in.get("token"));
                if (person == null) {
                    fail(exchange, "登录已失效");
                    return;
                }
                String name = person.getString("storeCode") + "-" + person.getLongValue("id");
                result.put("promotionCodeUrlAndroid", "https://cdn.example/promotion/android/" + name + ".png");
                result.put("promotionCodeUrlIos", "https://cdn.example/promotion/ios/" + name + ".png");
                break;
            }
            case "/insertSupplierBuyIntention.json": {
                JSONObject person = MallAccountsHost.staffOf(in.get("token"));
                if (person == null) {
                    fail(exchange, "登录已失效");
                    return;
                }
                if (isEmpty(in.get("companyName")) || isEmpty(in.get("linkName")) || isEmpty(in.get("linkPhone"))) {
                    fail(exchange, "请填写完整的联系信息");
                    return;
                }
                JSONObject intention = new JSONObject(true);
                intention.put("salesId", person.getLongValue("id"));
                for (String key : new String[] {"companyName", "linkName", "linkPhone", "wishStoreCount"}) {
                    intention.put(key, in.get(key));
                }
                buyIntentions.add(intention);
                break;
            }
            case "/sales/getSupplierInviteCode.json": {
                JSONObject person = MallAccountsHost.staffOf(in.get("token"));
                if (person == null) {
                    fail(exchange, "登录已失效");
                    return;
                }
                String code = "I" + person.getLongValue("id");
                int friends = signUps.getOrDefault(code + "_1", 0);
                int agents = signUps.getOrDefault(code + "_2", 0);
                String link = "https://mall.example//supplier.html#/register?inviteCode=" + code + "&type=";
                result.put("inviteFriendUrl", java.net.URLEncoder.encode(link + "1", "UTF-8"));
                result.put("inviteAgentUrl", java.net.URLEncoder.encode(link + "2", "UTF-8"));
                result.put("benefitUrl", "https://mall.example//supplier.html#/inviteBenefit?inviteCode=" + code);
                result.put("registerCount", friends);
                result.put("agentCount", agents);
                com.alibaba.fastjson.JSONArray pages = new com.alibaba.fastjson.JSONArray();
                for (Object[] page : new Object[][] {{"注册商户", friends}, {"代理商户", agents}}) {
                    JSONObject row = new JSONObject(true);
                    row.put("cnName", page[0]);
                    row.put("count", page[1]);
                    pages.add(row);
                }
                result.put("invitePageInfo", pages);
                break;
            }
            case "/standin/views/appraise": {
                scores.computeIfAbsent(in.get("salesMobile"), k -> new java.util.ArrayList<>()).add(Integer.parseInt(in.get("score")));
                for (String tag : in.getOrDefault("tags", "").split(",")) {
                    if (!tag.isEmpty()) {
                        tagCounts.computeIfAbsent(in.get("salesMobile"), k -> new java.util.LinkedHashMap<>()).merge(tag, 1, Integer::sum);
                    }
                }
                break;
            }
            case "/sales/getSalesPersonalCenterData.json": {
                JSONObject person = MallAccountsHost.staffOf(in.get("token"));
                if (person == null) {
                    fail(exchange, "登录已失效");
                    return;
                }
                java.time.LocalDate month = java.time.LocalDate.now().withDayOfMonth(1);
                long now = month.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
                long old = month.minusMonths(1).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
                result.put("nowMonthOrderPayment", com.fennefen.stubs.mallscreens.ShopOrdersHost.paidBySales(person.getLongValue("id"), now, Long.MAX_VALUE));
                result.put("oldMonthOrderPayment", com.fennefen.stubs.mallscreens.ShopOrdersHost.paidBySales(person.getLongValue("id"), old, now - 1));
                break;
            }
            case "/sales/getSalesAvgAppraise.json":
            case "/getSalesTagCountList.json": {
                JSONObject person = MallAccountsHost.staffOf(in.get("token"));
                if (person == null) {
                    fail(exchange, "登录已失效");
                    return;
                }
                String mobile = person.getString("mobile");
                if (path.startsWith("/sales/")) {
                    java.util.List<Integer> mine = scores.getOrDefault(mobile, new java.util.ArrayList<>());
                    result.put("avgAppraise", mine.isEmpty() ? 0f : (float) mine.stream().mapToInt(Integer::intValue).average().getAsDouble());
                } else {
                    com.alibaba.fastjson.JSONArray list = new com.alibaba.fastjson.JSONArray();
                    for (Map.Entry<String, Integer> tag : tagCounts.getOrDefault(mobile, new HashMap<>()).entrySet()) {
                        JSONObject row = new JSONObject(true);
                        row.put("tag", tag.getKey());
                        row.put("count", tag.getValue());
                        list.add(row);
                    }
                    result.put("salesTagCountList", list);
                }
                break;
            }
            case "/standin/views/materiel":
                // a store's material as its back office puts it up: storeId, name, previewJson (picture URLs, comma separated), status
                materiels.add(new JSONObject(new java.util.LinkedHashMap<String, Object>(in)));
                break;
            case "/sales/materielList.json": {
                if (MallAccountsHost.staffOf(in.get("token")) == null) {
                    fail(exchange, "登录已失效");
                    return;
                }
                com.alibaba.fastjson.JSONArray list = new com.alibaba.fastjson.JSONArray();
                for (JSONObject each : materiels) {
                    if (each.getString("storeId").equals(in.get("storeId"))) {
                        list.add(each);
                    }
                }
                result.put("materielList", list);
                break;
            }
            case "/standin/views/invite-register":
                signUps.merge(in.get("inviteCode") + "_" + in.get("type"), 1, Integer::sum);
                break;
            case "/standin/views/buy-intentions":
                result.put("list", buyIntentions);
                break;
            case "/standin/views/captcha":
                result.put("code", lastCaptcha);
                break;
            default:
                result.put("code", smsCodes.get(in.get("phone")));
                break;
        }
        JSONObject out = new JSONObject(true);
        out.put("status", "0");
        out.put("result", result);
        StandInServer.json(exchange, out.toJSONString());
    }

    /** The digits drawn as seven-segment figures, dark on light. */
    private static byte[] image(String code) throws IOException {
        // segments a..g of each digit, as bits 0..6
        int[] segments = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
        int[][] rects = {{2, 0, 12, 3}, {13, 2, 3, 12}, {13, 16, 3, 12}, {2, 27, 12, 3}, {0, 16, 3, 12}, {0, 2, 3, 12}, {2, 14, 12, 3}};
        BufferedImage image = new BufferedImage(24 * code.length() + 8, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEEF2F7));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0x1F3A5F));
        for (int i = 0; i < code.length(); i++) {
            int bits = segments[code.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((bits & (1 << s)) != 0) {
                    g.fillRect(6 + i * 24 + rects[s][0], 5 + rects[s][1], rects[s][2], rects[s][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

}
