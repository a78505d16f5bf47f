package com.brivinex.eke.activity.view.widget.onemulti.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.fennonix.lib.manager.app.FennonixApp;
import com.fennonix.lib.manager.app.TinkerManager;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;

/**
 * A FragmentActivity on the request bus: it holds the application, its database and the image
 * loader, and is registered on the EventBus while it lives, so the subclass's
 * onReceiveHttpResponseEvent (marked @Subscribe) gets the responses.
 */
public abstract class BaseEventDispatchFragmentActivity<T extends FennonixApp> extends FragmentActivity {

    public Context mContext;
    public T mApp;
    public AbstractDaoMaster mDaoMaster;
    public AbstractDaoSession mDaoSession;
    public ImageLoader mImageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mApp = (T) TinkerManager.getTinkerApplicationLike();
        mApp.addActivity(this);
        mDaoMaster = mApp.getDaoMaster();
        mDaoSession = mApp.getDaoSession();
        mImageLoader = ImageLoader.getInstance();
        EventBus.getDefault().register(this);
    }

    /**
     * Returns true when the message is not this activity's to handle.
     */
    public abstract boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mApp.removeActivity(this);
    }
}
