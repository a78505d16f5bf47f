/*
 * Lists the member filter's option strings as text rows of the TextListAdapter base.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;

import com.brivinex.eke.activity.adapter.base.TextListAdapter;

import java.util.List;

/**
 * The member filter's options.
 */
public class MemberFilterListViewAdapter extends TextListAdapter<String> {

    public MemberFilterListViewAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    protected CharSequence getText(String item) {
        // Each string is shown exactly as it stands.
        return item;
    }
}
