/*
 * Runs a gas-purchase charge onto a card through the phone's NFC. onCreate reads the purchase data
 * from the "bundle" extra and registers for NFC state changes. It then either sets NFC up through
 * initNFC or asks for NFC to be opened. When a tag intent arrives and WDNFC.commEnd returns 0, the
 * ready screen swaps its card animation for the charge button. Pressing that button shows the
 * charging layout and hands a UtilsBeanCharge built from the bundle to Entrance.goCardCharge.
 * Results come back as EnumECode messages to HandlerJSCallback, which shows the success or failure
 * layout and limits retries through mRetryTime.
 */
package com.fennefen.manager.ui.activity.card;

import android.content.Intent;
import android.nfc.api.WDNFC;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantafen.BaseDevice.DeviceOfWQNFC;
import com.lantafen.utils.Entrance;
import com.lantafen.utils.UtilsBeanCharge;
import com.lantafen.utilsEnum.EnumECode;
import com.lantafen.utilsEnum.EnumFactory;
import com.lantafen.utilsEnum.EnumMapKey;
import com.lantafen.utilsEnum.EnumServerIP;
import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.ui.activity.MainTabActivity;
import com.fennefen.manager.utils.NFCUtils;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.utils.WarningToneUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * <pre>
 * Description:     NFC手机卡充值
 * Dependence:      NFCUtils,WDNFC
 * </pre>
 */
public class TRMLNFCActivity extends BaseActivity implements View.OnClickListener,NFCUtils.implNfcStateListener{
    private static final String TAG = "NFC";
    /**
     * Purchase amount taken from the "price" bundle entry; shown in the success message.
     */
    private String gasPrice;
    Toolbar mToolbar;
    TextView toolbarTitle;
    @Override
    public void onNfcState(boolean bNfcState) {if(bNfcState){initNFC();}}

    /**
     * Called first from onCreate; requestWindowFeature has to come before setContentView. The card
     * animation starts here and is cleared once a tag connects.
     */
    @Override
    protected void setupView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nfc_activity_charge);

        toolbarTitle = (TextView)findViewById(R.id.toolbar_title);
        mToolbar = (Toolbar)findViewById(R.id.toolbar_tb);
        toolbarTitle.setText(getString(R.string.nfc_title));
        setSupportActionBar(mToolbar);

        mTitleCaution = (TextView)findViewById(R.id.nfc_title_caution);
        mTVTStrategy = (TextView)findViewById(R.id.tip_nfc_strategy);
        mTVTStrategy.setOnClickListener(this);
        mIVStatus = (ImageView)findViewById(R.id.nfc_charge_status);

        mLayoutReady = (LinearLayout)findViewById(R.id.nfc_ready);
        mTipMessage = (TextView)findViewById(R.id.tip_nfc_caution_msg);
        mBtnReady = (Button)findViewById(R.id.btn_nfc_recharge);
        mBtnReady.setOnClickListener(this);
        mAnimImageBase = (ImageView)findViewById(R.id.ic_nfc_ready_base);
        mAnimImage = (ImageView)findViewById(R.id.ic_nfc_ready_card);
        mTransAnimation = AnimationUtils.loadAnimation(this, R.anim.translate);
        mAnimImage.startAnimation(mTransAnimation);

        mLayoutCharging = (LinearLayout)findViewById(R.id.nfc_recharging);

        mLayoutChargeSucceed = (LinearLayout)findViewById(R.id.nfc_succeed);
        mTVTipChargeSucceed = (TextView)findViewById(R.id.tip_recharge_complete);
        mTVTipInsertCard = (TextView)findViewById(R.id.tip_insert_card);
        mBtnSucceed = (Button)findViewById(R.id.btn_nfc_recharge_ok);
        mBtnSucceed.setOnClickListener(this);

        mLayoutChargeFailed = (LinearLayout)findViewById(R.id.nfc_error);
        mTVTipChargeFailed = (TextView)findViewById(R.id.tip_err_msg);
        mBtnRetry = (Button)findViewById(R.id.btn_nfc_retry);
        mBtnRetry.setOnClickListener(this);
        mBtnFailed = (Button)findViewById(R.id.btn_nfc_failed);
        mBtnFailed.setOnClickListener(this);
    }

    /**
     * Runs after the field initializers, so the base_url resource replaces the SI_TEST default of
     * mServerIP.
     */
    @Override
    protected void loadData() {
        mServerIP = getString(R.string.base_url);
    }
    private TextView mTitleCaution = null;

    private ImageView mAnimImageBase = null;
    private ImageView mAnimImage = null;
    private TextView mTVTStrategy = null;
    private LinearLayout mLayoutReady = null;
    private LinearLayout mLayoutCharging = null;
    private LinearLayout mLayoutChargeSucceed = null;
    private LinearLayout mLayoutChargeFailed = null;

    private ImageView mIVStatus = null;
    private TextView mTVTipChargeSucceed = null;
    private TextView mTVTipInsertCard = null;
    private TextView mTVTipChargeFailed = null;

    private TextView mTipMessage = null;
    private Button mBtnReady = null;
    private Button mBtnRetry = null;

    private Button mBtnSucceed = null;
    private Button mBtnFailed = null;

    private WDNFC wdnfc = null;
    /**
     * Set by onNewIntent; the charge and retry buttons act only when this and NFCUtils.mbNfcEnable
     * are both true.
     */
    private boolean mbNfcConnected = false;

    /**
     * Retries still allowed after retryable failures. chargeFailed takes one off each time it
     * shows the retry button, so 3 allows three retries; at 0 only the failed button appears.
     */
    public int mRetryTime = 3;

    private String mServerIP = EnumServerIP.SI_TEST.toString();
    /**
     * The "bundle" extra of the starting intent; every charge field in mobileRecharge is read from
     * it.
     */
    private Bundle mBundleData = null;

    private String mGasCount = "";

    private Animation mTransAnimation = null;

    /**
     * The starting intent must carry a "bundle" extra, because its result is used without a check.
     * setupView runs before loadData and before any bundle reads.
     */
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setupView();
        loadData();
        mBundleData = getIntent().getBundleExtra("bundle");
        mGasCount = mBundleData.getString("gascount");
        gasPrice = mBundleData.getString("price");
        WarningToneUtils.initBeep(this);
        // Registered before the support checks so that NFC being switched on later still reaches
        // onNfcState.
        NFCUtils.RegisterNFC(this, this);
        if (NFCUtils.isNFCSupport(this)){
            if (NFCUtils.isNfcEnable(this)){
                initNFC();
            }else {
                // With NFC off, wdnfc stays null until onNfcState(true) runs initNFC.
                NFCUtils.OpenNFC(this);
            }
        }else {toast("手机不支持NFC功能");}
    }
    @Override
    protected void onResume() {super.onResume();if (wdnfc != null) {wdnfc.setNfc(1);}}
    @Override
    protected void onPause() {super.onPause();if (wdnfc != null) {wdnfc.setNfc(0);}}
    @Override
    protected void onDestroy() {super.onDestroy();NFCUtils.unRegisterNFC(this);}

    /**
     * Tag intents arrive here, so wdnfc must already have been created by initNFC. A commEnd
     * result of 0 switches the ready screen from the waiting animation to the charge button.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        int result = wdnfc.commEnd(intent);
        if(result ==0){
            toast("NFC卡已连接");

            //修改动画
            mAnimImage.clearAnimation();
            //显示成功图片
            mAnimImageBase.setImageResource(R.mipmap.ic_nfc_ready_ok);
            //隐藏手机卡动画
            mAnimImage.setVisibility(View.GONE);
            //修改提示信息
            mTipMessage.setText(R.string.tip_nfc_card_caution);
            //隐藏策略提示
            mTVTStrategy.setVisibility(View.GONE);
            //显示充值按钮
            mBtnReady.setVisibility(View.VISIBLE);
            mbNfcConnected = true;
        }else {
            // Any nonzero result clears the flag, so a later charge press only shows a toast.
            mbNfcConnected = false;
            toast("disconnect dev");
        }
    }

    /**
     * The toolbar home button leaves through finishOperation, returning to MainTabActivity instead
     * of going back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;

        switch (item.getItemId()){
            case android.R.id.home :
                finishOperation();
                break;
            default :
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    /**
     * Recharge and retry share one guard and both lead to deviceCharge; the retry button becomes
     * visible only through chargeFailed.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.btn_nfc_recharge) {
            if (NFCUtils.mbNfcEnable&&mbNfcConnected) {
                deviceCharge();
            }else {
                toast("nfc expection!");
            }
        } else if (id == R.id.btn_nfc_retry) {
            if (NFCUtils.mbNfcEnable&&mbNfcConnected) {
                deviceCharge();
            }else {
                toast("nfc expection!");
            }
        } else if (id == R.id.btn_nfc_recharge_ok) {
            finishOperation();
        } else if (id == R.id.btn_nfc_failed) {
            finishOperation();
        }else if (id == R.id.toolbar_back){
            finishOperation();
        }else if (id == R.id.tip_nfc_strategy){
            Intent intent = new Intent(this,TRMLNFCStrategyActivity.class);
            startActivity(intent);
        }
    }
    /**
     * Static, with a WeakReference, so queued messages do not keep a finished activity alive.
     * Results that arrive after the activity is gone are dropped by the null check.
     */
    static class HandlerJSCallback extends Handler{
        private WeakReference<TRMLNFCActivity> mActivity = null;
        HandlerJSCallback(TRMLNFCActivity activity){mActivity = new WeakReference<TRMLNFCActivity>(activity);}
        public void handleMessage(Message msg){
            if (mActivity.get() == null) {return;}
            // Each message carries an EnumECode under "ECode"; CHARGE_SUCCEED goes to the success
            // layout and every other code to the failure layout.
            EnumECode eCode = (EnumECode)msg.getData().getSerializable("ECode");
            switch (eCode){
                case CHARGE_SUCCEED:chargeSucceed();break;
                default: {
                    chargeFailed(eCode);
                }break;
            }
        }
        /**
         * Hides the charging layout and shows the success layout. The message joins fixed text
         * with gasPrice and mGasCount; for example, price "50" and gascount "20" are placed as 50
         * and 20 inside that text.
         */
        private void chargeSucceed(){
            mActivity.get().mIVStatus.setImageResource(R.mipmap.ic_nfc_status_complete);
            mActivity.get().mTitleCaution.setVisibility(View.GONE);
            mActivity.get().mLayoutCharging.setVisibility(View.GONE);
            mActivity.get().mLayoutChargeSucceed.setVisibility(View.VISIBLE);
            String msgHead = "本次购气金额：";
            String msgContent = msgHead+mActivity.get().gasPrice+"元，"
                    +"购气量"+mActivity.get().mGasCount+"m³，请插表上气";
            mActivity.get().toast(msgContent);
            mActivity.get().mTVTipInsertCard.setText(msgContent);
            WarningToneUtils.playBeep(WarningToneUtils.RING_TONE_SUCCEED);
        }
        /**
         * Trace: a retryable code with mRetryTime 3 leaves 2 and shows Retry. A fourth retryable
         * failure, at 0, shows Failed instead. A code whose getRetryFlag is false shows Failed
         * whatever the count.
         */
        private void chargeFailed(EnumECode eCode){
            mActivity.get().mLayoutCharging.setVisibility(View.GONE);
            mActivity.get().mLayoutReady.setVisibility(View.GONE);
            mActivity.get().mTVTipChargeFailed.setText(eCode.getDescription());
            if (eCode.getRetryFlag() && 0<mActivity.get().mRetryTime){
                mActivity.get().mRetryTime--;
                mActivity.get().mBtnRetry.setVisibility(View.VISIBLE);
                mActivity.get().mBtnFailed.setVisibility(View.GONE);
            }else {
                mActivity.get().mBtnFailed.setVisibility(View.VISIBLE);
                mActivity.get().mBtnRetry.setVisibility(View.GONE);
            }
            mActivity.get().mLayoutChargeFailed.setVisibility(View.VISIBLE);
            WarningToneUtils.playBeep(WarningToneUtils.RING_TONE_FAILED);
        }
    }
    /**
     * Created with the activity and handed to Entrance as the target for charge and card-read
     * result messages.
     */
    private final Handler mhWndNFCCharge = new HandlerJSCallback(this);
    /**
     * May run twice, from onCreate and from onNfcState; each run replaces wdnfc and the static
     * DeviceOfWQNFC.wdnfc with a new instance.
     */
    private void initNFC(){ wdnfc = new WDNFC(this);
        DeviceOfWQNFC.wdnfc = wdnfc;
        // The charge goes through Entrance's current device, so the phone's NFC becomes it here.
        Entrance.DeviceInit(EnumFactory.FTY_WQNFC, this);}
    private void readZRCpuCardNo(){
        Hashtable<String, String> mapReadCardData = Entrance.getCardOperation().ReadCPUCardInfo(mhWndNFCCharge);
        if(null == mapReadCardData)
        {
            EnumECode.postMessageToWnd(mhWndNFCCharge, EnumECode.ECHG_CPU_READ_ERR);
        }else{
            String CardNo = mapReadCardData.get("CardNo");
            toast("CardNo = "+CardNo);}}
    private void toast(String text){
        Toast.makeText(this,text,Toast.LENGTH_SHORT).show();
    }
    /**
     * Starts MainTabActivity and finishes this screen, so it does not remain on the back stack.
     */
    private void finishOperation(){
        startActivity(new Intent(this,MainTabActivity.class));
        this.finish();
    }
    /**
     * Hides the failed layout as well as the ready one, so the same path serves both the first
     * attempt and a retry.
     */
    private void deviceCharge(){
        mIVStatus.setImageResource(R.mipmap.ic_nfc_status_recharging);
        mLayoutReady.setVisibility(View.GONE);
        mLayoutChargeFailed.setVisibility(View.GONE);
        mLayoutCharging.setVisibility(View.VISIBLE);
        mobileRecharge();
    }
    /**
     * Builds the charge request as a map keyed by EnumMapKey strings. The values come from the
     * bundle, from Entrance, and from the "orgCode" preference; Bundle.getString puts null for any
     * entry the bundle lacks. The handler is included so results come back to HandlerJSCallback.
     */
    public void mobileRecharge(){
        Map<String, Object> mapCardObject = new HashMap<>();
        mapCardObject.put(EnumMapKey.CKEY_HANDLER.toString(), mhWndNFCCharge);
        mapCardObject.put(EnumMapKey.CKEY_OPERATION.toString(), Entrance.getCardOperation());
        mapCardObject.put(EnumMapKey.CKEY_SERVERIP.toString(), mServerIP);
        mapCardObject.put(EnumMapKey.CKEY_SYSTYPE.toString(), Entrance.getZRDeviceID());
        mapCardObject.put(EnumMapKey.CKEY_CUSTCODE.toString(), mBundleData.getString("custcode"));
        mapCardObject.put(EnumMapKey.CKEY_COMPCODE.toString(), mBundleData.getString("compcode"));
        mapCardObject.put(EnumMapKey.CKEY_CARDNO.toString(),mBundleData.getString("cardno"));
        mapCardObject.put(EnumMapKey.CKEY_MASTER.toString(), mBundleData.getString("cardtype"));
        mapCardObject.put(EnumMapKey.CKEY_SLAVE.toString(), mBundleData.getString("subcardtype"));
        mapCardObject.put(EnumMapKey.CKEY_GASCOUNT.toString(), mBundleData.getString("gascount"));
        mapCardObject.put(EnumMapKey.CKEY_PAYMONEY.toString(), mBundleData.getString("price"));
        mapCardObject.put(EnumMapKey.CKEY_ENVIR.toString(), mBundleData.getString("envir"));
        mapCardObject.put(EnumMapKey.CKEY_METERSEQ.toString(),mBundleData.getString("cardId"));
        mapCardObject.put(EnumMapKey.CKEY_OLDORGCODE.toString(), Prefs.with(this).get("orgCode"));
        UtilsBeanCharge object = new UtilsBeanCharge(mapCardObject);

        Entrance.goCardCharge(object);
    }
}
