/*
 * Shows monthly order statistics as one flat RecyclerView list, where each month is a header row
 * followed by one row per day of that month. No table of flat positions is kept. getItemCount,
 * getItemViewType and onBindViewHolder each walk mDatas the same way to map a flat position back
 * to a month or a day, so the three must stay in step. Money strings are divided by 100 before
 * display, and the context is held only through a weak reference.
 */
package com.fennefen.manager.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.model.LpgOrderBean;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.List;

/**
 * Description: 适用分月控制的RecyclerView适配器
 * 
 */
public class LpgOrderRecyclerAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

	// 数据源
	private List<LpgOrderBean<List<LpgOrderBean>>> mDatas;
	// 上下文
	private WeakReference<Context> wr;
	// item类型
	private final int MonthHead = 1;
	/**
	 * These type codes are returned by getItemViewType and checked in onCreateViewHolder, which
	 * gives any code other than MonthHead a DateViewHolder.
	 */
	private final int DateItem = 2;

	public LpgOrderRecyclerAdapter(Context context,
	        List<LpgOrderBean<List<LpgOrderBean>>> arrays) {
		mDatas = arrays;
		wr = new WeakReference<Context>(context);
	}

	/**
	 * 为适配器设置数据
	 */
	public void setAdapterData(List<LpgOrderBean<List<LpgOrderBean>>> data) {
		// This only swaps the list; the caller has to notify the adapter for the RecyclerView to
		// pick up the change.
		this.mDatas = data;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
	        int viewType) {
		RecyclerView.ViewHolder holder = null;
		// 创建出ViewHolder
		View view;
		if (viewType == MonthHead) {
			view = LayoutInflater.from(wr.get()).inflate(
			        R.layout.lpg_order_month_item, parent, false);
			holder = new MonthViewHolder(view);
		} else {
			view = LayoutInflater.from(wr.get()).inflate(
			        R.layout.lpg_order_date_item, parent, false);
			holder = new DateViewHolder(view);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		int currentPos = 0;
		// currentPos is the flat position of month j's header. With month A (2 days) and month B
		// (1 day): 0 is A's header, 1 and 2 are A's days, 3 is B's header and 4 is B's day. For i
		// = 3, the A pass moves currentPos through 1 and 2, the trailing increment makes it 3, and
		// B's header is bound.
		for (int j = 0; j < mDatas.size(); j++) {
			if (i == currentPos) {
				// 设值
				MonthViewHolder monthViewHolder = (MonthViewHolder) viewHolder;
				monthViewHolder.monthDateTv.setText(String.format(wr.get()
				        .getString(R.string.month_date_top), mDatas.get(j).getYear(),
				        mDatas.get(j).getMonth()));
				monthViewHolder.monthAccountTv.setText(String.format(wr.get()
				        .getString(R.string.month_order_account), mDatas.get(j)
				        .getOrderCount()));

				String moneyStr = mDatas.get(j).getMoneyCount();
				// Dividing by 100 is exact for any decimal string, so "1250" becomes 12.5; a null
				// or non-numeric value throws.
				moneyStr = new BigDecimal(moneyStr).divide(new BigDecimal(100)).toString();
				monthViewHolder.monthMoneyTv.setText(String.format(
				        wr.get().getString(R.string.month_order_price), moneyStr));
				break;
			} else {
				final List<LpgOrderBean> dateList = mDatas.get(j)
				        .getLstLPGOrderStatistics();
				for (int k = 0; k < dateList.size(); k++) {
					currentPos++;
					if (i == currentPos) {
						// 设值
						LpgOrderBean lpgOrderBean = dateList.get(k);

						DateViewHolder dateViewHolder = (DateViewHolder) viewHolder;
						dateViewHolder.dateDateTv.setText(lpgOrderBean.getMonth()
						        + "-" + lpgOrderBean.getDate());
						dateViewHolder.dateAccountTv.setText(lpgOrderBean.getOrderCount());

						String moneyStr = lpgOrderBean.getMoneyCount();
						moneyStr  = new BigDecimal(moneyStr).divide(new BigDecimal(100)).toString();
						dateViewHolder.dateTotalMoneyTv.setText(moneyStr);
						// This break leaves only the day loop; the remaining months are still
						// walked but cannot match, because currentPos is already past i.
						break;
					}
				}
			}
			// Moves from month j's last day to the next month's header.
			currentPos++;
		}
	}

	/**
	 * 总条目数：每月一个标题项加上该月的日期项
	 */
	@Override
	public int getItemCount() {
		// Starts at the month count for the headers, then adds each month's days; in the example
		// above that is 2 + 2 + 1 = 5.
		int itemSize = mDatas.size();
		for (int i = 0; i < mDatas.size(); i++) {
			itemSize += mDatas.get(i).getLstLPGOrderStatistics().size();
		}
		return itemSize;
	}

	@Override
	public int getItemViewType(int position) {
		int realPos = 0;
		int viewType = 0;
		for (int j = 0; j < mDatas.size(); j++) {
			if (position == realPos) {
				viewType = MonthHead;
				break;
			} else {
				final List<LpgOrderBean> dateList = mDatas.get(j)
				        .getLstLPGOrderStatistics();
				realPos++;
				for (int k = 0; k < dateList.size(); k++) {
					if (position == realPos) {
						return DateItem;
					}
					realPos++;
				}
			}
		}
		// A position past the last row matches nothing and falls back to the superclass type 0,
		// which onCreateViewHolder treats as a day row.
		if (viewType != MonthHead && viewType != DateItem)
			return super.getItemViewType(position);
		return viewType;
	}

	/**
	 * Description:分月显示布局
	 */
	public static class MonthViewHolder extends RecyclerView.ViewHolder {

		TextView monthDateTv; // 月、年标识
		TextView monthAccountTv; // 该月订单统计笔数
		TextView monthMoneyTv; // 该月订单统计总收益

		public MonthViewHolder(View itemView) {
			super(itemView);
			// 初始化
			monthDateTv = (TextView) itemView.findViewById(R.id.month_date);
			monthAccountTv = (TextView) itemView.findViewById(R.id.month_account);
			monthMoneyTv = (TextView) itemView.findViewById(R.id.month_money);
		}

	}

	/**
	 * Description:日期项布局
	 */
	public static class DateViewHolder extends RecyclerView.ViewHolder {

		TextView dateDateTv; // 日期天标识
		TextView dateAccountTv; // 当日统计笔数
		TextView dateTotalMoneyTv; // 当日总收益

		public DateViewHolder(View view) {
			super(view);
			// 初始化
			dateDateTv = (TextView) view.findViewById(R.id.date_date);
			dateAccountTv = (TextView) view.findViewById(R.id.date_account);
			dateTotalMoneyTv = (TextView) view.findViewById(R.id.date_total_money);
		}

	}

}
