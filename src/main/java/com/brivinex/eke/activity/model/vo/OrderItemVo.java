package com.brivinex.eke.activity.model.vo;

/**
 * One goods line of a mall order: the manager's goods line, with what the mall screens also read
 * (specifications, stock, gift and refund state, the check mark).
 */
public class OrderItemVo extends com.fennefen.bean.OrderItemVo {
    private String norms2Name;
    private String norms1Name;
    private Long stockId;
    private int giftStatus;
    private boolean ischeck;
    private int refundStatus;

    public String getNorms2Name() {
        return norms2Name;
    }

    public void setNorms2Name(String norms2Name) {
        this.norms2Name = norms2Name;
    }

    public String getNorms1Name() {
        return norms1Name;
    }

    public void setNorms1Name(String norms1Name) {
        this.norms1Name = norms1Name;
    }

    public Long getStockId() {
        return stockId;
    }

    public void setStockId(Long stockId) {
        this.stockId = stockId;
    }

    public int getGiftStatus() {
        return giftStatus;
    }

    public void setGiftStatus(int giftStatus) {
        this.giftStatus = giftStatus;
    }

    public boolean isIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }
}
