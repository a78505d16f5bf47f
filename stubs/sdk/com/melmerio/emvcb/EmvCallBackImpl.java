package com.melmerio.emvcb;

/**
 * Stand-in for the melmerio EMV kernel's callbacks (stubs/): keeps the offline PIN handed to it
 * for the kernel, which this terminal does not run.
 */
public class EmvCallBackImpl {

    private static byte[] offlinePin;

    public static void setOfflinePin(byte[] pin) {
        offlinePin = pin.clone();
    }
}
