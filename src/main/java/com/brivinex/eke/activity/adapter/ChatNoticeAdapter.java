/*
 * Turns type 1 notice beans into black-text views for a switcher widget and makes hashtag segments
 * in their content clickable. makeView inflates the layout, and onFillView builds the spannable
 * through dealWithContent, which runs a tag pass and a phrase pass over the same text, and hands
 * it to SpanUtil with the current span listeners. Unlike the group notice adapter, no date line is
 * filled.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.common.utils.SpanUtil;
import com.brivinex.eke.activity.model.vo.NoticeBean;
import com.brivinex.eke.activity.view.widget.NoLineClickableSpan;
import com.brivinex.eke.activity.view.widget.SwitcherAdapter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @see 聊天广播适配器
 */
public class ChatNoticeAdapter extends SwitcherAdapter {

    private Context mContext;
    private View.OnLongClickListener mOnLongClickListener;
    private View.OnClickListener mOnClickListener;
    private NoLineClickableSpan.OnClickableSpanListener mOnClickableSpanListener;
    private NoLineClickableSpan.OnLongClickableSpanListener mOnLongClickableSpanListener;

    public ChatNoticeAdapter(Context context) {
        mContext = context;
    }


    /**
     * @see 创建广播显示视图
     * @param noticeBean
     * @return
     */
    @Override
    public View makeView(NoticeBean noticeBean) {
        View view = null;

        // Only type 1 notices get a view, using the black text layout; every other type returns
        // null.
        if (noticeBean.getType() == 1) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_chat_notice_black_text_view, null);
        }

        return view;
    }

    /**
     * @see 处理填充数据列表
     * @param view          显示广播内容
     * @param noticeBean    广播对象
     */
    @Override
    public void onFillView(View view, NoticeBean noticeBean) {
        TextView contentTextView = (TextView) view.findViewById(R.id.content_text_view);
        Spannable spannable = dealWithContent(noticeBean);
        // The spannable may be null when the content is empty, and SpanUtil receives it unchanged.
        SpanUtil.setSpans(contentTextView, spannable, mOnClickableSpanListener, mOnLongClickableSpanListener);
    }

    /**
     * @see 处理传入的数据
     * @param noticeBean
     * @return
     */
    private SpannableString dealWithContent(NoticeBean noticeBean) {
        SpannableString spannableString = null;

        // A null bean, null content or empty content all give null instead of building an empty
        // spannable.
        if (noticeBean != null && noticeBean.getContent() != null && noticeBean.getContent().length() != 0) {
            spannableString = new SpannableString(noticeBean.getContent());
            dealWithContentTag(noticeBean.getContent(), spannableString);
            dealWithSpecialContent(noticeBean.getContent(), spannableString);
        }

        return spannableString;
    }

    /**
     * @see 处理广播标签
     * @param content           传入的内容
     * @param spannable         格式化后的内容数据
     * @return
     */
    private Spannable dealWithContentTag(String content, Spannable spannable) {
        // Spans each #...# segment, hashes included; for "a #b# c #d#" two spans are applied, at
        // offsets 2 to 5 and 8 to 11.
        String regex = "#([^#]*)#";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);

        while (matcher.find()) {
            String tagName = matcher.group();
            SpanUtil.applySpan(mContext, spannable, matcher.start(), matcher.end(), tagName, mOnClickableSpanListener, mOnLongClickableSpanListener);
        }

        return spannable;
    }

    /**
     * @see 处理额外的数据
     * @param content           广播内容
     * @param spannable         格式化广播
     * @return
     */
    private Spannable dealWithSpecialContent(String content, Spannable spannable) {
        // The array is empty, so this loop adds no spans; a phrase placed here would have each of
        // its occurrences spanned through SpanUtil.
        String[] regexs = new String[]{};

        for (String regex : regexs) {
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(content);

            while (matcher.find()) {
                String tagName = matcher.group();
                SpanUtil.applySpan(mContext, spannable, matcher.start(), matcher.end(), tagName, mOnClickableSpanListener, mOnLongClickableSpanListener);
            }
        }

        return spannable;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        mOnLongClickListener = onLongClickListener;
    }

    public void setOnClickableSpanListener(NoLineClickableSpan.OnClickableSpanListener onClickableSpanListener) {
        mOnClickableSpanListener = onClickableSpanListener;
    }

    public void setOnLongClickableSpanListener(NoLineClickableSpan.OnLongClickableSpanListener onLongClickableSpanListener) {
        mOnLongClickableSpanListener = onLongClickableSpanListener;
    }
}
