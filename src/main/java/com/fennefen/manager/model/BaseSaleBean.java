/*
 * Wraps only a rows list, with no total count, unlike CustListBean and DataListBean.
 */
package com.fennefen.manager.model;

import java.util.List;

public class BaseSaleBean<T> {
    private List<T> rows;

    public List<T> getRows() {
        return rows;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }

}
