package com.brivinex.eke.activity.view.widget.onemulti.model;

import android.content.Intent;

/**
 * Names the fragment a BaseOneMultiActivity shows next; its extras become the fragment's
 * arguments.
 */
public class BaseIntent extends Intent {

    private final Object mSource;
    private final Class<?> mTargetClass;

    /**
     * @param source the activity or fragment that opens the target
     * @param targetClass the fragment class to show
     */
    public BaseIntent(Object source, Class<?> targetClass) {
        mSource = source;
        mTargetClass = targetClass;
    }

    public Object getSource() {
        return mSource;
    }

    public Class<?> getTargetClass() {
        return mTargetClass;
    }
}
