/*
 * Stand-in for the FloatWindow library (stubs/): one floating view, by its tag.
 */
package com.yhao.floatwindow;

import android.view.View;

public interface IFloatWindow {
    void show();

    void hide();

    boolean isShowing();

    View getView();
}
