/*
 * Turns stored chat rows into parsed messages ready for display, and into one-line preview text. A
 * row's content is normally a JSON envelope whose "content" field holds a second payload that is
 * decoded by content type; type 11 instead holds a bare number. parsedChatGroup looks up the
 * sender's name and avatar among group members, then hands off to parsedChat. parsedChat copies
 * the row with convertChatInfo and attaches a typed content object; convertChatParsed maps a
 * parsed message back to a row so rebuilt audio content can be stored. Parse failures are flagged
 * in shared preferences, reported to Umeng and shown as a type-0 text message instead.
 */
package com.brivinex.eke.activity.common.chat;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.common.chat.Model.BaseChat;
import com.brivinex.eke.activity.common.chat.Model.ChatAudio;
import com.brivinex.eke.activity.common.chat.Model.ChatCoupon;
import com.brivinex.eke.activity.common.chat.Model.ChatDesign;
import com.brivinex.eke.activity.common.chat.Model.ChatGoods;
import com.brivinex.eke.activity.common.chat.Model.ChatGrabConsult;
import com.brivinex.eke.activity.common.chat.Model.ChatGrabOrder;
import com.brivinex.eke.activity.common.chat.Model.ChatGrabOrderInfo;
import com.brivinex.eke.activity.common.chat.Model.ChatImage;
import com.brivinex.eke.activity.common.chat.Model.ChatImageText;
import com.brivinex.eke.activity.common.chat.Model.ChatLog;
import com.brivinex.eke.activity.common.chat.Model.ChatNotice;
import com.brivinex.eke.activity.common.chat.Model.ChatOrder;
import com.brivinex.eke.activity.common.chat.Model.ChatParsed;
import com.brivinex.eke.activity.common.chat.Model.ChatPerformance;
import com.brivinex.eke.activity.common.chat.Model.ChatText;
import com.brivinex.eke.activity.common.chat.Model.ImageInfo;
import com.brivinex.eke.activity.common.utils.AudioManagerUtil;
import com.brivinex.eke.activity.common.utils.FaceConversionUtil;
import com.brivinex.eke.activity.common.utils.FileUtil;
import com.brivinex.eke.activity.common.utils.SendMsgUtils;
import com.brivinex.eke.activity.db.TalkMessageDbHelper;
import com.brivinex.eke.activity.db.dao.ChatInfo;
import com.brivinex.eke.activity.db.dao.GroupMember;
import com.brivinex.eke.activity.db.dao.GroupMemberDao;
import com.brivinex.eke.activity.model.vo.AState;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.util.Map;

/**
 * Every member is a static helper and the class keeps no fields, so calls share no state beyond
 * the context, preferences and DAO session passed in.
 */
public class ParseUtil implements AState {
    /**
     * Returns null when no group member matches both the sender id and the sender role, so callers
     * must handle null; only matched senders are parsed. It passes null for the audio helper and
     * the session, which parsedChat needs only for type-2 audio that lacks meta.
     */
    public static ChatParsed parsedChatGroup(Context context, ChatInfo chat, AbstractDaoSession session) {
        ChatParsed chatInfo = null;
        QueryBuilder<GroupMember> GroupMemberQueryBuilder = session.queryBuilder(GroupMember.class);
        GroupMember groupMember = GroupMemberQueryBuilder.where(GroupMemberDao.Properties.MemberId.eq(chat.getFrom()), GroupMemberDao.Properties.RoleId.eq(chat.getFromRole())).unique();
        if (groupMember != null) {
            String name = groupMember.getName();
            // Role 1 gets the admin suffix and role 2 gets the store name, so a member named N at
            // store S shows as "N - S"; any other role keeps the bare name.
            if (groupMember.getRoleId() == 1) {
                name = name + " - 管理员";
            } else if (groupMember.getRoleId() == 2) {
                name = name + " - " + groupMember.getStoreName();
            }
            chatInfo = parsedChat(context, chat, groupMember.getAvatar(), name, null, null);
        }
        return chatInfo;
    }

    public static ChatParsed parsedChat(Context context, ChatInfo chat, String avatar, String name, AudioManagerUtil audioManagerUtil, AbstractDaoSession session) {
        // The copy has its null numeric fields set to 0 and a null content set to "", so the
        // content type read below is a plain short.
        ChatParsed chatInfo = convertChatInfo(chat);
        chatInfo.setAvatar(avatar);
        chatInfo.setName(name);
        BaseChat baseChat = null;
        String contentString = null;
        // content type 11 carries a plain coupon count rather than JSON
        if (chatInfo.getContentType() == 11) {
            baseChat = new BaseChat();
            contentString = chat.getContent();
            baseChat.setContent(contentString);
        } else {
            try {
                // On a malformed envelope the exception is swallowed here and baseChat stays null,
                // which the next check handles.
                baseChat = JSONObject.parseObject(chat.getContent(), BaseChat.class);
            } catch (Exception ex) {
                // Sets the persistent "chat_data_exception" flag and sends the error to Umeng
                // together with the raw row content.
                SharedUtil.putBoolean(context, "chat_data_exception", true);
                MobclickAgent.reportError(context, ex.getMessage() + " content->" + chat.getContent());
            }
            // A missing envelope or a missing inner content downgrades the message to type 0 and
            // replaces its content with the failure text. The switch then renders that text
            // instead of the raw JSON.
            if (baseChat != null && baseChat.getContent() != null) {
                contentString = baseChat.getContent();
            } else {
                chatInfo.setContentType((short) 0);
                contentString ="消息解析失败!请确保APP已升级至最新版本或重新安装APP";
                chatInfo.setContent(contentString);
            }
        }
        // Any exception inside the switch, such as a payload that parses to null or a non-numeric
        // coupon count, falls through to the catch below and becomes a failure-text message.
        try {
            switch (chatInfo.getContentType()) {
                case 0:
                    ChatText chatText = new ChatText();
                    // Emoji codes in the text are turned into image spans for display, while the
                    // plain text is kept separately in content.
                    SpannableString spannableString = FaceConversionUtil.getExpressionString(context, contentString);
                    chatText.setSpannableString(spannableString);
                    chatText.setChannelId(baseChat.getChannelId());
                    chatText.setContent(contentString);
                    chatInfo.setContentObject(chatText);
                    break;
                case 1:
                    // The inner content is itself a JSON string, so it is parsed again. The
                    // channel id comes from the outer envelope, not from the image payload.
                    ChatImage chatImage = JSONObject.parseObject(contentString, ChatImage.class);
                    chatImage.setChannelId(baseChat.getChannelId());
                    chatInfo.setContentObject(chatImage);
                    break;
                case 2:
                    ChatAudio chatAudio = JSONObject.parseObject(contentString, ChatAudio.class);
                    // Audio without meta is rebuilt from the local file when one exists for its
                    // URL. The new content map replaces the row content, the map's "content" entry
                    // becomes the audio object, and the row is written back through
                    // TalkMessageDbHelper. The break inside this branch skips the fallback below.
                    if (chatAudio.getMeta() == null) {
                        String path = audioManagerUtil.getAudioPath(chatAudio.getUrl());
                        if (FileUtil.isFileExist(path)) {
                            File oldFile = new File(path);
                            Map<String, Object> contentMap = SendMsgUtils.buildAudioMsgContentMap(oldFile, oldFile.getAbsolutePath());
                            contentMap.put("channelId", chatAudio.getChannelId());
                            // From here on, the parsed message's content is the rebuilt map as
                            // JSON, channel id included, and no longer the content read from the
                            // database.
                            chatInfo.setContent(JSONObject.toJSONString(contentMap));
                            // The map's "content" value is serialised and parsed again as a way of
                            // converting the map value into a ChatAudio.
                            ChatAudio newChatAudio = JSONObject.parseObject(JSONObject.toJSONString(contentMap.get("content")), ChatAudio.class);
                            newChatAudio.setChannelId(chatAudio.getChannelId());
                            chatInfo.setContentObject(newChatAudio);
                            // convertChatParsed turns the updated message back into a row so that
                            // the rebuilt content is saved for this message.
                            TalkMessageDbHelper.updateChatAudio(session, convertChatParsed(chatInfo));
                            break;
                        }
                    }
                    // Otherwise the content object ends up as the originally parsed audio.
                    chatAudio.setChannelId(baseChat.getChannelId());
                    chatInfo.setContentObject(chatAudio);
                    break;
                case 7:
                    ChatImageText chatImageText = JSONObject.parseObject(contentString, ChatImageText.class);
                    chatImageText.setChannelId(baseChat.getChannelId());
                    chatInfo.setContentObject(chatImageText);
                    break;
                case 8:
                    ChatGoods goods = JSONObject.parseObject(contentString, ChatGoods.class);
                    chatInfo.setContentObject(goods);
                    break;
                case 9:
                    ChatDesign design = JSONObject.parseObject(contentString, ChatDesign.class);
                    // photoUrl holds a JSON string describing the image, and only its url is kept.
                    // For example, {"url":"u"} becomes "u".
                    ImageInfo image =JSONObject.parseObject(design.getPhotoUrl(), ImageInfo.class);
                    design.setPhotoUrl(image.getUrl());
                    chatInfo.setContentObject(design);
                    break;
                case 11:
                    // The content object for this type is an Integer rather than a model. An empty
                    // string gives 0 and "3" gives 3.
                    int couponSize = 0;
                    if (!TextUtils.isEmpty(contentString)) {
                        couponSize = Integer.parseInt(contentString);
                    }
                    chatInfo.setContentObject(couponSize);
                    break;
                case 10:
                    ChatCoupon coupon = JSONObject.parseObject(contentString, ChatCoupon.class);
                    chatInfo.setContentObject(coupon);
                    break;
                case 20:
                    ChatPerformance performance = JSONObject.parseObject(contentString, ChatPerformance.class);
                    chatInfo.setContentObject(performance);
                    break;
                case 21:
                    ChatOrder order = JSONObject.parseObject(contentString, ChatOrder.class);
                    chatInfo.setContentObject(order);
                    break;
                case 22:
                    ChatGrabOrder grabOrder = JSONObject.parseObject(contentString, ChatGrabOrder.class);
                    chatInfo.setContentObject(grabOrder);
                    break;
                case 23:
                    ChatGrabConsult grabConsult = JSONObject.parseObject(contentString, ChatGrabConsult.class);
                    chatInfo.setContentObject(grabConsult);
                    break;
                case 24:
                    ChatNotice chatNotice = JSONObject.parseObject(contentString, ChatNotice.class);
                    chatInfo.setContentObject(chatNotice);
                    break;
                case 25:
                case 26:
                    // Types 25 and 26 keep only the inner "content" string as their content
                    // object.
                    JSONObject jsonNotice = JSONObject.parseObject(contentString);
                    chatInfo.setContentObject(jsonNotice.getString("content"));
                    break;
                case 27:
                    ChatLog chatLog = JSONObject.parseObject(contentString, ChatLog.class);
                    chatInfo.setContentObject(chatLog);
                    break;
                case 28:
                    ChatGrabOrderInfo chatGrabOrderInfo = JSONObject.parseObject(contentString, ChatGrabOrderInfo.class);
                    chatInfo.setContentObject(chatGrabOrderInfo);
                    break;
                case 100:
                    // Type 100 reuses the image-text model but sets no channel id on it.
                    ChatImageText chatPKImgText = JSONObject.parseObject(contentString, ChatImageText.class);
                    chatInfo.setContentObject(chatPKImgText);
                    break;
                case 101:
                    // Type 101 sets no content object; the message content becomes the inner
                    // content string.
                    chatInfo.setContent(contentString);
                    break;
                default: {
                    // Unknown types are shown as a placeholder telling the user to upgrade. The
                    // inner content is kept, and the type is forced to 0 so that renderers treat
                    // the message as text.
                    ChatText otherChatText = new ChatText();
                    otherChatText.setSpannableString(new SpannableString("无法显示该消息，请确保APP已升级至最新版本"));
                    if (baseChat != null) {
                        otherChatText.setChannelId(baseChat.getChannelId());
                    }
                    otherChatText.setContent(contentString);
                    chatInfo.setContentObject(otherChatText);
                    chatInfo.setContentType((short) 0);
                }
            }
        } catch (Exception ex) {
            // Failures in any case are caught here and shown as the failure text with type 0. The
            // channel id is copied when an envelope was parsed.
            ChatText wrongChatText = new ChatText();
            wrongChatText.setSpannableString(new SpannableString("消息解析失败!请确保APP已升级至最新版本或重新安装APP"));
            if (baseChat != null) {
                wrongChatText.setChannelId(baseChat.getChannelId());
            }
            wrongChatText.setContent(contentString);
            chatInfo.setContentObject(wrongChatText);
            chatInfo.setContentType((short) 0);
            ex.printStackTrace();
        }
        return chatInfo;
    }

    /**
     * Builds the preview line for one message. Each type gets a localized label plus a title, code
     * or text taken from the inner payload, and type 0 shows its text directly. Exceptions thrown
     * while parsing a payload in the switch are not caught here and reach the caller.
     */
    private static String getKeyWord(Context context, int contentType, String content) {
        String keyword = null;
        BaseChat baseChat = null;
        try {
            // Type 11 skips envelope parsing and leaves contentString null. Since the switch has
            // no case 11, its preview is the upgrade placeholder from default.
            if (contentType != 11) {
                baseChat = JSONObject.parseObject(content, BaseChat.class);
            }
        } catch (Exception ex) {
            SharedUtil.putBoolean(context, "chat_data_exception", true);
            MobclickAgent.reportError(context, ex.getMessage() + " content->" + content);
        }
        String contentString = null;
        if (baseChat != null && baseChat.getContent() != null) {
            contentString = baseChat.getContent();
        } else if (contentType != 11) {
            contentString = "消息解析失败!请确保APP已升级至最新版本或重新安装APP";
            contentType = 0;
        }
        switch (contentType) {
            case 0:
                keyword = contentString;
                break;
            case 1:
                keyword = context.getResources().getString(R.string.picture);
                break;
            case 2:
                keyword = context.getResources().getString(R.string.voice);
                break;
            case 8:
                ChatGoods chatGoods = JSONObject.parseObject(contentString, ChatGoods.class);
                keyword = context.getResources().getString(R.string.send_goods) + " " + chatGoods.getProductName();
                break;
            case 9:
                ChatDesign chatDesign = JSONObject.parseObject(contentString, ChatDesign.class);
                keyword = context.getResources().getString(R.string.show_design) + " " + chatDesign.getTitle();
                break;
            case 7:
                ChatImageText chatImageText = JSONObject.parseObject(contentString, ChatImageText.class);
                keyword = context.getResources().getString(R.string.img_text_share) + " " + chatImageText.getTitle();
                break;
            case 20:
                ChatPerformance chatPerformance = JSONObject.parseObject(contentString, ChatPerformance.class);
                keyword = context.getResources().getString(R.string.sales_performance) + " " + chatPerformance.getTitle();
                break;
            case 21:
                ChatOrder order = JSONObject.parseObject(contentString, ChatOrder.class);
                // The order preview puts the order-number label in front of the order code, and
                // type 28 below does the same for a grab-order code.
                keyword = context.getResources().getString(R.string.order) + " 订单号：" + order.getOrderCode();
                break;
            case 22:
                ChatGrabOrder chatGrabOrder = JSONObject.parseObject(contentString, ChatGrabOrder.class);
                keyword = context.getResources().getString(R.string.grab_order) + " " + chatGrabOrder.getTitle();
                break;
            case 23:
                ChatGrabConsult chatGrabConsult = JSONObject.parseObject(contentString, ChatGrabConsult.class);
                keyword = context.getResources().getString(R.string.grab_consult) + " " + chatGrabConsult.getTitle();
                break;
            case 24:
                ChatNotice chatNotice = JSONObject.parseObject(contentString, ChatNotice.class);
                keyword = context.getResources().getString(R.string.group_notice) + " " + chatNotice.getContent();
                break;
            case 25:
                JSONObject jsonNotice = JSONObject.parseObject(contentString);
                // Type 25 uses the grab-order label and type 26 the grab-consult label, each
                // followed by the inner "content" string.
                keyword = context.getResources().getString(R.string.grab_order) + " " + jsonNotice.getString("content");
                break;
            case 26:
                JSONObject jsonGrabNotice = JSONObject.parseObject(contentString);
                keyword = context.getResources().getString(R.string.grab_consult) + " " + jsonGrabNotice.getString("content");
                break;
            case 27:
                ChatLog chatLog = JSONObject.parseObject(contentString, ChatLog.class);
                // Log messages reuse the grab-consult label followed by the log text.
                keyword = context.getResources().getString(R.string.grab_consult) + " " + chatLog.getText();
                break;
            case 28:
                ChatGrabOrderInfo chatGrabOrderInfo = JSONObject.parseObject(contentString, ChatGrabOrderInfo.class);
                keyword = context.getResources().getString(R.string.grab_order) + " 订单号：" + chatGrabOrderInfo.getOrderCode();
                break;
            case 100:
                ChatImageText chatPKImgText = JSONObject.parseObject(contentString, ChatImageText.class);
                keyword = context.getResources().getString(R.string.pk) + " " + chatPKImgText.getTitle();
                break;
            case 101:
                // Type 101 adds the raw inner content string after the label.
                keyword = context.getResources().getString(R.string.pk) + " " + contentString;
                break;
            default:
                keyword ="无法显示该消息，请确保APP已升级至最新版本";
                break;
        }
        return keyword;
    }

    public static String getChatKeyWord(Context context, ChatInfo chat) {
        // The content type is unboxed here, so the row must have a non-null content type or this
        // throws.
        return getKeyWord(context, chat.getContentType().shortValue(), chat.getContent());
    }

    /**
     * 数据库数据转java对象
     */
    public static ChatParsed convertChatInfo(ChatInfo chatInfo) {
        // Null numeric fields become 0 and a null content becomes "", so code reading the copy
        // needs no null checks on these fields.
        ChatParsed chatParsed = new ChatParsed();
        chatParsed.setId(chatInfo.getId() == null ? 0 : chatInfo.getId());
        chatParsed.setType(chatInfo.getType() == null ? 0 : chatInfo.getType());
        chatParsed.setContentType(chatInfo.getContentType() == null ? 0 : chatInfo.getContentType());
        chatParsed.setMsgId(chatInfo.getMsgId() == null ? 0 : chatInfo.getMsgId());
        chatParsed.setOwner(chatInfo.getOwner() == null ? 0 : chatInfo.getOwner());
        chatParsed.setState(chatInfo.getState() == null ? 0 : chatInfo.getState());
        chatParsed.setStatus(chatInfo.getStatus() == null ? 0 : chatInfo.getStatus());
        chatParsed.setTo(chatInfo.getTo() == null ? 0 : chatInfo.getTo());
        chatParsed.setFrom(chatInfo.getFrom() == null ? 0 : chatInfo.getFrom());
        chatParsed.setSendTime(chatInfo.getSendTime() == null ? 0 : chatInfo.getSendTime());
        chatParsed.setCreateTime(chatInfo.getCreateTime() == null ? 0 : chatInfo.getCreateTime());
        chatParsed.setFromRole(chatInfo.getFromRole() == null ? 0 : chatInfo.getFromRole());
        chatParsed.setToRole(chatInfo.getToRole() == null ? 0 : chatInfo.getToRole());
        chatParsed.setGroupId(chatInfo.getGroupId() == null ? 0 : chatInfo.getGroupId());
        chatParsed.setContent(chatInfo.getContent() == null ? "" : chatInfo.getContent());
        return chatParsed;
    }

    /**
     * java对象转数据库对象
     */
    public static ChatInfo convertChatParsed(ChatParsed chatParsed) {
        // Copies back the same fifteen fields that convertChatInfo reads. The content object,
        // avatar and name are not carried over, and any defaults convertChatInfo applied stay in
        // place instead of becoming null again.
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setId(chatParsed.getId());
        chatInfo.setType(chatParsed.getType());
        chatInfo.setContentType(chatParsed.getContentType());
        chatInfo.setMsgId(chatParsed.getMsgId());
        chatInfo.setOwner(chatParsed.getOwner());
        chatInfo.setState(chatParsed.getState());
        chatInfo.setStatus(chatParsed.getStatus());
        chatInfo.setTo(chatParsed.getTo());
        chatInfo.setFrom(chatParsed.getFrom());
        chatInfo.setSendTime(chatParsed.getSendTime());
        chatInfo.setCreateTime(chatParsed.getCreateTime());
        chatInfo.setFromRole(chatParsed.getFromRole());
        chatInfo.setToRole(chatParsed.getToRole());
        chatInfo.setGroupId(chatParsed.getGroupId());
        chatInfo.setContent(chatParsed.getContent());
        return chatInfo;
    }
}
