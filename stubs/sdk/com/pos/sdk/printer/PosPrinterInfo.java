package com.pos.sdk.printer;

/** Stand-in for the WQ/SMPOS terminal SDK (stubs/): the printer's state. */
public class PosPrinterInfo {
    public int mStatus;
}
