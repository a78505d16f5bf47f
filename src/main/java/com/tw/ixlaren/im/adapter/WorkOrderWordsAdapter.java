/*
 * Binds work-order messages into list rows, reusing row views through a Holder kept as each view's
 * tag. Each row shows the author, the content, a time converted from epoch milliseconds, and a
 * portrait and background chosen by message type. Up to four pictures per row are loaded by the
 * ImageLoader passed to the constructor. The adapter is its own click listener for those pictures:
 * a tap sends the Handler a message coded 100–103 by picture slot, with the row position as obj.
 */
package com.tw.ixlaren.im.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WorkOrderWordsAdapter extends BaseAdapter implements
		View.OnClickListener {

	private List<TWDataInfo> lists = null;
	private Context mContext;
	private TWDataInfo info;

	DisplayImageOptions options;
	ImageLoader imageLoader;
	private Handler handler;

	public WorkOrderWordsAdapter(Context context, Handler mHandler,
			DisplayImageOptions options, ImageLoader imageLoader) {
		lists = new ArrayList<TWDataInfo>();
		this.mContext = context;
		handler = mHandler;
		this.options = options;
		this.imageLoader = imageLoader;

	}

	// 设置List数据
	public void setData(ArrayList<TWDataInfo> datas) {
		// Replaces the rows and refreshes the list; null simply empties it.
		lists.clear();
		if (datas != null) {
			lists.addAll(datas);
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends without calling notifyDataSetChanged, so the caller must refresh afterwards.
	 */
	public void addData(ArrayList<TWDataInfo> datas) {
		if (datas != null) {
			lists.addAll(datas);
		}
	}

	/**
	 * Starts at 0 until fristPagNo sets it to 1.
	 */
	private int pageNo;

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

	public int getCount() {
		return lists.size();
	}

	public Object getItem(int position) {
		return lists.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Views are recycled, so every field below is set on each bind, including hiding unused
		// picture slots; otherwise a reused row would keep the previous row's images.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_words, null);
			holder = new Holder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_conten = (TextView) convertView
					.findViewById(R.id.tv_conten);
			holder.img_portrait = (ImageView) convertView
					.findViewById(R.id.img_portrait);
			holder.img_0 = (ImageView) convertView.findViewById(R.id.img_0);
			holder.img_1 = (ImageView) convertView.findViewById(R.id.img_1);
			holder.img_2 = (ImageView) convertView.findViewById(R.id.img_2);
			holder.img_3 = (ImageView) convertView.findViewById(R.id.img_3);
			holder.layout_imgs = (LinearLayout) convertView
					.findViewById(R.id.layout_imgs);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		TWDataInfo info = lists.get(position);

		holder.tv_name.setText(info.getString("createby"));
		holder.tv_conten.setText(info.getString("tipcontent"));
		holder.tv_time.setText(Str2Data(info.getString("createtime")
				));

		// Messages whose tipname equals this string, ignoring case, get the service portrait and
		// grey7 background; all others get the default portrait and white.
		if (info.getString("tipname").equalsIgnoreCase("厂商留言")) {
			holder.img_portrait.setBackgroundResource(R.drawable.fankui_icon_kefu);
			convertView.setBackgroundResource(R.color.grey7);
		} else {
			holder.img_portrait.setBackgroundResource(R.drawable.fankui_pic);
			convertView.setBackgroundResource(R.color.white);
		}

		if (info.containsKey("pic1")) {
			String url = info.getString("pic1");
			if (url.contains("http://")) {
				holder.img_0.setVisibility(View.VISIBLE);
				imageLoader.displayImage(url, holder.img_0, options, null);
			} else {
				holder.img_0.setVisibility(View.GONE);
			}
		} else {
			holder.img_0.setVisibility(View.GONE);
		}

		if (info.containsKey("pic2")) {
			String url = info.getString("pic2");
			if (url.contains("http://")) {
				holder.img_1.setVisibility(View.VISIBLE);
				imageLoader.displayImage(url, holder.img_1, options, null);
			} else {
				holder.img_1.setVisibility(View.GONE);
			}
		} else {
			holder.img_1.setVisibility(View.GONE);
		}

		if (info.containsKey("pic3")) {
			String url = info.getString("pic3");
			if (url.contains("http://")) {
				holder.img_2.setVisibility(View.VISIBLE);
				imageLoader.displayImage(url, holder.img_2, options, null);
			} else {
				holder.img_2.setVisibility(View.GONE);
			}
		} else {
			holder.img_2.setVisibility(View.GONE);
		}

		if (info.containsKey("pic4")) {
			String url = info.getString("pic4");
			if (url.contains("http://")) {
				holder.img_3.setVisibility(View.VISIBLE);
				imageLoader.displayImage(url, holder.img_3, options, null);
			} else {
				holder.img_3.setVisibility(View.GONE);
			}
		} else {
			holder.img_3.setVisibility(View.GONE);
		}

		// The Integer position is passed back as message.obj in onClick, so the handler can find
		// the clicked row.
		holder.img_0.setTag(position);
		holder.img_0.setOnClickListener(this);
		holder.img_1.setTag(position);
		holder.img_1.setOnClickListener(this);
		holder.img_2.setTag(position);
		holder.img_2.setOnClickListener(this);
		holder.img_3.setTag(position);
		holder.img_3.setOnClickListener(this);

		return convertView;
	}

	class Holder {
		TextView tv_name;
		TextView tv_time;
		TextView tv_conten;
		ImageView img_portrait;
		LinearLayout layout_imgs;
		ImageView img_0;
		ImageView img_1;
		ImageView img_2;
		ImageView img_3;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_0) {
			Message message = new Message();
			message.what = 100;
			message.obj = v.getTag();
			handler.sendMessage(message);
		} else if (v.getId() == R.id.img_1) {
			Message message = new Message();
			message.what = 101;
			message.obj = v.getTag();
			handler.sendMessage(message);
		} else if (v.getId() == R.id.img_2) {
			Message message = new Message();
			message.what = 102;
			message.obj = v.getTag();
			handler.sendMessage(message);
		} else if (v.getId() == R.id.img_3) {
			Message message = new Message();
			message.what = 103;
			message.obj = v.getTag();
			handler.sendMessage(message);
		}

	}

	/**
	 * Parses epoch milliseconds and formats them in the device time zone; input that cannot be
	 * parsed, such as null or non-numeric text, returns null, which the caller passes straight to
	 * setText.
	 */
	public String Str2Data(String stm)// 字符串毫秒转换成时间
	{
		String s = null;
		try {
			Long t = Long.parseLong(stm);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d1 = new Date(t);
			s = format.format(d1);
		} catch (Exception e) {
			s = null;
		}
		return s;
	}

}
