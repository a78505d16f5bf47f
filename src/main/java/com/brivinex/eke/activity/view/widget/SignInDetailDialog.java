/*
 * Shows a centered dialog with a sign-in count and a month calendar grid in which signed-in days
 * are marked. onCreate inflates the layout and calls updateView. updateView fills in the count,
 * picks the badge image and builds the grid from fillCustomContent. fillCustomContent lays out 49
 * cells: seven weekday headers, then 42 day numbers that run from the end of the previous month
 * into the next. It flags the cells whose date appears in the list passed to the constructor.
 * Tapping the close icon dismisses the dialog and then notifies the optional listener.
 */
package com.brivinex.eke.activity.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.CustomMonthCalendarAdapter;
import com.brivinex.eke.activity.model.vo.CustomCalendarItemVo;
import com.fennonix.lib.manager.common.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignInDetailDialog extends Dialog implements View.OnClickListener {

	private Context mContext;

	private ItemClickListener mItemClickListener;

	/**
	 * Date keys of signed-in days. Each entry is compared whole against the keys built in
	 * fillCustomContent, so it must match that format exactly. A null or empty list leaves every
	 * day unmarked.
	 */
	private List<String> mIndexArray;

	private int mCount;

	/**
	 * Leaves the date list null and the count 0, so the dialog shows 0 and marks no day.
	 */
	public SignInDetailDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public SignInDetailDialog(Context context, int theme, List<String> array,
			int count) {
		super(context, theme);
		mContext = context;
		mIndexArray = array;
		mCount = count;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_view_sign_in_detail, null);
		setContentView(view);
		Window window = getWindow();
		window.setWindowAnimations(R.style.window_animation);
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		updateView(view);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void updateView(View view) {
		TextView countTv = (TextView) view.findViewById(R.id.sign_in_count_tv);
		countTv.setText(String.valueOf(mCount));
		ImageView belowImageView = (ImageView) view
				.findViewById(R.id.left_sign_in_count_below);
		// Counts under 20 swap in the second badge image; otherwise the layout's default image
		// stays.
		if (mCount < 20) {
			belowImageView.setImageResource(R.drawable.sign_in_count_below_2);
		}
		RecyclerView recyclerView = (RecyclerView) view
				.findViewById(R.id.custom_calendar_container);
		CustomMonthCalendarAdapter calendarAdapter = new CustomMonthCalendarAdapter(
				mContext, fillCustomContent());
		// Seven columns turn the 49 cells into seven rows: the header row and six weeks.
		recyclerView.setLayoutManager(new GridLayoutManager(mContext, 7));
		recyclerView.setAdapter(calendarAdapter);
		recyclerView
				.addItemDecoration(new SignInCalendarItemDecoration(mContext));
		// Only the close icon is wired to this listener, so onClick always receives that view.
		view.findViewById(R.id.right_top_close_iv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dismisses first, so the listener runs after the dialog has started closing.
		dismiss();
		if (null != mItemClickListener) {
			mItemClickListener.onItemClickListener(v);
		}
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.mItemClickListener = itemClickListener;
	}

	public interface ItemClickListener {
		void onItemClickListener(View item);
	}

	private List<CustomCalendarItemVo> fillCustomContent() {
		// 计算开始日期
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, 0);
		calendar.set(Calendar.DAY_OF_MONTH, 1); // 设置为1号,当前日期既为本月第一天
		// 本月第一天是星期几及上月的天数
		int startMonthDay = calendar.get(Calendar.DAY_OF_WEEK);
		// Stepping back one day from the 1st lands on the previous month's last day, so its day of
		// month is that month's length.
		calendar.add(Calendar.DATE, -1);
		int daysOfPrevMonth = calendar.get(Calendar.DAY_OF_MONTH);

		// 这个月的总天数
		Calendar maxCal = Calendar.getInstance();
		maxCal.set(Calendar.DAY_OF_MONTH,
				maxCal.getActualMaximum(Calendar.DAY_OF_MONTH));
		int actualMax = maxCal.get(Calendar.DAY_OF_MONTH);

		String[] weeks = new String[] { "一", "二", "三", "四", "五", "六", "日" };

		List<CustomCalendarItemVo> itemList = new ArrayList<CustomCalendarItemVo>(
				49);// 7*7
		int tag = 0;
		boolean isNextMonth = true;
		boolean isNextAction = false;
		for (int i = 0; i < 49; i++) {
			CustomCalendarItemVo item = null;
			if (i < 7) {
				item = new CustomCalendarItemVo();
				item.content = weeks[i];
				item.type = 0;
			} else {
				// DAY_OF_WEEK counts Sunday as 1, but the header row starts on Monday. Treating
				// Sunday as 8 puts the 1st in the seventh column.
				if (startMonthDay == 1) { // 有时候上个月的本星期的天数很多
					startMonthDay = 8;
				}
				if (i == 7) {
					// Picks the previous-month day shown in the first Monday cell. Example: a
					// 30-day previous month and a 1st on Wednesday (4) give 30 - 4 + 3 = 29, so
					// the row reads 29, 30, then 1. A 1st on Monday (2) gives 31, which the reset
					// below turns into 1 at once.
					tag = daysOfPrevMonth - startMonthDay + 3;
				}
				item = new CustomCalendarItemVo();
				item.content = String.valueOf(tag);
				// The first reset happens when the count passes the previous month's length. The
				// second happens when it passes this month's length, so the trailing cells restart
				// at 1 for the next month.
				if ((isNextMonth && tag == daysOfPrevMonth + 1)
						|| (isNextAction && tag == actualMax + 1)) {
					tag = 1;
					isNextMonth = false;
					isNextAction = true;
				}
				item.content = String.valueOf(tag++);
			}
			if (null != item) {
				itemList.add(item);
			}
		}

		if (null != mIndexArray && mIndexArray.size() > 0) {
			Map<String, Byte> dateMap = new HashMap<String, Byte>(
					mIndexArray.size());
			for (int i = 0; i < mIndexArray.size(); i++) {
				dateMap.put(mIndexArray.get(i), (byte) 0);
			}
			int startTag = 0;
			// Finds the grid position of this month's 1st, which is the first cell from index 7
			// that holds "1".
			for (int i = 7; i < 49; i++) {
				CustomCalendarItemVo calendarItem = itemList.get(i);
				if (Integer.parseInt(calendarItem.content) == 1) {
					startTag = i;
					break;
				}
			}
			String preDate = TimeUtil.forYYYYMM(System.currentTimeMillis());
			for (int i = startTag; i < 49; i++) {
				// Day of month counted from the 1st. It is padded to two digits and appended to
				// the TimeUtil.forYYYYMM string for the current time, so day 5 gives that string
				// plus "05".
				int judgeTag = i - startTag + 1;
				String key = "";
				if (judgeTag < 10) {
					key = preDate + "0" + judgeTag;
				} else {
					key = preDate + judgeTag;
				}
				// Only presence in the map matters; the stored byte is never read. Marked cells
				// get type 1, while header cells keep type 0.
				if (dateMap.get(key) != null) {
					CustomCalendarItemVo calendarItem = itemList.get(i);
					calendarItem.type = 1;
				}
			}
			return itemList;
		} else {
			return itemList;
		}
	}

}
