package com.fennefen.manager.model;

/**
 * A work order's cost reply: the BaseDataBean envelope around the cost items.
 */
public class BaseCostBean<T> extends BaseDataBean<T> {
}
