/*
 * Displays parts-application records: each row shows the application number, type, outgoing
 * quantity, status, delivery type and received quantity, each prefixed with a label from string
 * resources. Rows enter mData through setInfo or addData, which replace the rows, or through
 * addInfo or setData, which append them. getView binds them with no click handling. The page
 * counter methods track which page to request next, starting from getFristPageNo.
 */
package com.tw.ixlaren.uiadpter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.util.ArrayList;

public class PeiJianListAdapter2 extends BaseAdapter {

	int fLayout;
	Context fContext;
	LayoutInflater fInflater;
	int pageNo = 0;

	ArrayList<TWDataInfo> mData;
	DisplayImageOptions options;
	protected ImageLoader imageLoader;

	/**
	 * Updated only by setInfo and addInfo; getCount uses mData.size() instead.
	 */
	int sizeData;

	Handler mHandler;

	public PeiJianListAdapter2(int layout, Activity con) {
		super();

		this.fLayout = layout;
		fContext = con;
		this.fInflater = (con).getLayoutInflater();
		this.mData = new ArrayList<TWDataInfo>();
		sizeData = 0;
		options = new DisplayImageOptions.Builder().showImageOnLoading(null)
				.showImageForEmptyUri(null).showImageOnFail(null)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		imageLoader = ImageLoader.getInstance();
	}

	public PeiJianListAdapter2(int layout, Activity con, Handler h) {
		super();

		this.fLayout = layout;
		fContext = con;
		this.fInflater = (con).getLayoutInflater();
		this.mData = new ArrayList<TWDataInfo>();
		mHandler = h;
		sizeData = 0;
	}

	/**
	 * Replaces the rows with mods and recaches the size, and a null mods empties the list; the
	 * caller triggers the redraw.
	 */
	public void setInfo(ArrayList<TWDataInfo> mods) {
		this.mData.clear();

		if (mods != null) {
			this.mData.addAll(mods);
		}
		sizeData = mData.size();
	}

	/**
	 * Appends a page of rows; a null page leaves the list as it is.
	 */
	public void addInfo(ArrayList<TWDataInfo> mods) {
		if (mods != null) {
			this.mData.addAll(mods);
		}
		sizeData = mData.size();
	}

	/**
	 * Resets paging to 1 and returns it, so getNextPageNo then yields 2, 3 and so on.
	 */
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
	 * Appends without updating sizeData.
	 */
	public void setData(ArrayList<TWDataInfo> mods) {
		if (mods != null) {
			this.mData.addAll(mods);
		}
	}

	/**
	 * Clears, then refills from mods, without updating sizeData.
	 */
	public void addData(ArrayList<TWDataInfo> mods) {

		this.mData.clear();

		if (mods != null) {
			this.mData.addAll(mods);
		}
	}

	@Override
	public Object getItem(int positon) {
		// Throws IndexOutOfBoundsException for a position outside the list.
		return this.mData.get(positon);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final shopViewHolder holder;
		// Only freshly inflated rows look up their views; recycled rows take the holder from the
		// tag, and all six fields are rewritten below.
		if (convertView == null) {
			convertView = fInflater.inflate(fLayout, parent, false);
			holder = new shopViewHolder();
			holder.tv_sn = (TextView) convertView.findViewById(R.id.tv_sn);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tv_peisong = (TextView) convertView.findViewById(R.id.tv_peisong);
			holder.tv_num2 = (TextView) convertView.findViewById(R.id.tv_num2);
			convertView.setTag(holder);
		} else {
			holder = (shopViewHolder) convertView.getTag();
		}

		final TWDataInfo cur_dinfo = this.mData.get(position);	
		// Labels are fetched from resources on each bind and joined directly to the raw field
		// value, for example the pj_apply label followed by applyno.
		String pj_apply = fContext.getString(R.string.pj_apply);
		String pj_type = fContext.getString(R.string.pj_type);
		String pj_num = fContext.getString(R.string.pj_num);
		String pj_status = fContext.getString(R.string.pj_status);
		String pj_peisong = fContext.getString(R.string.pj_peisong);
		String pj_qnum = fContext.getString(R.string.pj_qnum);
		
		holder.tv_sn.setText(pj_apply+cur_dinfo.getString("applyno"));
		holder.tv_type.setText(pj_type+cur_dinfo.getString("applytype"));
		holder.tv_num.setText(pj_num+cur_dinfo.getString("outqty"));
		holder.tv_status.setText(pj_status+cur_dinfo.getString("stat"));
		holder.tv_peisong.setText(pj_peisong+cur_dinfo.getString("delivertype"));
		holder.tv_num2.setText(pj_qnum+cur_dinfo.getString("getqty"));
		return convertView;
	}

	class shopViewHolder {
		public TextView tv_sn, tv_type, tv_num, tv_status, tv_peisong, tv_num2;
	}
}
