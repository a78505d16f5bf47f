package com.welmetia.onemulti;

/**
 * Flags (Intent.setFlags) of an Intent that opens a fragment in a OneActivity.
 */
public final class LaunchMode {

    /** An open fragment of the class comes back to the top; the ones above it close. */
    public static final int FLAG_FRAGMENT_CLEAR_TOP = 0x1;

    /** The fragment closes as soon as another one opens on top of it. */
    public static final int FLAG_FRAGMENT_NO_HISTORY = 0x2;

    /** Every open fragment closes before this one opens. */
    public static final int FLAG_FRAGMENT_CLEAR_ALL = 0x4;

    private LaunchMode() {
    }
}
