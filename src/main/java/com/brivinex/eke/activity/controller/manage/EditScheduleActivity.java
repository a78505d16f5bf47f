/*
 * Lists sales staff with avatar, name, online state and whether they work this month and next,
 * inside a pull-to-refresh list. Each row's edit button opens SalesScheduleActivity for that
 * person's id. getSalesList fetches the list on every resume and on every pull-down.
 * onReceiveHttpResponseEvent turns the JSON reply into a Message and calls EditScheduleHandler.
 * The handler replaces mData in place, notifies the wrapping adapter, toggles the empty view and
 * ends a running refresh.
 */
package com.brivinex.eke.activity.controller.manage;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.base.BaseRecyclerAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.SalesManageHttpAction;
import com.brivinex.eke.activity.model.vo.SalesWorkStatus;
import com.brivinex.eke.activity.view.widget.CircleImageView;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.welmetia.refreshnestedlayout.RefreshNestedRecyclerViewLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.WrapRecyclerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 编辑排班(主管)
 */

public class EditScheduleActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {
	private static final int MSG_GET_DATA_SUCCESS = 1;

	private RefreshNestedRecyclerViewLayout mRecyclerView;
	private TextView mEmptyTextView;
	private BaseRecyclerAdapter<SalesWorkStatus> mAdapter;
	/**
	 * Wraps mAdapter and is the adapter given to the refresh layout, so change notifications go
	 * through it.
	 */
	private WrapRecyclerAdapter<BaseRecyclerAdapter<SalesWorkStatus>> mWrapRecycler;

	private List<SalesWorkStatus> mData;
	private EditScheduleHandler mHandler;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image_view:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_edit_schedule;
	}

	@Override
	protected void initializeData() {
		// The handler, list and adapters are all built here; updateView only attaches
		// mWrapRecycler and the refresh listener.
		mHandler = new EditScheduleHandler(this);
		mData = new ArrayList<>();
		//适配器
		mAdapter = new BaseRecyclerAdapter<SalesWorkStatus>(){
			@Override
			public int getLayoutId(int viewType) {
				return R.layout.item_edit_sales_schedule;
			}

			@Override
			public void fillingData(BaseViewHolder holder, final SalesWorkStatus sales, int position) {
				CircleImageView mAvatar = (CircleImageView)holder.getView(R.id.iv_sales_portrait);
				TextView name = (TextView)holder.getView(R.id.tv_sales_name);
				TextView status = (TextView)holder.getView(R.id.tv_online_status);
				TextView edit = (TextView)holder.getView(R.id.tv_edit);
				View current = holder.getView(R.id.tv_current_month_status);
				View next = holder.getView(R.id.tv_next_month_status);
				// mImageLoader is not declared in this class, so it comes from the base class.
				mImageLoader.displayImage(sales.getAvatar(),
				mAvatar, ImageDisplayOptionEnum.AVATAR_L.getImageOption());

				name.setText(sales.getSalesName());
				//在线状态
				if (sales.getOnLine()) {
					status.setText(getString(R.string.online));
					status.setTextColor(getResources().getColor(R.color.dominant_color));
				} else {
					status.setText(getString(R.string.offline));
					status.setTextColor(getResources().getColor(R.color.grey_i));
				}
				//上班状态
				next.setVisibility(sales.getNextMonthWork() ? View.VISIBLE : View.GONE);
				current.setVisibility(sales.getRightMonthWork() ? View.VISIBLE : View.GONE);
				//编辑
				edit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

                        //销售排班
						Intent intent = new Intent(EditScheduleActivity.this, SalesScheduleActivity.class);
						// The sales id is passed under the key "data".
						intent.putExtra("data", sales.getSalesId());
						startActivity(intent);
					}
				});
			}
		};
		mAdapter.setData(mData);
		mWrapRecycler = new WrapRecyclerAdapter<BaseRecyclerAdapter<SalesWorkStatus>>(mAdapter);
	}

	@Override
	protected void initializeView() {
		mRecyclerView = (RefreshNestedRecyclerViewLayout)findViewById(R.id.refresh_list_view);
		mEmptyTextView = (TextView)findViewById(R.id.tv_empty_layout);
	}

	@Override
	protected void updateView() {
		mTitleTextView.setText(R.string.edit_class);
		mRecyclerView.setAdapter(mWrapRecycler);
		// A pull-down issues the same request as onResume; the handler ends the refresh when the
		// reply arrives.
		mRecyclerView.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getSalesList();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		getSalesList();
	}

	//获取排班列表信息
	public void getSalesList(){
		Map<String,String> params = new HashMap<>();
		params.put("token", mApp.getToken());
		addHttpRequest(params, SalesManageHttpAction.GET_SALES_WORK_LIST);
	}

	@Override
	@Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
	public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage eventMessage) {
		boolean isParentProcessed = super.onReceiveHttpResponseEvent(eventMessage);
		if (!isParentProcessed) {
			//获取列表
			Message message = mHandler.obtainMessage(MSG_GET_DATA_SUCCESS);
			if(SalesManageHttpAction.GET_SALES_WORK_LIST.equals(eventMessage.actionEnum)){
				if (eventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
					String response = (String) eventMessage.obj;
					JSONObject result = JSONObject.parseObject(response);
					if (result != null) {
						//返回排班账号数组
						if (result.containsKey("salesWorkList")) {
							message.obj = JSONArray.parseArray(result.getString("salesWorkList"), SalesWorkStatus.class);
						}
						// The handler runs directly on the posting thread. A missing
						// salesWorkList sends a null list.
						mHandler.handleMessage(message);
					}  else {
						mHandler.handleMessage(message);
					}
				} else {
					// On failure the handler still runs with a null obj. It clears the list, shows
					// the empty text and stops any refresh before the error toast appears.
					mHandler.handleMessage(message);
					Util.showHttpErrorToast(this, eventMessage);
				}
			}
		}
		// Every path returns true, including events the parent had already handled.
		return true;
	}

	/**
	 * Holds the activity weakly; if it has been collected, messages are ignored.
	 */
	private static class EditScheduleHandler extends Handler {

		private WeakReference<EditScheduleActivity> context;

		public EditScheduleHandler(EditScheduleActivity activity) {
			context = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			EditScheduleActivity activity = context.get();
			if (activity != null) {
				switch (msg.what) {
				case MSG_GET_DATA_SUCCESS:   //获取列表成功
					List<SalesWorkStatus> data = (List<SalesWorkStatus>)msg.obj;
					// A null or empty list clears mData and shows the empty text; otherwise mData
					// is refilled and the text is hidden.
					if (data != null && data.size() > 0) {
						activity.mData.clear();
						activity.mData.addAll(data);
						activity.mWrapRecycler.notifyDataSetChanged();
						activity.mEmptyTextView.setVisibility(View.GONE);
					} else {
						activity.mData.clear();
						activity.mWrapRecycler.notifyDataSetChanged();
						activity.mEmptyTextView.setVisibility(View.VISIBLE);
					}
					// Only a refresh in progress, such as one started by a pull-down, is
					// completed. Loads started from onResume skip this step.
					if (activity.mRecyclerView.isRefreshing()) {
						activity.mRecyclerView.onRefreshComplete(true);
					}
					break;
				default:
					break;
				}
			}
		}
	}
}
