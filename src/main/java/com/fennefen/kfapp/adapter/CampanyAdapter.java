/*
 * ListView adapter that shows each company name string in one item_campany row, reusing recycled
 * rows.
 */
package com.fennefen.kfapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennefen.kfapp.R;

import java.util.ArrayList;

/**
 * 公司名称列表
 */
public class CampanyAdapter extends BaseAdapter {
	/**
	 * Held by reference, so callers that change this list must call notifyDataSetChanged.
	 */
	private ArrayList<String> names;
	private LayoutInflater inflater;

	public CampanyAdapter(Context context, ArrayList<String> names) {
		this.names = names;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when there is no recycled row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_campany, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_campany_name)).setText(names.get(position));
		return convertView;
	}
}
