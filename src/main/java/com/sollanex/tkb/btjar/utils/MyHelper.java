package com.sollanex.tkb.btjar.utils;

/**
 * Small waits of the reader library.
 */
public class MyHelper {

    public static void sleep_ms(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
