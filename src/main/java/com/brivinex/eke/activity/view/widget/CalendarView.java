package com.brivinex.eke.activity.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.ClassTemplateVo;
import com.brivinex.eke.activity.model.vo.Time;
import com.fennonix.lib.manager.common.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 课时表自定义日历
 */
public class CalendarView extends View {

    /**
     * The grid is fixed at 7 columns by 6 rows, the most weeks a month can span; onDraw and
     * onClick both index mDays with these bounds.
     */
    private static final int NUM_COLUMNS = 7;    //列数
    private static final int NUM_ROWS = 6;    //行数
    private int mRowSize;    //每格高度
    private int mColumnSize;    //每格宽度
    private int mDayTextSize = 15;

    private int mCurYear;
    private int mCurMonth;
    private int mCurDate;
    private int mSelYear;        //课时表选择年月
    private int mSelMonth;
    private int mSelDate;
    private int mMonthDays;    //当月天数，28、29、30、31
    /**
     * Filled only while drawing. onClick reads it to map a touched cell back to a day number.
     */
    private int[][] mDays = new int[NUM_ROWS][NUM_COLUMNS];    //当月日期填充数组
    private int mWeekNumber;    //当月1号星期

    private int mBgColor = 0xFFFFFFFF;                    //日历控件背景色
    private int mNotSelectColor = Color.parseColor("#999999");//过去日期颜色

    private List<String> mSelectedDates = new ArrayList<>();

    private Paint mPaint;
    private DisplayMetrics mMetrics;
    private List<String> mOptionalDates = new ArrayList<>();

    private OnPastTimeClickListener mListener;        //点击过去日期时的回调
    private List<Time> mData = new ArrayList<>();//存储当前类型的日期和该日期所设置的模板列表
    private List<ClassTemplateVo> mTemplateList = new ArrayList<>();//存储当前模板列表
    private long mCurrentTemplateId;//当前选择模板的ID

    //设置选中状态的圆的半径
    private float mCircleRadius = 0f;

    //是否可编辑
    private boolean isEditStatus = false;

    public CalendarView(Context context) {
        super(context);
        init();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化，设置展示当前年月，获取当前日期等。
     */
    private void init() {
        mMetrics = getResources().getDisplayMetrics();
        mPaint = new Paint();
        // Today's date is read once, at construction, and is never refreshed while the view lives.
        Calendar calendar = Calendar.getInstance(); // 用于获取当前日期
        mCurYear = calendar.get(Calendar.YEAR); // 当前年份
        // Calendar.MONTH is zero-based, so January is 0. mSelMonth uses the same convention.
        mCurMonth = calendar.get(Calendar.MONTH); // 当前月份
        mCurDate = calendar.get(Calendar.DAY_OF_MONTH);

        setSelYTD(mCurYear, mCurMonth);//初始化展示当前月份

        // The same radius is used for every template circle and for the black circle drawn over
        // them.
        mCircleRadius = getResources().getDimension(R.dimen.select_day_circle_radius);
    }

    /*
    用于课时表第一次绘制和跳月绘制使用，绘制每个月的天数格式
   */
    @Override
    protected void onDraw(Canvas canvas) {
        // Cell sizes use integer division on the current size. For example, a width of 1080 gives
        // columns of 154 px, and the last 2 px are left unused.
        initSize();

        //绘制背景
        mPaint.setColor(mBgColor);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), mPaint);

        //绘制日历
        mPaint.setTextSize(mDayTextSize * mMetrics.scaledDensity);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mMonthDays = TimeUtil.getMonthDays(mSelYear, mSelMonth + 1);    // 获取当月天数
        mWeekNumber = TimeUtil.getFirstDayWeek(mSelYear, mSelMonth);// 获取当月1号星期
        mDays = new int[NUM_ROWS][NUM_COLUMNS];    // 当月留空的格子不对应日期
        for (int i = 0; i < mMonthDays; i++) {    // 遍历循环，绘制日历
            String day = String.valueOf(i + 1);
            // mWeekNumber is treated as a 1-based column for day 1. If it is 3, day 1 lands at row
            // 0, column 2, and day 10 gives 3+9-1=11, which is row 1, column 4.
            int column = (mWeekNumber + i - 1) % NUM_COLUMNS;    // 位于第几列
            int row = (mWeekNumber + i - 1) / NUM_COLUMNS;    // 位于第几行
            mDays[row][column] = i + 1;    // 记录日期

            //计算日期文字的绘制坐标
            int x = (int) (mColumnSize * column + (mColumnSize - mPaint.measureText(day)) / 2);
            // Adding the row's half height and subtracting half of (ascent + descent) puts the
            // text baseline so the glyphs are centred vertically; ascent is negative.
            int y = (int) (mRowSize * row + mRowSize / 2 - ((mPaint.ascent() + mPaint.descent()) / 2));

            if (mData.size() == 0) {
                //没有数据时，所有日期都以蓝色显示
                mPaint.setColor(Color.parseColor("#59AFFE"));
                canvas.drawText(day, x, y, mPaint);
            } else {
                // When mData is not empty, it is read by day index. It must hold at least one Time
                // per day of the shown month, in day order.
                Time time = mData.get(i);
                List<Long> list = time.getTime();
                if (isEditStatus) {
                    if (list == null || list.size() == 0) {
                        setTextColor(i, mPaint, canvas, day, x, y);
                    } else {
                        Rect textBound = new Rect();
                        mPaint.getTextBounds(day, 0, day.length(), textBound);
                        float textWidth = mPaint.measureText(day);
                        //只显示当前模板对应的日期
                        if (list.contains(mCurrentTemplateId)) {
                            for (int j = 0; j < mTemplateList.size(); j++) {
                                if (mTemplateList.get(j).getId() == mCurrentTemplateId) {
                                    if (j == 0) {
                                        mPaint.setColor(getResources().getColor(R.color.dominant_color));
                                        // The circle is centred on the text's horizontal middle
                                        // and half its bound height above the baseline.
                                        canvas.drawCircle(x + (textWidth / 2), y - ((textBound.bottom - textBound.top) / 2), mCircleRadius, mPaint);
                                    } else if (j == 1) {
                                        mPaint.setColor(getResources().getColor(com.tw.ixlaren.R.color.yellow));
                                        canvas.drawCircle(x + (textWidth / 2), y - ((textBound.bottom - textBound.top) / 2), mCircleRadius, mPaint);
                                    } else if (j == 2) {
                                        mPaint.setColor(getResources().getColor(R.color.yellow_a));
                                        canvas.drawCircle(x + (textWidth / 2), y - ((textBound.bottom - textBound.top) / 2), mCircleRadius, mPaint);
                                    }
                                }
                            }
                            // The day number is drawn in the background colour so it shows on top
                            // of the filled circle.
                            mPaint.setColor(mBgColor);
                            canvas.drawText(day, x, y, mPaint);
                        } else {
                            setTextColor(i, mPaint, canvas, day, x, y);
                        }
                    }
                } else {
                    if (list == null || list.size() == 0) {
                        setTextColor(i, mPaint, canvas, day, x, y);
                    } else {
                        //前三个模板各用一种颜色画圆形背景，匹配多于1个模板时改用黑色背景
                        //绘制圆形时，需要计算已选日期文字的宽高比定位。
                        int num = 0;//该日期匹配到的模板数
                        Rect textBound = new Rect();
                        mPaint.getTextBounds(day, 0, day.length(), textBound);
                        float textWidth = mPaint.measureText(day);
                        // Each matching template among the first three draws its circle over the
                        // previous one. Later templates are never counted.
                        for (int j = 0; j < mTemplateList.size(); j++) {

                            if (list.contains(mTemplateList.get(j).getId())) {
                                if (j == 0) {
                                    num++;
                                    mPaint.setColor(getResources().getColor(R.color.dominant_color));
                                    canvas.drawCircle(x + (textWidth / 2), y - ((textBound.bottom - textBound.top) / 2), mCircleRadius, mPaint);
                                } else if (j == 1) {
                                    num++;
                                    mPaint.setColor(getResources().getColor(com.tw.ixlaren.R.color.yellow));
                                    canvas.drawCircle(x + (textWidth / 2), y - ((textBound.bottom - textBound.top) / 2), mCircleRadius, mPaint);
                                } else if (j == 2) {
                                    num++;
                                    mPaint.setColor(getResources().getColor(R.color.yellow_a));
                                    canvas.drawCircle(x + (textWidth / 2), y - ((textBound.bottom - textBound.top) / 2), mCircleRadius, mPaint);
                                }
                            }
                        }

                        // When more than one template matches, a black circle covers the coloured
                        // ones.
                        if (num > 1) {
                            mPaint.setColor(getResources().getColor(R.color.black_c));
                            canvas.drawCircle(x + (textWidth / 2), y - ((textBound.bottom - textBound.top) / 2), mCircleRadius, mPaint);
                            mPaint.setColor(mBgColor);
                            canvas.drawText(day, x, y, mPaint);
                        }

                        //设置未选择日期的颜色
                        if (num == 0) {
                            setTextColor(i, mPaint, canvas, day, x, y);
                        } else {
                            mPaint.setColor(mBgColor);
                            canvas.drawText(day, x, y, mPaint);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * 按下时的坐标，用于判断是否为点击
     */
    private int downX = 0, downY = 0;

    /**
     * The handler always returns true so the view keeps receiving the events after ACTION_DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eventCode = event.getAction();
        switch (eventCode) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (isEditStatus) {
                    int moveX = (int) event.getX();
                    int moveY = (int) event.getY();
                    // It counts as a tap only if the finger moved less than 10 px on both axes.
                    // The cell is then looked up at the midpoint of the down and up positions.
                    if (Math.abs(moveX - downX) < 10 && (Math.abs(moveY - downY)) < 10) {
                        // Calling performClick keeps accessibility services informed of the click.
                        performClick();//调用该方法，内部能监听ACTION_UP时间
                        onClick((downX + moveX) / 2, (downY + moveY) / 2);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * 设置日期字体颜色
     */
    public void setTextColor(int i, Paint mPaint, Canvas canvas, String day, int x, int y) {
        if (mSelYear < mCurYear) {
            mPaint.setColor(mNotSelectColor);//过去的日期,灰色
            canvas.drawText(day, x, y, mPaint);
        } else if (mSelYear == mCurYear) {
            if (mSelMonth < mCurMonth) {
                mPaint.setColor(mNotSelectColor);//过去的日期,灰色
                canvas.drawText(day, x, y, mPaint);
            } else if (mSelMonth == mCurMonth) {
                //level2
                if (i < mCurDate - 1) {//没有-1的时候,是正好没到当天的日期变灰
                    mPaint.setColor(mNotSelectColor);
                    canvas.drawText(day, x, y, mPaint);
                } else {
                    mPaint.setColor(Color.parseColor("#59AFFE"));
                    canvas.drawText(day, x, y, mPaint);
                }
            } else {//level2  大于，当前月份的话 蓝色
                mPaint.setColor(Color.parseColor("#59AFFE"));
                canvas.drawText(day, x, y, mPaint);
            }
        } else {//level2
            mPaint.setColor(Color.parseColor("#59AFFE"));
            canvas.drawText(day, x, y, mPaint);
        }
    }

    /**
     * 当点击某一天时判断是否已选，设置相应样式
     */
    private void onClick(int x, int y) {
        int row = y / mRowSize;
        int column = x / mColumnSize;
        if (row >= NUM_ROWS || column >= NUM_COLUMNS) {
            return;
        }
        int day = mDays[row][column];
        // Past-date taps are rejected only in the current month. No toggle happens, and the
        // listener is told instead.
        if(mSelYear == mCurYear && mSelMonth == mCurMonth && day >= 1 && day < mCurDate){
            //过去的日期，点击无效
            if (mListener != null) {
                mListener.pastTime();
            }
        }else{
            //没有日期的格子不处理
            if (day < 1 || day > mData.size()) {
                return;
            }
            //切换当前模板在该日期的选中状态
            Time list = mData.get(day - 1);
            List<Long> date = list.getTime();
            if(date == null || date.size() == 0){
                // If the day has no list yet, a new one holding the current template replaces it.
                date = new ArrayList<>();
                date.add(mCurrentTemplateId);
                list.setTime(date);
                invalidate();
            }else{
                if(date.contains(mCurrentTemplateId)){
                    // mCurrentTemplateId is a long, so it is boxed and removed by value, not by
                    // index.
                    date.remove(mCurrentTemplateId);
                    invalidate();
                }else{
                    date.add(mCurrentTemplateId);
                    invalidate();
                }
            }
        }
    }


    /**
     * 初始化每行高、每行宽
     */
    private void initSize() {
        mColumnSize = getWidth() / NUM_COLUMNS;
        mRowSize = getHeight() / NUM_ROWS;
    }

    public void setOptionalDate(List<String> list) {
        mOptionalDates = list;
        invalidate();
    }

    public void setSelectedDates(List<String> dates) {
        mSelectedDates = dates;
    }

    public List<String> getSelectedDates() {
        return mSelectedDates;
    }

    /**
     * 设置显示年、月
     */
    private void setSelYTD(int year, int month) {
        mSelYear = year;
        mSelMonth = month;
    }

    /**
     * 设置跳到指定的年、月
     */
    public void setAppointDate(int year, int month) {
        setSelYTD(year, month);
        invalidate();
    }

    /**
     * Returns yyyy-MM with a one-based, zero-padded month. For example, mSelMonth 2 gives "-03".
     */
    public String getDate() {
        String appointDate = "";
        if ((mSelMonth + 1) < 10) {
            appointDate = mSelYear + "-" + "0" + (mSelMonth + 1);
        } else {
            appointDate = mSelYear + "-" + (mSelMonth + 1);
        }
        return appointDate;
    }

    /**
     * Builds yyyyMMdd. The month is converted to one-based, and both month and day are
     * zero-padded.
     */
    private String getSelData(int year, int mSelMonth, int mSelDate) {
        String datas = "";
        String monty = "";
        String day = "";
        int month = mSelMonth + 1;
        if (month < 10) {
            monty = "0" + month + "";
        } else {
            monty = month + "";
        }
        if (mSelDate < 10) {
            day = "0" + mSelDate + "";
        } else {
            day = mSelDate + "";
        }
        datas = year + monty + day;
        return datas;
    }

    /**
     * 点击过去的时间时触发的方法
     */
    public void setOnClickDate(OnPastTimeClickListener listener) {
        mListener = listener;
    }

    public void reset() {
        invalidate();
    }

    public interface OnPastTimeClickListener {
        void pastTime();//点击过去的时间时回调
    }

    public List<Time> getmData() {
        return mData;
    }

    /**
     * The list is stored without redrawing. Call reset() after changing it; the same applies to
     * the template list, edit status and current template ID.
     */
    public void setmData(List<Time> mData) {
        this.mData = mData;
    }

    public List<ClassTemplateVo> getmTemplateList() {
        return mTemplateList;
    }

    public void setmTemplateList(List<ClassTemplateVo> mTemplateList) {
        this.mTemplateList = mTemplateList;
    }

    public boolean isEditStatus() {
        return isEditStatus;
    }

    public void setEditStatus(boolean editStatus) {
        this.isEditStatus = editStatus;
    }

    public long getmCurrentTemplateId() {
        return mCurrentTemplateId;
    }

    public void setmCurrentTemplateId(long mCurrentTemplateId) {
        this.mCurrentTemplateId = mCurrentTemplateId;
    }
}
