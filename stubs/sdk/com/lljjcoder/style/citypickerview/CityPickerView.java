/*
 * init reads the regions once. Each showCityPicker builds three fresh columns, fills them from the
 * province down, and on OK turns the index chosen in each column back into beans for the listener.
 * Only the two buttons reach the listener; closing the dialog any other way tells it nothing.
 */
package com.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Stand-in for the citypickerview library (stubs/): province, city and district columns in a
 * dialog, opening at the configured region. The regions are the app's own assets/province.json
 * ({"result":{"list":[{"i":id,"n":name,"s":[cities, each with "s" districts]}]}}), as the library's
 * bundled data is not at hand.
 */
public class CityPickerView {

    private Context context;
    private CityConfig config = new CityConfig.Builder().build();
    private OnCityItemClickListener listener;
    private JSONArray provinces = new JSONArray();
    private final NumberPicker[] columns = new NumberPicker[3];

    public void init(Context context) {
        this.context = context;
        try (InputStream in = context.getAssets().open("province.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            provinces = new JSONObject(out.toString("UTF-8")).getJSONObject("result").getJSONArray("list");
        } catch (Exception e) {
            // Any read or parse failure leaves no regions, so each column shows one blank,
            // disabled entry and OK passes three null beans.
            provinces = new JSONArray();
        }
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            columns[i] = new NumberPicker(context);
            columns[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            row.addView(columns[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        NumberPicker.OnValueChangeListener follow = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Turning the province refills city and district; turning the city refills only
                // the district.
                fill(picker == columns[0] ? 1 : 2, null, null);
            }
        };
        columns[0].setOnValueChangedListener(follow);
        columns[1].setOnValueChangedListener(follow);
        set(columns[0], provinces, config.province);
        fill(1, config.city, config.district);
        new AlertDialog.Builder(context).setTitle(config.title).setView(row)
                .setNegativeButton(config.cancelText != null ? config.cancelText : context.getString(android.R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (listener != null) {
                                    listener.onCancel();
                                }
                            }
                        })
                .setPositiveButton(config.confirmText != null ? config.confirmText : context.getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                JSONObject p = chosen(provinces, 0);
                                JSONObject c = chosen(p == null ? null : p.optJSONArray("s"), 1);
                                JSONObject d = chosen(c == null ? null : c.optJSONArray("s"), 2);
                                if (listener != null) {
                                    listener.onSelected(p == null ? null : new ProvinceBean(p.optString("i"), p.optString("n")),
                                            c == null ? null : new CityBean(c.optString("i"), c.optString("n")),
                                            d == null ? null : new DistrictBean(d.optString("i"), d.optString("n")));
                                }
                            }
                        }).show();
    }

    private void fill(int from, String city, String district) {
        JSONObject p = chosen(provinces, 0);
        if (from <= 1) {
            set(columns[1], p == null ? null : p.optJSONArray("s"), city);
        }
        JSONObject c = chosen(p == null ? null : p.optJSONArray("s"), 1);
        set(columns[2], c == null ? null : c.optJSONArray("s"), district);
    }

    private JSONObject chosen(JSONArray list, int column) {
        return list == null ? null : list.optJSONObject(columns[column].getValue());
    }

    private static void set(NumberPicker column, JSONArray items, String selected) {
        int n = items == null ? 0 : items.length();
        String[] names = new String[Math.max(n, 1)];
        names[0] = "";
        int at = 0;
        for (int i = 0; i < n; i++) {
            names[i] = items.optJSONObject(i).optString("n");
            if (names[i].equals(selected)) {
                at = i;
            }
        }
        column.setDisplayedValues(null);
        column.setMinValue(0);
        column.setMaxValue(names.length - 1);
        column.setDisplayedValues(names);
        column.setValue(at);
        column.setEnabled(n > 0);
    }
}
