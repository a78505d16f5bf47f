/*
 * Feeds a RecyclerView of calendar cells from CustomCalendarItemVo items, and each item's type
 * picks its view type and its layout. getItemViewType returns that type directly,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the holder back by
 * the same type. Each type must therefore be 0, 1 or 2 and must agree between these calls. Normal
 * days and headers show the item's content text, and signed days show only the image from their
 * layout.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.CustomCalendarItemVo;

import java.util.List;

public class CustomMonthCalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private final Context mContext;
	private final LayoutInflater mLayoutInflater;
	private List<CustomCalendarItemVo> mData;

	public CustomMonthCalendarAdapter(final Context context,
									  final List<CustomCalendarItemVo> data) {
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.mData = data;
	}

	// view types: 0 = normal day, 1 = signed day, 2 = header
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		// These branches mirror those in onBindViewHolder; a new type needs a case in both and its
		// own holder class.
		if (viewType == 0) {
			return new DayNormalViewHolder(mLayoutInflater.inflate(R.layout.item_custom_sign_in_day_normal, parent, false));
		} else if (viewType == 1) {
			return new DaySignedViewHolder(mLayoutInflater.inflate(R.layout.item_custom_sign_in_day_signed, parent, false));
		} else if (viewType == 2) {
			return new HeaderViewHolder(mLayoutInflater.inflate(R.layout.item_custom_sign_in_header, parent, false));
		}
		return null;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
		CustomCalendarItemVo itemVo = mData.get(position);
		// The cast matches because RecyclerView hands this position a holder created for the type
		// that getItemViewType returned.
		if (itemVo.type == 0) {
			DayNormalViewHolder holder = (DayNormalViewHolder) viewHolder;
			holder.dayNormalTextView.setText(itemVo.content);
		} else if (itemVo.type == 1) {
			// signed days only show an image, nothing to bind
		} else if (itemVo.type == 2) {
			HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
			holder.headerTextView.setText(itemVo.content);
		}
	}

	@Override
	public int getItemViewType(final int position) {
		final CustomCalendarItemVo vo = mData.get(position);
		return vo.type;
	}

	@Override
	public int getItemCount() {
		// A null list gives zero cells, so the other methods, which read mData directly, are
		// called only when items exist.
		return mData == null ? 0 : mData.size();
	}

	public static class DaySignedViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Holds an ImageView despite its name; it is looked up here but not set in
		 * onBindViewHolder.
		 */
		private ImageView daySignedTextView;

		public DaySignedViewHolder(final View itemView) {
			super(itemView);
			daySignedTextView = (ImageView) itemView.findViewById(R.id.day_signed_image_view);
		}
	}

	public static class DayNormalViewHolder extends RecyclerView.ViewHolder {
		private TextView dayNormalTextView;
		public DayNormalViewHolder(final View itemView) {
			super(itemView);
			dayNormalTextView = (TextView) itemView.findViewById(R.id.day_normal_text_view);
		}
	}

	public static class HeaderViewHolder extends RecyclerView.ViewHolder {
		private TextView headerTextView;
		public HeaderViewHolder(final View itemView) {
			super(itemView);
			headerTextView = (TextView) itemView.findViewById(R.id.header_text_view);
		}
	}

}
