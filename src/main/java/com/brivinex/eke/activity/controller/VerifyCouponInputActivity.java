/*
 * Lets a user look up a coupon by its code and opens ConfirmVerifyCouponActivity with the coupon
 * the server returns. The code is either typed into a field, which the watcher reformats into
 * upper-case groups of four, or filled from a QR scan. updateView loads the account's privilege
 * set. When that set holds coupon_write_off_for_sales, a sales person must be picked from
 * SalesListActivity before submitting, and that person's id travels on to the confirm screen.
 * Submitting strips spaces, shows a progress dialog and sends a GET_COUPON_BY_BAR_CODE request.
 * onReceiveHttpResponseEvent closes the dialog and then shows an error toast or starts the next
 * screen.
 */
package com.brivinex.eke.activity.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.PrivilegeUtil;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.Sales;
import com.brivinex.eke.activity.model.vo.SalesCouponVo;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VerifyCouponInputActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {

    private static final String TAG = VerifyCouponInputActivity.class.getSimpleName();

    private EditText mCouponCodeEt;

    private Button mSubmitCouponBt;

    /**
     * Kept in a field so that the response handler and onStop can close the loading dialog opened
     * by couponCodeCheck; it is null whenever no such dialog is showing.
     */
    private MaterialDialog mProgressDialog;

    /**
     * Filled in updateView and read by onClick and the response handler, so the
     * coupon_write_off_for_sales checks there rely on updateView having run first.
     */
    private Set<String> mPrivilegeSet = new HashSet<>();

    private LinearLayout  mSalesLinearLayout;

    private TextView mSalesNameTv;

    // 选中的销售
    private Sales mSelectSaleInfo;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_verify_coupon_input;
    }

    @Override
    protected void initializeData() {

    }

    @Override
    protected void initializeView() {
        // Clicks on the scan banner are routed to onClick, which opens the QR scanner.
        findViewById(R.id.scann_banner_iv).setOnClickListener(this);
        mCouponCodeEt = (EditText) findViewById(R.id.coupon_code_tv);
        mSalesLinearLayout = (LinearLayout) findViewById(R.id.sales_linear_layout);
        mSalesNameTv = (TextView) findViewById(R.id.sale_name_text_view);
        mSubmitCouponBt = (Button) findViewById(R.id.submit_coupon_code_button);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(getResources().getString(R.string.verify_coupons));

        mCouponCodeEt.addTextChangedListener(mTextWatcher);
        // The field gets focus at once, but the soft keyboard is requested 500 ms later from a
        // TimerTask, which runs on the Timer's own thread.
        mCouponCodeEt.requestFocus();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                InputMethodManager inputManager = (InputMethodManager) mCouponCodeEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);//显示软键盘
                inputManager.showSoftInput(mCouponCodeEt, 0);
            }
        }, 500);
        mSubmitCouponBt.setOnClickListener(this);
        //加载该账号下的权限集合
        mPrivilegeSet.clear();
        // getPrivilegeMap adds into the set it is given, so clearing first stops entries from an
        // earlier updateView call from staying in it.
        PrivilegeUtil.getPrivilegeMap(mContext, mPrivilegeSet);

        // The sales row is clickable and visible only for accounts with this privilege; otherwise
        // it is removed from the layout.
        if (mPrivilegeSet.contains("coupon_write_off_for_sales")) {
            mSalesLinearLayout.setOnClickListener(this);
            mSalesLinearLayout.setVisibility(View.VISIBLE);

        } else {
            mSalesLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reformats the coupon field as the user types. beforeTextChanged records the old length and
     * the spaces already present, and onTextChanged copies the new text and decides whether a full
     * reformat is due. afterTextChanged then rebuilds the text with spaces, upper case and a
     * 25-character cap and puts the cursor back.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        int beforeChangeLength;
        int onTextChangeLength;
        boolean isChanged;
        // Holds the text as it stands after the latest edit; beforeTextChanged empties it and
        // onTextChanged refills it.
        StringBuilder sBuilder = new StringBuilder();
        char[] tempChar;
        int location = 0;
        int spaceNumber = 0;
        int changedType = 0;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onTextChangeLength = s.length();
            sBuilder.append(s.toString());
            // A reformat is flagged only when the length changed and the new text is longer than 3
            // characters. For example, "ABC" to "ABCD" sets isChanged, while "AB" to "ABC" does
            // not, so afterTextChanged only upper-cases it.
            if (onTextChangeLength != beforeChangeLength) {
                if (onTextChangeLength > 3) {
                    if (!isChanged) {
                        if (onTextChangeLength < beforeChangeLength) {
                            changedType = 1;
                            isChanged = true;
                        } else if (onTextChangeLength > beforeChangeLength) {
                            changedType = 2;
                            isChanged = true;
                        }
                    } else {
                        changedType = 0;
                        isChanged = false;
                    }
                } else {
                    changedType = 0;
                    isChanged = false;
                }
            } else {
                changedType = 0;
                isChanged = false;

            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Recorded so onTextChanged can tell a deletion, a shorter result, from an insertion,
            // a longer one.
            beforeChangeLength = s.length();

            if (sBuilder.length() > 0) {
                sBuilder.delete(0, sBuilder.length());
            }
            spaceNumber = 0;
            int length = s.length();
            // Counts the spaces already in the text before the edit. For example, length 12 gives
            // max 3, and i = 2 matches 10..14, so spaceNumber is 2. Lengths below 5 leave it at 0.
            int max = (int) Math.ceil(length / 4.0);
            for (int i = 1; i < max; i++) {
                if (length >= i * 5 && length <= i * 5 + 4) {
                    spaceNumber = i;
                    break;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mCouponCodeEt != null) {
                // The watcher detaches itself before calling setText, so its own rewrite does not
                // fire it again; it is attached again at the end of this method.
                mCouponCodeEt.removeTextChangedListener(this);
                if (isChanged) {
                    // Cursor position in the edited text, taken before the text is rebuilt.
                    location = mCouponCodeEt.getSelectionEnd();
                    int index = 0;
                    // All spaces are removed first, so spaces can be placed afresh wherever the
                    // edit happened.
                    while (index < sBuilder.length()) {
                        if (sBuilder.charAt(index) == ' ') {
                            sBuilder.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }
                    index = 0;
                    int spaceNum = 0;
                    // Spaces go in at 4, 9 and 14, and index moves past each inserted space,
                    // giving groups of four. For example, "ABCDEFGHIJ" becomes "ABCD EFGH IJ".
                    // Only these three positions are checked, so characters after the sixteenth
                    // stay ungrouped.
                    while (index < sBuilder.length()) {
                        if (index == 4 || index == 9 || index == 14) {
                            sBuilder.insert(index, " ");
                            spaceNum++;
                        }
                        index++;
                    }
                    // Each space added beyond the count seen before the edit moves the cursor 1
                    // place when the cursor lies past the new space. For example, typing the 5th
                    // character of "ABCDE" gives spaceNumber 0 and spaceNum 1, so the cursor goes
                    // from 5 to 6.
                    int newSpaceIndex = 4 + spaceNumber * 5;
                    if (spaceNum > spaceNumber && location > newSpaceIndex) {
                        location += spaceNum - spaceNumber;
                    }

                    tempChar = new char[sBuilder.length()];
                    sBuilder.getChars(0, sBuilder.length(), tempChar, 0);
                    String str = sBuilder.toString();
                    if (str != null) {
                        // Codes are shown in upper case.
                        str = str.toUpperCase();
                    }
                    // The cap of 25 counts the inserted spaces as well as the code characters.
                    if (str.length() > 25) {
                        str = str.substring(0, 25);
                    }
                    // The cursor shift can overshoot, so it is clamped to the text length.
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }
                    // Because the listener is detached, this setText does not trigger another
                    // pass.
                    mCouponCodeEt.setText(str);
                    Editable etable = mCouponCodeEt.getText();
                    Selection.setSelection(etable, location);
                    isChanged = false;
                } else {
                    // With no reformat flagged, the text is only upper-cased in place and the
                    // cursor keeps its position; an empty field is left untouched.
                    String cardText = mCouponCodeEt.getText().toString();
                    if (TextUtils.isEmpty(cardText)) {

                    } else {
                        int position = mCouponCodeEt.getSelectionEnd();
                        cardText = cardText.toUpperCase();
                        mCouponCodeEt.setText(cardText);
                        Editable etable = mCouponCodeEt.getText();
                        Selection.setSelection(etable, position);
                    }
                }
                mCouponCodeEt.addTextChangedListener(this);
            }
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            case R.id.scann_banner_iv:
                // The scanner is opened with request code 3, and onActivityResult matches on that
                // code to take the scanned text.
                Intent intent = new Intent(this, ZxingCaptureActivity.class);
                intent.putExtra("type", 3); // type 3: 兑换券二维码
                intent.putExtra("status", 3); // 跳转状态
                startActivityForResult(intent, 3);
                break;
            case R.id.submit_coupon_code_button:
                String couponCode;
                // Accounts with the sales privilege must have chosen a sales person before the
                // code is checked; other accounts submit straight away.
                if (mPrivilegeSet.contains("coupon_write_off_for_sales")) {
                    // With no sales person chosen, a dialog offers to open SalesListActivity and
                    // submission stops here. The user has to press submit again after choosing.
                    if (null == mSelectSaleInfo) {
                        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                                .content(R.string.tip_add_sale_for_order)
                                .cancelable(true)
                                .positiveColorRes(R.color.dominant_color)
                                .positiveText(R.string.confirm)
                                .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                                .negativeText(com.tw.ixlaren.R.string.cancel)
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        Intent dialogIntent = new Intent(
                                                VerifyCouponInputActivity.this, SalesListActivity.class);
                                        startActivityForResult(dialogIntent, 12248);
                                    }
                                }).build();
                        dialog.show();
                        return;
                    } else {
                        // Trimming and removing the watcher's group spaces gives the bare code
                        // sent as barCode; a field holding only spaces ends up empty and shows the
                        // hint toast.
                        couponCode = this.mCouponCodeEt.getText().toString().trim().replace(" ", "");
                        if (TextUtils.isEmpty(couponCode)) {
                            ToastUtil.showToast(mContext.getApplicationContext(), R.string.input_coupons_hint);
                        } else {
                            couponCodeCheck(couponCode);
                        }
                    }
                } else {
                    couponCode = this.mCouponCodeEt.getText().toString().trim().replace(" ", "");
                    if (TextUtils.isEmpty(couponCode)) {
                        ToastUtil.showToast(mContext.getApplicationContext(), R.string.input_coupons_hint);
                    } else {
                        couponCodeCheck(couponCode);
                    }
                }

                break;
            case R.id.sales_linear_layout:
                if (mPrivilegeSet.contains("coupon_write_off_for_sales")) {
                    // Request code 12248 is matched in onActivityResult to read the chosen sales
                    // person.
                    Intent salesIntent = new Intent(this, SalesListActivity.class);
                    startActivityForResult(salesIntent, 12248);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are acted on only when the launched screen returned RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (3 == requestCode) {
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("data")) {
                    String couponCode = data.getStringExtra("data");
                    if (!TextUtils.isEmpty(couponCode)) {
                        // setText runs the watcher, so a scanned code is grouped and upper-cased
                        // like typed input.
                        this.mCouponCodeEt.setText(couponCode);
                    }
                }
            } else if (requestCode == 12248) {
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null && data.getExtras().containsKey("data")) {
                    // The chosen sales person unblocks submission and supplies the id passed on as
                    // selected_stock_id.
                    mSelectSaleInfo = (Sales) data.getExtras().getSerializable("data");
                    mSalesNameTv.setText(mSelectSaleInfo.getName());
                }
            }
        }
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The superclass gets the event first; this activity handles GET_COUPON_BY_BAR_CODE only
        // when the superclass did not consume it.
        boolean isConsumed = super.onReceiveHttpResponseEvent(message);

        if (isConsumed) {
            isConsumed = true;
            //父类已处理该事件
        } else if (OrderHttpAction.GET_COUPON_BY_BAR_CODE.equals(message.actionEnum)) { // 根据条码获取优惠券
            // The loading dialog is closed for every outcome of the request, failure included.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            if (message.eventType == EventStatusEnum.FAIL.ordinal()) { // 请求失败
                ToastUtil.showToast(mContext.getApplicationContext(), R.string.network_error);
            } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) { // 失败的返回数据
                // For a non-zero result the body is parsed as JSON, and its errmsg, when present,
                // is shown as a toast.
                String strResult = (String) message.obj;
                JSONObject objectResult = JSONObject.parseObject(strResult);
                if (objectResult != null) {
                    if (objectResult.containsKey("errmsg")) {
                        String info = objectResult.getString("errmsg");
                        ToastUtil.showToast(mContext.getApplicationContext(), info);
                    }
                }
            } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) { // 成功的返回数据
                String strResult = (String) message.obj;
                JSONObject objectResult = JSONObject.parseObject(strResult);
                if (objectResult != null) {
                    // A success body without customerCouponVo leaves the user on this screen with
                    // no message.
                    if (objectResult.containsKey("customerCouponVo")) {
                        String serviceInfoStr = objectResult.getString("customerCouponVo");
                        SalesCouponVo couponVo = JSON.parseObject(serviceInfoStr, SalesCouponVo.class);
                        Bundle dataBundle = new Bundle();
                        dataBundle.putSerializable("data", couponVo);
                        // The sales id is added only when the privilege is held and a sales person
                        // was picked, mirroring the check in onClick.
                        if (mPrivilegeSet.contains("coupon_write_off_for_sales") && null != mSelectSaleInfo) {
                            dataBundle.putLong("selected_stock_id", mSelectSaleInfo.getId());
                        }

                        Intent resultIntent = new Intent(this, ConfirmVerifyCouponActivity.class);
                        resultIntent.putExtras(dataBundle);
                        startActivity(resultIntent);
                    }
                }
            }
        }
        // The value returned is the superclass's answer; handling the coupon lookup here does not
        // change it.
        return isConsumed;
    }

    /**
     * 券码核实
     */
    private void couponCodeCheck(String couponCode) {
        // Shows an indeterminate loading dialog, stored in mProgressDialog, until the response
        // handler or onStop closes it.
        mProgressDialog = new MaterialDialog.Builder(mContext)
                .content(R.string.loading_data)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .build();
        mProgressDialog.show();

        Map<String, String> params = new HashMap<>();
        // The request carries the app's token and the space-free code; its result comes back later
        // as an event to onReceiveHttpResponseEvent.
        params.put("token", mApp.getToken());
        params.put("barCode", couponCode);
        addHttpRequest(params, OrderHttpAction.GET_COUPON_BY_BAR_CODE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog is closed when the activity stops; a response that arrives afterwards finds
        // mProgressDialog null and skips the dismiss.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
