package com.fennonix.lib.manager.common.jsbridge;

/**
 * Takes the page's messages that name no registered handler: they get an empty answer.
 */
public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("");
        }
    }
}
