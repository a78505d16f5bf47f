/*
 * Public single-instance facade over the shared BThHelper controller, so build here configures the
 * same controller every other caller uses. Most methods delegate unchanged. It also builds a few
 * reader commands as hex strings and sends them through the controller: a version query and M1
 * block authentication, read and write. The M1 write and authentication report success when the
 * reply contains 9000.
 */
package com.sollanex.tkb.btjar.helper;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;

import com.sollanex.tkb.btjar.base.IConnectCallBack;
import com.sollanex.tkb.btjar.base.IScanBlueTooth;
import com.sollanex.tkb.btjar.bean.ScanDeviceBean;
import com.sollanex.tkb.btjar.exception.CardException;
import com.sollanex.tkb.btjar.utils.ByteUtil;
import com.sollanex.tkb.btjar.utils.Utils;

import java.util.List;

/**
 * 蓝牙管理类
 */

public class BlueToothHelper {

    private static BlueToothHelper blueToothHelper;

    private BThHelper btHelper;

    public boolean isThisOperate;

    /**
     * Creating the facade obtains, and if needed creates, the shared controller.
     */
    private BlueToothHelper() {
        btHelper = BThHelper.getInstrance();
    }

    public static com.sollanex.tkb.btjar.helper.BlueToothHelper getInstrance() {
        if (blueToothHelper == null) {
            blueToothHelper = new com.sollanex.tkb.btjar.helper.BlueToothHelper();
        }

        return blueToothHelper;
    }

    /**
     * Returns the shared facade field after configuring the controller.
     */
    public BlueToothHelper build(Activity mActivity, IScanBlueTooth iScanBlueTooth, IConnectCallBack iConnectCallBack) {

        if (btHelper != null) {
            btHelper.build(mActivity, iScanBlueTooth, iConnectCallBack);
        }
        return blueToothHelper;
    }

    public void scan(int scantime) {
        btHelper.scan(scantime);
    }

    public int getScanTime() {
        return btHelper.getScanTime();
    }

    //获取helper实例
    public BlueToothHelper getHelper() {
        return blueToothHelper;
    }

    public boolean isMixScan() {
        return btHelper.isMixScan();
    }

    public boolean isFindBlePrior() {
        return btHelper.isFindBlePrior();
    }

    //连接指定蓝牙设备
    public void connect(ScanDeviceBean deviceBean) {
        btHelper.connect(deviceBean);
    }

    //连接蓝牙设备情况
    public boolean isConnected() {
        return btHelper.isConnected();
    }

    //断开蓝牙设备
    public void disConnected() {
        btHelper.disConnected();
    }

    //停止扫描
    public void stopScan() {
        btHelper.stopScan();
    }

    //发送数据
    public String sendApdu(String cmd, int timeout, boolean isUnvarnishedSend) throws CardException {

        // Overload that always sends with isIDCard false.
        return btHelper.sendApdu(cmd, timeout, isUnvarnishedSend, false);
    }

    //发送数据
    public String sendApdu(String cmd, int timeout, boolean isUnvarnishedSend, boolean isIDCard) throws CardException {
        return btHelper.sendApdu(cmd, timeout, isUnvarnishedSend, isIDCard);
    }

    //获取终端版本号
    public String getDevVer() throws CardException {
        // Sends command 73 unvarnished with a 3 s timeout. A reply of at least 10 bytes is passed
        // to ByteUtil.hexToStr with arguments 4 and 6. A shorter or null reply gives null.
        String ver = null;
        String recv;
        recv = sendApdu("73", 3000, true);
        if (recv != null) {
            byte[] b_recv = ByteUtil.hexStr2Byte(recv);
            if (b_recv != null && b_recv.length >= 10) {
                ver = ByteUtil.hexToStr(b_recv, 4, 6);
            }
        }

        return ver;
    }

    //配对设备
    public void bondDevice(ScanDeviceBean device) {
        btHelper.bondDevice(device);
    }

    public void removeBondDev() {
        btHelper.removeBondDev();
    }

    //解除配对
    public void unpairDevice(BluetoothDevice device) {
        btHelper.unpairDevice(device);
    }

    //蓝牙是否已就绪
    public boolean isDevReady() {
        return btHelper.isDevReady();
    }

    //关闭蓝牙设备
    public void closeblth() {
        btHelper.closeblth();
    }

    //打开蓝牙设备
    public boolean openblth() {
        return btHelper.openblth();
    }

    //蓝牙设备是否已经打开
    public boolean isEnabled() {
        return btHelper.isEnabled();
    }

    //获取已经连接的设备
    public ScanDeviceBean getConnectedDev() {
        return btHelper.getConnectedDev();
    }

    public List<BluetoothGattService> getServices() {
        return btHelper.getServices();
    }

    //注销接收器
    public void unregisterReceiver() {
        btHelper.unregisterReceiver();
    }

    public void unbindService() {
        btHelper.unbindService();
    }

    /**
     * M1 read
     */

    public String readM1Block(int block_number) throws CardException {
        // Command B1 followed by the block number, encoded as one byte by intToRevHexString. The
        // raw reply is returned without a status check.
        String cmd_str = "B1";
        cmd_str = cmd_str + ByteUtil.intToRevHexString(block_number, 1);
        return btHelper.sendApdu(cmd_str, 3000, false, false);
    }

    /**
     * M1 write
     */

    public boolean writeM1Block(int blockNum, String writeStr) throws CardException {
        // Command B2, then the block byte, then writeStr appended as given, so the caller must
        // supply it as hex. It is sent unvarnished, and success means 9000 appears anywhere in the
        // reply.
        boolean ret = false;
        String cmd_str = "B2";
        String recv = null;
        cmd_str = cmd_str + ByteUtil.intToRevHexString(blockNum, 1);
        cmd_str = cmd_str + writeStr;
        recv = btHelper.sendApdu(cmd_str, 3000, true, false);
        if (recv.indexOf("9000") >= 0) {
            ret = true;
        }

        return ret;
    }

    /**
     * M1 AUTH
     */

    public boolean AuthM1Block(int blockNum, int type, String key) throws CardException {
        // Command B0, then the block byte, the key type byte and the key as returned by
        // Utils.initM1Key. It is not sent unvarnished, and uses the same 9000 test as
        // writeM1Block.
        boolean ret = false;
        String cmd_str = "B0";
        String recv = null;
        String s = Utils.initM1Key(key);
        cmd_str = cmd_str + ByteUtil.intToRevHexString(blockNum, 1);
        cmd_str = cmd_str + ByteUtil.intToRevHexString(type, 1);
        cmd_str = cmd_str + s;
        recv = btHelper.sendApdu(cmd_str, 3000, false, false);
        if (recv.indexOf("9000") >= 0) {
            ret = true;
        }

        return ret;
    }

}
