/*
 * Lists exam papers as plain text rows and keeps a page counter for paged loading. fristPagNo
 * resets it to 1, nextPageNo increments it and returns the new value, and getPagNo reads it
 * without change.
 */
package com.tw.ixlaren.uiadpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/** Rows of the exam list: the paper's description and score, with paging like the other list adapters. */
public class ExamTypeAdapter extends BaseAdapter {
	private final Context context;
	private final List<HashMap<String, Object>> list;
	/**
	 * Starts at 0 until fristPagNo is called, so a nextPageNo call before any reset returns 1.
	 */
	private int pageNo;

	public ExamTypeAdapter(Context context, List<HashMap<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	public int fristPagNo() {
		pageNo = 1;
		return pageNo;
	}

	public int nextPageNo() {
		pageNo = pageNo + 1;
		return pageNo;
	}

	public int getPagNo() {
		return pageNo;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled TextView is reused when given. A missing "content1" or "content2" key shows
		// as "null" through string concatenation.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		tv.setPadding(30, 30, 30, 30);
		tv.setText(list.get(position).get("content1") + "  " + list.get(position).get("content2"));
		return tv;
	}
}
