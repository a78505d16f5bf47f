/*
 * Reuses the list popup unchanged and adds showAsUp, which pins the popup to the bottom edge of
 * the window holding parent, with zero offsets.
 */
package com.fennefen.kfapp.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

/**
 * 隐患等级选择菜单，从屏幕底部弹出
 */
public class MyYHPopUpWindow extends MyPopUpWindow {

    public MyYHPopUpWindow(Context context, int width, int height) {
        super(context, width, height);
    }

    public void showAsUp(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
