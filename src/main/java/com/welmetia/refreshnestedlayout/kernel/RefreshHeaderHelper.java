/*
 * Callbacks for a refresh header's pull progress, refresh start, cancel and finish, plus size
 * setters.
 */
package com.welmetia.refreshnestedlayout.kernel;

public interface RefreshHeaderHelper {
    void onPull(float percent);

    void alreadyToRefresh(boolean alreadyToRefresh);

    void onRefreshBegin();

    void onRefreshCancel();

    void onRefreshFinish();

    void setHeight(int height);

    void setMargins(int left, int top, int right, int bottom);
}
