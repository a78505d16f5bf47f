/*
 * Holds a point value as an int, a balance value as a float and a list of CouponRewardVoList
 * entries, all through plain getters and setters, and uses Java serialization.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;
import java.util.List;

public class BalanceLogRewardVo implements Serializable{
    private int pointValue;
    private float balanceValue;
    /**
     * The field name starts with a capital letter and matches its element type's name, so the
     * setter needs this. to tell the field from its parameter.
     */
    private List<CouponRewardVoList> CouponRewardVoList;

    public int getPointValue() {
        return pointValue;
    }

    public void setPointValue(int pointValue) {
        this.pointValue = pointValue;
    }

    public float getBalanceValue() {
        return balanceValue;
    }

    public void setBalanceValue(float balanceValue) {
        this.balanceValue = balanceValue;
    }

    public List<CouponRewardVoList> getCouponRewardVoList() {
        return CouponRewardVoList;
    }

    public void setCouponRewardVoList(List<CouponRewardVoList> CouponRewardVoList) {
        this.CouponRewardVoList = CouponRewardVoList;
    }
}
