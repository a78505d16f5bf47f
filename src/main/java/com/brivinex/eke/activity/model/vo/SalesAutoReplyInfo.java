package com.brivinex.eke.activity.model.vo;

public class SalesAutoReplyInfo {
}
