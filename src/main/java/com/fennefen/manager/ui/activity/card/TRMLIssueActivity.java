/*
 * Runs the card-issuing screen. It reads customer and gas data from the launching intent's
 * "bundle" extra and displays it. The ready or retry button hands a parameter map to Entrance,
 * choosing master-card issue when the card type equals the CARD_TYPE_28 master string and
 * logic-card issue otherwise. The card code reports back through the handler placed in that map,
 * and HandlerJSCallback switches among the ready, issuing, success and error layouts. After
 * success, the OK button's dialog either finishes or queries the customer through the injected
 * presenter, which answers in initCustInfo by opening ICGasActivity.
 */
package com.fennefen.manager.ui.activity.card;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantafen.BaseDevice.DeviceOfYBX;
import com.lantafen.utils.Entrance;
import com.lantafen.utils.UtilsBeanOpen;
import com.lantafen.utils.UtilsBeanOpenLogic;
import com.lantafen.utilsEnum.EnumDevType;
import com.lantafen.utilsEnum.EnumECode;
import com.lantafen.utilsEnum.EnumFactory;
import com.lantafen.utilsEnum.EnumMapKey;
import com.lantafen.utilsEnum.ICardMaker;
import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CustInfoBean;
import com.fennefen.manager.ui.activity.ICGasActivity;
import com.fennefen.manager.ui.activity.MainTabActivity;
import com.fennefen.manager.ui.activity.staff.TradeInfoActivityConstract;
import com.fennefen.manager.ui.activity.staff.TradeInfoActivityPresenter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class TRMLIssueActivity extends BaseActivity
        implements View.OnClickListener, TradeInfoActivityConstract.View{

    private static final String TAG = "ISSUE";

    TextView toolbarTitle;
    Toolbar mToolbar;

    @Inject TradeInfoActivityPresenter mPresenter;

    private String mCardType;
    /**
     * Replaced in loadData by the base_url string resource, so this default is what mServerIP
     * holds only before onCreate calls loadData.
     */
    private String mServerIP = "http://card-server.example/";
    /**
     * Set in onCreate from the "bundle" extra. Both issue methods read custcode, gascount, envir
     * and meterSeq from it again when they build their maps.
     */
    private Bundle mBundleData = null;
    private String mGasCount = "";
    /**
     * Chooses how finishOperation leaves: with RESULT_OK when true, or by starting MainTabActivity
     * when false.
     */
    private boolean formOrderSystem;

    private LinearLayout mLayoutReady = null;
    private LinearLayout mLayoutIssuing = null;
    private LinearLayout mLayoutIssueSucceed = null;
    private LinearLayout mLayoutIssueFailed = null;
    private ImageView mIVStatus = null;
    private TextView mTVTipIssueFailed = null;
    private Button mBtnReady = null;
    private Button mBtnIssueSucceed = null;
    private Button mBtnTryAgain = null;

    private SoundPool soundPool;
    private HashMap<Integer, Integer> soundPoolMap;
    private int loadId;
    /**
     * The handler keeps only a weak reference to this activity, so queued card results do not keep
     * a finished screen alive. It is passed as the HANDLER entry in both issue maps.
     */
    private final Handler mHandlerMsg = new HandlerJSCallback(this);
    private TextView userNameTv = null;
    private TextView custCodeTv = null;
    private TextView meterTypeTv = null;
    private TextView userAddrTv = null;
    private String custcode;
    private String custname;
    private String address;
    private String metertype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_issue);
        // Injection has to happen before any click can reach mPresenter in showChargeDailog.
        getBaseComponent(this).inject(this);

        setupView();
        // mServerIP must be set here, before any click can build an issue map.
        loadData();
        // A launch without the "bundle" extra gives null here, and the next line throws.
        mBundleData  = getIntent().getBundleExtra("bundle");
        mGasCount = mBundleData.getString("gascount");
        mCardType = mBundleData.getString("maincardtype");
        formOrderSystem = mBundleData.getBoolean("formOrderSystem");

        // Also stores custcode, address and metertype in fields. showChargeDailog sends custcode
        // to the presenter, and initCustInfo forwards address and metertype.
        showIssueCardInfo(mBundleData);

        mIVStatus = (ImageView)findViewById(R.id.issue_status);

        mLayoutReady = (LinearLayout)findViewById(R.id.layout_ready);
        mBtnReady = (Button)findViewById(R.id.btn_ready_ok);
        mBtnReady.setOnClickListener(this);

        mLayoutIssuing = (LinearLayout)findViewById(R.id.layout_issuing);

        mLayoutIssueSucceed = (LinearLayout)findViewById(R.id.layout_issue_complete);
        mBtnIssueSucceed = (Button)findViewById(R.id.btn_issue_ok);
        mBtnIssueSucceed.setOnClickListener(this);

        mLayoutIssueFailed = (LinearLayout)findViewById(R.id.layout_error);
        mTVTipIssueFailed = (TextView)findViewById(R.id.tip_err_msg);
        mBtnTryAgain = (Button)findViewById(R.id.btn_try_again);
        mBtnTryAgain.setOnClickListener(this);
        initBeep();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the case where onCreate stopped before initBeep created the pool; release frees
        // the loaded sound.
        if (soundPool != null) {
            soundPool.release();
        }
    }

    private void initBeep(){
        // Allows up to 10 simultaneous streams on the system audio stream. playBeep plays only the
        // sample whose id is kept in loadId.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 100);
        soundPoolMap = new HashMap<Integer, Integer>();
        soundPoolMap.put(1, soundPool.load(this, R.raw.pixiedust, 1));
        loadId = soundPool.load(this, R.raw.pixiedust, 1);
    }

    public void playBeep(){
        // Plays the sample once (loop 0) at full volume on both channels and at normal rate (1).
        soundPool.play(loadId, 1, 1,1, 0, 1);
    }



    @Override
    protected void setupView() {
        toolbarTitle = (TextView)findViewById(R.id.toolbar_title);
        mToolbar = (Toolbar)findViewById(R.id.toolbar_tb);
        toolbarTitle.setText(getString(R.string.open_card));
        setSupportActionBar(mToolbar);
    }

    @Override
    protected void loadData() {
        mServerIP = getString(R.string.base_url);
    }

    private void showIssueCardInfo(Bundle bundleInfo){
        userNameTv = (TextView)findViewById(R.id.issue_customer);
        custCodeTv = (TextView)findViewById(R.id.issue_custcode);
        meterTypeTv = (TextView)findViewById(R.id.issue_metertype);
        userAddrTv = (TextView)findViewById(R.id.issue_addr);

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
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Respond to the action bar's Up/Home button
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Builds the master-card request. Keys are EnumMapKey names, the system type is the
     * TERMINAL_SELF ordinal as text, the master type is always the CARD_TYPE_28 string, the slave
     * type comes from "subcardtype" and the payment from "price".
     */
    public void mobileIssue() {
        Map<String, Object> mapCardObject = new HashMap<String, Object>();
        mapCardObject.put(EnumMapKey.IKEY_ZR_HANDLER.toString(), mHandlerMsg);
        mapCardObject.put(EnumMapKey.IKEY_ZR_OPERATION.toString(), Entrance.getCardOperation());
        mapCardObject.put(EnumMapKey.IKEY_ZR_SERVERIP.toString(), mServerIP);
        mapCardObject.put(EnumMapKey.IKEY_ZR_SYSTYPE.toString(), String.valueOf(EnumDevType.TERMINAL_SELF.ordinal()));
        mapCardObject.put(EnumMapKey.IKEY_ZR_CUSTCODE.toString(), mBundleData.getString("custcode"));
        mapCardObject.put(EnumMapKey.IKEY_ZR_GASCOUNT.toString(), mBundleData.getString("gascount"));
        mapCardObject.put(EnumMapKey.IKEY_ZR_PAYMONEY.toString(), mBundleData.getString("price"));
        mapCardObject.put(EnumMapKey.IKEY_ZR_MASTER.toString(),
                ICardMaker.Master.getMasterString(ICardMaker.Master.CARD_TYPE_28));
        mapCardObject.put(EnumMapKey.IKEY_ZR_SLAVE.toString(), mBundleData.getString("subcardtype"));
        // An absent or empty "envir" is sent as "1"; for example "" becomes "1" while "2" stays
        // "2".
        mapCardObject.put(EnumMapKey.CKEY_ENVIR.toString(),
                TextUtils.isEmpty(mBundleData.getString("envir"))
                        ? "1" : mBundleData.getString("envir"));
        mapCardObject.put(EnumMapKey.CKEY_METERSEQ.toString(), mBundleData.getString("meterSeq"));
        UtilsBeanOpen openBean = new UtilsBeanOpen(mapCardObject);
        // The issue result comes back as a Message on mHandlerMsg, where
        // HandlerJSCallback.handleMessage reads its ECode.
        Entrance.goCardIssue(openBean);
    }
    private void finishOperation() {
        if(formOrderSystem) {
            // The caller receives RESULT_OK. In both branches finish() then closes this screen.
            setResult(Activity.RESULT_OK);
        } else {
            startActivity(new Intent(this, MainTabActivity.class));
        }
        finish();
    }


    @Override
    public void onClick(View v) {
        // Ready and retry share one path, so a retry repeats the full request with the same bundle
        // data.
        switch (v.getId()){
            case R.id.btn_ready_ok:
            case R.id.btn_try_again:
                goIssueCard();
                break;
            case R.id.btn_issue_ok:
                showChargeDailog();
                break;
            default:
                break;
        }
    }

    /**
     * Cancel finishes through finishOperation (back to the order system, else the main tab).
     * Confirm queries the customer and continues in initCustInfo. Dismissing with back leaves the
     * success screen showing.
     */
    private void showChargeDailog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("是否需要到充值");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishOperation();
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgress();
                // Uses the custcode field filled by showIssueCardInfo. The answer arrives in
                // initCustInfo.
                mPresenter.queryCustInfo(custcode);
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void initCustInfo(BaseDataBean<CustInfoBean> response) {
        CustInfoBean data = response.getData();
        if (data != null) {
            Map<String, String> map = new HashMap<String, String>();
            Intent icIntent = new Intent(this, ICGasActivity.class);
            icIntent.putExtra("calType", data.getCalType());
            icIntent.putExtra("custName", data.getCustName());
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
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void setPresenter(TradeInfoActivityConstract.Presenter presenter) {

    }

    // 调用逻辑卡
    public void mobileIssueLogic() {
        // Unlike mobileIssue, this map uses literal string keys for most entries. It takes SYSTYPE
        // from Entrance.getZRDeviceID(), sends PAYMONEY as "0", and passes mCardType and
        // metertype. Only the envir and meterSeq keys use EnumMapKey names.
        Map<String, Object> mapCardObject = new HashMap<String, Object>();
        mapCardObject.put("HANDLER", mHandlerMsg);
        mapCardObject.put("OPERATION", Entrance.getCardOperation());
        mapCardObject.put("SERVERIP", mServerIP);
        mapCardObject.put("SYSTYPE", Entrance.getZRDeviceID());
        mapCardObject.put("CUSTCODE", mBundleData.getString("custcode"));
        mapCardObject.put("METERTYPE", mBundleData.getString("metertype"));
        mapCardObject.put("GASCOUNT", mBundleData.getString("gascount"));
        mapCardObject.put("PAYMONEY", "0");
        mapCardObject.put("CARDTYPE", mCardType);
        // The same envir default as in mobileIssue: missing or empty becomes "1".
        mapCardObject.put(EnumMapKey.CKEY_ENVIR.toString(),
                TextUtils.isEmpty(mBundleData.getString("envir"))
                        ? "1" : mBundleData.getString("envir"));
        mapCardObject.put(EnumMapKey.CKEY_METERSEQ.toString(), mBundleData.getString("meterSeq"));
        UtilsBeanOpenLogic openBean = new UtilsBeanOpenLogic(mapCardObject);
        Entrance.goCardIssueLogic(openBean);
    }
    private void goIssueCard()
    {
        // The issuing view is shown before the request starts, and both ready and error are
        // hidden, so this works from either the first attempt or the error screen.
        mIVStatus.setImageResource(R.mipmap.ic_pos_open_status_opening);
        mLayoutReady.setVisibility(View.GONE);
        mLayoutIssueFailed.setVisibility(View.GONE);
        mLayoutIssuing.setVisibility(View.VISIBLE);
        // Requires "maincardtype" in the bundle, because equals is called on mCardType.
        if(mCardType.equals(ICardMaker.Master.getMasterString(ICardMaker.Master.CARD_TYPE_28))) {
            mobileIssue();
        } else {
            mobileIssueLogic();
        }
    }

    /**
     * Being a static class, the handler holds no implicit reference to the activity, only the
     * WeakReference below.
     */
    static class HandlerJSCallback extends Handler {
        private WeakReference<TRMLIssueActivity> mActivity;
        HandlerJSCallback(TRMLIssueActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message must carry a serializable "ECode" in its data, because the switch
            // below dereferences it. The code is read before checking whether the activity still
            // exists.
            EnumECode eCode = (EnumECode)msg.getData().getSerializable("ECode");
            TRMLIssueActivity activity = mActivity.get();
            if (activity != null) {
                switch (eCode){
                    // Only ISSUE_SUCCEED counts as success. Any other code shows the error layout
                    // with its description.
                    case ISSUE_SUCCEED:
                        activity.playBeep();
                        activity.mIVStatus.setImageResource(R.mipmap.ic_pos_open_status_complete);
                        activity.mLayoutIssuing.setVisibility(View.GONE);
                        activity.mLayoutIssueSucceed.setVisibility(View.VISIBLE);
                        break;
                    default:
                        issueFailed(activity, eCode);
                        break;
                }
            }
            // Runs for every message, even after the activity is gone, and closes the device only
            // when the current factory is FTY_YOUBOXUN.
            if(Entrance.mCurFactory == EnumFactory.FTY_YOUBOXUN) {
                DeviceOfYBX.getInstance().CloseDevice();
            }
        }
        /**
         * Shows the code's description and the error layout. Its retry button calls goIssueCard
         * again, which hides this layout once more.
         */
        private void issueFailed(TRMLIssueActivity activity, EnumECode eCode) {
            activity.mTVTipIssueFailed.setText(eCode.getDescription());
            activity.mLayoutIssuing.setVisibility(View.GONE);
            activity.mLayoutReady.setVisibility(View.GONE);
            activity.mLayoutIssueFailed.setVisibility(View.VISIBLE);
        }
    }

}
