/*
 * Fixes the setup order for content fragments. onCreateView inflates the layout and then runs
 * initializeTitleView and initializeView. onActivityCreated later runs initializeData and then
 * updateView.
 */
package com.brivinex.eke.activity.view.widget.onemulti.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennonix.lib.manager.app.FennonixApp;

public abstract class BaseActivityFragment<T extends FennonixApp> extends BaseOneMultiFragment<T> {

    /**
     * 子类应该在该函数内部处理一些初始化工作
     * 为了更契合、可靠的实例化数据
     * ** 禁止初始化View、处理View逻辑、展示数据
     */
    protected abstract void initializeData();

    /**
     * 默认不初始化标题栏，该方法在initializeData()之前调用
     */
    protected void initializeTitleView(){

    }

    /**
     * 处理View初始化工作、ClickListener、View脚本
     * @param inflater
     */
    protected abstract void initializeView(LayoutInflater inflater);

    /**
     * 更新视图：
     * 在该方法内部更新UI
     */
    protected abstract void updateView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        int res = getLayoutResourceId();
        // A layout id of 0 or less skips inflation, and the fragment returns whatever mView
        // already holds. attachToRoot is false because the fragment manager adds the view itself.
        if (res > 0) {
            mView = inflater.inflate(res, container, false);
        }

        // Runs after inflation because the title lookups read mView.
        initializeTitleView();

        initializeView(inflater);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initializeData();

        updateView();
    }

    protected abstract int getLayoutResourceId();
}
