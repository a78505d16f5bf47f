/*
 * Keeps one process-wide TCP connection to a chat server over Netty, authenticating with stored
 * server info and reconnecting when the link drops. initialize either re-authenticates a live
 * channel, reconnects a closed one, or starts a daemon thread running portal, which connects and
 * then blocks until the channel closes. checkChannelStatus sends heartbeats, or forces a reconnect
 * once nothing has refreshed the active time for 90 s. reconnect closes the channel and calls
 * restart, whose reconnect thread waits on a shared lock with growing delays and spawns new
 * connecting threads. sIsConnecting keeps connects from overlapping, and release stops everything
 * through a static flag and a stored flag.
 */
package com.fennonix.lib.manager.im;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.fennonix.lib.manager.common.utils.Logger;
import com.fennonix.lib.manager.common.utils.NetUtil;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.RemoteSharedUtil;
import com.fennonix.lib.manager.im.handler.ChatServerInitializer;
import com.fennonix.lib.manager.im.handler.ClientHandler;
import com.fennonix.lib.manager.im.protocol.MessageTemplate;
import com.fennonix.lib.manager.model.vo.ServerInfo;
import com.fennonix.lib.manager.model.vo.TcpResponseData;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Netty Client
 * 客户端类，实现连接Server和发送消息
 */
public final class NettyClient {

    private static final String TAG = "fennonix-im";

    /**
     * Volatile for the double-checked locking in getInstance; release sets it back to null, so a
     * later getInstance builds a new instance, which still sees the static sIsTerminated left
     * true.
     */
    private static volatile NettyClient sInstance = null;

    /**
     * Maximum silence since mLastActiveTime before checkChannelStatus forces a reconnect.
     */
    public static final int HEART_BEAT_TIME_OUT = 90 * 1000;    //ms
    public static final int SOCKET_TIME_OUT = 10 * 1000;    //ms
    public static final int MIN_RECONNECT_INTERVAL = 10 * 1000; //10s
    /**
     * Set only by release and never cleared here; checkChannelStatus, reconnect and the reconnect
     * loop all stop when it is true.
     */
    public static final AtomicBoolean sIsTerminated = new AtomicBoolean(false);

    /**
     * Monitor the reconnect thread waits on between attempts; notifyRestart wakes it early.
     */
    private static final Object sReconnectLock = new Object();

    /**
     * Won with compareAndSet before a connecting thread is started, and cleared on every exit path
     * of portal, by the connect listener, and when a reconnect thread begins.
     */
    public static final AtomicBoolean sIsConnecting = new AtomicBoolean(false);

    private Context mAppContext = null;

    /**
     * Written by the connecting thread without this object's monitor, hence volatile; nulled by
     * close and by portal's finally.
     */
    private volatile Channel mChannel = null;
    private Thread mReconnectThread = null;
    private Thread mNettyClientThread = null;

    /**
     * Starts at construction time, so the first reconnect without the immediate flag is throttled
     * too.
     */
    private volatile long mLastReconnectTime = System.currentTimeMillis();

    /**
     * Start value means the 90 s silence timeout counts from construction until refreshActiveTime
     * is called.
     */
    private volatile long mLastActiveTime = System.currentTimeMillis();

    /**
     * Start value makes the first checkChannelStatus act only 55 s after construction.
     */
    private volatile long mLastCheckTime = System.currentTimeMillis();

    /**
     * True while a reconnect thread's loop runs; restart uses it to choose between a new thread
     * and waking the existing one.
     */
    private volatile boolean mIsReconnectThreadWaiting = false;

    /**
     * True from just before the event loop group is built until portal's finally, marking a
     * connection attempt or live connection.
     */
    private volatile boolean mIsNettyClientWorking = false;

    private ServerInfo mServerInfo = null;
    private ClientHandler mClientHandler = null;

    /**
     * Shared by both places that start the connecting thread.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            portal();
        }
    };

    private NettyClient(Context context) {
        // Keeps the application context, since the singleton outlives any caller's component.
        mAppContext = context.getApplicationContext();
    }

    /**
     * The context matters only on first creation; later calls ignore it.
     */
    public static NettyClient getInstance(Context context) {
        if (sInstance == null) {
            synchronized (NettyClient.class) {
                if (sInstance == null) {
                    sInstance = new NettyClient(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 组装鉴权的数据
     * @return 鉴权消息，无服务信息时为null
     */
    protected String buildAuthContent(){
        String content = null;
        // Reads the stored JSON, not mServerInfo, so authentication uses the persisted token even
        // after initialize was given new info.
        String serverInfoJson = RemoteSharedUtil.getString(mAppContext, "service_info_key");
        Logger.d(TAG, "buildAuthContent, has info : " + !TextUtils.isEmpty(serverInfoJson));

        if (!TextUtils.isEmpty(serverInfoJson)) {
            ServerInfo si = JSONObject.parseObject(serverInfoJson, ServerInfo.class);

            if (si != null) {
                JSONObject json = new JSONObject();
                json.put("token", si.getToken());
                json.put("did", PhoneUtil.getAndroidId(mAppContext));
                json.put("type", si.getType());
                json.put("storeId", si.getStoreId());

                MessageTemplate mt = new MessageTemplate();
                mt.setContent(json);
                // Type 1 is used here for the authentication message; heartbeats use 443.
                mt.setType((short) 1);
                mt.setFromRole(si.getFromRole());
                content = JSONObject.toJSONString(mt);
            }
        }
        return content;
    }
    public synchronized void doAuth() {
        // Goes through write, so the message is dropped without notice when no channel is
        // connected.
        String content = buildAuthContent();
        if (!TextUtils.isEmpty(content)) {
            write(content);
        }
    }
    public synchronized void doAuth(Channel channel) {
        // Writes to the given channel instead of mChannel, and only when it is active and
        // writable; otherwise nothing is sent.
        String content = buildAuthContent();
        if (!TextUtils.isEmpty(content)&&channel!=null&&channel.isActive()&&channel.isWritable()){
            channel.pipeline().writeAndFlush(content);

        }
    }

    public synchronized void sendHeartBeat(){
        MessageTemplate template = new MessageTemplate();
        template.setType((short) 443);
        // write's result is ignored, so a heartbeat is lost when disconnected.
        write(JSONObject.toJSONString(template));
    }

    public void refreshActiveTime(long time) {
        Logger.d(TAG, "NettyClient->refreshActiveTime, time : " + time);
        // Not synchronized; the volatile field makes the value visible to checkChannelStatus on
        // other threads.
        mLastActiveTime = time;
    }

    /**
     * 判断是否已连接
     * @return
     */
    public synchronized boolean isConnected() {
        return (mChannel != null && mChannel.isActive());
    }

    /**
     * 判断Channel是否有效
     * @return
     */
    public synchronized boolean isValid() {
        return (mChannel != null && mChannel.isOpen() && mChannel.isActive() && mChannel.isWritable());
    }

    public synchronized boolean isInitialized() {
        // True only for a channel that still exists but is closed, inactive and unwritable, which
        // initialize treats as needing a reconnect.
        return (mChannel != null && !mChannel.isOpen() && !mChannel.isActive() && !mChannel.isWritable());
    }

    /**
     * 判断当前创建的连接是否正常,并尝试重连
     */
    public synchronized void checkChannelStatus() {
        Logger.d(TAG, "NettyClient->checkChannelStatus.");
        long now = System.currentTimeMillis();
        // Throttles work to once per 55 s, and mLastCheckTime only advances when the check runs:
        // with the last check at 100 000 ms, a call at 140 000 does nothing and one at 155 000
        // proceeds.
        if (mLastCheckTime != 0 && now - mLastCheckTime >= 55 * 1000 && !sIsTerminated.get()) {
            mLastCheckTime = now;
            if (isValid()) {
                Logger.d(TAG, "NettyClient->checkChannelStatus, isValid : " + true + ", mLastActiveTime : " + mLastActiveTime + ", now : " + now);
                // Open but silent too long: with activity at 10 000 and now 101 000, 91 000 > 90
                // 000 forces a reconnect. Resetting mLastActiveTime first makes the next forced
                // reconnect wait another 90 s.
                if (mLastActiveTime != 0 && now - mLastActiveTime > HEART_BEAT_TIME_OUT) {
                    mLastActiveTime = now;
                    reconnect(true);
                } else {
                    sendHeartBeat();
                }
            } else {
                Logger.d(TAG, "NettyClient->checkChannelStatus, isValid : " + false + ", mLastActiveTime : " + mLastActiveTime + ", now : " + now);
                // mLastActiveTime is reset even when the network is down, so the next attempt
                // waits a further 90 s.
                if (mLastActiveTime != 0 && now - mLastActiveTime > HEART_BEAT_TIME_OUT) {
                    mLastActiveTime = now;
                    boolean isNetworkActive = NetUtil.isNetworkAvailable(mAppContext);
                    if (isNetworkActive) {
                        reconnect(true);
                    }
                }
            }
        }
    }

    public void setServerInfo(ServerInfo info) {
        mServerInfo = info;
    }

    /**
     * 初始化,判断客户端链接状态,决断是否要重新连接
     * @param info
     */
    public synchronized void initialize(ServerInfo info) {
        Logger.d(TAG, "NettyClient->initialize.");
        mServerInfo = info;
        // A valid channel is re-authenticated only if nothing arrived for 5 s; activity 3 s ago
        // leaves everything as is.
        if (isValid()) {   //链接有效
            long currentTime = System.currentTimeMillis();
            if (mLastActiveTime == 0 || (currentTime - mLastActiveTime) >= 5 * 1000) {
                //重新鉴权
                doAuth();
                //刷新新的token 不需要再连接
                refreshToken();
            }
        } else if (isInitialized()) {
            //通道已关闭，则尝试重连
            reconnect(true);
        } else {
            // No channel at all: a new connecting thread starts only when none is working and the
            // compareAndSet wins; a lost race means another connect is under way.
            if ((mNettyClientThread == null || !mNettyClientThread.isAlive() || !mIsNettyClientWorking)
                    && sIsConnecting.compareAndSet(false, true)) {
                mNettyClientThread = new Thread(mRunnable);
                mNettyClientThread.setName("netty client thread");
                mNettyClientThread.setDaemon(true);
                mNettyClientThread.start();
            }
        }
    }

    /**
     * 刷新token
     */
    private void refreshToken() {
        // Safe to dereference here because isValid needs a non-null mChannel, which only portal
        // sets, after it assigns mClientHandler.
        mClientHandler.setToken(mServerInfo.getToken());
    }

    private void portal() {
        // Reads the flag release stores through RemoteSharedUtil rather than the static
        // sIsTerminated.
        boolean isTerminated = RemoteSharedUtil.getBoolean(mAppContext, "is_user_terminated", false);
        Logger.d(TAG, "NettyClient->portal");
        if (!isTerminated) {
            // Falls back to the stored JSON when there is no host; if none is stored, a
            // synthesized type-2 message with status 401 goes to local receivers of the
            // new-message action.
            if (mServerInfo == null || TextUtils.isEmpty(mServerInfo.getHost())) {
                String serverInfoJson = RemoteSharedUtil.getString(mAppContext, "service_info_key");
                if (TextUtils.isEmpty(serverInfoJson)) {
                    JSONObject content = new JSONObject();
                    content.put("status", 401);

                    MessageTemplate template = new MessageTemplate();
                    template.setType((short) 2);
                    template.setContent(content);
                    Intent intent = new Intent("com.fennonix.lib.action.IM_NEW_MESSAGE");
                    intent.putExtra("data", JSONObject.toJSONString(new TcpResponseData(0, 2, JSONObject.toJSONString(template))));
                    LocalBroadcastManager.getInstance(mAppContext).sendBroadcast(intent);
                    // Each early return must clear sIsConnecting, or no later compareAndSet could
                    // ever start a connection.
                    sIsConnecting.set(false);
                    return;
                }else{
                    mServerInfo = JSONObject.parseObject(serverInfoJson, ServerInfo.class);
                    if (mServerInfo == null) {
                        sIsConnecting.set(false);
                        return;
                    }

                }
            }
            // A new handler per connection; refreshToken later updates this instance.
            mClientHandler = new ClientHandler(mAppContext, mServerInfo.getToken());

            EventLoopGroup group = null;
            try {
                mIsNettyClientWorking = true;
                group = new NioEventLoopGroup();
                Bootstrap b = new Bootstrap();
                b.group(group).channel(NioSocketChannel.class).handler(new ChatServerInitializer(mClientHandler))
                        .option(ChannelOption.SO_RCVBUF, 32 * 1024)
                        .option(ChannelOption.SO_SNDBUF, 32 * 1024)
                        .option(ChannelOption.SO_KEEPALIVE, true)
                        .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000);     //连接超时 10s

                // sync blocks until the connect finishes; a failure throws into the catch. The
                // listener runs at once on an already completed future, clearing sIsConnecting.
                ChannelFuture f = b.connect(mServerInfo.getHost(), mServerInfo.getPort()).sync();
                f.addListener(new ChannelFutureListener() {
                    @Override
                    public void operationComplete(ChannelFuture channelFuture) throws Exception {
                        sIsConnecting.set(false);
                    }
                });
                mChannel = f.channel();
                // Blocks for the life of the connection; close() or a remote close unblocks it.
                mChannel.closeFuture().sync();
            } catch (Exception e) {
                e.printStackTrace();
                sIsConnecting.set(false);
            } finally {
                try {
                    // Shutting the group down releases its threads; the flags reset after it let
                    // initialize or the reconnect loop start a fresh thread.
                    if (group != null && !group.isShutdown()) {
                        group.shutdownGracefully();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mChannel = null;
                mIsNettyClientWorking = false;
            }
        } else {
            sIsConnecting.set(false);
        }
    }

    /**
     * 发送消息
     * @param str
     * @return
     */
    public synchronized boolean write(String str) {
        Logger.d(TAG, "NettyClient->write, message length: " + (str == null ? 0 : str.length()));
        boolean result = false;
        // true means only that the string was handed to the pipeline; writeAndFlush is
        // asynchronous and its failure is not reported.
        if (isConnected()) {
            mChannel.pipeline().writeAndFlush(str);
            result = true;
        }
        return result;
    }

    /**
     * 重连
     * @param immediately 立刻重新连接
     */
    public synchronized void reconnect(boolean immediately) {
        Logger.d(TAG, "NettyClient->reconnect, sIsTerminated : " + sIsTerminated.get() + ", mLastReconnectTime : " + mLastActiveTime);
        if (!sIsTerminated.get()) {
            // immediately bypasses the 10 s throttle; every call in this class passes true.
            if (System.currentTimeMillis() - mLastReconnectTime >= MIN_RECONNECT_INTERVAL || immediately) {
                mLastReconnectTime = System.currentTimeMillis();
                close();
                try {
                    // The one-second sleep holds this object's monitor, so other synchronized
                    // calls wait for it.
                    Thread.sleep(1000);
                    restart();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean isConnectionAllow() {
        boolean isWontStop = isReconnectThreadWorking();
        boolean isNetworkActive = NetUtil.isNetworkAvailable(mAppContext);
        Logger.d(TAG, "NettyClient->isConnectionAllow, isWorking : " + isWontStop + ", isNetworkActive :" + isNetworkActive);
        // Network state is checked twice, once directly and once inside isReconnectThreadWorking.
        return (isWontStop && isNetworkActive);
    }

    private boolean isReconnectThreadWorking() {
        boolean isNetworkActive = NetUtil.isNetworkAvailable(mAppContext);
        // The reconnect loop runs while unconnected, not terminated and online, so it ends once a
        // connection is up or the network is lost.
        return !isConnected() && !sIsTerminated.get() && isNetworkActive;
    }

    private synchronized void restart() {
        Logger.d(TAG, "NettyClient->restart, mReconnectThread : " + (mReconnectThread != null ? mReconnectThread.isAlive() : false));
        // A waiting reconnect thread is woken to retry now instead of being replaced.
        if (mReconnectThread == null || !mReconnectThread.isAlive() || !mIsReconnectThreadWaiting) {
            mReconnectThread = new Thread() {

                private int attempts = 0;

                // 根据连接次数智能更新时间
                private int getDelayTime() {

                    // The counter lives per thread: attempts 1–3 wait 1 s, 4–5 wait 3 s, 6–7 wait
                    // 9 s, 8–13 wait 45 s, 14 and on wait 104 s.
                    attempts++;
                    int delay;
                    if (attempts > 13) {
                        delay = 104;
                    } else if (attempts > 7) {
                        delay = 45;
                    } else if (attempts > 5) {
                        delay = 3 * 3;
                    } else if (attempts > 3) {
                        delay = 3;
                    } else {
                        delay = 1;
                    }
                    return delay;
                }

                @Override
                public void run() {
                    try {
                        // Clearing the flag first lets the compareAndSet below succeed even if an
                        // earlier connect left it set.
                        sIsConnecting.set(false);
                        mIsReconnectThreadWaiting = true;
                        while (isReconnectThreadWorking()) {
                            try {
                                int delayTime = getDelayTime();
                                Logger.d(TAG, "NettyClient->restart, sleepTime : " + delayTime);
                                synchronized (sReconnectLock) {
                                    // Wait time is in milliseconds; notifyRestart ends it early.
                                    sReconnectLock.wait(delayTime * 1000);
                                }
                                Logger.d(TAG, "NettyClient->restart, continue.");
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            try {
                                if (isConnectionAllow() && sIsConnecting.compareAndSet(false, true)) {
                                    // A thread still working means a connect is already in
                                    // progress, so this loop exits; otherwise a new one starts and
                                    // the next loop check ends the loop once it connects.
                                    if (mNettyClientThread == null || !mNettyClientThread.isAlive() || !mIsNettyClientWorking) {
                                        mNettyClientThread = new Thread(mRunnable);
                                        mNettyClientThread.setName("netty client thread");
                                        mNettyClientThread.setDaemon(true);
                                        mNettyClientThread.start();
                                    } else {
                                        // 客户端线程已在工作，结束重连线程
                                        sIsConnecting.set(false);
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Cleared on every exit so restart builds a new thread instead of
                        // notifying a finished one.
                        mIsReconnectThreadWaiting = false;
                    }
                }
            };
            mReconnectThread.setName("reconnect_thread");
            mReconnectThread.setDaemon(true);
            mReconnectThread.start();
        } else {
            notifyRestart();
        }
    }

    public void notifyRestart() {
        try {
            Logger.d(TAG, "NettyClient->notifyRestart.");
            synchronized (sReconnectLock) {
                // Uses only the lock object's monitor, so it does not wait for this object's
                // synchronized methods.
                sReconnectLock.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭channel
     */
    public synchronized void close() {
        Logger.d(TAG, "NettyClient->close.");
        if (mChannel != null) {
            // Closing unblocks portal's closeFuture().sync(), whose finally then shuts down the
            // event loop group.
            mChannel.close();
            mChannel = null;
        }
    }

    /**
     * 软件运行结束，释放Netty
     */
    public synchronized void release() {
        Logger.d(TAG, "NettyClient->release.");
        // Sets both stop flags, the static one for running loops and the stored one that portal
        // reads; nothing here clears either.
        sIsTerminated.set(true);
        RemoteSharedUtil.putBoolean(mAppContext, "is_user_terminated", true);
        close();
        // Wakes the reconnect thread so its loop condition sees termination and ends.
        notifyRestart();
        mReconnectThread = null;
        mNettyClientThread = null;
        sInstance = null;
    }

}
