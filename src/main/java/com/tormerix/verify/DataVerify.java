/*
 * Keeps one running total per usage kind in a process-wide singleton. Each verify method adds to
 * its own key through add: print by the row count it is given, the others by one. init empties
 * every total.
 */
package com.tormerix.verify;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The service's usage counts: printed dot rows, card reads by medium, scans and card searches,
 * from init on.
 */
public class DataVerify {

    private static final DataVerify INSTANCE = new DataVerify();

    /**
     * Keys stay in first-use order; a key appears only once something has been counted for it.
     */
    private final Map<String, Long> counts = new LinkedHashMap<>();

    public static DataVerify getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        counts.clear();
    }

    /**
     * A key's first count starts from 0. Being synchronized, add lets the unsynchronized verify
     * methods be called from any thread.
     */
    private synchronized void add(String what, long n) {
        Long now = counts.get(what);
        counts.put(what, (now == null ? 0 : now) + n);
    }

    public void verifyPrint(int rows) {
        add("print", rows);
    }

    public void verifyMag() {
        add("mag", 1);
    }

    public void verifyIcc() {
        add("icc", 1);
    }

    public void verifyPicc() {
        add("picc", 1);
    }

    public void verifyScan() {
        add("scan", 1);
    }

    public void verifySearch() {
        add("search", 1);
    }
}
