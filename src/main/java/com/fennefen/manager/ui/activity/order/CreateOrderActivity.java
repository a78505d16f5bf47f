/*
 * Builds a new work order from three cascading picks (top-level type, service type and
 * sub-service), plus a customer, an appointment time and a work description, then passes them to
 * CreateManagerActivity. Each pick opens an OrderStyleDialog. Its list depends on the text chosen
 * one level up, which is held in styleText or subStyleText, and choosing at one level clears the
 * text views below it. The customer comes back from CustSearchActivity through onActivityResult.
 * The time comes from a bottom dialog whose buttons also route through onClick. When the next
 * screen returns RESULT_OK, this activity passes that result to its own caller and finishes.
 */
package com.fennefen.manager.ui.activity.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.kfapp.activity.custinfo.CustSearchActivity;
import com.fennefen.kfapp.entity.UserInfo;
import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.utils.ToastUtil;
import com.fennefen.manager.wigdet.OrderStyleDialog;
import com.fennefen.manager.wigdet.TimePickerLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * @desc 新建工单
 */
public class CreateOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The five top-level order types. showServiceDialog compares styleText against these exact
     * strings, so renaming one here without changing the matching branch makes that type show the
     * "choose type" toast instead of a list.
     */
    private List<String> orderStyleList = Arrays.asList("改装工单", "维修工单", "换表工单", "抢险工单", "服务工单");
    TextView orderStyleTv;
    private List<String> serviceStyleList = new ArrayList<>();
    private List<String> childServiceList = new ArrayList<>();
    TextView serviceStyleTv;
    TextView childeServiceTv;

    /**
     * Second-level lists, one array per top-level type. showDetailServiceDialog matches their
     * entries with equals, so each spelling must agree with its branch there.
     */
    String[] refitStrs = {"改装", "增/减容"};
    String[] fixStrs = {"隐患整改", "燃烧异常类", "箱/管/阀维修", "维修/改造"};
    String[] changeStrs = {"燃气表维修"};
    String[] rescueStrs = {"户内抢险", "户外抢险"};
    String[] serviceStrs = {"IC卡业务服务", "基础业务服务", "上门稽查类", "通知类服务", "其他服务类"};

    /**
     * Third-level lists, chosen in showDetailServiceDialog by the second-level entry held in
     * subStyleText.
     */
    String[] refitErrorStrs = {"户内改装", "户外改装", "改装设计及预算", "其他"};
    String[] addOrDelStrs = {"客户申请增/减容", "用户性质变更"};
    String[] burnErrorStrs = {"燃烧异常", "无火维修"};
    String[] dangerFixStrs = {"隐患整改", "上门查看"};
    String[] boxPipeFixStrs = {"管/阀维修", "霜冻水堵", "表箱维修"};
    String[] remouldFixStrs = {"上门查看"};
    String[] gasMeterFixStrs = {"表增容", "直通表", "表阀门失控", "表停", "表堵", "表损坏", "表不充值", "校表 ",
            "IC卡液晶显示异常", "IC卡表液晶数据与基表不符", "其他", "表锈蚀", "换表"};

    String[] indoorRescueStrs = {"户内漏气"};
    String[] outdoorRescueStrs = {"户外漏气"};
    String[] cardICStrs = {"上门送卡", "IC卡补气"};
    String[] baseServerStrs = {"上门抄表", "上门安检", "上门核查"};
    String[] arriveCheckStrs = {"违章", "偷盗气", "欠费停气"};
    String[] noticeStrs = {"缴费通知", "欠费通知", "停气通知"};
    String[] otherServerStrs = {"监火", "置换", "停气", "复装", "其他", "停开气", "费用异常"};


    private TimePickerLayout timePickerLayout;
    TextView appointTimeTv;
    private Dialog mTimeDialog;
    /**
     * Only timeSelectCommit writes this. goNext reads the time back from appointTimeTv instead, so
     * the default set in loadData is sent when the user never opens the picker.
     */
    private String appointTimeStr;

    /**
     * The raw selections from the three dialogs. goNext puts these values into the intent, but its
     * emptiness check runs on the text views.
     */
    private String styleText, subStyleText, childStyleText;
    private UserInfo userInfo;
    EditText workContentEt;

    TextView customNameTv;

    /**
     * Request codes (288 and 304) that onActivityResult uses to tell the customer search result
     * apart from the order-creation result.
     */
    private int SEARCH_REQUEST_CODE = 0x120;
    private int REQUEST_CREATE_MANAGER = 0x130;
    TextView mToolbarTitle;
    Toolbar mToolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_order);
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        orderStyleTv = findViewById(R.id.order_style_tv);
        serviceStyleTv = findViewById(R.id.service_style_tv);
        childeServiceTv = findViewById(R.id.service_style_child_tv);
        appointTimeTv = findViewById(R.id.appoint_time_tv);
        workContentEt = findViewById(R.id.work_content_et);
        customNameTv = findViewById(R.id.search_custom_tv);
        mToolbarTitle = findViewById(R.id.toolbar_title);
        mToolbar = findViewById(R.id.toolbar_tb);
        orderStyleTv.setOnClickListener(this);
        serviceStyleTv.setOnClickListener(this);
        appointTimeTv.setOnClickListener(this);
        customNameTv.setOnClickListener(this);
        childeServiceTv.setOnClickListener(this);
        findViewById(R.id.create_order_next).setOnClickListener(this);
        mToolbarTitle.setText("新建工单");
        setSupportActionBar(mToolbar);
    }

    @Override
    protected void loadData() {
        // The default appointment is tomorrow at the start of the next hour. Calendar is lenient,
        // so overflowing fields roll over: at 23:10 on the last day of a 31-day month the call
        // sets the date to 32 and the hour to 24, which resolves to 00:00 on the second day of the
        // next month. Minutes are zeroed but seconds are not, which the minute-precision format
        // hides.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        calendar.set(year, month, date + 1, hour + 1, 0);
        appointTimeTv.setText(sdf.format(calendar.getTime()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.order_style_tv:
                // Picking a top-level type clears both lower text views, so goNext rejects the
                // form until a service and a sub-service are picked again for the new type.
                OrderStyleDialog styleDialog = new OrderStyleDialog(CreateOrderActivity.this, orderStyleList);
                styleDialog.setSelectClickListener(new OrderStyleDialog.OnSelectClickListener() {
                    @Override
                    public void onSelectClick(View view, int position) {
                        styleText = orderStyleList.get(position);
                        orderStyleTv.setText(styleText);
                        serviceStyleTv.setText("");
                        childeServiceTv.setText("");
                        styleDialog.dismiss();
                    }
                });
                break;
            case R.id.service_style_tv:
                showServiceDialog();
                break;
            case R.id.service_style_child_tv:
                showDetailServiceDialog();
                break;
            case R.id.appoint_time_tv:
                showTimeDialog();
                break;
            case R.id.create_order_next:
                goNext();
                break;
            // The cancel and confirm buttons live in the time dialog built by showTimeDialog,
            // which registers this activity as their listener. mTimeDialog and timePickerLayout
            // are therefore set before either case can run.
            case R.id.dialog_cancel_tv:
                mTimeDialog.dismiss();
                break;
            case R.id.dialog_sure_tv:
                timeSelectCommit();
                break;
            case R.id.search_custom_tv: //查询客户信息
                // The flag marks the search as started from order creation. The chosen customer
                // comes back under "userInfo" with SEARCH_REQUEST_CODE.
                Intent searchIntent = new Intent(this, CustSearchActivity.class);
                //是否是新建工单
                searchIntent.putExtra("isCreateOrder", true);
                startActivityForResult(searchIntent, SEARCH_REQUEST_CODE);
                break;
        }
    }

    /**
     * Builds the appointment text from the picker. getDateText must contain a full-width comma,
     * because index 1 of the split is taken as the month-day part. It is placed between the
     * current year and the time text, giving the same yyyy-MM-dd HH:mm shape that loadData uses.
     */
    private void timeSelectCommit() {
        mTimeDialog.dismiss();
        String timeText = timePickerLayout.getTimeText();
        String[] strings = timePickerLayout.getDateText().split("，");
        String date = strings[1];

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        appointTimeStr = year + "-" + date + " " + timeText;
        appointTimeTv.setText(appointTimeStr);
    }

    /**
     * Chooses the third-level list from subStyleText. If no service type has been picked (null or
     * an unmatched value), it shows the "choose order type" toast and returns without building a
     * dialog.
     */
    private void showDetailServiceDialog() {
        if ("改装".equals(subStyleText)) {
            childServiceList = Arrays.asList(refitErrorStrs);
        } else if ("增/减容".equals(subStyleText)) {
            childServiceList = Arrays.asList(addOrDelStrs);
        } else if ("燃气表维修".equals(subStyleText)) {
            childServiceList = Arrays.asList(gasMeterFixStrs);
        } else if ("户内抢险".equals(subStyleText)) {
            childServiceList = Arrays.asList(indoorRescueStrs);
        } else if ("户外抢险".equals(subStyleText)) {
            childServiceList = Arrays.asList(outdoorRescueStrs);
        } else if ("隐患整改".equals(subStyleText)) {
            childServiceList = Arrays.asList(dangerFixStrs);
        } else if ("燃烧异常类".equals(subStyleText)) {
            childServiceList = Arrays.asList(burnErrorStrs);
        } else if ("箱/管/阀维修".equals(subStyleText)) {
            childServiceList = Arrays.asList(boxPipeFixStrs);
        } else if ("维修/改造".equals(subStyleText)) {
            childServiceList = Arrays.asList(remouldFixStrs);
        } else if ("IC卡业务服务".equals(subStyleText)) {
            childServiceList = Arrays.asList(cardICStrs);
        } else if ("基础业务服务".equals(subStyleText)) {
            childServiceList = Arrays.asList(baseServerStrs);
        } else if ("上门稽查类".equals(subStyleText)) {
            childServiceList = Arrays.asList(arriveCheckStrs);
        } else if ("通知类服务".equals(subStyleText)) {
            childServiceList = Arrays.asList(noticeStrs);
        } else if ("其他服务类".equals(subStyleText)) {
            childServiceList = Arrays.asList(otherServerStrs);
        } else {
            ToastUtil.getInstance().showToast("请选择工单类型！");
            return;
        }
        OrderStyleDialog childStyleDialog = new OrderStyleDialog(CreateOrderActivity.this, childServiceList);
        childStyleDialog.setSelectClickListener(new OrderStyleDialog.OnSelectClickListener() {
            @Override
            public void onSelectClick(View view, int position) {
                childStyleText = childServiceList.get(position);
                childeServiceTv.setText(childStyleText);
                childStyleDialog.dismiss();
            }
        });

    }

    private void showTimeDialog() {
        // A fresh dialog and picker are created on every open, so mTimeDialog and timePickerLayout
        // always refer to the latest ones.
        mTimeDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.order_time_dialog, null);
        root.findViewById(R.id.dialog_cancel_tv).setOnClickListener(this);
        root.findViewById(R.id.dialog_sure_tv).setOnClickListener(this);
        timePickerLayout = (TimePickerLayout) root.findViewById(R.id.time_picker_layout);
        mTimeDialog.setContentView(root);
        Window dialogWindow = mTimeDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // The window spans the full screen width. Its height comes from measuring the inflated
        // layout with unspecified constraints (measure(0, 0)), so the bottom sheet is as tall as
        // its content.
        lp.width = getResources().getDisplayMetrics().widthPixels;
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        mTimeDialog.show();
    }

    /**
     * @desc 显示二级菜单对应的列表项
     */
    private void showServiceDialog() {
        // styleText stays null until a top-level type is picked. Calling equals on the literal
        // handles that case by falling through to the toast branch.
        if ("改装工单".equals(styleText)) {
            serviceStyleList = Arrays.asList(refitStrs);
        } else if ("服务工单".equals(styleText)) {
            serviceStyleList = Arrays.asList(serviceStrs);
        } else if ("维修工单".equals(styleText)) {
            serviceStyleList = Arrays.asList(fixStrs);
        } else if ("换表工单".equals(styleText)) {
            serviceStyleList = Arrays.asList(changeStrs);
        } else if ("抢险工单".equals(styleText)) {
            serviceStyleList = Arrays.asList(rescueStrs);
        } else {
            ToastUtil.getInstance().showToast("请选择工单类型！");
            return;
        }
        OrderStyleDialog subStyleDialog = new OrderStyleDialog(CreateOrderActivity.this, serviceStyleList);
        subStyleDialog.setSelectClickListener(new OrderStyleDialog.OnSelectClickListener() {
            @Override
            public void onSelectClick(View view, int position) {
                // Changing the service type also clears the sub-service view, because the
                // third-level list depends on it.
                subStyleText = serviceStyleList.get(position);
                serviceStyleTv.setText(subStyleText);
                childeServiceTv.setText("");
                subStyleDialog.dismiss();
            }
        });
    }

    private void goNext() {
        // A customer must be chosen first. After that, the three pick views and the work
        // description must all be non-empty, judged by their displayed text.
        if (userInfo == null) {
            ToastUtil.getInstance().showToast("请选择业主燃气编号或者业主姓名！");
            return;
        }
        if (TextUtils.isEmpty(orderStyleTv.getText()) || TextUtils.isEmpty(serviceStyleTv.getText())
                || TextUtils.isEmpty(workContentEt.getText()) || TextUtils.isEmpty(childeServiceTv.getText())) {
            ToastUtil.getInstance().showToast("用户信息/业务类型/工作内容不能为空");
            return;
        }
        Intent intent = new Intent(CreateOrderActivity.this, CreateManagerActivity.class);
        intent.putExtra("styleClass", styleText);
        intent.putExtra("subStyleClass", subStyleText);
        intent.putExtra("childStyleClass", childStyleText);
        // The appointment is taken from the text view, so it is either the loadData default or the
        // last confirmed picker value.
        intent.putExtra("subscribeTime", appointTimeTv.getText().toString());
        intent.putExtra("userInfo", userInfo);
        intent.putExtra("reason", workContentEt.getText().toString());
        // Started for a result so that a successful creation can also close this screen (see
        // onActivityResult).
        startActivityForResult(intent, REQUEST_CREATE_MANAGER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SEARCH_REQUEST_CODE && resultCode == RESULT_OK) { //业主信息返回
            if (data != null) {
                // Only RESULT_OK with non-null data updates the customer. The label shows the
                // customer code and name separated by a slash.
                userInfo = (UserInfo) data.getSerializableExtra("userInfo");
                customNameTv.setText(userInfo.getCustcode() + "/" + userInfo.getCustname());
            }
        } else if (requestCode == REQUEST_CREATE_MANAGER && resultCode == RESULT_OK) {
            // Forwards success to whoever opened this screen and closes it, so the user returns
            // past the whole creation flow.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The toolbar's up arrow acts like the back button. Other items go to the superclass.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
