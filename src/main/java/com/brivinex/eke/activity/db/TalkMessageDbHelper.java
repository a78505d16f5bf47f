/*
 * Stores chat messages and keeps the per-partner conversation rows in step with them, all through
 * a greenDAO session passed into every static method. Incoming messages go through
 * saveReceivedChatInfoIntoTable or saveGroupTable. These fill in the owner and a creation time,
 * insert the message, then find or create the matching conversation row through record and write
 * its last message and unread count through saveRecord. Reset, refresh, rename and clear
 * operations find that row through recordQuery by owner, partner and type. conversation selects a
 * conversation's messages by group id for groups, or by either direction of from/to otherwise.
 */
package com.brivinex.eke.activity.db;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.db.dao.ChatInfo;
import com.brivinex.eke.activity.db.dao.ChatInfoDao;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.db.dao.CustomerChatRecord;
import com.brivinex.eke.activity.db.dao.CustomerChatRecordDao;
import com.brivinex.eke.activity.db.dao.DesignOperation;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.fennonix.lib.manager.app.FennonixApp;

import java.util.List;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

/**
 * The chat tables: messages (ChatInfo, content {"type": n, "content": payload}) and one
 * conversation row per partner (CustomerChatRecord: owner, partner, type 0 customer, 2 group,
 * 3 colleague, 4 label broadcast; its last message and unread count).
 */
public class TalkMessageDbHelper {

    /** The payload of a message (the text of a text message); the raw content if it isn't JSON. */
    public static String getMsgContent(ChatInfo chatInfo) {
        String content = chatInfo.getContent();
        // Only content that starts with "{" after trimming is parsed as JSON; plain text comes
        // back unchanged, and null or empty content gives "".
        if (TextUtils.isEmpty(content) || !content.trim().startsWith("{")) {
            return content == null ? "" : content;
        }
        try {
            // Example: {"type":1,"content":"hi"} gives "hi"; JSON without a content key gives "",
            // and any parse failure falls to the catch and returns the raw string.
            String inner = JSONObject.parseObject(content).getString("content");
            return inner == null ? "" : inner;
        } catch (Exception e) {
            return content;
        }
    }

    /** The "url" of a picture or voice message's payload; "" if none. */
    public static String getResUrl(ChatInfo chatInfo) {
        try {
            // getMsgContent first unwraps the outer JSON; its payload is then parsed again for
            // url, so a plain text payload or a missing url ends in "".
            String url = JSONObject.parseObject(getMsgContent(chatInfo)).getString("url");
            return url == null ? "" : url;
        } catch (Exception e) {
            return "";
        }
    }

    /** A received chat (from a customer, or the system with source 1): kept and its conversation updated. */
    public static void saveReceivedChatInfoIntoTable(Context context, FennonixApp app, AbstractDaoSession session,
                                                     CustomerVo customerVo, ChatInfo chatInfo, int source) {
        // The recipient id becomes the owner; a missing recipient gives owner 0, and the
        // conversation row is then filed under owner 0.
        long ownId = chatInfo.getTo() == null ? 0 : chatInfo.getTo();
        chatInfo.setOwner(ownId);
        // An existing creation time is kept; otherwise the send time is used, else the current
        // time. This step guarantees the non-null value that updateChatRecordList receives as a
        // primitive long below.
        if (chatInfo.getCreateTime() == null) {
            chatInfo.setCreateTime(chatInfo.getSendTime() != null ? chatInfo.getSendTime() : System.currentTimeMillis());
        }
        // insertOrReplace overwrites a message whose id is already stored instead of adding a
        // second row.
        session.insertOrReplace(chatInfo);
        // Conversation type 0 with isUnRead true: every received message raises the unread count
        // by one.
        updateChatRecordList(session, chatInfo.getContent(), chatInfo.getContentType(), customerVo,
                chatInfo.getGroupId(), ownId, 0, true, chatInfo.getCreateTime());
    }

    /** A received group chat: kept, and the group's conversation updated (unread if from others). */
    public static void saveGroupTable(Context context, long salesId, AbstractDaoSession session, ChatInfo chatInfo, int source) {
        chatInfo.setOwner(salesId);
        if (chatInfo.getCreateTime() == null) {
            chatInfo.setCreateTime(chatInfo.getSendTime() != null ? chatInfo.getSendTime() : System.currentTimeMillis());
        }
        session.insertOrReplace(chatInfo);
        // A group conversation is keyed by its group id as the partner, with type 2.
        CustomerChatRecord record = record(session, salesId, chatInfo.getGroupId(), 2);
        record.setGroupId(chatInfo.getGroupId());
        // A message with no sender, or from anyone other than the salesperson, counts as unread;
        // the salesperson's own messages leave the count alone.
        boolean fromOther = chatInfo.getFrom() == null || chatInfo.getFrom() != salesId;
        saveRecord(session, record, chatInfo.getContent(), chatInfo.getContentType(), fromOther, chatInfo.getCreateTime());
    }

    /**
     * Writes a batch of messages inside one transaction, so the batch is stored as a whole; a null
     * list does nothing, and conversation rows are not touched.
     */
    public static void saveChatInfoList(AbstractDaoSession session, final List<ChatInfo> chatInfoList, final long salesId) {
        if (chatInfoList == null) {
            return;
        }
        final AbstractDaoSession s = session;
        session.runInTx(new Runnable() {
            @Override
            public void run() {
                for (ChatInfo chatInfo : chatInfoList) {
                    // Every message in the batch gets the same owner, whatever its from and to.
                    chatInfo.setOwner(salesId);
                    s.insertOrReplace(chatInfo);
                }
            }
        });
    }

    public static void saveDesignOperation(AbstractDaoSession session, DesignOperation operation) {
        session.insertOrReplace(operation);
    }

    /** The last message of a conversation with a customer. */
    public static void updateChatRecordList(AbstractDaoSession session, String content, int contentType, CustomerVo customerVo,
                                            Long groupId, long salesId, int type, boolean isUnRead, long sendTime) {
        // Finds the row for this owner, customer id and type, or a new one with unread 0. On every
        // call it refreshes the partner's name, avatar, remark and real name from customerVo, then
        // hands the message to saveRecord.
        CustomerChatRecord record = record(session, salesId, customerVo.getId(), type);
        record.setOtherName(customerVo.getName());
        record.setOtherAvatar(customerVo.getAvatar());
        record.setOtherComment(customerVo.getNameComment());
        record.setRealName(customerVo.getRealName());
        record.setGroupId(groupId);
        saveRecord(session, record, content, contentType, isUnRead, sendTime);
    }

    public static void updateChatRecordList(AbstractDaoSession session, String content, int contentType, CustomerBean customerBean,
                                            Long groupId, long salesId, int type, boolean isUnRead, long sendTime) {
        // Falls back to an empty CustomerVo when the bean has none, which leaves the name fields
        // null. The id always comes from the bean; when the bean has a CustomerVo, that object
        // itself gets the id.
        CustomerVo customerVo = customerBean.getCustomerVo() != null ? customerBean.getCustomerVo() : new CustomerVo();
        customerVo.setId(customerBean.getId());
        updateChatRecordList(session, content, contentType, customerVo, groupId, salesId, type, isUnRead, sendTime);
    }

    /** The last broadcast to a customer label (its name hash in "to", its name in labelName). */
    public static void updateChatRecordList(AbstractDaoSession session, String content, int contentType, ChatInfo chatInfo,
                                            Long groupId, long salesId, int type, boolean isUnRead, long sendTime) {
        // The label's hash in to is the partner key, so each label gets one row per type.
        CustomerChatRecord record = record(session, salesId, chatInfo.getTo(), type);
        record.setOtherName(chatInfo.getLabelName());
        record.setGroupId(groupId);
        saveRecord(session, record, content, contentType, isUnRead, sendTime);
    }

    /** Marks the conversation read and, when nothing is unread any more, says so. */
    public static void resetUnReadCount(Context context, LocalBroadcastManager localBroadcastManager, AbstractDaoSession session,
                                        int type, long salesId, long other, long groupId) {
        // unique() gives null when no row matches and fails if several match, so owner, partner
        // and type must identify one row; record() keeps it so by reusing an existing row. A row
        // already at 0 or null is not rewritten.
        CustomerChatRecord record = recordQuery(session, salesId, other, type).unique();
        if (record != null && record.getUnReadSum() != null && record.getUnReadSum() > 0) {
            record.setUnReadSum(0);
            session.update(record);
        }
        // Counts only this owner's customer conversations (type 0) that still have unread
        // messages. Example: rows with 3 and 0 unread; after the 3 is reset the count is 0, and
        // the broadcast goes out.
        QueryBuilder<CustomerChatRecord> unread = session.queryBuilder(CustomerChatRecord.class);
        unread.where(CustomerChatRecordDao.Properties.OwnId.eq(salesId), CustomerChatRecordDao.Properties.Type.eq(0),
                CustomerChatRecordDao.Properties.UnReadSum.gt(0));
        if (unread.count() == 0) {
            // LocalBroadcastManager delivers the intent only to receivers registered in this app's
            // process.
            localBroadcastManager.sendBroadcast(new Intent("com.fennonix.guide.cancel_new_indicator"));
        }
    }

    /** After a conversation's last message was deleted: its row shows the one now last. */
    public static void updateChatRecordByAccountId(Context context, AbstractDaoSession session, long salesId, long other, int type) {
        CustomerChatRecord record = recordQuery(session, salesId, other, type).unique();
        if (record == null) {
            return;
        }
        // The conversation's newest remaining message by creation time.
        List<ChatInfo> last = conversation(session, salesId, other, type).orderDesc(ChatInfoDao.Properties.CreateTime).limit(1).list();
        if (last.isEmpty()) {
            // With no messages left, the row stays but shows empty text and keeps its old type and
            // time.
            record.setContent("");
        } else {
            ChatInfo chatInfo = last.get(0);
            // Content type 11 keeps the raw content, as saveRecord does; other types show their
            // unwrapped payload.
            record.setContent(chatInfo.getContentType() != null && chatInfo.getContentType() == 11
                    ? chatInfo.getContent() : getMsgContent(chatInfo));
            // A null content type is stored as 0.
            record.setContentType(chatInfo.getContentType() == null ? 0 : (int) chatInfo.getContentType());
            record.setSendTime(chatInfo.getCreateTime());
        }
        session.update(record);
    }

    public static void updateChatRecordNameComment(AbstractDaoSession session, long salesId, long customerId, String commentName) {
        // Only the customer row (type 0) is renamed; a missing row is ignored.
        CustomerChatRecord record = recordQuery(session, salesId, customerId, 0).unique();
        if (record != null) {
            record.setOtherComment(commentName);
            session.update(record);
        }
    }

    public static void deleteChatRecordByAccountId(AbstractDaoSession session, Long id) {
        // Loads by the row's primary key, and a missing row is ignored.
        CustomerChatRecord record = session.load(CustomerChatRecord.class, id);
        if (record != null) {
            session.delete(record);
        }
    }

    /** Deletes the whole conversation between the salesperson and the customer. */
    public static void clearChatInfoByCustomerId(AbstractDaoSession session, long salesId, long customerId) {
        // Removes messages in both directions between the two ids by a SQL delete; ChatInfo
        // objects already loaded through the session are not detached by it.
        conversation(session, salesId, customerId, 0).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static void deleteChatInfoByIdStr(AbstractDaoSession session, List<Long> idList) {
        // An empty list returns early, so no IN condition with zero values is built.
        if (idList == null || idList.isEmpty()) {
            return;
        }
        session.queryBuilder(ChatInfo.class).where(ChatInfoDao.Properties.Id.in(idList))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /** Keeps a voice message's rebuilt content. */
    public static void updateChatAudio(AbstractDaoSession session, ChatInfo chatInfo) {
        // insertOrReplace rewrites the stored row with the same id.
        session.insertOrReplace(chatInfo);
    }

    /** A voice message has been played: state 1. */
    public static void setMessageReadedState(AbstractDaoSession session, ChatInfo chatInfo) {
        // Changes the passed object as well as its row.
        chatInfo.setState(1);
        session.insertOrReplace(chatInfo);
    }

    private static QueryBuilder<CustomerChatRecord> recordQuery(AbstractDaoSession session, long ownId, Long other, int type) {
        // Every lookup of a conversation row goes through here, so they all use the same owner,
        // partner and type key.
        QueryBuilder<CustomerChatRecord> qb = session.queryBuilder(CustomerChatRecord.class);
        qb.where(CustomerChatRecordDao.Properties.OwnId.eq(ownId), CustomerChatRecordDao.Properties.Other.eq(other),
                CustomerChatRecordDao.Properties.Type.eq(type));
        return qb;
    }

    /**
     * A new row is only built here, not saved; saveRecord inserts it. Unread starts at 0, so the
     * first unread message makes it 1.
     */
    private static CustomerChatRecord record(AbstractDaoSession session, long ownId, Long other, int type) {
        CustomerChatRecord record = recordQuery(session, ownId, other, type).unique();
        if (record == null) {
            record = new CustomerChatRecord();
            record.setOwnId(ownId);
            record.setOther(other);
            record.setType(type);
            record.setUnReadSum(0);
        }
        return record;
    }

    /**
     * Groups (type 2) match every message with that group id, whoever sent it. Every other type
     * matches messages from the partner to the salesperson or the reverse, by ids alone.
     */
    private static QueryBuilder<ChatInfo> conversation(AbstractDaoSession session, long salesId, long other, int type) {
        QueryBuilder<ChatInfo> qb = session.queryBuilder(ChatInfo.class);
        if (type == 2) {
            qb.where(ChatInfoDao.Properties.GroupId.eq(other));
        } else {
            WhereCondition in = qb.and(ChatInfoDao.Properties.From.eq(other), ChatInfoDao.Properties.To.eq(salesId));
            WhereCondition out = qb.and(ChatInfoDao.Properties.From.eq(salesId), ChatInfoDao.Properties.To.eq(other));
            qb.whereOr(in, out);
        }
        return qb;
    }

    /** The record's last message (the payload; a coupon count as it is) and unread count. */
    private static void saveRecord(AbstractDaoSession session, CustomerChatRecord record, String content, int contentType,
                                   boolean isUnRead, long sendTime) {
        // A throwaway ChatInfo lets getMsgContent unwrap a bare content string; it is never
        // stored.
        ChatInfo message = new ChatInfo();
        message.setContent(content);
        // Example: content {"type":1,"content":"hi"} is stored as "hi", unless the content type is
        // 11, in which case it is stored as it came.
        record.setContent(contentType == 11 ? content : getMsgContent(message));
        record.setContentType(contentType);
        record.setSendTime(sendTime);
        if (isUnRead) {
            // Example: a null count becomes 1, and 2 becomes 3.
            record.setUnReadSum((record.getUnReadSum() == null ? 0 : record.getUnReadSum()) + 1);
        }
        // insertOrReplace stores both new rows from record() and existing ones.
        session.insertOrReplace(record);
    }
}
