/*
 * Shows a paged list of account withdrawal records for one chosen year and month, plus the month's
 * total amount. disposeDate turns the selected month into start and end timestamps and
 * getWithdrawCard requests one page of 18 rows, offset by the page counter mStoreRefreshIndex. The
 * response comes back through the event bus in onReceiveHttpResponseEvent, which parses the JSON
 * and posts the row list to WithDrawRecordHandler; loadMsgSuccessViews then merges it into the
 * list the adapter shares. A bottom date dialog changes the year and month, resets the page
 * counter and fetches again.
 */
package com.brivinex.eke.activity.view.fragment.AccountManager;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.http.AccountHttpAction;
import com.brivinex.eke.activity.model.vo.WithDrawRecordVo;
import com.brivinex.eke.activity.view.fragment.NpcBaseTitleHttpEventDispatchFragment;
import com.brivinex.eke.activity.view.widget.slidedate.WheelMain;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.TimeUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.BaseAdapterHelper;
import com.welmetia.refreshnestedlayout.widget.adapter.QuickAdapter;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class WithDrawRecordFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike> {

    /**
     * Message code that routes a parsed page of rows to loadMsgSuccessViews.
     */
    private static final int MSG_LOAD_LIST_SUCCESS = 1;

    private LinearLayout mHistoryInfo;

    private TextView mFilterDate, mTotalMoney;

    private WheelMain mDateSelector;

    /**
     * mSelectMonth is zero-based, as from Calendar.MONTH, so every display or date string adds 1.
     */
    private int mSelectYear, mSelectMonth;

    private RefreshNestedListViewLayout mRecordList;

    /**
     * Backing list shared with mAdapter; every change is followed by notifyDataSetChanged so the
     * list view stays in step.
     */
    private List<WithDrawRecordVo> mWithDrawRecordVoData;

    private QuickAdapter<WithDrawRecordVo> mAdapter;

    /**
     * Set in updateView; selectDateDialog reads its year as the picker's last year, so it must not
     * run before updateView.
     */
    private Calendar calendar;

    private Dialog mDateDialog;

    /**
     * Count of pages loaded for the current month; the next request starts at this value times 18,
     * and the first page (0) replaces the list instead of appending.
     */
    private int mStoreRefreshIndex = 0;

    private WithDrawRecordHandler mHandler;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_image_view:
                onBackPressed();
                break;
            case R.id.ll_withdraw_info:
                selectDateDialog();
                break;
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_withdraw_record;
    }

    /**
     * Applies one page result: a non-empty list is appended, or replaces the rows on page 0, and
     * advances the page counter. arg1 is 0 when the server did not report the list as complete,
     * which keeps auto-load on. Example: page 0 returns 18 rows with "all" false, so the list
     * holds those 18, the counter becomes 1 and the next auto-load asks from index 18.
     */
    private void loadMsgSuccessViews(Message msg) {

        List<WithDrawRecordVo> mSuccessList = null;

        boolean mUsableLoad = false;

        if (msg.obj != null) {

            // The instanceof check guards the cast; the element type is not checked.
            if (msg.obj instanceof List) {
                mSuccessList = (List<WithDrawRecordVo>) msg.obj;
            }

            if (mSuccessList != null && mSuccessList.size() > 0) {

                if (mStoreRefreshIndex == 0) {
                    mWithDrawRecordVoData.clear();
                }

                mWithDrawRecordVoData.addAll(mSuccessList);
                mAdapter.notifyDataSetChanged();
                mStoreRefreshIndex++;

                if (msg.arg1 == 0) {
                    mUsableLoad = true;
                } else {
                    //后台返回没有数据
                    mUsableLoad = false;
                }
            } else {
                // An empty page clears the rows only on the first page; on later pages the rows
                // already shown stay and paging stops.
                if (mStoreRefreshIndex == 0) {
                    mWithDrawRecordVoData.clear();
                    mAdapter.notifyDataSetChanged();
                }
                mUsableLoad = false;
                mAdapter.setShowNoMoreDataItem(true);
            }

            /**
             * 没有更多数据时显示提示
             */
            mAdapter.setShowNoMoreDataItem(!mUsableLoad);

        } else {
            // No "voList" key in the response leaves obj null, which empties the whole list
            // whatever page was requested.
            mWithDrawRecordVoData.clear();
            mUsableLoad = false;
            mAdapter.notifyDataSetChanged();
        }

        mRecordList.setAutoLoadUsable(mUsableLoad);

        // Each loading mode of the layout has its own completion call, so the one matching the
        // current state is chosen.
        if (mRecordList.isRefreshing()) {

            mRecordList.onRefreshComplete(mUsableLoad);

        } else if (mRecordList.isAutoLoading()) {

            mRecordList.onAutoLoadingComplete(mUsableLoad);

        } else {

            mRecordList.onLoadingComplete(mUsableLoad);

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists before any response event; it holds the fragment only weakly.
        mHandler = new WithDrawRecordHandler(WithDrawRecordFragment.this);
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mHistoryInfo = (LinearLayout) findViewById(R.id.ll_withdraw_info);
        mFilterDate = (TextView) findViewById(R.id.tv_select_time);
        mTotalMoney = (TextView) findViewById(R.id.tv_total_money);
        mRecordList = (RefreshNestedListViewLayout) findViewById(R.id.rl_withdraw_record);
        mRecordList.setEmptyLayoutTextContent("暂无提现记录");
    }

    @Override
    protected void updateView() {
        mWithDrawRecordVoData = new ArrayList<>();

        calendar = Calendar.getInstance();

        mSelectYear = calendar.get(Calendar.YEAR);
        mSelectMonth = calendar.get(Calendar.MONTH);

        setDateText();

        mTitleTextView.setText(R.string.income_detail);
        mHistoryInfo.setOnClickListener(this);

        mAdapter = new QuickAdapter<WithDrawRecordVo>(mContext, R.layout.activity_income_detail, mWithDrawRecordVoData) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, WithDrawRecordVo item) {
                // Each row has a fixed label, the creation time formatted to minutes, and the
                // amount followed by the yuan sign.
                helper.setText(R.id.tv_order_code, "账户提现");
                helper.setText(R.id.tv_order_time, TimeUtil.formatYMDHM_(item.getGmtCreate()));
                helper.setText(R.id.tv_income_money, item.getAmount() + "元");
            }
        };

        mRecordList.setAdapter(mAdapter);
        // Pull-to-refresh is turned off, so the refresh listener below only fires if refresh is
        // enabled again.
        mRecordList.setRefreshUsable(false);

        mRecordList.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                disposeDate();
            }
        });

        mRecordList.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                disposeDate();
            }
        });

        // First fetch is for the current month, page 0.
        disposeDate();

    }

    @Override
    @Subscribe
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // The base class gets the event first; only events it did not handle are looked at here.
        boolean manageRes = super.onReceiveHttpResponseEvent(event);

        if (!manageRes) {




            if (event.actionEnum.equals(AccountHttpAction.GET_SALES_WITHDRAW_LOG_LIST)) {

                if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String dataBean = (String) event.obj;

                    JSONObject jsonResult = JSONObject.parseObject(dataBean);

                    Message msgSuccess = mHandler
                            .obtainMessage(MSG_LOAD_LIST_SUCCESS);

                    boolean isAllList = false;
                    // If "all" is true, arg1 becomes 1 and paging stops; a missing key leaves arg1
                    // at the obtained message's default of 0.
                    if (jsonResult.containsKey("all")) {
                        isAllList = jsonResult.getBoolean("all");
                        msgSuccess.arg1 = isAllList ? 1 : 0;
                    }

                    if (jsonResult.containsKey("voList")) {
                        String contentData = jsonResult.getString("voList");

                        List<WithDrawRecordVo> contentList = JSONArray.parseArray(contentData, WithDrawRecordVo.class);
                        msgSuccess.obj = contentList;

                    } else {
                        msgSuccess.obj = null;
                    }

                    // The row list is applied later on the handler's thread, while the total below
                    // is set right away.
                    msgSuccess.sendToTarget();

                    if (jsonResult.containsKey("countAmount")) {

                        String countAmount = jsonResult.getString("countAmount");

                        // The "countAmount" text is formatted into the string resource; without
                        // that key "0" is shown.
                        mTotalMoney.setText(String.format(mContext.getString(R.string.total_withdraw_money),countAmount));

                    } else {

                        mTotalMoney.setText(String.format(mContext.getString(R.string.total_withdraw_money),"0"));

                    }

                } else {

                    // On failure obj carries the message text, shown as a toast when not empty.
                    String showMessage = (String) event.obj;

                    if (!TextUtils.isEmpty(showMessage)) {
                        Toast.makeText(mContext, showMessage, Toast.LENGTH_SHORT)
                                .show();
                    }

                    /**
                     * 列表为首页时失败需要清空列表
                     */
                    if (mStoreRefreshIndex == 0) {
                        mWithDrawRecordVoData.clear();
                    }

                    // Auto-load is turned off on both adapter and layout, and the rows are emptied
                    // only when the first page failed.
                    mAdapter.setAutoLoadUsable(false);
                    mRecordList.setAutoLoadUsable(false);
                    mAdapter.notifyDataSetChanged();
                    if (mRecordList.isAutoLoading()) {
                        mRecordList.onAutoLoadingComplete(false);
                    }
                }
            }

        }

        // Returns true in every case, handled here or not.
        return true;
    }

    public void setDateText() {
        // The month index is shown one higher, so index 0 is shown as month 1.
        mFilterDate.setText(mSelectYear + "年" + (mSelectMonth + 1) + "月");
    }

    /**
     * Builds the month's range from the first day at 00:00:00 to its last day at 23:59:59;
     * getMonthDays gets the 1-based month. Example: mSelectMonth 1 gives day 1 of month 2 through
     * that month's day count. If a date string fails to parse the error is only printed and no
     * request is sent.
     */
    public void disposeDate() {
        try {
            // 处理月份，得到返回体需要的值
            long monthBegin = TimeUtil.dateToStamp(mSelectYear + "-"
                    + (mSelectMonth + 1) + "-" + "1" + " 00:00:00");
            long monthEnd = TimeUtil.dateToStamp(mSelectYear + "-"
                    + (mSelectMonth + 1) + "-"
                    + TimeUtil.getMonthDays(mSelectYear, mSelectMonth + 1) + " 23:59:59");
            getWithdrawCard(monthBegin, monthEnd);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * 按时间和分页获取提现卡记录
     *
     * @param monthBegin
     * @param monthEnd
     */
    public void getWithdrawCard(long monthBegin, long monthEnd) {

        // Offset in rows: page counter 2 gives index 36 with length 18.
        int startIndex = mStoreRefreshIndex * 18;

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());
        params.put("gmtCreateStart", String.valueOf(monthBegin));
        params.put("gmtCreateEnd", String.valueOf(monthEnd));
        params.put("index", Integer.toString(startIndex));
        params.put("length", String.valueOf(18));

        addHttpRequest(params, AccountHttpAction.GET_SALES_WITHDRAW_LOG_LIST);
    }

    /**
     * 弹出选择日期框
     */
    public void selectDateDialog() {

        // The dialog is built once and reused; later opens only move the wheels to the current
        // selection.
        if (mDateDialog == null) {
            mDateDialog = new Dialog(mContext, R.style.pop_window_dialog);
            View dlgView = View.inflate(mContext, R.layout.year_month_day_and_title_layout, null);
            View timepickerView = dlgView.findViewById(R.id.timer_picker);
            mDateSelector = new WheelMain(timepickerView, false);

            mDateSelector.screenheight = PhoneUtil.getScreenHeight(mContext);

            // The picker's last year is the year captured in updateView.
            mDateSelector.setEND_YEAR(calendar.get(Calendar.YEAR));
            // Wheels start at the selected year and month; day 0 is passed since only year and
            // month are read back.
            mDateSelector.initDateTimePicker(mSelectYear, mSelectMonth, 0);

            TextView mRightTv = (TextView) dlgView.findViewById(R.id.right_tv);
            TextView mLeftTv = (TextView) dlgView.findViewById(R.id.left_tv);

            mLeftTv.setText(mContext.getString(com.tw.ixlaren.R.string.cancel));
            mRightTv.setText(mContext.getString(R.string.confirm));

            mRightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The year is the picker's START_YEAR plus the wheel index; the month wheel
                    // index is zero-based like Calendar.MONTH.
                    mSelectYear = mDateSelector.getSTART_YEAR() + mDateSelector.getYearView().getCurrentItem();
                    mSelectMonth = mDateSelector.getMonthView().getCurrentItem();

                    // Resetting to page 0 makes the new month's first page replace the old rows.
                    mStoreRefreshIndex = 0;

                    setDateText();
                    disposeDate();

                    mDateDialog.dismiss();
                }
            });

            mLeftTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDateDialog.dismiss();
                }
            });

            mDateDialog.setContentView(dlgView);
            Window dlgWindow = mDateDialog.getWindow();
            // Shown as a full-width window at the bottom of the screen.
            dlgWindow.setWindowAnimations(R.style.window_animation);

            WindowManager.LayoutParams params = dlgWindow.getAttributes();
            params.width = PhoneUtil.getScreenWith(mContext);

            params.gravity = Gravity.BOTTOM;

            dlgWindow.setAttributes(params);

        } else {
            // 另选其它月份后，要设置初始年月为当前选中年月
            // 下面是对下标进行操作
            int year_num = mSelectYear - mDateSelector.getSTART_YEAR();
            mDateSelector.getYearView().setCurrentItem(year_num);
            mDateSelector.getMonthView().setCurrentItem(mSelectMonth);
        }
        mDateDialog.show();
    }

    @Override
    public void onBackPressed() {
        // 请使用finishFragment关闭Fragment
        finishFragment();
        MyAccountFragment.isMyAccount();
    }

    /**
     * 静态Handler，防止内存泄露
     */
    private static class WithDrawRecordHandler extends Handler {
        /**
         * A weak reference lets the fragment be collected while messages are pending;
         * handleMessage drops messages once it is gone.
         */
        private WeakReference<WithDrawRecordFragment> wkFragment;

        public WithDrawRecordHandler(WithDrawRecordFragment fragment) {
            wkFragment = new WeakReference<WithDrawRecordFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (wkFragment == null || wkFragment.get() == null) {
                return;
            }
            switch (msg.what) {

                case MSG_LOAD_LIST_SUCCESS:
                    wkFragment.get().loadMsgSuccessViews(msg);
                    break;

                default:
                    break;
            }
        }
    }
}
