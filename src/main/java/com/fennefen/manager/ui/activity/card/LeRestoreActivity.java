/*
 * Runs a screen that restores a customer's gas IC card through a Bluetooth LE card reader, shows
 * the result and then leaves the screen. Buttons move the screen through ready, searching, device
 * list, restoring, success and failure layouts, and each one starts a scan, a disconnect or a
 * restore. The restore runs on a single background executor and reports back through mHandlerMsg,
 * which is also given to the inherited mhWndChild so that scan and connection events arrive at the
 * same handler. The handler reads an EnumECode from each message and switches the layouts. The
 * intent's "bundle" extra must be read in onCreate before any button is pressed, because every
 * restore builds its request from it.
 */
package com.fennefen.manager.ui.activity.card;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.lantafen.utils.UtilsBeanRestore;
import com.lantafen.utilsEnum.EnumDevType;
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

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LeRestoreActivity extends LeBaseSupportActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TradeInfoActivityConstract.View{
    private static final String TAG = "BLERestoreCard";
    /**
     * Handles scan, connection and restore messages on the main thread. It holds the activity only
     * weakly, so a message that arrives after the activity has been collected is ignored rather
     * than keeping the activity alive.
     */
    static class HandlerJSCallback extends Handler {
        private WeakReference<LeRestoreActivity> mActivity;
        HandlerJSCallback(LeRestoreActivity activity) {
            mActivity = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() == null) {
                return;
            }
            Bundle bundle = msg.getData();
            // Every message is expected to carry its result code under the "ECode" key; any code
            // without its own case goes to the failure branch.
            EnumECode eCode = (EnumECode) bundle.getSerializable("ECode");
            switch (eCode) {
                case BLE_SCH_DEVICES:
                    //non-null devices handler
                    mActivity.get().mLayoutSearching.setVisibility(View.GONE);
                    mActivity.get().mLayoutDevList.setVisibility(View.VISIBLE);
                    break;
                case BLE_SCH_DEVICES_NULL:
                    //search devices over, but nothing
                    mActivity.get().loadAnimation.cancel();
                    mActivity.get().mLayoutSearching.setVisibility(View.GONE);
                    mActivity.get().mTipResearch.setText(R.string.tip_research_nodev);
                    mActivity.get().mLayoutResearch.setVisibility(View.VISIBLE);
                    break;
                case BLE_CNNT_SUCCEED:
                    mActivity.get().mBtnRestoreCard.setVisibility(View.VISIBLE);
                    mActivity.get().mBtnBTSwitch.setVisibility(View.VISIBLE);
                    break;
                case BLE_CNNT_FAILED:
                    mActivity.get().mBtnRestoreCard.setVisibility(View.GONE);
                    mActivity.get().mBtnBTSwitch.setVisibility(View.GONE);
                    mActivity.get().mLayoutDevList.setVisibility(View.GONE);
                    mActivity.get().mTipResearch.setText(R.string.tip_research);
                    mActivity.get().mLayoutResearch.setVisibility(View.VISIBLE);
                    break;
                case BLE_DISCNNT_SUCCEED:
                    // mbSwitchBT is set only by the switch button, just before it disconnects.
                    // When it is set, the flag is cleared and the searching layout is shown,
                    // because onClick has already started a new scan. Any other disconnect hides
                    // the controls and offers a re-search instead.
                    if(mActivity.get().mbSwitchBT) {
                        mActivity.get().mbSwitchBT = !mActivity.get().mbSwitchBT;
                        mActivity.get().mLayoutDevList.setVisibility(View.GONE);
                        mActivity.get().mBtnRestoreCard.setVisibility(View.GONE);
                        mActivity.get().mBtnBTSwitch.setVisibility(View.GONE);
                        mActivity.get().mLayoutSearching.setVisibility(View.VISIBLE);
                    }else {
                        mActivity.get().mLayoutDevList.setVisibility(View.GONE);
                        mActivity.get().mBtnRestoreCard.setVisibility(View.GONE);
                        mActivity.get().mBtnBTSwitch.setVisibility(View.GONE);
                        mActivity.get().mTipResearch.setText(R.string.tip_research);
                        mActivity.get().mLayoutResearch.setVisibility(View.VISIBLE);
                    }
                    break;
                case RESTORE_SUCCEED:
                    // 补卡成功
                    mActivity.get().playBeep();
                    mActivity.get().mIvRestoreStatus.setImageResource(R.mipmap.ic_bt_open_status_complete);
                    mActivity.get().mLayoutRestoring.setVisibility(View.GONE);
                    // The restored gas amount comes back in the same bundle under "GasCount" and
                    // is shown in the success text.
                    String mGasCount = (String) bundle.getSerializable("GasCount");
                    mActivity.get().mTvRestoreSucceed.setText("补卡成功!\n补气量：" + mGasCount + "m³，请插表上气");
                    mActivity.get().mLayoutRestoreSucceed.setVisibility(View.VISIBLE);
                    // 关闭设备
                    closeDevice();
                    break;
                default:
                    RestoreFailed(eCode);
                    break;
            }
        }

        /**
         * Shows the code's own description as the failure text and hides the restoring and ready
         * layouts, so that only the retry layout is visible.
         */
        private void RestoreFailed(EnumECode eCode) {
            // 显示错误描述
            mActivity.get().mTVTipRestoreFailed.setText(eCode.getDescription());
            mActivity.get().mLayoutRestoring.setVisibility(View.GONE);
            mActivity.get().mLayoutReady.setVisibility(View.GONE);
            mActivity.get().mLayoutRestoreFailed.setVisibility(View.VISIBLE);
            // 关闭设备
            closeDevice();
        }
        /**
         * 关闭设备
         */
        private void closeDevice() {
            // CloseDevice is called on a new thread instead of the main thread that runs this
            // handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Entrance.getCardOperation().CloseDevice();
                }
            }).start();
        }
    }

    /**
     * True when the caller expects a result back; finishOperation then returns RESULT_OK instead
     * of opening the main tab screen.
     */
    private boolean formOrderSystem;
    /**
     * Replaced in loadData by the base_url string resource; mobileRestoreLogic passes it to the
     * library as the server address.
     */
    private String mServerIP = EnumServerIP.SI_NORMAL.toString();
    private ListView mListView = null;
    private Bundle mBundleData = null;
    private Toolbar mToolbar = null;
    private TextView toolbarTitle = null;
    private TextView userNameTv = null;
    private TextView custCodeTv = null;
    private TextView meterTypeTv = null;
    private TextView userAddrTv = null;

    private ImageView mIvRestoreStatus = null;
    private ImageView mIVSearching = null;
    private Button mBtnResearch = null;
    private TextView mTipResearch = null;
    private Button mBtnRestoreCard = null;
    private Button mBtnBTSwitch = null;
    private LinearLayout mLayoutReady = null;
    private LinearLayout mLayoutDevList = null;
    private LinearLayout mLayoutResearch = null;
    private LinearLayout mLayoutSearching = null;
    private LinearLayout mLayoutRestoring = null;
    private LinearLayout mLayoutRestoreSucceed = null;
    private LinearLayout mLayoutRestoreFailed = null;
    private TextView mTVTipRestoreFailed = null;
    private Button mBtnReady = null;
    private Button mBtnRestoreSucceed = null;
    private TextView mTvRestoreSucceed = null;
    private Button mBtnTryAgain = null;


    // 是否切换蓝牙
    private boolean mbSwitchBT = false;
    // 扫描动画
    private Animation loadAnimation = null;

    private SoundPool soundPool=null;
    private HashMap<Integer, Integer> soundPoolMap;
    private int loadId;
    private String mCardType;

    /**
     * Runs restore requests one at a time in the order they were submitted, so a retry cannot
     * overlap an earlier restore that is still queued.
     */
    private ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
    private String custcode;
    private String custname;
    private String address;
    private String metertype;
    private String mGasCount = "";
    /**
     * Passed both to the base class in onCreate and inside every restore request map, so all
     * progress and result messages reach HandlerJSCallback.
     */
    private final Handler mHandlerMsg = new HandlerJSCallback(this);
    @Override
    public void showError(String error) {

    }
    @Override
    public void setPresenter(TradeInfoActivityConstract.Presenter presenter) {

    }

    /**
     * Called with customer data from the presenter. If the data is null nothing happens. Otherwise
     * the customer's details are forwarded to ICGasActivity and this screen finishes with
     * RESULT_OK. Address and meter type come from this screen's own bundle, not from the result.
     */
    @Override
    public void initCustInfo(BaseDataBean<CustInfoBean> result) {
        CustInfoBean mCustInfoBean = result.getData();
        if (mCustInfoBean != null) {
            HashMap<String, String> mMapCardInfo = new HashMap<>();
            Intent icIntentGas = new Intent(this, ICGasActivity.class);
            icIntentGas.putExtra("calType", mCustInfoBean.getCalType());
            icIntentGas.putExtra("custName", mCustInfoBean.getCustName());
            icIntentGas.putExtra("address", address);
            icIntentGas.putExtra("countMoney", mCustInfoBean.getCountMoney());
            icIntentGas.putExtra("custCode", mCustInfoBean.getCustCode());
            icIntentGas.putExtra("price", mCustInfoBean.getPrice());
            icIntentGas.putExtra("cardType", mCustInfoBean.getCardType());
            icIntentGas.putExtra("subCardType", mCustInfoBean.getSubCardType());
            icIntentGas.putExtra("cardNo", mCustInfoBean.getCardNo());
            icIntentGas.putExtra("compcode", mCustInfoBean.getCompcode());
            icIntentGas.putExtra("metertype", metertype);
            icIntentGas.putExtra("maxGas", mCustInfoBean.getMaxGas());
            icIntentGas.putExtra("oweMoney", mCustInfoBean.getOweMoney());
            icIntentGas.putExtra("qtyBalance", mCustInfoBean.getQtyBalance());
            icIntentGas.putExtra("qtyMeterBalance", mCustInfoBean.getQtyMeterBalance());
            icIntentGas.putExtra("cardId", mCustInfoBean.getId());
            icIntentGas.putExtra("envir", mCustInfoBean.getEnvir());
            startActivity(icIntentGas);
            setResult(RESULT_OK);// 设置返回值
            finish();
        }
    }
    @Override
    protected void setupView() {
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.restore_card));
        mToolbar = (Toolbar) findViewById(R.id.toolbar_tb);
        setSupportActionBar(mToolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_card_restore);
        // Assigned before anything else so that scan and connection events raised through the base
        // class are delivered to this activity's handler.
        mhWndChild = mHandlerMsg;
        setupView();
        loadData();
        mBundleData = getIntent().getBundleExtra("bundle");

        // Throws if the starting intent has no "bundle" extra; every later step reads from
        // mBundleData.
        formOrderSystem = mBundleData.getBoolean("formOrderSystem");
        showRestoreCardInfo(mBundleData);
        // The main card type decides in goRestoreCard which request format is sent, so it must be
        // present in the bundle.
        mCardType = mBundleData.getString("maincardtype");
        mIvRestoreStatus = findViewById(R.id.iv_restore_status);
        mLayoutReady = findViewById(R.id.l_restore_ready);
        mBtnReady = findViewById(R.id.btn_restore_ready);
        mBtnReady.setOnClickListener(this);
        mLayoutSearching = findViewById(R.id.l_restore_searching);
        mIVSearching = findViewById(R.id.img_restore_searching);
        loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.round);
        mIVSearching.setAnimation(loadAnimation);
        // Lets the rotation animation keep its fill settings while the searching image is shown;
        // the handler cancels it when a scan finds no devices.
        loadAnimation.setFillEnabled(true);
        mLayoutResearch = findViewById(R.id.l_restore_research);
        mTipResearch = findViewById(R.id.tip_restore_research);
        mBtnResearch = findViewById(R.id.btn_restore_research);
        mBtnResearch.setOnClickListener(this);
        mLayoutDevList = findViewById(R.id.l_restore_list);
        mListView = findViewById(R.id.lv_restore);
        // mlsAdapter and the item-click handling come from the base class; the list shows the
        // devices found by startLeScan.
        mListView.setAdapter(mlsAdapter);
        mListView.setOnItemClickListener(this);
        mBtnRestoreCard = findViewById(R.id.btn_restore_go);
        mBtnRestoreCard.setOnClickListener(this);
        mBtnBTSwitch = findViewById(R.id.btn_restore_switch);
        mBtnBTSwitch.setOnClickListener(this);
        mLayoutRestoring = findViewById(R.id.l_restoring);
        mLayoutRestoreSucceed = findViewById(R.id.l_restore_complete);
        mBtnRestoreSucceed = findViewById(R.id.btn_restore_succeed);
        mTvRestoreSucceed = findViewById(R.id.tip_restore_complete);
        mBtnRestoreSucceed.setOnClickListener(this);
        mLayoutRestoreFailed = findViewById(R.id.l_restore_err);
        mTVTipRestoreFailed = findViewById(R.id.tip_restore_failed);
        mBtnTryAgain = findViewById(R.id.btn_restore_retry);
        mBtnTryAgain.setOnClickListener(this);
        initBeep();
    }
    /**
     * Fills the customer header from the bundle and keeps custcode, custname, address and
     * metertype in fields, so initCustInfo can reuse address and metertype later.
     */
    private  void showRestoreCardInfo(Bundle mBundle){
        userNameTv = (TextView) findViewById(R.id.restore_customer);
        custCodeTv = (TextView) findViewById(R.id.restore_custcode);
        meterTypeTv = (TextView) findViewById(R.id.restore_metertype);
        userAddrTv = (TextView) findViewById(R.id.restore_addr);

         custcode = mBundle.getString("custcode");
         custname = mBundle.getString("custname");
         address = mBundle.getString("address");
         metertype = mBundle.getString("metertype");
        userNameTv.setText(custname);
        custCodeTv.setText(custcode);
        meterTypeTv.setText(metertype);
        userAddrTv.setText(address);

    }
    @Override
    protected void loadData() {
        mServerIP = getString(R.string.base_url);
    }
    private void initBeep(){
        // 设置声音
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 100);
        soundPoolMap = new HashMap<Integer, Integer>();
        soundPoolMap.put(1, soundPool.load(this, R.raw.pixiedust, 1));
        // The same sound is loaded a second time, and playBeep plays this load by its ID.
        loadId = soundPool.load(this, R.raw.pixiedust, 1); //补卡成功

    }
    /**
     * 播放提示音
     */
    public void playBeep(){
        // Plays at full left and right volume with priority 1, no loop (0) and normal rate (1).
        soundPool.play(loadId,1,1,1,0,1);
    }

    @Override
    protected void onDestroy() {
        // shutdown refuses new restore tasks but lets a task already queued run to its end; the
        // sound pool is released after it.
        singleExecutor.shutdown();
        soundPool.release();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 补气
     */
    public void mobileRestore(){
        Map<String, Object> mapCardObject = new HashMap<>();
        // The handler goes into the request so the library can post RESTORE_SUCCEED or a failure
        // code back to this screen.
        mapCardObject.put(EnumMapKey.AKEY_ZR_HANDLER.toString(), mHandlerMsg);
        mapCardObject.put(EnumMapKey.AKEY_ZR_OPERATION.toString(), Entrance.getCardOperation());
        mapCardObject.put(EnumMapKey.AKEY_ZR_SERVERIP.toString(), getString(R.string.base_url));
        mapCardObject.put(EnumMapKey.AKEY_ZR_SYSTYPE.toString(), String.valueOf(EnumDevType.TERMINAL_SELF.ordinal()));
        mapCardObject.put(EnumMapKey.AKEY_ZR_COMPCODE.toString(), mBundleData.getString("compcode"));
        mapCardObject.put(EnumMapKey.AKEY_ZR_CUSTCODE.toString(), mBundleData.getString("custcode"));
        mapCardObject.put(EnumMapKey.AKEY_ZR_CARDNO.toString(), mBundleData.getString("cardno"));
        mapCardObject.put(EnumMapKey.AKEY_ZR_METERID.toString(), mBundleData.getString("meterid"));
        mapCardObject.put(EnumMapKey.AKEY_ZR_PRICE.toString(), mBundleData.getString("price"));// 购气价格
        mapCardObject.put(EnumMapKey.AKEY_ZR_OPERTYPE.toString(), mBundleData.getString("opertype"));
        mapCardObject.put(EnumMapKey.AKEY_ZR_CARDTYPE.toString(), mBundleData.getString("maincardtype"));// 主卡类型
        mapCardObject.put(EnumMapKey.AKEY_ZR_ENVIR.toString(), mBundleData.getString("envir"));

        final UtilsBeanRestore restoreBean = new UtilsBeanRestore(mapCardObject);
        singleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Entrance.goCardRestore(restoreBean);
            }
        });
    }

    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View view) {
        // Each button hides its own layout and shows the next one before it starts work, so only
        // one stage is visible at a time.
        int id = view.getId();
        if (id == R.id.btn_restore_ready) {
            mLayoutReady.setVisibility(View.GONE);
            mLayoutSearching.setVisibility(View.VISIBLE);
            startLeScan();
        } else if (id == R.id.btn_restore_research) {
            mLayoutResearch.setVisibility(View.GONE);
            mLayoutSearching.setVisibility(View.VISIBLE);
            startLeScan();
        } else if (id == R.id.btn_restore_go) {
            mLayoutDevList.setVisibility(View.GONE);
            mLayoutRestoring.setVisibility(View.VISIBLE);
            // The device-list layout is hidden before the restore is submitted; results arrive
            // later through the handler.
            goRestoreCard();
        } else if (id == R.id.btn_restore_succeed) {
            mLayoutRestoreSucceed.setVisibility(View.GONE);
            //释放内存
            mLeObject.LeFree();
            finishOperation();
        } else if (id == R.id.btn_restore_switch) {
            // Set before the disconnect so that the BLE_DISCNNT_SUCCEED message is treated as a
            // switch and not as a lost connection.
            mbSwitchBT = true;
            clearDeviceList();
            mBtnRestoreCard.setVisibility(View.GONE);
            mBtnBTSwitch.setVisibility(View.GONE);
            //断开连接
            mLeObject.LeDisconnect();
            startLeScan();
        } else if (id == R.id.btn_restore_retry) {
            mLayoutRestoreFailed.setVisibility(View.GONE);
            mLayoutRestoring.setVisibility(View.VISIBLE);
            // A retry submits a new restore request to the executor with the same bundle data.
            goRestoreCard();
        }
    }
    /**
     * 不同系统不同的逻辑
     */
    public void mobileRestoreLogic(){
        Map<String, Object> mapCardObject = new HashMap<>();
        mapCardObject.put("HANDLER", mHandlerMsg);
        mapCardObject.put("OPERATION", Entrance.getCardOperation());
        mapCardObject.put("SERVERIP", mServerIP);
        mapCardObject.put("SYSTYPE", Entrance.getZRDeviceID());
        mapCardObject.put("CUSTCODE", mBundleData.getString("custcode"));
        mapCardObject.put("METERTYPE", mBundleData.getString("metertype"));
        mapCardObject.put("GASCOUNT", mBundleData.getString("gascount"));
        mapCardObject.put("PAYMONEY", "0");
        mapCardObject.put("CARDTYPE", mCardType);
        //环境ENVIR，为空时默认"1"
        mapCardObject.put(EnumMapKey.IKEY_ZR_ENVIR.toString(), TextUtils.isEmpty(mBundleData.getString("envir")) ? "1" : mBundleData.getString("envir"));
        mapCardObject.put(EnumMapKey.IKEY_ZR_METERSEQ.toString(), mBundleData.getString("meterSeq"));
        final UtilsBeanRestore restoreBean = new UtilsBeanRestore(mapCardObject);
        singleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Entrance.goCardRestore(restoreBean);
            }
        });
    }
    /**
     * A caller that came from the order list gets RESULT_OK and sees its own list again; any other
     * caller gets a new main tab screen. Both paths then finish this activity.
     */
    private void finishOperation() {

            if(formOrderSystem){
                //订单功能返回列表
                setResult(RESULT_OK);// 设置返回值
            }else {
                //非订单功返回主页界面
                startActivity(new Intent(this, MainTabActivity.class));
            }
        finish();
    }


    /**
     * Shows the opening status icon and the restoring layout, then chooses the request format by
     * card type. For example, when mCardType equals the master string for CARD_TYPE_28,
     * mobileRestore is used; any other value uses mobileRestoreLogic.
     */
    private void goRestoreCard() {
        mIvRestoreStatus.setImageResource(R.mipmap.ic_bt_open_status_opening);
        mLayoutReady.setVisibility(View.GONE);
        mLayoutRestoring.setVisibility(View.VISIBLE);

        // mCardType is compared as the receiver, so it must be non-null, which means the bundle
        // must contain "maincardtype".
        if (mCardType.equals(ICardMaker.Master.getMasterString(ICardMaker.Master.CARD_TYPE_28))){
            mobileRestore();
        } else {
            mobileRestoreLogic();
        }
    }
}
