/*
 * Shows order lists in one of two modes chosen by the launching intent's "status" extra. When it
 * is true, the tab labels and pager are hidden, the title becomes a drop-down that opens a
 * full-screen type picker, and a "name" extra of "ExtOrderFragment" places that fragment in its
 * container. When it is false, a loading dialog appears and a token-only request asks the server
 * whether the external-order tab should be shown. The reply becomes a MSG_IS_SHOW message whose
 * arg1 sets mType, and the handler then builds the view pager with that type. Tab label clicks
 * move the pager, and page changes move the selected state back onto the labels.
 */
package com.brivinex.eke.activity.controller;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.OrderListViewPagerAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.PrivilegeUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.orders.ExtOrderFragment;
import com.brivinex.eke.activity.controller.orders.NewOrderManagerFragment;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.fennonix.lib.manager.activity.BaseHttpEventDispatchActivity;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderListActivity extends BaseHttpEventDispatchActivity<GuideAppLike> implements View.OnClickListener {

    private ImageView mBackImageView;
    private ImageView mSearchImageView;
    private TextView mTitleTextView;
    private TextView mHistoryOrderTextView;
    private TextView mExtOrderTextView;
    private ViewPager mViewPager;
    /**
     * 1 when the server reply says to show the external-order tab, otherwise 0; set by
     * OrderListHandler and handed to the pager adapter.
     */
    private int mType;
    /**
     * Read from the intent's "type" extra, staying 0 when that key is absent.
     */
    private int mManagerType = 0;
    /**
     * Taken from the "orders_view_type" extra and passed on unchanged when switching to
     * OrdersActivity.
     */
    private int mOrderViewType;
    /**
     * Optional id from the "data" extra, forwarded to the search screen only when non-empty.
     */
    private String mCustomerId;
    private OrderListViewPagerAdapter mAdapter;
    /**
     * Built lazily by showLoadingDialog and set back to null on dismiss, so each later show builds
     * a fresh dialog.
     */
    private MaterialDialog mProgressDialog;
    /**
     * From the "status" extra; true selects the single-fragment layout with no pager and no server
     * check.
     */
    private boolean mAllStore;
    /**
     * Anchor for the type-picker popup, which is placed directly below it.
     */
    private View mTitleView;
    private OrderListHandler mHandler;
    /**
     * Message code that OrderListHandler handles; its arg1 carries the show flag, 1 or 0.
     */
    private static final int MSG_IS_SHOW = 3;

    private FragmentManager mFragmentManager;
    private Set<String> mPrivilegeSet = new HashSet<>();
    private String fragmentName;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                hidenSoftInput();
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.search_image_view:
                Intent intent = new Intent(OrderListActivity.this, OrderSearchActivity.class);
                if (mAllStore) {
                    intent.putExtra("type", 1);
                } else {
                    // The search screen gets the current page index as its type, so page 0 sends 0
                    // and page 1 sends 1; the all-store mode always sends 1 because its pager is
                    // hidden.
                    intent.putExtra("type", mViewPager.getCurrentItem());
                }

                if (!TextUtils.isEmpty(mCustomerId)) {
                    intent.putExtra("data", mCustomerId);
                }
                startActivity(intent);
                break;
            case R.id.title_text_view:
                showOrderSelectTypeWindow();
                break;
            case R.id.history_order_text_view:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.ext_order_code_text_view:
                mViewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void initializeData() {
        mHandler = new OrderListHandler(this);

        Intent intent = getIntent();
        // Each extra is read only when its key exists, so fields keep their defaults (false, 0,
        // null) when the caller leaves a key out.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("type")) {
            mManagerType = intent.getExtras().getInt("type");
        }
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("data")) {
            mCustomerId = intent.getExtras().getString("data");
        }
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("status")) {
            mAllStore = intent.getExtras().getBoolean("status");
        }
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("orders_view_type")) {
            mOrderViewType = intent.getExtras().getInt("orders_view_type");
        }
        if (intent != null && intent.getExtras() != null && intent.hasExtra("name")) {
            fragmentName = intent.getStringExtra("name");
        }

        // Only the all-store mode fills the fragment container, and only the "ExtOrderFragment"
        // name does so; any other name leaves it empty and commits no transaction.
        if (mAllStore) {
            mFragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            if (!TextUtils.isEmpty(fragmentName)) {
                switch (fragmentName) {
                    case "ExtOrderFragment": {
                        ExtOrderFragment extOrderFragment = new ExtOrderFragment();
                        fragmentTransaction.replace(R.id.ext_order_fl, extOrderFragment);
                        fragmentTransaction.commit();
                        break;
                    }
                }
            }
        }
        PrivilegeUtil.getPrivilegeMap(mContext, mPrivilegeSet);
    }

    @Override
    protected void initializeView() {
        mTitleView = findViewById(R.id.title_rl);
        mBackImageView = (ImageView) findViewById(R.id.back_image_view);
        mSearchImageView = (ImageView) findViewById(R.id.search_image_view);
        mTitleTextView = (TextView) findViewById(R.id.title_text_view);
        mHistoryOrderTextView = (TextView) findViewById(R.id.history_order_text_view);
        mExtOrderTextView = (TextView) findViewById(R.id.ext_order_code_text_view);
        mViewPager = (ViewPager) findViewById(R.id.order_list_view_pager);

    }

    @Override
    protected void updateView() {
        mBackImageView.setOnClickListener(this);
        mSearchImageView.setOnClickListener(this);
        mTitleTextView.setOnClickListener(this);
        mHistoryOrderTextView.setOnClickListener(this);
        mExtOrderTextView.setOnClickListener(this);
        // Page 0 is the first page shown, so the history label starts selected before any page
        // change event arrives.
        mHistoryOrderTextView.setSelected(true);

        // All-store mode never calls isShowExtOrder, so the pager gets no adapter and the title,
        // not the tabs, drives navigation.
        if (mAllStore) {
            mHistoryOrderTextView.setVisibility(View.GONE);
            mExtOrderTextView.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            mTitleTextView.setText(R.string.ext_order_code);
            updateTitleDrawable(true);
        } else {
            // The dialog stays up until the IS_SHOW_EXT_ORDER reply arrives in
            // onReceiveHttpResponseEvent, which dismisses it for both success and failure.
            showLoadingDialog();
            isShowExtOrder();
            mTitleTextView.setVisibility(View.GONE);
        }
    }

    /**
     * true picks the drop-down arrow used while the picker is closed, false the drop-up arrow used
     * while it is open.
     */
    private void updateTitleDrawable(boolean isUp) {
        int resId = isUp ? R.drawable.ic_arrow_drop_down_white : R.drawable.ic_arrow_drop_up_white;
        Drawable upDrawable = getResources().getDrawable(resId);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size first.
        upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
        mTitleTextView.setCompoundDrawables(null, null, upDrawable, null);
    }

    /**
     * Called only from OrderListHandler after the server reply, so mType is final by the time the
     * adapter reads it.
     */
    private void initializeViewPager() {
        mAdapter = new OrderListViewPagerAdapter(getSupportFragmentManager());
        // The type is handed over before setAdapter, so it is already set when the pager first
        // asks the adapter for pages.
        mAdapter.setType(mType);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is the history page; any other position marks the external-order
                // label, keeping exactly one label selected.
                if (position == 0) {
                    mHistoryOrderTextView.setSelected(true);
                    mExtOrderTextView.setSelected(false);
                } else {
                    mHistoryOrderTextView.setSelected(false);
                    mExtOrderTextView.setSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The popup fills the screen below the title; tapping the shadow or the already-highlighted
     * external-order row only closes it, while the "my orders" row leaves this screen for
     * OrdersActivity.
     */
    private void showOrderSelectTypeWindow() {
        View view = View.inflate(mContext, R.layout.new_order_manager_type_select_window, null);
        final PopupWindow mPopBottom = new PopupWindow(view);
        TextView selectTv = (TextView) view.findViewById(R.id.ext_order_tv);
        // The external-order row is marked as current with a visible icon and the dominant colour.
        view.findViewById(R.id.ext_order_iv).setVisibility(View.VISIBLE);
        selectTv.setTextColor(getResources().getColor(R.color.dominant_color));
        view.findViewById(R.id.my_orders_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopBottom.dismiss();
                orderListTypeChange(0);
            }
        });
        view.findViewById(R.id.shadow_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopBottom.dismiss();
            }
        });
        view.findViewById(R.id.ext_order_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopBottom.dismiss();
            }
        });
        mPopBottom.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every way of closing the popup ends here, so the title arrow always returns to
                // its closed look.
                updateTitleDrawable(true);
            }
        });

        // Switched to the open arrow before showing, and switched back by the dismiss listener.
        updateTitleDrawable(false);
        mPopBottom.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        mPopBottom.setHeight(ActionBar.LayoutParams.MATCH_PARENT);// 设置窗体高度和宽度
        mPopBottom.setTouchable(true);// 设置窗体是否能被触摸
        mPopBottom.setFocusable(true);// 设置窗体是否能获取焦点
        mPopBottom.setOutsideTouchable(true);// 设置窗体外是否能被触摸
        // 解决兼容问题
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            int[] location = new int[2];
            mTitleView.getLocationInWindow(location);
            // Places the popup manually at the title's bottom edge in window coordinates; for
            // example a title at y 72 with height 96 puts the popup top at 168.
            mPopBottom.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0,
                    (location[1] + mTitleView.getHeight()));
        } else {
            mPopBottom.showAsDropDown(mTitleView);
        }
    }

    private void showLoadingDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.loading_data)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        mProgressDialog.show();
    }

    private void dismissLoadingDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Opens OrdersActivity with the new-order fragment name, the chosen type and the current view
     * type, then finishes so this screen is not left behind it.
     */
    private void orderListTypeChange(int type) {
        Intent intent = new Intent(mContext, OrdersActivity.class);
        intent.putExtra("name", NewOrderManagerFragment.class.getSimpleName());
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        intent.putExtra("orders_view_type", mOrderViewType);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * The reply arrives as an IS_SHOW_EXT_ORDER event in onReceiveHttpResponseEvent.
     */
    private void isShowExtOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        addHttpRequest(params, OrderHttpAction.IS_SHOW_EXT_ORDER);
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage response) {
        // Other actions skip this block and go straight to the base class.
        if (OrderHttpAction.IS_SHOW_EXT_ORDER.equals(response.actionEnum)) {
            dismissLoadingDialog();
            JSONObject jsonResult;
            // An obtained message starts with arg1 at 0, so every path that does not set it builds
            // the single-page pager.
            Message msg = mHandler.obtainMessage(MSG_IS_SHOW);
            if (response.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                // A successful reply with no body sends MSG_IS_SHOW with arg1 left at 0, so the
                // single-page pager is built, and returns here without calling super.
                if (response.obj == null) {
                    mHandler.sendMessage(msg);
                    return true;
                }
                jsonResult = JSONObject.parseObject((String) response.obj);
                // An empty object or one without "isShow" leaves arg1 at 0, the same as a reply of
                // false.
                if (jsonResult != null && !jsonResult.isEmpty()) {
                    if (jsonResult.containsKey("isShow")) {
                        msg.arg1 = jsonResult.getBoolean("isShow") ? 1 : 0;
                    }
                }
            } else {
                // A failed request also falls back to arg1 0 and shows an error toast, so the
                // pager is still built.
                msg.arg1 = 0;
                Util.showHttpErrorToast(mContext, response);
            }
            // The view changes are handed to the handler rather than made here, so they run on the
            // handler's thread, not on whatever thread posted the event.
            mHandler.sendMessage(msg);
        }
        return super.onReceiveHttpResponseEvent(response);
    }

    /**
     * Turns the MSG_IS_SHOW result into mType and the pager; the activity is held only through a
     * weak reference.
     */
    private class OrderListHandler extends Handler {
        private WeakReference<OrderListActivity> activityWeakReference;

        public OrderListHandler(OrderListActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OrderListActivity activity = activityWeakReference.get();
            switch (msg.what) {
                case MSG_IS_SHOW: {
                    // A value of 1 makes the external-order label visible and sets mType to 1; any
                    // other value sets mType to 0 and leaves the label as the layout defines it.
                    if (msg.arg1 == 1) {
                        activity.mExtOrderTextView.setVisibility(View.VISIBLE);
                        activity.mType = 1;
                    } else {
                        activity.mType = 0;
                    }
                    activity.initializeViewPager();

                    break;
                }
                default:
                    break;
            }
        }
    }
}
