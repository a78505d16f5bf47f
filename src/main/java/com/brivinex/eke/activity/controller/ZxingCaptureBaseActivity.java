/*
 * Abstract base that joins BaseTitleHttpEventDispatchActivity with ZxingCaptureInterface and
 * declares no members of its own.
 */
package com.brivinex.eke.activity.controller;

import com.brivinex.eke.activity.zxing.camera.ZxingCaptureInterface;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.app.FennonixApp;

public abstract class ZxingCaptureBaseActivity<T extends FennonixApp> extends BaseTitleHttpEventDispatchActivity<T> implements ZxingCaptureInterface {
}
