/*
 * Hosts AddMainTargetFragment as the default fragment of a single-fragment activity. HTTP response
 * events from the event bus go straight to the base class, and its result is returned.
 */
package com.brivinex.eke.activity.controller;

import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.view.fragment.target.AddMainTargetFragment;
import com.fennonix.lib.manager.activity.BaseOneActivity;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TargetActivity extends BaseOneActivity<GuideAppLike> {

    @Override
    protected Class getDefaultFragment() {
        return AddMainTargetFragment.class;
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        return super.onReceiveHttpResponseEvent(message);
    }
}
