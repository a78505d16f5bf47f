/*
 * Drives the on-screen flow for writing a gas card through a Bluetooth device. It shows the
 * customer fields carried in the launching intent, lets the user scan for and connect to a device,
 * then submits an issue request to the Entrance card library on one background thread. Progress
 * comes back as messages carrying an EnumECode under the key "ECode". HandlerJSCallback turns
 * these into switches among the ready, searching, device list, research, issuing, success and
 * failure panels. After a success the user may go on to recharge: the injected presenter looks up
 * the customer, and initCustInfo forwards the reply to ICGasActivity.
 */
package com.fennefen.manager.ui.activity.card;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantafen.utils.Entrance;
import com.lantafen.utils.UtilsBeanOpen;
import com.lantafen.utils.UtilsBeanOpenLogic;
import com.lantafen.utilsEnum.EnumECode;
import com.lantafen.utilsEnum.EnumMapKey;
import com.lantafen.utilsEnum.EnumServerIP;
import com.lantafen.utilsEnum.ICardMaker;
import com.fennefen.manager.R;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CustInfoBean;
import com.fennefen.manager.ui.activity.ICGasActivity;
import com.fennefen.manager.ui.activity.MainTabActivity;
import com.fennefen.manager.ui.activity.staff.TradeInfoActivityConstract;
import com.fennefen.manager.ui.activity.staff.TradeInfoActivityPresenter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

/**
 * Also acts as the presenter's view, so customer lookups started from the recharge dialog report
 * back through initCustInfo.
 */
public class LeIssueActivity extends LeBaseSupportActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener,TradeInfoActivityConstract.View {

    private static final String TAG = "BLEIssueCard";

    /**
     * Read from the bundle's "maincardtype". goIssueCard calls equals on it, so the launching
     * intent must supply it or issuing throws a NullPointerException.
     */
    private String mCardType;
    /**
     * Starts as the enum's normal value, but loadData replaces it with the base_url resource
     * during onCreate, before any issue request reads it.
     */
    private String mServerIP = EnumServerIP.SI_NORMAL.toString();
    private ListView mListView;
    /**
     * The "bundle" extra of the launching intent. It feeds both issue requests and is read again
     * on every retry.
     */
    private Bundle mBundleData;

    private Toolbar mToolbar = null;
    private TextView toolbarTitle = null;

    private TextView userNameTv = null;//客户名称
    private TextView custCodeTv = null;//客户编号
    private TextView meterTypeTv = null;//仪表类型
    private TextView userAddrTv = null;//客户地址

    private ImageView mIvIssueStatus;//气表状态图标
    private ImageView mIVSearching;                    //通道检测 搜索时图标
    private Button mBtnResearch;                       //搜索 按钮
    private TextView mTipResearch;
    private Button mBtnIssueCard;                      //开卡 按钮
    private Button mBtnBTSwitch;                       //气表 切换

    private LinearLayout mLayoutReady;                 //通道检测 准备时界面
    private LinearLayout mLayoutDevList;               //通道检测 设备列表
    private LinearLayout mLayoutResearch;              //搜索 界面
    private LinearLayout mLayoutSearching;             //通道检测 搜索中界面
    private LinearLayout mLayoutIssuing;               //开卡 开卡中提示界面
    private LinearLayout mLayoutIssueSucceed;          //开卡 成功界面
    private LinearLayout mLayoutIssueFailed;           //开卡 失败界面

    private TextView mTVTipIssueFailed;                //开卡失败 文本
    private Button mBtnReady;                          //准备 按钮
    private Button mBtnIssueSucceed;                   //开卡成功
    private Button mBtnTryAgain;                       //重试 按钮

    /**
     * Set only by the switch button, so that the next BLE_DISCNNT_SUCCEED message means "keep
     * scanning" rather than "connection lost". The handler clears it again.
     */
    private boolean mbSwitchBT = false;                //辅助切换气表

    private Animation loadAnimation = null;
    private SoundPool soundPool;
    private HashMap<Integer, Integer> soundPoolMap;
    /**
     * Sample id used by playBeep. The sound is loaded asynchronously, so a play call made before
     * loading finishes may produce no sound.
     */
    private int loadId;

    /**
     * Decides in finishOperation whether to return RESULT_OK to the caller or open
     * MainTabActivity.
     */
    private boolean formOrderSystem;                   //标记是否来自订单系统
    private String mGasCount = "";
    private String custcode, custname, address, metertype;

    @Inject
    TradeInfoActivityPresenter mPresenter;
    /**
     * One worker thread, so issue requests run one at a time in the order they were submitted. A
     * retry queues behind any request still running.
     */
    private ExecutorService singleExecutor = Executors.newSingleThreadExecutor();

    @Override
    protected void setupView() {
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.open_card));
        mToolbar = findViewById(R.id.toolbar_tb);
        setSupportActionBar(mToolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ble_card_issue);
        // Must run before any presenter call. mPresenter stays null until this line.
        getBaseComponent(this).inject(this);

        // Hands the inherited field the same handler that the issue requests carry, so messages
        // from both sources land in HandlerJSCallback.
        mhWndChild = mHandlerMsg;
        setupView();
        loadData();

        // getBundleExtra returns null when the extra is absent, and the next line would then
        // throw. Callers must always pass "bundle".
        mBundleData = getIntent().getBundleExtra("bundle");
        formOrderSystem = mBundleData.getBoolean("formOrderSystem");
        showIssueCardInfo(mBundleData);

        mCardType = mBundleData.getString("maincardtype");
        mIvIssueStatus = (ImageView) findViewById(R.id.iv_issue_status);
        mLayoutReady = (LinearLayout) findViewById(R.id.l_issue_ready);             //准备
        mBtnReady = (Button) findViewById(R.id.btn_issue_ready);                    //准备 按钮
        mBtnReady.setOnClickListener(this);

        mLayoutSearching = (LinearLayout) findViewById(R.id.l_issue_searching);    //搜索中
        mIVSearching = (ImageView) findViewById(R.id.img_issue_searching);
        loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.round);
        mIVSearching.setAnimation(loadAnimation);
        // Keeps the spinner on its last frame after the animation is cancelled on
        // BLE_SCH_DEVICES_NULL.
        loadAnimation.setFillEnabled(true);                                        //使动画的最后一幅保留

        mLayoutResearch = (LinearLayout) findViewById(R.id.l_issue_research);       //搜索 界面
        mTipResearch = (TextView) findViewById(R.id.tip_issue_research);
        mBtnResearch = (Button) findViewById(R.id.btn_issue_research);              //搜索 按钮
        mBtnResearch.setOnClickListener(this);

        mLayoutDevList = (LinearLayout) findViewById(R.id.l_issue_list);            //设备列表
        mListView = (ListView) findViewById(R.id.lv_issue);
        // The list adapter is inherited. Item clicks arrive in onItemClick, which is declared
        // outside this class.
        mListView.setAdapter(mlsAdapter);
        mListView.setOnItemClickListener(this);                                     //选中监听

        mBtnIssueCard = (Button) findViewById(R.id.btn_issue_go);
        mBtnIssueCard.setOnClickListener(this);
        mBtnBTSwitch = (Button) findViewById(R.id.btn_issue_switch);
        mBtnBTSwitch.setOnClickListener(this);

        mLayoutIssuing = (LinearLayout) findViewById(R.id.l_issuing);               //开卡中
        mLayoutIssueSucceed = (LinearLayout) findViewById(R.id.l_issue_complete);
        mBtnIssueSucceed = (Button) findViewById(R.id.btn_issue_succeed);
        mBtnIssueSucceed.setOnClickListener(this);
        mLayoutIssueFailed = (LinearLayout) findViewById(R.id.l_issue_err);         //开卡失败
        mTVTipIssueFailed = (TextView) findViewById(R.id.tip_issue_failed);
        mBtnTryAgain = (Button) findViewById(R.id.btn_issue_retry);
        mBtnTryAgain.setOnClickListener(this);

        initBeep();
    }

    private void showIssueCardInfo(Bundle bundleInfo) {
        userNameTv = findViewById(R.id.issue_customer);
        custCodeTv = findViewById(R.id.issue_custcode);
        meterTypeTv = findViewById(R.id.issue_metertype);
        userAddrTv = findViewById(R.id.issue_addr);
        //获取客户气表信息
        mGasCount = bundleInfo.getString("gascount");
        custcode = bundleInfo.getString("custcode");
        custname = bundleInfo.getString("custname");
        address = bundleInfo.getString("address");
        metertype = bundleInfo.getString("metertype");

        userNameTv.setText(custname);
        custCodeTv.setText(custcode);
        meterTypeTv.setText(metertype);
        userAddrTv.setText(address);
    }

    @Override
    protected void loadData() {
        mServerIP = getString(R.string.base_url);
    }


    /**
     *  声音的初始化
     */
    private void initBeep() {
        // Allows up to 10 streams at once on the system audio stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 100);
        soundPoolMap = new HashMap<Integer, Integer>();
        soundPoolMap.put(1, soundPool.load(this, R.raw.pixiedust, 1));
        // The same raw sound is loaded a second time here. Only this id is played.
        loadId = soundPool.load(LeIssueActivity.this, R.raw.pixiedust, 1);
    }

    /**播放声音*/
    public void playBeep() {
        // Equal left and right volume, priority 1, loop 0 (plays once), normal rate.
        soundPool.play(loadId, 1.0f, 1.0f, 1, 0, 1.0f);
    }

    @Override
    protected void onDestroy() {
        // Lets an issue task that is already queued finish, but any later execute call is rejected
        // with RejectedExecutionException.
        singleExecutor.shutdown();
        if (soundPool != null) {
            soundPool.release();
        }
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        // The toolbar's up arrow only closes this screen. Anything set up in the base class is
        // left to its own lifecycle.
        if (item.getItemId() == android.R.id.home) {//HOme键的 返回键
            finish();//退出当前 Activity 回到父视图
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     *   移动开卡 28卡
     */
    public void mobileIssue() {
        // 气表开卡
        Map<String, Object> mapCardObject = new HashMap<>();
        mapCardObject.put(EnumMapKey.IKEY_ZR_HANDLER.toString(), mHandlerMsg);  //消息回调
        mapCardObject.put(EnumMapKey.IKEY_ZR_OPERATION.toString(), Entrance.getCardOperation());
        mapCardObject.put(EnumMapKey.IKEY_ZR_SERVERIP.toString(), mServerIP);
        mapCardObject.put(EnumMapKey.IKEY_ZR_SYSTYPE.toString(), Entrance.getZRDeviceID());
        mapCardObject.put(EnumMapKey.IKEY_ZR_CUSTCODE.toString(), mBundleData.getString("custcode"));//客户编号
        mapCardObject.put(EnumMapKey.IKEY_ZR_GASCOUNT.toString(), mBundleData.getString("gascount"));//客户气量
        mapCardObject.put(EnumMapKey.IKEY_ZR_PAYMONEY.toString(), mBundleData.getString("price"));// 交易费用
        // This path always sends the type-28 master string, whatever mCardType holds. The slave
        // type still comes from "subcardtype".
        mapCardObject.put(EnumMapKey.IKEY_ZR_MASTER.toString(), ICardMaker.Master.getMasterString(ICardMaker.Master.CARD_TYPE_28));//卡类型
        mapCardObject.put(EnumMapKey.IKEY_ZR_SLAVE.toString(), mBundleData.getString("subcardtype"));
        // A missing or empty "envir" becomes "1". For example, envir "" gives "1", and envir "2"
        // is passed through as "2".
        mapCardObject.put(EnumMapKey.CKEY_ENVIR.toString(),
                TextUtils.isEmpty(mBundleData.getString("envir")) ? "1" : mBundleData.getString("envir"));
        mapCardObject.put(EnumMapKey.CKEY_METERSEQ.toString(), mBundleData.getString("meterSeq"));
        final UtilsBeanOpen object = new UtilsBeanOpen(mapCardObject);

        // The library call runs off the UI thread. Its results reach the UI only through
        // mHandlerMsg, which was placed in the map.
        singleExecutor.execute(new Runnable() {
            public void run() {
                Entrance.goCardIssue(object);
            }
        });
    }

    /**
     * 处理按钮点击
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ready and research both hide their own panel, show the searching panel and start a scan.
        // The handler then picks the next panel from the scan result.
        if (id == R.id.btn_issue_ready) {
            mLayoutReady.setVisibility(View.GONE);
            mLayoutSearching.setVisibility(View.VISIBLE);
            startLeScan();
        } else if (id == R.id.btn_issue_research) {
            mLayoutResearch.setVisibility(View.GONE);
            mLayoutSearching.setVisibility(View.VISIBLE);
            startLeScan();
        } else if (id == R.id.btn_issue_go) {
            mLayoutDevList.setVisibility(View.GONE);
            mLayoutIssuing.setVisibility(View.VISIBLE);
            goIssueCard();  //开卡
        } else if (id == R.id.btn_issue_succeed) {
            // Frees the inherited BLE object before asking about recharge, so the device is no
            // longer held whichever dialog button is chosen.
            mLayoutIssueSucceed.setVisibility(View.GONE);
            mLeObject.LeFree();
            showChargeDailog();
        } else if (id == R.id.btn_issue_switch) {
            // Sets the flag before disconnecting, so the resulting disconnect message is read as a
            // switch, not a failure. The scan starts at once, without waiting for that message.
            mbSwitchBT = true;
            clearDeviceList();
            mBtnIssueCard.setVisibility(View.GONE);
            mBtnBTSwitch.setVisibility(View.GONE);
            mLeObject.LeDisconnect();
            startLeScan();
        } else if (id == R.id.btn_issue_retry) {
            // A retry reuses the same bundle values, so a second request is identical to the
            // first.
            mLayoutIssueFailed.setVisibility(View.GONE);
            mLayoutIssuing.setVisibility(View.VISIBLE);
            goIssueCard();  //重试
        }
    }

    private void showChargeDailog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("是否需要到充值");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining goes to the main tab screen and closes this one without setting a
                // result.
                startActivity(new Intent(LeIssueActivity.this, MainTabActivity.class));
                LeIssueActivity.this.finish();
                dialog.dismiss();
            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The reply comes back asynchronously in initCustInfo, which navigates onward.
                // This dialog only starts the query.
                showProgress();
                mPresenter.queryCustInfo(custcode);
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    @Override
    public void initCustInfo(BaseDataBean<CustInfoBean> response) {
        CustInfoBean data = response.getData();
        // When the response has no data, nothing is started and this screen stays open.
        if (data != null) {
            Map<String, Object> dataMap = new HashMap<>();
            Intent icIntent = new Intent(this, ICGasActivity.class);
            icIntent.putExtra("calType", data.getCalType());
            icIntent.putExtra("custName", data.getCustName());
            // Address and meter type come from the original bundle, not from the response. Every
            // other extra comes from the looked-up customer.
            icIntent.putExtra("address", address);
            icIntent.putExtra("countMoney", data.getCountMoney());
            icIntent.putExtra("custCode", data.getCustCode());
            icIntent.putExtra("price", data.getPrice());
            icIntent.putExtra("cardType", data.getCardType());
            icIntent.putExtra("subCardType", data.getSubCardType());
            icIntent.putExtra("cardNo", data.getCardNo());
            icIntent.putExtra("compcode", data.getCompcode());
            icIntent.putExtra("metertype", metertype);
            icIntent.putExtra("maxGas", data.getMaxGas());
            icIntent.putExtra("oweMoney", data.getOweMoney());
            icIntent.putExtra("qtyBalance", data.getQtyBalance());
            icIntent.putExtra("qtyMeterBalance", data.getQtyMeterBalance());
            icIntent.putExtra("cardId", data.getId());
            icIntent.putExtra("envir", data.getEnvir());

            startActivity(icIntent);
            // The result is set before finish, so the calling activity receives RESULT_OK.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 逻辑开卡
     */
    public void mobileIssueLogic() {
        // 气表开卡
        Map<String, Object> mapCardObject = new HashMap<>();
        mapCardObject.put("HANDLER", mHandlerMsg);  //消息回调
        mapCardObject.put("OPERATION", Entrance.getCardOperation());
        mapCardObject.put("SERVERIP", mServerIP);
        mapCardObject.put("SYSTYPE", Entrance.getZRDeviceID());
        mapCardObject.put("CUSTCODE", mBundleData.getString("custcode"));//客户编号
        mapCardObject.put("METERTYPE", mBundleData.getString("metertype"));//表类型
        mapCardObject.put("GASCOUNT", mBundleData.getString("gascount"));//客户气量
        // Unlike the type-28 path, the payment is fixed at "0", and the card type sent is
        // mCardType itself. Plain string keys are used here except for envir and meterSeq.
        mapCardObject.put("PAYMONEY", "0");// 交易费用
        mapCardObject.put("CARDTYPE", mCardType);//卡类型
        mapCardObject.put(EnumMapKey.CKEY_ENVIR.toString(),
                TextUtils.isEmpty(mBundleData.getString("envir")) ? "1" : mBundleData.getString("envir"));
        mapCardObject.put(EnumMapKey.CKEY_METERSEQ.toString(), mBundleData.getString("meterSeq"));

        final UtilsBeanOpenLogic object = new UtilsBeanOpenLogic(mapCardObject);
        singleExecutor.execute(new Runnable() {
            public void run() {
                Entrance.goCardIssueLogic(object);
            }
        });
    }

    private void finishOperation() {
        // Coming from the order system returns RESULT_OK to the caller; otherwise the main tab
        // screen is opened. Either way this screen then closes.
        if (formOrderSystem) {
            setResult(RESULT_OK);
        } else {
            startActivity(new Intent(this, MainTabActivity.class));
        }
        finish();
    }

    /**
     * 开卡
     */
    private void goIssueCard() {
        mIvIssueStatus.setImageResource(R.mipmap.ic_bt_open_status_opening);
        mLayoutReady.setVisibility(View.GONE);
        mLayoutIssuing.setVisibility(View.VISIBLE);
        // Only an exact match with the type-28 master string takes the first path. Any other
        // non-null type, including an empty one, takes the logic path.
        if (mCardType.equals(ICardMaker.Master.getMasterString(ICardMaker.Master.CARD_TYPE_28))) {
            mobileIssue();//28卡
        } else {
            mobileIssueLogic();//逻辑表开卡
        }
    }

    @Override
    public void setPresenter(TradeInfoActivityConstract.Presenter presenter) {

    }

    @Override
    public void showError(String text) {

    }


    /**
     * UI更新
     */
    static class HandlerJSCallback extends Handler {
        /**
         * A weak reference, so pending messages do not keep a finished activity alive. Once it has
         * been collected, messages are dropped.
         */
        private WeakReference<LeIssueActivity> mActivity;


        HandlerJSCallback(LeIssueActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The code is read before the activity check, so the message must always carry
            // "ECode".
            EnumECode eCode = (EnumECode) msg.getData().getSerializable("ECode");
            if (mActivity.get() == null) {
                return;
            }
            switch (eCode) {
                // Devices were found: the list replaces the searching panel, and the issue buttons
                // stay hidden until a connection succeeds.
                case BLE_SCH_DEVICES:
                    mActivity.get().mLayoutSearching.setVisibility(View.GONE);  //搜索中
                    mActivity.get().mLayoutDevList.setVisibility(View.VISIBLE);    //设备列表
                    break;

                case BLE_SCH_DEVICES_NULL:
                    mActivity.get().loadAnimation.cancel();
                    mActivity.get().mLayoutSearching.setVisibility(View.GONE);
                    mActivity.get().mTipResearch.setText(R.string.tip_research_nodev);
                    mActivity.get().mLayoutResearch.setVisibility(View.VISIBLE);

                    break;

                // Issuing and switching become possible only after a connection succeeds.
                case BLE_CNNT_SUCCEED:
                    mActivity.get().mBtnIssueCard.setVisibility(View.VISIBLE);
                    mActivity.get().mBtnBTSwitch.setVisibility(View.VISIBLE);
                    break;

                case BLE_CNNT_FAILED:
                    mActivity.get().mBtnIssueCard.setVisibility(View.GONE);
                    mActivity.get().mBtnBTSwitch.setVisibility(View.GONE);
                    mActivity.get().mLayoutDevList.setVisibility(View.GONE);
                    mActivity.get().mTipResearch.setText(R.string.tip_research);
                    mActivity.get().mLayoutResearch.setVisibility(View.VISIBLE);
                    break;

                case BLE_DISCNNT_SUCCEED:
                    // When the disconnect was requested by the switch button, the flag is cleared
                    // and the searching panel is shown for the scan already started. Otherwise the
                    // disconnect is treated as lost contact, and the research panel offers a new
                    // scan.
                    if (mActivity.get().mbSwitchBT) {
                        mActivity.get().mbSwitchBT = !mActivity.get().mbSwitchBT;
                        mActivity.get().mLayoutDevList.setVisibility(View.GONE);
                        mActivity.get().mBtnIssueCard.setVisibility(View.GONE);
                        mActivity.get().mBtnBTSwitch.setVisibility(View.GONE);
                        mActivity.get().mLayoutSearching.setVisibility(View.VISIBLE);
                    } else {
                        mActivity.get().mLayoutDevList.setVisibility(View.GONE);
                        mActivity.get().mBtnIssueCard.setVisibility(View.GONE);
                        mActivity.get().mBtnBTSwitch.setVisibility(View.GONE);
                        mActivity.get().mTipResearch.setText(R.string.tip_research);
                        mActivity.get().mLayoutResearch.setVisibility(View.VISIBLE);
                    }
                    break;

                // The beep plays and the success panel appears. The device is then closed on its
                // own thread, and the success button leads to the recharge dialog.
                case ISSUE_SUCCEED:
                    mActivity.get().playBeep();
                    mActivity.get().mIvIssueStatus.setImageResource(R.mipmap.ic_bt_open_status_complete);
                    mActivity.get().mLayoutIssuing.setVisibility(View.GONE);
                    mActivity.get().mLayoutIssueSucceed.setVisibility(View.VISIBLE);
                    closeDevice();
                    break;

                // Every code not listed above is treated as an issue failure, with its description
                // shown to the user.
                default:
                    issueFailed(eCode);
                    break;
            }
        }

        private void issueFailed(EnumECode eCode) {//退出开卡
            mActivity.get().mTVTipIssueFailed.setText(eCode.getDescription());
            mActivity.get().mLayoutIssuing.setVisibility(View.GONE);
            // The ready panel is hidden too, because goIssueCard may have run while it was still
            // visible.
            mActivity.get().mLayoutReady.setVisibility(View.GONE);
            mActivity.get().mLayoutIssueFailed.setVisibility(View.VISIBLE);
            closeDevice();
        }

        private void closeDevice() {//关闭 蓝牙设备
            // CloseDevice runs on a fresh thread rather than on the handler's thread, which keeps
            // the UI responsive while the device closes.
            new Thread(new Runnable() {
                public void run() {
                    Entrance.getCardOperation().CloseDevice();
                }
            }).start();
        }
    }


    /**
     * 接收开卡流程回调消息，更新界面
     */
    private final Handler mHandlerMsg = new HandlerJSCallback(this);

}
