/*
 * Gathers ClientSiftConditionItemVo entries under one group string; the list is null until set,
 * and getList returns the stored list itself rather than a copy.
 */
package com.brivinex.eke.activity.model.vo;

import java.util.List;

public class ClientSiftConditionVo {
    private String group;
    private List<ClientSiftConditionItemVo> list;

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public List<ClientSiftConditionItemVo> getList() {
        return list;
    }

    public void setList(List<ClientSiftConditionItemVo> list) {
        this.list = list;
    }
}
