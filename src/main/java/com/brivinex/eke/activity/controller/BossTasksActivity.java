/*
 * Hosts one task fragment chosen by the intent's name extra, placing it straight into the
 * activity's content area with no title bar. initializeData reads the extra and commits the
 * matching fragment, and onBackPressed later routes back presses to the visible fragment when
 * several are attached.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Window;

import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.controller.tasks.BossAddOrEditTaskFragment;
import com.brivinex.eke.activity.controller.tasks.BossTaskCenterFragment;
import com.brivinex.eke.activity.controller.tasks.BossTaskRepeatTimeFragment;
import com.fennonix.lib.manager.activity.BaseHttpEventDispatchActivity;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseFragment;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BossTasksActivity extends BaseHttpEventDispatchActivity<GuideAppLike> {
	private FragmentManager mFragmentManager;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is set, so it comes before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutResourceId() {
		// Fragments are placed into android.R.id.content rather than into a layout of this
		// activity.
		return 0;
	}

	@Override
	protected void initializeView() {
	}

	@Override
	protected void initializeData() {
		Intent intent = getIntent();

		String name = null;
		if (intent.hasExtra("name")) {
			name = intent.getStringExtra("name");
		}
		mFragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = mFragmentManager.beginTransaction();

		// A missing, empty or unrecognised name commits nothing, leaving the content area empty.
		if (!TextUtils.isEmpty(name)) {
			switch (name) {
				case "BossAddOrEditTaskFragment":
					BossAddOrEditTaskFragment bossAddTaskFragment = new BossAddOrEditTaskFragment();
					ft.replace(android.R.id.content, bossAddTaskFragment);
					ft.commit();
					break;
				case "BossTaskRepeatTimeFragment":
					BossTaskRepeatTimeFragment bossTaskRepeatTimeFragment = new BossTaskRepeatTimeFragment();
					ft.replace(android.R.id.content, bossTaskRepeatTimeFragment);
					ft.commit();
					break;
				case "BossTaskCenterFragment":
					BossTaskCenterFragment bossTaskCenterFragment = new BossTaskCenterFragment();
					ft.replace(android.R.id.content, bossTaskCenterFragment);
					ft.commit();
					break;

			}
		}
	}

	@Override
	protected void updateView() {
	}

	@Override
	public void onBackPressed() {
		// With more than one fragment attached, the last one in the list whose user-visible hint
		// is set gets the press, searching backwards; if none is visible the press is dropped, and
		// with zero or one the activity handles it as usual.
		List<Fragment> fragmentList = mFragmentManager.getFragments();
		if (null != fragmentList && !fragmentList.isEmpty()) {
			int len = fragmentList.size();
			if (1 < len) {
				for (int i = len - 1; i >= 0; i--) {
					BaseFragment baseFragment = (BaseFragment) fragmentList.get(i);
					if (null != baseFragment && baseFragment.getUserVisibleHint()) {
						baseFragment.onBackPressed();
						break;
					}
				}
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Subscribe(threadMode = ThreadMode.POSTING, sticky = false, priority = 0)
	@Override
	public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {


		// Returns false for every HTTP response event, leaving each one unhandled here.
		return false;
	}

}
