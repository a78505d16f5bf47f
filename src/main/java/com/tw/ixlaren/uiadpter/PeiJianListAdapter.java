/*
 * Backs a list of parts records: each TWDataInfo row shows code, price, name, version and short
 * name, plus a selection checkbox and, when a picture URL is present, a picture area that can be
 * folded away. Callers load rows with setInfo to replace them or addInfo to append them, and the
 * page counter methods track which page to request next. Tapping the expand strip flips the row's
 * is_zhankai flag and redraws the list. Tapping the picture opens ImgBrowerActivity with its URL.
 * getSelect returns the rows whose is_select flag is non-zero, so the flags stored in the
 * TWDataInfo objects themselves are the selection state.
 */
package com.tw.ixlaren.uiadpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.ui.ImgBrowerActivity;

import java.util.ArrayList;

public class PeiJianListAdapter extends BaseAdapter {

	int fLayout;
	Context fContext;
	LayoutInflater fInflater;
	/**
	 * Page counter for paged loading: it is 0 until getFristPageNo sets it to 1, and getNextPageNo
	 * then returns 2, 3 and so on.
	 */
	int pageNo = 0;

	ArrayList<TWDataInfo> mData;
	DisplayImageOptions options;
	protected ImageLoader imageLoader;

	/**
	 * Row count cached by setInfo and addInfo; getCount reads mData.size() directly and does not
	 * read this field.
	 */
	int sizeData;

	/**
	 * Set only by the three-argument constructor and stays null with the two-argument one.
	 */
	Handler mHandler;

	public PeiJianListAdapter(int layout, Activity con) {
		super();

		this.fLayout = layout;
		fContext = con;
		this.fInflater = (con).getLayoutInflater();
		this.mData = new ArrayList<TWDataInfo>();
		sizeData = 0;

		// No stub drawable is set for the loading, empty-URI or failed states; decoded images are
		// cached in memory and on disk, and EXIF orientation is applied.
		options = new DisplayImageOptions.Builder().showImageOnLoading(null)
				.showImageForEmptyUri(null).showImageOnFail(null)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		// Uses the process-wide ImageLoader singleton, which must have been initialised with a
		// configuration before displayImage is called.
		imageLoader = ImageLoader.getInstance();
	}

	public PeiJianListAdapter(int layout, Activity con, Handler h) {
		super();

		this.fLayout = layout;
		fContext = con;
		this.fInflater = (con).getLayoutInflater();
		this.mData = new ArrayList<TWDataInfo>();
		mHandler = h;
		sizeData = 0;
		options = new DisplayImageOptions.Builder().showImageOnLoading(null)
				.showImageForEmptyUri(null).showImageOnFail(null)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Replaces the rows with the references in mods, and a null mods empties the list; no
	 * notifyDataSetChanged is issued here, so the list redraws only when the caller triggers it.
	 */
	public void setInfo(ArrayList<TWDataInfo> mods) {
		this.mData.clear();

		if (mods != null) {
			this.mData.addAll(mods);
		}
		sizeData = mData.size();
	}

	/**
	 * Appends the next page of rows; a null page keeps the existing rows and only recaches
	 * sizeData.
	 */
	public void addInfo(ArrayList<TWDataInfo> mods) {
		if (mods != null) {
			this.mData.addAll(mods);
		}
		sizeData = mData.size();
	}

	public int getFristPageNo() {
		this.pageNo = 1;
		return this.pageNo;
	}

	public int getNextPageNo() {

		this.pageNo++;
		return this.pageNo;
	}

	public int getPagNo() {

		return this.pageNo;
	}

	@Override
	public int getCount() {

		int datasize = this.mData.size();

		return datasize;
	}

	/**
	 * Appends like addInfo but leaves sizeData as it was.
	 */
	public void setData(ArrayList<TWDataInfo> mods) {
		if (mods != null) {
			this.mData.addAll(mods);
		}
	}

	/**
	 * Clears and refills like setInfo but leaves sizeData as it was.
	 */
	public void addData(ArrayList<TWDataInfo> mods) {

		this.mData.clear();

		if (mods != null) {
			this.mData.addAll(mods);
		}
	}

	@Override
	public Object getItem(int positon) {
		// Throws IndexOutOfBoundsException for a position outside 0 to getCount()-1.
		return this.mData.get(positon);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so ids follow list order rather than identifying a
		// record.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final shopViewHolder holder;
		// Only newly inflated rows look up their child views; recycled rows take the holder from
		// the tag, so every field below is set on each bind to overwrite the previous row's
		// values.
		if (convertView == null) {
			convertView = fInflater.inflate(fLayout, parent, false);
			holder = new shopViewHolder();
			holder.tv_sn = (TextView) convertView.findViewById(R.id.tv_sn);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_xh = (TextView) convertView.findViewById(R.id.tv_xh);
			holder.tv_sy = (TextView) convertView.findViewById(R.id.tv_sy);
			holder.tv_zhankai = (TextView) convertView.findViewById(R.id.tv_zhankai);
			holder.im_01 = (ImageView) convertView.findViewById(R.id.im_01);
			holder.im_zhankai = (ImageView) convertView.findViewById(R.id.im_zhankai);
			holder.im_select = (ImageView) convertView.findViewById(R.id.im_select);
			holder.ly_zhankai = (LinearLayout) convertView.findViewById(R.id.ly_zhankai);
			convertView.setTag(holder);
		} else {
			holder = (shopViewHolder) convertView.getTag();
		}

		final TWDataInfo cur_dinfo = this.mData.get(position);
		String sn = cur_dinfo.getString("partscode");
		String price = cur_dinfo.getString("partsprice");
		String name = cur_dinfo.getString("partsname");
		String xh = cur_dinfo.getString("partsversion");
		String sy = cur_dinfo.getString("partsshortname");
		holder.tv_sn.setText(sn);
		holder.tv_price.setText(price);
		holder.tv_name.setText(name);
		holder.tv_xh.setText(xh);
		holder.tv_sy.setText(sy);
		
		// Only 0 shows the unchecked box and any other value shows it checked, as getSelect
		// collects them.
		if(cur_dinfo.getInt("is_select")==0)
			holder.im_select.setImageResource(R.drawable.checkbox_normal);
		else
			holder.im_select.setImageResource(R.drawable.checkbox_selected);
		String cpc_url = cur_dinfo.getString("partspic");
		// An empty URL hides both the picture and the expand strip, so such rows get neither click
		// target.
		if (cpc_url.equals("")) {
			holder.im_01.setVisibility(View.GONE);
			holder.ly_zhankai.setVisibility(View.GONE);
		} else {
			holder.ly_zhankai.setVisibility(View.VISIBLE);
			this.imageLoader.displayImage(cpc_url, holder.im_01, this.options);
			// An is_zhankai of 1 means expanded, with the up arrow and the picture shown; any
			// other value collapses the row with the down arrow.
			if(cur_dinfo.getInt("is_zhankai")==1){
				holder.tv_zhankai.setText(fContext.getResources().getString(
						R.string.details_ss));
				holder.im_zhankai.setImageResource(R.drawable.up);
				holder.im_01.setVisibility(View.VISIBLE);
			}else{
				holder.tv_zhankai.setText(fContext.getResources().getString(
						R.string.details_ss));
				holder.im_zhankai.setImageResource(R.drawable.down);
				holder.im_01.setVisibility(View.GONE);
			}
			// The position is stored under a view-id key, and the listener reads it back from the
			// view at click time.
			holder.ly_zhankai.setTag(R.id.ly_zhankai, position);
			holder.ly_zhankai.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// toggle the expanded state of the tapped row
					int is_tag = Integer.parseInt(v.getTag(R.id.ly_zhankai).toString());
					TWDataInfo curinfo = mData.get(is_tag);
					if(curinfo.getInt("is_zhankai")==1)
						curinfo.put("is_zhankai", 0);
					else
						curinfo.put("is_zhankai", 1);
					// Redraws so getView reapplies the arrow and picture visibility from the
					// flipped flag.
					PeiJianListAdapter.this.notifyDataSetChanged();
				}
			});

			holder.im_01.setTag(R.id.im_01, position);
			holder.im_01.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int is_tag = Integer.parseInt(v.getTag(R.id.im_01).toString());
					TWDataInfo dinfo = mData.get(is_tag);
					String back_cpc = dinfo.getString("partspic");
					// Rechecks the URL at tap time; the picture is only visible when the URL is
					// non-empty, because empty rows hide it.
					if (back_cpc.equals("")) {
						Toast.makeText(fContext,
								R.string.brower_image_no,
								Toast.LENGTH_LONG).show();
					} else {
						Intent it = new Intent(fContext,
								ImgBrowerActivity.class);
						// ImgBrowerActivity receives is_review 0 and the picture URL as cpc_str.
						it.putExtra("is_review", 0);
						it.putExtra("cpc_str", back_cpc);
						fContext.startActivity(it);
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * Per-row cache of child views, stored as the row view's tag.
	 */
	class shopViewHolder {
		public TextView tv_sn, tv_price, tv_name, tv_xh, tv_sy, tv_zhankai;
		public ImageView im_01,im_zhankai,im_select;
		public LinearLayout ly_zhankai;
	}
	
	/**
	 * Builds a new list of the same TWDataInfo objects whose is_select is non-zero, kept in list
	 * order; the list is empty when nothing is selected.
	 */
	public ArrayList<TWDataInfo> getSelect(){
		ArrayList<TWDataInfo> mData1 = new ArrayList<TWDataInfo>();
		for(int i=0;i<mData.size();i++){
			if(mData.get(i).getInt("is_select")!=0){
				mData1.add(mData.get(i));
			}
		}
		return mData1;
	}
}
