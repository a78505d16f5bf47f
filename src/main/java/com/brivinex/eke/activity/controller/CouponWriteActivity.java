/*
 * Hosts CouponOfPhoneInputFragment as its single default fragment. HTTP response events go
 * straight to the base handler, which the EventBus annotation registers on the posting thread.
 */
package com.brivinex.eke.activity.controller;

import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.view.fragment.CouponOfPhoneInputFragment;
import com.fennonix.lib.manager.activity.BaseOneActivity;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CouponWriteActivity extends BaseOneActivity<GuideAppLike> {

	@Override
	protected Class getDefaultFragment() {
		return CouponOfPhoneInputFragment.class;
	}

	@Override
	@Subscribe(threadMode = ThreadMode.POSTING, priority = 0)
	public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage orderMessage) {
		return super.onReceiveHttpResponseEvent(orderMessage);
	}
}
