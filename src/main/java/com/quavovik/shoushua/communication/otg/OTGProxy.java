/*
 * Adapts the OTG command layer to ConnectionManager.CommonMethods. Each implemented method
 * forwards to the shared OTGCommand, so every proxy acts on the same USB serial link. Several
 * interface methods have empty bodies here.
 */
package com.quavovik.shoushua.communication.otg;

import android.content.Context;

import com.quavovik.shoushua.business.command.CmdBaseBean;
import com.quavovik.shoushua.connectionmanager.ConnectionManager;

public class OTGProxy implements ConnectionManager.CommonMethods{
    /**
     * Passed with each response so the receiver can tell which class delivered it.
     */
    String TAG= OTGProxy.class.getSimpleName();
    private OTGCommand mOTGCommand;

    public OTGProxy(Context context) {
        // Only the first command object built in the process uses this context; later proxies get
        // the existing one.
        mOTGCommand = OTGCommand.getInstance(context);
    }

    public boolean isOTGDeviceAttached() {
        return mOTGCommand.isAttached();
    }

    public boolean isOTGDeviceConnected() {
        return mOTGCommand.isConnected();

    }

    @Override
    public void onDestroy() {
        mOTGCommand.onDestroy();

    }

    @Override
    public void listenDeviceStatus(final ConnectionManager.onStatusChangeListener listener) {
        // Replaces any status listener set before; i is one of OTGChatService's STATE_ constants.
        mOTGCommand.setOnStatusChangeListener(new OTGCommand.OnStatusChangeListener() {
            @Override
            public void onStatusChange(int i) {
                listener.onStatusChange(i);
            }
        });
    }

    @Override
    public void listenSetUpSecureChunnel(ConnectionManager.OnSetUpSecureChunnel onSetUpSecureChunnel) {

    }

    @Override
    public void sendCmd(CmdBaseBean cmdBaseBean, final ConnectionManager.OnCommandSendListener listener) {
        // The wrapper is what the reader thread calls; doRsponse returning true parks the reader
        // until the next command wakes it.
        mOTGCommand.send(cmdBaseBean, new OTGCommand.OnCommandSendListener() {
            @Override
            public void beforeSend() {
                listener.beforeSend();
            }

            @Override
            public boolean doRsponse(byte[] data) {
                return listener.doRsponse(data, TAG);
            }

            @Override
            public void onTimeout() {
                listener.onTimeout();
            }

            @Override
            public void onProgress(int i) {
                listener.onProgress(i);
            }
        });
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {
        // Enumerates the device if it is not yet connected and opens it at 115200 baud; the result
        // is not used here.
        mOTGCommand.connectDevice();
    }

    @Override
    public void onStart() {

    }

    public int connectDevice(){
        // Returns 1 when the port opened, 0 when the driver is absent, the device is not attached
        // or init failed.
        return mOTGCommand.connectDevice();
    }


    @Override
    public void disConnectDevice() {
        // Ends the driver and marks the device lost, so isConnected reports false afterwards.
        onDestroy();

    }

    @Override
    public void connectDevice(String lastDevice, boolean b) {


    }

    @Override
    public boolean isConnected() {
        // Reads a flag set by a successful open and cleared by deviceLost, not a fresh query to
        // the driver.
        return mOTGCommand.isConnected();

    }

    @Override
    public void starSearchPeripheral(ConnectionManager.OnSearchDeviceListener onSearchDeviceListener) {

    }

    @Override
    public void cancelSearchPeripheral() {

    }

    @Override
    public void afterSetUpSecureChunnel() {

    }

    @Override
    public void cancelOperation() {

    }

}
