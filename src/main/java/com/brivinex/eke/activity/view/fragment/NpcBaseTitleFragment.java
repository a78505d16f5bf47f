/*
 * Title-bar fragment base that, after the parent's onCreate, fills any still-null context, app,
 * DAO session, DAO master and image loader, taking the app from the GuideAppLike singleton and the
 * DAO objects from that app.
 */
package com.brivinex.eke.activity.view.fragment;

import android.os.Bundle;

import com.brivinex.eke.activity.app.GuideAppLike;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennonix.lib.manager.app.FennonixApp;
import com.fennonix.lib.manager.view.fragment.BaseTitleFragment;

/**
 * @function 保证拿到 app 实例
 */
public abstract class NpcBaseTitleFragment<T extends FennonixApp> extends BaseTitleFragment<T> {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mContext == null) {
			mContext = getActivity();
		}

		// Must be set before both DAO fields, which read from mApp.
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
