/*
 * Shows the screen after a group message has been sent. Continue finishes this fragment. Home
 * closes every activity except the main sales tab and sends a local broadcast action.
 */
package com.brivinex.eke.activity.view.fragment.group;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.controller.SaleMainTabActivity;
import com.fennonix.lib.manager.view.fragment.BaseTitleFragment;

public class GroupSentSuccessFragment extends BaseTitleFragment<GuideAppLike> {
	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_group_sent_success;
	}
	
	@Override
	protected void initializeView(LayoutInflater inflater) {
	}
	
	@Override
	protected void updateView() {
		mTitleTextView.setText(R.string.send_to_group_success);
		// The cast assumes the title view sits in a RelativeLayout. Adding CENTER_IN_PARENT and
		// setting the params back centres the title, and the back arrow is hidden, so only the two
		// buttons lead away.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleTextView.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mTitleTextView.setLayoutParams(params);
		mBackImageView.setVisibility(View.GONE);
		findViewById(R.id.continue_send_to_group_bt).setOnClickListener(this);
		findViewById(R.id.goto_home_bt).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back_image_view:
			finishFragment();
			break;
		case R.id.continue_send_to_group_bt:
			finishFragment();
			break;
		case R.id.goto_home_bt:
			// Activities are closed before the broadcast goes out, and LocalBroadcastManager
			// delivers it only to receivers registered inside this process.
			mApp.finishAllActivityBeside(SaleMainTabActivity.class.getSimpleName());
			Intent intent = new Intent();
	        intent.setAction("action_switch_to_chat_message");
	        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			break;
		}
	}
}
