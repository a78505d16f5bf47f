/*
 * Shows examination item categories as selectable rows and collects the chosen ones. Each record's
 * "isselect" string, "0" or "1", drives the row's check icon and background. setMultipleChoice
 * flips that string for one position and redraws, and getChooseData builds new records holding
 * only "itemcatid" for the selected ones. setData and addData call notifyDataSetChanged
 * themselves.
 */
package com.tw.ixlaren.uiadpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.util.ArrayList;
import java.util.List;

public class ExaminationListAdapter extends BaseAdapter{
	private List<TWDataInfo> lists = null;
	private Context mContext;
	private TWDataInfo info;
	private DisplayImageOptions options;
	private int layout;
	private int pageNo;
	
	/**
	 * The display options use chat_icon_photo while loading, for an empty uri and on failure, and
	 * cache in memory and on disk.
	 */
	public ExaminationListAdapter(Context context,int layout) {
		lists = new ArrayList<TWDataInfo>();
		mContext = context;
		this.layout = layout;
		options = new DisplayImageOptions.Builder()
		//设置图片在下载期间显示的图片
		.showImageOnLoading(R.drawable.chat_icon_photo).
		 //设置图片Uri为空或是错误的时候显示的图片
				showImageForEmptyUri(R.drawable.chat_icon_photo).
		 //设置图片加载/解码过程中错误时候显示的图片
				showImageOnFail(R.drawable.chat_icon_photo)
		 		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		 .displayer(new SimpleBitmapDisplayer())
		 .build();
		
	}
	/**
	 * Toggles "isselect" at pos: "0" becomes "1", and any other value becomes "0". An empty list
	 * returns without a redraw; a pos out of range on a non-empty list throws.
	 */
	public void setMultipleChoice(int pos){
		if(lists.size()>0){
			if(lists.get(pos).getString("isselect").equals("0")){
			    lists.get(pos).put("isselect", "1");
			}else{
				lists.get(pos).put("isselect", "0");
			}
			notifyDataSetChanged();
		}
	}
	
	/**
	 * A null argument empties the list.
	 */
	public void setData(ArrayList<TWDataInfo> datas) {
		lists.clear();
		if (datas != null) {
			lists.addAll(datas);
		}
		notifyDataSetChanged();
		
	}

	/**
	 * Null input returns without a refresh.
	 */
	public void addData(ArrayList<TWDataInfo> datas) {
		if (datas != null) {
			lists.addAll(datas);
			notifyDataSetChanged();
		}
		
	}
	/**
	 * Returns null when the list is empty, but an empty list when nothing is selected. For
	 * example, with rows 0 and 2 of three selected, it returns two new records whose only key is
	 * "itemcatid".
	 */
	public ArrayList<TWDataInfo> getChooseData(){
		ArrayList<TWDataInfo> lists2 = null;
		if(lists.size()>0){
			lists2 = new ArrayList<TWDataInfo>();
			for(int i=0;i<lists.size();i++){
				TWDataInfo info = lists.get(i);
				if(info.getString("isselect").equals("1")){
					TWDataInfo info2 = new TWDataInfo();
					info2.put("itemcatid", info.getString("itemcatid"));
					lists2.add(info2);
				}		
			}
		}
		
		
		return lists2;
	}
	
	
	/**
	 * pageNo starts at 0; this sets it to 1, and nextPageNo adds one per call.
	 */
	public int fristPagNo() {
		pageNo = 1;
		return pageNo;
	}
	public int nextPageNo() {
		pageNo++;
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
		Holder holder = null;
		if (convertView == null) {
			// Inflates the layout given to the constructor, which must contain ly_item, iv_select,
			// iv_img, tv_desc and tv_type.
			convertView = View.inflate(mContext, layout, null);
			holder = new Holder();
			holder.ly_item = (LinearLayout) convertView
					.findViewById(R.id.ly_item);
			holder.iv_select = (ImageView) convertView
					.findViewById(R.id.iv_select);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
			info = lists.get(position);
			// Only the exact string "0" shows the unselected icon and background. Both branches
			// set the icon and background, so a recycled row never keeps the previous row's look.
			if(info.getString("isselect").equals("0")){
				holder.iv_select
				.setImageResource(R.drawable.home_icon_no);
				holder.ly_item.setBackgroundResource(R.drawable.examintion_item_shap);
			}else{
				holder.iv_select
				.setImageResource(R.drawable.home_icon_yes);
				holder.ly_item.setBackgroundResource(R.drawable.examintion_item_shap2);
			}
			holder.tv_type.setText(info.getString("itemcatname"));
			holder.tv_desc.setText(info.getString("sonitemcatname"));
		return convertView;
	}

	class Holder {
		public LinearLayout ly_item;
		public ImageView iv_select;
		public ImageView iv_img;
		public TextView tv_desc;
		public TextView tv_type;
	}

}
