package com.fennefen.xls;

import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.view.fragment.AccountManager.MyAccountFragment;
import com.fennefen.manager.common.DataRepositoryComponent;
import com.fennefen.manager.common.InjectDataRepository;
import com.fennefen.manager.networking.RestClient;
import com.fennonix.lib.manager.im.NettyClient;
import com.zhy.http.okhttp.OkHttpUtils;

import io.netty.channel.Channel;
import io.netty.channel.EventLoop;
import io.netty.util.concurrent.Future;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.RejectedExecutionException;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import retrofit2.Retrofit;

/**
 * Robolectric makes a new Application for every test in one process, while the app installs its
 * default EventBus once per process (a second install throws): forget it before each test, and
 * stop the previous test's keep-alive timer, which would otherwise post on the bus in between.
 * ARouter, also set up once per process, is set up again by each test's Application, and the
 * local broadcast manager, made once per process for its first Application, is made again, as is
 * the IM client (the previous one ended, with the one its connection's close asks for).
 */
public class AppStateReset implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            // The previous test's requests still in flight on the manager's and kfapp's shared
            // clients answer on the main looper: let them end, so that the main looper's reset,
            // which follows this, drops their answers rather than this test's setup running them.
            Field kfapp = OkHttpUtils.class.getDeclaredField("instance");
            kfapp.setAccessible(true);
            endCalls(managerCalls());
            endCalls(kfapp.get(null) == null ? null : ((OkHttpUtils) kfapp.get(null)).getOkHttpClient().dispatcher());
            GuideAppLike previous = GuideAppLike.getInstance();
            if (previous != null) {
                Method stop = GuideAppLike.class.getDeclaredMethod("stoptWatchTimer");
                stop.setAccessible(true);
                stop.invoke(previous);
            }
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // ARouter inits once a process and keeps that Application for its jumps: let each
            // test's Application init it again.
            for (String router : new String[]{"com.alibaba.android.arouter.launcher.ARouter", "com.alibaba.android.arouter.launcher._ARouter"}) {
                Field init = Class.forName(router).getDeclaredField("hasInit");
                init.setAccessible(true);
                init.setBoolean(null, false);
            }
            Field broadcasts = Class.forName("android.support.v4.content.LocalBroadcastManager").getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
            // The Hangtian reader's proxy and its connection, made once per process for the first
            // Application that inits that reader, hear the connection's states through that
            // Application's local broadcast manager, made again above: forget them, so that a
            // later test's connection is not left waiting for states that go to the new manager.
            for (String[] reader : new String[][]{{"com.quavovik.shoushua.jiaohang.PeripheralProxy", "mPeripheralProxy"},
                    {"com.quavovik.shoushua.jiaohang.PeripheralInterfaceFactory", "mPeripheralInterface"},
                    {"com.quavovik.shoushua.connectionmanager.ConnectionManager", "mConnectionManager"}}) {
                Field instance = Class.forName(reader[0]).getDeclaredField(reader[1]);
                instance.setAccessible(true);
                instance.set(null, null);
            }
            // The Bluetooth helper, made once per process, keeps the adapter of the test that made
            // it, while each test has its own: give it this test's, whose state the test sets.
            Field bluetooth = Class.forName("com.sollanex.tkb.btjar.helper.BThHelper").getDeclaredField("blueToothHelper");
            bluetooth.setAccessible(true);
            if (bluetooth.get(null) != null) {
                Field adapter = bluetooth.getType().getDeclaredField("mBluetoothAdapter");
                adapter.setAccessible(true);
                adapter.set(bluetooth.get(null), android.bluetooth.BluetoothAdapter.getDefaultAdapter());
            }
            // The wallet's sub-screen lock, left shut by a test that ended on one of its sub-screens: open again.
            MyAccountFragment.isMyAccount();
            // The IM client, made once per process for the Application that first asked: the
            // previous test's is ended, so this test's connection is made for its own Application.
            endImClient();
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The calls of the manager's shared Retrofit client, or null before the manager has made it. */
    public static Dispatcher managerCalls() {
        try {
            Field manager = InjectDataRepository.class.getDeclaredField("sComponent");
            Field retrofit = RestClient.class.getDeclaredField("mRetrofit");
            manager.setAccessible(true);
            retrofit.setAccessible(true);
            DataRepositoryComponent component = (DataRepositoryComponent) manager.get(null);
            return component == null ? null : ((OkHttpClient) ((Retrofit) retrofit.get(component.getRestClient())).callFactory()).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until CALLS (null before their client is made) run no request: a request posts its answer before it ends. */
    public static void endCalls(Dispatcher calls) throws InterruptedException {
        for (int i = 0; calls != null && calls.runningCallsCount() + calls.queuedCallsCount() > 0; i++) {
            if (i == 3000) {
                throw new IllegalStateException("still running after 30 s: " + calls.runningCalls());
            }
            Thread.sleep(10);
        }
    }

    /**
     * Ends the IM client as the app's exit does, and waits until its connection's close is
     * handled: the connection's handler then asks for a client again, made for the Application of
     * the test that ends, and that one is ended too. Left for a later test, it would take that
     * test's sign-in and never connect, as its Application keeps the IM ended.
     */
    public static void endImClient() {
        try {
            Field im = NettyClient.class.getDeclaredField("sInstance");
            Field connection = NettyClient.class.getDeclaredField("mChannel");
            im.setAccessible(true);
            connection.setAccessible(true);
            NettyClient client = (NettyClient) im.get(null);
            Channel channel = client == null ? null : (Channel) connection.get(client);
            if (client != null) {
                client.release();
            }
            if (channel != null) {
                // The close runs as a task on the connection's thread and queues its inactive
                // event there: once a task queued after the close has run, the next one runs after it.
                channel.closeFuture().await();
                try {
                    ranOn(channel.eventLoop());
                    ranOn(channel.eventLoop());
                } catch (RejectedExecutionException e) {
                    // the connection's thread is already ending: it runs what was queued on it first
                    channel.eventLoop().terminationFuture().await();
                }
                if (im.get(null) != null) {
                    ((NettyClient) im.get(null)).release();
                }
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Waits until a task queued on LOOP now has run, or LOOP has ended: an ending loop runs what
     * was queued before, but may drop a task queued as it ends, which then never runs.
     */
    private static void ranOn(EventLoop loop) throws InterruptedException {
        Future<?> mark = loop.submit(() -> { });
        while (!mark.await(10) && !loop.isTerminated()) {
            // neither yet
        }
    }
}
