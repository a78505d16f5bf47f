/*
 * Drives one Bluetooth link and a single in-flight command, mLastCmd. It owns the adapter, a
 * BluetoothChatService built around a main-looper Handler, and a receiver for discovery and
 * bonding broadcasts. send writes a request and schedules a one-second timeout countdown; polling
 * commands also get a 300 ms polling tick. Replies arrive as MESSAGE_READ hex strings and become
 * bytes, which are unwrapped and handed to the command's listener 200 ms later. Commands that need
 * a secure channel wait in mCurrentCmd while the OnSetUpSecureChunnel listener builds the channel,
 * and afterSetUpSecureChunnel sends them. onCreate fetches the adapter and onStart creates the
 * chat service; search and connect methods use the adapter directly.
 */
package com.quavovik.shoushua.communication.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.quavovik.shoushua.business.command.CmdBaseBean;
import com.quavovik.shoushua.business.command.CmdBeginTrade;
import com.quavovik.shoushua.business.command.GroupHeader;
import com.quavovik.shoushua.business.utility.ClsUtils;
import com.quavovik.shoushua.business.utility.HexTools;
import com.quavovik.shoushua.business.utility.Log_OC;
import com.quavovik.shoushua.jiaohang.bean.ConfigBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BrimobiCommand {
    private static final String TAG = BrimobiCommand.class.getSimpleName();

    /**
     * Message types sent from the BluetoothChatService Handler
     */
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    public static final int MESSAGE_TOAST_DEVICE_LOST = 6;

    /**
     * Key names received from the BluetoothChatService Handler
     */
    public static final String DEVICE_NAME = "device_name";
    public static final String DEVICE_ADDRESS = "device_address";
    public static final String TOAST = "toast";


    private int mCmdTimeOut;
    private OnSetUpSecureChunnel mOnSetUpSecureChunnel;
    public CommandBean mLastCmd;
    /**
     * These private codes, 10 to 13, share mHandler with the public codes 1 to 6, so their values
     * must not overlap.
     */
    private static final int MESSAGE_CMD_RESPONSE = 10;
    private static final int MESSAGE_CMD_TIMEOUT = 11;
    private static final int MESSAGE_CMD_POLLING = 12;
    private static final int MESSAGE_CMD_RETRY = 13;
    private static final String CURRENT_CMD = "current_cmd";
    /**
     * Each new command overwrites TIMEOUT with its own timeOut. It sets how long send treats an
     * unparsed mLastCmd as busy, and a new CommandBean takes TIMEOUT/1000 as its countdown, so
     * 10000 gives 10.
     */
    public int TIMEOUT = 10 * 1000;
    /**
     * 用来显示已经连接的设备名称
     */
    private String mConnectedDeviceName = null;
    /**
     * Set together with the name above when MESSAGE_DEVICE_NAME arrives; both are null until then.
     */
    private String mConnectedDeviceAddress = null;
    /**
     * 安全通道构建之前的命令
     */
    private Map<String, CommandBean> mCurrentCmd = new HashMap<String, BrimobiCommand.CommandBean>();
    /**
     * Intent request codes
     */
    private static final int REQUEST_ENABLE_BT = 3;
    private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
    /**
     * 蓝牙适配器
     */
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * 这是我们定义的通信类
     */
    private BluetoothChatService mChatService = null;

    private static BrimobiCommand mInstance;
    private Context mContext;

    private BrimobiCommand(Context context) {
        mContext = context;
    }

    /**
     * Creates the instance lazily on first use and never resets it, so later contexts are ignored.
     * Receivers are registered and unregistered on the first context.
     */
    public static BrimobiCommand getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new BrimobiCommand(context);
        }
        return mInstance;
    }

    /**
     * Registers mReceiver for found devices and for the end of discovery, then fetches the default
     * adapter. The adapter stays null when the device has no Bluetooth.
     */
    public void onCreate() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mContext.registerReceiver(mReceiver, intentFilter);

        // 获取本地蓝牙适配器
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
        }
    }

    public boolean isBTEnable() {
        if (mBluetoothAdapter == null) {
            onCreate();
        }
        return mBluetoothAdapter.isEnabled();
    }

    /**
     * Creates the chat service only once and hands it mHandler, so state changes, reads and device
     * names arrive in handleMessage. Later calls keep the existing service.
     */
    public void onStart() {
        // 初始化通信类
        if (mChatService == null) {
            mChatService = new BluetoothChatService(mHandler);
        }
    }

    public boolean isBleConnected() {
        // True only when the chat service exists and reports state 4, the value cancle and the
        // timeout branch restore when a command ends.
        return mChatService != null && mChatService.getState() == 4 ? true : false;
    }

    /**
     * With Bluetooth off, the chat service is dropped, so the next connectDevice builds a new one.
     * With Bluetooth on, a service in state 0 is started again.
     */
    public void onResume() {

        // 检测mChatService是否处于正常状态
        if (mBluetoothAdapter == null) {
            Log_OC.v(TAG, "重新初始化 : mBluetoothAdapter");
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (!mBluetoothAdapter.isEnabled()) {
            mChatService = null;
        } else if (mChatService != null) {

            if (mChatService.getState() == 0) {
                mChatService.start();
            }
        }
    }

    public void disConnect() {
        if (mChatService != null) {
            mChatService.stop();
        }
    }

    /**
     * Unregisters mReceiver, so onCreate must have registered it first. removeAll with the list as
     * its own argument empties every status listener.
     */
    public void onDestroy() {
        if (mChatService != null) mChatService.stop();

        mContext.unregisterReceiver(mReceiver);
        mOnStatusChangeListener.removeAll(mOnStatusChangeListener);
    }

    private OnSearchDeviceListener mOnSearchDeviceListener;

    /**
     * Stores the listener, stops any discovery already running and starts a new one; results come
     * back through mReceiver. mDevicesList keeps its entries across searches, so a device reported
     * once is skipped in later searches too.
     */
    public void starSearchPeripheral(OnSearchDeviceListener onSearchDeviceListener) {
        this.mOnSearchDeviceListener = onSearchDeviceListener;

        cancelSearchPeripheral();

        mBluetoothAdapter.startDiscovery();
    }

    public void cancelSearchPeripheral() {
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
    }


    /**
     * Acts only while connected. Marking mLastCmd parsed lets send accept a new command without
     * waiting out TIMEOUT. Removing the timeout, polling, read and retry messages stops pending
     * ticks and resends, and the link is set back to state 4.
     */
    public void cancle() {

        if (isBleConnected()) {

            if (mLastCmd != null) {
                mLastCmd.isparseok = true;
            }
            mHandler.removeMessages(MESSAGE_CMD_TIMEOUT);
            mHandler.removeMessages(MESSAGE_CMD_POLLING);
            mHandler.removeMessages(MESSAGE_READ);
            mHandler.removeMessages(MESSAGE_CMD_RETRY);
            mChatService.setState(4);

        }

    }

    /**
     * Returns true only when the request was written now. It returns false when there is no chat
     * service, the link is in state 1, the previous command is still busy, the request is empty,
     * the listener is null, or the command is held for the secure channel.
     */
    public boolean send(CmdBaseBean bean, OnCommandSendListener listener) {
        boolean ret = false;

        if (mChatService == null) {
            return ret;
        }

        // In state 1 nothing is sent: the service is set to 0 and then back to 1, and the command
        // is dropped.
        if (mChatService.getState() == 1) {
            mChatService.setState(0);
            mChatService.setState(1);
        } else if (mLastCmd != null && System.currentTimeMillis() - mLastCmd.timestamp < TIMEOUT && !mLastCmd.isparseok) {
            mChatService.setState(5);
            mChatService.setState(4);//退出卡操作
            mOnSetUpSecureChunnel.getLastCmd();
        } else if (bean.requestPackage.length > 0 && listener != null) {
            // TIMEOUT is assigned before the CommandBean is built because the bean reads it for
            // count. beforeSend runs before anything is written.
            TIMEOUT = bean.timeOut;
            mLastCmd = new CommandBean(bean, listener);
            mLastCmd.timestamp = System.currentTimeMillis();
            mLastCmd.listener.beforeSend();
            if (mLastCmd.goSecureChunnel) {
                // Without a secure channel, the command is stored under CURRENT_CMD and the
                // listener is asked to build the channel. afterSetUpSecureChunnel writes it later,
                // so nothing is written or scheduled here.
                if (!ConfigBean.isSetUpSecureChunnel) {
                    mCurrentCmd.put(CURRENT_CMD, mLastCmd);
                    String bodyString = HexTools.bytesToHexString(mLastCmd.body1);
                    goSetUpSecureChunnel();
                    return ret;
                }
                // With the channel up, the request bytes are turned into hex and wrapped by
                // GroupHeader.getFinal. The wrapped bytes replace body1, so retries resend the
                // wrapped form.
                mLastCmd.body1 = GroupHeader.getFinal(HexTools.bytesToHexString(mLastCmd.body1));

            }

            mChatService.write(mLastCmd.body1);
            // The first timeout tick runs about 50 ms after the write and handleMessage repeats it
            // every second. Polling commands also start a loop that repeats every 300 ms.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessageDelayed(MESSAGE_CMD_TIMEOUT, 0);
                    if (mLastCmd != null) {
                        if (mLastCmd.isPolling) {
                            mHandler.sendEmptyMessageDelayed(MESSAGE_CMD_POLLING, 300);
                        }
                    }
                }
            }, 50);
            ret = true;

        }

        return ret;
    }

    private void goSetUpSecureChunnel() {
        mOnSetUpSecureChunnel.setUpSecureChunnel();
    }

    /**
     * Sends the command stored by send; the CURRENT_CMD entry is dereferenced directly, so it must
     * be present. The timestamp is renewed, so the busy window starts at this write. The body is
     * wrapped as on send's secure path, the entry is cleared, and the same 50 ms scheduling
     * follows.
     */
    public void afterSetUpSecureChunnel() {

        mLastCmd = mCurrentCmd.get(CURRENT_CMD);
        mLastCmd.timestamp = System.currentTimeMillis();
        mLastCmd.listener.beforeSend();
        mLastCmd.body1 = GroupHeader.getFinal(HexTools.bytesToHexString(mLastCmd.body1));
        String getsend = HexTools.bytesToHexString(mLastCmd.body1);
        mChatService.write(mLastCmd.body1);
        mCurrentCmd.put(CURRENT_CMD, null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessageDelayed(MESSAGE_CMD_TIMEOUT, 0);
                if (mLastCmd.isPolling) {
                    mHandler.sendEmptyMessageDelayed(MESSAGE_CMD_POLLING, 300);
                }
            }
        }, 50);

    }

    public void setOnSetUpSecureChunnel(OnSetUpSecureChunnel listener) {
        this.mOnSetUpSecureChunnel = listener;
    }

    /**
     * Builds the chat service on demand, then listens for bond-state changes. A bonded device is
     * connected at once. An unbonded device is only paired here, through createBond when secure is
     * false, and its connection is made later by the BOND_BONDED broadcast. mFirstReject is
     * re-armed so one automatic retry is allowed if pairing is refused.
     */
    public void connectDevice(String address, boolean secure) {
        if (mChatService == null) {
            Log_OC.v(TAG, "重新初始化，mChatService");
            onStart();
            onResume();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        mContext.registerReceiver(mReceiver, intentFilter);
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
            try {
                Log_OC.v(TAG, "NOT BOND_BONDED");
                mFirstReject = true;
                // 非安全连接时发起配对
                if (!secure) {
                    ClsUtils.createBond(device.getClass(), device);
                }
            } catch (Exception e) {
                Log.d("mylog", "setPiN failed!");
                e.printStackTrace();
            }
        } else {
            mChatService.connect(device, secure);
        }
    }

    /**
     * Returns 0 while no adapter has been fetched.
     */
    public int getScanMode() {
        return mBluetoothAdapter != null ? mBluetoothAdapter.getScanMode() : 0;
    }

    /**
     * setUpSecureChunnel is called when a secure command is held, and getLastCmd when send finds
     * the previous command still busy.
     */
    public interface OnSetUpSecureChunnel {

        void setUpSecureChunnel();

        void getLastCmd();
    }

    /**
     * Holds the state of the single in-flight command. count is the seconds left before onTimeout,
     * cmdTimeOut the ticks left before a resend, retryTimes the resends still allowed, and
     * isparseok marks the reply as handled so send no longer treats the command as busy.
     */
    private class CommandBean {

        int count = TIMEOUT / 1000;
        int cmdTimeOut = ConfigBean.TIMEOUT_COMMON;
        int retryTimes = ConfigBean.TIMES_RETRY;
        boolean isparseok;
        long timestamp;
        byte[] body1;
        String body;
        OnCommandSendListener listener;
        boolean goSecureChunnel;
        boolean isPolling;

        /**
         * Replaces the ConfigBean defaults with the bean's own cmdTimeOut and retryTimes.
         * cmdTimeOut is also copied to the outer mCmdTimeOut, which MESSAGE_CMD_RETRY uses to
         * restart the resend countdown.
         */
        public CommandBean(CmdBaseBean bean, OnCommandSendListener listener) {
            body1 = bean.requestPackage;
            this.listener = listener;
            this.goSecureChunnel = bean.goSecureChunnel;
            this.isPolling = bean.isPolling;
            this.cmdTimeOut = bean.cmdTimeOut;
            this.retryTimes = bean.retryTimes;
            mCmdTimeOut = bean.cmdTimeOut;
        }

        public CommandBean(String body, OnCommandSendListener listener) {
            this.body = body;
            this.listener = listener;
        }
    }

    // 定义OnSearchDeviceListener，开放蓝牙搜索结果的回调接口 Begin =======================
    public interface OnSearchDeviceListener {
        void foundedDevice(BluetoothDevice d);
    }
    // 定义OnSearchDeviceListener，开放蓝牙搜索结果的回调接口 End =======================

    // 命令结果回调接口 Begin =====================================
    public interface OnCommandSendListener {
        /**
         * The boolean matters only for polling commands, where true ends the command. resp is
         * whatever GroupHeader.parseRowData returns, including for null when tunnel parsing fails
         * or retries run out.
         */
        boolean doRsponse(byte[] resp);

        void onTimeout();

        /**
         * Receives the seconds left on each tick; a count of 10 reports 9 down to 1 before
         * onTimeout.
         */
        void onProgress(int count);

        void beforeSend();
    }
    // 命令结果回调接口 End =====================================

    // 定义Handler和BroadcastReceiver，处理BT相关消息 Begin ==========================
    private boolean mFirstReject = true;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {// 取得搜索结果广播

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // An unbonded device with a name is added to mDevicesList once and reported to the
            // search listener. A device already in the list ends the method early, and bonded or
            // unnamed devices are ignored.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // 只保存未配对的device
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    // 把新获取到的device和原来的相比较，如果没有才加入
                    if (null != device.getName() && device.getName().startsWith("")) {
                        if (mDevicesList.size() != 0) {
                            for (BluetoothDevice devices : mDevicesList) {
                                if (devices.equals(device))//如果已经保存过该条记录则直接退出
                                    return;
                            }

                            mDevicesList.add(device);
                            mOnSearchDeviceListener.foundedDevice(device);
                        } else {
                            mDevicesList.add(device);
                            mOnSearchDeviceListener.foundedDevice(device);
                        }
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // A search that found nothing reports null to the listener, so null means an empty
                // result.
                if (mDevicesList.size() == 0 && null != mOnSearchDeviceListener) {
                    mOnSearchDeviceListener.foundedDevice(null);
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // 状态改变的广播
                int bondState = device.getBondState();
                switch (bondState) {
                    case BluetoothDevice.BOND_BONDING:
                        // 正在配对

                        Log_OC.v(TAG, "正在配对......");

                        break;
                    case BluetoothDevice.BOND_BONDED:
                        // 配对结束

                        Log_OC.v(TAG, "完成配对");
                        // Pairing started by connectDevice has finished, and the connection is
                        // opened here with secure set to false.
                        mChatService.connect(device, false);
                        break;
                    case BluetoothDevice.BOND_NONE:
                        //取消配对/未配对
                        Log_OC.v(TAG, "取消配对");
                        // #################【自动配对代码开始】###########################
                        //使用createBond方法实现自动配对
                        if (mFirstReject) {
                            mFirstReject = false;
                            try {
                                ClsUtils.setPin(device.getClass(), device, "0000"); // 手机和蓝牙配对时的4个数
                                ClsUtils.createBond(device.getClass(), device);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            mChatService.setState(0);
                        }
                        // #################【自动配对代码结束】###########################

                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * The Handler that gets information back from the BluetoothChatService
     */

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so every listener callback below runs on the main thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Passes the chat service's state in arg1 to the registered listeners;
                // setOnStatusChangeListener keeps at most one.
                case MESSAGE_STATE_CHANGE:
                    for (int i = 0; i < mOnStatusChangeListener.size(); i++) {
                        mOnStatusChangeListener.get(i).onStatusChange(msg.arg1);
                    }

                    break;
                // Both failure codes end the command. The chat service is set to 0 or 6 and then
                // 1, pending timeout, polling and retry messages are removed, and mLastCmd is
                // dropped so later ticks find no command.
                case BrimobiCommand.MESSAGE_TOAST:
                    // 返回没有找到设备
                    mChatService.setState(0);
                    mChatService.setState(1);
                    mHandler.removeMessages(MESSAGE_CMD_TIMEOUT);
                    mHandler.removeMessages(MESSAGE_CMD_POLLING);
                    mHandler.removeMessages(MESSAGE_CMD_RETRY);
                    mLastCmd = null;
                    break;
                case BrimobiCommand.MESSAGE_TOAST_DEVICE_LOST:
                    // 设备连接丢失
                    mChatService.setState(6);
                    mChatService.setState(1);
                    mHandler.removeMessages(MESSAGE_CMD_TIMEOUT);
                    mHandler.removeMessages(MESSAGE_CMD_POLLING);
                    mHandler.removeMessages(MESSAGE_CMD_RETRY);
                    mLastCmd = null;
                    break;

                // Secure-channel replies are first unwrapped by parseTunnel, and a failure passes
                // null on to parseRowData. A non-polling command is cancelled before its listener
                // runs, so the listener can send again. A polling command stays active until its
                // listener returns true.
                case MESSAGE_CMD_RESPONSE:
                    byte[] hexString = (byte[]) msg.obj;
                    if (mLastCmd != null) {
                        Log_OC.v(TAG, "doResponse");
                        if (mLastCmd.goSecureChunnel) {
                            try {
                                hexString = GroupHeader.parseTunnel(hexString);
                            } catch (Exception e) {
                                e.printStackTrace();
                                hexString = null;
                            }
                        }
                        hexString = GroupHeader.parseRowData(hexString);

                        if (!mLastCmd.isPolling) {
                            cancle();
                            mLastCmd.listener.doRsponse(hexString);
                        } else {
                            boolean polling = mLastCmd.listener
                                    .doRsponse(hexString);
                            if (polling) {
                                cancle();

                            }
                        }

                    }
                    break;
                // Each tick lowers both countdowns. Once retryTimes is 0 or less, the listener
                // gets parseRowData(null) and the command is cancelled. Otherwise, a cmdTimeOut
                // below zero queues a resend and uses up one retry. For example, with cmdTimeOut 2
                // and retryTimes 2, resends happen on ticks 3 and 6 and tick 7 gives up, unless
                // count reaches 0 first.
                case MESSAGE_CMD_TIMEOUT:

                    if (mLastCmd != null) {
                        mLastCmd.count--;
                        mLastCmd.cmdTimeOut--;
                        if (mLastCmd.retryTimes <= 0) {
                            mLastCmd.listener.doRsponse(GroupHeader
                                    .parseRowData(null));
                            Log_OC.v(TAG, "after twice cmd retry , cmd times out");
                            cancle();
                            return;
                        } else {
                            if (mLastCmd.cmdTimeOut < 0)//retry with timeout
                            {
                                mHandler.sendEmptyMessage(MESSAGE_CMD_RETRY);
                                mLastCmd.retryTimes--;
                            }
                        }

                        // When count reaches 0, onTimeout is called and no further tick is
                        // scheduled; otherwise the seconds left are reported and the next tick is
                        // queued one second later.
                        if (mLastCmd.count == 0) {
                            mLastCmd.listener.onTimeout();
                            mChatService.setState(4);
                        } else {
                            mLastCmd.listener.onProgress(mLastCmd.count);
                            mHandler.sendEmptyMessageDelayed(
                                    MESSAGE_CMD_TIMEOUT, 1000);
                        }
                    }
                    break;
                // Re-arms itself every 300 ms while a command exists. When CmdBeginTrade.mIsRcOk
                // is set, the flag is cleared, retries go back to ConfigBean.TIMES_RETRY and the
                // request is resent.
                case MESSAGE_CMD_POLLING:
                    if (mLastCmd != null) {

                        if (CmdBeginTrade.mIsRcOk) {
                            CmdBeginTrade.mIsRcOk = false;
                            mLastCmd.retryTimes = ConfigBean.TIMES_RETRY;
                            mHandler.sendEmptyMessage(MESSAGE_CMD_RETRY);
                        }
                        mHandler.sendEmptyMessageDelayed(MESSAGE_CMD_POLLING, 300);
                    }
                    break;
                // An empty read triggers a resend while retries remain and uses one. Other text
                // becomes bytes and reaches MESSAGE_CMD_RESPONSE 200 ms later, a message that
                // cancle does not remove.
                case MESSAGE_READ:
                    String readMessage = (String) msg.obj;

                    if (readMessage.equals("")) {
                        if (mLastCmd.retryTimes > 0) {
                            mHandler.sendEmptyMessage(MESSAGE_CMD_RETRY);
                            mLastCmd.retryTimes--;
                            return;
                        }
                    }
                    byte[] hexBytes = HexTools.hexStringToBytes(readMessage);
                    Message message = Message.obtain();
                    message.what = MESSAGE_CMD_RESPONSE;
                    message.obj = hexBytes;
                    message.arg1 = msg.arg1;
                    sendMessageDelayed(message, 200);

                    break;
                // Resends body1, which is already wrapped on the secure path, and restarts the
                // resend countdown from the value the command's bean supplied.
                case MESSAGE_CMD_RETRY:
                    Log_OC.v(TAG, "MESSAGE_CMD_RETRY");
                    mChatService.write(mLastCmd.body1);
                    mLastCmd.cmdTimeOut = mCmdTimeOut;
                    break;
                // Stores the connected device's name and address from the message's data bundle.
                case MESSAGE_DEVICE_NAME:
                    // 保存已经连接的设备名称
                    mConnectedDeviceName = msg.getData().getString(
                            BrimobiCommand.DEVICE_NAME);
                    mConnectedDeviceAddress = msg.getData().getString(
                            BrimobiCommand.DEVICE_ADDRESS);
                    break;
                default:
                    break;
            }
        }
    };

    // 定义Handler和BroadcastReceiver，处理BT相关消息 End ================

    // 定义连接状态回调 Begin ================

    public interface OnStatusChangeListener {
        void onStatusChange(int status);
    }

    private ArrayList<OnStatusChangeListener> mOnStatusChangeListener = new ArrayList<OnStatusChangeListener>();

    /**
     * Replaces any existing listener, so only the latest caller receives state changes.
     */
    public void setOnStatusChangeListener(
            OnStatusChangeListener onStatusChangeListener) {
        if (mOnStatusChangeListener.size() != 0) mOnStatusChangeListener.clear();
        mOnStatusChangeListener.add(onStatusChangeListener);
    }

    /**
     * Holds devices reported during discovery; mReceiver reads it to skip repeats and to detect an
     * empty search.
     */
    private ArrayList<BluetoothDevice> mDevicesList = new ArrayList<BluetoothDevice>();

    public String getConnectedDeviceName() {
        return mConnectedDeviceName;
    }

    public String getmConnectedDeviceAddress() {
        return mConnectedDeviceAddress;
    }
}
