package com.fennonix.lib.manager.model.vo;

import android.os.Bundle;
import java.util.Map;

/**
 * A request or call that a screen hands to the one-multi host activity over the event bus.
 */
public class OneMultiEvent {
    private Bundle bundle;
    private Object actionEnum;
    private String methodName;
    private Map<String,String> httpRequestParams;

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Object getActionEnum() {
        return actionEnum;
    }

    public void setActionEnum(Object actionEnum) {
        this.actionEnum = actionEnum;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public Map<String,String> getHttpRequestParams() {
        return httpRequestParams;
    }

    public void setHttpRequestParams(Map<String,String> httpRequestParams) {
        this.httpRequestParams = httpRequestParams;
    }
}
