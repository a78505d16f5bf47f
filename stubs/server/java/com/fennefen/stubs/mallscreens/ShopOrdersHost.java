package com.fennefen.stubs.mallscreens;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.stubs.StandInHost;
import com.fennefen.stubs.StandInServer;
import com.fennefen.stubs.mallviews.MallViewsHost;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the mall's order server (stubs/): the order and payment actions of
 * OrderHttpAction on shop-backend.example that the order screens use. It keeps the orders the
 * salespeople create (status 1 unpaid, 10 to ship, 2 shipped, 3 done, 5 closed) and answers from them, in the
 * app's OrderListVo shape ({customerOrder, orderItemList, store, sales}). A QR code payment stays
 * unpaid until the customer pays: a test does that with POST /standin/pay {orderId}; so does one of the
 * customer's WeChat or Alipay pay code scanned (wechatMicropay.json, alipayScanPay.json: status 2, waiting for the
 * customer), and a stored-value top-up's QR code or scanned code (rechargeBalance*.json, their status queries); a bank card
 * payment is paid by its acquirer's notice, POST /standin/pay {payOrderNo}, with the pay type its
 * unified payment was started for. It keeps each customer's addresses (insertCustomerAddress.json,
 * getCustomerAddressList.json), and an order delivered to one carries it. The order confirmation's checks
 * are answered from the other stand-ins' records: the cart's gifts (the store's promotions), whether its
 * goods are installed and their SKUs' material codes (the goods), whether the store gives invoices (its
 * settings). It keeps the pick-up coupons the CRM gives customers (POST /standin/pick-up-coupon), checks the codes
 * typed in against them (checkCrmPickUpCoupon.json), and an order's price takes their denominations off, as it
 * takes off the value of the member's coupon. It serves the express companies a shipment by logistics picks from
 * (the tool file /js/tool/expressage.json) and these paths beside shop-backend.example's other stand-in.
 */
public class ShopOrdersHost implements StandInHost {

    /** The actions answered here, by the last part of their path. */
    private static final Set<String> ACTIONS = new HashSet<>(Arrays.asList("createOrderFromSales.json",
            "createOrderFromCounter.json", "getOrderInfo.json", "getOrderListOfSales.json", "getOrderListOfStore.json",
            "payOrderByCash.json", "fenneFenUnifiedPay.json", "getPayStatus.json", "modifyOrderPayment.json",
            "appointmentInstall.json", "closeOrder.json", "getHandleOrderOfStore.json", "getCashOrderBySales.json",
            "getCouponByBarCode.json", "rechargeBalanceByCash.json", "valueCardScanPay.json", "expressOrder.json",
            "prepareOrderFromSales.json", "recordOrderReceiptCount.json", "getSalesPerformanceTwo.json",
            "getCommissionOrderOfSales.json", "getCommissionOrderOfStore.json", "prepareWriteOffOrderFromSales.json",
            "createWriteOffOrderFromSales.json", "getAvailableCouponOfSales.json", "isShowExtOrder.json",
            "getCustomerAddressList.json", "insertCustomerAddress.json", "getActivityProductInfoByShoppingCart.json",
            "checkProductInstall.json", "checkCrmPickCouponSkuMaterialCoding.json", "canShowInvoice.json", "checkCrmPickUpCoupon.json",
            "getGasInfo.json", "gas-customer", "countDiscountPromotionBySale.json", "getAvailableCouponOfSalesBySku.json",
            "grantCouponToCustomer.json", "getQrcodeByOrderId.json", "applySalesToCustomerService.json", "express-track",
            "getOrderExpressInfoByOrderId.json", "showInvoiceDetail.json", "ext-order", "getExtOrderList.json",
            "getExtOrderInfo.json", "getSumMoneyBySalesAndTypeToActivity.json",
            "wechatMicropay.json", "alipayScanPay.json", "rechargeBalanceWechatQrcodePay.json", "rechargeBalanceAlipayCreateQRcode.json",
            "rechargeBalanceWechatMicropay.json", "rechargeBalanceAlipayScanPay.json", "rechargeBalanceWechatMicroquery.json",
            "rechargeBalanceAlipayQueryTrade.json"));

    /** The coupons handed to customers (SalesCouponVo: customerCouponId, customerId, coupon), with their bar codes. */
    private static final List<JSONObject> coupons = new ArrayList<>();

    private static final List<JSONObject> orders = new ArrayList<>();

    /** The CRM's pick-up coupons customers hold (customerId, deliveNo, denomination, effect_DATE, invalid_DATE). */
    private static final List<JSONObject> pickUpCoupons = new ArrayList<>();

    /** The express companies a shipment by logistics names (LogisticCompanyVo: id, text), as the server's tool file lists them. */
    private static final JSONArray EXPRESS_COMPANIES = JSONArray.parseArray("[{\"id\":\"SF\",\"text\":\"顺丰速运\"},"
            + "{\"id\":\"EMS\",\"text\":\"EMS\"},{\"id\":\"YTO\",\"text\":\"圆通速递\"},{\"id\":\"ZTO\",\"text\":\"中通快递\"},"
            + "{\"id\":\"STO\",\"text\":\"申通快递\"},{\"id\":\"YD\",\"text\":\"韵达快递\"},{\"id\":\"JD\",\"text\":\"京东物流\"}]");

    /** Each customer's addresses (CustomerAddress: id, customerId, personName, mobile, country, province(Id), city(Id), district(Id), detail, defaultAddr). */
    private static final List<JSONObject> addresses = new ArrayList<>();

    /** The gas utility's customers a gas number finds (gasNo, showName, phone, addr), and the outside channels' orders (ExternalOrderListVo). */
    private static final List<JSONObject> gasCustomers = new ArrayList<>();
    private static final List<JSONObject> extOrders = new ArrayList<>();

    /** The coupons a salesperson has to give away (SalesCouponVo: salesCouponId, salesId, amount, coupon). */
    private static final List<JSONObject> salesCoupons = new ArrayList<>();

    /** How many coupons a salesperson still has to give; for the customer stand-in. */
    static synchronized int salesCouponCount(long salesId) {
        int count = 0;
        for (JSONObject each : salesCoupons) {
            if (each.getLongValue("salesId") == salesId) {
                count += each.getIntValue("amount");
            }
        }
        return count;
    }

    /** A coupon chat (sendMsg.json's content type 10) or grantCouponToCustomer.json gives one of the salesperson's coupons to the customer: its customerCouponId (0: none left). */
    public static synchronized long give(long salesId, long customerId, long salesCouponId) {
        for (JSONObject each : salesCoupons) {
            if (each.getLongValue("salesCouponId") == salesCouponId && each.getLongValue("salesId") == salesId
                    && each.getIntValue("amount") > 0) {
                each.put("amount", each.getIntValue("amount") - 1);
                JSONObject handed = new JSONObject(true);
                handed.put("customerCouponId", 9000L + coupons.size() + 1);
                handed.put("customerId", customerId);
                handed.put("barCode", String.format("88%010d", 9000L + coupons.size() + 1));
                handed.put("coupon", each.getJSONObject("coupon"));
                coupons.add(handed);
                return handed.getLongValue("customerCouponId");
            }
        }
        return 0;
    }

    /** How many coupons a customer holds; for the customer stand-in. */
    static synchronized int couponCount(long customerId) {
        int count = 0;
        for (JSONObject each : coupons) {
            if (each.getLongValue("customerId") == customerId) {
                count++;
            }
        }
        return count;
    }

    /** The sum of a salesperson's orders paid between from and to; for the "me" tab's figures. */
    public static synchronized double paidBySales(long salesId, long from, long to) {
        double sum = 0;
        for (JSONObject each : orders) {
            JSONObject c = each.getJSONObject("customerOrder");
            if (c.getLongValue("salesId") == salesId && c.containsKey("payTime")
                    && c.getLongValue("payTime") >= from && c.getLongValue("payTime") <= to) {
                sum += c.getDoubleValue("payment");
            }
        }
        return sum;
    }

    /** A customer's paid orders (CustomerPayInfo: orderCount, orderMoney, lastOrderPaytime); for the customer stand-in. */
    static synchronized JSONObject payInfo(long customerId) {
        int count = 0;
        double money = 0;
        long last = 0;
        for (JSONObject each : orders) {
            JSONObject c = each.getJSONObject("customerOrder");
            if (c.getLongValue("customerId") == customerId && c.containsKey("payTime")) {
                count++;
                money += c.getDoubleValue("payment");
                last = Math.max(last, c.getLongValue("payTime"));
            }
        }
        JSONObject info = new JSONObject(true);
        info.put("orderCount", count);
        info.put("orderMoney", money);
        info.put("lastOrderPaytime", last);
        return info;
    }

    @Override
    public String[] hosts() {
        return new String[] {"shop-backend.example"};
    }

    /** A member's file and chat: their orders, their usable coupons, a remark on an order. */
    private static final Set<String> CUSTOMER_ACTIONS = new HashSet<>(Arrays.asList("getOrderListOfCustomer.json",
            "queryCustomerCouponByCustomerId.json", "insertCustomerOrderRemarkFromSales.json"));

    @Override
    public boolean serves(String path) {
        if (CUSTOMER_ACTIONS.contains(path.substring(path.lastIndexOf('/') + 1))) {
            return true;
        }
        return path.startsWith("/standin/pay") || path.endsWith("/js/tool/expressage.json") || path.equals("/standin/coupon") || path.equals("/standin/sales-coupon") || path.equals("/standin/pick-up-coupon") || ACTIONS.contains(path.substring(path.lastIndexOf('/') + 1));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = MallAccountsHost.path(exchange);
        if (path.equals("/js/tool/expressage.json")) {
            // the tool file of express companies (GET_LOGISTIC_LIST), fetched with no token
            JSONObject file = new JSONObject(true);
            file.put("expressList", EXPRESS_COMPANIES);
            StandInServer.json(exchange, file.toJSONString());
            return;
        }
        if (!answer(exchange, path, path.startsWith("/standin/")
                ? MallAccountsHost.jsonParams(StandInServer.body(exchange)) : StandInServer.params(exchange))) {
            StandInServer.send(exchange, 404, "text/plain", "no such action " + path);
        }
    }

    private static synchronized boolean answer(HttpExchange exchange, String path, Map<String, String> in) throws IOException {
        JSONObject staff = MallAccountsHost.staffOf(in.get("token"));
        if (staff == null && !path.startsWith("/standin/")) {
            MallViewsHost.fail(exchange, "登录已失效");
            return true;
        }
        JSONObject order = in.containsKey("orderId") ? order(in.get("orderId"))
                : in.containsKey("payOrderNo") ? orderOfCode(in.get("payOrderNo").substring(1)) : null;
        JSONObject customerOrder = order == null ? null : order.getJSONObject("customerOrder");
        Object result;
        switch (path) {
            // order taking, orders after sale and the salesperson's customer-side totals
            case "/standin/gas-customer":
                // a gas customer of the utility's books: {gasNo, showName, phone, addr}
                gasCustomers.add(new JSONObject(new java.util.LinkedHashMap<String, Object>(in)));
                result = in;
                break;
            case "/mall/getGasInfo.json": {
                // the gas customer of the number; none: an empty showName
                JSONObject found = new JSONObject(true);
                found.put("showName", "");
                for (JSONObject each : gasCustomers) {
                    found = each.getString("gasNo").equals(in.get("gasNo")) ? each : found;
                }
                result = found;
                break;
            }
            case "/countDiscountPromotionBySale.json": {
                // the store's promotions in progress that take a sum off (discountPrice) and whose order limit the payment reaches
                JSONArray list = new JSONArray();
                for (JSONObject each : discounts(in.get("token"))) {
                    if (Double.parseDouble(in.get("payment")) >= each.getDoubleValue("orderLimitValue")) {
                        JSONObject vo = new JSONObject(true);
                        vo.put("id", each.getLong("id"));
                        vo.put("promotionName", each.getString("title"));
                        for (String key : new String[] {"discountPrice", "startTime", "endTime"}) {
                            vo.put(key, each.get(key));
                        }
                        list.add(vo);
                    }
                }
                JSONObject answer = new JSONObject(true);
                answer.put("discountPromotionVoList", list);
                result = answer;
                break;
            }
            case "/getAvailableCouponOfSalesBySku.json": {
                // the salesperson's coupons left to give that are valid now and whose order limit the payment reaches
                JSONArray list = new JSONArray();
                for (JSONObject each : salesCoupons) {
                    JSONObject coupon = each.getJSONObject("coupon");
                    if (each.getLongValue("salesId") == staff.getLongValue("id") && each.getIntValue("amount") > 0
                            && coupon.getLongValue("endTime") > System.currentTimeMillis()
                            && Double.parseDouble(in.get("payment")) >= coupon.getDoubleValue("orderLimitValue")) {
                        list.add(each);
                    }
                }
                JSONObject answer = new JSONObject(true);
                answer.put("availableList", list);
                result = answer;
                break;
            }
            case "/grantCouponToCustomer.json": {
                long handed = give(staff.getLongValue("id"), Long.parseLong(in.get("customerId")), Long.parseLong(in.get("salesCouponId")));
                if (handed == 0) {
                    MallViewsHost.fail(exchange, "优惠券已发完");
                    return true;
                }
                JSONObject answer = new JSONObject(true);
                answer.put("customerCouponId", handed);
                result = answer;
                break;
            }
            case "/getQrcodeByOrderId.json": {
                // the page a customer scans to take the order as theirs and pay it
                if (order == null) {
                    MallViewsHost.fail(exchange, "订单不存在");
                    return true;
                }
                JSONObject qrcode = new JSONObject(true);
                qrcode.put("url", "https://shop.example//mall5/bindOrder.html?orderId=" + customerOrder.getLong("id")
                        + "&code=" + customerOrder.getString("code"));
                JSONObject answer = new JSONObject(true);
                answer.put("qrcode", qrcode);
                answer.put("orderVo", order);
                result = answer;
                break;
            }
            case "/sales/applySalesToCustomerService.json": {
                // an after-sales case for the order: the goods to take back and the sum to refund
                if (order == null) {
                    MallViewsHost.fail(exchange, "订单不存在");
                    return true;
                }
                JSONObject service = new JSONObject(true);
                service.put("refund", Integer.parseInt(in.get("refund")));
                service.put("value", Double.parseDouble(in.get("value")));
                service.put("firstApply", in.get("firstApply"));
                service.put("salesId", staff.getLong("id"));
                service.put("gmtCreate", System.currentTimeMillis());
                order.put("customerService", service);
                result = "";
                break;
            }
            case "/standin/express-track": {
                // the courier's report on a shipment: {expressCode, content}, kept on its order, newest first
                for (JSONObject each : orders) {
                    if (in.get("expressCode").equals(each.getJSONObject("customerOrder").getString("expressCode"))) {
                        JSONObject step = new JSONObject(true);
                        step.put("time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
                        step.put("content", in.get("content"));
                        JSONArray track = each.containsKey("expressTrack") ? each.getJSONArray("expressTrack") : new JSONArray();
                        track.add(0, step);
                        each.put("expressTrack", track);
                    }
                }
                result = in;
                break;
            }
            case "/sales/getOrderExpressInfoByOrderId.json": {
                // the order's shipment (one parcel) as the courier reported it
                if (customerOrder == null || customerOrder.getString("expressCode") == null) {
                    MallViewsHost.fail(exchange, customerOrder == null ? "订单不存在" : "订单未发货");
                    return true;
                }
                JSONObject parcel = new JSONObject(true);
                parcel.put("id", customerOrder.getLong("id"));
                parcel.put("expressCode", customerOrder.getString("expressCode"));
                parcel.put("expressComp", customerOrder.getString("expressId"));
                parcel.put("normal_name", customerOrder.getString("expressCompany"));
                parcel.put("expreeType", customerOrder.getString("expressType"));
                parcel.put("contents", order.containsKey("expressTrack") ? order.getJSONArray("expressTrack") : new JSONArray());
                result = Collections.singletonList(parcel);
                break;
            }
            case "/showInvoiceDetail.json":
                // the invoice asked for with the order
                if (order == null || !in.get("invoiceId").equals(order.getString("invoiceId"))) {
                    MallViewsHost.fail(exchange, "发票不存在");
                    return true;
                }
                result = order.getJSONObject("invoice");
                break;
            case "/standin/ext-order": {
                // an order of an outside channel for a store's salesperson: {salesMobile, extOrderCode, payment, customerId (optional),
                // receivePersonName, receiveMobile, receiveAddress, items: [{productName, productPicUrl, skuPrice, shoppingCount}]}
                JSONObject seller = MallAccountsHost.staffByMobile(in.get("salesMobile"));
                JSONObject ext = new JSONObject(true);
                ext.put("id", 600000L + extOrders.size() + 1);
                ext.put("storeId", MallAccountsHost.storeByCode(seller.getString("storeCode")).getLong("id"));
                ext.put("salesId", seller.getLong("id"));
                ext.put("status", 3);
                ext.put("gmtCreate", System.currentTimeMillis());
                for (String key : new String[] {"extOrderCode", "payment", "customerId", "deliveryType", "receivePersonName", "receiveMobile", "receiveAddress"}) {
                    ext.put(key, in.get(key));
                }
                // each item's amount (its price by its count) and the order's, their sum
                JSONArray items = JSONArray.parseArray(in.get("items"));
                java.math.BigDecimal total = java.math.BigDecimal.ZERO;
                for (int i = 0; items != null && i < items.size(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    item.put("totalPrice", item.getBigDecimal("skuPrice").multiply(new java.math.BigDecimal(item.getIntValue("shoppingCount"))));
                    total = total.add(item.getBigDecimal("totalPrice"));
                }
                ext.put("totalPrice", total);
                JSONObject vo = new JSONObject(true);
                vo.put("externalOrder", ext);
                vo.put("externalOrderItemList", items);
                JSONObject customer = in.containsKey("customerId") ? MallCustomersHost.customer(Long.parseLong(in.get("customerId"))) : null;
                vo.put("customer", customer == null ? null : customer.getJSONObject("customerVo"));
                JSONObject sales = new JSONObject(true);
                sales.put("id", seller.getLong("id"));
                sales.put("name", seller.getString("name"));
                vo.put("sales", sales);
                extOrders.add(vo);
                result = vo;
                break;
            }
            case "/sales/getExtOrderList.json": {
                // the outside channels' orders of the store (storeId) or the salesperson (salesId), of a customer and part of a code if asked, newest first
                JSONArray list = new JSONArray();
                for (int i = extOrders.size() - 1; i >= 0; i--) {
                    JSONObject ext = extOrders.get(i).getJSONObject("externalOrder");
                    if ((in.containsKey("storeId") ? ext.getString("storeId").equals(in.get("storeId")) : ext.getString("salesId").equals(in.get("salesId")))
                            && (!in.containsKey("customerId") || in.get("customerId").equals(ext.getString("customerId")))
                            && (!in.containsKey("fuzzyCode") || ext.getString("extOrderCode").contains(in.get("fuzzyCode")))) {
                        list.add(extOrders.get(i));
                    }
                }
                result = orderPage(list, in);
                break;
            }
            case "/sales/getExtOrderInfo.json": {
                JSONObject found = null;
                for (JSONObject each : extOrders) {
                    JSONObject ext = each.getJSONObject("externalOrder");
                    found = in.get("extOrderId").equals(ext.getString("id")) || in.get("extOrderId").equals(ext.getString("extOrderCode")) ? each : found;
                }
                if (found == null) {
                    MallViewsHost.fail(exchange, "订单不存在");
                    return true;
                }
                JSONObject answer = new JSONObject(true);
                answer.put("extOrderVo", found);
                result = answer;
                break;
            }
            case "/getSumMoneyBySalesAndTypeToActivity.json": {
                // the salesperson's paid orders made between gmtCreatFrom and gmtCreatTo (forward), and those
                // of them taken back after sale (reverse: the sums refunded)
                JSONObject answer = new JSONObject(true);
                int forward = 0;
                int reverse = 0;
                double forwardMoney = 0;
                double reverseMoney = 0;
                for (JSONObject each : orders) {
                    JSONObject c = each.getJSONObject("customerOrder");
                    if (c.getString("salesId").equals(in.get("salesId")) && c.containsKey("payTime")
                            && c.getLongValue("gmtCreate") >= Long.parseLong(in.get("gmtCreatFrom"))
                            && c.getLongValue("gmtCreate") <= Long.parseLong(in.get("gmtCreatTo"))) {
                        forward++;
                        forwardMoney += c.getDoubleValue("payment");
                        if (each.containsKey("customerService")) {
                            reverse++;
                            reverseMoney += each.getJSONObject("customerService").getDoubleValue("value");
                        }
                    }
                }
                answer.put("positiveOrderNum", forward);
                answer.put("positiveMoney", forwardMoney);
                answer.put("minusOrderNum", reverse);
                answer.put("minusMoney", reverseMoney);
                result = answer;
                break;
            }
            case "/prepareWriteOffOrderFromSales.json":
            case "/createWriteOffOrderFromSales.json": {
                // a coupon's write-off: the amount typed in (specialPayment) and the goods added, less
                // the coupon's value where the total reaches its order limit (a present takes nothing off)
                JSONObject held = heldCoupon(in.get("customerCouponId"));
                if (held == null || held.getBooleanValue("used")) {
                    MallViewsHost.fail(exchange, held == null ? "优惠券不存在" : "优惠券已使用");
                    return true;
                }
                JSONObject coupon = held.getJSONObject("coupon");
                double total = Double.parseDouble(in.get("specialPayment")) + price(in.get("shoppingListJson"));
                boolean usable = total >= coupon.getDoubleValue("orderLimitValue");
                double payment = lessCoupon(total, coupon);
                if (path.startsWith("/prepare")) {
                    JSONObject answer = new JSONObject(true);
                    answer.put("couponUseFlag", usable);
                    answer.put("totalPrice", total);
                    answer.put("payment", payment);
                    result = answer;
                    break;
                }
                if (!usable) {
                    MallViewsHost.fail(exchange, "未达到优惠券使用金额");
                    return true;
                }
                in.put("payment", String.valueOf(payment));
            }
            // the write-off's order is made as a salesperson's order, the coupon kept on it
            case "/createOrderFromSales.json":
            case "/createOrderFromCounter.json": {
                JSONObject created = new JSONObject(true);
                customerOrder = new JSONObject(true);
                customerOrder.put("id", (long) orders.size() + 1);
                customerOrder.put("code", String.format("SO%08d", orders.size() + 1));
                customerOrder.put("status", 1);
                customerOrder.put("customerId", Long.valueOf(in.get("customerId")));
                customerOrder.put("storeId", Integer.valueOf(in.get("storeId")));
                customerOrder.put("supplierId", MallAccountsHost.storeOf(in.get("token")).getLong("supplierId"));
                customerOrder.put("payType", 0); // none yet: the detail's bottom bar reads it on every order
                customerOrder.put("salesId", in.containsKey("salesId") ? Long.valueOf(in.get("salesId")) : staff.getLong("id"));
                customerOrder.put("payment", in.containsKey("payment") ? Double.parseDouble(in.get("payment")) : price(in.get("shoppingListJson")));
                customerOrder.put("deliveryType", in.containsKey("deliveryType") ? Integer.valueOf(in.get("deliveryType")) : 0);
                customerOrder.put("gmtCreate", System.currentTimeMillis());
                customerOrder.put("customerCouponId", in.get("customerCouponId"));
                customerOrder.put("crmDeliveryVoucherList", in.get("crmDeliveryVoucherList"));
                for (JSONObject address : addresses) {
                    // the customer's address it is delivered to
                    if (address.getString("id").equals(in.get("customerAddressId"))) {
                        customerOrder.put("customerAddressId", address.getString("id"));
                        customerOrder.put("receivePersonName", address.getString("personName"));
                        customerOrder.put("receiveMobile", address.getString("mobile"));
                        customerOrder.put("receiveAddress", address.getString("province") + address.getString("city")
                                + address.getString("district") + address.getString("detail"));
                    }
                }
                created.put("customerOrder", customerOrder);
                JSONArray items = JSONArray.parseArray(in.get("shoppingListJson"));
                // an order of no goods (a write-off of the amount typed in) has no item list
                created.put("orderItemList", items == null || items.isEmpty() ? null : items);
                JSONObject sales = new JSONObject(true);
                sales.put("id", customerOrder.getLong("salesId"));
                sales.put("name", staff.getString("name"));
                created.put("sales", sales);
                if (in.get("invoiceJson") != null && !in.get("invoiceJson").isEmpty()) {
                    // the invoice asked for with the order, not issued yet (invoiceStatus 2)
                    created.put("invoiceId", customerOrder.getLong("id"));
                    created.put("invoice", JSONObject.parseObject(in.get("invoiceJson")));
                    created.getJSONObject("invoice").put("invoiceStatus", 2);
                }
                orders.add(created);
                JSONObject answer = new JSONObject();
                answer.put("orderId", customerOrder.getLong("id"));
                result = answer;
                break;
            }
            case "/sales/getCustomerAddressList.json": {
                // the customer's addresses, newest first, the default ahead of the others
                JSONArray list = new JSONArray();
                int defaults = 0;
                for (int i = addresses.size() - 1; i >= 0; i--) {
                    JSONObject address = addresses.get(i);
                    if (address.getString("customerId").equals(in.get("customerId"))) {
                        list.add(address.getIntValue("defaultAddr") == 1 ? defaults++ : list.size(), address);
                    }
                }
                JSONObject answer = new JSONObject(true);
                answer.put("addressList", list);
                result = answer;
                break;
            }
            case "/sales/insertCustomerAddress.json": {
                JSONObject address = new JSONObject(true);
                address.put("id", (long) addresses.size() + 1);
                for (String key : new String[] {"customerId", "personName", "mobile", "country", "province", "provinceId",
                        "city", "cityId", "district", "districtId", "detail", "defaultAddr"}) {
                    address.put(key, in.get(key));
                }
                for (JSONObject each : addresses) {
                    if ("1".equals(in.get("defaultAddr")) && each.getString("customerId").equals(in.get("customerId"))) {
                        each.put("defaultAddr", "0");
                    }
                }
                addresses.add(address);
                JSONObject answer = new JSONObject(true);
                answer.put("address", address);
                result = answer;
                break;
            }
            case "/prepareOrderFromSales.json": {
                // The order's price before it is made, no postage or points on this server: its goods, less the
                // member's coupon's value where they reach its order limit (as the write-off; a present takes
                // nothing off) and less the denominations of the customer's pick-up coupons it is sent
                double total = price(in.get("shoppingListJson"));
                double payment = total;
                JSONObject held = heldCoupon(in.get("customerCouponId"));
                JSONObject coupon = held == null ? null : held.getJSONObject("coupon");
                if (coupon != null && !held.getBooleanValue("used") && total >= coupon.getDoubleValue("orderLimitValue")) {
                    payment = lessCoupon(total, coupon);
                }
                for (JSONObject each : pickUpCoupons(in.get("customerId"), in.getOrDefault("crmDeliveryVoucherList", ""))) {
                    payment = Math.max(0.01, payment - each.getDoubleValue("denomination"));
                }
                for (JSONObject each : discounts(in.get("token"))) {
                    // the salesperson's discount chosen for the cart (countDiscountPromotionBySale.json's)
                    payment = each.getString("id").equals(in.get("discountPromotionId")) ? Math.max(0.01, payment - each.getDoubleValue("discountPrice")) : payment;
                }
                JSONObject answer = new JSONObject(true);
                answer.put("totalPrice", total);
                answer.put("payment", payment);
                answer.put("postFee", 0);
                answer.put("pointDeduction", false);
                result = answer;
                break;
            }
            case "/checkCrmPickUpCoupon.json": {
                // the customer's pick-up coupons of the codes typed in (crmCouponCode, comma-separated)
                List<JSONObject> found = pickUpCoupons(in.get("customerId"), in.get("crmCouponCode"));
                Set<String> asked = new HashSet<>(Arrays.asList(in.get("crmCouponCode").split(",")));
                asked.remove("");
                if (found.size() < asked.size()) {
                    MallViewsHost.fail(exchange, "提货券不存在");
                    return true;
                }
                JSONObject answer = new JSONObject(true);
                answer.put("deliveDenominationInfoList", found);
                result = answer;
                break;
            }
            case "/standin/pick-up-coupon": {
                // A pick-up coupon the CRM gave a customer: {customerId, deliveNo, denomination, days (valid from today)}.
                JSONObject held = new JSONObject(true);
                held.put("customerId", in.get("customerId"));
                held.put("deliveNo", in.get("deliveNo"));
                held.put("denomination", in.get("denomination"));
                held.put("effect_DATE", java.time.LocalDate.now().toString());
                held.put("invalid_DATE", java.time.LocalDate.now().plusDays(Long.parseLong(in.get("days"))).toString());
                pickUpCoupons.add(held);
                result = held;
                break;
            }
            case "/sales/getActivityProductInfoByShoppingCart.json": {
                // the cart's gifts: those of the store's promotions in progress whose order limit the payment reaches
                JSONArray gifts = new JSONArray();
                long now = System.currentTimeMillis();
                for (JSONObject promotion : MallTargetsHost.promotionsOf(MallAccountsHost.storeOf(in.get("token")).getString("storeCode"))) {
                    if (promotion.containsKey("gifts") && promotion.getLongValue("startTime") <= now && now <= promotion.getLongValue("endTime")
                            && Double.parseDouble(in.get("payment")) >= promotion.getDoubleValue("orderLimitValue")) {
                        gifts.addAll(promotion.getJSONArray("gifts"));
                    }
                }
                JSONObject answer = new JSONObject(true);
                answer.put("voList", gifts);
                result = answer;
                break;
            }
            case "/checkProductInstall.json": {
                // whether a SKU of the cart is installed for the customer, as its goods were put on sale
                boolean install = false;
                for (Object item : JSONArray.parseArray(in.get("shoppingListJson"))) {
                    JSONObject sku = MallShopHost.productSku(((JSONObject) item).getLongValue("skuId"));
                    install |= sku != null && sku.getBooleanValue("install");
                }
                JSONObject answer = new JSONObject(true);
                answer.put("install", install);
                result = answer;
                break;
            }
            case "/checkCrmPickCouponSkuMaterialCoding.json": {
                // the material codes of the SKUs asked about that have one (a pick-up coupon names its goods by them)
                JSONArray codes = new JSONArray();
                for (String skuId : in.get("skuIds").split(",")) {
                    JSONObject sku = MallShopHost.productSku(Long.parseLong(skuId));
                    if (sku != null && sku.getString("materialCode") != null) {
                        codes.add(sku.getString("materialCode"));
                    }
                }
                JSONObject answer = new JSONObject(true);
                answer.put("skuExistIds", codes);
                result = answer;
                break;
            }
            case "/sales/canShowInvoice.json": {
                // whether the salesperson's store gives invoices, as its settings were made
                JSONObject answer = new JSONObject(true);
                answer.put("showInvoice", MallAccountsHost.storeOf(in.get("token")).getBooleanValue("showInvoice"));
                result = answer;
                break;
            }
            case "/getOrderInfo.json": {
                if (order == null) {
                    MallViewsHost.fail(exchange, "订单不存在");
                    return true;
                }
                // the detail (OrderListVo) as the order was made and paid: its member, its cart's goods as
                // sold and their total, a store order (buyWay 0) and the payment it was paid with
                JSONObject vo = new JSONObject(true);
                vo.putAll(order);
                JSONObject customer = MallCustomersHost.customer(customerOrder.getLongValue("customerId"));
                vo.put("customer", customer == null ? null : customer.getJSONObject("customerVo"));
                JSONArray items = soldItems(order.getJSONArray("orderItemList"));
                double total = 0;
                for (int i = 0; items != null && i < items.size(); i++) {
                    total += items.getJSONObject(i).getDoubleValue("allPrice");
                }
                vo.put("orderItemList", items);
                JSONObject made = new JSONObject(true);
                made.putAll(customerOrder);
                made.put("totalPrice", items == null ? customerOrder.getDoubleValue("payment") : total);
                made.put("buyWay", 0);
                vo.put("customerOrder", made);
                if (customerOrder.containsKey("payTime")) {
                    JSONObject paid = new JSONObject(true);
                    for (String key : new String[] {"payType", "payment", "payTime"}) {
                        paid.put(key, customerOrder.get(key));
                    }
                    vo.put("customerOrderPayList", java.util.Collections.singletonList(paid));
                }
                JSONObject answer = new JSONObject(true);
                answer.put("orderVo", vo);
                result = answer;
                break;
            }
            case "/insertCustomerOrderRemarkFromSales.json": {
                // a remark on the order, newest first, by the staff member who wrote it
                if (order == null) {
                    MallViewsHost.fail(exchange, "订单不存在");
                    return true;
                }
                JSONObject remark = new JSONObject(true);
                remark.put("remarkPersonName", staff.getString("name"));
                remark.put("remarkPersonAvatar", staff.getString("avatar"));
                remark.put("remarkContent", in.get("remarkContent"));
                remark.put("gmtCreate", System.currentTimeMillis());
                JSONArray remarks = order.containsKey("orderRemarkList") ? order.getJSONArray("orderRemarkList") : new JSONArray();
                remarks.add(0, remark);
                order.put("orderRemarkList", remarks);
                JSONObject answer = new JSONObject(true);
                answer.put("orderVo", order);
                result = answer;
                break;
            }
            case "/getOrderListOfCustomer.json": {
                // the member's orders, newest first, of the statuses asked ("2_3_4") and part of the code
                JSONArray list = new JSONArray();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    JSONObject c = orders.get(i).getJSONObject("customerOrder");
                    if (c.getString("customerId").equals(in.get("customerId"))
                            && (!in.containsKey("status") || Arrays.asList(in.get("status").split("_")).contains(c.getString("status")))
                            && (!in.containsKey("fuzzyCode") || c.getString("code").contains(in.get("fuzzyCode")))) {
                        list.add(sold(orders.get(i)));
                    }
                }
                result = orderPage(list, in);
                break;
            }
            case "/queryCustomerCouponByCustomerId.json": {
                // the coupons handed to the member that are not used yet (couponStatus 0)
                JSONArray held = new JSONArray();
                for (JSONObject each : coupons) {
                    if (each.getString("customerId").equals(in.get("customerId")) && !each.getBooleanValue("used")) {
                        held.add(each);
                    }
                }
                int from = Math.min(held.size(), Integer.parseInt(in.getOrDefault("index", "0")));
                int to = Math.min(held.size(), from + Integer.parseInt(in.getOrDefault("length", "18")));
                JSONObject answer = new JSONObject(true);
                answer.put("count", held.size());
                answer.put("couponList", new JSONArray(new ArrayList<Object>(held.subList(from, to))));
                result = answer;
                break;
            }
            case "/getOrderListOfSales.json":
            case "/getOrderListOfStore.json": {
                JSONArray list = new JSONArray();
                for (JSONObject each : orders) {
                    JSONObject c = each.getJSONObject("customerOrder");
                    boolean mine = path.contains("Sales") ? c.getLong("salesId").equals(staff.getLong("id"))
                            : c.getString("storeId").equals(in.get("storeId"));
                    // the search's fuzzyCode: part of the order's code
                    if (mine && (!in.containsKey("status") || in.get("status").equals(c.getString("status")))
                            && (!in.containsKey("fuzzyCode") || c.getString("code").contains(in.get("fuzzyCode")))) {
                        list.add(sold(each));
                    }
                }
                int from = Math.min(list.size(), Integer.parseInt(in.getOrDefault("index", "0")));
                int to = Math.min(list.size(), from + Integer.parseInt(in.getOrDefault("length", String.valueOf(list.size()))));
                JSONObject answer = new JSONObject(true);
                answer.put("orderList", new JSONArray(new ArrayList<Object>(list.subList(from, to))));
                answer.put("all", to >= list.size());
                result = answer;
                break;
            }
            case "/getHandleOrderOfStore.json": {
                // The orders of the salesperson's store, newest first, filtered by statusStr ("2_3_4")
                // and deliveryType, a page of length from index; count is the whole match.
                JSONObject store = MallAccountsHost.storeOf(in.get("token"));
                List<String> statuses = in.containsKey("statusStr") ? Arrays.asList(in.get("statusStr").split("_")) : null;
                JSONArray matched = new JSONArray();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    JSONObject c = orders.get(i).getJSONObject("customerOrder");
                    if (store != null && c.getString("storeId").equals(store.getString("id"))
                            && (statuses == null || statuses.contains(c.getString("status")))
                            && (!in.containsKey("deliveryType") || in.get("deliveryType").equals(c.getString("deliveryType")))) {
                        matched.add(sold(orders.get(i)));
                    }
                }
                int from = Math.min(matched.size(), in.containsKey("index") ? Integer.parseInt(in.get("index")) : 0);
                int to = Math.min(matched.size(), from + (in.containsKey("length") ? Integer.parseInt(in.get("length")) : matched.size()));
                JSONObject answer = new JSONObject(true);
                answer.put("count", matched.size());
                answer.put("customerOrders", new JSONArray(matched.subList(from, to)));
                result = answer;
                break;
            }
            case "/standin/coupon": {
                // A coupon the supplier's campaign handed to a customer: {customerId, barCode,
                // couponName, couponType (0 full-reduction, 1 cash, 2 present), couponValue,
                // orderLimitValue, days (valid from now)}.
                JSONObject coupon = new JSONObject(true);
                coupon.put("id", coupons.size() + 1);
                coupon.put("couponName", in.get("couponName"));
                coupon.put("couponType", Integer.parseInt(in.get("couponType")));
                coupon.put("couponValue", Double.parseDouble(in.get("couponValue")));
                coupon.put("orderLimitValue", Double.parseDouble(in.get("orderLimitValue")));
                coupon.put("startTime", System.currentTimeMillis());
                coupon.put("endTime", System.currentTimeMillis() + Long.parseLong(in.get("days")) * 24 * 3600 * 1000);
                JSONObject handed = new JSONObject(true);
                handed.put("customerCouponId", 9000L + coupons.size() + 1);
                handed.put("customerId", Long.parseLong(in.get("customerId")));
                handed.put("barCode", in.get("barCode"));
                handed.put("coupon", coupon);
                coupons.add(handed);
                result = handed;
                break;
            }
            case "/standin/sales-coupon": {
                // coupons the supplier's campaign gives a salesperson to hand on: {salesMobile, amount,
                // couponName, couponType, couponValue, orderLimitValue, days (valid from now)}
                JSONObject coupon = new JSONObject(true);
                coupon.put("id", 100 + salesCoupons.size() + 1);
                coupon.put("couponName", in.get("couponName"));
                coupon.put("couponType", Integer.parseInt(in.get("couponType")));
                coupon.put("couponValue", Double.parseDouble(in.get("couponValue")));
                coupon.put("orderLimitValue", Double.parseDouble(in.get("orderLimitValue")));
                coupon.put("startTime", System.currentTimeMillis());
                coupon.put("endTime", System.currentTimeMillis() + Long.parseLong(in.get("days")) * 24 * 3600 * 1000);
                JSONObject given = new JSONObject(true);
                given.put("salesCouponId", salesCoupons.size() + 1);
                given.put("salesId", MallAccountsHost.staffByMobile(in.get("salesMobile")).getLong("id"));
                given.put("amount", Integer.parseInt(in.get("amount")));
                given.put("coupon", coupon);
                salesCoupons.add(given);
                result = given;
                break;
            }
            case "/getAvailableCouponOfSales.json": {
                JSONArray mine = new JSONArray();
                for (JSONObject each : salesCoupons) {
                    if (each.getLongValue("salesId") == staff.getLongValue("id") && each.getIntValue("amount") > 0) {
                        mine.add(each);
                    }
                }
                JSONObject answer = new JSONObject(true);
                answer.put("salesCouponVoList", mine);
                result = answer;
                break;
            }
            case "/getCouponByBarCode.json": {
                JSONObject found = null;
                for (JSONObject each : coupons) {
                    if (each.getString("barCode").equals(in.get("barCode"))) {
                        found = each;
                    }
                }
                if (found == null || found.getBooleanValue("used")) {
                    MallViewsHost.fail(exchange, found == null ? "优惠券不存在" : "优惠券已使用");
                    return true;
                }
                JSONObject answer = new JSONObject(true);
                answer.put("customerCouponVo", found);
                result = answer;
                break;
            }
            case "/rechargeBalanceByCash.json": {
                // a top-up started on the deposit page (mall-view-adapter's MallOrderViewsHost keeps them)
                if (!payTopUp(in.get("orderId"))) {
                    MallViewsHost.fail(exchange, "充值单不存在");
                    return true;
                }
                result = "";
                break;
            }
            case "/wechatMicropay.json":
            case "/alipayScanPay.json":
                // the customer's WeChat or Alipay pay code scanned for the order: the payment waits for the
                // customer to confirm it in their app (POST /standin/pay {orderId}, paid as by the QR code of that way)
                if (customerOrder == null || customerOrder.getIntValue("status") != 1 || in.get("authCode") == null) {
                    MallViewsHost.fail(exchange, customerOrder == null ? "订单不存在" : in.get("authCode") == null ? "付款码无效" : "订单不是待付款状态");
                    return true;
                }
                customerOrder.put("scanPayWay", path.startsWith("/alipay") ? "2" : "1");
                waitingForTheCustomer(exchange);
                return true;
            case "/rechargeBalanceWechatQrcodePay.json":
            case "/rechargeBalanceAlipayCreateQRcode.json":
            case "/rechargeBalanceWechatMicropay.json":
            case "/rechargeBalanceAlipayScanPay.json":
            case "/rechargeBalanceWechatMicroquery.json":
            case "/rechargeBalanceAlipayQueryTrade.json": {
                // a top-up by WeChat or Alipay: its QR code for the customer to scan, or the customer's pay code
                // scanned (waiting for the customer to confirm), paid by POST /standin/pay {orderId}; and its status
                JSONObject deposit = com.fennefen.stubs.mallviews.MallOrderViewsHost.balanceLog(in.get("orderId"));
                boolean query = path.endsWith("query.json") || path.endsWith("QueryTrade.json");
                if (deposit == null || deposit.getIntValue("payStatus") != (query ? 1 : 0)) {
                    MallViewsHost.fail(exchange, deposit == null ? "充值单不存在" : query ? "订单未支付" : "充值单不是待付款状态");
                    return true;
                } else if (query) {
                    result = "";
                    break;
                }
                deposit.put("scanPayWay", path.contains("Alipay") ? "2" : "1");
                if (path.endsWith("Micropay.json") || path.endsWith("ScanPay.json")) {
                    waitingForTheCustomer(exchange);
                    return true;
                }
                JSONObject answer = new JSONObject(true);
                answer.put("codeUrl", "https://shop-backend.example/pay?orderId=" + deposit.getLong("orderId") + "&way=" + deposit.getString("scanPayWay"));
                result = answer;
                break;
            }
            case "/valueCardScanPay.json": {
                // The customer's app shows the payment code of their value card; its balance pays the order.
                JSONObject customer = customerOfCode(in.get("authCode"));
                if (customerOrder == null || customerOrder.getIntValue("status") != 1 || customer == null) {
                    MallViewsHost.fail(exchange, customer == null ? "付款码无效" : "订单不是待付款状态");
                    return true;
                }
                if (customer.getDoubleValue("balance") < customerOrder.getDoubleValue("payment")) {
                    MallViewsHost.fail(exchange, "余额不足");
                    return true;
                }
                customer.put("balance", customer.getDoubleValue("balance") - customerOrder.getDoubleValue("payment"));
                customerOrder.put("status", customerOrder.getIntValue("deliveryType") == 1 ? 10 : 3);
                customerOrder.put("payType", 111);
                customerOrder.put("payTime", String.valueOf(System.currentTimeMillis()));
                result = "";
                break;
            }
            case "/getCommissionOrderOfSales.json":
            case "/getCommissionOrderOfStore.json": {
                // The performance orders: the salesperson's (or the store's) paid orders, paid in the date scope
                // (-1 today, -2 yesterday, -7 / -30 the last 7 / 30 days) or between startTime and endTime.
                long today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
                String scope = in.getOrDefault("dateScope", "");
                long from = scope.isEmpty() ? Long.parseLong(in.getOrDefault("startTime", "0"))
                        : today - (scope.equals("-1") ? 0 : scope.equals("-2") ? 1 : Long.parseLong(scope.substring(1)) - 1) * 86400000L;
                long to = scope.isEmpty() ? Long.parseLong(in.getOrDefault("endTime", String.valueOf(Long.MAX_VALUE)))
                        : scope.equals("-2") ? today - 1 : Long.MAX_VALUE;
                String storeId = MallAccountsHost.storeOf(in.get("token")) == null ? "" : MallAccountsHost.storeOf(in.get("token")).getString("id");
                JSONArray list = new JSONArray();
                for (JSONObject each : orders) {
                    JSONObject c = each.getJSONObject("customerOrder");
                    boolean mine = path.contains("Sales") ? c.getLong("salesId").equals(staff.getLong("id")) : c.getString("storeId").equals(storeId);
                    if (mine && c.containsKey("payTime") && c.getLongValue("payTime") >= from && c.getLongValue("payTime") <= to) {
                        // each row with its member and goods, as getOrderInfo answers them
                        JSONObject row = sold(each);
                        JSONObject customer = MallCustomersHost.customer(c.getLongValue("customerId"));
                        row.put("customer", customer == null ? null : customer.getJSONObject("customerVo"));
                        list.add(row);
                    }
                }
                int start = Math.min(list.size(), Integer.parseInt(in.getOrDefault("index", "0")));
                int end = Math.min(list.size(), start + Integer.parseInt(in.getOrDefault("length", "18")));
                JSONObject answer = new JSONObject(true);
                answer.put("customerOrders", new JSONArray(new ArrayList<Object>(list.subList(start, end))));
                answer.put("all", end >= list.size());
                result = answer;
                break;
            }
            case "/sales/getSalesPerformanceTwo.json": {
                // My performance: the salesperson's orders paid between startTime and endTime, their sum and
                // count, and those of them at a changed (special) price.
                double payment = 0;
                double specialPayment = 0;
                int count = 0;
                int specialCount = 0;
                for (JSONObject each : orders) {
                    JSONObject c = each.getJSONObject("customerOrder");
                    long paid = c.getLongValue("payTime");
                    if (c.getLongValue("salesId") == staff.getLongValue("id") && c.containsKey("payTime")
                            && paid >= Long.parseLong(in.get("startTime")) && paid <= Long.parseLong(in.get("endTime"))) {
                        payment += c.getDoubleValue("payment");
                        count++;
                        if (c.getBooleanValue("specialPrice")) {
                            specialPayment += c.getDoubleValue("payment");
                            specialCount++;
                        }
                    }
                }
                JSONObject answer = new JSONObject(true);
                answer.put("orderPayment", payment);
                answer.put("orderCount", count);
                answer.put("specialOrderPayment", specialPayment);
                answer.put("specialOrderCount", specialCount);
                result = answer;
                break;
            }
            case "/getCashOrderBySales.json": {
                // Today's settlement: the salesperson's cash orders, by cashEntryStatus (0 not yet
                // handed in, 1 handed in), with the total of those not handed in.
                JSONArray list = new JSONArray();
                double total = 0;
                for (JSONObject each : orders) {
                    JSONObject c = each.getJSONObject("customerOrder");
                    if (c.getLongValue("salesId") == staff.getLongValue("id") && c.getIntValue("payType") == 99) {
                        if (c.getIntValue("cashEntryStatus") == 0) {
                            total += c.getDoubleValue("payment");
                        }
                        if (c.getString("cashEntryStatus").equals(in.getOrDefault("cashEntryStatus", "0"))) {
                            list.add(sold(each));
                        }
                    }
                }
                JSONObject answer = orderPage(list, in);
                answer.put("totalPrice", total);
                result = answer;
                break;
            }
            case "/payOrderByCash.json":
            case "/standin/pay":
                if (customerOrder == null && path.equals("/standin/pay") && payTopUp(in.get("orderId"))) {
                    result = "";
                    break;
                }
                if (customerOrder == null || customerOrder.getIntValue("status") != 1) {
                    MallViewsHost.fail(exchange, customerOrder == null ? "订单不存在" : "订单不是待付款状态");
                    return true;
                }
                customerOrder.put("status", customerOrder.getIntValue("deliveryType") == 1 ? 10 : 3);
                // paid by the customer's QR code (or the acquirer of the way its unified payment took: 2 Alipay, 3 bank card)
                customerOrder.put("payType", !path.startsWith("/standin/") ? 99 : "2".equals(customerOrder.getString("scanPayWay")) ? 1
                        : "3".equals(customerOrder.getString("scanPayWay")) ? 105 : 106);
                customerOrder.put("cashEntryStatus", 0);
                customerOrder.put("payTime", String.valueOf(System.currentTimeMillis()));
                if (heldCoupon(customerOrder.getString("customerCouponId")) != null) {
                    // the coupon written off by this order is used once it is paid
                    heldCoupon(customerOrder.getString("customerCouponId")).put("used", true);
                }
                result = "";
                break;
            case "/fenneFenUnifiedPay.json": {
                if (customerOrder == null || customerOrder.getIntValue("status") != 1) {
                    MallViewsHost.fail(exchange, customerOrder == null ? "订单不存在" : "订单不是待付款状态");
                    return true;
                }
                customerOrder.put("scanPayWay", in.get("scanPayWay"));
                JSONObject answer = new JSONObject(true);
                answer.put("payOrderNo", "P" + customerOrder.getString("code"));
                answer.put("codeUrl", "https://shop-backend.example/pay?orderId=" + customerOrder.getLong("id")
                        + "&way=" + in.get("scanPayWay"));
                result = answer;
                break;
            }
            case "/fennefen/getPayStatus.json":
                if (customerOrder == null || customerOrder.getIntValue("status") == 1 || customerOrder.getIntValue("status") == 5) {
                    MallViewsHost.fail(exchange, "订单未支付");
                    return true;
                }
                result = "";
                break;
            case "/modifyOrderPayment.json":
                if (customerOrder == null || customerOrder.getIntValue("status") != 1) {
                    MallViewsHost.fail(exchange, "订单不能改价");
                    return true;
                }
                customerOrder.put("payment", Double.parseDouble(in.get("payment")));
                customerOrder.put("specialPrice", true);
                result = "";
                break;
            case "/appointmentInstall.json": {
                if (customerOrder == null) {
                    MallViewsHost.fail(exchange, "订单不存在");
                    return true;
                }
                JSONObject appointment = new JSONObject(true);
                for (String key : new String[] {"contacts", "phone", "appointmentTime", "province", "city", "district",
                        "detailedAddress", "appointmentItemVos"}) {
                    appointment.put(key, in.get(key));
                }
                order.put("appointment", appointment);
                result = "";
                break;
            }
            case "/expressOrder.json":
                // shipping a paid delivery order: by the store's own delivery (type 3) or an express company (type 1)
                if (customerOrder == null || customerOrder.getIntValue("status") != 10) {
                    MallViewsHost.fail(exchange, customerOrder == null ? "订单不存在" : "订单不是待发货状态");
                    return true;
                }
                customerOrder.put("status", 2);
                customerOrder.put("expressType", Integer.parseInt(in.get("type")));
                customerOrder.put("expressCompany", in.get("expressCompany"));
                customerOrder.put("expressCode", in.get("expressCode"));
                customerOrder.put("expressId", in.get("expressId"));
                result = "";
                break;
            case "/recordOrderReceiptCount.json":
                // a receipt printed for the order: counted on it (receiptCount)
                if (customerOrder == null) {
                    MallViewsHost.fail(exchange, "订单不存在");
                    return true;
                }
                if ("1".equals(in.get("isPrint")) && "true".equals(in.get("isSuccess"))) {
                    customerOrder.put("receiptCount", customerOrder.getIntValue("receiptCount") + 1);
                }
                result = "";
                break;
            case "/sales/isShowExtOrder.json": {
                // orders of outside systems: shown where the store has some
                JSONObject answer = new JSONObject(true);
                answer.put("isShow", extOrders.stream().anyMatch(each -> each.getJSONObject("externalOrder").getString("storeId")
                        .equals(MallAccountsHost.storeOf(in.get("token")).getString("id"))));
                result = answer;
                break;
            }
            case "/closeOrder.json":
                if (customerOrder == null || customerOrder.getIntValue("status") != 1) {
                    MallViewsHost.fail(exchange, "订单不能关闭");
                    return true;
                }
                customerOrder.put("status", 5);
                customerOrder.put("closeComment", in.get("closeComment") != null ? in.get("closeComment") : in.get("comment"));
                customerOrder.put("closePersonName", staff.getString("name"));
                result = "";
                break;
            default:
                return false;
        }
        JSONObject out = new JSONObject(true);
        out.put("status", "0");
        out.put("result", result);
        StandInServer.json(exchange, out.toJSONString());
        return true;
    }

    /**
     * The goods of a shopping list (shoppingListJson: [{skuId, shoppingCount, changePrice}]) at the
     * prices the cart carries (changePrice), else at their SKU's price (MallShopHost's goods).
     */
    private static double price(String shoppingListJson) {
        java.math.BigDecimal total = java.math.BigDecimal.ZERO;
        JSONArray items = JSONArray.parseArray(shoppingListJson);
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            Double price = unitPrice(item);
            if (price != null) {
                total = total.add(java.math.BigDecimal.valueOf(price).multiply(new java.math.BigDecimal(item.getIntValue("shoppingCount"))));
            }
        }
        return total.doubleValue();
    }

    /** A cart line's price: the one the cart carries (changePrice), else its SKU's (MallShopHost's goods), or null. */
    private static Double unitPrice(JSONObject line) {
        return line.containsKey("changePrice") ? line.getDouble("changePrice") : MallShopHost.skuPrice(line.getLongValue("skuId"));
    }

    /** A total less a coupon's value, never under 0.01 (a present, couponType 2, takes nothing off). */
    private static double lessCoupon(double total, JSONObject coupon) {
        return coupon.getIntValue("couponType") == 2 ? total : Math.max(0.01, total - coupon.getDoubleValue("couponValue"));
    }

    /** {orderList, all} of the page of "length" (18) orders from "index" (0) of the list. */
    private static JSONObject orderPage(JSONArray list, Map<String, String> in) {
        int from = Math.min(list.size(), Integer.parseInt(in.getOrDefault("index", "0")));
        int to = Math.min(list.size(), from + Integer.parseInt(in.getOrDefault("length", "18")));
        JSONObject answer = new JSONObject(true);
        answer.put("orderList", new JSONArray(new ArrayList<Object>(list.subList(from, to))));
        answer.put("all", to >= list.size());
        return answer;
    }

    /** The promotions in progress of the token's store that take a sum off an order (discountPrice). */
    private static List<JSONObject> discounts(String token) {
        List<JSONObject> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JSONObject each : MallTargetsHost.promotionsOf(MallAccountsHost.storeOf(token).getString("storeCode"))) {
            if (each.containsKey("discountPrice") && each.getLongValue("startTime") <= now && now <= each.getLongValue("endTime")) {
                list.add(each);
            }
        }
        return list;
    }

    /** Pays the top-up of the orderId that waits for payment: the customer's balance takes its amount; false if there is none. */
    private static boolean payTopUp(String orderId) {
        JSONObject deposit = com.fennefen.stubs.mallviews.MallOrderViewsHost.balanceLog(orderId);
        JSONObject customer = deposit == null ? null : MallCustomersHost.customer(deposit.getLongValue("customerId"));
        if (customer == null || deposit.getIntValue("payStatus") != 0) {
            return false;
        }
        deposit.put("payStatus", 1);
        customer.put("balance", customer.getDoubleValue("balance") + deposit.getDoubleValue("amount"));
        return true;
    }

    /** A scanned pay code's answer while the customer has yet to confirm the payment in their app: status 2. */
    private static void waitingForTheCustomer(HttpExchange exchange) throws IOException {
        JSONObject out = new JSONObject(true);
        out.put("status", "2");
        out.put("errmsg", "等待用户付款");
        StandInServer.json(exchange, out.toJSONString());
    }

    /** The customer's pick-up coupons of the codes (comma-separated), each once. */
    private static List<JSONObject> pickUpCoupons(String customerId, String codes) {
        List<String> asked = Arrays.asList(codes.split(","));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject each : pickUpCoupons) {
            if (each.getString("customerId").equals(customerId) && asked.contains(each.getString("deliveNo"))) {
                found.add(each);
            }
        }
        return found;
    }

    /** The order as the order lists answer it: its cart's goods as sold, as getOrderInfo answers them. */
    private static JSONObject sold(JSONObject order) {
        JSONObject row = new JSONObject(true);
        row.putAll(order);
        row.put("orderItemList", soldItems(order.getJSONArray("orderItemList")));
        return row;
    }

    /** An order's cart lines as sold (soldItem each), or null for an order of no goods. */
    private static JSONArray soldItems(JSONArray lines) {
        JSONArray items = lines == null ? null : new JSONArray();
        for (int i = 0; lines != null && i < lines.size(); i++) {
            items.add(soldItem(lines.getJSONObject(i)));
        }
        return items;
    }

    /** A cart line (skuId, shoppingCount, changePrice) as the order detail shows it: its goods' name, picture, colour and size, price and line total. */
    private static JSONObject soldItem(JSONObject line) {
        JSONObject item = new JSONObject(true);
        long skuId = line.getLongValue("skuId");
        JSONObject stock = MallShopHost.stockOfSku(skuId);
        if (stock != null) {
            item.put("productName", stock.getString("productName"));
            item.put("productPicUrl", stock.getString("productPicUrl"));
            item.put("color", MallShopHost.productSku(skuId).getString("color"));
            item.put("size", MallShopHost.productSku(skuId).getString("size"));
            item.put("price", unitPrice(line));
        }
        item.putAll(line);
        item.put("allPrice", java.math.BigDecimal.valueOf(item.getDoubleValue("price"))
                .multiply(new java.math.BigDecimal(item.getIntValue("shoppingCount"))).doubleValue());
        return item;
    }

    /** A coupon a customer holds: handed out here, or granted as mall-view-adapter's MallOrderViewsHost keeps them. */
    private static JSONObject heldCoupon(String customerCouponId) {
        for (JSONObject each : coupons) {
            if (each.getString("customerCouponId").equals(customerCouponId)) {
                return each;
            }
        }
        return com.fennefen.stubs.mallviews.MallOrderViewsHost.customerCoupon(customerCouponId);
    }

    private static JSONObject customerOfCode(String payCode) {
        for (long id = 7001; MallCustomersHost.customer(id) != null; id++) {
            if (MallCustomersHost.customer(id).getString("payCode").equals(payCode)) {
                return MallCustomersHost.customer(id);
            }
        }
        return null;
    }

    private static JSONObject orderOfCode(String code) {
        for (JSONObject each : orders) {
            if (each.getJSONObject("customerOrder").getString("code").equals(code)) {
                return each;
            }
        }
        return null;
    }

    private static JSONObject order(String id) {
        for (JSONObject each : orders) {
            if (each.getJSONObject("customerOrder").getString("id").equals(id)) {
                return each;
            }
        }
        return null;
    }
}
