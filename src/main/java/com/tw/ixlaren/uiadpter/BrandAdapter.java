/*
 * Backs a brand list of TWDataInfo maps in which an "isselect" value of "1" marks an item as
 * selected, which getView shows as white text on the select shape. Callers load items with setData
 * or addData, change the selection by position with setSingleChoose or setMutiplieChoose, and read
 * it back with getSelectData. A page counter for paged loading is kept alongside the items.
 */
package com.tw.ixlaren.uiadpter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.util.ArrayList;
import java.util.List;

public class BrandAdapter extends BaseAdapter  {
	private Context mContext;
	private Handler handler;
	private TWDataInfo info;
	private List<TWDataInfo> lists = null;
	private int pageNo;
	public BrandAdapter(Context context) {
		this.mContext = context;
		lists = new ArrayList<TWDataInfo>();
	}

	public BrandAdapter(Context context, Handler mHandler) {
		lists = new ArrayList<TWDataInfo>();
		this.mContext = context;
		this.handler = mHandler;
	}

	public void setData(ArrayList<TWDataInfo> datas) {
		lists.clear();
		if (datas != null) {
			lists.addAll(datas);
		}
		notifyDataSetChanged();
	}
	public void clearData() {
		lists.clear();
	}
	/**
	 * Toggles only the item at pos and leaves the others untouched, so several items can end up
	 * selected. pos must be a valid index whenever the list is non-empty.
	 */
	public void setSingleChoose(int pos) {
		if (lists.size() > 0) {
			if (lists.get(pos).getString("isselect").equals("1")) {
				lists.get(pos).put("isselect", "0");
			} else {
				lists.get(pos).put("isselect", "1");
			}
			notifyDataSetChanged();
		}

	}
	
	/**
	 * Returns the first item in list order whose "isselect" is "1", or null when no item is
	 * selected or the list is empty.
	 */
	public TWDataInfo getSelectData() {
		if (lists.size() > 0) {
			 for(int i=0;i< lists.size();i++) {
				 if (lists.get(i).getString("isselect").equals("1")) {
							
					 return lists.get(i);
				 }
			 }
		}
		return null;
	}
	
	/**
	 * Toggles the item at pos and sets every other item to "0", so at most one stays selected. For
	 * example, with A at "1", B at "0" and pos 1, A becomes "0" and B becomes "1"; a second call
	 * with pos 1 leaves nothing selected.
	 */
	public void setMutiplieChoose(int pos) {
		if (lists.size() > 0) {
			for (int i = 0; i < lists.size(); i++) {
				if (pos == i) {
					if (lists.get(i).getString("isselect").equals("1")) {
						lists.get(i).put("isselect", "0");
					} else {
						lists.get(i).put("isselect", "1");
					}
				} else {
					lists.get(i).put("isselect", "0");
				}

			}
			notifyDataSetChanged();
		}

	}

	public void addData(ArrayList<TWDataInfo> datas) {
		if (datas != null) {
			lists.addAll(datas);
			notifyDataSetChanged();
		}
	}

	public int fristPagNo() {
		pageNo = 1;
		return pageNo;
	}

	public int nextPageNo() {
		// pageNo starts at 0, so if fristPagNo was never called, the first call returns 1.
		pageNo = pageNo + 1;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.brand_item, null);
			holder = new Holder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		this.info = lists.get(position);
		if (this.info.getString("isselect").equals("1")) {
			holder.tv_name.setTextColor(Color.parseColor("#FFFFFF"));
			holder.tv_name.setBackgroundResource(R.drawable.brand_shap_select);
		} else {
			// Unselected rows get grey text and the plain shape, which also resets a recycled row
			// that last showed a selection.
			holder.tv_name.setTextColor(Color.parseColor("#444444"));
			holder.tv_name.setBackgroundResource(R.drawable.brand_shap);
		}
		holder.tv_name.setText(this.info.getString("brandname"));

		return convertView;
	}

	class Holder {

		public TextView tv_name;
	}

}
