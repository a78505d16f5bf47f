/*
 * Binds a list of TWDataInfo records to rows of the stock_item layout. Each row shows an icon, a
 * name, a trimmed message and a month-and-day date. Callers fill the list with setData or addData
 * and track paging with fristPagNo and nextPageNo. The type field picks which icon, text source,
 * trim length and read-state colouring getView uses. A tap on a row's layout goes to the Handler
 * as a message with code 103 that carries the row position as a string.
 */
package com.tw.ixlaren.uiadpter;

import android.content.Context;
import android.graphics.Color;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StockAdapter extends BaseAdapter
{

	private Context mContext;

	/**
	 * Backing store for every row. setData and addData change it without notifying the list, so
	 * the caller must call notifyDataSetChanged afterwards.
	 */
	private List<TWDataInfo> lists = null;

	/**
	 * Scratch slot that getView overwrites with the record of the row being bound.
	 */
	private TWDataInfo info;

	/**
	 * Page counter for the caller's loading. It stays 0 until fristPagNo sets it to 1.
	 */
	private int pageNo;
	private Handler handler;
	/**
	 * Selects the display style in getView: 0, 1, or any other value for the third style.
	 */
	int type = 0;

	public StockAdapter(Context context)
	{
		lists = new ArrayList<TWDataInfo>();
		mContext = context;
	}

	public StockAdapter(Context context, Handler mHandler)
	{
		lists = new ArrayList<TWDataInfo>();
		mContext = context;
		handler = mHandler;
	}

	/**
	 * Replaces all rows. A null argument just empties the list.
	 */
	public void setData(ArrayList<TWDataInfo> datas)
	{
		lists.clear();
		if (datas != null)
		{
			lists.addAll(datas);
		}
	}

	/**
	 * Appends the next page of records. Null is ignored.
	 */
	public void addData(ArrayList<TWDataInfo> datas)
	{
		if (datas != null)
		{
			lists.addAll(datas);
		}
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

	@Override
	public int getCount()
	{
		return lists.size();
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

	public void setType(int type)
	{
		this.type = type;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		Holder holder;
		if (convertView == null)
		{
			convertView = View.inflate(mContext, R.layout.stock_item, null);
			holder = new Holder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv_stock);
			holder.ly_stock_item_ly = (LinearLayout) convertView.findViewById(R.id.ly_stock_item);
			holder.tv_stock_msg = (TextView) convertView.findViewById(R.id.tv_stock_msg);
			holder.tv_stock_name = (TextView) convertView.findViewById(R.id.tv_stock_name);
			holder.tv_stock_time = (TextView) convertView.findViewById(R.id.tv_stock_time);
			convertView.setTag(holder);
		} else
		{
			holder = (Holder) convertView.getTag();
		}

		info = lists.get(position);
		String title = info.getString("title");
		String createby = info.getString("createby");
		String isread = info.getString("isread");
		String time = info.getString("createdate");
		String content = info.getString("content");
		// createdate must hold epoch milliseconds as digits, or Long.parseLong throws. Only month
		// and day are printed, so the year is dropped.
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
		Date data = new Date(Long.parseLong(time));
		holder.tv_stock_time.setText(sdf.format(data));

		// The position stored on the clickable layout lets the shared listener report which row
		// was tapped.
		holder.ly_stock_item_ly.setTag(position);
		holder.ly_stock_item_ly.setOnClickListener(onClick);
		if (type == 0)
		{
			// Keeps at most the first 10 characters and always appends "...". A 25-character text
			// shows 10 characters plus the dots, and a 3-character text shows all 3 plus the dots.
			if (content.length() > 10)
			{
				content = content.substring(0, 10);
			}
			holder.tv_stock_msg.setText(content + "...");
			holder.iv.setImageResource(R.drawable.zixun_icon_money);
			holder.tv_stock_name.setText(createby);
			// An isread value of "1" marks the record as read and uses the lighter grey for both
			// texts. Any other value uses the darker colour. Both branches set a colour because
			// recycled rows keep the previous one.
			if (isread.equals("1"))
			{
                holder.tv_stock_msg.setTextColor(Color.parseColor("#999999"));
                holder.tv_stock_name.setTextColor(Color.parseColor("#999999"));
			} else
			{
                holder.tv_stock_msg.setTextColor(Color.parseColor("#333333"));
                holder.tv_stock_name.setTextColor(Color.parseColor("#333333"));
            }
		} else if (type == 1)
		{
			// Style 1 shows the title as heading and cuts the text at 30 characters. Only the
			// heading is recoloured by read state.
			holder.iv.setImageResource(R.drawable.zixun_icon_company);
			if (content.length() > 30)
			{
				content = content.substring(0, 30);
			}
			holder.tv_stock_msg.setText(content + "...");
			holder.tv_stock_name.setText(title);
			if (isread.equals("1"))
			{
                holder.tv_stock_name.setTextColor(Color.GRAY);
			} else
			{
                holder.tv_stock_name.setTextColor(Color.parseColor("#333333"));
            }
		} else
		{
			// Any other style shows the title and a 30-character text with no read colouring.
			if (content.length() > 30)
			{
				content = content.substring(0, 30);
			}
			holder.tv_stock_msg.setText(content + "...");
			holder.iv.setImageResource(R.drawable.zixun_icon_know);
			holder.tv_stock_name.setText(title);
		}
		return convertView;
	}

	class Holder
	{
		public ImageView iv;
		public TextView tv_stock_name;
		public TextView tv_stock_msg;
		public TextView tv_stock_time;
		public LinearLayout ly_stock_item_ly;
	}

	/**
	 * One listener serves every row. The message's obj is the Integer tag turned into a string,
	 * for example "4" for the fifth row. handler is only set by the two-argument constructor.
	 */
	View.OnClickListener onClick = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{

            Message msg = new Message();
            msg.what = 103;
            msg.obj = v.getTag().toString();
            handler.sendMessage(msg);
        }
    };

}
