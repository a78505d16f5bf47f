/*
 * Home screen for staff users: it builds a grid of service entries from the stored job role, opens
 * a screen for each tapped entry, and checks a remote JSON file for a newer app version. loadData
 * runs on every resume; it refills three parallel lists and the adapter's backing list, updates
 * the profile header, and decides whether the tip line shows a pending-upload notice, a network
 * notice or nothing. The version check runs on a worker thread, parses the reply and hands a
 * VersionBean to the main-thread handler. That handler compares version numbers, stores the
 * download address and shows the update dialog. Accepting the update asks for storage permission
 * on API 23 and up before the APK download starts.
 */
package com.fennefen.manager.ui.activity.staff;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennefen.kfapp.activity.custinfo.CustSearchActivity;
import com.fennefen.kfapp.activity.readmeter.TypeSelectActivity;
import com.fennefen.kfapp.activity.safecheck.SafeCheckTaskListActivity;
import com.fennefen.manager.ManagerApp;
import com.fennefen.manager.R;
import com.fennefen.manager.common.ActivityCollector;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.common.Constants;
import com.fennefen.manager.common.GasLogger;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.OrderItemBean;
import com.fennefen.manager.model.VersionBean;
import com.fennefen.manager.ui.activity.BaseWebViewActivity;
import com.fennefen.manager.ui.activity.SearchActivity;
import com.fennefen.manager.ui.activity.lpg.BottleGasActivity;
import com.fennefen.manager.ui.activity.mine.SettingActivity;
import com.fennefen.manager.ui.activity.order.OrderDetailActivity;
import com.fennefen.manager.ui.activity.order.OrderSumActivity;
import com.fennefen.manager.ui.adapter.GridViewAdapter;
import com.fennefen.manager.utils.DownLoadApkUtil;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.utils.ToastUtil;
import com.fennefen.manager.utils.Utils;
import com.fennefen.manager.wigdet.CircleImageView;
import com.fennefen.manager.wigdet.UploadDialogView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the header views and the tip line, and as the item listener
 * for the grid, so both onClick and onItemClick dispatch by id or entry type.
 */
public class HomeStaffActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * These three lists run in parallel: index i in each one describes the same grid cell (icon,
     * title, entry type). initStaffPermission must add to all three in the same order and the same
     * number of times, or the merge loop's get(i) goes out of range.
     */
    private List<Integer> imageList = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();
    private List<Integer> typeList = new ArrayList<>();
    /**
     * Receives mList, so loadData refills that list in place instead of replacing it and then
     * calls notifyDataSetChanged to redraw the grid.
     */
    private GridViewAdapter gridViewAdapter;

    TextView nameAndNumberTv;
    TextView jobCompTv;
    GridView homeGridView;
    CircleImageView circleImageView;
    TextView tipText;

    /**
     * Backing data for the grid: one map per cell, with the keys "images", "titles" and "type".
     * onItemClick reads "type" back by position.
     */
    private List<Map<String,Object>> mList = new ArrayList<>();
    /**
     * The pending order read from Prefs under "OrderUpload". When it is non-null, loadData shows
     * the clickable tip, and onClick passes this object to the order detail screen.
     */
    private OrderItemBean orderBean;
    /**
     * True between onSaveInstanceState and the next onResume. While it is true, showVersionDialog
     * shows nothing, so a version reply that arrives while the screen is stopped opens no dialog.
     */
    private boolean isSaveInstanceState;
    /**
     * Message code shared by parseJSON, which sends it from the worker thread, and the handler,
     * which acts on it.
     */
    private final int SHOW_UPDATE_DIALOG = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupView must run before the adapter is built, because homeGridView is only assigned
        // there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_staff);
        setupView();
        // The field initializer has already set updateUrl before onCreate runs. Any app type other
        // than 4 swaps it for a different version file before the check starts.
        if(ManagerApp.mCurrentType != 4){
            updateUrl = "http://img.gasservice.example/temphtml/sq_app/hfwapp_latest_version.json";
        }
        // Starts the background version check. The grid is still empty at this point; the first
        // onResume fills it through loadData.
        getVersionUpdateByHttpUrlConnection(updateUrl);
        gridViewAdapter = new GridViewAdapter(this,mList,homeGridView);
        homeGridView.setAdapter(gridViewAdapter);
        homeGridView.setOnItemClickListener(this);

    }

    @Override
    protected void setupView() {
        // Binds the header, grid and tip views and makes the activity the click listener for the
        // avatar, the tip line and both header images.
        nameAndNumberTv = (TextView) findViewById(R.id.name_and_number);
        jobCompTv = (TextView) findViewById(R.id.job_comp);
        homeGridView = (GridView) findViewById(R.id.home_grid_view);
        circleImageView = (CircleImageView) findViewById(R.id.circleImageView);
        tipText = (TextView) findViewById(R.id.tip_text);
        circleImageView.setOnClickListener(this);
        tipText.setOnClickListener(this);
        findViewById(R.id.home_left_image).setOnClickListener(this);
        findViewById(R.id.home_right_image).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the saved-state flag so version dialogs can appear again once the screen is back
        // in the foreground.
        isSaveInstanceState = false;
        loadData();
    }

    @Override
    protected void loadData() {
        // The lists are cleared first because initStaffPermission only appends; without this, each
        // resume would add the role's entries again.
        imageList.clear();
        titleList.clear();
        typeList.clear();
        initStaffPermission();
        String userName = Prefs.with(HomeStaffActivity.this).get("userName");
        String custCode = Prefs.with(HomeStaffActivity.this).get("custCode");
        String orgName = Prefs.with(HomeStaffActivity.this).get("orgName");
        // Header shows the stored user name followed by the work-number label and custCode. All
        // three values come from Prefs, so they reflect whatever was saved at login.
        nameAndNumberTv.setText(userName+"  工号："+custCode);
        jobCompTv.setText(orgName);
        // Tells the adapter that mList was rebuilt by initStaffPermission just above.
        gridViewAdapter.notifyDataSetChanged();
        orderBean = Prefs.with(HomeStaffActivity.this).getOrderBean("OrderUpload");
        // Three outcomes: online with no pending order hides the tip; offline shows the network
        // error whatever the order state, and the tip cannot be clicked; online with a pending
        // order shows a clickable notice that leads to onClick's tip_text case.
        if(Utils.isNetConnected(this) && orderBean == null){
            tipText.setVisibility(View.GONE);
        }else{
            tipText.setVisibility(View.VISIBLE);
            if(!Utils.isNetConnected(this)){
                tipText.setText(getString(R.string.network_error));
                tipText.setClickable(false);
            }else if(orderBean != null){
                SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.have_order_to_upload));
                // Colors the notice blue from character 14 to its end; for a 20-character string
                // that is characters 14 through 19. The span range depends on the string resource
                // being longer than 14 characters.
                builder.setSpan(new ForegroundColorSpan(Color.BLUE), 14, getString(R.string.have_order_to_upload).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tipText.setClickable(true);
                tipText.setText(builder);
            }
        }
    }

    /**
     * Picks the grid entries for the stored jobName and then merges the three parallel lists into
     * mList. For example, jobName "7" gives three cells with types 519, 528 and 514, in that
     * order.
     */
    private void initStaffPermission() {
        String jobName = Prefs.with(HomeStaffActivity.this).get("jobName");
        // Role "6" gets seven entries. Unlike roles "2" and "5", it has no 521 (work-order) entry.
        if("6".equals(jobName)){
            imageList.add(R.mipmap.gas_pay_a);
            imageList.add(R.mipmap.auto_charge_b);
            imageList.add(R.mipmap.meter_read_d);
            imageList.add(R.mipmap.safe_check_e);
            imageList.add(R.mipmap.insurance_f);
            imageList.add(R.mipmap.dhkh_g);
            imageList.add(R.mipmap.zryx_i);

            titleList.add("气费代缴");
            titleList.add("自动代扣");
            titleList.add("移动抄表");
            titleList.add("安全检查");
            titleList.add("保险");
            titleList.add("点火");
            titleList.add("中燃优选");

            typeList.add(513);
            typeList.add(520);
            typeList.add(517);
            typeList.add(518);
            typeList.add(528);
            typeList.add(515);
            typeList.add(514);
        }else if("2".equals(jobName) || "5".equals(jobName)){
            imageList.add(R.mipmap.gas_pay_a);
            imageList.add(R.mipmap.auto_charge_b);
            imageList.add(R.mipmap.order_task_c);
            imageList.add(R.mipmap.meter_read_d);
            imageList.add(R.mipmap.safe_check_e);
            imageList.add(R.mipmap.insurance_f);
            imageList.add(R.mipmap.dhkh_g);
            imageList.add(R.mipmap.zryx_i);

            titleList.add("气费代缴");
            titleList.add("自动代扣");
            titleList.add("工单任务");
            titleList.add("移动抄表");
            titleList.add("安全检查");
            titleList.add("保险");
            titleList.add("点火");
            titleList.add("中燃优选");

            typeList.add(513);
            typeList.add(520);
            typeList.add(521);
            typeList.add(517);
            typeList.add(518);
            typeList.add(528);
            typeList.add(515);
            typeList.add(514);
        }else if("1".equals(jobName)){
            imageList.add(R.mipmap.gas_pay_a);
            imageList.add(R.mipmap.auto_charge_b);
            imageList.add(R.mipmap.meter_read_d);
            imageList.add(R.mipmap.safe_check_e);
            imageList.add(R.mipmap.insurance_f);
            imageList.add(R.mipmap.dhkh_g);
            imageList.add(R.mipmap.zryx_i);
            imageList.add(R.mipmap.info_query_j);

            titleList.add("气费代缴");
            titleList.add("自动代扣");
            titleList.add("移动抄表");
            titleList.add("安全检查");
            titleList.add("保险");
            titleList.add("点火");
            titleList.add("中燃优选");
            titleList.add("用户档案查询");

            typeList.add(513);
            typeList.add(520);
            typeList.add(517);
            typeList.add(518);
            typeList.add(528);
            typeList.add(515);
            typeList.add(514);
            typeList.add(516);
        }else if("3".equals(jobName) || "4".equals(jobName)){
            imageList.add(R.mipmap.gas_pay_a);
            imageList.add(R.mipmap.auto_charge_b);
            imageList.add(R.mipmap.order_task_c);
            imageList.add(R.mipmap.meter_read_d);
            imageList.add(R.mipmap.safe_check_e);
            imageList.add(R.mipmap.insurance_f);
            imageList.add(R.mipmap.dhkh_g);
            imageList.add(R.mipmap.zryx_i);
            imageList.add(R.mipmap.info_query_j);

            titleList.add("气费代缴");
            titleList.add("自动代扣");
            titleList.add("工单任务");
            titleList.add("移动抄表");
            titleList.add("安全检查");
            titleList.add("保险");
            titleList.add("点火");
            titleList.add("中燃优选");
            titleList.add("用户档案查询");

            typeList.add(513);
            typeList.add(520);
            typeList.add(521);
            typeList.add(517);
            typeList.add(518);
            typeList.add(528);
            typeList.add(515);
            typeList.add(514);
            typeList.add(516);
        }else if("7".equals(jobName)){
            imageList.add(R.mipmap.lpg_h);
            imageList.add(R.mipmap.insurance_f);
            imageList.add(R.mipmap.zryx_i);

            titleList.add("LPG收款");
            titleList.add("保险");
            titleList.add("中燃优选");

            typeList.add(519);
            typeList.add(528);
            typeList.add(514);
        }else if("10".equals(jobName)){
            imageList.add(R.mipmap.gas_pay_a);

            titleList.add("气费代缴");

            typeList.add(513);
        }else if("9".equals(jobName)){
            imageList.add(R.mipmap.insurance_f);
            imageList.add(R.mipmap.zryx_i);

            titleList.add("保险");
            titleList.add("中燃优选");

            typeList.add(528);
            typeList.add(514);
        }else if("8".equals(jobName) || !TextUtils.isEmpty(jobName)){//其他全有

            imageList.add(R.mipmap.gas_pay_a);
            imageList.add(R.mipmap.auto_charge_b);
            imageList.add(R.mipmap.order_task_c);
            imageList.add(R.mipmap.meter_read_d);
            imageList.add(R.mipmap.safe_check_e);
            imageList.add(R.mipmap.insurance_f);
            imageList.add(R.mipmap.dhkh_g);
            imageList.add(R.mipmap.lpg_h);
            imageList.add(R.mipmap.zryx_i);
            imageList.add(R.mipmap.info_query_j);


            titleList.add("气费代缴");
            titleList.add("自动代扣");
            titleList.add("工单任务");
            titleList.add("移动抄表");
            titleList.add("安全检查");
            titleList.add("保险");
            titleList.add("点火");
            titleList.add("LPG收款");
            titleList.add("中燃优选");
            titleList.add("档案查询");

            typeList.add(513);
            typeList.add(520);
            typeList.add(521);
            typeList.add(517);
            typeList.add(518);
            typeList.add(528);
            typeList.add(515);
            typeList.add(519);
            typeList.add(514);
            typeList.add(516);
        }
        // mList is rebuilt from scratch here, so it always has exactly as many maps as imageList
        // has entries.
        mList.clear();
        for(int i=0;i<imageList.size();i++){
            Map<String,Object> map = new HashMap<>();
            map.put("images",imageList.get(i));
            map.put("titles",titleList.get(i));
            map.put("type",typeList.get(i));
            mList.add(map);
        }
    }

    @Override
    public void onClick(View view) {
        // The left header image and the avatar both open settings. The right header image is
        // handled but does nothing.
        switch (view.getId()){
            case R.id.home_left_image:
                startIntent(SettingActivity.class);
                break;
            case R.id.home_right_image:
                break;
            case R.id.circleImageView:
                startIntent(SettingActivity.class);
                break;
            case R.id.tip_text:
                // Opens the pending order from the tip line, passing the stored OrderItemBean and
                // the source code 545 as extras.
                Intent intent = new Intent(this, OrderDetailActivity.class);
                intent.putExtra("itemBean", orderBean);
                intent.putExtra("fromItemType", 545);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position equal to the list size is ignored, so the lookup below only runs for indexes
        // that exist in mList.
        if(position == mList.size()){
            return;
        }
        // Dispatch uses the stored type code rather than the position, because the same entry sits
        // at different positions for different roles.
        int type = (int) mList.get(position).get("type");
        switch (type){
            case 513:
                // Types 513 and 520 open the same query screen; only the bar title and the
                // isAutoCharge flag differ.
                Intent intentGasPay = new Intent(HomeStaffActivity.this,QueryCodeActivity.class);
                intentGasPay.putExtra("barTitle","气费代缴");
                intentGasPay.putExtra("isAutoCharge",false);
                startActivity(intentGasPay);
                break;
            case 520:
                Intent intentAutoCharge = new Intent(HomeStaffActivity.this,QueryCodeActivity.class);
                intentAutoCharge.putExtra("barTitle","自动代扣");
                intentAutoCharge.putExtra("isAutoCharge",true);
                startActivity(intentAutoCharge);
                break;
            case 521:
                startIntent(OrderSumActivity.class);
                break;
            case 517:
                startIntent(TypeSelectActivity.class);
                break;
            case 518:
                startIntent(SafeCheckTaskListActivity.class);
                break;
            case 528:
                Intent insuranceIntent = new Intent(this, BaseWebViewActivity.class);
                // Both web entries build their address from the zryx_url string resource plus a
                // page path. This one points at the insurance route and sets a fixed page title.
                insuranceIntent.putExtra("url", getString(R.string.zryx_url)+"controller/phone/ZRYX/index.html#/insurance");
                insuranceIntent.putExtra("title", "保险业务");
                startActivity(insuranceIntent);
                break;
            case 515:
                startIntent(SearchActivity.class);
                break;
            case 519:
                startIntent(BottleGasActivity.class);
                break;
            case 514:
                Intent intent = new Intent(this, BaseWebViewActivity.class);
                // Appends the stored shopId and userId as query parameters, unencoded. Missing
                // Prefs values end up in the address as whatever Prefs.get returns for them.
                intent.putExtra("url", getString(R.string.zryx_url)+"controller/phone/ZRYX/index.html?shopId="
                        +Prefs.with(HomeStaffActivity.this).get("shopId")
                        +"&salesId="+Prefs.with(HomeStaffActivity.this).get("userId"));
                startActivity(intent);
                break;
            case 516:
                startIntent(CustSearchActivity.class);
                break;
        }
    }

    /**
     * Shorthand for starting an activity that needs no extras.
     */
    private void startIntent(Class clazz){
        startActivity(new Intent(this, clazz));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Records that state is being saved before handing off to the framework, so later version
        // replies skip the dialog.
        isSaveInstanceState = true;
        super.onSaveInstanceState(outState);
    }

    //=========================版本检测=======================================================================
    private String updateUrl = "http://img.gasservice.example/temphtml/sq_app/sqapp_latest_version.json";
    /**
     * Set by the handler just before the update dialog is shown, then passed to DownLoadApkUtil by
     * regPermission or by the permission callback.
     */
    private String downloadUrl;
    private FileOutputStream outputStream;

    private void showVersionDialog(final VersionBean versionBean){
        // The dialog is shown only while the activity has not saved its state. A reply that
        // arrives after that is dropped, not queued.
        if(!isSaveInstanceState) {
            final UploadDialogView uploadDialogView = new UploadDialogView();
            uploadDialogView.setData(versionBean.getVersionName(), versionBean.getDesc());
            uploadDialogView.setUpdateClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()){
                        // Update starts the permission check and download, then closes the dialog
                        // whatever the outcome. Any exception from regPermission is printed and
                        // the dialog still closes.
                        case R.id.click_update:
                            try {
                                //处理SD卡权限
                                regPermission();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            uploadDialogView.dismiss();
                            break;
                        case R.id.update_cancel:
                            //是否强制更新
                            if(versionBean.getIsForceUpdate().equals(Constants.FORCE_UPDATE)){
                                ActivityCollector.AppExit();
                            }
                            uploadDialogView.dismiss();
                            break;
                    }
                }
            });
            uploadDialogView.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {

                }
            });
            uploadDialogView.show(this);
        }
    }

    //处理SD卡权限
    private int REQUEST_EXTERNAL_STRONGE = 4659;

    /**
     * On API 23 and up, the download waits for write-storage permission: if it is missing, the
     * request goes out and onRequestPermissionsResult starts the download later. If it is granted,
     * or on older APIs, the download starts right away with the stored downloadUrl.
     */
    private void regPermission() {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
                // Read permission is requested together with write, but only write is checked
                // before asking.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STRONGE);
            }else{
                new DownLoadApkUtil(HomeStaffActivity.this,new DownLoadApkUtil.UpdateActivity() {
                    @Override
                    public void updateUI() {

                    }
                }).execute(downloadUrl);
            }
        }else{
            new DownLoadApkUtil(HomeStaffActivity.this,new DownLoadApkUtil.UpdateActivity() {
                @Override
                public void updateUI() {

                }
            }).execute(downloadUrl);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Downloads only when the reply matches this screen's storage request code and the first
        // result is granted. Any other outcome, including an empty result array or a different
        // request code, shows the manual-permission toast.
        if (grantResults.length>0 && requestCode==REQUEST_EXTERNAL_STRONGE && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new DownLoadApkUtil(HomeStaffActivity.this,new DownLoadApkUtil.UpdateActivity() {
                @Override
                public void updateUI() {

                }
            }).execute(downloadUrl);
        }else{
            ToastUtil.getInstance().showToast("请手动开启手机存储权限！");
        }
    }

    /**
     * Runs the GET on a new thread so network I/O stays off the main thread. Both timeouts are
     * 18000 ms (18 s). Errors are only printed, so a failed check shows nothing to the user.
     */
    protected void getVersionUpdateByHttpUrlConnection(final String updateUrl) {
        new Thread() {
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(updateUrl);
                    GasLogger.d(url.toString());
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(18000);
                    connection.setReadTimeout(18000);
                    InputStream in = connection.getInputStream();   //获得返回的输入流
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));    //对获取到的输入流进行读取
                    StringBuilder response = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so the body is joined into one string. JSON
                    // parsing does not depend on those breaks.
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    // parseJSON is still called on the worker thread here, which is why it hands
                    // its result to the handler instead of touching the UI.
                    parseJSON(response.toString());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }.start();

    }

    /**
     * Builds a VersionBean from the five required keys. getString throws JSONException when any
     * key is missing, so an incomplete reply sends no message and shows no dialog.
     */
    protected void parseJSON(String response) {
        GasLogger.d(response);
        if (response != null) {
            try {

                JSONObject jsonObject = new JSONObject(response);

                VersionBean versionBean = new VersionBean();
                versionBean.setVersionNo(jsonObject.getString("versionNo"));
                versionBean.setVersionName(jsonObject.getString("versionName"));
                versionBean.setUrl(jsonObject.getString("url"));
                versionBean.setDesc(jsonObject.getString("desc"));
                versionBean.setIsForceUpdate(jsonObject.getString("isForceUpdate"));

                // Passes the bean to the main-thread handler, because showVersionDialog creates
                // UI.
                Message message = new Message();
                message.what = SHOW_UPDATE_DIALOG;
                message.obj = versionBean;
                handler.sendMessage(message);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Created during field initialization on the thread that builds the activity, which is the
     * main thread, so handleMessage can show dialogs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_UPDATE_DIALOG:
                    VersionBean versionBean = (VersionBean) msg.obj;
                    //服务器版本大于本地版本
                    if (Integer.parseInt(versionBean.getVersionNo()) > ManagerApp.getVersionCode()) {
                        downloadUrl = versionBean.getUrl();
                        showVersionDialog(versionBean);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Posts the current user, org code and task type "1" to the work-order service and shows the
     * returned list count on the grid's order cell. The progress view is dismissed in both
     * callbacks.
     */
    private void getPaperCount(){
        showProgress();
        HashMap<String, String> paraMap = new HashMap<>();
        paraMap.put("userName", Prefs.with(this).get("realName"));
        paraMap.put("compCode", Prefs.with(this).get("orgCode"));
        paraMap.put("taskType", "1");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // queryDate is the day after the device's current date, formatted year-month-day.
        calendar.add(Calendar.DATE, 1);
        paraMap.put("queryDate", sdf.format(calendar.getTime()));
        paraMap.put("envir", "1");

        OkHttpUtils.post()
                .url("http://orders.gasservice.example/controller/workOrder/getPaperListByUserNameAndType.do")
                .params(paraMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        dismissProgress();
                    }

                    @Override
                    public void onResponse(String content,int i) {
                        dismissProgress();
                        // Parses the reply into a BaseDataBean wrapping a list of OrderItemBean.
                        // Only listCount is used, and it must be numeric when non-empty for
                        // Integer.valueOf to succeed.
                        BaseDataBean<List<OrderItemBean>> allData = new Gson().fromJson(content.toString(),
                                new TypeToken<BaseDataBean<List<OrderItemBean>>>(){}.getType());
                        String listCount = allData.getListCount();
                        if(!TextUtils.isEmpty(listCount)) {
                            gridViewAdapter.setOrderCountView(Integer.valueOf(listCount));
                        }
                    }
                });
    }

    /**
     * True for two seconds after the first back press; a second press in that window exits the
     * app.
     */
    private boolean doubleBackToExit;
    @Override
    public void onBackPressed() {
        // The first press arms the flag and shows a long toast; a second press while it is armed
        // closes every activity through ActivityCollector.
        if(doubleBackToExit){
            ActivityCollector.AppExit();
        }else{
            doubleBackToExit = true;
            ToastUtil.getInstance().showToast(getString(R.string.click_back_again_to_exit),Toast.LENGTH_LONG);
            // Disarms the flag 2000 ms later on a fresh main-thread Handler, so a press after that
            // counts as a first press again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExit = false;
                }
            },2000);
        }
    }
}
