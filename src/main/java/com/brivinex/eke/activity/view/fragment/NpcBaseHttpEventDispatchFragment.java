/*
 * Base for HTTP-event fragments that fills in fields the parent's onCreate may leave null: the
 * context from the host activity, the app from the GuideAppLike singleton, the DAO session and
 * master from that app, and the shared ImageLoader.
 */
package com.brivinex.eke.activity.view.fragment;

import android.os.Bundle;

import com.brivinex.eke.activity.app.GuideAppLike;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennonix.lib.manager.app.FennonixApp;
import com.fennonix.lib.manager.view.fragment.BaseHttpEventDispatchFragment;

/**
 * @function 保证拿到 app 实例。
 */
public abstract class NpcBaseHttpEventDispatchFragment<T extends FennonixApp> extends BaseHttpEventDispatchFragment<T> {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mContext == null) {
			mContext = getActivity();
		}

		// Set before the DAO lookups, which call into mApp.
		if (mApp == null) {
			mApp = (T) GuideAppLike.getInstance();
		}

		if (mDaoSession == null) {
			mDaoSession = mApp.getDaoSession();
		}

		if (mImageLoader == null) {
			mImageLoader = ImageLoader.getInstance();
		}

		if (mDaoMaster == null) {
			mDaoMaster = mApp.getDaoMaster();
		}
	}
}
