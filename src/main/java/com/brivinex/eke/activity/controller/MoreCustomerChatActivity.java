/*
 * Shows the history of batch messages sent to one customer label and sends new text to every
 * customer under it. initializeData loads the label's stored records from the local database
 * session, oldest first. updateView needs the views from initializeView and that list; it binds
 * them and scrolls to the end. A send click posts the text by tag name and disables the button.
 * The response handler re-enables the button, stores the returned chat log as a type-88 record,
 * appends it to the list and clears the input.
 */
package com.brivinex.eke.activity.controller;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.chat.ParseUtil;
import com.brivinex.eke.activity.common.utils.SendMsgUtils;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.db.TalkMessageDbHelper;
import com.brivinex.eke.activity.db.dao.ChatInfo;
import com.brivinex.eke.activity.db.dao.ChatInfoDao;
import com.brivinex.eke.activity.http.MessageHttpAction;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.TimeUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.welmetia.refreshnestedlayout.widget.adapter.BaseAdapterHelper;
import com.welmetia.refreshnestedlayout.widget.adapter.QuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群发: the messages sent to the customers of one label ("customerName"), kept locally as type 88
 * chat records, and a text box that sends a new one to all of them by the label name.
 */
public class MoreCustomerChatActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {

    /**
     * Never null after initializeData; it is empty when the extra is missing.
     */
    private String mLabelName;
    private ListView mChatListView;
    private EditText mInputEditText;
    private View mSendButton;
    /**
     * Backs mQuickAdapter. Changes show up only after notifyDataSetChanged is called.
     */
    private List<ChatInfo> mChatInfoList = new ArrayList<>();
    private QuickAdapter<ChatInfo> mQuickAdapter;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_more_customer_chat;
    }

    @Override
    protected void initializeData() {
        if (getIntent().getExtras() != null) {
            mLabelName = getIntent().getExtras().getString("customerName");
        }
        // Keeps the database query and the later hashCode and label use free of null. An empty
        // label also blocks sending in onClick.
        if (mLabelName == null) {
            mLabelName = "";
        }
        // Loads only records of type 88 for this label. Ascending creation time puts the newest at
        // the bottom, which is where new sends are appended.
        mChatInfoList.addAll(mDaoSession.queryBuilder(ChatInfo.class)
                .where(ChatInfoDao.Properties.Type.eq(88), ChatInfoDao.Properties.LabelName.eq(mLabelName))
                .orderAsc(ChatInfoDao.Properties.CreateTime).list());
    }

    @Override
    protected void initializeView() {
        mChatListView = (ListView) findViewById(R.id.chat_list_view);
        mInputEditText = (EditText) findViewById(R.id.input_edit_text);
        mSendButton = findViewById(R.id.send_button);
        // The activity itself is the click listener, and onClick tells the buttons apart by view
        // id.
        mSendButton.setOnClickListener(this);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(mLabelName);
        mQuickAdapter = new QuickAdapter<ChatInfo>(mContext, R.layout.item_batch_send_list_view, mChatInfoList) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, ChatInfo item) {
                ((TextView) helper.getView(R.id.lable_text_view)).setText(item.getLabelName());
                ((TextView) helper.getView(R.id.content_text_view)).setText(ParseUtil.getChatKeyWord(mContext, item));
                // Falls back to the local creation time when the record has no send time.
                long time = item.getSendTime() == null ? item.getCreateTime() : item.getSendTime();
                ((TextView) helper.getView(R.id.header_title_text_view)).setText(TimeUtil.forMMddHHmmCn(time));
            }
        };
        // a plain list: no load-more row
        mQuickAdapter.setAutoLoadUsable(false);
        mChatListView.setAdapter(mQuickAdapter);
        // Selecting the position equal to the list size scrolls to the end, so the newest message
        // is in view.
        mChatListView.setSelection(mChatInfoList.size());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_image_view) {
            finish();
        } else if (v.getId() == R.id.send_button) {
            String text = mInputEditText.getText().toString().trim();
            // Whitespace-only input, or an empty label, sends nothing and leaves the button
            // enabled.
            if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(mLabelName)) {
                // Stays disabled until this action's reply arrives, so repeated taps cannot send
                // the same text twice. The response handler re-enables it on both success and
                // failure.
                mSendButton.setEnabled(false);
                String content = JSONObject.toJSONString(SendMsgUtils.buildTextContentMap(text));
                Map<String, String> params = new HashMap<>();
                params.put("token", mApp.getToken());
                params.put("content", content);
                params.put("contentType", String.valueOf(Util.getBatchSendContentType(content)));
                params.put("fromRole", String.valueOf(2));
                params.put("toRole", String.valueOf(3));
                params.put("tagName", mLabelName);
                addHttpRequest(params, MessageHttpAction.SEND_MORE_CUSTOMER_BY_TAG);
            }
        }
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base class sees every event first. Only when it returns false is the reply checked
        // for this screen's send action.
        boolean flag = super.onReceiveHttpResponseEvent(message);
        if (!flag && MessageHttpAction.SEND_MORE_CUSTOMER_BY_TAG.equals(message.actionEnum)) {
            mSendButton.setEnabled(true);
            JSONObject result = null;
            // A failed event or an empty body leaves result null, which leads to the error toast
            // below.
            if (message.eventType == EventStatusEnum.SUCCESS.ordinal() && message.obj != null) {
                result = JSONObject.parseObject((String) message.obj);
            }
            if (result != null && result.containsKey("chatlog")) {
                // Saved as CustomerLabelGroupActivity saves a batch send: a type 88 record of the label.
                ChatInfo chatInfo = JSONObject.parseObject(result.getString("chatlog"), ChatInfo.class);
                chatInfo.setType((short) 88);
                // The receiver field holds the label name's hashCode, so all records of one label
                // share the same value.
                chatInfo.setTo((long) mLabelName.hashCode());
                chatInfo.setLabelName(mLabelName);
                // The local receive time becomes the creation time. It orders this record on the
                // next load and is also passed to updateChatRecordList.
                chatInfo.setCreateTime(System.currentTimeMillis());
                // Overwrites an existing row with the same key instead of failing on a repeat.
                mDaoSession.insertOrReplace(chatInfo);
                TalkMessageDbHelper.updateChatRecordList(mDaoSession, chatInfo.getContent(), chatInfo.getContentType().shortValue(),
                        chatInfo, null, mApp.getSalesId(), 4, false, chatInfo.getCreateTime());
                // Appended at the end to keep the ascending order of the loaded list.
                mChatInfoList.add(chatInfo);
                mQuickAdapter.notifyDataSetChanged();
                // The input is cleared only on success, so text whose send failed stays in the box
                // and can be sent again.
                mInputEditText.setText("");
            } else {
                Util.showHttpErrorToast(mContext, message);
            }
        }
        // Returns true for every event, including events for other actions.
        return true;
    }
}
