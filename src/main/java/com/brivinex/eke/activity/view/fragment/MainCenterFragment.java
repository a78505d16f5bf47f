/*
 * Empty page shell: its hooks do nothing beyond naming the layout, and its subscribed response
 * handler forwards each message to the base class.
 */
package com.brivinex.eke.activity.view.fragment;

import com.brivinex.eke.activity.app.GuideAppLike;
import com.fennefen.xls.R;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseHttpEventDispatchMultiFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页中心页：FennonixEventBusIndex 把它登记为网络应答的订阅者；代码里没有页面承载它，
 * 也没有它自己发出的请求，应答交给基类处理。
 */
public class MainCenterFragment extends BaseHttpEventDispatchMultiFragment<GuideAppLike> {

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_main_center;
    }

    @Override
    protected void initializeData() {
    }

    @Override
    protected void initializeView() {
    }

    @Override
    protected void updateView() {
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage httpResponseEventMessage) {
        // The base class's boolean is returned unchanged, so whether a message counts as handled
        // is decided entirely there.
        return super.onReceiveHttpResponseEvent(httpResponseEventMessage);
    }
}
