/*
 * Holds one order as it appears in a list: the CustomerOrder itself plus the objects gathered
 * around it, namely its store, line items, customer, remarks, pickup store, sales person, payment
 * records, coupon and invoice id, along with a few display values. There is no logic here, since
 * every accessor reads or writes a single field. All values therefore come from whoever fills the
 * object, and any of them may be null except the primitive anonymousUser flag. The class is
 * Serializable, so an instance can be written out whole, but this succeeds only if each non-null
 * object it references is serializable too.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;
import java.util.List;

public class OrderListVo implements Serializable {
    /**
     * Fixed so that instances serialized by one build can still be read by another; changing it
     * makes previously serialized data fail to load.
     */
    private static final long serialVersionUID = 5733731724797440551L;
    // 绩效归属成员店
    private String performanceStoreName;
    /**
     * Kept apart from performanceStoreName and pickupStore, so one order can name up to three
     * different stores.
     */
    private Store store;
    private CustomerOrder customerOrder;
    private List<OrderItemVo> orderItemList;
    private CustomerVo customer;
    private List<OrderRemarkVo> orderRemarkList;
    // 自提门店
    private Store pickupStore;
    // 订单导购
    private Sales sales;
    /**
     * Payment records are kept as a list, so one order can carry several payments.
     */
    private List<CustomerOrderPayVo> customerOrderPayList;
    private Coupon coupon;
    //发票的id
    private Long invoiceId;

    /**
     * Primitive, so it starts as false until set and can never be null.
     */
    private boolean anonymousUser;
    
    //安装地址
    private String installationAddress;

    /**
     * Stored as text rather than a number, so any counting or comparison needs a conversion first.
     */
    private String printSuccessCount;

    public String getPerformanceStoreName() {
        return performanceStoreName;
    }

    public void setPerformanceStoreName(String performanceStoreName) {
        this.performanceStoreName = performanceStoreName;
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public Store getPickupStore() {
        return pickupStore;
    }

    public void setPickupStore(Store pickupStore) {
        this.pickupStore = pickupStore;
    }

    public Sales getSales() {
        return sales;
    }

    public void setSales(Sales sales) {
        this.sales = sales;
    }

    public List<OrderRemarkVo> getOrderRemarkList() {
        return orderRemarkList;
    }

    public void setOrderRemarkList(List<OrderRemarkVo> orderRemarkList) {
        this.orderRemarkList = orderRemarkList;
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

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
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

    public String getInstallationAddress() {
        return installationAddress;
    }

    public void setInstallationAddress(String installationAddress) {
        this.installationAddress = installationAddress;
    }

    public String getPrintSuccessCount() {
        return printSuccessCount;
    }

    public void setPrintSuccessCount(String printSuccessCount) {
        this.printSuccessCount = printSuccessCount;
    }
}
