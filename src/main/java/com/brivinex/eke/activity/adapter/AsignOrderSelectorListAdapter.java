/*
 * Shows a list of Sales entries as rows with a round avatar and a name, and reports which entry
 * the user taps. The caller passes the list and a Context to the constructor and registers an
 * OnAsignTextViewClickedListener through setGrabItemClickListener. RecyclerView then drives
 * onCreateViewHolder, onBindViewHolder and getItemCount, and a tap on a row hands the Sales at
 * that row's current position to the listener.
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
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.model.vo.Sales;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennonix.lib.manager.common.image.ImageDisplayOptionEnum;

import java.util.List;

/**
 * 指定销售
 */

public class AsignOrderSelectorListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Held by reference, not copied, so the caller's later changes to the list are seen by
	 * getItemCount and binding; a null list counts as empty.
	 */
	private List<Sales> mData;
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private ImageLoader mImageLoader;
	
	/**
	 * Avatar size in pixels, read once from the avatar_m_width dimension and passed to
	 * Util.getAvatarUrl for every row.
	 */
	private int avatarWidth;
	
	public AsignOrderSelectorListAdapter(Context context, List<Sales> data) {
		mData = data;
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
		mImageLoader = ImageLoader.getInstance();

		avatarWidth = Util.getPixel(context, R.dimen.avatar_m_width);
	}

	@Override
	public int getItemViewType(int position) {
		// Only one row type exists, so every position maps to 0 and the switch statements below
		// take their single case.
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		switch (viewType) {
		case 0: {
			final View view = mLayoutInflater.inflate(R.layout.item_asign_order_selector, parent, false);
			viewHolder = new AsignOrderSelectorItem(view);
			final RecyclerView.ViewHolder holder = viewHolder;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read at click time rather than captured when the holder is
					// made, because the holder is reused for different rows. NO_POSITION means the
					// row has no current place in the data, and such taps are dropped, as are all
					// taps made before a listener is set.
					final int position = holder.getAdapterPosition();
					if (mItemClickListener != null && position != RecyclerView.NO_POSITION) {
						mItemClickListener.onAsignTextViewClicked(v, mData.get(position));
					}
				}
			});
			break;
		}
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int viewType = getItemViewType(position);
		switch (viewType) {
		case 0: {
			final Sales sales = mData.get(position);

			final AsignOrderSelectorItem asignOrderSelectorItem = (AsignOrderSelectorItem) holder;
			bindViewValue(asignOrderSelectorItem, sales);
			break;
		}
		}
	}

	@Override
	public int getItemCount() {
		return mData == null ? 0 : mData.size();
	}

	private OnAsignTextViewClickedListener mItemClickListener;

	public void setGrabItemClickListener(OnAsignTextViewClickedListener listener) {
		mItemClickListener = listener;
	}

	private void bindViewValue(AsignOrderSelectorItem grabConsultItemView, Sales sales) {
		//头像
		String url = Util.getAvatarUrl(sales.getAvatar(), avatarWidth);
		mImageLoader.displayImage(url, grabConsultItemView.headIv,
				ImageDisplayOptionEnum.ROUND_MICRO_KIND.getImageOption());
		//姓名
		grabConsultItemView.nameTv.setText(sales.getName());
	}

	public static class AsignOrderSelectorItem extends RecyclerView.ViewHolder {
		private ImageView headIv;
		private TextView nameTv;

		public AsignOrderSelectorItem(View itemView) {
			super(itemView);
			headIv = (ImageView) itemView.findViewById(R.id.head_image_view);
			nameTv = (TextView) itemView.findViewById(R.id.name_text_view);
		}
	}

	public interface OnAsignTextViewClickedListener {
		void onAsignTextViewClicked(View v, Sales sales);
	}
}
