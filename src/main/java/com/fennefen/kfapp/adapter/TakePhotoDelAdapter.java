/*
 * Subclass of the photo grid that adds a delete icon to each cell; each icon carries its row
 * position as an Integer tag and shares one click listener supplied by the caller.
 */
package com.fennefen.kfapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennefen.kfapp.R;

import java.util.List;

/**
 * 可删除的照片网格：删除按钮的 tag 是照片的位置
 */
public class TakePhotoDelAdapter extends TakePhotoAdapter {
	private View.OnClickListener onDelImageClickListener;

	public TakePhotoDelAdapter(Context context, List<String> paths) {
		super(context, paths);
	}

	/**
	 * Call before the grid is shown, since only cells bound afterwards get the listener.
	 */
	public void setOnDelImageClickListener(View.OnClickListener listener) {
		this.onDelImageClickListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_take_photo_del, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.iv_photo)).setImageBitmap(thumbnail(paths.get(position)));
		View delete = convertView.findViewById(R.id.iv_photo_del);
		// Reset on every bind because recycled cells change position; the listener reads getTag()
		// to know which path to remove.
		delete.setTag(position);
		delete.setOnClickListener(onDelImageClickListener);
		return convertView;
	}
}
