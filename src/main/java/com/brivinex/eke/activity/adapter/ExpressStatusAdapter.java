/*
 * The ListView version of the status list. For each step it inflates the start, current, normal or
 * last layout by position, fills in the time, and turns digit runs in the content into clickable
 * spans. getSpan wraps each match in a NoLineClickableSpan that calls back into this adapter.
 * onClick then forwards the tap to the listener given to setOnClickableSpanListener.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.ExpressStatusBean;
import com.brivinex.eke.activity.view.widget.NoLineClickableSpan;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressStatusAdapter extends BaseAdapter implements NoLineClickableSpan.OnClickableSpanListener {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<ExpressStatusBean> mList;
    private Pattern mPattern;
    private NoLineClickableSpan.OnClickableSpanListener mOnClickableSpanListener;

    public ExpressStatusAdapter(Context context, List<ExpressStatusBean> list) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mList = list;

        // The dashed alternatives come before the bare digit runs, so a dashed number is matched
        // as one span.
        mPattern = Pattern.compile("(((\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))|((\\d{4}|\\d{3})-(\\d{7,8}))|((\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))|(\\d{11})|(\\d{7,8}))");
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public ExpressStatusBean getItem(int position) {
        // Returns null for a null list or an index outside 0..size-1 instead of throwing.
        ExpressStatusBean bean = null;
        if (mList != null && position >= 0 && position < mList.size()) {
            bean = mList.get(position);
        }
        return bean;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh layout is inflated on every call, so each row always gets the layout for its
        // role: an only row uses start, the first uses current, the last uses last, and the rest
        // use normal. For a position in 0..count-1 one branch always applies, and convertView is
        // kept only when none does.
        ViewHolder viewHolder = new ViewHolder();
        View view = convertView;
        int count = getCount();
        if (count == 1) {
            view = mLayoutInflater.inflate(R.layout.item_express_status_start, null);
        } else if (position == 0) {
            view = mLayoutInflater.inflate(R.layout.item_express_status_current, null);
        } else if (position > 0 && position < count - 1) {
            view = mLayoutInflater.inflate(R.layout.item_express_status_normal, null);
        } else if (position == count - 1) {
            view = mLayoutInflater.inflate(R.layout.item_express_status_last, null);
        }
        // The holder is filled on each call and not stored on the view, so these lookups repeat
        // every time.
        viewHolder.contentTextView = (TextView) view.findViewById(R.id.content_text_view);
        viewHolder.timeTextView = (TextView) view.findViewById(R.id.time_text_view);

        ExpressStatusBean expressStatusBean = mList.get(position);
        if (expressStatusBean != null) {
            viewHolder.contentTextView.setText(getSpan(expressStatusBean.getContent()));
            // LinkMovementMethod is what makes the spans respond to taps.
            viewHolder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());//实现点击事件
            viewHolder.timeTextView.setText(expressStatusBean.getTime());
        }

        return view;
    }

    private SpannableString getSpan(String text) {
        // Finds matches left to right without overlap, and each one becomes a span that reports
        // back to this adapter.
        Matcher m = mPattern.matcher(text);
        SpannableString span = new SpannableString(text);
        while (m.find()) {
            String key = m.group();//匹配项的值
            int start = m.start();
            int end = m.end();
            NoLineClickableSpan nsc = new NoLineClickableSpan(mContext, key, Color.rgb(244, 67, 54));
            nsc.setOnClickableSpanClick(this);
            span.setSpan(nsc, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    @Override
    public void onClick(View view, String text) {
        // Passes a span tap to the outer listener, and drops it while none is set.
        if (mOnClickableSpanListener != null) {
            mOnClickableSpanListener.onClick(view, text);
        }
    }

    public void setOnClickableSpanListener(NoLineClickableSpan.OnClickableSpanListener listener) {
        mOnClickableSpanListener = listener;
    }

    /**
     * Plain holder for the two text views; getView makes a new one on each call.
     */
    class ViewHolder {
        public TextView contentTextView;
        public TextView timeTextView;
    }
}
