package com.tormerix.printService;

/**
 * A chunk handed to the printer and its state: 0 nothing ready, 1 more follows, 2 the last one.
 */
public class PrintStatusBean {

    private final byte[] data;
    private final int status;

    public PrintStatusBean(byte[] data, int status) {
        this.data = data;
        this.status = status;
    }

    public byte[] getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }
}
