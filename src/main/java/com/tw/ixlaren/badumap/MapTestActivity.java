package com.tw.ixlaren.badumap;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.tw.ixlaren.biz.TWBiz;

/**
 * The home screen's location check: shows where the location service last placed the engineer.
 */
public class MapTestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText(TWBiz.location.length() == 0 ? "暂未获取到位置" : "当前位置：" + TWBiz.location);
        setContentView(text);
    }
}
