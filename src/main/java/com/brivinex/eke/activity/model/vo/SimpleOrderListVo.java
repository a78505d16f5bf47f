/*
 * Serializable bundle holding references to a HandleStore, a CustomerOrder, an OrderItemVo list, a
 * CustomerVo and a CustomerOrderPayVo list, plus an optional invoice id and two flags. Each field
 * is stored and returned as given, and no method reads one field to set another. The list getters
 * return the stored lists themselves, so changes made through them show up in every holder of this
 * object.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;
import java.util.List;

public class SimpleOrderListVo implements Serializable {
    private static final long serialVersionUID = -8664509862156849506L;
    private HandleStore handleStore;
    private CustomerOrder customerOrder;
    private List<OrderItemVo> orderItemList;
    private CustomerVo customer;
    private List<CustomerOrderPayVo> customerOrderPayList;
    /**
     * invoiceId is a boxed Long, so it stays null when never set, unlike the primitive fields.
     * Unboxing a null value into a long throws NullPointerException.
     */
    private Long invoiceId;
    private boolean anonymousUser;
    /**
     * Stored as an int, so any value passes through; this class does not limit it to 0 or 1.
     */
    private int hasPreWorkOrder;//是否有潜在销售

    /**
     * A static accessor that returns the serialization version constant without needing an
     * instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public HandleStore getHandleStore() {
        return handleStore;
    }

    public void setHandleStore(HandleStore handleStore) {
        this.handleStore = handleStore;
    }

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

    public CustomerVo getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerVo customer) {
        this.customer = customer;
    }

    public List<CustomerOrderPayVo> getCustomerOrderPayList() {
        return customerOrderPayList;
    }

    public void setCustomerOrderPayList(List<CustomerOrderPayVo> customerOrderPayList) {
        this.customerOrderPayList = customerOrderPayList;
    }

    public Long getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(Long invoiceId) {
        this.invoiceId = invoiceId;
    }

    public boolean isAnonymousUser() {
        return anonymousUser;
    }

    public void setAnonymousUser(boolean anonymousUser) {
        this.anonymousUser = anonymousUser;
    }

    public int getHasPreWorkOrder() {
        return hasPreWorkOrder;
    }

    public void setHasPreWorkOrder(int hasPreWorkOrder) {
        this.hasPreWorkOrder = hasPreWorkOrder;
    }
}
