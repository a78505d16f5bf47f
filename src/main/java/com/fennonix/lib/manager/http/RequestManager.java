package com.fennonix.lib.manager.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The app's one Volley request queue.
 */
public final class RequestManager {
    private static RequestManager sInstance;
    private final RequestQueue mRequestQueue;

    private RequestManager(Context context) {
        // As Volley.newRequestQueue builds it on current Android, without touching the legacy
        // Apache HTTP stack that the platform no longer carries.
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
        mRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        mRequestQueue.start();
    }

    public static synchronized RequestManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RequestManager(context);
        }
        return sInstance;
    }

    public <T> Request<T> doRequest(Request<T> request) {
        return mRequestQueue.add(request);
    }
}
