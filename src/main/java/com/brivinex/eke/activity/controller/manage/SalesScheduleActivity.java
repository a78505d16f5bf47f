/*
 * Shows and edits one salesperson's work schedule for a single month. It loads that month's
 * templates and per-day assignments from the server, fills the calendar view, template labels and
 * tabs, and posts the edited days back. A load starts in getSalesScheduleDetail, its response
 * arrives in onReceiveHttpResponseEvent, and SalesScheduleHandler rebuilds mTemplateList, mData,
 * the tabs and the labels from it. The confirm button toggles isEditStatus: the first tap enters
 * edit mode with the first template chosen, and the next tap saves through showHintDialog,
 * updateScheduleData and updateSalesSchedule. The selected month fields are shared by the date
 * picker, both request builders and the handler, so they must be set before a reload is requested.
 */
package com.brivinex.eke.activity.controller.manage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.SalesManageHttpAction;
import com.brivinex.eke.activity.model.vo.ClassTemplateVo;
import com.brivinex.eke.activity.model.vo.SalesWork;
import com.brivinex.eke.activity.model.vo.Time;
import com.brivinex.eke.activity.view.widget.CalendarView;
import com.brivinex.eke.activity.view.widget.CircleImageView;
import com.brivinex.eke.activity.view.widget.slidedate.WheelMain;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity for viewing and editing one salesperson's monthly schedule; it also receives taps on
 * past days from the calendar through pastTime.
 */
public class SalesScheduleActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> implements
		CalendarView.OnPastTimeClickListener {


    /**
     * Salesperson id from the "data" intent extra, 0 when the extra is absent; it is sent as
     * salesId in both requests.
     */
    private int mSalesId;

    //当前日期
    private int mCurrentYear;
    /**
     * 1-based month, fixed at creation together with the year and day; it is the reference for the
     * date picker's limits and for hiding the button on past months.
     */
    private int mCurrentMonth;
    private int mCurrentDay;
    private int mCurrentOfTotalDay; //当前月份的天数

    /**
     * Day count of the month being shown; the handler builds exactly this many day entries, so it
     * must already match the selected year and month when a load response arrives.
     */
    private int mSelectOfTotalDay;
    /**
     * Year and 1-based month being viewed or edited; they start as the current month and change
     * only after a pick passes the date dialog's limits.
     */
    private int mSelectYear;
    private int mSelectMonth;

    //营业员头像
    private CircleImageView mSalesPortrait;
    //营业员名称
    private TextView mSalesName;
    //营业员所属门店
    private TextView mStoreName;
    //正在排班的月份
    private TextView mSelectTime;
    //排班模版的layout
    private LinearLayout mTemplateType;
    //排班模版一
    private LinearLayout mTemplateOne;
    //排班模版二
    private LinearLayout mTemplateTwo;
    //排班模版三
    private  LinearLayout mTemplateThree;

    //排班模版编辑
    private TabLayout mTemplateTypeLayout;

    //排班模版四
    private  LinearLayout mTemplateFour;

    /**
     * Name labels of the first three template slots, filled by updateTemplateName.
     */
    private TextView mTemplateOneText;

    private TextView mTemplateTwoText;

    private TextView mTemplateThreeText;


    /**
     * Calendar widget that owns the per-day list; saving reads the widget's list, not mData.
     */
    private CalendarView mCalendarView;
    //排班确定
    private TextView mConfirmTextView;

    //排班模版
    private List<ClassTemplateVo> mTemplateList;

	/**
	 * Bottom date-picker dialog, created anew on every popDateDialog call and kept in a field so
	 * the button listeners can dismiss it.
	 */
	private Dialog mDateDialog;

    //月份选择所需字段
    String months_big[] = {"1", "3", "5", "7", "8", "10", "12"};
    /**
     * 30-day months; a month in neither array falls to the February branch of getMonthOfDay.
     */
    String months_little[] = {"4", "6", "9", "11"};

    /**
     * List views of the two month arrays, built in initializeData; getMonthOfDay needs them, so it
     * must not run before that.
     */
    private List<String> list_big;
    private  List<String> list_little;

    //日历返回的排班数据
    private List<Time> mData;

    /**
     * Holds the activity only weakly; the response code calls its handleMessage directly, so
     * messages are handled on the thread that delivered the event rather than queued.
     */
    private SalesScheduleHandler mHandler;
    //true 代表编辑状态，点击的是，完成排班，时间更改都不可用
    //false 代表吧查看状态，点击的是，编辑排班
    private boolean isEditStatus = false;


    /**
     * Message codes that tell the handler which response it is processing.
     */
    private static final int GET_SALES_WORK_SUCCESS = 1;
    private static final int UPDATE_SALES_WORK_SUCCESS = 2;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_sales_schedule;
    }

    @Override
    protected void initializeData() {
        // A missing extra yields 0, which is then sent as the salesperson id.
        mSalesId = getIntent().getIntExtra("data",0);
        Calendar calendar= Calendar.getInstance();
        mCurrentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so one is added; the class works with 1-based months and
        // subtracts one only for the calendar view and the wheel picker.
        mCurrentMonth = calendar.get(Calendar.MONTH) + 1;
        mCurrentDay = calendar.get(Calendar.DAY_OF_MONTH);
        list_big = Arrays.asList(months_big);
        list_little = Arrays.asList(months_little);
        // The selected month starts as the current one, so the first load sizes its day list by
        // the current month's length.
        mCurrentOfTotalDay = getMonthOfDay(mCurrentYear,mCurrentMonth);
        mSelectYear = mCurrentYear;
        mSelectMonth = mCurrentMonth;
        mSelectOfTotalDay = mCurrentOfTotalDay;
        mHandler = new SalesScheduleHandler(this);
        mData = new ArrayList<>();
        mTemplateList = new ArrayList<>();
    }

    @Override
    protected void initializeView() {
        mSalesPortrait = (CircleImageView) findViewById(R.id.iv_sales_portrait);
        mSalesName = (TextView) findViewById(R.id.tv_sales_name);
        mStoreName = (TextView) findViewById(R.id.tv_store_name);
        mSelectTime = (TextView) findViewById(R.id.tv_select_time);
        mTemplateType = (LinearLayout) findViewById(R.id.ll_schedule_status);
        mTemplateOne = (LinearLayout) findViewById(R.id.ll_template_one);
        mTemplateTwo = (LinearLayout) findViewById(R.id.ll_template_two);
        mTemplateThree = (LinearLayout) findViewById(R.id.ll_template_three);
        mTemplateFour = (LinearLayout) findViewById(R.id.ll_template_cross);
        mTemplateOneText = (TextView) findViewById(R.id.tv_template_one);
        mTemplateTwoText = (TextView) findViewById(R.id.tv_template_two);
        mTemplateThreeText = (TextView) findViewById(R.id.tv_template_three);
        mTemplateTypeLayout = (TabLayout) findViewById(R.id.tabLayout_edit_schedule);
        mCalendarView = (CalendarView) findViewById(R.id.rv_days_grid_layout);
        mConfirmTextView = (TextView) findViewById(R.id.tv_edit_confirm);
    }

    @Override
    protected void updateView() {
        mSelectTime.setText(mSelectYear + "年" + mSelectMonth + "月排班");
        mSelectTime.setOnClickListener(this);
        mConfirmTextView.setText("编辑排班");
        mConfirmTextView.setBackgroundResource(R.color.white);
        mConfirmTextView.setTextColor(getResources().getColor(R.color.dominant_color));
        mConfirmTextView.setOnClickListener(this);
        mCalendarView.setOnClickDate(this);
        // Each tab's tag holds a template id set in the handler; selecting a tab makes that the
        // template the calendar applies to tapped days, and reset redraws it.
        mTemplateTypeLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                long id = (long) tab.getTag();
                //更改日历中当前template状态
                mCalendarView.setmCurrentTemplateId(id);
                mCalendarView.reset();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        //刚进来是查看状态，不可编辑
        mCalendarView.setClickable(false);
        // The screen opens in view mode; editing is enabled only from the confirm button.
        mCalendarView.setEditStatus(false);
        // The first load asks for the current month as the year followed by a two-digit month.
        getSalesScheduleDetail(mCurrentYear + addZero(mCurrentMonth));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_image_view:
                finish();
                break;
            case R.id.tv_select_time:
                // The month can't change while editing, so unsaved day changes are not replaced by
                // another month's data.
                if(isEditStatus){
                    ToastUtil.showToast(this,"编辑排班时不可选择日期");
                }else {
                    popDateDialog();
                }
                break;
            case R.id.tv_edit_confirm:
                //这时编写状态，点击的是完成排班
                if(isEditStatus){
                    showHintDialog();
                }else {
                    //点击的是编写排班
                    isEditStatus = true;
                    //设置为编辑状态
                    mCalendarView.setEditStatus(true);
                    //打开编辑状态对应的TemplateTypeLayout
                    if(mTemplateList.size() == 0){
                        // With no templates there is nothing to place on days, so edit mode is
                        // rolled back and the break leaves the switch before any view is changed.
                        ToastUtil.showToast(this,"您还没有设置排班模版");
                        isEditStatus = false;
                        mCalendarView.setEditStatus(false);
                        break;
                    }else {
                        //默认选中第一个模版
                        mCalendarView.setmCurrentTemplateId(mTemplateList.get(0).getId());
                        mCalendarView.reset();
                    }
                    // The read-only template legend is swapped for the tab strip and the button is
                    // restyled as the finish action; isEditStatus stays true until a save
                    // succeeds.
                    mTemplateType.setVisibility(View.GONE);
                    mTitleTextView.setText("编辑排班");
                    mTemplateTypeLayout.setVisibility(View.VISIBLE);
                    // Puts the tab indicator on the first tab, matching the template id just set
                    // on the calendar.
                    mTemplateTypeLayout.setScrollPosition(0,0f,true);
                    mConfirmTextView.setText("完成排班");
                    mConfirmTextView.setTextColor(getResources().getColor(R.color.white));
                    mConfirmTextView.setBackgroundResource(R.color.dominant_color);
                }
                break;
            default:
                break;
        }
    }

    //已过去时间的点击回调
    @Override
    public void pastTime() {
        // Called by the calendar when a past day is tapped; it only shows a hint, and the day is
        // left unchanged.
        ToastUtil.showToast(this,"不可以选择过去的时间进行排班");
    }

    /**
     * 更新模版的名称
     */
    private void updateTemplateName(){
        // Slot i shows template i for i from 0 to 2; templates after the third get no slot, and a
        // null entry leaves its slot untouched. Slots are only ever made visible here.
        for (int i = 0; i < mTemplateList.size();i++){
            switch (i){
                case 0:
                    if(mTemplateList.get(i) != null){
                        mTemplateOne.setVisibility(View.VISIBLE);
                        mTemplateOneText.setText(mTemplateList.get(i).getName());
                    }
                    break;
                case 1:
                    if(mTemplateList.get(i)!=null){
                        mTemplateTwo.setVisibility(View.VISIBLE);
                        mTemplateTwoText.setText(mTemplateList.get(i).getName());
                    }
                    break;

                case 2:
                    if(mTemplateList.get(i)!=null){
                        mTemplateThree.setVisibility(View.VISIBLE);
                        mTemplateThreeText.setText(mTemplateList.get(i).getName());
                    }
                    break;
                default:
                    break;
            }
        }
        // The fourth layout shows only with at least two templates: one template hides it, three
        // show it.
        if(mTemplateList.size() <= 1){
            mTemplateFour.setVisibility(View.GONE);
        }else {
            mTemplateFour.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Days in a 1-based month; a month in neither list is treated as February. Month 2 of a year
     * divisible by 4 but not by 100 gives 29, and of a year divisible by 100 but not by 400 gives
     * 28.
     */
    public int getMonthOfDay(int year,int month){

        if(list_big.contains(String.valueOf(month)))
        {
            return 31;
        }else if(list_little.contains(String.valueOf(month))){
            return 30;
        }else{
            if(((year % 4 == 0 ) && (year % 100 != 0)) || (year % 400 == 0)){
                return 29;
            }else {
                return 28;
            }
        }
    }

    /**
     * 为0到9的数字前面补0，如 01，02；其他数字直接转为字符串
     * @return String
     */
    public String addZero(int number){
        // Month 5 gives "05" and month 12 gives "12", so year plus month always forms a
        // fixed-width year-month string for statDate.
        if(number >= 0 && number <= 9){
            return "0" + String.valueOf(number);
        }else {
            return String.valueOf(number);
        }
    }

	/**
	 * 本月未排班提醒对话框
	 */
	public void showHintDialog() {
		//判断日历数据中是否有任意一天包含排班模版，如果都没有，
        // 需要提示用户该月没有排班
        List<Time> times = mCalendarView.getmData();
        // Cleared when any day lists at least one id of a current template; ids that match no
        // template don't count as scheduled.
        boolean noData = true;
        for (int i = 0 ; i< times.size(); i++){
            List<Long> time = times.get(i).getTime();
            if(time != null && time.size() > 0){//这一天有排班数据，检查是否包含模版
                for (int j = 0; j < mTemplateList.size(); j++){
                    if(time.contains(mTemplateList.get(j).getId())){
                        noData = false;
                        // This break ends only the inner loop; the outer loop goes on, but noData
                        // can't become true again.
                        break;
                    }
                }
            }
        }

        // With no scheduled day, the save happens only if the user confirms; cancelling leaves
        // edit mode on, so the user can keep editing.
        if(noData){
            MaterialDialog mHintDialog=new MaterialDialog.Builder(mContext)
                    .backgroundColor(Color.WHITE)
                    .content("该月没有进行排班，确定保存？")
                    .positiveColorRes(R.color.dominant_color)
                    .positiveText(R.string.confirm)
                    .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                    .negativeText(com.tw.ixlaren.R.string.cancel)
                    .cancelable(true)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            //确认排班
                            updateScheduleData();
                        }
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                        }
                    })
                    .build();
            mHintDialog.show();
        }else {
            updateScheduleData();
        }
    }

    /**
     * Serialises the calendar's day list as a JSON object keyed by 1-based day, for example index
     * 0 becomes "1" and index 29 becomes "30". Because a HashMap is used, the key order in the
     * JSON is not fixed.
     */
    public void updateScheduleData(){
        //key: 日期（从1开始），value: 当天的排班 Time
        List<Time> times = mCalendarView.getmData();
        //Map 序列化为json 字符串
        Map<String,Time> params = new HashMap<>();
        for ( int i = 0; i < times.size(); i++){
            params.put(String.valueOf(i+1),times.get(i));
        }
        updateSalesSchedule(JSONObject.toJSONString(params));
    }


    public void getSalesScheduleDetail(String date){
        Map<String, String> params=new HashMap<String, String>();
        // The token comes from the application object; the response is handled in
        // onReceiveHttpResponseEvent under GET_SALES_WORK.
        params.put("token", mApp.getToken());
        params.put("salesId", String.valueOf(mSalesId));
        params.put("statDate",date);
        addHttpRequest(params, SalesManageHttpAction.GET_SALES_WORK);
    }

    public void updateSalesSchedule(String Detail){
        Map<String, String> params=new HashMap<String, String>();
        params.put("token", mApp.getToken());
        params.put("salesId", String.valueOf(mSalesId));
        params.put("storeId",String.valueOf(mApp.getStoreId()));
        // statDate comes from the selected month, so the save goes to the month now shown.
        params.put("statDate",String.valueOf(mSelectYear) + addZero(mSelectMonth));
        // Day data goes as one JSON string in a single form field.
        params.put("dayArrage",Detail);
        addHttpRequest(params, SalesManageHttpAction.UPDATE_SALES_WORK);
    }

	/**
	 * 弹出日期对话框
	 */
	@SuppressLint("InflateParams")
	private void popDateDialog() {
		mDateDialog = new Dialog(this,R.style.pop_window_dialog);
		View view = View.inflate(this, R.layout.year_month_day_and_title_layout, null);
		View customTimerPicker = view.findViewById(R.id.timer_picker);
		// Wheel-based year and month picker; the month passed in is 0-based, and reading it back
		// adds one.
		final WheelMain mDateSelector = new WheelMain(customTimerPicker,false);
		mDateSelector.screenheight = PhoneUtil.getScreenHeight(this);
		mDateSelector.initDateTimePicker(mSelectYear, mSelectMonth -1, 0);
		TextView rightTv = (TextView) view.findViewById(R.id.right_tv);
		TextView leftTv = (TextView) view.findViewById(R.id.left_tv);
		leftTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDateDialog.dismiss();
			}
		});
		rightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                    // The picked year is the wheel's start year plus the selected index, and the
                    // month is the index plus one.
                    int selectYear = mDateSelector.getSTART_YEAR()
                            + mDateSelector.getYearView().getCurrentItem();
                    int selectMonth = mDateSelector.getMonthView().getCurrentItem() + 1;
                    //判断选择的是否大于当前的下个月，或是年数大于当前年数
                    if(mCurrentMonth == 12){
                        if((selectYear == mCurrentYear + 1 && selectMonth == 1)||(selectYear <= mCurrentYear)){

                        }else {
                            ToastUtil.showToast(SalesScheduleActivity.this, getString(R.string.data_limit_hint));
                            return;
                        }
                    }else {
                        if(selectYear > mCurrentYear) {
                            ToastUtil.showToast(SalesScheduleActivity.this, getString(R.string.data_limit_hint));
                            return;
                        }else if(selectYear == mCurrentYear ){
                            if(selectMonth > mCurrentMonth + 1){
                                ToastUtil.showToast(SalesScheduleActivity.this, getString(R.string.data_limit_hint));
                                return;
                            }
                        }
                    }
                    //选择过去的月份时，底部排班按钮不显示
                    if(selectYear < mCurrentYear){
                        mConfirmTextView.setVisibility(View.INVISIBLE);
                    }else if(selectYear == mCurrentYear){
                        if(selectMonth < mCurrentMonth){
                            mConfirmTextView.setVisibility(View.INVISIBLE);
                        }else {
                            mConfirmTextView.setVisibility(View.VISIBLE);
                        }
                    }else {
                        mConfirmTextView.setVisibility(View.VISIBLE);
                    }
                    // The month fields and mSelectOfTotalDay are set before the request, because
                    // the handler sizes the day list from them; the calendar is emptied first so
                    // the old month's days don't show while the new data loads.
                    mSelectYear = selectYear;
                    mSelectMonth = selectMonth;
                    mCalendarView.setAppointDate(selectYear,selectMonth - 1);
                    mCalendarView.setmData(new ArrayList<Time>());
                    mCalendarView.reset();
                    mSelectOfTotalDay = getMonthOfDay(mSelectYear,mSelectMonth);
                    mSelectTime.setText(mSelectYear + "年" +mSelectMonth + "月排班");
                    getSalesScheduleDetail(mSelectYear + addZero(mSelectMonth));
                    mDateDialog.dismiss();
				}
		});
		rightTv.setText(R.string.confirm);
		mDateDialog.setContentView(view);
		Window window = mDateDialog.getWindow();
		window.setWindowAnimations(R.style.window_animation);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = PhoneUtil.getScreenWith(this);
		params.gravity = Gravity.BOTTOM;
		window.setAttributes(params);
		mDateDialog.show();
	}

	@Override
	@Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
	public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
		// The base class handles the event first; when it returns true nothing here runs, and this
		// method always returns true.
		boolean flag = super.onReceiveHttpResponseEvent(message);
		if (!flag) {
            if(SalesManageHttpAction.GET_SALES_WORK.equals(message.actionEnum)){
                if(message.eventType == EventStatusEnum.SUCCESS.ordinal()){
                    // On success the payload is a JSON string whose "salesWork" member is itself
                    // parsed into a SalesWork.
                    String result = (String) message.obj;
                    JSONObject jsonResult = JSONObject.parseObject(result);
                    Message sendMsg = mHandler.obtainMessage(GET_SALES_WORK_SUCCESS);
                    // If the response has no salesWork member, nothing is updated and no message
                    // is shown.
                    if(jsonResult != null && jsonResult.containsKey("salesWork")){
										sendMsg.obj = JSONObject.parseObject(jsonResult.getString("salesWork"), SalesWork.class);
                        mHandler.handleMessage(sendMsg);
                    }

                }else {
                    // Failures only show an error toast; the screen keeps its current data and
                    // edit state.
                    Util.showHttpErrorToast(this,message);
                }
            }else if(SalesManageHttpAction.UPDATE_SALES_WORK.equals(message.actionEnum)){
                if(message.eventType == EventStatusEnum.SUCCESS.ordinal()){
                    Message sendMsg = mHandler.obtainMessage(UPDATE_SALES_WORK_SUCCESS);
                    // The save-success path needs no payload; the handler only resets the button
                    // and reloads.
                    mHandler.handleMessage(sendMsg);
                }else {
                    Util.showHttpErrorToast(this,message);
                }
            }
		}
		return true;
	}


    /**
     * Static nested class with a weak reference, so it doesn't keep the activity alive.
     */
    private static class SalesScheduleHandler extends Handler{
        private WeakReference<SalesScheduleActivity> mContext;
        public SalesScheduleHandler(SalesScheduleActivity mContext){
            this.mContext = new WeakReference<>(mContext);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SalesScheduleActivity activity = this.mContext.get();
            // If the activity has been collected, the message is dropped.
            if(activity != null){
                switch (msg.what){
                    case GET_SALES_WORK_SUCCESS:
                        SalesWork data = (SalesWork)msg.obj;
                        // The template list is replaced, not merged, so templates from a previous
                        // month don't remain.
                        activity.mTemplateList.clear();
                        activity.mTemplateList.addAll(data.getSalesWorkPattern());
                        activity.mTemplateTypeLayout.setVisibility(View.GONE);
                        activity.mTemplateType.setVisibility(View.VISIBLE);
                        activity.mData.clear();
                        String detail = data.getSalesWorkDetail();
                        JSONObject jsonResult = JSONObject.parseObject(detail);
                        // Builds exactly mSelectOfTotalDay entries, day i at index i-1; days
                        // missing from the detail JSON, or all days when the detail doesn't parse
                        // to an object, get an empty Time. Keys "1" and "3" in a 30-day month give
                        // 30 entries, two of them filled.
                        for (int i = 1; i <= activity.mSelectOfTotalDay; i++ ){
                            if( jsonResult!=null && jsonResult.containsKey(String.valueOf(i))){
                                Time times = jsonResult.getObject(String.valueOf(i),Time.class);
                                activity.mData.add(times);
                            }else {
                                activity.mData.add(new Time());
                            }
                        }
                        // Templates are set before the day data, and reset then redraws the
                        // calendar in view mode.
                        activity.mCalendarView.setmTemplateList(data.getSalesWorkPattern());
                        activity.mCalendarView.setmData(activity.mData);
                        activity.mCalendarView.setEditStatus(false);
                        activity.mCalendarView.reset();
                        activity.mSalesName.setText(data.getSalesName());
                        activity.mTitleTextView.setText("查看排班");
                        activity.mStoreName.setText(data.getStoreName());
                        activity.mImageLoader.displayImage(data.getAvatar(),activity.mSalesPortrait, ImageDisplayOptionEnum.AVATAR_L.getImageOption());
                        //重置title模版展示信息
                        activity.mTemplateTypeLayout.removeAllTabs();
                        activity.mTemplateTypeLayout.setVisibility(View.GONE);
                        for (int i = 0; i < activity.mTemplateList.size();i++){
                            TabLayout.Tab tab = activity.mTemplateTypeLayout.newTab();
                            tab.setText(activity.mTemplateList.get(i).getName());
                            tab.setTag(activity.mTemplateList.get(i).getId());
                            activity.mTemplateTypeLayout.addTab(tab);
                        }
                        activity.updateTemplateName();
                        break;
                    // After a save the screen leaves edit mode and reloads the same month; the
                    // load case above then restores the legend, the title and the calendar's view
                    // mode.
                    case UPDATE_SALES_WORK_SUCCESS:
                        ToastUtil.showToast(activity,"排班成功");
                        activity.mConfirmTextView.setText("编辑排班");
                        activity.mConfirmTextView.setBackgroundResource(R.color.white);
                        activity.mConfirmTextView.setTextColor(activity.getResources().getColor(R.color.dominant_color));
                        activity.isEditStatus = false;
                        activity.getSalesScheduleDetail(activity.mSelectYear + activity.addZero(activity.mSelectMonth));
						break;
					default:
						break;
				}
			}
		}
	}
}
