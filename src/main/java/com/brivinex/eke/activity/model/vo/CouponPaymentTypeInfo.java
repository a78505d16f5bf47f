/*
 * Describes one payment option as three resource ids and a pay type code, held in public fields
 * set once by the constructor.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * 付款方式类型
 */
public class CouponPaymentTypeInfo {
    /**
     * 内容
     */
    public int contentResId;
    /**
     * 图标
     */
    public int iconResId;
    /**
     * 标题
     */
    public int titleResId;
    /**
     * 付款类型
     */
    public int payType;

    /**
     * The argument order is icon, title, content, type, which differs from the order the fields
     * are declared in, so callers must pass ids in this order.
     */
    public CouponPaymentTypeInfo(int _iconResId, int _titleResId, int _contentResId, int _payType) {
        this.contentResId = _contentResId;
        this.iconResId = _iconResId;
        this.titleResId = _titleResId;
        this.payType = _payType;
    }
}
