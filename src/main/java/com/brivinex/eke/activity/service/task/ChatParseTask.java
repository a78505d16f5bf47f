/*
 * Loads one page of chat rows from a prepared query off the main thread, turns each ChatInfo into
 * a ChatParsed through ParseUtil, and posts the list to a Handler under the caller's message code.
 * The constructor used decides how incoming messages get a name and avatar. With a CustomerVo, its
 * avatar is used for every incoming row. With a DAO session, each sender is looked up as a group
 * member. With neither, rows carry no sender details. Rows sent by mRoleId itself are parsed
 * without a name or avatar.
 */
package com.brivinex.eke.activity.service.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.brivinex.eke.activity.common.chat.Model.ChatParsed;
import com.brivinex.eke.activity.common.chat.ParseUtil;
import com.brivinex.eke.activity.common.db.GroupMemberTableHelper;
import com.brivinex.eke.activity.common.utils.AudioManagerUtil;
import com.brivinex.eke.activity.db.dao.ChatInfo;
import com.brivinex.eke.activity.db.dao.GroupMember;
import com.brivinex.eke.activity.model.vo.AState;
import com.brivinex.eke.activity.model.vo.CustomerVo;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class ChatParseTask extends AsyncTask<Integer, Void, List<ChatParsed>> implements AState {

    private Context mContext;
    private Handler mHandler;
    private int mHandlerWhat;
    /**
     * Compared against each row's sender in isSender to pick out the user's own messages.
     */
    private long mRoleId;
    private AudioManagerUtil mAudioManagerUtil;
    /**
     * Supplied by the caller; each run sets offset and limit on this builder before listing.
     */
    private QueryBuilder mQueryBuilder;
    private CustomerVo mCustomerVo;
    private AbstractDaoSession mAbstractDaoSession;

    public ChatParseTask(Context context, long roleId,
                         QueryBuilder queryBuilder, Handler handler, int what, CustomerVo customerVo,
                         AudioManagerUtil audioManagerUtil) {
        mContext = context;
        mRoleId = roleId;
        mHandler = handler;
        mHandlerWhat = what;
        mQueryBuilder = queryBuilder;
        mCustomerVo = customerVo;
        mAudioManagerUtil = audioManagerUtil;
    }

    public ChatParseTask(Context context, long roleId,
                         QueryBuilder queryBuilder, Handler handler, int what, AbstractDaoSession abstractDaoSession) {
        mContext = context;
        mRoleId = roleId;
        mHandler = handler;
        mHandlerWhat = what;
        mQueryBuilder = queryBuilder;
        mAbstractDaoSession = abstractDaoSession;
    }

    public ChatParseTask(Context context, long roleId,
                         QueryBuilder queryBuilder, Handler handler, int what) {
        mContext = context;
        mRoleId = roleId;
        mHandler = handler;
        mHandlerWhat = what;
        mQueryBuilder = queryBuilder;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<ChatParsed> doInBackground(Integer... ints) {
        List<ChatParsed> chatParsedList = null;
        // Expects exactly two arguments, offset then limit; for example execute(20, 20) reads the
        // 21st to 40th rows. Fewer than two arguments throws on the index.
        List list = mQueryBuilder.offset(ints[0]).limit(ints[1]).list();
        // An empty page, or rows of a type other than ChatInfo, leave the result null, so the
        // handler receives a null obj.
        if (list == null || list.size() == 0) {
        } else if (list.get(0) instanceof ChatInfo) {
            chatParsedList = parseChatInfo(list);
        }
        return chatParsedList;
    }

    @Override
    protected void onPostExecute(List<ChatParsed> chatParsedList) {
        super.onPostExecute(chatParsedList);
        // Runs on the UI thread after doInBackground; the list, possibly null, travels in obj
        // under the constructor's message code.
        Message message = mHandler.obtainMessage(mHandlerWhat);
        message.obj = chatParsedList;

        mHandler.sendMessage(message);
    }

    private List<ChatParsed> parseChatInfo(List<ChatInfo> list) {
        List<ChatParsed> chatParsedList;
        // CustomerVo is checked before the session, though no constructor sets both.
        if (mCustomerVo != null) {
            chatParsedList = parseData(list, mCustomerVo.getAvatar(), null);
        } else if (mAbstractDaoSession != null) {
            chatParsedList = new ArrayList<>();
            // senderId caches the last sender looked up, so consecutive rows from the same sender
            // reuse its name and avatar without another query. Starting at 0 means the first
            // incoming row triggers a lookup unless its sender id is 0.
            long senderId = 0;
            ChatInfo chatInfo;
            String name = null;
            String avatar = null;
            for (int i = 0; i < list.size(); ++i) {
                chatInfo = list.get(i);
                ChatParsed chatParsed;
                if (isSender(chatInfo)) {
                    chatParsed = ParseUtil.parsedChat(mContext, chatInfo, null, null, null, null);
                } else if (chatInfo.getFrom() == 8) {
                    chatParsed = ParseUtil.parsedChat(mContext, chatInfo, null, null, null, null);
                } else {
                    if (senderId != chatInfo.getFrom()) {
                        // The lookup uses both sender id and sender role; fromRole is unboxed with
                        // shortValue, so it must be non-null here.
                        GroupMember groupMember = GroupMemberTableHelper.getGroupMember(mAbstractDaoSession, chatInfo.getFrom(), chatInfo.getFromRole().shortValue());
                        if (groupMember != null) {
                            name = groupMember.getName();

                            // Role id 1 gets a fixed suffix and role id 2 gets the member's store
                            // name, so name N at store S becomes "N - S"; other roles keep the
                            // bare name.
                            if (groupMember.getRoleId() == 1) {
                                name += " - 管理员";
                            } else if (groupMember.getRoleId() == 2) {
                                name += " - " + groupMember.getStoreName();
                            }

                            avatar = groupMember.getAvatar();
                        } else {
                            // An unknown sender clears the cached details, so the previous
                            // sender's name and avatar are not carried onto this row.
                            name = null;
                            avatar = null;
                        }
                        senderId = chatInfo.getFrom();
                    }
                    chatParsed = ParseUtil.parsedChat(mContext, chatInfo, avatar, name, null, null);
                }
                chatParsedList.add(chatParsed);
            }
        } else {
            // Without a CustomerVo or a session, incoming rows also get no name or avatar, and the
            // audio helper field is passed through.
            chatParsedList = parseData(list, null, null);
        }

        return chatParsedList;
    }

    /**
     * Parses each row with the given avatar and name for incoming messages and with none for the
     * user's own; the audio helper is passed in both cases.
     */
    private List<ChatParsed> parseData(List<ChatInfo> list, String avatar, String name) {
        List<ChatParsed> chatParsedList = new ArrayList<>();
        ChatParsed chatParsed = null;
        for (int i = 0; i < list.size(); ++i) {
            ChatInfo chatInfo = list.get(i);
            if (!isSender(chatInfo)) {
                chatParsed = ParseUtil.parsedChat(mContext, chatInfo, avatar, name, mAudioManagerUtil, null);
            } else {
                chatParsed = ParseUtil.parsedChat(mContext, chatInfo, null, null, mAudioManagerUtil, null);
            }
            chatParsedList.add(chatParsed);
        }

        return chatParsedList;
    }

    private boolean isSender(ChatInfo chatInfo) {
        // A null row or null sender counts as not sent by the user; the Long sender is unboxed
        // only after the null check.
        return chatInfo != null && chatInfo.getFrom() != null && mRoleId == chatInfo.getFrom();
    }
}
