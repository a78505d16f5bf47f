package com.brivinex.eke.activity.controller.business;

import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.view.widget.onemulti.activity.BaseOneMultiActivity;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the fragment whose full class name the "MULTI_FRAGMENT_CLASS_NAME" extra gives (menus,
 * target boards, the settings page) and hands it the answers to its requests.
 */
public class OneMultiControlActivity extends BaseOneMultiActivity<GuideAppLike> {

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
