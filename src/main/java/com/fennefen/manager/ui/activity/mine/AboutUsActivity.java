/*
 * Drives the About screen: it shows the app name and version and the cache size, and it checks for
 * updates of this app and of companion apps chosen by ManagerApp.mCurrentType. Every version check
 * goes through checkAppVersion, which shows progress and asks the presenter. The reply arrives in
 * initVersionData, which branches on the returned appCode: the app's own codes record versionBean
 * and toggle the new-version marker, while companion codes either report up to date or start a
 * download. Updating the app itself runs regPermission, then check, then updateVersion, and
 * permission and settings results re-enter that chain through the result callbacks.
 */
package com.fennefen.manager.ui.activity.mine;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.manager.ManagerApp;
import com.fennefen.manager.R;
import com.fennefen.manager.common.ActivityCollector;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.common.Constants;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.BaseOrgBean;
import com.fennefen.manager.model.LoginInfoBean;
import com.fennefen.manager.model.VersionBean;
import com.fennefen.manager.presenter.AboutUsActivityPresenter;
import com.fennefen.manager.presenter.constract.AboutUsActivityContract;
import com.fennefen.manager.ui.activity.BaseWebViewActivity;
import com.fennefen.manager.utils.DataCleanManager;
import com.fennefen.manager.utils.DeviceUtils;
import com.fennefen.manager.utils.DownLoadApkUtil;
import com.fennefen.manager.utils.ToastUtil;
import com.fennefen.manager.utils.Utils;
import com.fennefen.manager.wigdet.UploadDialogView;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class AboutUsActivity extends BaseActivity implements AboutUsActivityContract.View, View
        .OnClickListener {
    TextView toolbarTitle;
    Toolbar mToolbar;
    TextView aboutVersionTv;
    // 缓存大小
    TextView cacheSizeTv;

    LinearLayout hfwLoadLinear;

    LinearLayout usdkLoadLinear;

    LinearLayout crmLoadLinear;

    ImageView hasNewIv;

    TextView noVersionTv;

    @Inject
    AboutUsActivityPresenter mPresenter;

    /**
     * Set only by initVersionData for the app's own codes, and null until that reply arrives; the
     * version click checks it before use.
     */
    private VersionBean versionBean;

    /**
     * Request code for the unknown-sources settings screen, matched again in onActivityResult.
     */
    private final int REQUEST_CODE_APP_INSTALL = 7;

    /**
     * Request code for the storage permission prompt, matched again in onRequestPermissionsResult.
     */
    private int REQUEST_EXTERNAL_STRONGE = 1 + 4658;

    /**
     * Created in loadData; the clear dialog uses it, so that dialog relies on loadData having run.
     */
    private DataCleanManager dataCleanManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Injection must come before loadData, because loadData reaches mPresenter through
        // checkAppVersion.
        getBaseComponent(this).inject(this);
        setupView();
        // loadData uses the views found in setupView, so these two calls must stay in this order.
        loadData();
    }

    @Override
    protected void setupView() {
        hasNewIv = (ImageView) findViewById(R.id.has_new_iv);
        noVersionTv = (TextView) findViewById(R.id.no_version_tv);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_tb);
        aboutVersionTv = (TextView) findViewById(R.id.about_version_tv);
        cacheSizeTv = (TextView) findViewById(R.id.cache_size_tv);
        hfwLoadLinear = (LinearLayout) findViewById(R.id.hfw_load_ll);
        usdkLoadLinear = (LinearLayout) findViewById(R.id.usdk_load_ll);
        crmLoadLinear = (LinearLayout) findViewById(R.id.crm_load_ll);
        findViewById(R.id.check_version_linear).setOnClickListener(this);
        findViewById(R.id.cache_clear_ll).setOnClickListener(this);
        hfwLoadLinear.setOnClickListener(this);
        usdkLoadLinear.setOnClickListener(this);
        crmLoadLinear.setOnClickListener(this);
        findViewById(R.id.ysxy_tv).setOnClickListener(this);
        findViewById(R.id.service_tv).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.check_version_linear:
                //检查版本
                if (Utils.isNetConnected(this) && versionBean != null) {
                    // versionNo is parsed as an integer and compared with the installed version
                    // code. For example, "12" against 11 opens the update dialog, while "11" shows
                    // the already-latest toast. A non-numeric versionNo throws
                    // NumberFormatException.
                    if (Integer.parseInt(versionBean.getVersionNo()) > ManagerApp.getVersionCode()) {
                        showVersionDialog(versionBean);
                    } else {
                        ToastUtil.getInstance().showToast("已是最新版本啦~~");
                    }
                } else {
                    ToastUtil.getInstance().showToast("网络故障，请检查网络后重试~~");
                }
                break;
            case R.id.cache_clear_ll:
                //清空缓存
                showClearDialog();
                break;
            case R.id.hfw_load_ll:
                // The companion rows only send a request here; whether to download is decided when
                // initVersionData sees the returned appCode.
                checkAppVersion("manager_pos");
                break;
            case R.id.usdk_load_ll:
                //下载usdk
                checkAppVersion("usdk");
                break;
            case R.id.ysxy_tv:
                //隐私协议
                Intent ysIntent = new Intent(this, BaseWebViewActivity.class);
                ysIntent.putExtra("url", "https://img.vendor.example/treaty/yszc.html");
                ysIntent.putExtra("title", "隐私条款");
                startActivity(ysIntent);
                break;
            case R.id.service_tv:
                Intent fwIntent = new Intent(this, BaseWebViewActivity.class);
                fwIntent.putExtra("url", "http://img.vendor.example/treaty/fwxy.html");
                fwIntent.putExtra("title", "服务协议");
                startActivity(fwIntent);
                break;
            case R.id.crm_load_ll:
                //检查crm更新

                String appCode = "zrcrm";
                if(ManagerApp.mCurrentType==2 || ManagerApp.mCurrentType==6){
                    appCode = "zrcrm_pos";
                }else if(ManagerApp.mCurrentType==5){
                    appCode = "zrcrm_ht_pos";
                }
                checkAppVersion(appCode);
                break;
        }
    }

    private void checkAppVersion(String appCode) {
        // The progress shown here is dismissed in initVersionData or in showError, whichever the
        // presenter calls.
        showProgress();
        Map<String, String> paraMap = new HashMap<>();
        paraMap.put("appCode", appCode);
        mPresenter.getVersionData(paraMap);
    }

    /**
     * 在应用宝中打开本应用的详情页
     */
    private void checkAppUpload() {
        // When DeviceUtils reports the market app, a market URI is aimed at that one package;
        // otherwise a web detail page opens. A failure to start the market intent is caught and
        // printed.
        if (DeviceUtils.isYybExist(this)) {
            Uri contentUrl = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, contentUrl);
            try {
                intent.setPackage("com.tencent.android.qqdownloader");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Uri uri = Uri.parse("http://sj.qq.com/myapp/detail.htm?apkName=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }

    private void showClearDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.dialog_warning);
        builder.setTitle("清除缓存");
        builder.setMessage("清除缓存会导致下载的内容删除，是否确定清除？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // After clearing, the size is read again so the label shows what remains; if that
                // read throws, the old label stays.
                dataCleanManager.clearAllDataOfApplication();
                try {
                    cacheSizeTv.setText(dataCleanManager.getTotalCacheSize());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Not cancelable, so the dialog closes only through its two buttons.
        builder.setCancelable(false);

        builder.show();
    }

    @Override
    protected void loadData() {
        toolbarTitle.setText("关于");
        setSupportActionBar(mToolbar);
        dataCleanManager = new DataCleanManager(this);
        // Starts empty, so a failed size read leaves a blank label instead of stopping the screen
        // from loading.
        String cacheSize = "";
        try {
            cacheSize = dataCleanManager.getTotalCacheSize();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The usdk row is shown only for types 2 and 6, and the crm row below only for types 2, 5
        // and 6.
        usdkLoadLinear.setVisibility(
                (ManagerApp.mCurrentType == 2 || ManagerApp.mCurrentType == 6) ? View.VISIBLE : View.GONE);

        crmLoadLinear.setVisibility(
                (ManagerApp.mCurrentType == 2 || ManagerApp.mCurrentType == 5 || ManagerApp.mCurrentType == 6) ? View.VISIBLE : View.GONE);

        // Uses the same type mapping as the crm row: 2 or 6 give "xls_pos", 5 gives "xls_ht_pos",
        // and others give "xls". This reply sets versionBean and the marker but opens no dialog.
        String appCode = "xls";
        if(ManagerApp.mCurrentType==2 || ManagerApp.mCurrentType==6){
            appCode = "xls_pos";
        }else if(ManagerApp.mCurrentType==5){
            appCode = "xls_ht_pos";
        }

        checkAppVersion(appCode);

        // The label joins the app_name string, a literal V and the version name, with no space
        // between them.
        aboutVersionTv.setText(getString(R.string.app_name) + "V" + ManagerApp.getVersionName());
        cacheSizeTv.setText(cacheSize);
    }

    //显示检查更新dialog
    private void showVersionDialog(final VersionBean versionBean) {
        final UploadDialogView uploadDialogView = new UploadDialogView();
        uploadDialogView.setData(versionBean.getVersionName(), versionBean.getDesc());
        uploadDialogView.setUpdateClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.click_update:
                        // The dialog is dismissed first, then the permission chain starts; that
                        // chain ends in the download.
                        uploadDialogView.dismiss();
                        regPermission();
                        break;
                    case R.id.update_cancel:
                        uploadDialogView.dismiss();
                        // A forced update is recognized by Constants.FORCE_UPDATE or by the
                        // literal "是". Cancelling a forced update exits the whole app through
                        // ActivityCollector; cancelling an optional one only closes the dialog. A
                        // null isForceUpdate throws here.
                        if (versionBean.getIsForceUpdate().equals(Constants.FORCE_UPDATE) ||
                                versionBean.getIsForceUpdate().equals("是")) {
                            ActivityCollector.AppExit();
                        }
                        break;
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
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setPresenter(AboutUsActivityContract.Presenter presenter) {

    }

    //检测读写权限
    private void regPermission() {
        //Android 6.0 需要动态申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Read permission is requested together with write, but only the write result decides
            // whether to prompt.
            int writePermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
            if (writePermission != PackageManager.PERMISSION_GRANTED) {
                // The answer arrives in onRequestPermissionsResult; a denial ends the chain
                // without any message.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_EXTERNAL_STRONGE);
            } else {
                check();
            }
        } else {
            check();
        }
    }

    private void check() {
        // From API 26, installing a downloaded APK needs this app's unknown-sources grant. Without
        // it, the settings screen opens and the download waits for onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean hasInstallPermission = isHasInstallPermissionWithO(this);
            if (!hasInstallPermission) {
                startInstallPermissionSettingActivity(this);
            } else {
                updateVersion();
            }
        } else {
            updateVersion();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private boolean isHasInstallPermissionWithO(Context context) {
        if (context == null) {
            return false;
        }

        // canRequestPackageInstalls reports whether the user has allowed this app to install
        // packages.
        return context.getPackageManager().canRequestPackageInstalls();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        // The package URI opens the settings page for this app directly.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_CODE_APP_INSTALL);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which is write storage because it comes first in the
        // requested array.
        if (requestCode == REQUEST_EXTERNAL_STRONGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            check();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The grant is checked again directly, so returning from settings with the grant given
        // goes ahead even when resultCode is not RESULT_OK. A RESULT_OK for any other request code
        // reaches the default case and does nothing.
        if (resultCode == RESULT_OK || (requestCode == REQUEST_CODE_APP_INSTALL
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isHasInstallPermissionWithO(this))) {
            switch (requestCode) {
                case REQUEST_CODE_APP_INSTALL:
                    updateVersion();
                    break;
                default:
                    break;
            }
        }
    }

    //开始更新升级
    private void updateVersion() {
        // Downloads from versionBean's URL through DownLoadApkUtil with an empty UI callback. It
        // relies on versionBean, which was non-null when the dialog opened.
        new DownLoadApkUtil(AboutUsActivity.this, new DownLoadApkUtil.UpdateActivity() {
            @Override
            public void updateUI() {

            }
        }).execute(versionBean.getUrl());
    }


    @Override
    public void initVersionData(BaseDataBean<VersionBean> response) {
        dismissProgress();
        // Branches on the appCode echoed in the reply, not on which row was tapped, so the reply
        // alone decides between marking this app's version and installing a companion. A null data
        // payload throws here.
        switch (response.getData().getAppCode()) {
            case "xls_pos":
            case "xls":
            case "xls_ht_pos":
                versionBean = response.getData();
                if (Integer.parseInt(response.getData().getVersionNo()) > ManagerApp.getVersionCode()) {
                    hasNewIv.setVisibility(View.VISIBLE);
                    noVersionTv.setVisibility(View.GONE);
                } else {
                    hasNewIv.setVisibility(View.GONE);
                    noVersionTv.setVisibility(View.VISIBLE);
                }
                break;
            case "usdk":
                installApk(response.getData(), "com.allinpay.usdk");
                break;
            case "zrcrm_pos":
            case "zrcrm":
            case "zrcrm_ht_pos":
                installApk(response.getData(), "lsxm.chinagasportal");
                break;
            default:
                break;
        }
    }

    @Override
    public void initOrgInfo(BaseOrgBean response) {

    }

    @Override
    public void initStaffInfo(BaseDataBean<LoginInfoBean> response) {

    }

    @Override
    public void showError(String msg) {
        // Only hides the progress; no message reaches the user on this screen.
        dismissProgress();
    }

    private void installApk(VersionBean data, String packageName) {
        // The download is skipped only when the package is installed and its version code is at
        // least the offered versionNo. For example, installed 5 against an offered "5" shows the
        // toast, while an offered "6" downloads.
        int pkgVersionCode = Utils.getPkgVersionCode(this, packageName);
        if (pkgVersionCode >= Integer.parseInt(data.getVersionNo())
                && Utils.isAppInstalled(this, packageName)) {
            ToastUtil.getInstance().showToast("USDK为最新版本，无需升级~~");
        } else {
            new DownLoadApkUtil(AboutUsActivity.this, new DownLoadApkUtil.UpdateActivity() {
                @Override
                public void updateUI() {
                }
            }).execute(data.getUrl());
        }
    }
}
