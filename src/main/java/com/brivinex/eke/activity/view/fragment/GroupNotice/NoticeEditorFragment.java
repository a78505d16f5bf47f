/*
 * Lets a user write and publish a group notice. initializeData loads the last saved notice from
 * shared preferences, under a key built from the sales ID. updateView prefills the editor with
 * that notice and enables the publish button only while the trimmed text is non-empty and differs
 * from it. Tapping publish sends the content through onFragmentRequest, and the reply reaches
 * onActivityResult. On success, onActivityResult stores the returned notice under the same key,
 * sets RESULT_OK and finishes the activity; NoticeViewerFragment reads that same key.
 */
package com.brivinex.eke.activity.view.fragment.GroupNotice;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.chat.Model.ChatNotice;
import com.brivinex.eke.activity.common.db.GroupMemberTableHelper;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.db.dao.GroupMember;
import com.brivinex.eke.activity.http.BossHttpAction;
import com.brivinex.eke.activity.view.widget.onemulti.fragment.BaseTitleActivityFragment;
import com.brivinex.eke.activity.view.widget.onemulti.model.BaseEventMessage;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.HashMap;
import java.util.Map;

public class NoticeEditorFragment extends BaseTitleActivityFragment<GuideAppLike> {
    private EditText mContentEditText;

    private int mAvatarWidth;
    private long mGroupId;
    private ChatNotice mChatNotice;
    private GroupMember mGroupMember;
    /**
     * Content of the stored notice, or null when none is stored. In that case content.equals(null)
     * is false, so any non-empty text enables publishing.
     */
    private String mLatestGroupNotice;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_notice_editor;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mContentEditText = (EditText) mView.findViewById(R.id.content_edit_text);
    }

    @Override
    protected void initializeData() {
        mAvatarWidth = Util.getPixel(mContext, R.dimen.avatar_m_width);

        // The key is the sales ID joined to "latest_group_notice": sales ID 42 gives
        // "42latest_group_notice". The same key is written after a successful publish.
        String latestNoticeStr = SharedUtil.getString(mContext, mApp.getSalesId() + "latest_group_notice");
        if (!TextUtils.isEmpty(latestNoticeStr)) {
            mChatNotice = JSONObject.parseObject(latestNoticeStr, ChatNotice.class);
            mLatestGroupNotice = mChatNotice.getContent();
            mGroupMember = GroupMemberTableHelper.getGroupMember(mDaoSession, mChatNotice.getCreatorId(), mChatNotice.getRoleId());
        }
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText("发布群公告");
        mRightTextView.setText("发布");
        mRightTextView.setTextColor(getResources().getColor(com.tw.ixlaren.R.color.grey_text));
        mRightTextView.setVisibility(View.VISIBLE);
        mRightTextView.setOnClickListener(this);
        // This must come after setOnClickListener, which makes a view clickable. The button starts
        // grey and disabled, and the watcher below toggles it.
        mRightTextView.setClickable(false);

        if (mChatNotice != null) {
            String content = mChatNotice.getContent();
            if (!TextUtils.isEmpty(content)) {
                // The prefill happens before the watcher is added, so it does not trigger it. The
                // button stays disabled until the user edits the text.
                mContentEditText.setText(content);
                mContentEditText.setSelection(content.length());
            }
        }

        mContentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, final int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, final int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString().trim();
                // Typed text is trimmed before the comparison: typing "Hello " when the stored
                // notice is "Hello" counts as unchanged and keeps publishing disabled.
                if (content.equals(mLatestGroupNotice) || TextUtils.isEmpty(content)) {
                    mRightTextView.setTextColor(getResources().getColor(com.tw.ixlaren.R.color.grey_text));
                    mRightTextView.setClickable(false);
                } else {
                    mRightTextView.setTextColor(getResources().getColor(com.tw.ixlaren.R.color.black));
                    mRightTextView.setClickable(true);
                }
            }
        });

        // Posted through the edit text, so the keyboard request runs on the UI thread 500 ms after
        // the view is set up.
        mContentEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput(mContentEditText);
            }
        }, 500);
    }

    @Override
    public void onActivityResult(HttpResponseEventMessage event) {
        // Only the publish action is handled here. The progress dialog is dismissed whether the
        // request succeeds or fails.
        if (BossHttpAction.PUBLISH_GROUP_NOTICE.equals(event.actionEnum)) {
            dismissProgressDialog();
            if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                ToastUtil.showToast(mContext, "发布成功！");

                JSONObject jsonObject = JSONObject.parseObject((String) event.obj);
                // If a successful reply lacks groupNotice, only the toast appears: nothing is
                // stored and the screen stays open.
                if (jsonObject.containsKey("groupNotice")) {
                    ChatNotice chatNotice = JSONObject.parseObject(jsonObject.getString("groupNotice"), ChatNotice.class);
                    // The parsed notice is serialized again and replaces whatever was stored under
                    // this key.
                    SharedUtil.putString(mContext, mApp.getSalesId() + "latest_group_notice", JSONObject.toJSONString(chatNotice));
                    setResult(Activity.RESULT_OK);
                    finishActivity();
                }
            } else {
                ToastUtil.showToast(mContext, "发布失败！");
            }
        }
    }

    private void publishGroupNotice(String content){
        showProgressDialog();
        BaseEventMessage message = new BaseEventMessage();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());
        params.put("groupId", String.valueOf(mGroupId));
        params.put("accountRole", String.valueOf(1));
        params.put("noticeContent", content);
        message.setHttpRequestParams(params);
        message.setActionEnum(BossHttpAction.PUBLISH_GROUP_NOTICE);
        onFragmentRequest(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finishFragment();
                break;
            case R.id.right_text_view:
                // The keyboard is hidden first. Whitespace-only input is cleared and nothing is
                // sent, which guards this path even though the watcher normally keeps the button
                // disabled for it.
                hiddenSoftInput();
                String content = mContentEditText.getText().toString().trim();
                if (TextUtils.isEmpty(content)){
                    mContentEditText.setText("");
                    return;
                }
                publishGroupNotice(content);
                break;
        }
    }
}
