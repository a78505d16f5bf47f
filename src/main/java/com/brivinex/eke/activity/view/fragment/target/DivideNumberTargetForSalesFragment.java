/*
 * Lets a user split one store quota total among the store's salespeople, either as whole counts
 * (setting scale 0) or as money with two decimals, and edit each person's share as a percent or as
 * a value. initializeData reads the arguments into fields and builds one SalesTargetDataVo row per
 * salesperson. When no list is passed, it fetches one over HTTP, and the response is turned into
 * rows that UIHandler swaps into the adapter's list before any saved objectives are applied again.
 * Every row edit sums all rows again and shows how far the sum is over or under mTotal. On
 * confirm, the rows become QuotaSalesInfo objectives, which are either returned to the caller in a
 * result intent (mType 0) or posted to the server for reassignment.
 */
package com.brivinex.eke.activity.view.fragment.target;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.MateHttpAction;
import com.brivinex.eke.activity.http.TargetHttpAction;
import com.brivinex.eke.activity.model.dto.QuotaSaleGroup;
import com.brivinex.eke.activity.model.dto.QuotaSalesInfo;
import com.brivinex.eke.activity.model.vo.QuotaSettingBean;
import com.brivinex.eke.activity.model.vo.Sales;
import com.brivinex.eke.activity.model.vo.SalesTargetDataList;
import com.brivinex.eke.activity.model.vo.SalesTargetDataVo;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseTitleHttpEventDispatchMultiFragment;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DivideNumberTargetForSalesFragment extends BaseTitleHttpEventDispatchMultiFragment<GuideAppLike> {
	@SuppressWarnings("unused")
	private static final String TAG = DivideNumberTargetForSalesFragment.class.getSimpleName();
	/**
	 * Message code that onReceiveHttpResponseEvent sends to UIHandler once the sales list response
	 * has been parsed into rows.
	 */
	private static final int MSG_GET_SALES_LIST_SUCCESS = 1;
	/**
	 * mTotal is the whole-number total being split. It comes from the "data" argument and from
	 * every edit of the total input. mType 0 returns the split to the caller, and any other value
	 * posts it to the server.
	 */
	private int mTotal, mType;
	private List<Sales> mSalesList;
	/**
	 * The "#.00" pattern rounds money to two places by formatting and parsing back with
	 * Double.valueOf, for example 3.14159 becomes 3.14.
	 */
	private DecimalFormat mDecimalFormat;
	/**
	 * Holds the rows the adapter shows. Its list is created once in initializeData and later
	 * refilled in place with clear and addAll rather than replaced.
	 */
	private SalesTargetDataList mSalesTargetDataList;
	private QuickAdapter<SalesTargetDataVo> mSalesAdapter;
	private TextView mHeadTitleTextView, mInputTitleTextView, mInputUnitTextView, mSaleNumberTextView,
			mInputConfirmTextView, mAutoDivideTextView, mHintTitleTextView, mHintContentTextView;
	private EditText mTotalInputEditText;
	private UIHandler mUIHandler;
	/**
	 * Sent as quotaItemId when the split is posted through reAssignObject.
	 */
	private long mQuotaItemId;
	private int mStoreId;
	private ListView mSalesListView;
	private Button mNextButton;
	/**
	 * Comes from the "sub_target_setting" argument. Its scale selects count or money mode, and its
	 * name and unit label the screen. updateView and isIntType read it without a null check, so
	 * that argument is required.
	 */
	private QuotaSettingBean mStoreQuotaSetting;
	/**
	 * Receives the finished split. It is created in updateView when no "sub_target_list" argument
	 * was passed, and any objectives it already holds are applied to the rows by
	 * restoreSaleListData.
	 */
	private QuotaSaleGroup mQuotaSaleGroup;

	/**
	 * The back view finishes. The next button validates and submits. The input confirm view and
	 * the auto divide view both trigger an even split.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image_view:
			finish();
			break;
		case R.id.next_button:
			confirmClick();
			break;
		case R.id.input_confirm_text_view:
		case R.id.auto_divide_text_view:
			// divideByAverage divides by the list size, so it is only reached once at least one
			// salesperson is loaded.
			if (mSalesList == null || mSalesList.isEmpty()) {
				break;
			}
			hiddenSoftInput();
			divideByAverage();
			break;
		default:
			break;
		}
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_divide_number_target_for_sales;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initializeData() {
		mDecimalFormat = new DecimalFormat("#.00");
		Bundle bundle = getArguments();
		// The container and its row list are created before the arguments are read, so the adapter
		// and later loops get a non-null list even when there are no arguments.
		mSalesTargetDataList = new SalesTargetDataList();
		List<SalesTargetDataVo> targetDataVos = new ArrayList<SalesTargetDataVo>();
		mSalesTargetDataList.setSalesTargetDataVos(targetDataVos);
		if (bundle != null) {
			if (bundle.containsKey("sales_list")) {
				mSalesList = (List<Sales>) bundle.getSerializable("sales_list");
			}
			if (bundle.containsKey("sub_target_setting")) {
				mStoreQuotaSetting = (QuotaSettingBean) bundle.getParcelable("sub_target_setting");
			}
			if (bundle.containsKey("data")) {
				// The total arrives as a string and is parsed to an int here.
				String inputStr = (String) bundle.get("data");
				mTotal = Integer.parseInt(inputStr);
			}
			if (bundle.containsKey("sub_target_list")) {
				mQuotaSaleGroup = (QuotaSaleGroup) bundle.getParcelable("sub_target_list");
			}
			if (bundle.containsKey("type")) {
				mType = (int) bundle.get("type");
			}
			if (bundle.containsKey("quota_item_id")) {
				mQuotaItemId = (long) bundle.get("quota_item_id");
			}
			// In money mode each row's money starts at 0. These names are used as passed, while
			// rows built from the HTTP response get a suffix on the current user's name.
			if (mSalesList != null) {
				for (Sales sale : mSalesList) {
					SalesTargetDataVo targetDataVo = new SalesTargetDataVo();
					targetDataVo.setSaleId(sale.getId());
					targetDataVo.setName(sale.getName());
					if (!isIntType()) {
						targetDataVo.setMoney(0);
					}
					targetDataVos.add(targetDataVo);
				}
			}
		}
		// Type 0 marks count mode and 1 marks money mode, matching isIntType.
		if (isIntType()) {
			mSalesTargetDataList.setType(0);
		} else {
			mSalesTargetDataList.setType(1);
		}
		mStoreId = mApp.getStoreId();
		mUIHandler = new UIHandler(this);
		// Either fetch the salespeople or apply saved objectives to the rows just built.
		// restoreSaleListData null-checks the one view it touches, so it can run before or after
		// the views are bound.
		if (mSalesList == null) {
			requestSalesOfList();
		} else {
			restoreSaleListData();
		}
	}

	@Override
	protected void initializeView() {
		mSalesListView = (ListView) findViewById(R.id.sales_list_view);
		View headView = View.inflate(mContext, R.layout.divide_sub_target_header, null);
		// The header is added here, before updateView sets the adapter on the list.
		mSalesListView.addHeaderView(headView);
		mHeadTitleTextView = (TextView) findViewById(R.id.head_title_text_view);
		mInputTitleTextView = (TextView) findViewById(R.id.input_title_text_view);
		mTotalInputEditText = (EditText) findViewById(R.id.total_input_edit_text);
		mInputUnitTextView = (TextView) findViewById(R.id.input_unit_text_view);
		mSaleNumberTextView = (TextView) findViewById(R.id.sale_number_text_view);
		mAutoDivideTextView = (TextView) findViewById(R.id.auto_divide_text_view);
		mHintContentTextView = (TextView) findViewById(R.id.hint_content_text_view);
		mHintTitleTextView = (TextView) findViewById(R.id.hint_title_text_view);
		mInputConfirmTextView = (TextView) findViewById(R.id.input_confirm_text_view);
		mNextButton = (Button) findViewById(R.id.next_button);
	}

	@Override
	protected void updateView() {
		mAutoDivideTextView.setOnClickListener(this);
		mInputConfirmTextView.setOnClickListener(this);
		mNextButton.setOnClickListener(this);
		// convert runs for each visible row and binds its views to the SalesTargetDataVo at that
		// position in the shared list.
		mSalesAdapter = new QuickAdapter<SalesTargetDataVo>(mContext, R.layout.divide_sales_target_item_views,
				mSalesTargetDataList.getSalesTargetDataVos()) {

			@Override
			protected void convert(int position, final BaseAdapterHelper helper, final SalesTargetDataVo item) {
				helper.setText(R.id.sale_name_text_view, item.getName());
				TextView firstTextView = helper.getView(R.id.first_input_text_view);
				TextView secondTextView = helper.getView(R.id.second_input_text_view);
				// The first column shows the ratio as a percent. The second column shows the count
				// or the money value, depending on mode.
				firstTextView.setText(String.valueOf(item.getRatio()));
				if (isIntType()) {
					secondTextView.setText(String.valueOf(item.getTotal()));
				} else {
					secondTextView.setText(String.valueOf(item.getMoney()));
				}
				// Each editor shows a prompt naming the setting instead of editing while mTotal is
				// not positive, since every share is computed from mTotal.
				firstTextView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mTotal <= 0) {
							ToastUtil.showToast(mContext, "请设置" + mStoreQuotaSetting.getSettingName());
						} else {
							TextView textView = (TextView) v;
							showSalesInputDialog(item, true, textView.getText().toString().trim());
						}
					}
				});
				secondTextView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mTotal <= 0) {
							ToastUtil.showToast(mContext, "请设置" + mStoreQuotaSetting.getSettingName());
						} else {
							TextView textView = (TextView) v;
							showSalesInputDialog(item, false, textView.getText().toString().trim());
						}
					}
				});
				// Decrementing the ratio does nothing at 0, and the prompt check is only reached
				// above 0.
				helper.getView(R.id.first_less_image_view).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (item.getRatio() > 0) {
							if (mTotal <= 0) {
								ToastUtil.showToast(mContext, "请设置" + mStoreQuotaSetting.getSettingName());
							} else {
								changeSaleRadioValue(item, item.getRatio() - 1);
							}
						}
					}
				});
				helper.getView(R.id.first_more_image_view).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mTotal <= 0) {
							ToastUtil.showToast(mContext, "请设置" + mStoreQuotaSetting.getSettingName());
						} else {
							changeSaleRadioValue(item, item.getRatio() + 1);
						}
					}
				});
				// The value decrement stops at zero. In money mode it steps by one whole unit and
				// keeps the fraction, so 12.5 becomes 11.5.
				helper.getView(R.id.second_less_image_view).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mTotal <= 0) {
							ToastUtil.showToast(mContext, "请设置" + mStoreQuotaSetting.getSettingName());
						} else {
							// The count goes to changeSaleValus(int) and the money goes to the
							// double overload.
							if (isIntType()) {
								if (item.getTotal() > 0) {
									changeSaleValus(item, item.getTotal() - 1);
								}
							} else {
								if (item.getMoney() > 0) {
									changeSaleValus(item, item.getMoney() - 1);
								}
							}
						}
					}
				});
				helper.getView(R.id.second_more_image_view).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mTotal <= 0) {
							ToastUtil.showToast(mContext, "请设置" + mStoreQuotaSetting.getSettingName());
						} else {
							if (isIntType()) {
								changeSaleValus(item, item.getTotal() + 1);
							} else {
								changeSaleValus(item, item.getMoney() + 1);
							}
						}
					}
				});
			}
		};
		mSalesListView.setAdapter(mSalesAdapter);
		// The title, header and unit labels are all built from the setting's name and unit.
		String name = mStoreQuotaSetting.getSettingName();
		String titleHintStr = "第1步：设置" + name;
		String inputUnitStr = mStoreQuotaSetting.getUnit();
		String saleNumberStr = mStoreQuotaSetting.getUnit();
		String titleStr = name + "拆分";
		// The item name and setting code are written from the setting whether the group was passed
		// in or just created.
		if (mQuotaSaleGroup == null) {
			mQuotaSaleGroup = new QuotaSaleGroup();
		}
		mQuotaSaleGroup.setItemName(name);
		mQuotaSaleGroup.setSettingCode(mStoreQuotaSetting.getSettingCode());
		mTitleTextView.setText(titleStr);
		mHeadTitleTextView.setText(titleHintStr);
		mInputTitleTextView.setText(name);
		mInputUnitTextView.setText(inputUnitStr);
		mSaleNumberTextView.setText(saleNumberStr);
		// This replaces the plain unit set just above with a mode word and the unit in
		// parentheses.
		StringBuilder unitStr = new StringBuilder();
		if (!isIntType()) {
			unitStr.append("金额");
		} else {
			unitStr.append("数");
		}
		unitStr.append("(").append(inputUnitStr).append(")");
		mSaleNumberTextView.setText(unitStr.toString());
		// The total input accepts digits only, so the text parsed by the watcher and by
		// divideByAverage is a whole number.
		mTotalInputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		// The total is prefilled when one was passed. The hint shows it only when there are no
		// rows to split it among.
		if (mTotal != 0) {
			mTotalInputEditText.setText(String.valueOf(mTotal));
			if (mSalesTargetDataList.getSalesTargetDataVos() == null
					|| mSalesTargetDataList.getSalesTargetDataVos().isEmpty()) {
				mHintContentTextView.setText(String.valueOf(mTotal));
			}
		}
		// Keeps mTotal in step with the typed text. An emptied field keeps the last value, and
		// existing rows are not recomputed.
		mTotalInputEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String valueStr = mTotalInputEditText.getText().toString().trim();
				if (!TextUtils.isEmpty(valueStr)) {
					mTotal = Integer.parseInt(valueStr);
				}
			}
		});
	}

	/**
	 * Scale 0 means whole counts. Any other scale means two-decimal money.
	 */
	private boolean isIntType() {
		return mStoreQuotaSetting.getScale() == 0;
	}

	/**
	 * Sets the ratio, derives the row's value as that percent of mTotal, then sums all rows to
	 * show the gap. In count mode with mTotal 250 and ratio 33, the total becomes (int)(250 *
	 * 0.33f), which is 82. In money mode it becomes 250 * 33 / 100, which is 82.5.
	 */
	private void changeSaleRadioValue(SalesTargetDataVo item, int value) {
		if (item == null || item.getRatio() == value) {
			return;
		}
		StringBuilder divideTitleStr = new StringBuilder();
		boolean isIntValue = isIntType();
		item.setRatio(value);
		if (isIntValue) {
			item.setTotal((int) (mTotal * (value / 100f)));
			int totalOfPeople = 0;
			List<SalesTargetDataVo> salesTargetDataVos = mSalesTargetDataList.getSalesTargetDataVos();
			if (salesTargetDataVos != null) {
				for (SalesTargetDataVo salesTargetDataVo : salesTargetDataVos) {
					totalOfPeople += salesTargetDataVo.getTotal();
				}
			}
			// The gap is shown as an absolute value. A sum equal to mTotal shows the "not all"
			// title with 0.
			divideTitleStr.append(Math.abs(totalOfPeople - mTotal)).append("人");
			if (totalOfPeople > mTotal) {
				mHintTitleTextView.setText(R.string.beyond_all_by_divide);
			} else {
				mHintTitleTextView.setText(R.string.divide_not_all);
			}
			mHintContentTextView.setText(divideTitleStr);
		} else {
			double totalMenoy = 0;
			item.setMoney((double) mTotal * value / 100);
			List<SalesTargetDataVo> salesTargetDataVos = mSalesTargetDataList.getSalesTargetDataVos();
			if (salesTargetDataVos != null) {
				for (SalesTargetDataVo salesTargetDataVo : salesTargetDataVos) {
					totalMenoy += salesTargetDataVo.getMoney();
				}
			}
			// The money sum minus the total is rounded to two places. For example, rows 82.5 and
			// 100 with total 250 give -67.5, shown as 67.5 under the "not all" title.
			totalMenoy -= mTotal;
			totalMenoy = Double.valueOf(mDecimalFormat.format(totalMenoy));
			divideTitleStr.append(Math.abs(totalMenoy)).append("元");
			if (totalMenoy <= 0) {
				mHintTitleTextView.setText(R.string.divide_not_all);
			} else {
				mHintTitleTextView.setText(R.string.beyond_all_by_divide);
			}
			mHintContentTextView.setText(divideTitleStr);
		}
		mSalesAdapter.notifyDataSetChanged();
	}

	/**
	 * Count overload. It returns early when the value is unchanged, and otherwise derives the
	 * ratio back as a truncated percent, so 82 of 250 is 32.8, which becomes 32.
	 */
	private void changeSaleValus(SalesTargetDataVo item, int value) {
		if (item == null || item.getTotal() == value) {
			return;
		}
		item.setTotal(value);
		item.setRatio((int) ((value / (double) mTotal) * 100));
		int totalOfPeople = 0;
		StringBuilder divideTitleStr = new StringBuilder();
		List<SalesTargetDataVo> salesTargetDataVos = mSalesTargetDataList.getSalesTargetDataVos();
		if (salesTargetDataVos != null) {
			for (SalesTargetDataVo salesTargetDataVo : salesTargetDataVos) {
				totalOfPeople += salesTargetDataVo.getTotal();
			}
		}
		// Same gap display as changeSaleRadioValue. A sum equal to mTotal also falls under the
		// "not all" title with 0.
		divideTitleStr.append(Math.abs(mTotal - totalOfPeople)).append("人");
		mHintContentTextView.setText(divideTitleStr);
		if (totalOfPeople > mTotal) {
			mHintTitleTextView.setText(R.string.beyond_all_by_divide);
		} else {
			mHintTitleTextView.setText(R.string.divide_not_all);
		}
		mSalesAdapter.notifyDataSetChanged();
	}

	/**
	 * Money overload. It has no early return, so every call refreshes the list. The ratio is
	 * truncated the same way, so 82.5 of 250 gives 33.
	 */
	private void changeSaleValus(SalesTargetDataVo item, double value) {
		StringBuilder divideTitleStr = new StringBuilder();
		double totalMenoy = 0;
		item.setMoney(value);
		item.setRatio((int) ((value / (double) mTotal) * 100));
		List<SalesTargetDataVo> salesTargetDataVos = mSalesTargetDataList.getSalesTargetDataVos();
		if (salesTargetDataVos != null) {
			for (SalesTargetDataVo salesTargetDataVo : salesTargetDataVos) {
				totalMenoy += salesTargetDataVo.getMoney();
			}
		}
		totalMenoy -= mTotal;
		totalMenoy = Double.valueOf(mDecimalFormat.format(totalMenoy));
		divideTitleStr.append(Math.abs(totalMenoy)).append("元");
		mHintContentTextView.setText(divideTitleStr);
		if (totalMenoy <= 0) {
			mHintTitleTextView.setText(R.string.divide_not_all);
		} else {
			mHintTitleTextView.setText(R.string.beyond_all_by_divide);
		}
		mSalesAdapter.notifyDataSetChanged();
	}

	/**
	 * Splits evenly, and the current user's row takes the remainder. Count example: a total of 10
	 * over 3 rows gives 3 each (ratio 30), and the user gets 10 - 9 + 3 = 4 (ratio 40). The
	 * remainder lands only on a row whose sale id matches the app's sales id.
	 */
	private void divideByAverage() {
		int salesSize = mSalesList.size();
		double averageMoney = 0.0, myMoney = 0.0;
		int averagePeople = 0, ratio, myPeople = 0, myRatio;
		String totalStr = mTotalInputEditText.getText().toString().trim();
		if (TextUtils.isEmpty(totalStr)) {
			return;
		}
		if (isIntType()) {
			mTotal = Integer.parseInt(totalStr);
			mSalesTargetDataList.setTotal(mTotal);
			averagePeople = mTotal / salesSize;
			ratio = (int) (100.0 * averagePeople / mTotal);
			myPeople = mTotal - averagePeople * salesSize + averagePeople;
			myRatio = (int) (100.0 * myPeople / mTotal);
		} else {
			// Money path. The typed total is rounded to two places before dividing.
			double mTotalMoney = Double.valueOf(totalStr);
			mTotalMoney = Double.valueOf(mDecimalFormat.format(mTotalMoney));
			// A non-positive total stops here before any row changes.
			if (mTotalMoney <= 0) {
				ToastUtil.showToast(mContext, "");
				return;
			}
			mSalesTargetDataList.setMoney(mTotalMoney);
			averageMoney = mTotalMoney / salesSize;
			BigDecimal totalBd = new BigDecimal(averageMoney);
			// FLOOR keeps the sum of the equal shares at or below the total. For example, 100 over
			// 3 gives 33.33, and the user gets 100 - 99.99 + 33.33, which is 33.34.
			averageMoney = totalBd.setScale(2, RoundingMode.FLOOR).doubleValue();
			ratio = (int) (averageMoney / mTotalMoney * 100.0);
			myMoney = mTotalMoney - salesSize * averageMoney + averageMoney;
			myMoney = Double.valueOf(mDecimalFormat.format(myMoney));
			myRatio = (int) (myMoney / mTotalMoney * 100.0);
		}
		// Both fields are written on every row, and the mode not in use keeps its 0 default from
		// the declarations above.
		List<SalesTargetDataVo> salesTargetDataVos = mSalesTargetDataList.getSalesTargetDataVos();
		if (salesTargetDataVos != null) {
			for (SalesTargetDataVo salesTargetDataVo : salesTargetDataVos) {
				salesTargetDataVo.setTotal(averagePeople);
				salesTargetDataVo.setMoney(averageMoney);
				salesTargetDataVo.setRatio(ratio);
				if (mApp.getSalesId() == salesTargetDataVo.getSaleId()) {
					salesTargetDataVo.setTotal(myPeople);
					salesTargetDataVo.setMoney(myMoney);
					salesTargetDataVo.setRatio(myRatio);
				}
			}
		}
		mSalesAdapter.notifyDataSetChanged();
		// The split just made leaves no gap, so the hint is reset to zero plus the unit.
		String str = "0" + mStoreQuotaSetting.getUnit();
		mHintTitleTextView.setText(R.string.divide_not_all);
		mHintContentTextView.setText(str);
	}

	/**
	 * Builds a map from sales id to saved objective, where a duplicate id keeps its last entry.
	 * Each matching row gets that value and a ratio against mTotal, so an objective of 50 with
	 * mTotal 200 gives 25. Rows without a saved objective are left as they are.
	 */
	private void restoreSaleListData() {
		if (mQuotaSaleGroup == null || mQuotaSaleGroup.getQuotaSales() == null) {
			return;
		}
		List<QuotaSalesInfo> quotaList = mQuotaSaleGroup.getQuotaSales();
		if (quotaList.isEmpty()) {
			return;
		}
		HashMap<Long, Double> quotaMap = new HashMap<Long, Double>();
		for (QuotaSalesInfo item : quotaList) {
			quotaMap.put(item.getSalesId(), item.getObjective());
		}
		List<SalesTargetDataVo> salesTargetDataVos = mSalesTargetDataList.getSalesTargetDataVos();
		if (salesTargetDataVos == null || salesTargetDataVos.isEmpty()) {
			return;
		}
		for (SalesTargetDataVo item : salesTargetDataVos) {
			if (quotaMap.containsKey(item.getSaleId())) {
				double total = quotaMap.get(item.getSaleId());
				if (isIntType()) {
					item.setTotal((int) total);
				} else {
					item.setMoney(total);
				}
				item.setRatio((int) ((total / mTotal) * 100));
			}
		}
		// The hint view may not be bound yet when this runs from initializeData.
		if (mHintContentTextView != null) {
			mHintContentTextView.setText("0" + mStoreQuotaSetting.getUnit());
		}
	}

	/**
	 * Rebuilds the group's objectives from the rows and submits them only when their sum equals
	 * mTotal exactly. Otherwise it shows the difference with the unit.
	 */
	private void confirmClick() {
		if (mQuotaSaleGroup.getQuotaSales() == null) {
			List<QuotaSalesInfo> list = new ArrayList<QuotaSalesInfo>();
			mQuotaSaleGroup.setQuotaSales(list);
		}
		List<QuotaSalesInfo> quotaList = mQuotaSaleGroup.getQuotaSales();
		// The group's own list is cleared and refilled, so a second confirm does not duplicate
		// entries.
		quotaList.clear();
		int total = 0;
		List<SalesTargetDataVo> salesTargetDataVos = mSalesTargetDataList.getSalesTargetDataVos();
		if (salesTargetDataVos != null) {
			double totalMoney = 0;
			for (SalesTargetDataVo salesTargetDataVo : salesTargetDataVos) {
				QuotaSalesInfo quotaSalesInfo = new QuotaSalesInfo();
				quotaSalesInfo.setSalesId(salesTargetDataVo.getSaleId());
				if (isIntType()) {
					total += salesTargetDataVo.getTotal();
					quotaSalesInfo.setObjective(salesTargetDataVo.getTotal());
				} else {
					totalMoney += salesTargetDataVo.getMoney();
					quotaSalesInfo.setObjective(salesTargetDataVo.getMoney());
				}
				quotaList.add(quotaSalesInfo);
			}
			if (!isIntType()) {
				BigDecimal totalBd = new BigDecimal(totalMoney);
				// Rounding to two places before rounding to int absorbs floating noise in the
				// sum. For example, 33.33 + 33.33 + 33.34 may sum to 99.99999999999999; HALF_UP at
				// scale 2 gives 100.00 and the int is 100, so it matches a total of 100. Any
				// fraction is rounded away from mTotal, so a mismatch below one unit still shows.
				BigDecimal roundedBd = totalBd.setScale(2, RoundingMode.HALF_UP);
				RoundingMode intMode = roundedBd.compareTo(BigDecimal.valueOf(mTotal)) > 0 ? RoundingMode.CEILING
						: RoundingMode.FLOOR;
				total = roundedBd.setScale(0, intMode).intValue();
			}
		}
		if (total > mTotal) {
			String toastStr = mContext.getString(R.string.beyond_all_by_divide) + (total - mTotal)
					+ mStoreQuotaSetting.getUnit();
			ToastUtil.showToast(mContext, toastStr);
		} else if (total < mTotal) {
			String toastStr = mContext.getString(R.string.divide_not_all) + (mTotal - total)
					+ mStoreQuotaSetting.getUnit();
			ToastUtil.showToast(mContext, toastStr);
		} else {
			// The result uses the same keys that initializeData reads, so the caller can pass
			// these extras back to restore this split.
			if (mType == 0) {
				String valueStr = mTotalInputEditText.getText().toString().trim();
				Intent intent = new Intent();
				intent.putExtra("sub_target_list", mQuotaSaleGroup);
				intent.putExtra("data", valueStr);
				intent.putExtra("sub_target_setting", mStoreQuotaSetting);
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				// Any other type posts the objectives as a JSON array, and the screen closes only
				// when the response succeeds.
				reAssignObject(JSONObject.toJSONString(quotaList));
			}
		}
	}

	/**
	 * Requests the store's first 128 salespeople, starting at index 0. The answer arrives in
	 * onReceiveHttpResponseEvent.
	 */
	private void requestSalesOfList() {
		showProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", mApp.getToken());
		params.put("storeId", String.valueOf(mStoreId));
		params.put("index", "0");
		params.put("length", "128");
		addHttpRequest(params, MateHttpAction.GET_SALES_LIST_OF_STORE);
	}

	@Override
	@Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
	public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
		boolean handled = super.onReceiveHttpResponseEvent(message);
		if (!handled) {
			if (MateHttpAction.GET_SALES_LIST_OF_STORE.equals(message.actionEnum)) {
				dismissProgressDialog();
				if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
					String result = (String) message.obj;
					JSONObject jsonResult = JSONObject.parseObject(result);
					Message refreshMessage = mUIHandler.obtainMessage(MSG_GET_SALES_LIST_SUCCESS);
					// A message is sent only when the body parses to an object. obj stays null
					// without "salesList", and updateSaleOfTargetList then returns early.
					if (jsonResult != null) {
						if (jsonResult.containsKey("salesList")) {
							List<Sales> list = JSONArray.parseArray(jsonResult.getString("salesList"),
									Sales.class);
							if (list != null) {
								List<SalesTargetDataVo> targetDataVos = new ArrayList<SalesTargetDataVo>();
								// mSalesList is replaced here, which makes the even split
								// reachable from onClick.
								mSalesList = list;
								long saleId = mApp.getSalesId();
								for (Sales sale : mSalesList) {
									SalesTargetDataVo targetDataVo = new SalesTargetDataVo();
									targetDataVo.setSaleId(sale.getId());
									if (saleId == sale.getId()) {
										targetDataVo.setName(sale.getName() + " (自己)");
									} else {
										targetDataVo.setName(sale.getName());
									}
									targetDataVos.add(targetDataVo);
								}
								refreshMessage.obj = targetDataVos;
							}
						}
						if (jsonResult.containsKey("all")) {
							// arg1 records the "all" flag, but UIHandler reads only obj.
							refreshMessage.arg1 = jsonResult.getBoolean("all") ? 1 : 0;
						}
						mUIHandler.sendMessage(refreshMessage);
					}
				} else {
					Util.showHttpErrorToast(mContext, message);
				}
			} else if (TargetHttpAction.RE_ASSIGN_OBJECT.equals(message.actionEnum)) {
				dismissProgressDialog();
				if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
					ToastUtil.showToast(mContext, "重新分配成功");
					Intent intent = new Intent();
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					Util.showHttpErrorToast(mContext, message);
				}
			}
		}
		return true;
	}

	/**
	 * Swaps the new rows into the adapter's list in place, applies saved objectives again, then
	 * refreshes.
	 */
	private void updateSaleOfTargetList(Message msg) {
		if (msg == null || msg.obj == null) {
			return;
		}
		@SuppressWarnings("unchecked")
		List<SalesTargetDataVo> targetDataVos = (List<SalesTargetDataVo>) msg.obj;
		if (targetDataVos != null) {
			mSalesTargetDataList.getSalesTargetDataVos().clear();
			mSalesTargetDataList.getSalesTargetDataVos().addAll(targetDataVos);
			restoreSaleListData();
		}
		mSalesAdapter.notifyDataSetChanged();
	}

	/**
	 * quotaSales is the JSON array of QuotaSalesInfo built in confirmClick.
	 */
	private void reAssignObject(String quotaSales) {
		showProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", mApp.getToken());
		params.put("quotaItemId", String.valueOf(mQuotaItemId));
		params.put("quotaSales", quotaSales);
		addHttpRequest(params, TargetHttpAction.RE_ASSIGN_OBJECT);
	}

	/**
	 * isFirst picks the ratio editor or the value editor. Money input allows a decimal point and
	 * is rounded to two places before use.
	 */
	private void showSalesInputDialog(final SalesTargetDataVo item, final boolean isFirst, String originStr) {
		int inputType;
		String title = "请输入该客户经理所占比例";
		// The ratio input is limited to 3 digits, and the value input to 7 characters with a
		// decimal point allowed in money mode.
		int maxLeng = 3;
		if (isFirst) {
			inputType = InputType.TYPE_CLASS_NUMBER;
		} else {
			maxLeng = 7;
			title = "请输入该客户经理需分配的" + mStoreQuotaSetting.getSettingName();
			inputType = isIntType() ? InputType.TYPE_CLASS_NUMBER
					: InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
		}
		MaterialDialog inputDialog = new MaterialDialog.Builder(mContext).title(title).inputType(inputType)
				.inputMaxLength(maxLeng).positiveText(R.string.confirm).negativeText(com.tw.ixlaren.R.string.cancel)
				.input(mContext.getString(R.string.input_hint), originStr, false, new MaterialDialog.InputCallback() {
					@Override
					public void onInput(MaterialDialog dialog, CharSequence input) {
						// Empty input is refused by the dialog because of the false allow-empty
						// flag. Text that fails to parse leaves 0, so the row is set to zero.
						if (isFirst) {
							int total = 0;
							try {
								total = Integer.parseInt(input.toString());
							} catch (NumberFormatException e) {
							}
							changeSaleRadioValue(item, total);
						} else {
							if (isIntType()) {
								int total = 0;
								try {
									total = Integer.parseInt(input.toString());
								} catch (NumberFormatException e) {
								}
								changeSaleValus(item, total);
							} else {
								double value = 0;
								try {
									value = Double.valueOf(mDecimalFormat.format(Double.valueOf(input.toString())));
								} catch (NumberFormatException e) {
								}
								changeSaleValus(item, value);
							}
						}
					}
				}).build();
		inputDialog.show();
	}

	/**
	 * Holds the fragment weakly so queued messages do not keep it reachable, and drops messages
	 * once it has been collected.
	 */
	private static class UIHandler extends Handler {

		private WeakReference<DivideNumberTargetForSalesFragment> wrFragment;

		public UIHandler(DivideNumberTargetForSalesFragment fragment) {
			wrFragment = new WeakReference<DivideNumberTargetForSalesFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			if (wrFragment != null && wrFragment.get() != null) {
				switch (msg.what) {
				case MSG_GET_SALES_LIST_SUCCESS:
					wrFragment.get().updateSaleOfTargetList(msg);
					break;
				default:
					break;
				}
			}
		}
	}
}
