/*
 * Grid adapter that shows each photo path as a downscaled bitmap, decoded afresh on every getView;
 * its paths and inflater are shared with the deletable subclass.
 */
package com.fennefen.kfapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fennefen.kfapp.R;

import java.util.List;

/**
 * 照片缩略图网格
 */
public class TakePhotoAdapter extends BaseAdapter {
	protected List<String> paths;
	protected LayoutInflater inflater;

	public TakePhotoAdapter(Context context, List<String> paths) {
		this.paths = paths;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 缩小后的照片 */
	protected static Bitmap thumbnail(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Sample size 4 decodes a quarter of the width and height, so a 4000x3000 photo becomes
		// 1000x750, one sixteenth of the pixels.
		options.inSampleSize = 4;
		// decodeFile returns null for a missing or unreadable file, which leaves the image view
		// empty.
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_take_photo, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.iv_photo)).setImageBitmap(thumbnail(paths.get(position)));
		return convertView;
	}
}
