package com.quavovik.shoushua.connectionmanager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.quavovik.shoushua.business.command.CmdBaseBean;
import com.quavovik.shoushua.business.utility.Log_OC;
import com.quavovik.shoushua.communication.ble.MinipayBleProxy;
import com.quavovik.shoushua.communication.ble.MinipayBleService;
import com.quavovik.shoushua.communication.bluetooth.BluetoothProxy;

/**
 * 连接管理器<br>
 * 用于管理连接状态的变化，加载不同的连接方式（经典蓝牙、低功耗蓝牙）。对外提供基本操作的接口
 */
public class ConnectionManager implements MinipayBleService.OnDevicePairedListener {
    final public static String SDK = "jiaohang";
    public static final String MAINKEY = "111111111111111111111111";
    private static volatile ConnectionManager mConnectionManager;
    /**
     * 不同连接方式的管理接口
     */
    private CommonMethods mCommonMethods;
    /**
     * 经典蓝牙方式管理接口
     */
    private BluetoothProxy mBluetoothProxy;
    /**
     * 低功耗蓝牙方式管理接口
     */

    private MinipayBleProxy mBleProxy;
    private onStatusChangeListener mOnStatusChangeListener;
    private String mAddress;
    private final String TAG = ConnectionManager.class.getSimpleName();

    private ConnectionManager(Context context) {
        mBluetoothProxy = new BluetoothProxy(context);
        mCommonMethods = mBluetoothProxy;
        mBleProxy = new MinipayBleProxy(context);
        // Pairing events come back to onPair, which moves the connection over to classic
        // Bluetooth.
        mBleProxy.setOnDevicePairedListener(this);
        // Both proxies exist from the start, but BLE is the active transport until connectDevice,
        // starSearchPeripheral or onPair chooses otherwise.
        mCommonMethods = mBleProxy;
    }

    /**
     * Only the first call's context is used to build the instance; later calls return that same
     * instance and ignore their argument.
     */
    public static ConnectionManager getInstance(Context context) {
        if (mConnectionManager == null) {
            synchronized (ConnectionManager.class) {
                if (mConnectionManager == null) {
                    mConnectionManager = new ConnectionManager(context);
                }
            }

        }
        return mConnectionManager;
    }


    /**
     * 判定经典蓝牙设备是否已经连接
     *
     */

    public boolean isBleDeviceConnected(){
        return mBluetoothProxy.isBleConnected();
    }

    /**
     * 连接设备。
     *
     * @param address 设备地址。例如："00:00:00:00:00:00"
     * @param connect 连接时是否采用ssp加密认证
     */
    public void connectDevice(String address, boolean connect) {
        // Kept so that onPair can reconnect to this same address after pairing.
        this.mAddress = address;
        BluetoothDevice mBluetoothDevice = BluetoothAdapter.getDefaultAdapter()
                .getRemoteDevice(address);
        // The type can be DEVICE_TYPE_UNKNOWN when the adapter has not yet discovered or cached
        // the device.
        int mType = mBluetoothDevice.getType();
        switch (mType) {
            case BluetoothDevice.DEVICE_TYPE_CLASSIC:
            // Dual-mode devices are handled over classic Bluetooth.
            case BluetoothDevice.DEVICE_TYPE_DUAL:
                Log_OC.v(TAG, "BluetoothDevice.DEVICE_TYPE_CLASSIC");
                mCommonMethods = mBluetoothProxy;
                // The stored status listener is attached to the newly chosen proxy so that status
                // events keep coming from the active transport. It is null if listenDeviceStatus
                // was never called.
                mBluetoothProxy.listenDeviceStatus(mOnStatusChangeListener);
                break;
            case BluetoothDevice.DEVICE_TYPE_LE:
                mCommonMethods = mBleProxy;
                mBleProxy.listenDeviceStatus(mOnStatusChangeListener);
                Log_OC.v(TAG, "BluetoothDevice.DEVICE_TYPE_LE");
                break;
            // An unknown type leaves the active transport as it was: BLE after construction,
            // otherwise the last transport chosen.
            case BluetoothDevice.DEVICE_TYPE_UNKNOWN:
                Log_OC.v(TAG, "UNKNOWN");
                break;
        }
        mCommonMethods.connectDevice(address, connect);
    }

    /**
     * 断开设备连接。
     */
    public void disConnectDevice() {
        mCommonMethods.disConnectDevice();
    }

    /**
     * 监听连接状态的变化
     *
     * @param listener 监听事件
     */
    public void listenDeviceStatus(onStatusChangeListener listener) {
        // Stored so it can be attached again whenever the active transport changes.
        mOnStatusChangeListener = listener;
        mCommonMethods.listenDeviceStatus(listener);
    }

    /**
     * 如果需要建立安全通道的话，需要使用该接口进行监听
     *
     * @param listener 监听事件
     */
    public void listenSetUpSecureChunnel(OnSetUpSecureChunnel listener) {
        mCommonMethods.listenSetUpSecureChunnel(listener);
    }

    /**
     * 发送指令<br>
     * 向不同的连接设备发送指令
     *
     * @param cmdBase  指令具体内容
     * @param listener 监听事件
     */
    public void sendCmd(CmdBaseBean cmdBase, OnCommandSendListener listener) {
        mCommonMethods.sendCmd(cmdBase, listener);
    }

    /**
     * 判断蓝牙是否使能
     *
     * @return boolean
     */
    public boolean isBTEnable() {
        // The Bluetooth-enabled state, the connected device name and the connected device address
        // are always read from the classic proxy, whichever transport is active.
        return mBluetoothProxy.isBTEnable();
    }

    /**
     * 判断设备是否连接。
     *
     * @return boolean
     */
    public boolean IsConnected() {
        return mCommonMethods.isConnected();
    }

    /**
     * Lifecycle calls reach only the currently active transport.
     */
    public void onCreate() {
        mCommonMethods.onCreate();
    }

    public void onStart() {
        mCommonMethods.onStart();
    }

    public void onResume() {
        mCommonMethods.onResume();
    }

    public void onDestroy() {
        mCommonMethods.onDestroy();
    }

    /**
     * 获取已连接设备的名称
     *
     * @return String
     */
    public String getConnectedDeviceName() {
        return mBluetoothProxy.getConnectedDeviceName();
    }

    /**
     * 获取已连接设备的地址
     *
     * @return String
     */
    public String getConnectedDeviceAddress() {
        return mBluetoothProxy.getConnectedDeviceAddress();
    }

    /**
     * 取消当前操作
     */
    public void cancelOperation() {
        mCommonMethods.cancelOperation();
    }


    /**
     * Switches to Bluetooth Low Energy and starts searching for devices.
     *
     * @param onSearchDeviceListener callback for each device found.
     */
    public void starSearchPeripheral(OnSearchDeviceListener onSearchDeviceListener) {
        // Searching always makes BLE the active transport. Later calls go to BLE until a connect
        // or pairing switches it.
        mCommonMethods = mBleProxy;
        mCommonMethods.starSearchPeripheral(onSearchDeviceListener);
    }

    /**
     * Stops an ongoing device search.
     */
    public void cancelSearchPeripheral() {
        // This goes to whichever transport is active now, which may no longer be BLE if a connect
        // happened after the search started.
        mCommonMethods.cancelSearchPeripheral();
    }

    public void afterSetUpSecureChunnel() {
        mCommonMethods.afterSetUpSecureChunnel();
    }

    /************
     *
     *
     * 连接方式管理
     *
     *
     *************/
    public interface CommonMethods {
        /**
         * 连接设备。
         *
         * @param address 设备地址。例如："00:00:00:00:00:00"
         */
        void connectDevice(String address, boolean connect);

        /**
         * 断开连接
         */
        void disConnectDevice();

        /**
         * 判断是否连接成功
         *
         * @return boolean
         */
        boolean isConnected();

        /**
         * 取消搜索
         */
        void cancelSearchPeripheral();

        /**
         * 请求取消
         */
        void cancelOperation();

        /**
         * Starts searching for devices.
         *
         * @param onSearchDeviceListener callback for each device found.
         */
        void starSearchPeripheral(OnSearchDeviceListener onSearchDeviceListener);

        void onCreate();

        void onStart();

        void onResume();

        void onDestroy();

        /**
         * send cmd
         */
        void sendCmd(CmdBaseBean cmdBase, OnCommandSendListener listener);

        /**
         * set listener of connected device while device status is changed
         */
        void listenDeviceStatus(onStatusChangeListener listener);

        void listenSetUpSecureChunnel(OnSetUpSecureChunnel listener);

        /**
         * called after setUpSecureChunnel
         */
        void afterSetUpSecureChunnel();
    }

    /**
     * Reconnects over classic Bluetooth once the device has been paired.
     */
    @Override
    public void onPair() {
        // Changes to classic, attaches the stored listener again, and reconnects with SSP to the
        // last address given to connectDevice.
        mCommonMethods = mBluetoothProxy;
        mCommonMethods.listenDeviceStatus(mOnStatusChangeListener);
        mCommonMethods.connectDevice(mAddress, true);
    }

    /**
     * send command interface
     */
    public interface OnCommandSendListener {

        /**
         * data response<br>
         * 对返回来的数据，进行逻辑处理
         *
         * @param data        responsed data
         * @param companyCode sdk
         * @return boolean
         */
        boolean doRsponse(byte[] data, String companyCode);

        /**
         * progress of command sending
         */
        void onProgress(int progress);

        /**
         * command send timeout <br>
         * 超时
         */
        void onTimeout();

        /**
         * 发送命令之前的动作
         */
        void beforeSend();
    }

    /**
     * the listener of connected device while device status is changed
     */
    public interface onStatusChangeListener {
        /**
         * the status of connected device
         */
        void onStatusChange(int status);
    }

    /**
     * setup secure chunnel listener
     */
    public interface OnSetUpSecureChunnel {
        /**
         * 设置安全通道
         */
        void setUpSecureChunnel();

        /**
         * 取得需要坚持安全通道的指令
         */
        void getLastCmd();
    }

    public interface OnSearchDeviceListener {
        void foundedDevice(BluetoothDevice device);
    }

}
