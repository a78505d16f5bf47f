/*
 * Starts barcode scanning for script callers and routes the result back through a
 * BarcodeBroadcastReceiver registered for "BarcodeResultAction". Both entry points check the
 * timeout and callback, store the timeout in GlobalTransData.ScanTimeout, and register a fresh
 * receiver. They then choose a scanner from system properties: when ro.scan.ifscanservicesupport
 * is "true" a system scan service is asked by broadcast, otherwise a local scan activity is
 * started. startScan can also request a special scan and runs DataVerify before its local
 * activity; startScanZbar falls back to the Zbar activity.
 */
package com.tormerix.services;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.JavascriptInterface;

import com.tormerix.aidl.OnBarcodeCallBack;
import com.tormerix.base.application.BaseService;
import com.tormerix.log.LogUtil;
import com.tormerix.utils.AppUtil;
import com.tormerix.utils.GlobalTransData;
import com.tormerix.verify.DataVerify;
import com.tormerix.zbar.ZbarScanActivity;
import com.tormerix.zxing.MipcaActivityCapture;

/**
 * JS方式扫码业务实现的类
 */
public class ScanBinder extends BaseService {
    private OnBarcodeCallBack barcode_callback = null;

    /**
     * Each start call builds and registers a new receiver, and this field keeps only the latest
     * one.
     */
    private BarcodeBroadcastReceiver receiver = null;

    public ScanBinder(Context c) {
        LogUtil.si(getClass(), "创建扫码句柄");
        this.androidContext = c;
    }

    @JavascriptInterface
    public void startScan(long timeout, final OnBarcodeCallBack barcodeCallBack) throws Exception {
        LogUtil.si(getClass(), "跳转到扫码界面");
        // The timeout is checked against a minimum of 0 before any state is changed.
        validateMinNumber(timeout, "timeout", 0L);
        validateNull(barcodeCallBack, "barcodeCallBack");
        barcode_callback = barcodeCallBack;
        GlobalTransData.getInstance().ScanTimeout = timeout;

        receiver = new BarcodeBroadcastReceiver(barcode_callback,androidContext);
        IntentFilter filter = new IntentFilter("BarcodeResultAction");

        if(receiver == null){
            LogUtil.si(getClass(), "receiver为空");
        }
        if(filter == null){
            LogUtil.si(getClass(), "filter为空");
        }
        if(androidContext == null){
            LogUtil.si(getClass(), "mContext为空");
        }
       
        // The receiver is registered before any scan is triggered, so a result broadcast cannot
        // arrive before something is listening.
        androidContext.registerReceiver(receiver, filter);

        String scanServiceSupport = AppUtil.getProp("ro.scan.ifscanservicesupport", null);
        // The comparison is exact and case-sensitive: a missing property or "TRUE" takes the
        // local-activity path.
        if (scanServiceSupport != null && scanServiceSupport.equals("true")) {

            LogUtil.si(getClass(), "存在扫码服务，不使用本地资源");

            String ifusespecial = AppUtil.getProp("ro.scan.ifusespecialscan", null);
            if (ifusespecial != null && ifusespecial.equals("true")) {
                LogUtil.si(getClass(), "系统配置使用特殊扫码！");
                // The type defaults to "1" when the property is unset and is forwarded under the
                // same key as an extra.
                String type = AppUtil.getProp("ro.scan.specialscantype", "1");
                LogUtil.si(getClass(), "扫码编码" + type);
                Intent intent = new Intent("android.intent.action.SPECIAL_SCAN");
                intent.putExtra("ro.scan.specialscantype", type);
                androidContext.sendBroadcast(intent);
            } else {
                Intent intent = new Intent("android.intent.action.ZXING_SCAN");
                androidContext.sendBroadcast(intent);
            }
        } else {
            // The DataVerify check runs only on the local path, before the activity is launched.
            DataVerify.getInstance().verifyScan();
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK is required because androidContext may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(androidContext, MipcaActivityCapture.class);
            androidContext.startActivity(intent);
        }


    }
    
	@JavascriptInterface
	public void startScanZbar(long timeout, final OnBarcodeCallBack barcodeCallBack) throws Exception {
		LogUtil.si(getClass(), "跳转到扫码界面");
		validateMinNumber(timeout, "timeout", 0L);
		validateNull(barcodeCallBack, "barcodeCallBack");
		barcode_callback = barcodeCallBack;
		GlobalTransData.getInstance().ScanTimeout = timeout;

		receiver = new BarcodeBroadcastReceiver(barcode_callback, androidContext);
		IntentFilter filter = new IntentFilter("BarcodeResultAction");
		// Registered before the scan starts, as in startScan.
		androidContext.registerReceiver(receiver, filter);
		String scanServiceSupport = AppUtil.getProp("ro.scan.ifscanservicesupport", null);
		if (scanServiceSupport != null && scanServiceSupport.equals("true")) {

			LogUtil.si(getClass(), "存在扫码服务，不使用本地资源");
			// This variant has no special-scan branch; the service path always uses the ZXING
			// broadcast.
			Intent intent = new Intent("android.intent.action.ZXING_SCAN");
			androidContext.sendBroadcast(intent);
		} else {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The local fallback here is the Zbar scanner, with no DataVerify check beforehand.
			intent.setClass(androidContext, ZbarScanActivity.class);
			androidContext.startActivity(intent);
		}

	}
}
