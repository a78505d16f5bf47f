/*
 * Presents stores as expandable groups with their sales as children, each with a checkbox, for
 * choosing the sales a task is given to. Selection state lives on the StoreInfoOfTask and
 * SaleInfoOfTask objects themselves. Ticking a store ticks all its sales, unticking a sale unticks
 * its store, and ticking a sale when all of the store's sales end up ticked ticks the store. After
 * each change the ClickListener is told through canelAllSelect and the whole adapter is refreshed,
 * so rows are redrawn from those objects. A shared-preferences flag lets other code ask the next
 * group draw to collapse the expanded groups.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.common.utils.ImageUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.model.vo.SaleInfoOfTask;
import com.brivinex.eke.activity.model.vo.StoreInfoOfTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennonix.lib.manager.common.utils.SharedUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 任务选择销售人员
 */

public class BossTaskSelectSaleAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private final LayoutInflater mLayoutInflater;
	/**
	 * The constructor copies only the list itself. The store objects in it and the sales map are
	 * the caller's, so selection flags set here are visible to the caller.
	 */
	private List<StoreInfoOfTask> mStoreList = new ArrayList<>();
	/**
	 * Maps a store id to that store's sales; a missing key or a null list means the store shows no
	 * children.
	 */
	private HashMap<Long, List<SaleInfoOfTask>> mChildCategoryCache = new HashMap<>();
	
	private ImageLoader mImageLoader;
	private int mSalesAvatarWidth;
	private String mCurrentSaleTotalStr;
	private Resources mResources;
	
	public BossTaskSelectSaleAdapter(Context context, List<StoreInfoOfTask> storeList, HashMap<Long, List<SaleInfoOfTask>> childCategoryCache, ImageLoader imageLoader){
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mStoreList.addAll(storeList);
		mChildCategoryCache = childCategoryCache;
		mImageLoader = imageLoader;
		
		
		mSalesAvatarWidth = Util.getPixel(mContext, R.dimen.avatar_s_width);
		mCurrentSaleTotalStr = mContext.getString(R.string.current_sale_total_hint);
		
		mResources = mContext.getResources();
	}
	@Override
	public int getGroupCount() {
		return mStoreList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null map, a store id absent from the map and a null list all count as zero children,
		// so no child views are requested for that store.
		if (mChildCategoryCache == null){
			return 0;
		}
		StoreInfoOfTask storeInfoOfTask = mStoreList.get(groupPosition);
		if (mChildCategoryCache.get(storeInfoOfTask.getId()) == null) {
			return 0;
		}
		List<SaleInfoOfTask> children = mChildCategoryCache.get(storeInfoOfTask.getId());
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mStoreList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		StoreInfoOfTask storeInfoOfTask = mStoreList.get(groupPosition);
		if (mChildCategoryCache.get(storeInfoOfTask.getId()) == null) {
			return null;
		}
		List<SaleInfoOfTask> children = mChildCategoryCache.get(storeInfoOfTask.getId());
		if (children == null || children.isEmpty()) {
			return null;
		} else {
			return children.get(childPosition);
		}
	}

	/**
	 * Every group id and child id is 0; hasStableIds returns false, so the list does not rely on
	 * these ids.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	class GroupViewHolder {
		TextView groupNameTextView;//门店名
		TextView groupNoTextView;//门店销售总数
		CheckBox selectCheckBox;//是否选中
		ImageView indicatorImageView;//指示条
	}
	
	class ViewHolder {
		ImageView avatarImageView;//销售头像
		TextView nameTextView;//销售
		CheckBox selectCheckBox;//销售是否选中
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		final StoreInfoOfTask store = (StoreInfoOfTask) getGroup(groupPosition);
		GroupViewHolder holder = new GroupViewHolder();
		View view = mLayoutInflater.inflate(R.layout.boss_task_select_sale_group_item_view, parent, false);
		holder.groupNameTextView = (TextView) view.findViewById(R.id.group_name_text_view);
		holder.groupNoTextView = (TextView) view.findViewById(R.id.group_sale_no_text_view);
		holder.indicatorImageView = (ImageView) view.findViewById(R.id.group_image_view);
		holder.selectCheckBox = (CheckBox) view.findViewById(R.id.select_check_box);
		view.setTag(holder);
		
		// The first group drawn after this flag is set clears it straight away and collapses every
		// expanded group.
		boolean canclAll = SharedUtil.getBoolean(mContext, "boss_task_select_search_button", false);
		
		if (canclAll) {//取消所有选择
			// The flag is cleared before collapsing, so later group draws do not repeat the
			// collapse.
			SharedUtil.putBoolean(mContext, "boss_task_select_search_button", false);
			
			if (mClickListener != null) {//收起已经展开的组
				for (int i = 0; i < getGroupCount(); i++) {
					// For the group being drawn, the isExpanded argument is used. Every other
					// group's state is asked of the parent when the parent is an
					// ExpandableListView, and counts as collapsed otherwise.
					boolean expanded = i == groupPosition ? isExpanded
							: parent instanceof ExpandableListView && ((ExpandableListView) parent).isGroupExpanded(i);
					if (expanded) {
						mClickListener.collapseGroup(i);
					}
				}
			}
		}
		
		holder.groupNameTextView.setText(store.getName());

		int total = store.getSalesCount();//获取总数
		// The resource string is a format pattern that takes the store's sales count as its
		// argument.
		String salesTotalStr = String.format(mCurrentSaleTotalStr, total);
		holder.groupNoTextView.setText(salesTotalStr);
		// A store with no sales is drawn as disabled and unticked, with the theme background and
		// the closed indicator whatever its expanded state.
		if (total == 0) {
			view.setBackgroundResource(R.color.theme_bg);
			holder.selectCheckBox.setEnabled(false);

			holder.selectCheckBox.setChecked(false);//商店没有销售，取消选择

			holder.indicatorImageView.setImageResource(R.drawable.menu_off);
		} else {
			view.setBackgroundResource(R.color.white);
			holder.selectCheckBox.setEnabled(true);
		
			holder.selectCheckBox.setChecked(store.isSelect()); //根据选择状态选中

			if (isExpanded) {//扩展展开
				holder.indicatorImageView.setImageResource(R.drawable.menu_on);
			} else {
				holder.indicatorImageView.setImageResource(R.drawable.menu_off);
			}
		}

		// The listener is attached after setChecked above, on a freshly inflated view, so setting
		// the initial state does not fire it.
		holder.selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				StoreInfoOfTask store = (StoreInfoOfTask) getGroup(groupPosition);
				store.setSelect(isChecked);//设置勾选状态

				// Ticking or unticking a store pushes the same value to each of its sales in the
				// map, so children drawn afterwards match the group.
				List<SaleInfoOfTask> storeSalesList = mChildCategoryCache.get(store.getId());
				if(storeSalesList != null) {
					//把这个门店下面的所有子项设置为isChecked
					for (SaleInfoOfTask sale : storeSalesList) {
						sale.setSelect(isChecked);
					}
				}
				
				if (mClickListener != null) {//通知掉整体刷新
					mClickListener.canelAllSelect(isChecked);
				}
			
				notifyDataSetChanged();//刷新数据
			}
		});
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View view = mLayoutInflater.inflate(R.layout.boss_task_select_sale_detai_item_view, parent, false);
		holder.nameTextView = (TextView) view.findViewById(R.id.name_text_view);
		holder.avatarImageView = (ImageView) view.findViewById(R.id.sale_avatar_iv);
		holder.selectCheckBox = (CheckBox) view.findViewById(R.id.select_check_box);
		view.setTag(holder);
		final SaleInfoOfTask saleInfoOfTask = (SaleInfoOfTask) getChild(groupPosition, childPosition);
		final StoreInfoOfTask store = (StoreInfoOfTask) getGroup(groupPosition);
		
		
		//显示头像缓存
		String url = ImageUtil.getQiniuImageUrl(saleInfoOfTask.getAvatar(), mSalesAvatarWidth, mSalesAvatarWidth, (short)6);
		mImageLoader.displayImage(url, holder.avatarImageView);
	
		// A selected store forces each of its sales to selected as the child is drawn, writing the
		// flag back to the sale as well as to the checkbox.
		if (store.isSelect()) {
			saleInfoOfTask.setSelect(true);
			holder.selectCheckBox.setChecked(true);
		} else {//根据门店是否全选更新销售状态
			holder.selectCheckBox.setChecked(saleInfoOfTask.isSelect());
		}
		// Sales whose position value is 5 get a fixed suffix after the name and the dominant
		// color; all others show the plain name in black_text_color.
		if (saleInfoOfTask.getPosition() != 5) {//是员工的话
			holder.nameTextView.setText(saleInfoOfTask.getSalesName());//设置销售人员名称
			holder.nameTextView.setTextColor(mResources.getColor(R.color.black_text_color));
		} else {//是网格长的话，名字后加上职位
			holder.nameTextView.setText(saleInfoOfTask.getSalesName() + " - " + "网格长");
			holder.nameTextView.setTextColor(mResources.getColor(R.color.dominant_color));
		}
		
		holder.selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				saleInfoOfTask.setSelect(isChecked);
				
				// Unticking a sale always unticks its store. Ticking one ticks the store only when
				// the loop reaches the last index with every sale before it ticked. For example,
				// with three sales where index 1 is unticked, the loop breaks at 1 and the store
				// flag is left as it was; with all three ticked it reaches index 2 and sets the
				// store.
				if (!isChecked) {//当前没有选择
					store.setSelect(false);
				} else if (mChildCategoryCache.get(store.getId()) != null) {
					List<SaleInfoOfTask> storeSalesList = mChildCategoryCache.get(store.getId());
					
					if (storeSalesList != null) {
						int size = storeSalesList.size();
						for (int i = 0; i < size; i++) {
							if (storeSalesList.get(i).isSelect()) {
								if (i == size - 1) {
									store.setSelect(true);//全部选上了
								}
								continue;
							} else {
								break;
							}
						}
					}
				}
				
				if (mClickListener != null) {//通知掉整体刷新
					mClickListener.canelAllSelect(isChecked);
				}
				notifyDataSetChanged();//更新一下Adapter
			}
		});
		return view;
	}

	/**
	 * collapseGroup is called for each expanded group when the collapse flag is found, and
	 * canelAllSelect receives the new checked value after every store or sale checkbox change.
	 */
	public interface ClickListener {
		void collapseGroup(int groupPosition);
		void canelAllSelect(boolean canelAll);
	}

	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
   private ClickListener mClickListener;

	public ClickListener getClickListener() {
		return mClickListener;
	}

	public void setClickListener(ClickListener clickListener) {
		this.mClickListener = clickListener;
	}
}
