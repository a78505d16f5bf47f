/*
 * Backs the list of parts on a parts-request order. Each row shows a part's name, code, model and
 * short name, each after a label, plus its quantity and its line amount. The owning screen fills
 * the list with setData, addData or AddData and shrinks it with RemoveData. getView writes a
 * quantity default back into these same TWDataInfo objects. Taps on the minus, add and delete
 * icons go to the Handler as messages carrying the row position, and setEnble decides which of
 * those taps are wired. GetAllPrice sums quantity times price over every row.
 */
package com.tw.ixlaren.uiadpter;

import android.annotation.TargetApi;
import android.content.Context;
import android.icu.math.BigDecimal;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.util.ArrayList;

/**
 * 申请配件订单页面
 *
 */
@TargetApi(Build.VERSION_CODES.N)
public class PeiJianShenQingAdapters extends BaseAdapter {
	Context context;
	Handler handler;
	/**
	 * Label prefixes, read once from string resources in the constructor and put in front of each
	 * row's field text.
	 */
	String cp_bc,cp_mc,cp_xh,cp_sy,cp_jine;
	protected int select_im=0;
	ArrayList<TWDataInfo> lists;
	/**
	 * Zero means editable: the delete icon is shown and minus, add and delete taps are forwarded.
	 * Any other value hides delete and removes the minus and add listeners.
	 */
	int enble;
	public PeiJianShenQingAdapters(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		lists = new ArrayList<>();
		cp_bc = context.getResources().getString(R.string.cp_bc);
		cp_mc=context.getResources().getString(R.string.cp_mc);
		cp_xh=context.getResources().getString(R.string.cp_xh);
		cp_sy=context.getResources().getString(R.string.cp_sy);
		cp_jine=context.getResources().getString(R.string.cp_jine);
		enble = 0;
	}

	/**
	 * Replaces all rows, and null leaves the list empty. None of the mutators here call
	 * notifyDataSetChanged, so the caller must.
	 */
	public void setData(ArrayList<TWDataInfo> datas) {
		this.lists.clear();
		if (datas != null) {
			this.lists.addAll(datas);
		}
	}

	public void setEnble(int enble) {
		this.enble = enble;
	}

	public void addData(TWDataInfo datas) {
		if (datas != null) {
			this.lists.add(datas);
		}
	}




	/**
	 * Works in BigDecimal on the decimal strings, so prices stay exact. An empty price counts as 0
	 * and an empty quantity as 1. Rows (qty 2, price 12.50) and (qty empty, price 3) give
	 * 0+25.00=25.00, then 25.00+3=28.00. A non-numeric string throws NumberFormatException.
	 */
	public String GetAllPrice() {
		String all = "0";
		for (int i=0;i<lists.size();i++) {
			String partsprice = lists.get(i).getString("partsprice");
			if(partsprice.equals("")){
				partsprice = "0";
			}
			String partsqty = lists.get(i).getString("partsqty");
			if(partsqty.equals("")){
				partsqty = "1";
			}
			all = new BigDecimal(partsqty).multiply(
					new BigDecimal(partsprice)).add(
					new BigDecimal(all)).toString();
		}
		return all;
	}

	public void AddData(ArrayList<TWDataInfo> datas) {
		if (datas != null) {
			this.lists.addAll(datas);
		}
	}

	/**
	 * pos must lie in 0..size-1, as sent back in the handler message, or ArrayList throws.
	 */
	public void RemoveData(int pos) {
		this.lists.remove(pos);
	}

	/**
	 * Returns the live list rather than a copy, so a caller's edits change what the adapter shows.
	 */
	public ArrayList<TWDataInfo> GetData() {
		return lists;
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
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// A recycled row carries its ViewHolder in its tag, so findViewById runs only when a row
		// is first inflated.
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.item_shenqingpeijian, null);
			holder.layout = (LinearLayout) view.findViewById(R.id.layout);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_sn = (TextView) view.findViewById(R.id.tv_sn);
			holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
			holder.tv_shiyong = (TextView) view
					.findViewById(R.id.tv_shiyong);
			holder.tv_qty = (TextView) view.findViewById(R.id.tv_qty);
			holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
			holder.cart_item_minus = (ImageView) view.findViewById(R.id.cart_item_minus);
			holder.cart_item_add = (ImageView) view.findViewById(R.id.cart_item_add);
			holder.icon_del = (ImageView) view.findViewById(R.id.icon_del);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		TWDataInfo info = lists.get(position);
		holder.tv_name.setText(cp_mc+info.getString("partsname"));
		holder.tv_sn.setText(cp_bc+info.getString("partscode"));
		holder.tv_type.setText(cp_xh+info.getString("partsversion"));
		holder.tv_shiyong.setText(cp_sy+info.getString("partsshortname"));
			// A quantity of 0 is stored back into the row as 1, so drawing a row changes the data
			// itself.
			if(info.getInt("partsqty")==0){
				info.put("partsqty", 1);
			}
			holder.tv_qty.setText(""+info.getInt("partsqty"));
			String partsprice = info.getString("partsprice");
			if(partsprice.equals("")){
				partsprice = "0";
			}
			// The line amount is quantity times price. For example, 3 and 4.5 show the cp_jine
			// label followed by 13.5.
			holder.tv_money.setText(cp_jine
					+ new BigDecimal(info.getInt("partsqty")).multiply(
							new BigDecimal(partsprice)).toString());
		// The position is stored on the view under the view's own id, because a recycled row gets
		// a new position on each bind. onClick reads it back with the same key.
		holder.cart_item_minus.setTag(R.id.cart_item_minus, position);
		holder.cart_item_minus.setOnClickListener(onClick);
		holder.cart_item_add.setTag(R.id.cart_item_add, position);
		holder.cart_item_add.setOnClickListener(onClick);
		// Listeners were attached just above, so the non-editable branch must clear them again on
		// a row that is being reused.
		if (enble == 0) {
			holder.icon_del.setVisibility(View.VISIBLE);
			holder.cart_item_minus.setOnClickListener(onClick);
			holder.cart_item_add.setOnClickListener(onClick);
			holder.icon_del.setTag(R.id.icon_del, position);
			holder.icon_del.setOnClickListener(onClick);
		} else {
			holder.icon_del.setVisibility(View.GONE);
			holder.cart_item_minus.setOnClickListener(null);
			holder.cart_item_add.setOnClickListener(null);
		}
		return view;
	}

	class ViewHolder {
		LinearLayout layout;
		TextView tv_name, tv_sn, tv_type, tv_shiyong, tv_qty, tv_money;
		ImageView cart_item_minus,cart_item_add,icon_del,main_contact;
	}

	/**
	 * Sends what 1007 for delete, 1011 for minus and 1010 for add. obj holds the row position as a
	 * String, which the receiver must parse.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.icon_del){
				Message msg = new Message();
				msg.what = 1007;
				msg.obj = v.getTag(R.id.icon_del).toString();
				handler.sendMessage(msg);
			} else if(v.getId() == R.id.cart_item_minus){
				Message msg = new Message();
				msg.what = 1011;
				msg.obj = v.getTag(R.id.cart_item_minus).toString();
				handler.sendMessage(msg);
			} else if(v.getId() == R.id.cart_item_add){
				Message msg = new Message();
				msg.what = 1010;
				msg.obj = v.getTag(R.id.cart_item_add).toString();
				handler.sendMessage(msg);
			}
		}
	};
}
