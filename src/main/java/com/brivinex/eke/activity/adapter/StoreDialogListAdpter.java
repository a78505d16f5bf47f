/*
 * Fills TextListAdapter's plain text rows with store names: getText hands back each string
 * unchanged, so the row shows the name exactly as given.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;

import com.brivinex.eke.activity.adapter.base.TextListAdapter;

import java.util.List;

/**
 * The store names of the store picker.
 */
public class StoreDialogListAdpter extends TextListAdapter<String> {

    public StoreDialogListAdpter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    protected CharSequence getText(String item) {
        return item;
    }
}
