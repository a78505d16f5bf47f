/*
 * Holds the names of two custom Android permissions as string constants for lookup from code.
 */
package com.mitano.gas.activity;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String activity = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.china.gas.activity";
    public static final java.lang.String MIPUSH_RECEIVE = "com.fennefen.xls.permission.MIPUSH_RECEIVE";
  }
}
