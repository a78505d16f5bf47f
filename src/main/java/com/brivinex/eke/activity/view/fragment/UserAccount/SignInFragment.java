/*
 * Runs a username and password sign-in screen. initializeView binds the widgets and updateView
 * attaches the listeners, and updateView reads the fields that initializeView sets, so
 * initializeView has to run first. Clicks, text changes and layout resizes then lead into the
 * handlers below. A valid login MD5-hashes the password with a fixed suffix and sends a
 * SALES_LOGIN event through onFragmentRequest, and onActivityResult(HttpResponseEventMessage)
 * closes the progress dialog when the response arrives. The root layout's resize callback measures
 * the soft keyboard and keeps its height and a baseline offset in shared preferences.
 */
package com.brivinex.eke.activity.view.fragment.UserAccount;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.WebViewUIActivity;
import com.brivinex.eke.activity.controller.business.RecoveryAccountControlActivity;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.view.fragment.NormalWebViewFragment;
import com.brivinex.eke.activity.view.widget.ResizeRelativeLayout;
import com.fennonix.lib.manager.common.utils.Md5Encryptor;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.model.vo.OneMultiEvent;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseTitleMultiFragment;
import com.fennonix.lib.manager.view.widget.ClearableEditText;
import com.welmetia.onemulti.LaunchMode;

import java.util.HashMap;
import java.util.Map;

public class SignInFragment extends BaseTitleMultiFragment<GuideAppLike> {

    private Button mSignInButton;
    private ClearableEditText mUserNameEditText;
    private ClearableEditText mPasswordEditText;
    private TextView mForgetPasswordTextView;
    /**
     * Holds the trimmed username read by the most recent loginRequest() call, whether or not
     * validation then passed.
     */
    private String userNameString;
    private ResizeRelativeLayout rootLayout;
    /**
     * Holds the MD5 of the last submitted password plus the fixed suffix, and is only set once
     * loginRequest() passes both input checks.
     */
    private String md5passwordString;

    @Override
    protected void initializeData() {
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_sign_in;
    }

    @Override
    protected void initializeView() {
        // This id comes from a different R class than the other views, and the cast requires a
        // ResizeRelativeLayout because its resize callback drives the keyboard measurement.
        rootLayout = (ResizeRelativeLayout)findViewById(com.tw.ixlaren.R.id.root_layout);
        mSignInButton = (Button) findViewById(R.id.sign_in_button);
        mUserNameEditText = (ClearableEditText) findViewById(R.id.username_edit_text);
        mPasswordEditText = (ClearableEditText) findViewById(R.id.password_edit_text);
        mForgetPasswordTextView = (TextView) findViewById(R.id.forget_password_text_view);
    }

    @Override
    protected void updateView() {
        // Each size change of the root layout, such as the keyboard opening or closing, re-runs
        // the keyboard measurement; the boolean that setKeyBroadParams returns is discarded here.
        rootLayout.setOnResizeListener(new ResizeRelativeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                setKeyBroadParams();
            }
        });
        mTitleTextView.setText(getResources().getString(R.string.title_sign_in));
        // A click on this header text reaches the right_text_view branch of onClick, which opens a
        // web page.
        mRightTextView.setOnClickListener(this);
        mRightTextView.setText("商家入驻");
        mRightTextView.setVisibility(View.VISIBLE);
        // The button turns to the dominant background only when the trimmed password has at least
        // 6 characters and the username is non-empty, the same limits loginRequest() enforces. For
        // example, username 138 with password 12345 stays grey, and a sixth character turns it
        // dominant. Only the background changes: the button stays clickable and loginRequest()
        // checks again.
        mUserNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String username = mUserNameEditText.getText().toString().trim();
                String password = mPasswordEditText.getText().toString().trim();
                if (password.length() >= 6 && !TextUtils.isEmpty(username)) {
                    mSignInButton.setBackgroundResource(R.drawable.button_dominant_bg);
                } else {
                    mSignInButton.setBackgroundResource(R.drawable.button_grey_bg);
                }
            }
        });
        // Only the keys 0 to 9 are accepted from the keyboard, and TYPE_CLASS_NUMBER makes the
        // input method offer a numeric keypad.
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
        // The same button rule is repeated here because an edit to the password alone can cross
        // the 6-character limit.
        mPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String username = mUserNameEditText.getText().toString().trim();
                String password = mPasswordEditText.getText().toString().trim();
                // The forgot-password link is visible only while the trimmed password is empty,
                // and it disappears as soon as a non-blank character is typed.
                if (TextUtils.isEmpty(password)) {
                    mForgetPasswordTextView.setVisibility(View.VISIBLE);
                } else {
                    mForgetPasswordTextView.setVisibility(View.GONE);
                }
                if (password.length() >= 6 && !TextUtils.isEmpty(username)) {
                    mSignInButton.setBackgroundResource(R.drawable.button_dominant_bg);
                } else {
                    mSignInButton.setBackgroundResource(R.drawable.button_grey_bg);
                }
            }
        });
        mForgetPasswordTextView.setOnClickListener(this);
        mSignInButton.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(HttpResponseEventMessage message) {
        // Only SALES_LOGIN responses are handled. The dialog opened by loginRequest() is dismissed
        // on any outcome, and a non-success event type shows an error toast with tip_login_in_fail
        // passed in. A successful response causes no UI change here.
        if (UserHttpAction.SALES_LOGIN.equals(message.actionEnum)) {
            dismissProgressDialog();
            if (message.eventType != EventStatusEnum.SUCCESS.ordinal()) {
                Util.showHttpErrorToast(mContext, message, R.string.tip_login_in_fail);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                onBackPressed();
                break;
            case R.id.right_text_view:
                // The name extra carries the simple class name of NormalWebViewFragment and the
                // data extra carries the page address, so the host activity knows which fragment
                // and page to show. Request code 1045 is used.
                Intent baseIntent = new Intent(mContext, WebViewUIActivity.class);
                baseIntent.putExtra("name", NormalWebViewFragment.class.getSimpleName());
                String url = "http://mall.shop.example//mall5/supplier.html";
                baseIntent.putExtra("data", url);
                startActivityForResult(baseIntent, 1045);

                break;
            case R.id.forget_password_text_view: {
                // This activity is started with request code 0. Its result comes back through
                // onActivityResult(int, int, Intent), where only result codes 1026 and 1027 lead
                // to any action.
                Intent intent = new Intent(getActivity(), RecoveryAccountControlActivity.class);
                startActivityForResult(intent, 0);
            }
            break;
            case R.id.sign_in_button: {
                loginRequest();
            }
            break;
        }
    }

    /**
     * Checks run in order: an empty username or password shows login_input_empty_hint, then a
     * password under 6 characters shows tip_password_six. For example, password abc with any
     * username gets the second toast, and nothing is sent in either case.
     */
    private void loginRequest() {
        userNameString = mUserNameEditText.getText().toString().trim();
        String passWordString = mPasswordEditText.getText().toString().trim();
        if (TextUtils.isEmpty(userNameString)||TextUtils.isEmpty(passWordString)) {
            ToastUtil.showToast(mContext, R.string.login_input_empty_hint);
        } else if (passWordString.length() < 6) {
            ToastUtil.showToast(mContext, R.string.tip_password_six);
        } else {
            // The password plus a fixed suffix is hashed, and that hash, not the typed text, goes
            // into both the params and the bundle. enc is set to true to flag this.
            md5passwordString = Md5Encryptor.getMD5(passWordString+
                    "{PASSWORD_SALT}");
            showProgressDialog(R.string.logging_in, false);
            OneMultiEvent oneMultiEvent = new OneMultiEvent();
            Map<String, String> params = new HashMap<String, String>();
            params.put("username", userNameString);
            params.put("password", md5passwordString);
            params.put("enc", String.valueOf(true));
            // The request also carries clientType from Util.getPushType, the app version name, and
            // the push token stored under push_token_id.
            params.put("clientType", String.valueOf(Util.getPushType(mContext)));
            params.put("ver", PhoneUtil.getVersionName(mContext));
            params.put("androidToken", SharedUtil.getString(mContext, "push_token_id"));
            oneMultiEvent.setHttpRequestParams(params);
            // The bundle repeats the username and hashed password with login_type 1, and it
            // travels with the event beside the HTTP params.
            Bundle bundle = new Bundle();
            bundle.putInt("login_type", 1);
            bundle.putString("username", userNameString);
            bundle.putString("password", md5passwordString);
            oneMultiEvent.setBundle(bundle);
            // SALES_LOGIN is the action that onActivityResult(HttpResponseEventMessage) matches to
            // close the progress dialog.
            oneMultiEvent.setActionEnum(UserHttpAction.SALES_LOGIN);
            onFragmentRequest(oneMultiEvent);
        }
    }

    /**
     * Reads the plain password from the bundle's password key and overwrites that key in place
     * with MD5(password + suffix). It then adds loginRole 1 and sends the bundle under method name
     * login, with no HTTP params or action enum. The passed bundle itself is changed.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With result code 1026, the returned extras, which must hold a password entry, feed
        // loginRequest(Bundle). Code 1027 only shows a toast asking the user to log in, and any
        // other code is ignored.
        if (resultCode == 1026) {
            loginRequest(data.getExtras());
        } else if (resultCode == 1027) {
            ToastUtil.showToast(mContext, "注册成功，请登录");
        }

    }

    @Override
    protected boolean onBackPressed() {
        // Back replaces this screen with SignInOrUpFragment under the clear-top flag and finishes
        // this fragment. Returning true marks the back press as consumed.
        Intent intent = new Intent(getActivity(), SignInOrUpFragment.class);
        intent.setFlags(LaunchMode.FLAG_FRAGMENT_CLEAR_TOP);
        startFragmentBehaveBack(intent);
        finish();
        return true;
    }

    /**
     * Measures the keyboard from the gap between the screen bottom and the visible frame, and
     * stores two values: keyboard_offset_size for the gap with no keyboard, such as a navigation
     * bar, and keyboard_size for the keyboard itself. It returns false only when the gap exceeds
     * 70% of the screen.
     */
    private boolean setKeyBroadParams() {
        boolean result = true;
        // The 10 extra pixels give a margin, so a gap only slightly larger than the navigation bar
        // is still treated as bar rather than keyboard.
        int navigationBarHeight = getNavigationBarHeight()+10;
        Rect r = new Rect();
        //获取当前界面可视部分
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        //获取屏幕的高度
        int screenHeight = getActivity().getWindow().getDecorView().getRootView().getHeight();
        // This gap covers whatever sits below the visible area: the navigation bar, the keyboard,
        // or both.
        int heightDifference = screenHeight - r.bottom;
        int keyboardSize = 0;
        // 判断虚拟键盘是否显示，阀值0.7
        if (heightDifference > screenHeight * 0.7) {
            result = false;
        } else {
            keyboardSize = SharedUtil.getInt(mContext, "keyboard_size");
            int keyboardOffsetSize = SharedUtil.getInt(mContext, "keyboard_offset_size");
            //第一次取隐藏，记录offset
            if (keyboardOffsetSize == 0 && heightDifference == 0) {
                keyboardOffsetSize = heightDifference;
                SharedUtil.putInt(mContext, "keyboard_offset_size", keyboardOffsetSize);
            } else if (keyboardOffsetSize == 0 && heightDifference != 0) {
                //第一次取显示，记录keyboard，不能包括navigationBar
                if (heightDifference > navigationBarHeight) {
                    keyboardSize = heightDifference - keyboardOffsetSize;
                    SharedUtil.putInt(mContext, "keyboard_size", keyboardSize);
                } else {
                    keyboardOffsetSize = heightDifference;
                    SharedUtil.putInt(mContext, "keyboard_offset_size", keyboardOffsetSize);
                }
            } else if (keyboardOffsetSize != heightDifference) {
                //可能offset变了，第一次shown出navigation
                if (heightDifference < navigationBarHeight) {
                    keyboardOffsetSize = heightDifference;
                    SharedUtil.putInt(mContext, "keyboard_offset_size", keyboardOffsetSize);
                } else if (keyboardSize + keyboardOffsetSize != heightDifference) {
                    //可能keyboard变了
                    keyboardSize = heightDifference - keyboardOffsetSize;
                    SharedUtil.putInt(mContext, "keyboard_size", keyboardSize);
                }
            }
        }
        return result;
    }

    /**
     * Prefers the platform's own navigation_bar_height dimension, looked up by name in the android
     * package. If getIdentifier finds none, it returns 0, and the app's navigation_bar_height
     * dimension is used instead.
     */
    public int getNavigationBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        //获取NavigationBar的高度
        int height = 0;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        } else {
            height = Util.getPixel(mContext, R.dimen.navigation_bar_height);
        }
        return height;
    }
}
