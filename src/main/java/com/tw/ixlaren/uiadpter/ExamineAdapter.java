/*
 * Renders exam answer options from a list of maps owned by the caller. Each row shows "itemvalue"
 * and "itemdescribe" and has a checkbox bound to the "boolean" entry. The list is held by
 * reference, not copied, so the caller edits it in place and then calls notifyDataSetChanged.
 * Checked options get white option text, and the rest get dark grey.
 */
package com.tw.ixlaren.uiadpter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tw.ixlaren.R;

import java.util.HashMap;
import java.util.List;

public class ExamineAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, Object>> list;
	private TextView tv_options;// 选项
	private TextView tv_content;// 内容
	private CheckBox cb_options;// 选择框
	private LayoutInflater layoutInflater;

	/**
	 * The list is kept as given; a null list makes getCount throw.
	 */
	public ExamineAdapter(Context context, List<HashMap<String, Object>> list) {
		this.context = context;
		this.list = list;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		// The three view fields are overwritten on every call and only point at the row bound
		// last; the ViewCache in the tag is what ties each row to its own views.
		if (view == null) {
			view = layoutInflater.inflate(R.layout.listview_examine, null);
			ViewCache viewCache = new ViewCache();

			tv_options = (TextView) view.findViewById(R.id.tv_options);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			cb_options = (CheckBox) view.findViewById(R.id.cb_options);

			viewCache.tv_options = tv_options;
			viewCache.tv_content = tv_content;
			viewCache.cb_options = cb_options;

			// 将自定义的ViewCache设置到view的Tag中缓存。
			view.setTag(viewCache);
		} else {
			ViewCache viewCache = (ViewCache) view.getTag();
			tv_options = viewCache.tv_options;
			tv_content = viewCache.tv_content;
			cb_options = viewCache.cb_options;
		}
		// 设置值。
		try {
			// Concatenating with "" turns a missing key into the text "null" instead of throwing.
			tv_options.setText("" + list.get(position).get("itemvalue"));
			tv_content.setText("" + list.get(position).get("itemdescribe"));
			cb_options.setChecked((Boolean) list.get(position).get("boolean"));
			if((Boolean) list.get(position).get("boolean")){
				tv_options.setTextColor(Color.WHITE);
			}else{
				tv_options.setTextColor(Color.parseColor("#FF444444"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	public class ViewCache {
		public TextView tv_options;
		public TextView tv_content;
		public CheckBox cb_options;
	}
}
