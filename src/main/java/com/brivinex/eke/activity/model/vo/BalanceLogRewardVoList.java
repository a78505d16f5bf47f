/*
 * Pairs one CustomerBalanceLog with one BalanceLogRewardVo in a Serializable holder with plain
 * accessors.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

public class BalanceLogRewardVoList implements Serializable{

    /**
     * Each field shares its type's name, and in expressions the simple name resolves to the field,
     * so the setters assign to the fields without this.
     */
    private CustomerBalanceLog CustomerBalanceLog;

    private BalanceLogRewardVo BalanceLogRewardVo;

    public CustomerBalanceLog getCustomerBalanceLog() {
        return CustomerBalanceLog;
    }

    public void setCustomerBalanceLog(CustomerBalanceLog customerBalanceLog) {
        CustomerBalanceLog = customerBalanceLog;
    }

    public BalanceLogRewardVo getBalanceLogRewardVo() {
        return BalanceLogRewardVo;
    }

    public void setBalanceLogRewardVo(BalanceLogRewardVo balanceLogRewardVo) {
        BalanceLogRewardVo = balanceLogRewardVo;
    }
}
