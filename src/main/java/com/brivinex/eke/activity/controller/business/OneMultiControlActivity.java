package com.brivinex.eke.activity.controller.business;

import com.brivinex.eke.activity.app.GuideAppLike;
import com.fennonix.lib.manager.activity.BaseOneActivity;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the fragment whose full class name the "MULTI_FRAGMENT_CLASS_NAME" extra gives (menus,
 * target boards, the settings page; the fragment classes of com.fennonix.lib.manager's BaseMultiFragment)
 * and hands it the answers to its requests.
 */
public class OneMultiControlActivity extends BaseOneActivity<GuideAppLike> {

    @Override
    protected Class getDefaultFragment() {
        try {
            return Class.forName(getIntent().getStringExtra("MULTI_FRAGMENT_CLASS_NAME"));
        } catch (Exception e) {
            return null;
        }
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage msg) {
        if (!super.onReceiveHttpResponseEvent(msg)) {
            onActivityResult(msg);
        }
        return true;
    }
}
