/*
 * Holds one goods line of an order: ids, product name, picture URL, colour, size, quantity, unit
 * price and line total.
 */
package com.fennefen.bean;

import java.io.Serializable;

/**
 * One goods line of a mall order, as the mall server sends it.
 */
public class OrderItemVo implements Serializable {
    /**
     * Both ids are boxed, so either may be null.
     */
    private Long id;
    private Long productId;
    private String productName;
    private String productPicUrl;
    private String color;
    private String size;
    /**
     * Boxed, so a quantity that is not set reads as null rather than 0.
     */
    private Integer shoppingCount;
    /**
     * Unit price is stored as a float, while the line total is stored as a double.
     */
    private float price;
    /**
     * Stored as given. No code here derives it from price and shoppingCount.
     */
    private double allPrice;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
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

    public Integer getShoppingCount() {
        return shoppingCount;
    }

    public void setShoppingCount(Integer shoppingCount) {
        this.shoppingCount = shoppingCount;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public double getAllPrice() {
        return allPrice;
    }

    public void setAllPrice(double allPrice) {
        this.allPrice = allPrice;
    }
}
