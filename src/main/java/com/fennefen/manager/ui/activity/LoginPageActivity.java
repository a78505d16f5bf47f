/*
 * Runs the login screen, where a segmented switch picks password login or phone-plus-code login,
 * and text watchers keep the login button enabled only when the visible mode's phone passes
 * Utils.isPhoneNum and its second box is filled. Login requests go through the injected presenter,
 * whose replies return through the view callbacks below. A successful reply is stored by
 * keepLogin, which also asks for the real name; openHome then opens the main tabs or a first-login
 * password change, whose result firstLoginDone handles. At start the screen also asks for the
 * newest version and can lead the user through storage and install permissions before downloading
 * an update. The static helpers act on whichever activity is passed in.
 */
package com.fennefen.manager.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fennefen.kfapp.utils.Config;
import com.fennefen.manager.ManagerApp;
import com.fennefen.manager.R;
import com.fennefen.manager.common.ActivityCollector;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.common.Constants;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.LoginInfoBean;
import com.fennefen.manager.model.RealNameBean;
import com.fennefen.manager.model.VersionBean;
import com.fennefen.manager.presenter.LoginPageActivityPresenter;
import com.fennefen.manager.presenter.constract.LoginPageActivityConstract;
import com.fennefen.manager.ui.activity.mine.ModifyPwdActivity;
import com.fennefen.manager.utils.DownLoadApkUtil;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.utils.ToastUtil;
import com.fennefen.manager.utils.Utils;
import com.fennefen.manager.wigdet.SegmentedGroup;
import com.fennefen.manager.wigdet.UploadDialogView;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.ResponseBody;

/**
 * Serves as the presenter's view, the listener for the mode switch and the click handler for every
 * control wired in setupView; onClick routes by view id.
 */
public class LoginPageActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, LoginPageActivityConstract.View, View.OnClickListener {

    /**
     * Supplied by getBaseComponent(this).inject(this) in onCreate; it must be injected before
     * checkAppVersion runs there, because that call uses it at once.
     */
    @Inject
    LoginPageActivityPresenter mPresenter;

    /**
     * False for password mode, true for code mode; only onCheckedChanged sets it, and all four
     * watchers and clickToLogin read it to decide which pair of boxes counts.
     */
    private boolean isCodeLogin = false;
    /**
     * Request code for the first-login password change started by openHome; onActivityResult
     * compares against it to hand the result to firstLoginDone.
     */
    private int CODE_FIRST_LOGIN = 1;
    /**
     * Guards attachKeyboardListeners so the layout listener is added to the view tree at most
     * once.
     */
    private boolean keyboardListenersAttached = false;
    /**
     * Set while the keyboard is judged open, so onHideKeyboard resets the scroll only on the
     * open-to-closed change and not on every layout pass.
     */
    private boolean isKeyboardOpen = false;
    /**
     * Request code for the unknown-sources settings screen; its result decides in onActivityResult
     * whether the download starts.
     */
    private final int REQUEST_CODE_APP_INSTALL = 7;
    /**
     * Request code for the storage permission request in regPermission, matched in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_EXTERNAL_STRONGE = 4659;
    /**
     * downloadUrl is filled by initVersionData and read by updateVersion; isFirstLogin is the
     * value keepLogin returns after a login reply, read later by initRealName, and it is null
     * after a failed login.
     */
    private String downloadUrl, isFirstLogin;
    /**
     * Mirrors the terms checkbox; clickToLogin and wxLogin both refuse to go on while it is false,
     * which is also its starting value.
     */
    private boolean agreeProtocol;
    /**
     * The send-code countdown, kept so a new code reply or onDestroy can cancel the running one.
     */
    private CountDownTimer mCodeTimer;


    /**
     * Views looked up in setupView; none is set before that call, so setupView must run before
     * loadData.
     */
    LinearLayout mPasswordLayout;
    LinearLayout mDynamicLayout;
    RadioButton mPasswordRB;
    RadioButton mDynamicRB;
    SegmentedGroup mSegmentGroup;
    EditText mPhoneNumEdit;
    EditText mPasswordEdit;
    EditText mDynamicPhoneNum;
    EditText mDynamicCode;
    TextView mDynamicGetTv;
    Button mLoginBtn;
    LinearLayout layoutContainer;
    CheckBox checkBoxTips;
    TextView versionTv;
    TextView clauseTips;
    ImageView codeImageView;
    EditText codeImageEdit;
    TextView noticeTv;


    private CompoundButton.OnCheckedChangeListener mCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            agreeProtocol = isChecked;
        }
    };

    /**
     * In password mode, enables the button only when this box holds a number passing
     * Utils.isPhoneNum and the trimmed password box is non-empty; in code mode it disables the
     * button, and a later mode switch re-evaluates in onCheckedChanged.
     */
    private TextWatcher mPhoneNumTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            if (!isCodeLogin && !TextUtils.isEmpty(str) && Utils.isPhoneNum(str) && !TextUtils.isEmpty(mPasswordEdit.getText().toString().trim())) {
                // Clickable and selected always move together here, so the button's selected state
                // matches whether it accepts clicks.
                mLoginBtn.setClickable(true);
                mLoginBtn.setSelected(true);
            } else {
                mLoginBtn.setClickable(false);
                mLoginBtn.setSelected(false);
            }
        }
    };

    /**
     * Same rule seen from the password box; the password is not trimmed here, so a password of
     * only spaces enables the button, while clickToLogin trims it and then shows the empty-field
     * toast.
     */
    private TextWatcher mPwdTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String pwdStr = s.toString();
            String phoneStr = mPhoneNumEdit.getText().toString().trim();
            if (!isCodeLogin && !TextUtils.isEmpty(phoneStr) && Utils.isPhoneNum(phoneStr) && !TextUtils.isEmpty(pwdStr)) {
                mLoginBtn.setClickable(true);
                mLoginBtn.setSelected(true);
            } else {
                mLoginBtn.setClickable(false);
                mLoginBtn.setSelected(false);
            }
        }
    };

    /**
     * Code-mode counterpart: enables only while isCodeLogin is true, this phone passes
     * Utils.isPhoneNum and the trimmed code box is non-empty.
     */
    private TextWatcher mDynamicPhoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String phoneStr = s.toString();
            String code = mDynamicCode.getText().toString().trim();
            if (isCodeLogin && !TextUtils.isEmpty(phoneStr) && Utils.isPhoneNum(phoneStr) && !TextUtils.isEmpty(code)) {
                mLoginBtn.setClickable(true);
                mLoginBtn.setSelected(true);
            } else {
                mLoginBtn.setClickable(false);
                mLoginBtn.setSelected(false);
            }
        }
    };

    /**
     * Mirrors the previous watcher from the code box's side, so typing in either box of the code
     * pair re-evaluates the same condition.
     */
    private TextWatcher mDynamicCodeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String code = s.toString();
            String dynamicPhone = mDynamicPhoneNum.getText().toString().trim();
            if (isCodeLogin && !TextUtils.isEmpty(dynamicPhone) && Utils.isPhoneNum(dynamicPhone) && !TextUtils.isEmpty(code)) {
                mLoginBtn.setClickable(true);
                mLoginBtn.setSelected(true);
            } else {
                mLoginBtn.setClickable(false);
                mLoginBtn.setSelected(false);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode shifts the window for the keyboard; keyboardLayoutListener also scrolls
        // layoutContainer by the measured keyboard height.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_login_page);
        // Comes after setContentView but before checkAppVersion below, which needs mPresenter.
        getBaseComponent(this).inject(this);
        setupView();
        loadData();
        String appCode;
        // Picks the version-check app code from ManagerApp.mCurrentType: 2 or 6 give xls_pos, 5
        // gives xls_ht_pos, anything else xls; initVersionData handles only these three codes in
        // the reply.
        if (ManagerApp.mCurrentType == 2 || ManagerApp.mCurrentType == 6) {
            appCode = "xls_pos";
        } else if (ManagerApp.mCurrentType == 5) {
            appCode = "xls_ht_pos";
        } else {
            appCode = "xls";
        }
        checkAppVersion(appCode);
    }

    @Override
    protected void setupView() {
        mPasswordLayout = (LinearLayout) findViewById(R.id.login_pwd_layout);
        mDynamicLayout = (LinearLayout) findViewById(R.id.login_dynamic_layout);
        mPasswordRB = (RadioButton) findViewById(R.id.rb_login_password);
        mDynamicRB = (RadioButton) findViewById(R.id.rb_login_dynamic);
        mSegmentGroup = (SegmentedGroup) findViewById(R.id.login_segment);
        mPhoneNumEdit = (EditText) findViewById(R.id.phone_number_input);
        mPasswordEdit = (EditText) findViewById(R.id.password_input);
        mDynamicPhoneNum = (EditText) findViewById(R.id.dynamic_phone_number);
        mDynamicCode = (EditText) findViewById(R.id.dynamic_code);
        mDynamicGetTv = (TextView) findViewById(R.id.dynamic_getcode);
        mLoginBtn = (Button) findViewById(R.id.btn_login);
        layoutContainer = (LinearLayout) findViewById(R.id.login_container);
        checkBoxTips = (CheckBox) findViewById(R.id.checkbox_tips);
        checkBoxTips.setOnCheckedChangeListener(mCheckListener);
        versionTv = (TextView) findViewById(R.id.version_tv);
        mLoginBtn.setOnClickListener(this);
        mDynamicGetTv.setOnClickListener(this);
        findViewById(R.id.login_wx).setOnClickListener(this);
        clauseTips = (TextView) findViewById(R.id.clause_tips);
        codeImageView = (ImageView) findViewById(R.id.image_code_view);
        codeImageView.setOnClickListener(this);
        codeImageEdit = (EditText) findViewById(R.id.image_code_edit);
        noticeTv = (TextView) findViewById(R.id.notice_tv);
        noticeTv.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // The listener is attached before check() so that checking the password button runs
        // onCheckedChanged, which sets isCodeLogin false and shows the password layout while both
        // boxes are still empty.
        mSegmentGroup.setOnCheckedChangeListener(this);
        mSegmentGroup.check(R.id.rb_login_password);
        // Both phone boxes get the stored mobile; the stored password is filled in only when a
        // mobile is stored as well.
        if (!TextUtils.isEmpty(Prefs.with(this).get("mobile"))) {
            mPhoneNumEdit.setText(Prefs.with(this).get("mobile"));
            mDynamicPhoneNum.setText(Prefs.with(this).get("mobile"));
        }
        if (!TextUtils.isEmpty(Prefs.with(this).get("mobile")) && !TextUtils.isEmpty(Prefs.with(this).get("password"))) {
            mPasswordEdit.setText(Prefs.with(this).get("password"));
        }
        versionTv.setText(String.format(getString(R.string.version_name), ManagerApp.getVersionName()));
        attachKeyboardListeners();
        // Watchers are added after the prefill, so the setText calls above trigger none of them
        // and the button state has to be set by hand below.
        mPhoneNumEdit.addTextChangedListener(mPhoneNumTextWatcher);
        mPasswordEdit.addTextChangedListener(mPwdTextWatcher);
        mDynamicPhoneNum.addTextChangedListener(mDynamicPhoneTextWatcher);
        mDynamicCode.addTextChangedListener(mDynamicCodeTextWatcher);

        // Enables the button when both prefilled password-mode boxes are non-empty, since
        // onCheckedChanged ran earlier with empty boxes and left it disabled.
        if (!TextUtils.isEmpty(mPhoneNumEdit.getText().toString().trim()) && !TextUtils.isEmpty(mPasswordEdit.getText().toString().trim())) {
            mLoginBtn.setClickable(true);
            mLoginBtn.setSelected(true);
        }


        // In this text, characters 2 to 8 are the first bracketed title and 10 to 15 the second;
        // span ends 9 and 16 are exclusive, so each span covers one title with its brackets, and
        // editing the text means moving these indices.
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append("同意《隐私权政策》和《服务协议》");
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Both links open BaseWebViewActivity with the page address in the url extra and
                // the header text in title.
                Intent intent = new Intent(LoginPageActivity.this, BaseWebViewActivity.class);
                intent.putExtra("url", "https://docs.example/treaty/privacy.html");
                intent.putExtra("title", "隐私条款");
                startActivity(intent);
            }
        };
        style.setSpan(clickableSpan1, 2, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginPageActivity.this, BaseWebViewActivity.class);
                intent.putExtra("url", "http://docs.example/treaty/service.html");
                intent.putExtra("title", "服务协议");
                startActivity(intent);
            }
        };
        style.setSpan(clickableSpan2, 10, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        clauseTips.setText(style);

        //设置部分文字颜色
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#ffffff"));
        // Colors reuse the exact ranges of the clickable spans.
        style.setSpan(foregroundColorSpan1, 2, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#ffffff"));
        style.setSpan(foregroundColorSpan2, 10, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        clauseTips.setMovementMethod(LinkMovementMethod.getInstance());      //使每个clickableSpan的点击事件生效
        // Set again so the shown text includes the color spans added after the first setText; the
        // movement method is set first so the clickable spans receive taps.
        clauseTips.setText(style);
    }

    /**
     * Shows the progress indicator and asks the presenter for the newest version of appCode;
     * initVersionData or showError dismisses the indicator.
     */
    private void checkAppVersion(String appCode) {
        showProgress();
        Map<String, String> paraMap = new HashMap<>();
        paraMap.put("appCode", appCode);
        mPresenter.getVersionData(paraMap);
    }

    // 下载apk
    private void updateVersion() {
        // Hands downloadUrl, which initVersionData must already have set, to DownLoadApkUtil and
        // starts it with execute; the updateUI callback is empty, so nothing on this screen
        // changes while it runs.
        new DownLoadApkUtil(LoginPageActivity.this, new DownLoadApkUtil.UpdateActivity() {
            @Override
            public void updateUI() {
            }
        }).execute(downloadUrl);
    }

    /**
     * 动态申请组件权限
     */
    private void regPermission() {
        // Below Android 6.0 permissions are granted at install, so the flow goes straight to
        // check(); from 6.0 on, a missing write permission triggers a request for both read and
        // write, and the flow continues in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            check();
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) { //申请权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STRONGE);
            } else {
                check();

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, the write permission, is checked; on denial nothing happens, and
        // since the update dialog was dismissed before the request, the user sees no further
        // prompt.
        if (requestCode == REQUEST_EXTERNAL_STRONGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//获取到权限
                check();
            }
        }
    }

    private void check() {

        // From Android 8.0 installing a package needs the per-app unknown-sources grant, so
        // without it the user is sent to the settings screen and the download waits for
        // onActivityResult; with it, or on older versions, the download starts now.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean hasInstallPermission = isHasInstallPermissionWithO(LoginPageActivity.this);
            if (!hasInstallPermission) {
                startInstallPermissionSettingActivity(LoginPageActivity.this);

            } else {
                updateVersion();
            }
        } else {
            updateVersion();
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    private boolean isHasInstallPermissionWithO(Context context) {
        // Reports what the package manager says about this app requesting package installs; a null
        // context counts as no.
        if (context == null) {
            return false;
        }
        return context.getPackageManager().canRequestPackageInstalls();

    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity(Context context) {
        if (context == null) {
            return;
        }
        // Opens the settings page for this app's own package, given as a package-scheme URI, and
        // expects the result under REQUEST_CODE_APP_INSTALL.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_CODE_APP_INSTALL);


    }

    private void showVersionDialog(VersionBean versionBean) {
        // Update dismisses the dialog and starts the permission chain at regPermission; cancel
        // dismisses it and, when the reply marks the update as forced by Constants.FORCE_UPDATE or
        // the literal 是, exits through ActivityCollector.AppExit. The dismiss listener does
        // nothing.
        final UploadDialogView uploadDialogView = new UploadDialogView();
        uploadDialogView.setData(versionBean.getVersionName(), versionBean.getDesc());
        uploadDialogView.setUpdateClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.click_update) {
                    uploadDialogView.dismiss();
                    regPermission();
                } else if (v.getId() == R.id.update_cancel) {
                    uploadDialogView.dismiss();
                    if (versionBean.getIsForceUpdate().equals(Constants.FORCE_UPDATE) || versionBean.getIsForceUpdate().equals("是")) {
                        ActivityCollector.AppExit();
                    }
                }
            }
        });
        uploadDialogView.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        uploadDialogView.show(this);
    }

    @Override
    public void initVersionData(BaseDataBean<VersionBean> response) {
        // Dismisses the progress shown by checkAppVersion; a reply with any app code other than
        // the three known ones leaves downloadUrl unset and shows nothing.
        dismissProgress();
        switch (response.getData().getAppCode()) {
            case "xls_ht_pos":
            case "xls_pos":
            case "xls":
                downloadUrl = response.getData().getUrl();
                // versionNo is parsed as a decimal int, so a reply of 12 against an installed
                // version code of 11 shows the dialog, while 11 or lower does not; a non-numeric
                // versionNo throws NumberFormatException.
                if (Integer.parseInt(response.getData().getVersionNo()) > ManagerApp.getVersionCode()) {
                    showVersionDialog(response.getData());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Shows one layout, hides the other and re-applies the button rule for the newly visible
        // pair, because the watchers fire only on edits; a valid phone and filled password still
        // enable the button after switching back to password mode.
        if (checkedId == R.id.rb_login_password) {
            isCodeLogin = false;
            mPasswordLayout.setVisibility(View.VISIBLE);
            mDynamicLayout.setVisibility(View.GONE);
            String phoneNumStr = mPhoneNumEdit.getText().toString().trim();
            String passwordStr = mPasswordEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(phoneNumStr) && Utils.isPhoneNum(phoneNumStr) && !TextUtils.isEmpty(passwordStr)) {
                mLoginBtn.setClickable(true);
                mLoginBtn.setSelected(true);
            } else {
                mLoginBtn.setClickable(false);
                mLoginBtn.setSelected(false);
            }
        } else if (checkedId == R.id.rb_login_dynamic) {
            isCodeLogin = true;
            mPasswordLayout.setVisibility(View.GONE);
            mDynamicLayout.setVisibility(View.VISIBLE);
            String dynamicPhone = mDynamicPhoneNum.getText().toString().trim();
            String dynamicCode = mDynamicCode.getText().toString().trim();
            if (!TextUtils.isEmpty(dynamicPhone) && Utils.isPhoneNum(dynamicPhone) && !TextUtils.isEmpty(dynamicCode)) {
                mLoginBtn.setClickable(true);
                mLoginBtn.setSelected(true);
            } else {
                mLoginBtn.setClickable(false);
                mLoginBtn.setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dynamic_getcode:
                // 发送验证码
                smsCodeByImage();
                break;
            case R.id.btn_login:
                clickToLogin();
                break;
            case R.id.login_wx:
                wxLogin();
                break;
            // Tapping the captcha image or the notice text both fetch a new captcha.
            case R.id.image_code_view:
            case R.id.notice_tv:
                getImageCode();
                break;
            default:
                break;
        }
    }

    private void clickToLogin() {
        // Checks the agreement first, then validates the active mode's fields, showing a toast for
        // the first check that fails.
        if (!agreeProtocol) {
            ToastUtil.getInstance().showToast("请先阅读并同意条款！");
            return;
        }
        if (isCodeLogin) {
            String phoneNum = mDynamicPhoneNum.getText().toString().trim();
            String dynamicCode = mDynamicCode.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNum) || !Utils.isPhoneNum(phoneNum)) {
                ToastUtil.getInstance().showToast("请输入正确的手机号码！");
            } else {
                if (TextUtils.isEmpty(dynamicCode)) {
                    ToastUtil.getInstance().showToast("请先输入图形验证码！");
                } else {
                    // Code login sends the trimmed phone and trimmed code to pinLogin.
                    HashMap<String, String> paraMap = new HashMap<>();
                    paraMap.put("mobile", phoneNum);
                    paraMap.put("code", dynamicCode);
                    mPresenter.pinLogin(paraMap);
                }
            }
        } else {
            String mobileNum = mPhoneNumEdit.getText().toString().trim();
            String password = mPasswordEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(mobileNum) && !TextUtils.isEmpty(password)) {
                if (!Utils.isPhoneNum(mobileNum)) {
                    ToastUtil.getInstance().showToast("手机号码错误！");
                } else {
                    // With a network, the password is sent as the output of Utils.encodeMD5 rather
                    // than as typed.
                    if (Utils.isNetConnected(this)) {
                        HashMap<String, String> paraMap = new HashMap<>();
                        paraMap.put("mobile", mobileNum);
                        paraMap.put("password", Utils.encodeMD5(password));
                        mPresenter.login(paraMap);
                    } else {
                        // Without a network, entry is allowed only when a mobile and password are
                        // already stored and both equal the typed values; a mismatch shows
                        // nothing, and when nothing is stored the user is told to connect.
                        if (!TextUtils.isEmpty(Prefs.with(this).get("mobile")) &&
                                !TextUtils.isEmpty(Prefs.with(this).get("password"))) {
                            if (mobileNum.equals(Prefs.with(this).get("mobile")) && password.equals(Prefs.with(this).get("password"))) {
                                // Offline entry skips the presenter, so keepLogin does not run and
                                // the stored session values stay as they were.
                                startActivity(new Intent(this, MainTabActivity.class));
                                this.finish();
                            }
                        } else {
                            ToastUtil.getInstance().showToast("请先连接网络！");
                        }
                    }
                }
            } else {
                ToastUtil.getInstance().showToast("手机号码或者密码为空！");
            }
        }
    }

    protected void attachKeyboardListeners() {
        if (keyboardListenersAttached) {
            return;
        }
        layoutContainer.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        keyboardListenersAttached = true;
    }

    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Estimates the keyboard height as the root view's height minus the status bar, the
        // navigation bar and the visible window frame; for example, a 1920 px root with a 72 px
        // status bar, 126 px navigation bar and 1722 px frame gives 0, so the keyboard counts as
        // hidden, while a 922 px frame gives 800, passed to onShowKeyboard.
        @Override
        public void onGlobalLayout() {
            int statusBarHeight = 0;
            int navigationBarHeight = 0;
            // A missing dimension resource gives id 0, and that bar height then stays 0 in the
            // sum.
            int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                navigationBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            Rect r = new Rect();
            getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(r);

            int screenHeight = layoutContainer.getRootView().getHeight();
            int heightDifference = screenHeight - (statusBarHeight + navigationBarHeight + r.height());

            // Runs on every layout pass, so a branch may be taken repeatedly; isKeyboardOpen keeps
            // the hide branch from rescrolling each time.
            if (heightDifference <= 0) {
                onHideKeyboard();
            } else {
                onShowKeyboard(heightDifference);
            }

        }
    };

    private void onShowKeyboard(int keyboardHeight) {
        isKeyboardOpen = true;
        // Scrolls up by the keyboard height less 135 dp converted through Utils.dip2Px; at a scale
        // where 135 dp is 405 px, an 800 px keyboard moves the content up 395 px, and a keyboard
        // shorter than 135 dp gives a negative offset.
        layoutContainer.scrollTo(0, keyboardHeight - Utils.dip2Px(LoginPageActivity.this, 135));
    }

    private void onHideKeyboard() {
        if (isKeyboardOpen) {
            isKeyboardOpen = false;
            layoutContainer.scrollTo(0, 0);
        }
    }

    // 获取验证码
    private void clickGetCode() {
        // Asks the presenter to send a code to a phone passing Utils.isPhoneNum, without any
        // captcha answer; otherwise shows a toast.
        String phoneNum = mDynamicPhoneNum.getText().toString().trim();
        if (!TextUtils.isEmpty(phoneNum) && Utils.isPhoneNum(phoneNum)) {
            mPresenter.getLoginCode(phoneNum);
        } else {
            ToastUtil.getInstance().showToast("请输入手机号码！");
        }
    }

    @Override
    public void loginReturn(BaseDataBean<LoginInfoBean> bean) {
        // The password box's text is passed even after a code login; keepLogin stores it only when
        // non-empty.
        isFirstLogin = keepLogin(this, mPresenter, bean, mPasswordEdit.getText().toString().trim());
    }

    /**
     * Keeps a login's answer for the app and kfapp and asks for the real name (initRealName goes
     * on); returns its first-login flag. The WeChat login (WXBindActivity) keeps its answer so too.
     */
    public static String keepLogin(BaseActivity activity, LoginPageActivityConstract.Presenter presenter, BaseDataBean<LoginInfoBean> bean, String pwd) {
        // Cleared before anything else, so a failed login leaves realName empty; on success
        // openHome fills it from the real-name reply.
        Prefs.with(activity).set("realName", "");
        // Only a succeeded reply with data is stored; otherwise nothing else changes and null is
        // returned, which openHome treats as not a first login.
        if (bean.isSucceed() && null != bean.getData()) {
            LoginInfoBean userInfo = bean.getData();
            // Progress is shown before the real-name request and dismissed by openHome.
            activity.showProgress();
            presenter.getOrderRealName(userInfo.getCustCode(), userInfo.getOrgCode());
            Prefs.with(activity).set("accessToken", userInfo.getAccessToken());
            Prefs.with(activity).set("userId", userInfo.getId());
            Prefs.with(activity).set("userName", userInfo.getUserName());
            Prefs.with(activity).set("mobile", userInfo.getMobile());
            Prefs.with(activity).set("orgName", userInfo.getOrgName());
            Prefs.with(activity).set("jobName", userInfo.getJobName());
            Prefs.with(activity).set("custCode", userInfo.getCustCode());
            Prefs.with(activity).set("headUrl", userInfo.getPicUrl());
            Prefs.with(activity).set("nikeName", userInfo.getNickName());
            Prefs.with(activity).set("gender", userInfo.getSex());
            Prefs.with(activity).set("orgCode", userInfo.getOrgCode());
            Prefs.with(activity).set("shopId", userInfo.getShopId());
            Prefs.with(activity).set("orgId", userInfo.getOrgId());
            Prefs.with(activity).set("zfbQRCode", userInfo.getQrCode());
            Prefs.with(activity).set("staffCode", userInfo.getStaffCode());
            Prefs.with(activity).set("isClosed", userInfo.getIsClosed());
            Prefs.with(activity).set("crmCompCode", userInfo.getMdmOrgCode());
            Prefs.with(activity).set("appUserId", userInfo.getAppUserId());
            Prefs.with(activity).set("idCardNo", userInfo.getIdCardNo());
            Prefs.with(activity).set("bankAccount", userInfo.getBankAccount());
            Prefs.with(activity).set("bankProvince", userInfo.getBankProvince());
            Prefs.with(activity).set("openingBank", userInfo.getOpeningBank());
            Prefs.with(activity).set("gzhOpenId", userInfo.getGzhOpenId());
            Prefs.with(activity).setBoolean("clause_show", true);
            Prefs.with(activity).set("subOrgName", userInfo.getSubOrgName());
            Prefs.with(activity).set("project_permission", userInfo.getAppPojPermission());
            Prefs.with(activity).set("FennonixSign", bean.getSign());
            Prefs.with(activity).set("FennonixTimestamp", bean.getTimestamp());
            // The org and customer codes and the user name are also handed to Config, as static
            // fields and through Config.setValue, for code in the kfapp package.
            Config.COMPCODE = userInfo.getOrgCode();
            Config.USERID = userInfo.getCustCode();
            Config.setValue(Config.USER_ID, userInfo.getCustCode());
            Config.USER_NAME = userInfo.getUserName();
            Config.setValue(Config.COMP_CODE, userInfo.getOrgCode());
            // An empty pwd leaves any stored password in place, which the offline branch of
            // clickToLogin compares against.
            if (!TextUtils.isEmpty(pwd)) {
                Prefs.with(activity).set("password", pwd);
            }
            return userInfo.getIsFirstLogin();
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two request codes end here: CODE_FIRST_LOGIN from openHome and REQUEST_CODE_APP_INSTALL
        // from the unknown-sources settings, where either RESULT_OK or a fresh permission check on
        // Android 8.0 and later lets the download start.
        if (requestCode == CODE_FIRST_LOGIN) {
            firstLoginDone(this, resultCode);
        } else if (requestCode == REQUEST_CODE_APP_INSTALL && (resultCode == RESULT_OK
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isHasInstallPermissionWithO(this)))) {
            updateVersion();
        }
    }

    /** After the first login's password change (CODE_FIRST_LOGIN): the main tabs, or out of the app. */
    public static void firstLoginDone(Activity activity, int resultCode) {
        // RESULT_OK from the password change opens the main tabs and closes this screen; any other
        // result, including the canceled result of leaving that screen with back, clears the
        // stored token and user id and exits.
        if (Activity.RESULT_OK == resultCode) {
            activity.startActivity(new Intent(activity, MainTabActivity.class));
            activity.finish();
        } else {
            Prefs.with(activity).set("accessToken", "");
            Prefs.with(activity).set("userId", "");
            ActivityCollector.AppExit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling the whole app exits through ActivityCollector.AppExit
        // instead of returning to an earlier screen.
        ActivityCollector.AppExit();
    }

    @Override
    public void codeReturn(BaseDataBean bean) {
        // 防重复倒计时
        if (mCodeTimer != null) {
            mCodeTimer.cancel();
        }
        // Lasts 180000 ms with a tick each second: every tick disables the send-code control and
        // shows the whole seconds left, and the finish re-enables it with the resend text.
        mCodeTimer = new CountDownTimer(180000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mDynamicGetTv.setClickable(false);
                mDynamicGetTv.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                mDynamicGetTv.setClickable(true);
                mDynamicGetTv.setText("重新获取");
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so no tick updates the views after the activity is destroyed.
        if (mCodeTimer != null) {
            mCodeTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void startLoading() {
        showProgress();

    }

    @Override
    public void stopLoading() {
        dismissProgress();

    }

    @Override
    public void initRealName(RealNameBean response) {
        // openHome reads isFirstLogin, so this relies on loginReturn having stored it for the same
        // login.
        openHome(this, response, isFirstLogin, CODE_FIRST_LOGIN);
    }

    /** Keeps the real name, then the first login changes the password (for requestCode), others open the main tabs. */
    public static void openHome(BaseActivity activity, RealNameBean response, String isFirstLogin, int requestCode) {
        activity.dismissProgress();
        // An empty real name falls back to the stored userName, which keepLogin wrote.
        if (!TextUtils.isEmpty(response.getRealName())) {
            Prefs.with(activity).set("realName", response.getRealName());
        } else {
            String userName = Prefs.with(activity).get("userName");
            Prefs.with(activity).set("realName", userName);
        }
        // 是否第一次登录
        if ("是".equals(isFirstLogin)) {
            // Only the literal 是 marks a first login; it opens ModifyPwdActivity for a result
            // under requestCode, which the caller's onActivityResult must pass to firstLoginDone,
            // while other values go to the main tabs and finish this screen.
            Intent intent = new Intent(activity, ModifyPwdActivity.class);
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(new Intent(activity, MainTabActivity.class));
            activity.finish();
        }

    }

    @Override
    public void showError(String msg) {
        // Dismisses any progress left by a request before showing the message as a toast.
        dismissProgress();
        ToastUtil.getInstance().showToast(msg);
    }

    @Override
    public void setPresenter(LoginPageActivityConstract.Presenter presenter) {

    }

    private void wxLogin() {
        if (!agreeProtocol) {
            ToastUtil.getInstance().showToast("请先阅读并同意条款！");
            return;
        }
        // The same app id creates the API object and registers it, and registration happens only
        // after the install and support check passes.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        /*判断是否安装了微信*/
        if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
            api.registerApp("YOUR_WECHAT_APP_ID");
            /*发起一个授权登录请求*/
            SendAuth.Req req = new SendAuth.Req();
            // Asks for the userinfo scope with a fixed state string; the authorization answer does
            // not come back to this method.
            req.scope = "snsapi_userinfo";
            req.state = "android_fennefen";
            api.sendReq(req);
        } else {
            /*未安装微信，提示安装*/
            ToastUtil.getInstance().showToast("请先安装微信");
        }
    }

    @Override
    public void authImage(ResponseBody body) {
        noticeTv.setVisibility(View.GONE);
        codeImageView.setVisibility(View.VISIBLE);
        InputStream inputStream = body.byteStream();
        // BitmapFactory.decodeStream returns null for data it cannot decode, which leaves the
        // image view empty.
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        codeImageView.setImageBitmap(bitmap);
    }

    @Override
    public void codeReturnError(String message) {
        dismissProgress();
        ToastUtil.getInstance().showToast(message);
        // After a send-code error a new captcha is fetched, which needs a valid phone in the
        // code-mode box.
        getImageCode();
    }


    private void smsCodeByImage() {
        // Sends the phone, the captcha answer as codeKeyValue and the phone again as codeKey;
        // getImageCode sends the same phone as flag when fetching the image.
        String phoneNum = mDynamicPhoneNum.getText().toString().trim();
        String picAuth = codeImageEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum) || !Utils.isPhoneNum(phoneNum)) {
            ToastUtil.getInstance().showToast("请输入手机号码！");
        } else {
            if (TextUtils.isEmpty(picAuth)) {
                ToastUtil.getInstance().showToast("请输入图形验证码！");

            } else {
                HashMap<String, String> paraMap = new HashMap<>();
                paraMap.put("mobile", phoneNum);
                paraMap.put("codeKeyValue", picAuth);
                paraMap.put("codeKey", phoneNum);
                mPresenter.smsByImageLogin(paraMap);

            }
        }
    }

    private void getImageCode() {
        String phoneNum = mDynamicPhoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum) || !Utils.isPhoneNum(phoneNum)) {
            ToastUtil.getInstance().showToast("请输入正确手机号码！");
        } else {
            HashMap<String, String> paraMap = new HashMap<>();
            paraMap.put("flag", phoneNum);
            // Adds the current time in milliseconds as tn, so each captcha request carries a
            // different value.
            paraMap.put("tn", System.currentTimeMillis() + "");
            mPresenter.getAuthImage(paraMap);
        }

    }
}
