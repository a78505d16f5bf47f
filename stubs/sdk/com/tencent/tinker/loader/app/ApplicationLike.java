package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Intent;

/**
 * Stand-in (stubs/) for Tinker's ApplicationLike under its older package name, which the code
 * imports; the served Tinker 1.9.14 keeps the class as com.tencent.tinker.entry.ApplicationLike.
 */
public abstract class ApplicationLike extends com.tencent.tinker.entry.ApplicationLike {

    public ApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
            long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }
}
