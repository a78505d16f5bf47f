/*
 * Feeds a grid one tile per map in mList, reading an Integer drawable id under "images" and a
 * String under "titles", followed by one extra tile from home_item_last. A data tile is inflated,
 * bound and stored in viewMap the first time its position is requested. Later calls return that
 * cached view untouched, so edits to mList after that do not show on it.
 */
package com.fennefen.manager.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeGridAdapter extends android.widget.BaseAdapter {
	private Context mContex;
	private List<Map<String, Object>> mList;
	private HashMap<Integer, View> viewMap;

	public HomeGridAdapter(final Context context, List<Map<String, Object>> data) {
		mContex = context;
		mList = data;
		viewMap = new HashMap<>();
	}

	@Override
	public int getCount() {
		return mList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageViewHolder holder = null;
		View view = null;

		// The trailing tile is inflated anew on each call and is never cached.
		if (position == getCount() - 1) {
			view = View.inflate(mContex, R.layout.home_item_last, null);
		} else {

			if (viewMap.containsKey(position) && viewMap.get(position) != null) {

				view = viewMap.get(position);
				holder = (ImageViewHolder) view.getTag();

			} else {
				holder = new ImageViewHolder();

				view = View.inflate(mContex, R.layout.home_gas_item, null);
				holder.title = (TextView) view.findViewById(R.id.home_gas_item_title);
				holder.itemContainer = (LinearLayout) view.findViewById(R.id.home_gas_adapter_item);
				holder.topImage = (ImageView) view.findViewById(R.id.image_src);

				holder.title.setText((String) mList.get(position).get("titles"));
				Drawable itemIcon = mContex.getResources().getDrawable((int) mList.get(position).get("images"));  
				holder.topImage.setImageDrawable(itemIcon);
				holder.title.setCompoundDrawablePadding(4);
				
				/** 根据总数除以3的余数，去掉最后一行数据项的底部边线 */
				switch (getCount() % 3) {
					case 0: // 最后一行的两个数据项去掉边线
						if (position == getCount() - 2 || position == getCount() - 3) {
							holder.itemContainer.setBackground(null);
						}	break;
					case 2:	// 最后一行的一个数据项去掉边线
						if (position == getCount() - 2) {
							holder.itemContainer.setBackground(null);
						}	break;
					
					default:
						break;
				}

				view.setTag(holder);
				viewMap.put(position, view);
			}
		}
		// Every tile, the trailing one too, gets full width and a height from
		// Utils.dip2Px(mContex, 80).
		view.setLayoutParams(new AbsListView.LayoutParams( AbsListView.LayoutParams.MATCH_PARENT, Utils.dip2Px(mContex, 80)));

		return view;
	}

	class ViewHolder {
		public LinearLayout itemContainer;
		public TextView title;
	}
	
	class ImageViewHolder {
		public LinearLayout itemContainer;
		public ImageView topImage;
		public TextView title;
	}
}
