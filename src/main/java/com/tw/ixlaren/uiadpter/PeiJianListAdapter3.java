/*
 * Drives a list of parts lines where the user enters a quantity to receive for each one. Rows show
 * part details, the outgoing and already-received counts, and an EditText with minus and plus
 * buttons for a per-row qty kept in each TWDataInfo. addData resets every qty to "0", addNum and
 * subNum step it between 0 and partsoutqty minus partsgetqty, and a shared TextWatcher writes
 * typed values back, capped the same way. Edits are routed by selectedEditTextPosition, which a
 * touch on a field sets. Plus and minus taps go with the row position to the OnChildItemClick set
 * by setOnChilckItemClick, and getSubmitData turns the quantities into partslineid and receiveqty
 * pairs.
 */
package com.tw.ixlaren.uiadpter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tw.ixlaren.R;
import com.tw.ixlaren.controls.OnChildItemClick;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.im.util.ToastUtil;

import java.util.ArrayList;

public class PeiJianListAdapter3 extends BaseAdapter {

	int fLayout;
	Context fContext;
	LayoutInflater fInflater;
	int pageNo = 0;
	/**
	 * Row whose field was last touched, or -1 before any touch; afterTextChanged writes into this
	 * row, and getView refocuses its field after each redraw.
	 */
	private int selectedEditTextPosition = -1;

	ArrayList<TWDataInfo> mData;
	DisplayImageOptions options;
	protected ImageLoader imageLoader;
	private OnChildItemClick listener;

	int sizeData;

	Handler mHandler;

	public PeiJianListAdapter3(int layout, Activity con) {
		super();

		this.fLayout = layout;
		fContext = con;
		this.fInflater = (con).getLayoutInflater();
		this.mData = new ArrayList<TWDataInfo>();
		sizeData = 0;
		options = new DisplayImageOptions.Builder().showImageOnLoading(null)
				.showImageForEmptyUri(null).showImageOnFail(null)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		imageLoader = ImageLoader.getInstance();
	}

	public PeiJianListAdapter3(int layout, Activity con, Handler h) {
		super();

		this.fLayout = layout;
		fContext = con;
		this.fInflater = (con).getLayoutInflater();
		this.mData = new ArrayList<TWDataInfo>();
		mHandler = h;
		sizeData = 0;
	}

	public int getFristPageNo() {
		this.pageNo = 1;
		return this.pageNo;
	}

	public int getNextPageNo() {

		this.pageNo++;
		return this.pageNo;
	}

	public int getPagNo() {

		return this.pageNo;
	}

	@Override
	public int getCount() {

		int datasize = this.mData.size();

		return datasize;
	}

	/**
	 * Appends mods, then gives any row lacking a qty the value "0"; rows that already hold a qty,
	 * including earlier ones, keep it.
	 */
	public void setData(ArrayList<TWDataInfo> mods) {
		if (mods != null) {
			this.mData.addAll(mods);
			for(int i=0;i<mData.size();i++){
				if(!mData.get(i).containsKey("qty")){
					mData.get(i).put("qty", "0");
				}
			}
		}
	}
	/**
	 * Returns null when the list is empty, or when the qty values sum to 0 (after a short toast).
	 * Otherwise it returns one new TWDataInfo per row, including rows with qty 0. For example, qty
	 * values 0, 2 and 0 sum to 2, so all three pairs are returned.
	 */
	public ArrayList<TWDataInfo> getSubmitData(){
		ArrayList<TWDataInfo> mData2 = new ArrayList<TWDataInfo>();
		TWDataInfo dinfo;
		int qty =0;
		if(mData.size()>0){
			for(int i=0;i<mData.size();i++){
				TWDataInfo mod = mData.get(i);
				dinfo = new TWDataInfo();
				dinfo.put("partslineid", mod.getString("partslineid"));
				dinfo.put("receiveqty", mod.getString("qty"));
				mData2.add(dinfo);
				// Each qty must parse as an int, or parseInt throws NumberFormatException.
				qty = qty + Integer.parseInt(mod.getString("qty"));
			}
			if(qty==0){
				ToastUtil.showShortToast(fContext,
						fContext.getString(R.string.min_num));
				mData2 = null;
			}
		}else{
			mData2 = null;
		}
		return mData2;
	}

	/**
	 * Replaces the rows and sets every qty to "0", discarding any quantities carried in mods.
	 */
	public void addData(ArrayList<TWDataInfo> mods) {

		this.mData.clear();

		if (mods != null) {
			this.mData.addAll(mods);
		}
		for(int i=0;i<mData.size();i++){
			mData.get(i).put("qty", "0");
		}
	}
	

	
	/**
	 * Raises qty by one only while it is below the outstanding count, partsoutqty minus
	 * partsgetqty; for example, with outqty 5, getqty 2 and qty 3, qty stays 3 because 3 is not
	 * below 3. An out-of-range position on a non-empty list still throws.
	 */
	public void addNum(int positon){
		if(mData.size()>0){
			TWDataInfo mod = mData.get(positon);
			int totalnum = Integer.parseInt(mod.getString("partsoutqty"));
			int oldnum = Integer.parseInt(mod.getString("partsgetqty"));
			int thisnum = Integer.parseInt(mod.getString("qty"));
			if(thisnum<(totalnum-oldnum)){
				thisnum = thisnum + 1;
			}
			// Stores an int here, while the other writers store strings.
			mod.put("qty", thisnum);
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Lowers qty by one, never below 0.
	 */
	public void subNum(int positon){
		if(mData.size()>0){
			TWDataInfo mod = mData.get(positon);
			int thisnum = Integer.parseInt(mod.getString("qty"));
			if(thisnum>0){
				thisnum = thisnum - 1;
			}
			mod.put("qty", thisnum);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public Object getItem(int positon) {
		return this.mData.get(positon);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
	 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final shopViewHolder holder;
		if (convertView == null) {
			convertView = fInflater.inflate(fLayout, parent, false);
			holder = new shopViewHolder();
			holder.ly_item = (LinearLayout) convertView.findViewById(R.id.ly_item);
			holder.tv_sn = (TextView) convertView.findViewById(R.id.tv_sn);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_type2 = (TextView) convertView.findViewById(R.id.tv_type2);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_num2 = (TextView) convertView.findViewById(R.id.tv_num2);
			holder.et_num3 = (EditText) convertView.findViewById(R.id.et_num3);
			holder.et_num3.setTag(position);
			holder.iv_sub = (ImageView) convertView.findViewById(R.id.iv_sub);
			holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
			convertView.setTag(holder);
		} else {
			holder = (shopViewHolder) convertView.getTag();
		}
		LinearLayout ly_item = (LinearLayout) convertView.findViewById(R.id.ly_item);
		final TWDataInfo cur_dinfo = this.mData.get(position);
		String pjd_sn = fContext.getString(R.string.pjd_sn);
		String pjd_name = fContext.getString(R.string.pjd_name);
		String pjd_type = fContext.getString(R.string.pjd_type);
		String pjd_stype = fContext.getString(R.string.pjd_stype);
		String pjd_num = fContext.getString(R.string.pjd_num);
		String pjd_qs = fContext.getString(R.string.pjd_qs);
		String sn = cur_dinfo.getString("partscode");
		String name = cur_dinfo.getString("partsname");
		String type = cur_dinfo.getString("partsversion");
		String type2 = cur_dinfo.getString("partsshortname");
		String num = cur_dinfo.getString("partsoutqty");
		String num2 = cur_dinfo.getString("partsgetqty");
		String num3 = cur_dinfo.getString("qty");
		
		holder.tv_sn.setText(pjd_sn+sn);
		holder.tv_name.setText(pjd_name+name);
		holder.tv_type.setText(pjd_type+type);
		holder.tv_type2.setText(pjd_stype+type2);
		holder.tv_num.setText(pjd_num+num);
		holder.tv_num2.setText(pjd_qs+num2);
		// Detaching the watcher before setText keeps this bound text from being written back as a
		// user edit into the row at selectedEditTextPosition.
		holder.et_num3.removeTextChangedListener(mTextWatcher);
		holder.et_num3.setText(num3);
		// Reattaches only if this recycled field already holds focus, matching what the focus
		// listener below does.
		if (holder.et_num3.hasFocus()) {
			holder.et_num3.addTextChangedListener(mTextWatcher);
		}
		holder.et_num3.setTag(position);
		// Puts the cursor after the text.
		holder.et_num3.setSelection(holder.et_num3.length());
		holder.et_num3.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Only the finger lift records the row; returning false lets the EditText still
				// handle the touch and take focus.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					EditText et = (EditText) v;
					selectedEditTextPosition = (Integer) et.getTag();
				}
				return false;
			}
		});
		// only the focused field listens for edits, so recycled rows don't write into the wrong item
		holder.et_num3.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				EditText et = (EditText) v;
				if (hasFocus) {
					et.addTextChangedListener(mTextWatcher);
				} else {
					et.removeTextChangedListener(mTextWatcher);
				}
			}
		});
		// notifyDataSetChanged after each edit rebinds the rows, so the edited row's field is
		// refocused and all the others are cleared, which keeps typing in place.
		if (selectedEditTextPosition != -1 && position == selectedEditTextPosition) {
			holder.et_num3.requestFocus();
		} else {
			holder.et_num3.clearFocus();
		}
		holder.iv_add.setTag(position);
		holder.iv_sub.setTag(position);
		holder.iv_add.setOnClickListener(onClick);
		holder.iv_sub.setOnClickListener(onClick);
		return convertView;
	}
	
	/**
	 * Child-view cache held in the row's tag.
	 */
	class shopViewHolder {
		public LinearLayout ly_item;
		public TextView tv_sn, tv_name, tv_type, tv_type2, tv_num, tv_num2;
		public EditText et_num3;
		public ImageView iv_add,iv_sub;
	}
	
	/**
	 * One watcher instance is shared by all rows, and it knows the target row only through
	 * selectedEditTextPosition.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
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
			// Ignores edits when no row has been touched, or when the list has shrunk below the
			// remembered row.
			if (selectedEditTextPosition < 0 || selectedEditTextPosition >= mData.size()) {
				return;
			}
			TWDataInfo mod = mData.get(selectedEditTextPosition);
			String inputStr = s.toString();
			try {
				if (TextUtils.isEmpty(inputStr)) {
					// Empty input stores "0" but returns before notifyDataSetChanged, so the field
					// stays blank while the user types.
					mod.put("qty", "0");
					return;
				} else {
					// cap the entered quantity at what is still outstanding
					int cur_num = Integer.parseInt(inputStr);
					int total_num = Integer.parseInt(mod.getString("partsoutqty"));
					int old_num = Integer.parseInt(mod.getString("partsgetqty"));
					// For example, with outqty 5, getqty 2 and 7 typed, 7 is above 3, so qty
					// becomes "3" and the redraw shows 3.
					int num = cur_num>(total_num-old_num)?(total_num-old_num):cur_num;
					mod.put("qty", ""+num);
				}
			} catch (Exception e) {
				// Non-numeric or overflowing input, or a count field that does not parse, resets
				// qty to "0".
				mod.put("qty", "0");
			}
			notifyDataSetChanged();
		}
	};
	
	

	/**
	 *  监听list点击事件  
	 */
	View.OnClickListener onClick = new View.OnClickListener(){

		// Forwards the tapped view and the row position from its tag; taps are dropped while no
		// listener is set.
		@Override
		public void onClick(View v) {
			if(listener!=null){
				listener.Onclick(v, (Integer)(v.getTag()));
			}
			
		}
    	
    };
    
    /**
	 * 列表点击回调设置
	 */
	public void setOnChilckItemClick(OnChildItemClick listener2){
		// Replaces any listener set earlier.
		this.listener = listener2;
	}
}
