/*
 * Shared Bluetooth controller that scans for readers, connects over BLE or classic Bluetooth, and
 * exchanges APDU strings over whichever link is up. A scan is a countdown on a Handler. It ticks
 * once a second, reports the remaining seconds, starts the real scan on its first tick and stops
 * both scanners when the count reaches zero. The BLE and classic helpers report back through this
 * class's own IScanBlueTooth and IConnectCallBack methods. Those methods record the connected
 * device and forward each event to the callbacks from build on the activity's UI thread. build
 * must supply the activity and callbacks before scan or connect, because error paths call them
 * directly.
 */
package com.sollanex.tkb.btjar.helper;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.util.Log;

import com.sollanex.tkb.btjar.base.IConnectCallBack;
import com.sollanex.tkb.btjar.base.IScanBlueTooth;
import com.sollanex.tkb.btjar.bean.ScanDeviceBean;
import com.sollanex.tkb.btjar.exception.BTException;
import com.sollanex.tkb.btjar.exception.CardException;
import com.sollanex.tkb.btjar.helper.ble.BlueToothBleHelper;
import com.sollanex.tkb.btjar.helper.ble.ScanBleHelper;
import com.sollanex.tkb.btjar.helper.classic.BlueToothClaHelper;
import com.sollanex.tkb.btjar.helper.classic.ScanClaHelper;
import com.sollanex.tkb.btjar.utils.AppContextUtil;
import com.sollanex.tkb.btjar.utils.BleUtil;
import com.sollanex.tkb.btjar.utils.CardErrorUtil;
import com.sollanex.tkb.btjar.utils.L;
import com.sollanex.tkb.btjar.utils.MyHelper;
import com.sollanex.tkb.btjar.utils.Utils;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class BThHelper implements IScanBlueTooth, IConnectCallBack {
    /**
     * Shared instance. build and getHelper return this field.
     */
    private static BThHelper blueToothHelper;

    //低功耗蓝牙扫描管理类
    private ScanBleHelper scanBleHelper;

    //ble管理类
    public BlueToothBleHelper blueToothBleHelper;

    //经典蓝牙扫描管理类
    private ScanClaHelper scanClaHelper;
    //经典蓝牙管理类
    private BlueToothClaHelper blueToothClaHelper;

    //当前连接设备信息
    private ScanDeviceBean connectDev;

    /**
     * Set by build. Connection and scan events are posted to its UI thread.
     */
    private Activity mActivity;

    private IConnectCallBack iConnectCallBack;

    private IScanBlueTooth iScanBlueTooth;

    /**
     * Null on hardware without a Bluetooth adapter; openblth and isEnabled allow for that case.
     */
    private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    protected BThHelper() {
        // The BLE helpers exist only from API 18, so below that level the two BLE fields stay
        // null. Later methods therefore check them for null or test the SDK level.
        if (Utils.getSDK() >= 18) {
            scanBleHelper = ScanBleHelper.getInstrance();
            blueToothBleHelper = BlueToothBleHelper.getInstance();
        }

        scanClaHelper = ScanClaHelper.getInstrance();
        blueToothClaHelper = BlueToothClaHelper.getInstrance();
    }

    /**
     * Protected, so the facade in this package obtains the one shared controller.
     */
    protected static BThHelper getInstrance() {
        if (blueToothHelper == null) {
            blueToothHelper = new BThHelper();
        }

        return blueToothHelper;
    }

    /**
     * Stores the activity and both callbacks for every later event. It returns the shared field.
     */
    public BThHelper build(Activity mActivity, IScanBlueTooth iScanBlueTooth, IConnectCallBack iConnectCallBack) {
        this.iConnectCallBack = iConnectCallBack;
        this.iScanBlueTooth = iScanBlueTooth;
        this.mActivity = mActivity;
        return blueToothHelper;
    }

    public BThHelper getHelper() {
        return blueToothHelper;
    }

    /**
     * Bound to the looper of the thread that constructs this object; every countdown tick runs
     * there.
     */
    private Handler timerHandler = new Handler();

    /**
     * findTime is the scan length in seconds set by scan(time). runTime counts down from it and is
     * volatile because the background scan thread reads it.
     */
    private int findTime = 40;
    private volatile int runTime = 0;

    //true:混合扫描经典蓝牙和低功耗蓝牙
    //false:分别扫描经典蓝牙和低功耗蓝牙
    private boolean isMixScan = true;

    //分别扫描经典蓝牙和低功耗蓝牙下，扫描低功耗蓝牙优先
    private boolean findBlePrior = true;

    /**
     * Remaining scan seconds; 0 when no scan is running or after stopScan.
     */
    public int getScanTime() {
        return runTime;
    }

    public boolean isMixScan() {
        return isMixScan;
    }

    public boolean isFindBlePrior() {
        return findBlePrior;
    }

    //执行扫描
    public void scan(int time) {
        // AppContextUtil.getInstance throws when no context was set. The scan then reports error
        // 1003 and stops. A time of 0 or less defaults to 10 seconds.
        try {
            //如果上下文对象未初始化会执行异常
            AppContextUtil.getInstance();
            if (time <= 0) {
                time = 10;
            }
        } catch (Exception e) {
            iScanBlueTooth.scanBlueTooth(null, null, new BTException("未初始化上下文对象,请在Appcation中初始化AppContextUtil对象", 1003));
            return;
        }

        // Setting runTime equal to findTime marks the first tick, which starts the scan. The
        // shared device list is cleared, and a delay of 0 runs that first tick on the handler's
        // next loop.
        this.findTime = time;
        this.runTime = time;
        this.isMixScan = true;
        BleUtil.devs.clear();

        timerHandler.postDelayed(timerRunnable, 0);
    }

    /**
     * Runs on a worker thread, because openWait can block for up to 10 s.
     */
    private void scan() {
        //等待蓝牙打开
        boolean isOpenBth = openWait();
        // A scan stopped while Bluetooth was awaited starts nothing.
        if (runTime <= 0) {
            return;
        }
        // The classic scan is always restarted. On API 18 and up a BLE scan runs alongside it and
        // findBlePrior is true. Below that only the classic scan runs and findBlePrior is false.
        if (isOpenBth) {
            scanClaHelper.stopScan();
            findBlePrior = false;
            if (Utils.getSDK() >= 18) {
                findBlePrior = true;
                scanBleHelper.stopScan();
                scanBleHelper.scan(this);
            }

            scanClaHelper.scan(this, this);
        } else {
            // This runs on a worker thread, so the error is posted to the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    iScanBlueTooth.scanBlueTooth(null, null, new BTException(1002));
                }
            });
        }
    }

    /**
     * Called directly from the timer tick, so openWait blocks the handler thread for up to 10 s.
     * Below API 18 it reports error 1000; a Bluetooth that stays off gives 1002.
     */
    private void scanBle() {
        boolean isOpenBth = openWait();
        if (isOpenBth) {
            if (Utils.getSDK() >= 18) {
                scanBleHelper.stopScan();
                scanBleHelper.scan(this);
            } else {
                iScanBlueTooth.scanBlueTooth(null, null, new BTException(1000));
            }
        } else {
            iScanBlueTooth.scanBlueTooth(null, null, new BTException(1002));
        }
    }

    /**
     * Classic-only counterpart of scanBle with the same wait and the same 1002 error.
     */
    private void scanCla() {
        boolean isOpenBth = openWait();
        if (isOpenBth) {
            scanClaHelper.stopScan();
            scanClaHelper.scan(this, this);
        } else {
            iScanBlueTooth.scanBlueTooth(null, null, new BTException(1002));
        }
    }

    /**
     * Turns Bluetooth on if it is off, then polls the adapter state every 10 ms on a one-thread
     * executor. A timeout or interruption surfaces as a caught exception and leaves false.
     * shutdownNow interrupts the polling thread, whose sleep then throws and ends it.
     */
    private boolean openWait() {
        //蓝牙未打开时先打开
        if (!isEnabled()) {
            openblth();
        }

        //最多等待10秒蓝牙打开
        ExecutorService exec = Executors.newFixedThreadPool(1);
        Callable<Boolean> call = new Callable<Boolean>() {//callable可以获得子线程返回值
            public Boolean call() throws Exception {
                while (true) {
                    int state = mBluetoothAdapter.getState();
                    if (state == BluetoothAdapter.STATE_ON) {
                        return true;
                    } else {
                        Thread.sleep(10);
                    }
                }
            }
        };
        Future<Boolean> future = exec.submit(call);

        boolean isOpen = false;
        try {
            isOpen = future.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        exec.shutdownNow();
        return isOpen;
    }


    /**
     * Ticks every second. For scan(10) it reports 10, 9 and so on down to 1, decrementing each
     * time, then reports 0 and calls stopScan: 11 ticks over about 10 seconds.
     */
    private Runnable timerRunnable = new Runnable() {
        public void run() {
            if (iScanBlueTooth != null) {
                iScanBlueTooth.scanTimeCallBack(runTime);
            }
            if (runTime > 0) {
                if (isMixScan) {
                    if (runTime == findTime) {
                        // Waiting for Bluetooth to come on takes up to 10 s, so it is done off the
                        // UI thread.
                        new Thread() {
                            @Override
                            public void run() {
                                scan();
                            }
                        }.start();
                    }
                } else {
                    // Split mode starts one scanner on the first tick and swaps at the halfway
                    // point. With findTime 10 the swap comes at runTime 5. With 7, integer
                    // division gives 3.
                    if (runTime == findTime) {
                        if (findBlePrior) {
                            scanBle();
                        } else {
                            scanCla();
                        }
                    } else if (runTime == (findTime / 2)) {
                        findBlePrior = !findBlePrior;
                        if (findBlePrior) {
                            scanBle();
                        } else {
                            scanCla();
                        }
                    }
                }

                // Decrement first, then schedule the next tick, so the tick that sees 0 ends the
                // scan.
                runTime--;
                timerHandler.postDelayed(timerRunnable, 1000);
            } else {
                stopScan();
            }
        }
    };

    /**
     * A device not yet flagged as BLE that BleUtil recognises as BLE is marked BLE before the
     * transport is chosen. The connect runs on a new thread. Its outcome arrives through
     * gattConnect, gattDisconnect or connectError.
     */
    public void connect(final ScanDeviceBean deviceBean) {
        if (!deviceBean.isBle() && BleUtil.isBleDev(deviceBean)) {
            deviceBean.setIsBle(true);
        }

        // This local copy shadows the field; the connectDev field is set only when gattConnect
        // fires.
        final ScanDeviceBean connectDev = deviceBean;

        new Thread() {
            @Override
            public void run() {
                super.run();
                if (connectDev.isBle()) {
                    if (Utils.getSDK() >= 18) {
                        blueToothBleHelper.connectDev(connectDev, BThHelper.this);
                    } else {
                        // connectError posts the error to the UI thread.
                        connectError(new BTException("手机不支持BLE", 1000));
                    }
                } else {
                    blueToothClaHelper.connectDev(connectDev, BThHelper.this);
                }
            }
        }.start();
    }

    /**
     * True if either link is up; BLE is checked first.
     */
    public boolean isConnected() {
        if (blueToothBleHelper != null && blueToothBleHelper.isConnected()) {
            return true;
        }
        if (blueToothClaHelper != null && blueToothClaHelper.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Disconnects every link that reports connected, so both close if both are up.
     */
    public void disConnected() {
        if (blueToothBleHelper != null && blueToothBleHelper.isConnected()) {
            blueToothBleHelper.disConnected();
        }
        if (blueToothClaHelper != null && blueToothClaHelper.isConnected()) {
            blueToothClaHelper.disConnected();
        }
    }

    /**
     * Zeroing runTime also stops a background scan() still waiting in openWait, through its
     * runTime check. removeCallbacks drops any pending tick.
     */
    public void stopScan() {
        runTime = 0;
        timerHandler.removeCallbacks(timerRunnable);

        if (scanBleHelper != null) {
            scanBleHelper.stopScan();
        }
        if (scanClaHelper != null) {
            scanClaHelper.stopScan();
        }
    }

    /**
     * The BLE link wins when both are connected. isIDCard reaches only the BLE helper. With no
     * link the call throws 9999. Both directions are logged.
     */
    public String sendApdu(String apdu, int timeout, boolean isUnvarnishedSend, boolean isIDCard) throws CardException {
        String recv = null;
        if (blueToothBleHelper != null && blueToothBleHelper.isConnected()) {
            recv = blueToothBleHelper.sendApdu(apdu, timeout, isUnvarnishedSend, isIDCard);
        } else if (blueToothClaHelper != null && blueToothClaHelper.isConnected()) {
            recv = blueToothClaHelper.sendApdu(apdu, timeout, isUnvarnishedSend);
        } else {
            throw new CardException("9999", CardErrorUtil.getErrorMsg("9999"));
        }

        L.e("", "SEND:" + apdu);
        L.e("", "RECV:" + recv);

        return recv;
    }


    /**
     * createBond is invoked by reflection only for a device in BOND_NONE. Failures are logged, not
     * thrown.
     */
    public void bondDevice(ScanDeviceBean device) {
        Boolean result = false;
        try {
            if (device.getDevice().getBondState() == BluetoothDevice.BOND_NONE) {
                Method creMethod = BluetoothDevice.class.getMethod("createBond");

                result = (Boolean) creMethod.invoke(device.getDevice());
            }
        } catch (Exception e) {
            Log.e(null, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Unpairs every device the adapter reports as bonded.
     */
    public void removeBondDev() {
        Set<BluetoothDevice> bondedDevices = mBluetoothAdapter
                .getBondedDevices();
        BluetoothDevice[] dev = new BluetoothDevice[bondedDevices.size()];
        bondedDevices.toArray(dev);
        for (int i = 0; i < dev.length; i++) {

            unpairDevice(dev[i]);
        }
    }

    /**
     * removeBond is reached by reflection; exceptions are logged and swallowed.
     */
    public void unpairDevice(BluetoothDevice device) {
        try {
            Method m = device.getClass().getMethod("removeBond");
            m.invoke(device);
        } catch (Exception e) {
            Log.e(null, String.valueOf(e.getMessage()));
        }
    }

    /**
     * True only when the adapter state is STATE_ON.
     */
    public boolean isDevReady() {
        if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
            return true;
        }
        return false;
    }

    public void closeblth() {
        if (mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.disable();
        }
    }

    /**
     * With no adapter this reports true. Otherwise it returns enable(), which only starts the
     * switch-on; openWait polls until the state is on.
     */
    public boolean openblth() {
        if (mBluetoothAdapter == null) {
            return true;
        }

        if (!mBluetoothAdapter.isEnabled()) {
            return mBluetoothAdapter.enable();
        }
        return true;
    }

    /**
     * False when there is no adapter.
     */
    public boolean isEnabled() {
        if (mBluetoothAdapter != null) {
            return mBluetoothAdapter.isEnabled();
        }
        return false;
    }

    /**
     * Clears the cached device whenever no link is up, so a dropped link never returns an old
     * device.
     */
    public ScanDeviceBean getConnectedDev() {
        if (!isConnected()) {
            connectDev = null;
        }
        return connectDev;
    }

    /**
     * Null below API 18, where the BLE helper is never created.
     */
    public List<BluetoothGattService> getServices() {
        if (blueToothBleHelper != null) {
            return blueToothBleHelper.getServices();
        }

        return null;
    }

    //注销接收器
    public void unregisterReceiver() {
        if (scanClaHelper != null) {
            scanClaHelper.unregisterReceiver();
        }
    }

    public void unbindService() {
        try {
            if (blueToothBleHelper != null) {
                blueToothBleHelper.unbindService();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the connected device before forwarding it on the UI thread.
     */
    @Override
    public void gattConnect(final ScanDeviceBean scanDeviceBean) {
        this.connectDev = scanDeviceBean;
        if (iConnectCallBack != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    iConnectCallBack.gattConnect(scanDeviceBean);
                }
            });
        }
    }

    /**
     * Clears the device and forwards the event. It then unbinds and closes the BLE helper whenever
     * that helper exists, printing any failure.
     */
    @Override
    public void gattDisconnect(final ScanDeviceBean scanDeviceBean) {
        this.connectDev = null;
        if (iConnectCallBack != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    iConnectCallBack.gattDisconnect(scanDeviceBean);
                }
            });
        }

        if (blueToothBleHelper != null) {
            try {
                blueToothBleHelper.unbindService();

                blueToothBleHelper.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwarded on the UI thread and dropped when no connect callback was given.
     */
    @Override
    public void connectError(final BTException e) {
        if (iConnectCallBack != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    iConnectCallBack.connectError(e);
                }
            });
        }
    }

    /**
     * Bond-state events are forwarded unchanged on the UI thread, or dropped without a callback.
     */
    @Override
    public void devBondNone(final ScanDeviceBean scanDeviceBean) {
        if (iConnectCallBack != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    iConnectCallBack.devBondNone(scanDeviceBean);
                }
            });
        }
    }

    @Override
    public void devBonding(final ScanDeviceBean scanDeviceBean) {
        if (iConnectCallBack != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    iConnectCallBack.devBonding(scanDeviceBean);
                }
            });
        }
    }

    @Override
    public void devBonded(final ScanDeviceBean scanDeviceBean) {
        if (iConnectCallBack != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    iConnectCallBack.devBonded(scanDeviceBean);
                }
            });
        }
    }

    /**
     * Forwards the descriptor-write result on the UI thread.
     */
    @Override
    public void writeDescriptorStatus(final boolean status) {
        if (iConnectCallBack != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    iConnectCallBack.writeDescriptorStatus(status);
                }
            });
        }
    }

    /**
     * Inside the UI runnable, dev is appended to devs before forwarding, so the list the caller
     * receives already contains it.
     */
    @Override
    public void scanBlueTooth(final List<ScanDeviceBean> devs, final ScanDeviceBean dev, final BTException e) {
        if (iScanBlueTooth != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (devs != null && dev != null) {
                        L.i("devInfo:" + dev.getDevice().getAddress());
                        devs.add(dev);
                    }
                    iScanBlueTooth.scanBlueTooth(devs, dev, e);
                }
            });
        }

        // Runs at once on the calling thread, not in the runnable. An error that comes with no
        // device ends the whole scan.
        if (dev == null && e != null) {
            stopScan();
        }
    }

    /**
     * Left empty because timerRunnable reports the remaining time to iScanBlueTooth directly.
     */
    @Override
    public void scanTimeCallBack(int time) {

    }
}
