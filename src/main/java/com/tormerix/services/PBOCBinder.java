/*
 * Exposes a chip-card (PBOC/EMV) transaction to JavaScript callers. startTransfer loads AID and
 * CAPK tables if they are not yet loaded, copies the amount, timeout and flags from the input
 * Intent into the shared GlobalTransData singleton, registers the listener, and starts card
 * detection through comService. The later confirmation methods act on whatever card type the
 * running flow has recorded in mApp.CardType. Each one either posts a numbered message to the
 * PbocAppActivity handler or calls the EMV core directly. setAmount resumes a flow that was
 * started without an amount, and stopTransfer closes the reader and releases the devices. The
 * remaining methods pass straight through to PosEmvCoreManager or to the terminal data held in
 * mApp.
 */
package com.tormerix.services;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.tormerix.aidl.OnPBOCListener;
import com.tormerix.base.application.BaseService;
import com.tormerix.define.InputPBOCInitData;
import com.tormerix.language.LanguageUtils;
import com.tormerix.log.LogUtil;
import com.tormerix.pboc.PbocAppActivity;
import com.tormerix.pboc.PbocCallbackHandler;
import com.tormerix.pboc.QPbocActivity;
import com.tormerix.pboc.comService;
import com.tormerix.utils.AppUtil;
import com.tormerix.utils.BCDASCII;
import com.tormerix.utils.GlobalTransData;
import com.tormerix.utils.LoadParamManage;
import com.tormerix.utils.Timestamp;
import com.pos.sdk.card.PosCardManager;
import com.pos.sdk.emvcore.PosEmvCoreManager;
import com.pos.sdk.emvcore.PosEmvParam;
import com.pos.sdk.emvcore.PosTermInfo;

/**
 * JS方式PBOC业务实现的类
 */
public class PBOCBinder extends BaseService {

    private int cardtype;

    /**
     * Singletons are captured once per binder; pboc's handler receives every numbered message
     * posted by the confirmation methods below.
     */
    private PbocAppActivity pboc = PbocAppActivity.getInstance();

    /**
     * Given mApp in startTransfer so the contactless flow works on the same shared transaction
     * data.
     */
    private QPbocActivity qpboc = QPbocActivity.getInstance();

    /**
     * Device controller: startTransfer sends its init command through it, and stopTransfer raises
     * isStop and releases devices through it.
     */
    private comService com = comService.getInstance();

    /**
     * Shared transaction state; values written here by this binder are what the card flow reads.
     */
    private GlobalTransData mApp = GlobalTransData.getInstance();

    /**
     * Set by startTransfer when no positive amount was supplied, and read by both setAmount
     * overloads to decide whether to post message 3 and resume the flow; it keeps its value until
     * the next startTransfer.
     */
    private boolean NeedGoTo = false;


	/**
	 * 用于记录最后一次执行EMV流程出现的错误码
	 */
	public int lastErrCode = -1;

    /**
     * Stores the context in the androidContext field inherited from BaseService.
     */
    public PBOCBinder(Context c) {
        LogUtil.se(getClass(), "获取一次PBOC_SERVICE！！！");
        androidContext = c;
    }

    @JavascriptInterface
    @SuppressLint("NewApi")
    public void startTransfer(int pbocType, Intent intent, OnPBOCListener listener) throws Exception {

        // Both arguments are checked before any shared state is changed.
        validateNull(intent, "intent");
        validateNull(listener, "listener");

        // AID and CAPK tables are written only while the global init flags are false, so later
        // transactions skip the reload.
        if(GlobalTransData.getInstance().getAidInit() == false){
            LoadParamManage.getInstance().writeAid();
        }
        if(GlobalTransData.getInstance().getCapkInit() == false){
            LoadParamManage.getInstance().writeCapk();
        }
        // Paired with AppUtil.TransEnd in stopTransfer.
        AppUtil.TransStart();

        InputPBOCInitData init = new InputPBOCInitData(intent);

        LogUtil.si(getClass(), ">>PBOC开始金额为 " + init.getAmount());
        // vData is cleared first so values from the previous transaction cannot carry over; amount
        // and timestamp are then refilled.
        GlobalTransData.getInstance().vData.Clear();
        GlobalTransData.getInstance().vData.amt = String.valueOf(init.getAmount());
        GlobalTransData.getInstance().vData.time = Timestamp.GetTimesTamp();

        GlobalTransData.getInstance().SearchCardTimeout = init.getTimeout();
        LogUtil.si(getClass(), ">>寻卡超时时间为 " + GlobalTransData.getInstance().SearchCardTimeout);

        GlobalTransData.getInstance().ifQSupport = init.isQPBOCSupport();
        LogUtil.si(getClass(), ">>是否支持QPBOC为 " + GlobalTransData.getInstance().ifQSupport);

        GlobalTransData.getInstance().ifEMV_LOAD_SPEC = init.isEMV_LOAD_SPEC();
        LogUtil.si(getClass(), ">>是否为指定账户圈存交易 " + GlobalTransData.getInstance().ifEMV_LOAD_SPEC);

        GlobalTransData.getInstance().ifEMV_LOAD_UNSPEC = init.isEMV_LOAD_UNSPEC();
        LogUtil.si(getClass(), ">>是否为非指定账户圈存交易 " + GlobalTransData.getInstance().ifEMV_LOAD_UNSPEC);

        // The listener is registered before detection starts so callbacks raised by the flow reach
        // this transaction's listener; refreshListener can swap it later.
        PbocCallbackHandler.getInstence().initCallBack(listener);
        qpboc.setPosApplication(mApp);
        mApp.mCurrTran.setType(pbocType);
        mApp.mCurrTran.setAmt(String.valueOf(init.getAmount()));
        mApp.mCurrTran.setCardDevice(init);
        LogUtil.si(getClass(), ">>是否支持EC交易 " + init.isECSupport());       
        mApp.mCurrTran.setbSupportEc(init.isECSupport());
        LogUtil.si(getClass(), "PBOC开始金额为 " + mApp.mCurrTran.getAmt());
        
        // 金额未给出时需等待setAmount后再继续流程
        if (mApp.mCurrTran.getAmt() != null
        		&& !mApp.mCurrTran.getAmt().isEmpty()
        		&& Long.parseLong(mApp.mCurrTran.getAmt()) > 0) {
        	// For an amount of "100" the flow runs straight on; for null, "" or "0" it waits for
        	// setAmount. A non-numeric string makes Long.parseLong throw NumberFormatException
        	// after the listener and transaction fields are already set.
        	NeedGoTo = false;
		} else {
			NeedGoTo = true;
		}
        
        // Resets comService's static lock and closes any open card-reader session, and only then
        // sends the magnetic-card init command, so detection starts from a closed reader.
        comService.ListenerLock = false;
        PosCardManager.getDefault().close();
        com.SendMagCardInitCmd();
    }

    @JavascriptInterface
    public void refreshListener(OnPBOCListener listener) {
        // Replaces the callback target without restarting or touching the running transaction.
        PbocCallbackHandler.getInstence().initCallBack(listener);
    }


    // js终止pboc交易
    @JavascriptInterface
    public void stopTransfer() throws Exception {
        // Order: close the reader, raise comService's stop flag, release devices, then end the
        // transaction started by AppUtil.TransStart.
        LogUtil.si(getClass(), "stopTransfer");
        PosCardManager.getDefault().close();
        com.isStop = true;
        com.releaseDev();
        AppUtil.TransEnd();
    }

    @JavascriptInterface
    public void selectApplication(int index) throws Exception {
        // 258: 磁条卡
        if (mApp.CardType == 258) {
            // A magnetic-stripe card has no application list to choose from; the caller goes
            // online directly.
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("磁条卡流程直接不需要走selectApplication接口，请直接联机","The magnetic stripe card process does not need to take the selectApplication interface directly,Please go online"));
        }
        LogUtil.si(getClass(), "selectApplication " + index);
        // Converts the script's 1-based index to the 0-based selection, e.g. 1 becomes 0 and 3
        // becomes 2, then posts message 2 so the flow continues with that choice.
        pboc.setIUserSel(index - 1);
        // TODO 如果index=-1或者index=0-----------------》应该做终止后续流程
        pboc.getHandler().sendEmptyMessage(2);
    }

    // 取消密码键盘
    @JavascriptInterface
    public void cancelPinpad() throws Exception {
        // Always throws; PIN cancellation is handled by the pinpad module instead.
        throw new Exception(LanguageUtils.getInstanse().getLanguageString("此接口暂不支持,请使用pinpad模块方法","This interface is not supported, please use the pinpad module method"));
    }

    // 确认密码键盘
    @JavascriptInterface
    public void comfirmPinpad(byte[] pin) throws Exception {
        // 此处暂时不对输入数据进行验证,后期可以添加local标准验证
        LogUtil.si(getClass(), "进入comfirmPinpad");
        // 259/260: 芯片卡
        if (mApp.CardType == 259 || mApp.CardType == 260){
            // Reports online PIN result 0 to the EMV core, then posts message 11 to the flow
            // handler after 100 ms.
            PbocAppActivity.mPosEmv.EmvSetOnlinePinResult(0);
            pboc.getHandler().sendEmptyMessageDelayed(11, 100);
        }else{
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("非芯片卡不能走comfirmPinpad接口", "Non-chip card can not go to comfirmPinpad interface"));
        }
    }

    // js中确认卡信息
    @JavascriptInterface
    public void confirmCardInfo() throws Exception {
        LogUtil.se(getClass(), "confirmCardInfo");
        if (mApp.CardType == 259 || mApp.CardType == 260){
            // Posts message 5 so the chip flow continues past the card-information step.
            pboc.getHandler().sendEmptyMessage(5);
        }else{
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("非芯片卡不能走confirmCardInfo接口", "The non-chip card cannot walk the confirmCardInfo interface"));
        }
    }

    @JavascriptInterface
    public void confirmCerInfo() throws Exception {
        if (mApp.CardType == 259 || mApp.CardType == 260){
            // Reports certificate verification result 0, then posts message 11, the same message
            // used after PIN confirmation.
            PbocAppActivity.mPosEmv.EmvSetCertVerifyResult(0);
            pboc.getHandler().sendEmptyMessage(11);
        }else{
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("非芯片卡不能走confirmCerInfo接口", "Non-chip card cannot walk the confirmCerInfo interface"));
        }
    }

    // js方式联机之后任务处理结果
    @JavascriptInterface
    public void inputOnlineProcessResult(Intent respData) throws Exception {
        LogUtil.se(getClass(), "inputOnlineProcessResult");
        if (mApp.CardType == 259 || mApp.CardType == 260){
            // The response is stored before message 9000 is posted so the handler finds it when it
            // processes the message.
            pboc.setRespData(respData);
            pboc.getHandler().sendEmptyMessage(9000);
        }else{
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("非芯片卡不能走inputOnlineProcessResult接口", "The non-chip card cannot go to the inputOnlineProcessResult interface"));
        }
    }

    @JavascriptInterface
    public int inputOnlineProcessResultSyn(Intent respData, Intent resultData) throws Exception {
        if (mApp.CardType == 259 || mApp.CardType == 260) {
            // Synchronous variant: doAfterOnlineProcess runs on the calling thread with
            // resultData, 0 is returned once it returns, and any failure surfaces as an exception.
            pboc.setRespData(respData);
            pboc.doAfterOnlineProcess(resultData);
            return 0;
        } else {
            throw new Exception(LanguageUtils.getInstanse().getLanguageString("非芯片卡不能走inputOnlineProcessResultSyn接口", "The chip card cannot leave inputOnlineProcessResultSyn interface"));
        }
    }

    /**
     * 
     * @param operation
     *            操作类型
     * @param aid
     *            AID数据(十六进制字符串)
     * @return 返回操作是否成功
     * @throws Exception
     */
    @JavascriptInterface
    public boolean updateAID(int operation, String aid) throws Exception {
        // Returns true only when LoadAIDParam reports 0 for the packed data.
        return writeAid(operation, aid);
    }


    /**
     * 
     * @param operation
     *            操作类型
     * @param rid
     *            CAPK数据(十六进制字符串)
     * @return 返回操作是否成功
     * @throws Exception
     */
    @JavascriptInterface
    public boolean updateRID(int operation, String rid) throws Exception {
        // Returns true only when LoadCAPKParam reports 0 for the packed data.
        return writeCapk(operation, rid);
    }

    /**
     * 
     * 
     * @param amount
     *            交易金额
     * @throws Exception
     */
    @JavascriptInterface
    public void setAmount(int amount) throws Exception {
        // "%d" yields plain decimal digits, e.g. 1500 becomes "1500". The amount is always
        // updated, but message 3 is posted only when startTransfer deferred the flow.
        String amt = String.format("%d", amount);
        LogUtil.si(getClass(), "设置进入的金额为 " + amt);
        mApp.mCurrTran.setAmt(amt);
        if (NeedGoTo) {
        	pboc.getHandler().sendEmptyMessage(3);
		}
    }

    // js中setamount接口重载
    @JavascriptInterface
    public void setAmount(Long amount) throws Exception {
        // Same as the int overload, for amounts beyond int range.
        String amt = String.format("%d", amount);
        LogUtil.si(getClass(), "设置进入的金额为 " + amt);
        mApp.mCurrTran.setAmt(amt);
        if (NeedGoTo) {
        	pboc.getHandler().sendEmptyMessage(3);
		}
    }

    // 写AID
    @JavascriptInterface
    private boolean writeAid(int operation, String aid) {
        LogUtil.si(getClass(), "writeAid() >> ");
        int index = 0;
        int bcdLen = 0;
        LoadParamManage loadparam = LoadParamManage.getInstance();

		String tmp = aid;
		// Two hex characters pack into one byte, rounded up: a 4-character string needs 2 bytes
		// and a 5-character string needs 3.
		bcdLen = tmp.length() / 2 + tmp.length() % 2;
		byte[] buffer = new byte[bcdLen];
		BCDASCII.fromASCIIToBCD(tmp.getBytes(), 0, tmp.length(), buffer, 0, false);
		LogUtil.si(getClass(), "AID[" + index + "]" + BCDASCII.bytesToHexString(buffer, bcdLen));
		// 0 from the loader means success.
		return loadparam.LoadAIDParam(buffer, bcdLen) == 0;
    }

    // 写CAPK
    @JavascriptInterface
    private boolean writeCapk(int operation, String rid) {
        LogUtil.si(getClass(), "writeCapk() >> ");
        int index = 0;
        int bcdLen = 0;
        LoadParamManage loadparam = LoadParamManage.getInstance();

		String tmp = rid;
		// Same packing as writeAid; the result is handed to the CAPK loader.
		bcdLen = tmp.length() / 2 + tmp.length() % 2;
		byte[] buffer = new byte[bcdLen];
		BCDASCII.fromASCIIToBCD(tmp.getBytes(), 0, tmp.length(), buffer, 0, false);
		LogUtil.si(getClass(), "CAPK[" + index + "]" + BCDASCII.bytesToHexString(buffer, bcdLen));
		return loadparam.LoadCAPKParam(buffer, bcdLen) == 0;
    }

    // 写国密公钥
    @JavascriptInterface
    private boolean writeSmCapk(int operation, String rid) {
        LogUtil.si(getClass(), "writeCapk() >> ");
        int index = 0;
        int bcdLen = 0;
        LoadParamManage loadparam = LoadParamManage.getInstance();

        String tmp = rid;
        bcdLen = tmp.length() / 2 + tmp.length() % 2;
        byte[] buffer = new byte[bcdLen];
        BCDASCII.fromASCIIToBCD(tmp.getBytes(), 0, tmp.length(), buffer, 0, false);
        LogUtil.si(getClass(), "CAPK[" + index + "]" + BCDASCII.bytesToHexString(buffer, bcdLen));
        // Same packing again, handed to the SM public-key loader.
        return loadparam.LoadSm4CAPKParam(buffer, bcdLen) == 0;
    }


    /**
     * 设置商户名称
     * 
     * @param merchantName
     *            商户名称
     * @throws Exception
     */
    @JavascriptInterface
    public void setMerchantName(String merchantName) throws Exception {
        // Terminal identity fields live in mApp.mTerm, alongside the transaction data the flow
        // reads.
        mApp.mTerm.setMerchantName(merchantName);
    }

    // 设置商户号
    @JavascriptInterface
    public void setMerchantId(String merchantId) throws Exception {
        mApp.mTerm.setMerchantId(merchantId);
    }

    // 设置终端号
    @JavascriptInterface
    public void setTerminalId(String terminalId) throws Exception {
        mApp.mTerm.setTermId(terminalId);
    }

    // js调用9f26等标签

    @JavascriptInterface
    public byte[] getEmvTlvData(int tag) throws Exception {
        // The tag is passed as an int, e.g. 0x9F26, and the core's bytes are returned unchanged.
        return PosEmvCoreManager.getDefault().EmvGetTlvData(tag);
    }

    // js调用读电子现金余额
    @JavascriptInterface
    public int readEcBalance() throws Exception {
        // The balance is returned exactly as the EMV core reports it.
        int balance = PosEmvCoreManager.getDefault().EmvReadEcBalance();
        LogUtil.si(getClass(), "读取电子现金余额:" + balance);
        return balance;
    }

    // js调用读脚本处理结果
    @JavascriptInterface
    public byte[] getScriptResult() throws Exception {
        return PosEmvCoreManager.getDefault().EmvGetScriptResult();
    }

    // js调用读取TermInfo
    @JavascriptInterface
    public PosTermInfo getPosTermInfo() throws Exception {
        // Reads the terminal info straight from the EMV core.
        return PosEmvCoreManager.getDefault().EmvGetTermInfo();
    }

    // js调用设置TermInfo
    @JavascriptInterface
    public void setPosTermInfo(PosTermInfo termInfo) throws Exception {
        // Writes the terminal info straight to the EMV core.
        PosEmvCoreManager.getDefault().EmvSetTermInfo(termInfo);
    }

    // js调用读取PosEmvPara
    @JavascriptInterface
    public PosEmvParam getPosTermPara() throws Exception {
        return PosEmvCoreManager.getDefault().EmvGetTermPara();
    }

    // js调用设置PosEmvPara
    @JavascriptInterface
    public void setPosTermPara(PosEmvParam posEmvParam) throws Exception {

        PosEmvCoreManager.getDefault().EmvSetTermPara(posEmvParam);
    }


	@JavascriptInterface
    public void DelAid() throws Exception {
        // Removes every supported application from the EMV core; the AidInit flag is not changed
        // here, so startTransfer reloads AIDs only if that flag is already false.
        PosEmvCoreManager.getDefault().EmvDelAllTermSptApp();
    }

	@JavascriptInterface
    public void DelCapk() throws Exception {
        // Removes every CAPK from the EMV core; the CapkInit flag is likewise left unchanged.
        PosEmvCoreManager.getDefault().EmvDelAllCapk();
    }

    @JavascriptInterface
	public int getLastErrorCode(){
		// Stays -1 until setLastErrCode is called.
		return lastErrCode;
	}
	
	@JavascriptInterface
	public void setLastErrCode(int errcode){
		lastErrCode = errcode;
	}
	
	@JavascriptInterface
	public int compressJpg(String src, String des){
		// Passes both paths to the EMV core and returns its result code.
		return PosEmvCoreManager.getDefault().EmvCompressToJbg(src, des);
	}
	
	@JavascriptInterface
	public void setGM_Support(boolean gm){
		// Switches GM algorithm support in the EMV core.
		PosEmvCoreManager.getDefault().EmvSetGmSupport(gm);
	}
}
