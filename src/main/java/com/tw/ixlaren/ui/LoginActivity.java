/*
 * Drives the login screen. On create it makes sure the shared TWService config exists, loads saved
 * accounts, starts push registration and posts GET_SERV_INFO to mHandler, which hands the work to
 * TWDataThread. Each background job runs in doProcessing, and its result comes back in
 * didProcessFinish under the same flag constant. The GET_SERV_INFO result either opens the update
 * popup, when the server revision is above the installed versionCode, or calls Login when
 * auto-login is on. Login copies the form into the shared TWConfig, saves it and runs LOGIN_COM;
 * on success that picks the default account, switches the server URL and opens TabbarActivity. The
 * update path downloads an APK on its own thread, reports progress through mHandler and installs
 * it only if its package name and signatures match the running app.
 */
package com.tw.ixlaren.ui;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.baidu.push.Utils;
import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.im.util.PreferencesUtils;
import com.tw.ixlaren.im.util.ToastUtil;
import com.tw.ixlaren.service.TWConfig;
import com.tw.ixlaren.service.TWConnection;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.UserAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.TWLog;
import com.tw.ixlaren.util.UserUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Implements TWDataThread.IDataProcess so that runProcess can call back didProcessBegin,
 * doProcessing and didProcessFinish with a ProcessParams whose Flag is one of the process
 * constants below.
 */
public class LoginActivity extends BaseActivity implements TWDataThread.IDataProcess {
    /**
     * Set to true by the update popup's cancel button. The download loop tests it after writing
     * each chunk and leaves the loop when it is true.
     */
    private boolean cancelUpdate = false;
    /**
     * Handler message codes sent by the download thread. They stay apart from the 1001–1007
     * process flags because both kinds of code arrive in the same mHandler switch.
     */
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;

    /**
     * Process flags. Each is passed to TWDataThread.runProcess and comes back as params.Flag,
     * where it selects the branch in doProcessing and didProcessFinish. LOGIN_SYS, GET_SERV_INFO
     * and DOWN_LOAD_APP also serve as mHandler message codes.
     */
    final int LOGIN_SYS = 1001;
    final int GET_SERV_INFO = 1002;
    final int DOWN_LOAD_APP = 1003;
    final int UP_LOAD_TOKEN = 1004;
    final int LOGIN_COM = 1005;
    final int LOGIN_COM2 = 1006;
    final int LOGIN_COM3 = 1007;

    Button btn_Logon;
    TextView user_register, forget_password, mianfeiyuyue;
    EditText et_user, et_pass;
    ProgressBar bar;
    CheckBox cbWan, cbSite;
    /**
     * Media directory taken from the config in onCreate. The download thread and the DOWN_LOAD_APP
     * process both write the APK into it.
     */
    String downLoadPath;
    String un_Return;
    /**
     * Set by the download thread from downLoadPath; install builds the APK's path from it.
     */
    private String mSavePath;
    /**
     * Download percentage. The download thread writes it and the main thread reads it when a
     * DOWNLOAD message arrives.
     */
    private int progress;
    private TWConfig config;
    /**
     * The fwpts_data preferences. saveShare writes the remembered credentials and the autolog flag
     * here, and the GET_SERV_INFO result reads autolog to decide on auto-login.
     */
    SharedPreferences sp;
    private LoginActivity mContext;

    LinearLayout for_ly, mainLayout;
    RelativeLayout layoutLoading;
    TextView tv_conten;
    Button tv1;
    private View popupWindow;
    ImageView iv_user;
    PopupWindow popupLoad;
    private ListView lv_user;
    private PopupWindow mPW;
    private UserUtil userUtil;
    /**
     * Candidates shown in the account drop-down. selectUser fills it from readerUserList and the
     * popup's dismiss listener clears it.
     */
    private ArrayList<String> userList = new ArrayList<>();
    /**
     * Saved accounts loaded through UserUtil in onCreate. A successful LOGIN_COM adds a
     * "user:password" string through AddUser, and the popup splits entries into the two fields
     * with getFrontString and getBehindString.
     */
    private ArrayList<String> readerUserList;
    private UserAdapter userAdapter;
    private LinearLayout ll_user;
    /**
     * Screen width in pixels, read in onCreate; the update popup is made 20 px narrower than this.
     */
    int popWidth;
    /**
     * Natural height of the update popup layout, measured the first time initLoadWindow runs and
     * reused on later builds.
     */
    int popLen;
    ImageView user_heard;
    boolean unReceiver = true;
    /**
     * True while the DOWN_LOAD_APP process runs; its success result sets it back to false.
     */
    private boolean isDown = false;
    String register_text1 = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Re-creates the shared config and opens the log file when the process starts without a
        // config, before any code here reads config.
        if (TWService.getInstance().getConfig() == null) {
            TWService.getInstance().init(this);
            TWLog.getInstance().openFile(this);
        }
        // A window feature has to be requested before setContentView, so this line comes ahead of
        // both super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_new_view);
        try {
            // The media path and screen width feed the update download and the popup width; an
            // exception here is only printed.
            config = TWService.getInstance().getConfig();
            downLoadPath = config.getMediaPath();
            // 获取屏幕宽度
            popWidth = getWindowManager().getDefaultDisplay().getWidth();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same preference file that the LOGIN_SYS result writes device_id into.
        sp = getSharedPreferences("fwpts_data", Context.MODE_PRIVATE);
        userUtil = new UserUtil(context);
        // Saved accounts are loaded before initView so that the drop-down toggle has data as soon
        // as the views exist.
        userUtil.getFile();
        readerUserList = userUtil.ReaderUser();
        initView();
        initData();
        initListener();
        // Starts the server config check through the handler. Its result decides between the
        // update popup and auto-login.
        mHandler.sendEmptyMessage(GET_SERV_INFO);
        // mContext is assigned last. Login and the LOGIN_SYS result use it, and both run from
        // later callbacks, after onCreate has returned.
        mContext = this;
    }

    /**
     * Binds the views and builds the agreement text with two coloured, clickable ranges. When
     * auto-login is off it also fills the form from config.
     */
    private void initView() {
        btn_Logon = (Button) findViewById(R.id.btn_logon);
        btn_Logon.setOnClickListener(clickListener);
        tv_conten = (TextView) findViewById(R.id.tv_conten);
        for_ly = (LinearLayout) findViewById(R.id.for_ly);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        layoutLoading = (RelativeLayout) findViewById(R.id.pb_loading);
        layoutLoading.setVisibility(View.GONE);
        cbWan = (CheckBox) findViewById(R.id.cb_wan);
        cbSite = (CheckBox) findViewById(R.id.cb_site);
        user_register = (TextView) findViewById(R.id.user_register);
        forget_password = (TextView) findViewById(R.id.forget_password);
        mianfeiyuyue = (TextView) findViewById(R.id.mianfeiyuyue);
        mianfeiyuyue.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        mianfeiyuyue.getPaint().setAntiAlias(true);// 抗锯齿

        // A fully transparent highlight, so tapping a span draws no background.
        tv_conten.setHighlightColor(Color.parseColor("#00000000"));
        register_text1 = getResources().getString(R.string.register_text1);
        SpannableStringBuilder spanStr = new SpannableStringBuilder(register_text1);
        // The character offsets are fixed against the register_text1 resource. It must be at least
        // 21 characters long, because setSpan throws when a start index is past the end.
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#248BF4")), 13, 19,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#248BF4")), 21, spanStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView never forwards taps to ClickableSpan.onClick.
        tv_conten.setMovementMethod(LinkMovementMethod.getInstance());
        spanStr.setSpan(new TextClick(1), 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second click range starts at 20 while its colour starts at 21, so one uncoloured
        // character is clickable as well.
        spanStr.setSpan(new TextClick(2), 20, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_conten.setText(spanStr);

        ll_user = (LinearLayout) findViewById(R.id.ll_user);
        et_user = (EditText) findViewById(R.id.et_user);
        et_pass = (EditText) findViewById(R.id.et_pass);
        iv_user = (ImageView) findViewById(R.id.iv_user);

        // Fills the form only when auto-login is off and a user name exists. Is_Site 1 checks
        // cbWan; any other value checks cbSite.
        if (!config.AutoLogin && config.UserName != null) {
            et_user.setText(config.UserName);
            et_pass.setText(config.UserPass);
            if (1 == config.Is_Site) {
                cbWan.setTextColor(getResources().getColor(R.color.login_check_select));
                cbSite.setTextColor(getResources().getColor(R.color.login_check_normal));
                cbWan.setChecked(true);
                cbSite.setChecked(false);
            } else {
                cbSite.setTextColor(getResources().getColor(R.color.login_check_select));
                cbWan.setTextColor(getResources().getColor(R.color.login_check_normal));
                cbWan.setChecked(false);
                cbSite.setChecked(true);
            }
        }
    }

    private void initListener() {
        cbWan.setOnCheckedChangeListener(onChecked);
        cbSite.setOnCheckedChangeListener(onChecked);
        iv_user.setOnClickListener(onClick);
        user_register.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, MyInfoAcitvity3.class);
                // All three links use request code 11.
                startActivityForResult(intent, 11);

            }
        });

        forget_password.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, FindPassWordActivity.class);
                startActivityForResult(intent, 11);

            }
        });

        mianfeiyuyue.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, DetailinfoActivity.class);
                startActivityForResult(intent, 11);

            }
        });

    }

    /**
     * Makes the two boxes act as a radio pair: checking one recolours both and unchecks the other.
     * The isChecked false callback that follows does nothing. Tapping the checked box can clear it
     * and leave neither checked, which Login treats as Is_Site 0.
     */
    OnCheckedChangeListener onChecked = new OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int _id = buttonView.getId();
            if (isChecked) {
                if (_id == R.id.cb_wan) {
                    cbWan.setTextColor(getResources().getColor(R.color.login_check_select));
                    cbSite.setTextColor(getResources().getColor(R.color.login_check_normal));
                    cbSite.setChecked(false);
                } else if (_id == R.id.cb_site) {
                    cbSite.setTextColor(getResources().getColor(R.color.login_check_select));
                    cbWan.setTextColor(getResources().getColor(R.color.login_check_normal));
                    cbWan.setChecked(false);
                }
            }
        }
    };

    /**
     * Toggles the account drop-down. popupWindow serves as the open flag: initPopupWindow sets it
     * and the dismiss listener clears it. Nothing opens when there are no saved accounts.
     */
    OnClickListener onClick = new OnClickListener() {

        private Intent intent;
        private HashMap<String, Object> hm;

        @Override
        public void onClick(View v) {

            if (popupWindow == null) {
                if (readerUserList != null && readerUserList.size() > 0) {
                    selectUser();
                    initPopupWindow();
                }
            } else {
                // Dismissing runs the dismiss listener, which resets popupWindow, so the next tap
                // opens the list again.
                mPW.dismiss();
            }
        }
    };

    View.OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The login button goes straight to Login, which does its own input checks.
            Login();
        }
    };

    /**
     * Must be called after selectUser, which fills userList. The popup takes ll_user's current
     * width, which is 0 before the first layout pass.
     */
    public void initPopupWindow() {
        // 获取自定义布局文件的视图
        popupWindow = getLayoutInflater().inflate(R.layout.view_user_popupwindow, null, false);
        popupWindow.setFocusable(true);
        lv_user = (ListView) popupWindow.findViewById(R.id.lv_user);
        userAdapter = new UserAdapter(context, userList);
        lv_user.setAdapter(userAdapter);
        lv_user.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Splits the chosen "user:password" entry into the user name and password fields.
                et_user.setText(userUtil.getFrontString(userAdapter.getItem(position)));
                et_pass.setText(userUtil.getBehindString(userAdapter.getItem(position)));
                mPW.dismiss();
            }
        });

        // The last argument makes the popup focusable, so the list receives key and touch events
        // ahead of the activity.
        mPW = new PopupWindow(popupWindow, ll_user.getWidth(), LayoutParams.WRAP_CONTENT, true);
        mPW.setFocusable(true);
        mPW.setOutsideTouchable(true);
        mPW.showAsDropDown(ll_user);

        // 需要设置一下此参数，点击外边可消失
        mPW.setBackgroundDrawable(new ColorDrawable(0));
        // 窗口关闭后清空候选列表
        mPW.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // userList is cleared because selectUser appends with addAll. Without this, every
                // opening would add the saved accounts again.
                popupWindow = null;
                userList.clear();
            }
        });
    }

    /**
     * Saves the credentials, site name, site flag and autolog value in fwpts_data. commit writes
     * them before it returns.
     */
    void saveShare(String userName, String pwd, String sitename, int aut, String is_site) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("username", userName);
        edit.putString("userpass", pwd);
        edit.putInt("autolog", aut);
        edit.putString("site_name", sitename);
        edit.putString("is_site", is_site);
        edit.commit();
    }

    /**
     * Changes only the autolog value. back() writes 0 so that the next GET_SERV_INFO result does
     * not log in automatically.
     */
    void saveShare(int aut) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("autolog", aut);
        edit.commit();
    }

    void initData() {
        // nvlString is applied to the un_return extra before it is kept.
        un_Return = TWUtil.nvlString(getIntent().getStringExtra("un_return"));
        initPush();
    }

    /**
     * Called from the login button and from the GET_SERV_INFO result. An empty user name returns
     * before config changes; otherwise config is updated and saved even when the password is
     * empty.
     */
    void Login() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        String str = et_user.getText().toString();
        if (str == null || str.length() < 1) {
            et_user.setFocusable(true);
            return;
        }
        config.UserName = str;


        // 隐藏软键盘
        imm.hideSoftInputFromWindow(et_user.getWindowToken(), 0);
        // 设置语言
        String language = getResources().getConfiguration().locale.getLanguage();// 获取语言，以便为用户默认选中默认语言
        // Language is 1 when the device locale's language is "zh" and 2 otherwise; for example
        // "en" gives 2.
        config.Language = 2;
        if (language != null && language.equals("zh")) {
            config.Language = 1;
        }

        config.UserPass = et_pass.getText().toString();
        imm.hideSoftInputFromWindow(et_pass.getWindowToken(), 0);

        // 默认状态（师傅登陆）
        config.Is_Site = 0;
        config.Site_Name = "";
        // 网点登陆
        if (cbWan.isChecked()) {
            config.Is_Site = 1;
            config.Site_Name = "";
        }
        // 师傅登陆
        else {

            config.Is_Site = 0;
            config.Site_Name = "";
        }
        // autolog 1 is written before the empty-password check below, so a later GET_SERV_INFO
        // result can call Login again.
        saveShare(config.UserName, config.UserPass, config.Site_Name, 1, String.valueOf(config.Is_Site));

        if (TextUtils.isEmpty(config.UserName)) {
            ToastUtil.showShortToast(mContext, "请输入您的账号");
        } else if (TextUtils.isEmpty(config.UserPass)) {
            ToastUtil.showShortToast(mContext, "请输入您的密码");
        } else {
            // The credentials are also stored under PreferencesUtils keys. The form is then hidden
            // behind the loading view until didProcessFinish shows it again on an error or a
            // failed result.
            PreferencesUtils.putSharePre(mContext, "username", config.UserName);
            PreferencesUtils.putSharePre(mContext, "pwd", config.UserPass);
            mainLayout.setVisibility(View.GONE);
            for_ly.setVisibility(View.GONE);
            layoutLoading.setVisibility(View.VISIBLE);
            // The LOGIN_COM reply goes to didProcessFinish, which picks the default account from
            // it.
            TWDataThread.defaultDataThread().runProcess(this, LOGIN_COM);
        }

    }

    @Override
    public void didProcessBegin(TWDataThread.ProcessParams params) {

    }

    /**
     * siteid and companyid are copied from the default account in the LOGIN_COM result. LOGIN_COM2
     * and LOGIN_COM3 send these three fields.
     */
    String siteid = "", companyid = "", engineerid = "";

    /**
     * TWDataThread calls this for each runProcess flag. Branches put the server reply in
     * params.Obj for didProcessFinish and return a caught TWException as err instead of throwing
     * it; an unknown flag returns null.
     */
    @Override
    public TWException doProcessing(TWDataThread.ProcessParams params) {
        TWException err = null;
        int flag = params.Flag;
        String data;
        // This local shadows the field but refers to the same shared TWService config.
        TWConfig config = TWService.getInstance().getConfig();
        String strTmp;
        switch (flag) {
            case LOGIN_SYS:// 登陆
                try {
                    // 登陆系统
                    TWDataInfo item = new TWDataInfo();
                    item.put("username", config.UserName);
                    item.put("password", config.UserPass);
                    item.put("is_site", String.valueOf(config.Is_Site));
                    item.put("sitename", config.Site_Name);
                    // Sends the user name, password, site flag and site name to the login_submit
                    // endpoint.
                    params.Obj = getService().getData("m/login/login_submit.jhtml", item);
                } catch (TWException ex) {
                    err = ex;
                }
                break;
            case GET_SERV_INFO: //获取服务器数据信息
                try {
                    String url = "http://app.service.example/m/android/cloud_service/config.js";
                    // getConfigInfo fetches a fixed config URL, and the LOGIN_COM... GET_SERV_INFO
                    // result reads its rev field.
                    params.Obj = TWService.getInstance().getConfigInfo(url);
                } catch (TWException ex) {
                    err = ex;
                }
                break;
            case DOWN_LOAD_APP://下载app
                try {
                    // The user name field stops being focusable while the APK downloads; the
                    // success result clears isDown.
                    isDown = true;
                    et_user.setFocusable(false);
                    TWConnection connetion = new TWConnection();
                    connetion.setPbBar(bar);

                    data = "http://app.service.example/m/android/cloud_service/cloud_service.apk";
                    // Downloads the same APK URL used by downloadApkThread into downLoadPath, with
                    // bar passed in for progress.
                    connetion.doDownLoadImage(downLoadPath, data);

                } catch (TWException ex) {

                    err = ex;
                }
                break;
            case UP_LOAD_TOKEN:
                try {
                    TWDataInfo item = new TWDataInfo();
                    // Sends Utils.channelId as the push token for config.UserId. usertype 1 is
                    // added for every account whose Is_Site is not 1.
                    item.put("type", 1);
                    item.put("userid", config.UserId);
                    item.put("token", Utils.channelId);
                    if (config.Is_Site != 1) {
                        item.put("usertype", 1);
                    }
                    params.Obj = getService().getData("/m/member/graborader/updatetoken.jhtml", item);
                    // This break inside the try has the same effect as the one after the catch.
                    break;
                } catch (TWException ex) {
                    err = ex;
                }
                break;
            case LOGIN_COM:
                try {
                    Log.d("LoginActivity===", "LOGIN_COM===" + flag);
                    // setMainUrl comes before the request. On error, didProcessFinish resets the
                    // server URL from getOldActionUrl.
                    config.setMainUrl();

                    TWDataInfo data1 = new TWDataInfo();
                    data1.put("username", config.UserName);
                    // A null password is sent as an empty string.
                    strTmp = config.UserPass;
                    if (strTmp == null)
                        strTmp = "";
                    data1.put("password", strTmp);

                    // Site accounts (Is_Site 1) use the site login endpoint and all others the
                    // engineer login endpoint.
                    if (1 == config.Is_Site) {
                        params.Obj = getService().getData("/m/login/sitelogin.jhtml", data1);
                    } else {
                        params.Obj = getService().getData("/m/login/engineerlogin.jhtml", data1);
                    }
                } catch (TWException ex) {
                    err = ex;
                }
                break;
            // Second-stage site login through TWConnection.doAction instead of getService. It
            // shows its own error toasts and never sets err, so didProcessFinish does nothing for
            // this flag.
            case LOGIN_COM2:
                {
                    Log.d("LoginActivity===", "LOGIN_COM===22" + flag);
                    TWDataInfo item = new TWDataInfo();
                    item.put("siteid", siteid);
                    item.put("companyid", companyid);
                    TWConnection connetion = new TWConnection();
                    item = connetion.doAction("/m/login/siteloginBySiteId.jhtml", item);
                    if (item == null) {
                        // A null reply means the request failed, and the connection's Message text
                        // is shown.
                        ToastUtil.showCustomToast(null, connetion.Message, null, context, Gravity.CENTER);
                    } else {
                        // Any success value other than the string "2" counts as failure, and the
                        // reply's error text is shown.
                        if (!item.get("success").equals("2")) {
                            ToastUtil.showCustomToast(null, item.getString("error"), null, context, Gravity.CENTER);

                        } else {
                            // Copies the profile fields from the reply into the shared config that
                            // later screens read.
                            config.UserId = item.getString("userid");
                            config.UserName = item.getString("username");// 用户名
                            config.Mobile = item.getString("mobile");
                            config.setmCapId(item.getString("capid"));
                            config.QQ = item.getString("qq");
                            config.Maill = item.getString("email");
                            config.HeadImg = item.getString("imagename");
                            config.PersonURL = item.getString("htmlurl");
                            config.SotreName = item.getString("storename");// 公司名称
                            config.SotreImage = item.getString("storeimage");
                            config.SotreAdress = item.getString("areafullname") + item.getString("address");
                            config.ComPanyId = item.getString("companyid");// 公司id
                            config.Site_Id = item.getString("siteid");// 网点，师傅主键id

                            // The account id is siteid for site accounts (Is_Site 1) and
                            // engineerid for all others.
                            if (1 == config.Is_Site) {
                                strTmp = item.getString("siteid");
                            } else {
                                strTmp = item.getString("engineerid");
                            }
                            setAccountInfo(strTmp, item, config.Is_Site);
                            // push_stat stays 1 until a successful UP_LOAD_TOKEN result sets it
                            // back to 0.
                            TWBiz.push_stat = 1;

                            // LOGIN_COM2 uploads the token when Is_Site is non-zero; LOGIN_COM3
                            // does it when Is_Site is 0.
                            if (config.Is_Site != 0) {
                                TWDataThread.defaultDataThread().runProcess(this, UP_LOAD_TOKEN);
                            }
                            TWService.getInstance().getConfig().setIsGuest(false);
                            // TabbarActivity is started from inside doProcessing, not from
                            // didProcessFinish.
                            Intent intent = new Intent(this, TabbarActivity.class);
                            startActivity(intent);
                        }
                    }
                }
                break;
            // Same flow as LOGIN_COM2, but it calls the engineer endpoint and also sends
            // engineerid.
            case LOGIN_COM3:
                {
                    Log.d("LoginActivity===", "LOGIN_COM===3333" + flag);
                    TWDataInfo item = new TWDataInfo();
                    item.put("siteid", siteid);
                    item.put("companyid", companyid);
                    item.put("engineerid", engineerid);
                    TWConnection connetion = new TWConnection();
                    item = connetion.doAction("/m/login/engineerLoginByEngineerId.jhtml", item);
                    if (item == null) {
                        ToastUtil.showCustomToast(null, connetion.Message, null, context, Gravity.CENTER);
                    } else {
                        if (!item.get("success").equals("2")) {
                            ToastUtil.showCustomToast(null, item.getString("error"), null, context, Gravity.CENTER);

                        } else {
                            config.UserId = item.getString("userid");
                            config.UserName = item.getString("username");// 用户名
                            config.Mobile = item.getString("mobile");
                            config.setmCapId(item.getString("capid"));
                            config.QQ = item.getString("qq");
                            config.Maill = item.getString("email");
                            config.HeadImg = item.getString("imagename");
                            config.PersonURL = item.getString("htmlurl");
                            config.SotreName = item.getString("storename");// 公司名称
                            config.SotreImage = item.getString("storeimage");
                            config.SotreAdress = item.getString("areafullname") + item.getString("address");
                            config.ComPanyId = item.getString("companyid");// 公司id
                            config.Site_Id = item.getString("siteid");// 网点，师傅主键id

                            if (1 == config.Is_Site) {
                                strTmp = item.getString("siteid");
                            } else {
                                strTmp = item.getString("engineerid");
                            }
                            setAccountInfo(strTmp, item, config.Is_Site);
                            TWBiz.push_stat = 1;

                            // The reverse of LOGIN_COM2's condition: the token is uploaded here
                            // only for Is_Site 0.
                            if (config.Is_Site == 0) {
                                TWDataThread.defaultDataThread().runProcess(this, UP_LOAD_TOKEN);
                            }
                            TWService.getInstance().getConfig().setIsGuest(false);
                            Intent intent = new Intent(this, TabbarActivity.class);
                            startActivity(intent);
                        }
                    }
                }
                break;
        }
        return err;
    }

    /**
     * Copies the saved accounts into userList, then removes every entry whose user part equals the
     * typed user name. Walking from the end keeps removals from shifting entries not yet visited.
     * Example: [a:1, b:2, a:3] with "a" typed removes index 2, then index 0, and leaves [b:2].
     */
    public void selectUser() {
        userList.addAll(readerUserList);
        int in = userList.size() - 1;
        String userString = et_user.getText().toString();
        for (int i = in; i >= 0; i--) {
            String string = userList.get(i);
            String frontString = userUtil.getFrontString(string);
            if (userString.equals(frontString)) {
                userList.remove(i);
            }
        }
    }

    /**
     * Turns auto-login off before closing, so the next launch shows the form instead of logging
     * in.
     */
    @Override
    public void back() {
        saveShare(0);
        finish();

    }


    /**
     * Shows an existing popup again if it is hidden. When there is none, or it is already showing,
     * initLoadWindow builds and shows a new one. Exceptions from the build are ignored.
     */
    void showLoadWindow() {
        if (popupLoad != null && !popupLoad.isShowing()) {
            popupLoad.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, TWUtil.dpTopx(this, 32));
        } else {
            try {
                initLoadWindow();
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Submit starts the download and makes itself unclickable so it can start only once per popup.
     * Cancel dismisses the popup and sets cancelUpdate.
     */
    void initLoadWindow() {
        View layout = getLayoutInflater().inflate(R.layout.pop_download_view, null, false);
        bar = (ProgressBar) layout.findViewById(R.id.progressBar1);
        tv1 = (Button) layout.findViewById(R.id.tv_submit);
        tv1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                downloadApk();
                tv1.setClickable(false);
            }
        });
        Button tv = (Button) layout.findViewById(R.id.tv_cancel);
        tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupLoad.isShowing()) {
                    popupLoad.dismiss();
                    cancelUpdate = true;
                }
            }
        });

        // measure(0, 0) passes UNSPECIFIED for both dimensions, which gives the layout's natural
        // height. That height is cached in popLen the first time.
        layout.measure(0, 0);
        if (popLen == 0) popLen = layout.getMeasuredHeight();
        popupLoad = null;
        popupLoad = new PopupWindow(layout);
        // The width leaves 20 px of screen margin; the height comes from the cached measurement.
        popupLoad.setWidth(popWidth - 20);
        // 加载PopupWindow窗口根据内容设置高度
        popupLoad.setHeight(popLen);
        if (!popupLoad.isShowing()) {
            // Centred on the window and moved down by 32 dp.
            popupLoad.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, TWUtil.dpTopx(this, 32));
        }
    }

    private void downloadApk() {
        new downloadApkThread().start();
    }

    /**
     * Streams the APK from a fixed URL into downLoadPath/cloud_service.apk in 1 KB chunks. Nothing
     * happens when external storage is not mounted.
     */
    private class downloadApkThread extends Thread {
        @Override
        public void run() {
            try {
                // 判断SD卡是否存在，并且是否具有读写权限
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // 获得存储卡的路径
                    String sdpath = Environment.getExternalStorageDirectory() + "/";
                    mSavePath = downLoadPath;
                    URL url = new URL("http://app.service.example/m/android/cloud_service/cloud_service.apk");
                    // 创建连接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // 获取文件大小
                    int length = conn.getContentLength();
                    // 创建输入流
                    InputStream is = conn.getInputStream();

                    File file = new File(mSavePath);
                    // 判断文件目录是否存在
                    if (!file.exists()) {
                        // mkdir creates only the last level of the path; the FileOutputStream
                        // below fails if a parent directory is missing.
                        file.mkdir();
                    }
                    File apkFile = new File(mSavePath, "cloud_service.apk");
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    int count = 0;
                    // 缓存
                    byte buf[] = new byte[1024];
                    // 写入到文件中
                    do {
                        // When the server sends no Content-Length, getContentLength returns -1 and
                        // the computed percentage is negative.
                        int numread = is.read(buf);
                        count += numread;
                        // 计算进度条位置
                        progress = (int) (((float) count / length) * 100);
                        // 更新进度
                        mHandler.sendEmptyMessage(DOWNLOAD);
                        // read returns -1 at end of stream. Only then is DOWNLOAD_FINISH posted,
                        // which makes the main thread run install.
                        if (numread <= 0) {
                            // 下载完成
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;
                        }
                        // 写入文件
                        fos.write(buf, 0, numread);
                    } while (!cancelUpdate);// 点击取消就停止下载.
                    fos.close();
                    is.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e1) {
                // Any other exception closes the popup. The I/O cases above only print the trace
                // and leave it open.
                popupLoad.dismiss();
            }
        }
    }

    /**
     * Created with the no-argument constructor while the activity is built, so it handles messages
     * on the main thread. It applies download progress from the worker thread and starts
     * data-thread jobs for the codes it shares with the process flags.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD:
                    // 设置进度条
                    bar.setProgress(progress);
                    break;
                case DOWNLOAD_FINISH:
                    // 隐藏当前下载对话框
                    install();
                    break;
                // A LOGIN_SYS message shows the loading view and starts the LOGIN_COM process, the
                // same as Login's last step, but without reading the form.
                case LOGIN_SYS:
                    mainLayout.setVisibility(View.GONE);
                    for_ly.setVisibility(View.GONE);
                    layoutLoading.setVisibility(View.VISIBLE);
                    TWDataThread.defaultDataThread().runProcess(LoginActivity.this, LOGIN_COM);
                    break;
                case GET_SERV_INFO:
                    TWDataThread.defaultDataThread().runProcess(LoginActivity.this, GET_SERV_INFO);
                    break;
                case DOWN_LOAD_APP:
                    TWDataThread.defaultDataThread().runProcess(LoginActivity.this, DOWN_LOAD_APP);
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * On error it shows the form again and closes the update popup before handling the flag. On
     * success it dispatches on the flag.
     */
    @Override
    public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
        int flag = params.Flag;
        if (err != null) {
            mainLayout.setVisibility(View.VISIBLE);
            for_ly.setVisibility(View.VISIBLE);
            layoutLoading.setVisibility(View.GONE);

            if (popupLoad != null) {
                if (popupLoad.isShowing()) {
                    popupLoad.dismiss();
                }
            }
            switch (flag) {
                case GET_SERV_INFO:
                    btn_Logon.setVisibility(View.VISIBLE);
                    layoutLoading.setVisibility(View.GONE);
                    break;
                case LOGIN_COM:
                    // Resets the server URL from getOldActionUrl before showing the server's error
                    // message.
                    config.setServerUrl(config.getOldActionUrl());
                    String strerr = err.getMessage();


                    ToastUtil.showCustomToast(null, strerr, null, context, Gravity.CENTER);
                    btn_Logon.setVisibility(View.VISIBLE);
                    layoutLoading.setVisibility(View.GONE);

                    break;
                // Token upload errors are not shown.
                case UP_LOAD_TOKEN:
                    break;

                default:

                    ToastUtil.showCustomToast(null, err.getMessage(), null, context, Gravity.CENTER);

                    break;
            }

        } else {
            switch (flag) {
                case LOGIN_COM3:
                case LOGIN_COM2:
                    break;
                case LOGIN_COM:
                    // The reply's data list becomes HomeActivity.mAList. The entry whose isdefault
                    // is "1" supplies requesturl, siteid and companyid.
                    TWDataInfo item = (TWDataInfo) params.Obj;
                    if (item != null) {
                        item = setAccountList((ArrayList<TWDataInfo>) item.get("data"));
                        ((TWDataInfo) params.Obj).clear();
                        if (item != null) {
                            // Stores the current action URL as the old one, then points the server
                            // at the default account's requesturl.
                            config.setOldAtionUrl(config.getActionUrl());
                            config.setServerUrl(item.getString("requesturl"));
                            siteid = item.getString("siteid");// 网点，师傅主键id
                            companyid = item.getString("companyid");// 公司id

                            String str = config.UserName + ":" + config.UserPass;
                            // Adds "name:password" to the saved accounts for the drop-down.
                            userUtil.AddUser(readerUserList, str);
                            login_stat = 1;
                            TWService.getInstance().getConfig().setIsGuest(false);
                            Intent intent = new Intent(this, TabbarActivity.class);
                            startActivity(intent);
                            // This break sits inside the inner if. The restore-and-toast code
                            // below runs only when the reply is null or has no default account.
                            break;
                        }
                    }
                    // 无默认账号时恢复登录表单，可重新登录
                    mainLayout.setVisibility(View.VISIBLE);
                    for_ly.setVisibility(View.VISIBLE);
                    layoutLoading.setVisibility(View.GONE);
                    Toast.makeText(this, R.string.err_connetion, Toast.LENGTH_SHORT).show();
                    break;

                case UP_LOAD_TOKEN:
                    // A successful token upload sets back to 0 the push_stat that LOGIN_COM2 and
                    // LOGIN_COM3 set to 1.
                    TWBiz.push_stat = 0;
                    login_stat = 1;
                    break;
                case LOGIN_SYS:
                    // Copies the profile into config, then saves the user name under
                    // PreferencesUtils and the device id under fwpts_data.
                    item = (TWDataInfo) params.Obj;
                    if (item != null) {
                        config.UserId = item.getString("userid");
                        config.UserName = item.getString("username");// 用户名
                        config.Mobile = item.getString("mobile");
                        config.setmCapId(item.getString("capid"));
                        config.QQ = item.getString("qq");
                        config.Maill = item.getString("email");
                        config.HeadImg = item.getString("imagename");
                        config.PersonURL = item.getString("htmlurl");
                        config.SotreName = item.getString("storename");// 公司名称
                        config.SotreImage = item.getString("storeimage");
                        config.SotreAdress = item.getString("areafullname") + item.getString("address");

                        SharedPreferences msp = getSharedPreferences("fwpts_data", Context.MODE_PRIVATE);

                        PreferencesUtils.putSharePre(mContext, "username", item.getString("username"));

                        SharedPreferences.Editor edit = msp.edit();
                        edit.putString("device_id", config.DeviceId);
                        edit.commit();
                    } else {
                        Toast.makeText(this, R.string.err_connetion, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case DOWN_LOAD_APP:
                    isDown = false;
                    // The download finished without an error, so the APK is installed straight
                    // away.
                    install();
                    break;
                case GET_SERV_INFO:

                    item = (TWDataInfo) params.Obj;
                    if (item != null) {
                        int newRev;
                        // A missing rev falls back to the installed version, which never triggers
                        // an update. With version 5 installed, rev 6 opens the update popup and
                        // rev 5 moves on to the auto-login check.
                        if (item.getString("rev") != null) {
                            newRev = item.getInt("rev");
                        } else {
                            newRev = getVersion();
                        }
                        if (getVersion() < newRev) {
                            showLoadWindow();
                        } else {
                            // Auto-login needs at least one non-null credential and autolog 1.
                            // Login sets autolog to 1 and back() sets it to 0.
                            if ((config.UserName == null && config.UserPass == null)
                                    || sp.getInt("autolog", 0) != 1) {
                                // 无保存账号或已关闭自动登录时不自动登录
                            } else {
                                Login();
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Replaces HomeActivity.mAList with the server list and returns the last entry whose isdefault
     * is "1", or null. When s is null, mAList is left as an empty list. If two entries are
     * flagged, the second one is returned.
     */
    TWDataInfo setAccountList(ArrayList<TWDataInfo> s) {
        TWDataInfo t = null;
        if (HomeActivity.mAList == null) {
            HomeActivity.mAList = new ArrayList<TWDataInfo>();
        } else {
            HomeActivity.mAList.clear();
        }

        if (s != null) {
            HomeActivity.mAList = s;
            for (TWDataInfo item : HomeActivity.mAList) {
                if ("1".equals(item.getString("isdefault"))) {
                    t = item;
                }
            }
        }
        return t;
    }

    /**
     * Clears the config and closes the popup, ignoring any exception, such as one caused by a
     * popup that was never built. It then hands the APK to the system installer only if the file
     * exists and passes the signature check.
     */
    void install() {

        try {
            TWService.getInstance().clearConfig();

            if (popupLoad.isShowing()) {
                popupLoad.dismiss();
            }
        } catch (Exception ex) {

        }

        File apkfile = new File(mSavePath, "cloud_service.apk");
        if (!apkfile.exists()) {
            return;
        }
        if (!hasSameSignature(apkfile)) {
            // An archive that fails the signature check is deleted, so it cannot be installed
            // later from the same path.
            apkfile.delete();
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The file URI and the package-archive MIME type make the system open its package
        // installer for this file.
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");

        startActivity(i);
        // The process is killed right after the installer starts.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Returns true only when the archive parses, both sides have at least one signature, the
     * archive's package name equals this app's, and the two signature sets are equal. Any
     * exception gives false.
     */
    private boolean hasSameSignature(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            if (!getPackageName().equals(archive.packageName)) {
                return false;
            }
            // Comparing HashSets ignores the order and duplicates of signatures on both sides.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through back() so that auto-login is turned off before the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    // 获取当前版本号
    public int getVersion() {
        // Returns 1 when the package lookup fails. Against a server rev above 1, that still opens
        // the update popup.
        int versionCode = 1;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            PackageManager manager = this.getPackageManager();

            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);

            versionCode = info.versionCode;
            return versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * The span index chooses the agreement page: 1 for the usage agreement, 2 for the privacy
     * terms.
     */
    private class TextClick extends ClickableSpan {
        int i;

        public TextClick(int i) {
            this.i = i;
        }

        private HashMap<String, Object> hm;

        private Intent intent;

        @Override
        public void onClick(View widget) {
            switch (i) {
                case 1:
                    hm = new HashMap<String, Object>();
                    intent = new Intent(LoginActivity.this, AgreementActivity.class);
                    hm.put("url", "http://portal.service.example/admin/common/apparticledetail.jhtml?articleid=35");
                    hm.put("title1", "使用协议");
                    // The HashMap is passed as a Serializable extra under "title", holding both
                    // the page URL and the heading.
                    intent.putExtra("title", hm);
                    startActivity(intent);
                    break;
                case 2:
                    hm = new HashMap<String, Object>();
                    intent = new Intent(LoginActivity.this, AgreementActivity.class);
                    hm.put("url", "http://portal.service.example/admin/common/apparticledetail.jhtml?articleid=36");
                    hm.put("title1", "隐私条款");
                    intent.putExtra("title", hm);
                    startActivity(intent);
                    break;
            }
        }

        /**
         * The empty override stops ClickableSpan's default underline and link colour, so the
         * ForegroundColorSpan colours set in initView show.
         */
        @Override
        public void updateDrawState(TextPaint ds) {

        }

    }

    /**
     * Registers with PushManager using the api_key meta-data value, then installs a custom
     * notification layout, looked up by resource name, as builder 1.
     */
    public void initPush() {
        Resources resource = this.getResources();
        String pkgName = this.getPackageName();
        // Push: 以apikey的方式登录，一般放在主Activity的onCreate中。

        PushManager.startWork(getApplicationContext(), 0,
                Utils.getMetaValue(LoginActivity.this, "api_key"));

        // Push: 设置自定义的通知样式，具体API介绍见用户手册，如果想使用系统默认的可以不加这段代码
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                resource.getIdentifier("notification_custom_builder", "layout", pkgName),
                resource.getIdentifier("notification_icon", "id", pkgName),
                resource.getIdentifier("notification_title", "id", pkgName),
                resource.getIdentifier("notification_text", "id", pkgName));
        // Auto-cancel removes the notification from the status bar when the user taps it.
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        cBuilder.setNotificationDefaults(2);
        // 指定最顶层状态栏小图标
        cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
        // 指定下拉状态栏时显示的通知图标
        cBuilder.setLayoutDrawable(resource.getIdentifier("logo16", "drawable",
                pkgName));
        // Push: 指定通知声音
        cBuilder.setNotificationSound(Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6")
                .toString());

        // Push: 使用自定义的 Notification Builder
        PushManager.setNotificationBuilder(this, 1, cBuilder);

    }

}
