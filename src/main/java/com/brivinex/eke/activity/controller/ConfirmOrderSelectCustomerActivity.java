/*
 * Lets the user pick one customer, either the salesperson's own bound customers (mType 0) or the
 * store's customers (mType 1), and hands it back to the caller as a Serializable CustomerVo under
 * "data". Customers load in pages of 18 through addHttpRequest. Responses reach
 * onReceiveHttpResponseEvent, are parsed there and posted to CustomHandler, which fills
 * mCustomerList, advances mPageIndex and closes the refresh or auto-load state. A pick can come
 * from a row tap, the search screen's result, a matching SceneEventMessage or a local broadcast,
 * and each of these ends in setActivityResult, which finishes the screen. A local receiver,
 * registered in onCreate and unregistered in onDestroy, also drops unbound customers from the
 * own-customer list.
 */
package com.brivinex.eke.activity.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.http.CustomerHttpAction;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.view.fragment.InviteCustomerQrCodeFragment;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.mq.SceneEventMessage;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.BaseAdapterHelper;
import com.welmetia.refreshnestedlayout.widget.adapter.QuickAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 确认订单-选择顾客
 */

public class ConfirmOrderSelectCustomerActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {
    /**
     * Carries a parsed page in obj and, in arg1, whether the server reported that every customer
     * is loaded (1) or not (0).
     */
    private static final int MSG_GET_REFRESH_DATA = 1;
    /**
     * Carries the raw JSON string of a broadcast customer, which is parsed only on the handler.
     */
    private static final int MSG_BROADCAST_ACTION = 502;
	private RefreshNestedListViewLayout mRefreshNestedLayout;
	private List<CustomerBean> mCustomerList;
	private QuickAdapter<CustomerBean> mQuickAdapter;
	/**
	 * Zero-based page counter; the request offset is 18 * mPageIndex. It is incremented only when
	 * a non-empty page arrives, so after an empty or failed response the next auto-load asks for
	 * the same page again.
	 */
	private int mPageIndex = 0;
    private int avatarWidth;
	private CustomerVo mSelectedCustomer;
    /**
     * Timestamp sent as msgId to the invite screen; onEvent accepts only scene events carrying
     * this same id, and it stays 0 until the invite screen is opened.
     */
    private long mRequestId;
    private long mSelectSalesId;
    private int mStoreId;
    private int mType = 0;// 0 本人顾客；1 店铺顾客
    private LocalBroadcastManager mLocalBroadcastManager;//应用内广播
    /**
     * Both HTTP responses and broadcasts post to this handler, so it has to exist before the first
     * request is sent.
     */
    private CustomHandler mHandler;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_confirm_order_select_customer;
	}

	@Override
	protected void initializeData() {
        // Both extras are optional: without "status" the screen lists own customers, and without
        // "salesId" the invite screen receives 0.
        Intent intent = this.getIntent();
        if (intent.hasExtra("status")) {
            mType = intent.getIntExtra("status", 0);
        }
        if (intent.hasExtra("salesId")){
            mSelectSalesId = intent.getLongExtra("salesId", 0);
        }

        avatarWidth = Util.getPixel(mContext, R.dimen.avatar_l_width);
        SalesBean bean = Util.getSalesBean(mContext);
        // mStoreId stays 0 when the sales info or its store part is missing.
        if (bean != null && bean.getStoreSales() != null) {
            mStoreId = bean.getStoreSales().getStoreId();
        }

		mCustomerList = new ArrayList<>();
		// The adapter wraps mCustomerList itself, so the list only changes on screen after a
		// mutation is followed by notifyDataSetChanged; null items are not bound.
		mQuickAdapter = new QuickAdapter<CustomerBean>(mContext, R.layout.item_customer, mCustomerList) {
			@Override
			protected void convert(int position, BaseAdapterHelper helper, CustomerBean item) {
				if (item != null) {
                    Util.setCustomerItem(mApp, helper, item, mImageLoader, avatarWidth);
				}
			}
		};
        mHandler = new CustomHandler(this);
	}

	@Override
	protected void initializeView() {
		mRefreshNestedLayout = (RefreshNestedListViewLayout) this.findViewById(R.id.refresh_nested_layout);
	}

	@Override
	protected void updateView() {
        mBackImageView.setOnClickListener(this);
        mTitleTextView.setText(R.string.select_member_label);

        mRightImageView.setOnClickListener(this);
        mRightImageView.setVisibility(View.VISIBLE);
        mRightImageView.setImageResource(R.drawable.ic_search);


        mRightTextView.setText(R.string.invite_new_customer);
        mRightTextView.setVisibility(View.VISIBLE);
        mRightTextView.setOnClickListener(this);
		mRefreshNestedLayout.setAdapter(mQuickAdapter);
		mRefreshNestedLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting to 0 makes the next non-empty response clear the list before adding
				// rows, so old rows stay visible until that response arrives.
				mPageIndex = 0;
				if (mType == 1) {
                    getCustomerOfStore();
                } else {
                    getCustomerOfSales();
				}
			}
		});

		mRefreshNestedLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
			@Override
			public void onLoading() {
				// Auto-load keeps the index, so it requests the page after the last non-empty one.
				if (mType == 1) {
                    getCustomerOfStore();
                } else {
                    getCustomerOfSales();
				}
			}
		});

		mRefreshNestedLayout.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// If the CustomerVo has no id, the bean's id is copied into it; if neither has an
				// id, the tap does nothing and the screen stays open.
				CustomerBean item = (CustomerBean) parent.getItemAtPosition(position);
				if (item != null && item.getCustomerVo() != null) {
					mSelectedCustomer = item.getCustomerVo();
					if (mSelectedCustomer.getId() == null && item.getId() != null) {
						mSelectedCustomer.setId(item.getId());
					}
					if (mSelectedCustomer.getId() != null) {
						setActivityResult();
					}
				}
 			}
 		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        registerBroadcast();
        
		// Same endpoint choice as refresh and auto-load, starting from page 0 in both branches.
		if (mType == 1) {
            mPageIndex = 0;
			getCustomerOfStore();
        } else {
            getCustomerOfSales();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image_view:
			// Back returns RESULT_CANCELED with no data.
			setResult(RESULT_CANCELED);
			finish();
			break;
        case R.id.right_image_view: {
            Intent searchIntent = new Intent(mContext, CustomerSearchActivity.class);
            // The search screen is limited to one pick and gets the store flag only in store mode;
            // its result comes back to onActivityResult under request code 12244.
            searchIntent.putExtra("data_type", 1004);
            searchIntent.putExtra("limit_count", 1);// 可选择的最多个数
            if (mType == 1) {// 搜索店铺顾客
                searchIntent.putExtra("search_store", true);
            }

            startActivityForResult(searchIntent, 12244);
        }
        break;
        case R.id.right_text_view: {
            // 邀请新顾客
            Intent qrIntent = new Intent(this, SettingFragmentActivity.class);
            qrIntent.putExtra("salesId", mSelectSalesId);
            qrIntent.putExtra("name", InviteCustomerQrCodeFragment.class.getSimpleName());
            // A fresh timestamp is stored before launch so that only this launch's reply passes
            // the msgId check in onEvent; the screen is started without a result, and its answer
            // arrives as a SceneEventMessage.
            mRequestId = System.currentTimeMillis();
            qrIntent.putExtra("msgId", mRequestId);
            startActivity(qrIntent);
            
        }
            break;
		default:
			break;
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A missing "data" extra, a null bean or a bean without a CustomerVo leaves the screen
        // open; unlike a row tap, no id is copied from the bean here.
        if (requestCode == 12244 && resultCode == RESULT_OK) {
            // 成功获取顾客
            if (data != null && data.getExtras() != null && data.getExtras().containsKey("data")) {
                CustomerBean customerBean = ((CustomerBean) data.getExtras().getSerializable("data"));
                if (customerBean != null && customerBean.getCustomerVo() != null) {
                    mSelectedCustomer = customerBean.getCustomerVo();
                    setActivityResult();
                }
            }
        }
    }


    private void registerBroadcast() {
        // LocalBroadcastManager delivers these broadcasts on the main thread, so the receiver can
        // touch mCustomerList and the adapter directly.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fennonix.guide.service_fittingroom");
        filter.addAction("com.fennonix.guide.remove_use");
        //注册广播接收器
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, filter);
    }


    @Override
    protected void onDestroy() {
        // Unregistering pairs with the registration in onCreate, so the receiver does not outlive
        // the screen.
        super.onDestroy();
        //注销广播接收器
        mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
    }


    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // In own-customer mode the payload's customerId (0 when absent, since getLongValue is
            // used) is compared against each bean id, and only the first match is removed; the
            // adapter is notified even when the extra was missing.
            if (intent.getAction().endsWith("com.fennonix.guide.remove_use")) {
                if (mType == 0) {
                    //删除绑定的顾客
                    if (intent.hasExtra("broad_intent_key")) {
                        String customerStr = intent.getStringExtra("broad_intent_key");
                        JSONObject jsonObject = JSONObject.parseObject(customerStr);
                        long customerId = jsonObject.getLongValue("customerId");
                        for (Iterator<CustomerBean> it = mCustomerList.iterator(); it.hasNext(); ) {
                            CustomerBean use = it.next();
                            if (use.getId() != null && use.getId().equals(customerId)){
                                it.remove();
                                break;
                            }
                        }
                    }

                    if (mQuickAdapter != null) {
                        mQuickAdapter.notifyDataSetChanged();
                    }
                }
            } else if (intent.hasExtra("broad_intent_key")) {
                String data = (String) intent.getExtras().getSerializable("broad_intent_key");
                mHandler.sendMessage(mHandler.obtainMessage(MSG_BROADCAST_ACTION, data));
            }
        }
    };

    @Override
    @Subscribe(threadMode= ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage eventMessage) {
        // Only responses the base class did not handle are inspected, and both list actions share
        // one path.
        boolean result = super.onReceiveHttpResponseEvent(eventMessage);
        if (!result) {
            if (CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_OF_STORE.equals(eventMessage.actionEnum)
                    || CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_OF_SALES.equals(eventMessage.actionEnum)) {
                Message msg = mHandler.obtainMessage(MSG_GET_REFRESH_DATA);
				// On success, the response's "list" array becomes CustomerBeans and "all" becomes
				// arg1. On failure a toast is shown and the message still goes out with a null
				// obj, so the handler ends the loading state with auto-load off.
				if (eventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
					List<CustomerBean> list = null;
					boolean isAll = false;
                    JSONObject jsonObject = JSONObject.parseObject((String) (eventMessage.obj));
                    list = JSONArray.parseArray(jsonObject.getString("list"), CustomerBean.class);
                    isAll = jsonObject.getBoolean("all");
                    msg.obj = list;
					msg.arg1 = isAll ? 1 : 0;
				} else {
					Util.showHttpErrorToast(mContext, eventMessage);
				}
				mHandler.sendMessage(msg);
			}
		}
        // Returns true whether or not the response was handled here.
        return true;
	}

    // 从场景event里拿数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SceneEventMessage eventString) {
        // Only event type 1031 with the matching msgId counts; the result code travels in
        // actionEnum, and only RESULT_OK with a non-null "data" CustomerVo ends the screen.
        if (eventString.eventType == 1031
                && eventString.msgId == mRequestId) {
            Integer resultCode = (Integer) eventString.actionEnum;
            if (resultCode == RESULT_OK) {
                Bundle resultData = eventString.getData();
                if (resultData != null && resultData.containsKey("data")) {
                    CustomerVo customerVo = ((CustomerVo) resultData.getSerializable("data"));
                    if (customerVo != null) {
                        mSelectedCustomer = customerVo;
                        setActivityResult();
                    }
                }
            }
        }
    }

	/**
	 * 获取所有顾客
	 */
	private void getCustomerOfStore() {
		int length = 18;
		// The offset is the page size times the page, e.g. mPageIndex 2 gives index 36; the page
		// index also rides along in a Bundle with the request.
		int index = length * mPageIndex;
		// 组装filter参数
		Map<String, String> params = new HashMap<>();
		params.put("token", mApp.getToken());
		params.put("index", Integer.toString(index));
        params.put("length", String.valueOf(length));
		params.put("filter", "{\"allStore\":\"1\"}");
		Bundle bundle = new Bundle();
		bundle.putInt("data", mPageIndex);
		addHttpRequest(params, CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_OF_STORE, bundle);
	}

	/**
	 * 获取本人顾客
	 */
	private void getCustomerOfSales() {
		int length = 18;
		int index = length * mPageIndex;
		// 组装filter参数
		Map<String, String> params = new HashMap<>();
		params.put("token", mApp.getToken());
		params.put("index", Integer.toString(index));
        // The own-customer filter is built as a JSON object with allStore "0"; unlike the store
        // request, this one carries no Bundle.
        JSONObject filersParams = new JSONObject();
        filersParams.put("isfilter", true);
        filersParams.put("isBind", "\u662f");
        filersParams.put("allStore", "0");
        params.put("filter", filersParams.toJSONString());
        params.put("length", String.valueOf(length));
		addHttpRequest(params, CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_OF_SALES);
	}

	/**
	 * Every selection path ends here: the customer is put under "data", the result is set to
	 * RESULT_OK and the screen finishes.
	 */
	private void setActivityResult() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", mSelectedCustomer);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
	
    /**
     * A static class holding a weak reference, so queued messages do not keep the activity alive;
     * messages that arrive after the activity is gone, or before the layout has been found, are
     * dropped.
     */
    private static class CustomHandler extends Handler {
        protected WeakReference<ConfirmOrderSelectCustomerActivity> activityWeakReference;

        public CustomHandler(ConfirmOrderSelectCustomerActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ConfirmOrderSelectCustomerActivity activity = activityWeakReference.get();
            if (activity == null || activity.mRefreshNestedLayout == null) {
                return;
            }

            switch (msg.what) {
                case ConfirmOrderSelectCustomerActivity.MSG_GET_REFRESH_DATA: {
                    List<CustomerBean> list = (List<CustomerBean>) msg.obj;
                    boolean isAutoEnabled = false;
                    // A non-empty page replaces the list when mPageIndex is 0 and is appended
                    // otherwise; auto-load stays on only if the server did not report all loaded.
                    // Example: a refresh returning 18 rows with all=false replaces the list, sets
                    // mPageIndex to 1 and keeps auto-load on; a later page of 5 rows with all=true
                    // is appended, sets the index to 2 and turns auto-load off. A null or empty
                    // list turns auto-load off and leaves the index unchanged.
                    if (list != null && list.size() > 0) {
                        if (activity.mPageIndex == 0) {
                            activity.mCustomerList.clear();
                        }
                        activity.mCustomerList.addAll(list);
                        activity.mQuickAdapter.notifyDataSetChanged();
                        ++activity.mPageIndex;
                        isAutoEnabled = msg.arg1 == 0;
                    }
                    activity.mRefreshNestedLayout.setAutoLoadUsable(isAutoEnabled);
                    // Whichever loading state is active is closed with the same auto-load flag.
                    if (activity.mRefreshNestedLayout.isRefreshing()) {
                        activity.mRefreshNestedLayout.onRefreshComplete(isAutoEnabled);
                    } else if (activity.mRefreshNestedLayout.isAutoLoading()) {
                        activity.mRefreshNestedLayout.onAutoLoadingComplete(isAutoEnabled);
                    } else {
                        activity.mRefreshNestedLayout.onLoadingComplete(isAutoEnabled);
                    }
                }
                break;
                case ConfirmOrderSelectCustomerActivity.MSG_BROADCAST_ACTION: {
                    String data = (String) msg.obj;
                    // If parsing yields null the screen stays open; otherwise the parsed customer
                    // is returned at once.
                    final CustomerVo customerVo = JSONObject.parseObject(data, CustomerVo.class);
                    if (customerVo != null) {
                        activity.mSelectedCustomer = customerVo;
                        activity.setActivityResult();
                    }
                }
                break;
            }
        }
    }
}
