/*
 * Gathers a Store, a Sales, a StoreSales, a BossInfo, several lists, an auto-reply setting, an int
 * flag and a nested PayStatus into one object. Every field is a plain reference stored by its
 * setter, with no validation and nothing derived from another field. The list getters return the
 * stored lists themselves, so edits made through them change this object's state.
 */
package com.brivinex.eke.activity.model.vo;

import java.util.List;

public class SalesBean {

    private Store store;
    private Sales sales;
    private StoreSales storeSales;
    private BossInfo boss;
    private long loginSalesId;
    private List<PrivilegeMenuItem> privileges;
    private SalesAutoReplyInfo salesAutoReply;
    private PayStatus payStatus;
    private List<MsgGroupBean> msgGroup;
    /**
     * dimission is a raw int with no range check, and this class gives no meaning to any
     * particular value.
     */
    private int dimission;
    private List<StoreInfo> storeList;

    public void setStore(Store store) {
        this.store = store;
    }

    public void setSales(Sales sales) {
        this.sales = sales;
    }

    public void setStoreSales(StoreSales storeSales) {
        this.storeSales = storeSales;
    }

    public Store getStore() {
        return store;
    }

    public Sales getSales() {
        return sales;
    }

    public StoreSales getStoreSales() {
        return storeSales;
    }

    public List<PrivilegeMenuItem> getPrivileges() {
        return privileges;
    }

    public void setPrivileges(List<PrivilegeMenuItem> privileges) {
        this.privileges = privileges;
    }

    public SalesAutoReplyInfo getSalesAutoReply() {
        return salesAutoReply;
    }

    public void setSalesAutoReply(SalesAutoReplyInfo salesAutoReply) {
        this.salesAutoReply = salesAutoReply;
    }

    public PayStatus getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(PayStatus payStatus) {
        this.payStatus = payStatus;
    }

    public long getLoginSalesId() {
        return loginSalesId;
    }

    public void setLoginSalesId(long loginSalesId) {
        this.loginSalesId = loginSalesId;
    }


    public BossInfo getBoss() {
        return boss;
    }

    public void setBoss(BossInfo boss) {
        this.boss = boss;
    }

    public List<MsgGroupBean> getMsgGroup() {
        return msgGroup;
    }

    /**
     * The parameter is named msgGroupBeanList, but the bean property is msgGroup, because
     * JavaBeans property names come from the getMsgGroup and setMsgGroup method names.
     */
    public void setMsgGroup(List<MsgGroupBean> msgGroupBeanList) {
        this.msgGroup = msgGroupBeanList;
    }

    public int getDimission() {
        return dimission;
    }

    public void setDimission(int dimission) {
        this.dimission = dimission;
    }

    public List<StoreInfo> getStoreList() {
        return storeList;
    }

    public void setStoreList(List<StoreInfo> storeList) {
        this.storeList = storeList;
    }

    /**
     * PayStatus is a non-static inner class, so every instance holds a reference to an enclosing
     * SalesBean. Creating one outside this class therefore needs an existing SalesBean, as in
     * salesBean.new PayStatus().
     */
    public class PayStatus {
        /**
         * All four short status fields start at 1, so a PayStatus whose setters are never called
         * reports 1 for each.
         */
        private short wechatStatus = 1;
        private short alipayStatus = 1;
        private short balanceStatus = 1;
        private short TLSKPay = 1;

        public short getWechatStatus() {
            return wechatStatus;
        }

        public void setWechatStatus(short wechatStatus) {
            this.wechatStatus = wechatStatus;
        }

        public short getAlipayStatus() {
            return alipayStatus;
        }

        public void setAlipayStatus(short alipayStatus) {
            this.alipayStatus = alipayStatus;
        }

        public short getBalanceStatus() {
            return balanceStatus;
        }

        public void setBalanceStatus(short balanceStatus) {
            this.balanceStatus = balanceStatus;
        }

        public short getTLSKPay() {
            return TLSKPay;
        }

        public void setTLSKPay(short TLSKPay) {
            this.TLSKPay = TLSKPay;
        }
    }

}
