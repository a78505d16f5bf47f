/*
 * Backs a list of orders to accept, showing the address with county, issue time, a price field and
 * the first order line for each order. Rows come in through setData or addData, leave through
 * removeData, and reach the screen via getView, which recycles row views with a Holder stored in
 * the view tag. The accept area of each row carries its position as a string, and the click
 * listener forwards that string to the Handler so the receiver can find the row by index. None of
 * the data-changing methods call notifyDataSetChanged; the caller must do so.
 */
package com.tw.ixlaren.im.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.im.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 可抢单列表
 */
public class HomeAcceptAdapter extends BaseAdapter {

	private Context mContext;
	private int pageNo;
	private List<TWDataInfo> lists;
	private TWDataInfo info = null;
	private Handler handler;
	private TWDataInfo info1;
	String str_Middel;
	String orderId;

	/**
	 * Only this constructor sets the handler; with the other one, accept taps are dropped.
	 */
	public HomeAcceptAdapter(Context context, Handler mHandler) {
		lists = new ArrayList<TWDataInfo>();
		mContext = context;
		handler = mHandler;
		str_Middel = context.getResources().getString(R.string.order_middle);
	}

	public HomeAcceptAdapter(Context context) {
		lists = new ArrayList<TWDataInfo>();
		mContext = context;
		str_Middel = context.getResources().getString(R.string.order_middle);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	/**
	 * Appends to the rows already held; null is ignored.
	 */
	public void setData(ArrayList<TWDataInfo> datas) {
		if (datas != null) {
			lists.addAll(datas);
		}
	}

	/**
	 * Clears the current rows before copying, so null leaves the adapter empty.
	 */
	public void addData(ArrayList<TWDataInfo> datas) {
		lists.clear();
		if (datas != null) {
			lists.addAll(datas);
		}
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * pageNo is 0 until this sets it to 1; next and pre then step it by one with no bounds.
	 */
	public int fristPagNo() {
		pageNo = 1;
		return pageNo;
	}

	public int nextPageNo() {
		pageNo++;
		return pageNo;
	}

	public int prePageNo() {
		pageNo--;
		return pageNo;
	}

	public int getPagNo() {
		return pageNo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		// A new row is inflated and looked up once, while a recycled row reuses the Holder from
		// its tag.
		if (convertView == null) {

			convertView = View.inflate(mContext,
					R.layout.item_accept_ordering, null);

			holder = new Holder();
			holder.time = (TextView) convertView
					.findViewById(R.id.order_usertime);
			holder.addr = (TextView) convertView.findViewById(R.id.order_addr);
			holder.state = (TextView) convertView
					.findViewById(R.id.order_state);
			holder.sitefinalamount = (TextView) convertView
					.findViewById(R.id.order_sitefinalamount);
			holder.name = (TextView) convertView.findViewById(R.id.order_name);
			holder.accept = (RelativeLayout) convertView
					.findViewById(R.id.accept);
			convertView.setTag(holder);
		} else {

			holder = (Holder) convertView.getTag();
		}

		info = lists.get(position);

		holder.addr.setText(info.getString("userprovince")
				+ info.getString("usercity")
				+ info.getString("usercounty")
				+ info.getString("useraddress") + "  "
				+ info.getString("username"));
		String state1 = info.getString("basservicetype");
		String times = info.getString("issuedate");
		// issuedate is taken as epoch milliseconds and formatted as MM-dd HH:mm in the default
		// time zone before TimeUtil gets it; a non-numeric value makes parseLong throw.
		if (times != null) {
			Long t = Long.parseLong(times);
			SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
			java.sql.Date d1 = new java.sql.Date(t);
			String t1 = format.format(d1);
			holder.time.setText(TimeUtil.getConversationDateString(t1,
					"MM-dd HH:mm"));
		} else {
			holder.time.setText("");
		}

		// A sitefinalamount of exactly "0" shows the wait string instead of a price. Any other
		// value is shown after the rmb string, so "120" appears as that prefix followed by 120.
		if (info.getString("sitefinalamount").equals("0")) {
			holder.sitefinalamount.setText(mContext.getResources().getString(
					R.string.wait));
		} else {
			holder.sitefinalamount.setText(mContext.getResources().getString(
					R.string.rmb)
					+ info.getString("sitefinalamount"));
		}

		ArrayList<TWDataInfo> infos = (ArrayList<TWDataInfo>) info
				.get("orderlines");
		orderId = info.getString("id");
		// Only the first order line is used: basservicetype A, item_cat_name B and itemname C give
		// 【AB】C, or 【A】C when the category is null.
		if (infos != null && !infos.isEmpty()) {
			info1 = infos.get(0);
			String itname = info1.getString("item_cat_name");
			if (itname != null) {
				holder.name.setText("【" + state1 + itname + "】"
						+ info1.getString("itemname"));
			} else {
				holder.name.setText("【" + state1 + "】"
						+ info1.getString("itemname"));
			}
		} else {
			holder.name.setText("");
		}
		// The tag is the position as text, so row 3 carries "3". After removeData, later positions
		// shift down by one, and the tags change only when getView binds the rows again.
		String idx = String.valueOf(position);
		holder.accept.setTag(idx);
		holder.accept.setOnClickListener(onClick);
		return convertView;
	}

	/**
	 * Sends what 4006 with the tapped row's position string as obj, and does nothing when no
	 * handler was given.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String infos = v.getTag().toString();
			Message msg = new Message();
			msg.what = 4006;
			msg.obj = infos;
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}
	};

	/**
	 * Removes by index, so an index outside 0 to size-1 throws IndexOutOfBoundsException. The list
	 * view shows the change only after notifyDataSetChanged.
	 */
	public void removeData(int position) {
		this.lists.remove(position);
	}

	class Holder {
		// 报修时间
		public TextView time;
		// 地址，姓名，维修产品说明
		public TextView addr, name, state, con, money, mobile;
		// 维修产品图片(暂时无)
		public ImageView image;

		public TextView sitefinalamount;

		public RelativeLayout accept;

	}

}
