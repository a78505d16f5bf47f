/*
 * Backs an order-entry list where each row shows a material's code, name and short name, and lets
 * the user tick the row and edit its quantity and amount. Every edit is written straight back into
 * the row's TWDataInfo map under "check", "qty" and "amount", so the list itself holds the working
 * state between redraws. getView fills in missing qty and amount defaults, rebinds recycled views,
 * and wires the watchers, checkbox and plus/minus buttons to that same map. getSubmitData later
 * reads the ticked rows back out, and a page counter tracks which page the caller requests.
 */
package com.tw.ixlaren.uiadpter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FcListAdapter extends BaseAdapter {
	/**
	 * Rows shown by the list. setData replaces its contents, and getView and the row listeners
	 * change the maps in place.
	 */
	ArrayList<TWDataInfo> mData;
	LayoutInflater fInflater;
	Context fContext;
	int fLayout;
	/**
	 * Label templates read once from resources. getView puts each row's value in place of the
	 * "{0}" placeholder.
	 */
	private final String fc_code;
	private final String fc_name;
	private final String fc_type;
	private final String fc_amout;
	Handler handler;
	int selectIdx;
	/**
	 * Page counter for the caller's requests. It stays 0 until fristPagNo sets it to 1, and each
	 * nextPageNo then adds one.
	 */
	int pageNo;

	public FcListAdapter(Activity act, int layoutId, Handler mhandler) {
		fInflater = act.getLayoutInflater();
		fContext = act;
		fLayout = layoutId;
		handler = mhandler;
		mData = new ArrayList<TWDataInfo>();
		fc_code = act.getString(R.string.fc_code);
		fc_name = act.getString(R.string.fc_name);
		fc_type = act.getString(R.string.fc_type);
		fc_amout = act.getString(R.string.fc_amout);
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Per-row view cache stored in the row's tag. It also keeps the two watchers attached to the
	 * EditTexts, so a recycled row can detach them before it is rebound.
	 */
	class gzHolder {
		CheckBox cb_choose;
		TextView tv_code;
		TextView tv_name;
		TextView tv_type;
		EditText et_qty;
		EditText et_amount;
		ImageView iv_add;
		ImageView iv_sub;
		TextWatcher qtyWatcher;
		TextWatcher amountWatcher;
	}

	/**
	 * Replaces the rows, and a null or empty list leaves the adapter empty. It does not call
	 * notifyDataSetChanged.
	 */
	public void setData(List<TWDataInfo> info) {
		mData.clear();
		if (info == null || info.size() == 0) {
			return;
		}
		mData.addAll(info);
	}

	/**
	 * Builds a new list holding only materialid, qty and amount for each row whose "check" value
	 * is 1. Rows with no "check" key or with 0 are skipped, and an empty list comes back when
	 * nothing is ticked.
	 */
	public ArrayList<TWDataInfo> getSubmitData() {
		ArrayList<TWDataInfo> infos = new ArrayList<TWDataInfo>();
		for (int i = 0; i < mData.size(); i++) {
			TWDataInfo info = mData.get(i);
			if (info.containsKey("check")&&info.getInt("check") == 1) {
				TWDataInfo item = new TWDataInfo();
				item.put("materialid", info.getString("materialid"));
				item.put("qty",info.getString("qty"));
				item.put("amount",info.getString("amount"));
				infos.add(item);
			}
		}
		return infos;
	}

	/**
	 * Resets paging to the first page and returns 1.
	 */
	public int fristPagNo() {
		pageNo = 1;
		return pageNo;
	}

	public int nextPageNo() {
		pageNo++;
		return pageNo;
	}

	public int getPagNo() {
		return pageNo;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final gzHolder holder;
		if (convertView == null) {
			convertView = fInflater.inflate(fLayout, parent, false);
			holder = new gzHolder();
			holder.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.et_qty=(EditText) convertView.findViewById(R.id.et_qty);
			holder.et_amount=(EditText) convertView.findViewById(R.id.et_amount);
			holder.cb_choose = (CheckBox) convertView
					.findViewById(R.id.cb_choose);
			holder.iv_add=(ImageView) convertView.findViewById(R.id.iv_add);
			holder.iv_sub=(ImageView) convertView.findViewById(R.id.iv_sub);
			convertView.setTag(holder);
		} else {
			holder = (gzHolder) convertView.getTag();
		}
		final TWDataInfo item = (TWDataInfo) getItem(position);
		// These defaults are stored in the shared map, not only displayed. A row drawn for the
		// first time gets qty 1 and an amount equal to its userprice, and getSubmitData sends
		// these values even if the user never edits them.
		if(!item.containsKey("qty")){
			item.put("qty",1);
		}
		if(!item.containsKey("amount")){
			item.put("amount",item.getString("userprice"));
		}
		holder.tv_code.setText(fc_code.replace("{0}", item.getString("materialcode")));
		holder.tv_name.setText(fc_name.replace("{0}", item.getString("materialname")));
		holder.tv_type.setText(fc_type.replace("{0}", item.getString("materialshortname")));
		// A recycled row still carries watchers bound to the item it showed before. Removing them
		// first keeps the setText calls below from writing this row's values into that other item.
		if (holder.qtyWatcher != null) {
			holder.et_qty.removeTextChangedListener(holder.qtyWatcher);
		}
		if (holder.amountWatcher != null) {
			holder.et_amount.removeTextChangedListener(holder.amountWatcher);
		}
		holder.et_qty.setText(item.getString("qty"));
		holder.et_amount.setText(item.getString("amount"));
		// Created anew on each bind so that it closes over this position's item and holder.
		holder.qtyWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try{
					String text=s.toString();
					// Drops one leading zero. The setText re-enters this watcher with the shorter
					// text, so "007" is reduced to "7" one zero at a time.
					if(text.length()>=1&&text.substring(0, 1).equals("0")){
						holder.et_qty.setText(text.substring(1));
					}
					String content=holder.et_qty.getText().toString().trim();
					// Keeps the cursor at the end after the text has been rewritten.
					holder.et_qty.setSelection(content.length());
					// Empty or non-numeric text throws here and is caught below, so the stored qty
					// and amount stay unchanged.
					int qty=Integer.parseInt(content);
					item.put("qty", qty);
					// The amount here is qty × userprice, rounded half up to 2 decimals: userprice 12 and
					// qty 3 give "36", userprice 12.5 gives "37.5".
					item.put("amount", new BigDecimal(item.getString("userprice").trim()).multiply(BigDecimal.valueOf(qty)).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString());
					// Also fires the amount watcher, which stores the same string again.
					holder.et_amount.setText(item.getString("amount"));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};
		holder.et_qty.addTextChangedListener(holder.qtyWatcher);
		// Stores whatever the user types as the amount, without parsing it. A typed amount
		// therefore stands until qty changes and recomputes it.
		holder.amountWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				item.put("amount", s.toString());
			}
		};
		holder.et_amount.addTextChangedListener(holder.amountWatcher);
		// The listener is cleared before setChecked so that the previous item's listener does not
		// fire and overwrite its "check" value while the box is set for this row.
		holder.cb_choose.setOnCheckedChangeListener(null);
		if (item.getInt("check") == 1) {
			holder.cb_choose.setChecked(true);
		} else {
			holder.cb_choose.setChecked(false);
		}
		holder.cb_choose
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							item.put("check", 1);
						} else {
							item.put("check", 0);
						}
					}

				});
		holder.iv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adds one. setText runs the qty watcher, which recomputes the amount as qty ×
				// userprice, rounded half up to 2 decimals. For example, 3 × 1.125 = 3.375 becomes
				// 3.38.
				int qty=item.getInt("qty");
				qty=qty+1;
				item.put("qty",qty);
				holder.et_qty.setText(""+qty);
				// Redraws the visible rows from their maps.
				notifyDataSetChanged();			
			}
		});
		holder.iv_sub.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				int qty=item.getInt("qty");
				// Quantity never goes below 1. At 1 the value is kept, but the text is still
				// reset, which rewrites the amount as userprice × 1.
				if(qty>1){
					qty=qty-1;
					item.put("qty", qty);
				}
				holder.et_qty.setText(""+qty);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
