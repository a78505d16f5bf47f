/*
 * Single-method callback that receives a string result, as passed to BridgeHandler.
 */
package com.fennonix.lib.manager.common.jsbridge;

public interface CallBackFunction {
	void onCallBack(String data);
}
