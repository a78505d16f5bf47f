/*
 * Stand-in for the FloatWindow library (stubs/): told whether the overlay permission was given.
 */
package com.yhao.floatwindow;

public interface PermissionListener {
    void onSuccess();

    void onFail();
}
