/*
 * Lists the salesperson's quick replies as text rows, giving the TextListAdapter base each reply's
 * content.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;

import com.brivinex.eke.activity.adapter.base.TextListAdapter;
import com.brivinex.eke.activity.model.vo.QuickReply;

import java.util.List;

/**
 * The salesperson's own quick-reply phrases.
 */
public class QuickReplyAdapter extends TextListAdapter<QuickReply> {

    public QuickReplyAdapter(Context context, List<QuickReply> list) {
        super(context, list);
    }

    @Override
    protected CharSequence getText(QuickReply item) {
        // The reply content is the row text, with no formatting added.
        return item.getContent();
    }
}
