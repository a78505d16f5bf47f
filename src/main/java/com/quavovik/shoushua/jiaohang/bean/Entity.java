/*
 * Serializable type whose subclasses inherit a public rc string and a TAG constant.
 */
package com.quavovik.shoushua.jiaohang.bean;

import java.io.Serializable;

/**
 * Entity基类
 */
public class Entity implements Serializable {

    public static final String TAG = Entity.class.getSimpleName();

    public String rc;
}
