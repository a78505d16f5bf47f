/*
 * Runs the combined entry screen: a digits-only username field, a password field, sign-in, a
 * sign-up link, a forgot-password link, and press-back-twice to exit. Sign-in and sign-up clicks
 * must first pass compatibilityCheck and a storage and camera permission check. When the
 * permission check does not pass at once, onRequestPermissionsResult repeats the action for
 * request code 101 or 102. Sign-in sends the plain password with enc=false as a SALES_LOGIN event,
 * and onActivityResult(HttpResponseEventMessage) closes the progress dialog for SALES_LOGIN and
 * ROLE_SINGLE_SIGN_ON_LOGIN responses.
 */
package com.brivinex.eke.activity.view.fragment.UserAccount;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.PermissionUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.WebViewUIActivity;
import com.brivinex.eke.activity.controller.business.RecoveryAccountControlActivity;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.view.fragment.NormalWebViewFragment;
import com.fennonix.lib.manager.common.utils.Md5Encryptor;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.model.vo.OneMultiEvent;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseMultiFragment;
import com.fennonix.lib.manager.view.widget.ClearableEditText;

import java.util.HashMap;
import java.util.Map;

public class SignInOrUpFragment extends BaseMultiFragment<GuideAppLike> implements View.OnClickListener, TextView.OnEditorActionListener {

    private Button mSignInButton;
    private TextView mSignUpTextView;
    private ClearableEditText mUserNameEditText;
    private ClearableEditText mPasswordEditText;
    private TextView mForgetPasswordTextView;//忘记密码
    private TextView mLogoTextView;
    private ImageView mLogoImgView;
    private String userNameString;
    /**
     * The window, in milliseconds, within which a second back press exits the app.
     */
    private long mWaitTime = 2000L;
    /**
     * Holds the time of the last back press that showed the exit tip. It starts at 0, so the first
     * press always shows the tip.
     */
    private long mTouchTime = 0L;

    @Override
    protected void initializeData() {
        // ADJUST_PAN pans the window when the keyboard opens instead of resizing the layout, so
        // the fields stay in view without a relayout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_sign_in_or_up;
    }

    @Override
    protected void initializeView() {
        mSignInButton = (Button) findViewById(R.id.sign_in_button);
        mSignUpTextView = (TextView) findViewById(R.id.sign_up_text_view);
        mUserNameEditText = (ClearableEditText) findViewById(R.id.username_edit_text);
        mPasswordEditText = (ClearableEditText) findViewById(R.id.password_edit_text);
        mForgetPasswordTextView = (TextView) findViewById(R.id.forget_password_text_view);
        mLogoTextView = (TextView) findViewById(R.id.logo_text_view);
        mLogoImgView = (ImageView) findViewById(R.id.logo_image_view);
    }

    @Override
    protected void updateView() {
        // Only the keys 0 to 9 are accepted from the keyboard, and TYPE_CLASS_NUMBER asks the
        // input method for a numeric keypad.
        mUserNameEditText.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_NUMBER;
            }
        });
        // Both fields send their editor actions to onEditorAction, so Done in either field
        // triggers sign-in.
        mUserNameEditText.setOnEditorActionListener(this);
        mPasswordEditText.setOnEditorActionListener(this);
        mForgetPasswordTextView.setOnClickListener(this);
        mSignInButton.setOnClickListener(this);
        mSignUpTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_password_text_view: {
                Intent intent = new Intent(getActivity(), RecoveryAccountControlActivity.class);
                startActivityForResult(intent, 0);
            }
            break;
            case R.id.sign_in_button: {
                // Login runs at once only when compatibilityCheck returns false and
                // checkAndRequestPermissions returns true. If the compatibility dialog is shown,
                // short-circuiting skips the permission check and the click does nothing more.
                // Request code 101 lets onRequestPermissionsResult call loginRequest once
                // permissions are granted.
                if (!compatibilityCheck() && PermissionUtil.checkAndRequestPermissions(getActivity(), new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA}, 101)) {
                    loginRequest();
                }
            }
            break;
            case R.id.sign_up_text_view: {
                // Follows the same gating as sign-in, with request code 102. On success it opens
                // the sign-up web page with request code 1045, and a RESULT_OK for that request
                // later opens SignInFragment.
                if (!compatibilityCheck() && PermissionUtil.checkAndRequestPermissions(getActivity(), new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA}, 102)) {
                    Intent baseIntent = new Intent(mContext, WebViewUIActivity.class);
                    baseIntent.putExtra("name", NormalWebViewFragment.class.getSimpleName());
                    String url = "http://mall.shop.example//mall5/supplier.html";
                    baseIntent.putExtra("data", url);
                    startActivityForResult(baseIntent, 1045);
                }
            }
            break;
        }
    }

    @Override
    public void onActivityResult(HttpResponseEventMessage message) {
        // Both login actions get the same handling: the dialog is dismissed on any outcome, and
        // only a non-success event type shows an error toast.
        if (UserHttpAction.ROLE_SINGLE_SIGN_ON_LOGIN.equals(message.actionEnum)) {
            dismissProgressDialog();
            if (message.eventType != EventStatusEnum.SUCCESS.ordinal()) {
                Util.showHttpErrorToast(mContext, message, R.string.tip_login_in_fail);
            }
        } else if (UserHttpAction.SALES_LOGIN.equals(message.actionEnum)) {
            dismissProgressDialog();
            if (message.eventType != EventStatusEnum.SUCCESS.ordinal()) {
                Util.showHttpErrorToast(mContext, message, R.string.tip_login_in_fail);
            }
        }
    }

    /**
     * Returns true and shows a dialog when Util.wantSetupProtectedMode reports that it is needed,
     * and returns false otherwise. The dialog's OK button only dismisses it. Each toggle of the
     * checkbox writes not_prompt_tag to shared preferences at once.
     */
    private boolean compatibilityCheck() {
        boolean result = true;
        if (Util.wantSetupProtectedMode(mContext)) {
            MaterialDialog materialDialog = new MaterialDialog.Builder(mContext)
                    .title(R.string.common_dialog_title)
                    .customView(R.layout.dialog_ask_open_setting, true)
                    .cancelable(true)
                    .positiveColorRes(R.color.dominant_color)
                    .positiveText(R.string.ok)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    }).build();
            View view = materialDialog.getCustomView();
            CheckBox checkbox = (CheckBox) view.findViewById(R.id.no_prompt_later);
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        SharedUtil.putBoolean(mContext, "not_prompt_tag", true);
                    } else {
                        SharedUtil.putBoolean(mContext, "not_prompt_tag", false);
                    }
                }
            });
            materialDialog.show();
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public boolean backPressed() {
        // Example: a press at 10000 ms against mTouchTime 0 gives a difference of at least 2000,
        // so the tip shows and 10000 is stored. A press at 11500 gives 1500, under 2000, so the
        // app force-exits. true is returned on every path.
        long currentTime = System.currentTimeMillis();
        if (currentTime - mTouchTime >= mWaitTime) {
            mTouchTime = currentTime;
            Toast.makeText(mContext, R.string.app_exit_tip, Toast.LENGTH_SHORT).show();
            return true;
        } else {
            mApp.forceExit();
            finish();
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On denial, a tip dialog appears only when PermissionUtil builds a non-empty message. On
        // grant, the action that was held back is run again by its request code, and other codes
        // are ignored.
        if (PermissionUtil.checkGrantResults(grantResults) != PackageManager.PERMISSION_GRANTED) {
            String tip = PermissionUtil.getPermissionDenyTip(mContext, permissions, grantResults);
            if (!TextUtils.isEmpty(tip)) {
                PermissionUtil.showTipDialog(mContext, tip);
            }
        } else {
            switch (requestCode) {
                case 101: {
                    loginRequest();
                }
                break;
                case 102: {
                    Intent baseIntent = new Intent(mContext, WebViewUIActivity.class);
                    baseIntent.putExtra("name", NormalWebViewFragment.class.getSimpleName());
                    String url = "http://mall.shop.example//mall5/supplier.html";
                    baseIntent.putExtra("data", url);
                    startActivityForResult(baseIntent, 1045);
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1026 is checked before the request code, so it always starts the role login.
        // 1027 shows a toast and opens SignInFragment, and RESULT_OK for request 1045 also opens
        // SignInFragment.
        if (resultCode == 1026) {
            loginRequest(data.getExtras());
        } else if (resultCode == 1027) {
            ToastUtil.showToast(mContext, "注册成功，请登录");
            Intent signInIntent=new Intent(getActivity(), SignInFragment.class);
            startFragment(signInIntent);
        }else if(requestCode==1045&&resultCode==Activity.RESULT_OK){
            Intent signInIntent=new Intent(getActivity(), SignInFragment.class);
            startFragment(signInIntent);
        }

    }

    /**
     * Uses the same empty and 6-character checks as SignInFragment, in the same order. Unlike
     * there, the typed password goes unhashed into both params and bundle, with enc=false.
     */
    private void loginRequest() {
        userNameString = mUserNameEditText.getText().toString().trim();
        String passWordString = mPasswordEditText.getText().toString().trim();
        if (TextUtils.isEmpty(userNameString)||TextUtils.isEmpty(passWordString)) {
            ToastUtil.showToast(mContext, R.string.login_input_empty_hint);
        } else if (passWordString.length() < 6) {
            ToastUtil.showToast(mContext, R.string.tip_password_six);
        } else {
            showProgressDialog(R.string.logging_in, false);
            OneMultiEvent oneMultiEvent = new OneMultiEvent();
            Map<String, String> params = new HashMap<String, String>();
            params.put("username", userNameString);
            params.put("password", passWordString);
            params.put("enc", String.valueOf(false));
            params.put("clientType", String.valueOf(Util.getPushType(mContext)));
            params.put("ver", PhoneUtil.getVersionName(mContext));
            params.put("androidToken", SharedUtil.getString(mContext, "push_token_id"));
            oneMultiEvent.setHttpRequestParams(params);
            Bundle bundle = new Bundle();
            bundle.putInt("login_type", 1);
            bundle.putString("username", userNameString);
            bundle.putString("password", passWordString);
            oneMultiEvent.setBundle(bundle);
            oneMultiEvent.setActionEnum(UserHttpAction.SALES_LOGIN);
            onFragmentRequest(oneMultiEvent);
        }
    }

    /**
     * Replaces the bundle's plain password in place with MD5(password + suffix), adds loginRole 1,
     * and sends the bundle under method name login with no HTTP params or action enum.
     */
    private void loginRequest(Bundle bundle) {
        showProgressDialog();
        OneMultiEvent oneMultiEvent = new OneMultiEvent();
        String md5password = Md5Encryptor.getMD5(bundle.getString("password") +
                "{PASSWORD_SALT}");
        bundle.remove("password");
        bundle.putString("password", md5password);
        bundle.putString("loginRole", String.valueOf(1));
        oneMultiEvent.setBundle(bundle);
        oneMultiEvent.setMethodName("login");
        onFragmentRequest(oneMultiEvent);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hiddenSoftInput();
            onClick(mSignInButton);
            result = true;
        }
        return result;
    }
}
