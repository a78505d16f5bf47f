/*
 * Screen for adding a store sales manager or editing an existing one, chosen by the "data_type"
 * intent extra. In edit mode it first fetches the record and fills the form from the reply. The
 * confirm button checks the form and sends an add or update request. Replies come back through
 * onReceiveHttpResponseEvent, which wraps each result in a Message and passes it straight to
 * ManageSalesHandler to update the views or close the screen. An add reply with return code 2
 * reveals the SMS code field, so a second confirm can resend the request with a verification code.
 */
package com.brivinex.eke.activity.controller.manage;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.NameLengthFilter;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.SalesManageHttpAction;
import com.brivinex.eke.activity.model.vo.Sales;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.StoreSales;
import com.brivinex.eke.activity.view.widget.slidedate.WheelMain;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ManageSalesActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {
    /**
     * Labels for the position picker; index 0 maps to position code 1 and index 1 to code 5, both
     * when picking and when showing a loaded record.
     */
    private static final String[] mPosition = new String[] {"客户经理", "网格长"};
    // 0 是增 1.是改
    private int mType;
    private RelativeLayout mSmsCodeLayou;
    private TextView mStoreName, mSalePositionTextView, mConfirm;
    private EditText mSalesName, mSalesNickName, mSalesPhoneNum, mSmsCode;
    private int mSalesId;
    /**
     * Position code sent to the server. 0 means no choice yet, which isCanConfirm rejects. Add
     * mode sets it to 1 at once; edit mode keeps 0 until the loaded record or the picker sets it.
     */
    private int mSalesPosition = 0;
    private Dialog mDateDialog;
    /**
     * Created in initializeData, so it exists before any response event can use it.
     */
    private ManageSalesHandler mHandler;
    
    private MaterialDialog mProgressDialog;
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_image_view:  // 返回按钮
            hidenSoftInput();
            finish();
            break;
        case R.id.ed_sales_position:    // 选择职位
            popPositionDialog();
            break;
        case R.id.tv_confirm:   // 确认按钮
            // Both branches read the same four fields; the SMS code is normally empty and is only
            // sent once the code field has been shown.
            if (mType == 0) {
                // 增加客户经理
                if (isCanConfirm()) {
                    String name = mSalesName.getText().toString();
                    String nickName = mSalesNickName.getText().toString();
                    String num = mSalesPhoneNum.getText().toString();
                    String code = mSmsCode.getText().toString();
                    addSales(name, nickName, num, mSalesPosition, code);
                }
            } else {
                // 更新客户经理
                if (isCanConfirm()) {
                    String name = mSalesName.getText().toString();
                    String nickName = mSalesNickName.getText().toString();
                    String num = mSalesPhoneNum.getText().toString();
                    String code = mSmsCode.getText().toString();
                    updateSalesInfo(name, nickName, num, mSalesPosition,code);
                }
            }
            break;
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_manage_sales;
    }

    @Override
    protected void initializeData() {
        // 获取传进来的参数，判断是增加还是修改
        mType = getIntent().getIntExtra("data_type", 0);
        if (mType != 0) {
            // 不等于0，修改客户经理
            mSalesId = getIntent().getIntExtra("data", 0);
        }
        mHandler = new ManageSalesHandler(this);
    }
    
    @Override
    protected void initializeView() {
        // 初始化view
        mStoreName = (TextView) findViewById(R.id.ed_store_name);
        mSalePositionTextView = (TextView) findViewById(R.id.ed_sales_position);
        mSalesName = (EditText) findViewById(R.id.ed_sales_name);
        mSalesNickName = (EditText) findViewById(R.id.ed_nick_name);
        mSalesPhoneNum = (EditText) findViewById(R.id.ed_phone_number);
        mSmsCodeLayou = (RelativeLayout) findViewById(R.id.rl_code_layout);
        mSmsCode = (EditText) findViewById(R.id.ed_sms_code);
        mConfirm = (TextView) findViewById(R.id.tv_confirm);
    }
    
    @Override
    protected void updateView() {
        // 设置客户经理的名字昵称长度
        mSalesName.setFilters(new InputFilter[]{new NameLengthFilter(20)});
        mSalesNickName.setFilters(new InputFilter[]{new NameLengthFilter(20)});
        if (mType == 0) {
            mTitleTextView.setText(getString(R.string.add_store_sales));
            // In add mode the first label is preselected and its code 1 is set together with it,
            // so the label and the value sent always agree.
            mSalePositionTextView.setText(mPosition[0]);
            mSalesPosition = 1;
        } else {
            mTitleTextView.setText(getString(R.string.update_sales_info));
            mConfirm.setText(getString(R.string.save_txt));
            // Shows the loading dialog and sends the fetch; the form is filled later by the
            // handler, and the dialog closes on either reply outcome.
            getSalesInfo();
        }
        mSalePositionTextView.setOnClickListener(this);
        mConfirm.setOnClickListener(this);

        // 设置电话号码只能是数字
        mSalesPhoneNum.setKeyListener(new NumberKeyListener() {
            
            @Override
            protected char[] getAcceptedChars() {
                char[] numberChars = { '1', '2', '3', '4', '5', '6', '7', '8',
                        '9', '0' };
                return numberChars;
            }
            
            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_NUMBER;
            }
        });
        SalesBean bean = Util.getSalesBean(mContext);
        // Store name comes from the locally stored SalesBean, not from the server reply, in both
        // modes.
        mStoreName.setText(bean.getStore().getName());
    }
    
    private void showLoadingDialog() {
        // The dialog is built lazily and rebuilt after each dismiss, because dismissLoadingDialog
        // clears the reference.
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.loading_data).progress(true, 0)
                    .progressIndeterminateStyle(false).cancelable(true).build();
        }
        mProgressDialog.show();
    }
    
    private void dismissLoadingDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Clearing the field makes a later dismiss a no-op and forces a new dialog on the next
            // show.
            mProgressDialog = null;
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Hides the keyboard whenever the screen stops, e.g. when finish() is called from the
        // handler.
        hidenSoftInput();
    }
       
    /**
     * 
     *判断是否可以确认
     *       
     * @return
     */
    public boolean isCanConfirm() {
        // Checks run in a fixed order and only the first failure is toasted: position, then name,
        // nickname, phone present, phone format. Text is trimmed for checking only; the raw text
        // is what onClick sends.
        boolean isCanConfirm = false;
        String name = mSalesName.getText().toString().trim();
        String nickName = mSalesNickName.getText().toString().trim();
        String num = mSalesPhoneNum.getText().toString().trim();
        // Only reachable in edit mode before the record has loaded, or when the server returned a
        // position of 0.
        if (mSalesPosition == 0) {
            ToastUtil.showToast(this, "请选择职位");
        } else {
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showToast(this, "请输入姓名");
            } else {
                if (TextUtils.isEmpty(nickName)) {
                    ToastUtil.showToast(this, "请输入昵称");
                } else {
                    if (TextUtils.isEmpty(num)) {
                        ToastUtil.showToast(this, "请输入手机号");
                    } else {
                        if (!isChinaPhoneLegal(num)) {
                            ToastUtil.showToast(this, "请输入正确的手机号");
                        } else {
                            isCanConfirm = true;
                        }
                    }
                }
            }
        }
        return isCanConfirm;
    }
    
    /**
     * 
     *验证手机号格式是否正确
     *       
     * @param str
     * @return
     * @throws PatternSyntaxException
     */
    public static boolean isChinaPhoneLegal(String str)
            throws PatternSyntaxException {
        // Needs exactly 11 digits starting with 13 to 19. Eleven digits starting with 15 match; a
        // string starting with 12, or one with only 10 digits, fails.
        String regExp = "^(13|14|15|16|17|18|19)\\d{9}$";
        // The pattern is compiled on every call; the regex is fixed, so the declared
        // PatternSyntaxException cannot occur here.
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);
        return m.matches();
    }
    
    /**
     * 
     * 请求客户经理的信息
     *       
     */
    public void getSalesInfo() {
        showLoadingDialog();
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", mApp.getToken());
        // mSalesId was read from the intent in initializeData, which runs before this call in
        // updateView.
        map.put("salesId", String.valueOf(mSalesId));
        addHttpRequest(map, SalesManageHttpAction.GET_SALE_INFO);
    }
    
    /**
     * 
     * 添加客户经理。返回码为2时显示验证码输入框，填写验证码后再添加一次。
     *       
     * @param name 真实姓名
     * @param nickName 昵称
     * @param mobile 手机号
     * @param position 职位 
     * @param verifyCode 验证码
     */
    public void addSales(String name, String nickName, String mobile,
            int position, String verifyCode) {
        // Note the key names: the nickname goes under "name" and the real name under "realName";
        // the phone is sent as "mobile" here, whereas updateSalesInfo uses "phone".
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", mApp.getToken());
        map.put("realName", name);
        map.put("name", nickName);
        map.put("mobile", mobile);
        map.put("position", String.valueOf(position));
        // The verification code is sent only when filled in, so the first add attempt goes without
        // it and the server can answer with code 2 to ask for one.
        if (!TextUtils.isEmpty(verifyCode)) {
            map.put("verifyCode", verifyCode);
        }
        addHttpRequest(map, SalesManageHttpAction.ADD_SALES);
    }
    
    /**
     * 
     * 更新客户经理的信息
     *       
     * @param name realName
     * @param nickName name
     * @param mobile phone
     * @param position
     * @param verifyCode
     */
    public void updateSalesInfo(String name, String nickName, String mobile,
            int position, String verifyCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", mApp.getToken());
        map.put("realName", name);
        map.put("name", nickName);
        // Same field layout as addSales, except the phone key is "phone" and the salesId of the
        // edited record is added.
        map.put("phone", mobile);
        map.put("position", String.valueOf(position));
        map.put("salesId", String.valueOf(mSalesId));
        if (!TextUtils.isEmpty(verifyCode)) {
            map.put("verifyCode", verifyCode);
        }
        addHttpRequest(map, SalesManageHttpAction.UPDATE_SALES);
    }
    
    /**
     * 
     *弹出选择职位的对话框  
     *  1代表客户经理
     *  5 代表网格长
     *       
     */
    private void popPositionDialog() {
        // A new dialog and picker are built on every tap, so the wheel always opens at its initial
        // item and not at the current choice.
        mDateDialog = new Dialog(this, R.style.pop_window_dialog);
        View view = View.inflate(this,
                R.layout.custom_and_titlr_layout,
                null);
        View customTimerPicker = view.findViewById(R.id.timer_picker);
        final WheelMain mDateSelector = new WheelMain(customTimerPicker, true);
        // The picker is given the screen height before its items are set up.
        mDateSelector.screenheight = com.fennonix.lib.manager.common.utils.PhoneUtil
                .getScreenHeight(this);
        mDateSelector.initItemPicker(mPosition);
        TextView rightTv = (TextView) view.findViewById(R.id.right_tv);
        TextView leftTv = (TextView) view.findViewById(R.id.left_tv);
        leftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDateDialog.dismiss();
            }
        });
        
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int cItemIndex = mDateSelector.getWv_item().getCurrentItem();
                mSalePositionTextView.setText(mPosition[cItemIndex]);
                // Wheel index 1 becomes code 5 and any other index becomes code 1; Cancel leaves
                // both the label and the code unchanged.
                if (cItemIndex == 1) {
                    mSalesPosition = 5;
                } else {
                    mSalesPosition = 1;
                }
                mDateDialog.dismiss();
            }
        });
        rightTv.setText(R.string.confirm);
        mDateDialog.setContentView(view);
        Window window = mDateDialog.getWindow();
        window.setWindowAnimations(R.style.window_animation);
        WindowManager.LayoutParams params = window.getAttributes();
        // Full screen width with bottom gravity makes the dialog sit as a bottom sheet, using the
        // window animation style set above.
        params.width = com.fennonix.lib.manager.common.utils.PhoneUtil
                .getScreenWith(this);
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        mDateDialog.show();
    }
    
    /**
     * Static so it holds no implicit reference to the activity; the WeakReference lets the
     * activity be collected, and then messages are dropped.
     */
    private static class ManageSalesHandler extends Handler {
        private static final int ADD_SALES_RESULT = 1;
        private static final int UPDATE_SALES_RESULT = 2;
        private static final int GET_SALES_INFO_RESILT = 3;
        private WeakReference<ManageSalesActivity> mContext;
        
        public ManageSalesHandler(ManageSalesActivity context) {
            mContext = new WeakReference<ManageSalesActivity>(context);
        }
        
        @Override
        public void handleMessage(Message msg) {
            // Messages are handed to handleMessage directly rather than posted, so this runs at
            // once on the thread that delivered the response event.
            super.handleMessage(msg);
            final ManageSalesActivity context = mContext.get();
            if (context != null) {
                switch (msg.what) {
                case ADD_SALES_RESULT:
                    // msg.obj is always an Integer here, set from "returnCode" or the fallback 0
                    // in onReceiveHttpResponseEvent.
                    int code = (Integer) msg.obj;
                    switch (code) {
                    // Code 3 means an existing sales manager was moved to this store; it is
                    // treated as success and closes the screen.
                    case 3:
                        ToastUtil.showToast(context, "客户经理转移商户成功");
                        context.finish();
                        break;
                    case 2:
                        // Code 2 only reveals the SMS code input; the user must enter the code and
                        // confirm again, which resends the add with verifyCode.
                        context.mSmsCodeLayou.setVisibility(View.VISIBLE);
                        break;
                    case 0:
                        ToastUtil.showToast(context, "添加客户经理成功");
                        context.finish();
                        break;

                    // Any other code leaves the screen open with no message from this handler; the
                    // error branch may already have shown errmsg.
                    default:
                        break;
                    }
                    break;
                case UPDATE_SALES_RESULT:
                    ToastUtil.showToast(context.mContext, "修改成功");
                    context.finish();
                    break;
                case GET_SALES_INFO_RESILT:
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    // The reply may hold "sales" (names and phone) and "storeSales" (position)
                    // separately, and each part is applied only if present.
                    if (jsonObject != null && jsonObject.containsKey("sales")) {
                        Sales sales = jsonObject.getObject("sales",
                                Sales.class);
                        if (sales != null) {
                            context.mSalesNickName.setText(sales.getName());
                            context.mSalesName.setText(sales.getRealName());
                            context.mSalesPhoneNum.setText(sales.getPhone());
                        }
                    }
                    if (jsonObject != null
                            && jsonObject.containsKey("storeSales")) {
                        StoreSales storeSales = jsonObject.getObject(
                                "storeSales", StoreSales.class);
                        if (storeSales != null) {
                            // The loaded position is stored as-is, but only code 1 shows the first
                            // label; every other value, including 5, shows the second label.
                            context.mSalesPosition = storeSales.getPosition();
                            if (storeSales.getPosition() == 1) {
                                context.mSalePositionTextView
                                        .setText(mPosition[0]);
                            } else {
                                context.mSalePositionTextView
                                        .setText(mPosition[1]);
                            }
                        }
                    }
                    break;

                default:
                    break;
                }
            }
        }
    }
    
    // ==========================事件接收
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // The base class gets the event first; if it reports the event handled, none of the
        // branches below run.
        boolean isActionHandler = super.onReceiveHttpResponseEvent(event);
        if (!isActionHandler) {
            if (SalesManageHttpAction.ADD_SALES.equals(event.actionEnum)) {
                Message msg = mHandler
                        .obtainMessage(ManageSalesHandler.ADD_SALES_RESULT);
                String object = (String) event.obj;
                // The body is parsed in both outcomes, because failure replies can also carry
                // "errmsg" and "returnCode".
                JSONObject jsonObject = JSONObject.parseObject(object);
                if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    // 根据返回码分别处理添加结果
                    if (jsonObject != null && !jsonObject.isEmpty()
                            && jsonObject.containsKey("returnCode")) {
                        // A success reply with a return code is passed on, so 0, 2 and 3 each get
                        // their own handling.
                        msg.obj = jsonObject.getInteger("returnCode");
                        mHandler.handleMessage(msg);
                    } else {
                        // 如果接口中的returnCode不存在，用0代替，就默认是添加成功
                        msg.obj = 0;
                        mHandler.handleMessage(msg);
                    }
                } else {
                    if (jsonObject != null && !jsonObject.isEmpty()
                            && jsonObject.containsKey("errmsg")) {
                        Toast.makeText(this, jsonObject.getString("errmsg"),
                                Toast.LENGTH_LONG).show();
                    }
                    // A failure reply that still carries a return code goes through the same
                    // handler; for example code 2 here shows the SMS field after the error toast.
                    if (jsonObject != null && !jsonObject.isEmpty()
                            && jsonObject.containsKey("returnCode")) {
                        msg.obj = jsonObject.getInteger("returnCode");
                        mHandler.handleMessage(msg);
                    }
                }
            } else if (SalesManageHttpAction.UPDATE_SALES.equals(event.actionEnum)) {
                if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    Message msg = mHandler
                            .obtainMessage(ManageSalesHandler.UPDATE_SALES_RESULT);
                    mHandler.handleMessage(msg);
                } else {
                    // Update failures use the shared HTTP error toast instead of reading errmsg or
                    // returnCode.
                    Util.showHttpErrorToast(this, event);
                }
            } else if (SalesManageHttpAction.GET_SALE_INFO.equals(event.actionEnum)) {
                // 请求获得客户经理的任职信息
                dismissLoadingDialog();
                if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    Message msg = mHandler
                            .obtainMessage(ManageSalesHandler.GET_SALES_INFO_RESILT);
                    String object = (String) event.obj;
                    JSONObject jsonObject = JSONObject.parseObject(object);
                    // A body that parses to null is still passed on; the handler's null checks
                    // then leave the form empty.
                    msg.obj = jsonObject;
                    mHandler.handleMessage(msg);
                } else {
                    Util.showHttpErrorToast(this, event);
                }
            }
        }
        // Always reports the event as handled, whatever its action or outcome.
        return true;
    }
}
