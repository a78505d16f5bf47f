package com.brivinex.eke.activity.model.vo;

public class DesignImageTag {
    public Long stockId;
}
