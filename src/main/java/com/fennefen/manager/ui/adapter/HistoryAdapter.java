package com.fennefen.manager.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 输入历史的下拉提示（AutoCompleteTextView），按输入前缀过滤。
 */
public class HistoryAdapter extends ArrayAdapter<String> {

    public HistoryAdapter(Context context, List<String> history) {
        super(context, android.R.layout.simple_dropdown_item_1line, history);
    }
}
