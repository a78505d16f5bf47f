/*
 * Runs the card-recharge step of a POS terminal. It reads the purchase details from the "bundle"
 * intent extra and, on a button press, builds a charge request that Entrance.goCardCharge
 * processes on a single background thread. The result comes back as a Message to a static Handler
 * that holds the activity only weakly. That handler switches the screen to a success or failure
 * panel, and for some factories it closes the card reader. A successful charge also records
 * curDate, which printBill stamps on the receipt; printBill picks a receipt layout by card type
 * and factory.
 */
package com.fennefen.manager.ui.activity.card;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormerix.services.ServiceManager;
import com.lantafen.utils.Entrance;
import com.lantafen.utils.UtilsBeanCharge;
import com.lantafen.utilsEnum.EnumECode;
import com.lantafen.utilsEnum.EnumFactory;
import com.lantafen.utilsEnum.EnumMapKey;
import com.fennefen.bean.PrintPosBean;
import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.StepGasPriceBean;
import com.fennefen.manager.ui.activity.MainTabActivity;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.utils.PrintUtils;
import com.fennefen.utils.QRCodeGenerator;
import com.google.zxing.WriterException;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 对应POS充气过程
 */

public class TRMLChargeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "posCharge";
    /**
     * Static so the static handler can set it without an activity reference; it is written only on
     * CHARGE_SUCCEED and read as the receipt's order date.
     */
    private static Date curDate;
    private int loadId;
    /**
     * Overwritten by loadData from the base_url string resource, which onCreate calls before any
     * charge can start.
     */
    private String mServerIP = "http://charge.example/";
    private Bundle mBundleData = null;
    /**
     * Keeps the raw gascount extra for the receipt and the success text, while mobileRecharge
     * reads the bundle itself and substitutes "0" when empty.
     */
    private String mGasCount = "";
    private LinearLayout mLayoutReady = null;
    private LinearLayout mLayoutCharging = null;
    private LinearLayout mLayoutChargeSucceed = null;
    private LinearLayout mLayoutChargeFailed = null;
    private ImageView mIVStatus = null;
    private TextView mTVTipChargeSucceed = null;
    private TextView mTVTipChargeFailed = null;
    private Button mBtnReady = null;
    private Button mBtnChargeSucceed = null;
    private Button mBtnPrintBill = null;
    private Button mBtnPosTryAgain = null;
    private SoundPool soundPool = null;
    /**
     * One worker thread, so repeated charge requests queue and run one at a time instead of
     * concurrently; it is shut down in onDestroy.
     */
    private ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
    /**
     * Built with the no-argument Handler constructor while the activity is constructed on the main
     * thread, so handleMessage runs there and may touch views.
     */
    private final Handler mhWndCharge = new HandlerJSCallback(this);
    private String custcode;//用户编号   custCode
    private String custName;    //客户名称    custName
    private String custAddr;    //客户地址    custAddr
    private String gasPrice;  //购气金额
    /**
     * Null when the extra is absent; printBill then falls back to the three step1 fields.
     */
    private List<StepGasPriceBean> priceList;
    private String step1Gas; //阶梯1气量
    private String step1Unit; //阶梯1单价
    private String step1Price; //阶梯1金额
    /**
     * "3100" and "3200" mean an IC card; every other value is treated as STS when building texts
     * and receipts.
     */
    private String cardtype;//表具类型
    ImageView topLeftImage;
    ImageView topRightImage;
    TextView topTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_card_charge);
        setupView();
        loadData();

        mBundleData = getIntent().getBundleExtra("bundle");
        mGasCount = mBundleData.getString("gascount");

        //表层打印信息内容
        custcode = mBundleData.getString("custcode");//用户编号   custCode
        custName = mBundleData.getString("custName");    //客户名称    custName
        custAddr = mBundleData.getString("custAddr");    //客户地址    custAddr
        gasPrice = mBundleData.getString("price");  //购气金额
        priceList = (List<StepGasPriceBean>) mBundleData.getSerializable("priceList");
        step1Gas = mBundleData.getString("step1Gas"); //阶梯1气量
        step1Unit = mBundleData.getString("step1Unit"); //阶梯1单价
        step1Price = mBundleData.getString("step1Price"); //阶梯1金额
        cardtype = mBundleData.getString("cardtype");//表具类型

        mIVStatus = (ImageView) findViewById(R.id.recharge_status);
        topRightImage.setImageResource(R.mipmap.white_close_ic);
        topRightImage.setOnClickListener(this);

        mLayoutReady = (LinearLayout) findViewById(R.id.layout_ready);
        mBtnReady = (Button) findViewById(R.id.btn_ready_ok);
        mBtnReady.setOnClickListener(this);
        mLayoutCharging = (LinearLayout) findViewById(R.id.layout_recharging);
        // Initial state: back arrow shown and close icon hidden; chargeSucceed swaps them and
        // chargeFailed restores this state.
        topLeftImage.setVisibility(View.VISIBLE);
        topRightImage.setVisibility(View.GONE);
        mLayoutChargeSucceed = (LinearLayout) findViewById(R.id.layout_recharge_complete);
        mTVTipChargeSucceed = (TextView) findViewById(R.id.tip_recharge_complete);
        mBtnChargeSucceed = (Button) findViewById(R.id.btn_recharge_ok);
        // This text view, not mTVTipChargeSucceed, receives the success message built in
        // chargeSucceed.
        mInsertCardSucceed = (TextView) findViewById(R.id.tip_insert_card);
        mBtnChargeSucceed.setOnClickListener(this);
        mBtnPrintBill = (Button) findViewById(R.id.btn_print_bill);
        mBtnPrintBill.setOnClickListener(this);
        // Only these three factories have receipt layouts in printBill, so the print button is
        // hidden for all others.
        if (EnumFactory.FTY_WOQI == Entrance.mCurFactory || EnumFactory.FTY_HANGTIANPOS == Entrance.mCurFactory||EnumFactory.FTY_POS_SM==Entrance.mCurFactory) {
            mBtnPrintBill.setVisibility(View.VISIBLE);
        } else {
            mBtnPrintBill.setVisibility(View.GONE);
        }
        mLayoutChargeFailed = (LinearLayout) findViewById(R.id.layout_error);
        mTVTipChargeFailed = (TextView) findViewById(R.id.tip_err_msg);
        mBtnPosTryAgain = (Button) findViewById(R.id.btn_try_again);
        mBtnPosTryAgain.setOnClickListener(this);

        initBeep();

        // ServiceManager is initialised only for the WOQI and POS_SM factories.
        if (EnumFactory.FTY_WOQI == Entrance.mCurFactory||EnumFactory.FTY_POS_SM == Entrance.mCurFactory) {
            ServiceManager.getInstence().init(this); //初始化ServiceManager
        }
    }

    private HashMap<Integer, Integer> soundPoolMap;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        singleExecutor.shutdown();
        soundPool.release();
        super.onDestroy();
    }

    private void initBeep() {
        // Up to 10 simultaneous streams on the system stream; the last argument is the source
        // quality, which the platform ignores.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 100);
        soundPoolMap = new HashMap<Integer, Integer>();
        soundPoolMap.put(1, soundPool.load(this, R.raw.pixiedust, 1));//此处就为定义音频资源文件
        // playBeep plays the sample id kept here; the id stored in soundPoolMap is not read
        // anywhere in this class.
        loadId = soundPool.load(this, R.raw.pixiedust, 1);
    }

    public void playBeep() {
        // Full volume on both channels, priority 1, no loop and normal playback rate.
        soundPool.play(loadId, 1, 1, 1, 0, 1);
    }

    @Override
    protected void setupView() {
        topLeftImage = (ImageView) findViewById(R.id.top_left_image);
        topTitle = (TextView) findViewById(R.id.top_title);
        topRightImage = (ImageView) findViewById(R.id.top_right_image);
        topTitle.setText(getString(R.string.charge_card));
        topLeftImage.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        mServerIP = getString(R.string.base_url);
    }

    public void mobileRecharge() {
        // Each entry is keyed by an EnumMapKey name. The handler is included so the charge code
        // can post its result back as a Message carrying an "ECode".
        Map<String, Object> mapCardObject = new HashMap<>();
        mapCardObject.put(EnumMapKey.CKEY_HANDLER.toString(), mhWndCharge);
        mapCardObject.put(EnumMapKey.CKEY_OPERATION.toString(), Entrance.getCardOperation());
        mapCardObject.put(EnumMapKey.CKEY_SERVERIP.toString(), mServerIP);
        mapCardObject.put(EnumMapKey.CKEY_SYSTYPE.toString(), Entrance.getZRDeviceID());
        mapCardObject.put(EnumMapKey.CKEY_CUSTCODE.toString(), mBundleData.getString("custcode"));
        mapCardObject.put(EnumMapKey.CKEY_COMPCODE.toString(), mBundleData.getString("compcode"));
        mapCardObject.put(EnumMapKey.CKEY_CARDNO.toString(), mBundleData.getString("cardno"));
        mapCardObject.put(EnumMapKey.CKEY_MASTER.toString(), mBundleData.getString("cardtype"));
        mapCardObject.put(EnumMapKey.CKEY_SLAVE.toString(), mBundleData.getString("subcardtype"));
        // A null or empty gascount is sent as "0".
        mapCardObject.put(EnumMapKey.CKEY_GASCOUNT.toString(), TextUtils.isEmpty(mBundleData.getString("gascount")) ? "0" : mBundleData.getString("gascount"));
        mapCardObject.put(EnumMapKey.CKEY_PAYMONEY.toString(), mBundleData.getString("price"));
        mapCardObject.put(EnumMapKey.CKEY_ENVIR.toString(), mBundleData.getString("envir"));
        mapCardObject.put(EnumMapKey.CKEY_METERSEQ.toString(), mBundleData.getString("cardId"));
        mapCardObject.put(EnumMapKey.CKEY_OLDORGCODE.toString(), Prefs.with(this).get("orgCode"));
        final UtilsBeanCharge object = new UtilsBeanCharge(mapCardObject);
        // Runs the card charge on the executor so that card and network work stays off the UI
        // thread.
        singleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Entrance.goCardCharge(object);
            }
        });
    }

    private void finishOperation() {
        // Every exit path returns to MainTabActivity and finishes this screen.
        Intent intent = new Intent(this, MainTabActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ready and try-again both start a charge through the debounce in deviceCharge; OK, back
        // arrow and close all leave the flow.
        if (id == R.id.btn_ready_ok) {
            deviceCharge();
        } else if (id == R.id.btn_try_again) {
            deviceCharge();
        } else if (id == R.id.btn_recharge_ok) {
            finishOperation();
        } else if (id == R.id.top_left_image) {
            finishOperation();
        } else if (id == R.id.btn_print_bill) {
            printBill();
        } else if (id == R.id.top_right_image) {
            finishOperation();
        }
    }

    /**
     * Static, so the debounce interval is shared by every instance of this screen.
     */
    private static long lastTime;
    private TextView mInsertCardSucceed;

    private void printBill() {
        PrintPosBean bean = new PrintPosBean();

        bean.setCompName(Prefs.with(this).get("printCompName"));
        bean.setCustCode(custcode);// 客户编号
        bean.setCustName(custName);// 客户姓名
        bean.setCustAddr(custAddr);//客户地址

        bean.setBugGasCount(mGasCount);//购气量
        bean.setPayAmount(gasPrice);// 购气金额
        bean.setPayee(Prefs.with(this).get("userName"));// 收款员

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // curDate is set only on CHARGE_SUCCEED, and the print button sits in the success layout.
        bean.setOrderDate(formatter.format(curDate));// 订单日期
        //*****************以下是真正打印参数，再次抛出气量，金额*****************
        if (priceList != null && priceList.size() > 0) {
            String envir = mBundleData.getString("envir");
            // Mixed pricing places entries by zone id, not by position. Example: zone ids
            // ["3","1"] fill step three from index 0 and step one from index 1, leaving step two
            // empty. Ids other than "1" to "3" are skipped, and a repeated id keeps the later
            // entry.
            if ("2".equals(envir)) {//混合气价
                for (int i = 0; i < priceList.size(); i++) {
                    if ("1".equals(priceList.get(i).getZoneid())) {
                        bean.setStepOneGas(priceList.get(i).getQty());
                        bean.setStepOneUnit(priceList.get(i).getGasPrice());
                        bean.setStepOneAmount(priceList.get(i).getTieredAmount());
                    } else if ("2".equals(priceList.get(i).getZoneid())) {
                        bean.setStepTwoGas(priceList.get(i).getQty());
                        bean.setStepTwoUnit(priceList.get(i).getGasPrice());
                        bean.setStepTwoAmount(priceList.get(i).getTieredAmount());
                    } else if ("3".equals(priceList.get(i).getZoneid())) {
                        bean.setStepThreeGas(priceList.get(i).getQty());
                        bean.setStepThreeUnit(priceList.get(i).getGasPrice());
                        bean.setStepThreeAmount(priceList.get(i).getTieredAmount());
                    }
                }
            } else {//阶梯气价
                // Tiered pricing is positional: a list of size 2 fills steps one and two, and
                // entries after the third are ignored.
                if (priceList.size() >= 1) {
                    bean.setStepOneGas(priceList.get(0).getQty());
                    bean.setStepOneUnit(priceList.get(0).getGasPrice());
                    bean.setStepOneAmount(priceList.get(0).getTieredAmount());
                }
                if (priceList.size() >= 2) {
                    bean.setStepTwoGas(priceList.get(1).getQty());
                    bean.setStepTwoUnit(priceList.get(1).getGasPrice());
                    bean.setStepTwoAmount(priceList.get(1).getTieredAmount());
                }
                if (priceList.size() >= 3) {
                    bean.setStepThreeGas(priceList.get(2).getQty());
                    bean.setStepThreeUnit(priceList.get(2).getGasPrice());
                    bean.setStepThreeAmount(priceList.get(2).getTieredAmount());
                }
            }
        } else {
            // With no tier list, only step one is printed, taken from the bundle's step1 values.
            bean.setStepOneGas(step1Gas);
            bean.setStepOneUnit(step1Unit);
            bean.setStepOneAmount(step1Price);
        }

        QRCodeGenerator qrGenerator = new QRCodeGenerator();
        Bitmap qrcodeBitmap = null;
        try {
            // A 240 by 240 QR code of a string resource; on WriterException the bitmap stays null
            // and is passed to the bean as null.
            qrcodeBitmap = qrGenerator.generate_QR(getString(R.string.zrhsh_qr), 240, 240);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        bean.setQrcodeBitmap(qrcodeBitmap);
        PrintUtils printUtils = new PrintUtils(this, bean);

        // Layout depends on card type crossed with factory; any factory other than these three
        // prints nothing.
        if ("3100".equals(cardtype) || "3200".equals(cardtype)) {//IC卡打印格式
            if (EnumFactory.FTY_WOQI == Entrance.mCurFactory || EnumFactory.FTY_POS_SM == Entrance.mCurFactory) {
                printUtils.printPriceMeterPos();
            } else if (EnumFactory.FTY_HANGTIANPOS == Entrance.mCurFactory) {
                printUtils.printPriceMeterPosHTXX();
            }
        } else {//STS卡打印格式
            if (EnumFactory.FTY_WOQI == Entrance.mCurFactory || EnumFactory.FTY_POS_SM == Entrance.mCurFactory) {
                printUtils.printWqPos();
            } else if (EnumFactory.FTY_HANGTIANPOS == Entrance.mCurFactory) {
                printUtils.printHtxxPos();
            }
        }
    }

    private void deviceCharge() {
        // lastTime is updated on every press, even ignored ones, so only a pause of at least 500
        // ms lets a press through. Example: taps at 0, 400 and 800 ms start a charge only on the
        // first, because each later gap is 400 ms.
        long currentTime = System.currentTimeMillis();
        long timeSpace = currentTime - lastTime;
        lastTime = currentTime;
        if (timeSpace >= 500) {//阻止频繁点击
            // Switches to the charging panel before the request is queued, hiding both the ready
            // and failure panels, so try-again works from the failure screen.
            mIVStatus.setImageResource(R.mipmap.ic_pos_status_recharging);
            mLayoutReady.setVisibility(View.GONE);
            mLayoutChargeFailed.setVisibility(View.GONE);
            mLayoutCharging.setVisibility(View.VISIBLE);
            mobileRecharge();
        }
    }

    /**
     * Static with a weak reference so queued messages do not keep a destroyed activity alive; both
     * result methods return early once it has been collected.
     */
    static class HandlerJSCallback extends Handler {
        private WeakReference<TRMLChargeActivity> mActivity;

        HandlerJSCallback(TRMLChargeActivity activity) {
            mActivity = new WeakReference<TRMLChargeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            EnumECode eCode = (EnumECode) msg.getData().getSerializable("ECode");
            switch (eCode) {
                case CHARGE_SUCCEED:
                    // Recorded before the panel switch so the receipt date is already available
                    // when the print button becomes reachable.
                    curDate = new Date(System.currentTimeMillis());
                    chargeSucceed();
                    break;
                default:
                    chargeFailed(eCode);
                    break;
            }

            // Runs after both success and failure, closing the reader for these four factories
            // only.
            if (Entrance.mCurFactory == EnumFactory.FTY_YOUBOXUN
                    || Entrance.mCurFactory == EnumFactory.FTY_WOQI
                    || Entrance.mCurFactory == EnumFactory.FTY_HANGTIANPOS
                    || Entrance.mCurFactory == EnumFactory.FTY_POS_SM) {// 读卡器关闭
                Entrance.getCardOperation().CloseDevice();
            }

        }


        private void chargeSucceed() {
            if (mActivity.get() == null) {
                return;
            }
            // Beeps, shows the complete icon and panel, and leaves only the close icon in the
            // title bar, so the screen can be left but not charged again.
            mActivity.get().playBeep();
            mActivity.get().mIVStatus.setImageResource(R.mipmap.ic_pos_status_complete);
            mActivity.get().mLayoutCharging.setVisibility(View.GONE);
            mActivity.get().mLayoutChargeSucceed.setVisibility(View.VISIBLE);
            mActivity.get().topLeftImage.setVisibility(View.GONE);
            mActivity.get().topRightImage.setVisibility(View.VISIBLE);
            String msgHesd = "本次购气金额：";
            String msgContent ;
            // Example: gasPrice "50" and mGasCount "20" give "本次购气金额：50元，购气量20m³，请插表上气" for STS,
            // while IC cards omit the volume part.
            if("3100".equals(mActivity.get().cardtype)||"3200".equals(mActivity.get().cardtype)){//IC卡类型
                msgContent = msgHesd + mActivity.get().gasPrice +
                        "元，请插表上气" ;
            }else{
                msgContent = msgHesd + mActivity.get().gasPrice +
                        "元，购气量" + mActivity.get().mGasCount + "m³，请插表上气";

            }

            mActivity.get().mInsertCardSucceed.setText(msgContent);
        }

        private void chargeFailed(EnumECode eCode) {
            if (mActivity.get() == null) {
                return;
            }
            // Hides the charging and ready panels and shows the code's description with the
            // try-again button; the back arrow returns and the close icon is hidden again.
            mActivity.get().mLayoutCharging.setVisibility(View.GONE);
            mActivity.get().mLayoutReady.setVisibility(View.GONE);

            mActivity.get().mTVTipChargeFailed.setText(eCode.getDescription());
            mActivity.get().mLayoutChargeFailed.setVisibility(View.VISIBLE);
            mActivity.get().topLeftImage.setVisibility(View.VISIBLE);
            mActivity.get().topRightImage.setVisibility(View.GONE);
        }
    }
}
