package com.ixreno.pos.sdk.cardreader;

/**
 * The service-side Memory reader that the SDK's reader object holds; the BLE port talks to the
 * reader through BLEReader instead.
 */
public class IPosMemoryCardReaderImpl {
}
