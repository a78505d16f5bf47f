/*
 * Backs a parts-picking list in which each row shows "partsname" and a chosen or not-chosen label
 * based on "haschoose", where 0 means not chosen. Tapping the name sends message 4011 to the
 * supplied Handler, and tapping the label sends 4010. Both messages carry a TWDataInfo whose
 * "vtag" is the row position as a string. This adapter never changes "haschoose" itself. GetSumber
 * collects the rows where it is nonzero, and setData replaces the rows without notifying the list.
 */
package com.tw.ixlaren.uiadpter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 配件选择列表的适配器
 */
public class PeiJianAdapter extends BaseAdapter {

	/**
	 * setData adds the caller's row objects themselves, so changes made here or by GetSumber also
	 * reach the caller's rows.
	 */
	ArrayList<TWDataInfo> mData;
	LayoutInflater fInflater;
	Context fContext;
	int fLayout;
	int pageNo;
	int selectIdx;
	Handler handler;
	/* 构造 */
	public PeiJianAdapter(Activity act, int layoutId, Handler mhandler) {
		fInflater = act.getLayoutInflater();
		fContext = act;
		fLayout = layoutId;
		this.handler=mhandler;
		mData = new ArrayList<TWDataInfo>();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	/* 设置数据 */
	public void setData(List<TWDataInfo> info) {
		// Clearing comes first, so a null or empty list leaves no rows.
		mData.clear();
		if ((info == null) || (info.size() == 0))
			return;
		mData.addAll(info);
	}

	/* 取回数据 */
	public ArrayList<TWDataInfo> GetSumber() {
		ArrayList<TWDataInfo> infos=new ArrayList<TWDataInfo>();
		TWDataInfo info=new TWDataInfo();
		// Returns the stored rows themselves, not copies, and sets their "qty" to 1, overwriting
		// any earlier quantity in mData too. For example, rows with haschoose 0, 1 and 2 yield the
		// second and third rows, each with qty 1.
		for(int i=0;i<mData.size();i++){
			info=mData.get(i);
			if(info.getInt("haschoose")!=0){
				info.put("qty", 1);
				infos.add(info);
			}
		}
		return infos;
	}

	/**
	 * pageNo is 0 until fristPagNo sets it to 1. nextPageNo adds one each call, and getPagNo reads
	 * the number without changing it.
	 */
	public int fristPagNo() {
		this.pageNo = 1;
		return this.pageNo;
	}

	public int nextPageNo() {
		this.pageNo += 1;
		return this.pageNo;
	}

	public int getPagNo() {
		return this.pageNo;
	}

	@Override
	public long getItemId(int position) {

		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		gzHolder holder;

		if (convertView == null) {
			convertView = fInflater.inflate(fLayout, parent, false);
			holder = new gzHolder();

			holder.textView = (TextView) convertView
					.findViewById(R.id.TextView01);

			holder.textView2 = (TextView) convertView
					.findViewById(R.id.TextView02);
			
			holder.peijian_ly = (LinearLayout) convertView
					.findViewById(R.id.peijian_ly);

			convertView.setTag(holder);
		} else {
			holder = (gzHolder) convertView.getTag();
		}

		TWDataInfo item = (TWDataInfo) getItem(position);

		// Both tags are reset on every bind, so a recycled view reports its current position.
		holder.textView.setTag(position);
		holder.textView.setOnClickListener(onClick);
		
		holder.textView2.setTag(position);
		holder.textView2.setOnClickListener(onClick);
		
		holder.textView.setText(item.getString("partsname"));
		
		// Any nonzero value counts as chosen and gets the other label and color.
		if(item.getInt("haschoose")==0){
			holder.textView2.setText(R.string.check_no);
			holder.textView2.setTextColor(this.fContext.getResources().getColor(R.color.fbutton_default_color));
		}else{
			holder.textView2.setText(R.string.check_ok);
			holder.textView2.setTextColor(this.fContext.getResources().getColor(R.color.divide));
		}

		return convertView;
	}

	/**
	 * Caches a row's views so findViewById runs only once per inflated view.
	 */
	class gzHolder {
		TextView textView;
		TextView textView2;
		LinearLayout peijian_ly;
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			
			Message msg =new Message();
			// Only these two views get this listener, so one of the branches applies.
			if(v.getId()==R.id.TextView01){
				msg.what=4011;
			}else if(v.getId()==R.id.TextView02){
				msg.what=4010;
			}
			TWDataInfo info = new TWDataInfo();
			// "vtag" is the row position as a string, for example "3", and the receiver must parse
			// it.
			info.put("vtag", v.getTag().toString());
			msg.obj=info;
			handler.sendMessage(msg);
		}
	};
	
}
