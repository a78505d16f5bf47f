/*
 * Tab item view that inflates an icon, a title, a red dot and an unread count into itself, filling
 * the parent. Callers set the title, icon and badge state. setSelected passes the selected state
 * down to the icon and title and recolors the title.
 */
package com.brivinex.eke.activity.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.xls.R;

public class MainTabView extends RelativeLayout {
	private ImageView iconImageView;
	private TextView  titleTextView;
	private View      unReadFlagView;
	private TextView  unreadCountTextView;
	/**
	 * Position stored for the caller; it starts at 0 and nothing in this class reads it.
	 */
	private int       mIndex;

	public MainTabView(Context context) {
		this(context, null);
	}

	public MainTabView(Context context, AttributeSet attrs) {
		super(context, attrs);

		View v = View.inflate(context, R.layout.custom_main_tab_item, null);
		iconImageView = (ImageView) v.findViewById(R.id.icon_image_view);
		titleTextView = (TextView) v.findViewById(R.id.title_text_view);
		unReadFlagView = v.findViewById(R.id.unread_flag_view);
		unreadCountTextView = (TextView) v.findViewById(R.id.unread_count_text_view);

		LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		p.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(v, p);
	}

	public void setTitle(String text) {
		titleTextView.setText(text);
	}

	public void setIcon(Drawable drawable) {
		iconImageView.setImageDrawable(drawable);
	}

	/**
	 * 显示红点
	 */
	public void setUnreadFlagVisible(int visibility) {
		unReadFlagView.setVisibility(visibility);
	}

	/**
	 * 显示未读消息的数量
	 */
	public void setUnreadCount(String unreadCount) {
		// Showing a count hides the red dot, so this call never leaves both badges visible.
		// setUnreadFlagVisible does not hide the count in return.
		unReadFlagView.setVisibility(View.GONE);
		unreadCountTextView.setVisibility(View.VISIBLE);
		unreadCountTextView.setText(unreadCount);
	}

	public void setUnreadCountFlagVisible(int visibility) {
		unreadCountTextView.setVisibility(visibility);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);

		// Passing the state to the children lets state-dependent drawables of the icon and title
		// follow the tab.
		iconImageView.setSelected(selected);
		titleTextView.setSelected(selected);

		// A selected title turns blue (#59AFFE) and any other title turns gray (153,153,153). This
		// replaces any text color set in the layout.
		if (selected) {
			titleTextView.setTextColor(Color.parseColor("#59AFFE"));
		} else {
			titleTextView.setTextColor(Color.rgb(153, 153, 153));
		}
	}

	public int getIndex() {
		return mIndex;
	}

	public void setIndex(int index) {
		mIndex = index;
	}
}
