/*
 * Declares what an HTTP request exposes: URL, method code, session flag, retries.
 */
package com.fennonix.lib.manager.http;

public interface IHttpAction {
    String getUrl();
    int getHttpMethod();
    boolean isSessionRequest();
    int getRetryCount();
}
