/*
 * Generic page wrapper: rows holds the items and total is an int that reads 0 when absent; rows
 * stays null, not empty, until it is set.
 */
package com.fennefen.manager.model;

import java.util.List;

public class CustListBean<T> {
    private List<T> rows;
    private int total;

    public List<T> getRows() {
        return rows;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
