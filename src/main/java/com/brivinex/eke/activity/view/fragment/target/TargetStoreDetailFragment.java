/*
 * Shows one quota's daily items as a list and fills in each item's completion value for a chosen
 * day. The item list comes from the fragment arguments, and the per-day values come from a
 * GET_QUOTA_LIST_FOR_DAILY request keyed by quotaId and the midnight time held in mCalendar.
 * mCalendar is the shared selected day: the arrow buttons, the date dialog and the item-click URL
 * all read or change it, and each change triggers a new request. The response arrives as an event,
 * is parsed, and is handed through UIHandler to updateDetailView, which merges the values by
 * quotaSettingId and refreshes the adapter. Tapping a type 1 item opens a web page with the item's
 * parameters and the selected day.
 */
package com.brivinex.eke.activity.view.fragment.target;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.TargetDetailListAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.WebViewUIActivity;
import com.brivinex.eke.activity.http.TargetHttpAction;
import com.brivinex.eke.activity.model.vo.QuotaItemDailyVo;
import com.brivinex.eke.activity.model.vo.WheelDateVo;
import com.brivinex.eke.activity.view.fragment.NormalWebViewFragment;
import com.brivinex.eke.activity.view.widget.slidedate.WheelMain;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseHttpEventDispatchMultiFragment;
import com.welmetia.refreshnestedlayout.RefreshNestedRecyclerViewLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshRecyclerView;
import com.welmetia.refreshnestedlayout.widget.adapter.WrapRecyclerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TargetStoreDetailFragment extends BaseHttpEventDispatchMultiFragment<GuideAppLike>
        implements View.OnClickListener {

    /**
     * The Message.what code that UIHandler routes to updateDetailView.
     */
    private static final int MSG_GET_TARGET_OF_DAY_SUCCESS = 1;

    /**
     * Sent as quotaId with every daily request; it stays 0 when the arguments lack "quota_id".
     */
    private long mQuotaId;

    private ImageView mBackImageView;

    private ImageView mLeftTimeImageView;
    private TextView mTitleTextView;
    private ImageView mRightTimeImageView;

    private RefreshNestedRecyclerViewLayout mRefreshNestedLayout;

    /**
     * The list the adapter is built on; it is cleared and refilled in place so the adapter keeps
     * the same list reference.
     */
    private List<QuotaItemDailyVo> mQuotaItemDailyVoList = new ArrayList<>();
    /**
     * The item list taken from the arguments, kept as the template that every response is merged
     * into.
     */
    private List<QuotaItemDailyVo> mQuotaItemDailyVos = new ArrayList<>();
    private TargetDetailListAdapter mTargetDetailAdapter;
    private WrapRecyclerAdapter<TargetDetailListAdapter> mWrapRecyclerAdapter;

    private Dialog mDateDialog;
    /**
     * Holds the selected day as year, 0-based month and day of month, so the title and the dialog
     * wheels agree with mCalendar.
     */
    private WheelDateVo mTimeDate;

    /**
     * The selected day at midnight, the single source for the dailyTime parameter and the fallback
     * finishTime.
     */
    private Calendar mCalendar;

    private UIHandler mUIHandler;

    @Override
    protected void initializeData() {
        // The handler is created before any request is sent, so a response always has somewhere to
        // be posted.
        mUIHandler = new UIHandler(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("quota_id")) {
                mQuotaId = (long) bundle.get("quota_id");
            }

            if (bundle.containsKey("data")) {
                mQuotaItemDailyVos = bundle.getParcelableArrayList("data");
                if (mQuotaItemDailyVos != null) {
                    int size = mQuotaItemDailyVos.size();
                    for (int index = 0; index < size; index++) {
                        // Looks for the first type 1 item directly followed by a type 2 item, and
                        // inserts a type 3 item between them.
                        if (mQuotaItemDailyVos.get(index).getType() == 1) {
                            if (index + 1 < size && mQuotaItemDailyVos.get(index + 1).getType() == 2) {
                                QuotaItemDailyVo itemDailyVo = new QuotaItemDailyVo();
                                itemDailyVo.setType(3);

                                // The loop breaks after inserting, so the shifted indices are
                                // never walked. For example, types [1, 1, 2] become [1, 1, 3, 2].
                                mQuotaItemDailyVos.add(index + 1, itemDailyVo);
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Clears the hour, minute, second and millisecond fields, so dailyTime and the fallback
        // finish time are tied to the chosen day rather than the moment of opening.
        mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
    }

    @Override
    protected void initializeView() {
        mBackImageView = (ImageView) findViewById(R.id.back_image_view);

        mLeftTimeImageView = (ImageView) findViewById(R.id.left_time_image_view);
        mTitleTextView = (TextView) findViewById(R.id.title_text_view);
        mRightTimeImageView = (ImageView) findViewById(R.id.right_time_image_view);

        mRefreshNestedLayout = (RefreshNestedRecyclerViewLayout) findViewById(R.id.refresh_nested_recycler_view_layout);
    }

    @Override
    protected void updateView() {
        mBackImageView.setOnClickListener(this);
        mLeftTimeImageView.setOnClickListener(this);
        mTitleTextView.setOnClickListener(this);
        mRightTimeImageView.setOnClickListener(this);

        // The adapter starts with an empty list; rows appear only after the first response is
        // merged in.
        mTargetDetailAdapter = new TargetDetailListAdapter(mContext, mQuotaItemDailyVoList);
        mWrapRecyclerAdapter = new WrapRecyclerAdapter<>(mTargetDetailAdapter);
        mRefreshNestedLayout.setAdapter(mWrapRecyclerAdapter);
        mRefreshNestedLayout.getRefreshableView().setOnItemClickListener(new RefreshRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The position is checked against the display list, so taps outside its range do
                // nothing.
                if (position >= 0 && position < mQuotaItemDailyVoList.size()) {
                    QuotaItemDailyVo quotaItemDailyVo = mQuotaItemDailyVoList.get(position);
                    if (quotaItemDailyVo.getType() == 1) {
                        StringBuilder urlStr = new StringBuilder(96);
                        long finshTime = quotaItemDailyVo.getDailyTime();
                        // When the item has no daily time, midnight of the selected day is sent as
                        // finishTime.
                        if (finshTime == 0) {
                            finshTime = mCalendar.getTimeInMillis();
                        }
                        // unit and title are passed through Uri.encode because they are free text.
                        // The remaining values are appended as they are.
                        urlStr.append("https://shop.example//mall5/appadvice.html")
                                .append("#/manageradvice?")
                                .append("finishTime=").append(finshTime)
                                .append("&quotaId=").append(quotaItemDailyVo.getQuotaId())
                                .append("&quotaSettingId=").append(quotaItemDailyVo.getQuotaSettingId())
                                .append("&unit=").append(Uri.encode(quotaItemDailyVo.getUnit()))
                                .append("&title=").append(Uri.encode(quotaItemDailyVo.getItemName()))
                                .append("&salesId=").append(mApp.getSalesId())
                                .append("&token=").append(mApp.getToken());

                        // The built URL goes to WebViewUIActivity under "data", and "name" selects
                        // NormalWebViewFragment to load it.
                        Intent intent = new Intent(mContext, WebViewUIActivity.class);
                                intent.putExtra("name",
                                        NormalWebViewFragment.class.getSimpleName());
                                intent.putExtra("data",
                                        urlStr.toString());
                                startActivity(intent);
                    }
                }
            }
        });
        // Automatic load-more is turned off; the list holds one day's data per request.
        mRefreshNestedLayout.setAutoLoadUsable(false);

        // An offset of 0 only writes today's date into mTimeDate and the title, without a request,
        // because the next line sends the first one.
        changeDay(0);

        getQuotaListForDaily();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_store_target_detail;
    }

    private void getQuotaListForDaily() {
        // The progress dialog is dismissed in onReceiveHttpResponseEvent whether the request
        // succeeds or fails.
        showProgressDialog();

        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("quotaId", String.valueOf(mQuotaId));
        // dailyTime is mCalendar's epoch milliseconds, which is midnight because initializeData
        // cleared the time fields.
        params.put("dailyTime", String.valueOf(mCalendar.getTimeInMillis()));

        addHttpRequest(params, TargetHttpAction.GET_QUOTA_LIST_FOR_DAILY);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        boolean handled = super.onReceiveHttpResponseEvent(message);
        // Only responses the base class did not handle and that belong to the daily request are
        // processed here.
        if (!handled && TargetHttpAction.GET_QUOTA_LIST_FOR_DAILY.equals(message.actionEnum)) {
            dismissProgressDialog();

            if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                String result = (String) message.obj;
                JSONObject jsonResult = JSONObject.parseObject(result);
                // The parsed list goes to the UI thread through the handler instead of being
                // applied here, since the subscriber runs on the posting thread.
                Message refreshMessage = mUIHandler.obtainMessage(MSG_GET_TARGET_OF_DAY_SUCCESS);
                if (jsonResult != null) {
                    if (jsonResult.containsKey("quotaItemDailyList")) {
                        // If "quotaItemDailyList" is absent, obj stays null and updateDetailView
                        // sets every completion to 0.
                        refreshMessage.obj = JSONArray.parseArray(jsonResult.getString("quotaItemDailyList"), QuotaItemDailyVo.class);
                    }

                    // Nothing is sent when the body parses to null, so the list keeps its previous
                    // values.
                    mUIHandler.sendMessage(refreshMessage);
                }
            } else {
                Util.showHttpErrorToast(mContext, message);
            }
        }

        // Returns true in every case, whether or not this fragment processed the event.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            case R.id.title_text_view:
                showDateDialog();
                break;
            case R.id.left_time_image_view:
                changeDay(-1);
                break;
            case R.id.right_time_image_view:
                changeDay(1);
                break;
            default:
                break;
        }
    }

    private void changeDay(int offset) {
        //改变日期
        mCalendar.add(Calendar.DATE, offset);
        // Calendar.add rolls across month and year edges. For example, moving back one day from
        // the 1st gives the last day of the previous month.
        int currentYear = mCalendar.get(Calendar.YEAR);
        int currentMonth = mCalendar.get(Calendar.MONTH);
        int currentDay = mCalendar.get(Calendar.DAY_OF_MONTH);

        if (mTimeDate == null) {
            mTimeDate = new WheelDateVo();
        }
        mTimeDate.setYear(currentYear);
        mTimeDate.setMonth(currentMonth);
        mTimeDate.setDay(currentDay);
        // The month is stored 0-based, so 1 is added for display. For example, index 0 shows as 1.
        mTitleTextView.setText(mTimeDate.getYear()+"."+(mTimeDate.getMonth() +1)+"."+mTimeDate.getDay());

        // Only a real move sends a request; the initial call with 0 just sets the title.
        if (offset != 0) {
            getQuotaListForDaily();
        }
    }

    private void showDateDialog() {
        // A new dialog is built on each tap, and onStop dismisses and clears it.
        mDateDialog = new Dialog(mContext,R.style.pop_window_dialog);
        View view = View.inflate(mContext,R.layout.year_month_day_and_title_layout,null);
        View customTimerPicker = view.findViewById(R.id.timer_picker);
        final WheelMain mDateSelector = new WheelMain(customTimerPicker,false);
        mDateSelector.screenheight = PhoneUtil.getScreenHeight(mContext);
        // This calendar is today's date; it supplies defaults when nothing is selected and the
        // wheel's end year.
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        int mSelectYear,mSelectMonth,mSelectDay;
        // The wheels open on the selected day if one exists, otherwise on today.
        if (mTimeDate == null){
            mTimeDate = new WheelDateVo();
            mSelectYear = currentYear;
            mSelectMonth = currentMonth;
            mSelectDay = currentDay;
            mTimeDate.setYear(mSelectYear);
            mTimeDate.setMonth(mSelectMonth);
            mTimeDate.setDay(mSelectDay);
        }else {
            mSelectYear = mTimeDate.getYear();
            mSelectMonth = mTimeDate.getMonth() ;
            mSelectDay = mTimeDate.getDay() ;
        }
        TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
        TextView rightTv = (TextView) view.findViewById(R.id.right_tv);
        TextView leftTv = (TextView) view.findViewById(R.id.left_tv);

        leftTv.setText(com.tw.ixlaren.R.string.cancel);
        rightTv.setText(R.string.done);
        titleTv.setText(R.string.date_select_hint);

        leftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel moves the wheels back to the stored selection. The year index is the year
                // minus START_YEAR, the month index is the 0-based month, and the day index is the
                // day minus 1.
                int selectYear = mTimeDate.getYear() - mDateSelector.getSTART_YEAR();
                mDateSelector.getYearView().setCurrentItem(selectYear);
                mDateSelector.getMonthView().setCurrentItem(mTimeDate.getMonth());
                mDateSelector.getDayView().setCurrentItem(mTimeDate.getDay() - 1, true);
                mDateDialog.dismiss();
            }
        });

        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel day index is read as 0-based, so 1 is added below to store the day of
                // month. For example, index 0 is the 1st.
                int selectYear = mDateSelector.getSTART_YEAR() + mDateSelector.getYearView().getCurrentItem();
                int selectMonth = mDateSelector.getMonthView().getCurrentItem();
                int selectDay = mDateSelector.getDayView().getCurrentItem() + 1;
                mTimeDate.setYear(selectYear);
                mTimeDate.setMonth(selectMonth);
                mTimeDate.setDay(selectDay);
                mTitleTextView.setText(mTimeDate.getYear() + "." + (mTimeDate.getMonth() + 1) + "." + mTimeDate.getDay());

                // mCalendar's time fields remain zero, so only the date changes and dailyTime
                // stays at midnight.
                mCalendar.set(Calendar.YEAR, mTimeDate.getYear());
                mCalendar.set(Calendar.MONTH, mTimeDate.getMonth());
                mCalendar.set(Calendar.DAY_OF_MONTH, mTimeDate.getDay());
                getQuotaListForDaily();

                mDateDialog.dismiss();
            }
        });

        // The wheel cannot go past the current year.
        mDateSelector.setEND_YEAR(calendar.get(Calendar.YEAR));
        mDateSelector.initDateTimePicker(mSelectYear, mSelectMonth, mSelectDay);

        mDateDialog.setContentView(view);
        Window window = mDateDialog.getWindow();
        window.setWindowAnimations(R.style.window_animation);
        WindowManager.LayoutParams p = window.getAttributes();
        // The dialog spans the screen width and is anchored to the bottom.
        p.width = PhoneUtil.getScreenWith(mContext);
        p.gravity = Gravity.BOTTOM;
        window.setAttributes(p);
        mDateDialog.show();
    }

    /**
     * Rebuilds the display list from the template and sets each item's completion from the
     * response, using 0 where no value exists.
     */
    private void updateDetailView(Message msg) {
        if (msg != null) {
            // The display list holds the same objects as the template, so setting completion on
            // the template items below also changes the displayed rows.
            mQuotaItemDailyVoList.clear();
            mQuotaItemDailyVoList.addAll(mQuotaItemDailyVos);
            if (msg.obj != null) {
                List<QuotaItemDailyVo> list = (List<QuotaItemDailyVo>) msg.obj;
                if (list == null || list.isEmpty()) {
                    for (QuotaItemDailyVo quotaItemDailyVo : mQuotaItemDailyVoList) {
                        quotaItemDailyVo.setComplete(0.0);
                    }
                } else {
                    // Response items are keyed by quotaSettingId; with duplicate ids, the last one
                    // wins.
                    HashMap<Long,QuotaItemDailyVo> scaleMap = new HashMap<>();
                    for (QuotaItemDailyVo itemDailyVo : list) {
                        scaleMap.put(itemDailyVo.getQuotaSettingId(),itemDailyVo);
                    }

                    // Template items whose quotaSettingId is missing from the response get 0,
                    // including the inserted type 3 item unless its id matches.
                    for (QuotaItemDailyVo itemDailyVo : mQuotaItemDailyVos) {
                        if (scaleMap.containsKey(itemDailyVo.getQuotaSettingId())) {
                            QuotaItemDailyVo mapItem = scaleMap.get(itemDailyVo.getQuotaSettingId());
                            itemDailyVo.setComplete(mapItem.getComplete());
                        } else {
                            itemDailyVo.setComplete(0.0);
                        }
                    }
                }
            } else {
                for (QuotaItemDailyVo quotaItemDailyVo : mQuotaItemDailyVoList) {
                    quotaItemDailyVo.setComplete(0.0);
                }
            }
            // The wrapping adapter is notified, since it is the one attached to the layout.
            mWrapRecyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The dialog is dismissed and dropped when the fragment stops, so it does not outlive the
        // visible screen.
        if(mDateDialog !=null){
            mDateDialog.dismiss();
            mDateDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pending refresh messages are removed so that no update runs after destroy.
        if (mUIHandler != null) {
            mUIHandler.removeCallbacksAndMessages(null);
            mUIHandler = null;
        }
    }

    /**
     * Holds the fragment through a WeakReference so queued messages do not keep a destroyed
     * fragment alive.
     */
    private static class UIHandler extends Handler {
        private WeakReference<TargetStoreDetailFragment> wrFragment;

        public UIHandler(TargetStoreDetailFragment dufragment) {
            wrFragment = new WeakReference<>(dufragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped once the fragment has been collected.
            if (wrFragment != null && wrFragment.get() != null) {
                switch (msg.what) {
                    case MSG_GET_TARGET_OF_DAY_SUCCESS:
                        wrFragment.get().updateDetailView(msg);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
