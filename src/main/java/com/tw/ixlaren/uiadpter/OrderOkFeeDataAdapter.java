/*
 * Backs a list of editable fee rows, each a TWDataInfo with a "key" name and a "value" amount, and
 * writes what the user types back into those same row objects. getView shows the name and amount
 * and tags the amount field with its row position. A text watcher and a focus listener both use
 * that tag to store the trimmed text under "value". checkData then reports whether any amount is
 * empty, and getSubmitData turns each row into a one-entry map of name to amount. setData and
 * addData do not call notifyDataSetChanged, so the caller must.
 */
package com.tw.ixlaren.uiadpter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.controls.CashierInputFilter;
import com.tw.ixlaren.data.TWDataInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑费用条目信息的adapter（费用名称，费用金额）
 */
public class OrderOkFeeDataAdapter extends BaseAdapter {

	/**
	 * setData and addData add the given row objects themselves, not copies, so amounts stored by
	 * getView also change the caller's rows.
	 */
	ArrayList<TWDataInfo> mData;
	int pageNo;
	LayoutInflater fInflater;
	Context fContext;

	public OrderOkFeeDataAdapter(Activity act){
		fInflater = act.getLayoutInflater();
		fContext = act;
		mData=new ArrayList<TWDataInfo>();
	}
	
	/**
	 * pageNo is 0 until firstNo sets it to 1; each nextPageNo call then adds one, giving 2, 3 and
	 * so on.
	 */
	public int firstNo(){
		this.pageNo = 1;
		return this.pageNo;
	}
	
	public int nextPageNo(){
		this.pageNo += 1;
		return this.pageNo;
	}
	

	@Override
	public int getCount() {
		return mData.size();
	}
	
	public ArrayList<TWDataInfo> getData(){
		return mData;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	public void setData(List<TWDataInfo> info){
		// Clearing comes first, so a null or empty list leaves the adapter with no rows.
		mData.clear();
		if((info==null)||(info.size()==0))
			return;
		mData.addAll(info);
	}
	
	public void addData(List<TWDataInfo> info){
		// A null or empty list leaves the current rows unchanged.
		if((info==null)||(info.size()==0))
			return;
		mData.addAll(info);
	}
	
	/**
	 * 
	 * 方法描述：返回可提交数据，每条数据为 key==value
	 */
	public ArrayList<TWDataInfo> getSubmitData(){
		// Each row becomes its own one-entry map, in the same order; for example {key: "Labor",
		// value: "50"} becomes {"Labor": "50"}. Rows sharing a name stay as separate entries.
		ArrayList<TWDataInfo> Datas = new ArrayList<TWDataInfo>();
		for(int i=0;i<mData.size();i++){
			TWDataInfo info = new TWDataInfo();
			TWDataInfo item=mData.get(i);
			info.put(item.getString("key"), item.getString("value"));
			// Datas holds exactly i entries at this point, so add(i, info) appends.
			Datas.add(i, info);
		}
		return Datas;
	}
	
	/**
	 * 
	 * 方法描述：费用列表数据检测 
	 */
	public Boolean checkData(){
		Boolean is_fee=true;
		// Stops at the first row whose value is the empty string and returns false. An empty list
		// returns true.
		for(int i=0;i<mData.size();i++){
			TWDataInfo info = mData.get(i);
			if(info.getString("value").equals("")){
				is_fee=false;
				break;
			}
		}
		return is_fee;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		gzHolder holder;
		// The input filter and text watcher are attached only when a view is first inflated; a
		// recycled view keeps them and is only rebound below.
		if (convertView == null) {
			convertView = fInflater.inflate(R.layout.fee_data_order_ok_item, parent,
					false);
			holder = new gzHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.et_money = (EditText) convertView.findViewById(R.id.et_money);
			InputFilter[] filters = {new CashierInputFilter()};
			holder.et_money.setFilters(filters);
			// The watcher reads the position tag each time the text changes, so a recycled field
			// writes to the row it currently shows.
			final EditText et_money = holder.et_money;
			holder.et_money.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Only user typing is stored; text set while binding a row is skipped.
					if(et_money.hasFocus()){
						mData.get((Integer) et_money.getTag()).put("value", s.toString().trim());
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (gzHolder) convertView.getTag();
		}

		final TWDataInfo item = mData.get(position);

		holder.tv_name.setText(item.getString("key"));
		// The tag must be set before setText: if this field is focused, the watcher runs during
		// setText and reads the tag.
		holder.et_money.setTag(position);
		holder.et_money.setText(item.getString("value"));
		// Each bind replaces the previous focus listener, so the listener always matches the
		// current holder.
		holder.et_money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The tag holds this field's current row position, set during the bind above.
				int tag = (Integer) v.getTag();
				// Edits are stored as they are typed and again when the field loses focus.
				if(!hasFocus){
					mData.get(tag).put("value", holder.et_money.getText().toString().trim());
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches a row's two views so findViewById runs only once per inflated view.
	 */
	class gzHolder {
		TextView tv_name;
		EditText et_money;
	}

}
