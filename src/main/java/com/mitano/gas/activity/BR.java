/*
 * Fixed int ids for the bindable names used by the data-binding classes, passed as variableId to
 * setVariable and notifyPropertyChanged. Id 0, _all, stands for a change to a whole observed
 * object rather than one property.
 */
package com.mitano.gas.activity;

public class BR {
  public static final int _all = 0;

  public static final int actionHandler = 1;

  public static final int actorName = 2;

  public static final int avatar = 3;

  public static final int bindMember = 4;

  public static final int content = 5;

  public static final int name = 6;

  public static final int payment = 7;

  public static final int repeatTime = 8;

  public static final int taskInfo = 9;

  public static final int taskRepeat = 10;

  public static final int taskTotal = 11;

  public static final int title = 12;

  public static final int total = 13;

  public static final int uploadPic = 14;

  public static final int workBenchInfo = 15;
}
