/*
 * Backs an editable list of schemes. Each scheme is a TWDataInfo whose items key holds an
 * ArrayList of part records identified by skuid. Each scheme row shows its number, its status, the
 * reject reason, and one inflated child row per part. Every button tap becomes a Handler message
 * whose obj is either the scheme position or a "scheme,part" index string. The mutation methods
 * edit schemes and their part lists in place. CheckDatas verifies that at least one scheme exists
 * and that none has an empty part list.
 */
package com.tw.ixlaren.uiadpter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.util.ArrayList;

public class UpLoadFangAnAdapter extends BaseAdapter
{

	private Context mContext;

	private ArrayList<TWDataInfo> lists = null;
	/**
	 * Rejected-status text, matched against statname in getView.
	 */
	private String shenhebohui;

	private int pageNo;
	private Handler handler;
	/**
	 * Resource strings loaded only by the two-argument constructor: the scheme-title prefix, the
	 * unreviewed status, and the CheckDatas message template.
	 */
	private String service_fangan,weishen,fangan_err;

	public UpLoadFangAnAdapter(Context context)
	{
		lists = new ArrayList<TWDataInfo>();
		mContext = context;
	}

	public UpLoadFangAnAdapter(Context context, Handler mHandler)
	{
		lists = new ArrayList<TWDataInfo>();
		mContext = context;
		handler = mHandler;
		service_fangan = mContext.getResources().getString(R.string.service_fangan);
		weishen = mContext.getResources().getString(R.string.weishen);
		shenhebohui = mContext.getResources().getString(R.string.stat_bohui);
		fangan_err = mContext.getResources().getString(R.string.fangan_err);
	}

	public void setData(ArrayList<TWDataInfo> datas)
	{
		lists.clear();
		if (datas != null)
		{
			lists.addAll(datas);
		}
	}

	public void addData(ArrayList<TWDataInfo> datas)
	{
		if (datas != null)
		{
			lists.addAll(datas);
		}
	}


	//添加配件
	public void addChildData(ArrayList<TWDataInfo> datas,int cposition)
	{
		// Parts whose skuid is already in the scheme's items are removed from datas itself, so the
		// caller's list changes, and the rest are appended. With items A,B and datas A,C, datas
		// becomes C and items becomes A,B,C. The i-- after a removal makes the loop re-check the
		// element that slid into index i.
		if (datas != null)
		{
			ArrayList<TWDataInfo> infos = new ArrayList<TWDataInfo>();
			infos = (ArrayList<TWDataInfo>) lists.get(cposition).get("items");
			// When the scheme has no items list nothing is added, but the list is still refreshed.
			if (infos != null)
			{
				for (int i = 0; i<datas.size();i++)
				{
					for (int j = 0; j<infos.size();j++)
					{
						if (infos.get(j).getString("skuid").equals(datas.get(i).getString("skuid"))){
							datas.remove(i);
							i--;
							break;
                        }
                    }
                }
				infos.addAll(datas);
			}

			notifyDataSetChanged();
		}
	}

	public boolean CheckDatas(){
		// No schemes at all gives the fangan_err1 toast and returns false.
		if (lists==null||lists.size()==0){
			Toast.makeText(mContext,R.string.fangan_err1,Toast.LENGTH_SHORT).show();
			return false;
		}
		for (int i = 0; i < lists.size(); i++)
		{
			ArrayList<TWDataInfo> infos = new ArrayList<TWDataInfo>();
			infos = (ArrayList<TWDataInfo>) lists.get(i).get("items");
			if (infos==null||infos.size()==0){
				// Stops at the first scheme whose parts are missing or empty and fills {0} with
				// its 1-based number, so a failing third scheme reports 3.
				Toast.makeText(mContext,fangan_err.replace("{0}",(i+1)+""),Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}

	public int fristPagNo()
	{
		pageNo = 1;
		return pageNo;
	}

	public int nextPageNo()
	{
		pageNo++;
		return pageNo;
	}

	public int getPagNo()
	{
		return pageNo;
	}


	/**
	 * Removes a whole scheme without notifying the list, so every later position shifts down by
	 * one.
	 */
	public void RemoveData(int position){
		lists.remove(position);
	}

	/**
	 * Returns the backing list itself, so changes made through it affect the adapter directly.
	 */
	public ArrayList<TWDataInfo> GetData(){
		return lists;
	}

	public void RemoveChildData(int position,int cposition){
        ArrayList<TWDataInfo> items = (ArrayList<TWDataInfo>) lists.get(position).get("items");
		if (items != null)
		{
			items.remove(cposition);
		}
	}

	/**
	 * Returns the stored part object itself, or a fresh empty record when the scheme has no items
	 * list.
	 */
	public TWDataInfo GetChildData(int position,int cposition){
		TWDataInfo info = new TWDataInfo();
        ArrayList<TWDataInfo> items = (ArrayList<TWDataInfo>) lists.get(position).get("items");
		if (items != null)
		{
			info = items.get(cposition);
		}
		return info;
	}

	public void ChangeChildData(int position,int cposition,TWDataInfo item){
        TWDataInfo info = new TWDataInfo();
        ArrayList<TWDataInfo> items = (ArrayList<TWDataInfo>) lists.get(position).get("items");
		if (items != null)
		{
			// If any part in the scheme already has the new skuid, item is set to null and nothing
			// is replaced. This also holds when the part at cposition has that skuid itself.
			for (int j = 0; j<items.size();j++)
			{
				if (items.get(j).getString("skuid").equals(item.getString("skuid"))){
					item=null;
					break;
                }
            }
			if (item!=null){
				// The existing object is emptied and refilled rather than swapped, so anyone
				// holding a reference to it sees the new values.
				info = items.get(cposition);
				info.clear();
				info.putAll(item);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount()
	{
		return lists.size();
	}

	@Override
	public TWDataInfo getItem(int position)
	{

		return lists.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		Holder holder;
		// One child holder is reused for every part row. Each loop pass rebinds all its fields
		// before using them.
		final dHolder dholder = new dHolder();
		if (convertView == null)
		{
			convertView = View.inflate(mContext, R.layout.item_group_fangan, null);
			holder = new Holder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_bohui = (TextView) convertView.findViewById(R.id.tv_bohui);
			holder.tv_yuanyin = (TextView) convertView.findViewById(R.id.tv_yuanyin);
			holder.tv_new = (TextView) convertView.findViewById(R.id.tv_new);
			holder.tv_delect = (TextView) convertView.findViewById(R.id.tv_delect);
			holder.iv_delect = (ImageView) convertView.findViewById(R.id.iv_delect);
			holder.item_list = (LinearLayout) convertView.findViewById(R.id.item_list);
			holder.ly_yuanyin = (LinearLayout) convertView.findViewById(R.id.ly_yuanyin);
			convertView.setTag(holder);
		} else
		{
			holder = (Holder) convertView.getTag();
			// A recycled row still holds the part rows from its previous binding, and they must be
			// removed before new ones are added.
			holder.item_list.removeAllViews();
		}

		TWDataInfo info = lists.get(position);
		holder.tv_name.setText(service_fangan + (position + 1));

		// A statname of "1" shows the fangan_zhidan text and hides the reason row. Any other value
		// is shown as is, with the reason row visible.
		if (info.getString("statname").equals("1")){
			holder.tv_bohui.setText(R.string.fangan_zhidan);
			holder.ly_yuanyin.setVisibility(View.GONE);
		}else {
			holder.tv_bohui.setText(info.getString("statname"));
			holder.ly_yuanyin.setVisibility(View.VISIBLE);
		}

		if (!info.getString("rejectreason").equals("")){
			holder.tv_yuanyin.setText(info.getString("rejectreason"));
		}else {
			holder.tv_yuanyin.setText(R.string.no_data);
		}



		//第一个方案及驳回、未审、无状态的方案不显示删除按钮
		if (position==0||info.getString("statname").equals(shenhebohui)||info.getString("statname").equals(weishen)||info.getString("statname").equals("")){
			holder.iv_delect.setVisibility(View.GONE);
		}else {
			holder.iv_delect.setVisibility(View.VISIBLE);
		}
		// Each tag is keyed by its view's own id, so the shared listener reads the position back
		// with the matching key.
		holder.iv_delect.setTag(R.id.iv_delect, position);
		holder.iv_delect.setOnClickListener(onClick);
		holder.tv_new.setTag(R.id.tv_new, position);
		holder.tv_new.setOnClickListener(onClick);
		holder.tv_delect.setTag(R.id.tv_delect, position);
		holder.tv_delect.setOnClickListener(onClick);

		// The items value must be an ArrayList. Each entry gets a freshly inflated
		// item_child_fangan row appended to item_list.
		ArrayList<TWDataInfo> items = (ArrayList<TWDataInfo>) info.get("items");
		if (items != null)
		{
			for (int i = 0; i < items.size(); i++)
			{
				TWDataInfo item = new TWDataInfo();
				item = items.get(i);
				View tmpView = View.inflate(mContext, R.layout.item_child_fangan, null);
				dholder.tv_name = (TextView) tmpView.findViewById(R.id.tv_name);
				dholder.tv_code = (TextView) tmpView.findViewById(R.id.tv_code);
				dholder.tv_qty = (TextView) tmpView.findViewById(R.id.tv_qty);
				dholder.tv_xinghao = (TextView) tmpView.findViewById(R.id.tv_xinghao);
				dholder.iv_delect_child = (ImageView) tmpView.findViewById(R.id.iv_delect_child);
				dholder.cart_item_minus = (ImageView) tmpView.findViewById(R.id.cart_item_minus);
				dholder.cart_item_add = (ImageView) tmpView.findViewById(R.id.cart_item_add);
				dholder.ly_sp = (LinearLayout) tmpView.findViewById(R.id.ly_sp);
				holder.item_list.addView(tmpView);

				dholder.tv_name.setText(item.getString("productname"));
				dholder.tv_code.setText(item.getString("skuid"));
				dholder.tv_qty.setText(item.getString("skunum"));
				dholder.tv_xinghao.setText(item.getString("type"));

				if (item.getString("").equals("")){
					dholder.iv_delect_child.setVisibility(View.VISIBLE);
				}else {
					dholder.iv_delect_child.setVisibility(View.GONE);
				}

				// Child controls carry a "scheme,part" string, for example "2,0" for the first
				// part of the third scheme.
				dholder.ly_sp.setTag(R.id.ly_sp, position + "," + i);
				dholder.ly_sp.setOnClickListener(onClick);
				dholder.iv_delect_child.setTag(R.id.iv_delect_child, position + "," + i);
				dholder.iv_delect_child.setOnClickListener(onClick);
				dholder.cart_item_minus.setTag(R.id.cart_item_minus, position + "," + i);
				dholder.cart_item_minus.setOnClickListener(onClick);
				dholder.cart_item_add.setTag(R.id.cart_item_add, position + "," + i);
				dholder.cart_item_add.setOnClickListener(onClick);
				dholder.tv_qty.setTag(R.id.tv_qty, position + "," + i);
				dholder.tv_qty.setOnClickListener(onClick);

			}
		}
		return convertView;
	}

	class Holder
	{
		TextView tv_name;
		TextView tv_bohui;
		TextView tv_yuanyin;
		TextView tv_new;
		TextView tv_delect;
		ImageView iv_delect;
		LinearLayout item_list;
		LinearLayout ly_yuanyin;

	}

	class dHolder
	{
		TextView tv_name;
		TextView tv_code;
		TextView tv_qty;
		TextView tv_xinghao;
		ImageView iv_delect_child;
		ImageView cart_item_minus;
		ImageView cart_item_add;
		LinearLayout ly_sp;
	}

	View.OnClickListener onClick = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Dispatches on the view id. Codes 1001, 1003, 1004 and 1005 each come from one
			// control. The minus button, the plus button and the quantity text all send 1002 with
			// the same "scheme,part" string.
			if (v.getId() == R.id.iv_delect)
			{
				Message msg = new Message();
				msg.what = 1001;
				msg.obj = v.getTag(R.id.iv_delect).toString();
				handler.sendMessage(msg);
			} else if (v.getId() == R.id.tv_new)
			{
				Message msg = new Message();
				msg.what = 1003;
				msg.obj = v.getTag(R.id.tv_new).toString();
				handler.sendMessage(msg);
			} else if (v.getId() == R.id.iv_delect_child)
			{
				Message msg = new Message();
				msg.what = 1004;
				msg.obj = v.getTag(R.id.iv_delect_child).toString();
				handler.sendMessage(msg);
			} else if (v.getId() == R.id.ly_sp)
			{
				Message msg = new Message();
				msg.what = 1005;
				msg.obj = v.getTag(R.id.ly_sp).toString();
				handler.sendMessage(msg);
			} else if (v.getId() == R.id.cart_item_minus)
			{
				Message msg = new Message();
				msg.what = 1002;
				msg.obj = v.getTag(R.id.cart_item_minus).toString();
				handler.sendMessage(msg);
			} else if (v.getId() == R.id.cart_item_add)
			{
				Message msg = new Message();
				msg.what = 1002;
				msg.obj = v.getTag(R.id.cart_item_add).toString();
				handler.sendMessage(msg);
			} else if (v.getId()==R.id.tv_qty){
				Message msg = new Message();
				msg.what = 1002;
				msg.obj = v.getTag(R.id.tv_qty).toString();
				handler.sendMessage(msg);
			}
		}
	};

}
