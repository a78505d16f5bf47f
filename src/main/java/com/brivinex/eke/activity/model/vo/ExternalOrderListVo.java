/*
 * Holds one row of the external order list as six separate references that callers fill through
 * the setters and read back through the getters. No method checks, copies or links them, so any
 * field stays null until it is set. Being Serializable, a filled row can be written by Java
 * serialization only if each object it holds is serializable too.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A row of the external order list: the order with its customer, items, clerk, stores and
 * payments.
 */
public class ExternalOrderListVo implements Serializable {
    private ExternalOrder externalOrder;
    private CustomerVo customer;
    /**
     * Stored and returned as the same list object the caller passed, so later changes to that list
     * show through this getter.
     */
    private List<ExtOrderItemVo> externalOrderItemList;
    private Sales sales;
    private Store pickupStore;
    /**
     * Payments are a separate list from the items; the class does not tie a payment to any item
     * line.
     */
    private List<CustomerOrderPayVo> customerOrderPayList;

    public ExternalOrder getExternalOrder() {
        return externalOrder;
    }

    public void setExternalOrder(ExternalOrder externalOrder) {
        this.externalOrder = externalOrder;
    }

    public CustomerVo getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerVo customer) {
        this.customer = customer;
    }

    public List<ExtOrderItemVo> getExternalOrderItemList() {
        return externalOrderItemList;
    }

    public void setExternalOrderItemList(List<ExtOrderItemVo> externalOrderItemList) {
        this.externalOrderItemList = externalOrderItemList;
    }

    public Sales getSales() {
        return sales;
    }

    public void setSales(Sales sales) {
        this.sales = sales;
    }

    public Store getPickupStore() {
        return pickupStore;
    }

    public void setPickupStore(Store pickupStore) {
        this.pickupStore = pickupStore;
    }

    public List<CustomerOrderPayVo> getCustomerOrderPayList() {
        return customerOrderPayList;
    }

    public void setCustomerOrderPayList(List<CustomerOrderPayVo> customerOrderPayList) {
        this.customerOrderPayList = customerOrderPayList;
    }
}
