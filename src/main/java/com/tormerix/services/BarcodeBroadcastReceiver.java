/*
 * Receives a barcode result broadcast and forwards it over the AIDL callback: a non-empty "code"
 * extra goes to onScanResult, and a missing or empty one goes to onFinish. On its first broadcast
 * the receiver unregisters itself from the constructor's context, so each registration delivers
 * one result.
 */
package com.tormerix.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.tormerix.aidl.OnBarcodeCallBack;
import com.tormerix.log.LogUtil;

//自定义一个广播接收类，接收扫描到的条码并用callback返回给上层
public class BarcodeBroadcastReceiver extends BroadcastReceiver {
    private OnBarcodeCallBack barcode_callback = null; // 此变量是用于在执行扫码后利用aidl向上层回调扫码数据
    private BarcodeBroadcastReceiver receiver = null; // 广播接收类
    private Context mContext;

    public BarcodeBroadcastReceiver(OnBarcodeCallBack callback, Context context)  {
        this.barcode_callback = callback; // 初始化aidl回调
        mContext = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.si(this.getClass(), "进入BarcodeBroadcastReceiver");
        LogUtil.si(this.getClass(), "接收广播BarcodeResultAction");

        String resultString = intent.getStringExtra("code"); // 获取扫描的结果
        LogUtil.si(this.getClass(), resultString);
        // Uses the constructor's context, so the receiver must have been registered with that same
        // context.
        mContext.unregisterReceiver(this); // 注销接收广播的receiver
        try {
            if (resultString == null || resultString.equals("")) {
                LogUtil.si(this.getClass(), "onFinish");
                barcode_callback.onFinish(); // 回调扫码结束
            } else {
                LogUtil.si(this.getClass(), "回调扫描结果给上层");
                barcode_callback.onScanResult(resultString); // 回调扫码数据
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
