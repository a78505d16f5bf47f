/*
 * Binds a list of order records into rows of an Android list, inflating a fresh row layout for
 * each position and filling it from keyed string and int fields of each TWDataInfo. Two caller-set
 * flags, isFinsh and is_Site, are read at bind time to pick which buttons, labels and listeners a
 * row gets, so a change only shows on rows bound afterwards. Every clickable control shares one
 * listener that turns the clicked view's id into a message code and posts it, with the row
 * position as a "vtag" entry, to the Handler given to the two-argument constructor. A page counter
 * is kept beside the data for callers that load results page by page.
 */
package com.tw.ixlaren.im.adapter;

import android.content.Context;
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
import com.tw.ixlaren.service.TWService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 未接单列表适配器
 */
public class MyOrderNoAdapter extends BaseAdapter {

	/**
	 * Record of the row currently being bound; each getView call overwrites it, so it only holds
	 * meaningful data during that call.
	 */
	private TWDataInfo info;
	HashMap<String, String> inf = new HashMap<String, String>();

	private List<TWDataInfo> lists;

	private Context mContext;

	String str_Middel;
	String strPre;
	String timePre;
	String fTimePre;
	/**
	 * Indexed as order_stat - 4 after order_stat is clamped to 4..8, so the array needs at least
	 * five entries.
	 */
	String[] orderStats;

	/**
	 * First order line and its first price entry of the most recently bound row; overwritten on
	 * each bind.
	 */
	private TWDataInfo info1;
	private TWDataInfo info2;

	private Handler handler;
	boolean isFinsh;
	int is_Site;

	/**
	 * Only takes effect in getView, so rows already on screen keep their old layout until the list
	 * is redrawn.
	 */
	public void setIsFinsih(boolean stat) {
		isFinsh = stat;
	}

	/**
	 * 0 selects the taken-orders layout in getView; any other value selects the dispatched-orders
	 * layout. Ignored while isFinsh is true.
	 */
	public void setIsSite(int isSite) {

		is_Site = isSite;
	}

	/**
	 * Leaves handler, timePre and fTimePre null, so clicks on rows built by this adapter post
	 * nothing.
	 */
	public MyOrderNoAdapter(Context context) {
		lists = new ArrayList<TWDataInfo>();
		this.mContext = context;
		str_Middel = mContext.getResources().getString(R.string.order_middle);
		strPre = context.getString(R.string.myorder_sendor);
		orderStats = context.getResources().getStringArray(R.array.finsh_stat);
	}

	public MyOrderNoAdapter(Context context, Handler mHandler) {
		lists = new ArrayList<TWDataInfo>();
		this.mContext = context;
		handler = mHandler;
		str_Middel = mContext.getResources().getString(R.string.order_middle);
		strPre = context.getString(R.string.myorder_sendor);
		orderStats = context.getResources().getStringArray(R.array.finsh_stat);
		timePre = context.getString(R.string.myorder_time);
		fTimePre = context.getString(R.string.myorder_finish_time);
	}

	public int getCount() {
		return lists.size();
	}

	/**
	 * 删除集合中的对象
	 */
	public void removeData(int position) {
		// Removes by index without calling notifyDataSetChanged, so the caller must refresh the
		// list; an out-of-range index throws IndexOutOfBoundsException.
		lists.remove(position);

	}

	// 设置List数据
	public void setData(ArrayList<TWDataInfo> datas) {
		// Appends to the existing rows rather than replacing them; null leaves the list as it is,
		// and no refresh is triggered.
		if (datas != null) {
			lists.addAll(datas);
		}
	}

	public void addData(ArrayList<TWDataInfo> datas) {
		// Clears first, so passing null empties the list; no refresh is triggered here either.
		lists.clear();
		if (datas != null) {
			lists.addAll(datas);
		}
	}

	public Object getItem(int position) {
		return lists.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Starts at 0 until fristPagNo sets it to 1; prePageNo has no lower bound and can take it to 0
	 * or below.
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

	public int prePageNo() {
		pageNo -= 1;
		return pageNo;
	}

	public int getPagNo() {

		return pageNo;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is ignored, so no state carries over
		// from another row's view.
		View view = View.inflate(mContext, R.layout.fragment_norder_item, null);
		Holder holder = new Holder();
		holder.order_item = (LinearLayout) view
				.findViewById(R.id.myorder_noorder_item);
		holder.image = (ImageView) view
				.findViewById(R.id.myorder_noorder_item_image);
		holder.money = (TextView) view.findViewById(R.id.myorder_noorder_money);
		holder.partsstat =(TextView) view.findViewById(R.id.myorder_partsstat);
		holder.mobile = (TextView) view.findViewById(R.id.myorder_noorder_moblie);
		holder.userphone = (TextView) view.findViewById(R.id.myorder_noorder_userphone);
		holder.addr = (TextView) view.findViewById(R.id.myorder_noorder_addr);

		holder.tvTime  = (TextView) view.findViewById(R.id.myorder_time);
		holder.tvTypeClas = (TextView) view.findViewById(R.id.myorder_typeclas);
		holder.con = (TextView) view.findViewById(R.id.myorder_noorder_con);
		holder.cancle = (TextView) view
				.findViewById(R.id.myorder_noorder_cancle);

		holder.goorder = (TextView) view
				.findViewById(R.id.myorder_noorder_finlish);

		holder.tvSendor = (TextView) view.findViewById(R.id.myorder_senderor);

		holder.orderstat = (TextView) view.findViewById(R.id.myorder_stat);

		holder.tv_image = (ImageView) view.findViewById(R.id.tv_image);
		holder.item_ly = (LinearLayout) view.findViewById(R.id.item_ly);
		holder.linearlayout03 = (LinearLayout) view
				.findViewById(R.id.LinearLayout03);
		holder.myorder_goumai = (TextView) view.findViewById(R.id.myorder_goumai);
		holder.qitacaozuo = (TextView) view.findViewById(R.id.myorder_other);
		holder.yuyueshijian = (TextView) view
				.findViewById(R.id.myorder_yuyueshijian);
		holder.dingdanhao = (TextView) view
				.findViewById(R.id.myorder_dingdanhao);
		holder.shengshiqu = (TextView) view
				.findViewById(R.id.myorder_shengshiqu);
		holder.fuwuleixing = (TextView) view
				.findViewById(R.id.myorder_fuwuleixing);
		holder.dingdanlaiyuan = (TextView) view
				.findViewById(R.id.myorder_dingdanlaiyuan);
		holder.pinpai = (TextView) view.findViewById(R.id.myorder_pinpai);

		holder.chengjieshijian = (TextView) view
				.findViewById(R.id.myorder_chengjieshijian);
		holder.chanpin = (TextView) view.findViewById(R.id.myorder_chanpin);

		holder.dingdanbeizhu = (TextView) view
				.findViewById(R.id.myorder_dingdanbeizhu);
		holder.tiaoduzhuangtai = (TextView) view
				.findViewById(R.id.myorder_tiaoduzhuangtai);

		holder.xianshiquanbu = (TextView) view
				.findViewById(R.id.myorder_xianshiquanbu);
		
		holder.baoxiu = (TextView) view.findViewById(R.id.myorder_baoneibaowai);
		holder.yuyue = (TextView) view.findViewById(R.id.myorder_yuyue);
		holder.myorder_talk_order = (TextView) view.findViewById(R.id.myorder_talk_order);
		view.setTag(holder);

		// Hidden by default; the finished and unfinished branches near the end make visible only
		// the ones their mode needs.
		holder.orderstat.setVisibility(View.GONE);
		holder.cancle.setVisibility(View.GONE);
		holder.goorder.setVisibility(View.GONE);
		holder.tvSendor.setVisibility(View.GONE);

		info = lists.get(position);
		// Avatar colour cycles every four rows: position 5 gives 5 % 4 = 1, the blue avatar.
		if (position % 4 == 0) {
			holder.image.setImageResource(R.drawable.user);
		} else if (position % 4 == 1) {
			holder.image.setImageResource(R.drawable.user_blue);
		} else if (position % 4 == 2) {
			holder.image.setImageResource(R.drawable.user_green);
		} else if (position % 4 == 3) {
			holder.image.setImageResource(R.drawable.user_yellow);
		}

		holder.con.setText(info.getString("engineer_name"));
		// The "{0}" placeholder in the order_middle string is replaced by the user name and
		// appended to the address.
		holder.addr.setText(info.getString("useraddress")
				+ str_Middel.replace("{0}", info.getString("username")));
		holder.mobile.setText(mContext.getResources().getString(
				R.string.order_mobile)
				+ info.getString("usermobile"));

		String userphone = info.getString("userphone");
		// The landline is shown and clickable only when longer than 5 characters; shorter values,
		// including empty, hide it.
		if(userphone.length()>5){
			holder.userphone.setVisibility(View.VISIBLE);
			holder.userphone.setText(userphone);
			holder.userphone.setTag(position);
			holder.userphone.setOnClickListener(onClick);
			
		}else {
			holder.userphone.setVisibility(View.GONE);
		}
		

		
		holder.tvTypeClas.setText("[" + info.getString("basservicetype") + "] "
				+ info.getString("item_cat_name")
				+ info.getString("itemname"));
		// 订单号
		holder.dingdanhao.setText(info.getString("orderno"));
		// 省市区
		holder.shengshiqu.setText(info.getString("userprovince")
				+ info.getString("usercity") + info.getString("user_county"));
		// 服务类型
		holder.fuwuleixing.setText(info.getString("basservicetype")
				+ info.getString("item_cat_name") + info.getString("itemname"));
		// 订单来源
		holder.dingdanlaiyuan.setText(info.getString("ordertypename"));
		// 订单品牌
		holder.pinpai.setText(info.getString("brandname"));
		// 订单备注
		holder.dingdanbeizhu.setText(info.getString("remark"));
		// 调度状态
		holder.tiaoduzhuangtai.setText(info.getString("dispathstat"));
		//配件状态
		info.getString("partsstat");
		holder.partsstat.setText(info.getString("partsstat"));
		// 购买商店
		holder.myorder_goumai.setText(info.getString("shopname"));
		
		holder.myorder_talk_order.setVisibility(View.GONE);

//		承接时间
		String takeDate = info.getString("takedate");
		// The talk button appears only for unfinished orders whose record has isaccept and where
		// it is not 1; a missing key leaves it hidden as set just above.
		if (isFinsh == false&&info.containsKey("isaccept")) {
			if (info.getInt("isaccept") == 1) {
				holder.myorder_talk_order.setVisibility(View.GONE);

			} else {
				holder.myorder_talk_order.setVisibility(View.VISIBLE);
				holder.myorder_talk_order.setTag(position);
				holder.myorder_talk_order.setOnClickListener(onClick);

			}
			

		}
		
		//显示保内保外
		if (info.containsKey("inorout")) {
			// inorout 1 shows the in-warranty text and any other value the out-of-warranty text;
			// without the key the layout's default text stays.
			if (info.getInt("inorout") == 1) {
				holder.baoxiu.setText(R.string.baonei);
			} else {
				holder.baoxiu.setText(R.string.baowai);
			}
		}
		if (info.containsKey("bookdate")) {
			if (info.getString("bookdate") != null) {
				SimpleDateFormat sm = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// bookdate is read as epoch milliseconds and formatted in the device time zone; a
				// non-numeric value throws NumberFormatException.
				Date d1 = new Date((Long.parseLong(info.getString("bookdate"))));
				String st = sm.format(d1);
				holder.yuyue.setText(st);
			} else {
				holder.yuyue.setText(R.string.shangweiyuyue);
			}

		}
		
		
			
		//判断图片点击显示隐藏
		int visibility = info.getInt("visibility");
		// visibility 0 collapses the detail section with a down arrow; any other value expands it
		// with an up arrow.
		if (visibility == 0) {
			holder.tv_image.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.down));

			holder.linearlayout03.setVisibility(View.GONE);
		} else {
			holder.tv_image.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.up));

			holder.linearlayout03.setVisibility(View.VISIBLE);
		}
		
		// Rows whose dispatch status equals the shenhebutongguo string are always expanded,
		// whatever the visibility flag says.
		if (info.getString("dispathstat").equals(
				mContext.getResources().getString(R.string.shenhebutongguo))) {
			holder.linearlayout03.setVisibility(View.VISIBLE);
			holder.tv_image.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.up));
		}

		// With a take date, both branches write the same formatted time into chengjieshijian;
		// without one, tvTime gets the finished or unfinished label.
		if (takeDate.length() != 0) {

			SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d1 = new Date((Long.parseLong(takeDate)));
			String st = sm.format(d1);
			if (isFinsh) {
				
				holder.chengjieshijian.setText(st);
			} else {
				
				holder.chengjieshijian.setText(st);
			}
		} else {
			if (isFinsh) {
				holder.tvTime.setText(fTimePre);
			} else {
				holder.tvTime.setText(timePre);
			}
		}

		if (takeDate.length() == 0) {

			// An empty take date becomes "0" so the parse below succeeds; the age then equals the
			// current time, far beyond 30 days, so an unfinished row with no take date always gets
			// red time text.
			takeDate = "0";
		}
		// 2592000000 ms is 30 days (30 × 24 × 3600 × 1000); unfinished orders taken that long ago
		// or longer get red time text, all others the normal colour.
		if (isFinsh == false
				&& (System.currentTimeMillis() - Long.parseLong(takeDate)) >= Long
						.parseLong("2592000000")) {

			holder.tvTime.setTextColor(mContext.getResources().getColor(
					R.color.red));

		} else {

			holder.tvTime.setTextColor(mContext.getResources().getColor(
					R.color.font_bg));
		}

		String idx = String.valueOf(position);
		// Unchecked cast: a stored value of another type throws ClassCastException here.
		ArrayList<TWDataInfo> infos = (ArrayList<TWDataInfo>) info
				.get("orderlines");
		// Only the first order line and its first price entry are shown. An empty orderlines list
		// shows a dash. If itemprice is null or empty, money keeps the layout text.
		if (infos != null && !infos.isEmpty()) {
			info1 = infos.get(0);
		if (info1 != null) {
			holder.chanpin.setText(info1.getString("item_cat_name") + "-"
					+ info1.getString("itemname"));

			info1.getString("itemname");
			ArrayList<TWDataInfo> infos1 = (ArrayList<TWDataInfo>) info1
					.get("itemprice");
			if (infos1 != null && !infos1.isEmpty()) {
				info2 = infos1.get(0);
				String price = info2.getString("price");
				// The price shows only when the global config's Is_Site is 1 (not this adapter's
				// is_Site) and is not "0" or "0.00": "12.5" gives "￥12.5", while "0.0" would still
				// display as "￥0.0".
				if (TWService.getInstance().getConfig().Is_Site == 1) {
					if (price.equals("0") || price.equals("0.00")) {
						holder.money.setText("￥-");
					} else {
						holder.money.setText("￥" + price);
					}
				} else {
					holder.money.setText("￥-");
				}
				}
		}}else {
			holder.money.setText("￥-");
		}

		
		// The mobile field is always clickable and tagged with the Integer position, unlike the
		// String idx used elsewhere; the listener reads the tag through toString, so both give the
		// same vtag.
		holder.mobile.setTag(position);
		holder.mobile.setOnClickListener(onClick);

		// 已完成
		if (isFinsh) {
			// Clamped to 4..8 so the array index stays 0..4: 2 becomes 4 and shows orderStats[0],
			// 11 becomes 8 and shows orderStats[4].
			int order_stat = info.getInt("order_stat");
			if (order_stat < 4) {
				order_stat = 4;
			}

			if (order_stat > 8) {
				order_stat = 8;
			}

			holder.xianshiquanbu.setTag(idx);
			holder.xianshiquanbu.setOnClickListener(onClick);

			holder.yuyueshijian.setVisibility(View.GONE);
			holder.qitacaozuo.setVisibility(View.GONE);

			holder.orderstat.setVisibility(View.VISIBLE);

			holder.orderstat.setText(orderStats[order_stat - 4]);

			holder.item_ly.setTag(idx);
			holder.item_ly.setOnClickListener(onClick);
		}
		// 默认
		else {
			// 我接的单
			if (is_Site == 0) {
				// The taken-orders layout shows the appointment, other-action and accept controls,
				// but no cancel or sender control.
				holder.yuyueshijian.setVisibility(View.VISIBLE);
				holder.qitacaozuo.setVisibility(View.VISIBLE);

				holder.goorder.setTag(idx);
				holder.goorder.setVisibility(View.VISIBLE);
				holder.goorder.setOnClickListener(onClick);

				holder.xianshiquanbu.setTag(idx);
				holder.xianshiquanbu.setOnClickListener(onClick);

				holder.item_ly.setTag(idx);
				holder.item_ly.setOnClickListener(onClick);

				holder.qitacaozuo.setTag(idx);
				holder.qitacaozuo.setOnClickListener(onClick);

				holder.yuyueshijian.setTag(idx);
				holder.yuyueshijian.setOnClickListener(onClick);

			}
			// 新派送单
			else {
				// The dispatched-orders layout also shows cancel and sender; the detail fields
				// receive tags but no listeners, so tapping them posts nothing.
				holder.yuyueshijian.setVisibility(View.VISIBLE);
				holder.qitacaozuo.setVisibility(View.VISIBLE);

				holder.goorder.setTag(idx);
				holder.cancle.setTag(idx);
				holder.tvSendor.setTag(idx);
				
				holder.item_ly.setTag(idx);
				holder.linearlayout03.setTag(idx);
				holder.yuyueshijian.setTag(idx);
				holder.qitacaozuo.setTag(idx);

				holder.dingdanhao.setTag(idx);
				holder.shengshiqu.setTag(idx);
				holder.fuwuleixing.setTag(idx);
				holder.dingdanlaiyuan.setTag(idx);
				holder.pinpai.setTag(idx);
				holder.chengjieshijian.setTag(idx);
				holder.chanpin.setTag(idx);

				holder.dingdanbeizhu.setTag(idx);
				holder.tiaoduzhuangtai.setTag(idx);

				holder.xianshiquanbu.setTag(idx);

				holder.xianshiquanbu.setOnClickListener(onClick);
				holder.qitacaozuo.setOnClickListener(onClick);
				holder.item_ly.setOnClickListener(onClick);

				holder.yuyueshijian.setOnClickListener(onClick);

				holder.cancle.setVisibility(View.VISIBLE);
				holder.goorder.setVisibility(View.VISIBLE);

				holder.tvSendor.setVisibility(View.VISIBLE);

				holder.goorder.setOnClickListener(onClick);
				holder.cancle.setOnClickListener(onClick);
				holder.tvSendor.setOnClickListener(onClick);

			}
		}

		return view;
	}

	/**
	 * Unmatched ids, such as the sender control's myorder_senderor, fall through to code 4011.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		public void onClick(View v) {
			int _id = v.getId();
			Message msg = new Message();

			if (_id == R.id.myorder_xianshiquanbu) {
				msg.what = 4020;

			} else if (_id == R.id.myorder_other) {
				msg.what = 4019;
			} else if (_id == R.id.myorder_yuyueshijian) {
				msg.what = 4016;
			} else if(_id == R.id.myorder_talk_order){
				
				msg.what = 4022;
			}else if (_id == R.id.item_ly) {
				msg.what = 4015;
			} else if (_id == R.id.myorder_noorder_cancle) {
				msg.what = 4008;
			} else if (_id == R.id.myorder_noorder_finlish) {
				msg.what = 4006;
			} else if (_id == R.id.myorder_noorder_moblie) {
				msg.what = 4014;
			}else if (_id == R.id.myorder_noorder_userphone) {
				msg.what = 4021;

			}
				
			else {
				msg.what = 4011;
			}

			TWDataInfo info = new TWDataInfo();
			// vtag carries the row position as text, which is how the handler finds the record the
			// click belongs to.
			info.put("vtag", v.getTag().toString());
			msg.obj = info;

			if (handler != null) {
				handler.sendMessage(msg);
			}
		}

	};

	/**
	 * Built anew for each row because getView never reuses views; wangongbeizhu is never assigned.
	 */
	class Holder {
		public ImageView image;
		public TextView money;
		public TextView partsstat;
		public TextView mobile;
		public TextView userphone;
		public TextView addr;
		public TextView tvTime;
		public TextView tvTypeClas;
		public TextView con;
		public TextView cancle;
		public TextView goorder;
		public TextView orderstat;
		public TextView tvSendor;
		public ImageView tv_image;
		public LinearLayout item_ly;
		public LinearLayout linearlayout03;
		public TextView dingdanhao;
		public TextView shengshiqu;
		public TextView fuwuleixing;
		public TextView dingdanlaiyuan;
		public TextView pinpai;
		public TextView chanpin;
		public  TextView  baoxiu;
		public  TextView  myorder_goumai;
		public  TextView  myorder_talk_order;
		public  TextView  yuyue;
		
		public TextView yuyueshijian;
		public TextView chengjieshijian;
		public TextView dingdanbeizhu;
		public TextView tiaoduzhuangtai;
		public TextView qitacaozuo;

		public TextView xianshiquanbu;

		public TextView wangongbeizhu;
		public LinearLayout order_item;

	}

}
