package com.ixreno.pos.sdk.utils;

/**
 * An output buffer that a reader call fills: the bytes and their count.
 */
public class PosByteArray {
    public byte[] buffer;
    public int len;
}
