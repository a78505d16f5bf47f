/*
 * The platform's NumberPickers in an AlertDialog stand in for the library's bottom wheel view. The
 * library hides the columns it is given no lists for, but here all three columns always show; a
 * column without items holds one blank, disabled entry and reports index 0.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Android-PickerView library (stubs/): up to three linked columns of
 * NumberPickers in a dialog; the second and third columns follow the choice before them. An item
 * shows its getPickerViewText() when it has one, else its toString(). OK reports the indices.
 */
public class OptionsPickerView<T> {

    private final Context context;
    private final String title;
    private final OnOptionsSelectListener listener;
    private List<T> items1 = Collections.emptyList();
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    private final NumberPicker[] columns = new NumberPicker[3];

    public OptionsPickerView(Context context, String title, OnOptionsSelectListener listener) {
        this.context = context;
        this.title = title;
        this.listener = listener;
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
    }

    public void show() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 3; i++) {
            columns[i] = new NumberPicker(context);
            columns[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            row.addView(columns[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        columns[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(1);
            }
        });
        columns[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(2);
            }
        });
        fill(0);
        new AlertDialog.Builder(context).setTitle(title).setView(row)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onOptionsSelect(columns[0].getValue(), columns[1].getValue(), columns[2].getValue(), columns[0]);
                    }
                }).show();
    }

    /** Fills column {@code from} and the ones after it from the choices before them. */
    private void fill(int from) {
        for (int i = from; i < 3; i++) {
            List<?> items = i == 0 ? items1
                    : i == 1 ? pick(items2, columns[0].getValue())
                    : pick(items3 == null ? null : pick(items3, columns[0].getValue()), columns[1].getValue());
            set(columns[i], items);
        }
    }

    private static <E> E pick(List<E> list, int index) {
        return list != null && index < list.size() ? list.get(index) : null;
    }

    private static void set(NumberPicker column, List<?> items) {
        int n = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(n, 1)];
        texts[0] = "";
        for (int i = 0; i < n; i++) {
            texts[i] = text(items.get(i));
        }
        column.setDisplayedValues(null);
        column.setMinValue(0);
        column.setMaxValue(texts.length - 1);
        column.setDisplayedValues(texts);
        column.setValue(0);
        column.setEnabled(n > 0);
    }

    private static String text(Object item) {
        try {
            // Any public getPickerViewText is found here by reflection, while the library asks
            // only items of its IPickerViewData type.
            return String.valueOf(item.getClass().getMethod("getPickerViewText").invoke(item));
        } catch (ReflectiveOperationException e) {
            return String.valueOf(item);
        }
    }
}
