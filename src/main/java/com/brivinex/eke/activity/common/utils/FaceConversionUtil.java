/*
 * Loads the emoji table from resources once and uses it to turn "[name]" texts into picture spans,
 * caching each sized drawable by its id. getFileText fills sEmojiMap and the panel pages.
 * getExpressionString triggers that load when the map is empty, then spans every known bracketed
 * match. The two chatListReplaceFaceIcon overloads rewrite old codes by plain string replacement.
 * The list version rewraps ChatInfo content as a type/content JSON object.
 */
package com.brivinex.eke.activity.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.common.emoji.ChatEmoji;
import com.brivinex.eke.activity.db.TalkMessageDbHelper;
import com.brivinex.eke.activity.db.dao.ChatInfo;
import com.brivinex.eke.activity.db.dao.CustomerChatRecord;
import com.fennefen.xls.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat's emojis: a message carries "[name]" texts (R.array.emojis, picture emoji_N for the
 * N-th), shown as pictures; older messages carry "/name" codes, turned into "[name]" through
 * GuideAppLike.sFaceMap. The input panel shows them in pages of 20 with a delete key.
 */
public class FaceConversionUtil {
    private static final int PAGE_SIZE = 20;
    /**
     * Matches one bracket pair with no brackets inside. For example, it finds "[微笑]" in "hi[微笑]",
     * and in "[[a]" it finds only "[a]".
     */
    private static final Pattern EMOJI = Pattern.compile("\\[[^\\[\\]]+\\]");
    private static final FaceConversionUtil sInstance = new FaceConversionUtil();
    /** The emoji text and its drawable id. */
    private static final Map<String, Integer> sEmojiMap = new HashMap<>();
    /**
     * Holds one drawable per id, shared by every span of that emoji, so bounds set once apply to
     * all of them. clearEmojiBitmapMap empties it.
     */
    private static final Map<Integer, Drawable> sEmojiBitmapMap = new HashMap<>();

    /** The input panel's pages. */
    public List<List<ChatEmoji>> emojiLists = new ArrayList<>();

    public static FaceConversionUtil getInstace() {
        return sInstance;
    }

    /** Reads the emoji table and builds the panel's pages (the last list holds the rest). */
    public synchronized void getFileText(Context context) {
        // Runs once: later calls return here as long as the pages exist, even if sEmojiMap is
        // empty.
        if (!emojiLists.isEmpty()) {
            return;
        }
        String[] characters = context.getResources().getStringArray(R.array.emojis);
        List<ChatEmoji> emojis = new ArrayList<>();
        for (int i = 0; i < characters.length; i++) {
            // The i-th text's picture is emoji_(i+1). A text with no such drawable is left out of
            // both the map and the panel.
            int id = context.getResources().getIdentifier("emoji_" + (i + 1), "drawable", context.getPackageName());
            if (id != 0) {
                sEmojiMap.put(characters[i], id);
                emojis.add(new ChatEmoji(id, characters[i]));
            }
        }
        List<List<ChatEmoji>> pages = new ArrayList<>();
        // This always adds one page beyond the full pages. For example, 45 emojis give 3 pages
        // (20, 20 and 5), and exactly 40 also give 3, the last made only of padding.
        int pageCount = emojis.size() / PAGE_SIZE + 1;
        for (int page = 0; page < pageCount; page++) {
            List<ChatEmoji> list = new ArrayList<>(emojis.subList(page * PAGE_SIZE,
                    Math.min(emojis.size(), (page + 1) * PAGE_SIZE)));
            // Pads short pages with id-0 cells so each page has 20 cells before the delete key, 21
            // in all.
            while (list.size() < PAGE_SIZE) {
                list.add(new ChatEmoji(0, ""));
            }
            list.add(new ChatEmoji(R.drawable.face_del_icon, ""));
            pages.add(list);
        }
        emojiLists = pages;
    }

    /** The emoji's picture as a span over its text. */
    public SpannableString addFace(Context context, int imgId, String character) {
        SpannableString spannable = new SpannableString(character);
        Drawable drawable = drawable(context, imgId);
        if (drawable != null && !TextUtils.isEmpty(character)) {
            spannable.setSpan(new ImageSpan(drawable), 0, character.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /** The text with each known "[name]" shown as its picture. */
    public static SpannableString getExpressionString(Context context, String text) {
        if (text == null) {
            return null;
        }
        // Loads the table lazily on first use. Whether the load actually runs depends on
        // emojiLists being empty, not on this map.
        if (sEmojiMap.isEmpty()) {
            sInstance.getFileText(context);
        }
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = EMOJI.matcher(text);
        while (matcher.find()) {
            // A bracketed text that isn't in the table gets no span and shows as typed.
            Integer id = sEmojiMap.get(matcher.group());
            Drawable drawable = id == null ? null : drawable(context, id);
            if (drawable != null) {
                spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    private static Drawable drawable(Context context, int id) {
        Drawable drawable = sEmojiBitmapMap.get(id);
        if (drawable == null) {
            drawable = context.getResources().getDrawable(id);
            // Every emoji is drawn 20 dp square, e.g. 60 px at density 3.0. The cast drops any
            // fraction.
            int size = (int) (20 * context.getResources().getDisplayMetrics().density);
            drawable.setBounds(0, 0, size, size);
            sEmojiBitmapMap.put(id, drawable);
        }
        return drawable;
    }

    public static void clearEmojiBitmapMap() {
        sEmojiBitmapMap.clear();
    }

    /** The messages with their old "/name" codes turned into emoji texts. */
    public static List<ChatInfo> chatListReplaceFaceIcon(Map<String, String> faceMap, List<ChatInfo> chatInfoList) {
        if (chatInfoList == null) {
            return null;
        }
        for (ChatInfo chatInfo : chatInfoList) {
            String content = TalkMessageDbHelper.getMsgContent(chatInfo);
            String replaced = replace(faceMap, content);
            // Only messages whose text changed are rewritten. The new content is a fresh JSON
            // object holding just type and the replaced text.
            if (replaced != null && !replaced.equals(content)) {
                Map<String, Object> params = new HashMap<>();
                params.put("type", chatInfo.getContentType());
                params.put("content", replaced);
                chatInfo.setContent(JSONObject.toJSONString(params));
            }
        }
        return chatInfoList;
    }

    /** The conversation's last message with its old "/name" codes turned into emoji texts. */
    public static CustomerChatRecord chatListReplaceFaceIcon(Map<String, String> faceMap, CustomerChatRecord record) {
        if (record != null) {
            // Unlike the list version, this replaces the record's content as a plain string, with
            // no JSON wrapping.
            record.setContent(replace(faceMap, record.getContent()));
        }
        return record;
    }

    private static String replace(Map<String, String> faceMap, String content) {
        if (content == null || faceMap == null) {
            return content;
        }
        // Keys are replaced one after another in the map's iteration order, each working on the
        // text already replaced.
        for (Map.Entry<String, String> entry : faceMap.entrySet()) {
            if (content.contains(entry.getKey())) {
                content = content.replace(entry.getKey(), entry.getValue());
            }
        }
        return content;
    }
}
