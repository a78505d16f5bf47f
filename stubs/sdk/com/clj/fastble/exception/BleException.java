package com.clj.fastble.exception;

/** Stand-in for the FastBle library (stubs/; JCenter/JitPack only, not on Maven Central): a failed BLE operation. */
public class BleException {

    public static final int ERROR_CODE_OTHER = 102;

    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "BleException { code=" + code + ", description='" + description + "'}";
    }
}
