/*
 * Shows answer options, one per row, with the option's value, its description and a green or red
 * icon. The caller's list is kept by reference, so changes to it show after notifyDataSetChanged
 * without passing the data again.
 */
package com.tw.ixlaren.uiadpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tw.ixlaren.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CheckAnswerAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Each map must hold "itemvalue", "itemdescribe" and a Boolean under "boolean"; a missing
	 * entry throws when that row is drawn.
	 */
	private ArrayList<HashMap<String, Object>> list;

	private LayoutInflater inflater;

	public CheckAnswerAdapter(Context context,
			ArrayList<HashMap<String, Object>> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (null == convertView) {
			viewHold = new ViewHold();
			// The row is inflated with no parent, so the layout parameters of the row's root are
			// not applied against the list.
			convertView = inflater.inflate(R.layout.listview_check_answer, null);
			viewHold.tv_options = (TextView) convertView.findViewById(R.id.tv_options);
			viewHold.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHold.iv_options = (ImageView) convertView.findViewById(R.id.iv_options);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}

		viewHold.tv_options.setText(list.get(position).get("itemvalue").toString());
		viewHold.tv_content.setText(list.get(position).get("itemdescribe").toString());
		// true shows the green icon, false the red one.
		if ((Boolean) list.get(position).get("boolean")) {
			viewHold.iv_options.setImageDrawable(context.getResources().getDrawable(R.drawable.ti_icon_green));
		} else {
			viewHold.iv_options.setImageDrawable(context.getResources().getDrawable(R.drawable.ti_icon_red));
		}

		return convertView;
	}

	/**
	 * Caches a row's three views in the convertView tag so lookups run once per inflated view.
	 */
	public static class ViewHold {
		private TextView tv_options;
		private ImageView iv_options;
		private TextView tv_content;
	}

}
