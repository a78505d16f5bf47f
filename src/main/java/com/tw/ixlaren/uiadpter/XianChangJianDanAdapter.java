/*
 * Binds a list of order product rows to an Android ListView and stores what the user enters for
 * each physical unit of each row. Each row is expanded into one scan block and one picture block
 * per unit, qty of them, or one when qty is 0. Typed barcodes and chosen picture paths live in
 * mData under the row position and then a "row_unit" key such as "2_3". getView writes into mData
 * through text watchers. User actions are sent to the Activity's Handler as numbered messages.
 * InitImgDatas, getUpLoadImag, checkSubMitData and getSubMitData read mData back to find pending
 * uploads, validate the form and build the submit list.
 */
package com.tw.ixlaren.uiadpter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tw.ixlaren.R;
import com.tw.ixlaren.controls.BitmapCache;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;

import java.util.ArrayList;
import java.util.List;

public class XianChangJianDanAdapter extends BaseAdapter {

	private static final String TAG = "ixlaren";
	/**
	 * Receives every event the adapter raises, as Message.what codes: 201/202 for the two scan
	 * buttons, 205–208 for picture slots 1–4, 209 after a picture is cleared, 210 to delete a row,
	 * 211 to change the model, 212 for a typed barcode, 213 for a template link.
	 */
	Handler handler;
	LayoutInflater fInflater;
	Context mContext;
	/**
	 * A field rather than a local, so it only refers to the row being built while getView is
	 * running.
	 */
	Holder holder;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Last barcode sent as message 212, shared by every row and unit, so entering the same code
	 * again in any field sends nothing.
	 */
	String barCodeTem = "";
	/**
	 * In the templates checkSubMitData shows, {0} is replaced by the 1-based row number and {1} by
	 * the 1-based unit number.
	 */
	String preLine, titleName, confrimStr, confrimStr1, confrimStr2,
			confrimStr3, confrimStr4, confrimStr5, confrimStr6, confrimStr7,
			confrimStr8, confrimStr9, confrimStr10;
	/**
	 * Trimmed text of whichever first scan field last lost focus or pressed Done.
	 */
	String barCode = "";
	/**
	 * One map per product row; this class reads qty, itemname, itemid, barcodetype and isauto from
	 * it.
	 */
	List<TWDataInfo> lists = null;
	/**
	 * Two-level store: mData["1"] is a map whose "1_1", "1_2" entries hold inbarcode, outbarcode,
	 * picture paths and upload1–upload4 flags for units 1 and 2 of row 1.
	 */
	TWDataInfo mData = null;
	/**
	 * Units with a pending picture upload, rebuilt by InitImgDatas.
	 */
	ArrayList<TWDataInfo> mImgs = null;
	/**
	 * Picture slot descriptors; entry j drives slot j of the four picture slots on every unit.
	 */
	ArrayList<TWDataInfo> mPicss = new ArrayList<>();
	/**
	 * Maps picture key to display name, refilled by setView.
	 */
	TWDataInfo mPics = new TWDataInfo(); // 影像列表的集合
	/**
	 * Index j holds the unit key that stores slot j's picture path. It stays null until getView
	 * runs with a non-empty mPicss, and getView rebuilds it for every unit it draws.
	 */
	ArrayList<String> mImgName = null; // 上传按钮的名字
	/**
	 * One-way read-only switch: once set, the text watchers and onClick ignore input.
	 */
	boolean isRead = false;
	final int minCodeLenth = 6;

	/**
	 * Row position whose second scan field was last touched, or -1; getView gives that field focus
	 * again when the row is redrawn.
	 */
	private int index = -1;
	int textcolor;

	/**
	 * The context must be an Activity, because the inflater is taken from it with a cast.
	 */
	public XianChangJianDanAdapter(Context context, ImageLoader imageLoader,
			DisplayImageOptions options, Handler mHandler) {

		lists = new ArrayList<TWDataInfo>();
		mData = new TWDataInfo();

		preLine = context.getResources().getString(R.string.myorder_line);
		titleName = context.getResources().getString(R.string.chanpintype);
		confrimStr = context.getResources().getString(R.string.myorder_line_txt);
		confrimStr1 = context.getResources().getString(
				R.string.myorder_line_txt1);
		confrimStr2 = context.getResources().getString(
				R.string.myorder_line_txt2);
		confrimStr3 = context.getResources().getString(
				R.string.myorder_line_txt3);
		confrimStr4 = context.getResources().getString(
				R.string.myorder_line_txt9);
		confrimStr5 = context.getResources().getString(
				R.string.myorder_line_txt10);
		confrimStr6 = context.getResources().getString(
				R.string.myorder_line_txt6);
		confrimStr7 = context.getResources().getString(
				R.string.myorder_line_txt12);
		confrimStr10 = context.getResources().getString(
				R.string.myorder_line_txt13);
		textcolor = ContextCompat.getColor(context, R.color.blue);

		this.mContext = context;
		this.handler = mHandler;
		fInflater = ((Activity) mContext).getLayoutInflater();
		this.imageLoader = imageLoader;
		this.options = options;

	}

	@Override
	public int getCount() {

		int count = lists.size();

		return count;
	}

	public void setIsRead() {
		isRead = true;
	}

	/**
	 * Collects, in row order and then unit order, every unit whose slot N has upload flag 1 and a
	 * non-empty path under mImgName[N-1], and stamps each one with its own idx. Every unit must
	 * already exist in mData, and mImgName must hold an entry for every flagged slot, because
	 * neither is checked for null or range.
	 */
	public void InitImgDatas() {
		int size = 0;
		if (mImgs == null) {
			mImgs = new ArrayList<TWDataInfo>();
		} else {
			mImgs.clear();
		}
		size = lists.size();
		for (int i = 0; i < size; i++) {

			TWDataInfo itemTmp = lists.get(i);
			int postion = i;
			TWDataInfo items = (TWDataInfo) mData.get(String.valueOf(postion));
			int qty = itemTmp.getInt("qty");
			// The same rule appears in every loop over units: qty 0 counts as one unit.
			if (qty == 0)
				qty = 1;
			for (int y = 1; y <= qty; y++) {
				String idx = postion + "_" + y;
				TWDataInfo item = (TWDataInfo) items.get(idx);
				// For example, a unit with upload1 = 1 and a path under mImgName.get(0) is added
				// here, and the continue stops it from being added again for a later slot.
				if (item.containsKey("upload1")
						&& (1 == item.getInt("upload1"))) {
					String strTmp = item.getString(mImgName.get(0));
					if (strTmp.length() != 0) {
						item.put("idx", idx);
						mImgs.add(item);
						continue;
					}
				}
				if (item.containsKey("upload2")
						&& (1 == item.getInt("upload2"))) {
					String strTmp = item.getString(mImgName.get(1));
					if (strTmp.length() != 0) {
						item.put("idx", idx);
						mImgs.add(item);
						continue;
					}
				}

				if (item.containsKey("upload3")
						&& (1 == item.getInt("upload3"))) {
					String strTmp = item.getString(mImgName.get(2));
					if (strTmp.length() != 0) {
						item.put("idx", idx);
						mImgs.add(item);
						continue;
					}
				}
				if (item.containsKey("upload4")
						&& (1 == item.getInt("upload4"))) {
					String strTmp = item.getString(mImgName.get(3));
					if (strTmp.length() != 0) {
						item.put("idx", idx);
						mImgs.add(item);
						continue;
					}
				}
			}

		}

	}

	/**
	 * Undoes one picture choice. The row part of idx ("3" from "3_2") finds the row entry, and
	 * count 1–4 picks the slot whose path key and upload flag are removed. A missing row or unit
	 * is ignored.
	 */
	public void clearimgData(String idx, int count) {
		String position = idx.split("_")[0];
		TWDataInfo items = (TWDataInfo) mData.get(position);
		if (items != null) {
			TWDataInfo item = (TWDataInfo) items.get(idx);
			if (item != null) {
				if (1 == count) {
					if (item.containsKey(mImgName.get(0))) {
						item.remove(mImgName.get(0));
					}
					if (item.containsKey("upload1")) {
						item.remove("upload1");
					}
				} else if (2 == count) {
					if (item.containsKey(mImgName.get(1))) {
						item.remove(mImgName.get(1));
					}
					if (item.containsKey("upload2")) {
						item.remove("upload2");
					}
				} else if (3 == count) {
					if (item.containsKey(mImgName.get(2))) {
						item.remove(mImgName.get(2));
					}
					if (item.containsKey("upload3")) {
						item.remove("upload3");
					}
				} else if (4 == count) {
					if (item.containsKey(mImgName.get(3))) {
						item.remove(mImgName.get(3));
					}
					if (item.containsKey("upload4")) {
						item.remove("upload4");
					}
				}
			}
		}
	}

	/**
	 * Returns the last unit in mImgs that still has any upload flag equal to 1, or null when none
	 * does. InitImgDatas must have run first so that mImgs exists.
	 */
	public TWDataInfo getUpLoadImag() {
		TWDataInfo result = null;
		if (mImgs.size() != 0) {
			for (TWDataInfo item : mImgs) {
				if (item.containsKey("upload1")
						&& (1 == item.getInt("upload1"))
						|| item.containsKey("upload2")
						&& (1 == item.getInt("upload2"))
						|| item.containsKey("upload3")
						&& (1 == item.getInt("upload3"))
						|| item.containsKey("upload4")
						&& (1 == item.getInt("upload4"))) {
					result = item;
				}
			}
		}
		return result;
	}

	/**
	 * Flattens mData into one list with every unit of row 0 first, then row 1, and so on. Any
	 * exception, such as a unit that was never created, makes the result an empty list.
	 */
	public ArrayList<TWDataInfo> getSubMitData() {
		ArrayList<TWDataInfo> datas = new ArrayList<TWDataInfo>();
		try {
			int size = lists.size();

			for (int i = 0; i < size; i++) {
				TWDataInfo itemTmp = lists.get(i);
				int postion = i;
				TWDataInfo items = (TWDataInfo) mData.get(String
						.valueOf(postion));
				int qty = itemTmp.getInt("qty");
				if (qty == 0)
					qty = 1;
				for (int y = 1; y <= qty; y++) {
					String idx = postion + "_" + y;
					TWDataInfo item = (TWDataInfo) items.get(idx);
					// Stamps the normalised count, so a row with qty 0 submits qty 1.
					item.put("qty", qty);
					datas.add(item);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			datas = new ArrayList<TWDataInfo>();
		}
		return datas;
	}

	/**
	 * Validates the form and, when tip is true, shows a toast for each failure. A missing itemid
	 * or a missing row entry ends the whole check. A missing unit only skips the rest of that row.
	 * Barcode and picture failures set false but keep checking.
	 */
	public boolean checkSubMitData(boolean tip) {
		boolean result = true;

		int size = lists.size();
		for (int i = 0; i < size; i++) {
			TWDataInfo itemTmp = lists.get(i);
			if (!itemTmp.containsKey("itemid")) {
				if (tip)
					Toast.makeText(mContext,
							confrimStr1.replace("{0}", String.valueOf(i + 1)),
							Toast.LENGTH_LONG).show();
				result = false;
				break;
			}
			String barcodetype = itemTmp.getString("barcodetype");
			int postion = i;
			TWDataInfo items = (TWDataInfo) mData.get(String.valueOf(postion));
			if (items != null) {
				int qty = itemTmp.getInt("qty");
				if (qty == 0)
					qty = 1;
				for (int y = 1; y <= qty; y++) {
					String idx = postion + "_" + y;
					TWDataInfo item = (TWDataInfo) items.get(idx);
					if (item != null) {
						// The unit's own barcodetype key only gates the check; the row's
						// barcodetype string picks the case and must parse as an integer. Type 1
						// needs inbarcode; type 2 needs inbarcode and then outbarcode.
						if (item.containsKey("barcodetype")) {
							switch (Integer.parseInt(barcodetype)) {
							case 1:// 一维
								if (item.getString("inbarcode").length() == 0) {
									if (tip)
										Toast.makeText(
												mContext,
												confrimStr3
														.replace("{0}",
																String.valueOf(i + 1))
														.replace(
																"{1}",
																String.valueOf(y)),
												Toast.LENGTH_LONG).show();
									result = false;
								}
								break;
							case 2:// 二维
								if (item.getString("inbarcode").length() == 0) {
									if (tip)
										Toast.makeText(
												mContext,
												confrimStr3
														.replace("{0}",
																String.valueOf(i + 1))
														.replace(
																"{1}",
																String.valueOf(y)),
												Toast.LENGTH_LONG).show();
									result = false;
								} else if (item.getString("outbarcode")
										.length() == 0) {
									if (tip)
										Toast.makeText(
												mContext,
												confrimStr6
														.replace("{0}",
																String.valueOf(i + 1))
														.replace(
																"{1}",
																String.valueOf(y)),
												Toast.LENGTH_LONG).show();
									result = false;
								}
								break;
							}
						}
						// A picture key that is present but empty fails; a key that is absent
						// passes.
						if (mImgName != null) {
							for (int j = 0; j < mImgName.size(); j++) {
								if (item.containsKey(mImgName.get(j))
										&& item.getString(mImgName.get(j))
												.length() == 0) {
									if (tip) {
										Toast.makeText(
												mContext,
												confrimStr10.replace(
														"{0}",
														String.valueOf(i + 1)),
												Toast.LENGTH_LONG).show();
									}
									result = false;
									break;
								}
							}
						}

					} else {
						if (tip)
							Toast.makeText(
									mContext,
									confrimStr2
											.replace("{0}",
													String.valueOf(i + 1))
											.replace("{1}", String.valueOf(y)),
									Toast.LENGTH_LONG).show();
						result = false;
						break;
					}
				}
			} else {
				if (tip)
					Toast.makeText(
							mContext,
							confrimStr.replace("{0}", String.valueOf(i + 1)),
							Toast.LENGTH_LONG).show();
				result = false;
				break;
			}

		}

		return result;
	}

	// 设备数据到集合
	public void setLineData(String idx, TWDataInfo info) {
		String position = idx.split("_")[0];
		TWDataInfo items = (TWDataInfo) mData.get(position);
		if (items == null) {
			items = new TWDataInfo();
			mData.put(position, items);
		}
		TWDataInfo item = (TWDataInfo) items.get(idx);
		if (item == null) {
			item = new TWDataInfo();
			item.putAll(info);
			items.put(idx, item);
		} else {
			item.putAll(info);
		}
	}

	// 获取集合中数据
	public TWDataInfo getLineData(String idx) {
		String position = idx.split("_")[0];
		TWDataInfo items = (TWDataInfo) mData.get(position);
		if (items == null) {
			items = new TWDataInfo();
			mData.put(position, items);
		}
		TWDataInfo item = (TWDataInfo) items.get(idx);
		if (item == null) {
			item = new TWDataInfo();
			items.put(idx, item);
		}

		return item;
	}

	/**
	 * Returns the live list, so changes made by the caller affect the adapter.
	 */
	public List<TWDataInfo> getData() {

		return lists;
	}

	/**
	 * Appends rows without touching mData; unit data stays keyed by position.
	 */
	public void setListsData(ArrayList<TWDataInfo> datas) {
		if (datas != null) {
			lists.addAll(datas);
		}
	}

	// 在当前的集合中删除信息
	public void RemoveDatas(int posin) {
		lists.remove(posin);
		mData.remove("" + posin);
		// The upper bound is the new size, which is the old last index, so the loop reaches the
		// last old row.
		for (int i = posin + 1; i <= lists.size(); i++) {
			TWDataInfo items = (TWDataInfo) mData.get("" + i);
			if (items == null) {
				continue;
			}
			mData.remove("" + i);
			TWDataInfo moved = new TWDataInfo();
			// After the removal, old row i is at i - 1 in lists, so this reads the count of the
			// row being moved.
			int qty = lists.get(i - 1).getInt("qty");
			if (qty == 0)
				qty = 1;
			for (int y = 1; y <= qty; y++) {
				Object unit = items.get(i + "_" + y);
				if (unit != null) {
					moved.put((i - 1) + "_" + y, unit);
				}
			}
			mData.put("" + (i - 1), moved);
		}
	}

	/**
	 * Replaces all rows but leaves mData as it is.
	 */
	public void addData(ArrayList<TWDataInfo> datas) {
		lists.clear();
		if (datas != null) {
			lists.addAll(datas);
		}
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// One dHolder for the whole call, refilled for each unit; after the loop it refers to the
		// last unit.
		dHolder dholder = new dHolder();

		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.myorder_xcjd_item,
					null);
			holder = new Holder();

			holder.xcjd_dele = (ImageView) convertView
					.findViewById(R.id.xcjd_dele);
			holder.tx_xinghao = (TextView) convertView
					.findViewById(R.id.tx_xinghao);

			holder.tx_xiugaixinghao = (TextView) convertView
					.findViewById(R.id.tx_xiugaixinghao);
			holder.textlis = (LinearLayout) convertView
					.findViewById(R.id.myorder_tiaoxingma_item_list);
			holder.imalis = (LinearLayout) convertView
					.findViewById(R.id.myorder_tiaoxingma_item_image);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			// Unit blocks are rebuilt on every call, so a recycled row must drop the blocks of the
			// row it showed before.
			holder.textlis.removeAllViews();
			holder.imalis.removeAllViews();

		}

		final TWDataInfo item = lists.get(position);

		// The first row can't be deleted, so it has no delete icon.
		if (position == 0) {
			holder.xcjd_dele.setVisibility(View.GONE);
		} else {
			holder.xcjd_dele.setVisibility(View.VISIBLE);
		}
		// The Integer position becomes message 210's obj.
		holder.xcjd_dele.setTag(position);
		holder.xcjd_dele.setOnClickListener(onClick);

		holder.tx_xinghao.setText(titleName + item.getString("itemname"));
		// When isauto is "1", the model is fixed and the change-model text is disabled.
		if (item.containsKey("isauto") && item.getString("isauto").equals("1")) {
			holder.tx_xiugaixinghao.setEnabled(false);
		} else {
			holder.tx_xiugaixinghao.setEnabled(true);
		}

		// 数量:
		int qty = item.getInt("qty");
		qty = qty == 0 ? 1 : qty;

		// May be null for a row with no stored data, in which case no values are restored below.
		TWDataInfo items = (TWDataInfo) mData.get(String.valueOf(position));
		// 打印条形码
		for (int i = 1; i <= qty; i++) {
			final String idx = position + "_" + i;
			View tmpView = View.inflate(mContext,
					R.layout.myorder_xcjd_item_two, null);

			dholder.tiaoxingma_hintlist = (LinearLayout) tmpView
					.findViewById(R.id.myorder_tiaoxingma_hintlist);
			dholder.tiaoxingma_hintlist2 = (LinearLayout) tmpView
					.findViewById(R.id.myorder_tiaoxingma_hintlist2);
			dholder.hint_bd = (Button) tmpView
					.findViewById(R.id.myorder_tiaoxingma_hint_bt);
			dholder.hint_bt = (Button) tmpView
					.findViewById(R.id.myorder_tiaoxingma_hint_bt2);
			dholder.ed = (EditText) tmpView
					.findViewById(R.id.myorder_tiaoxingma_hint_ed);
			dholder.et = (EditText) tmpView
					.findViewById(R.id.myorder_tiaoxingma_hint_ed2);
			// the listeners of this unit must keep using this unit's fields
			final EditText edView = dholder.ed;
			final EditText etView = dholder.et;

			holder.textlis.setVisibility(View.VISIBLE);
			// 打印条形码 0为不扫描，1为一维码，2为二维码
			if (!item.containsKey("barcodetype")) {
				item.put("barcodetype", 0);
			} else {
				switch (TWUtil.nvlInteger(item.getString("barcodetype"))) {
				case 0:
					holder.textlis.setVisibility(View.VISIBLE);
					break;
				case 1:
					dholder.tiaoxingma_hintlist.setVisibility(View.VISIBLE);
					dholder.tiaoxingma_hintlist2.setVisibility(View.GONE);
					break;
				case 2:
					dholder.tiaoxingma_hintlist.setVisibility(View.VISIBLE);
					dholder.tiaoxingma_hintlist2.setVisibility(View.VISIBLE);
					break;

				}
			}

			// Set for each unit, so it ends as the last unit's idx, such as "4_3" for row 4 with
			// qty 3.
			holder.tx_xiugaixinghao.setTag(idx);
			holder.tx_xiugaixinghao.setOnClickListener(onClick);

			dholder.hint_bd.setTag(idx);
			dholder.hint_bt.setTag(idx);
			dholder.ed.setTag(idx);
			dholder.et.setTag(idx);

			dholder.hint_bd.setOnClickListener(onClick);
			dholder.hint_bt.setOnClickListener(onClick);

			// 设置条形码需要扫描的一维码
			dholder.ed.setTag(R.id.tag_user, position);
			dholder.et.setTag(R.id.tag_user, position);
			dholder.ed.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					// Writes each edit straight into mData under inbarcode, creating the row and
					// unit maps when missing.
					String strTmp = TWUtil.nvlString(s.toString());
					if (isRead) {
						return;
					}
					String idx = (String) edView.getTag();
					String position = idx.split("_")[0];
					TWDataInfo items = (TWDataInfo) mData.get(position);
					if (items == null) {
						items = new TWDataInfo();
						mData.put(position, items);
					}
					TWDataInfo item = (TWDataInfo) items.get(idx);
					if (item == null) {
						item = new TWDataInfo();
						item.put("inbarcode", strTmp);
						items.put(idx, item);
					} else {
						item.put("inbarcode", strTmp);
					}
				}
			});
			dholder.et.setOnTouchListener(new View.OnTouchListener() {

				@Override
				@SuppressLint("ClickableViewAccessibility")
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// Remembers the row; returning false keeps normal touch handling, so the
						// field still takes focus.
						index = (Integer) v.getTag(R.id.tag_user);
					}
					return false;
				}
			});
			// Leaving the field with a new, non-empty code sends message 212, with the text as obj
			// and the unit idx as "flagStr" in the bundle.
			dholder.ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					EditText et = (EditText) v;
					if (!hasFocus) {
						barCode = et.getText().toString().trim();
						if (!("").equals(barCode)
								&& !barCodeTem.equals(barCode)) {
							Message message = new Message();
							message.what = 212;
							message.obj = et.getText().toString();
							barCodeTem = barCode;
							String tag2 = (String) et.getTag();
							Bundle bundle = new Bundle();
							bundle.putString("flagStr", tag2);
							message.setData(bundle);
							handler.sendMessage(message);
						}
					}
				}
			});
			// Pressing Done sends the same 212 message with the trimmed code; returning false
			// keeps the default IME handling.
			dholder.ed
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v,
								int actionId, KeyEvent event) {
							if (actionId == EditorInfo.IME_ACTION_DONE) {
								barCode = edView.getText().toString()
										.trim();
								if (!("").equals(barCode)
										&& !barCodeTem.equals(barCode)) {
									Message message = new Message();
									message.what = 212;
									message.obj = barCode;
									barCodeTem = barCode;
									String tag2 = (String) edView
											.getTag();
									Bundle bundle = new Bundle();
									bundle.putString("flagStr", tag2);
									message.setData(bundle);
									handler.sendMessage(message);
								}
							}
							return false;
						}
					});
			dholder.et.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Same as the first field's watcher, but it stores outbarcode.
					String strTmp = TWUtil.nvlString(s.toString());
					if (isRead) {
						return;
					}
					String idx = (String) etView.getTag();
					String position = idx.split("_")[0];
					TWDataInfo items = (TWDataInfo) mData.get(position);
					if (items == null) {
						items = new TWDataInfo();
						mData.put(position, items);
					}
					TWDataInfo item = (TWDataInfo) items.get(idx);
					if (item == null) {
						item = new TWDataInfo();
						item.put("outbarcode", strTmp);
						items.put(idx, item);
					} else {
						item.put("outbarcode", strTmp);
					}
				}
			});

			// 附带的图片
			View tmpView2 = View.inflate(mContext,
					R.layout.myorder_xcjd_item_twoima, null);
			lHolder lHolder = new lHolder();
			lHolder.layout1 = (LinearLayout) tmpView2
					.findViewById(R.id.myorder_linearLayout1);
			lHolder.layout2 = (LinearLayout) tmpView2
					.findViewById(R.id.myorder_linearLayout2);
			lHolder.layout3 = (LinearLayout) tmpView2
					.findViewById(R.id.myorder_linearLayout3);
			lHolder.layout4 = (LinearLayout) tmpView2
					.findViewById(R.id.myorder_linearLayout4);

			lHolder.layout1.setTag(idx);
			lHolder.layout2.setTag(idx);
			lHolder.layout3.setTag(idx);
			lHolder.layout4.setTag(idx);

			tHolder tHolder = new tHolder();
			tHolder.textView1 = (TextView) tmpView2
					.findViewById(R.id.myorder_tiaoxingma_text1);
			tHolder.textView2 = (TextView) tmpView2
					.findViewById(R.id.myorder_tiaoxingma_text2);
			tHolder.textView3 = (TextView) tmpView2
					.findViewById(R.id.myorder_tiaoxingma_text3);
			tHolder.textView4 = (TextView) tmpView2
					.findViewById(R.id.myorder_tiaoxingma_text4);
			tHolder.textView1.setTag(idx);
			tHolder.textView2.setTag(idx);
			tHolder.textView3.setTag(idx);
			tHolder.textView4.setTag(idx);

			LinearLayout[] linearLayouts = { lHolder.layout1,
					lHolder.layout2, lHolder.layout3, lHolder.layout4 };
			TextView[] mTextViews = { tHolder.textView1, tHolder.textView2,
					tHolder.textView3, tHolder.textView4 };
			// mImgName is recreated and filled again for every unit drawn, from the current
			// mPicss.
			if (mPicss != null && mPicss.size() > 0) {
				mPics.clear();
				mImgName = new ArrayList<String>();
				for (int j = 0; j < mPicss.size(); j++) {
					TWDataInfo twDataInfo = mPicss.get(j);
					// Slot j becomes visible only when a descriptor exists for it.
					linearLayouts[j].setVisibility(View.VISIBLE);
					setView(twDataInfo, j, mTextViews);
				}
			}

			iHolder iholder = new iHolder();
			iholder.image1 = (ImageView) tmpView2
					.findViewById(R.id.myorder_tiaoxingma_image1);
			iholder.image2 = (ImageView) tmpView2
					.findViewById(R.id.myorder_tiaoxingma_image2);
			iholder.image3 = (ImageView) tmpView2
					.findViewById(R.id.myorder_tiaoxingma_image3);
			iholder.image4 = (ImageView) tmpView2
					.findViewById(R.id.myorder_tiaoxingma_image4);
			iholder.remove1 = (ImageView) tmpView2
					.findViewById(R.id.myorder_tiaoxingma_small_image1);
			iholder.remove2 = (ImageView) tmpView2
					.findViewById(R.id.myorder_tiaoxingma_small_image2);
			iholder.remove3 = (ImageView) tmpView2
					.findViewById(R.id.myorder_tiaoxingma_small_image3);
			iholder.remove4 = (ImageView) tmpView2
					.findViewById(R.id.myorder_tiaoxingma_small_image4);
			iholder.image1.setTag(idx);
			iholder.image2.setTag(idx);
			iholder.remove1.setTag(idx);
			iholder.remove2.setTag(idx);
			iholder.image3.setTag(idx);
			iholder.image4.setTag(idx);
			iholder.remove3.setTag(idx);
			iholder.remove4.setTag(idx);
			iholder.image1.setOnClickListener(onClick);
			iholder.image2.setOnClickListener(onClick);
			iholder.image3.setOnClickListener(onClick);
			iholder.image4.setOnClickListener(onClick);
			iholder.remove1.setOnClickListener(onClick);
			iholder.remove2.setOnClickListener(onClick);
			iholder.remove3.setOnClickListener(onClick);
			iholder.remove4.setOnClickListener(onClick);
			ImageView[] IMGViews = { iholder.image1, iholder.image2,
					iholder.image3, iholder.image4 };

			// Blocks are attached before the stored values are restored.
			holder.textlis.addView(tmpView);
			holder.imalis.addView(tmpView2);

			// The text watchers are already attached, so setText here fires them and writes the
			// same value back into mData.
			if (items != null) {
				TWDataInfo item1 = (TWDataInfo) items.get(idx);
				if (item1 != null) {
					String strTmp = item1.getString("inbarcode");
					if (strTmp.length() != 0) {
						dholder.ed.setText(strTmp);
					}
					strTmp = item1.getString("outbarcode");
					if (strTmp.length() != 0) {
						dholder.et.setText(strTmp);
					}
					if (mImgName != null) {
						for (int j = 0; j < mImgName.size(); j++) {
							strTmp = item1.getString(mImgName.get(j));
							if (strTmp.length() != 0) {
								// A value containing "http" is loaded as a URL; anything else is
								// treated as a local path and turned into a file URI first.
								if (strTmp.contains("http")) {
									imageLoader.displayImage(strTmp,
											IMGViews[j], options, null);
								} else {
									imageLoader.displayImage(TWUtil
											.getFileUri(strTmp).toString(),
											IMGViews[j], options, null);
								}
							} else {
								// An empty path shows the add-picture placeholder.
								IMGViews[j].setImageBitmap(BitmapCache
										.getInstance().getBitmap(
												R.drawable.dingdan_addpic,
												mContext));
							}
						}
					}

				}
			}

		}
		// dholder refers to the last unit, so only that unit's first field is cleared of focus.
		dholder.ed.clearFocus();
		// Gives focus back to the second field of the last unit of the row the user touched, with
		// the cursor at the end, after the view is rebuilt.
		if (index != -1 && index == position) {
			dholder.et.requestFocus();
			dholder.et.setSelection(dholder.et.getText().length());
		}
		return convertView;
	}

	/**
	 * Clears the picture keys and upload flags on unit 1 of every row, then installs the new list
	 * read by getView. Rows without an entry or without a unit 1 are skipped.
	 */
	public void setImageView(ArrayList<TWDataInfo> pics) {
		for (int i = 0; i < lists.size(); i++) {
			TWDataInfo info = (TWDataInfo) mData.get("" + i);
			if (info == null) {
				continue;
			}
			TWDataInfo item = (TWDataInfo) info.get(i + "_1");
			if (item == null) {
				continue;
			}
			if (item.containsKey("installpic")) {
				item.remove("installpic");
			}
			if (item.containsKey("buypic")) {
				item.remove("buypic");
			}
			if (item.containsKey("spotpic")) {
				item.remove("spotpic");
			}
			if (item.containsKey("codepic")) {
				item.remove("codepic");
			}
			if (item.containsKey("upload1")) {
				item.remove("upload1");
			}
			if (item.containsKey("upload2")) {
				item.remove("upload2");
			}
			if (item.containsKey("upload3")) {
				item.remove("upload3");
			}
			if (item.containsKey("upload4")) {
				item.remove("upload4");
			}
		}

		mPicss = pics;
	}

	/**
	 * Returns the live list, or null when getView has not built it.
	 */
	public ArrayList<String> getImgName() {
		return mImgName;
	}

	String installpic, buypic, spotpic, codepic;
	String installpicname, buypicname, spotpicname, codepicname;
	String[] picNameStr = { "installpicname", // 安装图
			"buypicname", // 购买发票图
			"spotpicname", // 现场图片签到
			"codepicname" };
	String[] picNameTemps = { "installpicnametemp", // 安装图
			"buypicnametemp", // 购买发票图
			"spotpicnametemp", // 现场图片签到
			"codepicnametemp" };
	/**
	 * Starts with null entries, copied from the unassigned fields above; setView fills in entries.
	 */
	String[] picNames = { installpicname, buypicname, spotpicname, codepicname };
	String[] pics = { installpic, buypic, spotpic, codepic };
	String[] picsStr = { "installpic", // 安装图
			"buypic", // 购买发票图
			"spotpic", // 现场图片签到
			"codepic" };

	/**
	 * Turns the label into an underlined, coloured link whose click sends message 213 with the
	 * template URL.
	 */
	public void lookTemplate(TextView tv, final String url) {
		tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		tv.getPaint().setAntiAlias(true);
		tv.setTextColor(textcolor);
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message message = new Message();
				message.what = 213;
				message.obj = url;
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * Sets slot j's label from each picture kind found in the descriptor and records that kind's
	 * key in mImgName at index j. For example, descriptors [{buypic:"Invoice"}, {spotpic:"Site"}]
	 * give mImgName ["buypic","spotpic"], and slot 0 is labelled "Invoice". A template URL under
	 * the matching ...nametemp key makes the label a link.
	 */
	protected void setView(TWDataInfo twDataInfo, int j, TextView[] mTextViews) {

		for (int i = 0; i < picsStr.length; i++) {
			if (twDataInfo.containsKey(picsStr[i])) {
				picNames[i] = twDataInfo.getString(picsStr[i]);
				mPics.put(picsStr[i], picNames[i]);
				mTextViews[j].setText(picNames[i]);
				if (twDataInfo.containsKey(picNameTemps[i])) {
					String string = twDataInfo.getString(picNameTemps[i]);
					if (string.length() > 0) {
						lookTemplate(mTextViews[j], string);
					}
				}
				mImgName.add(j, picsStr[i]);
			}
		}

	}

	/**
	 * Shared click handler for every row. It maps the clicked view's id to a Handler message whose
	 * obj is the view's tag. All clicks are ignored once isRead is set.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int _Id = v.getId();
			if (isRead) {
				return;
			}
			if (_Id == R.id.xcjd_dele) {
				Message message = new Message();
				message.what = 210;

				message.obj = v.getTag();

				handler.sendMessage(message);
			} else if (_Id == R.id.tx_xiugaixinghao) {

				Message message = new Message();
				message.what = 211;
				message.obj = v.getTag();

				handler.sendMessage(message);
			} else if (_Id == R.id.myorder_tiaoxingma_hint_bt) {// 打印框扫描

				Message message = new Message();
				message.what = 201;

				message.obj = v.getTag();

				handler.sendMessage(message);

			} else if (_Id == R.id.myorder_tiaoxingma_hint_bt2) {// 条形码扫描
				Message message = new Message();
				message.what = 202;

				message.obj = v.getTag();

				handler.sendMessage(message);

			} else if (_Id == R.id.myorder_tiaoxingma_image1) {// 影像1的上传

				Message message = new Message();
				message.what = 205;

				message.obj = v.getTag();

				handler.sendMessage(message);

			} else if (_Id == R.id.myorder_tiaoxingma_image2) {// 影像2的上传

				Message message = new Message();
				message.what = 206;

				message.obj = v.getTag();

				handler.sendMessage(message);

			} else if (_Id == R.id.myorder_tiaoxingma_image3) {// 影像3的上传

				Message message = new Message();
				message.what = 207;

				message.obj = v.getTag();

				handler.sendMessage(message);

			} else if (_Id == R.id.myorder_tiaoxingma_image4) {// 影像4的上传

				Message message = new Message();
				message.what = 208;

				message.obj = v.getTag();

				handler.sendMessage(message);
			} else if (_Id == R.id.myorder_tiaoxingma_small_image1) {

				// Clearing a picture changes mData here first, then sends 209 with no payload.
				clearimgData((String) v.getTag(), 1);
				handler.sendEmptyMessage(209);

			} else if (_Id == R.id.myorder_tiaoxingma_small_image2) {

				clearimgData((String) v.getTag(), 2);
				handler.sendEmptyMessage(209);

			} else if (_Id == R.id.myorder_tiaoxingma_small_image3) {

				clearimgData((String) v.getTag(), 3);
				handler.sendEmptyMessage(209);

			} else if (_Id == R.id.myorder_tiaoxingma_small_image4) {

				clearimgData((String) v.getTag(), 4);
				handler.sendEmptyMessage(209);
			}
		}
	};

	/**
	 * Views of one unit's scan block.
	 */
	class dHolder {
		public LinearLayout tiaoxingma_hintlist;
		public LinearLayout tiaoxingma_hintlist2;
		public Button hint_bd;
		public Button hint_bt;
		public EditText ed;
		public EditText et;

	}

	/**
	 * The four picture images and their four clear buttons for one unit.
	 */
	class iHolder {

		public ImageView image1;
		public ImageView image2;
		public ImageView image3;
		public ImageView image4;
		public ImageView remove1;
		public ImageView remove2;
		public ImageView remove3;
		public ImageView remove4;
	}

	class tHolder {
		public TextView textView1;
		public TextView textView2;
		public TextView textView3;
		public TextView textView4;

	}

	class lHolder {

		public LinearLayout layout1;
		public LinearLayout layout2;
		public LinearLayout layout3;
		public LinearLayout layout4;
	}

	/**
	 * Row-level views, kept as the convertView's tag so a recycled row skips the findViewById
	 * calls.
	 */
	class Holder {
		public TextView tx_xinghao;
		public TextView tx_xiugaixinghao;
		public LinearLayout textlis;

		public ImageView xcjd_dele;

		public RelativeLayout order_item;
		public LinearLayout imalis;

	}
}
