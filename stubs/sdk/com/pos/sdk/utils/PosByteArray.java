package com.pos.sdk.utils;

/** Stand-in for the WQ/SMPOS terminal SDK (stubs/): an output buffer a call fills, with its length. */
public class PosByteArray {
    public byte[] buffer;
    public int len;
}
