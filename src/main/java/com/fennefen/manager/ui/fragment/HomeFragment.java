/*
 * Builds a home screen whose grid of feature tiles depends on stored settings, and routes taps on
 * those tiles and on three header buttons. On start, initUI asks the presenter for the
 * organisation's state; initOrgInfo saves it to Prefs, recomputes the CRM and market-fee flags and
 * rebuilds the grid through initStaffPermission. initData builds the grid from the stored flags
 * and requests version data; initVersionData may show an update dialog, which leads through
 * storage and install permissions to downloading downloadUrl. The header buttons start single
 * sign-on requests on worker threads with OkHttp and then navigate with ARouter. The fields
 * isCRMSystem, openMarketFee, downloadUrl and mList are shared by these paths.
 */
package com.fennefen.manager.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lantafen.utils.Entrance;
import com.lantafen.utilsEnum.EnumFactory;
import com.fennefen.kfapp.activity.custinfo.CustSearchActivity;
import com.fennefen.kfapp.activity.readmeter.TypeSelectActivity;
import com.fennefen.kfapp.activity.safecheck.SafeCheckTaskListActivity;
import com.fennefen.manager.ManagerApp;
import com.fennefen.manager.R;
import com.fennefen.manager.common.ActivityCollector;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.common.BaseFragment;
import com.fennefen.manager.common.Constants;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.BaseOrgBean;
import com.fennefen.manager.model.CompInfoBean;
import com.fennefen.manager.model.LoginInfoBean;
import com.fennefen.manager.model.VersionBean;
import com.fennefen.manager.presenter.AboutUsActivityPresenter;
import com.fennefen.manager.presenter.constract.AboutUsActivityContract;
import com.fennefen.manager.ui.activity.BaseWebViewActivity;
import com.fennefen.manager.ui.activity.SearchActivity;
import com.fennefen.manager.ui.activity.lpg.BottleGasActivity;
import com.fennefen.manager.ui.activity.order.OrderSumActivity;
import com.fennefen.manager.ui.activity.qualification.QualQueryActivity;
import com.fennefen.manager.ui.activity.sale.SaleItemActivity;
import com.fennefen.manager.ui.activity.staff.MarketFeeActivity;
import com.fennefen.manager.ui.activity.staff.QueryCodeActivity;
import com.fennefen.manager.ui.adapter.HomeGridAdapter;
import com.fennefen.manager.utils.DeviceUtils;
import com.fennefen.manager.utils.DownLoadApkUtil;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.utils.ToastUtil;
import com.fennefen.manager.utils.Utils;
import com.fennefen.manager.wigdet.HomeGasGridView;
import com.fennefen.manager.wigdet.UploadDialogView;
import com.google.gson.Gson;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.SharedUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the header views, the item listener for the grid, and the view
 * that receives the presenter's callbacks (version, organisation, staff and error).
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, AboutUsActivityContract.View, AdapterView.OnItemClickListener {

    private HomeGasGridView mGridView;
    private FrameLayout grayBg;

    private String orgCode;

    /**
     * imageList, titleList and typeList are parallel. Index i in each describes the same tile. The
     * build loop reads titleList and typeList at every index of imageList, so all three must stay
     * the same length and in the same order.
     */
    private List<Integer> imageList = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();
    private List<Integer> typeList = new ArrayList<>();
    /**
     * One map per tile with the keys "images", "titles" and "type". onItemClick reads only "type".
     */
    private List<Map<String, Object>> mList = new ArrayList<>();
    /**
     * initData replaces this with posUpdateUrl when Entrance.mCurFactory is FTY_WOQI or
     * FTY_POS_SM.
     */
    private String updateUrl = "http://img.vendor.example/temphtml/sq_app/hlsapp__latest_version.json";
    private String posUpdateUrl = "http://img.vendor.example/temphtml/sq_app/hlspos_latest_version.json";

    private final int SHOW_UPDATE_DIALOG = 6;
    /**
     * Request code for the unknown-sources settings screen. onActivityResult matches it to resume
     * the update.
     */
    private final int REQUEST_CODE_APP_INSTALL = 7;
    /**
     * Request code for the storage permission request. onRequestPermissionsResult matches it.
     */
    private int REQUEST_EXTERNAL_STRONGE = 4659;

    /**
     * Set by initVersionData before the update flow starts, and read by updateVersion. It stays
     * null until a version response arrives.
     */
    private String downloadUrl;
    /**
     * True when the stored "isClosed" value is anything other than "0" or "1". A missing value
     * (null) also counts, so with no stored value the CRM grid is shown.
     */
    private boolean isCRMSystem = false;
    private boolean openMarketFee = false;

    /**
     * Supplied by initInject. Its requests are answered through initVersionData, initOrgInfo,
     * initStaffInfo or showError on this fragment.
     */
    @Inject
    AboutUsActivityPresenter mPresenter;

    @Override
    protected void initInject() {
        // Must run before any presenter call. Otherwise mPresenter is still null when
        // checkOrgByCompCode or checkAppVersion uses it.
        super.initBaseComponent(this)
                .inject(this);
    }

    @Override
    public View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_gas_home, null);
    }

    @Override
    public void initUI(View view) {
        // This stored code is sent as "compCode" in the organisation lookup and passed to
        // Utils.isNanNingUser when choosing tiles.
        orgCode = Prefs.with(getActivity()).get("orgCode");

        // initStaffPermission sets the adapter on mGridView, so this lookup must happen before
        // initData or initOrgInfo builds the grid.
        mGridView = (HomeGasGridView) view.findViewById(R.id.gas_home_grid_view);
        TextView homeGasTv = (TextView) view.findViewById(R.id.home_gas_tv);
        TextView homeAccretionTv = (TextView) view.findViewById(R.id.home_accretion_tv);
        TextView homeSaleTv = (TextView) view.findViewById(R.id.home_sale_tv);
        grayBg = (FrameLayout) view.findViewById(R.id.gray_bg);
        homeGasTv.setOnClickListener(this);
        homeAccretionTv.setOnClickListener(this);
        homeSaleTv.setOnClickListener(this);

        // The branch for header_image in onClick is empty, so a tap on it currently does nothing.
        view.findViewById(R.id.header_image).setOnClickListener(this);

        // Shows progress and asks for the organisation type. The answer arrives in initOrgInfo,
        // which rebuilds the grid with fresh flags.
        checkOrgByCompCode();
    }

    /**
     * Starts the given activity class with no extras.
     */
    private void startIntent(Class clazz) {
        startActivity(new Intent(getActivity(), clazz));
    }

    @Override
    public void onClick(View view) {
        // Shows the gray overlay first, then after 100 ms hides it and makes the grid visible.
        if (view.getId() == R.id.home_gas_tv) {
            grayBg.setVisibility(View.VISIBLE);
            // Handler() binds to the looper of the thread that creates it. The click arrives on
            // the main thread, so the delayed task runs there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            grayBg.setVisibility(View.GONE);
                            mGridView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }, 100);

        } else if (view.getId() == R.id.home_accretion_tv) {
            startGoFennonix();

        } else if (view.getId() == R.id.home_sale_tv) {
            // READ_PHONE_STATE is only checked here, never requested. Without it the user gets a
            // toast and twLogin is not called.
            if (Utils.lacksPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
                ToastUtil.getInstance().showToast("请开启获取设备状态权限");
            } else {
                twLogin();
            }

        } else if (view.getId() == R.id.header_image) {
        }
    }

    @Override
    public void initData() {
        // Same rule as in initOrgInfo: any value other than "0" or "1", including none, means CRM
        // mode.
        isCRMSystem = !"0".equals(Prefs.with(getActivity()).get("isClosed")) && !"1".equals(Prefs.with(getActivity()).get("isClosed"));
        openMarketFee = Prefs.with(getActivity()).getBoolean("openMarketFee", false);
        if (Entrance.mCurFactory == EnumFactory.FTY_WOQI || Entrance.mCurFactory == EnumFactory.FTY_POS_SM) {
            updateUrl = posUpdateUrl;
        }
        // Maps ManagerApp.mCurrentType to an app code: 2 or 6 gives "xls_pos", 5 gives
        // "xls_ht_pos", anything else gives "xls". initVersionData handles all three by comparing
        // version numbers.
        String appCode = "xls";
        if (ManagerApp.mCurrentType == 2 || ManagerApp.mCurrentType == 6) {
            appCode = "xls_pos";
        } else if (ManagerApp.mCurrentType == 5) {
            appCode = "xls_ht_pos";
        }
        checkAppVersion(appCode);
        // Builds the grid now from the stored flags. initOrgInfo rebuilds it again once the
        // organisation response arrives.
        initStaffPermission();
    }

    private void startGoFennonix() {
        // Reads the saved login state to choose between a full sign-on and a role sign-on.
        String loginBeanStr = SharedUtil.getString(getActivity(), "current_user_info");
        boolean isBandStore = SharedUtil.getBoolean(getActivity(), "isBindStore", false);
        boolean isUserExit = SharedUtil.getBoolean(getActivity(), "is_user_exit", false);
        int role = SharedUtil.getInt(getActivity(), "current_login_role");
        // If the host activity was started with a "status" extra, that value overrides the stored
        // role.
        Intent intent = getActivity().getIntent();
        if (intent != null && intent.hasExtra("status")) {
            role = intent.getIntExtra("status", role);
        }

        // Any missing login string, unbound store, exit flag or role 0 forces a full sign-on. Of
        // the rest, only roles 1, 2 and 5 use the role sign-on. For example, role 3 with
        // everything else valid still goes to fennonixLoginFirst.
        if (TextUtils.isEmpty(loginBeanStr) || !isBandStore || isUserExit || role == 0) {
            fennonixLoginFirst();
        } else {
            if (role == 1 || role == 2 || role == 5) {
                fennonixRoleLogin(role);
            } else {
                fennonixLoginFirst();
            }
        }
    }

    /**
     * Full sign-on. It needs a stored mobile; without one it toasts and returns before showing
     * progress. On status 0 it passes the "result" object to jumpToFennonix. Otherwise it
     * dismisses progress and toasts errmsg, or a default text when errmsg is absent.
     * fennonixRoleLogin and parseResult also call this as their fallback.
     */
    public void fennonixLoginFirst() {
        if (TextUtils.isEmpty(Prefs.with(getActivity()).get("mobile"))) {
            ToastUtil.getInstance().showToast("手机号码为空，无法进入！");
            return;
        }
        ((BaseActivity) getActivity()).showProgress();
        final Map<String, String> params = new HashMap<>();
        params.put("mobile", Prefs.with(getActivity()).get("mobile"));
        // The timestamp and sign are read from Prefs as stored. They are not computed here.
        params.put("timestamp", Prefs.with(getActivity()).get("FennonixTimestamp"));
        params.put("sign", Prefs.with(getActivity()).get("FennonixSign"));
        params.put("enc", String.valueOf(false));
        params.put("clientType", String.valueOf(2));
        params.put("ver", PhoneUtil.getVersionName(getActivity()));
        params.put("androidToken", SharedUtil.getString(getActivity(), "push_token_id"));

        // execute() on an OkHttp call blocks until the response arrives, so the request runs on a
        // new thread rather than the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // HEADERS level logs request and response lines and headers, but not bodies.
                HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
                interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);

                OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                        .addInterceptor(interceptor)
                        .connectTimeout(30L, TimeUnit.SECONDS)
                        .readTimeout(30L, TimeUnit.SECONDS)
                        .build();
                MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
                // The body is sent as application/x-www-form-urlencoded, with its text built by
                // Utils.getUrlParamsByMap from the map.
                RequestBody body = RequestBody.create(mediaType, Utils.getUrlParamsByMap(params));
                Request requestPs = new Request.Builder()
                        .url("http://mall.vendor.example//sales/singleSignOn.json")
                        .post(body)
                        .build();
                try {
                    Response res = mOkHttpClient.newCall(requestPs).execute();
                    // Reads the whole body as a string. A body that is not JSON, or lacks
                    // "status", lands in the JSONException branch.
                    JSONObject json = new JSONObject(res.body().string());
                    final int status = json.getInt("status");
                    final String errMsg = json.has("errmsg") ? json.getString("errmsg") : "服务器异常，请稍后重试！";
                    if (status == 0) {
                        JSONObject result = json.getJSONObject("result");
                        // jumpToFennonix is invoked from this worker thread, and it dismisses the
                        // progress.
                        jumpToFennonix(result.toString());
                    } else {
                        ((BaseActivity) getActivity()).dismissProgress();
                        ToastUtil.getInstance().showToast(errMsg);
                    }
                } catch (IOException e) {
                    ((BaseActivity) getActivity()).dismissProgress();
                    e.printStackTrace();
                    ToastUtil.getInstance().showToast("网络异常，请稍后重试！");
                } catch (JSONException e) {
                    e.printStackTrace();
                    ((BaseActivity) getActivity()).dismissProgress();
                    ToastUtil.getInstance().showToast("数据异常，用户进入失败");
                }
            }
        }).start();
    }

    /**
     * Role sign-on. It uses the same parameters as fennonixLoginFirst plus "loginRole", sent to a
     * different endpoint. Progress is dismissed as soon as the response parses. Status 0 goes on
     * to parseResult. Any other status falls back to fennonixLoginFirst, which shows progress
     * again and repeats the sign-on without a role. An IOException only dismisses progress and
     * logs the error, with no toast.
     */
    private void fennonixRoleLogin(int role) {
        if (TextUtils.isEmpty(Prefs.with(getActivity()).get("mobile"))) {
            ToastUtil.getInstance().showToast("手机号码为空，无法进入！");
            return;
        }

        ((BaseActivity) getActivity()).showProgress();
        final Map<String, String> params = new HashMap<>();
        params.put("mobile", Prefs.with(getActivity()).get("mobile"));
        params.put("timestamp", Prefs.with(getActivity()).get("FennonixTimestamp"));
        params.put("sign", Prefs.with(getActivity()).get("FennonixSign"));
        params.put("enc", String.valueOf(false));
        params.put("clientType", String.valueOf(2));
        params.put("ver", PhoneUtil.getVersionName(getActivity()));
        params.put("androidToken", SharedUtil.getString(getActivity(), "push_token_id"));
        params.put("loginRole", String.valueOf(role));

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
                interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);

                OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                        .addInterceptor(interceptor)
                        .connectTimeout(30L, TimeUnit.SECONDS)
                        .readTimeout(30L, TimeUnit.SECONDS)
                        .build();
                MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
                RequestBody body = RequestBody.create(mediaType, Utils.getUrlParamsByMap(params));
                Request requestPs = new Request.Builder()
                        .url("http://mall.vendor.example//sales/roleSingleSignOn.json")
                        .post(body)
                        .build();
                try {
                    Response res = mOkHttpClient.newCall(requestPs).execute();
                    JSONObject json = new JSONObject(res.body().string());
                    final int status = json.getInt("status");
                    final String errMsg = json.has("errmsg") ? json.getString("errmsg") : "服务器异常，请稍后重试！";
                    ((BaseActivity) getActivity()).dismissProgress();
                    if (status == 0) {
                        JSONObject result = json.getJSONObject("result");
                        parseResult(result);
                    } else {
                        fennonixLoginFirst();
                    }
                } catch (IOException e) {
                    ((BaseActivity) getActivity()).dismissProgress();
                    e.printStackTrace();
                } catch (JSONException e) {
                    ((BaseActivity) getActivity()).dismissProgress();
                    e.printStackTrace();
                    ToastUtil.getInstance().showToast("用户进入失败");
                }
            }
        }).start();
    }

    /**
     * Decides whether the role sign-on result can be used. "hasProduct" and "loginRole" are
     * required, and getInt throws into the catch if either is missing. "dimission" defaults to 0,
     * and the three objects default to null. It falls back to a full sign-on when hasProduct is 1,
     * or when the role is 2 and the user has dimission 1 or lacks any of sales, storeSales or
     * store.
     */
    private void parseResult(JSONObject result) {
        try {
            int hasProduct = result.getInt("hasProduct");
            int loginRole = result.getInt("loginRole");
            int dimission = result.has("dimission") ? result.getInt("dimission") : 0;
            JSONObject sales = result.has("sales") ? (JSONObject) result.get("sales") : null;
            JSONObject storeSales = result.has("storeSales") ? (JSONObject) result.get("storeSales") : null;
            JSONObject store = result.has("store") ? (JSONObject) result.get("store") : null;
            if (hasProduct == 1 || (loginRole == 2 && (dimission == 1 || sales == null || storeSales == null || store == null))) {
                fennonixLoginFirst();
            } else {
                // For role 2, compares the stored key "<salesId>_sales_supplier_id" with
                // "<supplierId>_<storeId>_<salesId>". For example, supplier 7, store 12 and sales
                // 30 give key "30_sales_supplier_id" and value "7_12_30". If "7_11_30" was stored,
                // the values differ, so the entry is cleared and a full sign-on runs. An empty or
                // equal stored value is overwritten with the current one.
                if (loginRole == 2) {
                    String lastSalesSupplierId = SharedUtil.getString(getActivity(), sales.getInt("id") + "_sales_supplier_id");
                    String currentSalesSupplierId = storeSales.getInt("supplierId") + "_" + store.getInt("id") + "_" + sales.getInt("id");
                    if (!TextUtils.isEmpty(lastSalesSupplierId) && !lastSalesSupplierId.equals(currentSalesSupplierId)) {
                        // Writing null clears the stored value, so the next role 2 result is
                        // accepted and saved again.
                        SharedUtil.putString(getActivity(), sales.getInt("id") + "_sales_supplier_id", null);
                        fennonixLoginFirst();
                        return;
                    } else {
                        SharedUtil.putString(getActivity(), sales.getInt("id") + "_sales_supplier_id", currentSalesSupplierId);
                    }
                }

                // Reached for roles 1 and 5, and for role 2 once its checks pass. It receives the
                // full result serialized back to a string.
                jumpToFennonix(result.toString());
            }
        } catch (JSONException e) {
            ((BaseActivity) getActivity()).dismissProgress();
            e.printStackTrace();
            ToastUtil.getInstance().showToast("用户进入失败");
        }
    }

    /**
     * Dismisses the progress, then opens the "/fennonix/splashActivity" route. It passes the
     * stored mobile, timestamp and sign, and the sign-on result JSON as "mMessage". Both sign-on
     * paths call it from a worker thread.
     */
    private void jumpToFennonix(String result) {
        ((BaseActivity) getActivity()).dismissProgress();
        ARouter.getInstance().build("/fennonix/splashActivity")
                .withString("mMobile", Prefs.with(getActivity()).get("mobile"))
                .withString("mTimestamp", Prefs.with(getActivity()).get("FennonixTimestamp"))
                .withString("mSign", Prefs.with(getActivity()).get("FennonixSign"))
                .withString("mMessage", result)
                .navigation();
    }

    /**
     * Looks up which roles the stored mobile has on another service. Unlike the sign-on methods,
     * it does not check for an empty mobile first. The body is the JSON {"username": mobile}.
     */
    private void twLogin() {
        ((BaseActivity) getActivity()).showProgress();
        final Map<String, String> params = new HashMap<>();
        params.put("username", Prefs.with(getActivity()).get("mobile"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
                interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);

                OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                        .addInterceptor(interceptor)
                        .connectTimeout(30L, TimeUnit.SECONDS)
                        .readTimeout(30L, TimeUnit.SECONDS)
                        .build();
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(params));
                // removeHeader runs before addHeader so the builder holds exactly one User-Agent
                // value, the fixed string given here.
                Request requestPs = new Request.Builder()
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent", "fwpt/4.6 (android;null;8661580342532584;1080x1808;tjb;fwpt;)")
                        .url("http://fwintf.vendor.example//m/login/checkrolebyusername.jhtml")
                        .post(body)
                        .build();
                try {
                    Response res = mOkHttpClient.newCall(requestPs).execute();
                    JSONObject json = new JSONObject(res.body().string());
                    // A missing "success" value counts as 0. Only 2 is treated as found; every
                    // other value toasts the "message" text, or a default one.
                    final int status = json.has("success") ? json.getInt("success") : 0;
                    final String message = json.has("message") ? json.getString("message") : "服务器错误，请稍候再试。";
                    if (status == 2) {
                        // Each role flag defaults to 0 when absent.
                        int isEngineer = json.has("isengineer") ? json.getInt("isengineer") : 0;
                        int isSite = json.has("issite") ? json.getInt("issite") : 0;
                        int isCompany = json.has("iscompany") ? json.getInt("iscompany") : 0;
                        jumpToTw(isEngineer, isSite, isCompany);
                    } else {
                        ((BaseActivity) getActivity()).dismissProgress();
                        ToastUtil.getInstance().showToast(message);
                    }
                } catch (IOException e) {
                    ((BaseActivity) getActivity()).dismissProgress();
                    e.printStackTrace();
                } catch (JSONException e) {
                    ((BaseActivity) getActivity()).dismissProgress();
                    e.printStackTrace();
                    ToastUtil.getInstance().showToast("用户进入失败");
                }
            }
        }).start();
    }

    /**
     * Counts how many of the three flags equal exactly 1. With none, it toasts and does not
     * navigate. With more than one, showRoleView is true. For example, isEngineer 1, isSite 0 and
     * isCompany 1 give num 2, so showRoleView is true. The raw flags are forwarded to
     * "/twAscloud/loginActivity" in every case that navigates.
     */
    private void jumpToTw(int isEngineer, int isSite, int isCompany) {
        ((BaseActivity) getActivity()).dismissProgress();
        boolean showRoleView = false;
        int num = 0;
        if (isEngineer == 1) {
            num++;
        }
        if (isSite == 1) {
            num++;
        }
        if (isCompany == 1) {
            num++;
        }

        if (num == 0) {
            ToastUtil.getInstance().showToast("未找到此账号信息");
        } else {
            if (num > 1) {
                showRoleView = true;
            }

            ARouter.getInstance().build("/twAscloud/loginActivity")
                    .withString("mMobile", Prefs.with(getActivity()).get("mobile"))
                    .withBoolean("showRoleView", showRoleView)
                    .withInt("isEngineer", isEngineer)
                    .withInt("isSite", isSite)
                    .withInt("isCompany", isCompany)
                    .navigation();
        }
    }

    /**
     * Dispatches on the numeric "type" stored in the tapped tile's map, not on its position.
     * Reordering tiles in initStaffPermission therefore needs no change here.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A position equal to mList.size() is skipped, so only indices that exist in mList are
        // read.
        if (position != mList.size()) {
            // The map value is an Object holding an Integer, and the cast unboxes it.
            int type = (int) mList.get(position).get("type");
            switch (type) {
                // 513 and 520 open the same activity and differ only in the title extra and the
                // isAutoCharge flag.
                case 513:
                    Intent intentGasPay = new Intent(getActivity(), QueryCodeActivity.class);
                    intentGasPay.putExtra("barTitle", "气费代缴");
                    intentGasPay.putExtra("isAutoCharge", false);
                    startActivity(intentGasPay);
                    break;
                case 514:
                    Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                    // The page address is the R.string.zryx_url resource plus a fixed path, with
                    // shopId and userId from Prefs added as query parameters.
                    intent.putExtra("url", getString(R.string.zryx_url) + "controller/phone/ZRYX/index.html?shopId="
                            + Prefs.with(getActivity()).get("shopId") + "&salesId="
                            + Prefs.with(getActivity()).get("userId"));
                    startActivity(intent);
                    break;
                case 515:
                    startIntent(SearchActivity.class);
                    break;
                // 516 appears in both grids. The non-CRM grid opens the customer search, the CRM
                // grid opens SearchActivity.
                case 516:
                    if (!isCRMSystem) {
                        startIntent(CustSearchActivity.class);
                    } else {
                        startIntent(SearchActivity.class);
                    }
                    break;
                // 517, 518 and 521 are listed only in the non-CRM grid. The isCRMSystem check
                // still blocks them with a toast if the flag is true when tapped.
                case 517:
                    if (!isCRMSystem) {
                        startIntent(TypeSelectActivity.class);
                    } else {
                        ToastUtil.getInstance().showToast("已切换成CRM系统，此功能关闭，请转到CRM处理！");
                    }
                    break;
                case 518:
                    if (!isCRMSystem) {
                        startIntent(SafeCheckTaskListActivity.class);
                    } else {
                        ToastUtil.getInstance().showToast("已切换成CRM系统，此功能关闭，请转到CRM处理！");
                    }
                    break;
                case 519:
                    startIntent(BottleGasActivity.class);
                    break;
                case 520:
                    Intent intentAutoCharge = new Intent(getActivity(), QueryCodeActivity.class);
                    intentAutoCharge.putExtra("barTitle", "自动代扣");
                    intentAutoCharge.putExtra("isAutoCharge", true);
                    startActivity(intentAutoCharge);
                    break;
                case 521:
                    if (!isCRMSystem) {
                        startIntent(OrderSumActivity.class);
                    } else {
                        ToastUtil.getInstance().showToast("已切换成CRM系统，此功能关闭，请转到CRM处理！");
                    }
                    break;
                case 528:
                    Intent insuranceIntent = new Intent(getActivity(), BaseWebViewActivity.class);
                    insuranceIntent.putExtra("url", getString(R.string.zryx_url) + "controller/phone/ZRYX/index.html#/insurance");
                    insuranceIntent.putExtra("title", "保险业务");
                    startActivity(insuranceIntent);
                    break;
                // Launches the external meter-check app, or offers to download it when it is not
                // installed.
                case 529:
                    goMeterCheckCRM();
                    break;
                case 530:
                    startIntent(MarketFeeActivity.class);
                    break;
                // Opens SaleItemActivity only later, after the staff lookup answers in
                // initStaffInfo.
                case 531:
                    goSaleProject();
                    break;
                case 532:
                    Intent patchIntent = new Intent(getActivity(), SearchActivity.class);
                    // SearchActivity receives 532 as "intentType" so it can tell this entry apart
                    // from the plain 515 search.
                    patchIntent.putExtra("intentType", 532);
                    startActivity(patchIntent);
                    break;
                case 533:
                    startIntent(QualQueryActivity.class);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Asks the presenter for the staff record by stored staffCode. initStaffInfo stores the
     * permission and opens the activity. On error, showError only dismisses progress, so nothing
     * opens.
     */
    private void goSaleProject() {
        ((BaseActivity) getActivity()).showProgress();

        Map<String, String> paraMap = new HashMap<>();
        paraMap.put("staffCode", Prefs.with(getActivity()).get("staffCode"));
        mPresenter.getStaffByCode(paraMap);
    }

    /**
     * Chooses the tiles from the stored jobName. "10" gives only the gas-payment tile. Any other
     * non-empty jobName gives the CRM or non-CRM set (the "8" test is covered by the non-empty
     * test). A null or empty jobName leaves all lists empty, so the grid gets an empty adapter.
     */
    private void initStaffPermission() {
        String jobName = Prefs.with(getActivity()).get("jobName");

        imageList.clear();
        titleList.clear();
        typeList.clear();

        if ("10".equals(jobName)) {
            imageList.add(R.mipmap.home_gas_grid_pay_a);
            titleList.add("气费代缴");
            typeList.add(513);
        } else if ("8".equals(jobName) || !TextUtils.isEmpty(jobName)) {
            // The CRM grid, in order, is 513, 520, 529, [533], 515, 519, 516, 531, 532, [530].
            // That is 8 tiles, 9 with the Nanning tile or market fee, and 10 with both.
            if (isCRMSystem) {
                imageList.add(R.mipmap.home_gas_grid_pay_a);
                imageList.add(R.mipmap.home_gas_grid_auto_b);

                imageList.add(R.mipmap.meter_read_d);

                // This check is repeated for titles and types with the same orgCode. All three
                // must agree or the lists fall out of step.
                if (Utils.isNanNingUser(orgCode)) {
                    imageList.add(R.mipmap.gas_quality_l);
                }
                imageList.add(R.mipmap.home_gas_grid_dhkk_g);
                imageList.add(R.mipmap.home_gas_grid_lpg_g);
                imageList.add(R.mipmap.home_gas_grid_info_f);
                imageList.add(R.mipmap.sale_project_l);
                imageList.add(R.mipmap.turn_card_m);
                if (openMarketFee) {
                    imageList.add(R.mipmap.market_fee_k);
                }

                titleList.add("气费代缴");
                titleList.add("自动代扣");
                titleList.add("安检抄表");
                if (Utils.isNanNingUser(orgCode)) {
                    titleList.add("燃气具合格证");
                }
                titleList.add("点火");
                titleList.add("LPG收款");
                titleList.add("档案查询");
                titleList.add("项目销售信息");
                titleList.add("换表补卡");
                if (openMarketFee) {
                    titleList.add("市场化收费");
                }

                typeList.add(513);
                typeList.add(520);
                typeList.add(529);
                if (Utils.isNanNingUser(orgCode)) {
                    typeList.add(533);
                }
                typeList.add(515);
                typeList.add(519);
                typeList.add(516);
                typeList.add(531);
                typeList.add(532);
                if (openMarketFee) {
                    typeList.add(530);
                }

            } else {
                imageList.add(R.mipmap.home_gas_grid_pay_a);
                imageList.add(R.mipmap.home_gas_grid_auto_b);
                imageList.add(R.mipmap.home_gas_grid_order_c);
                imageList.add(R.mipmap.home_gas_grid_meter_d);
                imageList.add(R.mipmap.home_gas_grid_safe_e);
                imageList.add(R.mipmap.home_gas_grid_instr_h);

                if (Utils.isNanNingUser(orgCode)) {
                    imageList.add(R.mipmap.gas_quality_l);
                }
                imageList.add(R.mipmap.home_gas_grid_dhkk_g);
                imageList.add(R.mipmap.home_gas_grid_lpg_g);
                imageList.add(R.mipmap.home_gas_grid_info_f);
                imageList.add(R.mipmap.market_fee_k);
                imageList.add(R.mipmap.sale_project_l);

                titleList.add("气费代缴");
                titleList.add("自动代扣");
                titleList.add("工单任务");
                titleList.add("移动抄表");
                titleList.add("安全检查");
                titleList.add("保险");

                if (Utils.isNanNingUser(orgCode)) {
                    titleList.add("燃气具合格证");
                }
                titleList.add("点火");
                titleList.add("LPG收款");
                titleList.add("档案查询");
                titleList.add("市场化收费");
                titleList.add("项目销售信息");

                typeList.add(513);
                typeList.add(520);
                typeList.add(521);
                typeList.add(517);
                typeList.add(518);
                typeList.add(528);

                if (Utils.isNanNingUser(orgCode)) {
                    typeList.add(533);
                }
                typeList.add(515);
                typeList.add(519);
                typeList.add(516);
                typeList.add(530);
                typeList.add(531);
            }
        }
        // Cleared first because this method runs more than once (from initData and from
        // initOrgInfo). Without clearing, tiles would be appended twice.
        mList.clear();
        for (int i = 0; i < imageList.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("images", imageList.get(i));
            map.put("titles", titleList.get(i));
            map.put("type", typeList.get(i));
            mList.add(map);
        }

        // A new adapter replaces the previous one on every rebuild, and the item listener is set
        // again with it.
        HomeGridAdapter gridAdapter = new HomeGridAdapter(getActivity(), mList);
        mGridView.setAdapter(gridAdapter);
        mGridView.setOnItemClickListener(this);
    }

    /**
     * Step one of the update flow. On API 23 and above without write permission it requests both
     * storage permissions and continues in onRequestPermissionsResult. Otherwise it goes straight
     * to check.
     */
    private void regPermission() {
        Log.d("downloadUrl--------","regPermission" + downloadUrl);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STRONGE);
            } else {
                check();
            }
        } else {
            check();
        }
    }

    /**
     * Step two. On API 26 and above the app must be allowed to install packages. If it is not, the
     * settings screen opens and onActivityResult resumes the flow. Otherwise, and on older
     * versions, the download starts.
     */
    private void check() {
        Log.d("downloadUrl--------","check" + downloadUrl);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean hasInstallPermission = isHasInstallPermissionWithO(getActivity());
            if (!hasInstallPermission) {
                startInstallPermissionSettingActivity(getActivity());
            } else {
                updateVersion();
            }
        } else {
            updateVersion();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private boolean isHasInstallPermissionWithO(Context context) {
        // A null context reports no permission, so the caller opens the settings screen instead.
        if (context == null) {
            return false;
        }
        return context.getPackageManager().canRequestPackageInstalls();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity(Context context) {
        if (context != null) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            // The package URI points the settings screen at this app's own entry.
            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, REQUEST_CODE_APP_INSTALL);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults[0] belongs to WRITE_EXTERNAL_STORAGE, the first permission requested. If it
        // is denied, the flow stops silently.
        if (requestCode == REQUEST_EXTERNAL_STRONGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            check();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The install request code is handled whatever its result code. The permission is then
        // read again rather than inferred from resultCode. Other request codes pass only with
        // RESULT_OK and then fall to default.
        if (resultCode == Activity.RESULT_OK || requestCode == REQUEST_CODE_APP_INSTALL) {
            switch (requestCode) {
                case REQUEST_CODE_APP_INSTALL:
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || isHasInstallPermissionWithO(getActivity())) {
                        updateVersion();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hands downloadUrl to DownLoadApkUtil. The UI callback does nothing here.
     */
    private void updateVersion() {
        new DownLoadApkUtil(getActivity(), new DownLoadApkUtil.UpdateActivity() {
            @Override
            public void updateUI() {
            }
        }).execute(downloadUrl);
    }

    /**
     * Fills the dialog with the version name and description. "Update" dismisses it and starts the
     * permission chain. "Cancel" dismisses it and, when the force flag equals
     * Constants.FORCE_UPDATE or "是", exits the app through ActivityCollector.AppExit.
     */
    private void showVersionDialog(final VersionBean versionBean) {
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
        uploadDialogView.show(getActivity());
    }

    private void checkAppUpload() {
        if (DeviceUtils.isYybExist(getActivity())) {
            Uri content_url = Uri.parse("market://details?id=" + getActivity().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
            try {
                intent.setPackage("com.tencent.android.qqdownloader");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Uri uri = Uri.parse("http://sj.qq.com/myapp/detail.htm?apkName=" + getActivity().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Shows progress and requests version data for the given app code. The result arrives in
     * initVersionData, or in showError on failure.
     */
    private void checkAppVersion(String appCode) {
        ((BaseActivity) getActivity()).showProgress();

        Map<String, String> paraMap = new HashMap<>();
        paraMap.put("appCode", appCode);
        mPresenter.getVersionData(paraMap);
    }

    /**
     * Shows progress and asks for the organisation type of orgCode. It is answered by initOrgInfo
     * or showError.
     */
    private void checkOrgByCompCode() {
        ((BaseActivity) getActivity()).showProgress();

        Map<String, String> paraMap = new HashMap<>();
        paraMap.put("compCode", orgCode);
        mPresenter.getOrgType(paraMap);
    }

    /**
     * Left empty because the presenter arrives through injection in initInject.
     */
    @Override
    public void setPresenter(AboutUsActivityContract.Presenter presenter) {

    }

    /**
     * Branches on the app code echoed back in the response. For the "xls" codes it stores the URL
     * and shows the dialog only when versionNo is greater than the installed code: "42" against 40
     * shows it, "40" does not. versionNo must be a decimal integer string for parseInt. For the
     * "zrcrm" codes, which only goMeterCheckCRM requests, there is no comparison; it goes straight
     * to permissions and download. Any other code is ignored.
     */
    @Override
    public void initVersionData(BaseDataBean<VersionBean> response) {
        ((BaseActivity) getActivity()).dismissProgress();
        String appCode = response.getData().getAppCode();
        switch (appCode) {
            case "xls":
            case "xls_pos":
            case "xls_ht_pos":
                downloadUrl = response.getData().getUrl();
                if (Integer.parseInt(response.getData().getVersionNo()) > ManagerApp.getVersionCode()) {
                    showVersionDialog(response.getData());
                }
                break;
            case "zrcrm":
            case "zrcrm_pos":
            case "zrcrm_ht_pos":
                downloadUrl = response.getData().getUrl();
                regPermission();
                break;
            default:
                break;
        }
    }

    /**
     * Only dismisses the progress. Whatever action was waiting for the response does not continue.
     */
    @Override
    public void showError(String msg) {
        ((BaseActivity) getActivity()).dismissProgress();
    }

    /**
     * Saves the closure state and marketing flag to Prefs so the next initData reads them. It
     * recomputes isCRMSystem with the same rule, then rebuilds the grid. openMarketFee is
     * refreshed only in the CRM branch, because only the CRM grid consults it.
     */
    @Override
    public void initOrgInfo(BaseOrgBean<CompInfoBean> response) {
        ((BaseActivity) getActivity()).dismissProgress();
        String isClosed = response.getIsClosed();
        Prefs.with(getActivity()).set("isClosed", isClosed);
        Prefs.with(getActivity()).setBoolean("openMarketFee", response.isMarketing());

        if (!"0".equals(isClosed) && !"1".equals(isClosed)){
            isCRMSystem = true;
            openMarketFee = response.isMarketing();
        } else {
            isCRMSystem = false;
        }

        initStaffPermission();

        // The organisation fields are stored only when orgData is present. Otherwise the
        // previously stored values are kept.
        if (response.getOrgData() != null) {
            Prefs.with(getActivity()).set("centerName", response.getOrgData().getAreaCenter());
            Prefs.with(getActivity()).set("centerCode", response.getOrgData().getCenterCode());
            Prefs.with(getActivity()).set("fullPath", response.getOrgData().getFullPath());
            // 记录售气组织名称
            Prefs.with(getActivity()).set("saleOrgName", response.getOrgData().getOrgName());
        }
    }

    /**
     * Saves the project permission when data is present, then opens SaleItemActivity either way.
     */
    @Override
    public void initStaffInfo(BaseDataBean<LoginInfoBean> response) {
        ((BaseActivity) getActivity()).dismissProgress();

        if (response.getData() != null) {
            String appPojPermission = response.getData().getAppPojPermission();
            Prefs.with(getActivity()).set("project_permission", appPojPermission);
        }
        startIntent(SaleItemActivity.class);
    }

    /*************************************CRM*******************************************************/
    private void goMeterCheckCRM() {
        // The external app's version code and name are read here only for the debug log.
        int pkgVersionCode = Utils.getPkgVersionCode(getActivity(), "lsxm.chinagasportal");
        String pkgVersionName = Utils.getPkgVersionName(getActivity(), "lsxm.chinagasportal");
        Log.d("AppDebug", "pkgVersionCode--" + pkgVersionCode + "--pkgVersionName--" + pkgVersionName);
        try {
            // Starts an external app through an explicit package and activity name. If that app is
            // absent, startActivity throws ActivityNotFoundException, which the catch below
            // handles.
            ComponentName componentName = new ComponentName("lsxm.chinagasportal", "lsxm.chinagasportal.WelcomeAct");
            Intent intent = new Intent();
            intent.setComponent(componentName);
            startActivity(intent);

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // Only device types 2, 5 and 6 get the download offer. Other types get a toast asking
            // the user to install the app.
            if (ManagerApp.mCurrentType == 2 || ManagerApp.mCurrentType == 5 || ManagerApp.mCurrentType == 6) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setIcon(R.mipmap.dialog_warning);
                dialog.setMessage("请点击确定下载CRM软件，再进行安检抄表！");
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Uses the same type mapping as initData, with "zrcrm" codes: 2 or 6 gives
                        // "zrcrm_pos", 5 gives "zrcrm_ht_pos". checkAppVersion then leads to
                        // initVersionData, which downloads without comparing versions.
                        String appCode = "zrcrm";
                        if (ManagerApp.mCurrentType == 2 || ManagerApp.mCurrentType == 6) {
                            appCode = "zrcrm_pos";
                        } else if (ManagerApp.mCurrentType == 5) {
                            appCode = "zrcrm_ht_pos";
                        }
                        checkAppVersion(appCode);
                    }
                });
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // The dialog cannot be dismissed by back or an outside tap; the user must pick one
                // of the two buttons.
                dialog.setCancelable(false);
                dialog.show();

            } else {
                ToastUtil.getInstance().showToast("请安装CRM安检抄表软件");
            }
        }
    }
}
