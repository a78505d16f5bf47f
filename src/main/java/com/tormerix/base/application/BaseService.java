package com.tormerix.base.application;

import android.content.Context;

import com.tormerix.exception.AidlServiceException;

/**
 * Base of the service binders: the app's context they work with, the argument checks they run
 * before a call (each throws AidlServiceException naming the argument), and the device type.
 */
public class BaseService {

    protected Context androidContext;

    protected void validateNull(Object value, String name) throws AidlServiceException {
        if (value == null) {
            throw new AidlServiceException(name + " is null");
        }
    }

    protected void validateMinNumber(long value, String name, long min) throws AidlServiceException {
        if (value < min) {
            throw new AidlServiceException(name + " must be at least " + min);
        }
    }

    protected void validateInclude(int value, String name, int[] allowed) throws AidlServiceException {
        for (int a : allowed) {
            if (a == value) {
                return;
            }
        }
        throw new AidlServiceException(name + " is not an allowed value");
    }

    public String getDeviceType() throws Exception {
        return android.os.Build.MODEL;
    }
}
