/*
 * Shows the order list as two pages in a NoScrollViewPager: page 0 holds a
 * PerformanceOrderFragment and page 1 a ShopOrderFragment, and two tab layouts switch between them
 * by recoloring their labels and toggling indicator views. initializeData reads the launch
 * intent's extras and the privilege set into fields, and initializeView binds the views, attaches
 * the pager and sends an HTTP request asking whether extension orders are shown. That reply
 * travels through onReceiveHttpResponseEvent and OrderListHandler into mType. mType decides
 * whether tapping the title opens a popup offering "my orders" or extension orders. Each choice in
 * that popup starts another activity and finishes the current one.
 */
package com.brivinex.eke.activity.controller.orders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.PrivilegeUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.OrderListActivity;
import com.brivinex.eke.activity.controller.OrdersActivity;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.view.fragment.NpcBaseTitleHttpEventDispatchFragment;
import com.brivinex.eke.activity.view.fragment.PerformanceOrderFragment;
import com.brivinex.eke.activity.view.fragment.ShopOrderFragment;
import com.brivinex.eke.activity.view.widget.NoScrollViewPager;
import com.fennonix.lib.manager.common.utils.TimeUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单管理页面
 */
public class NewOrderManagerFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike> {

    /**
     * Loaded from resources in initializeView; the adapter's getCount reads its length, so it must
     * be filled before attachViewPager sets the adapter.
     */
    private String[] mTabTitleArray = null;
    private static final String ARG_MIN_TIME = "payTimeFrom";
    private static final String ARG_MAX_TIME = "payTimeTo";
    private static final String ARG_KEY_WORDS = "fuzzyCode";
    private NoScrollViewPager mViewPager;
    private TabViewPagerAdapter mPagerAdapter;
    /**
     * Comes from the "type" extra and defaults to 0; it is forwarded to the extension-order
     * screen, and the popup's "my orders" entry only relaunches when it is not 0.
     */
    private int mManagerType = 0;
    private TextView mTitleTextView;
    private ImageView mBackImageView;
    private String mKeywords;
    private String mCustomerId;
    /**
     * Set only by OrderListHandler: 1 when the server reports extension orders are shown,
     * otherwise 0; it stays 0 until that reply is handled.
     */
    private int mType;
    /**
     * Stays -1 unless a "status" extra is present; attachViewPager jumps to it only when it is
     * above 0.
     */
    private int mPosition = -1;
    /**
     * Filled by PrivilegeUtil; "view_store_orders" in this set switches the search type from 0 to
     * 1.
     */
    private Set<String> mPrivilegeSet = new HashSet<>();
    /**
     * Comes from the "orders_view_type" extra and is forwarded under the same key to every screen
     * this fragment opens.
     */
    private int mOrderViewType;
    private MaterialDialog mProgressDialog;
    private View mMyOrderView, mStoreOrderView, mTitleView;
    private TextView mMyOrderTV, mStoreOrderTV;
    private LinearLayout mMyOrderLayout, mStoreOrderLayout;
    private String mTitleStr;
    private int mTimeType;
    /**
     * Payment-time range picked by mTimeType in initializeData; both stay 0 when no known time
     * type is given.
     */
    private long mMinTime, mMaxTime;
    private OrderListHandler mHandler;
    private static final int MSG_IS_SHOW = 3;


    /**
     * Builds the page for a pager position: 0 gives PerformanceOrderFragment, 1 gives
     * ShopOrderFragment, and any other position gives null.
     */
    private Fragment makeFragment(int position) {
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = PerformanceOrderFragment.newInstance();
                break;
            case 1:
                fragment = ShopOrderFragment.newInstance();
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化数据
        initializeData();
        //       销售人员我的新订单小角标消失——调用接口
        Util.updateNewIndex(mContext, mApp.getSalesId(), "new_order_index", false, "com.fennonix.guide.minus_my_new_indicator");
    }

    private void attachViewPager() {
        // Uses the child fragment manager, so the page fragments are nested in this fragment
        // rather than in the host activity.
        mPagerAdapter = new TabViewPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // Page 0 is already the default, so only positive values need a jump; for example a
        // "status" extra of 1 opens the shop page.
        if (mPosition > 0) {
            mViewPager.setCurrentItem(mPosition);
        }
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_new_order_manager;
    }


    @Override
    protected void initializeView(LayoutInflater inflater) {
        // Read before attachViewPager because the adapter's getCount depends on this array.
        mTabTitleArray = getResources().getStringArray(R.array.order_type_title);
        mMyOrderLayout = (LinearLayout) findViewById(R.id.ll_my_order);
        mStoreOrderLayout = (LinearLayout) findViewById(R.id.ll_store_order);
        mMyOrderTV = (TextView) findViewById(R.id.tv_my_order);
        mStoreOrderTV = (TextView) findViewById(R.id.tv_store_order);
        mMyOrderView = findViewById(R.id.v_show_1);
        mStoreOrderView = findViewById(R.id.v_show_2);
        mViewPager = (NoScrollViewPager) findViewById(R.id.content_view_pager);
        mTitleView = findViewById(R.id.title_linear);
        attachViewPager();
        mBackImageView = (ImageView) findViewById(R.id.back_image_view);
        mBackImageView.setOnClickListener(this);
        findViewById(R.id.back_image_view).setOnClickListener(this);
        findViewById(R.id.search_image_view).setOnClickListener(this);
        mTitleTextView = (TextView) findViewById(R.id.title_text_view);
        mTitleTextView.setText(getString(R.string.my_orders));
        // Passing true shows the drop-down arrow, the closed-popup state.
        updateTitleDrawable(true);
        mTitleTextView.setOnClickListener(this);
        mStoreOrderLayout.setOnClickListener(this);
        mMyOrderLayout.setOnClickListener(this);
        // The reply decides mType, and with it whether tapping the title opens the selection
        // popup.
        isShowExtOrder();

    }

    @Override
    protected void updateView() {
        //初始化默认的选择按钮：我的
        mMyOrderTV.setTextColor(mContext.getResources().getColor(R.color.dominant_color));
        mMyOrderView.setVisibility(View.VISIBLE);
        mStoreOrderTV.setTextColor(Color.parseColor("#333333"));
        mStoreOrderView.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                mActivity.finish();
                break;
            case R.id.title_text_view:
                // The popup opens only after the server reply has set mType to 1.
                if (mType == 1) {
                    showOrderSelectTypeWindows();
                }
                break;
            case R.id.ll_my_order://选择我的
                mMyOrderTV.setTextColor(mContext.getResources().getColor(R.color.dominant_color));
                mMyOrderView.setVisibility(View.VISIBLE);
                mStoreOrderTV.setTextColor(Color.parseColor("#333333"));
                mStoreOrderView.setVisibility(View.GONE);
                // Passing false switches the page without the scroll animation.
                mViewPager.setCurrentItem(0, false);
                break;
            case R.id.ll_store_order://选择自己的门店
                mStoreOrderTV.setTextColor(mContext.getResources().getColor(R.color.dominant_color));
                mStoreOrderView.setVisibility(View.VISIBLE);

                mMyOrderTV.setTextColor(Color.parseColor("#333333"));
                mMyOrderView.setVisibility(View.GONE);
                mViewPager.setCurrentItem(1, false);
                break;
            case R.id.search_image_view://查询按钮
                int type = 0;
                // The search type becomes 1 only when the user holds the "view_store_orders"
                // privilege.
                if (mPrivilegeSet.contains("view_store_orders")) {
                    type = 1;
                }
                // The extras are written onto the host activity's existing intent; putExtras
                // overwrites the "type" and "data" values that initializeData read from it.
                Intent intent = mActivity.getIntent();
                Bundle bundle = new Bundle();
                bundle.putInt("type", type);
                bundle.putString("data", mCustomerId);
                intent.putExtra("orders_view_type", mOrderViewType);
                intent.putExtras(bundle);
                OrderSearchFragment orderSearchFragment = new OrderSearchFragment();
                startFragment(orderSearchFragment);
                break;
        }
    }

    /**
     * Clears and refills the privileges, then reads each extra only when its key is present, so
     * absent keys leave the field defaults in place.
     */
    protected void initializeData() {
        mPrivilegeSet.clear();
        PrivilegeUtil.getPrivilegeMap(mContext, mPrivilegeSet);
        Intent intent = mActivity.getIntent();
        if (intent != null && intent.getExtras() != null
                && intent.getExtras().containsKey("type")) {
            mManagerType = intent.getExtras().getInt("type");
        }
        if (intent != null && intent.getExtras() != null
                && intent.getExtras().containsKey("data")) {
            mCustomerId = intent.getExtras().getString("data");
        }
        if (intent != null && intent.getExtras() != null
                && intent.getExtras().containsKey("search_key_words")) {
            mKeywords = intent.getExtras().getString("search_key_words");
        }
        if (intent != null && intent.getExtras() != null
                && intent.getExtras().containsKey("status")) {
            mPosition = intent.getExtras().getInt("status");
        }
        if (intent != null && intent.getExtras() != null
                && intent.getExtras().containsKey("time_type")) {
            mTimeType = intent.getExtras().getInt("time_type");
            // 1 spans TimeUtil.getZeroClock() to the current time; 2 and 3 end at getZeroClock()
            // and start at the seven-day or thirty-day value; any other value leaves both bounds
            // at 0.
            switch (mTimeType) {
                case 1:
                    mMinTime = TimeUtil.getZeroClock();
                    mMaxTime = System.currentTimeMillis();
                    break;
                case 2:
                    mMinTime = TimeUtil.getLastSevenDayMillis();
                    mMaxTime = TimeUtil.getZeroClock();
                    break;
                case 3:
                    //30天
                    mMinTime = TimeUtil.getLastThirtyDayMillis();
                    mMaxTime = TimeUtil.getZeroClock();
                    break;
            }
        }

        if (intent != null && intent.getExtras() != null
                && intent.getExtras().containsKey("orders_view_type")) {
            mOrderViewType = intent.getExtras().getInt("orders_view_type");
        }
        // Created here so it exists before the extension-order reply is dispatched to it.
        mHandler = new OrderListHandler(this);
    }

    /**
     * true shows the drop-down arrow and false the drop-up arrow. setBounds is needed because
     * setCompoundDrawables draws using the drawable's own bounds, which would otherwise be empty.
     */
    private void updateTitleDrawable(boolean up) {
        int res = up ? R.drawable.ic_arrow_drop_down_white : R.drawable.ic_arrow_drop_up_white;
        Drawable upDrawable = getResources().getDrawable(res);
        upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
        mTitleTextView.setCompoundDrawables(null, null, upDrawable, null);
    }

    /**
     * Builds a full-screen popup in which "my orders" is always marked as selected. The
     * extension-order row is hidden when mType is 0, and the title arrow flips up while the popup
     * is open.
     */
    private void showOrderSelectTypeWindows() {
        View view = View.inflate(mContext, R.layout.new_order_manager_type_select_window, null);
        final PopupWindow mPopBottom = new PopupWindow();
        ImageView selectIv = (ImageView) view.findViewById(R.id.my_orders_iv);
        TextView selectTv = (TextView) view.findViewById(R.id.my_orders_tv);

        if (mType == 0) {
            view.findViewById(R.id.ext_order_rl).setVisibility(View.GONE);
        }

        selectIv.setVisibility(View.VISIBLE);
        selectTv.setTextColor(getResources().getColor(R.color.dominant_color));
        view.findViewById(R.id.my_orders_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopBottom.dismiss();
                // If the list is already type 0, the popup just closes; otherwise the screen is
                // relaunched as type 0.
                if (mManagerType != 0) {
                    orderListTypeChange(0);
                }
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

                // Opens OrderListActivity, naming ExtOrderFragment by its simple class name and
                // passing the manager type, a true "status" and the view type. The current
                // activity is then finished, so going back does not return here.
                Intent intent = new Intent(mContext, OrderListActivity.class);
                intent.putExtra("name", ExtOrderFragment.class.getSimpleName());
                Bundle bundle = new Bundle();
                bundle.putInt("type", mManagerType);
                bundle.putBoolean("status", true);
                intent.putExtra("orders_view_type", mOrderViewType);
                intent.putExtras(bundle);
                startActivity(intent);
                mActivity.finish();
            }
        });
        // Runs on every way the popup closes (a row click, a shadow tap or an outside touch), so
        // the title arrow always returns to the down state.
        mPopBottom.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                updateTitleDrawable(true);
            }
        });

        updateTitleDrawable(false);

        // Full width and height let shadow_view cover the rest of the screen; being focusable and
        // outside-touchable lets a back press or an outside touch close the popup.
        mPopBottom.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopBottom.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopBottom.setTouchable(true);
        mPopBottom.setFocusable(true);
        mPopBottom.setOutsideTouchable(true);
        mPopBottom.setContentView(view);

        // On API 24 only, the popup is placed at window coordinates x 0, y = title top plus title
        // height; a title at y 72 with height 144 puts the popup top at 216. Other versions anchor
        // it below the title with showAsDropDown.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            int[] location = new int[2];
            mTitleView.getLocationInWindow(location);
            mPopBottom.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, location[1] + mTitleView.getHeight());
        } else {
            mPopBottom.showAsDropDown(mTitleView);
        }

    }

    /**
     * The parameter shadows the mType field. The method relaunches OrdersActivity, hosting this
     * fragment by its simple class name with the given type and the current view type, and then
     * finishes the current activity.
     */
    private void orderListTypeChange(int mType) {
        Intent intent = new Intent(mContext, OrdersActivity.class);
        intent.putExtra("name", NewOrderManagerFragment.class.getSimpleName());
        Bundle bundle = new Bundle();
        bundle.putInt("type", mType);
        intent.putExtra("orders_view_type", mOrderViewType);
        intent.putExtras(bundle);
        startActivity(intent);
        mActivity.finish();
    }


    @Override
    public void onBackPressed() {
        mActivity.finish();
    }

    /**
     * Pages follow the title array order, which must match makeFragment's positions 0 and 1.
     */
    public class TabViewPagerAdapter extends FragmentPagerAdapter {
        public TabViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return makeFragment(position);
        }

        @Override
        public int getCount() {
            return mTabTitleArray.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitleArray[position];
        }

    }

    /**
     * Builds the dialog lazily and reuses it; since dismissLoadingDialog nulls the field, the next
     * call builds a fresh dialog.
     */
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

    /**
     * Does nothing when no dialog exists.
     */
    private void dismissLoadingDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * 是否显示扩展订单
     */
    private void isShowExtOrder() {
        // The request carries only the session token; the IS_SHOW_EXT_ORDER action lets the
        // response handler recognize its reply.
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        addHttpRequest(params, OrderHttpAction.IS_SHOW_EXT_ORDER);
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // For the extension-order action, sends MSG_IS_SHOW with arg1 set to 1 only when a
        // successful reply's JSON has isShow true. A failure shows an error toast and sends 0, and
        // a missing isShow key leaves arg1 at 0. A success with a null body returns before the
        // message is sent or the base handler runs, so mType is left unchanged.
        boolean isStepChain = true;
        dismissLoadingDialog();
        if (OrderHttpAction.IS_SHOW_EXT_ORDER.equals(message.actionEnum)) {
            dismissLoadingDialog();
            Message msg = mHandler.obtainMessage(MSG_IS_SHOW);
            if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                if (message.obj == null)
                    return isStepChain;
                // The reply body is taken as a JSON string and parsed into an object.
                JSONObject jsonResult = JSONObject.parseObject((String) message.obj);
                if (jsonResult != null && !jsonResult.isEmpty()) {
                    if (jsonResult.containsKey("isShow")) {
                        msg.arg1 = jsonResult.getBoolean("isShow") ? 1 : 0;
                    }
                }
            } else {
                msg.arg1 = 0;
                Util.showHttpErrorToast(mContext, message);
            }
            // Goes through mHandler, so mType and the title are updated on the thread that created
            // the handler.
            mHandler.sendMessage(msg);
        }
        // Every response, whatever its action, is also passed to the base class, and its result is
        // returned.
        isStepChain = super.onReceiveHttpResponseEvent(message);
        return isStepChain;
    }

    /**
     * Applies the extension-order flag on the handler's thread, reaching the fragment through a
     * WeakReference.
     */
    private class OrderListHandler extends Handler {
        private WeakReference<NewOrderManagerFragment> activityWeakReference;

        public OrderListHandler(NewOrderManagerFragment activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NewOrderManagerFragment fragment = activityWeakReference.get();
            switch (msg.what) {
                case MSG_IS_SHOW:
                    if (msg.arg1 == 1) {
                        fragment.mType = 1;
                    } else {
                        fragment.mType = 0;
                    }
                    // With mType 0 the title loses its arrow, so it no longer hints at a popup
                    // that will not open.
                    if (fragment.mType == 0) {
                        fragment.mTitleTextView.setCompoundDrawables(null, null, null, null);
                    }
                    break;
            }
        }
    }
}
