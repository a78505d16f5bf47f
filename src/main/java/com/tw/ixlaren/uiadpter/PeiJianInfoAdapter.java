/*
 * Lists the parts already chosen, showing each row's "partsname", its "qty", and a price taken
 * from "qprice" when present or "price" otherwise. Tapping a row's delete text sends message 4010
 * to the supplied Handler, and tapping its quantity area sends 4011. Both carry a TWDataInfo whose
 * "vtag" is the row position as a string. The handler's owner can then call RevomeData or edit the
 * list returned by GetSumber. None of these methods notify the list.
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 已选配件信息列表的适配器
 */
public class PeiJianInfoAdapter extends BaseAdapter {

	/**
	 * setData adds the caller's objects themselves, and GetSumber hands back this same list.
	 */
	ArrayList<TWDataInfo> mData;
	LayoutInflater fInflater;
	Context fContext;
	int fLayout;
	int pageNo;
	int selectIdx;
	Handler handler;
	/* 构造 */
	public PeiJianInfoAdapter(Activity act, int layoutId, Handler mhandler) {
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
	/*移除数据*/
	public void RevomeData(int index){
		// An empty list is left alone. Otherwise index must be in range, or ArrayList throws
		// IndexOutOfBoundsException.
		if(mData.size()==0){
		}else{
			mData.remove(index);
		}
	}
	
	/* 取回数据 */
	public ArrayList<TWDataInfo> GetSumber() {
		// Returns the adapter's own list, not a copy, so the caller's changes alter what is shown.
		return mData;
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

			holder.name = (TextView) convertView
					.findViewById(R.id.peijian_info_name);

			holder.money = (TextView) convertView
					.findViewById(R.id.peijian_info_money);
			holder.delete = (TextView) convertView
					.findViewById(R.id.peijian_info_delete);
			holder.qty = (TextView) convertView
					.findViewById(R.id.peijian_info_qty);
			
			holder.qty_ly = (LinearLayout) convertView
					.findViewById(R.id.peijian_info_qty_ly);

			convertView.setTag(holder);
		} else {
			holder = (gzHolder) convertView.getTag();
		}

		// The cast requires each row to be a HashMap. Its entries are copied into a fresh
		// TWDataInfo, so binding reads a shallow copy and never changes the stored row.
		HashMap<String,Object> hm=(HashMap<String, Object>) getItem(position);
		TWDataInfo item=new TWDataInfo();
		item.putAll(hm);

		// Both tap targets are tagged with the current position on every bind, so recycled views
		// report the right row.
		holder.delete.setTag(position);
		holder.delete.setOnClickListener(onClick);
		
		holder.qty_ly.setTag(position);
		holder.qty_ly.setOnClickListener(onClick);
		
		holder.name.setText(item.getString("partsname"));
		
		//数量设置 
		String qty=item.getString("qty");
		holder.qty.setText(qty);
		// A "qprice" key wins whenever it exists, even if its value is empty.
		if(item.containsKey("qprice")){
			holder.money.setText(item.getString("qprice"));
		}else{
			holder.money.setText(item.getString("price"));
		}
		
		return convertView;
	}

	public static double mul(double value1,double value2){  
        // new BigDecimal(double) takes each double's exact binary value, so the product is exact
        // until doubleValue rounds it once. For example, mul(2.5, 4) returns 10.0.
        BigDecimal b1 = new BigDecimal(Double.valueOf(value1).doubleValue());  
        BigDecimal b2 = new BigDecimal(Double.valueOf(value2).doubleValue());  
        return b1.multiply(b2).doubleValue();  
    }  

	/**
	 * Caches a row's views so findViewById runs only once per inflated view.
	 */
	class gzHolder {
		TextView name;
		TextView money;
		TextView delete;
		TextView qty;
		LinearLayout qty_ly;
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			
			Message msg =new Message();
			// Only the delete text and the quantity area get this listener, so one of the branches
			// applies.
			if(v.getId()==R.id.peijian_info_delete){
				msg.what=4010;
			}else if(v.getId()==R.id.peijian_info_qty_ly){
				msg.what=4011;
			}
			TWDataInfo info = new TWDataInfo();
			// "vtag" is the row position as a string, for example "0" for the first row.
			info.put("vtag", v.getTag().toString());
			msg.obj=info;
			handler.sendMessage(msg);
		}
	};
	
}
