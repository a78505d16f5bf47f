/*
 * Shows fault reasons from the gz_item layout, one faultname per TWDataInfo row, and reports taps
 * on a row's container to a Handler. Rows sit in an internal list that setData clears and refills
 * and addData extends, with null input ignored. Each bind stores the row position under the
 * ly_gz_item key on the container and attaches one shared listener, which sends message 101 with
 * that position as text. The page counter is kept here for the caller's paging.
 */
package com.tw.ixlaren.uiadpter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.util.ArrayList;
import java.util.List;

public class GzdmAdapter extends BaseAdapter {

	public GzdmAdapter(Context context) {
		lists = new ArrayList<TWDataInfo>();
		this.mContext = context;
	}

	public GzdmAdapter(Context context, Handler mHandler) {
		lists = new ArrayList<TWDataInfo>();
		this.mContext = context;
		this.handler = mHandler;
	}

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
	 * 0 until fristPagNo sets 1; nextPageNo then yields 2, 3 and so on.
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
			convertView = View.inflate(mContext, R.layout.gz_item, null);
			holder = new Holder();
			holder.gz_reason = (TextView) convertView.findViewById(R.id.gz_reason);
			holder.ly_gz_item = (LinearLayout) convertView.findViewById(R.id.ly_gz_item);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		info = lists.get(position);

		holder.gz_reason.setText(info.getString("faultname"));
	
		// A keyed tag keeps the position apart from any plain tag on the container, and it is
		// rewritten on every bind so a recycled row reports its current position.
		holder.ly_gz_item.setTag(R.id.ly_gz_item,position);
		holder.ly_gz_item.setOnClickListener(onClick);


		return convertView;
	}
	OnClickListener onClick = new OnClickListener() {
		public void onClick(View v) {
			// Only clicks from the ly_gz_item container are forwarded; handler is null after the
			// one-argument constructor, so this path needs the Handler constructor.
			if(v.getId()==R.id.ly_gz_item){
				Message msg = new Message();
				msg.what = 101;
				msg.obj = v.getTag(R.id.ly_gz_item).toString();
				handler.sendMessage(msg);
			}

		}
	};
	class Holder {
		public TextView gz_reason;
		public LinearLayout ly_gz_item;

	}

	private TWDataInfo info;
	private Context mContext;
	private Handler handler;
}
