/*
 * Runs a Bluetooth gas-card recharge screen. Order details come from the launching intent's
 * "bundle" extra. The user scans for a card reader, connects to it, and then starts a charge,
 * which sends a map of charge parameters to Entrance.goCardCharge on a single background thread.
 * Results return as messages to HandlerJSCallback, which holds the activity through a weak
 * reference and shows one of several LinearLayout panels for each EnumECode. A success or failure
 * result closes the reader on a new thread. Scanning, connecting and the device list (startLeScan,
 * mLeObject, mlsAdapter, clearDeviceList, mhWndChild) come from LeBaseSupportActivity.
 */
package com.fennefen.manager.ui.activity.card;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.ixreno.pos.sdk.blereader.WDBluetoothDevice;
import com.lantafen.utils.Entrance;
import com.lantafen.utils.UtilsBeanCharge;
import com.lantafen.utilsEnum.EnumECode;
import com.lantafen.utilsEnum.EnumFactory;
import com.lantafen.utilsEnum.EnumMapKey;
import com.lantafen.utilsEnum.EnumServerIP;
import com.fennefen.manager.R;
import com.fennefen.manager.ui.activity.MainTabActivity;
import com.fennefen.manager.utils.Prefs;
import com.sollanex.tkb.btjar.bean.ScanDeviceBean;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LeRechargeActivity extends LeBaseSupportActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "BLECardCharge";
    /**
     * Default server address. setUrl replaces it with the base_url string resource in onCreate,
     * and mobileRecharge sends whatever value is current as CKEY_SERVERIP.
     */
    private String mServerIP = EnumServerIP.SI_NORMAL.toString();

    private TextView mTvTipNotify;
    ImageView topLeftImage;
    ImageView topRightImage;
    TextView topTitle;

    private ListView mListView = null;

    private Bundle mBundleData = null;
    /**
     * Gas volume copied from the launch bundle. It appears in the success message only for card
     * types other than 3100 and 3200.
     */
    private String mGasCount = "";

    private ImageView mIVSearching = null;
    private ImageView mIVStatus = null;
    private Button mBtnReady = null;
    private Button mBtnBTBuyGas = null;
    private Button mBtnBTSwitch = null;
    private Button mBtnBTUpdate = null;
    private Button mBtnBTRechargeOK = null;
    private Button mBtnBTResearch = null;
    private Button mBtnBTTryReadCardExp = null;
    private TextView mTVTipChargeSucceed = null;
    private TextView mTVTipChargeFailed = null;
    private TextView mTipResearch = null;
    private LinearLayout mLayoutReady = null;
    private LinearLayout mLayoutDevList = null;
    private LinearLayout mLayoutCharging = null;
    private LinearLayout mLayoutChargeSucceed = null;
    private LinearLayout mLayoutResearch = null;
    private LinearLayout mLayoutSearching = null;
    private LinearLayout mLayoutChargeFailed = null;
    /**
     * Set by the switch button just before it disconnects, so the resulting BLE_DISCNNT_SUCCEED
     * message shows the searching panel instead of the research panel. The handler sets it back to
     * false when it handles that message.
     */
    private boolean mbSwitchBT = false;


    /**
     * Rotation played on the searching icon. It is cancelled when a scan reports that no devices
     * were found.
     */
    private Animation loadAnimation = null;

    @Override
    public void setupView() {

        topLeftImage = (ImageView) findViewById(R.id.top_left_image);
        topTitle = (TextView) findViewById(R.id.top_title);
        topRightImage = (ImageView) findViewById(R.id.top_right_image);

        topTitle.setText("充卡");
        topLeftImage.setOnClickListener(this);
        topRightImage.setImageResource(R.mipmap.white_close_ic);
        topRightImage.setOnClickListener(this);

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onDestroy() {
        // Releasing the SoundPool frees its samples. shutdown lets an already submitted charge
        // finish, but the executor rejects any task submitted after it.
        super.onDestroy();
        if (soundPool != null)
            soundPool.release();
        singleExecutor.shutdown();
    }


    private SoundPool soundPool = null;
    /**
     * Key 1 maps to a sample id from one load of the raw sound. playBeep instead plays loadId,
     * which comes from a second load of the same resource.
     */
    private HashMap<Integer, Integer> soundPoolMap;
    private int loadId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_card_charge);
        // Assigned before any button can start a scan, so the inherited field already refers to
        // this activity's handler.
        mhWndChild = mHandlerMsg;

        // setupView must run before the top-bar visibility calls further down, because those calls
        // use the views it looks up.
        setupView();

        // Must run before any recharge so that CKEY_SERVERIP carries the resource URL rather than
        // the enum default.
        setUrl();

        // Get data from src activity
        mBundleData = this.getIntent().getBundleExtra("bundle");
        // The launching intent must carry a "bundle" extra, or getString throws a
        // NullPointerException here. A missing key inside the bundle only yields a null string.
        mGasCount = mBundleData.getString("gascount");
        cardtype = mBundleData.getString("cardtype");
        gasPrice = mBundleData.getString("price");
        // Animation for searching
        mLayoutSearching = (LinearLayout) findViewById(R.id.l_charge_searching);
        mIVSearching = (ImageView) findViewById(R.id.img_charge_searching);
        loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.round);
        mIVSearching.setAnimation(loadAnimation);
        loadAnimation.setFillEnabled(true);
        // Controls for discovered device list
        mLayoutDevList = (LinearLayout) findViewById(R.id.l_charge_list);
        mListView = (ListView) findViewById(R.id.lv_charge);
        // Shows the discovered readers. Taps on items are delivered to this activity, since it is
        // the list's OnItemClickListener.
        mListView.setAdapter(mlsAdapter);
        mListView.setOnItemClickListener(this);
        mBtnBTBuyGas = (Button) findViewById(R.id.btn_charge_go);
        mBtnBTBuyGas.setOnClickListener(this);
        mBtnBTSwitch = (Button) findViewById(R.id.btn_charge_switch);
        mBtnBTSwitch.setOnClickListener(this);
        mBtnBTUpdate = (Button) findViewById(R.id.btn_update);
        mBtnBTUpdate.setOnClickListener(this);
        mIVStatus = (ImageView) findViewById(R.id.recharge_status);
        // Controls for connection, exchanging information
        mLayoutReady = (LinearLayout) findViewById(R.id.l_charge_ready);
        mBtnReady = (Button) findViewById(R.id.btn_charge_ready);
        mBtnReady.setOnClickListener(this);
        mLayoutCharging = (LinearLayout) findViewById(R.id.l_charge_recharging);
        // Status for return
        topLeftImage.setVisibility(View.VISIBLE);
        topRightImage.setVisibility(View.GONE);
        // Controls for charge succeed
        mLayoutChargeSucceed = (LinearLayout) findViewById(R.id.l_charge_complete);
        mTVTipChargeSucceed = (TextView) findViewById(R.id.tip_charge_complete);
        mBtnBTRechargeOK = (Button) findViewById(R.id.btn_charge_succeed);
        mTvTipNotify = (TextView) findViewById(R.id.tip_notify);
        mBtnBTRechargeOK.setOnClickListener(this);
        // Layout for research
        mLayoutResearch = (LinearLayout) findViewById(R.id.l_charge_research);
        mTipResearch = (TextView) findViewById(R.id.tip_charge_research);
        mBtnBTResearch = (Button) findViewById(R.id.btn_charge_research);
        mBtnBTResearch.setOnClickListener(this);
        // Layout for charge failed
        mLayoutChargeFailed = (LinearLayout) findViewById(R.id.l_charge_error);
        mTVTipChargeFailed = (TextView) findViewById(R.id.tip_charge_failed);
        mBtnBTTryReadCardExp = (Button) findViewById(R.id.btn_charge_retry);
        mBtnBTTryReadCardExp.setOnClickListener(this);


        initBeep();
    }

    /**
     * 初始化播放声音
     */
    private void initBeep() {
        // Allows up to 10 simultaneous streams on the system audio stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 100);
        soundPoolMap = new HashMap<Integer, Integer>();
        soundPoolMap.put(1, soundPool.load(this, R.raw.pixiedust, 1));
        loadId = soundPool.load(this, R.raw.pixiedust, 1);
    }

    /**
     * 播放声音
     */
    public void playBeep() {
        // Plays the sample once, at full volume on both channels and at normal rate. SoundPool
        // loads asynchronously, so the sample must have finished loading before a charge succeeds
        // for the beep to sound.
        soundPool.play(loadId, // loadId
                1.0f, // 左声道音量
                1.0f, // 右声道音量
                1, // 优先级，0为最低
                0, // 循环次数，0无不循环，-1无永远循环
                1); // 回放速度，0.5-2.0之间。1为正常速度
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home item only finishes this screen, unlike the top-left image, which
        // opens MainTabActivity.
        boolean bResult = false;
        if (item.getItemId() == android.R.id.home) {
            finish();
            bResult = true;
        } else {
            bResult = super.onOptionsItemSelected(item);
        }

        return bResult;
    }

    /*
     * mobile recharge for buying gas
     */
    public void mobileRecharge() {

        // When the reader is not connected, no charge is submitted.
        if (mLeObject.LeIsConnected()) {
            mIVStatus.setImageResource(R.mipmap.ic_bt_status_recharging);

            Map<String, Object> mapCardObject = new HashMap<String, Object>();
            // Passing mHandlerMsg gives the charge call a way to report back. Its results are
            // handled by HandlerJSCallback.
            mapCardObject.put(EnumMapKey.CKEY_HANDLER.toString(), mHandlerMsg);
            mapCardObject.put(EnumMapKey.CKEY_OPERATION.toString(),
                    Entrance.getCardOperation());
            mapCardObject.put(EnumMapKey.CKEY_SERVERIP.toString(), mServerIP);
            mapCardObject.put(EnumMapKey.CKEY_SYSTYPE.toString(),
                    Entrance.getZRDeviceID());
            mapCardObject.put(EnumMapKey.CKEY_CUSTCODE.toString(),
                    mBundleData.getString("custcode"));
            mapCardObject.put(EnumMapKey.CKEY_COMPCODE.toString(),
                    mBundleData.getString("compcode"));
            mapCardObject.put(EnumMapKey.CKEY_CARDNO.toString(),
                    mBundleData.getString("cardno"));
            // The bundle's "cardtype" goes in as CKEY_MASTER, and "subcardtype" goes in as
            // CKEY_SLAVE.
            mapCardObject.put(EnumMapKey.CKEY_MASTER.toString(),
                    mBundleData.getString("cardtype"));
            mapCardObject.put(EnumMapKey.CKEY_SLAVE.toString(),
                    mBundleData.getString("subcardtype"));
            mapCardObject.put(EnumMapKey.CKEY_GASCOUNT.toString(),
                    mBundleData.getString("gascount"));
            mapCardObject.put(EnumMapKey.CKEY_PAYMONEY.toString(),
                    mBundleData.getString("price"));
            // A null or empty "envir" becomes "1". For example, a missing value sends "1", while
            // "2" passes through unchanged.
            String strEnvir = TextUtils.isEmpty(mBundleData.getString("envir")) ? "1" : mBundleData.getString("envir");
            mapCardObject.put(EnumMapKey.CKEY_ENVIR.toString(),
                    strEnvir);
            // 增加充值参数-表钢序
            mapCardObject.put(EnumMapKey.CKEY_METERSEQ.toString(), mBundleData.getString("cardId"));
            // The org code is read from stored preferences, not from the launch bundle.
            mapCardObject.put(EnumMapKey.CKEY_OLDORGCODE.toString(), Prefs.with(this).get("orgCode"));

            UtilsBeanCharge cardBean = new UtilsBeanCharge(mapCardObject);

            // goCardCharge runs off the UI thread on the single-thread executor. Repeated taps
            // therefore queue and run one after another, never in parallel.
            singleExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Entrance.goCardCharge(cardBean);
                }
            });

        }
    }

    /**
     * One worker thread shared by every charge request. onDestroy shuts it down.
     */
    private ExecutorService singleExecutor
            = Executors.newSingleThreadExecutor();
    private String gasPrice;
    private String cardtype;

    /*
     * handler for card reader and charge callbacks
     */
    static class HandlerJSCallback extends Handler {

        /**
         * A weak reference, so queued messages do not keep a destroyed activity alive.
         * handleMessage drops any message that arrives after the reference is cleared.
         */
        private WeakReference<LeRechargeActivity> mActivity;

        HandlerJSCallback(LeRechargeActivity activity) {
            mActivity = new WeakReference<LeRechargeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            if (mActivity.get() == null)
                return;
            // Every message must carry an EnumECode under "ECode". Switching on a null code would
            // throw.
            EnumECode eCode = (EnumECode) msg.getData().getSerializable(
                    "ECode");
            switch (eCode) {
                case BLE_SCH_DEVICES: {
                    // The scan found readers, so the spinner panel gives way to the device list.
                    mActivity.get().mLayoutSearching.setVisibility(View.GONE);
                    mActivity.get().mLayoutDevList.setVisibility(View.VISIBLE);
                }
                break;
                case BLE_SCH_DEVICES_NULL: {
                    // No reader was found: the animation stops and the research panel explains
                    // why.
                    mActivity.get().loadAnimation.cancel();
                    mActivity.get().mLayoutSearching.setVisibility(View.GONE);
                    mActivity.get().mTipResearch
                            .setText(R.string.tip_research_nodev);
                    mActivity.get().mLayoutResearch.setVisibility(View.VISIBLE);
                }
                break;
                case BLE_CNNT_SUCCEED: {
                    mActivity.get().mBtnBTBuyGas.setVisibility(View.VISIBLE);
                    mActivity.get().mBtnBTSwitch.setVisibility(View.VISIBLE);
                    // The update button appears only when the reader's factory is FTY_WQBLE and
                    // its version equals LeBaseHttp.LE_VER_WQ, ignoring case.
                    if (mActivity.get().mLeObject.LeGetFactory() == EnumFactory.FTY_WQBLE
                            && mActivity.get().mLeObject.LeGetVersion().equalsIgnoreCase(
                            LeBaseHttp.LE_VER_WQ))
                        mActivity.get().mBtnBTUpdate.setVisibility(View.VISIBLE);
                }
                break;
                case BLE_CNNT_FAILED: {
                    // A failed connection hides all action buttons and the list, then offers a new
                    // search.
                    mActivity.get().mBtnBTBuyGas.setVisibility(View.GONE);
                    mActivity.get().mBtnBTSwitch.setVisibility(View.GONE);
                    mActivity.get().mBtnBTUpdate.setVisibility(View.GONE);
                    mActivity.get().mLayoutDevList.setVisibility(View.GONE);
                    mActivity.get().mTipResearch.setText(R.string.tip_research);
                    mActivity.get().mLayoutResearch.setVisibility(View.VISIBLE);
                }
                break;
                case BLE_DISCNNT_SUCCEED: {
                    // True only when the switch button caused this disconnect. The scan it started
                    // is already running, so the searching panel is shown again.
                    if (mActivity.get().mbSwitchBT) {
                        mActivity.get().mbSwitchBT = !mActivity.get().mbSwitchBT;
                        mActivity.get().mLayoutDevList
                                .setVisibility(View.GONE);
                        mActivity.get().mBtnBTBuyGas.setVisibility(View.GONE);
                        mActivity.get().mBtnBTSwitch.setVisibility(View.GONE);
                        mActivity.get().mBtnBTUpdate.setVisibility(View.GONE);
                        mActivity.get().mLayoutSearching
                                .setVisibility(View.VISIBLE);
                    } else {
                        // Any other disconnect hides the list and buttons and offers a new search,
                        // the same as a failed connection.
                        mActivity.get().mLayoutDevList
                                .setVisibility(View.GONE);
                        mActivity.get().mBtnBTBuyGas.setVisibility(View.GONE);
                        mActivity.get().mBtnBTSwitch.setVisibility(View.GONE);
                        mActivity.get().mBtnBTUpdate.setVisibility(View.GONE);

                        mActivity.get().mTipResearch
                                .setText(R.string.tip_research);
                        mActivity.get().mLayoutResearch
                                .setVisibility(View.VISIBLE);
                    }
                }
                break;
                case CHARGE_SUCCEED: {
                    chargeSucceed();
                }
                break;
                default: {
                    // Any code not matched above, error codes included, is treated as a failed
                    // charge, and its description is shown.
                    chargeFailed(eCode);
                }
                break;
            }
        }

        /**
         * 充卡成功-界面
         */
        private void chargeSucceed() {
            // After success the back arrow is hidden and the close icon shown, so leaving goes
            // through finishOperation to MainTabActivity.
            mActivity.get().topLeftImage.setVisibility(View.GONE);
            mActivity.get().topRightImage.setVisibility(View.VISIBLE);
            // 播放声音
            mActivity.get().playBeep();
            mActivity.get().mIVStatus.setImageResource(R.mipmap.ic_bt_status_complete);
            mActivity.get().mLayoutCharging.setVisibility(View.GONE);
            mActivity.get().mLayoutChargeSucceed.setVisibility(View.VISIBLE);
            String msgContent = "";
            String msgHesd = "本次购气金额：";
            // Card types 3100 and 3200 leave out the volume. With price "50" and gas count "20", a
            // 3100 card shows "本次购气金额：50元，请插表上气", while other types show
            // "本次购气金额：50元，购气量20m³，请插表上气".
            if ("3100".equals(mActivity.get().cardtype) || "3200".equals(mActivity.get().cardtype)) {
                msgContent = msgHesd + mActivity.get().gasPrice + "元，请插表上气";
            } else {
                msgContent = msgHesd + mActivity.get().gasPrice + "元，购气量" + mActivity.get().mGasCount + "m³，请插表上气";
            }
            mActivity.get().mTvTipNotify.setText(msgContent);
            // The reader is closed in the background once the result is shown. Later, the success
            // button also calls LeFree.
            closeDevice();
        }

        /**
         * 充卡失败--界面
         *
         * @param eCode
         */
        private void chargeFailed(EnumECode eCode) {
            mActivity.get().mLayoutCharging.setVisibility(View.GONE);
            mActivity.get().mLayoutReady.setVisibility(View.GONE);
            // The failure panel text comes from the EnumECode's own description, and the ready
            // panel is hidden along with the charging panel.
            mActivity.get().mTVTipChargeFailed.setText(eCode.getDescription());
            mActivity.get().mLayoutChargeFailed.setVisibility(View.VISIBLE);
            mActivity.get().topLeftImage.setVisibility(View.VISIBLE);
            mActivity.get().topRightImage.setVisibility(View.GONE);
            closeDevice();
        }

        private void closeDevice() {
            // Each call starts its own thread, separate from singleExecutor. Closing the reader
            // therefore never waits behind a queued charge and never blocks the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Entrance.getCardOperation().CloseDevice();
                }
            }).start();

        }
    }

    /*
     * Handler for receiving card operation results
     */
    private final Handler mHandlerMsg = new HandlerJSCallback(this);

    /*
     * Set Url from getString(R.string.base_url)
     */
    private void setUrl() {
        // Reads the base_url string resource into mServerIP, which every later recharge sends as
        // its server address.
        mServerIP = getString(R.string.base_url);
    }

    @Override
    public void onClick(View v) {
        int nResourseID = v.getId();
        switch (nResourseID) {
            case R.id.btn_charge_ready: // For ready button to research LE
                // device
                mLayoutReady.setVisibility(View.GONE);
                mLayoutSearching.setVisibility(View.VISIBLE);
                // Starts the inherited scan. Its results come back to HandlerJSCallback as
                // BLE_SCH_DEVICES or BLE_SCH_DEVICES_NULL.
                startLeScan();
                break;
            case R.id.btn_charge_research: // For research
                mBtnBTBuyGas.setVisibility(View.GONE);
                mBtnBTSwitch.setVisibility(View.GONE);
                mBtnBTUpdate.setVisibility(View.GONE);

                mLayoutResearch.setVisibility(View.GONE);
                mLayoutSearching.setVisibility(View.VISIBLE);
                // Drops any current connection before starting a new scan.
                if (mLeObject != null)
                    mLeObject.LeDisconnect();
                startLeScan();
            break;
            case R.id.btn_charge_go:
                mLayoutDevList.setVisibility(View.GONE);
                mLayoutCharging.setVisibility(View.VISIBLE);
                // The charging panel is shown before mobileRecharge runs, so it stays visible
                // until a result message replaces it.
                mobileRecharge();

                break;
            case R.id.btn_update: {
                // The connected device is rewrapped as a WDBluetoothDevice and handed over through
                // the static targetDevice field. That field must be set before startActivity so
                // the update screen can find it.
                ScanDeviceBean dev = mLeObject.LeGetConnectedDev();
                WDBluetoothDevice wdv = new WDBluetoothDevice(dev.getDevice(), dev
                        .getRssi(), dev.getScanRecord());
                LeUpdateActivityWQ.targetDevice = wdv;
                startActivity(new Intent(this, com.fennefen.manager.ui.activity.card.LeUpdateActivityWQ.class));
            }
            break;
            case R.id.btn_charge_succeed: // For charge succeed
                mLayoutChargeSucceed.setVisibility(View.GONE);
                // Frees the reader object before returning to the main tab.
                mLeObject.LeFree();
                finishOperation();
                break;
            case R.id.btn_charge_switch: // For switch device
                // Must be set before LeDisconnect, so the disconnect message that follows takes
                // the searching path.
                mbSwitchBT = true;
                clearDeviceList();
                mBtnBTBuyGas.setVisibility(View.GONE);
                mBtnBTSwitch.setVisibility(View.GONE);
                mBtnBTUpdate.setVisibility(View.GONE);
                mLeObject.LeDisconnect();
                startLeScan();
                break;
            case R.id.btn_charge_retry: // Retry to buy gas
                // Reports RESULT_OK to the launching activity and closes this screen, instead of
                // going to MainTabActivity.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.top_left_image:
                // Both top-bar icons lead to the same exit. Which one is visible depends on
                // whether the charge has succeeded.
                finishOperation();
                break;
            case R.id.top_right_image:
                finishOperation();
                break;
            default:
                break;
        }
    }

    /**
     * 返回主页并关闭当前页面
     */
    private void finishOperation() {
        // Opens MainTabActivity first and then finishes, so the user lands on the main tab rather
        // than the screen that launched this one.
        startActivity(new Intent(this, MainTabActivity.class));
        finish();
    }

}
