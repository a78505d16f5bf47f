/*
 * Lets the user open the class template screen directly, or open the schedule editor only once the
 * server confirms that sales work patterns exist. The edit card calls getClassTemplate, which
 * sends an asynchronous request. The event-bus callback parses the response into a ClassTemplateVo
 * list and posts it to SalesScheduleHandler. The handler opens EditScheduleActivity for a
 * non-empty list and shows the Hint dialog otherwise. updateView must run before any response is
 * handled, because that is where the handler is created.
 */
package com.brivinex.eke.activity.view.fragment.salesManage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.manage.ClassTemplateActivity;
import com.brivinex.eke.activity.controller.manage.EditScheduleActivity;
import com.brivinex.eke.activity.controller.manage.ManageTemplateActivity;
import com.brivinex.eke.activity.http.SalesManageHttpAction;
import com.brivinex.eke.activity.model.vo.ClassTemplateVo;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseHttpEventDispatchFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SalesScheduleFragment extends BaseHttpEventDispatchFragment<GuideAppLike>
        implements View.OnClickListener {
    private CardView mClassTemplate, mEditSchedule;
    private static final int MSG_GET_DATA_SUCCESS = 1;
    /**
     * Created in updateView; onReceiveHttpResponseEvent calls it without a null check, so it must
     * exist before a GET_SALES_WORK_PATTERN response is handled.
     */
    private SalesScheduleHandler mHandler;
    /**
     * Reassigned on every Hint call, so each call builds and shows a new dialog.
     */
    private MaterialDialog mHintDialog;
    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_sales_schedule;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mClassTemplate = (CardView) findViewById(R.id.cv_class_template);
        mEditSchedule = (CardView) findViewById(R.id.cv_edit_schedule);
    }

    @Override
    protected void updateView() {
        mHandler = new SalesScheduleHandler(this);
        mClassTemplate.setOnClickListener(this);
        mEditSchedule.setOnClickListener(this);

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Shows a cancelable dialog asking the user to add a shift first. Confirming opens
     * ManageTemplateActivity; cancelling or dismissing does nothing.
     */
    public void Hint() {
        mHintDialog = new MaterialDialog.Builder(mContext)
            .backgroundColor(Color.WHITE)
            .content("您还末创建班次时间，请先新增班次后继续操作。")
            .positiveColorRes(R.color.dominant_color)
            .positiveText(R.string.confirm)
            .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
            .negativeText(com.tw.ixlaren.R.string.cancel)
            .cancelable(true)
            .callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    Intent intent = new Intent(mContext, ManageTemplateActivity.class);
                    // Passed as-is for ManageTemplateActivity to read; this fragment gives the
                    // value no meaning of its own.
                    intent.putExtra("data_type", 1);
                    startActivity(intent);
                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                }

            }).build();
        mHintDialog.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cv_class_template:
                Intent intent = new Intent(getActivity(), ClassTemplateActivity.class);
                startActivity(intent);
                break;
            // The edit card never opens the editor directly; the decision waits for the server
            // response handled in SalesScheduleHandler.
            case R.id.cv_edit_schedule:
                getClassTemplate();
                break;
        }
    }

    /**
     * Sends only the session token; the reply arrives later in onReceiveHttpResponseEvent as a
     * GET_SALES_WORK_PATTERN event.
     */
    public void getClassTemplate() {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        addHttpRequest(params, SalesManageHttpAction.GET_SALES_WORK_PATTERN);
    }
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = false, priority = 0)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // Events the base class reports as handled are skipped here.
        boolean isDispose = super.onReceiveHttpResponseEvent(event);
        if (!isDispose) {
            if (SalesManageHttpAction.GET_SALES_WORK_PATTERN.equals(event.actionEnum)) {
                if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String json = (String) event.obj;
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    // The message is obtained before parsing so that a null JSON object or a
                    // missing "salesWorkPatternList" key still sends a message with obj left null.
                    // The handler treats that like an empty list and shows Hint.
                    Message msg = mHandler.obtainMessage(MSG_GET_DATA_SUCCESS);
                    if (jsonObject != null) {
                        if (jsonObject.containsKey("salesWorkPatternList")) {
                            List<ClassTemplateVo> classTemplateList = JSONArray.parseArray(jsonObject.getString("salesWorkPatternList"), ClassTemplateVo.class);
                            msg.obj = classTemplateList;
                        }
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendMessage(msg);
                    }
                } else {
                    // On failure only a toast appears; no message is posted, so neither the editor
                    // nor the dialog opens.
                    Util.showHttpErrorToast(mContext, event);
                }
            }
        }
        // Always reports the event as consumed, whatever the action or outcome.
        return true;
    }
    private class SalesScheduleHandler extends Handler {

        /**
         * Weak reference, so a queued message does not keep the fragment alive; if the fragment
         * has been collected, the message is ignored.
         */
        private WeakReference<SalesScheduleFragment> mContext;

        public SalesScheduleHandler(SalesScheduleFragment context) {
            mContext = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SalesScheduleFragment context = mContext.get();
            if (context != null) {
                switch (msg.what) {
                    case MSG_GET_DATA_SUCCESS:
                        List<ClassTemplateVo> classTemplateList = (List<ClassTemplateVo>) msg.obj;
                        // For example, a response of {"salesWorkPatternList":[]} parses to an
                        // empty list and shows Hint, while a list with two entries opens
                        // EditScheduleActivity.
                        if(classTemplateList!= null && classTemplateList.size() > 0){
                            Intent intent = new Intent(getActivity(), EditScheduleActivity.class);
                            startActivity(intent);
                        }else{
                            context.Hint();
                        }
                        break;
                }
            }
        }
    }



}
