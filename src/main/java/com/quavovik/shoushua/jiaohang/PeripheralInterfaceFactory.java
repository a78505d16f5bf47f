/*
 * Lazily builds one shared PeripheralInterface from the first caller's context; later calls return
 * that same instance and ignore their own context.
 */
package com.quavovik.shoushua.jiaohang;

import android.content.Context;

/**
 * Interface factory class
 */
public class PeripheralInterfaceFactory {
private static volatile PeripheralInterface mPeripheralInterface = null;
    public static PeripheralInterface getInstance(Context context) {
        if (mPeripheralInterface == null) {
            synchronized (PeripheralInterface.class) {
                // The second check under the lock stops threads that raced past the first check
                // from building two instances.
                if (mPeripheralInterface == null) {
                    mPeripheralInterface = new PeripheralInterface(context);
                }
            }

        }
        return mPeripheralInterface;
    }
}
