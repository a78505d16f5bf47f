package com.brivinex.eke.activity.view.widget.onemulti.model;

import android.os.Bundle;

import java.util.Map;

/**
 * What a fragment asks of its BaseOneMultiActivity: an HTTP request (action and parameters,
 * with a bundle that comes back with the response), or a call of one of the activity's
 * methods by name (taking the bundle).
 */
public class BaseEventMessage {

    private Map<String, String> httpRequestParams;
    private Object actionEnum;
    private Bundle bundle;
    private String methodName;

    public Map<String, String> getHttpRequestParams() {
        return httpRequestParams;
    }

    public void setHttpRequestParams(Map<String, String> httpRequestParams) {
        this.httpRequestParams = httpRequestParams;
    }

    public Object getActionEnum() {
        return actionEnum;
    }

    public void setActionEnum(Object actionEnum) {
        this.actionEnum = actionEnum;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }
}
