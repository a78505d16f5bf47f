package com.fennonix.lib.manager.mq;

/**
 * RemoteServerService's answer to an HTTP request: the JSON of an HttpResponseData.
 */
public class InterHttpEventMessage {
    private String data;

    public InterHttpEventMessage() {
    }

    public InterHttpEventMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
