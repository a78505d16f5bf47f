package com.fennonix.lib.manager.model.vo;

/**
 * A message from the IM server: its MessageTemplate type and the raw JSON.
 */
public class TcpResponseData {

    private long id;
    private int type;
    private String data;

    public TcpResponseData() {
    }

    public TcpResponseData(long id, int type, String data) {
        this.id = id;
        this.type = type;
        this.data = data;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
