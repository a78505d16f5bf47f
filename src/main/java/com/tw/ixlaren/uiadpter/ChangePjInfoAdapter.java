/*
 * Edits a list of part rows, each holding the part's fields, an "old" part map and a quantity.
 * setData points each row's "old" entry at the row itself, so both halves of a row show the same
 * part until setoldData puts a different old part in. getView reads the top-level keys for one
 * half and the "old" map for the other. Clicks on a row delete it, step "qty" down to 0 or up to
 * "invqty", or ask the caller's Handler for a new choice with message 123. GetSumber hands back
 * shallow copies of the rows.
 */
package com.tw.ixlaren.uiadpter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChangePjInfoAdapter extends BaseAdapter {
	Context fContext;
	int fLayout, pageNo, selectIdx;
	LayoutInflater fInflater;
	Handler handler;
	ArrayList<TWDataInfo> mData;

	public ChangePjInfoAdapter(Activity act, int layoutId, Handler mhandler) {
		fInflater = act.getLayoutInflater();
		fContext = act;
		fLayout = layoutId;
		handler = mhandler;
		mData = new ArrayList<TWDataInfo>();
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
	 * Replaces all rows; null or empty input leaves the list empty. Each row's "old" entry then
	 * holds the row's own map, so the old-part fields first repeat the row's own values.
	 */
	public void setData(List<TWDataInfo> info) {
		mData.clear();
		if (null != info && info.size() != 0) {
			mData.addAll(info);
			for (int i = 0; i < mData.size(); i++) {
				HashMap<String, Object> item = mData.get(i);
				item.put("old", item);
			}
		}
	}

	/**
	 * Puts a chosen old part into the row at index and redraws. A null oldItem changes nothing,
	 * and index must be a valid position.
	 */
	public void setoldData(TWDataInfo oldItem, int index) {
		if (oldItem != null) {
			HashMap<String, Object> item = mData.get(index);
			item.put("old", oldItem);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Removes the row at index; an empty list is left untouched. The caller must then call
	 * notifyDataSetChanged, as the delete click does.
	 */
	public void RevomeData(int index) {
		if (mData.size() != 0) {
			mData.remove(index);
		}
	}

	/**
	 * Copies each row's entries into a new TWDataInfo, so keys added to or removed from a copy
	 * leave the adapter's rows alone. Values such as the "old" map are still shared, not copied.
	 */
	public ArrayList<TWDataInfo> GetSumber() {
		ArrayList<TWDataInfo> datas = new ArrayList<TWDataInfo>();
		for (int i = 0; i < mData.size(); i++) {
			TWDataInfo twd = new TWDataInfo();
			HashMap<String, Object> item = mData.get(i);
			twd.putAll(item);
			datas.add(twd);
		}
		return datas;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final gzHolder holder;

		if (convertView == null) {
			convertView = fInflater.inflate(fLayout, parent, false);
			holder = new gzHolder(convertView);
			holder.tv_Encode = (TextView) convertView.findViewById(R.id.tv_encode);
			holder.tv_available_stock = (TextView) convertView.findViewById(R.id.tv_available_stock);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_model = (TextView) convertView.findViewById(R.id.tv_model);
			holder.tv_suitable_model = (TextView) convertView.findViewById(R.id.tv_suitable_model);
			holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
			holder.tv_feelprice = (TextView) convertView.findViewById(R.id.tv_feelprice);
			holder.cart_item_minus = (ImageView) convertView.findViewById(R.id.cart_item_minus);
			holder.cart_item_add = (ImageView) convertView.findViewById(R.id.cart_item_add);
			holder.tv_reelect = (TextView) convertView.findViewById(R.id.tv_reelect);
			holder.tv_Encode_jiu = (TextView) convertView.findViewById(R.id.tv_encode_jiu);
			holder.tv_name_jiu = (TextView) convertView.findViewById(R.id.tv_name_jiu);
			holder.tv_model_jiu = (TextView) convertView.findViewById(R.id.tv_model_jiu);
			holder.tv_suitable_model_jiu = (TextView) convertView.findViewById(R.id.tv_suitable_model_jiu);
			convertView.setTag(holder);
		} else {
			holder = (gzHolder) convertView.getTag();
		}

		// The row is copied into a TWDataInfo so that its getString accessor can be used; the copy
		// is only read.
		HashMap<String, Object> hm = (HashMap<String, Object>) getItem(position);
		TWDataInfo info = new TWDataInfo();
		info.putAll(hm);

		holder.tv_Encode.setText(info.getString("partscode"));
		holder.tv_available_stock.setText(info.getString("invqty"));
		holder.tv_name.setText(info.getString("partsname"));
		holder.tv_model.setText(info.getString("partsversion"));
		holder.tv_suitable_model.setText(info.getString("partshortname"));

		// "old" holds either the row itself, from setData, or the part given to setoldData. It
		// must be present, because HashMap.putAll throws on a null map.
		HashMap<String, Object> olds = (HashMap<String, Object>) info.get("old");
		TWDataInfo old = new TWDataInfo();
		old.putAll(olds);
		holder.tv_Encode_jiu.setText(old.getString("partscode"));
		holder.tv_name_jiu.setText(old.getString("partsname"));
		holder.tv_model_jiu.setText(old.getString("partsversion"));
		holder.tv_suitable_model_jiu.setText(old.getString("partshortname"));

		// "qty" is shown as it is stored, so stepping it with the buttons shows the new count on
		// the next redraw.
		holder.tv_feelprice.setText(info.getString("qty"));

		// Each control's position is stored under its own id, so the shared listener can tell
		// which row was tapped.
		holder.img_delete.setTag(R.id.img_delete, position);
		holder.cart_item_minus.setTag(R.id.cart_item_minus, position);
		holder.cart_item_add.setTag(R.id.cart_item_add, position);
		holder.tv_reelect.setTag(R.id.tv_reelect, position);

		holder.img_delete.setOnClickListener(onClick);
		holder.cart_item_minus.setOnClickListener(onClick);
		holder.cart_item_add.setOnClickListener(onClick);
		holder.tv_reelect.setOnClickListener(onClick);
		return convertView;
	}

	/**
	 * One listener serves every row and chooses its action from the tapped view's id.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Message msg = new Message();
			TWDataInfo info = new TWDataInfo();
			// Delete removes the row and redraws straight away; no message goes to the Handler.
			if (v.getId() == R.id.img_delete) {
				int position = (Integer) v.getTag(R.id.img_delete);
				RevomeData(position);
				ChangePjInfoAdapter.this.notifyDataSetChanged();
			} else if (v.getId() == R.id.cart_item_minus) {
				int position = (Integer) v.getTag(R.id.cart_item_minus);
				HashMap<String, Object> item = (HashMap<String, Object>) getItem(position);
				// "qty" is parsed from its string form, so either an Integer or a numeric String
				// works, but a missing or non-numeric value throws. At 0 nothing changes;
				// otherwise, for example, 3 becomes 2.
				int double1 = Integer.valueOf(item.get("qty").toString());
				if (double1 == 0) {
				} else {
					int double2 = double1 - 1;
					item.put("qty", double2);
					ChangePjInfoAdapter.this.notifyDataSetChanged();
				}
			} else if (v.getId() == R.id.cart_item_add) {
				int position = (Integer) v.getTag(R.id.cart_item_add);
				HashMap<String, Object> item = (HashMap<String, Object>) getItem(position);
				int double1 = Integer.valueOf(item.get("qty").toString());
				int double2 = Integer.valueOf(item.get("invqty").toString());
				// The count rises only while it is below "invqty": with qty 4 and invqty 5, one
				// tap gives 5 and later taps do nothing.
				if (double1 < double2) {
					int double3 = double1 + 1;
					item.put("qty", double3);
					ChangePjInfoAdapter.this.notifyDataSetChanged();
				}

			} else if (v.getId() == R.id.tv_reelect) {
				// Asks the owning screen for a new choice. Message 123 carries the row position in
				// arg1 and, in obj, a TWDataInfo whose "vtag" is the same position as a string,
				// for example "2".
				Message msgs = new Message();
				int position = (Integer) v.getTag(R.id.tv_reelect);
				TWDataInfo info1 = new TWDataInfo();
				info1.put("vtag", v.getTag(R.id.tv_reelect).toString());
				msgs.obj = info1;
				msgs.arg1 = position;
				msgs.what = 123;
				handler.sendMessage(msgs);
			}
		}
	};

	public static double mul(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.valueOf(v1).doubleValue());
		BigDecimal b2 = new BigDecimal(Double.valueOf(v2).doubleValue());
		return b1.multiply(b2).doubleValue();
	}

	/**
	 * Holds one row's views for reuse; getView fills the fields right after construction.
	 */
	class gzHolder {
		ImageView img_delete;
		TextView tv_Encode;
		TextView tv_available_stock;
		TextView tv_name;
		TextView tv_model;
		TextView tv_suitable_model;
		TextView tv_feelprice;
		ImageView cart_item_minus;
		ImageView cart_item_add;
		TextView tv_reelect;
		TextView tv_Encode_jiu;
		TextView tv_name_jiu;
		TextView tv_model_jiu;
		TextView tv_suitable_model_jiu;
		public gzHolder(View v) {
			ButterKnife.bind(this, v);
		}
	}

}
