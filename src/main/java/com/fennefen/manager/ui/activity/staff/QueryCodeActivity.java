/*
 * Lets staff find a gas customer, either from a typed customer code or from a reader-detected IC
 * card, and then opens the matching payment screen. The input mode is fixed in setupView from the
 * "isClosed" preference. It is either a split pair of company prefix (at most 6 characters) plus
 * user code, or one CRM code field. Text watchers enable the next button and the record link once
 * the code reaches 10 characters. Card reads run on worker threads and post a ReadCardResultBean
 * to the handler, which sends the card number to the presenter. The presenter answers through
 * initCustInfo, or initEntrustStatus in auto-charge mode, and those route to the next activity.
 */
package com.fennefen.manager.ui.activity.staff;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantafen.utils.AutoReadCardUtils;
import com.lantafen.utils.Entrance;
import com.lantafen.utils.ReadCardResultBean;
import com.lantafen.utils.ReadCardUtils;
import com.lantafen.utilsEnum.EnumFactory;
import com.fennefen.manager.ManagerApp;
import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.common.Constants;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CustInfoBean;
import com.fennefen.manager.model.EntrustBean;
import com.fennefen.manager.model.PayLogBean;
import com.fennefen.manager.ui.activity.BaseWebViewActivity;
import com.fennefen.manager.ui.activity.BillCheckActivity;
import com.fennefen.manager.ui.activity.ICGasActivity;
import com.fennefen.manager.ui.activity.QuerySerialActivity;
import com.fennefen.manager.ui.activity.ScanZFBActivity;
import com.fennefen.manager.ui.adapter.HistoryAdapter;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.utils.StringUtils;
import com.fennefen.manager.utils.ToastUtil;
import com.yuwei.utils.card;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * 员工代缴气费：输入客户编号或读卡查询客户信息
 */
public class QueryCodeActivity extends BaseActivity implements QueryCodeActivityConstract.View, AdapterView.OnItemClickListener,View.OnClickListener {

    /**
     * Filled by getBaseComponent(this).inject(this) in onCreate; loadData calls
     * mPresenter.checkActive, so injection must happen before loadData runs.
     */
    @Inject
    QueryCodeActivityPresenter mPresenter;

    AutoCompleteTextView mFrontCodeEdit;
    AutoCompleteTextView mBackCodeEdit;
    Toolbar mToolbar;
    Button mButton;
    ImageView deleteImage;
    TextView toolbarTitle;
    RelativeLayout zfbRelative;
    ImageView autoRecoImage;
    /**
     * Set in loadData; after a successful non-IoT route in initCustInfo it makes this screen
     * return RESULT_OK and finish.
     */
    private boolean isChangeUser; //是否为更换用户（changeUser 为 3）
    /**
     * Front-field history; loadData replaces it with the comma-separated list stored under
     * STAFF_FRONT_HISTORY, and frontWatcher wraps it in a fresh adapter on every edit.
     */
    ArrayList<String> frontData = new ArrayList<>();
    /**
     * Back-field history loaded from STAFF_BACK_HISTORY; it backs the adapter attached to
     * mBackCodeEdit in loadData.
     */
    ArrayList<String> backData = new ArrayList<>();
    /**
     * Front and back codes joined in clickNextBtn for the length check, e.g. "123456" + "7890"
     * gives "1234567890".
     */
    private String fullCode;
    LinearLayout kfInputLinear;
    LinearLayout crmInputLinear;
    /**
     * Decided in setupView before loadData reads it; true means the single CRM field is used
     * instead of the front/back pair.
     */
    private boolean isCrmInput;
    AutoCompleteTextView mCrmUserEdit;
    ImageView crmDeleteImage;
    TextView toolbarRightTv;

    /**
     * Message codes for the handler; the reader threads set one of these as Message.what and put
     * the ReadCardResultBean in Message.obj.
     */
    private final int READ_CPU_CARD = 0x08;
    private final int READ_LOGIC_CARD = 0x10;
    private final int CHECK_CPU_CARD = 0x09;

    /**
     * Company code handed to every card-read helper; autoRecognition overwrites it from the CRM
     * preference or the front field before any reader thread starts, and those threads read it
     * from this field.
     */
    private String cpcode = Prefs.with(this).get("orgCode");//燃气公司代码
    /**
     * Passed unchanged as the extra org-code argument to the read helpers that take two codes.
     */
    private String oldOrgcode = Prefs.with(this).get("orgCode");
    /**
     * Read in onCreate right after loadData sets it, and in initCustInfo to choose between the
     * entrust-status flow and the payment screens.
     */
    private boolean isAutoCharge;

    /**
     * Preference keys whose values string2List splits on commas to build the history lists.
     */
    private static final String STAFF_FRONT_HISTORY = "staff_front_history";
    private static final String STAFF_BACK_HISTORY = "staff_back_history";
    private static final String STAFF_CRM_HISTORY = "staff_crm_history";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: the layout must exist before setupView looks up views, injection must
        // precede loadData's presenter call, and setupView decides isCrmInput before loadData
        // branches on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_code);
        getBaseComponent(this).inject(this);
        setupView();
        loadData();
        // The auto-read icon appears only when ManagerApp.mCurrentType is not 4, the "autoReco"
        // preference is on, and the screen was not opened for auto-charge; isAutoCharge is valid
        // here because loadData already ran.
        if (ManagerApp.mCurrentType != 4 && Prefs.with(this).getBoolean("autoReco") && !isAutoCharge) {
            autoRecoImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setupView() {
        // Caches every view the click handler and watchers touch, so later code never calls
        // findViewById for these.
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_tb);
        mFrontCodeEdit = (AutoCompleteTextView) findViewById(R.id.edit_front_code);
        mBackCodeEdit = (AutoCompleteTextView) findViewById(R.id.edit_back_code);
        mButton = (Button) findViewById(R.id.next_query_button);
        deleteImage = (ImageView) findViewById(R.id.delete_image);
        zfbRelative = (RelativeLayout) findViewById(R.id.zfb_relative);
        autoRecoImage = (ImageView) findViewById(R.id.auto_reco);
        kfInputLinear = (LinearLayout) findViewById(R.id.kf_input_linear);
        crmInputLinear = (LinearLayout) findViewById(R.id.crm_input_linear);
        mCrmUserEdit = (AutoCompleteTextView) findViewById(R.id.crm_user_code_edit);
        crmDeleteImage = (ImageView) findViewById(R.id.crm_delete_image);
        toolbarRightTv = (TextView) findViewById(R.id.toolbar_right_tv);

        // Every listed view shares this activity's onClick, which dispatches by view id.
        mButton.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        zfbRelative.setOnClickListener(this);
        autoRecoImage.setOnClickListener(this);
        crmDeleteImage.setOnClickListener(this);
        toolbarRightTv.setOnClickListener(this);
        findViewById(R.id.get_code_text).setOnClickListener(this);
        findViewById(R.id.how_binding_tv).setOnClickListener(this);
        findViewById(R.id.active_rule_tv).setOnClickListener(this);

        toolbarRightTv.setVisibility(View.VISIBLE);
        toolbarRightTv.setText("记录");
        // The record link starts disabled and greyed; the watchers enable it and turn it white
        // once the entered code is long enough.
        toolbarRightTv.setClickable(false);
        toolbarRightTv.setTextColor(getResources().getColor(R.color.secondTitleColor));

        // Only "0" or "1" select the split company/user input; any other stored value selects CRM
        // input.
        String isClosed = Prefs.with(this).get("isClosed");
        if ("0".equals(isClosed) || "1".equals(isClosed)) {
            isCrmInput = false;
            kfInputLinear.setVisibility(View.VISIBLE);
            crmInputLinear.setVisibility(View.GONE);
        } else {
            isCrmInput = true;
            kfInputLinear.setVisibility(View.GONE);
            crmInputLinear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadData() {
        setSupportActionBar(mToolbar);

        Intent intent = getIntent();
        String barTitle = intent.getStringExtra("barTitle");
        // Auto-charge mode sends a found customer to the withholding-status query instead of a
        // payment screen.
        isAutoCharge = intent.getBooleanExtra("isAutoCharge", false);
        toolbarTitle.setText(TextUtils.isEmpty(barTitle) ? "气费代缴" : barTitle);
        // Only a "changeUser" extra of exactly 3 marks a change-user flow; a missing extra
        // defaults to 0, which gives false.
        isChangeUser = (3 == intent.getIntExtra("changeUser", 0));

        if (isCrmInput) {
            crmData = string2List(Prefs.with(this).get(STAFF_CRM_HISTORY));
            HistoryAdapter arrayAdapter = new HistoryAdapter(this, crmData);
            mCrmUserEdit.setThreshold(0);
            mCrmUserEdit.setAdapter(arrayAdapter);
            mCrmUserEdit.addTextChangedListener(crmTextWatcher);
        } else {
            // Prefills the company prefix with the last one the staff member submitted, falling
            // back to the login "orgCode" when none is saved.
            if (TextUtils.isEmpty(Prefs.with(this).get("last_org_code"))) {
                mFrontCodeEdit.setText(Prefs.with(this).get("orgCode"));
            } else {
                mFrontCodeEdit.setText(Prefs.with(this).get("last_org_code"));
            }
            // The watcher is added after the prefill, so that setText does not run frontWatcher;
            // the front history adapter is only attached once the user edits the field.
            mFrontCodeEdit.addTextChangedListener(frontWatcher);

            frontData = string2List(Prefs.with(this).get(STAFF_FRONT_HISTORY));
            backData = string2List(Prefs.with(this).get(STAFF_BACK_HISTORY));
            HistoryAdapter arrayAdapter = new HistoryAdapter(this, backData);
            mBackCodeEdit.setThreshold(0);
            mBackCodeEdit.setAdapter(arrayAdapter);
            mBackCodeEdit.addTextChangedListener(backWatcher);
        }

        mPresenter.checkActive();//检测绑定支付宝红包
        // Starts non-clickable after setOnClickListener in setupView; the watchers switch it back
        // on when the code length rule is met.
        mButton.setClickable(false);
    }

    /**
     * Splits a comma-joined string into a growable list, e.g. "a,b" gives [a, b]. An empty string
     * gives an empty list rather than [""], and the copy into ArrayList lets callers add to it.
     */
    public ArrayList<String> string2List(String string) {

        if ("".equals(string)) {
            return new ArrayList<>();
        }

        return new ArrayList<>(Arrays.asList(string.split(",")));
    }

    @Override
    public void onClick(View v) {
        // Each branch matches one view id registered in setupView.
        int i = v.getId();
        if (i == R.id.next_query_button) {
            clickNextBtn();

        } else if (i == R.id.get_code_text) {
            startActivity(new Intent(QueryCodeActivity.this, QuerySerialActivity.class));

        } else if (i == R.id.delete_image) {
            mBackCodeEdit.setText("");

        } else if (i == R.id.zfb_relative) {
            // The first tap shows a notice; only pressing its button clears the flag and opens the
            // scan screen, so later taps skip straight to ScanZFBActivity.
            if (Prefs.with(this).getBoolean(Constants.IS_NOTICE_BINDING_ZFB, true)) {
                AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
                normalDialog.setTitle("");
                normalDialog.setMessage("在您推荐用户扫码领红包前，请务必先确保您已开启此红包二维码！");
                normalDialog.setPositiveButton("我知道了",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Prefs.with(QueryCodeActivity.this).setBoolean(Constants.IS_NOTICE_BINDING_ZFB, false);
                                startActivity(new Intent(QueryCodeActivity.this, ScanZFBActivity.class));
                            }
                        });
                normalDialog.show();
            } else {
                startActivity(new Intent(QueryCodeActivity.this, ScanZFBActivity.class));
            }
        } else if (i == R.id.how_binding_tv) {
            // Opens the shared web view with a "url" and a "title" extra.
            Intent bindingIntent = new Intent(QueryCodeActivity.this, BaseWebViewActivity.class);
            bindingIntent.putExtra("url", "http://redpacket.example/controller/phone/encourageMoney/aliPayRedEnvelope.html");
            bindingIntent.putExtra("title", "绑定支付宝红包");
            startActivity(bindingIntent);

        } else if (i == R.id.active_rule_tv) {
            Intent ruleIntent = new Intent(QueryCodeActivity.this, BaseWebViewActivity.class);
            ruleIntent.putExtra("url", "https://render.alipay.com/p/f/fd-j7lxfzeb/index.html");
            ruleIntent.putExtra("title", "支付宝红包规则");
            startActivity(ruleIntent);

        } else if (i == R.id.auto_reco) {
            autoRecognition();

        } else if (i == R.id.toolbar_right_tv) {
            jumpCheckBill();
        } else if (i == R.id.crm_delete_image) {
            mCrmUserEdit.setText("");
        }
    }

    /**
     * Builds the customer code the same way a query would (the CRM text, or front + back) and
     * hands it to the bill record screen.
     */
    private void jumpCheckBill() {
        String custCode;
        if (isCrmInput) {
            custCode = mCrmUserEdit.getText().toString().trim();
        } else {
            custCode = mFrontCodeEdit.getText().toString().trim() + mBackCodeEdit.getText().toString().trim();
        }
        Intent intent = new Intent(this, BillCheckActivity.class);
        intent.putExtra("custCode", custCode);
        startActivity(intent);
    }

    /**
     * CRM mode sends an empty front part and the whole CRM text as the back part, with no length
     * check here because crmTextWatcher already gates the button. Split mode stores the prefix as
     * "last_org_code" before validating, so even a rejected attempt is remembered.
     */
    private void clickNextBtn() {
        if (isCrmInput) {
            showProgress();
            mPresenter.queryCustInfo("", mCrmUserEdit.getText().toString().trim());
        } else {
            String frontCode = mFrontCodeEdit.getText().toString().trim();
            String backCode = mBackCodeEdit.getText().toString().trim();
            Prefs.with(this).set("last_org_code", frontCode);
            fullCode = frontCode + backCode;

            // Both parts must be non-empty and total at least 10 characters after trimming, e.g.
            // "123456" + "123" is 9 characters and only shows the input error toast.
            if (!TextUtils.isEmpty(frontCode) && !TextUtils.isEmpty(backCode) && fullCode.length() >= 10) {
                showProgress();
                mPresenter.queryCustInfo(frontCode, backCode);
            } else {
                ToastUtil.getInstance().showToast("燃气编号输入不正确，请重新输入！");
            }
        }
    }

    /**
     * Picks the company code for the read, stops with a toast if it is empty, then tests for a
     * card off the UI thread and picks the reader routine on the UI thread from
     * Entrance.mCurFactory.
     */
    private void autoRecognition() {

        // Shown before validation, so the empty-code branch must dismiss it again.
        showProgress();
        if (isCrmInput) {
            cpcode = Prefs.with(this).get("crmCompCode");
        } else {
            cpcode = mFrontCodeEdit.getText().toString().trim();
        }
        if (TextUtils.isEmpty(cpcode)) {
            dismissProgress();
            ToastUtil.getInstance().showToast("请先设置项目公司编码");
        } else {
            ToastUtil.getInstance().showToast("读卡中，请勿拔卡···");
            new Thread(new Runnable() {
                public void run() {

                    // Probes the reader on the worker thread; only the boolean result crosses back
                    // through runOnUiThread.
                    final boolean cardFlag = Entrance.mOpCard.CardTesting();
                    QueryCodeActivity.this.runOnUiThread(new Runnable() {

                        public void run() {
                            if (cardFlag) {
                                // 按读卡器厂商选择读卡方式
                                if (Entrance.mCurFactory == EnumFactory.FTY_MINGHUA) {

                                    readByMW();
                                } else if (Entrance.mCurFactory == EnumFactory.FTY_WOQI || Entrance.mCurFactory == EnumFactory.FTY_POS_SM) {

                                    readByWQ();
                                } else if (Entrance.mCurFactory == EnumFactory.FTY_HANGTIANPOS) {

                                    readByHTPOS();
                                }
                            } else {
                                dismissProgress();
                                ToastUtil.getInstance().showToast("请插入卡片");
                            }
                        }
                    });
                }
            }).start();
        }
    }


    // 明华读卡器：按检测到的卡类型读卡
    private void readByMW() {

        // Asks the reader for the card type with card.chk_card and calls the read helper mapped to
        // that return value. An unmatched value, including the reserved branch, or a failed CPU
        // check, leaves the empty bean created below. findCustByCardNo then treats that bean as
        // having no card number.
        new Thread() {
            public void run() {

                ReadCardResultBean rrb = new ReadCardResultBean();
                boolean logicCardFlag = true;

                try {
                    int ret = card.chk_card(card.icdev);
                    if (ret == 0x01) {
                        rrb = ReadCardUtils.ReadCard("2", cpcode, oldOrgcode);
                    } else if (ret == 0x21) {
                        rrb = AutoReadCardUtils.ReadCardOf442(cpcode, oldOrgcode);
                    } else if (ret == 0x22) {
                        // 预留卡类型
                    } else if (ret == 0x51) {
                        rrb = AutoReadCardUtils.ReadCardOf102(cpcode);
                    } else if (ret == 0x52) {
                        rrb = ReadCardUtils.ReadCard("8", cpcode, oldOrgcode);
                    } else if (ret == 0x60) {
                        if (Entrance.mOpCard.CheckCardCPU()) {
                            rrb = AutoReadCardUtils.ReadCardDataOfCpu(cpcode);
                        }
                    }
                } catch (Exception e) {
                    // A thrown read becomes null, which the handler reports as an unrecognised
                    // card.
                    rrb = null;
                } finally {
                    // Posting from finally means the UI thread hears back whether the read
                    // succeeded, came back empty or threw; the handler treats both message codes
                    // the same way.
                    Message msg = new Message();
                    if (logicCardFlag) {
                        msg.what = READ_LOGIC_CARD;
                    } else {
                        msg.what = READ_CPU_CARD;
                    }
                    msg.obj = rrb;
                    QueryCodeActivity.this.handler.sendMessage(msg);
                }
            }

        }.start();
    }

    // CPU 卡或逻辑加密卡读卡
    private void readByWQ() {

        // Tests for a CPU card first and falls back to the logic-card helper; the flag only
        // decides which message code is sent.
        new Thread() {
            public void run() {

                ReadCardResultBean rrb = new ReadCardResultBean();
                boolean logicCardFlag = true;

                try {
                    if (Entrance.mOpCard.CheckCardCPU()) {
                        logicCardFlag = false;
                        rrb = AutoReadCardUtils.ReadCardDataOfCpu(cpcode);
                    } else {
                        rrb = AutoReadCardUtils.ReadCardOfLogic(cpcode, oldOrgcode);
                    }
                } catch (Exception e) {
                    rrb = null;
                } finally {
                    // The device is closed before the result is posted, on success and on failure
                    // alike.
                    Entrance.mOpCard.CloseDevice();

                    Message msg = new Message();
                    if (logicCardFlag) {
                        msg.what = READ_LOGIC_CARD;
                    } else {
                        msg.what = READ_CPU_CARD;
                    }
                    msg.obj = rrb;
                    QueryCodeActivity.this.handler.sendMessage(msg);
                }
            }

        }.start();
    }

    // 航天POS：依次检测卡类型后读卡
    private void readByHTPOS() {
        // Tries each card-type check in this fixed order and reads with the first one that
        // matches; if none matches, null is posted and the handler shows the unrecognised-card
        // toast.
        new Thread() {
            public void run() {

                ReadCardResultBean rrb = new ReadCardResultBean();
                boolean logicCardFlag = true;

                try {
                    if (Entrance.mOpCard.CheckCard24()) {
                        rrb = ReadCardUtils.ReadCard("2", cpcode, oldOrgcode);
                    } else if (Entrance.mOpCard.CheckCard442()) {
                        rrb = AutoReadCardUtils.ReadCardOf442(cpcode, oldOrgcode);
                    } else if (Entrance.mOpCard.CheckCard102()) {
                        rrb = AutoReadCardUtils.ReadCardOf102(cpcode);
                    } else if (Entrance.mOpCard.CheckCard1608()) {
                        rrb = ReadCardUtils.ReadCard("8", cpcode, oldOrgcode);
                    } else if (Entrance.mOpCard.CheckCardCPU()) {
                        rrb = AutoReadCardUtils.ReadCardDataOfCpu(cpcode);
                    } else {
                        rrb = null;
                    }

                } catch (Exception e) {
                    rrb = null;
                } finally {
                    Entrance.mOpCard.CloseDevice();

                    Message msg = new Message();
                    if (logicCardFlag) {
                        msg.what = READ_LOGIC_CARD;
                    } else {
                        msg.what = READ_CPU_CARD;
                    }
                    msg.obj = rrb;
                    QueryCodeActivity.this.handler.sendMessage(msg);
                }
            }
        }.start();
    }


    /**
     * Reads a logic card and posts READ_LOGIC_CARD. For the MINGHUA reader it first exits the
     * device and re-initialises it with card.ic_init, storing the new handle in card.icdev, with
     * 100 ms pauses around the exit. Exceptions are swallowed, so rrb can stay null.
     */
    private void readCardOfLogic(final String cpcode) {

        new Thread() {
            public void run() {

                ReadCardResultBean rrb = null;

                try {
                    if (Entrance.mCurFactory == EnumFactory.FTY_MINGHUA) {

                        this.sleep(100);

                        card.ic_exit(card.icdev);

                        this.sleep(100);

                        card.icdev = card.ic_init(0x00, 9600);

                        rrb = AutoReadCardUtils.ReadCardOfLogic(cpcode, oldOrgcode);
                    } else {
                        rrb = AutoReadCardUtils.ReadCardOfLogic(cpcode, oldOrgcode);
                    }
                } catch (Exception e) {

                } finally {
                    Message msg = new Message();
                    msg.obj = rrb;
                    msg.what = READ_LOGIC_CARD;
                    QueryCodeActivity.this.handler.sendMessage(msg);
                }
            }

        }.start();
    }

    /**
     * Same reset sequence as readCardOfLogic, then a CPU read. For MINGHUA the read only happens
     * when CheckCardCPU passes; otherwise null is posted as READ_CPU_CARD.
     */
    private void readCardOfCpu(final String cpcode) {

        new Thread() {
            public void run() {

                ReadCardResultBean rrb = null;

                try {

                    if (Entrance.mCurFactory == EnumFactory.FTY_MINGHUA) {

                        this.sleep(100);

                        card.ic_exit(card.icdev);

                        this.sleep(100);

                        card.icdev = card.ic_init(0x00, 9600);

                        if (Entrance.mOpCard.CheckCardCPU()) {
                            rrb = AutoReadCardUtils.ReadCardDataOfCpu(cpcode);
                        }
                    } else {
                        rrb = AutoReadCardUtils.ReadCardDataOfCpu(cpcode);
                    }

                } catch (Exception e) {

                } finally {

                    Message msg = new Message();
                    msg.obj = rrb;
                    msg.what = READ_CPU_CARD;
                    QueryCodeActivity.this.handler.sendMessage(msg);
                }
            }
        }.start();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 获取用户信息成功
     */
    @Override
    public void initCustInfo(BaseDataBean<CustInfoBean> response, String front, String back) {
        // Progress is cleared first; if the response has no data nothing else happens.
        dismissProgress();
        CustInfoBean data = response.getData();
        if (data != null) {
            String custName = StringUtils.hideFirstName(data.getCustName());
            String custCode = data.getCustCode();
            String address = data.getAddress();
            String metertype = data.getMetertype();
            String oweMoney = data.getOweMoney();
            String chargeMoney = data.getCountMoney();
            String compCode = data.getCompcode();
            String envir = data.getEnvir();

            // Stored before any branching, so every route taken with data sees the company name
            // for printing.
            Prefs.with(this).set("printCompName", data.getCompName());

            // Auto-charge only continues for metertype "01", sending custCode and envir to the
            // withholding-status query; every other meter type just gets a toast.
            if (isAutoCharge) {
                if ("01".equals(metertype)) { //普表
                    HashMap<String, String> map = new HashMap<>();
                    map.put("custCode", data.getCustCode());
                    map.put("envir", envir);
                    mPresenter.getEntrustStatus(map); //获取 自动代扣状态
                } else {
                    ToastUtil.getInstance().showToast("只支持普表用户开通代扣业务！");
                }
            } else {

                // Card type "3100" or "3200", or "8031" with sub type "0", goes to
                // MoneyMeterActivity; this branch never reaches the change-user finish below.
                if ("3100".equals(data.getCardType()) || "3200".equals(data.getCardType()) || ("8031".equals(data.getCardType()) && "0".equals(data.getSubCardType()))) {//物联网表
                    Intent myIntent = new Intent(QueryCodeActivity.this, MoneyMeterActivity.class);
                    myIntent.putExtra("cardData", data);
                    startActivity(myIntent);
                } else {
                    if ("01".equals(metertype)) { //普表
                        Intent intent = new Intent(QueryCodeActivity.this, PayStaffActivity.class);
                        intent.putExtra("cardData", data);
                        startActivity(intent);
                    } else if ("02".equals(metertype) || "05".equals(metertype)) { //插卡表，远传IC卡表
                        // A "02" meter with no card number stops here with a toast, skipping the
                        // change-user finish; a "05" meter goes on to ICGasActivity even without a
                        // card number.
                        if (TextUtils.isEmpty(data.getCardNo()) && "02".equals(metertype)) {
                            ToastUtil.getInstance().showToast("用户未开卡，请先开卡再购气");
                            return;
                        }
                        Intent icIntent = new Intent(QueryCodeActivity.this, ICGasActivity.class);
                        icIntent.putExtra("cardData", data);
                        startActivity(icIntent);
                    } else {
                        ToastUtil.getInstance().showToast("不支持的此类型的表充值！");
                    }
                    // Runs after any of the meter-type branches that did not return, including the
                    // unsupported-type toast.
                    if (isChangeUser) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
            }
        }
    }

    @Override
    public void initEntrustStatus(BaseDataBean<EntrustBean> response) {
        // Status 4, 5, 8, 9, 10 or 11 opens the withholding web page for the customer. Statuses 1,
        // 2, 3, 6 and 7 each show their own toast. Any other status only dismisses the progress.
        dismissProgress();
        int status = response.getStatus();
        if (status == 4 || status == 5 || status == 8 || status == 9 || status == 10 || status == 11) {
            Intent intent = new Intent(QueryCodeActivity.this, BaseWebViewActivity.class);
            // The page address is the zryx_url string resource with a fixed path appended, and
            // custCode rides along as an extra.
            intent.putExtra("url", getString(R.string.zryx_url) + "controller/phone/mainBussiness/weChat/index.html");
            intent.putExtra("custCode", response.getData().getCustCode());
            startActivity(intent);
        } else if (status == 2) {
            ToastUtil.getInstance().showToast("该用户已开通自动代扣");
        } else if (status == 7) {
            ToastUtil.getInstance().showToast("查不到项目公司信息");
        } else if (status == 1) {
            ToastUtil.getInstance().showToast("代扣申请中");
        } else if (status == 3) {
            ToastUtil.getInstance().showToast("解约申请中");
        } else if (status == 6) {
            ToastUtil.getInstance().showToast("解约申请失败");
        }
    }

    /**
     * 检测用户支付宝红包是否为活动期内
     */
    @Override
    public void initCheckActive(BaseDataBean<PayLogBean> response) {
        // Without data the red-packet entry keeps its current visibility; with data it follows
        // isZfbIntime.
        if (response.getData() != null) {
            zfbRelative.setVisibility(response.getData().isZfbIntime() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Replaced in loadData in CRM mode by the list from STAFF_CRM_HISTORY and used as the CRM
     * field's adapter data.
     */
    ArrayList<String> crmData = new ArrayList<>();
    /**
     * Card-type strings indexed by list position; onItemClick passes the entry at the clicked
     * position to beginReadCard.
     */
    List<String> ctList = new ArrayList<String>();

    /**
     * Created on the main thread with the default looper, so handleMessage runs on the UI thread
     * and can touch views and the progress dialog that reader threads cannot.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case READ_CPU_CARD:
                    // A null result means the read threw, or no type check matched; a non-null but
                    // empty result is still passed on for findCustByCardNo to judge.
                    ReadCardResultBean rrb = (ReadCardResultBean) msg.obj;
                    if (rrb == null) {
                        dismissProgress();
                        ToastUtil.getInstance().showToast("不识别的卡!");
                        return;
                    } else {
                        findCustByCardNo(rrb);
                    }
                    break;
                case CHECK_CPU_CARD:
                    // Expects an Integer in obj: 1 starts a CPU-card read, and any other value a
                    // logic-card read, both with the current cpcode.
                    int checkPage = (Integer) msg.obj;
                    if (checkPage == 1) {
                        readCardOfCpu(cpcode);
                    } else {
                        readCardOfLogic(cpcode);
                    }
                    break;

                case READ_LOGIC_CARD:
                    ReadCardResultBean rcrv = (ReadCardResultBean) msg.obj;
                    if (rcrv == null) {
                        dismissProgress();
                        ToastUtil.getInstance().showToast("不识别的卡!");
                        return;
                    } else {
                        findCustByCardNo(rcrv);
                    }
                    break;
            }
        }
    };

    private void findCustByCardNo(ReadCardResultBean rcrv) {

        // No result or an empty card number ends the attempt here, with the reader's error text
        // shown only when it supplies one. Otherwise the progress stays up until the presenter
        // answers through initCustInfo or showError.
        if (rcrv == null || TextUtils.isEmpty(rcrv.getCardNo())) {
            dismissProgress();
            if (rcrv != null && !TextUtils.isEmpty(rcrv.getErrInfo())) {
                ToastUtil.getInstance().showToast(rcrv.getErrInfo());
            }
        } else {
            mPresenter.findCustByCardNo(rcrv.getCompCode(), rcrv.getCardType(), rcrv.getCardNo());

        }
    }

    /**
     * Left empty because the presenter arrives by field injection in onCreate.
     */
    @Override
    public void setPresenter(QueryCodeActivityConstract.Presenter presenter) {

    }

    private TextWatcher frontWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // Rebuilds the front history adapter on every change, so it reflects the current frontData
        // list.
        @Override
        public void afterTextChanged(Editable editable) {
            HistoryAdapter arrayAdapter = new HistoryAdapter(QueryCodeActivity.this, frontData);
            mFrontCodeEdit.setThreshold(0);
            mFrontCodeEdit.setAdapter(arrayAdapter);
            final String text = editable.toString();

            // Front length is counted untrimmed and back length trimmed; e.g. front "123456" with
            // back "1234" totals 10 and enables both the next button and the record link.
            if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(mBackCodeEdit.getText().toString())
                    && text.length() + mBackCodeEdit.getText().toString().trim().length() >= 10) {
                mButton.setClickable(true);
                mButton.setSelected(true);
                toolbarRightTv.setClickable(true);
                toolbarRightTv.setTextColor(getResources().getColor(R.color.white));
            }else {
                mButton.setClickable(false);
                mButton.setSelected(false);
                toolbarRightTv.setClickable(false);
                toolbarRightTv.setTextColor(getResources().getColor(R.color.secondTitleColor));
            }
            // Input over 6 characters is cut to its first 6, e.g. "1234567" becomes "123456", and
            // the cursor moves to the end. The setText call runs this watcher again with the
            // shortened text, which re-evaluates the enable rule.
            if (text.length() > 6) { //项目公司编号最多6位
                ToastUtil.getInstance().showToast("项目公司编号超过6位了``");
                mFrontCodeEdit.setText(text.substring(0, 6));
                mFrontCodeEdit.setSelection(mFrontCodeEdit.getText().length());
            }

        }

    };

    private TextWatcher backWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Mirrors frontWatcher's rule from the back field's side, so typing in either field
            // can enable or disable the button.
            String text = editable.toString();
            if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(mFrontCodeEdit.getText().toString())
                    && text.length() + mFrontCodeEdit.getText().toString().trim().length() >= 10) {
                mButton.setClickable(true);
                mButton.setSelected(true);
                toolbarRightTv.setClickable(true);
                toolbarRightTv.setTextColor(getResources().getColor(R.color.white));
            }else {
                mButton.setClickable(false);
                mButton.setSelected(false);
                toolbarRightTv.setClickable(false);
                toolbarRightTv.setTextColor(getResources().getColor(R.color.secondTitleColor));
            }
            // The clear icon shows only while the back field has text.
            deleteImage.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
        }

    };

    private TextWatcher crmTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {

            // A single CRM code of at least 10 characters enables the next button and record link;
            // the clear icon follows whether any text is present.
            String text = editable.toString();
            if (!TextUtils.isEmpty(text) && text.length() >= 10) {
                mButton.setClickable(true);
                mButton.setSelected(true);
                toolbarRightTv.setTextColor(getResources().getColor(R.color.white));
                toolbarRightTv.setClickable(true);
            } else {
                mButton.setClickable(false);
                mButton.setSelected(false);
                toolbarRightTv.setClickable(false);
                toolbarRightTv.setTextColor(getResources().getColor(R.color.secondTitleColor));
            }
            crmDeleteImage.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
        }

    };

    @Override
    public void showError(String msg) {
        // Also ends any progress started by a query or card read.
        ToastUtil.getInstance().showToast(msg);
        dismissProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Looks up the card type at the clicked position and starts a read with it.
        beginReadCard(ctList.get(position));
    }

    /**
     * Tests for a card on the calling thread and shows a dialog if none is found. Otherwise it
     * reads on a new thread with the given card type, the front field as company code and
     * oldOrgcode. The result goes straight to findCustByCardNo, bypassing the handler.
     */
    protected void beginReadCard(final String ct) {
        boolean cardFlag = Entrance.mOpCard.CardTesting();
        if (!cardFlag) {
            showCardReadInfoDialog("未检测到卡信息，请插卡");
        } else {
            ToastUtil.getInstance().showToast("读卡中，请勿拔卡···");
            showProgress();
            new Thread() {
                @Override
                public void run() {
                    ReadCardResultBean rcrv = ReadCardUtils.ReadCard(ct, mFrontCodeEdit.getText().toString().trim(), oldOrgcode);
                    findCustByCardNo(rcrv);
                }
            }.start();
        }
    }

    /**
     * Both buttons only dismiss the dialog; it carries a message and triggers no further action.
     */
    private void showCardReadInfoDialog(String message) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle("");
        normalDialog.setMessage(message);
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        normalDialog.show();
    }

}
