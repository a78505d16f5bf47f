package com.fennefen.manager.wigdet.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;

import com.fennefen.manager.wigdet.pickerview.config.PickerConfig;

/**
 * A dialog holding a TimeWheel; reports the picked moment to the config's listener when closed
 * with sure().
 */
public class TimePickerDialog extends Dialog {

    private final PickerConfig mConfig;
    private final TimeWheel mTimeWheel;

    public TimePickerDialog(Context context, PickerConfig config) {
        super(context);
        mConfig = config;
        LinearLayout root = new LinearLayout(context);
        setContentView(root);
        mTimeWheel = new TimeWheel(root, config);
    }

    public void sure() {
        if (mConfig.mCallBack != null) {
            mConfig.mCallBack.onDateSet(this, mTimeWheel.getCurrentMillSeconds());
        }
        dismiss();
    }
}
