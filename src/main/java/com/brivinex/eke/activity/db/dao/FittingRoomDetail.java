/*
 * Holds one row of FITTING_ROOM_DETAIL as a mutable bean that FittingRoomDetailDao writes through
 * its getters and rebuilds with the full constructor. Fields are boxed so that a NULL column reads
 * as null. The one exception is getLimitDelivery, which reports a missing limit as 0; because the
 * DAO binds through that getter, this also decides what gets written back.
 */
package com.brivinex.eke.activity.db.dao;


/**
 * Entity mapped to table "FITTING_ROOM_DETAIL" (a SKU in the cart).
 */
public class FittingRoomDetail {

    private Long id;
    private Long salesId;
    private Long storeId;
    private Long stockId;
    private Long skuId;
    /**
     * Price kept as a Double; the DAO stores it in a REAL column.
     */
    private Double marketPrice;
    private String productName;
    private String productPicUrl;
    private String color;
    private String size;
    private String norms1Name;
    private String norms2Name;
    private Integer shoppingCount;
    /**
     * Stored by the DAO as INTEGER 1 or 0, while null stays NULL.
     */
    private Boolean status;
    private Integer type;
    private Integer limitDelivery;

    public FittingRoomDetail() {
    }

    public FittingRoomDetail(Long id) {
        this.id = id;
    }

    /**
     * Argument order is the table's column order 0 to 15, which FittingRoomDetailDao.readEntity
     * relies on when it passes cursor values positionally.
     */
    public FittingRoomDetail(Long id, Long salesId, Long storeId, Long stockId, Long skuId, Double marketPrice, String productName, String productPicUrl, String color, String size, String norms1Name, String norms2Name, Integer shoppingCount, Boolean status, Integer type, Integer limitDelivery) {
        this.id = id;
        this.salesId = salesId;
        this.storeId = storeId;
        this.stockId = stockId;
        this.skuId = skuId;
        this.marketPrice = marketPrice;
        this.productName = productName;
        this.productPicUrl = productPicUrl;
        this.color = color;
        this.size = size;
        this.norms1Name = norms1Name;
        this.norms2Name = norms2Name;
        this.shoppingCount = shoppingCount;
        this.status = status;
        this.type = type;
        this.limitDelivery = limitDelivery;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSalesId() {
        return salesId;
    }

    public void setSalesId(Long salesId) {
        this.salesId = salesId;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public Long getStockId() {
        return stockId;
    }

    public void setStockId(Long stockId) {
        this.stockId = stockId;
    }

    public Long getSkuId() {
        return skuId;
    }

    public void setSkuId(Long skuId) {
        this.skuId = skuId;
    }

    public Double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(Double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPicUrl() {
        return productPicUrl;
    }

    public void setProductPicUrl(String productPicUrl) {
        this.productPicUrl = productPicUrl;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getNorms1Name() {
        return norms1Name;
    }

    public void setNorms1Name(String norms1Name) {
        this.norms1Name = norms1Name;
    }

    public String getNorms2Name() {
        return norms2Name;
    }

    public void setNorms2Name(String norms2Name) {
        this.norms2Name = norms2Name;
    }

    public Integer getShoppingCount() {
        return shoppingCount;
    }

    public void setShoppingCount(Integer shoppingCount) {
        this.shoppingCount = shoppingCount;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /** The row's delivery limit; a row written without one (快速开单's) has none, 0. */
    public Integer getLimitDelivery() {
        // Example: a bean read from a row whose LIMIT_DELIVERY is NULL holds null in the field yet
        // returns 0 here, so callers can compare with 0 without a null check.
        return limitDelivery == null ? 0 : limitDelivery;
    }

    /**
     * Null is accepted and kept in the field; only the getter substitutes 0.
     */
    public void setLimitDelivery(Integer limitDelivery) {
        this.limitDelivery = limitDelivery;
    }

}
