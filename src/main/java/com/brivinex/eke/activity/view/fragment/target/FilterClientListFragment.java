/*
 * Shows how many clients a passed-in filter matches, grouped per salesperson, and lets the user
 * move on to the next step. initializeData reads the arguments and builds the handler. updateView
 * then sets the adapter and sends the count request. The HTTP response event is parsed and posted
 * as a message to UIHandler, which fills the list or shows the retry view. The next button either
 * opens the time-setting fragment or, for other status values, sends the store target request; if
 * that request succeeds, a refresh is broadcast and the activity closes.
 */
package com.brivinex.eke.activity.view.fragment.target;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.TargetHttpAction;
import com.brivinex.eke.activity.model.vo.ClientOfSales;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseTitleHttpEventDispatchMultiFragment;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.BaseAdapterHelper;
import com.welmetia.refreshnestedlayout.widget.adapter.QuickAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FilterClientListFragment extends
		BaseTitleHttpEventDispatchMultiFragment<GuideAppLike> {

	/**
	 * Message codes that UIHandler dispatches on: 1 fills the list from a parsed count, 2 switches
	 * to the retry view.
	 */
	private static final int MSG_OF_GET_FILTER_SUCCESS = 1;
	private static final int MSG_OF_GET_FILTER_FAIL = 2;
	private TextView mTotalClientTextView;
	private Button mNextButton;
	private RelativeLayout mErrorRelativeLayout;
	private TextView mEmptyTextView;

	private RefreshNestedListViewLayout mListViewLayout;
	private QuickAdapter<ClientOfSales> mAdapter;
	/**
	 * Filter JSON string sent with both requests; it comes from the arguments with its paging
	 * fields overwritten.
	 */
	private String mFilter;
	private UIHandler mUIHandler;
	/**
	 * Client total taken from allCount; when it is 0, the next button shows a toast instead of
	 * continuing.
	 */
	private int mTotalOfClient;

	private List<ClientOfSales> mClientOfSalesList = new ArrayList<ClientOfSales>();

	private long mActivityId;
	private int mActivityMode;
	/**
	 * Chooses what the next button does: 0 or 2 lead to the time-setting step, and any other value
	 * creates the target directly.
	 */
	private int mStatus;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		case R.id.back_image_view:
			finish();
			break;
		// The error layout also acts as a retry button and resends the count request.
		case R.id.empty_relative_layout:
			getCustomerFilterList();
			break;
		case R.id.next_button:
			if (mTotalOfClient == 0) {
				ToastUtil.showToast(mContext, "暂无会员可通知！");
			} else {
				// Status 0 and 2 pass the filter and status to the time-setting fragment and wait
				// for its result; other values create the store target here.
				if (mStatus == 0 || mStatus == 2) {
					Intent intent = new Intent(getActivity(),
							ClientVistTargetAddTimeFragment.class);
					intent.putExtra("status", mStatus);
					intent.putExtra("filter", mFilter);
					startFragmentForResult(intent, 0);
				} else {
					createPromotionStoreQuota();
				}
			}
			break;
		}
	}

	@Override
	protected void initializeData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.containsKey("filter")) {
				mFilter = bundle.getString("filter");
				// The filter is parsed so its paging can be forced to index 0 and length 10000,
				// for example a filter holding index 20 and length 10 is rewritten to index 0 and
				// length 10000.
				JSONObject jsonObject = JSONObject.parseObject(mFilter);
				jsonObject.put("index", "0");
				jsonObject.put("length", "10000");
				mFilter = jsonObject.toJSONString();
			}
			if (bundle.containsKey("status")) {
				// Values are unboxed by cast, so a stored value of another type throws
				// ClassCastException.
				mStatus = (Integer) bundle.get("status");
			}
			if (bundle.containsKey("activity_id")) {
				mActivityId = (Long) bundle.get("activity_id");
			}
			if (bundle.containsKey("mode")) {
				mActivityMode = (Integer) bundle.get("mode");
			}
		}
		// The handler binds to the looper of the thread running initializeData and must exist
		// before updateView sends the first request, because the response path posts to it.
		mUIHandler = new UIHandler(this);
	}

	@Override
	protected void initializeView() {
		mListViewLayout = (RefreshNestedListViewLayout) findViewById(R.id.client_list_view);
		View headView = View.inflate(mContext, R.layout.filter_client_head_view,
				null);
		// The header is added here, before updateView sets the adapter.
		mListViewLayout.getRefreshableView().addHeaderView(headView);
		mTotalClientTextView = (TextView) findViewById(R.id.total_client_text_view);
		mNextButton = (Button) findViewById(R.id.next_button);
		mErrorRelativeLayout = (RelativeLayout) findViewById(R.id.empty_relative_layout);
		mEmptyTextView = (TextView) findViewById(R.id.empty_text_view);
	}

	@Override
	protected void updateView() {
		mTitleTextView.setText(R.string.contact_to_client);
		mNextButton.setOnClickListener(this);
		mErrorRelativeLayout.setOnClickListener(this);
		mEmptyTextView.setText(R.string.goods_list_load_failure_hint);
		mAdapter = new QuickAdapter<ClientOfSales>(mContext,
				R.layout.birthday_vist_item_view, mClientOfSalesList) {
			@Override
			protected void convert(int position, BaseAdapterHelper helper,
					ClientOfSales item) {
				// When sales is null, the name view is not set for that row.
				if (item.getSales() != null) {
					helper.setText(R.id.sale_name_text_view, item.getSales()
							.getName());
				}
				helper.setText(R.id.sale_total_text_view,
						String.valueOf(item.getCount()) + "人");
			}
		};
		mListViewLayout.setAdapter(mAdapter);
		// Auto loading stays off; the filter already asks for up to 10000 rows in one request.
		mListViewLayout.setAutoLoadUsable(false);
		// Disabled until updateFilterListView sees a total above 0.
		mNextButton.setEnabled(false);
		if (mStatus == 0 || mStatus == 2) {
			mNextButton.setText(R.string.next);
		} else {
			mNextButton.setText(R.string.setting_completed);
		}
		getCustomerFilterList();
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_filter_client_list;
	}

	@Override
	@Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
	public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
		// The base class reports whether it already handled the event; only unhandled events are
		// processed here, and the method returns true in every case.
		boolean isEventFinishedNeedDispatch = super
				.onReceiveHttpResponseEvent(message);
		if (!isEventFinishedNeedDispatch) {
			if (TargetHttpAction.GET_CUSTOMER_FOLLOW_SALES_COUNT
					.equals(message.actionEnum)) {
				dismissProgressDialog();
				Message msg = null;
				if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
					String result = (String) message.obj;
					JSONObject jsonResult = JSONObject.parseObject(result);
					// On success, obj gets the parsed list and arg1 gets allCount; a missing key
					// leaves obj null or arg1 at 0.
					msg = mUIHandler.obtainMessage(MSG_OF_GET_FILTER_SUCCESS);
					if (jsonResult != null) {
						if (jsonResult.containsKey("followCountList")) {
							msg.obj = JSONArray.parseArray(
									jsonResult.getString("followCountList"),
									ClientOfSales.class);
						}
						if (jsonResult.containsKey("allCount")) {
							msg.arg1 = jsonResult.getIntValue("allCount");
						}
					}
				} else {
					msg = mUIHandler.obtainMessage(MSG_OF_GET_FILTER_FAIL);
					Util.showHttpErrorToast(mContext, message);
				}
				// The message goes through UIHandler, so the view updates run on the handler's
				// thread rather than on the thread that posted the event.
				mUIHandler.sendMessage(msg);
			} else if (TargetHttpAction.CREATE_PROMOTION_STORE_QUOTA
					.equals(message.actionEnum)) {
				dismissProgressDialog();
				// Re-enabled for both outcomes, undoing the disable in createPromotionStoreQuota,
				// so a failed request can be sent again.
				mNextButton.setEnabled(true);
				if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
					ToastUtil.showToast(mContext, "创建成功.");
					// On success, a local broadcast with this refresh action is sent and the host
					// activity is finished.
					Intent intent = new Intent(
							"com.fennonix.guide.refresh_store_vist_target");
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(
							intent);
					getActivity().finish();
				} else {
					Util.showHttpErrorToast(mContext, message);
				}
			}
		}
		return true;
	}

	/**
	 * 获取回访筛选会员数量
	 */
	private void getCustomerFilterList() {
		showProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", mApp.getToken());
		params.put("filter", mFilter);
		addHttpRequest(params,
				TargetHttpAction.GET_CUSTOMER_FOLLOW_SALES_COUNT);
	}

	/**
	 * 创建门店回访目标
	 */
	private void createPromotionStoreQuota() {
		showProgressDialog();
		// Stays disabled until the response arrives, so repeated taps do not send duplicate create
		// requests.
		mNextButton.setEnabled(false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", mApp.getToken());
		params.put("filter", mFilter);
		// referId and mode come from the activity_id and mode arguments and are 0 when those
		// arguments are absent.
		params.put("referId", String.valueOf(mActivityId));
		params.put("mode", String.valueOf(mActivityMode));
		params.put("settingCode", "activity_visit");
		addHttpRequest(params, TargetHttpAction.CREATE_PROMOTION_STORE_QUOTA);
	}

	/**
	 * 更新会员列表
	 */
	@SuppressWarnings("unchecked")
	private void updateFilterListView(Message msg) {
		if (msg != null) {
			mErrorRelativeLayout.setVisibility(View.GONE);
			mListViewLayout.setVisibility(View.VISIBLE);
			mNextButton.setVisibility(View.VISIBLE);
			List<ClientOfSales> list = (List<ClientOfSales>) msg.obj;
			// A null list, meaning the response had no followCountList, keeps the previous rows
			// and total, and the check below then uses that old total.
			if (list != null) {
				mClientOfSalesList.clear();
				mClientOfSalesList.addAll(list);
				mTotalOfClient = msg.arg1;
				mTotalClientTextView.setText(String.valueOf(mTotalOfClient));
			}
			// For example, allCount 25 enables the button with the dominant background, while
			// allCount 0 gives it the grey background and empties the rows.
			if (mTotalOfClient > 0) {
				mNextButton.setEnabled(true);
				mNextButton.setBackgroundResource(R.drawable.button_dominant_bg);
			} else {
				mNextButton.setBackgroundResource(R.drawable.grey_disable_cicle_bg);
				mClientOfSalesList.clear();
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 处理错误事件
	 */
	private void updateFilterErrorView() {
		// Hides the list and the next button so only the retry layout is visible.
		mErrorRelativeLayout.setVisibility(View.VISIBLE);
		mListViewLayout.setVisibility(View.GONE);
		mNextButton.setVisibility(View.GONE);
	}

	/**
	 * Holds the fragment weakly so pending messages do not keep it alive; a message that arrives
	 * after the fragment is collected is ignored.
	 */
	private static class UIHandler extends Handler {

		private WeakReference<FilterClientListFragment> wrFragment;

		public UIHandler(FilterClientListFragment fragment) {
			wrFragment = new WeakReference<FilterClientListFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			if (wrFragment != null && wrFragment.get() != null) {
				switch (msg.what) {
				case MSG_OF_GET_FILTER_SUCCESS:
					wrFragment.get().updateFilterListView(msg);
					break;
				case MSG_OF_GET_FILTER_FAIL:
					wrFragment.get().updateFilterErrorView();
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mUIHandler != null) {
			// Passing null removes every pending callback and message, so none of them reaches the
			// fragment after it is destroyed.
			mUIHandler.removeCallbacksAndMessages(null);
			mUIHandler = null;
		}
	}
}
