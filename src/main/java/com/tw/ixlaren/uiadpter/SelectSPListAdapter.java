/*
 * Backs a list of product rows, each a TWDataInfo showing its name, type, SKU id and a picture
 * that Universal Image Loader fetches with a placeholder and caching. Selection lives inside the
 * items themselves as an "is_select" int, which SetSelect flips and GetDATA reads back.
 * setInfo/addInfo and setData/addData both fill the same list, but only the second pair calls
 * notifyDataSetChanged. Taps on a row's image or layout go through one shared click listener that
 * reads the row position from the view tag and passes it to the registered OnitemChildOnclick.
 */
package com.tw.ixlaren.uiadpter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.util.ArrayList;

public class SelectSPListAdapter extends BaseAdapter{
    public interface OnitemChildOnclick{
        void Onclick(View view, int position);
    }
    /**
     * While this is null, taps on rows are dropped because onclick checks for it first.
     */
    OnitemChildOnclick listener;
	Context fContext;
	LayoutInflater fInflater;
	int fLayout;
	ArrayList<TWDataInfo> mData;
	/**
	 * Starts at 0 and only becomes 1 once getFristPageNo is called.
	 */
	int pageNo = 0;
	/**
	 * Refreshed only by setInfo and addInfo; setData and addData change mData without updating it.
	 */
	int sizeData;
    private DisplayImageOptions options;
	public SelectSPListAdapter (int layout, Activity act){
		fLayout = layout;
    	fContext = act;
    	fInflater = act.getLayoutInflater();
    	mData = new ArrayList<TWDataInfo>();
    	sizeData = 0;
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.chat_icon_photo) // 设置图片下载期间显示的图片
        .showImageForEmptyUri(R.drawable.chat_icon_photo) // 设置图片Uri为空或是错误的时候显示的图片
        .showImageOnFail(R.drawable.chat_icon_photo) // 设置图片加载或解码过程中发生错误显示的图片      
        .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
        .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
        .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
        .displayer(new SimpleBitmapDisplayer())
        .build(); // 构建完成
    }
	/**
	 * Replaces the rows but does not redraw; the caller must call notifyDataSetChanged afterwards.
	 */
	public void setInfo(ArrayList<TWDataInfo> info){
		mData.clear();
		if(info!=null){
			mData.addAll(info);
		}
		sizeData = mData.size();
	}
	
	public void addInfo(ArrayList<TWDataInfo> info){
		if(info!=null){
			mData.addAll(info);
		}
		sizeData = mData.size();
	}
	/**
	 * Resetting to 1 means the next getNextPageNo call returns 2.
	 */
	public int getFristPageNo()
	{
		pageNo = 1;
		return pageNo;
	}
	
	public int getNextPageNo()
	{
		pageNo++;
		return pageNo;
	}
	
	public int getPagNo()
	{
		return pageNo;
	}
	@Override
	public int getCount() {
		return mData.size();
	}
	
	/**
	 * A null list clears the rows.
	 */
	public void setData(ArrayList<TWDataInfo> info) {
		mData.clear();
		if(info!=null){
			mData.addAll(info);		
		}	
		notifyDataSetChanged();
	}
	
	public void addData(ArrayList<TWDataInfo> info)
	{
		if(info!=null)
		{
			mData.addAll(info);
			notifyDataSetChanged();
		}				
	}
	
	/**
	 * Builds a new list holding the same item objects, in list order, whose "is_select" is 1; it
	 * is empty when nothing is selected.
	 */
	public ArrayList<TWDataInfo> GetDATA()
	{
		ArrayList<TWDataInfo> ls = new ArrayList<TWDataInfo>();
		for (int i=0;i<mData.size();i++)
		{
			if ((mData.get(i)).getInt("is_select")==1)
			{			
				ls.add(mData.get(i));
			}
		}
		return ls;
	}
		
	/**
	 * With is_child 1 this is single choice: the target row toggles and every other row is
	 * cleared, so [1,0,1] at position 1 becomes [0,1,0], and [1,0,0] at position 0 becomes
	 * [0,0,0]. Any other value toggles only the target row. The method does not redraw, so the
	 * caller must notify the list.
	 */
	public void SetSelect(int is_child,int position)
	{
		if(is_child==1)
		{
			// In this branch a position outside the list matches no row, so every row is simply
			// cleared.
			for(int i=0;i<mData.size();i++)
			{
				if(i==position)
				{
					if ((mData.get(i)).getInt("is_select")==1)
					{			
						(mData.get(i)).put("is_select", 0);
					}else
					{
						(mData.get(i)).put("is_select", 1);
					}
				}else
				{
					(mData.get(i)).put("is_select", 0);
				}
			}
		}
		else
		{
			// Here mData.get is called directly, so a position outside the list throws
			// IndexOutOfBoundsException.
			if ((mData.get(position)).getInt("is_select")==1)
			{			
				(mData.get(position)).put("is_select", 0);
			}
			else
			{
				(mData.get(position)).put("is_select", 1);
			}
		}
		
	}

	public Object getItem(int positon) {
		return mData.get(positon);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		shopViewHolder holder;  
		if(convertView==null)
		{
			// Rows are inflated and their child views looked up only once, then reused through the
			// holder stored in the tag.
			convertView = fInflater.inflate(fLayout, parent,false);
			holder = new shopViewHolder();
			holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tv_type = (TextView)convertView.findViewById(R.id.tv_type);
			holder.tv_suk = (TextView)convertView.findViewById(R.id.tv_suk);
			holder.iv_img = (ImageView)convertView.findViewById(R.id.iv_img);
			holder.ly_layout = (LinearLayout)convertView.findViewById(R.id.ly_layout);
			convertView.setTag(holder);
		}else{
			holder=(shopViewHolder)convertView.getTag();  
		}
		TWDataInfo info = mData.get(position);
		holder.tv_name.setText(info.getString("productname"));
		holder.tv_type.setText(fContext.getString(R.string.suk_type)+info.getString("type"));
		holder.tv_suk.setText(fContext.getString(R.string.suk_s)+info.getString("skuid"));
		ImageLoader.getInstance().displayImage(info.getString("itempic"),holder.iv_img,options);
		// The tag is set again on every bind because recycled views move to new positions; the
		// shared listener casts this Integer back to find the row.
		holder.iv_img.setTag(position);
		holder.iv_img.setOnClickListener(onclick);
		holder.ly_layout.setTag(position);
		holder.ly_layout.setOnClickListener(onclick);
		return convertView;
	}
    /**
     * One instance serves every row; which row was tapped comes only from the clicked view's tag.
     */
    View.OnClickListener  onclick=new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null){
						listener.Onclick(v, (Integer) v.getTag());
					} 
				}
			};
	class shopViewHolder {
		public TextView tv_name;
		public TextView tv_type;
		public TextView tv_suk;
		public LinearLayout ly_layout;
		public ImageView iv_img;
	}
    public void setOnitemChildOnclick(OnitemChildOnclick listener) { 
    	this.listener = listener;
    }

}
