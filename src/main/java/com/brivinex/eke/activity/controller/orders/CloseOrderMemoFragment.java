/*
 * Collects a reason for closing one order, either picked from two preset texts or typed freely,
 * and sends it to the server. The order id comes from the hosting activity's intent.
 * mDefaultPosition tracks the current choice: the preset click handlers, the text watcher and
 * updateReasonView all read or write it, and the submit button reads it. Submitting checks the
 * reason's length, shows a progress dialog and queues a CLOSE_ORDER request. The HTTP response
 * event closes that dialog. On success it returns the order id as an OK result, finishes the
 * fragment and posts an event on the default EventBus.
 */
package com.brivinex.eke.activity.controller.orders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.view.fragment.NpcBaseTitleHttpEventDispatchFragment;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.mq.SceneEventMessage;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloseOrderMemoFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike> {

    private EditText mContenEt;
    private TextView mDefaultReasonTv1;
    private TextView mDefaultReasonTv2;
    /**
     * Which reason is selected: 0 means the first preset, 1 the second, and -1 the text typed into
     * the edit box.
     */
    private int mDefaultPosition = -1;

    /**
     * Stays null when the intent has no "order_id_key" extra, and is otherwise sent as the orderId
     * parameter and returned in the result intent.
     */
    private Long mOrderId;

    private MaterialDialog mProgressDialog;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_close_order_memo;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mTitleTextView.setText(getResources().getString(R.string.close_order_text));
        mBackImageView.setImageResource(R.drawable.ic_close);
        mRightImageView.setImageResource(R.drawable.ic_sure);
        mRightImageView.setVisibility(View.VISIBLE);
        mRightImageView.setOnClickListener(this);

        mContenEt = (EditText) findViewById(R.id.memo_content_et);

        mDefaultReasonTv1 = (TextView) findViewById(R.id.close_reason1);
        mDefaultReasonTv2 = (TextView) findViewById(R.id.close_reason2);

        mDefaultReasonTv1.setOnClickListener(this);
        mDefaultReasonTv2.setOnClickListener(this);

        // Typing any non-empty text drops the preset selection and clears its check mark. Clearing
        // the box to empty leaves the selection as it is.
        mContenEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String contentStr = s.toString();
                if (!TextUtils.isEmpty(contentStr)) {
                    mDefaultPosition = -1;
                    updateReasonView();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The id is read once during view setup, so a later change to the activity intent is not
        // seen.
        Intent intent = mActivity.getIntent();
        if (intent.hasExtra("order_id_key")) {
            mOrderId = intent.getLongExtra("order_id_key", 0L);
        }
    }

    @Override
    protected void updateView() {

    }

    @Override
    public void onClick(View clickView) {
        switch (clickView.getId()) {
            case R.id.back_image_view:
                onBackPressed();
                break;
            // The confirm button takes the text of the selected preset, or the edit box text when
            // no preset is selected, then checks its length before sending.
            case R.id.right_image_view:
                String lastContentStr = null;
                if (mDefaultPosition == 0) {
                    lastContentStr = mDefaultReasonTv1.getText().toString().trim();
                } else if (1 == mDefaultPosition) {
                    lastContentStr = mDefaultReasonTv2.getText().toString().trim();
                }

                if (-1 == mDefaultPosition) {
                    lastContentStr = mContenEt.getText().toString().trim();
                }
                if (TextUtils.isEmpty(lastContentStr)) {
                    Toast.makeText(mContext, R.string.non_input_full_hint, Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.isEmpty(lastContentStr)) {
                    // If Util.checkUtf8 returns a string of the same length as the input, the
                    // limit is 200 characters; any other result applies the stricter 100 character
                    // limit.
                    String utf8ConventString = Util.checkUtf8(lastContentStr);
                    if (lastContentStr.length() == utf8ConventString.length()) {
                        if (lastContentStr.length() > 200) {
                            Toast.makeText(mContext, R.string.english_close_cause_too_long, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        if (lastContentStr.length() > 100) {
                            Toast.makeText(mContext, R.string.chinese_close_cause_too_long, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Only reached when the reason is non-empty and within its limit, because both
                    // limit checks return early.
                    closeOrder(lastContentStr);
                }

                break;
            // Clicking a selected preset deselects it and empties the box. Clicking an unselected
            // one copies its text into the box. The position must be set after setText, because
            // setText fires the text watcher, which resets the position to -1 for non-empty text.
            case R.id.close_reason1:
                if (mDefaultPosition == 0) {
                    mDefaultPosition = -1;
                    mContenEt.setText("");
                } else {
                    mContenEt.setText(mDefaultReasonTv1.getText().toString().trim());
                    mDefaultPosition = 0;
                }
                updateReasonView();
                break;
            case R.id.close_reason2:
                if (1 == mDefaultPosition) {
                    mDefaultPosition = -1;
                    mContenEt.setText("");
                } else {
                    mContenEt.setText(mDefaultReasonTv2.getText().toString().trim());
                    mDefaultPosition = 1;
                }
                updateReasonView();
                break;
        }
    }

    /**
     * Handles only CLOSE_ORDER responses that the base class did not consume, and returns true for
     * every event it receives.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 0, sticky = false)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {

        boolean hasConsumed = super.onReceiveHttpResponseEvent(message);

        if (!hasConsumed) {
            if (OrderHttpAction.CLOSE_ORDER.equals(message.actionEnum)) {
                // The progress dialog is dismissed for any CLOSE_ORDER outcome, so a failed
                // request still clears the loading state.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                if (EventStatusEnum.FAIL.ordinal() == message.eventType || EventStatusEnum.NOT_ZERO.ordinal() == message.eventType) {
                } else if (EventStatusEnum.SUCCESS.ordinal() == message.eventType) {
                    Toast.makeText(mContext, R.string.close_order_success_hint, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.putExtra("order_id_key", mOrderId);
                    // The result is set both on the fragment and on the hosting activity, so
                    // whichever one the caller listens to gets RESULT_OK with the order id.
                    setFragmentResult(Activity.RESULT_OK, intent);
                    mActivity.setResult(Activity.RESULT_OK, intent);
                    finishFragment();

                    //因关单，通知订单列表状态更新订单或者删除订单
                    SceneEventMessage sceneEventMessage = SceneEventMessage.obtain();
                    sceneEventMessage.actionEnum = -1;
                    sceneEventMessage.eventType = 12238;
                    // msgId carries the closed order's id so that the subscribers this event
                    // reaches can find that order.
                    sceneEventMessage.msgId = mOrderId;
                    EventBus.getDefault().post(sceneEventMessage);
                }
            }
        }
        return true;
    }

    /**
     * Shows the check mark on the preset that matches mDefaultPosition and removes it from the
     * other. With -1, neither preset shows it. setBounds is needed because setCompoundDrawables
     * draws nothing without bounds.
     */
    private void updateReasonView() {
        Drawable drawable = getResources().getDrawable(R.drawable.ic_logistics_check);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if (mDefaultPosition == 0) {
            mDefaultReasonTv1.setCompoundDrawables(null, null, drawable, null);
        } else {
            mDefaultReasonTv1.setCompoundDrawables(null, null, null, null);
        }
        if (1 == mDefaultPosition) {
            mDefaultReasonTv2.setCompoundDrawables(null, null, drawable, null);
        } else {
            mDefaultReasonTv2.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Reuses the progress dialog if one exists. The request carries the session token, the order
     * id and the reason, and its answer arrives in onReceiveHttpResponseEvent.
     */
    private void closeOrder(String closeCause) {
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(mContext).content(R.string.loading_data)
                    .progress(true, 0).progressIndeterminateStyle(false).build();
        }
        mProgressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("orderId", String.valueOf(mOrderId));
        params.put("closeComment", closeCause);
        addHttpRequest(params, OrderHttpAction.CLOSE_ORDER);
    }

    /**
     * Back is routed through a confirmation dialog that cannot be cancelled by touching outside
     * it. Only the positive button finishes the fragment, and the negative button just closes the
     * dialog.
     */
    @Override
    public void onBackPressed() {
        MaterialDialog confrimDialog = new MaterialDialog.Builder(mContext)
                .backgroundColor(Color.WHITE)
                .content(R.string.quit_close_order_memo_hint)
                .positiveColorRes(R.color.dominant_color)
                .positiveText(R.string.confirm)
                .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                .negativeText(com.tw.ixlaren.R.string.cancel)
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        finishFragment();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {

                    }
                }).build();

        confrimDialog.show();
    }

    /**
     * Dropping the dialog here means a response arriving after stop finds mProgressDialog null and
     * skips the dismiss.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
