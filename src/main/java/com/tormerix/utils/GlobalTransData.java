/*
 * Holds process-wide transaction state in a lazily created singleton. Public fields carry
 * terminal, transaction and current-transaction parameters, 65-slot send and receive field tables,
 * flags and timeouts. init(context) must run before the typed getters and setters, because it
 * creates the SharedPreferences handle and editor they use. Each setter commits straight away, so
 * those values persist in the 'global_data' file across restarts, while the public fields reset
 * with the process.
 */
package com.tormerix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormerix.define.CurrTranParam;
import com.tormerix.define.FieldInfo;
import com.tormerix.define.TermParam;
import com.tormerix.define.TranParam;
import com.tormerix.log.LogUtil;
import com.tormerix.services.ServiceManager;
import com.tormerix.verify.verifyData;

public class GlobalTransData {
	private static final String TAG = "GlobalTransData";

	public Context mContext;

	public long ScanTimeout=60;	//扫码超时 秒
	public int SearchCardTimeout=60;	//寻卡超时 秒
	public String spVersion = "";
	public boolean ifQSupport = true;
	public verifyData vData = null;
	public boolean DetectM1 = false;	//检测是否是m1卡

	public boolean ifEMV_LOAD_SPEC = false;
	public boolean ifEMV_LOAD_UNSPEC = false;	//是否需要读非规范化ecc
	
	public CurrTranParam mCurrTran;
	public TermParam mTerm;
	public TranParam mTran;

	public FieldInfo[] mSendField;
	public FieldInfo[] mRecvField;

	public int PowerKeyCount = 0;

	//全局数据存储
	private static final String PREFERENCES = "global_data";
	/**
	 * Null until init runs; every persisted getter and setter dereferences these two.
	 */
	private SharedPreferences mPrefs;
	private SharedPreferences.Editor mEditor;

	//全局数据
	private static final String KSNPARAM = "ksn_param";
	private static final String	AIDINIT = "aid_init";
	private static final String CAPKINIT = "capk_init";
	private static final String TRACE_NO= "trace_no";
	private static final String BATCH_NO = "batch_no";
	private static final String PINPADMODE = "pinpad_mode";
	private static final String MERCHANT_NAME = "merchant_name";
	private static final String MERCHANT_ID = "merchant_id";
	private static final String TERMINAL_ID = "terminal_id";
	private static final String TPDU = "TPDU";
	private static final String SETFONT = "setfont";

	public int CardType;

	private GlobalTransData() {
	}

	/**
	 * Sets up the object it is called on, not necessarily the singleton, so call it as
	 * getInstance().init(context) for getInstance users to see the data.
	 */
	public void init(Context context){
		if(instance == null) {
			instance = new GlobalTransData();
		}
		mContext = context;
		mPrefs = mContext.getSharedPreferences(PREFERENCES,Context.MODE_PRIVATE);
		mEditor = mPrefs.edit();
		// 加载配置信息
		mCurrTran = new CurrTranParam(mContext);
		mTerm = new TermParam(mContext);
		mTran = new TranParam(mContext);

		// Each table has 65 slots, indexed 0 to 64, and every slot is filled so none is null.
		mSendField = new FieldInfo[65];
		mRecvField = new FieldInfo[65];
		for (int i = 0; i < mSendField.length; i++) {
			mSendField[i] = new FieldInfo();
			mRecvField[i] = new FieldInfo();
		}

		// Runs only after the parameter objects are built, since it calls into mCurrTran.
		mCurrTran.setAmt(null);
		vData =  new verifyData();
	}

	private static GlobalTransData instance = null;

	/**
	 * Creates the instance on first call; that bare instance has no preferences until init runs on
	 * it.
	 */
	public static GlobalTransData getInstance() {
		if(instance == null) {
			instance = new GlobalTransData();
		}
		return instance;
	}


	public void setKsn(String str){
		mEditor.putString(KSNPARAM,str);
		// commit writes synchronously, and its boolean result is ignored.
		mEditor.commit();
	}

	public String getKsn(){
		// Until a KSN is set, this returns 32 '1' characters.
		return mPrefs.getString(KSNPARAM,"11111111111111111111111111111111");
	}

	public void setAidInit(boolean isFinish){
		mEditor.putBoolean(AIDINIT,isFinish);
		mEditor.commit();
	}

	public boolean getAidInit(){
		return mPrefs.getBoolean(AIDINIT,false);
	}

	public void setCapkInit(boolean isFinish){
		mEditor.putBoolean(CAPKINIT,isFinish);
		mEditor.commit();
	}

	public boolean getCapkInit(){
		return mPrefs.getBoolean(CAPKINIT,false);
	}

	
	public void setPinpadMode(int mode){
		mEditor.putInt(PINPADMODE, mode);
		mEditor.commit();
	}

	public int getPinpadMode(){
		// Defaults to 1 when no mode has been set.
		return mPrefs.getInt(PINPADMODE, 1);
	}

	public void setSpecialFont(boolean special){
		mEditor.putBoolean(SETFONT, special);
		mEditor.commit();
	}

	public boolean getSpecialFont(){
		// Without the print library this always returns true and ignores the stored value; with
		// it, the stored value applies and defaults to false.
		boolean fonttmp = true;
		if (ServiceManager.getInstence().isPrintLibExist()) {
			LogUtil.si(this.getClass(), "打印so存在");
			fonttmp = mPrefs.getBoolean(SETFONT, false);
		}
		return fonttmp;
	}

}
