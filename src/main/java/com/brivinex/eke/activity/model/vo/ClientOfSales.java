/*
 * Pairs a Sales object with an int count, which reads 0 until set; both go through plain getters
 * and setters.
 */
package com.brivinex.eke.activity.model.vo;

public class ClientOfSales {
    private Sales sales;
    private int count;

    public Sales getSales() {
        return sales;
    }

    public void setSales(Sales sales) {
        this.sales = sales;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
