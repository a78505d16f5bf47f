package com.fennonix.lib.manager.model.vo;

import java.util.Map;

/**
 * An HTTP request as the bus hands it to RemoteServerService (JSON in the "data" extra).
 */
public class HttpRequestData {

    private long id;
    private int method;
    private boolean session;
    private String url;
    private int retry;
    private Map<String, String> params;

    public HttpRequestData() {
    }

    public HttpRequestData(long id, int method, boolean session, String url, int retry, Map<String, String> params) {
        this.id = id;
        this.method = method;
        this.session = session;
        this.url = url;
        this.retry = retry;
        this.params = params;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public boolean getSession() {
        return session;
    }

    public void setSession(boolean session) {
        this.session = session;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getRetry() {
        return retry;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
