/*
 * Screen that creates or edits a shift template: a name plus a start and end time of day, sent to
 * the server as HHmm strings. initializeData reads the mode from the intent (1 creates; 2 also
 * reads a ClassTemplateVo to edit). updateView fills the fields in edit mode and wires the click
 * listeners, and onClick validates the input before calling addTemplate or updateTemplate. Times
 * are picked in a bottom wheel dialog whose target, start or end, is chosen by mGotoWork; the
 * two-digit strings and the int fields are updated together so the dialog reopens at the last
 * chosen time. The server reply arrives in onReceiveHttpResponseEvent, which closes the screen on
 * success.
 */
package com.brivinex.eke.activity.controller.manage;

import android.app.Dialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.NameLengthFilter;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.SalesManageHttpAction;
import com.brivinex.eke.activity.model.vo.ClassTemplateVo;
import com.brivinex.eke.activity.view.widget.slidedate.WheelMain;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 创建班次模板页面（有两种类型：一是新建模板，另一种是编辑模板）
 */
public class ManageTemplateActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {

    /** 输入班次名称 */
    private EditText mInputName;
    /** 起始时间 */
    private RelativeLayout mStartTimeLayout;
    /** 结束时间 */
    private RelativeLayout mEndTimeLayout;
    /** 起始时间显示 */
    private TextView mStartTextView;
    /** 结束时间显示 */
    private TextView mEndTextView;
    /** 类型 */
    private int mType;
    /** 添加或更新模板 */
    private TextView mConfirm;
    /** 日期 */
    private Dialog mDateDialog;
    /** 设置开始小时 */
    private int mStartHour = 0;
    /** 设置开始分钟 */
    private int mStartMin = 0;
    /** 设置结束小时 */
    private int mEndHour = 0;
    /** 设置结束分钟 */
    private int mEndMin = 0;
    /** 开始 */
    private boolean mGotoWork = true;
    /** 开始小时时间 */
    private String mStartHourTime;
    /** 开始分钟时间 */
    private String mStartMinTime;
    /** 结束小时时间 */
    private String mEndHourTime;
    /** 结束分钟时间 */
    private String mEndMinTime;
    /** 模板类 */
    private ClassTemplateVo mClassTemplate;

    /**
     * Handles back, submit and the two time rows. Submit checks run in order: name, start time,
     * end time, then end must be strictly later than start within the same day.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                // The soft keyboard is hidden before finishing so it does not stay up over the
                // previous screen.
                hidenSoftInput();
                finish();
                break;
            case R.id.tv_add_template:
                //编辑或者添加模板
                String trim = mInputName.getText().toString();
                if (TextUtils.isEmpty(trim)) {
                    ToastUtil.showToast(ManageTemplateActivity.this, "请输入班次名称");
                    return;
                } else if (TextUtils.isEmpty(mStartHourTime)) {
                    ToastUtil.showToast(ManageTemplateActivity.this, "请选择上班时间");
                    return;
                } else if (TextUtils.isEmpty(mEndHourTime)) {
                    ToastUtil.showToast(ManageTemplateActivity.this, "请选择下班时间");
                    return;
                } else if (Integer.parseInt(mEndHourTime) < Integer.parseInt(mStartHourTime)) {
                    ToastUtil.showToast(ManageTemplateActivity.this, "下班时间要大于上班时间哦");
                    return;
                } else if (Integer.parseInt(mEndHourTime) == Integer.parseInt(mStartHourTime)) {
                    if (Integer.parseInt(mEndMinTime) <= Integer.parseInt(mStartMinTime)) {
                        ToastUtil.showToast(ManageTemplateActivity.this, "下班时间要大于上班时间哦");
                        return;
                    }
                }
                // Mode 1 creates; any other mode edits, using the id of the template passed in the
                // intent. The hour and minute strings are joined without a separator, so "09" and
                // "30" become "0930".
                if (mType == 1) {
                    //新建模板
                    addTemplate(trim, mStartHourTime + mStartMinTime, mEndHourTime + mEndMinTime);
                } else {
                    updateTemplate(trim, mStartHourTime + mStartMinTime, mEndHourTime + mEndMinTime, mClassTemplate.getId());
                }
                break;
            // mGotoWork must be set before popDateDialog, because the dialog's starting wheel
            // position and its confirm handler both read it.
            case R.id.rl_go_to_work:
                // 上班时间
                mGotoWork = true;
                popDateDialog();
                break;
            case R.id.rl_off_to_work:
                // 下班时间
                mGotoWork = false;
                popDateDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_create_template;
    }

    /**
     * Without the "data_type" extra the screen closes at once. With it, mode defaults to 1, and
     * only mode 2 reads the template; in create mode mClassTemplate stays null, and the code reads
     * it only in the non-1 branches.
     */
    @Override
    protected void initializeData() {
        if (getIntent().hasExtra("data_type")) {
            mType = getIntent().getIntExtra("data_type", 1);
            if (mType == 2) {
                mClassTemplate = (ClassTemplateVo) getIntent().getSerializableExtra("template_type");
            }
        } else {
            finish();
        }
    }

    @Override
    protected void initializeView() {
        mInputName = (EditText) findViewById(R.id.ed_template_name);
        mStartTimeLayout = (RelativeLayout) findViewById(R.id.rl_go_to_work);
        mEndTimeLayout = (RelativeLayout) findViewById(R.id.rl_off_to_work);
        mStartTextView = (TextView) findViewById(R.id.tv_goto_work);
        mEndTextView = (TextView) findViewById(R.id.tv_off_work);
        mConfirm = (TextView) findViewById(R.id.tv_add_template);
    }

    /**
     * Create mode only sets the title. Edit mode also fills the name with the cursor at its end
     * and splits the stored times into the display text and the fields that onClick submits.
     */
    @Override
    protected void updateView() {
        if (mType == 1) {
            // 新建班次模板
            mTitleTextView.setText(getString(R.string.create_class));
        } else {
            mTitleTextView.setText(getString(R.string.edit_class));
            mInputName.setText(mClassTemplate.getName());
            mInputName.setSelection(mClassTemplate.getName().length());
            //设置开始与结束时间
            String startTime = mClassTemplate.getStartTime();
            String endTime = mClassTemplate.getEndTime();
            if (!TextUtils.isEmpty(startTime)) {
                // Stored times are expected as at least four characters, HHmm. For example, "0930"
                // gives hourText "09", minuteText "30", display "09:30", mStartHour 9 and mStartMin 30.
                String hourText = startTime.substring(0, 2);
                String minuteText = startTime.substring(2, 4);
                startTime = hourText + ":" + minuteText;
                mStartHourTime = hourText;
                mStartMinTime = minuteText;
                // The leading zero is dropped before parsing, so hour "09" gives 9 and minute "05"
                // gives 5; these ints are where the picker wheel starts.
                if (hourText.startsWith("0")) {
                    mStartHour = Integer.parseInt(hourText.substring(1, 2));
                } else {
                    mStartHour = Integer.parseInt(hourText);
                }

                if (minuteText.startsWith("0")) {
                    mStartMin = Integer.parseInt(minuteText.substring(1, 2));
                } else {
                    mStartMin = Integer.valueOf(minuteText);
                }
            }
            // The end time is split the same way as the start; for example "1800" shows "18:00"
            // and sets mEndHour 18 and mEndMin 0.
            if (!TextUtils.isEmpty(endTime)) {
                String hourText = endTime.substring(0, 2);
                String minuteText = endTime.substring(2, 4);
                mEndHourTime = hourText;
                mEndMinTime = minuteText;
                endTime = hourText + ":" + minuteText;

                if (hourText.startsWith("0")) {
                    mEndHour = Integer.valueOf(hourText.substring(1, 2));
                } else {
                    mEndHour = Integer.valueOf(hourText);
                }

                if (minuteText.startsWith("0")) {
                    mEndMin = Integer.valueOf(minuteText.substring(1, 2));
                } else {
                    mEndMin = Integer.valueOf(minuteText);
                }
            }
            // A stored time that is empty is shown as the empty string, and its HH and mm fields
            // stay null, so submit asks the user to pick it.
            mStartTextView.setText(startTime);
            mEndTextView.setText(endTime);
            mConfirm.setEnabled(true);
            mConfirm.setText(R.string.confirm);
        }
        // NameLengthFilter is given a limit of 8. The listeners are attached only after the fields
        // are filled.
        mInputName.setFilters(new InputFilter[]{new NameLengthFilter(8)});
        mConfirm.setOnClickListener(this);
        mStartTimeLayout.setOnClickListener(this);
        mEndTimeLayout.setOnClickListener(this);
    }

    /**
     * 添加一个模板
     */
    public void addTemplate(String name, String startTime, String endTime) {
        // Builds the form parameters with the session token. The reply comes back later through
        // onReceiveHttpResponseEvent, matched by the ADD action.
        Map<String, String> params = new HashMap();
        params.put("token", mApp.getToken());
        params.put("name", name);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        addHttpRequest(params, SalesManageHttpAction.ADD_SALES_WORK_PATTERN);
    }

    /**
     * 编辑模板
     */
    public void updateTemplate(String name, String startTime, String endTime, long id) {
        // Same parameters as addTemplate plus the template id written as a decimal string; the
        // reply is matched by the UPDATE action.
        Map<String, String> params = new HashMap();
        params.put("token", mApp.getToken());
        params.put("name", name);
        params.put("id", String.valueOf(id));
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        addHttpRequest(params, SalesManageHttpAction.UPDATE_SALES_WORK_PATTERN);
    }

    /**
     * 创建dialog
     */
    private void popDateDialog() {
        // A new dialog is built on each call and stored in mDateDialog, which the inner click
        // handlers use to dismiss it.
        mDateDialog = new Dialog(ManageTemplateActivity.this, R.style.pop_window_dialog);
        View view = View.inflate(this, R.layout.hour_minute_title_layout, null);
        View customTimerPicker = view.findViewById(R.id.timer_picker);
        final WheelMain mDateSelector = new WheelMain(customTimerPicker, true);
        mDateSelector.screenheight = PhoneUtil.getScreenHeight(ManageTemplateActivity.this);
        // The wheel starts at the last confirmed time for the chosen side, or 0:00 when nothing
        // has been picked or loaded.
        if (mGotoWork) {
            mDateSelector.initDateTimePicker(mStartHour, mStartMin);
        } else {
            mDateSelector.initDateTimePicker(mEndHour, mEndMin);
        }
        final TextView rightTv = (TextView) view.findViewById(R.id.right_tv);
        TextView leftTv = (TextView) view.findViewById(R.id.left_tv);
        leftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and leaves every time field unchanged.
                mDateDialog.dismiss();
            }
        });
        // Confirm reads each wheel's current item index and uses it directly as the hour or minute
        // value. Index 7 on the hour wheel gives the string "07" and the int 7, and the row text
        // becomes "07:mm".
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGotoWork) {
                    mStartHourTime = addZero(mDateSelector.getHourView().getCurrentItem());
                    mStartMinTime = addZero(mDateSelector.getMinsView().getCurrentItem());
                    mStartHour = mDateSelector.getHourView().getCurrentItem();
                    mStartMin = mDateSelector.getMinsView().getCurrentItem();
                    mStartTextView.setText(mStartHourTime + ":" + mStartMinTime);
                } else {
                    mEndHourTime = addZero(mDateSelector.getHourView().getCurrentItem());
                    mEndMinTime = addZero(mDateSelector.getMinsView().getCurrentItem());
                    mEndHour = mDateSelector.getHourView().getCurrentItem();
                    mEndMin = mDateSelector.getMinsView().getCurrentItem();
                    mEndTextView.setText(mEndHourTime + ":" + mEndMinTime);
                }
                mDateDialog.dismiss();
            }
        });
        rightTv.setText(R.string.confirm);
        mDateDialog.setContentView(view);
        // The window is set to full screen width and bottom gravity, so the picker shows as a
        // sheet along the bottom edge.
        Window mDialogWindow = mDateDialog.getWindow();
        mDialogWindow.setWindowAnimations(R.style.window_animation);
        WindowManager.LayoutParams lp = mDialogWindow.getAttributes();
        lp.width = PhoneUtil.getScreenWith(ManageTemplateActivity.this);
        lp.gravity = Gravity.BOTTOM;
        mDialogWindow.setAttributes(lp);
        mDateDialog.show();
    }

    /**
     * 当不足两位数时前面补0
     */
    public String addZero(int number) {
        // Pads only 0 through 9 with one leading zero: 5 gives "05" and 12 gives "12". Negative
        // numbers come back unpadded, so -3 gives "-3".
        String str = "";
        if (number >= 0 && number <= 9) {
            str = "0" + String.valueOf(number);
        } else {
            str = String.valueOf(number);
        }
        return str;
    }

    /**
     * The base class sees the message first; if it reports the message handled, this screen does
     * nothing more. The method returns true whatever the action or outcome.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        boolean handled = super.onReceiveHttpResponseEvent(message);
        if (!handled) {
            // On success the screen shows a toast and finishes. On failure it shows the HTTP error
            // toast and stays open, so the user can change the input and submit again.
            if (SalesManageHttpAction.ADD_SALES_WORK_PATTERN.equals(message.actionEnum)) {
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    ToastUtil.showToast(ManageTemplateActivity.this, "添加班次模板成功");
                    finish();
                } else {
                    Util.showHttpErrorToast(ManageTemplateActivity.this, message);
                }
            } else if (SalesManageHttpAction.UPDATE_SALES_WORK_PATTERN.equals(message.actionEnum)) {
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    ToastUtil.showToast(ManageTemplateActivity.this, "修改班次模板成功");
                    finish();
                } else {
                    Util.showHttpErrorToast(ManageTemplateActivity.this, message);
                }
            }
        }
        return true;
    }
}
