package com.ixreno.tormerix.base.application;

import android.content.Context;

/**
 * Base of the service binders: the app's context they work with.
 */
public class BaseService {
    protected Context androidContext;
}
