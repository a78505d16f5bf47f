package com.fennefen.manager.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of records: the rows of this page and the total count.
 */
public class DataListBean<T> implements Serializable {
    private int total;
    private List<T> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
