/*
 * ListView adapter for locally stored CBCList meter-reading books. Each row shows the book's name
 * with its number in brackets, plus its ny value. Rows are recycled through a ViewHolder stored in
 * the view tag.
 */
package com.fennefen.kfapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennefen.kfapp.R;

import java.util.List;

import my.bravito.greendao.CBCList;

/**
 * 本地抄表册列表：册名[册号]及抄表月份
 */
public class VolumeListAdapter extends BaseAdapter {
	private List<CBCList> data_list;
	private LayoutInflater inflater;

	/**
	 * Caches the two TextViews so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public TextView tv_volume_name;
		public TextView tv_volume_date;
	}

	public VolumeListAdapter(Context context, List<CBCList> data_list) {
		this.data_list = data_list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data_list.size();
	}

	@Override
	public Object getItem(int position) {
		return data_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_volume_list, parent, false);
			holder.tv_volume_name = (TextView) convertView.findViewById(R.id.tv_volume_name);
			holder.tv_volume_date = (TextView) convertView.findViewById(R.id.tv_volume_date);
			// Stored so the else branch can get the holder back from a recycled row.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CBCList cbcList = data_list.get(position);
		// A name "East" with number "12" shows as "East[12]"; a null part shows as "null".
		holder.tv_volume_name.setText(cbcList.getVolumename() + "[" + cbcList.getVolumeno() + "]");
		// ny is shown as stored, with no formatting.
		holder.tv_volume_date.setText(cbcList.getNy());
		return convertView;
	}
}
