package com.brivinex.eke.activity.model.vo;

/**
 * The mall's coupon: the same bean as com.fennefen.bean.Coupon, whose members it takes, under the
 * name that the mall's code and beans use.
 */
public class Coupon extends com.fennefen.bean.Coupon {
}
