/*
 * Holds one row of the member-visit list. It has two MemberReturnVo figures, one for the store and
 * one for a clerk, plus a flag and a display index. The class does not choose between them; that
 * is left to whoever reads the row.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * A row of the store's member-visit list: the store's and a clerk's visit figures.
 */
public class MemberReturnStoreVo {
    /**
     * A boolean named sales, read through isSales(); it is false until set.
     */
    private boolean sales;
    /**
     * A primitive int, so a row whose index is never set reads as 0.
     */
    private int showIndex;
    private MemberReturnVo storeMemberReturnVo;
    /**
     * Either figure may be null; nothing here requires both to be present.
     */
    private MemberReturnVo salesMemberReturnVo;

    public boolean isSales() {
        return sales;
    }

    public void setSales(boolean sales) {
        this.sales = sales;
    }

    public int getShowIndex() {
        return showIndex;
    }

    public void setShowIndex(int showIndex) {
        this.showIndex = showIndex;
    }

    public MemberReturnVo getStoreMemberReturnVo() {
        return storeMemberReturnVo;
    }

    public void setStoreMemberReturnVo(MemberReturnVo storeMemberReturnVo) {
        this.storeMemberReturnVo = storeMemberReturnVo;
    }

    public MemberReturnVo getSalesMemberReturnVo() {
        return salesMemberReturnVo;
    }

    public void setSalesMemberReturnVo(MemberReturnVo salesMemberReturnVo) {
        this.salesMemberReturnVo = salesMemberReturnVo;
    }
}
