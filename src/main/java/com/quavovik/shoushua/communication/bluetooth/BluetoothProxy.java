/*
 * Adapts the shared BrimobiCommand instance to ConnectionManager's CommonMethods interface.
 * Connection, search, lifecycle and command calls are passed straight through, and each
 * BrimobiCommand callback is wrapped in the matching ConnectionManager listener. The proxy also
 * registers itself as BrimobiCommand's secure-channel listener and relays setUpSecureChunnel and
 * getLastCmd to the listener that listenSetUpSecureChunnel stored last. Outgoing commands go
 * through sendCmd, which clears CmdBaseBean's static error fields before the caller's beforeSend
 * runs.
 */
package com.quavovik.shoushua.communication.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.quavovik.shoushua.business.command.CmdBaseBean;
import com.quavovik.shoushua.connectionmanager.ConnectionManager;

public class BluetoothProxy implements ConnectionManager.CommonMethods, BrimobiCommand.OnSetUpSecureChunnel {
    private BrimobiCommand mBrimobiCommand;
    private ConnectionManager.OnSetUpSecureChunnel mOnSetUpSecureChunnelListener;

    /**
     * getInstance returns one process-wide BrimobiCommand and keeps the context from its first
     * call, so a second proxy replaces the secure-channel listener registered by the first.
     */
    public BluetoothProxy(Context context) {
        mBrimobiCommand = BrimobiCommand.getInstance(context);
        mBrimobiCommand.setOnSetUpSecureChunnel(this);
    }

    @Override
    public void disConnectDevice() {
        mBrimobiCommand.disConnect();
    }

    @Override
    public void connectDevice(String address, boolean secure) {
        mBrimobiCommand.connectDevice(address, secure);
    }

    public boolean isBleConnected() {
        return mBrimobiCommand.isBleConnected();
    }

    @Override
    public void listenDeviceStatus(final ConnectionManager.onStatusChangeListener listener) {
        // setOnStatusChangeListener clears the previous list, so each call replaces the status
        // listener rather than adding one.
        mBrimobiCommand.setOnStatusChangeListener(new BrimobiCommand.OnStatusChangeListener() {
            @Override
            public void onStatusChange(int status) {
                listener.onStatusChange(status);
            }
        });

    }

    @Override
    public void listenSetUpSecureChunnel(ConnectionManager.OnSetUpSecureChunnel onSetUpSecureChunnel) {
        // Only the latest listener is kept. setUpSecureChunnel and getLastCmd below dereference
        // it, so it must be set before BrimobiCommand can call either.
        mOnSetUpSecureChunnelListener = onSetUpSecureChunnel;

    }

    @Override
    public void cancelOperation() {
        mBrimobiCommand.cancle();
    }

    @Override
    public void onDestroy() {
        mBrimobiCommand.onDestroy();
    }

    @Override
    public void sendCmd(CmdBaseBean bean, final ConnectionManager.OnCommandSendListener listener) {
        mBrimobiCommand.send(bean, new BrimobiCommand.OnCommandSendListener() {

            @Override
            public boolean doRsponse(byte[] resp) {
                // The response is forwarded together with TAG. For polling commands, a true return
                // makes BrimobiCommand cancel the command and stop polling.
                return listener.doRsponse(resp, TAG);
            }

            @Override
            public void onTimeout() {
                listener.onTimeout();

            }

            @Override
            public void onProgress(int count) {
                listener.onProgress(count);

            }

            @Override
            public void beforeSend() {
                // The static error fields are reset on every send, so values from an earlier
                // command do not carry over. BrimobiCommand calls beforeSend only on the path that
                // builds a new command.
                CmdBaseBean.ErrorBean.ERROR_CODE = null;
                CmdBaseBean.ErrorBean.ERROR_INTEGER = 0;
                listener.beforeSend();
            }
        });

    }

    @Override
    public boolean isConnected() {
        // Same check as isBleConnected: the chat service must exist and report state 4.
        return mBrimobiCommand.isBleConnected();
    }

    @Override
    public void starSearchPeripheral(final ConnectionManager.OnSearchDeviceListener onSearchDeviceListener) {
        mBrimobiCommand.starSearchPeripheral(new BrimobiCommand.OnSearchDeviceListener() {

            @Override
            public void foundedDevice(BluetoothDevice device) {
                onSearchDeviceListener.foundedDevice(device);

            }

        });

    }

    @Override
    public void cancelSearchPeripheral() {
        mBrimobiCommand.cancelSearchPeripheral();

    }

    @Override
    public void afterSetUpSecureChunnel() {
        mBrimobiCommand.afterSetUpSecureChunnel();

    }


    public boolean isBTEnable() {

        return mBrimobiCommand.isBTEnable();

    }

    @Override
    public void onCreate() {
        mBrimobiCommand.onCreate();

    }

    /**
     * Creates the chat service if it is missing, whether or not Bluetooth is on. The onStart
     * override below does this only when Bluetooth is enabled.
     */
    public void OnStart() {
        mBrimobiCommand.onStart();

    }

    @Override
    public void onResume() {

        mBrimobiCommand.onResume();

    }

    private static final String TAG = BluetoothProxy.class.getSimpleName();

    @Override
    public void onStart() {

        // isBTEnable runs BrimobiCommand.onCreate when no adapter is held yet, which also
        // registers the discovery receiver.
        if (isBTEnable()) {
            OnStart();
        }

    }

    public String getConnectedDeviceName() {

        return mBrimobiCommand.getConnectedDeviceName();

    }

    public String getConnectedDeviceAddress() {
        return mBrimobiCommand.getmConnectedDeviceAddress();
    }

    @Override
    public void setUpSecureChunnel() {
        mOnSetUpSecureChunnelListener.setUpSecureChunnel();

    }

    @Override
    public void getLastCmd() {
        mOnSetUpSecureChunnelListener.getLastCmd();

    }

}
