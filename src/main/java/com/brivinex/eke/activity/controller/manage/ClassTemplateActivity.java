/*
 * Shows the user's templates, each with a name, start time and end time, in a vertical list, and
 * lets the user add one (up to three), edit one or delete one. The list is reloaded from the
 * server on every resume. Requests go out through addHttpRequest and replies arrive in
 * onReceiveHttpResponseEvent, which parses the JSON into a Message for ClassTemplateHandler. Only
 * that handler changes mData and notifies mAdapter. Deleting runs in order: a confirmation dialog,
 * then the delete request, then removal of the row whose id the server returns.
 */
package com.brivinex.eke.activity.controller.manage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.base.BaseRecyclerAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.SalesManageHttpAction;
import com.brivinex.eke.activity.model.vo.ClassTemplateVo;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 排班模板列表
 */

public class ClassTemplateActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {
	private static final int MSG_GET_DATA_SUCCESS = 1;  //获取模板列表
	private static final int DELETE_CLASS_TEMPLATE = 2;  //删除模板

	private RecyclerView mRecyclerView;
	private TextView mAddTemplateTextView;
	private TextView mEmptyHintTextView;  //空提示框
	private BaseRecyclerAdapter<ClassTemplateVo> mAdapter;
	/**
	 * Passed to mAdapter.setData in updateView. The handler changes it only in place, with clear,
	 * addAll or remove, and then notifies the adapter.
	 */
	private List<ClassTemplateVo> mData;
	/**
	 * Holds the activity weakly, so a queued message cannot keep a finished activity alive.
	 */
	private ClassTemplateHandler mHandler;

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back_image_view:
			finish();
			break;
		case R.id.tv_add_template:
			// The limit is checked against the last loaded list. For example, with three rows
			// shown the toast appears and ManageTemplateActivity is not opened.
			if (mData.size() >= 3) {
				ToastUtil.showToast(this,"最多添加三个模板");
			} else {
				//添加模板
				intent = new Intent(this, ManageTemplateActivity.class);
				intent.putExtra("data_type", 1);  //添加
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_class_template;
	}

	@Override
	protected void initializeData() {
		// Built with the no-argument Handler constructor, so it is bound to the looper of the
		// thread that runs initializeData. mData is created here because updateView and onClick
		// both read it.
		mHandler = new ClassTemplateHandler(this);
		mData = new ArrayList<>();
	}

	@Override
	protected void initializeView() {
		mRecyclerView = (RecyclerView)findViewById(R.id.rv_class_template);
		mAddTemplateTextView = (TextView)findViewById(R.id.tv_add_template);
		mEmptyHintTextView = (TextView)findViewById(R.id.tv_empty_layout);
	}

	@Override
	protected void updateView() {
		mTitleTextView.setText(getString(R.string.class_template));
		mAddTemplateTextView.setOnClickListener(this);
		//适配器
		mAdapter = new BaseRecyclerAdapter<ClassTemplateVo>(){
			@Override
			public int getLayoutId(int viewType) {
				return R.layout.item_class_template;
			}

			@Override
			public void fillingData(BaseViewHolder holder, final ClassTemplateVo classTemplateVo, int position) {

				// Times are formatted as the first two characters, a colon, then the next two, so
				// "0930" becomes "09:30". A non-empty value needs at least four characters; an
				// empty or null value is shown unchanged.
				String startTime = classTemplateVo.getStartTime();
				String endTime = classTemplateVo.getEndTime();
				if (!TextUtils.isEmpty(startTime)) {
					String hour = startTime.substring(0, 2);
					String second = startTime.substring(2, 4);
					startTime = hour + ":" + second;
				}
				if (!TextUtils.isEmpty(endTime)) {
					String hour = endTime.substring(0, 2);
					String second = endTime.substring(2, 4);
					endTime = hour + ":" + second;
				}
				((TextView)holder.getView(R.id.tv_start_time)).setText(startTime);
				((TextView)holder.getView(R.id.tv_end_time)).setText(endTime);
				((TextView)holder.getView(R.id.tv_template_name)).setText(classTemplateVo.getName());


				//删除模板
				holder.getView(R.id.tv_delete_template).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The id comes from the final parameter captured for this row, so each
						// button deletes its own template.
						confirmDeleteDialog(classTemplateVo.getId());
					}
				});
				//编辑模板
				holder.getView(R.id.tv_edit_template).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ClassTemplateActivity.this, ManageTemplateActivity.class);
						Bundle bundle = new Bundle();
						// Editing sends the whole template under "template_type", with data_type 2
						// where adding uses 1.
						bundle.putSerializable("template_type", classTemplateVo);
						bundle.putInt("data_type", 2);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			}
		};
		mAdapter.setData(mData);
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		//去除item刷新闪烁问题
		((SimpleItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here also refreshes the list after returning from ManageTemplateActivity.
		getClassTemplate();
	}

	//删除模板二次确认框
	public void confirmDeleteDialog(final long id) {
		// Only the positive button acts. Cancel, the negative button and back leave the list
		// untouched.
		MaterialDialog mConfirmDialog = new MaterialDialog.Builder(this)
		.backgroundColor(Color.WHITE)
		.content("确定删除该模板?")
		.positiveColorRes(R.color.dominant_color)
		.positiveText(R.string.confirm)
		.negativeColorRes(com.tw.ixlaren.R.color.grey_text)
		.negativeText(com.tw.ixlaren.R.string.cancel)
		.cancelable(true)
		.callback(new MaterialDialog.ButtonCallback(){
			@Override
			public void onPositive(MaterialDialog dialog) {
				deleteTemplate(id);
			}
			@Override
			public void onNegative(MaterialDialog dialog) {
			}
		})
		.build();
		mConfirmDialog.show();
	}

	//获取模板列表
	public void getClassTemplate(){
		Map<String,String> params = new HashMap<>();
		params.put("token", mApp.getToken());
		addHttpRequest(params, SalesManageHttpAction.GET_SALES_WORK_PATTERN);
	}

	//删除模板
	public void deleteTemplate(long id){
		Map<String,String> params = new HashMap<>();
		params.put("token", mApp.getToken());
		// The id is sent as a decimal string, and the reply is handled in the
		// DELETE_SALES_WORK_PATTERN branch below.
		params.put("id", String.valueOf(id));
		addHttpRequest(params,SalesManageHttpAction.DELETE_SALES_WORK_PATTERN);
	}

	@Override
	@Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
	public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage eventMessage) {
		// The parent handles the event first; only events it did not handle reach the branches
		// here.
		boolean isParentProcessed = super.onReceiveHttpResponseEvent(eventMessage);
		if (!isParentProcessed) {

			if(SalesManageHttpAction.GET_SALES_WORK_PATTERN.equals(eventMessage.actionEnum)){   //获取模板列表
				if (eventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
					String response = (String) eventMessage.obj;
					JSONObject result = JSONObject.parseObject(response);
					// The message is obtained before parsing, so a null result or a missing
					// salesWorkPatternList still sends it with a null obj, which the handler
					// treats as an empty list.
					Message message = mHandler.obtainMessage(MSG_GET_DATA_SUCCESS);
					if (result != null) {
						//返回列表模板数组
						if (result.containsKey("salesWorkPatternList")) {
							message.obj = JSONArray.parseArray(result.getString("salesWorkPatternList"), ClassTemplateVo.class);
						}
						// sendMessage queues the update on the handler's looper, unlike the delete
						// branch, which calls handleMessage at once on the posting thread.
						mHandler.sendMessage(message);
					}  else {
						mHandler.sendMessage(message);
					}
				} else {
					Util.showHttpErrorToast(this,eventMessage);
				}
			} else if(SalesManageHttpAction.DELETE_SALES_WORK_PATTERN.equals(eventMessage.actionEnum)){   //删除模板
				if (eventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
					String response = (String) eventMessage.obj;
					JSONObject result = JSONObject.parseObject(response);
					Message message = mHandler.obtainMessage(DELETE_CLASS_TEMPLATE);
					if (result != null) {
						// A present status other than "0" ends with a failure toast and no row
						// removal. If status is absent, the check is skipped and the id decides.
						if (result.containsKey("status")) {
							String status = result.getString("status");
							if (!"0".equals(status)) {
								ToastUtil.showToast(this, "删除失败");
								return true;
							}
						}
						// The row to remove is found by the id in the reply, not by the id that
						// was sent.
						if (result.containsKey("id")) {
							message.obj = result.getLong("id");
							mHandler.handleMessage(message);
						} else {
							ToastUtil.showToast(this,"删除失败");
						}
					}  else {
						ToastUtil.showToast(this, "删除失败");
					}
				} else {
					Util.showHttpErrorToast(this,eventMessage);
				}
			}
		}
		// Every path returns true, including events the parent had already handled.
		return true;
	}

	private static class ClassTemplateHandler extends Handler {

		private WeakReference<ClassTemplateActivity> context;

		public ClassTemplateHandler(ClassTemplateActivity activity) {
			context = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ClassTemplateActivity activity = context.get();
			if (activity != null) {
				switch (msg.what) {
				case MSG_GET_DATA_SUCCESS:   //获取列表成功
					List<ClassTemplateVo> data = (List<ClassTemplateVo>)msg.obj;
					// A null or empty list clears mData and shows the empty hint. Otherwise the
					// hint is made invisible and mData is replaced with the new rows.
					if (data != null && data.size() > 0) {
						activity.mEmptyHintTextView.setVisibility(View.INVISIBLE);
						activity.mData.clear();
						activity.mData.addAll(data);
						activity.mAdapter.notifyDataSetChanged();
					} else {
						activity.mData.clear();
						activity.mAdapter.notifyDataSetChanged();
						activity.mEmptyHintTextView.setVisibility(View.VISIBLE);
					}
					break;
				case DELETE_CLASS_TEMPLATE:   //删除列表
					// Unboxes the Long set by the delete branch.
					long id = (Long) msg.obj;
					List<ClassTemplateVo> mData = activity.mData;
					if (mData != null && mData.size() > 0) {
						// Removes only the first matching row, then stops. For example, with ids
						// [5, 8, 9] and id 8, index 1 is removed and notifyItemRemoved(1) is
						// called. If no row matches, nothing changes and no toast is shown.
						for (int i = 0; i < mData.size(); i ++) {
							if (mData.get(i).getId() == id) {
								activity.mData.remove(i);
								activity.mAdapter.notifyItemRemoved(i);
								ToastUtil.showToast(activity, "删除成功");
								// The hint appears only when the last row is deleted.
								if (activity.mData.size() == 0) {
									activity.mEmptyHintTextView.setVisibility(View.VISIBLE);
								}
								break;
							}
						}
					}
					break;
				default:
					break;
				}
			}
		}
	}
}
