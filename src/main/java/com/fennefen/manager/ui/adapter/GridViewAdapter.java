/*
 * Feeds a GridView one tile per map in mList, plus one trailing tile from home_item_last. Each
 * data tile is inflated once and cached in viewMap by position, so convertView goes unused and the
 * cache lasts as long as the adapter. badgeCount is set through setOrderCountView and shared by
 * every binding pass, and it is shown only on tiles of type 521.
 */
package com.fennefen.manager.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.utils.Utils;
import com.fennefen.manager.wigdet.BadgeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridViewAdapter extends android.widget.BaseAdapter {
	private GridView gridViewLayout;
	private Context mContex;
	private List<Map<String, Object>> mList;
	private HashMap<Integer, View> viewMap;
	private int badgeCount;// 订单中的消息数量

	public GridViewAdapter(final Context context,
			List<Map<String, Object>> data, GridView gridViewLayout) {
		this.gridViewLayout = gridViewLayout;
		mContex = context;
		mList = data;
		viewMap = new HashMap<>();
	}

	@Override
	public int getCount() {
		// One extra slot holds the trailing tile: with 3 maps the count is 4, and position 3 is
		// that tile.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = null;
		if (position == getCount() - 1) {
			view = View.inflate(mContex, R.layout.home_item_last, null);
		} else {
			Map<String, Object> item = mList.get(position);
			if (viewMap.containsKey(position) && viewMap.get(position) != null) {
				view = viewMap.get(position);
				holder = (ViewHolder) view.getTag();
			} else {

				holder = new ViewHolder();
				view = View.inflate(mContex, R.layout.home_item_layout, null);
				holder.homeItem = (LinearLayout) view
						.findViewById(R.id.home_adapter_item);
				holder.image = (ImageView) view
						.findViewById(R.id.home_item_image);

				holder.title = (TextView) view.findViewById(R.id.home_item_title);
				view.setTag(holder);
				viewMap.put(position, view);
			}
			// 只有当parent已有的子控件数量等于当前位置时才绑定图片、标题和角标
			if (parent.getChildCount() == position) {
				// Reached only when the check above holds; otherwise a cached view comes back as
				// it was last bound, and a new view comes back with its layout defaults.
				if (holder.image != null) {
					// The map must hold an Integer drawable id under "images", a String under
					// "titles" and an Integer under "type"; a missing Integer entry throws on
					// unboxing.
					holder.image.setImageResource((int) item.get("images"));
				}

				holder.title.setText((String) item.get("titles"));
				int type = (int) item.get("type");

				// The first binding pass that gets here attaches one BadgeView to the image; later passes update or hide it.
				if (type == 521 && badgeCount > 0) {
					// 设置消息角标
					if (holder.badge != null) {
						holder.badge.setBadgeCount(badgeCount);
					} else {
						holder.badge = new BadgeView(mContex);
						holder.badge.setTextColor(Color.WHITE)
								.setWidthAndHeight(25, 25)
								.setBadgeBackground(Color.RED).setTextSize(10)
								.setBadgeGravity(Gravity.RIGHT | Gravity.TOP)
								.setBadgeCount(badgeCount).setShape(1)
								.setSpace(5, 5).bind(holder.image);
					}
					holder.badge.setVisibility(View.VISIBLE);
				} else if (holder.badge != null) {
					// A count of zero or less, or any other type, hides an attached badge without
					// detaching it.
					holder.badge.setVisibility(View.GONE);
				}
			}
		}

		// Every tile, the trailing one included, takes full width and a height from
		// Utils.dip2Px(mContex, 150).
		view.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, Utils.dip2Px(mContex, 150)));
		return view;
	}

	/**
	 * 设置订单中的消息角标绑定
	 */
	public void setOrderCountView(int count) {
		// The new count reaches the badges only through the getView calls that this refresh
		// triggers.
		badgeCount = count;
		notifyDataSetChanged();
	}

	class ViewHolder {
		public LinearLayout homeItem;
		public ImageView image;
		public TextView title;
		public TextView desc;
		public BadgeView badge;
	}
}
