/*
 * Wraps a ListView of the given strings in a platform Dialog and forwards row taps to an optional
 * listener. show() runs inside the constructor, so the dialog is on screen before the caller can
 * attach that listener.
 */
package com.fennefen.manager.wigdet;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A list of work-order types to pick from; it shows itself when made and reports the picked row.
 */
public class OrderStyleDialog extends Dialog {

    public interface OnSelectClickListener {
        void onSelectClick(View view, int position);
    }

    private OnSelectClickListener mListener;

    public OrderStyleDialog(Context context, List<String> styles) {
        super(context);
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, styles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The field is read at tap time, so a listener set after construction still gets
                // clicks; taps before that are dropped.
                if (mListener != null) {
                    mListener.onSelectClick(view, position);
                }
            }
        });
        setContentView(listView);
        // Showing from the constructor means building this object is what opens the dialog.
        show();
    }

    public void setSelectClickListener(OnSelectClickListener listener) {
        mListener = listener;
    }
}
