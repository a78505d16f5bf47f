/*
 * Lets the user pick a start date and an end date on an inline wheel and returns them as an
 * activity result. Focus changes on the two text fields decide which one a click_date press fills.
 * Each press reads the wheel and checks the new time against the other date's stored millis; only
 * if it passes is the time stored and shown as yyyy-MM-dd. The confirm button sends both stored
 * millis, formatted with seconds, and a year label; the text in a field only decides whether the
 * other date gets checked.
 */
package com.fennefen.manager.ui.activity.lpg;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.utils.ToastUtil;
import com.fennefen.manager.wigdet.pickerview.TimePickerDialog;
import com.fennefen.manager.wigdet.pickerview.TimeWheel;
import com.fennefen.manager.wigdet.pickerview.config.PickerConfig;
import com.fennefen.manager.wigdet.pickerview.data.Type;
import com.fennefen.manager.wigdet.pickerview.data.WheelCalendar;
import com.fennefen.manager.wigdet.pickerview.listener.OnDateSetListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateChooseActivity extends BaseActivity implements View.OnClickListener {
    PickerConfig mPickerConfig;
    EditText startTimeEdit, endTimeEdit;
    LinearLayout linearView;
    private TimeWheel mTimeWheel;
    /**
     * 1 sends the next wheel pick to the start field and 2 to the end field; it starts at 1, so a
     * pick made before any focus change fills the start.
     */
    private int inputEdit = 1;

    /**
     * 0 means not yet picked; sureClicked treats a zero as missing.
     */
    private long startTimeMillis, endTimeMillis;
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * 730 days of 24 hours in milliseconds (63,072,000,000); leap days are not counted, so the
     * limit is a fixed span, not two calendar years.
     */
    private long twoYears = 60l * 60l * 24l * 365l * 2l * 1000l;

    private int startYear;
    private int endYear;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_choose);
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        startTimeEdit = findViewById(R.id.start_time_tv);
        endTimeEdit = findViewById(R.id.end_time_tv);
        linearView = findViewById(R.id.linear_wheel);
        findViewById(R.id.cancel_tv).setOnClickListener(this);
        findViewById(R.id.sure_tv).setOnClickListener(this);
        findViewById(R.id.click_date).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        long minTime = 946656000000l;//2000/01/01 00:00:00
        mPickerConfig = new PickerConfig();
        mPickerConfig.mType = Type.YEAR_MONTH_DAY;
        mPickerConfig.cyclic = false;
        mPickerConfig.mMinCalendar = new WheelCalendar(minTime);
        mPickerConfig.mMaxCalendar = new WheelCalendar(System.currentTimeMillis());
        mPickerConfig.mCallBack = mDateSetListener;

        mTimeWheel = new TimeWheel(linearView, mPickerConfig);
        startTimeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The id test always matches for this listener, so gaining focus selects the start
                // field and losing it selects the end field; the end listener mirrors this.
                if (hasFocus && v.getId() == R.id.start_time_tv) {
                    inputEdit = 1;
                } else {
                    inputEdit = 2;
                }
            }
        });
        endTimeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && v.getId() == R.id.end_time_tv) {
                    inputEdit = 2;
                } else {
                    inputEdit = 1;
                }
            }
        });
        startTimeEdit.addTextChangedListener(mTextWatcher);
        endTimeEdit.addTextChangedListener(mTextWatcher);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A field left with exactly one character is emptied, so the TextUtils.isEmpty checks
            // in onClick treat it as unset; the stored millis keep their old value.
            if (s.toString().length() == 1) {
                s.clear();
            }
        }
    };
    private OnDateSetListener mDateSetListener = new OnDateSetListener() {
        @Override
        public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
            // Only logs the chosen date; the dates actually used are read from the wheel in
            // onClick.
            String text = getDateToString(millseconds);
            Log.d("OnDateSet", "date:" + text);
        }
    };

    public String getDateToString(long time) {
        Date d = new Date(time);
        return sf.format(d);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_tv:
                finish();
                break;
            case R.id.sure_tv:
                sureClicked();
                break;
            case R.id.click_date:
                Calendar calendar = Calendar.getInstance();
                // clear() drops the current time's seconds and milliseconds, so a start lands
                // exactly on the wheel's minute and an end on :59 with zero millis.
                calendar.clear();
                calendar.set(Calendar.YEAR, mTimeWheel.getCurrentYear());
                // Calendar months are zero-based, so the wheel's month value is reduced by one
                // before it is set.
                calendar.set(Calendar.MONTH, mTimeWheel.getCurrentMonth() - 1);
                calendar.set(Calendar.DAY_OF_MONTH, mTimeWheel.getCurrentDay());
                if (inputEdit == 1) {
                    calendar.set(Calendar.HOUR_OF_DAY, mTimeWheel.getCurrentHour());
                    calendar.set(Calendar.MINUTE, mTimeWheel.getCurrentMinute());
                    long pickedStart = calendar.getTimeInMillis();
                    Log.d("mTimeWheel", "startTimeMillis : " + pickedStart);
                    if (!TextUtils.isEmpty(endTimeEdit.getText())) {
                        // An end equal to the start is allowed; only a strictly earlier end or a
                        // span longer than twoYears is refused, and a refusal leaves the previous
                        // value untouched.
                        if (endTimeMillis < pickedStart) {
                            ToastUtil.getInstance().showToast("结束时间必须大于开始时间");
                            return;
                        } else if (endTimeMillis - pickedStart > twoYears) {
                            ToastUtil.getInstance().showToast("只能查询两年以内的订单数据");
                            return;
                        }
                    }
                    startTimeMillis = pickedStart;
                    startYear = calendar.get(Calendar.YEAR);
                    startTimeEdit.setText(simpleFormat.format(startTimeMillis));
                } else if (inputEdit == 2) {
                    // The end is moved to 23:59:59 so the whole chosen day counts. Example: a
                    // start of 2020-01-01 00:00 and an end of 2021-12-30 give 729 days plus 86399
                    // s, which is under twoYears and accepted; an end of 2022-01-01 gives over 731
                    // days and is refused.
                    calendar.set(Calendar.HOUR_OF_DAY, 23);
                    calendar.set(Calendar.MINUTE, 59);
                    calendar.set(Calendar.SECOND, 59);
                    long pickedEnd = calendar.getTimeInMillis();
                    Log.d("mTimeWheel", "endTimeMillis : " + pickedEnd);
                    if (!TextUtils.isEmpty(startTimeEdit.getText())) {
                        if (pickedEnd < startTimeMillis) {
                            ToastUtil.getInstance().showToast("结束时间必须大于开始时间");
                            return;
                        } else if (pickedEnd - startTimeMillis > twoYears) {
                            ToastUtil.getInstance().showToast("只能查询两年以内的订单数据");
                            return;
                        }
                    }
                    endTimeMillis = pickedEnd;
                    endYear = calendar.get(Calendar.YEAR);
                    endTimeEdit.setText(simpleFormat.format(endTimeMillis));
                }
                break;
        }
    }

    private void sureClicked() {
        Intent intent = new Intent();
        // Both dates must have been picked at least once; clearing the text alone does not unset
        // them.
        if (startTimeMillis != 0 && endTimeMillis != 0) {
            intent.putExtra("startTime", sf.format(startTimeMillis));
            intent.putExtra("endTime", sf.format(endTimeMillis));
            String mYear;
            // Years 2020 and 2021 give "2020-2021"; the same year on both gives just "2020".
            if (startYear != endYear) {
                mYear = startYear + "-" + endYear;
            } else {
                mYear = startYear + "";
            }
            intent.putExtra("year", mYear);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastUtil.getInstance().showToast("请输入正确的起止日期！");
        }
    }


}
