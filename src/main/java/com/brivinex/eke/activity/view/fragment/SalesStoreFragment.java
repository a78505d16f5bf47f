/*
 * Hosts the store tab: a pager of child fragments with a tab indicator, a customer-service button
 * and, for users flagged as having more than one login role, a role label that switches role.
 * initializeData reads that flag and gets the local broadcast manager, initializeView binds the
 * widgets, and updateView rebuilds the adapter and page listener each time it runs. A
 * quota_index_flag preference, checked by selectedIndex after each rebuild and whenever the tab
 * becomes visible, makes the pager jump once to page 0 or 1 and refreshes the target and
 * member-return children.
 */
package com.brivinex.eke.activity.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.SalesStoreViewPagerAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.ChatCustomerActivity;
import com.brivinex.eke.activity.view.widget.vpi.TabPageIndicator;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.view.fragment.BaseMultiFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SalesStoreFragment extends BaseMultiFragment<GuideAppLike> implements View.OnClickListener {

    private TextView mRoleTextView;
    private ImageView mRightImageView;

    private ViewPager mViewPager;
    private TabPageIndicator mTabPageIndicator;
    private SalesStoreViewPagerAdapter pagerAdapter;
    /**
     * Kept so that updateView can detach the listener it added last time before adding a new one,
     * leaving only one page listener registered.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;

    /**
     * Set only when the more_login_role preference is true and never cleared here, so in all other
     * cases it stays null and the role label is hidden.
     */
    private String mRoleName;
    private LocalBroadcastManager mBroadcastManager;

    public static SalesStoreFragment newInstance() {
        return new SalesStoreFragment();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_sales_store;
    }

    @Override
    protected void initializeData() {
        mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        boolean isMoreLoginRole = SharedUtil.getBoolean(mContext, "more_login_role", false);
        if (isMoreLoginRole) {
            mRoleName = "管理员";
        }
    }

    @Override
    protected void initializeView() {
        mRoleTextView = (TextView) findViewById(R.id.role_text_view);
        mRightImageView = (ImageView) findViewById(R.id.right_image_view);
        mViewPager = (ViewPager) findViewById(R.id.store_view_pager);
        mTabPageIndicator = (TabPageIndicator) findViewById(R.id.tab_page_indicator);
    }

    @Override
    protected void updateView() {
        if (!TextUtils.isEmpty(mRoleName)) {
            mRoleTextView.setText(mRoleName);
            mRoleTextView.setVisibility(View.VISIBLE);
            mRoleTextView.setOnClickListener(this);
        } else {
            mRoleTextView.setVisibility(View.GONE);
        }
        mRightImageView.setOnClickListener(this);
        // A new adapter is made on every call, so calling updateDateInfo rebuilds the pages from
        // scratch.
        pagerAdapter = new SalesStoreViewPagerAdapter(mContext, getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mTabPageIndicator.setViewPager(mViewPager);
        if (mPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Records an analytics event on every page selection, whether it comes from a
                // swipe or from setCurrentItem.
                MobclickAgent.onEvent(mContext.getApplicationContext(), "sa04");
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        };
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        selectedIndex();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The check is skipped until the view exists, because selectedIndex uses the pager and
        // indicator bound in initializeView.
        if ((getView() != null) && isVisibleToUser) {
            selectedIndex();
        }
    }

    /**
     * Public entry point for a full refresh; it rebuilds the adapter and listener and re-checks
     * the page flag.
     */
    public void updateDateInfo() {
        updateView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_image_view:
                //联系客服
                MobclickAgent.onEvent(mContext.getApplicationContext(), "sa03");
                // The conversation type 8 and the system user info go to ChatCustomerActivity in
                // one bundle.
                Intent intent = new Intent(mContext, ChatCustomerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 8);
                bundle.putSerializable("customer_info", Util.getSystemUserInfo(mContext));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.role_text_view:
                //切换角色
                MobclickAgent.onEvent(mContext.getApplicationContext(), "sa05");
                switchRole();
                break;
            default:
                break;
        }
    }

    //切换角色
    private void switchRole() {
        boolean isMoreLoginRole = SharedUtil.getBoolean(mContext, "more_login_role", false);
        // Switching happens only for multi-role users whose base product id is not 7, and only
        // once the broadcast manager from initializeData exists.
        if (isMoreLoginRole && mApp.getBaseProductId() != 7) {
            if (null != mBroadcastManager) {
                int currentRole = SharedUtil.getInt(mContext, "current_login_role_issales_manager");
                // Copies the stored role: 5 is written as 5, and any other value, including the 0
                // SharedUtil.getInt may give for an unset key, becomes 1.
                if (currentRole == 5) {
                    SharedUtil.putInt(mContext, "current_login_role", 5);
                } else {
                    SharedUtil.putInt(mContext, "current_login_role", 1);
                }
                Intent menuIntent = new Intent();
                menuIntent.setAction("com.fennonix.guide.switch_login_role");
                // The new role is announced with a local broadcast, so only receivers registered
                // for this action in the same process react.
                mBroadcastManager.sendBroadcast(menuIntent);
            }
        }
    }

    public void selectedIndex() {
        int itemIndex = 1;
        // Flag 1 selects page 0 and flag 2 selects page 1; any other value, including 0 after a
        // previous jump, returns without touching the pager.
        int quotaFlag = SharedUtil.getInt(mContext, "quota_index_flag");
        if (quotaFlag == 1) {
            itemIndex = 0;
        } else if (quotaFlag == 2) {
            itemIndex = 1;
        } else {
            return;
        }
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        // If no child fragments exist yet, nothing changes and the flag stays set, so the next
        // call tries again.
        if (fragmentList != null && fragmentList.size() > 0) {
            for (int i = 0; i < fragmentList.size(); i++) {
                Fragment item = fragmentList.get(i);
                // Only these four child types get refresh(); any other child is left alone.
                if (item instanceof StoreTargetFragment) {
                    StoreTargetFragment storeTargetFragment = (StoreTargetFragment) item;
                    storeTargetFragment.refresh();
                } else if (item instanceof SalesTargetFragment) {
                    SalesTargetFragment salesTargetFragment = (SalesTargetFragment) item;
                    salesTargetFragment.refresh();
                } else if (item instanceof StoreMemberReturnFragment) {
                    StoreMemberReturnFragment memberFragment = (StoreMemberReturnFragment) item;
                    memberFragment.refresh();
                } else if (item instanceof SalesMemberReturnFragment) {
                    SalesMemberReturnFragment memberFragment = (SalesMemberReturnFragment) item;
                    memberFragment.refresh();
                }
            }
            mViewPager.setCurrentItem(itemIndex);
            final int i = itemIndex;
            // The indicator is moved 50 ms later through a posted Runnable, and the index is
            // copied to a final local so the anonymous class can read it.
            mTabPageIndicator.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTabPageIndicator.setCurrentItem(i);
                }
            }, 50);
            // Resetting the flag to 0 makes later calls return early, so each setting of the flag
            // gives one jump.
            SharedUtil.putInt(mContext, "quota_index_flag", 0);
        }
    }

}
