/*
 * Lists parts as checkable rows, each with a picture area that can be opened or folded, and hands
 * the checked rows back to the caller. setData or addData loads TWDataInfo rows and sets each
 * row's "img_switch" to 0 so every picture starts folded. getView draws each row from its
 * "haschoose" and "img_switch" values, and the shared click listener flips those values on the row
 * itself and redraws. GetSumber and getSubmit then collect the checked rows and set "qty" to 1 on
 * them; the lists they return hold the adapter's own row objects. The page counter is only kept
 * for the caller and plays no part in drawing.
 */
package com.tw.ixlaren.uiadpter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.util.ArrayList;
import java.util.List;

public class ChangePjAdapter extends BaseAdapter {
	Context fContext;
	/**
	 * pageNo is changed only by fristPagNo and nextPageNo.
	 */
	int fLayout, pageNo, selectIdx;
	LayoutInflater fInflater;
	DisplayImageOptions options;
	Handler handler;
	ImageLoader imageLoader;
	/**
	 * Rows behind the list. The list object is never replaced, only cleared and refilled.
	 */
	ArrayList<TWDataInfo> mData;

	public ChangePjAdapter(Activity act, int layoutId, Handler mhandler, DisplayImageOptions options, ImageLoader imageLoader) {
		fInflater = act.getLayoutInflater();
		fContext = act;
		fLayout = layoutId;
		handler = mhandler;
		mData = new ArrayList<TWDataInfo>();
		this.options = options;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	/**
	 * Replaces all rows; null or empty input leaves the list empty. Incoming rows are edited in
	 * place, so the caller's own objects also get "img_switch" 0.
	 */
	public void setData(List<TWDataInfo> info) {
		mData.clear();
		if (null != info && info.size() != 0) {
			for(int i = 0; i<info.size() ;i++){
				TWDataInfo wInfo = info.get(i);
				wInfo.put("img_switch", 0);
			}
			mData.addAll(info);
		}
	}

	/**
	 * Appends rows without clearing, so a further page can be added after setData; rows get the
	 * same folded "img_switch" 0.
	 */
	public void addData(List<TWDataInfo> info) {
		if (null != info && info.size() != 0) {
			for(int i = 0; i<info.size() ;i++){
				TWDataInfo wInfo = info.get(i);
				wInfo.put("img_switch", 0);
			}
			mData.addAll(info);
		}
	}
	
	/**
	 * Returns the rows whose "haschoose" is non-zero and sets "qty" to 1 on each of them; the
	 * adapter's rows are changed, not copies. For rows with haschoose 0, 1, 0 only the middle row
	 * comes back.
	 */
	public ArrayList<TWDataInfo> GetSumber(){
		ArrayList<TWDataInfo> infos = new ArrayList<TWDataInfo>();
		TWDataInfo userinfo = new TWDataInfo();
		for (int i = 0; i< mData.size(); i++){
			userinfo = mData.get(i);
			if (userinfo.getInt("haschoose") != 0){
				userinfo.put("qty", 1);
				infos.add(userinfo);
			}
		}
		return infos;
	}
	
	/**
	 * Makes the same selection as GetSumber, but first removes "img_switch" from every row, chosen
	 * or not. Those rows then carry no fold flag until setData or addData sets it again.
	 */
	public ArrayList<TWDataInfo> getSubmit(){
		ArrayList<TWDataInfo> infos = new ArrayList<TWDataInfo>();
		TWDataInfo userinfo = new TWDataInfo();
		for (int i = 0; i< mData.size(); i++){
			userinfo = mData.get(i);
			userinfo.remove("img_switch");
			if (userinfo.getInt("haschoose") != 0){
				userinfo.put("qty", 1);
				infos.add(userinfo);
			}
		}
		return infos;
	}

	/**
	 * Resets paging to page 1 and returns it. Call this before the first load, then nextPageNo
	 * before each further page.
	 */
	public int fristPagNo() {
		pageNo = 1;
		return pageNo;
	}

	/**
	 * Advances and returns the page number; for example 1 becomes 2.
	 */
	public int nextPageNo() {
		pageNo++;
		return pageNo;
	}

	public int getPagNo() {
		return pageNo;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final gzHolder holder;

		// Views are inflated and looked up only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = fInflater.inflate(fLayout, parent, false);
			holder = new gzHolder(convertView);
			holder.tv_Encode = (TextView) convertView.findViewById(R.id.tv_Encode);
			holder.tv_available_stock = (TextView) convertView.findViewById(R.id.tv_available_stock);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_model = (TextView) convertView.findViewById(R.id.tv_model);
			holder.tv_suitable_model = (TextView) convertView.findViewById(R.id.tv_suitable_model);
			holder.img_haschoose = (ImageView) convertView.findViewById(R.id.img_haschoose);
			holder.img_tu = (ImageView) convertView.findViewById(R.id.img_tu);
			holder.rlay_parent = (RelativeLayout) convertView.findViewById(R.id.rlay_parent);
			holder.lay_open = (LinearLayout) convertView.findViewById(R.id.lay_open);
			holder.tv_open = (TextView) convertView.findViewById(R.id.tv_open);
			holder.img_open = (ImageView) convertView.findViewById(R.id.img_open);
			convertView.setTag(holder);
		} else {
			holder = (gzHolder) convertView.getTag();
		}

		TWDataInfo info = (TWDataInfo) getItem(position);

		holder.tv_Encode.setText(info.getString("partscode"));
		holder.tv_available_stock.setText(info.getString("invqty"));
		holder.tv_name.setText(info.getString("partsname"));
		holder.tv_model.setText(info.getString("partsversion"));
		holder.tv_suitable_model.setText(info.getString("partshortname"));
		// Any non-zero "haschoose" shows the selected box, which matches the test GetSumber uses.
		if(info.getInt("haschoose") == 0){
			holder.img_haschoose.setImageResource(R.drawable.checkbox_normal);
		}else{
			holder.img_haschoose.setImageResource(R.drawable.checkbox_selected);
		}
		
		// Only the value 1 opens the picture; the fold text and the arrow icon change with it.
		if (info.getInt("img_switch") == 1) {
			holder.img_tu.setVisibility(View.VISIBLE);
			holder.tv_open.setText(R.string.click_on_the_fold);
			holder.img_open.setBackgroundResource(R.drawable.dingdan_icon_more);
		} else {
			holder.img_tu.setVisibility(View.GONE);
			holder.tv_open.setText(R.string.click_on);
			holder.img_open.setBackgroundResource(R.drawable.dingdan_icon_xx);
		}
		
		// 加载图片
		imageLoader.displayImage(info.getString("picurl"), holder.img_tu, options);

		// Each view's position is stored under the view's own id, so the one shared listener can
		// find the tapped row even after recycled views have moved to other positions.
		holder.img_haschoose.setTag(R.id.img_haschoose, position);
		holder.rlay_parent.setTag(R.id.rlay_parent, position);
		holder.lay_open.setTag(R.id.lay_open, position);
		holder.img_haschoose.setOnClickListener(onClick);
		holder.rlay_parent.setOnClickListener(onClick);
		holder.lay_open.setOnClickListener(onClick);

		return convertView;
	}
	
	/**
	 * One listener serves every row. It edits the row's map directly, then calls
	 * notifyDataSetChanged so getView redraws from the new values.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			if (v.getId() == R.id.lay_open) {// 打开/关闭 图片
				int position = (Integer) v.getTag(R.id.lay_open);
				TWDataInfo info = (TWDataInfo) getItem(position);
				int img_switch = info.getInt("img_switch");
				// 0 becomes 1, and any other value becomes 0.
				if (img_switch == 0) {
					info.put("img_switch", 1);
				} else {
					info.put("img_switch", 0);
				}
				ChangePjAdapter.this.notifyDataSetChanged();
			} else if (v.getId() == R.id.img_haschoose) {// 选中/取消选中
				int position = (Integer) v.getTag(R.id.img_haschoose);
				TWDataInfo info = (TWDataInfo) getItem(position);
				int haschoose = info.getInt("haschoose");
				// 1 becomes 0, and any other value, such as 0 or 2, becomes 1.
				if (haschoose == 1) {
					info.put("haschoose", 0);
				} else {
					info.put("haschoose", 1);
				}
				ChangePjAdapter.this.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * Holds one row's views so findViewById runs once per inflated view; getView fills the fields
	 * right after construction.
	 */
	class gzHolder{
		RelativeLayout rlay_parent;
		ImageView img_haschoose;
		TextView tv_Encode;
		TextView tv_available_stock;
		TextView tv_name;
		TextView tv_model;
		TextView tv_suitable_model;
		LinearLayout lay_open;
		ImageView img_tu;
		TextView tv_open;
		ImageView img_open;
		public gzHolder(View v) {
			ButterKnife.bind(this, v);
		}
	}
	
}
