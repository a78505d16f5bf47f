/*
 * A bottom popup window with two forms, one chosen by the constructor. The first is a share panel:
 * its title comes from the caller, and each of its share rows reports clicks to one listener
 * supplied by the caller. The second is a list of strings drawn by StoreDialogListAdpter, and
 * picks go to the caller's item listener. Both forms fill the screen width, wrap their height,
 * take focus, slide in with the bottom animation and sit on a translucent dark background. Each
 * closes when the cancel text is tapped or when a touch lands above the pop_layout block.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.StoreDialogListAdpter;

import java.util.List;

public class SelectPicPopupWindow extends PopupWindow {

    private TextView mCancelButton;
    private View mMenuView;
    private TextView mTitleName;
    private RelativeLayout mWeixinRelative;
    private RelativeLayout mWeixinFriendRelative;
    private RelativeLayout mQiakeSpaceRelative;
    private RelativeLayout mQqFriendRelative;
    private RelativeLayout mSinaWeiboRelative;
    private RelativeLayout mCopyLinkRelative;

    /**
     * Share form. The qiake row is set GONE in both branches, so isShowCopy only decides whether
     * the copy-link row is visible.
     */
    @SuppressLint("InflateParams")
    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick, String titleName,
                                boolean isShowCopy) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.dialog_custom_view, null);

        mTitleName = (TextView) mMenuView.findViewById(R.id.share_product);
        mTitleName.setText(titleName);
        mWeixinRelative = (RelativeLayout) mMenuView.findViewById(R.id.weixin_rela);
        mWeixinFriendRelative = (RelativeLayout) mMenuView.findViewById(R.id.friend_rela);
        mQiakeSpaceRelative = (RelativeLayout) mMenuView.findViewById(R.id.qiake_rela);
        mQqFriendRelative = (RelativeLayout) mMenuView.findViewById(R.id.qq_rela);
        mSinaWeiboRelative = (RelativeLayout) mMenuView.findViewById(R.id.weibo_rela);
        mCopyLinkRelative = (RelativeLayout) mMenuView.findViewById(R.id.link_rela);

        if (isShowCopy) {

            mCopyLinkRelative.setVisibility(View.VISIBLE);
            mQiakeSpaceRelative.setVisibility(View.GONE);
        } else {
            mCopyLinkRelative.setVisibility(View.GONE);
            mQiakeSpaceRelative.setVisibility(View.GONE);
        }
        mCancelButton = (TextView) mMenuView.findViewById(R.id.cancel);
        // 取消按钮
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });
        // All six rows share the caller's listener, so the listener tells them apart by the
        // clicked view's id (weixin_rela, friend_rela and so on).
        mWeixinRelative.setOnClickListener(itemsOnClick);
        mWeixinFriendRelative.setOnClickListener(itemsOnClick);
        mQiakeSpaceRelative.setOnClickListener(itemsOnClick);
        mQqFriendRelative.setOnClickListener(itemsOnClick);
        mSinaWeiboRelative.setOnClickListener(itemsOnClick);
        mCopyLinkRelative.setOnClickListener(itemsOnClick);
        // 设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.bottom_animation);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            // The listener is on the content view, so event.getY() is measured from that view's
            // top, the same frame as pop_layout's getTop().
            public boolean onTouch(View v, MotionEvent event) {

                // The top of pop_layout is the line between the dim area and the panel. Example:
                // top 600, finger lifted at y 300 dismisses; lifted at y 700 keeps the window.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                // Only ACTION_UP is checked here, so a touch that starts above the panel closes
                // the window only when the finger lifts.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the content view, including ones inside
                // the panel that no child handled.
                return true;
            }
        });

    }


    /**
     * List form. Each string in Data becomes a row through StoreDialogListAdpter. A tapped row
     * goes straight to the caller's OnItemClickListener, and the window does not close itself on a
     * pick.
     */
    public SelectPicPopupWindow(Activity context, AdapterView.OnItemClickListener itemsOnClick, List<String> Data) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.dialog_list_layout, null);

        ListView listView = (ListView) mMenuView.findViewById(R.id.store_data_list);

        StoreDialogListAdpter adpter = new StoreDialogListAdpter(context, Data);
        listView.setAdapter(adpter);

        listView.setOnItemClickListener(itemsOnClick);

        mCancelButton = (TextView) mMenuView.findViewById(R.id.cancel);
        // 取消按钮
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });

        // 设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.bottom_animation);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // The same boundary as the share form, pop_layout's top in content-view
                // coordinates.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                // Unlike the share form, the else branch also dismisses on ACTION_DOWN or MOVE
                // above the panel. Example: top 600, touch down at y 250 closes the window at
                // once, without waiting for the lift.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                } else if (y < height) {
                    dismiss();
                }

                return true;
            }
        });

    }


}
