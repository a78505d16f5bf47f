/*
 * Presents a grid of content kinds that can be sent to a group and, on a tap, opens the activity
 * for that kind. The batch message from the hosting activity's intent goes along with it. Grid
 * titles come from a string array resource and icons from mContentImgResArray, both indexed by
 * grid position, and the SEND_ constants name those same positions for the click switch. On the
 * first visit by a given sales user, a guide image is placed under the first cell and a per-user
 * preference flag is written so the guide is not shown again.
 */
package com.brivinex.eke.activity.view.fragment.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.controller.CouponListActivity;
import com.brivinex.eke.activity.controller.EditTextActivity;
import com.brivinex.eke.activity.controller.GoodsActivity;
import com.brivinex.eke.activity.controller.ImageChooserToSendActivity;
import com.brivinex.eke.activity.controller.QuickReplyActivity;
import com.brivinex.eke.activity.controller.ShareActivityActivity;
import com.brivinex.eke.activity.controller.business.ShareDesignControlActivity;
import com.brivinex.eke.activity.controller.goods.GoodsListViewFragment;
import com.brivinex.eke.activity.model.dto.BatchMsgInfo;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.view.fragment.BaseTitleFragment;

import java.util.Arrays;
import java.util.List;

public class SelectContentFragment extends BaseTitleFragment<GuideAppLike> {
	private GridView mContentGv;
	private ImageView mContentGuideIv;
	
	/**
	 * Icons are in grid order: entry i pairs with title i of group_sent_content_title and with the
	 * SEND_ constant of value i. All three must keep the same order, and the title array must not
	 * be longer than this one, because convert indexes this array by position.
	 */
	private int[] mContentImgResArray = {
        R.drawable.group_content_store_activity,
        R.drawable.group_content_goods,
        R.drawable.group_content_quick_reply,
        R.drawable.group_content_design,
        R.drawable.group_content_photos,
        R.drawable.group_content_texts,
        R.drawable.ic_share_centre_coupon
	};
	private QuickAdapter<String> mContentAdapter;
	
	/**
	 * Grid positions compared by the click switch; each value must equal the index of its icon and
	 * title.
	 */
	public static final short SEND_SHARE_ACTIVITY = 0;
	public static final short SEND_GOODS = 1;
	public static final short SEND_QUICK_REPLY = 2;
	public static final short SEND_DESIGN = 3;
	public static final short SEND_PHOTOS = 4;
	public static final short SEND_TEXT = 5;

	public static final short SEND_COUPON = 6;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_select_content;
	}
	
	@Override
	protected void initializeView(LayoutInflater inflater) {
		mContentGv =  (GridView) findViewById(R.id.content_gv);
		mContentGuideIv = (ImageView) findViewById(R.id.content_guide_iv);
		// The key is prefixed with the sales id, so the guide is tracked per user. With the
		// default false, the guide keeps appearing until the layout callback stores true.
		final boolean firstTime = SharedUtil.getBoolean(mContext, mApp.getSalesId() + "sale_first_group_send_select_content", false);
		String[] titleArrsy = mContext.getResources().getStringArray(R.array.group_sent_content_title);
		List<String> titleList = Arrays.asList(titleArrsy);
		mContentAdapter = new QuickAdapter<String>(mContext, R.layout.content_to_group_item_views, titleList) {
			@Override
			protected void convert(int position, BaseAdapterHelper helper, String item) {
				
				// Only the first cell gets the dashed border and the guide. Every other cell, and
				// the first cell once the flag read true, is reset to the plain background, since
				// the adapter may hand a cell's view to another position.
				if(position == 0 && !firstTime) {
					final View parentView = helper.getView();
					mContentGuideIv.setVisibility(View.VISIBLE);
					parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						
						@Override
						public void onGlobalLayout() {
							// The listener removes itself on its first call, so the guide is
							// positioned once. It waits for layout because getBottom is zero
							// before the cell is laid out. Example: a first cell whose bottom is
							// 240 px places the guide's top at y = 240.
							parentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							mContentGuideIv.setY(parentView.getBottom());
							mContentGuideIv.invalidate();
							SharedUtil.putBoolean(mContext, mApp.getSalesId() + "sale_first_group_send_select_content", true);
						}
					});
					parentView.setBackgroundResource(R.drawable.white_bg_grey_dash_round_storker_bg);
				} else {
					helper.getView().setBackgroundResource(R.drawable.white_bt_bg);
				}
				helper.setText(R.id.item_name_tv, item);
				helper.setImageResource(R.id.item_iv, mContentImgResArray[position]);
			}
		};
		mContentGv.setAdapter(mContentAdapter);
		mContentGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rejects any position outside the seven known kinds before the switch runs.
				if(position < 0 || position >= mContentImgResArray.length) return;
				Intent dataIntent = mActivity.getIntent();
				BatchMsgInfo msgInfo =  null;
				// When the extra is absent, msgInfo stays null and that null is still put under
				// group_batch_message for the target activity.
				if(dataIntent.hasExtra("group_batch_message")) {
					msgInfo = (BatchMsgInfo) dataIntent.getSerializableExtra("group_batch_message");
				}
				Intent intent;
				Bundle bundle;
				// The position is compared directly with the SEND_ constants. Each case builds its
				// own bundle with the numeric type, data_type or status values it passes as they
				// are, plus the batch message.
				switch(position) {
					case SEND_SHARE_ACTIVITY:{
						 intent = new Intent(mContext, ShareActivityActivity.class);
						 bundle =new Bundle();
			        	 bundle.putInt("data_type", 2);
			        	 bundle.putSerializable("group_batch_message", msgInfo);
			        	 intent.putExtras(bundle);
			        	 startActivity(intent);
						break;
					}
					case SEND_GOODS: {
						intent = new Intent(mContext, GoodsActivity.class);
						intent.putExtra("name", GoodsListViewFragment.class.getSimpleName());
						bundle =new Bundle();
						bundle.putInt("type", 8);
						bundle.putSerializable("group_batch_message", msgInfo);
						intent.putExtras(bundle);
						startActivity(intent);
						break;
					}
					case SEND_QUICK_REPLY: {
						intent = new Intent(mContext, QuickReplyActivity.class);
						bundle =new Bundle();
			        	 bundle.putSerializable("group_batch_message", msgInfo);
						bundle.putInt("data_type", 2);
			        	 intent.putExtras(bundle);
						startActivity(intent);
						break;
					}
					case SEND_DESIGN: {
						intent = new Intent(mContext, ShareDesignControlActivity.class);
						bundle =new Bundle();
			        	 bundle.putInt("type", 2);
			        	 bundle.putSerializable("group_batch_message", msgInfo);
			        	 intent.putExtras(bundle);
						startActivity(intent);
						break;
					}
					case SEND_PHOTOS: {
						intent = new Intent(mContext, ImageChooserToSendActivity.class);
			        	// These two are set as plain intent extras, and putExtras then merges the
			        	// bundle into the same extras, so both sets reach the chooser.
			        	intent.putExtra("type", 9);
			        	intent.putExtra("multi_choice", true);
						bundle =new Bundle();
			        	 bundle.putSerializable("group_batch_message", msgInfo);
			        	 intent.putExtras(bundle);
						startActivity(intent);
						break;
					}
					case SEND_TEXT: {
						intent = new Intent(mContext, EditTextActivity.class);
						bundle =new Bundle();
						// Passes the title string resource id and a content length value of 500
						// alongside status 1.
						bundle.putInt("title_text_view_resid", R.string.send_txt_to_group);
						bundle.putInt("content_length", 500);
			        	bundle.putShort("status", (short) 1);
			        	bundle.putSerializable("group_batch_message", msgInfo);
			        	 intent.putExtras(bundle);
						startActivity(intent);
						break;
					}
                    case SEND_COUPON:{
                        intent=new Intent(mContext,CouponListActivity.class);
                        Bundle bundleCoupon=new Bundle();
                        bundleCoupon.putSerializable("group_batch_message",msgInfo);
                        bundleCoupon.putInt("type",3);
                        intent.putExtras(bundleCoupon);
                        startActivity(intent);
                        break;
                    }
				}
			}
		});
	}
	
	@Override
	protected void updateView() {
		mTitleTextView.setText(R.string.select_content_to_group);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back_image_view:
			finishFragment();
			break;
		}
	}
}
