/*
 * Shows one line of text per TWDataInfo record in the item_type_name layout. The label comes from
 * whichever known name key the record holds. The list is filled with setData or addData. A page
 * counter for the caller's loading is kept through fristPagNo, nextPageNo and prePageNo.
 */
package com.tw.ixlaren.uiadpter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.util.ArrayList;
import java.util.List;

public class TypeAdapter extends BaseAdapter
{

	private Context mContext;

	private List<TWDataInfo> lists;

	private TWDataInfo info;

	private int pageNo;
	private Handler handler;
	String suoyou = "";

	public TypeAdapter(Context context)
	{
		mContext = context;
		lists = new ArrayList<TWDataInfo>();
	}

	public TypeAdapter(Context context, Handler mHandler)
	{
		lists = new ArrayList<TWDataInfo>();
		mContext = context;
		handler = mHandler;
	}

	@Override
	public int getCount()
	{
		return lists.size();
	}

	/**
	 * Replaces all rows. Null clears them.
	 */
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

	@Override
	public Object getItem(int position)
	{

		return lists.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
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

	public int prePageNo()
	{
		// Steps back one page with no lower bound, so calling it at page 1 yields 0.
		pageNo--;
		return pageNo;
	}

	public int getPagNo()
	{
		return pageNo;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		Holder holder;
		if (convertView == null)
		{
			convertView = View.inflate(mContext, R.layout.item_type_name, null);
			holder = new Holder();
			holder.type_name_tx = (TextView) convertView.findViewById(R.id.type_name_tx);
			convertView.setTag(holder);
		} else
		{
			holder = (Holder) convertView.getTag();
		}

		info = lists.get(position);
		// Keys are tried in a fixed order and the first one present wins: servicetypename, b_name,
		// ordertypename, engineer_name, and otherwise brandname. An engineer record shows the
		// name, a space, and engineer_mobile in square brackets.
		if (info.containsKey("servicetypename"))
		{
			holder.type_name_tx.setText(info.getString("servicetypename"));
		} else if (info.containsKey("b_name"))
		{
			holder.type_name_tx.setText(info.getString("b_name"));
		} else if (info.containsKey("ordertypename"))
		{
			holder.type_name_tx.setText(info.getString("ordertypename"));
		} else if (info.containsKey("engineer_name"))
		{
			holder.type_name_tx.setText(info.getString("engineer_name") + " [" + info.getString("engineer_mobile") + "]");
		} else
		{
			holder.type_name_tx.setText(info.getString("brandname"));
		}
		return convertView;
	}

	class Holder
	{
		public TextView type_name_tx;
	}

}
