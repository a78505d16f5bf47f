/*
 * Implements ConnectionManager.CommonMethods for BLE by forwarding connect, disconnect, send and
 * status calls to a MinipayBleService. A local broadcast receiver turns connection-state and error
 * broadcasts into service state codes. An LE scan reports found devices to the search listener.
 * Call order matters: onCreate registers the receiver, onResume fetches the adapter that scanning
 * needs, and onDestroy unregisters the receiver and drops the service.
 */
package com.quavovik.shoushua.communication.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.quavovik.shoushua.business.command.CmdBaseBean;
import com.quavovik.shoushua.business.utility.Log_OC;
import com.quavovik.shoushua.connectionmanager.ConnectionManager;

/** 蓝牙通讯代理类 */
public class MinipayBleProxy implements ConnectionManager.CommonMethods {

  private static final String TAG = "MinipayBleProxy";
  private BluetoothAdapter mBluetoothAdapter;

  /**
   * 蓝牙服务类
   */
  private MinipayBleService mService;

  /**
   * 上下文
   */
  private Context mContext;

  /**设备发现的监听*/
  private ConnectionManager.OnSearchDeviceListener mOnSearchDeviceListener;

  public MinipayBleProxy(Context context) {
    mContext = context;
    mService = new MinipayBleService(mContext);
  }

  /***
   * 生产蓝牙连接过程中需要注册的广播接收器  监听返回的状态
   * @return IntentFilter
   */
  private static IntentFilter makeIntentFilter() {
    // These actions must match the case labels in mCommonBroadcastReceiver, or those broadcasts
    // never reach it.
    final IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("no.nordicsemi.android.nrftoolbox.BROADCAST_CONNECTION_STATE");
    intentFilter.addAction("no.nordicsemi.android.nrftoolbox.BROADCAST_SERVICES_DISCOVERED");
    intentFilter.addAction("no.nordicsemi.android.nrftoolbox.DEVICE_READY");
    intentFilter.addAction("no.nordicsemi.android.nrftoolbox.BROADCAST_BOND_STATE");
    intentFilter.addAction("no.nordicsemi.android.nrftoolbox.BROADCAST_BATTERY_LEVEL");
    intentFilter.addAction("no.nordicsemi.android.nrftoolbox.BROADCAST_ERROR");
    return intentFilter;
  }

  /**
   * 广播监听器，根据接收到的广播对链接状态进行统一的管理
   */
  private final BroadcastReceiver mCommonBroadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, final Intent intent) {
      final String action = intent.getAction();
      // Only the actions added in makeIntentFilter arrive, and any other action would match no
      // case and be ignored.
      switch (action) {

        /**蓝牙连接状态触发的广播*/
        case "no.nordicsemi.android.nrftoolbox.BROADCAST_CONNECTION_STATE":
          // Connection state 1 maps to service state 3, 0 and -1 map to 0, and 2 maps to 2. A
          // missing extra reads as 0, and any other value leaves the service state unchanged.
          final int status = intent.getIntExtra("no.nordicsemi.android.nrftoolbox.EXTRA_CONNECTION_STATE", 0);
          switch (status) {
            case 1:
              mService.setState(3);
              break;
            case 0:
              mService.setState(0);
              break;
            case 2:
              mService.setState(2);
              break;
            case -1:
              mService.setState(0);
              break;
          }
          break;
        /**发现服务的广播*/
        case "no.nordicsemi.android.nrftoolbox.BROADCAST_SERVICES_DISCOVERED":
          final boolean primaryService = intent.getBooleanExtra("no.nordicsemi.android.nrftoolbox.EXTRA_SERVICE_PRIMARY", false);
          final boolean secondaryService = intent.getBooleanExtra("no.nordicsemi.android.nrftoolbox.EXTRA_SERVICE_SECONDARY", false);
          Log_OC.v(TAG, "BROADCAST_SERVICES_DISCOVERED");
          break;
        /**设备开始接收数据的广播*/
        case "no.nordicsemi.android.nrftoolbox.DEVICE_READY":
          Log_OC.v(TAG, "BROADCAST_DEVICE_READY");
          break;
        /**蓝牙用于配对*/
        case "no.nordicsemi.android.nrftoolbox.BROADCAST_BOND_STATE":
          Log_OC.v(TAG, "BROADCAST_BOND_STATE");
          final int state = intent.getIntExtra("no.nordicsemi.android.nrftoolbox.EXTRA_BOND_STATE", BluetoothDevice.BOND_NONE);
          switch (state) {
            case BluetoothDevice.BOND_BONDING:
              break;
            case BluetoothDevice.BOND_BONDED:
              break;
          }
          break;
        /**获取蓝牙连接电量的广播*/
        case "no.nordicsemi.android.nrftoolbox.BROADCAST_BATTERY_LEVEL":
          final int value = intent.getIntExtra("no.nordicsemi.android.nrftoolbox.EXTRA_BATTERY_LEVEL", -1);
          break;
        /**蓝牙通讯中可能发生的错误的广播*/
        case "no.nordicsemi.android.nrftoolbox.BROADCAST_ERROR":
          Log_OC.v(TAG, "BROADCAST_ERROR");
          final String message = intent.getStringExtra("no.nordicsemi.android.nrftoolbox.EXTRA_ERROR_MESSAGE");
          final int errorCode = intent.getIntExtra("no.nordicsemi.android.nrftoolbox.EXTRA_ERROR_CODE", 0);
          // Every error broadcast sets service state 0, whatever its code or message.
          mService.setState(0);
          break;
      }
    }
  };

  @Override
  public void onCreate() {
    // Registering through LocalBroadcastManager means only broadcasts sent through that same local
    // manager reach the receiver.
    LocalBroadcastManager.getInstance(mContext).registerReceiver(mCommonBroadcastReceiver, makeIntentFilter());
  }

  @Override
  public void onResume() {
    final BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
    // mBluetoothAdapter is only assigned here, so onResume must run before starSearchPeripheral or
    // cancelSearchPeripheral.
    mBluetoothAdapter = bluetoothManager.getAdapter();
  }

  @Override
  public void onStart() {

  }

  @Override
  public void onDestroy() {
    LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mCommonBroadcastReceiver);
    // After this, isConnected, isDeviceReady and isBusy report false, and the other methods that
    // forward to mService must not be called.
    mService = null;
  }

  @Override
  public void cancelOperation() {

  }

  @Override
  public void disConnectDevice() {
    // Any exception from the service is printed and swallowed, so the caller gets no failure
    // signal.
    try {
      mService.disconnect();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void connectDevice(String lastDevice, boolean isReConnect) {
    mService.connect(lastDevice);
  }

  @Override
  public void listenDeviceStatus(ConnectionManager.onStatusChangeListener listener) {
    mService.setOnStatusChangeListener(listener);
  }

  @Override
  public void listenSetUpSecureChunnel(ConnectionManager.OnSetUpSecureChunnel onSetUpSecureChunnel) {

  }

  @Override
  public void sendCmd(final CmdBaseBean commandBean, final ConnectionManager.OnCommandSendListener listener) {
    // Wraps the caller's listener in the service's listener type. Responses are passed on tagged
    // with "ble", and the caller's boolean result goes back to the service.
    mService.transmitApdu(commandBean, new MinipayBleService.OnCommandSendListener() {
      @Override
      public void beforeSend() {
        listener.beforeSend();
      }

      @Override
      public boolean doRsponse(byte[] response) {

        return listener.doRsponse(response, "ble");

      }

      @Override
      public void onTimeout() {
        listener.onTimeout();
      }
    });
  }

  @Override
  public boolean isConnected() {
    if (mService != null) {
      return mService.isConnected();
    } else {
      return false;
    }
  }

  @Override
  public void afterSetUpSecureChunnel() {

  }

  @Override
  public void starSearchPeripheral(ConnectionManager.OnSearchDeviceListener onSearchDeviceListener) {
    // The listener is stored before the scan starts because mLeScanCallback reports each accepted
    // device to it.
    mOnSearchDeviceListener = onSearchDeviceListener;
    mBluetoothAdapter.startLeScan(mLeScanCallback);
  }

  @Override
  public void cancelSearchPeripheral() {
    mBluetoothAdapter.stopLeScan(mLeScanCallback);
  }
  /***
   * 扫描结果的回调，ble扫描到到设备后的回调
   * 只上报有名称的设备
   */
  private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
    @Override
    public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
      if (bluetoothDevice != null && bluetoothDevice.getName() != null) {
        // Exceptions thrown while reporting a device are caught and ignored, so they never leave
        // the scan callback.
        try {
          if (bluetoothDevice.getName().startsWith("")) {
            mOnSearchDeviceListener.foundedDevice(bluetoothDevice);
          }
        } catch (Exception e) {
        }
      }
    }
  };

  public boolean isDeviceReady() {
    // The service exists from construction until onDestroy clears it, which is why these queries
    // check for null.
    if (mService != null) {
      return mService.isDeviceReady();
    } else {
      return false;
    }
  }

  public boolean isBusy() {
    if (mService != null) {
      return mService.isBusy();
    } else {
      return false;
    }
  }

  public void setOnDevicePairedListener(MinipayBleService.OnDevicePairedListener listener) {
    mService.setOnDevicePairedListener(listener);
  }


}
