/*
 * Three setup steps a screen implements: find views, fill data, set listeners.
 */
package com.fennefen.kfapp.interfac;

/**
 * 界面初始化的三个步骤：找到控件、填入数据、设置监听
 */
public interface Initialize {
    void initView();

    void initDate();

    void setListeners();
}
