/*
 * Hosts one order-screen fragment, chosen by the name extra of the starting intent, and places it
 * directly in the window's content view rather than in a layout of its own. Back presses go to the
 * visible fragment when more than one fragment is attached. HTTP response events are not handled
 * here.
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
import com.brivinex.eke.activity.controller.orders.CloseOrderMemoFragment;
import com.brivinex.eke.activity.controller.orders.ConfirmOrderFragment;
import com.brivinex.eke.activity.controller.orders.NewOrderManagerFragment;
import com.brivinex.eke.activity.controller.orders.OrderSearchFragment;
import com.brivinex.eke.activity.controller.orders.TodaySettlementFragment;
import com.fennonix.lib.manager.activity.BaseHttpEventDispatchActivity;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseFragment;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrdersActivity extends BaseHttpEventDispatchActivity<GuideAppLike> {
    private FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 去掉顶部的ActionBar/TitleBar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request above comes before super.onCreate because window features must be
        // requested before any content is added.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResourceId() {
        // No layout of its own: the chosen fragment goes into android.R.id.content.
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
        // An absent, empty or unrecognised name leaves the transaction uncommitted, so the
        // activity shows no fragment.
        if (!TextUtils.isEmpty(name)) {
            switch (name) {
                case "NewOrderManagerFragment":
                    NewOrderManagerFragment newOrderManagerFragment = new NewOrderManagerFragment();
                    // replace removes any fragment already in the content view before adding the
                    // new one.
                    transaction.replace(android.R.id.content, newOrderManagerFragment);
                    transaction.commit();
                    break;
                case "OrderSearchFragment":
                    OrderSearchFragment orderSearchFragment = new OrderSearchFragment();
                    transaction.replace(android.R.id.content, orderSearchFragment);
                    transaction.commit();
                    break;
                case "ConfirmOrderFragment":
                    ConfirmOrderFragment confirmOrderFragment = new ConfirmOrderFragment();
                    transaction.replace(android.R.id.content, confirmOrderFragment);
                    transaction.commit();
                    break;
                case "CloseOrderMemoFragment":
                    CloseOrderMemoFragment closeOrderMemoFragment = new CloseOrderMemoFragment();
                    transaction.replace(android.R.id.content, closeOrderMemoFragment);
                    transaction.commit();
                    break;
                case "TodaySettlementFragment":
                    TodaySettlementFragment todaySettlementFragment = new TodaySettlementFragment();
                    transaction.replace(android.R.id.content, todaySettlementFragment);
                    transaction.commit();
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
        // Fragments are searched from the last attached toward the first.
        List<Fragment> fragments = mFragmentManager.getFragments();
        if(fragments == null || fragments.isEmpty()){
            super.onBackPressed();
            return;
        }
        int size = fragments.size();
        // With one fragment or fewer the activity handles back itself. With more, the first
        // fragment whose user-visible hint is set gets the back press and the activity stays open;
        // if none is visible, the press does nothing.
        if(1 < size){
            for(int i = size-1; i >= 0; i--){
                // Every attached fragment is cast to BaseFragment to reach its onBackPressed.
                BaseFragment fragment = (BaseFragment) fragments.get(i);

                if(fragment == null)continue;
                if(fragment.getUserVisibleHint()){
                    fragment.onBackPressed();
                    break;
                }
            }
        }else{
            super.onBackPressed();
        }
    }

    @Override
    @Subscribe(priority = 0, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage httpResponseEventMessage) {
        // Returns false for every message and does not call the base handler.
        return false;
    }
}
