package com.tw.ixlaren.service;

import android.os.Handler;
import android.os.Looper;

import com.tw.ixlaren.util.TWException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a screen's requests off the UI thread: for each process, didProcessBegin on the UI thread,
 * then doProcessing on a worker thread, then didProcessFinish on the UI thread with the error
 * doProcessing returned (null on success).
 */
public class TWDataThread {

    public interface IDataProcess {
        void didProcessBegin(ProcessParams params);

        TWException doProcessing(ProcessParams params);

        void didProcessFinish(ProcessParams params, TWException err);
    }

    /** What one run carries: the caller's flag, and whatever the steps hand each other. */
    public static class ProcessParams {
        public int Flag;
        public Object Obj;
        public String Data;

        public ProcessParams(int flag) {
            Flag = flag;
        }
    }

    private static TWDataThread mDefault;

    private final ExecutorService mWorker = Executors.newCachedThreadPool();
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    public static synchronized TWDataThread defaultDataThread() {
        if (mDefault == null) {
            mDefault = new TWDataThread();
        }
        return mDefault;
    }

    public void runProcess(IDataProcess process, int flag) {
        runProcess(process, new ProcessParams(flag));
    }

    public void runProcess(final IDataProcess process, final ProcessParams params) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                process.didProcessBegin(params);
                mWorker.execute(new Runnable() {
                    @Override
                    public void run() {
                        final TWException result = process.doProcessing(params);
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                process.didProcessFinish(params, result);
                            }
                        });
                    }
                });
            }
        });
    }
}
