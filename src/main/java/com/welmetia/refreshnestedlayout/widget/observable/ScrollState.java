package com.welmetia.refreshnestedlayout.widget.observable;

/**
 * How a touch on a list ended: without moving it, or moving its content up or down.
 */
public enum ScrollState {
    STOP, UP, DOWN
}
