/*
 * Describes one line of an order listing: a product name, two specification strings, a quantity, a
 * unit price and a line total, each reached through a plain getter and setter.
 */
package com.fennefen.bean;

/*
	设置订单的Bean类
 */
public class GoodsItmeList {
    private String productName;
    private String firstNorms;
    private String secondNorms;
    private Integer shoppingCount;
    private float price;
    /**
     * Set independently of price and shoppingCount. Nothing here computes it from them, so keeping
     * it consistent is left to the code that fills the bean.
     */
    private double allPrice;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getFirstNorms() {
        return firstNorms;
    }

    public void setFirstNorms(String firstNorms) {
        this.firstNorms = firstNorms;
    }

    public String getSecondNorms() {
        return secondNorms;
    }

    public void setSecondNorms(String secondNorms) {
        this.secondNorms = secondNorms;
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
