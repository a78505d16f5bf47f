package com.fennefen.stubs.mall;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.stubs.StandInHost;
import com.fennefen.stubs.StandInServer;
import com.fennefen.stubs.mallscreens.MallAccountsHost;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stand-in for the Qiniu cloud storage the mall uploads to (stubs/): its zone query
 * (uc.qbox.me, which the Qiniu SDK asks for the upload host of a token's bucket), the upload host
 * it names (upload.qiniu.example, form upload: token, key, x: variables, file) and the CDN the app
 * shows the files from (cdn.example/KEY); the app's own art on static.cdn.example and
 * qncdn.cdn.example, not at hand, is a placeholder. Upload tokens are handed out by the mall's
 * own server ({@link TokenHost}) to signed-in staff and signed here; an upload with a token that
 * was not signed here, or has expired, is refused.
 */
public class QiniuStandIn implements StandInHost {
    static final String ACCESS_KEY = "standin-ak";
    static final String UPLOAD_HOST = "upload.qiniu.example";
    private static final byte[] SECRET = new byte[20];
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    static {
        new SecureRandom().nextBytes(SECRET);
    }

    @Override
    public String[] hosts() {
        return new String[]{"uc.qbox.me", UPLOAD_HOST, "cdn.example", "static.cdn.example", "qncdn.cdn.example"};
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":.*$", "");
        if (host.equals("uc.qbox.me")) {
            zone(exchange);
        } else if (host.equals(UPLOAD_HOST) && exchange.getRequestMethod().equals("POST")) {
            upload(exchange);
        } else {
            String key = exchange.getRequestURI().getPath().replaceAll("^/+", "");
            // the app's own art (static., qncdn.) is missing here: a placeholder of its own colour
            byte[] file = host.equals("cdn.example") ? FILES.get(key) : placeholder(key);
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            if (file != null) {
                exchange.getResponseBody().write(file);
            }
        }
    }

    /** A solid circle on a clear square, its colour taken from the key, as a PNG. */
    private static byte[] placeholder(String key) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(Math.floorMod(key.hashCode(), 360) / 360f, 0.6f, 0.75f));
        g.fillOval(8, 8, 80, 80);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The zone of a bucket: its one upload host, for every kind of upload domain. */
    private static void zone(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        if (!ACCESS_KEY.equals(params.get("ak"))) {
            StandInServer.send(exchange, 401, "application/json", "{\"error\":\"bad access key\"}");
            return;
        }
        JSONObject up = new JSONObject();
        for (String kind : new String[]{"acc", "src", "old_acc", "old_src"}) {
            JSONObject domains = new JSONObject();
            domains.put("main", Arrays.asList(UPLOAD_HOST));
            domains.put("backup", Arrays.asList());
            up.put(kind, domains);
        }
        JSONObject answer = new JSONObject();
        answer.put("ttl", 86400);
        answer.put("up", up);
        StandInServer.json(exchange, answer.toJSONString());
    }

    /** A form upload: the file is kept under its key and the token's returnBody is answered. */
    private static void upload(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        Map<String, String> fields = new HashMap<>();
        byte[] file = multipart(exchange, fields);
        JSONObject policy = verify(fields.get("token"));
        if (policy == null || file == null) {
            StandInServer.send(exchange, policy == null ? 401 : 400, "application/json",
                    policy == null ? "{\"error\":\"bad token\"}" : "{\"error\":\"file is empty\"}");
            return;
        }
        String key = fields.get("key");
        FILES.put(key, file);
        String etag = base64(concat(new byte[]{0x16}, digest("SHA-1", file)));
        Matcher variable = Pattern.compile("\\$\\(([^)]+)\\)").matcher(policy.getString("returnBody"));
        StringBuffer body = new StringBuffer();
        while (variable.find()) {
            String name = variable.group(1);
            String value = name.equals("key") ? key : name.equals("etag") ? etag : fields.get(name);
            variable.appendReplacement(body, Matcher.quoteReplacement(MallJson.quote(value)));
        }
        variable.appendTail(body);
        StandInServer.json(exchange, body.toString());
    }

    /** The form fields (into fields) and the bytes of the "file" part. */
    private static byte[] multipart(HttpExchange exchange, Map<String, String> fields) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!boundary.find()) {
            return null;
        }
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher m = name.matcher(split < 0 ? "" : part.substring(0, split));
            if (!m.find()) {
                continue;
            }
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            if (m.group(1).equals("file")) {
                file = content.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(m.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    /** An upload token for the bucket: access key, signature and the encoded put policy. */
    static String token(String bucket) {
        JSONObject policy = new JSONObject(true);
        policy.put("scope", bucket);
        policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
        policy.put("returnBody", "{\"key\":$(key),\"hash\":$(etag),\"x:extra\":$(x:extra)}");
        String encoded = base64(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + sign(encoded) + ":" + encoded;
    }

    /** The put policy of a token signed here and not expired, else null. */
    private static JSONObject verify(String token) {
        String[] parts = token == null ? new String[0] : token.split(":");
        if (parts.length != 3 || !parts[0].equals(ACCESS_KEY) || !sign(parts[2]).equals(parts[1])) {
            return null;
        }
        JSONObject policy = JSONObject.parseObject(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8));
        return policy.getLongValue("deadline") * 1000 < System.currentTimeMillis() ? null : policy;
    }

    private static String sign(String encodedPolicy) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA1"));
            return base64(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private static String base64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    /**
     * The mall shop server's upload-token action (mall.shop.example /qiniu/getUpToken.json): image
     * and audio tokens for signed-in staff, {status, uptoken, audioUptoken}.
     */
    public static class TokenHost implements StandInHost {

        @Override
        public String[] hosts() {
            return new String[]{"mall.shop.example"};
        }

        @Override
        public boolean serves(String path) {
            return path.replaceAll("^/+", "/").equals("/qiniu/getUpToken.json");
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            if (MallAccountsHost.staffOf(StandInServer.params(exchange).get("token")) == null) {
                StandInServer.json(exchange, MallJson.fail(401, "登录已失效，请重新登录"));
                return;
            }
            JSONObject answer = new JSONObject(true);
            answer.put("status", "0");
            answer.put("uptoken", token("mall-images"));
            answer.put("audioUptoken", token("mall-audio"));
            StandInServer.json(exchange, answer.toJSONString());
        }
    }
}
