package com.fennefen.manager.wigdet.pickerview.config;

import com.fennefen.manager.wigdet.pickerview.data.Type;
import com.fennefen.manager.wigdet.pickerview.data.WheelCalendar;
import com.fennefen.manager.wigdet.pickerview.listener.OnDateSetListener;

/**
 * What a date picker shows: its wheels, whether they wrap around, its bounds and who is told.
 */
public class PickerConfig {

    public Type mType = Type.ALL;
    public boolean cyclic = true;
    public WheelCalendar mMinCalendar;
    public WheelCalendar mMaxCalendar;
    public OnDateSetListener mCallBack;
}
