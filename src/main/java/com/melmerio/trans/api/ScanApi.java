/*
 * Wraps the remote scan handler obtained from SdkApi and turns its asynchronous results into
 * shared static state. ScanOpen_Api stores the caller's callback, resets SCANS_STATUS to
 * SCANS_NORMAL and hands the shared stub theScanResult to the handler. The stub forwards each
 * event to the stored callback, then records the outcome in SCANS_DATA and SCANS_STATUS.
 * ScanGetData_Api polls that status until it leaves SCANS_NORMAL, so it only returns after
 * ScanOpen_Api has started a scan and a result has arrived.
 */
package com.melmerio.trans.api;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.melmerio.appsdk.api.interfaces.IScanResult;
import com.melmerio.appsdk.client.SdkApi;
import com.melmerio.utils.ByteUtils;

public class ScanApi {
	public static final String TAG = "ScanApi";

	public static final String BDL_SCAN_TOGGLE_ON = "scan_toggle_no"; // 点亮按钮是否显示
	public static final String BDL_SCAN_MODE = "scan_mode"; // 对焦模式
	public static final String BDL_SCAN_HEIGHT = "scan_height"; // 扫描框高度
	public static final String BDL_SCAN_WIDTH = "scan_width"; // 扫描框宽度
	public static final String BDL_SCAN_CANINPUT = "can_input_barcode"; // 是否显示输入条码按钮
	public static final String BDL_SCAN_BUZZER = "scan_buzzer"; // 蜂鸣
	public static final String BDL_SCAN_DIALOGTITLE = "title_text";
	public static final String BDL_SCAN_VIBRATE  = "scan_vibrate"; //扫描成功震动
	public static final String BDL_SCAN_FlASH  = "scan_flash"; //闪光灯
	public static final String BDL_SCAN_CAMERA_FORE  = "scan_camera_fore"; //使用前置扫码

	public static final String BDL_SCAN_LAYOUT_TYPES  = "scan_layout_type"; //QRCodeScannerType类型;
	public static final String BDL_SCAN_LAYOUT_TITLE  = "scan_layout_title"; //标题文字
	public static final String BDL_SCAN_LAYOUT_ESCBTN_TEXT  = "scan_layout_escbtn_text"; //返回按钮文字
	public static final String BDL_SCAN_LAYOUT_ESCBTN_POSIT  = "scan_layout_escbtn_posit"; //返回按钮位置
	public static final String BDL_SCAN_LAYOUT_SUBTEXT  = "scan_subtext"; //下方二维码文字
	public static final String BDL_SCAN_ONESHOT  = "scan_oneshot"; //单次扫描
	public static final String BDL_SCAN_TIMEOUTS  = "scan_timeouts"; //超时时间
	public static final String BDL_SCAN_TIME_INTERVAL  = "scan_time_interval"; //时间间隔
	public static final String BDL_SCAN_MULTTIME  = "scan_multime"; //连扫时间间隔
	
	
	public static final String BDL_SCAN_TOOLS  = "scan_tools";//扫码所用的工具
	
	private static boolean mOpenFlag = false;
	
	private static IScanResult mScanCallback = null;
	
	/**
	 * The callback is stored and the status is reset before the remote open. A later
	 * ScanGetData_Api call therefore waits for this scan's result, not the previous one.
	 */
	public static int ScanOpen_Api(Bundle extra, IScanResult callback) {
		
		mScanCallback = callback;
		
		SCANS_STATUS = SCANS_NORMAL;
		try {
			return SdkApi.getInstance().getScanHandler().ScanOpen_Api(extra, theScanResult);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		// Reached only when the remote call threw RemoteException.
		return 1;
	}
	
	/**
	 * Clearing the callback stops the shared stub from forwarding later events. Because the status
	 * is reset to SCANS_NORMAL, a ScanGetData_Api call that is already polling keeps waiting until
	 * the stub records a new result.
	 */
	public static int ScanClose_Api() {
		mScanCallback = null;
		SCANS_STATUS = SCANS_NORMAL;
		
		try {
			return SdkApi.getInstance().getScanHandler().ScanClose_Api();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return 1;
	}

	/**
	 * Volatile because the stub's callback thread writes it and the polling thread reads it.
	 * onScanFailed stores the raw errCode here, so it can hold values other than the constants
	 * below.
	 */
	public static volatile int SCANS_STATUS = 0;
	public static int SCANS_NORMAL = 0;
	public static int SCANS_DONE = 1;
	public static int SCANS_CANCEL = 2;
	public static int SCANS_ERROR = 3;
	public static int SCANS_TIMEROUT = 4;

	/**
	 * One stub instance is shared by every open. In each handler the caller's callback runs first
	 * and the shared state is updated after it.
	 */
	private static IScanResult.Stub theScanResult = new IScanResult.Stub() {

		@Override
		public void onScanSuccessed(String code) throws RemoteException {

			Log.d(TAG, "onScanSuccessed  code="+ code);

			if(mScanCallback != null){
				mScanCallback.onScanSuccessed(code);
			}
			
			// SCANS_DATA is written before the volatile SCANS_STATUS. A poller that sees
			// SCANS_DONE therefore also sees this code.
			SCANS_DATA = code;
			SCANS_STATUS = SCANS_DONE;
		}

		@Override
		public void onScanFailed(int errCode, String errMsg) throws RemoteException {
			Log.d(TAG, "errCode=" + errCode + ",errMsg=" + errMsg);

			if(mScanCallback != null){
				mScanCallback.onScanFailed(errCode, errMsg);
			}
			
			// The failure code is stored as is. An errCode of 4 then reads as a timeout and 2 as a
			// cancel in ScanGetData_Api, and an errCode of 0 leaves the poller waiting.
			SCANS_STATUS = errCode;
		}

		// Only forwards the event. The status is not touched, so ScanGetData_Api keeps waiting.
		@Override
		public void onButtonClick(String codes) throws RemoteException {
			if(mScanCallback != null){
				mScanCallback.onButtonClick(codes);
			}
		}
	};

	public static String SCANS_DATA = null;
	
	/**
	 * Blocks the calling thread, checking every 50 ms, and has no time limit of its own. It
	 * returns 0 with the code copied into barCodeOut, -1 for SCANS_TIMEROUT, 123 for SCANS_CANCEL,
	 * and otherwise the raw status; for example an error status of 3 is returned as 3.
	 */
	public static int ScanGetData_Api(byte[] barCodeOut) {
		int rs = 0;

		// 等待扫码结果
		while (SCANS_STATUS == SCANS_NORMAL) {
			SystemApi.Delay_Api(50);
		}

		if (SCANS_STATUS == SCANS_DONE) {
			rs = 0;
			ByteUtils.strcpy(barCodeOut,SCANS_DATA);

		} else if (SCANS_STATUS == SCANS_TIMEROUT) {
			rs = -1; // 超时
		} else if (SCANS_STATUS == SCANS_CANCEL) {
			rs = 123; // 取消
		} else {
			rs = SCANS_STATUS;
		}

		return rs;
	}

}
