/*
 * Backs a list of orders that can be taken: each row shows an order's address, issue time and
 * first order line, and its accept area posts the whole order to a Handler. Callers load rows with
 * setData or addData and track paging with the page-number methods. The list view pulls rows
 * through getCount and getView, which reuses row views through a Holder kept in each view's tag.
 * None of the loaders call notifyDataSetChanged, so the caller must do so after changing the data.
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
public class CanOrderAdapter extends BaseAdapter {

	private Context mContext;
	private int pageNo;
	private List<TWDataInfo> lists;
	private TWDataInfo info = null;
	private Handler handler;
	private TWDataInfo info1, info2;
	String str_Middel;
	String orderId;

	/**
	 * Only this constructor sets the handler; with the other one, accept taps send nothing.
	 */
	public CanOrderAdapter(Context context, Handler mHandler) {
		lists = new ArrayList<TWDataInfo>();
		mContext = context;
		handler = mHandler;
		str_Middel = context.getResources().getString(R.string.order_middle);
	}
	public CanOrderAdapter(Context context) {
		lists = new ArrayList<TWDataInfo>();
		mContext = context;
		str_Middel = context.getResources().getString(R.string.order_middle);
	}
	@Override
	public int getCount() {
		return lists.size();
	}

	/**
	 * Appends to the rows already held; a null list is ignored and leaves the rows as they were.
	 */
	public void setData(ArrayList<TWDataInfo> datas) {
		if (datas != null) {
			lists.addAll(datas);
		}
	}

	/**
	 * Clears the current rows first, so passing null leaves the adapter empty rather than
	 * unchanged.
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
	 * pageNo starts at 0 until this sets it to 1.
	 */
	public int fristPagNo() {
		pageNo = 1;
		return pageNo;
	}

	/**
	 * Steps up by one with no upper bound.
	 */
	public int nextPageNo() {
		pageNo++;
		return pageNo;
	}

	/**
	 * Steps down by one with no lower bound, so calling this right after fristPagNo gives 0.
	 */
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
		// A new row is inflated and its child views are looked up once; a recycled row takes the
		// Holder stored in its tag instead of calling findViewById again.
		if (convertView == null) {

			convertView = View.inflate(mContext,
					R.layout.item_accept_ordering, null);

			holder = new Holder();
			holder.time = (TextView) convertView.findViewById(R.id.order_usertime);
			holder.addr = (TextView) convertView.findViewById(R.id.order_addr);
			holder.state = (TextView) convertView.findViewById(R.id.order_state);
			holder.name = (TextView) convertView.findViewById(R.id.order_name);
			holder.accept = (RelativeLayout) convertView.findViewById(R.id.accept);
			convertView.setTag(holder);
		} else {

			holder = (Holder) convertView.getTag();
		}

		// info is a field, so after each call it holds the row bound last.
		info = lists.get(position);

		holder.addr.setText(info.getString("userprovince")+info.getString("usercity") +info.getString("useraddress")+"  "+info.getString("username"));
		String state1 = info.getString("basservicetype");
		String times =info.getString("issuedate");
		// issuedate is read as epoch milliseconds, and a non-numeric string makes parseLong throw
		// NumberFormatException. The value is formatted as MM-dd HH:mm in the default time zone,
		// and that text goes to TimeUtil with the same pattern.
		if(times!=null) {
			Long t = Long.parseLong(times);
			SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm"); 
			java.sql.Date d1 = new java.sql.Date(t);	
			String t1 = format.format(d1);
			holder.time.setText(TimeUtil.getConversationDateString(t1, "MM-dd HH:mm"));
		} else {
			holder.time.setText("");
		}
		ArrayList<TWDataInfo> infos = (ArrayList<TWDataInfo>) info.get("orderlines");
		orderId = info.getString("id");
		// The title uses only the first order line: with basservicetype A, item_cat_name B and
		// itemname C it reads 【AB】C, or 【A】C when the category is null.
		if(infos != null && !infos.isEmpty()) {
			info1 = infos.get(0);
			String itname=info1.getString("item_cat_name");
			if(itname !=null) {
				holder.name.setText("【"+state1+itname+"】"+info1.getString("itemname"));
			} else {
				holder.name.setText("【"+state1+"】"+info1.getString("itemname"));
			}
		} else {
			holder.name.setText("");
		}
		
		// The tag carries the row's own TWDataInfo, so the single shared listener can tell which
		// order was tapped.
		holder.accept.setTag(info);
		holder.accept.setOnClickListener(onClick);
		return convertView;
	}
	
	/**
	 * One listener serves every row; it sends a message with what 4006 and the tapped order as
	 * obj, and drops it when no handler was given.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			TWDataInfo infos = (TWDataInfo) v.getTag();
			Message msg = new Message();
			msg.what = 4006;
			msg.obj = infos;
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}
	};

	class Holder {
		// 报修时间
		public TextView time;
		// 地址，姓名，维修产品说明
		public TextView addr, name, state, con, money, mobile;
		// 维修产品图片(暂时无)
		public ImageView image;

		public RelativeLayout accept;

	}

}
