package com.brivinex.eke.activity.model.vo;

/**
 * A goods tag placed on a design picture.
 */
public class DesignImageTag {
    public Long stockId;
}
