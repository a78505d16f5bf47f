package com.fennonix.lib.manager.model.vo;

/**
 * RemoteServerService's answer to one request: the request id, the status (0 = success, the
 * server's own status, or 600/700/800/801/900/1000 for local errors) and the data.
 */
public class HttpResponseData {

    private long id;
    private int status;
    private String data;

    public HttpResponseData() {
    }

    public HttpResponseData(int status, String data) {
        this.status = status;
        this.data = data;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
