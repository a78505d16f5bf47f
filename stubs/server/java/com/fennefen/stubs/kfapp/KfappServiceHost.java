package com.fennefen.stubs.kfapp;

import com.fennefen.stubs.StandInHost;
import com.fennefen.stubs.StandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the service app's server (stubs/), host kfapp.service.example: keeps in memory
 * the records of each kind (customers, volumes and their meters, readings, check tasks,
 * households, results, hazards, photos ...) and answers the app's queries from them as
 * {successFlag, message, dataset} (successFlag 0 when nothing matches). A query's parameters select the records whose fields of the
 * same name (any case) hold the value (an empty value: an empty field, but for the customer search's blank fields); "datalist" uploads are merged into the records with the
 * same key fields. Records are put there by the app's own uploads, or by a caller through
 * POST /kfapp/admin/KIND (a JSON array), and read back through GET /kfapp/admin/KIND.
 */
public final class KfappServiceHost implements StandInHost {

    /** Query endpoints: path → kind of record answered. */
    private static final Map<String, String> QUERIES = new HashMap<>();
    /** Upload endpoints: path → kind, then its key fields. */
    private static final Map<String, List<String>> SAVES = new HashMap<>();
    /** Fields matched as parts of the text rather than whole. */
    private static final List<String> PARTIAL = Arrays.asList("custname", "quarterno", "addr");
    /** The customer search's fields: one left blank is not searched by. */
    private static final List<String> SEARCH_FIELDS = Arrays.asList("custcode", "volumeno", "custname", "quarterno");

    static {
        String[][] queries = {
                {"getCustmutualCode", "codes"}, {"queryCustomer", "customers"}, {"getCustomerInfo", "customerinfo"},
                {"getCustomerInfoList", "customerinfo"}, {"queryRelevanceInfo", "relevance"},
                {"getHouseHolderInfo", "householders"}, {"getMemberInfo", "members"},
                {"getGasfacilityInfo", "gasfacilities"}, {"getKichenfacilityInfo", "kitchens"},
                {"getHomeothersInfo", "homeothers"}, {"queryEquipInfo", "equipment"}, {"queryVolume", "volumes"},
                {"downloadVolumeUser", "meters"}, {"downloadVolumeGsf", "meters"}, {"getCustBalance", "balances"},
                {"getHistbillingList", "billing"}, {"downSecurityTaskList", "tasks"}, {"queryTaskStatus", "tasks"},
                {"downSecurityCheckUser", "checkusers"}, {"downSecuritycheckUserForback", "checkusers"},
                {"downRqjsbjss", "checkequips"}, {"queryTotalByrwbh", "totals"}};
        for (String[] query : queries) {
            QUERIES.put(query[0], query[1]);
        }
        String[][] saves = {
                {"updateCustomerInfo", "customerinfo", "custcode"}, {"saveHouseHolderInfo", "householders", "custcode", "householderid"},
                {"saveMemberInfo", "members", "custcode", "memberid"},
                {"saveGasfacilityInfo", "gasfacilities", "householderid", "facilityid"},
                {"saveKichenfacilityInfo", "kitchens", "householderid", "facilityid"},
                {"saveHomeothersInfo", "homeothers", "householderid", "applianceid"},
                {"updateEquipInfo", "equipment", "custcode", "lb", "sblx"},
                {"uploadVolumeUser", "readings", "custcode", "recordmonth"},
                {"uploadVolumeGsf", "readings", "custcode", "recordmonth", "meterseq"},
                {"uploadSecurityCheck", "checkresults", "rwbh", "custcode"},
                {"uploadDangerDetail", "dangers", "rwbh", "custcode", "lb", "sblx"}};
        for (String[] save : saves) {
            SAVES.put(save[0], Arrays.asList(save).subList(1, save.length));
        }
    }

    private final Map<String, List<JsonObject>> store = new HashMap<>();
    private int nextId = 1;

    @Override
    public String[] hosts() {
        return new String[]{"kfapp.service.example"};
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/kfapp/admin/")) {
            String kind = path.substring("/kfapp/admin/".length());
            if ("POST".equals(exchange.getRequestMethod())) {
                for (JsonElement item : JsonParser.parseString(StandInServer.body(exchange)).getAsJsonArray()) {
                    records(kind).add(item.getAsJsonObject());
                }
            }
            StandInServer.json(exchange, toArray(records(kind)).toString());
            return;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if ("updateImage".equals(name)) {
            uploadImages(exchange);
            return;
        }
        Map<String, String> params = StandInServer.params(exchange);
        if ("loginUser".equals(name)) {
            login(exchange, params);
        } else if ("getInsuranceInfo".equals(name)) {
            List<JsonObject> found = select("insurance", params);
            JsonObject answer = new JsonObject();
            answer.addProperty("status", found.isEmpty() ? 0 : 1);
            answer.addProperty("message", found.isEmpty() ? "未购买保险" : "");
            if (!found.isEmpty()) {
                answer.add("data", found.get(0));
            }
            StandInServer.json(exchange, answer.toString());
        } else if ("getAntithefftCode".equals(name)) {
            // the hazard form reads "data" as the customer's anti-theft codes, one string each
            JsonArray codes = new JsonArray();
            for (JsonObject record : select("antitheft", params)) {
                codes.add(field(record, "code"));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("successFlag", codes.size() == 0 ? 0 : 1);
            answer.add("data", codes);
            StandInServer.json(exchange, answer.toString());
        } else if ("queryLastRecord".equals(name)) {
            lastRecord(exchange, params);
        } else if ("endTask".equals(name)) {
            List<JsonObject> tasks = select("tasks", only(params, "rwbh"));
            for (JsonObject task : tasks) {
                task.addProperty("rwzt", "3");
                task.addProperty("isjiean", "已结案");
            }
            reply(exchange, tasks.isEmpty() ? 0 : 1, tasks.isEmpty() ? "任务不存在" : "结案成功", new JsonArray());
        } else if (QUERIES.containsKey(name)) {
            List<JsonObject> found = select(QUERIES.get(name), params);
            reply(exchange, found.isEmpty() ? 0 : 1, found.isEmpty() ? "没有查询到数据" : "", toArray(found));
        } else if (SAVES.containsKey(name)) {
            save(exchange, SAVES.get(name), params);
        } else {
            StandInServer.send(exchange, 404, "text/plain", "no endpoint " + path);
        }
    }

    private List<JsonObject> records(String kind) {
        List<JsonObject> list = store.get(kind);
        if (list == null) {
            list = new ArrayList<>();
            store.put(kind, list);
        }
        return list;
    }

    private static Map<String, String> only(Map<String, String> params, String name) {
        Map<String, String> one = new HashMap<>();
        one.put(name, params.get(name));
        return one;
    }

    /** The field of the record with this name in any case, or null. */
    private static String field(JsonObject record, String name) {
        for (Map.Entry<String, JsonElement> entry : record.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) {
                return entry.getValue().isJsonNull() ? null : entry.getValue().getAsString();
            }
        }
        return null;
    }

    private static boolean hasField(JsonObject record, String name) {
        for (String key : record.keySet()) {
            if (key.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /** The records of a kind whose fields match every parameter they carry (an empty value only an empty field). */
    private List<JsonObject> select(String kind, Map<String, String> params) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : records(kind)) {
            boolean match = true;
            for (Map.Entry<String, String> param : params.entrySet()) {
                String value = param.getValue();
                if (value != null && "custcode".equalsIgnoreCase(param.getKey()) && !hasField(record, "custcode")
                        && hasField(record, "householderid")) {
                    if (!householderOf(value).contains(field(record, "householderid"))) {
                        match = false;
                        break;
                    }
                    continue;
                }
                if (value == null || !hasField(record, param.getKey()) || value.isEmpty() && "customers".equals(kind)
                        && SEARCH_FIELDS.contains(param.getKey().toLowerCase(Locale.ROOT))) {
                    continue;
                }
                String have = field(record, param.getKey());
                boolean partial = PARTIAL.contains(param.getKey().toLowerCase(Locale.ROOT));
                if (value.isEmpty() ? have != null && !have.isEmpty()
                        : have == null || (partial ? !have.contains(value) : !have.equals(value))) {
                    match = false;
                    break;
                }
            }
            if (match) {
                found.add(record);
            }
        }
        return found;
    }

    /** The householder ids of a customer: facilities are kept under the householder. */
    private List<String> householderOf(String custcode) {
        List<String> ids = new ArrayList<>();
        for (JsonObject householder : records("householders")) {
            if (custcode.equals(field(householder, "custcode"))) {
                ids.add(field(householder, "householderid"));
            }
        }
        return ids;
    }

    private static JsonArray toArray(List<JsonObject> records) {
        JsonArray array = new JsonArray();
        for (JsonObject record : records) {
            array.add(record);
        }
        return array;
    }

    private static void reply(HttpExchange exchange, int flag, String message, JsonElement dataset) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("successFlag", flag);
        answer.addProperty("message", message);
        answer.add("dataset", dataset);
        StandInServer.json(exchange, answer.toString());
    }

    private void login(HttpExchange exchange, Map<String, String> params) throws IOException {
        for (JsonObject user : records("users")) {
            if (params.get("username") != null && params.get("username").equals(field(user, "username"))
                    && params.get("password") != null && params.get("password").equals(field(user, "password"))) {
                JsonObject login = new JsonObject();
                login.addProperty("compcode", field(user, "compcode"));
                JsonArray dataset = new JsonArray();
                dataset.add(login);
                reply(exchange, 1, "登录成功", dataset);
                return;
            }
        }
        reply(exchange, 0, "用户名或密码错误", new JsonArray());
    }

    /** The latest uploaded reading of a customer's meter, else the meter's last reading. */
    private void lastRecord(HttpExchange exchange, Map<String, String> params) throws IOException {
        String custcode = params.get("custCode");
        String meterSeq = params.get("meterSeq");
        JsonObject answer = new JsonObject();
        String latestMonth = "";
        for (JsonObject reading : records("readings")) {
            String seq = field(reading, "meterseq");
            if (custcode != null && custcode.equals(field(reading, "custcode"))
                    && (seq == null || "0".equals(meterSeq) || seq.equals(meterSeq))) {
                String month = field(reading, "recordmonth") == null ? "" : field(reading, "recordmonth");
                if (month.compareTo(latestMonth) >= 0) {
                    latestMonth = month;
                    answer.addProperty("lastRecord", field(reading, "currecord"));
                }
            }
        }
        if (!answer.has("lastRecord")) {
            for (JsonObject meter : records("meters")) {
                if (custcode != null && custcode.equals(field(meter, "custcode")) && field(meter, "lastrecord") != null) {
                    answer.addProperty("lastRecord", field(meter, "lastrecord"));
                }
            }
        }
        StandInServer.json(exchange, answer.toString());
    }

    /** Merges each uploaded item into the record with the same key, or adds it. */
    private void save(HttpExchange exchange, List<String> kindAndKeys, Map<String, String> params) throws IOException {
        String kind = kindAndKeys.get(0);
        List<String> keys = kindAndKeys.subList(1, kindAndKeys.size());
        String datalist = params.get("datalist");
        if (datalist == null || datalist.isEmpty()) {
            reply(exchange, 0, "datalist为空", new JsonArray());
            return;
        }
        JsonElement data = JsonParser.parseString(datalist);
        List<JsonObject> items = new ArrayList<>();
        if (data.isJsonArray()) {
            for (JsonElement item : data.getAsJsonArray()) {
                items.add(item.getAsJsonObject());
            }
        } else {
            items.add(data.getAsJsonObject());
        }
        JsonArray saved = new JsonArray();
        for (JsonObject item : items) {
            Map<String, String> key = new LinkedHashMap<>();
            for (String name : keys) {
                String value = hasField(item, name) ? field(item, name) : null;
                if (value == null || value.isEmpty()) {
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        if (param.getKey().equalsIgnoreCase(name)) {
                            value = param.getValue();
                            item.addProperty(param.getKey(), value);
                        }
                    }
                }
                if ((value == null || value.isEmpty()) && name.endsWith("id")) {
                    value = String.valueOf(nextId++);
                    item.addProperty(name, value);
                }
                key.put(name, value);
            }
            JsonObject record = null;
            for (JsonObject candidate : records(kind)) {
                boolean same = true;
                for (Map.Entry<String, String> part : key.entrySet()) {
                    String have = field(candidate, part.getKey());
                    same &= have == null ? part.getValue() == null : have.equals(part.getValue());
                }
                if (same) {
                    record = candidate;
                    break;
                }
            }
            if (record == null) {
                record = new JsonObject();
                records(kind).add(record);
            }
            for (Map.Entry<String, JsonElement> entry : item.entrySet()) {
                String existing = null;
                for (String name : record.keySet()) {
                    if (name.equalsIgnoreCase(entry.getKey())) {
                        existing = name;
                    }
                }
                record.add(existing == null ? entry.getKey() : existing, entry.getValue());
            }
            if ("householders".equals(kind)) {
                JsonObject ids = new JsonObject();
                ids.addProperty("houseHolderID", field(record, "householderid"));
                ids.addProperty("buildingID", field(record, "buildingid"));
                ids.addProperty("flag", params.get("optionType"));
                saved.add(ids);
            } else {
                saved.add(record);
            }
        }
        reply(exchange, 1, "上传成功", saved);
    }

    /** Keeps the photos of a signed multipart upload under its "dir"; answers code 200. */
    private void uploadImages(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=(\\S+)").matcher(type == null ? "" : type);
        JsonObject answer = new JsonObject();
        if (!boundary.find()) {
            answer.addProperty("code", "400");
            StandInServer.json(exchange, answer.toString());
            return;
        }
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        List<String[]> files = new ArrayList<>();
        Pattern disposition = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");
        for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            Matcher m = disposition.matcher(part.substring(0, split));
            if (!m.find()) {
                continue;
            }
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            if (m.group(2) != null) {
                files.add(new String[]{m.group(2), String.valueOf(content.length())});
            } else {
                fields.put(m.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        if (fields.get("timestamp") == null || !md5(fields.get("timestamp")).equals(fields.get("sign"))) {
            answer.addProperty("code", "401");
            answer.addProperty("message", "签名错误");
            StandInServer.json(exchange, answer.toString());
            return;
        }
        for (String[] file : files) {
            JsonObject image = new JsonObject();
            image.addProperty("dir", fields.get("dir"));
            image.addProperty("name", file[0]);
            image.addProperty("size", Integer.parseInt(file[1]));
            records("images").add(image);
        }
        answer.addProperty("code", "200");
        answer.addProperty("count", files.size());
        StandInServer.json(exchange, answer.toString());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
