package com.brivinex.eke.activity.common.chat.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.common.chat.ParseUtil;
import com.brivinex.eke.activity.common.utils.SendMsgUtils;
import com.brivinex.eke.activity.db.dao.ChatInfo;
import com.fennonix.lib.manager.model.vo.BitmapWidthHeigh;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** A stored chat row turned into the chat model that the chat list shows. */
@RunWith(RobolectricTestRunner.class)
public class ChatParsedTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static ChatInfo row(int contentType, Map<String, Object> message) {
        ChatInfo chat = new ChatInfo();
        chat.setContentType((short) contentType);
        chat.setContent(JSONObject.toJSONString(message));
        return chat;
    }

    @Test
    public void pictureAndDesignMessagesBecomeTheirPayloads() {
        // A picture as the app sends it, received from the web channel.
        BitmapWidthHeigh size = new BitmapWidthHeigh();
        size.setPhotoWidth(640);
        size.setPhotoHeigh(480);
        Map<String, Object> picture = SendMsgUtils.buildPictureMsgContentMap(size, "https://cdn.example/p1.jpg");
        picture.put("channelId", 2);

        ChatParsed parsed = ParseUtil.parsedChat(context, row(1, picture), "avatar.png", "Li", null, null);

        assertEquals(1, parsed.getContentType());
        assertEquals("Li", parsed.getName());
        ChatImage image = (ChatImage) parsed.getContentObject();
        assertEquals("https://cdn.example/p1.jpg", image.getUrl());
        assertEquals(640, image.getMeta().getWidth());
        assertEquals(480, image.getMeta().getHeight());
        // The chat list reads the channel of text, picture, voice and link messages as a BaseChat.
        assertEquals(2, ((BaseChat) parsed.getContentObject()).getChannelId());

        // A design carries its photo as an object; the parsed design keeps only that photo's URL.
        Map<String, Object> design = new HashMap<>();
        Map<String, Object> content = new HashMap<>();
        content.put("title", "客厅搭配");
        content.put("photoUrl", JSONObject.parseObject("{\"url\":\"https://cdn.example/d7.jpg\",\"meta\":{\"width\":3}}"));
        content.put("sharePhotoId", 7);
        content.put("totalPrice", 199.5);
        design.put("content", content);
        design.put("type", 9);

        parsed = ParseUtil.parsedChat(context, row(9, design), null, null, null, null);

        assertTrue(parsed.getContentObject() instanceof ChatDesign);
        ChatDesign chatDesign = (ChatDesign) parsed.getContentObject();
        assertEquals("https://cdn.example/d7.jpg", chatDesign.getPhotoUrl());
        assertEquals("客厅搭配", chatDesign.getTitle());
        assertEquals(7, chatDesign.getSharePhotoId());
        assertEquals(199.5, chatDesign.getTotalPrice(), 0.001);
    }
}
