package com.tormerix.utils;

/**
 * Marks when a job (a print) starts.
 */
public class TimerCountTools {

    private long start;

    public void start() {
        start = System.currentTimeMillis();
    }
}
