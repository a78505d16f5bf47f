package com.brivinex.eke.activity.model.vo;

/**
 * A call from a web page through the JS prompt bridge: the method name and its JSON parameter.
 */
public class HybridInterface {
    private String name;
    private String param;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
