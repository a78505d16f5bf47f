/*
 * Shows a list of UserInfo records as rows with a code, a name and a location line. getView reuses
 * recycled rows through a ViewHolder kept in each row's tag, so the id lookups run only when a row
 * is first inflated. The adapter keeps the list reference it was given, and every row is read from
 * that list when it is bound.
 */
package com.fennefen.kfapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennefen.kfapp.R;
import com.fennefen.kfapp.entity.UserInfo;

import java.util.List;

public class UserListAdapter extends BaseAdapter {
	private List<UserInfo> user_list;
	private LayoutInflater inflater;
	private Context context;
	
	/**
	 * Keeps the three row TextViews so that binding a recycled row does not call findViewById
	 * again.
	 */
	class ViewHolder {
		public TextView tv_custcode;
		public TextView tv_custname;
		public TextView tv_custdis;
	}
	public UserListAdapter(Context context, List<UserInfo> user_list) {
		this.user_list = user_list;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return user_list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// holder is stored as the tag. Otherwise the holder stored earlier is read back from the
		// tag.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_user_list_info, null);
			holder.tv_custcode = (TextView) convertView.findViewById(R.id.tv_custcode);
			holder.tv_custdis = (TextView) convertView.findViewById(R.id.tv_custdis);
			holder.tv_custname = (TextView) convertView.findViewById(R.id.tv_custname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_custcode.setText(user_list.get(position).getCustcode());
		holder.tv_custname.setText(user_list.get(position).getCustname());
		// "\\" in Java source is one backslash, so district 3, quarter 12 and address A give the
		// text 3\12\A.
		holder.tv_custdis.setText(user_list.get(position).getDistrictno() + "\\"
				 + user_list.get(position).getQuarterno() + "\\" + user_list.get(position).getAddr());
		return convertView;
	}
}
