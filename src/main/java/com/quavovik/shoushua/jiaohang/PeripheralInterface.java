/*
 * Drives a Bluetooth card-reader terminal through ConnectionManager and reports outcomes to a
 * PeripheralCallback as Bundles. Each command builds a CmdBaseBean, fills its requestPackage and
 * passes it to sendCmd. The listener's doRsponse parses the reply through the shared mCmdBaseBean
 * field, then calls onSuccess or hands a numeric code to parseError, which sends onFail. When the
 * manager asks for a secure channel, three steps run in turn: terminal info, a public key and an
 * encrypted random exchange. They leave cipher and MAC keys in static ConfigBean fields. Firmware
 * upgrade sends 256-byte packets and then a restart, parking its bean in mCurrentCmd so the
 * handshake can restore it.
 */
package com.quavovik.shoushua.jiaohang;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;

import com.quavovik.shoushua.business.command.CmdActive;
import com.quavovik.shoushua.business.command.CmdBaseBean;
import com.quavovik.shoushua.business.command.CmdCard102;
import com.quavovik.shoushua.business.command.CmdCard1608;
import com.quavovik.shoushua.business.command.CmdCard24;
import com.quavovik.shoushua.business.command.CmdCard4442;
import com.quavovik.shoushua.business.command.CmdCardCpu;
import com.quavovik.shoushua.business.command.CmdGetPubKey;
import com.quavovik.shoushua.business.command.CmdGetRandom;
import com.quavovik.shoushua.business.command.CmdReStartTerminal;
import com.quavovik.shoushua.business.command.CmdReadTerminal;
import com.quavovik.shoushua.business.command.CmdUpGradeFirmware;
import com.quavovik.shoushua.business.utility.CRC16;
import com.quavovik.shoushua.business.utility.HexTools;
import com.quavovik.shoushua.business.utility.Log_OC;
import com.quavovik.shoushua.business.utility.RSACoder;
import com.quavovik.shoushua.business.utility.RandomUtils;
import com.quavovik.shoushua.business.utility.SHAUtil;
import com.quavovik.shoushua.connectionmanager.ConnectionManager;
import com.quavovik.shoushua.jiaohang.bean.ConfigBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Every public command returns at once and answers later through the callback it was given. A
 * command-level failure reaches that callback as onFail with an integer "code": 3 for a timeout, 4
 * for an unparsable reply, 5 for a device error looked up from ErrorBean.ERROR_CODE, and 7 for
 * unreadable terminal info. Connection status uses its own codes in listenDeviceStatus.
 */
public class PeripheralInterface {
    /**
     * 当前指令的键
     */
    private static final String CURRENT_CMD = "current_cmd";
    /**
     * 请求打开蓝牙的requestCode
     */
    public static final int REQUEST_ENABLE_BT = 3;
    private final static String TAG = PeripheralInterface.class.getSimpleName();
    /**
     * The handshake started from listenSetUpSecureChunnel reports to this callback, the
     * connection status callback last given to listenDeviceStatus.
     */
    private PeripheralCallback mPeripheralCallback;
    /**
     * 交行蓝牙连接管理
     */
    private ConnectionManager mConnectionManager;
    /**
     * Progress text for the secure-channel handshake. It is created fresh in upbuildSafeChannel's
     * beforeSend, and getPublicKey and getRandom only append to it. Those two steps therefore
     * depend on the handshake having started from upbuildSafeChannel. Snapshots of the text go
     * into Bundles under "logText".
     */
    private StringBuffer mLogText;
    /**
     * One bean is shared by every command. Each response handler calls parseResponse on this field
     * when the reply arrives, not on the bean it created. Starting a second command before the
     * first answers swaps the parser, so only one command may be outstanding at a time. The card
     * commands reuse the bean here when it is of their own class and create their own otherwise.
     */
    private CmdBaseBean mCmdBaseBean;
    /**
     * Holds at most one entry, under CURRENT_CMD. upGrade and reStartTerminal store their bean
     * here in beforeSend. The handshake reads it back into mCmdBaseBean, through getLastCmd or at
     * the end of getRandom, so the parser in use before the channel was rebuilt is the one in
     * place after it. A successful restart removes the entry, and a later read then yields null.
     */
    private Map<String, CmdBaseBean> mCurrentCmd;

    //======================================无需连接设备的操作================================

    public PeripheralInterface(Context context) {
        // 设置交行蓝牙连接管理
        mConnectionManager = ConnectionManager.getInstance(context);

        // 开启
        onCreate();
        // onCreate must come first: it tells the manager to create its state before onStart, and
        // it builds mCurrentCmd, which the handshake listeners read. The handshake listener is
        // registered last, so a handshake request can only reach this object once the manager has
        // been created, started and resumed.
        onStart();
        onResume();
        listenSetUpSecureChunnel();
    }

    /**
     * 停止蓝牙扫描
     */
    public void cancelSearchPeripheral() {
        mConnectionManager.cancelSearchPeripheral();
    }

    //======================================需要连接设备的操作================================

    /**
     * 开始搜索设备
     *
     * @param callback 回调
     */
    public void starSearchPeripheral(final PeripheralCallback callback) {
        // The callback hears beforeSend before the scan is started, so a caller can show progress
        // even if no device is ever found.
        callback.beforeSend();
        mConnectionManager.starSearchPeripheral(new ConnectionManager.OnSearchDeviceListener() {

            @Override
            public void foundedDevice(BluetoothDevice bluetoothDevice) {
                Bundle data = new Bundle();
                // foundedDevice may be called many times during one scan, and each call becomes
                // its own callback event. A null device gives onFail with an empty Bundle, with no
                // "code" key. A real device gives onSuccess with the BluetoothDevice under the
                // Parcelable key "data".
                if (bluetoothDevice == null) {
                    callback.onFail(data);
                } else {
                    data.putParcelable("data", bluetoothDevice);
                    callback.onSuccess(data);
                }
            }
        });
    }

    /**
     * 连接指定设备
     *
     * @param MAC 设备的MAC地址
     */
    public void connectDevice(String MAC) {
        // Only the MAC string reaches the manager here. The result of the attempt arrives later
        // through the listener registered in listenDeviceStatus, not through a return value.
        mConnectionManager.connectDevice(MAC, false);

    }

    /**
     * 设备是否连接状态
     */
    public boolean isConnected() {
        return mConnectionManager.IsConnected();
    }

    /**
     * 断开连接设备
     */
    public void disConnectDevice() {
        mConnectionManager.disConnectDevice();
    }

    /**
     * 取消正在进行的操作
     */
    public void cancelOperation() {
        mConnectionManager.cancelOperation();
    }

    public void listenDeviceStatus(final PeripheralCallback callback) {
        // Besides receiving status changes, this callback becomes the one that handshake failures
        // are reported to. Until this method is called there is no callback for the handshake to
        // use.
        mPeripheralCallback = callback;
        mConnectionManager.listenDeviceStatus(new ConnectionManager.onStatusChangeListener() {

            @Override
            public void onStatusChange(int status) {
                Bundle data = new Bundle();
                // The manager's status numbers are mapped as follows. Status 0 becomes onFail code
                // 0, and status 2 becomes code 2. Status 3 gives onSuccess with an empty Bundle.
                // Status 5 becomes code 1, and status 6 becomes code 8. Any other status produces
                // no callback at all. These Bundles carry only "code" and no "message", because
                // parseError is not used here.
                switch (status) {
                    case 0:
                        data.putInt("code", 0);
                        callback.onFail(data);
                        // A failed connection clears the static secure-channel flag, so the next
                        // connection is treated as needing a new handshake. The disconnect case
                        // below does the same.
                        ConfigBean.isSetUpSecureChunnel = false;
                        Log_OC.v(TAG, "连接失败");
                        break;
                    case 2:
                        data.putInt("code", 2);
                        callback.onFail(data);
                        break;
                    case 3:
                        callback.onSuccess(data);
                        break;
                    case 6:
                        data.putInt("code", 8);
                        callback.onFail(data);
                        ConfigBean.isSetUpSecureChunnel = false;
                        Log_OC.v(TAG, "断开连接");

                        break;
                    case 5:
                        data.putInt("code", 1);
                        callback.onFail(data);
                        break;
                }
            }
        });
    }



    private void listenSetUpSecureChunnel() {
        mConnectionManager.listenSetUpSecureChunnel(new ConnectionManager.OnSetUpSecureChunnel() {

            @Override
            public void setUpSecureChunnel() {
                // Any wait the manager still holds is cancelled before the handshake's first
                // command is sent. Every handshake step then uses the fixed 15000 timeOut, which
                // upbuildSafeChannel passes on to getPublicKey and then to getRandom.
                cancelOperation();
                upbuildSafeChannel(mPeripheralCallback, 15000);
            }

            @Override
            public void getLastCmd() {
                // This puts back the bean that upGrade or reStartTerminal parked, so a pending
                // upgrade reply is parsed by the right bean type. If nothing was parked,
                // HashMap.get returns null and mCmdBaseBean becomes null.
                mCmdBaseBean = mCurrentCmd.get(CURRENT_CMD);
            }
        });
    }

    /**
     * 解析错误指令
     */
    private void parseError(PeripheralCallback callback, int code) {
        // Whatever the manager is still waiting for is dropped first. Once a failure has been
        // reported, no late reply or timeout for the same command should reach the listener.
        mConnectionManager.cancelOperation();         // 取消等待
        // The message defaults to the raw static device error code. Codes not handled by the
        // switch, such as 6, keep that raw string as their message. For example, with ERROR_CODE
        // "9102" and code 6, the message is "9102" itself, not its text.
        String error = CmdBaseBean.ErrorBean.ERROR_CODE;
        switch (code) {
            case 0 :
                error = "设备未连接";
                break;
            case 1 :
                error = "请稍后";
                break;
            case 2 :
                error = "正在连接，请稍后";
                break;
            case 3 :
                error = "超时";
                break;
            case 4 :
                error = "数据异常";
                break;
            case 5:
                // The null check must come before the inner switch, because a Java switch on a
                // null String throws NullPointerException. With no device code recorded, code 5
                // reports a generic failure message instead.
                if (error == null) {
                    error = "操作失败";
                    break;
                }
                // The device status word is looked up in this table. A value missing from the
                // table, for example "9109", falls through unchanged, so the raw code becomes the
                // message. getRandom sets ERROR_CODE to "0002" just before calling with code 5, so
                // that path gets the data-encryption entry.
                switch (error) {
                    case "6f01":
                        error = "未知错误";
                        break;
                    case "6f02":
                        error = "设备内存空间不足";
                        break;
                    case "6f03":
                        error = "参数错误";
                        break;
                    case "6f04":
                        error = "没有权限";
                        break;
                    case "6f05":
                        error = "设备低电";
                        break;
                    case "6f06":
                        error = "请插卡或挥卡";
                        break;
                    case "6d00":
                        error = "INS不支持或错误";
                        break;
                    case "6e00":
                        error = "CLA不支持或错误";
                        break;
                    case "0000":
                        error = "设备异常，请重启";
                        break;
                    case "0001":
                        error = "设备异常";
                        break;
                    case "0002":
                        error = "数据加密异常";
                        break;
                    case "9101":
                        error = "交易终止，服务不支持";
                        break;
                    case "9102":
                        error = "交易拒绝";
                        break;
                    case "9103":
                        error = "交易终止，询卡错误";
                        break;
                    case "9104":
                        error = "没有记录";
                        break;
                    case "9105":
                        error = "交易终止，卡错误";
                        break;
                    case "9106":
                        error = "GPO重试";
                        break;
                    case "9107":
                        error = "不支持该卡";
                        break;
                    case "9108":
                        error = "卡被拔出，读卡失败";
                        break;
                }
                break;
            case 7:
                error = "获取设备信息异常";
                break;
        }
        Bundle data = new Bundle();
        // The Bundle keys are "code" for the number passed in, "message" and "logText" for the
        // same text, and "error_integer" for the static ERROR_INTEGER. "logText" holds only the
        // error text, not the accumulated handshake log.
        data.putInt("code", code);
        data.putString("message", error);
        data.putInt("error_integer", CmdBaseBean.ErrorBean.ERROR_INTEGER);
        data.putString("logText", error);
        callback.onFail(data);
    }

    private void getPublicKey(final PeripheralCallback callback, final int timeOut) {
        // 配置指令包
        mCmdBaseBean = new CmdGetPubKey();
        // timeOut comes from the handshake caller, 15000 when started by the manager. cmdTimeOut
        // is set only for this public-key step, to ConfigBean.TIMEOUT_LONG. The other commands
        // leave it at whatever CmdBaseBean starts with.
        mCmdBaseBean.timeOut = timeOut;
        mCmdBaseBean.cmdTimeOut = ConfigBean.TIMEOUT_LONG;
        mCmdBaseBean.requestPackage = CmdGetPubKey.getPub();
        // 发送指令包
        mConnectionManager.sendCmd(mCmdBaseBean, new ConnectionManager.OnCommandSendListener() {
            @Override
            public void beforeSend() {
                mLogText.append("\n获取公钥");
            }

            @Override
            public boolean doRsponse(byte[] response, String error) {
                Log_OC.v(TAG, "sendCmd: response");
                String pubKey;
                try {
                    // The cast sits inside the try, so a parser that returns something other than
                    // a String throws ClassCastException. That exception is reported as code 4,
                    // just like a parse error.
                    pubKey = (String) mCmdBaseBean.parseResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    parseError(callback, 4);
                    return true;
                }
                if (pubKey != null) {
                    Bundle data = new Bundle();
                    data.putString("pubKey", pubKey);
                    mLogText.append("\n获取公钥成功...");
                    data.putString("logText", mLogText.toString());
                    // The key is stored statically because getRandom reads it from
                    // ConfigBean.pub_key, not from a parameter.
                    ConfigBean.pub_key = pubKey;
                    // The current wait is cancelled before the next step is sent. getRandom then
                    // continues the chain with the same callback and timeOut.
                    cancelOperation();
                    getRandom(callback, timeOut);
                } else {
                    parseError(callback, 5);
                    return true;
                }
                // The handshake steps return false only after starting the next step. They return
                // true after reporting a failure or finishing, which is the same split as in
                // upbuildSafeChannel and getRandom.
                return false;
            }

            @Override
            public void onTimeout() {
                Log_OC.v(TAG, "getPublic Timeout ");
                cancelOperation();
                parseError(callback, 3);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    public void getTerminalInfo(final PeripheralCallback callback) {
        // No timeOut is set here, unlike the handshake steps, so this read uses the bean's initial
        // value. The result goes to the caller's callback, not to ConfigBean.
        mCmdBaseBean = new CmdReadTerminal();
        mCmdBaseBean.requestPackage = CmdReadTerminal.getTer();
        mConnectionManager.sendCmd(mCmdBaseBean, new ConnectionManager.OnCommandSendListener() {
            @Override
            public void beforeSend() {
                Log_OC.v(TAG, "getTerminalInfo: beforeSend");
                callback.beforeSend();
            }

            @Override
            public boolean doRsponse(byte[] response, String error) {
                Log_OC.v(TAG, "getTerminalInfo: response");
                Map<String, byte[]> back;
                try {
                    // The reply is parsed into a map keyed by two-digit tag strings. A non-map
                    // result fails the cast inside the try and becomes code 4.
                    back = (HashMap<String, byte[]>) mCmdBaseBean.parseResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    parseError(callback, 4);
                    return true;
                }
                if (back != null) {
                    Bundle data = new Bundle();
                    try {
                        // If any of the tags "01", "06" or "14" is missing, Map.get returns null
                        // and the String constructor throws. That exception becomes code 7. "06"
                        // is decoded as GBK, while the other two use the platform default charset.
                        data.putString("serial", new String(back.get("01")));
                        data.putString("posType", new String(back.get("06"), "gbk"));
                        data.putString("version", new String(back.get("14")));
                    } catch (Exception e) {
                        Log_OC.v( TAG, "获取序列号失败：" + e.toString());
                        parseError(callback, 7);
                        return true;
                    }
                    callback.onSuccess(data);
                } else {
                    parseError(callback, 5);
                    return true;
                }
                // Unlike the handshake's use of this same command, success returns true, because
                // no further step follows.
                return true;
            }

            @Override
            public void onTimeout() {
                cancelOperation();
                parseError(callback, 3);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

// --------------------------------------------连接设备----------------------------------------------------
    /**
     * 建立安全通道步骤
     *
     * @param callback 回调
     */
    private void upbuildSafeChannel(final PeripheralCallback callback, final int timeOut) {

        // This is the first handshake step. It sends the same terminal-info command as
        // getTerminalInfo but stores the results in ConfigBean instead of returning them.
        mCmdBaseBean = new CmdReadTerminal();
        mCmdBaseBean.timeOut = timeOut;
        mCmdBaseBean.requestPackage = CmdReadTerminal.getTer();
        mConnectionManager.sendCmd(mCmdBaseBean, new ConnectionManager.OnCommandSendListener() {
            @Override
            public void beforeSend() {
                // A new buffer is created at the start of each handshake, so the log never carries
                // lines from an earlier handshake.
                mLogText = new StringBuffer();
                mLogText.append("\n获取设备信息");
            }

            @Override
            public boolean doRsponse(byte[] response, String error) {        // 建立安全通道步骤：获取设备信息 ___S1
                Log_OC.v(TAG, "upbuildSafeChannel: response");
                Map<String, byte[]> back;
                try {
                    back = (HashMap<String, byte[]>) mCmdBaseBean.parseResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    parseError(callback, 4);
                    return true;
                }
                if (back != null) {
                    Bundle data = new Bundle();
                    try {
                        // The assignments run in order, so a later failure leaves earlier ones in
                        // place. For example, if tag "06" is missing, current_firmware has already
                        // been updated, current_posType keeps its old value, and the failure is
                        // reported as code 7.
                        ConfigBean.current_firmware = new String(back.get("14"));
                        data.putString("serial", new String(back.get("01")));
                        ConfigBean.current_posType = new String(back.get("06"), "gbk");
                    } catch (Exception e) {
                        Log_OC.v(TAG, "建立安全通道获取设备信息失败：" + e.toString());
                        parseError(callback, 7);
                        return true;
                    }
                    // Tag "01" was already decoded inside the try, so this second decode of the
                    // same bytes cannot hit a missing key.
                    ConfigBean.current_serial = new String(back.get("01"));
                    Log_OC.v(TAG, "!!!!!!!!!***** current_seial :" + ConfigBean.current_serial);

                    mLogText.append("\n获取设备信息成功...");
                    data.putString("logText", mLogText.toString());
                    // Reaching this point starts step two. Returning false afterwards marks that
                    // the chain continues in getPublicKey.
                    getPublicKey(callback, timeOut);
                } else {
                    parseError(callback, 5);
                    return true;
                }
                return false;
            }

            @Override
            public void onTimeout() {
                cancelOperation();
                parseError(callback, 3);
            }

            @Override
            public void onProgress(int progress) {

            }
        });

    }

    /**
     * 建立安全通道步骤：获取随机数
     */
    private void getRandom(final PeripheralCallback callback, final int timeOut) {
        // random1 is kept in ConfigBean because the response handler needs it later to combine it
        // with random2.
        String random1 = RandomUtils.generateHexString(64);
        Log_OC.v(TAG, "random generated");
        ConfigBean.random1 = random1;
        byte[] random1byte;
        try {
            // The encryption uses the key saved by getPublicKey. If that key is missing or
            // malformed, the exception ends the handshake before anything is sent.
            random1byte = RSACoder.encryptByPublicKey(random1, ConfigBean.pub_key);
        } catch (Exception e) {
            e.printStackTrace();
            Log_OC.v(TAG, e.getLocalizedMessage());
            // The static error code is set first so that parseError's code-5 lookup resolves to
            // the data-encryption message. The return skips the send entirely.
            CmdBaseBean.ErrorBean.ERROR_CODE = "0002";
            parseError(callback, 5);
            return;
        }
        // The encrypted random travels as a hex string inside the request built by getRan.
        String keyEncryptString = HexTools.bytesToHexString(random1byte);
        mCmdBaseBean = new CmdGetRandom();
        mCmdBaseBean.timeOut = timeOut;
        mCmdBaseBean.requestPackage = CmdGetRandom.getRan(keyEncryptString);
        mConnectionManager.sendCmd(mCmdBaseBean, new ConnectionManager.OnCommandSendListener() {
            @Override
            public void beforeSend() {
                mLogText.append("\n************建立安全通道************\n获取随机数...");
            }

            @Override
            public boolean doRsponse(byte[] response, String error) {
                Log_OC.v(TAG, "getRandom: response");
                String random2;
                try {
                    random2 = (String) mCmdBaseBean.parseResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    parseError(callback, 4);
                    return true;
                }
                if (random2 != null) {
                    Bundle data = new Bundle();
                    // The raw reply is hex-encoded into the Bundle. That Bundle, like the log
                    // text, is built on this path but is not sent to the callback.
                    data.putString("response", HexTools.bytesToHexString(response));
                    ConfigBean.random2 = random2;
                    Log_OC.v(TAG, "random2 received");
                    // The hash input is random1 followed by random2. Swapping the order would
                    // change both derived keys.
                    String noodle = SHAUtil.shaEncrypt(ConfigBean.random1 + ConfigBean.random2);
                    if (noodle != null) {
                        // The keys are fixed character windows of the digest string, and their
                        // order matters. For a 64-character digest, cipher_key is characters 0 to
                        // 31 and mac_key is characters 16 to 47, so the two keys share characters
                        // 16 to 31. A digest shorter than 48 characters makes substring throw
                        // StringIndexOutOfBoundsException, which is not caught here.
                        String cipher_key = noodle.substring(0, 32);
                        String mac_key = noodle.substring(16, 48);
                        mLogText.append("\n获取随机数成功");
                        Log_OC.v(TAG, "**************安全通道建立完成*************");
                        mLogText.append("\n**************安全通道建立完成*************");
                        // The flag is raised only on this path. It is cleared in
                        // listenDeviceStatus when the connection fails or drops.
                        ConfigBean.isSetUpSecureChunnel = true;
                        data.putString("logText", mLogText.toString());
                        ConfigBean.cipher_key = cipher_key;
                        ConfigBean.mac_key = mac_key;
                        // The parser parked by upGrade or reStartTerminal is restored before the
                        // manager resumes. Without this, the firmware reply would be parsed by a
                        // CmdGetRandom bean. With nothing parked, the field becomes null.
                        mCmdBaseBean = mCurrentCmd.get(CURRENT_CMD);
                        // A completed handshake is reported to the manager, not to the callback.
                        // No onSuccess is sent on this path.
                        mConnectionManager.afterSetUpSecureChunnel();
                    } else {
                        // A null digest returns false without a callback, without setting the flag
                        // and without storing keys.
                        return false;
                    }
                } else {
                    parseError(callback, 5);
                    return true;
                }
                return true;
            }

            @Override
            public void onTimeout() {
                Log_OC.v(TAG, "getRandom Timeout ");
                cancelOperation();
                parseError(callback, 3);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }
// --------------------------------------------连接设备----------------------------------------------------
    //----------------------------------------IC卡操作------------------------------------------------------

    /**
     * 按卡类型激活卡片
     */
    public void cmdCardActive(final String cardType, final PeripheralCallback callback) {
        // Card type "03" uses a CmdCard4442 bean and "05" uses a CmdCard24 bean. Every other
        // value, including "01", "02", "04" and unknown strings, uses CmdActive. The 4442 and 24
        // beans then stay in the field, so later calls for those card types reuse them.
        switch (cardType) {
            case "01":
                mCmdBaseBean = new CmdActive();
                break;
            case "02":
                mCmdBaseBean = new CmdActive();
                break;
            case "03":
                mCmdBaseBean = new CmdCard4442();
                break;
            case "04":
                mCmdBaseBean = new CmdActive();
                break;
            case "05":
                mCmdBaseBean = new CmdCard24();
                break;
            default:
                mCmdBaseBean = new CmdActive();
                break;
        }
        // Whatever bean class was chosen, the request bytes always come from CmdActive.getAct with
        // the raw cardType string.
        mCmdBaseBean.requestPackage = CmdActive.getAct(cardType);
        mConnectionManager.sendCmd(mCmdBaseBean, new ConnectionManager.OnCommandSendListener() {
            @Override
            public void beforeSend() {
                callback.beforeSend();
            }

            @Override
            public boolean doRsponse(byte[] response, String error) {
                Log_OC.v(TAG, "cmdCardActive: response");
                String data;
                try {
                    data = (String) mCmdBaseBean.parseResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    parseError(callback, 4);
                    return true;
                }
                if (data != null) {
                    Bundle dat = new Bundle();
                    dat.putString("response", HexTools.bytesToHexString(response));
                    Log_OC.v(TAG, "data : " + data);

                    dat.putString("data", data);

                    // Only a plain CmdActive bean is dropped after success, and the next card
                    // command then creates its own bean. A CmdCard4442 or CmdCard24 bean is kept
                    // for the follow-up reads and writes. Because instanceof is false for null,
                    // any later card call creates a fresh bean.
                    if (mCmdBaseBean instanceof CmdActive) {
                        mCmdBaseBean = null;
                    }
                    callback.onSuccess(dat);

                } else {
                    parseError(callback, 5);
                    return true;
                }
                return true;
            }

            @Override
            public void onTimeout() {
                Log_OC.v(TAG, "cmdCardActive Timeout ");
                cancelOperation();
                parseError(callback, 3);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * 下电
     */
    public void cmdCardDeActive(final PeripheralCallback callback) {
        // A new CmdActive replaces any card bean, so card commands issued after power-down create
        // fresh beans of their own type.
        mCmdBaseBean = new CmdActive();
        mCmdBaseBean.requestPackage = CmdActive.getDeAct();
        mConnectionManager.sendCmd(mCmdBaseBean, new ConnectionManager.OnCommandSendListener() {
            @Override
            public void beforeSend() {
                callback.beforeSend();
            }

            @Override
            public boolean doRsponse(byte[] response, String error) {
                Log_OC.v(TAG, "cmdCardDeActive: response");
                String data;
                try {
                    data = (String) mCmdBaseBean.parseResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    parseError(callback, 4);
                    return true;
                }
                if (data != null) {
                    Bundle dat = new Bundle();
                    dat.putString("response", HexTools.bytesToHexString(response));
                    Log_OC.v(TAG, "data : " + data);

                    dat.putString("data", data);
                    callback.onSuccess(dat);

                } else {
                    parseError(callback, 5);
                    return true;
                }
                return true;
            }

            @Override
            public void onTimeout() {
                Log_OC.v(TAG, "cmdCardDeActive Timeout ");
                cancelOperation();
                parseError(callback, 3);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * cmdCard24Read（CARD_24）
     */
    public void cmdCard24Read(int offset, int len, final PeripheralCallback callback) {
        // A CmdCard24 bean is reused, such as the one from cmdCardActive with type "05"; a bean of
        // another class is replaced.
        if (!(mCmdBaseBean instanceof CmdCard24)) {
            mCmdBaseBean = new CmdCard24();
        }
        mCmdBaseBean.requestPackage = CmdCard24.getRead(offset, len);
        mConnectionManager.sendCmd(mCmdBaseBean, new ConnectionManager.OnCommandSendListener() {
            @Override
            public void beforeSend() {
                callback.beforeSend();
            }

            @Override
            public boolean doRsponse(byte[] response, String error) {
                Log_OC.v(TAG, "cmdCard24Read: response");
                String data;
                try {
                    data = (String) mCmdBaseBean.parseResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    parseError(callback, 4);
                    return true;
                }
                if (data != null) {
                    Bundle dat = new Bundle();
                    // Card commands return both the raw reply, hex-encoded under "response", and
                    // the parsed string under "data".
                    dat.putString("response", HexTools.bytesToHexString(response));
                    Log_OC.v(TAG, "data : " + data);

                    dat.putString("data", data);
                    callback.onSuccess(dat);

                } else {
                    parseError(callback, 5);
                    return true;
                }
                return true;
            }

            @Override
            public void onTimeout() {
                Log_OC.v(TAG, "cmdCard24Read Timeout ");
                cancelOperation();
                parseError(callback, 3);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * CARD_24写
     */
    public void cmdCard24Write(byte[] data, int offset, final PeripheralCallback callback) {
        // As in cmdCard24Read, only a CmdCard24 bean is reused.
        if (!(mCmdBaseBean instanceof CmdCard24)) {
            mCmdBaseBean = new CmdCard24();
        }
        mCmdBaseBean.requestPackage = CmdCard24.getWrite(offset, data);
        mConnectionManager.sendCmd(mCmdBaseBean, new ConnectionManager.OnCommandSendListener() {
            @Override
            public void beforeSend() {
                callback.beforeSend();
            }

            @Override
            public boolean doRsponse(byte[] response, String error) {
                Log_OC.v(TAG, "cmdCard24Write: response");
                String writeData;
                try {
                    writeData = (String) mCmdBaseBean.parseResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    parseError(callback, 4);
                    return true;
                }
                if (writeData != null) {
                    Bundle dat = new Bundle();
                    dat.putString("response", HexTools.bytesToHexString(response));
                    Log_OC.v(TAG, "writeData : " + writeData);

                    // Unlike the other card commands, this one puts the parsed string under
                    // "writeData", not "data", so callers must read that key.
                    dat.putString("writeData", writeData);
                    callback.onSuccess(dat);

                } else {
                    parseError(callback, 5);
                    return true;
                }
                return true;
            }

            @Override
            public void onTimeout() {
                Log_OC.v(TAG, "cmdCard24Write Timeout ");
                cancelOperation();
                parseError(callback, 3);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * CARD_4442读主存储
     */
    public void cmdCard4442ReadMainMemory(int userAddress, final PeripheralCallback callback) {
        // A CmdCard4442 bean is reused; the one from cmdCardActive type "03" is the expected case.
        if (!(mCmdBaseBean instanceof CmdCard4442)) {
            mCmdBaseBean = new CmdCard4442();
        }
        mCmdBaseBean.requestPackage = CmdCard4442.getReadMainMemory(userAddress);
        mConnectionManager.sendCmd(mCmdBaseBean, new ConnectionManager.OnCommandSendListener() {
            @Override
            public void beforeSend() {
                callback.beforeSend();
            }

            @Override
            public boolean doRsponse(byte[] response, String error) {
                Log_OC.v(TAG, "cmdCard24Read: response");
                String data;
                try {
                    data = (String) mCmdBaseBean.parseResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    parseError(callback, 4);
                    return true;
                }
                if (data != null) {
                    Bundle dat = new Bundle();
                    dat.putString("response", HexTools.bytesToHexString(response));
                    Log_OC.v(TAG, "data : " + data);

                    dat.putString("data", data);
                    callback.onSuccess(dat);

                } else {
                    parseError(callback, 5);
                    return true;
                }
                return true;
            }

            @Override
            public void onTimeout() {
                Log_OC.v(TAG, "cmdCard24Read Timeout ");
                cancelOperation();
                parseError(callback, 3);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * CARD_4442读安全内存
     */
    public void cmdCard4442ReadSecurityMemory(final PeripheralCallback callback) {
        if (!(mCmdBaseBean instanceof CmdCard4442)) {
            mCmdBaseBean = new CmdCard4442();
        }
        // This read takes no address. All request detail comes from getReadSecurityMemory.
        mCmdBaseBean.requestPackage = CmdCard4442.getReadSecurityMemory();
        mConnectionManager.sendCmd(mCmdBaseBean, new ConnectionManager.OnCommandSendListener() {
            @Override
            public void beforeSend() {
                callback.beforeSend();
            }

            @Override
            public boolean doRsponse(byte[] response, String error) {
                Log_OC.v(TAG, "cmdCard24Read: response");
                String data;
                try {
                    data = (String) mCmdBaseBean.parseResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    parseError(callback, 4);
                    return true;
                }
                if (data != null) {
                    Bundle dat = new Bundle();
                    dat.putString("response", HexTools.bytesToHexString(response));
                    Log_OC.v(TAG, "data : " + data);

                    dat.putString("data", data);
                    callback.onSuccess(dat);

                } else {
                    parseError(callback, 5);
                    return true;
                }
                return true;
            }

            @Override
            public void onTimeout() {
                Log_OC.v(TAG, "cmdCard24Read Timeout ");
                cancelOperation();
                parseError(callback, 3);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * CARD_4442 读保护位内存
     */
    public void cmdCard4442ReadProtectionMemory(final PeripheralCallback callback) {
        if (!(mCmdBaseBean instanceof CmdCard4442)) {
            mCmdBaseBean = new CmdCard4442();
        }
        // This read also takes no address and is built entirely by getReadProtectionMemory.
        mCmdBaseBean.requestPackage = CmdCard4442.getReadProtectionMemory();
        mConnectionManager.sendCmd(mCmdBaseBean, new ConnectionManager.OnCommandSendListener() {
            @Override
            public void beforeSend() {
                callback.beforeSend();
            }

            @Override
            public boolean doRsponse(byte[] response, String error) {
                Log_OC.v(TAG, "cmdCard24Read: response");
                String data;
                try {
                    data = (String) mCmdBaseBean.parseResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    parseError(callback, 4);
                    return true;
                }
                if (data != null) {
                    Bundle dat = new Bundle();
                    dat.putString("response", HexTools.bytesToHexString(response));
                    Log_OC.v(TAG, "data : " + data);

                    dat.putString("data", data);
                    callback.onSuccess(dat);

                } else {
                    parseError(callback, 5);
                    return true;
                }
                return true;
            }

            @Override
            public void onTimeout() {
                Log_OC.v(TAG, "cmdCard24Read Timeout ");
                cancelOperation();
                parseError(callback, 3);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * CARD_4442 写保护位内存
     */
    public void cmdCard4442WriteProtectionMemory(byte data, int address, final PeripheralCallback callback) {
        if (!(mCmdBaseBean instanceof CmdCard4442)) {
            mCmdBaseBean = new CmdCard4442();
        }
        // The method receives its arguments as (data, address) and passes them to the builder as
        // (address, data).
        mCmdBaseBean.requestPackage = CmdCard4442.getWriteProtectionMemory(address, data);
        mConnectionManager.sendCmd(mCmdBaseBean, new ConnectionManager.OnCommandSendListener() {
            @Override
            public void beforeSend() {
                callback.beforeSend();
            }

            @Override
            public boolean doRsponse(byte[] response, String error) {
                Log_OC.v(TAG, "cmdCard24Read: response");
                String data;
                try {
                    data = (String) mCmdBaseBean.parseResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    parseError(callback, 4);
                    return true;
                }
                if (data != null) {
                    Bundle dat = new Bundle();
                    dat.putString("response", HexTools.bytesToHexString(response));
                    Log_OC.v(TAG, "data : " + data);

                    dat.putString("data", data);
                    callback.onSuccess(dat);

                } else {
                    parseError(callback, 5);
                    return true;
                }
                return true;
            }

            @Override
            public void onTimeout() {
                Log_OC.v(TAG, "cmdCard24Read Timeout ");
                cancelOperation();
                parseError(callback, 3);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * CARD_4442 写主存储
     */
    public void cmdCard4442WriteMainMemory(byte[] data, int userAddress, final PeripheralCallback callback) {
        if (!(mCmdBaseBean instanceof CmdCard4442)) {
            mCmdBaseBean = new CmdCard4442();
        }
        // userAddress and the data bytes go straight into getWriteMainMemory. No length or range
        // check is made here.
        mCmdBaseBean.requestPackage = CmdCard4442.getWriteMainMemory(userAddress, data);
        mConnectionManager.sendCmd(mCmdBaseBean, new ConnectionManager.OnCommandSendListener() {
            @Override
            public void beforeSend() {
                callback.beforeSend();
            }

            @Override
            public boolean doRsponse(byte[] response, String error) {
                Log_OC.v(TAG, "cmdCard24Read: response");
                String data;
                try {
                    data = (String) mCmdBaseBean.parseResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    parseError(callback, 4);
                    return true;
                }
                if (data != null) {
                    Bundle dat = new Bundle();
                    dat.putString("response", HexTools.bytesToHexString(response));
                    Log_OC.v(TAG, "data : " + data);

                    dat.putString("data", data);
                    callback.onSuccess(dat);

                } else {
                    parseError(callback, 5);
                    return true;
                }
                return true;
            }

            @Override
            public void onTimeout() {
                Log_OC.v(TAG, "cmdCard24Read Timeout ");
                cancelOperation();
                parseError(callback, 3);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * CARD_4442 确认密码
     */
    public void cmdCard4442VerifyPwd(byte[] password, final PeripheralCallback callback) {
        // A null password or one shorter than 3 bytes is rejected before anything is sent. Longer
        // arrays pass this check unchanged.
        if (password == null || password.length < 3) {
            // A rejected password still reports code 5, so its message comes from whatever
            // ERROR_CODE currently holds, as with any code-5 failure. No command is sent and
            // beforeSend is never called.
            parseError(callback, 5);
        } else {
            if (!(mCmdBaseBean instanceof CmdCard4442)) {
                mCmdBaseBean = new CmdCard4442();
            }
            mCmdBaseBean.requestPackage = CmdCard4442.getVerifyPwd(password);
            mConnectionManager.sendCmd(mCmdBaseBean, new ConnectionManager.OnCommandSendListener() {
                @Override
                public void beforeSend() {
                    callback.beforeSend();
                }

                @Override
                public boolean doRsponse(byte[] response, String error) {
                    Log_OC.v(TAG, "cmdCard24Read: response");
                    String data;
                    try {
                        data = (String) mCmdBaseBean.parseResponse(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                        parseError(callback, 4);
                        return true;
                    }
                    if (data != null) {
                        Bundle dat = new Bundle();
                        dat.putString("response", HexTools.bytesToHexString(response));
                        Log_OC.v(TAG, "data : " + data);

                        dat.putString("data", data);
                        callback.onSuccess(dat);

                    } else {
                        parseError(callback, 5);
                        return true;
                    }
                    return true;
                }

                @Override
                public void onTimeout() {
                    Log_OC.v(TAG, "cmdCard24Read Timeout ");
                    cancelOperation();
                    parseError(callback, 3);
                }

                @Override
                public void onProgress(int progress) {

                }
            });
        }
    }

    /**
     * CARD_4442 修改密码
     */
    public void cmdCard4442UpdatePwd(byte[] pwd, final PeripheralCallback callback) {
        // This uses the same 3-byte minimum as cmdCard4442VerifyPwd. Rejection gives code 5
        // without any command being sent.
        if (pwd == null || pwd.length < 3) {
            parseError(callback, 5);
        } else {
            if (!(mCmdBaseBean instanceof CmdCard4442)) {
                mCmdBaseBean = new CmdCard4442();
            }
            mCmdBaseBean.requestPackage = CmdCard4442.getUpdatePwd(pwd);
            mConnectionManager.sendCmd(mCmdBaseBean, new ConnectionManager.OnCommandSendListener() {
                @Override
                public void beforeSend() {
                    callback.beforeSend();
                }

                @Override
                public boolean doRsponse(byte[] response, String error) {
                    Log_OC.v(TAG, "cmdCard24Read: response");
                    String data;
                    try {
                        data = (String) mCmdBaseBean.parseResponse(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                        parseError(callback, 4);
                        return true;
                    }
                    if (data != null) {
                        Bundle dat = new Bundle();
                        dat.putString("response", HexTools.bytesToHexString(response));
                        Log_OC.v(TAG, "data : " + data);

                        dat.putString("data", data);
                        callback.onSuccess(dat);

                    } else {
                        parseError(callback, 5);
                        return true;
                    }
                    return true;
                }

                @Override
                public void onTimeout() {
                    Log_OC.v(TAG, "cmdCard24Read Timeout ");
                    cancelOperation();
                    parseError(callback, 3);
                }

                @Override
                public void onProgress(int progress) {

                }
            });
        }
    }

    /**
     * CARD_1608 写
     */
    public void cmdCard1608WriteUserZone(int startBlock, int startBytes, byte[] data, final PeripheralCallback callback) {
        // No active card type creates CmdCard1608, so this bean comes only from an earlier 1608
        // call.
        if (!(mCmdBaseBean instanceof CmdCard1608)) {
            mCmdBaseBean = new CmdCard1608();
        }
        // The block, byte offset and data go straight to getWriteUserZone. They are not checked or
        // converted here.
        mCmdBaseBean.requestPackage = CmdCard1608.getWriteUserZone(startBlock, startBytes, data);
        mConnectionManager.sendCmd(mCmdBaseBean, new ConnectionManager.OnCommandSendListener() {
            @Override
            public void beforeSend() {
                callback.beforeSend();
            }

            @Override
            public boolean doRsponse(byte[] response, String error) {
                Log_OC.v(TAG, "cmdCard1608WriteUserZone: response");
                String data;
                try {
                    data = (String) mCmdBaseBean.parseResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    parseError(callback, 4);
                    return true;
                }
                if (data != null) {
                    Bundle dat = new Bundle();
                    dat.putString("response", HexTools.bytesToHexString(response));
                    Log_OC.v(TAG, "data : " + data);

                    dat.putString("data", data);
                    callback.onSuccess(dat);

                } else {
                    parseError(callback, 5);
                    return true;
                }
                return true;
            }

            @Override
            public void onTimeout() {
                Log_OC.v(TAG, "cmdCard1608WriteUserZone Timeout ");
                cancelOperation();
                parseError(callback, 3);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * CARD_1608 写配置区
     */
    public void cmdCard1608WriteConfigZone(int address, byte[] data, final PeripheralCallback callback) {
        if (!(mCmdBaseBean instanceof CmdCard1608)) {
            mCmdBaseBean = new CmdCard1608();
        }
        // The config-zone write passes the raw address, unlike the 102 commands, which turn a zone
        // into an address.
        mCmdBaseBean.requestPackage = CmdCard1608.getWriteConfigZone(address, data);
        mConnectionManager.sendCmd(mCmdBaseBean, new ConnectionManager.OnCommandSendListener() {
            @Override
            public void beforeSend() {
                callback.beforeSend();
            }

            @Override
            public boolean doRsponse(byte[] response, String error) {
                Log_OC.v(TAG, "cmdCard1608WriteConfigZone: response");
                String data;
                try {
                    data = (String) mCmdBaseBean.parseResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    parseError(callback, 4);
                    return true;
                }
                if (data != null) {
                    Bundle dat = new Bundle();
                    dat.putString("response", HexTools.bytesToHexString(response));
                    Log_OC.v(TAG, "data : " + data);

                    dat.putString("data", data);
                    callback.onSuccess(dat);

                } else {
                    parseError(callback, 5);
                    return true;
                }
                return true;
            }

            @Override
            public void onTimeout() {
                Log_OC.v(TAG, "cmdCard1608WriteConfigZone Timeout ");
                cancelOperation();
                parseError(callback, 3);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * CARD_1608 确认密码
     */
    public void cmdCard1608VerifyPwd(int zone, byte[] pws, final PeripheralCallback callback) {
        if (!(mCmdBaseBean instanceof CmdCard1608)) {
            mCmdBaseBean = new CmdCard1608();
        }
        // The zone number and password bytes are passed through to getVerifyPwd unchecked.
        mCmdBaseBean.requestPackage = CmdCard1608.getVerifyPwd(zone, pws);
        mConnectionManager.sendCmd(mCmdBaseBean, new ConnectionManager.OnCommandSendListener() {
            @Override
            public void beforeSend() {
                callback.beforeSend();
            }

            @Override
            public boolean doRsponse(byte[] response, String error) {
                Log_OC.v(TAG, "cmdCard1608VerifyPwd: response");
                String data;
                try {
                    data = (String) mCmdBaseBean.parseResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    parseError(callback, 4);
                    return true;
                }
                if (data != null) {
                    Bundle dat = new Bundle();
                    dat.putString("response", HexTools.bytesToHexString(response));
                    Log_OC.v(TAG, "data : " + data);

                    dat.putString("data", data);
                    callback.onSuccess(dat);

                } else {
                    parseError(callback, 5);
                    return true;
                }
                return true;
            }

            @Override
            public void onTimeout() {
                Log_OC.v(TAG, "cmdCard1608VerifyPwd Timeout ");
                cancelOperation();
                parseError(callback, 3);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * CARD_1608 读数据区
     */
    public void cmdCard1608ReadUserZone(int offset, final PeripheralCallback callback) {
        if (!(mCmdBaseBean instanceof CmdCard1608)) {
            mCmdBaseBean = new CmdCard1608();
        }
        // Only an offset is sent, with no length. How much is read is decided inside
        // getReadUserZone.
        mCmdBaseBean.requestPackage = CmdCard1608.getReadUserZone(offset);
        mConnectionManager.sendCmd(mCmdBaseBean, new ConnectionManager.OnCommandSendListener() {
            @Override
            public void beforeSend() {
                callback.beforeSend();
            }

            @Override
            public boolean doRsponse(byte[] response, String error) {
                Log_OC.v(TAG, "cmdCard1608ReadUserZone: response");
                String data;
                try {
                    data = (String) mCmdBaseBean.parseResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    parseError(callback, 4);
                    return true;
                }
                if (data != null) {
                    Bundle dat = new Bundle();
                    dat.putString("response", HexTools.bytesToHexString(response));
                    Log_OC.v(TAG, "data : " + data);

                    dat.putString("data", data);
                    callback.onSuccess(dat);

                } else {
                    parseError(callback, 5);
                    return true;
                }
                return true;
            }

            @Override
            public void onTimeout() {
                Log_OC.v(TAG, "cmdCard1608ReadUserZone Timeout ");
                cancelOperation();
                parseError(callback, 3);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * CARD_1608 读配置区
     */
    public void cmdCard1608ReadConfigZone(final PeripheralCallback callback) {
        if (!(mCmdBaseBean instanceof CmdCard1608)) {
            mCmdBaseBean = new CmdCard1608();
        }
        // The whole config zone is requested in one call, with no parameters.
        mCmdBaseBean.requestPackage = CmdCard1608.getReadConfigZone();
        mConnectionManager.sendCmd(mCmdBaseBean, new ConnectionManager.OnCommandSendListener() {
            @Override
            public void beforeSend() {
                callback.beforeSend();
            }

            @Override
            public boolean doRsponse(byte[] response, String error) {
                Log_OC.v(TAG, "cmdCard1608ReadConfigZone: response");
                String data;
                try {
                    data = (String) mCmdBaseBean.parseResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    parseError(callback, 4);
                    return true;
                }
                if (data != null) {
                    Bundle dat = new Bundle();
                    dat.putString("response", HexTools.bytesToHexString(response));
                    Log_OC.v(TAG, "data : " + data);

                    dat.putString("data", data);
                    callback.onSuccess(dat);

                } else {
                    parseError(callback, 5);
                    return true;
                }
                return true;
            }

            @Override
            public void onTimeout() {
                Log_OC.v(TAG, "cmdCard1608ReadConfigZone Timeout ");
                cancelOperation();
                parseError(callback, 3);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * CARD_102 读数据
     * zone : 选取的区 0：用户1  1 ： 用户2  2：用户3
     */
    public void cmdCard102ReadData(int zone, int offset, int len, final PeripheralCallback callback) {
        int address = 0;
        // The zone number selects a start address of 0, 22 or 92, and offset is added to it. For
        // example, zone 1 with offset 4 reads from address 26. Any other zone value leaves the
        // address at 0 and ignores the offset.
        switch (zone) {
            case 0 :
                address = offset;
                break;
            case 1 :
                address = 22 + offset;
                break;
            case 2:
                address = 92 + offset;
                break;
        }
        if (!(mCmdBaseBean instanceof CmdCard102)) {
            mCmdBaseBean = new CmdCard102();
        }
        // The computed absolute address and the requested length go to getReadData.
        mCmdBaseBean.requestPackage = CmdCard102.getReadData(address, len);
        mConnectionManager.sendCmd(mCmdBaseBean, new ConnectionManager.OnCommandSendListener() {
            @Override
            public void beforeSend() {
                callback.beforeSend();
            }

            @Override
            public boolean doRsponse(byte[] response, String error) {
                Log_OC.v(TAG, "cmdCard102ReadData: response");
                String data;
                try {
                    data = (String) mCmdBaseBean.parseResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    parseError(callback, 4);
                    return true;
                }
                if (data != null) {
                    Bundle dat = new Bundle();
                    dat.putString("response", HexTools.bytesToHexString(response));
                    Log_OC.v(TAG, "data : " + data);

                    dat.putString("data", data);
                    callback.onSuccess(dat);

                } else {
                    parseError(callback, 5);
                    return true;
                }
                return true;
            }

            @Override
            public void onTimeout() {
                Log_OC.v(TAG, "cmdCard102ReadData Timeout ");
                cancelOperation();
                parseError(callback, 3);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * CARD_102 擦除
     * addressHigh : 块
     * addressLow ： 偏移
     */
    public void cmdCard102Erase(int addressHigh, int addressLow, int len, final PeripheralCallback callback) {
        // Block 0 takes its address byte from bytesFromInt(addressLow)[3]. Blocks 1 and 2 add
        // addressLow to the zone starts 22 and 92 the same way. Any other block erases from
        // address 0.
        byte address = 0;
        switch (addressHigh) {
            case 0 :
                address = CRC16.bytesFromInt(addressLow)[3];
                break;
            case 1 :
                address = CRC16.bytesFromInt(22 + addressLow)[3];
                break;
            case 2:
                address = CRC16.bytesFromInt(92 + addressLow)[3];
                break;
        }
        if (!(mCmdBaseBean instanceof CmdCard102)) {
            mCmdBaseBean = new CmdCard102();
        }
        // The single address byte from the switch above, plus len, goes to getErase.
        mCmdBaseBean.requestPackage = CmdCard102.getErase(address, len);
        mConnectionManager.sendCmd(mCmdBaseBean, new ConnectionManager.OnCommandSendListener() {
            @Override
            public void beforeSend() {
                callback.beforeSend();
            }

            @Override
            public boolean doRsponse(byte[] response, String error) {
                Log_OC.v(TAG, "cmdCard102Erase: response");
                String data;
                try {
                    data = (String) mCmdBaseBean.parseResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    parseError(callback, 4);
                    return true;
                }
                if (data != null) {
                    Bundle dat = new Bundle();
                    dat.putString("response", HexTools.bytesToHexString(response));
                    Log_OC.v(TAG, "data : " + data);

                    dat.putString("data", data);
                    callback.onSuccess(dat);

                } else {
                    parseError(callback, 5);
                    return true;
                }
                return true;
            }

            @Override
            public void onTimeout() {
                Log_OC.v(TAG, "cmdCard102Erase Timeout ");
                cancelOperation();
                parseError(callback, 3);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * CARD_102 写卡
     * addressHigh : 块
     * data ： 写入数据
     */
    public void cmdCard102WriteData(int addressHigh, int addressLow, byte[] data , final PeripheralCallback callback) {
        int address = 0;
        // This is the same zone-to-address mapping as cmdCard102ReadData. For example, block 2
        // with addressLow 3 writes at address 95, and an unknown block writes at address 0.
        switch (addressHigh) {
            case 0:
                address = addressLow;
                break;
            case 1 :
                address = 22 + addressLow;
                break;
            case 2:
                address = 92 + addressLow;
                break;
        }
        if (!(mCmdBaseBean instanceof CmdCard102)) {
            mCmdBaseBean = new CmdCard102();
        }
        mCmdBaseBean.requestPackage = CmdCard102.getWriteData(address, data);
        mConnectionManager.sendCmd(mCmdBaseBean, new ConnectionManager.OnCommandSendListener() {
            @Override
            public void beforeSend() {
                callback.beforeSend();
            }

            @Override
            public boolean doRsponse(byte[] response, String error) {
                Log_OC.v(TAG, "cmdCard102WriteData: response");
                String data;
                try {
                    data = (String) mCmdBaseBean.parseResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    parseError(callback, 4);
                    return true;
                }
                if (data != null) {
                    Bundle dat = new Bundle();
                    dat.putString("response", HexTools.bytesToHexString(response));
                    Log_OC.v(TAG, "data : " + data);

                    dat.putString("data", data);
                    callback.onSuccess(dat);

                } else {
                    parseError(callback, 5);
                    return true;
                }
                return true;
            }

            @Override
            public void onTimeout() {
                Log_OC.v(TAG, "cmdCard102WriteData Timeout ");
                cancelOperation();
                parseError(callback, 3);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * CARD_102 验证密码
     */
    public void cmdCard102VerifyPwd(byte zone, byte[] data, final PeripheralCallback callback) {
        if (!(mCmdBaseBean instanceof CmdCard102)) {
            mCmdBaseBean = new CmdCard102();
        }
        // The zone arrives as a byte and goes to getVerifyPwd unchanged. No address is computed
        // for password checks.
        mCmdBaseBean.requestPackage = CmdCard102.getVerifyPwd(zone, data);
        mConnectionManager.sendCmd(mCmdBaseBean, new ConnectionManager.OnCommandSendListener() {

            @Override
            public void beforeSend() {
                callback.beforeSend();
            }

            @Override
            public boolean doRsponse(byte[] response, String error) {
                Log_OC.v(TAG, "cmdCard102VerifyPwd: response");
                String data;
                try {
                    data = (String) mCmdBaseBean.parseResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    parseError(callback, 4);
                    return true;
                }
                if (data != null) {
                    Bundle dat = new Bundle();
                    dat.putString("response", HexTools.bytesToHexString(response));
                    Log_OC.v(TAG, "data : " + data);

                    dat.putString("data", data);
                    callback.onSuccess(dat);

                } else {
                    parseError(callback, 5);
                    return true;
                }
                return true;
            }

            @Override
            public void onTimeout() {
                Log_OC.v(TAG, "cmdCard102VerifyPwd Timeout ");
                cancelOperation();
                parseError(callback, 3);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * （CARD_CPU）
     */
    public void cmdCardCpu(byte[] apduCmd, int timeOut, final PeripheralCallback callback) {
        // 配置指令包
        if (!(mCmdBaseBean instanceof CmdCardCpu)) {
            mCmdBaseBean = new CmdCardCpu();
        }
        mCmdBaseBean.requestPackage = CmdCardCpu.getCpu(apduCmd);
        // timeOut is set on every call, overwriting any value left on a reused CmdCardCpu bean.
        mCmdBaseBean.timeOut = timeOut;
        // 发送指令包
        mConnectionManager.sendCmd(mCmdBaseBean, new ConnectionManager.OnCommandSendListener() {

            @Override
            public void beforeSend() {
                callback.beforeSend();
            }

            @Override
            public boolean doRsponse(byte[] response, String error) {
                Log_OC.v(TAG, "cmdCardCpu: response");
                String data;
                try {
                    data = (String) mCmdBaseBean.parseResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    parseError(callback, 4);
                    return true;
                }
                if (data != null) {
                    Bundle dat = new Bundle();
                    dat.putString("response", HexTools.bytesToHexString(response));
                    Log_OC.v(TAG, "data : " + data);

                    dat.putString("data", data);
                    callback.onSuccess(dat);

                } else {
                    parseError(callback, 5);
                    return true;
                }
                return true;
            }

            @Override
            public void onTimeout() {
                Log_OC.v(TAG, "cmdCardCpu Timeout ");
                cancelOperation();
                parseError(callback, 3);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }


    /**
     * IC卡上电
     *
     */
    public void cmdCardCpuReset(final PeripheralCallback callback) {
        if (!(mCmdBaseBean instanceof CmdCardCpu)) {
            mCmdBaseBean = new CmdCardCpu();
        }
        // No timeOut is set here, so a reused CmdCardCpu bean keeps the timeOut from the last
        // cmdCardCpu call, while a new bean keeps its initial value.
        mCmdBaseBean.requestPackage = CmdCardCpu.getReset();
        // 发送指令包
        mConnectionManager.sendCmd(mCmdBaseBean, new ConnectionManager.OnCommandSendListener() {
            @Override
            public void beforeSend() {
                callback.beforeSend();
            }

            @Override
            public boolean doRsponse(byte[] response, String error) {
                Log_OC.v(TAG, "cmdCardCpuReset: response");
                String data;
                try {
                    data = (String) mCmdBaseBean.parseResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    parseError(callback, 4);
                    return true;
                }
                if (data != null) {
                    Bundle dat = new Bundle();
                    dat.putString("response", HexTools.bytesToHexString(response));
                    Log_OC.v(TAG, "data : " + data);

                    // The first two characters of the parsed string are dropped. For example,
                    // "0A1B2C" is delivered as "1B2C". A result shorter than 2 characters throws
                    // StringIndexOutOfBoundsException, which nothing here catches.
                    dat.putString("data", data.substring(2));
                    callback.onSuccess(dat);

                } else {
                    parseError(callback, 5);
                    return true;
                }
                return true;
            }

            @Override
            public void onTimeout() {
                Log_OC.v(TAG, "cmdCardCpuReset Timeout ");
                cancelOperation();
                parseError(callback, 3);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }


    //--------------------------------------IC卡操作---------------------------------------------------

    /**
     * 蓝牙是否开启
     */
    public boolean isBTEnable() {
        return mConnectionManager.isBTEnable();
    }

    // --------------------------------------生命周期---------------------------------------------------
    /**
     * onCreate
     */
    private void onCreate() {
        // The manager is created here, before onStart, and so is the one-slot map that the
        // handshake and upgrade code rely on.
        mConnectionManager.onCreate();   // start之前
        mCurrentCmd = new HashMap<>();
    }

    /**
     * onstart
     */
    public void onStart() {
        // This is called once by the constructor. It is also public, so a host can forward its own
        // start event to the manager.
        mConnectionManager.onStart();
    }

    /**
     * onResume
     */
    private void onResume() {
        mConnectionManager.onResume();
    }

    /**
     * onDestroy
     */
    public void onDestroy() {
        // Only the manager is torn down here. mCurrentCmd and the static ConfigBean state are left
        // as they are.
        mConnectionManager.onDestroy();
    }
//    --------------------------------------生命周期---------------------------------------------------

    /**
     * 获取当前连接设备的名字
     *
     * @return 当前连接设备的名字
     */
    public String getConnectedDeviceName() {
        // The name comes from the manager's current connection, so it reflects whatever
        // connectDevice last established.
        return mConnectionManager.getConnectedDeviceName();
    }

    /**
     * 获取当前连接设备的Address
     */
    public String getConnectedDeviceAddress() {return mConnectionManager.getConnectedDeviceAddress(); }


    /**
     * 升级固件
     *
     * @param buffer   固件
     */
    public void upGradeFirmware(byte[] buffer, final PeripheralCallback callback, int timeOut) {
        // total is the integer quotient of the length minus one by 256, so a 600-byte image gives
        // total 2. upGrade then sends packets 0, 1 and 2, counting total inclusive. A null buffer
        // throws NullPointerException here.
        upGrade(0, (buffer.length - 1) / 256, buffer, callback, timeOut);
    }

    /**
     * 升级
     *
     * @param current 当前升级包个数
     * @param total   总包个数
     * @param buffer  固件包
     */
    private void upGrade(final int current, final int total, final byte[] buffer, final PeripheralCallback callback, final int timeOut) {
        byte[] current_buffers;
        // 截取当前包，最后一组取剩余字节
        if ((current + 1) * 256 < buffer.length) {
            // Every packet except the last is a full 256-byte slice starting at current times 256.
            // For a 600-byte image, packet 0 covers bytes 0 to 255 and packet 1 covers bytes 256
            // to 511.
            current_buffers = CRC16.bytesSub(buffer, current * 256, 256);
        } else {
            // The last packet takes the remaining bytes. For the 600-byte image, packet 2 is 88
            // bytes starting at byte 512. For an exactly 512-byte image, total is 1 and packet 1
            // is a full 256 bytes. For an empty buffer, total is 0, because (-1)/256 truncates to
            // 0, and packet 0 is zero bytes long.
            current_buffers = CRC16.bytesSub(buffer, current * 256, buffer.length - current * 256);
        }
        final Bundle data = new Bundle();
        // Each packet gets a new bean with the caller's timeOut. The byte offset current times 256
        // travels in the request so the device knows where the slice belongs.
        mCmdBaseBean = new CmdUpGradeFirmware();
        mCmdBaseBean.timeOut = timeOut;
        mCmdBaseBean.requestPackage = CmdUpGradeFirmware.getFirmware(current * 256, current_buffers);
        // 发送指令包
        mConnectionManager.sendCmd(mCmdBaseBean, new ConnectionManager.OnCommandSendListener() {

            @Override
            public void beforeSend() {
                // The bean is parked before sending, so a handshake that runs while this packet is
                // pending can make it the parser again.
                mCurrentCmd.put(CURRENT_CMD, mCmdBaseBean);
                callback.beforeSend();
            }

            @Override
            public boolean doRsponse(byte[] response, String error) {
                String mac;
                Log_OC.v(TAG, "upGradeFirmware: response");
                try {
                    mac = (String) mCmdBaseBean.parseResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    parseError(callback, 4);
                    return true;
                }
                if (mac != null) {
                    if (current != total) {        // 未升级完成
                        // The next packet is sent before progress is reported, and "index" names
                        // the packet just acknowledged. For example, the reply to packet 0 starts
                        // packet 1 and then reports index "0". A failure on any packet stops the
                        // chain.
                        upGrade(current + 1, total, buffer, callback, timeOut);
                        data.putString("index", current + "");
                        callback.onSuccess(data);
                    } else {
                        // The last acknowledged packet reports no index. The upgrade's final
                        // success comes from reStartTerminal's onSuccess instead, which carries a
                        // "response" key.
                        reStartTerminal(callback, timeOut);
                    }
                } else {
                    parseError(callback, 5);
                    return true;
                }
                return true;
            }

            @Override
            public void onTimeout() {
                Log_OC.v(TAG, "upGradeFirmware Timeout ");
                cancelOperation();
                parseError(callback, 3);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }


    /**
     * cmdReStartTerminal
     */
    private void reStartTerminal(final PeripheralCallback callback, int timeOut) {
        // The restart bean gets the upgrade's timeOut and is parked in mCurrentCmd like the
        // upgrade packets, so a handshake can restore it as parser.
        mCmdBaseBean = new CmdReStartTerminal();
        mCmdBaseBean.timeOut = timeOut;
        mCmdBaseBean.requestPackage = CmdReStartTerminal.getRe();
        mConnectionManager.sendCmd(mCmdBaseBean, new ConnectionManager.OnCommandSendListener() {
            @Override
            public void beforeSend() {
                mCurrentCmd.put(CURRENT_CMD, mCmdBaseBean);
                callback.beforeSend();
            }

            @Override
            public boolean doRsponse(byte[] response, String error) {
                String data;
                Log_OC.v(TAG, "reStartTerminal: response");
                try {
                    data = (String) mCmdBaseBean.parseResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    parseError(callback, 4);
                    return true;
                }
                if (data != null) {
                    // The parked bean is removed only after a successful restart. A failed restart
                    // leaves it in place for the next handshake to restore.
                    mCurrentCmd.remove(CURRENT_CMD);
                    Bundle bundle = new Bundle();
                    bundle.putString("response", HexTools.bytesToHexString(response));
                    // The final success carries only the hex-encoded raw reply under "response".
                    // The parsed string is used just to tell success from failure.
                    callback.onSuccess(bundle);
                } else {
                    parseError(callback, 5);
                    return true;
                }
                return true;
            }

            @Override
            public void onTimeout() {
                Log_OC.v(TAG, "reStartTerminal Timeout ");
                cancelOperation();
                parseError(callback, 3);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

}
