/*
 * Parses a JSON chat payload in the background and stores the resulting ChatInfo rows through
 * TalkMessageDbHelper under a sales id. It then reports how many rows were parsed to a Handler.
 * Group logs come from "groupChatlogList"; logs from "chatlog" also have face codes replaced using
 * the app's face map.
 */
package com.brivinex.eke.activity.service.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.FaceConversionUtil;
import com.brivinex.eke.activity.db.TalkMessageDbHelper;
import com.brivinex.eke.activity.db.dao.ChatInfo;

import de.greenrobot.dao.AbstractDaoSession;

import java.util.List;

public class ChatSaveTask extends AsyncTask<Integer, Void, Integer> {

    private Context mContext;
    private Handler mHandler;
    private int mHandlerWhat;
    private AbstractDaoSession mAbstractDaoSession;
    private String mData;
    private Long mSalesId;

    public ChatSaveTask(Context context, Handler handler, int what, AbstractDaoSession abstractDaoSession, Long salesId, String data) {
        mContext = context;
        mHandler = handler;
        mHandlerWhat = what;
        mAbstractDaoSession = abstractDaoSession;
        mSalesId = salesId;
        mData = data;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(Integer... ints) {
        List<ChatInfo> chatInfoList = null;
        // mData must parse to a JSON object, since containsKey is called on the result without a
        // null check.
        JSONObject jsonObject = JSONObject.parseObject(mData);
        // When both keys are present, only the group list is read.
        if (jsonObject.containsKey("groupChatlogList")) {
            chatInfoList = JSONObject.parseArray(jsonObject.getString("groupChatlogList"), ChatInfo.class);
        } else if (jsonObject.containsKey("chatlog")) {
            chatInfoList = JSONObject.parseArray(jsonObject.getString("chatlog"), ChatInfo.class);
            chatInfoList = FaceConversionUtil.chatListReplaceFaceIcon(GuideAppLike.sFaceMap, chatInfoList);
        }

        // Reached even when neither key is present, in which case the list passed is null.
        TalkMessageDbHelper.saveChatInfoList(mAbstractDaoSession, chatInfoList, mSalesId);
        // Zero means no recognised key or an empty list; the count reaches the handler as an
        // Integer in obj.
        return chatInfoList == null ? 0 : chatInfoList.size();
    }

    @Override
    protected void onPostExecute(Integer size) {
        super.onPostExecute(size);
        Message message = mHandler.obtainMessage(mHandlerWhat);
        message.obj = size;

        mHandler.sendMessage(message);
    }
}
