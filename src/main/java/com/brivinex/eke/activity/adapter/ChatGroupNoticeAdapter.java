/*
 * Turns notice beans into views for a switcher widget, choosing a layout by notice type and
 * filling it with text in which hashtag segments and two fixed phrases become clickable spans.
 * makeView picks the layout, and then onFillView builds the spannable through dealWithContent and
 * hands it to SpanUtil. dealWithContent applies tag spans first and phrase spans second. The span
 * listeners that are set at fill time are the ones passed on, so a listener set later does not
 * reach views that were already filled.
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
 * @see 聊天公告
 */
public class ChatGroupNoticeAdapter extends SwitcherAdapter {

    private Context mContext;
    private View.OnLongClickListener mOnLongClickListener;
    private View.OnClickListener mOnClickListener;
    private NoLineClickableSpan.OnClickableSpanListener mOnClickableSpanListener;
    private NoLineClickableSpan.OnLongClickableSpanListener mOnLongClickableSpanListener;


    public ChatGroupNoticeAdapter(Context context) {
        mContext = context;
    }


    /**
     * @see 设置传递数据内容参数
     *
     * @param noticeBean
     * @return
     */
    @Override
    public View makeView(NoticeBean noticeBean) {
        View view = null;

        // Type 1 uses the group notice layout and type 2 the plain text layout; any other type
        // returns null.
        if (noticeBean.getType() == 1) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_chat_group_notice_view, null);
        } else if (noticeBean.getType() == 2) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_chat_notice_text_view, null);
        }

        return view;
    }

    /**
     * @see 获取显示的广播数据
     *
     * @param view              广播显示的内容
     * @param noticeBean        传入相关数据
     */
    @Override
    public void onFillView(View view, NoticeBean noticeBean) {
        TextView contentTextView = (TextView) view.findViewById(R.id.content_text_view);
        // This is null for a null or empty content and is passed to SpanUtil as it is.
        Spannable spannable = dealWithContent(noticeBean);
        SpanUtil.setSpans(contentTextView, spannable, mOnClickableSpanListener, mOnLongClickableSpanListener);

        // Only type 1 layouts show a date line, taken from the bean's extra field.
        if (noticeBean.getType() == 1) {
            TextView dateTextView = (TextView) view.findViewById(R.id.date_text_view);
            dateTextView.setVisibility(View.VISIBLE);
            dateTextView.setText(noticeBean.getExtra());
        }
    }

    /**
     * @see 处理广播内容
     * @param noticeBean
     * @return
     */
    private SpannableString dealWithContent(NoticeBean noticeBean) {
        SpannableString spannableString = null;
        // A null bean, null content and empty content all give null rather than an empty
        // spannable.
        if (noticeBean != null && noticeBean.getContent() != null && noticeBean.getContent().length() != 0) {
            spannableString = new SpannableString(noticeBean.getContent());
            // Both passes search the original string and mark the same spannable, so matcher
            // offsets line up directly with the span target.
            dealWithContentTag(noticeBean.getContent(), spannableString);
            dealWithSpecialContent(noticeBean.getContent(), spannableString);
        }

        return spannableString;
    }



    /**
     * @see 处理内容标签
     * @param content
     * @param spannable
     * @return
     */
    private Spannable dealWithContentTag(String content, Spannable spannable) {
        // Matches a # followed by any non-# characters and a closing #, with the hashes included;
        // in "join #sale# now" the span covers offsets 5 to 11, and "##" matches as an empty tag.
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
     * @see 处理特殊内容
     * @param content
     * @param spannable
     * @return
     */
    private Spannable dealWithSpecialContent(String content, Spannable spannable) {
        // Each phrase is compiled as a regular expression, but neither contains metacharacters, so
        // each is matched literally and every occurrence gets a span.
        String[] regexs = new String[]{"立即抢单", "立即抢答"};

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
