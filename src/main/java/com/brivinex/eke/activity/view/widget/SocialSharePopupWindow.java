/*
 * Builds a full-width bottom popup with five share targets and a delete row. All six rows report
 * to one click listener, which the caller must tell apart by view id. The delete row is shown only
 * when isSelf is true. The popup is focusable, animated from the bottom and drawn over a
 * semi-transparent dark background. A touch released above the inner pop_layout dismisses it.
 */
package com.brivinex.eke.activity.view.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.fennefen.xls.R;

public class SocialSharePopupWindow extends PopupWindow {

	private View mMenuView;
	private LinearLayout mWeixinLinearLayout;
	private LinearLayout mWeixinFriendLinearLayout;
	private LinearLayout mQqLinearLayout;
	private LinearLayout mQqFriendLinearLayout;
	private LinearLayout mSinaWeiboLinearLayout;
	private LinearLayout mDeleteLinearLayout;

	@SuppressLint("InflateParams")
	public SocialSharePopupWindow(Activity context, View.OnClickListener itemsOnClick, boolean isSelf) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(
						R.layout.dialog_social_share_view, null);
		mWeixinLinearLayout = (LinearLayout) mMenuView.findViewById(R.id.wx_pyq_relative_layout);
		mWeixinFriendLinearLayout = (LinearLayout) mMenuView
				.findViewById(R.id.wx_hy_relative_layout);
		mQqLinearLayout = (LinearLayout) mMenuView.findViewById(R.id.qq_kj_relative_layout);
		mQqFriendLinearLayout = (LinearLayout) mMenuView
				.findViewById(R.id.qq_hy_relative_layout);
		mSinaWeiboLinearLayout = (LinearLayout) mMenuView.findViewById(R.id.xl_relative_layout);
		mDeleteLinearLayout = (LinearLayout) mMenuView.findViewById(R.id.delete_relative_layout);
		if (isSelf) {
			mDeleteLinearLayout.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the delete row's space, so the other rows stay in
			// place.
			mDeleteLinearLayout.setVisibility(View.INVISIBLE);
		}
		mWeixinLinearLayout.setOnClickListener(itemsOnClick);
		mWeixinFriendLinearLayout.setOnClickListener(itemsOnClick);
		mQqLinearLayout.setOnClickListener(itemsOnClick);
		mQqFriendLinearLayout.setOnClickListener(itemsOnClick);
		mSinaWeiboLinearLayout.setOnClickListener(itemsOnClick);
		mDeleteLinearLayout.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.bottom_animation);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				// Only the release of a touch is checked, comparing its y within mMenuView against
				// the getTop value of pop_layout. Releases at or below that edge leave the popup
				// open.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returns true for every event, so this listener consumes all touches it receives
				// on mMenuView.
				return true;
			}
		});

	}

}
