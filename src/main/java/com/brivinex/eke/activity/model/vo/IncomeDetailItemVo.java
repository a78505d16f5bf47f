package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

public class IncomeDetailItemVo implements Serializable {
    private long gmtCreate;
    private double money;

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }
}
