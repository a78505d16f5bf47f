/*
 * Shows the latest group notice saved on this device together with its author. initializeData
 * reads the notice JSON from the key built from the sales ID and looks up the author in the group
 * member table by creator and role IDs. updateView fills the avatar, name, date and content from
 * these, falling back to a placeholder avatar and "***" when no member is found. Users whose login
 * role is 1 get an edit button that opens NoticeEditorFragment; others see a tip layout instead.
 */
package com.brivinex.eke.activity.view.fragment.GroupNotice;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.chat.Model.ChatNotice;
import com.brivinex.eke.activity.common.db.GroupMemberTableHelper;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.db.dao.GroupMember;
import com.brivinex.eke.activity.view.widget.onemulti.fragment.BaseTitleActivityFragment;
import com.brivinex.eke.activity.view.widget.onemulti.model.BaseIntent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.TimeUtil;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

public class NoticeViewerFragment extends BaseTitleActivityFragment<GuideAppLike> {
    private ImageView mAvatarImageView;
    private TextView mNameTextView;
    private TextView mDateTextView;
    private TextView mContentTextView;
    private LinearLayout mTipLinearLayout;

    private int mAvatarWidth;
    private ChatNotice mChatNotice;
    private GroupMember mGroupMember;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_notice_viewer;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mAvatarImageView = (ImageView) mView.findViewById(R.id.avatar_image_view);
        mNameTextView = (TextView) mView.findViewById(R.id.name_text_view);
        mDateTextView = (TextView) mView.findViewById(R.id.date_text_view);
        mContentTextView = (TextView) mView.findViewById(R.id.content_text_view);
        mTipLinearLayout = (LinearLayout) mView.findViewById(R.id.tip_linear_layout);
    }

    @Override
    protected void initializeData() {
        mAvatarWidth = Util.getPixel(mContext, R.dimen.avatar_m_width);

        // This is the same key NoticeEditorFragment writes after a successful publish.
        String latestNoticeStr = SharedUtil.getString(mContext, mApp.getSalesId() + "latest_group_notice");
        if (!TextUtils.isEmpty(latestNoticeStr)) {
            mChatNotice = JSONObject.parseObject(latestNoticeStr, ChatNotice.class);
            // updateView treats a null result here as an unknown author.
            mGroupMember = GroupMemberTableHelper.getGroupMember(mDaoSession, mChatNotice.getCreatorId(), mChatNotice.getRoleId());
        }
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText("群公告");
        if (mGroupMember != null) {
            // The avatar URL is requested at the avatar_m_width size, in pixels.
            String avatarUrl = Util.getAvatarUrl(mGroupMember.getAvatar(), mAvatarWidth);
            ImageLoader.getInstance().displayImage(avatarUrl, mAvatarImageView, ImageDisplayOptionEnum.AVATAR_M.getImageOption());
            mNameTextView.setText(mGroupMember.getName());
        } else {
            // An empty URL still passes through the loader with the AVATAR_M options, which then
            // decide what the avatar view shows.
            ImageLoader.getInstance().displayImage("", mAvatarImageView, ImageDisplayOptionEnum.AVATAR_M.getImageOption());
            mNameTextView.setText("***");
        }
        // Only the editor saves a notice, so none is there until one is published on this device.
        if (mChatNotice != null) {
            mDateTextView.setText(TimeUtil.formatShortTime(mChatNotice.getUpdateCreate(), 0));
            mContentTextView.setText(mChatNotice.getContent());
        }

        // Only role 1 gets the edit action and its click listener. For other roles the right text
        // view is left as the base class set it.
        if (mApp.getLoginRole() == 1) {
            mTipLinearLayout.setVisibility(View.GONE);
            mRightTextView.setText("编辑");
            mRightTextView.setVisibility(View.VISIBLE);
            mRightTextView.setOnClickListener(this);
        }else {
            mTipLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This screen sends no requests, so there is no reply to handle.
     */
    @Override
    public void onActivityResult(HttpResponseEventMessage event) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finishFragment();
                break;
            case R.id.right_text_view:
                // The editor loads the same stored notice, so it opens prefilled with what is
                // shown here.
                BaseIntent baseIntent = new BaseIntent(this, NoticeEditorFragment.class);
                startFragment(baseIntent);
                break;
        }
    }
}
