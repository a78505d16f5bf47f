/*
 * Lists payment-method rows, each with a name from "name", a logo drawable resource id from
 * "logo", and a check mark. The check mark shows as selected only for the row at position
 * PayMoneyActivity.adapter_posin. Tapping a row's layout sends message 1103 to the supplied
 * Handler, carrying the row position as a string. setDatas and addDatas refresh the list
 * themselves. removeData and clearData do not, so the caller must call notifyDataSetChanged after
 * them.
 */
package com.tw.ixlaren.uiadpter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.ui.PayMoneyActivity;

import java.util.ArrayList;
import java.util.List;

public class PayMoneyAdapter extends BaseAdapter {

	Bitmap mBitmap;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	String URl;
	LayoutInflater fInflater;
	Context fContext;
	int fLayout;
	List<TWDataInfo> mData;
	int pageNo;
	String order_code_pre;
	TWDataInfo tiStats;
	int isCancle = 0;
	Handler handler;

	public PayMoneyAdapter(int layoutId, Activity act, ImageLoader loader,
			DisplayImageOptions opts, String URL,Handler mHandler) {
		this.imageLoader = loader;
		this.options = opts;
		this.fLayout = layoutId;
		this.fInflater = act.getLayoutInflater();
		this.fContext = act;
		this.URl = URL;
		this.handler = mHandler;
		// The page counter starts at 0 and stays there until fristPagNo or nextPageNo changes it.
		this.pageNo=0;
		this.mData = new ArrayList<TWDataInfo>();
	}
	
	public void setFlag(int flag){
		this.isCancle = flag;
	}

	@Override
	public int getCount() {
		return mData.size();
	}
	public void removeData(int postion) {
		// Removes by index, so an out-of-range position throws IndexOutOfBoundsException. The list
		// is not refreshed here.
		this.mData.remove(postion);
	}
	public void clearData() {
		this.mData.clear();
	}

	public int fristPagNo() {
		this.pageNo = 1;
		return this.pageNo;
	}

	/**
	 * A null list clears the rows.
	 */
	public void setDatas(List<TWDataInfo> datas) {
		// A null list still clears the rows, and the refresh below runs either way.
		this.mData.clear();
		if (datas != null) {
			this.mData.addAll(datas);
		}
		this.notifyDataSetChanged(); // 通知主UI界面更新本身的数据
	}

	public void addDatas(List<TWDataInfo> datas) {
		// A null list changes nothing, and no refresh is sent.
		if (datas != null) {
			this.mData.addAll(datas);
			this.notifyDataSetChanged(); // 通知主UI界面更新本身的数据
		}
	}

	public int nextPageNo() {
		this.pageNo += 1;
		return this.pageNo;
	}

	public int getPagNo() {
		return this.pageNo;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The layout id comes from the constructor and is inflated with no parent.
			convertView = fInflater.inflate(fLayout, null);

			holder.tv = (TextView) convertView.findViewById(R.id.pay_tx);
			holder.iv = (ImageView) convertView.findViewById(R.id.pay_im);
			holder.iv2 = (ImageView) convertView.findViewById(R.id.check_ra);
			holder.ly = (LinearLayout) convertView.findViewById(R.id.pay_zhifubao_ly);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TWDataInfo info = mData.get(position);
		String name = info.getString("name");
		holder.tv.setText(name);

		// The whole row layout is the tap target, and its tag tells onClick which position was
		// tapped.
		holder.ly.setTag(position);
		holder.ly.setOnClickListener(onClick);
		
		// The selected position is read from a static field only while binding. After it changes,
		// the list must be redrawn for the check mark to move.
		if(position==PayMoneyActivity.adapter_posin){
			holder.iv2.setBackgroundResource(R.drawable.pay_btn_choose_sel);
		}else{
			holder.iv2.setBackgroundResource(R.drawable.pay_btn_choose_nor);
		}
		// "logo" must hold a drawable resource id, read as an int.
		holder.iv.setImageResource(info.getInt("logo"));
		return convertView;
	}
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Message msg = new Message();
			msg.what = 1103;
			// obj is the position as a string, for example "1" for the second row.
			msg.obj = String.valueOf(v.getTag().toString());
			handler.sendMessage(msg);
		}
	};

	/**
	 * Caches a row's views so findViewById runs only once per inflated view.
	 */
	class ViewHolder {
		public TextView tv;
		public ImageView iv;
		public ImageView iv2;
		public LinearLayout ly;
	}

}
