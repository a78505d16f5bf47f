/*
 * Hosts one of five goods fragments, chosen by the "name" string extra. The activity adds no
 * layout of its own: the chosen fragment replaces android.R.id.content. An unknown name finishes
 * the activity at once. A missing or empty name adds nothing and leaves the activity open and
 * empty. Back presses go to the last visible BaseFragment when more than one fragment is attached.
 * HTTP events are ignored.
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
import com.brivinex.eke.activity.controller.goods.GoodsDetailFragment;
import com.brivinex.eke.activity.controller.goods.GoodsListViewFragment;
import com.brivinex.eke.activity.controller.goods.GoodsMultiShareEditFragment;
import com.brivinex.eke.activity.controller.goods.GoodsOrderTypeFragment;
import com.brivinex.eke.activity.controller.goods.StockCountFragment;
import com.fennonix.lib.manager.activity.BaseHttpEventDispatchActivity;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseFragment;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品列表和详细界面
 *
 */
public class GoodsActivity extends BaseHttpEventDispatchActivity<GuideAppLike> {
    private static final String TAG = GoodsActivity.class.getSimpleName();

    /**
     * Set in initializeData and read by onBackPressed, so onBackPressed depends on initializeData
     * having run first.
     */
    private FragmentManager mFragmentManager = null;

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage eventMessage) {
        // Always returns false and never calls the base handler, so no response is processed here.
        return false;
    }

    @Override
    protected int getLayoutResourceId() {
        // No layout id is supplied, because the content comes from the fragment placed in
        // android.R.id.content.
        return 0;
    }

    @Override
    protected void initializeView() {
    }

    @Override
    protected void updateView() {

    }

    @Override
    protected void initializeData() {
        Intent intent = this.getIntent();
        String name = null;

        // Without the extra, name stays null, the switch is skipped and no fragment is added.
        if (intent.hasExtra("name")) {
            name = intent.getStringExtra("name");
        }

        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransction = mFragmentManager.beginTransaction();
        if (!TextUtils.isEmpty(name)) {
            switch (name) {
                case "GoodsListViewFragment":
                    GoodsListViewFragment mGoodsListViewFragment = new GoodsListViewFragment();
                    fragmentTransction.replace(android.R.id.content,
                            mGoodsListViewFragment);
                    fragmentTransction.commit();
                    break;
                case "GoodsDetailFragment":
                    GoodsDetailFragment mGoodsDetailFragment = new GoodsDetailFragment();
                    fragmentTransction.replace(android.R.id.content,
                            mGoodsDetailFragment);
                    fragmentTransction.commit();
                    break;
                case "StockCountFragment":
                    StockCountFragment mStockCountFragment = new StockCountFragment();
                    // The last three fragments are added with name as their tag. The first two are
                    // added without a tag.
                    fragmentTransction.replace(android.R.id.content,
                            mStockCountFragment, name);
                    fragmentTransction.commit();
                    break;
                case "GoodsOrderTypeFragment":
                    GoodsOrderTypeFragment mGoodsOrderTypeFragment = new GoodsOrderTypeFragment();
                    fragmentTransction.replace(android.R.id.content,
                            mGoodsOrderTypeFragment, name);
                    fragmentTransction.commit();
                    break;
                case "GoodsMultiShareEditFragment":
                    GoodsMultiShareEditFragment mGoodsMultiShareEditFragment = new GoodsMultiShareEditFragment();
                    fragmentTransction.replace(android.R.id.content,
                            mGoodsMultiShareEditFragment, name);
                    fragmentTransction.commit();
                    break;
                default:
                    // An unrecognised name closes the activity without committing the transaction.
                    finish();
                    break;
            }
        }
    }

    /**
     * 优先处理返回事件
     */
    @Override
    public void onBackPressed() {
        // Walks the fragment list from the end and passes the press to the first fragment whose
        // getUserVisibleHint is true. Example: with three fragments where index 2 is not visible
        // and index 1 is, index 1 handles it. If none is visible, the loop ends with no action. A
        // single fragment gets the default behaviour. Every entry is cast to BaseFragment.
        List<Fragment> fragmentList = mFragmentManager.getFragments();
        // A null or empty list falls back to the default back behaviour.
        if (fragmentList == null || fragmentList.isEmpty()) {
            super.onBackPressed();
            return;
        }
        int length = fragmentList.size();
        if (1 < length) {
            for (int i = (length - 1); i >= 0; i--) {
                BaseFragment fragment = (BaseFragment) fragmentList.get(i);
                if (fragment != null && fragment.getUserVisibleHint()) {
                    fragment.onBackPressed();
                    return;
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is added to the window, so this
        // call runs before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

    }


}
