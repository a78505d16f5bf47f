/*
 * Keeps the XMPP connection alive by sending the user a message addressed to themselves at a fixed
 * interval and watching for its echo. getInstance stores the service, interval and timeout in
 * static fields, then the private constructor runs the loop on the caller's thread until stop()
 * clears isRun or instance. Each pass checks the time since the last echo against TimeOut, then
 * sendPing re-registers the message listener and sends the self-addressed message, connecting
 * first if needed. The listener stamps mPingTimestamp when sender and recipient names match and
 * passes every other message to MsgListener.
 */
package com.tw.ixlaren.im.util;

import com.tw.ixlaren.im.bean.Const;
import com.tw.ixlaren.im.listenter.MsgListener;
import com.tw.ixlaren.im.service.MsfService;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.ui.HjApplication;

import java.text.SimpleDateFormat;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * 发送心跳包的封装类
 */
public class HeartbeatPackage {

    private static volatile HeartbeatPackage instance = null;

    // 心跳循环是否继续运行
    static volatile boolean isRun = true;

    private static int interval;

    //连接超时时间
    private static int TimeOut;

    //ping pong消息返回时间戳
    public static long mPingTimestamp = 0;

    private PacketListener mPongListener;

    private static SimpleDateFormat sdf;

    private int failNum = 0;

    private Message message;

    private String name;

    private static MsfService context;

    String username, password;

    /**
     * 获取心跳包实例
     */
    public static HeartbeatPackage getInstance(MsfService context2,
                                               int interal, int timeout) {

        context = context2;
        // These statics are overwritten on every call, even when a loop is already running, and
        // that loop reads them on its next pass.
        interval = interal;
        TimeOut = timeout;
        if (instance == null) {
            isRun = true;
            HeartbeatPackage hb = new HeartbeatPackage();
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Reached only after the constructor's loop has ended.
            return hb;
        }
        return instance;
    }

    // 构造时进入心跳循环，直到 stop() 被调用
    private HeartbeatPackage() {

        instance = this;
        mPingTimestamp = System.currentTimeMillis();

        // Checking instance as well as isRun lets stop() end this loop even if a later getInstance
        // sets isRun back to true.
        while (isRun && instance == this) {

            // With TimeOut 30000 and the last echo 31 seconds ago, failNum grows by one; an echo
            // within 30 seconds resets it to 0.
            if ((System.currentTimeMillis() - mPingTimestamp) >= TimeOut) {

                failNum++;
            } else {
                failNum = 0;

            }

            sendPing();
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    //发送心跳包

    public void sendPing() {

        registerPongListener();

        {


            try {

                if (name == null) {

                    name = TWService.getInstance().getConfig().UserName;
                }

                // The message is built once and the same object is resent on each pass.
                if (message == null) {

                    message = new Message();
                    message.setTo(name);
                    message.setFrom(name);

                }

                if (!HjApplication.xmppConnection.isConnected()) {
                    HjApplication.xmppConnection.connect();
                }
                ChatManager chatmanager = HjApplication.xmppConnection
                        .getChatManager();

                Chat chat = chatmanager.createChat(name + "@" + Const.XMPP_HOST,
                        null);

                chat.sendMessage(message);


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void registerPongListener() {

        // remove previous pong listener
        if (mPongListener != null) {
            // Removing the old listener before adding a new one leaves one listener attached after
            // each ping.
            HjApplication.xmppConnection.removePacketListener(mPongListener);
        }

        mPongListener = new PacketListener() {

            @Override
            public void processPacket(Packet packet) {


                Message msg = (Message) packet;

                try {

                    // "alice@host/res" and "alice@host" both give "alice", so the echo of the
                    // self-addressed ping counts as a pong.
                    if (msg.getFrom().split("@")[0]
                            .equals(msg.getTo().split("@")[0])) {

                        mPingTimestamp = System.currentTimeMillis();


                    } else {


                        MsgListener.getInstance().showMessage(context, msg);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        HjApplication.xmppConnection.addPacketListener(mPongListener,
                new PacketTypeFilter(Message.class));
    }


    public static void stop() {

        isRun = false;
        instance = null;

    }

}
