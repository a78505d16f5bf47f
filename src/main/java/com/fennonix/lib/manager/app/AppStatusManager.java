package com.fennonix.lib.manager.app;

/**
 * Whether the app started normally. The status stays STATUS_FORCE_KILLED until the splash
 * screen sets STATUS_NORMAL, so a screen that the system restores after killing the process
 * can tell and restart the app (BaseActivity).
 */
public class AppStatusManager {
    private static final AppStatusManager sInstance = new AppStatusManager();

    private int mAppStatus = BaseConstants.AppStatusConstants.STATUS_FORCE_KILLED;

    public static AppStatusManager getInstance() {
        return sInstance;
    }

    public int getAppStatus() {
        return mAppStatus;
    }

    public void setAppStatus(int appStatus) {
        mAppStatus = appStatus;
    }
}
