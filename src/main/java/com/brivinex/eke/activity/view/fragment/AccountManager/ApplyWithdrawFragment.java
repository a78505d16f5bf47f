/*
 * Lets the user request a withdrawal. On display it fetches the withdrawable and under-review
 * amounts, and it filters the typed amount as the text changes. On confirm it posts the amount
 * with the session token. Both requests go through addHttpRequest and come back as events to
 * onReceiveHttpResponseEvent, which tells them apart by action: it either fills the two amount
 * labels or, after a successful withdrawal, sets an OK result and closes. The listeners are
 * attached in updateView, so updateView must run after initializeView has bound the views.
 */
package com.brivinex.eke.activity.view.fragment.AccountManager;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.AccountHttpAction;
import com.brivinex.eke.activity.view.fragment.NpcBaseTitleHttpEventDispatchFragment;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class ApplyWithdrawFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike> {

    /**
     * The two amount labels are filled only from the amount-info reply; the record label opens the
     * withdrawal history screen.
     */
    private TextView mHasReviewMoney, mReviewingMoney, mApplyTitle, mApplyRecord;
    private EditText mInputMoney;
    private ImageView mDeleteView;
    private Button mConfirm;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                onBackPressed();
                break;
            case R.id.ig_delete:
                mInputMoney.setText("");
                break;
            case R.id.tv_confirm_apply:
                gotoWithDraw();
                break;
            case R.id.tv_apply_withdraw_record:
                gotoWithDrawRecord();
                break;
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_apply_withdraw;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mHasReviewMoney = (TextView) findViewById(R.id.tv_has_review);
        mReviewingMoney = (TextView) findViewById(R.id.tv_reviewing);
        mApplyTitle = (TextView) findViewById(R.id.tv_title_hint);
        mInputMoney = (EditText) findViewById(R.id.ed_apply_money);
        mDeleteView = (ImageView) findViewById(R.id.ig_delete);
        mConfirm = (Button) findViewById(R.id.tv_confirm_apply);
        mApplyRecord = (TextView) findViewById(R.id.tv_apply_withdraw_record);
    }

    @Override
    protected void updateView() {
        mHasReviewMoney.setVisibility(View.VISIBLE);
        mReviewingMoney.setVisibility(View.VISIBLE);
        mApplyRecord.setVisibility(View.VISIBLE);
        mTitleTextView.setText(R.string.apply_withdrawal);
        mApplyTitle.setText(R.string.apply_withdraw_money);
        mDeleteView.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mApplyRecord.setOnClickListener(this);
        mInputMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Keeps at most two decimal places; for example, "12.345" becomes "12.34" with the
                // caret moved to the end. Calling setText inside the watcher fires onTextChanged
                // again with the shortened text, so every rule below is checked again on the new
                // value.
                if (s.toString().contains(".")) {  //保留两位小数
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        mInputMoney.setText(s);
                        mInputMoney.setSelection(s.length());
                    }
                    // Caps the whole-number part at eight digits and keeps the fraction:
                    // "123456789.5" is rebuilt as "12345678" plus ".5", which gives "12345678.5".
                    String integerPart = s.toString().substring(0, s.toString().indexOf("."));
                    //整数部分不能超过8位
                    if (integerPart.length() > 8) {
                        integerPart = s.toString().substring(0, 8);
                        String decimalPart = s.toString().substring(s.toString().indexOf("."));
                        s = integerPart + decimalPart;
                        mInputMoney.setText(s);
                        mInputMoney.setSelection(s.length());
                    }
                } else {
                    // With no decimal point, the whole entry is capped at eight characters, so
                    // "123456789" becomes "12345678".
                    if (s.toString().length() > 8) {
                        s = s.toString().subSequence(0, 8);
                        mInputMoney.setText(s);
                        mInputMoney.setSelection(s.length());
                    }
                }

                // A lone "." is turned into "0." and the caret is placed after the point, so the
                // amount never starts with a point.
                if (s.toString().trim().equals(".")) {  //第一个字符不可是“.”
                    s = "0" + s;
                    mInputMoney.setText(s);
                    mInputMoney.setSelection(2);
                }

                // A leading zero may only be followed by a point: "05" is cut back to "0" with the
                // caret after it, while "0.5" passes unchanged.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {  //第一个字符是0，第二个字符不是“.”
                    if (!s.toString().substring(1, 2).equals(".")) {
                        mInputMoney.setText(s.subSequence(0, 1));
                        mInputMoney.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mInputMoney.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false keeps the default editor action handling; the only extra step is
                // hiding the keyboard on Done.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hidenSoftInput();
                }
                return false;
            }
        });
        getCanWithDrawAmountInfo();
    }

    /**
     * 申请提现
     */
    public void gotoWithDraw() {
        // Only emptiness is checked here, because the format rules come from the text watcher; the
        // trimmed text is sent unchanged as the amount string.
        String Money = mInputMoney.getText().toString().trim();
        if (TextUtils.isEmpty(Money)) {
            ToastUtil.showToast(mContext, "请输入提现金额");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("amount", Money);
            params.put("token", mApp.getToken());
            addHttpRequest(params, AccountHttpAction.SALES_APP_WITHDRAW);
        }
    }

    /**
     * 获取可提现金额信息
     */
    public void getCanWithDrawAmountInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        addHttpRequest(params, AccountHttpAction.GET_CAN_WITHDRAW_AMOUNT);
    }

    @Override
    @Subscribe
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // The base class reports whether it has already consumed the event. Only unconsumed events
        // are matched against this screen's two actions, and true is returned in every case.
        boolean isFilter = super.onReceiveHttpResponseEvent(event);
        if (!isFilter) {
            if (event.actionEnum.equals(AccountHttpAction.SALES_APP_WITHDRAW)) {
                if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    ToastUtil.showToast(mContext, "申请提现成功");
                    // The OK result is set on both the fragment and its host activity before
                    // finishing, so a caller reading either one sees that the withdrawal went
                    // through.
                    setFragmentResult(Activity.RESULT_OK);
                    mActivity.setResult(Activity.RESULT_OK);
                    MyAccountFragment.isMyAccount();
                    finishFragment();
                } else {
                    Util.showHttpErrorToast(mContext, event);
                }
            } else if (event.actionEnum.equals(AccountHttpAction.GET_CAN_WITHDRAW_AMOUNT)) {
                if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String data = (String) event.obj;
                    JSONObject jsonResult = JSONObject.parseObject(data);
                    JSONObject object = new JSONObject(jsonResult);
                    // Shows canWithdrawAmount and frozenAmount from the reply; if a key is
                    // missing, get returns null and string concatenation prints "null".
                    mHasReviewMoney.setText("已审核通过金额:" + object.get("canWithdrawAmount") + "元");
                    mReviewingMoney.setText("审核中金额:" + object.get("frozenAmount") + "元");
                } else {
                    Util.showHttpErrorToast(mContext, event);
                }
            }
        }
        return true;
    }

    private void gotoWithDrawRecord() {
        startFragment(new WithDrawRecordDetailFragment());
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before finishing so that it does not stay open over the previous
        // screen.
        hidenSoftInput();
        finishFragment();
        MyAccountFragment.isMyAccount();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // The amounts are fetched again only when a started fragment returns OK with non-null
        // data; any other result leaves the labels as they are.
        if (resultCode == Activity.RESULT_OK && data != null) {
            getCanWithDrawAmountInfo();
        }
    }
}
