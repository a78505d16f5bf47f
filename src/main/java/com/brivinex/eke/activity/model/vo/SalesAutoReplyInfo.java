package com.brivinex.eke.activity.model.vo;

/**
 * The clerk's auto-reply setting.
 */
public class SalesAutoReplyInfo {
}
