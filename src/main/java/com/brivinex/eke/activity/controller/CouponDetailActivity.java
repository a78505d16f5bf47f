/*
 * Shows one coupon's details from a SalesCouponVo or CouponModel passed in the launching Intent,
 * and makes the title's right-hand text act on that coupon according to the "type" extra.
 * initializeData reads the extras and finishes the page when they are unusable. updateView then
 * fills the views, which is why it checks isFinishing first. Type 2 returns the chosen list
 * position to the caller, and type 3 sends the coupon to a customer batch over HTTP, with a retry
 * dialog on failure. Other types except 1 and 5 open a customer picker for one-by-one sharing;
 * each completed share lowers the count, and the "send_to_customer" flag is set so the coupon list
 * reloads.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.SendMsgUtils;
import com.brivinex.eke.activity.common.utils.ShareHttpUtil;
import com.brivinex.eke.activity.model.dto.BatchMsgInfo;
import com.brivinex.eke.activity.model.vo.Coupon;
import com.brivinex.eke.activity.model.vo.CouponModel;
import com.brivinex.eke.activity.model.vo.SalesCouponVo;
import com.brivinex.eke.activity.view.fragment.group.GroupSentSuccessFragment;
import com.brivinex.eke.activity.view.widget.GroupSendFailDialog;
import com.brivinex.eke.activity.view.widget.LittleSurpriseDialog;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.TimeUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.io.Serializable;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 优惠券详情页面
 */
public class CouponDetailActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> implements View.OnClickListener {

	private TextView mNameTextView, mTypeTextView, mAmountTextView,
			mProductNameTextView, mDateTextView, mRuleTextView,
			mLookSupriseTextView;
	/**
	 * Coupon with the count shown in the title; onActivityResult lowers getAmount by one after
	 * each completed share.
	 */
	private SalesCouponVo mSalesCouponVo;
	private LinearLayout mSurprisedLayout;
	private CouponModel mCouponModel;
	/**
	 * Coupon actually displayed. When both sources are given it comes from mCouponModel, because
	 * that assignment runs second in updateView.
	 */
	Coupon mCoupon;
	/**
	 * Mode from the caller's "type" extra: 1 and 5 hide the right-hand action, 2 returns a
	 * selection, 3 sends to a group, and any other value shares.
	 */
	private int mType;
	private Resources mResources;
	/**
	 * Built lazily and set back to null after every response, so the next send builds a fresh
	 * dialog.
	 */
	private MaterialDialog mUploadProgressDialog;
	/**
	 * Recipients for type 3, read only when the "group_batch_message" extra exists; otherwise it
	 * stays null.
	 */
	private BatchMsgInfo mMsgInfo;
	/**
	 * Row index in the caller's list, echoed back for type 2; -1 means the extra was missing.
	 */
	private int position;
	/**
	 * Count at first display; onBackPressed compares it with the current count to tell whether any
	 * share happened.
	 */
	private int initialCouponAmount;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_coupon_new_detail;
	}

	@Override
	protected void initializeData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			finish();
			return;
		}
		mSalesCouponVo = (SalesCouponVo) bundle
				.getSerializable("data");
		mCouponModel = (CouponModel) bundle
				.getSerializable("coupon_data");
		if(intent.hasExtra("group_batch_message")){
			mMsgInfo=(BatchMsgInfo)intent.getSerializableExtra("group_batch_message");
		}
		mType = bundle.getInt("type", 0);
		position=bundle.getInt("select_item",-1);
		// Without a coupon or a position the page cannot be drawn. No return follows finish, so
		// updateView relies on isFinishing to skip drawing.
		if ((mSalesCouponVo == null && mCouponModel == null) || position==-1) {
			finish();
		}
		mResources = mContext.getResources();
	}

	@Override
	protected void initializeView() {
		mNameTextView = (TextView) findViewById(R.id.coupon_name);
		mAmountTextView = (TextView) findViewById(R.id.tv_discount_money);
		mProductNameTextView = (TextView) findViewById(R.id.tv_productName);
		mTypeTextView = (TextView) findViewById(R.id.coupon_type);
		mDateTextView = (TextView) findViewById(R.id.coupon_detail_date);
		mRuleTextView = (TextView) findViewById(R.id.coupon_detail_explain);
		mLookSupriseTextView = (TextView) findViewById(R.id.tv_look_surprised_button);
		mSurprisedLayout = (LinearLayout) findViewById(R.id.surprised_layout);
	}

	@Override
	protected void updateView() {
		if (isFinishing()) {
			return;
		}

		if (mType == 1 || mType == 5) {
			mRightTextView.setVisibility(View.INVISIBLE);
		} else {
			mRightTextView.setText(R.string.share);
			mRightTextView.setVisibility(View.VISIBLE);
			mRightTextView.setOnClickListener(this);
		}
		mTitleTextView.setText(R.string.coupon_detail);

		mLookSupriseTextView.setOnClickListener(this);
		if (mSalesCouponVo != null) {
			// Captured on every updateView call, so the baseline is the count at the time the
			// views were filled.
			initialCouponAmount=mSalesCouponVo.getAmount();
			mCoupon = mSalesCouponVo.getCoupon();
		}
		if (mCouponModel != null) {
			mCoupon = mCouponModel.getCoupon();
		}
		String desc = "";
		
		// The integer part comes from cutting the value's decimal text at the point, e.g. 100.0
		// gives 100. Comparing it with the raw value reveals any fraction.
		int mOrderLimitInteger = Integer
				.parseInt(String.valueOf(mCoupon.getOrderLimitValue()).split("\\.")[0]);
		
		int mCouponValueInteger = Integer
				.parseInt(String.valueOf(mCoupon.getCouponValue()).split("\\.")[0]);
		// 有小数部分时显示原值,否则显示整数
		if (mOrderLimitInteger<mCoupon.getOrderLimitValue() || mCouponValueInteger < mCoupon.getCouponValue()) {
			// A fraction in either value keeps the raw text, e.g. limit 99.5 with value 10.0 shows
			// "10.0元", while limit 100.0 with value 10.0 shows "10元".
			desc += String.valueOf(mCoupon.getCouponValue())+"元";
		}else {
			desc += String.valueOf(mCouponValueInteger)+"元";
		}


		// Only types 0 to 2 are handled; any other value leaves the amount and type views as the
		// layout set them. Type 2 ignores the amount computed above and shows a fixed present
		// label with the product name.
		switch (mCoupon.getCouponType()) {
		case 0:// 满减
			mAmountTextView.setText(desc);
			mTypeTextView.setText(R.string.coupon_discount);
			break;
		case 1:// 现金
			mAmountTextView.setText(desc);
			mTypeTextView.setText(R.string.coupon_cash);
			break;
		case 2:// 赠送
			mAmountTextView.setText(R.string.coupon_present);
			mProductNameTextView.setText(mCoupon.getProductName());
			break;
		}
		// The count suffix is added only for SalesCouponVo coupons outside type 5.
		if(mType==5){
			mNameTextView.setText(mCoupon.getCouponName());
		}else if(mSalesCouponVo!=null){
			mNameTextView.setText(mCoupon.getCouponName()
					+ "."
					+ String.format(mResources.getString(R.string.coupon_count),
					mSalesCouponVo.getAmount()));
		}else{
			mNameTextView.setText(mCoupon.getCouponName());
		}
		
		// The surprise section appears only when a product URL exists; the surprise button passes
		// that URL to its dialog.
		if (!TextUtils.isEmpty(mCoupon.getProductUrl())) {
			mSurprisedLayout.setVisibility(View.VISIBLE);
		}
		String startData = TimeUtil.formatYmdPoint(mCoupon.getStartTime());
		String endData = TimeUtil.formatYmdPoint(mCoupon.getEndTime());
		mDateTextView.setText(String.format(
				mResources.getString(R.string.coupon_date), startData, endData));
		mRuleTextView.setText(mResources.getString(R.string.coupon_introduce)
				+ mCoupon.getCouponDescription());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_image_view:
			onBackPressed();
			break;
		case R.id.right_text_view: // 右上角文本框

			// 返回选中项给上一页列表
			if (mType == 2) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// CouponListActivity reads this position on request 1021 to pick the coupon from
				// its own list.
				bundle.putInt("select_item", position);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			} 
			// 分享群发
			else if (mType == 3) {
				// The button stays disabled until a response arrives, so a second tap cannot start
				// a duplicate send. NOT_ZERO, FAIL, ERROR and SUCCESS responses all re-enable it.
				findViewById(R.id.right_text_view).setEnabled(false);
				showUploadProgressDialog();
				Map<String, Object> contentMap = SendMsgUtils.buildCouponContentMap(mSalesCouponVo);
				ShareHttpUtil.share2CustomerList(mContext,mApp.getToken(),mMsgInfo, contentMap, mSalesCouponVo, new ShareHttpUtil.OnHttpResponse() {
					@Override
					public void onResponse(HttpResponseEventMessage message) {
						if (mUploadProgressDialog != null) {
							mUploadProgressDialog.dismiss();
							mUploadProgressDialog = null;
						}
						// FAIL and ERROR go to the else branch, where an empty body falls back to
						// a generic network message. NOT_ZERO carries a server "msg" that the
						// retry dialog shows.
						if ((message.eventType != EventStatusEnum.FAIL.ordinal() && message.eventType != EventStatusEnum.ERROR.ordinal())) {
							if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
								String result = (String) message.obj;
								JSONObject object = JSONObject.parseObject(result);
								String errMsg = object.getString("msg");
								findViewById(R.id.right_text_view).setEnabled(true);
								sendGroupTextFail(errMsg);
							} else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
								findViewById(R.id.right_text_view).setEnabled(true);

								// On success the sale clients page opens with the success
								// fragment's class name as "name", and this page closes.
								Intent intent=new Intent(mContext, SaleClientsActivity.class);
								intent.putExtra("name", GroupSentSuccessFragment.class.getSimpleName());
								startActivity(intent);
								finish();
							}
						} else {
							String result = (String) message.obj;
							String errMsg;
							if (TextUtils.isEmpty(result)) {
								errMsg = "可能由于网络原因发送失败";
							} else {
								JSONObject object = JSONObject.parseObject(result);
								errMsg = object.getString("msg");
							}
							findViewById(R.id.right_text_view).setEnabled(true);
							sendGroupTextFail(errMsg);
						}
					}
				});
			}// 分享
			else {
				// Sharing needs a SalesCouponVo, so a page opened only with a CouponModel does
				// nothing on this tap.
				if (mSalesCouponVo != null) {
					// 分享
					Map<String, Object> contentMap = SendMsgUtils.buildCouponMsgContentMap(mSalesCouponVo);
					Intent intent = new Intent(this,SelectSendCustomerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("type", 1003);
					bundle.putSerializable("share_data", (Serializable) contentMap);
					intent.putExtras(bundle);
					// onActivityResult handles request 1057 and counts one share for each
					// RESULT_OK.
					startActivityForResult(intent,1057);
				}
			}
			break;
		case R.id.tv_look_surprised_button:
			LittleSurpriseDialog littleSurpriseDialog = new LittleSurpriseDialog(
					CouponDetailActivity.this);
			littleSurpriseDialog.showDialog(
					mCoupon.getProductUrl(), mCoupon.getProductName());
			break;
		}
	}
	/**
	 * Shows the error text in a dialog: retry runs sendToGroup, and quit closes the page.
	 */
	private void sendGroupTextFail(String errMsg){
		GroupSendFailDialog sendFailDialog = new GroupSendFailDialog(mContext, R.style.pop_window_dialog);
		sendFailDialog.setSendClickListener(new GroupSendFailDialog.SendClickListener() {
			@Override
			public void sendAgainClickListener() {
				sendToGroup();
			}

			@Override
			public void quitSendClickListener() {
				finish();
			}
		});
		sendFailDialog.show();
		sendFailDialog.setErrorMsg(errMsg);
	}
	/**
	 * Repeats the type 3 send from onClick with the same batch and a freshly built content map,
	 * and handles the response the same way.
	 */
	private void sendToGroup() {
		showUploadProgressDialog();
		Map<String, Object> contentMap = SendMsgUtils.buildCouponContentMap(mSalesCouponVo);
		ShareHttpUtil.share2CustomerList(mContext,mApp.getToken(),mMsgInfo, contentMap, mSalesCouponVo, new ShareHttpUtil.OnHttpResponse() {
			@Override
			public void onResponse(HttpResponseEventMessage message) {
				if (mUploadProgressDialog != null) {
					mUploadProgressDialog.dismiss();
					mUploadProgressDialog = null;
				}
				if ((message.eventType != EventStatusEnum.FAIL.ordinal() && message.eventType != EventStatusEnum.ERROR.ordinal())) {
					if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
						String result = (String) message.obj;
						JSONObject object = JSONObject.parseObject(result);
						String errMsg = object.getString("msg");
						findViewById(R.id.right_text_view).setEnabled(true);
						sendGroupTextFail(errMsg);
					} else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
						findViewById(R.id.right_text_view).setEnabled(true);

						Intent intent=new Intent(mContext, SaleClientsActivity.class);
						intent.putExtra("name", GroupSentSuccessFragment.class.getSimpleName());
						startActivity(intent);
						finish();
					}
				} else {
					String result = (String) message.obj;
					String errMsg;
					if (TextUtils.isEmpty(result)) {
						errMsg = "可能由于网络原因发送失败";
					} else {
						JSONObject object = JSONObject.parseObject(result);
						errMsg = object.getString("msg");
					}
					findViewById(R.id.right_text_view).setEnabled(true);
					sendGroupTextFail(errMsg);
				}
			}
		});
	}
	/**
	 * 显示上传进度
	 */
	private void showUploadProgressDialog() {
		if (mUploadProgressDialog == null) {
			mUploadProgressDialog = new MaterialDialog.Builder(mContext).title(R.string.waiting_hint)
					.content(R.string.app_loading).progress(true, 0).progressIndeterminateStyle(false).build();
		}
		// When the window lacks focus, show is skipped but the request still runs.
		if (hasWindowFocus()) {
			mUploadProgressDialog.show();
		}
	}
	/**
	 * Carries the event bus subscription and passes every message to the base class unchanged.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING, sticky = false, priority = 0)
	@Override
	public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
		return super.onReceiveHttpResponseEvent(message);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1057){
			if(resultCode==RESULT_OK){
				if(mSalesCouponVo!=null){
					// Sharing the last coupon (count 1 or less) sets the reload flag and closes
					// the page. Otherwise the count drops by one and the title is rewritten, e.g.
					// 3 becomes 2.
					if(mSalesCouponVo.getAmount()<=1){
						SharedUtil.putInt(mContext,"send_to_customer",10);
						finish();
					}else{
						mSalesCouponVo.setAmount(mSalesCouponVo.getAmount()-1);
						mNameTextView.setText(mCoupon.getCouponName()
										+ "."
										+ String.format(mResources.getString(R.string.coupon_count),
										mSalesCouponVo.getAmount()));
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Only SalesCouponVo pages can have shared, so a CouponModel page never sets the flag.
		if(mSalesCouponVo!=null){
			// Sets the flag that CouponListActivity.onResume checks to reload its list. The back
			// key and the title's back arrow set it here; sharing the last coupon sets it in
			// onActivityResult before the page closes.
			if(mSalesCouponVo.getAmount()<initialCouponAmount){
				SharedUtil.putInt(mContext,"send_to_customer",10);
			}
		}
		super.onBackPressed();
	}
}
