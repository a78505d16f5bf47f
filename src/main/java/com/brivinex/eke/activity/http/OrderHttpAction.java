/*
 * Gathers the order, payment, coupon, pickup, shipping and balance endpoints as IHttpAction
 * constants that the HTTP layer turns into requests. Each constant fixes a relative path, a
 * numeric method code and a session flag at construction, and the getters hand these back
 * unchanged. getUrl prefixes the module base at call time, so a path edit here changes only that
 * constant's URL. GET_LOGISTIC_LIST passes method code 0 and every other constant passes 1. All
 * constants pass false for the session flag, and getRetryCount gives 0 for every constant.
 */
package com.brivinex.eke.activity.http;

import com.fennonix.lib.manager.http.IHttpAction;

public enum OrderHttpAction implements IHttpAction {

    ORDER_OF_SALES("/getOrderListOfSales.json", 1, false),
    ORDER_OF_STORE("/getOrderListOfStore.json", 1, false),
    ORDER_OF_CUSTOMER("/getOrderListOfCustomer.json", 1, false),
    CLOSE_ORDER("/closeOrder.json", 1, false),
    MODIFY_ORDER_PAYMENT("/modifyOrderPayment.json", 1, false),
    ADD_ORDER_MEMO("/insertCustomerOrderRemarkFromSales.json", 1, false),
    GET_MATECODE("/checkCrmPickCouponSkuMaterialCoding.json", 1, false),

    QRCODE_BY_ID("/getQrcodeByOrderId.json", 1, false),
    GET_ORDER_INFO("/getOrderInfo.json", 1, false),
    APPONITMENT_INSTALL("/appointmentInstall.json", 1, false),
    WECHAT_PAY_QRCODE("/wechatQrcodePay.json", 1, false),
    RECHARGE_BALANCE_WECHAT_PAY_QRCODE("/rechargeBalanceWechatQrcodePay.json", 1, false),

    /**
     * From here through the cash entries, most payment paths come in pairs: a plain path and a
     * rechargeBalance-prefixed path, which are separate constants with separate URLs.
     */
    ALIPAY_PAY_QRCODE("/alipayCreateQRcode.json", 1, false),
    RECHARGE_BALANCE_ALIPAY_PAY_QRCODE("/rechargeBalanceAlipayCreateQRcode.json", 1, false),
    WECHAT_SCAN_PAY("/wechatMicropay.json", 1, false),
    RECHARGE_BALANCE_WECHAT_SCAN_PAY("/rechargeBalanceWechatMicropay.json", 1, false),


    ALIPAY_SCAN_PAY("/alipayScanPay.json", 1, false),
    RECHARGE_BALANCE_ALIPAY_SCAN_PAY("/rechargeBalanceAlipayScanPay.json", 1, false),
    BALANCE_SCAN_PAY("/valueCardScanPay.json", 1, false),
    CHINA_GAS_UNIFIED_PAY("/fenneFenUnifiedPay.json", 1, false),
    /**
     * This status query sits under a /fennefen segment, but CHINA_GAS_UNIFIED_PAY above has no
     * such segment.
     */
    CHINA_GAS_GET_PAY_STATUS("/fennefen/getPayStatus.json", 1, false),

    /**
     * These query paths pair with the scan-pay paths above by provider, one plain and one
     * rechargeBalance variant each.
     */
    WECHAT_REFRESH_PAYMENT_STATUS("/wechatMicroquery.json", 1, false),
    RECHARGE_BALANCE_WECHAT_REFRESH_PAYMENT_STATUS("/rechargeBalanceWechatMicroquery.json", 1, false),
    ALIPAY_REFRESH_PAYMENT_STATUS("/alipayQueryTrade.json", 1, false),
    RECHARGE_BALANCE_ALIPAY_REFRESH_PAYMENT_STATUS("/rechargeBalanceAlipayQueryTrade.json", 1, false),
    PAY_ORDER_BY_CASH("/payOrderByCash.json", 1, false),
    RECHARGE_BALANCE_PAY_ORDER_BY_CASH("/rechargeBalanceByCash.json", 1, false),

    ADD_TRY_CLOTHING("/insertCustomerFittingRoomList.json", 1, false),
    TEMP_FITTING_ROOM("/getQrcodeByTempFittingRoomId.json", 1, false),
    CREATE_ORDER_SALES("/createOrderFromSales.json", 1, false),
    PREPARE_ORDER("/prepareOrderFromSales.json", 1, false),
    /**
     * Some paths carry a /sales/ or /mall/ segment before the action name; getUrl keeps that
     * segment, so it belongs in the constant's path and not in the base.
     */
    GET_GIFTS_INFO("/sales/getActivityProductInfoByShoppingCart.json", 1, false),

    GET_COUPON("/getAvailableCouponFromSales.json", 1, false),
    GET_COUPON_LIST("/getAvailableCouponOfSales.json", 1, false),
    GET_CUSTOMER_COUPON("/queryCustomerCouponByCustomerId.json", 1, false),

    HAS_SHOW_INVOICE("/sales/canShowInvoice.json", 1, false),
    /**
     * GET_SALES_QR points at /sales/getQrcodeByCounter.json, while GET_QR_CODE_BY_COUNTER further
     * down uses the same action name without /sales/, so the two resolve to different URLs.
     */
    GET_SALES_QR("/sales/getQrcodeByCounter.json", 1, false),
    SHOW_INVOICE_DETAIL("/showInvoiceDetail.json", 1, false),

    PICK_UP_SCAN("/pickupScan.json", 1, false),
    PICK_UP_ORDER("/pickupOrderById.json", 1, false),

    /**
     * The only constant with method code 0 rather than 1, so the HTTP layer receives a different
     * method value for it than for the rest of this enum.
     */
    GET_LOGISTIC_LIST("/js/tool/expressage.json", 0, false),
    SHIP_GOODS("/expressOrder.json", 1, false),


    SALES_ORDER_COUNT_BY_STATUS("/getSalesOrderCountByStatus.json", 1, false),

    GET_COUPON_BY_BAR_CODE("/getCouponByBarCode.json", 1, false),
    PREPARE_WRITE_OFF_ORDER_FROM_SALES("/prepareWriteOffOrderFromSales.json", 1, false),
    CREATE_WRITE_OFF_ORDER_FROM_SALES("/createWriteOffOrderFromSales.json", 1, false),

    /**
     * Shares its path with COUNT_DISCOUNT_PROMOTION_BY_SALE below, so both constants produce the
     * same URL; editing one path leaves the other unchanged.
     */
    COUNT_countDiscountPromotionBySale("/countDiscountPromotionBySale.json", 1, false),

    GET_AVAILABLE_COUPON_OF_SALES_BY_SKU("/getAvailableCouponOfSalesBySku.json", 1, false),
    GET_AVAILABLE_COUPON_OF_CUSTOMER_BY_SKU("/getAvailableCouponOfCustomerBySku.json", 1, false),
    GET_AVAILABLE_LADINGCOUPON_OF_CUSTOMER("/getCrmPickUpCouponsByCustomerId.json", 1, false),
    CHECK_AVAILABLE_LADINGCOUPON_OF_CUSTOMER("/checkCrmPickUpCoupon.json", 1, false),
    COUNT_DISCOUNT_PROMOTION_BY_SALE("/countDiscountPromotionBySale.json", 1, false),
    CREATE_ORDER_FROM_COUNTER("/createOrderFromCounter.json", 1, false),
    GRANT_COUPON_TO_CUSTOMER("/grantCouponToCustomer.json", 1, false),
    GET_QR_CODE_BY_COUNTER("/getQrcodeByCounter.json", 1, false),
    GET_ORDER_CONFIRM_LIST("/sales/getOrderConfirmList.json", 1, false),
    GRAB_CONFIRM_ORDER("/sales/confirmOrder.json", 1, false),
    GET_ASIGN_ORDER_LIST("/sales/assignList.json", 1, false),
    ASIGN_ORDER("/sales/orderAssign.json", 1, false),
    ASIGN_CHAT("/sales/chatAssign.json", 1, false),

    /**
     * Callers of this group pick a constant, and the path, method code and session flag come with
     * it; nothing else in the enum varies per request.
     */
    QUERY_EXPRESS_INFO("/sales/getOrderExpressInfoByOrderId.json", 1, false),

    QUERY_CUSTOMER_INFO_AND_COUPON_PHONE("/queryCustomerInfoAndCouponByPhone.json", 1, false),
    GET_ORDER_LIST_OF_CUSTOMER_BY_PHONE("/getOrderListOfCustomerByPhone.json", 1, false),

    IS_SHOW_EXT_ORDER("/sales/isShowExtOrder.json", 1, false),
    GET_EXT_ORDER_LIST("/sales/getExtOrderList.json", 1, false),

    GET_SALES_PERFORMANCE("/sales/getSalesPerformanceTwo.json", 1, false),
    GET_SALES_SUM_MONEY("/getSumMoneyBySalesAndTypeToActivity.json", 1, false),
    GET_COMMISSION_ORDER_OF_SALES("/getCommissionOrderOfSales.json", 1, false),
    GET_COMMISSION_ORDER_OF_STORE("/getCommissionOrderOfStore.json", 1, false),
    GET_HANDLE_ORDER_OF_STORE("/getHandleOrderOfStore.json", 1, false),

    GET_EXT_ORDER_INFO("/sales/getExtOrderInfo.json", 1, false),

    GET_DEPOSIT_INFO("/sales/getValueCardPromotionConfig.json", 1, false),
    POST_DEPOSIT_INFO("/sales/createBalanceLog.json", 1, false),

    GET_CUSTOMER_BALANCE_SUM_INFO("/sales/getCustomerBalanceSumInfo.json", 1, false),
    APPLY_CUSTOMER_BALANCE_REFUND("/sales/applyCustomerBalanceRefund.json", 1, false),

    GET_CUSTOMER_ADDRESS_LIST("/sales/getCustomerAddressList.json", 1, false),
    INSERT_CUSTOMER_ADDRESS("/sales/insertCustomerAddress.json", 1, false),

    CHECK_PRODUCT_INSTALL("/checkProductInstall.json", 1, false),
    GET_GAS_INFO("/mall/getGasInfo.json", 1, false),
    RECORD_ORDER_RECEIPT_COUNT("/recordOrderReceiptCount.json", 1, false),

    GET_TODAY_SETTLEMENT_INFO("/getCashOrderBySales.json", 1, false),

    APPLY_SALES_TO_CUSTOMER_SERVICE("/sales/applySalesToCustomerService.json", 1, false),
    /**
     * The lone semicolon closes the constant list; new constants go above it, each followed by a
     * comma.
     */
    ;

    /**
     * One base for all constants in this enum; it is the same string the other action enums in
     * this package use.
     */
    private static final String MODULE_BASE_URL = "https://shop-backend.example/";

    /**
     * Set once in the constructor and never reassigned within this enum.
     */
    private String mValue;
    private boolean mIsSessionRequest;
    private int mHttpMethod;

    /**
     * Parameter order is path, method code, session flag, and each constant above passes them in
     * that order.
     */
    OrderHttpAction(String value, int httpMethod, boolean isSessionIdRequest) {
        mValue = value;
        mIsSessionRequest = isSessionIdRequest;
        mHttpMethod = httpMethod;
    }

    @Override
    public int getHttpMethod() {
        return mHttpMethod;
    }

    @Override
    public boolean isSessionRequest() {
        return mIsSessionRequest;
    }

    @Override
    public int getRetryCount() {
        // Fixed at 0 for every constant, since no per-constant retry value is stored.
        return 0;
    }

    @Override
    public String getUrl() {
        // Builds a new string on each call; with base B and a path such as /closeOrder.json, the
        // result is simply B followed by that path.
        return MODULE_BASE_URL + mValue;
    }
}
