package com.odm.tty;

import java.io.File;

/**
 * Stand-in for the terminal's serial-port library (stubs/): opens the named tty device file when
 * the system has it; this machine has no terminal serial port, so opening fails and reads and
 * writes answer -1.
 */
public class TtyDevice {

    private final String path;
    private boolean opened;

    public TtyDevice(String path) {
        this.path = path;
    }

    public int ttyOpen(int flags) {
        opened = new File(path).canWrite();
        return opened ? 0 : -1;
    }

    public boolean isOpened() {
        return opened;
    }

    public int ttyClose() {
        opened = false;
        return 0;
    }

    public int ttyUsbInit(boolean usb) {
        return opened ? 0 : -1;
    }

    public int ttyInit(int baudRate, int dataBits, int stopBits, int parity) {
        return opened ? 0 : -1;
    }

    public int ttyRead(byte[] buffer) {
        return -1;
    }

    public int ttyWrite(byte[] data) {
        return -1;
    }
}
