/*
 * Lists customers as "real name/nickname" with a select box whose image reflects each entry's
 * selectStatus. Tapping the box only forwards the view and position to SelectListener. Any change
 * of status and any redraw happen in the listener.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.CustomerInfoVo;
import com.brivinex.eke.activity.model.vo.CustomerVo;

import java.util.List;

public class CustomerListAdapter extends BaseAdapter {

	private List<CustomerInfoVo> mCustomerList;
	private Context mContext;
	private LayoutInflater mLayoutInflater;

	public SelectListener getListener() {
		return listener;
	}

	public void setListener(SelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Must be set before any box is tapped, or the click throws NullPointerException.
	 */
	private SelectListener listener;

	/**
	 * Keeps the caller's list by reference, so changes to it appear after notifyDataSetChanged.
	 */
	public CustomerListAdapter(Context context, List<CustomerInfoVo> mData) {
		mCustomerList = mData;
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mCustomerList != null ? mCustomerList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, there is no null or range check here.
		return mCustomerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_customer_list,
					parent, false);
			holder.mCustomerName = (TextView) convertView
					.findViewById(R.id.tv_customer_name);
			holder.mSelectStatus = (ImageView) convertView
					.findViewById(R.id.iv_select_customer);
			convertView.setTag(holder);
		}
		CustomerInfoVo customerVo = mCustomerList.get(position);
		CustomerVo vo = customerVo.getCustomerVo();
		if(vo != null){ //昵称显示为：真实姓名+昵称
			// A null part prints as "null" through string concatenation. If vo is null, the
			// name text is cleared.
			holder.mCustomerName.setText(vo.getRealName() + "/" + vo.getName());
		}else{
			holder.mCustomerName.setText("");
		}
		
		// A status of 0 shows the empty box, and any other value shows the checked box.
		if(customerVo.getSelectStatus() == 0){
			holder.mSelectStatus.setImageResource(R.drawable.ic_not_select_box);
		}else{
			holder.mSelectStatus.setImageResource(R.drawable.ic_select_box);
		}
		// The listener is rebound on each getView, so the position it reports follows the recycled
		// row.
		holder.mSelectStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onSelectItemListener(view,position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView mCustomerName;
		private ImageView mSelectStatus;
	}

	public interface SelectListener{
		public void onSelectItemListener(View view, int position);
	}
}
