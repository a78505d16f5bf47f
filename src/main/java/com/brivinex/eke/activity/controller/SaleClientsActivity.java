/*
 * Hosts one client-group fragment chosen by the "name" extra and places it straight into
 * android.R.id.content, with no layout of its own. initializeData maps the name string to a
 * fragment class and commits a replace; an empty, missing or unknown name leaves the screen empty.
 * While more than one fragment is held, back presses go to the visible fragment; otherwise the
 * activity closes normally.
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
import com.brivinex.eke.activity.view.fragment.client.AddNewGroupMessageFragment;
import com.brivinex.eke.activity.view.fragment.client.ClientSiftFragment;
import com.brivinex.eke.activity.view.fragment.client.ClientSiftResultFragment;
import com.brivinex.eke.activity.view.fragment.group.GroupSentSuccessFragment;
import com.brivinex.eke.activity.view.fragment.group.SelectContentFragment;
import com.fennonix.lib.manager.activity.BaseActivity;
import com.fennonix.lib.manager.view.fragment.BaseFragment;

import java.util.List;

/**
 * 客群crm
 */
public class SaleClientsActivity extends BaseActivity<GuideAppLike> {
    /**
     * Set in initializeData and dereferenced in onBackPressed, so initializeData must have run
     * before any back press.
     */
    private FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature can only be requested before content is added to the window, so this
        // comes before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutResourceId() {
        // No layout of its own is used; the chosen fragment is placed in android.R.id.content
        // instead.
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
        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        // Names equal the fragments' simple class names. Only ClientSiftFragment is added with a
        // tag (the name itself), so it is the only one findFragmentByTag can locate.
        if (!TextUtils.isEmpty(name)) {
            switch (name) {
                case "ClientSiftFragment":
                    ClientSiftFragment clientSiftFragment = new ClientSiftFragment();

                    transaction.replace(android.R.id.content, clientSiftFragment, name);
                    transaction.commit();
                    break;

                case "ClientSiftResultFragment":
                    ClientSiftResultFragment clientSiftResultFragment = new ClientSiftResultFragment();

                    transaction.replace(android.R.id.content, clientSiftResultFragment);
                    transaction.commit();
                    break;
                case "AddNewGroupMessageFragment":
                    AddNewGroupMessageFragment addNewGroupMessageFragment = new AddNewGroupMessageFragment();

                    transaction.replace(android.R.id.content, addNewGroupMessageFragment);
                    transaction.commit();
                    break;
                case "GroupSentSuccessFragment":
                    GroupSentSuccessFragment groupSentSuccessFragment = new GroupSentSuccessFragment();

                    transaction.replace(android.R.id.content, groupSentSuccessFragment);
                    transaction.commit();
                    break;

                case "SelectContentFragment":
                    SelectContentFragment selectContentFragment = new SelectContentFragment();

                    transaction.replace(android.R.id.content, selectContentFragment);
                    transaction.commit();
                    break;

                default:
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
        List<Fragment> fragmentList = mFragmentManager.getFragments();
        if (fragmentList == null || fragmentList.isEmpty()) {
            super.onBackPressed();
            return;
        }
        int size = fragmentList.size();
        // With more than one fragment, the list is walked from the last entry down, and the first
        // BaseFragment whose getUserVisibleHint is true gets the press. For example, size 3 checks
        // indices 2, 1, 0. If none is visible, the press is dropped.
        if (1 < size) {
            for (int i = size - 1; i >= 0; i--) {
                // Every entry is cast to BaseFragment, so this loop expects only BaseFragment
                // instances in the manager.
                BaseFragment baseFragment = (BaseFragment) fragmentList.get(i);
                if (baseFragment != null && baseFragment.getUserVisibleHint()) {
                    baseFragment.onBackPressed();
                    break;
                }
            }
        } else {
            super.onBackPressed();
        }
    }


}
