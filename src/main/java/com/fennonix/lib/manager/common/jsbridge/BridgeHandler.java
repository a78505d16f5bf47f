/*
 * Handles a string payload and answers through the given CallBackFunction.
 */
package com.fennonix.lib.manager.common.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);

}
