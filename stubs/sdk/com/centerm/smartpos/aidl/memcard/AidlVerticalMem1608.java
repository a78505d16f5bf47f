package com.centerm.smartpos.aidl.memcard;

/** Stand-in for the Centerm smart-POS service AIDL (stubs/):  the vertical-slot reader, which the app only declares. */
public interface AidlVerticalMem1608 {
}
