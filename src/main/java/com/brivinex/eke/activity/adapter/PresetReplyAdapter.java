/*
 * Lists the store's preset phrases as text rows, giving the TextListAdapter base each phrase's
 * text.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;

import com.brivinex.eke.activity.adapter.base.TextListAdapter;
import com.brivinex.eke.activity.model.vo.PresetPhrase;

import java.util.List;

/**
 * The store's preset phrases.
 */
public class PresetReplyAdapter extends TextListAdapter<PresetPhrase> {

    public PresetReplyAdapter(Context context, List<PresetPhrase> list) {
        super(context, list);
    }

    @Override
    protected CharSequence getText(PresetPhrase item) {
        // The phrase string itself is the row text, with no formatting added.
        return item.getPhrase();
    }
}
