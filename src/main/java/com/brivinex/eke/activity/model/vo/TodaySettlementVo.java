/*
 * Serializable pairing of a CustomerOrder with its OrderItemVo list, plus a selection flag. It
 * holds references only and does not check that the list belongs to the order.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;
import java.util.List;

public class TodaySettlementVo implements Serializable{
    private CustomerOrder customerOrder;//每个订单的信息
    private List<OrderItemVo> orderItemList;//订单对应的多个子项目
    /**
     * selectStatus defaults to false, so a newly built instance starts unselected until
     * setSelectStatus(true) is called.
     */
    private boolean selectStatus;


    public CustomerOrder getCustomerOrder() {
        return customerOrder;
    }

    public void setCustomerOrder(CustomerOrder customerOrder) {
        this.customerOrder = customerOrder;
    }

    public List<OrderItemVo> getOrderItemList() {
        return orderItemList;
    }

    public void setOrderItemList(List<OrderItemVo> orderItemList) {
        this.orderItemList = orderItemList;
    }


    public boolean isSelectStatus() {
        return selectStatus;
    }

    public void setSelectStatus(boolean selectStatus) {
        this.selectStatus = selectStatus;
    }
}
