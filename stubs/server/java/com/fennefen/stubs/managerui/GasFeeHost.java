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

/**
 * Stand-in for the portal's (portal.example) gas-fee, payment, work-order, LPG and
 * qualification endpoints of the manager's home grid (stubs/). It serves these paths only, next to
 * the portal stand-in of the manager core, and answers from what it keeps in the portal envelope
 * {status, message, data}.
 * <p>
 * It keeps customers, payment orders, work orders and appliance installations. What happens
 * outside the app in real life comes in through its own endpoints: POST /stand-in/mgr-ui/customers
 * (a customer, form fields as CustInfoBean names them, plus "tiers" "limit:price,...,0:price" and
 * "insuranceEnd"), /stand-in/mgr-ui/pay (payOrderNO, result success|fail: the payer pays, or the
 * payment fails, in the payment app), /stand-in/mgr-ui/papers (a work order, OrderItemBean fields
 * plus doPerson), /stand-in/mgr-ui/quals (an appliance installation, QualItemBean fields). An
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
            "/controller/iccz/getCustBuyGasTierListForMgr.do", "/controller/iccz/getCustBuyGasTierListByAmount.do",
            "/controller/workOrder/getPaperListByUserNameAndTypeNew.do", "/controller/workOrder/getPaperInfo.do",
            "/controller/workOrder/cancelPaper.do", "/controller/workOrder/changeDoPersonOfPapers.do",
            "/controller/workOrder/appendPaperMemo.do", "/controller/workOrder/getFlowUserByPaperID.do",
            "/controller/workOrder/getMeterialsByPaperId.do", "/controller/workOrder/getMeterialDetail.do",
            "/controller/workOrder/finishPaperNew.do", "/controller/workOrder/getMeterFacInfo.do",
            "/controller/workOrder/getMeterSpecInfo.do", "/controller/workOrder/getPayMentWXScanTNForWorkOrder.do",
            "/controller/workOrder/getPayMentZFBScanTNForWorkOrder.do", "/controller/workOrder/queryTradeResult.do",
            "/controller/forGas/getPayMentWXScanTNForLPG.do", "/controller/forGas/getPayMentZFBScanTNForLPG.do",
            "/controller/payfee/getUnionPayLogForLPG.do", "/controller/billtrade/checkLpgPayment.do",
            "/controller/forGas/getLpgOrderStatistics.do", "/controller/forGas/getLpgOrderDeatil.do",
            "/portalApp/gasUtensilInstall/queryGasUtensilInstall", "/portalApp/gasUtensilInstall/verifyGasUtensilInstall"));

    private final Map<String, JsonObject> customers = new LinkedHashMap<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, JsonObject> papers = new LinkedHashMap<>();
    private final Map<String, JsonObject> quals = new LinkedHashMap<>();
    private int nextOrder = 1;
    private int nextPaper = 1;

    @Override
    public String[] hosts() {
        return new String[]{"portal.example"};
    }

    @Override
    public boolean serves(String path) {
        return PATHS.contains(path);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> p = StandInServer.params(exchange);
        switch (path) {
            case "/stand-in/mgr-ui/customers": {
                JsonObject cust = fields(p);
                customers.put(p.get("custCode"), cust);
                answer(exchange, 1, null, null);
                return;
            }
            case "/stand-in/mgr-ui/pay": {
                JsonObject order = orders.get(p.get("payOrderNO"));
                if (order == null) {
                    answer(exchange, 0, "订单不存在", null);
                } else {
                    settle(order, "success".equals(p.get("result")));
                    answer(exchange, 1, null, null);
                }
                return;
            }
            case "/stand-in/mgr-ui/papers": {
                JsonObject paper = fields(p);
                String id = p.containsKey("paperId") ? p.get("paperId") : "P" + nextPaper++;
                paper.addProperty("paperId", id);
                if (!paper.has("paperStatus")) {
                    paper.addProperty("paperStatus", "待处理");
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
            case "/controller/payfee/incentiveFundIsIntime.do":
            case "/controller/payfee/getAwardInfo.do":
            case "/controller/payfee/getAwardAmount.do":
                // No red-packet or award campaign is running on this portal.
                answer(exchange, 0, "暂无活动", null);
                return;
            case "/controller/payfee/getPayWayMchMsgForMgr.do": {
                // The company's merchant takes WeChat and Alipay (status 1), UnionPay and POS cards.
                JsonObject data = new JsonObject();
                data.addProperty("isUnion", true);
                data.addProperty("isTLSKPay", true);
                answer(exchange, 1, null, data);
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
                        bill.addProperty("createTime", text(order, "orderDate"));
                        list.add(bill);
                    }
                }
                answer(exchange, 1, null, list);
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
                // taskType 2 lists the finished orders, 1 and 3 the open ones, of the user.
                boolean finished = "2".equals(p.get("taskType"));
                JsonArray list = new JsonArray();
                for (JsonObject paper : papers.values()) {
                    boolean done = "已完成".equals(text(paper, "paperStatus")) || "已取消".equals(text(paper, "paperStatus"));
                    if (text(paper, "doPerson").equals(p.get("userName")) && done == finished) {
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
                paperChange(exchange, p, "paperStatus", "已取消", "取消工单：" + p.get("cancelUser") + "（" + p.get("cancelReason") + "）");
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
                paper.addProperty("paperStatus", "已完成");
                paper.addProperty("doneMemo", p.get("doneMemo"));
                paper.addProperty("finishTime", p.get("finishTime"));
                if (p.containsKey("meterialList") && !p.get("meterialList").isEmpty()) {
                    paper.add("materials", new JsonParser().parse(p.get("meterialList")));
                }
                paper.getAsJsonArray("log").add(p.get("finishedUser") + "结单：" + p.get("doneMemo"));
                answer(exchange, 1, "结单成功", null);
                return;
            }
            case "/controller/workOrder/getMeterFacInfo.do":
            case "/controller/workOrder/getMeterSpecInfo.do":
                // No meter makers or sizes are on file for the company.
                answer(exchange, 1, null, new JsonArray());
                return;
            case "/controller/forGas/getLpgOrderStatistics.do":
                answer(exchange, 1, null, lpgStatistics(p.get("sqworkerId")));
                return;
            case "/controller/forGas/getLpgOrderDeatil.do": {
                JsonArray rows = new JsonArray();
                for (JsonObject order : orders.values()) {
                    if ("LPG".equals(text(order, "orderType")) && "02".equals(text(order, "state"))
                            && text(order, "sqworkerId").equals(p.get("sqworkerId"))) {
                        rows.add(lpgRow(order));
                    }
                }
                answer(exchange, 1, null, page(rows, p));
                return;
            }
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
        data.addProperty("codeUrl", "weixin://wxpay/bizpayurl?pr=" + no);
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
        return row;
    }

    /** The paid LPG orders of a worker by month and day: {lstLPGOrderStatistics: [month...]}. */
    private JsonObject lpgStatistics(String worker) {
        TreeMap<String, TreeMap<String, BigDecimal[]>> months = new TreeMap<>();
        for (JsonObject order : orders.values()) {
            if ("LPG".equals(text(order, "orderType")) && "02".equals(text(order, "state")) && text(order, "sqworkerId").equals(worker)) {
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
                days.add(statistic(day.getKey(), day.getValue()[0], day.getValue()[1], null));
                count = count.add(day.getValue()[0]);
                money = money.add(day.getValue()[1]);
            }
            monthList.add(statistic(month.getKey() + "-01", count, money, days));
        }
        JsonObject data = new JsonObject();
        data.add("lstLPGOrderStatistics", monthList);
        return data;
    }

    private static JsonObject statistic(String date, BigDecimal count, BigDecimal money, JsonArray days) {
        JsonObject row = new JsonObject();
        row.addProperty("year", date.substring(0, 4));
        row.addProperty("month", date.substring(5, 7));
        row.addProperty("date", date.substring(8, 10));
        row.addProperty("orderCount", count.toPlainString());
        row.addProperty("moneyCount", money.toPlainString());
        if (days != null) {
            row.add("lstLPGOrderStatistics", days);
        }
        return row;
    }

    /** {rows, total} of the 1-based page "page" of "rows" rows. */
    private static JsonObject page(JsonArray all, Map<String, String> p) {
        int page = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 1;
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
