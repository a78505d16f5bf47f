/*
 * Shared base for title-bar fragments that handle HTTP events. After the parent's onCreate it
 * fills each of context, app, DAO session, image loader and DAO master only if still null, so
 * values set by the parent are kept.
 */
package com.brivinex.eke.activity.view.fragment;

import android.os.Bundle;

import com.brivinex.eke.activity.app.GuideAppLike;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennonix.lib.manager.app.FennonixApp;
import com.fennonix.lib.manager.view.fragment.BaseTitleHttpEventDispatchFragment;

/**
 * @function 公用基类
 */
public abstract class NpcBaseTitleHttpEventDispatchFragment<T extends FennonixApp> extends BaseTitleHttpEventDispatchFragment<T> {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mContext == null) {
			mContext = getActivity();
		}

		// The cast to T is unchecked.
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
