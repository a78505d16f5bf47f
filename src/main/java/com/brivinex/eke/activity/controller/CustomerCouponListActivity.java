/*
 * Lists coupons handed in by the caller and lets the user choose one, returning its position.
 * initializeData reads "coupon_list" and "data_type" and finishes the screen when the list is null
 * or empty. updateView sets the title and adapter. Choosing is active only when the type is 0:
 * tapping a checked coupon unchecks it in place, and tapping an unchecked one returns RESULT_OK
 * with "select_item" set to its position.
 */
package com.brivinex.eke.activity.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.CustomerCouponAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.model.vo.CouponModel;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomerCouponListActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> implements View.OnClickListener {
	private List<CouponModel> mCouponList;
	private int mType;
	private ListView mCouponListView;
	private CustomerCouponAdapter mCouponAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void setAdapter() {
		mCouponAdapter = new CustomerCouponAdapter(this, mCouponList, mType);
		mCouponListView.setAdapter(mCouponAdapter);
	}

	@Override
	protected void updateView() {
		mTitleTextView.setText(R.string.available_coupon);
		// This listener is replaced by the one set just below, so the later listener decides back
		// behaviour.
		mBackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		setAdapter();
		// With a non-empty list, back always finishes, and sets result 0 only when no coupon is
		// checked.
		mBackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mCouponList != null && mCouponList.size() > 0) {
					boolean isSelect = false;
					for (int i = 0; i < mCouponList.size(); i++) {
						if (mCouponList.get(i).isChecked()) {
							isSelect = true;
							break;
						}
					}
					if (!isSelect) {
						setResult(0);
					}
					finish();
				}
			}
		});
	}

	@Override
	protected void initializeData() {
		Intent intent = getIntent();
		if (intent != null && intent.getExtras().containsKey("coupon_list")) {
			mCouponList = (List<CouponModel>) intent.getSerializableExtra("coupon_list");
		}

		// mType keeps 0 when data_type is absent, which leaves selection enabled.
		if (intent != null && intent.getExtras().containsKey("data_type")) {
			mType = intent.getIntExtra("data_type", 0);
		}

		if (mCouponList == null || mCouponList.size() <= 0) {
			finish();
		}
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_customer_coupon_list;
	}

	@Override
	protected void initializeView() {
		mCouponListView = (ListView) findViewById(R.id.coupon_list_view);
		mCouponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any other type shows the list without reacting to taps.
				if (mType == 0) {
					CouponModel model = mCouponAdapter.getItem(position);

					if (model.isChecked()) {
						model.setChecked(false);
						mCouponAdapter.notifyDataSetChanged();
					} else {
						Intent intent = new Intent();
						// The position indexes the list the caller passed in, so the caller can
						// map it back to its own entry.
						intent.putExtra("select_item", position);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	@Subscribe(threadMode = ThreadMode.POSTING, priority = 0)
	public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
		// The base result is ignored, and every message is reported as handled.
		super.onReceiveHttpResponseEvent(message);
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request 1021 returns a "select_item" position and applies the same uncheck-or-return
		// logic as an item tap.
		case 1021:
			if (resultCode == Activity.RESULT_OK) {
				int position = data.getExtras().getInt("select_item");
				CouponModel model = mCouponAdapter.getItem(position);

				if (model.isChecked()) {
					model.setChecked(false);
					mCouponAdapter.notifyDataSetChanged();
				} else {
					Intent intent = new Intent();
					intent.putExtra("select_item", position);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
			break;
		default:
			break;
		}
	}

}
