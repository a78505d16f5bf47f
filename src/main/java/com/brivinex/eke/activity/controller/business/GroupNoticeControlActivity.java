/*
 * Multi-fragment host that opens with NoticeViewerFragment. Of the HTTP response events the base
 * class does not claim, only the group-notice publish action is passed to onActivityResult; all
 * others are dropped.
 */
package com.brivinex.eke.activity.controller.business;

import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.http.BossHttpAction;
import com.brivinex.eke.activity.view.fragment.GroupNotice.NoticeViewerFragment;
import com.brivinex.eke.activity.view.widget.onemulti.activity.BaseOneMultiActivity;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupNoticeControlActivity extends BaseOneMultiActivity<GuideAppLike> {
    @Override
    protected Class getDefaultFragment() {
        return NoticeViewerFragment.class;
    }

    /**
     * EventBus subscriber, delivered on the thread that posts the event.
     */
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage msg) {
        boolean ret = super.onReceiveHttpResponseEvent(msg);
        if (!ret) {
            if (BossHttpAction.PUBLISH_GROUP_NOTICE.equals(msg.actionEnum)) {
                onActivityResult(msg);
            }
        }
        // Returns true for every event, matched or not.
        return true;
    }
}
