package com.tw.ixlaren.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Decodes each drawable the lists show (placeholders such as "add picture") once and hands out the
 * same bitmap until the cache is cleared.
 */
public class BitmapCache {

    private static BitmapCache instance;
    private final Map<Integer, Bitmap> cache = new HashMap<Integer, Bitmap>();

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public synchronized Bitmap getBitmap(int resId, Context context) {
        Bitmap bitmap = cache.get(resId);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            cache.put(resId, bitmap);
        }
        return bitmap;
    }

    public synchronized void clearCache() {
        cache.clear();
    }
}
