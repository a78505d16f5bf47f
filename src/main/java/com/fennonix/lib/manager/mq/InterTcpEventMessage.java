package com.fennonix.lib.manager.mq;

/**
 * A message from the IM server: the JSON of a TcpResponseData.
 */
public class InterTcpEventMessage {
    private String data;

    public InterTcpEventMessage() {
    }

    public InterTcpEventMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
