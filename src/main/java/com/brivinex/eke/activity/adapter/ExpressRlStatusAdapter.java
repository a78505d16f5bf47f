/*
 * Lists the status steps of one shipment, giving an only row, a first row, middle rows and a last
 * row different layouts, and makes digit runs in each step's text clickable. getItemViewType picks
 * the layout from the position, onCreateViewHolder inflates it, and onBindViewHolder fills the
 * content through getSpan and sets the time. Each span calls back into this adapter's onClick,
 * which forwards the tap to the listener given to setOnClickableSpanListener.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.ExpressStatusBean;
import com.brivinex.eke.activity.view.widget.NoLineClickableSpan;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressRlStatusAdapter extends RecyclerView.Adapter<ExpressRlStatusAdapter.ExpressRlItemView> implements NoLineClickableSpan.OnClickableSpanListener {
    private Context mContext;
    private ArrayList<ExpressStatusBean> mList;
    private Pattern mPattern;
    private NoLineClickableSpan.OnClickableSpanListener mOnClickableSpanListener;
    /**
     * Layout codes: 1 for an only row, 2 for the first row, 3 for a middle row and 4 for the last
     * row.
     */
    private final int TYPE_1 = 1;
    private final int TYPE_2 = 2;
    private final int TYPE_3 = 3;
    private final int TYPE_4 = 4;

    public ExpressRlStatusAdapter(Context context, ArrayList<ExpressStatusBean> list) {
        this.mContext = context;
        this.mList = list;

        // Matches runs of 7–8 or 11 digits, and 7–8 digit runs with a 3–4 digit prefix and/or a
        // 1–4 digit suffix joined by dashes. The dashed forms are listed first, so a string such
        // as 123-4567890 becomes one span.
        mPattern = Pattern.compile("(((\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))|((\\d{4}|\\d{3})-(\\d{7,8}))|((\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))|(\\d{11})|(\\d{7,8}))");
    }

    @Override
    public ExpressRlItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView;
        switch (viewType) {
            case TYPE_1:
                // Inflated with a null parent, so the root element's XML layout attributes are not
                // applied as RecyclerView layout params.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_express_status_start, null);
                break;
            case TYPE_2:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_express_status_current, null);
                break;
            case TYPE_3:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_express_status_normal, null);
                break;
            case TYPE_4:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_express_status_last, null);
                break;
            // Any other code falls back to the first-row layout.
            default:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_express_status_current, null);
        }
        return new ExpressRlItemView(convertView);
    }

    @Override
    public void onBindViewHolder(ExpressRlItemView holder, int position) {
        ExpressStatusBean expressStatusBean = mList.get(position);
        if (expressStatusBean != null) {
            holder.contentTextView.setText(getSpan(expressStatusBean.getContent()));
            // LinkMovementMethod routes taps on the text to the clickable spans built by getSpan.
            // Without it the spans are drawn but do not respond.
            holder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());//实现点击事件
            holder.timeTextView.setText(expressStatusBean.getTime());
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * With three steps, position 0 gives TYPE_2, 1 gives TYPE_3 and 2 gives TYPE_4. A single step
     * always gives TYPE_1, and the final else is reached only for positions outside 0..count-1.
     */
    @Override
    public int getItemViewType(int position) {
        int count = getCount();

        if (count == 1) {
            return TYPE_1;
        } else if (position == 0) {
            return TYPE_2;
        } else if (position > 0 && position < count - 1) {
            return TYPE_3;
        } else if (position == count - 1) {
            return TYPE_4;
        } else {
            return TYPE_2;
        }
    }

    /**
     * Same count as getItemCount; getItemViewType uses it.
     */
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * Scans the text left to right with find(), so matches do not overlap. Each match gets its own
     * span carrying the matched string and this adapter as its click target.
     */
    private SpannableString getSpan(String text) {
        Matcher m = mPattern.matcher(text);
        SpannableString span = new SpannableString(text);
        while (m.find()) {
            String key = m.group();
            int start = m.start();
            int end = m.end();
            NoLineClickableSpan nsc = new NoLineClickableSpan(mContext, key, Color.rgb(244, 67, 54));
            nsc.setOnClickableSpanClick(this);
            // The span does not grow with text typed at its edges.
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

    public static class ExpressRlItemView extends RecyclerView.ViewHolder {
        public TextView contentTextView;
        public TextView timeTextView;

        public ExpressRlItemView(View itemView) {
            super(itemView);
            contentTextView = (TextView) itemView.findViewById(R.id.content_text_view);
            timeTextView = (TextView) itemView.findViewById(R.id.time_text_view);

        }
    }
}
