/*
 * Feeds a list with grab-order rows, one TWDataInfo map per row, held in an internal list that
 * setData replaces and addData appends to. getView inflates grab_item_view only for a new row,
 * caches its child views in a Holder kept as the view's tag, then fills them from keys such as
 * useraddress, issuedate, remark and price. Tapping a row's grab image sends message 101 to the
 * handler with the row position as text. The page counter is only stored here; the caller reads it
 * to request the next page and chooses setData or addData.
 */
package com.tw.ixlaren.uiadpter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GrabChannelAdapter extends BaseAdapter {

	public GrabChannelAdapter(Context context) {
		lists = new ArrayList<TWDataInfo>();
		this.mContext = context;
	}

	public GrabChannelAdapter(Context context, Handler mHandler) {
		lists = new ArrayList<TWDataInfo>();
		this.mContext = context;
		this.handler = mHandler;
	}

	/**
	 * Entries are added into this adapter-owned list, so later adds or removes on the passed
	 * ArrayList do not change the rows; as with any BaseAdapter, callers still need
	 * notifyDataSetChanged to redraw.
	 */
	private List<TWDataInfo> lists = null;

	public void setData(ArrayList<TWDataInfo> datas) {
		lists.clear();
		if (datas != null) {
			lists.addAll(datas);
		}
	}

	public void addData(ArrayList<TWDataInfo> datas) {
		if (datas != null) {
			lists.addAll(datas);
		}
	}
	
	/**
	 * Starts at 0; fristPagNo resets it to 1 and each nextPageNo adds one, so the sequence runs 1,
	 * 2, 3 as pages load.
	 */
	private int pageNo;
	public int fristPagNo() {
		pageNo = 1;
		return pageNo;
	}
	public int nextPageNo() {
		pageNo = pageNo +1;
		return pageNo;		
	}
	public int getPagNo() {
		return pageNo;
	}

	@Override
    public int getCount() {
	    return lists.size();
    }

	@Override
    public Object getItem(int position) {
	    return lists.get(position);
    }

	@Override
    public long getItemId(int position) {
	    return position;
    }
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.grab_item_view, null);
			holder = new Holder();
			holder.shop = (TextView) convertView.findViewById(R.id.tv_grab_shop);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_release_time);
			holder.earn = (TextView) convertView
					.findViewById(R.id.tv_expect_earn);
			holder.bw = (TextView) convertView.findViewById(R.id.tv_repair_bw);
			holder.wx = (TextView) convertView.findViewById(R.id.tv_repair_wx);
			holder.iv_qiang = (ImageView) convertView
					.findViewById(R.id.iv_qiang_dan);
			holder.shop_name = (TextView) convertView
					.findViewById(R.id.tv_shop_name);
			holder.tv_quantity = (TextView) convertView
					.findViewById(R.id.tv_quantity);
			holder.tv_beizhu = (TextView) convertView
					.findViewById(R.id.tv_beizhu);
			holder.lay_beizhu = (LinearLayout) convertView
					.findViewById(R.id.lay_beizhu);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// info is a field shared by every getView call, so it holds the last bound row, not
		// necessarily the row being clicked.
		info = lists.get(position);
		holder.shop.setText(info.getString("useraddress"));

		holder.shop_name.setText(info.getString("brandname") + "\t"
				+ info.getString("itemcatname"));
		String time = info.getString("issuedate");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// issuedate must be a decimal count of milliseconds since the epoch; for example "0"
		// formats to 1970-01-01 00:00:00 in UTC, shifted by the device time zone, and a
		// non-numeric value makes parseLong throw.
		Date data = new Date(Long.parseLong(time));
		holder.time.setText(sdf.format(data));
		holder.bw.setText(info.getString("inorout"));
		holder.wx.setText(info.getString("servicetypename"));
		holder.tv_quantity.setText(info.getString("itemqty"));

		// The remark block is hidden or shown on every bind because a recycled row may still carry
		// the visibility set for an earlier item.
		if (!info.containsKey("remark")) {
			holder.lay_beizhu.setVisibility(View.GONE);

		} else {
			holder.lay_beizhu.setVisibility(View.VISIBLE);
			holder.tv_beizhu.setText(info.getString("remark"));
		}

		String price = info.getString("price");
		/* 判断预估收入是否显示 */
		if (Integer.parseInt(price) == 0) {
			holder.earn.setText(R.string.tv_expect_on);
		} else {
			holder.earn.setText(info.getString("price"));
		}

		// The position is re-tagged on each bind so a recycled image reports its current row, not
		// the one it was first inflated for.
		holder.iv_qiang.setTag(position);
		holder.iv_qiang.setOnClickListener(onClick);

		return convertView;
	}
	/**
	 * Needs the two-argument constructor, since handler stays null otherwise; obj is the tagged
	 * position as a string, e.g. "4" for the fifth row.
	 */
	OnClickListener onClick = new OnClickListener() {
		public void onClick(View v) {
			Message msg = new Message();
			msg.what = 101;
			msg.obj = v.getTag().toString();
			handler.sendMessage(msg);
		}
	};
	class Holder {
		public TextView shop; // 抢单商户地址
		public TextView time; // 发布时间
		public TextView earn; // 预计收入
		public TextView bw; // 保内/保外
		public TextView wx; // 服务类型
		public ImageView iv_qiang;// 抢单按钮
		public TextView shop_name; // 品牌和设备种类
		public TextView tv_quantity;// 设备台数
		/**
		 * Container around the remark text, hidden or shown as one unit.
		 */
		public LinearLayout lay_beizhu;
		public TextView tv_beizhu;// 备注
	}

	private TWDataInfo info;
	private Context mContext;
	private Handler handler;
}
