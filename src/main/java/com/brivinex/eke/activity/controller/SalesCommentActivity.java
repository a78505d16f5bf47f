/*
 * Shows the salesperson's own ratings: a tag cloud of the comment labels they received and their
 * average score, plus a link to a web page with the full list. On creation it clears the
 * new-comment red dot and sends two token-only HTTP requests. Both replies come back through
 * onReceiveHttpResponseEvent. Tag results are sorted and added to the FlowLayout on the spot. The
 * average is handed to a Handler message and written to the score view in handleMessage.
 */
package com.brivinex.eke.activity.controller;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AnimateUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.SalesTag;
import com.brivinex.eke.activity.view.widget.FlowLayout.FlowLayout;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的评价
 */
public class SalesCommentActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {
    private TextView mCommentDetailTextView;
    private TextView mAvgEvaluationValue;
    private TextView mNoEvaluationHint;
    private NotificationManager mNotificationManager;
    /**
     * Created in updateView and used in onReceiveHttpResponseEvent, so an average-score reply must
     * not arrive before updateView has run.
     */
    private SalesCommentHandler mhandler;
    private FlowLayout mFlowLayout;
    /**
     * Matches the literal 0x01 case in SalesCommentHandler.handleMessage; change both together.
     */
    private static final int UPDATEVALUE = 0x01;
    /**
     * Filled by initializeData from the stored SalesBean and only read when building the
     * comment-detail web address.
     */
    private long mSalesId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //红点逻辑
        SharedUtil.putNewIndex(mContext, "new_sales_comment_index", mApp.getSalesId(), false);
        Intent intent = new Intent();
        intent.setAction("com.fennonix.guide.minus_my_new_indicator");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        // The two requests are independent, and their replies may come back in either order.
        getSalesTag();
        getSalesAverageEvaluation();
    }

    /**
     * Cancels the system notification that opened this screen, whose id is 333 plus the order id
     * in the "data" extra. For example, order 7 gives notification 340. Negative ids are skipped,
     * and any exception is printed and swallowed so the screen still opens.
     */
    private void clearNotification(Intent intent) {
        try {
            if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("data")) {
                long orderId = intent.getExtras().getLong("data");
                if (orderId >= 0) {
                    mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.cancel((int) (333 + orderId));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_sales_comment;
    }

    @Override
    protected void initializeData() {
        SalesBean mSalesBean = Util.getSalesBean(mContext);
        mSalesId = mSalesBean.getSales().getId();
        // Uses the launching intent, so a notification tap with a "data" extra clears its own
        // notification.
        clearNotification(getIntent());
    }

    @Override
    protected void initializeView() {
        mCommentDetailTextView = (TextView) findViewById(R.id.comment_detail_text_view);
        mAvgEvaluationValue = (TextView) findViewById(R.id.tv_evaluate_value);
        mNoEvaluationHint = (TextView) findViewById(R.id.tv_no_evaluate_hint);
        mFlowLayout = (FlowLayout) findViewById(R.id.flow_layout);

    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(R.string.my_comment);
        mhandler = new SalesCommentHandler(this);
        mCommentDetailTextView.setOnClickListener(this);
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base class handles the event first. This code only parses the reply when the base
        // class did not consume it, and the method reports the event as handled in every case.
        boolean flag = super.onReceiveHttpResponseEvent(message);
        if (!flag) {
            String result;
            JSONObject resultObject;
            if (UserHttpAction.GET_SALES_TAG.equals(message.actionEnum)) {
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    result = (String) message.obj;

                    resultObject = JSONObject.parseObject(result);
                    // A missing, empty or list-less reply shows the no-evaluation hint instead of
                    // tags, as do an empty list and a failed request.
                    if (resultObject == null || resultObject.isEmpty() || !resultObject.containsKey("salesTagCountList")) {
                        mNoEvaluationHint.setVisibility(View.VISIBLE);
                    } else {
                        List<SalesTag> salesTagList = JSONArray.parseArray(resultObject.getString("salesTagCountList"), SalesTag.class);

                        if (salesTagList != null && salesTagList.size() > 0) {
                            // Sorts by count, highest first, and for equal counts puts shorter
                            // tags first. For example, counts 5 and 3 give the 5 first, and "Fast
                            // 2" comes before "Friendly 2".
                            Collections.sort(salesTagList, new Comparator<SalesTag>() {
                                @Override
                                public int compare(SalesTag label1, SalesTag label2) {
                                    return label1.getCount() <= label2.getCount() ? (label1.getCount() < label2.getCount() ? 1 : (label1.getTag().length() > label2.getTag().length() ? 1 : (label1.getTag().length() < label2.getTag().length() ? -1 : 0))) : -1;
                                }

                            });
                            for (int i = 0; i < salesTagList.size(); i++) {
                                addItem(salesTagList.get(i));
                            }
                        } else {
                            mNoEvaluationHint.setVisibility(View.VISIBLE);
                        }

                    }
                } else {
                    mNoEvaluationHint.setVisibility(View.VISIBLE);
                }
            } else if (UserHttpAction.GET_SALES_AVG_APPRAISE.equals(message.actionEnum)) {
                // The message is taken from the pool before the outcome is known. A successful
                // reply without "avgAppraise" never sends it, so the score view keeps its previous
                // text.
                Message msg = mhandler.obtainMessage(UPDATEVALUE);
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    result = (String) message.obj;
                    resultObject = JSONObject.parseObject(result);
                    if (resultObject != null && !resultObject.isEmpty() && resultObject.containsKey("avgAppraise")) {
                        msg.obj = resultObject.getFloat("avgAppraise");
                        msg.sendToTarget();
                    }
                } else {
                    // A failed request is sent as -1, which handleMessage shows as "--".
                    msg.obj = (float) -1;
                    msg.sendToTarget();
                }
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            case R.id.comment_detail_text_view:
                //评价详情
                String mWebUrlFormat = "%s%s?salesId=%s&token=%s";
                String mWebUrl = String.format(mWebUrlFormat, "http://mall.example/", "/sales/salesEvluateList.htm", mSalesId, mApp.getToken());
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("data", mWebUrl);
                // WebViewActivity receives the address in "data" and the title as a string
                // resource id.
                intent.putExtra("title_text_view_resid", R.string.comment_detail);
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Only the token is sent, so the server decides whose tags to return. The reply arrives as a
     * GET_SALES_TAG event.
     */
    private void getSalesTag() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());
        addHttpRequest(params, UserHttpAction.GET_SALES_TAG);
    }

    private void getSalesAverageEvaluation() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());
        addHttpRequest(params, UserHttpAction.GET_SALES_AVG_APPRAISE);
    }

    /**
     * Holds the activity weakly, so a pending message cannot keep a finished activity in memory.
     * Messages that arrive after the activity is gone are dropped.
     */
    private static class SalesCommentHandler extends Handler {

        private WeakReference<SalesCommentActivity> activity;

        public SalesCommentHandler(SalesCommentActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SalesCommentActivity activity = this.activity.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0x01:
                        // Positive values are printed as the score. Exactly 0 shows the
                        // no-evaluation text, and any negative value, including the -1 failure
                        // marker, shows "--".
                        float value = (float) msg.obj;
                        if (value > 0) {
                            activity.mAvgEvaluationValue.setText(String.valueOf(value));
                        } else if (value == 0) {
                            activity.mAvgEvaluationValue.setText("暂无评价");
                        } else {
                            activity.mAvgEvaluationValue.setText("--");
                        }
                }
            }
        }
    }

    /**
     * Each tag becomes one label with the text "tag count", for example "Patient 4". The tag's id
     * is stored as the view tag. The label starts unchecked and disabled, and its view is added as
     * GONE and then passed to AnimateUtil.show.
     */
    private void addItem(SalesTag tag) {
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.chat_label_view_item, null);
        final CheckedTextView mCheckedTextView = (CheckedTextView) itemView.findViewById(R.id.ctv_label);
        mCheckedTextView.setText(tag.getTag() + " " + tag.getCount());
        mCheckedTextView.setTag(tag.getId());
        mCheckedTextView.setChecked(false);
        mCheckedTextView.setEnabled(false);
        itemView.setVisibility(View.GONE);
        mCheckedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String labelContent;
                String newLabel;
                String oldLabel;
                int count;
                int lastBlank;
                CheckedTextView mCheckedTextView = (CheckedTextView) v;
                // Toggling rewrites the trailing count: whatever follows the last space is parsed,
                // then decreased on uncheck or increased on check. For example, "Patient 4"
                // becomes "Patient 5" when checked. Splitting on the last space keeps tags that
                // contain spaces intact.
                if (mCheckedTextView.isChecked()) {
                    mCheckedTextView.setChecked(false);
                    oldLabel = mCheckedTextView.getText().toString();
                    lastBlank = oldLabel.lastIndexOf(" ");
                    labelContent = oldLabel.substring(0, lastBlank);
                    count = Integer.parseInt(oldLabel.substring(lastBlank + 1)) - 1;
                    newLabel = labelContent + " " + String.valueOf(count);
                    mCheckedTextView.setText(newLabel);
                } else {
                    mCheckedTextView.setChecked(true);
                    oldLabel = mCheckedTextView.getText().toString();
                    lastBlank = oldLabel.lastIndexOf(" ");
                    labelContent = oldLabel.substring(0, lastBlank);
                    count = Integer.parseInt(oldLabel.substring(lastBlank + 1)) + 1;
                    newLabel = labelContent + " " + String.valueOf(count);
                    mCheckedTextView.setText(newLabel);
                }
            }
        });
        mFlowLayout.addView(itemView, -1);
        AnimateUtil.show(itemView);
    }
}
