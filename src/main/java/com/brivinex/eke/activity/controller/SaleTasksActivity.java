/*
 * Task-center host that puts one fragment, chosen by the "name" extra, directly into
 * android.R.id.content with no layout of its own. The web task page is created with a fixed list
 * of URL strings built at launch. With more than one fragment, back presses go to the visible
 * BaseFragment or WebViewFragment; otherwise the activity closes. It subclasses the HTTP event
 * activity, yet its response handler reports no event as handled.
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
import com.brivinex.eke.activity.controller.tasks.SaleOverTimeTaskListFragment;
import com.brivinex.eke.activity.controller.tasks.SaleTaskCenterFragment;
import com.brivinex.eke.activity.controller.tasks.SaleTaskPictureUploadFragment;
import com.brivinex.eke.activity.controller.tasks.TaskWebViewFragment;
import com.fennonix.lib.manager.activity.BaseHttpEventDispatchActivity;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseFragment;
import com.fennonix.lib.manager.view.wbcontainer.WebViewFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 任务中心
 */
public class SaleTasksActivity extends BaseHttpEventDispatchActivity<GuideAppLike> {
    private FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature can only be requested before content is added, so this must precede
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResourceId() {
        // No own layout; fragments go into android.R.id.content.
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

        // An empty or missing name, or one not listed below, commits nothing and leaves the screen
        // blank. Names equal the fragments' simple class names.
        if (!TextUtils.isEmpty(name)) {
            switch (name) {
                case "SaleTaskPictureUploadFragment":
                    SaleTaskPictureUploadFragment taskCompleteUploadPicture = new SaleTaskPictureUploadFragment();
                    transaction.replace(android.R.id.content, taskCompleteUploadPicture);
                    transaction.commit();
                    break;
                //任务中心
                case "SaleTaskCenterFragment":
                    SaleTaskCenterFragment taskCenterFragment = new SaleTaskCenterFragment();
                    transaction.replace(android.R.id.content, taskCenterFragment);
                    transaction.commit();
                    break;
                case "SaleOverTimeTaskListFragment":
                    SaleOverTimeTaskListFragment overTimeTaskListFragment = new SaleOverTimeTaskListFragment();
                    transaction.replace(android.R.id.content, overTimeTaskListFragment);
                    transaction.commit();
                    break;

                case "TaskWebViewFragment":
                    // The list is built anew on every launch and reaches the fragment only through
                    // newInstance. The first entry carries a scheme and trailing slash, while the
                    // other two are bare host names.
                    ArrayList<String> mCanLoadUrlList = new ArrayList<>();
                    mCanLoadUrlList.add("http://store.example/");
                    mCanLoadUrlList.add("vendorportal.example");
                    mCanLoadUrlList.add("partnerapp.example");
                    TaskWebViewFragment taskWebViewFragment = TaskWebViewFragment.newInstance(mCanLoadUrlList);
                    transaction.replace(android.R.id.content, taskWebViewFragment);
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
        // mFragmentManager is assigned in initializeData, which has to have run before a back
        // press.
        List<Fragment> fragmentList = mFragmentManager.getFragments();
        if (fragmentList == null || fragmentList.isEmpty()) {
            super.onBackPressed();
            return;
        }
        int size = fragmentList.size();
        // Zero or one fragment falls back to the default behaviour. Otherwise the list is scanned
        // from the last entry down; for example, size 2 checks index 1, then 0.
        if (1 >= size) {
            super.onBackPressed();
        } else {
            for (int i = size - 1; i >= 0; i--) {
                Fragment fragment = fragmentList.get(i);
                // Entries that are neither BaseFragment nor WebViewFragment are skipped. The first
                // visible fragment of either kind takes the press and ends the loop, and if none
                // is visible the press is dropped.
                if (fragment instanceof BaseFragment) {
                    BaseFragment baseFragment = (BaseFragment) fragment;
                    if (baseFragment.getUserVisibleHint()) {
                        baseFragment.onBackPressed();
                        break;
                    }
                } else if (fragment instanceof WebViewFragment) {
                    WebViewFragment baseFragment = (WebViewFragment) fragment;
                    if (baseFragment.getUserVisibleHint()) {
                        baseFragment.onBackPressed();
                        break;
                    }
                }
            }
        }
    }

    /**
     * 处理订阅事件
     * */
    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // Returns false for every message without calling super, so the base class's own handling
        // is bypassed and this activity reports no response as handled.
        boolean handled = false;

        return handled;
    }

}
