/*
 * Launch screen that signs a user in by mobile number as a site, engineer or company
 * administrator, then opens TabbarActivity. onCreate injects the route extras, loads the shared
 * TWConfig and the saved user list, then either shows a role chooser or starts a login at once;
 * the role buttons start one too. Each request runs through TWDataThread: doProcessing sends to a
 * server path chosen by the flag and config.Is_Site and stores the reply in params.Obj.
 * didProcessFinish then records the user and company ids, queues a push-token upload and moves on.
 * Is_Site, mMobile and companyid are state shared by these steps.
 */
package com.tw.ixlaren.ui;

import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.baidu.push.Utils;
import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.im.util.PreferencesUtils;
import com.tw.ixlaren.im.util.ToastUtil;
import com.tw.ixlaren.service.TWConfig;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.TWLog;
import com.tw.ixlaren.util.UserUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 启动跳转页
 */
@Route(path = "/twAscloud/loginActivity")
public class JumpActivity extends BaseActivity implements TWDataThread.IDataProcess, View.OnClickListener{
    /**
     * Request flags passed to runProcess and switched on in both doProcessing and
     * didProcessFinish, so the three values must stay distinct.
     */
    final int UP_LOAD_TOKEN = 1004;
    final int LOGIN_COM = 1005;
    final int LOGIN_OFFICE = 1006;

    private TWConfig config;
    private UserUtil userUtil;
    String siteid = "";
    /**
     * Sent with every login request and copied to config.ComPanyId in onCreate; a successful login
     * replaces it with the server's companyid.
     */
    String companyid = "35593";
    /**
     * Saved users read through UserUtil; each successful login appends a "name:pass" entry to it.
     */
    private ArrayList<String> readerUserList;
    String engineerid = "";
    @Autowired
    public String mMobile;//用户名
    @Autowired
    public boolean showRoleView;//是否显示角色选择页
    /**
     * Each role flag uses 1 for enabled; 0 hides that role's button in initView.
     */
    @Autowired
    public int isEngineer;//1：维修师傅
    @Autowired
    public int isSite;//1：维修家长
    @Autowired
    public int isCompany;//1:公司管理员

    LinearLayout chooseTypeLinear;
    RelativeLayout layoutLoading;
    SharedPreferences sp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection must come first, because initView reads the role flags and initData reads
        // mMobile.
        ARouter.getInstance().inject(this);
        TWService.getInstance().init(this);
        TWLog.getInstance().openFile(this);

        // The no-title feature has to be requested before setContentView adds content, or Android
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jump_tw);

        try {
            config = TWService.getInstance().getConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clears the previous session's user name and site flag, so values that initView or
        // onClick set later are the ones used.
        TWBiz.m_username = "";
        config.Is_Site = 0;

        // The same "fwpts_data" file that saveShare writes, and that doProcessing reads
        // "userMobile" back from.
        sp = getSharedPreferences("fwpts_data", MODE_PRIVATE);
        userUtil = new UserUtil(context);
        userUtil.getFile();
        readerUserList = userUtil.ReaderUser();
        config.ComPanyId = companyid;

        initView();
        initData();
    }

    /**
     * Wires up the role buttons and then picks one of two paths. With showRoleView set, it shows
     * the chooser and hides the spinner. Otherwise it starts a login straight away: isCompany == 1
     * takes precedence. If it is not set, isSite decides the kind of common login. For example,
     * isCompany 0 and isSite 1 give Is_Site = 1, then LOGIN_COM, then the site login path.
     */
    private void initView() {
        layoutLoading = (RelativeLayout) findViewById(R.id.pb_loading);
        chooseTypeLinear = (LinearLayout) findViewById(R.id.choose_type_linear);
        TextView stationLoginTv = (TextView) findViewById(R.id.login_by_station);
        TextView workerLoginTv = (TextView) findViewById(R.id.login_by_worker);
        TextView officeLoginTv = (TextView) findViewById(R.id.login_by_office);
        // Only a value of exactly 0 hides a button; any other value leaves it visible.
        if (isSite == 0)
            stationLoginTv.setVisibility(View.GONE);
        if (isEngineer == 0)
            workerLoginTv.setVisibility(View.GONE);
        if (isCompany == 0)
            officeLoginTv.setVisibility(View.GONE);
        stationLoginTv.setOnClickListener(this);
        workerLoginTv.setOnClickListener(this);
        officeLoginTv.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        if (showRoleView) {
            layoutLoading.setVisibility(View.GONE);
            chooseTypeLinear.setVisibility(View.VISIBLE);
        } else {
            layoutLoading.setVisibility(View.VISIBLE);
            chooseTypeLinear.setVisibility(View.GONE);
            if (isCompany == 1) {
                TWBiz.isOffice = true;
                TWDataThread.defaultDataThread().runProcess(JumpActivity.this, LOGIN_OFFICE);
            } else {
                TWBiz.isOffice = false;
                if (isSite == 1) {
                    config.Is_Site = 1;
                } else {
                    config.Is_Site = 0;
                }
                TWDataThread.defaultDataThread().runProcess(JumpActivity.this, LOGIN_COM);
            }
        }
    }

    /**
     * commit() writes synchronously. mMobile is stored as "userMobile" so that a later launch
     * without the extra can still log in.
     */
    void saveShare(String userName, String pwd, String sitename, int aut, String is_site) {

        SharedPreferences.Editor edit = sp.edit();
        edit.putString("username", userName);
        edit.putString("userpass", pwd);
        edit.putInt("autolog", aut);
        edit.putString("site_name", sitename);
        edit.putString("is_site", is_site);
        edit.putString("userMobile", mMobile);//保存登录信息
        edit.commit();
    }


    void initData() {
        config.UserName = mMobile;

        // Language becomes 1 for a "zh" locale and 2 for anything else; for example, "en" gives 2.
        String str = getResources().getConfiguration().locale.getLanguage();

        config.Language = 2;
        if (str != null) {
            if (str.equals("zh")) {
                config.Language = 1;
            }
        }
        // autolog is saved as 1, and the site flag as the string "0" or "1".
        saveShare(config.UserName, config.UserPass,
                config.Site_Name, 1, String.valueOf(config.Is_Site));
        PreferencesUtils.putSharePre(this, "username", config.UserName);
        PreferencesUtils.putSharePre(this, "pwd", config.UserPass);

        initPush();
    }

    @Override
    public void didProcessBegin(TWDataThread.ProcessParams params) {
    }

    @Override
    public TWException doProcessing(TWDataThread.ProcessParams params) {
        int Flag = params.Flag;
        TWException err = null;
        TWConfig config = TWService.getInstance().getConfig();
        switch (Flag) {
            case LOGIN_COM: {
                try {
                    // Both login requests reset the main URL first. UP_LOAD_TOKEN skips this and
                    // uses the server URL that the successful login set in didProcessFinish.
                    config.setMainUrl();
                    TWDataInfo data = new TWDataInfo();
                    // With no mobile passed in and none saved, an empty username is sent.
                    if (TextUtils.isEmpty(mMobile))
                        mMobile = sp.getString("userMobile", "");

                    data.put("username", mMobile);
                    data.put("companyid", companyid);
                    // A site login exits the switch here, so the engineer request below runs only
                    // when Is_Site is not 1.
                    if (1 == config.Is_Site) {
                        params.Obj = getService().getData(
                                "/m/login/siteloginbysf.jhtml", data);
                        break;
                    }
                    params.Obj = getService().getData(
                            "/m/login/engineerloginbysf.jhtml", data);
                } catch (TWException e) {
                    err = e;
                }
            }
            break;
            case LOGIN_OFFICE: { // 办公室工作人員登陸
                try {
                    config.setMainUrl();
                    TWDataInfo data = new TWDataInfo();
                    if (TextUtils.isEmpty(mMobile))
                        mMobile = sp.getString("userMobile", "");
                    data.put("username", mMobile);
                    data.put("companyid", companyid);

                    params.Obj = getService().getData(
                            "/m/login/companyloginbysf.jhtml", data);
                } catch (TWException e) {
                    err = e;
                }
            }
            break;
            // Sends the user id set by the last login together with the push channel id. usertype
            // 1 is added only for users who are not sites.
            case UP_LOAD_TOKEN: {
                try {
                    TWDataInfo dtInfo = new TWDataInfo();
                    dtInfo.put("type", 1);
                    dtInfo.put("userid", config.UserId);
                    dtInfo.put("token", Utils.channelId);
                    if (config.Is_Site != 1)
                        dtInfo.put("usertype", 1);
                    params.Obj = getService().getData("/m/member/graborader/updatetoken.jhtml",
                            dtInfo);
                } catch (TWException e) {
                    err = e;
                }
            }
            break;
        }
        return err;
    }

    @Override
    public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
        int Flag = params.Flag;

        if (err != null) {
            layoutLoading.setVisibility(View.GONE);
            switch (Flag) {
                case LOGIN_COM: {
                    config.setServerUrl(config.getOldActionUrl());
                    String strerr = err.getMessage();
                    ToastUtil.showCustomToast(null, strerr, null, context, Gravity.CENTER);
                }
                break;
                case LOGIN_OFFICE: {
                    ToastUtil.showCustomToast(null, err.getMessage(), null, context, Gravity.CENTER);
                }
                break;
            }
        } else {
            switch (Flag) {
                case UP_LOAD_TOKEN: {
                    TWBiz.push_stat = 0;
                    login_stat = 1;

                }
                break;
                case LOGIN_COM: {
                    TWDataInfo dtInfo = (TWDataInfo) params.Obj;
                    // An empty reply stops handling here without navigating.
                    if (dtInfo == null) {
                        break;
                    }
                    ArrayList acList = (ArrayList) dtInfo.get("data");
                    TWDataInfo data = null;
                    // A null result means there is no account list or no account marked default,
                    // so the user is sent back to the role chooser.
                    data = setAccountList(acList);

                    dtInfo.clear();
                    if (data == null) {
                        layoutLoading.setVisibility(View.GONE);
                        chooseTypeLinear.setVisibility(View.VISIBLE);
                        break;
                    }
                    // Saving the current URL as the old one is what lets a later failed LOGIN_COM
                    // restore it.
                    config.setOldAtionUrl(config.getActionUrl());
                    config.setServerUrl(data.getString("requesturl"));
                    siteid = data.getString("siteid");
                    companyid = data.getString("companyid");
                    // 网点或师傅的主键即其用户id，上传推送token前设置
                    config.UserId = data.getString(1 == config.Is_Site ? "siteid" : "engineerid");
                    String mUserName = config.UserName;
                    TWBiz.m_username = data.getString("m_username"); // 保存登陆工程人员姓名
                    //添加到已登录帐号列表
                    String userURL = mUserName + ":" + config.UserPass;
                    userUtil.AddUser(readerUserList, userURL);
                    login_stat = 1;
                    TWBiz.parentsite = data.getString("parentsite");
                    // The token upload is queued before the activity finishes; its success handler
                    // resets TWBiz.push_stat.
                    TWDataThread.defaultDataThread().runProcess(JumpActivity.this,
                            UP_LOAD_TOKEN);

                    TWService.getInstance().getConfig().setIsGuest(false);
                    Intent intent = new Intent(this, TabbarActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
                case LOGIN_OFFICE: {
                    TWDataInfo dtInfo = (TWDataInfo) params.Obj;
                    if (dtInfo == null)
                        break;
                    TWBiz.office_data = (TWDataInfo) dtInfo.clone();
                    // The office reply is flat, with no account list, so the user and company ids
                    // are read straight from it.
                    config.UserId = dtInfo.getString("userid");
                    companyid = dtInfo.getString("companyid");
                    //添加到已登录帐号列表
                    String userURL = config.UserName + ":" + config.UserPass;
                    userUtil.AddUser(readerUserList, userURL);
                    login_stat = 1;
                    TWDataThread.defaultDataThread().runProcess(JumpActivity.this,
                            UP_LOAD_TOKEN);
                    TWService.getInstance().getConfig().setIsGuest(false);
                    Intent intent = new Intent(this, TabbarActivity.class);
                    // Passes the administrator flag on so that TabbarActivity receives the role.
                    intent.putExtra("isCompany", isCompany);
                    startActivity(intent);
                    finish();
                }
                break;
            }
        }
    }

    /**
     * Resets HomeActivity.mAList, then replaces it with the server list and returns the last entry
     * whose "isdefault" is "1". For example, entries with "0", "1", "1" return the third entry. A
     * null list leaves mAList empty and returns null.
     */
    TWDataInfo setAccountList(ArrayList acList) {
        TWDataInfo data = null;

        if (HomeActivity.mAList == null) {
            HomeActivity.mAList = new ArrayList();
        } else {
            HomeActivity.mAList.clear();
        }

        if (acList == null) {
            return data;
        }
        HomeActivity.mAList = acList;
        Iterator<TWDataInfo> iterator = HomeActivity.mAList.iterator();
        while (iterator.hasNext()) {
            TWDataInfo ac = iterator.next();
            String isDefault = ac.getString("isdefault");
            if (("1").equals(isDefault)) {
                data = ac;
            }
        }

        return data;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts Baidu push with the api_key meta-data and registers notification style 1. That
     * style's layout, view ids and icon are looked up by resource name at runtime, and its
     * notifications cancel on tap and vibrate.
     */
    public void initPush() {
        // 以apikey的方式开启Push服务，apikey存放于manifest文件中

        Resources resource = this.getResources();
        String pkgName = this.getPackageName();

        PushManager.startWork(getApplicationContext(),
                PushConstants.LOGIN_TYPE_API_KEY,
                Utils.getMetaValue(JumpActivity.this, "api_key"));

        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                resource.getIdentifier("notification_custom_builder", "layout",
                        pkgName), resource.getIdentifier(
                "notification_icon", "id", pkgName), resource.getIdentifier(
                "notification_title", "id", pkgName),
                resource.getIdentifier("notification_text", "id", pkgName));
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE);
        cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
        cBuilder.setLayoutDrawable(resource.getIdentifier(
                "logo16", "drawable", pkgName));
        // The sound is given as a string URI under the internal audio content URI.
        cBuilder.setNotificationSound(Uri.withAppendedPath(
                MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                "6").toString());
        // 推送高级设置，通知栏样式设置为下面的ID
        PushManager.setNotificationBuilder(this, 1, cBuilder);
    }

    @Override
    public void onClick(View v) {
        if (R.id.iv_back == v.getId()) {
            finish();
        } else {
            layoutLoading.setVisibility(View.VISIBLE);
            if (R.id.login_by_worker == v.getId()) {
                TWBiz.isOffice = false;
                config.Is_Site = 0;
                config.Site_Name = "";
                TWDataThread.defaultDataThread().runProcess(JumpActivity.this, LOGIN_COM);
            } else if (R.id.login_by_station == v.getId()) {
                TWBiz.isOffice = false;
                config.Is_Site = 1;
                TWDataThread.defaultDataThread().runProcess(JumpActivity.this, LOGIN_COM);
            } else if (R.id.login_by_office == v.getId()) {
                config.Is_Site = 0;
                config.Site_Name = "";
                TWBiz.isOffice = true;
                TWDataThread.defaultDataThread().runProcess(JumpActivity.this, LOGIN_OFFICE);
            }
        }
    }
}
