/*
 * A PopupWindow whose whole content is one white ListView. The caller gives the size in the
 * constructor, supplies rows through addItems and the tap handler through setOnItemClickListener,
 * then shows it with PopupWindow's own show methods.
 */
package com.fennefen.kfapp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * 标题栏右上角的下拉菜单
 */
public class MyPopUpWindow extends PopupWindow {

    protected final ListView listView;

    public MyPopUpWindow(Context context, int width, int height) {
        super(width, height);
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        setContentView(listView);
        // Focusable plus outside-touchable, with a non-null background, lets a tap outside the
        // list or the back key dismiss the window; the transparent drawable supplies that
        // background without tinting anything.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Each call installs a new adapter, so the items replace the previous list rather than adding
     * to it.
     */
    public void addItems(String[] items) {
        listView.setAdapter(new ArrayAdapter<>(listView.getContext(), android.R.layout.simple_list_item_1, items));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }
}
