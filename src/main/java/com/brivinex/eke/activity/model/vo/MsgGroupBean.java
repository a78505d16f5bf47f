package com.brivinex.eke.activity.model.vo;

/**
 * A message group of the clerk.
 */
public class MsgGroupBean {
}
