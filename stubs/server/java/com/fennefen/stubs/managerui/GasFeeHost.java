package com.fennefen.stubs.managerui;

import com.fennefen.stubs.StandInHost;
import com.fennefen.stubs.StandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the portal's (portal.example) gas-fee, payment, auto-deduct, bill-check,
 * work-order, LPG, market-fee, project-sales and appliance-qualification endpoints of the manager's home grid (stubs/). It serves these paths only, next to
 * the portal stand-in of the manager core, and answers from what it keeps in the portal envelope
 * {status, message, data}.
 * <p>
 * It keeps customers, payment orders (the QR link of an Alipay order an Alipay one, of the others
 * WeChat's), work orders (one made in the app only for a customer on file) and appliance installations. What happens
 * outside the app in real life comes in through its own endpoints: POST /stand-in/mgr-ui/customers
 * (a customer, form fields as CustInfoBean names them, given an id when it has none, plus "tiers" "limit:price,...,0:price" and
 * "insuranceEnd", "entrust" signed, "payWays" of wx,ali,union,pos), /stand-in/mgr-ui/pay (payOrderNO or the UnionPay tn, result success|fail: the payer pays, or the
 * payment fails, in the payment app), /stand-in/mgr-ui/papers (a work order, OrderItemBean fields
 * plus doPerson), /stand-in/mgr-ui/categories (a project category: id, categoryName),
 * /stand-in/mgr-ui/orgs (an org: orgCode, orgName, fullPath as "center/company"),
 * /stand-in/mgr-ui/quals (an appliance installation, QualItemBean fields), /stand-in/mgr-ui/shops
 * (an LPG shop: orgCode, orgName and the org id parOrgId of its company), /stand-in/mgr-ui/meters (a meter
 * maker of a company: compCode, buyFac, facName; or a meter size: spec), /stand-in/mgr-ui/quarters
 * (a company's quarter: compCode, districtNo, streetNo, quarterNo), /stand-in/mgr-ui/awards
 * (a company's prepay award campaign: compcode, eventTheme, presentMode and "tiers"
 * "prepay:present,..."). An
 * order is unpaid until the payer pays.
 */
public class GasFeeHost implements StandInHost {

    private static final Set<String> PATHS = new HashSet<>(Arrays.asList(
            "/stand-in/mgr-ui/customers", "/stand-in/mgr-ui/pay", "/stand-in/mgr-ui/papers", "/stand-in/mgr-ui/quals",
            "/controller/user/findCustCodeInfoForMgr.do", "/controller/user/findCustCodeInfoByCardNoForMgr.do",
            "/controller/getCustCode/getCustcodeListByIDForMgr.do", "/controller/user/queryCustInsuance.do",
            "/controller/payfee/incentiveFundIsIntime.do", "/controller/payfee/getPayWayMchMsgForMgr.do",
            "/controller/payfee/getPayMentWXScanTNForMgr.do", "/controller/payfee/getPayMentZFBScanTNForMgr.do",
            "/controller/payfee/getPayMentWXScanForMp.do", "/controller/payfee/getPayMentTNForMgr.do",
            "/controller/payfee/getSKPayOrderNoForMgr.do", "/controller/billtrade/checkJfPayment.do",
            "/controller/payfee/getUnionPayLog.do", "/controller/payfee/checkPayStatus.do",
            "/controller/payfee/getAwardInfo.do", "/controller/payfee/getAwardAmount.do",
            "/controller/billtrade/getPayLogForeMgr.do", "/controller/billtrade/fixJiaoFeiForMgr.do",
            "/controller/payfee/getUPLByUserIdForMgr.do",
            "/controller/iccz/getCustBuyGasTierListForMgr.do", "/controller/iccz/getCustBuyGasTierListByAmount.do",
            "/controller/workOrder/getPaperListByUserNameAndTypeNew.do", "/controller/workOrder/getPaperInfo.do",
            "/controller/workOrder/cancelPaper.do", "/controller/workOrder/changeDoPersonOfPapers.do",
            "/controller/workOrder/appendPaperMemo.do", "/controller/workOrder/getFlowUserByPaperID.do",
            "/controller/workOrder/createPaper.do",
            "/controller/workOrder/getMeterialsByPaperId.do", "/controller/workOrder/getMeterialDetail.do",
            "/controller/workOrder/finishPaperNew.do", "/controller/workOrder/getMeterFacInfo.do",
            "/controller/workOrder/getMeterSpecInfo.do", "/controller/workOrder/getPayMentWXScanTNForWorkOrder.do",
            "/controller/workOrder/getPayMentZFBScanTNForWorkOrder.do", "/controller/workOrder/queryTradeResult.do",
            "/controller/forGas/getPayMentWXScanTNForLPG.do", "/controller/forGas/getPayMentZFBScanTNForLPG.do",
            "/controller/payfee/getUnionPayLogForLPG.do", "/controller/billtrade/checkLpgPayment.do",
            "/controller/forGas/getLpgOrderStatistics.do", "/controller/forGas/getLpgOrderDeatil.do",
            "/controller/payfee/isEntrust.do",
            "/controller/marketization/getPayMentWXScanTNForSC.do", "/controller/marketization/getPayMentZFBScanTNForSC.do",
            "/controller/marketization/getSKPayOrderNoForSC.do", "/controller/billtrade/checkMarketizationPayment.do",
            "/controller/billtrade/fixMarketizationOrder.do", "/controller/marketization/getMarketizationOrderStatistics.do",
            "/controller/marketization/getMarketizationOrderDeatil.do",
            "/stand-in/mgr-ui/categories", "/controller/projectSales/queryProjectCategoryList.do",
            "/stand-in/mgr-ui/orgs", "/controller/org/queryAllRegionalCenter.do", "/controller/org/queryOrgListForRegionalCenter.do",
            "/controller/projectSales/queryProjectSalesList.do", "/controller/projectSales/addProjectSales.do",
            "/controller/projectSales/updateProjectSales.do", "/controller/projectSales/deleteProjectSales.do",
            "/controller/projectSales/queryProjectProgressList.do", "/controller/projectSales/addProjectProgress.do",
            "/portalApp/gasUtensilInstall/queryGasUtensilInstall", "/portalApp/gasUtensilInstall/verifyGasUtensilInstall",
            "/stand-in/mgr-ui/shops", "/controller/gasShop/getGasShopForMgr.do",
            "/stand-in/mgr-ui/quarters", "/controller/workOrder/getQuarterListByCompCode.do",
            "/stand-in/mgr-ui/awards", "/controller/iccz/iotImeiInit.do", "/controller/workOrder/getPapersByCustCode.do",
            "/stand-in/mgr-ui/red-packet", "/controller/multiUpload.do", "/stand-in/mgr-ui/meters"));

    private final Map<String, JsonObject> customers = new LinkedHashMap<>();
    private int nextCustomer = 1;
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, JsonObject> papers = new LinkedHashMap<>();
    private final Map<String, JsonObject> quals = new LinkedHashMap<>();
    private final Map<String, JsonObject> projects = new LinkedHashMap<>();
    private final JsonArray categories = new JsonArray();
    private final List<JsonObject> orgs = new ArrayList<>();
    private final List<JsonObject> shops = new ArrayList<>();
    private final List<JsonObject> quarters = new ArrayList<>();
    /** Meter makers (compCode, buyFac, facName) and sizes (spec) the back office keeps. */
    private final List<JsonObject> meters = new ArrayList<>();
    private final Map<String, JsonObject> awards = new LinkedHashMap<>();
    private boolean redPacketOpen;
    private int nextProject = 1;
    private int nextOrder = 1;
    private int nextPaper = 1;

    @Override
    public String[] hosts() {
        // orders.example: the work-order search (OrderSearchActivity) asks it for a customer's orders.
        return new String[]{"portal.example", "orders.example"};
    }

    @Override
    public boolean serves(String path) {
        return PATHS.contains(path) || path.startsWith("/upload/");
    }

    /** Photos uploaded by multiUpload.do, by the path they are served at. */
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();

    /** Keeps each file part of a multipart upload under its file name; answers their addresses as imgUrls. */
    private void upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        java.io.ByteArrayOutputStream raw = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            raw.write(buffer, 0, n);
        }
        String body = new String(raw.toByteArray(), StandardCharsets.ISO_8859_1);
        JsonArray urls = new JsonArray();
        for (String part : body.split(Pattern.quote(boundary))) {
            Matcher name = Pattern.compile("filename=\"([^\"]+)\"").matcher(part);
            int start = part.indexOf("\r\n\r\n");
            if (name.find() && start >= 0) {
                String path = "/upload/" + name.group(1);
                uploads.put(path, part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                JsonObject url = new JsonObject();
                url.addProperty("imgUrls", "http://portal.example" + path);
                urls.add(url);
            }
        }
        answer(exchange, urls.size() > 0 ? 1 : 0, urls.size() > 0 ? null : "没有上传文件", urls);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("/controller/multiUpload.do".equals(path)) {
            upload(exchange);
            return;
        } else if (uploads.containsKey(path)) {
            byte[] photo = uploads.get(path);
            exchange.sendResponseHeaders(200, photo.length);
            exchange.getResponseBody().write(photo);
            exchange.close();
            return;
        }
        Map<String, String> p = StandInServer.params(exchange);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/json")) {
            // The project-sales lists send their query as a JSON body.
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(StandInServer.body(exchange)).getAsJsonObject().entrySet()) {
                p.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
            }
        }
        switch (path) {
            case "/stand-in/mgr-ui/categories":
                categories.add(fields(p));
                answer(exchange, 1, null, null);
                return;
            case "/stand-in/mgr-ui/shops":
                shops.add(fields(p));
                answer(exchange, 1, null, null);
                return;
            case "/stand-in/mgr-ui/quarters":
                quarters.add(fields(p));
                answer(exchange, 1, null, null);
                return;
            case "/controller/workOrder/getQuarterListByCompCode.do": {
                // The company's quarters, each with its district and street: the work-order filter's choices.
                JsonArray list = new JsonArray();
                for (JsonObject quarter : quarters) {
                    if (text(quarter, "compCode").equals(p.get("compCode"))) {
                        list.add(quarter.deepCopy());
                    }
                }
                answer(exchange, 1, null, list);
                return;
            }
            case "/controller/gasShop/getGasShopForMgr.do": {
                JsonArray list = new JsonArray();
                for (JsonObject shop : shops) {
                    if (text(shop, "parOrgId").equals(p.get("parOrgId"))) {
                        list.add(shop.deepCopy());
                    }
                }
                answer(exchange, 1, null, list);
                return;
            }
            case "/stand-in/mgr-ui/orgs":
                orgs.add(fields(p));
                answer(exchange, 1, null, null);
                return;
            case "/controller/org/queryAllRegionalCenter.do":
            case "/controller/org/queryOrgListForRegionalCenter.do": {
                // Regional centers are the orgs whose fullPath has one level; a center's companies
                // are the orgs right below its fullPath.
                JsonArray list = new JsonArray();
                String parent = path.endsWith("queryAllRegionalCenter.do") ? "" : p.get("fullPath");
                for (JsonObject org : orgs) {
                    String full = text(org, "fullPath");
                    int cut = full.lastIndexOf('/');
                    if ((cut < 0 ? "" : full.substring(0, cut)).equals(parent)) {
                        list.add(org.deepCopy());
                    }
                }
                answer(exchange, 1, null, list);
                return;
            }
            case "/controller/projectSales/queryProjectCategoryList.do":
                answer(exchange, 1, null, categories);
                return;
            case "/controller/projectSales/addProjectSales.do": {
                JsonObject project = fields(p);
                String id = String.valueOf(nextProject++);
                // The lists read the record and follow-up times as epoch milliseconds.
                String now = String.valueOf(System.currentTimeMillis());
                project.addProperty("id", id);
                project.addProperty("createTime", now);
                project.addProperty("updateTime", now);
                project.add("progress", new JsonArray());
                projects.put(id, project);
                answer(exchange, 1, "添加成功", null);
                return;
            }
            case "/controller/projectSales/updateProjectSales.do": {
                JsonObject project = projects.get(p.get("id"));
                if (project == null) {
                    answer(exchange, 0, "项目不存在", null);
                    return;
                }
                for (Map.Entry<String, String> e : p.entrySet()) {
                    project.addProperty(e.getKey(), e.getValue());
                }
                project.addProperty("updateTime", String.valueOf(System.currentTimeMillis()));
                answer(exchange, 1, "修改成功", null);
                return;
            }
            case "/controller/projectSales/deleteProjectSales.do": {
                JsonObject project = projects.get(p.get("id"));
                if (project == null || !text(project, "sqUserId").equals(p.get("sqUserId"))) {
                    answer(exchange, 0, "无权删除该项目", null);
                } else {
                    projects.remove(p.get("id"));
                    answer(exchange, 1, "删除成功", null);
                }
                return;
            }
            case "/controller/projectSales/queryProjectSalesList.do": {
                JsonArray rows = new JsonArray();
                String word = p.get("searchWord") == null ? "" : p.get("searchWord");
                for (JsonObject project : projects.values()) {
                    // The history list ("30") asks with no sqUserId: everyone's history projects.
                    if ((p.get("sqUserId") == null || text(project, "sqUserId").equals(p.get("sqUserId")))
                            && (p.get("projectType") == null || p.get("projectType").isEmpty() || text(project, "projectType").equals(p.get("projectType")))
                            && text(project, "projectName").contains(word)) {
                        JsonObject row = project.deepCopy();
                        row.remove("progress");
                        rows.add(row);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("rows", page(rows, p).getAsJsonArray("rows"));
                answer(exchange, 1, null, data);
                return;
            }
            case "/controller/projectSales/addProjectProgress.do": {
                JsonObject project = projects.get(p.get("projectSalesId"));
                if (project == null) {
                    answer(exchange, 0, "项目不存在", null);
                    return;
                }
                JsonObject item = new JsonObject();
                item.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
                item.addProperty("progressRemark", p.get("progressRemark"));
                project.getAsJsonArray("progress").add(item);
                project.addProperty("progressRemark", p.get("progressRemark"));
                project.addProperty("progressCreateTime", text(item, "createTime"));
                answer(exchange, 1, "添加成功", null);
                return;
            }
            case "/controller/projectSales/queryProjectProgressList.do": {
                JsonObject project = projects.get(p.get("projectSalesId"));
                JsonObject data = new JsonObject();
                data.add("rows", project == null ? new JsonArray() : page(project.getAsJsonArray("progress"), p).getAsJsonArray("rows"));
                answer(exchange, 1, null, data);
                return;
            }
            case "/stand-in/mgr-ui/customers": {
                JsonObject cust = fields(p);
                if (!cust.has("id")) {
                    // The record id a server gives every customer (the card screens send it as the meter sequence).
                    cust.addProperty("id", String.valueOf(nextCustomer++));
                }
                customers.put(p.get("custCode"), cust);
                answer(exchange, 1, null, null);
                return;
            }
            case "/stand-in/mgr-ui/pay": {
                // The UnionPay app pays the order by its tn.
                JsonObject order = orders.get(p.containsKey("tn") ? p.get("tn").substring(2) : p.get("payOrderNO"));
                if (order == null) {
                    answer(exchange, 0, "订单不存在", null);
                } else {
                    settle(order, "success".equals(p.get("result")));
                    answer(exchange, 1, null, null);
                }
                return;
            }
            case "/controller/workOrder/createPaper.do":
                // A staff member's new order, for a customer on file: theirs to do, not printed yet.
                if (!customers.containsKey(p.get("custCode"))) {
                    answer(exchange, 0, "未查询到该用户", null);
                    return;
                }
                p.put("doPerson", p.get("userName"));
                p.put("paperStarter", p.get("userName"));
                p.put("isPrint", "否");
                // Kept as the orders that come in through /stand-in/mgr-ui/papers.
            case "/stand-in/mgr-ui/papers": {
                JsonObject paper = fields(p);
                String id = p.containsKey("paperId") ? p.get("paperId") : "P" + nextPaper++;
                paper.addProperty("paperId", id);
                if (!paper.has("paperStatus")) {
                    paper.addProperty("paperStatus", "3");
                }
                paper.add("log", new JsonArray());
                paper.add("materials", new JsonArray());
                papers.put(id, paper);
                answer(exchange, 1, null, null);
                return;
            }
            case "/stand-in/mgr-ui/quals": {
                JsonObject qual = fields(p);
                if (!qual.has("state")) {
                    qual.addProperty("state", "0");
                }
                quals.put(p.get("id"), qual);
                answer(exchange, 1, null, null);
                return;
            }
            case "/controller/user/findCustCodeInfoForMgr.do":
                customer(exchange, customers.get(p.get("custCode")));
                return;
            case "/controller/user/findCustCodeInfoByCardNoForMgr.do": {
                JsonObject found = null;
                for (JsonObject cust : customers.values()) {
                    if (text(cust, "cardNo").equals(p.get("cardNo"))) {
                        found = cust;
                    }
                }
                customer(exchange, found);
                return;
            }
            case "/controller/getCustCode/getCustcodeListByIDForMgr.do": {
                JsonArray list = new JsonArray();
                for (JsonObject cust : customers.values()) {
                    if (!text(cust, "idNo").isEmpty() && text(cust, "idNo").equals(p.get("custid"))) {
                        JsonObject row = new JsonObject();
                        row.addProperty("custcode", text(cust, "custCode"));
                        row.addProperty("custname", text(cust, "custName"));
                        row.addProperty("addr", text(cust, "address"));
                        list.add(row);
                    }
                }
                answer(exchange, list.size() > 0 ? 1 : 0, list.size() > 0 ? null : "未查询到用户编号", list);
                return;
            }
            case "/controller/user/queryCustInsuance.do": {
                JsonObject cust = customers.get(p.get("custCode"));
                if (cust == null || text(cust, "insuranceEnd").isEmpty()) {
                    answer(exchange, 0, "未购买保险", null);
                } else {
                    JsonObject data = new JsonObject();
                    data.addProperty("dateEnd", text(cust, "insuranceEnd"));
                    answer(exchange, 1, null, data);
                }
                return;
            }
            case "/stand-in/mgr-ui/red-packet":
                // The Alipay red-packet campaign started (open=1) or ended (open=0) outside the app.
                redPacketOpen = "1".equals(p.get("open"));
                answer(exchange, 1, null, null);
                return;
            case "/controller/payfee/incentiveFundIsIntime.do": {
                JsonObject state = new JsonObject();
                state.addProperty("zfbIntime", redPacketOpen);
                // A closed campaign is a success with zfbIntime false, as the query screen reads it.
                answer(exchange, 1, null, state);
                return;
            }
            case "/stand-in/mgr-ui/awards": {
                JsonObject award = fields(p);
                JsonArray tiers = new JsonArray();
                for (String tier : p.get("tiers").split(",")) {
                    JsonObject row = new JsonObject();
                    row.addProperty("prepayAmt", tier.split(":")[0].trim());
                    row.addProperty("presentContent", tier.split(":")[1].trim());
                    tiers.add(row);
                }
                award.remove("tiers");
                award.add("presentInfo", tiers);
                awards.put(p.get("compcode"), award);
                answer(exchange, 1, null, null);
                return;
            }
            case "/controller/payfee/getAwardInfo.do": {
                JsonObject award = awards.get(p.get("compcode"));
                answer(exchange, award == null ? 0 : 1, award == null ? "暂无活动" : null, award);
                return;
            }
            case "/controller/payfee/getAwardAmount.do": {
                // The present of the highest tier that the prepaid amount (yuan) reaches; 0 below the first.
                JsonObject award = awards.get(p.get("compcode"));
                if (award == null) {
                    answer(exchange, 0, "暂无活动", null);
                    return;
                }
                BigDecimal paid = new BigDecimal(p.get("totalFee"));
                JsonObject reached = new JsonObject();
                reached.addProperty("prepayAmt", "0");
                reached.addProperty("presentContent", "0");
                for (JsonElement tier : award.getAsJsonArray("presentInfo")) {
                    BigDecimal prepay = decimal(tier.getAsJsonObject(), "prepayAmt");
                    if (paid.compareTo(prepay) >= 0 && prepay.compareTo(decimal(reached, "prepayAmt")) >= 0) {
                        reached = tier.getAsJsonObject().deepCopy();
                    }
                }
                answer(exchange, 1, null, reached);
                return;
            }
            case "/controller/iccz/iotImeiInit.do": {
                // The IoT meter's 16-digit IMEI becomes the customer's card number, once.
                JsonObject cust = customers.get(p.get("custCode"));
                if (cust == null) {
                    answer(exchange, 0, "未查询到该用户", null);
                } else if (!text(cust, "cardNo").isEmpty()) {
                    answer(exchange, 0, "该用户已开卡", null);
                } else if (p.get("cardNo") == null || p.get("cardNo").length() != 16) {
                    answer(exchange, 0, "表号有误", null);
                } else {
                    cust.addProperty("cardNo", p.get("cardNo"));
                    answer(exchange, 1, "开卡成功", null);
                }
                return;
            }
            case "/controller/payfee/getPayWayMchMsgForMgr.do": {
                // The ways the customer's company takes ("payWays", default WeChat and Alipay):
                // status 1 both QR ways, 2 WeChat only, 3 Alipay only, 4 neither.
                JsonObject cust = customers.get(p.get("custCode"));
                String ways = cust == null || text(cust, "payWays").isEmpty() ? "wx,ali" : text(cust, "payWays");
                List<String> list = Arrays.asList(ways.split(","));
                boolean wx = list.contains("wx"), ali = list.contains("ali");
                JsonObject data = new JsonObject();
                data.addProperty("isUnion", list.contains("union"));
                data.addProperty("isTLSKPay", list.contains("pos"));
                answer(exchange, wx && ali ? 1 : wx ? 2 : ali ? 3 : 4, null, data);
                return;
            }
            case "/controller/payfee/getPayMentWXScanTNForMgr.do":
                newOrder(exchange, p, "JF", 1);
                return;
            case "/controller/payfee/getPayMentZFBScanTNForMgr.do":
                newOrder(exchange, p, "JF", 4);
                return;
            case "/controller/payfee/getPayMentWXScanForMp.do":
                newOrder(exchange, p, "JF", 6);
                return;
            case "/controller/payfee/getPayMentTNForMgr.do":
                newOrder(exchange, p, "JF", 2);
                return;
            case "/controller/payfee/getSKPayOrderNoForMgr.do":
                newOrder(exchange, p, "JF", 3);
                return;
            case "/controller/workOrder/getPayMentWXScanTNForWorkOrder.do":
                newOrder(exchange, p, "WO", 1);
                return;
            case "/controller/workOrder/getPayMentZFBScanTNForWorkOrder.do":
                newOrder(exchange, p, "WO", 4);
                return;
            case "/controller/forGas/getPayMentWXScanTNForLPG.do":
                newOrder(exchange, p, "LPG", 1);
                return;
            case "/controller/forGas/getPayMentZFBScanTNForLPG.do":
                newOrder(exchange, p, "LPG", 4);
                return;
            case "/controller/billtrade/checkJfPayment.do": {
                JsonObject order = orders.get(p.get("payOrderNO"));
                JsonObject data = new JsonObject();
                data.addProperty("state", order == null ? "01" : text(order, "state"));
                answer(exchange, 1, null, data);
                return;
            }
            case "/controller/payfee/getUnionPayLog.do":
            case "/controller/payfee/getUnionPayLogForLPG.do": {
                JsonObject order = orders.get(p.get("payOrderNO"));
                JsonObject data = new JsonObject();
                data.addProperty("isIntime", false);
                data.addProperty("zfbIntime", false);
                data.addProperty("isGetgod", 0);
                // Pay log status: 2 paid, 1 failed, 3 not paid yet.
                answer(exchange, order == null ? 1 : logStatus(order), null, data);
                return;
            }
            case "/controller/payfee/checkPayStatus.do": {
                JsonObject order = orders.get(p.get("payOrderNO"));
                boolean paid = order != null && "02".equals(text(order, "state"));
                answer(exchange, paid ? 1 : 0, paid ? "支付成功" : "订单未支付", null);
                return;
            }
            case "/controller/billtrade/checkLpgPayment.do": {
                JsonObject order = orders.get(p.get("payOrderNO"));
                answer(exchange, 1, null, order == null ? null : lpgRow(order));
                return;
            }
            case "/controller/workOrder/queryTradeResult.do": {
                JsonObject order = orders.get(p.get("payOrderNO"));
                int status = order == null ? 1 : logStatus(order);
                JsonObject answer = envelope(1, null, new JsonObject());
                answer.addProperty("result", status == 2 ? "支付成功" : status == 1 ? "支付失败" : "用户还未支付");
                StandInServer.json(exchange, answer.toString());
                return;
            }
            case "/controller/billtrade/getPayLogForeMgr.do": {
                JsonArray list = new JsonArray();
                for (JsonObject order : orders.values()) {
                    if (text(order, "custCode").equals(p.get("custCode"))) {
                        JsonObject bill = new JsonObject();
                        bill.addProperty("id", text(order, "payOrderNO"));
                        bill.addProperty("payOrderNO", text(order, "payOrderNO"));
                        bill.addProperty("orderTotalFee", text(order, "totalFee"));
                        bill.addProperty("actualPay", "02".equals(text(order, "state")) ? text(order, "totalFee") : "0");
                        bill.addProperty("state", text(order, "state"));
                        bill.addProperty("payWay", text(order, "payWay"));
                        bill.addProperty("custCode", text(order, "custCode"));
                        // The bill list takes the time in epoch milliseconds.
                        bill.addProperty("createTime", text(order, "createdAt"));
                        list.add(bill);
                    }
                }
                answer(exchange, 1, null, list);
                return;
            }
            case "/controller/payfee/getUPLByUserIdForMgr.do": {
                // 我的代缴记录: the gas fees the staff member (userId) took that the payer paid, of the
                // customer code where given; the pay way by the code the records name it with.
                String[] wayCodes = {"", "WXSMMGR", "WYMGR", "", "ZFBSMMGR", "", "WXMGR"};
                String code = p.get("custCode") == null ? "" : p.get("custCode");
                JsonArray rows = new JsonArray();
                for (JsonObject order : orders.values()) {
                    if (paidBy(order, "JF", "userId", p) && (code.isEmpty() || text(order, "custCode").equals(code))) {
                        JsonObject row = new JsonObject();
                        row.addProperty("custCode", text(order, "custCode"));
                        row.addProperty("createTimeStr", text(order, "orderDate"));
                        row.addProperty("payOrderNO", text(order, "payOrderNO"));
                        row.addProperty("payWay", wayCodes[Integer.parseInt(text(order, "payWay"))]);
                        row.addProperty("totalFee", text(order, "totalFee"));
                        row.addProperty("state", "02");
                        rows.add(row);
                    }
                }
                answer(exchange, 1, null, page(rows, p));
                return;
            }
            case "/controller/billtrade/fixJiaoFeiForMgr.do": {
                // The bill is checked against the payment: 1 paid (the service is told), 3 not paid.
                JsonObject order = orders.get(p.get("payOrderNO"));
                int status = order == null ? 0 : "02".equals(text(order, "state")) ? 1 : 3;
                answer(exchange, status, status == 0 ? "订单不存在" : null, null);
                return;
            }
            case "/controller/iccz/getCustBuyGasTierListForMgr.do":
            case "/controller/iccz/getCustBuyGasTierListByAmount.do": {
                JsonObject cust = customers.get(p.get("custCode"));
                if (cust == null) {
                    answer(exchange, 0, "未查询到该用户", null);
                } else if (path.endsWith("ByAmount.do")) {
                    answer(exchange, 1, null, tiersForAmount(cust, new BigDecimal(p.get("amount"))));
                } else {
                    answer(exchange, 1, null, tiersForQty(cust, new BigDecimal(p.get("buyqty"))));
                }
                return;
            }
            case "/controller/workOrder/getPaperListByUserNameAndTypeNew.do": {
                // taskType 3 lists the finished orders (the 已完成 tab), 1 the open ones, of the user.
                boolean finished = "3".equals(p.get("taskType"));
                JsonArray list = new JsonArray();
                for (JsonObject paper : papers.values()) {
                    boolean done = "4".equals(text(paper, "paperStatus"));
                    if (text(paper, "doPerson").equals(p.get("userName")) && done == finished) {
                        list.add(publicPaper(paper));
                    }
                }
                JsonObject answer = envelope(1, null, list);
                answer.addProperty("listCount", String.valueOf(list.size()));
                StandInServer.json(exchange, answer.toString());
                return;
            }
            case "/controller/workOrder/getPapersByCustCode.do": {
                JsonArray list = new JsonArray();
                for (JsonObject paper : papers.values()) {
                    if (text(paper, "custCode").equals(p.get("custCode"))) {
                        list.add(publicPaper(paper));
                    }
                }
                answer(exchange, 1, null, list);
                return;
            }
            case "/controller/workOrder/getPaperInfo.do": {
                JsonObject paper = papers.get(p.get("paperID"));
                answer(exchange, paper == null ? 0 : 1, paper == null ? "工单不存在" : null, paper == null ? null : publicPaper(paper));
                return;
            }
            case "/controller/workOrder/cancelPaper.do":
                paperChange(exchange, p, "paperStatus", "4", "取消工单：" + p.get("cancelUser") + "（" + p.get("cancelReason") + "）");
                return;
            case "/controller/workOrder/changeDoPersonOfPapers.do":
                paperChange(exchange, p, "doPerson", p.get("newDoPerson"), "转派给" + p.get("newDoPerson"));
                return;
            case "/controller/workOrder/appendPaperMemo.do":
                paperChange(exchange, p, null, null, p.get("userName") + "备注：" + p.get("memo"));
                return;
            case "/controller/workOrder/getFlowUserByPaperID.do": {
                JsonObject paper = papers.get(p.get("paperId"));
                answer(exchange, 1, null, paper == null ? new JsonArray() : paper.get("log"));
                return;
            }
            case "/controller/workOrder/getMeterialsByPaperId.do":
            case "/controller/workOrder/getMeterialDetail.do": {
                JsonObject paper = papers.get(p.get("paperId"));
                answer(exchange, 1, null, paper == null ? new JsonArray() : paper.get("materials"));
                return;
            }
            case "/controller/workOrder/finishPaperNew.do": {
                JsonObject paper = papers.get(p.get("paperId"));
                if (paper == null) {
                    answer(exchange, 0, "工单不存在", null);
                    return;
                }
                paper.addProperty("paperStatus", "4");
                paper.addProperty("doneMemo", p.get("doneMemo"));
                paper.addProperty("finishTime", p.get("finishTime"));
                if (p.containsKey("meterialList") && !p.get("meterialList").isEmpty()) {
                    paper.add("materials", new JsonParser().parse(p.get("meterialList")));
                }
                paper.getAsJsonArray("log").add(p.get("finishedUser") + "结单：" + p.get("doneMemo"));
                answer(exchange, 1, "结单成功", null);
                return;
            }
            case "/stand-in/mgr-ui/meters":
                meters.add(fields(p));
                answer(exchange, 1, null, null);
                return;
            case "/controller/workOrder/getMeterFacInfo.do":
            case "/controller/workOrder/getMeterSpecInfo.do": {
                // the company's makers ({buyFac, facName}); the sizes (their names)
                JsonArray kept = new JsonArray();
                for (JsonObject meter : meters) {
                    if (path.endsWith("getMeterSpecInfo.do") && meter.has("spec")) {
                        kept.add(meter.get("spec"));
                    } else if (path.endsWith("getMeterFacInfo.do") && meter.has("facName") && text(meter, "compCode").equals(p.get("compCode"))) {
                        JsonObject fac = meter.deepCopy();
                        fac.remove("compCode");
                        kept.add(fac);
                    }
                }
                answer(exchange, 1, null, kept);
                return;
            }
            case "/controller/payfee/isEntrust.do": {
                // Auto-deduct: 2 signed, 4 not signed yet (the staff opens the signing page).
                JsonObject cust = customers.get(p.get("custCode"));
                if (cust == null) {
                    answer(exchange, 7, "查不到项目公司信息", null);
                } else {
                    JsonObject data = new JsonObject();
                    data.addProperty("custCode", text(cust, "custCode"));
                    data.addProperty("compCode", text(cust, "compcode"));
                    data.addProperty("entrustType", text(cust, "entrustType"));
                    answer(exchange, "signed".equals(text(cust, "entrust")) ? 2 : 4, null, data);
                }
                return;
            }
            case "/controller/marketization/getPayMentWXScanTNForSC.do":
                newOrder(exchange, p, "SC", 1);
                return;
            case "/controller/marketization/getPayMentZFBScanTNForSC.do":
                newOrder(exchange, p, "SC", 4);
                return;
            case "/controller/marketization/getSKPayOrderNoForSC.do":
                newOrder(exchange, p, "SC", 3);
                return;
            case "/controller/billtrade/checkMarketizationPayment.do":
            case "/controller/billtrade/fixMarketizationOrder.do": {
                // As for LPG: the order's trade state (tradeStatus) tells paid or not.
                JsonObject order = orders.get(p.get("payOrderNO"));
                answer(exchange, 1, null, order == null ? null : lpgRow(order));
                return;
            }
            case "/controller/marketization/getMarketizationOrderStatistics.do":
                answer(exchange, 1, null, statistics("SC", "receiverId", p, "lstMarketizationOrderStatistics"));
                return;
            case "/controller/marketization/getMarketizationOrderDeatil.do":
                answer(exchange, 1, null, page(paidRows("SC", "receiverId", p), p));
                return;
            case "/controller/forGas/getLpgOrderStatistics.do":
                answer(exchange, 1, null, statistics("LPG", "sqworkerId", p, "lstLPGOrderStatistics"));
                return;
            case "/controller/forGas/getLpgOrderDeatil.do":
                answer(exchange, 1, null, page(paidRows("LPG", "sqworkerId", p), p));
                return;
            case "/portalApp/gasUtensilInstall/queryGasUtensilInstall": {
                JsonArray rows = new JsonArray();
                for (JsonObject qual : quals.values()) {
                    boolean code = p.get("custCode") == null || p.get("custCode").isEmpty() || text(qual, "custCode").equals(p.get("custCode"));
                    boolean name = p.get("custName") == null || p.get("custName").isEmpty() || text(qual, "custName").contains(p.get("custName"));
                    if (code && name) {
                        rows.add(qual.deepCopy());
                    }
                }
                answer(exchange, 1, null, page(rows, p));
                return;
            }
            case "/portalApp/gasUtensilInstall/verifyGasUtensilInstall": {
                JsonObject qual = quals.get(p.get("id"));
                if (qual == null) {
                    answer(exchange, 0, "安装记录不存在", null);
                } else {
                    qual.addProperty("state", p.get("state"));
                    qual.addProperty("remark", p.get("remark"));
                    qual.addProperty("imgUrls", p.get("imgUrls"));
                    answer(exchange, 1, "核验已提交", null);
                }
                return;
            }
            default:
                StandInServer.send(exchange, 404, "text/plain", "no such endpoint " + path);
        }
    }

    private void customer(HttpExchange exchange, JsonObject cust) throws IOException {
        if (cust == null) {
            answer(exchange, 0, "未查询到该用户", null);
            return;
        }
        JsonObject answer = envelope(1, null, cust.deepCopy());
        answer.addProperty("oldOrgCode", text(cust, "compcode"));
        StandInServer.json(exchange, answer.toString());
    }

    private void newOrder(HttpExchange exchange, Map<String, String> p, String type, int payWay) throws IOException {
        // The gas-fee orders send totalFee and the LPG orders totalCost in fen; a work order sends
        // its totalCost in yuan.
        String fen = p.containsKey("totalFee") ? p.get("totalFee")
                : "WO".equals(type) ? yuanToFen(p.get("totalCost")) : p.get("totalCost");
        if (fen == null || new BigDecimal(fen).signum() <= 0) {
            answer(exchange, 0, "支付金额有误", null);
            return;
        }
        JsonObject order = fields(p);
        String no = type + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", nextOrder++);
        order.addProperty("payOrderNO", no);
        order.addProperty("createdAt", String.valueOf(System.currentTimeMillis()));
        order.addProperty("orderType", type);
        order.addProperty("payWay", String.valueOf(payWay));
        order.addProperty("totalFee", fen);
        order.addProperty("state", "00");
        order.addProperty("orderDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        orders.put(no, order);
        JsonObject data = new JsonObject();
        data.addProperty("payOrderNO", no);
        data.addProperty("orderDate", text(order, "orderDate"));
        data.addProperty("totalFee", fen);
        data.addProperty("payWay", String.valueOf(payWay));
        data.addProperty("codeUrl", (payWay == 4 ? "https://qr.alipay.com/" : "weixin://wxpay/bizpayurl?pr=") + no);
        data.addProperty("tn", "TN" + no);
        answer(exchange, 1, null, data);
    }

    /** The payer's payment lands: the money goes to what the customer owes, then to the account. */
    private void settle(JsonObject order, boolean paid) {
        if (!"00".equals(text(order, "state"))) {
            return;
        }
        order.addProperty("state", paid ? "02" : "01");
        JsonObject cust = customers.get(text(order, "custCode"));
        if (!paid || cust == null || !"JF".equals(text(order, "orderType"))) {
            return;
        }
        BigDecimal amount = new BigDecimal(text(order, "totalFee")).divide(new BigDecimal(100));
        BigDecimal owe = decimal(cust, "oweMoney");
        BigDecimal toOwe = owe.min(amount);
        cust.addProperty("oweMoney", owe.subtract(toOwe).toPlainString());
        cust.addProperty("countMoney", decimal(cust, "countMoney").add(amount.subtract(toOwe)).toPlainString());
    }

    private static int logStatus(JsonObject order) {
        String state = text(order, "state");
        return "02".equals(state) ? 2 : "01".equals(state) ? 1 : 3;
    }

    /** Gas of the customer's tiers ("limit:price,...,0:price"; 0 is no limit) for a quantity. */
    private static JsonObject tiersForQty(JsonObject cust, BigDecimal qty) {
        JsonArray list = new JsonArray();
        BigDecimal total = BigDecimal.ZERO, from = BigDecimal.ZERO, rest = qty;
        for (String[] tier : tiers(cust)) {
            if (rest.signum() <= 0) {
                break;
            }
            BigDecimal limit = new BigDecimal(tier[0]);
            BigDecimal room = limit.signum() == 0 ? rest : limit.subtract(from).min(rest);
            if (room.signum() <= 0) {
                continue;
            }
            BigDecimal amount = room.multiply(new BigDecimal(tier[1])).setScale(2, RoundingMode.HALF_UP);
            list.add(tier(cust, room, tier[1], amount));
            total = total.add(amount);
            rest = rest.subtract(room);
            from = from.add(room);
        }
        return total(cust, qty, total, list);
    }

    /** The gas that an amount of money buys over the customer's tiers. */
    private static JsonObject tiersForAmount(JsonObject cust, BigDecimal money) {
        JsonArray list = new JsonArray();
        BigDecimal qty = BigDecimal.ZERO, from = BigDecimal.ZERO, rest = money;
        for (String[] tier : tiers(cust)) {
            if (rest.signum() <= 0) {
                break;
            }
            BigDecimal price = new BigDecimal(tier[1]);
            BigDecimal limit = new BigDecimal(tier[0]);
            BigDecimal affordable = rest.divide(price, 0, RoundingMode.DOWN);
            BigDecimal room = limit.signum() == 0 ? affordable : limit.subtract(from).min(affordable);
            if (room.signum() <= 0) {
                break;
            }
            BigDecimal amount = room.multiply(price).setScale(2, RoundingMode.HALF_UP);
            list.add(tier(cust, room, tier[1], amount));
            qty = qty.add(room);
            from = from.add(room);
            rest = rest.subtract(amount);
        }
        return total(cust, qty, money.subtract(rest), list);
    }

    private static List<String[]> tiers(JsonObject cust) {
        List<String[]> tiers = new ArrayList<>();
        String spec = text(cust, "tiers").isEmpty() ? "0:" + text(cust, "price") : text(cust, "tiers");
        for (String tier : spec.split(",")) {
            tiers.add(tier.trim().split(":"));
        }
        return tiers;
    }

    private static JsonObject tier(JsonObject cust, BigDecimal qty, String price, BigDecimal amount) {
        JsonObject row = new JsonObject();
        row.addProperty("custCode", text(cust, "custCode"));
        row.addProperty("qty", qty.toPlainString());
        row.addProperty("gasPrice", price);
        row.addProperty("tieredAmount", amount.toPlainString());
        return row;
    }

    private static JsonObject total(JsonObject cust, BigDecimal qty, BigDecimal amount, JsonArray list) {
        JsonObject data = new JsonObject();
        data.addProperty("retCode", "0");
        data.addProperty("buyQty", qty.toPlainString());
        data.addProperty("totalAmount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
        data.addProperty("acctBal", decimal(cust, "countMoney").toPlainString());
        data.addProperty("gasQtyUsed", text(cust, "gasQtyUsed").isEmpty() ? "0" : text(cust, "gasQtyUsed"));
        data.add("lstTieredPricingInfo", list);
        return data;
    }

    private void paperChange(HttpExchange exchange, Map<String, String> p, String field, String value, String log) throws IOException {
        JsonObject paper = papers.get(p.get("paperId"));
        if (paper == null) {
            answer(exchange, 0, "工单不存在", null);
            return;
        }
        if (field != null) {
            paper.addProperty(field, value);
        }
        paper.getAsJsonArray("log").add(log);
        answer(exchange, 1, "操作成功", null);
    }

    private static JsonObject publicPaper(JsonObject paper) {
        JsonObject copy = paper.deepCopy();
        copy.remove("log");
        copy.remove("materials");
        return copy;
    }

    private static JsonObject lpgRow(JsonObject order) {
        JsonObject row = new JsonObject();
        row.addProperty("payOrderNo", text(order, "payOrderNO"));
        row.addProperty("orderInfo", text(order, "orderInfo"));
        row.addProperty("orderTime", text(order, "orderDate"));
        row.addProperty("totalCost", text(order, "totalFee"));
        row.addProperty("payWay", text(order, "payWay"));
        row.addProperty("shopName", text(order, "shopName"));
        row.addProperty("sqworkerName", text(order, "sqworkerName"));
        row.addProperty("tradeStatus", text(order, "state"));
        row.addProperty("payer", text(order, "payer"));
        row.addProperty("mobile", text(order, "mobile"));
        row.addProperty("address", text(order, "address"));
        row.addProperty("compName", text(order, "compName"));
        row.addProperty("receiver", text(order, "receiver"));
        return row;
    }

    /** The paid orders of a type that a worker (field) took. */
    private JsonArray paidRows(String type, String field, Map<String, String> p) {
        JsonArray rows = new JsonArray();
        for (JsonObject order : orders.values()) {
            if (paidBy(order, type, field, p)) {
                rows.add(lpgRow(order));
            }
        }
        return rows;
    }

    /** Whether ORDER is a paid order of TYPE that the worker named by FIELD of P took, made between P's startTime and endTime where given. */
    private static boolean paidBy(JsonObject order, String type, String field, Map<String, String> p) {
        String date = text(order, "orderDate");
        String start = p.get("startTime") == null ? "" : p.get("startTime");
        String end = p.get("endTime") == null || p.get("endTime").isEmpty() ? date : p.get("endTime");
        return type.equals(text(order, "orderType")) && "02".equals(text(order, "state")) && text(order, field).equals(p.get(field))
                && date.compareTo(start) >= 0 && date.compareTo(end) <= 0;
    }

    /** The paid orders of a type that a worker took, by month and day: {KEY: [month {..., KEY: [day]}]}. */
    private JsonObject statistics(String type, String field, Map<String, String> p, String key) {
        TreeMap<String, TreeMap<String, BigDecimal[]>> months = new TreeMap<>();
        for (JsonObject order : orders.values()) {
            if (paidBy(order, type, field, p)) {
                String date = text(order, "orderDate").substring(0, 10);
                BigDecimal[] sum = months.computeIfAbsent(date.substring(0, 7), k -> new TreeMap<>())
                        .computeIfAbsent(date, k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
                sum[0] = sum[0].add(BigDecimal.ONE);
                sum[1] = sum[1].add(new BigDecimal(text(order, "totalFee")));
            }
        }
        JsonArray monthList = new JsonArray();
        for (Map.Entry<String, TreeMap<String, BigDecimal[]>> month : months.descendingMap().entrySet()) {
            JsonArray days = new JsonArray();
            BigDecimal count = BigDecimal.ZERO, money = BigDecimal.ZERO;
            for (Map.Entry<String, BigDecimal[]> day : month.getValue().descendingMap().entrySet()) {
                days.add(statistic(day.getKey(), day.getValue()[0], day.getValue()[1], key, null));
                count = count.add(day.getValue()[0]);
                money = money.add(day.getValue()[1]);
            }
            monthList.add(statistic(month.getKey() + "-01", count, money, key, days));
        }
        JsonObject data = new JsonObject();
        data.add(key, monthList);
        return data;
    }

    private static JsonObject statistic(String date, BigDecimal count, BigDecimal money, String key, JsonArray days) {
        JsonObject row = new JsonObject();
        row.addProperty("year", date.substring(0, 4));
        row.addProperty("month", date.substring(5, 7));
        row.addProperty("date", date.substring(8, 10));
        row.addProperty("orderCount", count.toPlainString());
        row.addProperty("moneyCount", money.toPlainString());
        if (days != null) {
            row.add(key, days);
        }
        return row;
    }

    /** {rows, total} of the 1-based page "page" of "rows" rows. */
    private static JsonObject page(JsonArray all, Map<String, String> p) {
        int page = p.containsKey("page") ? Math.max(1, Integer.parseInt(p.get("page"))) : 1;
        int size = p.containsKey("rows") ? Integer.parseInt(p.get("rows")) : Math.max(all.size(), 1);
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            rows.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("rows", rows);
        data.addProperty("total", all.size());
        return data;
    }

    private static JsonObject fields(Map<String, String> p) {
        JsonObject object = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) {
            object.addProperty(e.getKey(), e.getValue());
        }
        return object;
    }

    private static String yuanToFen(String yuan) {
        return yuan == null || yuan.isEmpty() ? null : new BigDecimal(yuan).multiply(new BigDecimal(100)).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal decimal(JsonObject object, String name) {
        return text(object, name).isEmpty() ? BigDecimal.ZERO : new BigDecimal(text(object, name));
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject envelope(int status, String message, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message == null ? (status == 1 ? "成功" : "失败") : message);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static void answer(HttpExchange exchange, int status, String message, JsonElement data) throws IOException {
        StandInServer.json(exchange, envelope(status, message, data).toString());
    }
}
