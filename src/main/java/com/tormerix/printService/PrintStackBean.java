package com.tormerix.printService;

import com.tormerix.print.DataCollecter;

/**
 * One prepared piece of printer data: its dot rows, ONELINE bytes each.
 */
public class PrintStackBean {

    private final byte[] data;

    public PrintStackBean(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    /** The number of dot rows the data holds. */
    public int getLine() {
        return data == null ? 0 : data.length / DataCollecter.ONELINE;
    }
}
