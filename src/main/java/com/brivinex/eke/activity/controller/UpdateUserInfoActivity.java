/*
 * Lets the user edit one text value on a single screen: a nickname, real name, phone number, boss
 * or sales manager name, or a customer memo, selected by the integer "type" extra. initializeData
 * reads the extras, updateView sets the title and input type and starts watching edits, and the
 * finish button calls updateInfo. updateInfo checks the text, fills the shared parameter map and
 * posts one HTTP action. onReceiveHttpResponseEvent matches the reply to that action, writes the
 * updated profile back into SharedUtil storage, and finishes with RESULT_OK. The progress dialog
 * is built on demand, and both the response handlers and onStop dismiss it and set it to null.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.BossInfo;
import com.brivinex.eke.activity.model.vo.LoginBean;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.SalesManagerInfo;
import com.brivinex.eke.activity.model.vo.SerializableMap;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.widget.ClearableEditText;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdateUserInfoActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {

    private ClearableEditText mContentEditText;

    private MaterialDialog mProgressDialog;

    /**
     * Request parameters for every call. They start from the caller's "map" extra, so any keys the
     * caller put there are sent along. Keys added in updateInfo stay in the map across retries.
     */
    Map<String, String> mParams;

    // 编辑类型
    private int mType;
    /**
     * Text the screen opened with. Typed text is compared to this value untrimmed, so adding only
     * a trailing space still counts as a change.
     */
    private String mOldContent;
    /**
     * Trimmed text that was actually sent. Only the memo success path returns it to the caller.
     */
    private String mNewContent;
    /**
     * Set by the text watcher. onBackPressed reads it to decide whether to ask before discarding
     * the edit.
     */
    private boolean mChanged;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_update_user_info;
    }

    @Override
    protected void initializeData() {
        Intent intent = getIntent();
        // Without extras there is no type or value to edit, so the screen closes at once.
        if (intent == null || intent.getExtras() == null) {
            finish();
            return;
        }
        Bundle bundle = intent.getExtras();
        mType = bundle.getInt("type");
        mOldContent = bundle.getString("data");
        // A missing map, or a wrapper holding a null map, both fall back to an empty HashMap.
        // updateInfo can then always call put without a null check.
        SerializableMap<String, String> serializableMap=(SerializableMap<String, String>)bundle.getSerializable("map");
        if (serializableMap!=null){
            if (serializableMap.getMap()!=null){
                mParams=serializableMap.getMap();
            }else{
                mParams=new HashMap<>();
            }
        }else{
            mParams=new HashMap<>();
        }

    }

    @Override
    protected void initializeView() {
        mContentEditText = (ClearableEditText) findViewById(R.id.content_edit_text);
        mProgressDialog = new MaterialDialog.Builder(this).content(
                R.string.app_loading).progress(true, 0).progressIndeterminateStyle(false).build();
    }

    @Override
    protected void updateView() {
        // 在不同的页面,设置不同的标题
        switch (mType) {
            case 1:
                mTitleTextView.setText(getResources().getString(R.string.nickname));
                break;
            case 2:
                mTitleTextView.setText(getResources().getString(R.string.realname));
                break;
            case 3:
                mTitleTextView.setText(getResources().getString(R.string.phone));
                // Only the phone type changes the keyboard. The other types keep the layout's
                // input type.
                mContentEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case 4:
                mTitleTextView.setText(getResources().getString(com.tw.ixlaren.R.string.name));
                break;
            case 5:
                mTitleTextView.setText(getResources().getString(R.string.edit_user_memo));
                break;
            default:
                break;
        }
        mRightTextView.setText(R.string.fennonix_finish);
        // The finish button starts greyed and has no click listener until the text differs from
        // mOldContent.
        mRightTextView.setTextColor(getResources().getColor(R.color.white_disable));
        mRightTextView.setVisibility(View.VISIBLE);
        // The old value is set before the watcher is added below, so filling the field does not
        // mark the edit as changed.
        mContentEditText.setText(mOldContent);

        mContentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A null mOldContent never equals the text, so any edit, even clearing the field,
                // enables the button.
                if (s.toString().equals(mOldContent)) {
                    mChanged = false;
                    mRightTextView.setTextColor(getResources().getColor(R.color.white_disable));
                    // Clears the clickable flag that setOnClickListener turns on in the else
                    // branch. Attaching the listener again re-enables the button.
                    mRightTextView.setClickable(false);
                } else {
                    mChanged = true;
                    mRightTextView.setTextColor(getResources().getColor(R.color.white));
                    mRightTextView.setOnClickListener(UpdateUserInfoActivity.this);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_image_view:
                // The keyboard is hidden before the back logic, which may show a confirm dialog.
                hidenSoftInput();
                onBackPressed();
                break;
            case R.id.right_text_view:
                updateInfo();
                break;
            default:
                break;
        }
    }


    /**
     * Validates the trimmed text for the current type and stores it under the server's field name.
     * It then adds the token and chooses the action. Types outside 1 to 5 skip validation and send
     * only the token through UPDATE_SALES_INFO.
     */
    private void updateInfo() {
        String content = mContentEditText.getText().toString().trim();
        if (mType == 1) {
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(mContext, R.string.tip_nickname_empty, Toast.LENGTH_LONG).show();
                return;
            }
            mParams.put("name", content);
        } else if (mType == 2) {
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(mContext, R.string.tip_realname_empty, Toast.LENGTH_LONG).show();
                return;
            }
            mParams.put("realName", content);
        } else if (mType == 3) {
            // Only an exact length is checked, and inner spaces survive the trim. For example,
            // "138 0000 0000" has 13 characters and is rejected.
            if (TextUtils.isEmpty(content)||content.length()!=11) {
                Toast.makeText(mContext, R.string.tip_phone_fail, Toast.LENGTH_LONG).show();
                return;
            }
            mParams.put("phone", content);
        } else if (mType == 4) {
            if (TextUtils.isEmpty(content)) {
                // The boss name reuses the real-name empty message.
                Toast.makeText(mContext, R.string.tip_realname_empty, Toast.LENGTH_LONG).show();
                return;
            }
            mParams.put("bossName", content);
        }else if (mType==5){
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(mContext, R.string.tip_comment_empty, Toast.LENGTH_LONG).show();
                return;
            }
            mParams.put("nameComment", content);
        }
        // The token is read on every submit, so a retry sends the current one.
        mParams.put("token",mApp.getToken());
        mNewContent = content;

        if (mType==5){
            addHttpRequest(mParams, UserHttpAction.EDIT_CUSTOMER_NAME_COMMENT);
        }else if (mType == 4) {
            // A stored role detail of 5 sends the name change to the sales manager endpoint. Every
            // other value goes to the boss endpoint.
            if (SharedUtil.getInt(mContext, "current_login_role_detail") == 5) {
                addHttpRequest(mParams, UserHttpAction.SALES_MANAGER_UPDATE_INFO);
            } else {
                addHttpRequest(mParams, UserHttpAction.BOSS_UPDATE_INFO);
            }
        } else {
            // Types 1, 2 and 3 share this action and differ only in the parameter key.
            addHttpRequest(mParams, UserHttpAction.UPDATE_SALES_INFO);
        }
        // The response handlers and onStop set the dialog to null, so a second submit has to
        // rebuild it.
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(this).content(
                    R.string.app_loading).progress(true, 0).progressIndeterminateStyle(false).build();
        }
        mProgressDialog.show();

    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // The base class gets the event first. If it reports the event as handled, nothing here
        // runs.
        boolean process = super.onReceiveHttpResponseEvent(event);
        if (process) {
            return true;
        }
        /** 普通销售员修改个人信息 */
        if (UserHttpAction.UPDATE_SALES_INFO.equals(event.actionEnum)) {
            /* 销毁dialog */
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            /* 请求失败 */
            if (event.eventType == EventStatusEnum.FAIL.ordinal()) {
                Toast.makeText(mContext, R.string.tip_network_error, Toast.LENGTH_LONG).show();
                /** 服务器正常访问, 但获取数据出错 */
            } else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                // The error body may not be JSON with an errmsg key. In that case a generic
                // failure message is shown.
                String content = (String) event.obj;
                JSONObject jsonObject =  JSONObject.parseObject(content);
                if (jsonObject != null&& !jsonObject.isEmpty() && jsonObject.containsKey("errmsg")) {
                    Toast.makeText(mContext, jsonObject.getString("errmsg"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, R.string.tip_perfect_info_fail, Toast.LENGTH_LONG).show();
                }
                /** 数据获取成功 */
            } else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                String content = (String) event.obj;
                // The whole response is parsed as a SalesBean, but only its sales part is copied
                // into the stored bean. This keeps the other stored parts as they were.
                SalesBean tempSalesBean = JSONObject.parseObject(content, SalesBean.class);
                // 得到原始的SalesBean, 该接口只返回了sales对象, 但需要将这条数据写入本地, 所以需要重置其数据
                SalesBean currentSalesBean = Util.getSalesBean(mContext);
                currentSalesBean.setSales(tempSalesBean.getSales());
                // Changes persist by writing back the full stored bean as JSON under the same key.
                SharedUtil.putString(mContext, "sales_bean_data", JSONObject.toJSONString(currentSalesBean));
                setResult(RESULT_OK);
                finish();
            }

        /** 老板端修改个人信息 */
        } else if (UserHttpAction.BOSS_UPDATE_INFO.equals(event.actionEnum)) {
            /* 销毁dialog */
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            /* 请求失败 */
            if (event.eventType == EventStatusEnum.FAIL.ordinal()) {
                Toast.makeText(mContext, R.string.tip_network_error, Toast.LENGTH_LONG).show();
                /** 服务器正常访问, 但获取数据出错 */
            } else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                String content = (String) event.obj;
                JSONObject jsonObject =  JSONObject.parseObject(content);
                if (jsonObject != null&& !jsonObject.isEmpty() && jsonObject.containsKey("errmsg")) {
                    Toast.makeText(mContext, jsonObject.getString("errmsg"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, R.string.tip_perfect_info_fail, Toast.LENGTH_LONG).show();
                }
                /** 数据获取成功 */
            } else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                String content = (String) event.obj;
                JSONObject jsonObject = JSON.parseObject(content);
                // Success without a "boss" field, or with no stored SalesBean, leaves the screen
                // open with the dialog gone and no message.
                if (jsonObject.containsKey("boss")) {
                    BossInfo bossBean = JSONObject.parseObject(jsonObject.getString("boss"), BossInfo.class);
                    SalesBean salesBean = Util.getSalesBean(mContext);
                    if (salesBean!=null){
                        salesBean.setBoss(bossBean);
                        // Boss data lives inside the same stored SalesBean as sales data, so it is
                        // written under the same key.
                        SharedUtil.putString(mContext,"sales_bean_data",JSONObject.toJSONString(salesBean));
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }

        }else if (UserHttpAction.EDIT_CUSTOMER_NAME_COMMENT.equals(event.actionEnum)){
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // Network failures and server-side errors show the same memo failure message. The
            // errmsg body is not read here.
            if (event.eventType==EventStatusEnum.FAIL.ordinal()){
                ToastUtil.showToast(mContext,getString(R.string.update_memo_fail));
            }else if (event.eventType==EventStatusEnum.NOT_ZERO.ordinal()){
                ToastUtil.showToast(mContext,getString(R.string.update_memo_fail));
            }else if (event.eventType==EventStatusEnum.SUCCESS.ordinal()){
                Intent intent=new Intent();
                // The caller gets the sent memo text back in the "data" extra. The other types
                // return only RESULT_OK.
                intent.putExtra("data",mNewContent);
                setResult(RESULT_OK,intent);
                finish();
            }

        }else if (UserHttpAction.SALES_MANAGER_UPDATE_INFO.equals(event.actionEnum)) {
            /* 销毁dialog */
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            /* 请求失败 */
            if (event.eventType == EventStatusEnum.FAIL.ordinal()) {
                Toast.makeText(mContext, R.string.tip_network_error, Toast.LENGTH_LONG).show();
                /** 服务器正常访问, 但获取数据出错 */
            } else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                String content = (String) event.obj;
                JSONObject jsonObject =  JSONObject.parseObject(content);
                if (jsonObject != null&& !jsonObject.isEmpty() && jsonObject.containsKey("errmsg")) {
                    Toast.makeText(mContext, jsonObject.getString("errmsg"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, R.string.tip_perfect_info_fail, Toast.LENGTH_LONG).show();
                }
                /** 数据获取成功 */
            } else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                String content = (String) event.obj;
                JSONObject jsonObject = JSON.parseObject(content);
                // As in the boss branch, nothing finishes unless the field is present and a
                // LoginBean is already stored.
                if (jsonObject.containsKey("salesManager")) {
                    SalesManagerInfo salesManagerInfo = JSONObject.parseObject(jsonObject.getString("salesManager"), SalesManagerInfo.class);
                    LoginBean loginBean = Util.getSalesManager(mContext);
                    if (loginBean!=null){
                        loginBean.setSalesManager(salesManagerInfo);
                        // Sales manager data is kept under its own key, separate from the sales
                        // bean.
                        SharedUtil.putString(mContext,"sales_manager_data",JSONObject.toJSONString(loginBean));
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }

        }


        // Every event that reaches this point is reported as handled, including actions none of
        // the branches above matches.
        return true;
    }

    @Override
    public void onBackPressed() {
        // An unchanged edit closes at once. A changed one asks first, and the dialog cannot be
        // dismissed by touching outside it.
        if (mChanged) {
            MaterialDialog materialDialog = new MaterialDialog.Builder(mContext).content(
                    R.string.is_quit_edit).positiveColorRes(R.color.dominant_color).positiveText(
                    R.string.confirm).negativeColorRes(com.tw.ixlaren.R.color.grey_text).negativeText(
                    com.tw.ixlaren.R.string.cancel).cancelable(false).callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    //确认不保存退出
                    finish();
                }
            }).build();
            materialDialog.show();
            return;
        } else {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here means a reply that arrives later finds a null dialog and skips it. The
        // next submit then builds a new dialog.
        if (mProgressDialog!=null){
            mProgressDialog.dismiss();
            mProgressDialog=null;
        }

    }
}
