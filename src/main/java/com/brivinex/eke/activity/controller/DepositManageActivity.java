/*
 * Hosts a deposit screen as a fragment that is placed straight into the window content, chosen by
 * the "name" extra. onBackPressed passes the back key to the visible fragment whenever more than
 * one fragment is attached.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.view.fragment.DepositManage.DepositFragment;
import com.fennonix.lib.manager.activity.BaseActivity;
import com.fennonix.lib.manager.view.fragment.BaseFragment;

import java.util.List;

/**
 * 存款管理
 */
public class DepositManageActivity extends BaseActivity<GuideAppLike> {
    private FragmentManager mFragmentManager;

    @Override
    protected int getLayoutResourceId() {
        // Returns 0 because the shown content is the fragment placed in android.R.id.content, not
        // a layout of its own.
        return 0;
    }

    @Override
    protected void initializeData() {
        Intent intent = getIntent();
        String name = null;
        if (intent.hasExtra("name")) {
            name = intent.getStringExtra("name");
        }
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // Only the name "DepositFragment" adds a fragment; a missing, empty or other name leaves
        // the screen empty.
        if (!TextUtils.isEmpty(name)) {
            switch (name) {
                case "DepositFragment":
                    DepositFragment depositFragment = new DepositFragment();
                    fragmentTransaction.replace(android.R.id.content, depositFragment);
                    fragmentTransaction.commit();
                    break;
            }
        }
    }

    @Override
    protected void initializeView() {

    }

    @Override
    protected void updateView() {

    }


    @Override
    public void onBackPressed() {
        List<Fragment> list = mFragmentManager.getFragments();
        if (list != null && !list.isEmpty()) {
            int len = list.size();
            // With a single fragment, or none, back works as normal and closes the activity.
            if (1 < len) {
                BaseFragment baseFragment = null;
                // Scans from the last fragment down and gives back to the first one whose
                // user-visible hint is set; if none is visible, the back press is ignored.
                for (int i = len - 1; i >= 0; --i) {
                    baseFragment = (BaseFragment) list.get(i);
                    if (null != baseFragment && baseFragment.getUserVisibleHint()) {
                        baseFragment.onBackPressed();
                        return;
                    }
                }
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
