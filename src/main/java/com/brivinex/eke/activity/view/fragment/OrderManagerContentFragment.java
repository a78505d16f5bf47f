/*
 * Shows one tab of the store's order list, filtered by the order status and delivery type passed
 * to newInstance, and sends taps on each order row to payment, chat, express tracking, invoice,
 * order detail or order closing screens. Orders are fetched 18 per page through addHttpRequest.
 * The response event reaches onResponse, which hands the text to NewJsonParseTask with mHandler,
 * and OrderSearchHandler then merges the list into mOrderListData and drives the refresh layout.
 * While the tab is hidden, fetched pages are parked in mOrderListDataTemp and are replayed or
 * refetched when setUserVisibleHint makes the tab visible. Anonymous orders can show a payment QR
 * code dialog; a local anonymous-bind broadcast closes that dialog and refetches the one order so
 * its row is replaced in place.
 */
package com.brivinex.eke.activity.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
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
import com.brivinex.eke.activity.adapter.OrderListViewAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.PrivilegeUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.ChatCustomerActivity;
import com.brivinex.eke.activity.controller.CheckInvoiceActivity;
import com.brivinex.eke.activity.controller.ExpressStatusActivity;
import com.brivinex.eke.activity.controller.OrderDetailActivity;
import com.brivinex.eke.activity.controller.WechatPaymentActivity;
import com.brivinex.eke.activity.controller.orders.CloseOrderMemoFragment;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.CustomerOrder;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.model.vo.OrderListVo;
import com.brivinex.eke.activity.model.vo.QRcodeBean;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.SimpleOrderListVo;
import com.brivinex.eke.activity.service.task.NewJsonParseTask;
import com.brivinex.eke.activity.view.widget.MyDialog;
import com.google.zxing.WriterException;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.mq.SceneEventMessage;
import com.welmetia.refreshnestedlayout.RefreshNestedRecyclerViewLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.WrapRecyclerAdapter;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OrderListViewAdapter.OrdersItemClickListener, so the adapter's row and button taps
 * arrive in the on...ItemClick methods below.
 */
public class OrderManagerContentFragment extends NpcBaseHttpEventDispatchFragment<GuideAppLike> implements OrderListViewAdapter.OrdersItemClickListener {
	private static final String ARG_KEY_DELIVER = "deliveryType";
	private static final String ARG_ORDER_STATUS = "status";
	private static final String STATE_ACTIVATED_POSITION = "activated_position";
	/**
	 * Customer id that marks an order as anonymous; isAnonymous compares each order's customer id
	 * against it with equals, so a null customer id never matches.
	 */
	private static final Long AnonymousId = 8L;
	private int mActivatedPosition = -1;

	private List<SimpleOrderListVo> mOrderListData;
	/**
	 * Page received while the tab was hidden; non-null means a cached result is waiting to be
	 * replayed in setUserVisibleHint, and the visible branch of the handler resets it to null.
	 */
	private List<SimpleOrderListVo> mOrderListDataTemp;
	private OrderListViewAdapter mOrderListAdapter;
	private LocalBroadcastManager mLocalBroadcastManager;
	private int mOrderViewType;
	private static final int MSG_GET_REFRESH_DATA = 1;
	private static final int MSG_ANONYMOUS_ORDER_BINDED = 2;
	/**
	 * Total count (arg1) that came with the cached page; it is replayed as arg1 so the handler can
	 * decide whether more pages can be auto-loaded.
	 */
	private int arg1Temp;
	/**
	 * Time in milliseconds of the last full reload from page 0, used to judge whether the cached
	 * page is too old to replay.
	 */
	private long lastPostDate;
	/**
	 * Preset text passed to the chat screen; each caller sets it before chatToCustomer, and it
	 * survives the customer-detail round trip because chatToCustomer reads it again after the id
	 * arrives.
	 */
	private String mChatStr;
	// 订单状态
	private int mOrderStatus = 0;
	// 选择配送的订单
	private int mDeliveryType;
	/**
	 * Zero-based page that the next getOrderList call fetches; refresh paths reset it to 0 and the
	 * handler increments it after each non-empty page.
	 */
	private int mPageIndex = 0;
	private RefreshNestedRecyclerViewLayout mRefreshNestedLayout;
	private LinearLayout mProgressBar;
	private WrapRecyclerAdapter<OrderListViewAdapter> mWrapRecyclerAdapter;
	private MaterialDialog mProgressDialog;
	private static final int REQUEST_CODE_VIEW_DETAIL = 100;
	private OrderSearchHandler mHandler;
	/**
	 * Row waiting for its customer id; set in chatToCustomer and read when the GET_CUSTOMER_DETAIL
	 * response arrives, so it must still index the same order at that point.
	 */
	private int mSelectPosition = -1;

	private Set<String> mPrivilegeSet= new HashSet<>();

	/**
	 * Order id sent to the close-order screen; onEvent only reacts to scene events whose msgId
	 * equals it.
	 */
	private long mRequestId;

	/**
	 * Delivers parsed order pages and single-order updates to the fragment on the handler's
	 * thread. The weak reference lets a collected fragment stop receiving messages, and messages
	 * are dropped until initializeView has set mRefreshNestedLayout.
	 */
	private static class OrderSearchHandler extends Handler {
		protected WeakReference<OrderManagerContentFragment> activityWeakReference;

		public OrderSearchHandler(OrderManagerContentFragment fragment) {
			activityWeakReference = new WeakReference<OrderManagerContentFragment>(fragment);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			boolean loadable = false;

			final OrderManagerContentFragment fragment = activityWeakReference.get();
			if (fragment == null || fragment.mRefreshNestedLayout == null) {
				return;
			}
			switch (msg.what) {
			case MSG_GET_REFRESH_DATA:
				// obj is the parsed page, or null when the request failed (onResponse sends an
				// empty message); arg1 is read as the total number of orders available.
				List<SimpleOrderListVo> list = (List<SimpleOrderListVo>) msg.obj;
				if (fragment.getUserVisibleHint()) {
					fragment.mOrderListDataTemp = null;
					fragment.mProgressBar.setVisibility(View.GONE);
					if (list != null && list.size() > 0) {
						// Page 0 replaces the list, as after pull-to-refresh or a reload; later
						// pages append.
						if (fragment.mPageIndex == 0) {
							fragment.mOrderListData.clear();
							fragment.mOrderListData.addAll(list);
							fragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();
						} else {
							fragment.mOrderListData.addAll(list);
							fragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();
						}
						fragment.mPageIndex++;
						// More pages are loadable only while fewer rows are held than the total;
						// for example, 18 rows against a total of 40 allows auto-loading, while 36
						// rows against 36 does not.
						if (fragment.mOrderListData != null && fragment.mOrderListData.size() < msg.arg1) {
							loadable = true;
						}
					} else {
						// An empty or failed first page clears the list so the empty layout can
						// show; an empty later page keeps the rows already shown.
						if (fragment.mPageIndex == 0) {
							fragment.mOrderListData.clear();
							fragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();
						}
						loadable = false;
					}
					// The no-more-data footer appears only once at least three rows are listed.
					if (fragment.mOrderListData.size() >= 3) {
						fragment.mWrapRecyclerAdapter.setShowNoMoreDataItem(true);
					} else {
						fragment.mWrapRecyclerAdapter.setShowNoMoreDataItem(false);
					}

					fragment.mRefreshNestedLayout.setAutoLoadUsable(loadable);
					// Finishes whichever loading state the layout is in, passing loadable so it
					// knows whether to offer another page.
					if (fragment.mRefreshNestedLayout.isRefreshing()) {
						fragment.mRefreshNestedLayout.onRefreshComplete(loadable);
					} else if (fragment.mRefreshNestedLayout.isAutoLoading()) {
						fragment.mRefreshNestedLayout.onAutoLoadingComplete(loadable);
					} else {
						fragment.mRefreshNestedLayout.onLoadingComplete(loadable);
					}
					if (list != null && list.size() > 0) {
						fragment.sendBroadcastMsg();
					}

				} else {
					// Hidden tab: the page is kept for replay instead of touching views, and
					// mPageIndex is not advanced here.
					fragment.mOrderListDataTemp = list;
					if (list != null && fragment.mOrderListData != null) {
						fragment.arg1Temp = msg.arg1;
					}
				}
				break;
			case MSG_ANONYMOUS_ORDER_BINDED:
				// Replaces in place the first row whose customer order id equals the incoming
				// order's id; an id not in the list changes nothing.
				SimpleOrderListVo orderListVo = (SimpleOrderListVo) msg.obj;
				int len = fragment.mOrderListData.size();
				for (int index = 0; index < len; index++) {
					if (fragment.mOrderListData.get(index).getCustomerOrder().getId()
							.equals(orderListVo.getCustomerOrder().getId())) {
						fragment.mOrderListData.set(index, orderListVo);
						fragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();
						break;
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Announces over LocalBroadcastManager that this tab loaded orders. The action depends on the
	 * tab: statuses 4 and 5 each have their own action, status 2 picks one by delivery type 1 or
	 * 2, and status 1 sends a new-order update; any other combination sends nothing. The manager
	 * is created lazily on first use.
	 */
	private void sendBroadcastMsg() {
		if (mLocalBroadcastManager == null) {
			mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
		}
		String action = null;
		String changeFragAction = null;
		if (4 == mOrderStatus) {
			action = "com.fennonix.orders.completed";
		} else if (5 == mOrderStatus) {
			action = "com.fennonix.orders.closed";
		} else if (2 == mOrderStatus) {
			if (1 == mDeliveryType) {
				action = "com.fennonix.orders.express_goods";
			} else if (2 == mDeliveryType) {
				action = "com.fennonix.orders.online_pay_offline_take";
			}
		} else if (1 == mOrderStatus) {
			changeFragAction = "com.fennonix.orders.new_order_update";
		}
		if (!TextUtils.isEmpty(action)) {
			Intent intent = new Intent();
			intent.setAction(action);
			mLocalBroadcastManager.sendBroadcast(intent);
		}
		if (!TextUtils.isEmpty(changeFragAction)) {
			Intent changeIntent = new Intent();
			changeIntent.setAction(changeFragAction);
			mLocalBroadcastManager.sendBroadcast(changeIntent);
		}
	}

	/**
	 * Returns a new instance of this fragment for the given order status and delivery type.
	 */
	public static OrderManagerContentFragment newInstance(int orderStatus, int deliveryType) {
		OrderManagerContentFragment fragment = new OrderManagerContentFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_ORDER_STATUS, orderStatus);
		args.putInt(ARG_KEY_DELIVER, deliveryType);
		fragment.setArguments(args);
		return fragment;
	}

	public OrderManagerContentFragment() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mActivatedPosition != -1) {
			// Serialize and persist the activated item position.
			outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler and the anonymous-bind receiver are set up here, and the receiver is
		// unregistered in onDestroy, so the two calls pair across the fragment's life.
		mHandler = new OrderSearchHandler(this);
		registerBroadcastReceiver();
		mOrderListData = new ArrayList<>();
		// The adapter wraps mOrderListData itself, so the handler mutates this list and then
		// notifies the wrapper instead of handing the adapter a new list.
		mOrderListAdapter = new OrderListViewAdapter(mContext, mOrderListData);
		mOrderListAdapter.setType(2);
		mOrderListAdapter.setmItemClickListener(this);
		mWrapRecyclerAdapter = new WrapRecyclerAdapter<>(mOrderListAdapter);
		// Reads orders_view_type from the host activity's intent when present; otherwise the value
		// stays 0.
		Intent intent = mActivity.getIntent();
		if (intent != null && intent.getExtras() != null) {
			if (intent.getExtras().containsKey("orders_view_type")) {
				mOrderViewType = intent.getExtras().getInt("orders_view_type");

			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterBroadcast();
	}

	@Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
	public void onEvent(SceneEventMessage eventMessage) {
		// Only a close event for the order stored in mRequestId is handled. actionEnum must be an
		// Integer, and -1 reloads the list from page 0.
		if (eventMessage.eventType == 12238
				&& eventMessage.msgId == mRequestId) {
			if (eventMessage.eventType == 12238) {
				Integer cancelledStatus = (Integer) eventMessage.actionEnum;
				if (cancelledStatus == -1) {
					mPageIndex = 0;
					getOrderList();
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 12238 is the request code used by onRightMenuItemClick for the close-order screen; a
		// successful result refetches using the current mPageIndex.
		if (requestCode == 12238 && resultCode == Activity.RESULT_OK) {
			getOrderList();
		}
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Intent data) {
		// Fragment results from startFragmentForResult take the same path as activity results.
		onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Arguments come from newInstance; a fragment built through the bare constructor has none,
		// and getArguments() would return null here.
		mOrderStatus = getArguments().getInt(ARG_ORDER_STATUS);
		mDeliveryType = getArguments().getInt(ARG_KEY_DELIVER);
	};

	@Override
	public void onResume() {
		super.onResume();
		// Only the visible tab reloads on resume; hidden tabs load when setUserVisibleHint later
		// reports them visible.
		if (getUserVisibleHint()) {
			lastPostDate = System.currentTimeMillis();
			mPageIndex = 0;
			getOrderList();
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Before the view exists nothing happens here, and onResume then performs the first load.
		if (isVisibleToUser && getView() != null) {
			if (mRefreshNestedLayout != null) {
				mProgressBar.setVisibility(View.VISIBLE);
				// After 500 ms the tab is loaded only if it is still visible, so a tab swiped past
				// quickly sends no request.
				mRefreshNestedLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (getUserVisibleHint()) {
							if (mOrderListDataTemp == null) {
								lastPostDate = System.currentTimeMillis();
								mPageIndex = 0;
								getOrderList();
							} else {
								// cached data older than 10 seconds is reloaded
								if ((System.currentTimeMillis() - lastPostDate) / 1000 > 10L) {
									lastPostDate = System.currentTimeMillis();
									mPageIndex = 0;
									getOrderList();
								} else {
									// Replaying posts the cached page through the handler just as
									// a fresh response would, with the cached total in arg1.
									Message msg = mHandler.obtainMessage(MSG_GET_REFRESH_DATA);
									msg.arg1 = arg1Temp;
									msg.obj = mOrderListDataTemp;
									mHandler.sendMessage(msg);
								}
							}
						}
					}
				}, 500L);
			} else {
				// Without the refresh layout, the fetch is sent at once, with no progress bar and
				// no delay.
				mPageIndex = 0;
				getOrderList();
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	private void getOrderList() {
		// Offset is mPageIndex times 18; for example, page 2 requests index 36 with length 18.
		int index = mPageIndex * 18;
		Map<String, String> params = new HashMap<>();
		// Status 0 omits statusStr so every status is fetched; status 3 is sent as 2_3_4 to cover
		// three statuses, and delivery type 0 omits the delivery filter.
		if (mOrderStatus != 0) {
			if (3 == mOrderStatus) {
				params.put("statusStr", "2_3_4");
			} else {
				params.put("statusStr", String.valueOf(mOrderStatus));
			}
		}
		if (mDeliveryType != 0) {
			params.put("deliveryType", String.valueOf(mDeliveryType));
		}

		params.put("index", String.valueOf(index));
		params.put("length", String.valueOf(18));
		params.put("token", mApp.getToken());
		addHttpRequest(params, OrderHttpAction.GET_HANDLE_ORDER_OF_STORE);
	}

	@Override
	public void onStop() {
		super.onStop();
		// The loading dialog is dropped on stop; a response arriving later finds null and skips
		// dismissing it.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * Handles HTTP results on the posting thread after the base class has had first refusal.
	 * Customer-detail and QR-code results close the loading dialog opened by their request, the
	 * single-order result is posted to mHandler, and the order-list result goes to onResponse. The
	 * method always returns true.
	 */
	@Override
	@SuppressWarnings("unchecked")
	@Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
	public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage eventMessage) {
		boolean isProcessed = super.onReceiveHttpResponseEvent(eventMessage);
		if (!isProcessed) {
			if (UserHttpAction.GET_CUSTOMER_DETAIL.equals(eventMessage.actionEnum)) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				if (eventMessage.eventType == EventStatusEnum.FAIL.ordinal()) {
					Util.showHttpErrorToast(mContext, eventMessage);

				} else if (eventMessage.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {

				} else if (eventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
					String result = (String) eventMessage.obj;
					JSONObject jsonResult = JSONObject.parseObject(result);
					if (jsonResult != null && !jsonResult.isEmpty() && jsonResult.containsKey("customerInfoList")) {
						List<CustomerBean> customerList = JSONArray.parseArray(jsonResult.getString("customerInfoList"),
								CustomerBean.class);
						if (customerList != null && customerList.size() > 0) {
							// Uses the row remembered in mSelectPosition, takes the id of the
							// first returned customer, and calls chatToCustomer again, which now
							// finds an id and opens the chat.
							CustomerVo customer = mOrderListData.get(mSelectPosition).getCustomer();
							CustomerBean customerBean = customerList.get(0);
							customer.setId(customerBean.getId());
							mOrderListData.get(mSelectPosition).setCustomer(customer);
							chatToCustomer(mSelectPosition);
						}
					}
				}
			} else if (OrderHttpAction.QRCODE_BY_ID.equals(eventMessage.actionEnum)) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				if (eventMessage.eventType == EventStatusEnum.FAIL.ordinal()) {
					Util.showHttpErrorToast(mContext, eventMessage);
				} else if (eventMessage.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {

				} else if (eventMessage.eventType == EventStatusEnum.SUCCESS.ordinal() && eventMessage.obj != null) {

					JSONObject jsonContent = JSONObject.parseObject((String) eventMessage.obj);
					if (jsonContent != null && !jsonContent.isEmpty()) {
						String qrCodeStr = jsonContent.getString("qrcode");
						// The qrcode field holds a nested JSON string that is parsed again into
						// QRcodeBean, whose url is encoded into the dialog image.
						QRcodeBean mQrcodeBean = JSONObject.parseObject(qrCodeStr, QRcodeBean.class);
						showDialog(mQrcodeBean.getUrl());
					}
				}
			} else if (OrderHttpAction.GET_ORDER_INFO.equals(eventMessage.actionEnum)) {
				if (eventMessage.eventType == EventStatusEnum.FAIL.ordinal()) {
					Util.showHttpErrorToast(mContext, eventMessage);

				} else if (eventMessage.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {

				} else if (eventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()
						&& eventMessage.obj != null) {
					JSONObject jsonObject = JSONObject.parseObject((String) eventMessage.obj);
					if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("orderVo")) {
						// The order is handed to mHandler, so the row replacement and adapter
						// notification happen on the handler's thread.
						OrderListVo orderListVo = JSONObject.parseObject(jsonObject.getString("orderVo"), OrderListVo.class);
						Message msg = mHandler.obtainMessage(MSG_ANONYMOUS_ORDER_BINDED);
						msg.obj = orderListVo;
						mHandler.sendMessage(msg);
					}

				}
			} else {
				if (OrderHttpAction.GET_HANDLE_ORDER_OF_STORE.equals(eventMessage.actionEnum)) {
					onResponse(eventMessage);
				}
			}
		}
		return true;
	}

	/**
	 * HTTP请求网络的响应处理
	 */
	@SuppressWarnings("unchecked")
	private void onResponse(HttpResponseEventMessage eventMessage) {
		if (eventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
			String result = (String) eventMessage.obj;
			new NewJsonParseTask<SimpleOrderListVo>(mHandler, MSG_GET_REFRESH_DATA, "customerOrders", SimpleOrderListVo.class)
					.execute(result);
		} else {
			Util.showHttpErrorToast(mContext, eventMessage);
			// On failure an empty message is still sent, so the handler ends the refresh or load
			// state and treats the page as empty.
			Message msg = mHandler.obtainMessage(MSG_GET_REFRESH_DATA);
			mHandler.sendMessage(msg);
		}
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_order_manager_tab_content;
	}

	@Override
	protected void initializeView(LayoutInflater layoutInflater) {
		mRefreshNestedLayout = (RefreshNestedRecyclerViewLayout) findViewById(R.id.refresh_nested_layout);
		mProgressBar = (LinearLayout) findViewById(R.id.progress_bar);
	}

	@Override
	protected void updateView() {
		// Runs after initializeView has found the layout. Pull-to-refresh restarts from page 0,
		// while auto-load fetches mPageIndex, which the handler has already advanced past the last
		// page received.
		mRefreshNestedLayout.setAdapter(mWrapRecyclerAdapter);
		mRefreshNestedLayout.setEmptyLayoutTextContent(R.string.empty_order_hint);
		mRefreshNestedLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mPageIndex = 0;
				getOrderList();
			}
		});
		mRefreshNestedLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
			@Override
			public void onLoading() {
				getOrderList();
			}
		});
		// The privilege set is cleared before PrivilegeUtil refills it, so entries do not pile up
		// across calls.
		mPrivilegeSet.clear();
		PrivilegeUtil.getPrivilegeMap(mContext,mPrivilegeSet);
	}

	@Override
	public void onItemClick(View v, int position) {
		// Out-of-range positions are ignored; the order id is passed as a String under
		// order_id_key.
		if (position < mOrderListData.size() && position >= 0) {
			SimpleOrderListVo simpleOrder = mOrderListData.get(position);
			Bundle bundle = new Bundle();
			bundle.putSerializable("order_id_key", String.valueOf(simpleOrder.getCustomerOrder().getId()));
			Intent intent = new Intent(mContext, OrderDetailActivity.class);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}
	}

	private boolean isAnonymous(CustomerOrder customerOrder) {
		return AnonymousId.equals(customerOrder.getCustomerId());
	}

	/**
	 * Action for the left button of a row, chosen by order status. Status 1: anonymous orders, and
	 * others with buyWay 1, open the payment screen with amount and pay settings; other unpaid
	 * orders open chat preset with the pay reminder. Status 2 with delivery type 1 opens express
	 * tracking with the order and its payment list, and otherwise chat. Statuses 3 to 5 open the
	 * detail for anonymous orders and chat otherwise; status 10 opens chat.
	 */
	@Override
	public void onLeftMenuItemClick(View v, int position) {
		CustomerOrder customerOrder = mOrderListData.get(position).getCustomerOrder();
		int status = customerOrder.getStatus();
		if (1 == status) {
			if (isAnonymous(customerOrder)) {
				Intent intent = new Intent(mContext, WechatPaymentActivity.class);
				intent.putExtra("order_id_key", customerOrder.getId());
				// The payment is formatted by Util.formatMoney and parsed back into a double for
				// the payment screen.
				intent.putExtra("order_payment", Double.parseDouble(String.valueOf(Util.formatMoney(customerOrder.getPayment()))));
				intent.putExtra("order_payment_type", customerOrder.getPayType());
				intent.putExtra("order_default_payment_method", customerOrder.getPayPassive());
				startActivity(intent);
			} else {
				if (1 == customerOrder.getBuyWay()) {
					Intent intent = new Intent(mContext, WechatPaymentActivity.class);
					intent.putExtra("order_id_key", customerOrder.getId());
					intent.putExtra("order_payment", Double.parseDouble(String.valueOf(Util.formatMoney(customerOrder.getPayment()))));
					intent.putExtra("order_payment_type", customerOrder.getPayType());
					intent.putExtra("order_default_payment_method", customerOrder.getPayPassive());
					startActivity(intent);
				} else {
					mChatStr = getString(R.string.notify_pay_hint);
					chatToCustomer(position);
				}
			}
		} else if (2 == status) {
			if (customerOrder.getDeliveryType() != null && customerOrder.getDeliveryType() == 1) {
				Intent intent = new Intent(mContext, ExpressStatusActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", customerOrder);
				bundle.putSerializable("pay_type_info", (Serializable) mOrderListData.get(position).getCustomerOrderPayList());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			} else {
				mChatStr = "";
				chatToCustomer(position);
			}
		} else if (3 == status || 4 == status
				|| 5 == status) {
			if (isAnonymous(customerOrder)) {
				gotoOrderDetailMemo(position);
			} else {
				mChatStr = "";
				chatToCustomer(position);

			}
		} else if (10 == status) {
			if (position < mOrderListData.size() && position >= 0) {
				mChatStr = "";
				chatToCustomer(position);
			}
		}
	}

	/**
	 * Middle button: for status 2 it opens chat on express orders (delivery 1) and the detail for
	 * delivery 2, doing nothing when the delivery type is null; every other status opens the
	 * detail.
	 */
	@Override
	public void onMiddleMenuItemClick(View v, int position) {
		CustomerOrder customerOrder = mOrderListData.get(position).getCustomerOrder();
		int status = customerOrder.getStatus();
		if (2 == status) {
			if (customerOrder.getDeliveryType() != null) {
				if (customerOrder.getDeliveryType() == 1) {
					mChatStr = "";
					chatToCustomer(position);
				} else if (customerOrder.getDeliveryType() == 2) {
					gotoOrderDetailMemo(position);
				}
			}
		} else {
			gotoOrderDetailMemo(position);
		}
	}

	/**
	 * Right button: unpaid orders (status 1) open CloseOrderMemoFragment with request code 12238,
	 * and mRequestId remembers the order so the matching close event in onEvent reloads the list;
	 * other statuses open the detail.
	 */
	@Override
	public void onRightMenuItemClick(View v, int position) {
		CustomerOrder customerOrder = mOrderListData.get(position).getCustomerOrder();
		int status = customerOrder.getStatus();
		if (1 == status) {
			Long orderId = mOrderListData.get(position).getCustomerOrder().getId();
			mRequestId = orderId;
			// The order id is written into the host activity's own intent, which is then passed to
			// the close-order fragment.
			Intent intent = mActivity.getIntent();
			intent.putExtra("order_id_key", orderId);
			CloseOrderMemoFragment closeOrderFrag = new CloseOrderMemoFragment();
			startFragmentForResult(intent, 12238, closeOrderFrag);
		} else {
			gotoOrderDetailMemo(position);
		}
	}

	@Override
	public void onUserIconItemClick(View v, int position) {
		// Only anonymous orders react to the avatar tap, by requesting a payment QR code.
		if (position < mOrderListData.size() && position >= 0) {
			CustomerOrder customerOrder = mOrderListData.get(position).getCustomerOrder();
			if (isAnonymous(customerOrder)) {
				getQrcode(String.valueOf(customerOrder.getId()));
			}
		}
	}

	@Override
	public void onCheckInvoiceItemClick(View v, int position) {
		SimpleOrderListVo orderListVo = mOrderListData.get(position);
		CustomerOrder customerOrder = mOrderListData.get(position).getCustomerOrder();
		// Orders without an invoice id ignore the tap.
		if (orderListVo.getInvoiceId() != null) {
			Intent intent = new Intent(mContext, CheckInvoiceActivity.class);
			intent.putExtra("order_id_key", customerOrder.getId());// 点击的订单号
			intent.putExtra("invoice_id_key", orderListVo.getInvoiceId());
			startActivity(intent);
		}
	}

	/**
	 * 联系客户
	 * 
	 * @param position
	 */
	private void chatToCustomer(int position) {
		// A row with no customer does nothing. A customer without an id triggers a lookup first,
		// and the response handler fills in the id and calls back here.
		CustomerVo customer = mOrderListData.get(position).getCustomer();
		if (customer != null) {
			if (customer.getId() == null) {
				mSelectPosition = position;
				getCustomerInfoByCustomerId(mOrderListData.get(position).getCustomerOrder().getCustomerId());
			} else {
				Intent intent = new Intent(mContext, ChatCustomerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("customer_info", customer);
				// 携带预设文字
				bundle.putString("preset_text", mChatStr);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

	/**
	 * 根据客户id获取客户详细信息
	 * 
	 * @param customerId
	 */
	private void getCustomerInfoByCustomerId(long customerId) {
		// The dialog stays up until the GET_CUSTOMER_DETAIL response or onStop dismisses it.
		mProgressDialog = new MaterialDialog.Builder(mContext).content(R.string.loading_data).progress(true, 0)
				.progressIndeterminateStyle(false).build();
		mProgressDialog.show();
		Map<String, String> params = new HashMap<>();
		params.put("token", mApp.getToken());
		params.put("customerIds", String.valueOf(customerId));
		addHttpRequest(params, UserHttpAction.GET_CUSTOMER_DETAIL);
	}

	/**
	 * 转向订单详情页面
	 * 
	 * @param position
	 */
	private void gotoOrderDetailMemo(int position) {
		// Opens the order detail with type 1, unlike onItemClick, which sends no type.
		if (position < mOrderListData.size() && position >= 0) {
			SimpleOrderListVo simpleOrder = mOrderListData.get(position);
			Intent intent = new Intent(mContext, OrderDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			bundle.putString("order_id_key", String.valueOf(simpleOrder.getCustomerOrder().getId()));
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}
	}

	/**
	 * 获取临时支付二维码
	 * 
	 * @param orderId
	 */
	public void getQrcode(String orderId) {
		// Shows the loading dialog until the QRCODE_BY_ID response, handled in
		// onReceiveHttpResponseEvent, dismisses it.
		mProgressDialog = new MaterialDialog.Builder(mContext).content(R.string.loading_data).progress(true, 0)
				.progressIndeterminateStyle(false).build();
		mProgressDialog.show();
		Map<String, String> params = new HashMap<>();
		params.put("orderId", orderId);
		params.put("token", mApp.getToken());
		addHttpRequest(params, OrderHttpAction.QRCODE_BY_ID);
	}

	/**
	 * The QR dialog currently shown, or null; the anonymous-bind receiver acts only while it is
	 * set.
	 */
	private MyDialog mMyDialog;

	/**
	 * Builds the QR payment dialog: an empty url leaves the image blank, and an encoding failure
	 * is only logged. The dialog is created and shown only when Util.getSalesBean returns a bean,
	 * whose sales and store names fill the text fields.
	 */
	@SuppressLint("InflateParams")
	private void showDialog(String qrcode) {

		View v = LayoutInflater.from(mContext).inflate(R.layout.item_invitation_member, null);
		TextView name = (TextView) v.findViewById(R.id.name_text);
		TextView shopAdd = (TextView) v.findViewById(R.id.shop_address);
		ImageView rqCode = (ImageView) v.findViewById(R.id.scan_code_img);
		try {
			if (!qrcode.equals("")) {
				Bitmap bitmap = Util.generate2dCode(mContext, qrcode, R.dimen.qrcode_width);
				rqCode.setImageBitmap(bitmap);
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
		SalesBean bean = Util.getSalesBean(mContext);
		if (bean != null) {
			if (bean.getSales() != null) {
				name.setText(bean.getSales().getName());
			}
			if (bean.getStore() != null) {

				shopAdd.setText(bean.getStore().getName());
			}

			mMyDialog = new MyDialog(mContext, 380, v, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the dialog shows a toast and dismisses it, clearing mMyDialog so
					// later bind broadcasts are ignored.
					Toast.makeText(mContext.getApplicationContext(), R.string.common_dialog_title, Toast.LENGTH_SHORT).show();
					if (mMyDialog != null) {
						mMyDialog.dismiss();
						mMyDialog = null;
					}
				}
			}, false);

			mMyDialog.show();
		}

	}

	/**
	 * 重点监测绑定匿名的通知
	 */
	private void registerBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.fennonix.guide.anonymous_bind");
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver, intentFilter);
	}

	/**
	 * 释放广播
	 */
	private void unregisterBroadcast() {
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * Reacts to the anonymous-bind broadcast only while the QR dialog is open: it closes the
	 * dialog and, if the broadcast's JSON carries orderId, refetches that order so the handler
	 * swaps its row.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("broad_intent_key")) {
				String orderinfo = (String) intent.getExtras().getSerializable("broad_intent_key");
				if (mMyDialog != null) {
					mMyDialog.dismiss();
					mMyDialog = null;
					JSONObject object = JSONObject.parseObject(orderinfo);
					if (object != null && object.containsKey("orderId")) {
						refreshOrderInfo(object.getString("orderId"));
					}
				}
			}
		}
	};

	/**
	 * The GET_ORDER_INFO result is handled in onReceiveHttpResponseEvent and reaches the list
	 * through MSG_ANONYMOUS_ORDER_BINDED.
	 */
	private void refreshOrderInfo(String orderId) {
		Map<String, String> params = new HashMap<>();
		params.put("orderId", String.valueOf(orderId));
		params.put("token", mApp.getToken());
		addHttpRequest(params, OrderHttpAction.GET_ORDER_INFO);
	}
}
