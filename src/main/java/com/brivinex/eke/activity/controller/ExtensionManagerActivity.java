/*
 * Hosts extension-business screens by placing a fragment, chosen by the intent's "name" extra,
 * directly into the window content. Only "ExtensionCenterFragment" is recognised; any other name
 * leaves the screen empty. Back presses are offered to the visible fragment when more than one is
 * present.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.view.fragment.ExtensionApp.ExtensionCenterFragment;
import com.fennonix.lib.manager.activity.BaseActivity;
import com.fennonix.lib.manager.view.fragment.BaseFragment;

import java.util.List;

/**
 * 扩展业务管理activity, 通过dispatch到不同的界面
 */

public class ExtensionManagerActivity extends BaseActivity<GuideAppLike> {
    @Override
    protected int getLayoutResourceId() {
        // No layout is inflated; fragments are placed into android.R.id.content.
        return 0;
    }
    private FragmentManager mFragmentManager;
    @Override
    protected void initializeData() {
        Intent intent = getIntent();
        String fragmentName = null;
        if (intent.hasExtra("name")){
            fragmentName = intent.getStringExtra("name");
        }
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        if (!TextUtils.isEmpty(fragmentName)){
            switch (fragmentName){
                case "ExtensionCenterFragment":
                    //扩展业务页面
                    ExtensionCenterFragment extensionCenterFragment = new ExtensionCenterFragment();
                    fragmentTransaction.replace(android.R.id.content, extensionCenterFragment);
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
        // Every fragment in the manager is expected to be a BaseFragment. With more than one, the
        // topmost visible one handles back and the activity stays open even if none is visible;
        // with one or none, normal back handling applies.
        List<Fragment> fragmentList = mFragmentManager.getFragments();
        if (fragmentList != null && !fragmentList.isEmpty()) {
            int len = fragmentList.size();
            if (1 < len) {
                for (int index = len - 1; index >= 0; index--) {
                    BaseFragment baseFragment = (BaseFragment) fragmentList.get(index);
                    if (baseFragment != null && baseFragment.getUserVisibleHint()) {
                        baseFragment.onBackPressed();
                        return;
                    }
                }
                return;
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
