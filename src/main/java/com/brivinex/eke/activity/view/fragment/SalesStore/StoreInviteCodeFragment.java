/*
 * Lets a user join a store by typing an invite code or scanning one, with both paths ending in
 * getStoreInfo. getStoreInfo shows a progress dialog and sends a STORE_INFO request through the
 * host. The response comes back in onActivityResult(HttpResponseEventMessage), which hides that
 * dialog and shows an error toast if the request failed. The back key is intercepted to confirm a
 * logout. The confirmation dialog is built on first use and dropped in onStop.
 */
package com.brivinex.eke.activity.view.fragment.SalesStore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.WebViewActivity;
import com.brivinex.eke.activity.controller.ZxingCaptureActivity;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.view.widget.onemulti.fragment.BaseTitleActivityFragment;
import com.brivinex.eke.activity.view.widget.onemulti.model.BaseEventMessage;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 选择注册至门店
 */
public class StoreInviteCodeFragment extends BaseTitleActivityFragment<GuideAppLike> {

    //输入验证码
    private EditText mInviteCodeEditText;
    //当前扫码得到的code
    private String mCode;
    //扫码加入门店
    private TextView mJoinStoreTextView;
    //提交按钮
    private Button mConfirmButton;
    //验证码获取方式
    private TextView mGetCodeTextView;
    //退出对话框
    private MaterialDialog mMaterialDialog;
    private long mWaitTime = 2000;
    private long mTouchTime = 0;


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_register_to_store;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mJoinStoreTextView = (TextView) mView.findViewById(R.id.join_store_text_view);
        mInviteCodeEditText = (EditText) mView.findViewById(R.id.invite_code_edit_text);
        mConfirmButton = (Button) mView.findViewById(R.id.confirm_button);
        mGetCodeTextView = (TextView) mView.findViewById(R.id.get_invite_code_text_view);
    }

    @Override
    protected void initializeData() {

    }

    @Override
    protected void updateView() {
        // The arrow is made INVISIBLE rather than GONE, so the title layout keeps its space;
        // leaving this screen then goes only through the system back key, which backPressed
        // intercepts.
        mBackImageView.setVisibility(View.INVISIBLE);
        mTitleTextView.setText(getResources().getString(R.string.join_store));
        // The fragment itself is the listener for all three views, and onClick tells them apart by
        // view id.
        mJoinStoreTextView.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);
        mGetCodeTextView.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(HttpResponseEventMessage httpResponseEventMessage) {
        // Responses for other actions are ignored here; only a STORE_INFO response closes the
        // progress dialog opened in getStoreInfo.
        if (UserHttpAction.STORE_INFO.equals(httpResponseEventMessage.actionEnum)) {

            dismissProgressDialog();

            // The status is compared with the SUCCESS ordinal, so every other status shows a
            // toast, with the store-info failure string as the fallback message.
            if (httpResponseEventMessage.eventType != EventStatusEnum.SUCCESS.ordinal()) {
                Util.showHttpErrorToast(mContext, httpResponseEventMessage,R.string.tip_get_store_info_fail);
            }
        }
    }

    @Override
    public boolean backPressed() {
        //退出登录
        if(mMaterialDialog==null){
            mMaterialDialog=new MaterialDialog.Builder(mContext)
                    .content("你还未加入门店，确定要退出？")
                    .cancelable(true)
                    .positiveColorRes(R.color.dominant_color)
                    .positiveText(R.string.confirm)
                    .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                    .negativeText(com.tw.ixlaren.R.string.cancel)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                            //退出登录
                            loginOut();
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    }).build();

        }
        mMaterialDialog.show();

        // Returning true consumes the back press, so the host does not close the screen itself;
        // leaving happens only through the positive button's logout.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.confirm_button:
                // The text is trimmed first, so input of only spaces counts as empty: the field is
                // cleared and no request is sent.
                mCode = mInviteCodeEditText.getText().toString().trim();
                if(TextUtils.isEmpty(mCode)){
                    mInviteCodeEditText.setText("");
                }else {
                    //获取门店信息
                    getStoreInfo(mCode);
                }
                break;
            case R.id.join_store_text_view:
                Intent intent = new Intent(mActivity, ZxingCaptureActivity.class);
                Bundle bundle = new Bundle();
                // The scanner is started with type 3 and request code 1011; the same 1011 is
                // matched in onActivityResult to read the scanned code.
                bundle.putInt("type",3);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1011);
                break;
            case R.id.get_invite_code_text_view:
                //跳转到获取邀请码的h5页面
                Intent i = new Intent(mContext, WebViewActivity.class);
                // The current session token goes in the page address as a query parameter, and the
                // web screen receives that address under the "data" extra.
                i.putExtra("data", "https://mall.example//getSalesInviteCodeGuide.htm?token="+mApp.getToken());
                startActivity(i);

                break;
        }
    }

    /**
     * 获取门店信息
     */
    private void getStoreInfo(String code){

        showProgressDialog();

        BaseEventMessage message = new BaseEventMessage();

        Map<String,String> params = new HashMap<String,String>();
        // The code is sent as a request parameter, and a copy also rides in the message bundle
        // under "scanCode".
        params.put("code", code);
        params.put("token", mApp.getToken());
        message.setHttpRequestParams(params);

        Bundle bundle = new Bundle();
        bundle.putString("scanCode",code);
        message.setBundle(bundle);

        message.setActionEnum(UserHttpAction.STORE_INFO);
        onFragmentRequest(message);
    }

    /**
     * 退出登录
     */
    private void loginOut(){

        BaseEventMessage message = new BaseEventMessage();
        // Logging out is delegated to the host by method name; this fragment does nothing further
        // itself.
        message.setMethodName("onUserExit");
        onFragmentRequest(message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1011: //扫码返回结果
                if (Activity.RESULT_OK == resultCode) {
                    // The scanner returns the code under the "data" extra; a null code, or a
                    // missing app object, skips the request without any message.
                    mCode = data.getExtras().getString("data");
                    if(mCode!=null && mApp!=null){
                        //获取门店信息
                        getStoreInfo(mCode);
                    }
                }
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissing and nulling the dialog on stop keeps it from outliving the visible screen,
        // and the next back press builds a fresh one.
        if(mMaterialDialog!=null){
            mMaterialDialog.dismiss();
            mMaterialDialog=null;
        }
    }
}
