package com.fennonix.lib.manager.model.vo;

/**
 * An IM command for RemoteServerService: its type (BaseConstants.TcpRequestType) and its info.
 */
public class TcpRequestData {

    private long id;
    private int type;
    private String info;

    public TcpRequestData() {
    }

    public TcpRequestData(long id, int type, String info) {
        this.id = id;
        this.type = type;
        this.info = info;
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

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
