/*
 * Shows one external order. The order arrives either as a serialized object or as a numeric id
 * string in the launching intent, and is then always reloaded from the server with a
 * GET_EXT_ORDER_INFO request. The HTTP response is delivered through the event bus to
 * onReceiveHttpResponseEvent. That method stores the parsed order and posts MSG_LOAD_ORDER_SUCCESS
 * to UIHandler, which rebuilds the single-tab pager and fetches the customer's details. Local
 * broadcasts for an anonymous-order bind, or a payment on this same order id, post
 * MSG_ANONYMOUS_ORDER_BINDED, which closes the QR dialog and reloads the order.
 */
package com.brivinex.eke.activity.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.PrivilegeUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.ExternalOrder;
import com.brivinex.eke.activity.model.vo.ExternalOrderListVo;
import com.brivinex.eke.activity.model.vo.QRcodeBean;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.view.fragment.ExtOrderDetailFragment;
import com.brivinex.eke.activity.view.fragment.NoTitleWebViewFragment;
import com.brivinex.eke.activity.view.fragment.OrderMemoFragment;
import com.brivinex.eke.activity.view.widget.MyDialog;
import com.brivinex.eke.activity.view.widget.SlidingTabLayout;
import com.google.zxing.WriterException;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExtOrderDetailActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> implements View.OnClickListener {

    /**
     * Built lazily by getCustomerInfoByCustomerId. It is dismissed and set to null both when the
     * customer response arrives and in onStop, so the next request builds a new one.
     */
    private MaterialDialog mProgressDialog;
    private ImageView mBackImageView;
    private TextView mModifyPriceTextView;
    private TextView mFirstMenuTextView;
    private TextView mSecondMenuTextView;
    private TextView mThirdMenuTextView;
    private LinearLayout mBottomLayout;
    private CustomerBean mCustomerBean;
    private OrderMemoFragment mOrderMemoFragment;
    private NoTitleWebViewFragment mNoTitleWebViewFragment;
    private Double mOrderAmount;
    private Double mOrderAmountModified;
    /**
     * Public request code for the price-change screen; a RESULT_OK result for it makes
     * onActivityResult reload the order.
     */
    public static final int CHANGE_ORDER_PRICE = 11;
    private QRcodeBean mQrcodeBean;
    private UIHandler mHandler;
    /**
     * Codes for messages posted to UIHandler; both are handled on the thread that created mHandler
     * in onCreate.
     */
    private static final int MSG_ANONYMOUS_ORDER_BINDED = 2;
    private static final int MSG_LOAD_ORDER_SUCCESS = 3;
    private static final String TAG = "q-order";
    /**
     * The QR invitation dialog from showDialog; an anonymous-bind or payment broadcast dismisses
     * it before the order is reloaded.
     */
    private MyDialog mMyDialog;
    private int mPermission;

    /**
     * Runs from UIHandler after a bind or payment broadcast: it closes the QR dialog if one was
     * built, then asks the server for the order again.
     */
    private void updateAnonymousOrderBindViews() {
        if (null != mMyDialog) {
            mMyDialog.dismiss();
        }
        refreshOrderInfo();
    }

    /**
     * Runs on the handler thread after a successful order load, when mOrderListVo already holds
     * the new data. A failed permission check only clears mIsMyStoreOrders; the pager is still
     * rebuilt below.
     */
    private void updateOrdersInfoViews() {
        // The store-privilege branch of this check reads mPrivilegeSet as it was filled by the
        // last updateView call, which here runs after the check.
        if (!isCanShowOrderDetailInfo()) {
            // 如果没有相应权限, 不显示订单详情信息界面
            mIsMyStoreOrders = false;
        }
        if (mOrderListVo != null) {
            // A new adapter is built on each load, so the page fragment is recreated with the
            // fresh order object.
            attachViewPager();
            updateView();
            refreshCustomerInfo();
        }
        // mOrderDetailFragment is set by the adapter's getItem, so it stays null until the pager
        // has created its page.
        if (null != mOrderDetailFragment) {
            mOrderDetailFragment.refresh(mOrderListVo);
        }
    }

    /**
     * Registered in onCreate through LocalBroadcastManager and removed in onDestroy. It only posts
     * messages and never touches views, leaving all UI work to UIHandler.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The test passes when the received action is a suffix of the constant; the filter
            // only delivers the two registered actions, so in practice this matches the bind
            // action exactly.
            if ("com.fennonix.guide.anonymous_bind".endsWith(action)) {
                if (intent.hasExtra("broad_intent_key")) {
                    String message = (String) intent.getExtras().getSerializable("broad_intent_key");
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_ANONYMOUS_ORDER_BINDED, message));
                }
            } else if ("com.fennonix.guide.service_orderpay".endsWith(action)) {
                if (intent.hasExtra("broad_intent_key")) {
                    String msg = intent.getStringExtra("broad_intent_key");
                    JSONObject jsonResult = JSONObject.parseObject(msg);
                    if (jsonResult != null && jsonResult.containsKey("orderId")) {
                        // The payment broadcast carries JSON, e.g. {"orderId":1024}. A reload is
                        // posted only when 1024 equals the value of mOrderId, so payments on other
                        // orders are ignored.
                        Long orderId = jsonResult.getLongValue("orderId");
                        if (mOrderId.equals(orderId)) {
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_ANONYMOUS_ORDER_BINDED));
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created before the receiver is registered, because onReceive posts to
        // mHandler.
        mHandler = new UIHandler(this);
        registerBroadcastReceiver();
        // Relies on mOrderId being set by then; while it is still null, no notification is
        // cancelled.
        clearOrderNotification();
    }

    /**
     * 清除订单消息通知
     */
    private void clearOrderNotification() {
        if (mOrderId != null) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification id used is the order id truncated to an int, e.g. 1024L gives 1024.
            mNotificationManager.cancel(mOrderId.intValue());
        }
    }

    /**
     * Static, and holds the activity only through a WeakReference, so queued messages do not keep
     * a destroyed activity alive. Messages that arrive after it has been collected are dropped.
     */
    private static class UIHandler extends Handler{

        private WeakReference<ExtOrderDetailActivity> wrActivity;

        public UIHandler(ExtOrderDetailActivity activity) {
            wrActivity = new WeakReference<ExtOrderDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if( wrActivity.get() == null){
                return;
            }
            switch (msg.what) {
                case MSG_ANONYMOUS_ORDER_BINDED:
                    wrActivity.get().updateAnonymousOrderBindViews();
                    break;
                case MSG_LOAD_ORDER_SUCCESS:
                    wrActivity.get().updateOrdersInfoViews();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Attaches a fresh adapter and wires the tabs to the pager. A non-zero mPosition taken from
     * the intent's "type" extra, or from an earlier page change, is restored after the reattach.
     */
    private void attachViewPager() {
        mPagerAdapter = new TabViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mSlidingTabLayout.setViewPager(mViewPager);
        mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Leaving for the first page hides the soft keyboard; the new index is kept so the
                // next rebuild returns to it.
                if (0 == position) {
                    hidenSoftInput();
                }
                mPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        if (mPosition != 0) {
            mViewPager.setCurrentItem(mPosition);
        }
    }

    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fennonix.guide.anonymous_bind");
        filter.addAction("com.fennonix.guide.service_orderpay");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver, filter);
    }

    private void unregisterBroadcast() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
    }

    private String[] mTabArray = null;
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    private TabViewPagerAdapter mPagerAdapter;
    /**
     * Set while a customer-detail request is in flight and cleared when its response arrives.
     */
    private AtomicBoolean mIsLoading = new AtomicBoolean(false);
    private int mPosition = 0;
    /**
     * Privilege names filled by PrivilegeUtil in updateView; only "view_store_orders" is checked
     * here.
     */
    private Set<String> mPrivilegeSet = new HashSet<String>();

    /**
     * Cleared when the user may not view the order details; nothing shown in this class sets it
     * back to true.
     */
    private volatile boolean mIsMyStoreOrders = true;
    /**
     * Replaced on every successful GET_EXT_ORDER_INFO response and read by the adapter, the
     * permission check and the customer lookup.
     */
    private ExternalOrderListVo mOrderListVo;
    private ExtOrderDetailFragment mOrderDetailFragment;
    
    private Long mOrderId;

    private int mInputMode;

    private int mMenuType = 0;
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver and pending messages are removed here so no reload or dialog update runs
        // against a destroyed activity.
        unregisterBroadcast();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_image_view:
            onBackPressed();
            break;
        default:
            break;
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_order_detail;
    }

    private void refreshCustomerInfo() {
        // 顾客ID为8时不查询顾客信息
        if (mCustomerBean == null && mOrderListVo.getCustomer() != null && mOrderListVo.getCustomer().getId() != null && mOrderListVo.getCustomer().getId() != 8) {
            getCustomerInfoByCustomerId(mOrderListVo.getCustomer().getId());
        }
    }

    @Override
    protected void initializeData() {

        // The "data" extra takes priority over "order_id_key". Either way the order is refetched
        // from the server, so a serialized order only supplies its id. A missing order, a missing
        // id or a non-digit id string finishes the activity.
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("type")) {
            mPosition = intent.getExtras().getInt("type");
        }
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("data")) {
            mOrderListVo = (ExternalOrderListVo) intent.getExtras().getSerializable("data");
            if (mOrderListVo == null || mOrderListVo.getExternalOrder() == null) {
                finish();
                return;
            }
            mOrderId = mOrderListVo.getExternalOrder().getId();
            refreshOrderInfo();
        } else if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("order_id_key")) {
            String idStr = intent.getExtras().getString("order_id_key");
            // For example "1024" becomes 1024L, while "-5" or "12a" fails isDigitsOnly and closes
            // the screen.
            if (!TextUtils.isEmpty(idStr) && TextUtils.isDigitsOnly(idStr)) {
                mOrderId = Long.parseLong(idStr);
                refreshOrderInfo();
            } else {
                finish();
                return;
            }
        } else {
            finish();
            return;
        }
        // The earlier branches return on a null intent, so the intent is non-null here.
        if (intent.getExtras() != null && intent.getExtras().containsKey("menuType")) {
            mMenuType = intent.getExtras().getInt("menuType");
        }
    }
    
	@SuppressLint("InflateParams")
	@Override
    protected void initializeView() {
        mBackImageView = (ImageView) findViewById(R.id.back_image_view);
        mModifyPriceTextView = (TextView) findViewById(R.id.modify_price_text_view);
        // One title means getCount is 1, so the pager only ever holds the detail page.
        mTabArray = new String[1];
        mTabArray[0] = getString(R.string.order_detail_label);
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            // Transparent colours hide both the tab indicator and the divider.
            @Override
            public int getIndicatorColor(int position) {
                return Color.TRANSPARENT;
            }

            @Override
            public int getDividerColor(int position) {
                return Color.TRANSPARENT;
            }
        });
        mSlidingTabLayout.setCustomTabView(R.layout.view_custom_tab_view, R.id.order_main_tab_content);
        mViewPager = (ViewPager) findViewById(R.id.content_view_pager);
        mBottomLayout = (LinearLayout) findViewById(R.id.bottom_menu_lay_out);
        mFirstMenuTextView = (TextView) findViewById(R.id.first_menu_text_view);
        mSecondMenuTextView = (TextView) findViewById(R.id.send_menu_text_view);
        mThirdMenuTextView = (TextView) findViewById(R.id.third_menu_text_view);
    }

    @Override
    protected void updateView() {
        mBackImageView.setOnClickListener(this);
        mFirstMenuTextView.setOnClickListener(this);
        mSecondMenuTextView.setOnClickListener(this);
        mThirdMenuTextView.setOnClickListener(this);
        // The privilege set is rebuilt from scratch each time, so it reflects the current login's
        // privileges.
        mPrivilegeSet.clear();
        PrivilegeUtil.getPrivilegeMap(mContext, mPrivilegeSet);
        mBottomLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other screens: under 12238, RESULT_OK closes this screen, while under 12241
        // and CHANGE_ORDER_PRICE it reloads the order. Results that are not RESULT_OK are ignored.
        if (requestCode == 12238) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        } else if (requestCode == 12241) {
            if (resultCode == Activity.RESULT_OK) {
                refreshOrderInfo();
            }
        } else if (requestCode == ExtOrderDetailActivity.CHANGE_ORDER_PRICE) {
            if (resultCode == Activity.RESULT_OK) {
                refreshOrderInfo();
            }
        }

    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base class gets the event first; only when it reports the event as not consumed are
        // this screen's actions handled.
        boolean flag = super.onReceiveHttpResponseEvent(message);
        if (!flag) {
            if (UserHttpAction.GET_CUSTOMER_DETAIL.equals(message.actionEnum)) {
                // Loading state and the progress dialog are cleared for every outcome before the
                // result type is examined.
                mIsLoading.set(false);
                if (null != mProgressDialog) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    Util.showHttpErrorToast(mContext, message);

                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {

                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String result = (String) message.obj;
                    JSONObject resultObject = JSONObject.parseObject(result);
                    // Only the first entry of "customerInfoList" is kept. An empty list leaves
                    // mCustomerBean null, so the next order load requests the customer again.
                    if (resultObject != null && !resultObject.isEmpty() && resultObject.containsKey("customerInfoList")) {
                        List<CustomerBean> customerList = JSONArray.parseArray(resultObject.getString("customerInfoList"), CustomerBean.class);
                        if (customerList != null && customerList.size() > 0) {
                            mCustomerBean = customerList.get(0);
							if (null != mOrderDetailFragment) {
								mOrderDetailFragment.setCustomerBean(mCustomerBean);
							}
                        }
                    }
                }
            } else if (OrderHttpAction.QRCODE_BY_ID.equals(message.actionEnum)) {
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    Util.showHttpErrorToast(mContext, message);
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (message.obj != null) {
                        JSONObject jsonContent = JSONObject.parseObject((String) message.obj);
                        if (jsonContent != null && !jsonContent.isEmpty()) {
                            // The "qrcode" field is itself a JSON string and is parsed a second
                            // time into a QRcodeBean; its URL is rendered into the dialog.
                            String qrCodeStr = jsonContent.getString("qrcode");
                            mQrcodeBean = JSONObject.parseObject(qrCodeStr, QRcodeBean.class);
                            showDialog(mQrcodeBean.getUrl());
                        }
                    }

                }
            } else if (OrderHttpAction.GET_EXT_ORDER_INFO.equals(message.actionEnum)) {
                // A failed or non-zero order load leaves the current views untouched.
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (message.obj != null) {
                        JSONObject jsonResult = JSONObject.parseObject((String) message.obj);
                        if (jsonResult != null && !jsonResult.isEmpty() && jsonResult.containsKey("extOrderVo")) {
                            mOrderListVo = JSONObject.parseObject(jsonResult.getString("extOrderVo"), ExternalOrderListVo.class);
                            // The event may arrive off the main thread (ThreadMode.POSTING), so
                            // the view update is handed to mHandler instead of being run here.
                            Message msg = mHandler.obtainMessage(MSG_LOAD_ORDER_SUCCESS);
                            msg.sendToTarget();
                        }
                    }
                }
            }
        }

        // Always reports the event as consumed, whether or not one of the actions above matched.
        return true;
    }

    /**
     * isCanShowOrderDetailInfo:(判断当前用户是否可以查看订单详细页面). <br/>
     * 
     * @return
     */
    private boolean isCanShowOrderDetailInfo() {

        // Allowed only when the order's supplier matches the logged-in app's supplier, and in
        // addition either the order's sales id is the current user's, or its store is the current
        // store and "view_store_orders" is granted.
        if (mOrderListVo == null) {
            return false;
        }

        ExternalOrder customerOrder = mOrderListVo.getExternalOrder();
        if (customerOrder == null) {
            return false;
        }
        if (customerOrder.getSupplierId() != null && mApp.getSupplierId() == customerOrder.getSupplierId()) {
            // 如果订单对应创建的销售人员ID 是登录的销售人员，则能够查看订单详细信息
            if (customerOrder.getSalesId() != null && customerOrder.getSalesId().equals(mApp.getSalesId())) {
                return true;
            }
            // 如果订单所处网点是当前登录销售所在网点，并且有查看网点订单权限，则显示详细订单信息
            if (customerOrder.getStoreId() != null && customerOrder.getStoreId().equals(mApp.getStoreId()) && mPrivilegeSet.contains("view_store_orders")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inner, non-static adapter that reads the activity's order, id and tab titles when a page is
     * built.
     */
    public class TabViewPagerAdapter extends FragmentPagerAdapter {

        public TabViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment from the current order and records it, so refresh
            // calls in updateOrdersInfoViews reach the latest page.
            mOrderDetailFragment = ExtOrderDetailFragment.newInstance(mOrderListVo, mOrderId);
            return mOrderDetailFragment;
        }

        @Override
        public int getCount() {
            return mTabArray.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabArray[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every existing page as gone, so a data change
            // recreates the fragment.
            return POSITION_NONE;
        }
    }

    /**
     * 刷新订单界面
     */
    public void refresh(ExternalOrderListVo orderListVo) {
        // Only swaps the stored order and reruns updateView; the pager and its fragment are not
        // rebuilt.
        mOrderListVo = orderListVo;
        updateView();
    }

    private void refreshOrderInfo() {
        Map<String, String> params = new HashMap<String, String>();
        // The request is keyed by mOrderId, so this must not run before the id has been set from
        // the intent.
        params.put("extOrderId", String.valueOf(mOrderId));
        params.put("token", mApp.getToken());
        addHttpRequest(params, OrderHttpAction.GET_EXT_ORDER_INFO);
    }

	@SuppressLint("InflateParams")
    private void showDialog(String qrcode) {
		// Builds the invitation dialog from item_invitation_member: a QR image of the URL plus the
		// salesperson and store names.
		View v = LayoutInflater.from(this).inflate(R.layout.item_invitation_member, null);
		TextView name = (TextView) v.findViewById(R.id.name_text);
		TextView shopAdd = (TextView) v.findViewById(R.id.shop_address);
		ImageView rqCode = (ImageView) v.findViewById(R.id.scan_code_img);
		try {
			// An empty URL leaves the image blank; an encoding failure is logged and the dialog is
			// still shown.
			if (!qrcode.equals("")) {
				Bitmap bitmap = Util.generate2dCode(mContext, qrcode, R.dimen.qrcode_width);
				rqCode.setImageBitmap(bitmap);
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
		SalesBean bean = Util.getSalesBean(mContext);
		// Without a stored SalesBean, no dialog is created and mMyDialog keeps its previous value.
		if (bean != null) {
			if(bean.getSales() != null) {
				name.setText(bean.getSales().getName());
			}
			if(bean.getStore() != null) {
				shopAdd.setText(bean.getStore().getName());
			}
			// Tapping the dialog's button shows a toast and closes the dialog.
			mMyDialog = new MyDialog(this, 380, v, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), R.string.common_dialog_title, Toast.LENGTH_SHORT).show();
					if (null != mMyDialog) {
						mMyDialog.dismiss();
					}
				}
			}, false);
			mMyDialog.show();
		}
    }


    /**
     * 根据顾客ID获取顾客信息
     * 
     * @param customerId
     */
    private void getCustomerInfoByCustomerId(long customerId) {
        // The dialog is created once and reused; it is shown only when the window has focus.
        mIsLoading.set(true);
        if (null == mProgressDialog) {
            mProgressDialog = new MaterialDialog.Builder(mContext).content(R.string.loading_data).progress(true, 0).progressIndeterminateStyle(false).build();
        }
        if (hasWindowFocus()) {
            mProgressDialog.show();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());
        params.put("customerIds", String.valueOf(customerId));
        addHttpRequest(params, UserHttpAction.GET_CUSTOMER_DETAIL);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog is discarded here so it does not outlive the visible activity; a response
        // arriving later finds it null.
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
