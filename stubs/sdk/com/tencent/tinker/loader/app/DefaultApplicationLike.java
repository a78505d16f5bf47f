package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Intent;

/**
 * Stand-in (stubs/) for Tinker's DefaultApplicationLike under its older package name, which the
 * code imports; the served Tinker 1.9.14 has it as com.tencent.tinker.entry.DefaultApplicationLike.
 */
public class DefaultApplicationLike extends ApplicationLike {

    public DefaultApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
            long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }
}
