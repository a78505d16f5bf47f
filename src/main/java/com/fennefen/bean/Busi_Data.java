package com.fennefen.bean;

/**
 * The business ids the app hands to the POS payment plug-in (com.allinpay.usdk) as BUSINESS_ID.
 */
public class Busi_Data {

    /** A sale paid by bank card on the POS terminal. */
    public static final String BUSI_ORDER_SALE_BANK = "BUSI_ORDER_SALE_BANK";
}
