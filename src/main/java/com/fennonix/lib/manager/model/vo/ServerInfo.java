package com.fennonix.lib.manager.model.vo;

/**
 * Where the IM server is and how to sign in to it, from the login answer.
 */
public class ServerInfo {

    private String host;
    private int port;
    private String token;
    private long storeId;
    private short type;
    private short fromRole;

    public ServerInfo() {
    }

    public ServerInfo(String host, int port, String token, long storeId, short type, short fromRole) {
        this.host = host;
        this.port = port;
        this.token = token;
        this.storeId = storeId;
        this.type = type;
        this.fromRole = fromRole;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public short getType() {
        return type;
    }

    public void setType(short type) {
        this.type = type;
    }

    public short getFromRole() {
        return fromRole;
    }

    public void setFromRole(short fromRole) {
        this.fromRole = fromRole;
    }
}
