package com.brivinex.eke.activity.model.vo;

/**
 * One payment of a mall order: the same bean as com.fennefen.bean.CustomerOrderPayVo, whose
 * members it takes, under the name that the mall's code and beans use.
 */
public class CustomerOrderPayVo extends com.fennefen.bean.CustomerOrderPayVo {
}
