/*
 * A form that collects a company name, a contact name, a phone number and an optional store count,
 * then submits them as a purchase-intention request. submitOrder checks the fields in order and
 * stops at the first bad one with a toast. When all pass, it shows a progress dialog and queues
 * the request with the user's token. onReceiveHttpResponseEvent then dismisses that dialog and
 * either confirms and closes the screen or shows an error. Pressing back while any field holds
 * non-blank text asks for confirmation before leaving.
 */
package com.brivinex.eke.activity.view.fragment.TrialOrder;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseTitleHttpEventDispatchMultiFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @类 名: ContactInfoFragment
 */
public class ContactInfoFragment extends BaseTitleHttpEventDispatchMultiFragment<GuideAppLike> {
    /**
     * Built again for each submission and set back to null once its response arrives.
     */
    private MaterialDialog mProgressDialog;
    private Button mSubmitButton;
    private EditText mCompanyNameEditText;
    private EditText mContactNameEditText;
    private EditText mPhoneNumberEditText;
    private EditText mCountEditText;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_contact_info;
    }

    @Override
    protected void initializeData() {

    }

    @Override
    protected void initializeView() {
        mCompanyNameEditText = (EditText) findViewById(R.id.company_name_edit_text);
        mContactNameEditText = (EditText) findViewById(R.id.contact_name_edit_text);
        mPhoneNumberEditText = (EditText) findViewById(R.id.phone_number_edit_text);
        mCountEditText = (EditText) findViewById(R.id.count_edit_text);
        mSubmitButton = (Button) findViewById(R.id.submit_button);

    }

    @Override
    protected void updateView() {
        mTitleTextView.setText("联系信息");
        mSubmitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                // The soft keyboard is hidden before the fragment closes, so it does not stay open
                // over the previous screen.
                hiddenSoftInput();
                finish();
                break;
            case R.id.submit_button:
                submitOrder();
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean onBackPressed() {
        // The else-if chain stops at the first non-blank field, so only one dialog is shown even
        // if several fields are filled. When all four are blank the method returns false and shows
        // no dialog.
        boolean needToBack = false;
        if (!TextUtils.isEmpty(mCompanyNameEditText.getText().toString().trim())){
            needToBack = true;
            showBackDialog();
        }else if (!TextUtils.isEmpty(mContactNameEditText.getText().toString().trim())){
            needToBack = true;
            showBackDialog();
        }else if (!TextUtils.isEmpty(mPhoneNumberEditText.getText().toString().trim())){
            needToBack = true;
            showBackDialog();
        }else if (!TextUtils.isEmpty(mCountEditText.getText().toString().trim())){
            needToBack = true;
            showBackDialog();
        }else {
            needToBack = false;
        }
        return needToBack;
    }

    private void showBackDialog(){
        // The dialog cannot be cancelled, so the user must press a button. Only the positive
        // button finishes the fragment; the negative one just closes the dialog.
        MaterialDialog materialDialog = new MaterialDialog.Builder(mContext)
                .content("确定要退出？")
                .positiveColorRes(R.color.dominant_color)
                .positiveText(R.string.confirm)
                .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                .negativeText(com.tw.ixlaren.R.string.cancel)
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        finish();
                    }
                })
                .build();
        materialDialog.show();
    }


    private void submitOrder() {
        String companyName = mCompanyNameEditText.getText().toString().trim();
        // Input is trimmed, so a field of only spaces counts as empty and is also cleared.
        if (TextUtils.isEmpty(companyName)){
            ToastUtil.showToast(mContext,"公司名称不能为空");
            mCompanyNameEditText.setText("");
        }else {
            String contactName = mContactNameEditText.getText().toString().trim();
            if (TextUtils.isEmpty(contactName)) {
                ToastUtil.showToast(mContext,"联系人不能为空");
                mContactNameEditText.setText("");
            }else {
                String phoneNumber = mPhoneNumberEditText.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)){
                    ToastUtil.showToast(mContext,"手机号不能为空");
                    mPhoneNumberEditText.setText("");
                }else if (phoneNumber.length() != 11){
                    ToastUtil.showToast(mContext,"请输入正确的手机号");
                }else {
                    // The store count is not validated. It is sent only when it is non-blank, so a
                    // blank count leaves the wishStoreCount key out of the request.
                    String count = mCountEditText.getText().toString().trim();
                    mProgressDialog = new MaterialDialog.Builder(mContext)
                            .content(R.string.app_loading)
                            .progress(true, 0)
                            .progressIndeterminateStyle(false)
                            .build();
                    mProgressDialog.show();
                    Map<String, String> params = new HashMap<>();
                    params.put("token", mApp.getToken());
                    params.put("companyName",companyName);
                    params.put("linkName",contactName);
                    params.put("linkPhone",phoneNumber);
                    if (!TextUtils.isEmpty(count)){
                        params.put("wishStoreCount",count);
                    }
                    // The reply comes back through onReceiveHttpResponseEvent, matched by this
                    // same action.
                    addHttpRequest(params, UserHttpAction.INSERT_SUPPLIER_BUY_INTENTION);
                }
            }
        }
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base class gets the message first, and if it handles it this method returns at once.
        if (super.onReceiveHttpResponseEvent(message)) {
            return true;
        }
        if (UserHttpAction.INSERT_SUPPLIER_BUY_INTENTION.equals(message.actionEnum)){
            // The progress dialog is dismissed before the status is checked, so it closes on
            // success and on failure. The null check covers a response that arrives when no dialog
            // is open.
            if (mProgressDialog != null){
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // The event type is stored as an int, so it is compared with the ordinal of SUCCESS.
            if (message.eventType == EventStatusEnum.SUCCESS.ordinal()){
                ToastUtil.showToast(mContext,"提交成功！我们将在3个工作日内与您联系",Toast.LENGTH_LONG);
                finish();
            }else {
                // The last argument is the fallback text for the error toast.
                Util.showHttpErrorToast(mContext,message,"提交失败，请稍后重试！");
            }
        }
        // True is returned for every message, including those for other actions, which are
        // otherwise ignored.
        return true;
    }
}
