/*
 * Binds the rows of sites an order can be assigned to, filling each row's labels from "{0}"
 * templates and keeping two tick boxes per row. The screen loads rows with setData and then calls
 * notifyDataSetChanged itself. A tap on a row's assign label sends a SEND message carrying the row
 * position to the handler given at construction. The screen then calls getSubmitData with that
 * position to read the site id and both tick states. Tick state lives in two identity sets keyed
 * by the row objects, not in the recycled views.
 */
package com.tw.ixlaren.office.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.office.ui.OfficeSendListActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * 工单分派Adapter
 */
public class OfficeSendListAdapter extends BaseAdapter {
	/**
	 * Row being bound by the latest getView call; it is overwritten on every bind.
	 */
	private TWDataInfo info;
	private int pageNo;
	// 联系人
	private String contact = "";
	// 商户
	private String merchant = "";
	// 结单数量
	private String jd_num = "";
	// 站点
	private String site_name = "";
	// 级别
	private String site_lv = "";
	// 电话
	private String phone = "";
	// 城市
	private String city = "";
	// 签约状态
	private String signing = "";
	
	private Context mContext;
	private List<TWDataInfo> lists = null;
	private List<TWDataInfo> searchLists = new ArrayList<TWDataInfo>();
	/**
	 * Membership is by object identity, so rows that setData loads anew start unticked even when
	 * their content equals earlier rows.
	 */
	private final Set<TWDataInfo> siteChecked = Collections.newSetFromMap(new IdentityHashMap<TWDataInfo, Boolean>());
	private final Set<TWDataInfo> userChecked = Collections.newSetFromMap(new IdentityHashMap<TWDataInfo, Boolean>());
	private Handler handler;

	/**
	 * Leaves the label templates empty.
	 */
	public OfficeSendListAdapter(Context context) {
		// The handler stays null here, so taps on the assign label send nothing.
		this.lists = new ArrayList<TWDataInfo>();
		this.mContext = context;
	}

	public OfficeSendListAdapter(Context mContext, Handler mHandler) {
		this.lists = new ArrayList<TWDataInfo>();
		this.mContext = mContext;
		this.handler = mHandler;
		// Each template is filled by replacing every "{0}" with a row field; a template such as
		// "City: {0}" with areaname "Pudong" shows "City: Pudong".
		this.contact = mContext.getString(R.string.send_order_contact);
		this.jd_num = mContext.getString(R.string.send_order_jd_num);
		this.site_name = mContext.getString(R.string.send_order_site_name);
		this.site_lv = mContext.getString(R.string.send_order_site_lv);
		this.phone = mContext.getString(R.string.send_order_phone);
		this.merchant = mContext.getString(R.string.send_order_merchant);
		this.city = mContext.getString(R.string.send_order_city);
		this.signing = mContext.getString(R.string.send_order_signing);
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must do it to refresh the list.
	 */
	public void setData(ArrayList<TWDataInfo> datas) {
		this.searchLists.clear();
		this.lists.clear();
		if (datas != null) {
			this.lists.addAll(datas);
		}
	}

	public void addData(ArrayList<TWDataInfo> datas) {
		if (datas != null) {
			this.lists.addAll(datas);
		}
	}

	/**
	 * pageNo starts at 0; this resets it to 1, and nextPageNo then yields 2, 3 and so on.
	 */
	public int fristPagNo() {
		pageNo = 1;
		return pageNo;
	}

	public int nextPageNo() {
		pageNo += 1;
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

	/**
	 * The first search with rows present copies lists into searchLists, and later searches filter
	 * that copy, so narrowing and then widening a search can bring rows back. The copy is taken
	 * only while searchLists is empty, and setData discards it, so the next search uses the new rows. An
	 * empty string matches every row and restores the copy. If nothing matches, the shown list is
	 * left as it is.
	 */
	public void setSearchData(String searchStr) {
		ArrayList<TWDataInfo> dataInfos = new ArrayList<TWDataInfo>();
		if (lists.size() > 0) {
			if (searchLists.size() == 0) {
				searchLists.addAll(lists);
			}
			for (TWDataInfo item : searchLists) {
				String siteName = item.getString("username");
				String phone = item.getString("sitemessagephone1");
				// Matching is a case-sensitive substring test, so "138" matches phone
				// "13800001111" but "abc" does not match username "ABC".
				if (siteName.contains(searchStr) || phone.contains(searchStr)) {
					dataInfos.add(item);
				}
			}
			if (dataInfos.size() > 0) {
				lists.clear();
				lists.addAll(dataInfos);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Returns an empty TWDataInfo when the list is empty. pos must be a valid index. wdsend
	 * (cb_site) and khsend (cb_user) are 0 when that row's box is ticked, otherwise 1.
	 */
	public TWDataInfo getSubmitData(int pos){
		TWDataInfo data = new TWDataInfo();
		// Only the row object from lists is looked up in the tick sets, so the position must index
		// the currently shown list, filtered or not.
		if(lists.size() > 0 && lists.get(pos) != null){
			data = new TWDataInfo();
			data.put("siteid", lists.get(pos).getString("id"));
			// Example: site box ticked and user box unticked gives wdsend 0 and khsend 1.
			data.put("wdsend", siteChecked.contains(lists.get(pos)) ? 0 : 1);
			data.put("khsend", userChecked.contains(lists.get(pos)) ? 0 : 1);
		}
		return data;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A recycled row reuses its Holder from the tag, so findViewById runs only once per
		// inflated view.
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.item_send_order, null);
			holder = new Holder();
			holder.tv_contact = (TextView) convertView
					.findViewById(R.id.tv_contact);
			holder.tv_jd_num = (TextView) convertView
					.findViewById(R.id.tv_jd_num);
			holder.tv_site_name = (TextView) convertView
					.findViewById(R.id.tv_site_name);
			holder.tv_site_lv = (TextView) convertView
					.findViewById(R.id.tv_site_lv);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_site_xz = (TextView) convertView
					.findViewById(R.id.tv_site_xz);
			holder.tv_city = (TextView) convertView
					.findViewById(R.id.tv_city);
			holder.tv_signing = (TextView) convertView
					.findViewById(R.id.tv_signing);
			holder.tv_assigned = (TextView) convertView
					.findViewById(R.id.tv_assigned);
			holder.cb_site = (CheckBox) convertView
					.findViewById(R.id.cb_site);
			holder.cb_user = (CheckBox) convertView
					.findViewById(R.id.cb_user);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		info = lists.get(position);
		holder.tv_contact
				.setText(contact.replace("{0}", info.getString("siteman")));
		holder.tv_jd_num.setText(jd_num.replace("{0}",
				info.getString("count")));
		holder.tv_site_name.setText(site_name.replace("{0}",
				info.getString("username")));
		holder.tv_site_lv.setText(site_lv.replace("{0}",
				info.getString("sitelevel")));
		holder.tv_phone.setText(phone.replace("{0}",
				info.getString("sitemessagephone1")));
		holder.tv_site_xz.setText(merchant.replace("{0}",
				info.getString("sitetype")));
		holder.tv_city.setText(city.replace("{0}", info.getString("areaname")));
		// Only the exact string "1" counts as signed; any other value shows the not-signed text.
		if(info.getString("siteissign").equals("1")){
			holder.tv_signing.setText(signing.replace("{0}", mContext.getString(R.string.order_signing)));
		}else{
			holder.tv_signing.setText(signing.replace("{0}", mContext.getString(R.string.not_order_signing)));
		}
		// The position stored here is what onClick sends, so it is the index into lists at bind
		// time.
		holder.tv_assigned.setTag(position);
		holder.tv_assigned.setOnClickListener(onClick);
		// The checkbox state is restored on bind from per-row state, which the listeners update.
		final TWDataInfo item = info;
		// Listeners are detached before setChecked, so restoring a recycled view's box does not
		// fire the previous row's listener and move a tick onto the wrong row.
		holder.cb_site.setOnCheckedChangeListener(null);
		holder.cb_user.setOnCheckedChangeListener(null);
		holder.cb_site.setChecked(siteChecked.contains(item));
		holder.cb_user.setChecked(userChecked.contains(item));
		holder.cb_site.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					siteChecked.add(item);
				}else{
					siteChecked.remove(item);
				}
			}
		});
		holder.cb_user.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					userChecked.add(item);
				}else{
					userChecked.remove(item);
				}
			}
		});
		return convertView;
	}

	/**
	 * Acts only for the assign label when a handler exists; msg.obj is the position as a string,
	 * which the handler parses back.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tv_assigned && handler != null) {
				Message msg = new Message();
				msg.what = OfficeSendListActivity.SEND;
				msg.obj = v.getTag().toString();
				handler.sendMessage(msg);
			}
		}
	};

	class Holder {
		public TextView tv_contact, tv_jd_num, tv_site_name, tv_site_lv,
				tv_phone, tv_site_xz, tv_city, tv_signing, tv_assigned;
		public CheckBox cb_site, cb_user;
	}
}
