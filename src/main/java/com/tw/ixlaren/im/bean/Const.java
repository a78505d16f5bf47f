package com.tw.ixlaren.im.bean;

/**
 * Where the chat server is: its host (also the domain of every chat address) and port.
 */
public class Const {
    public static final String XMPP_HOST = "im.vendor.example";
    public static final int XMPP_PORT = 5222;
}
