package com.brivinex.eke.activity.view.widget.chatview;

/**
 * Which way a list was last dragged when the finger came up.
 */
public enum ScrollState {
    STOP, UP, DOWN
}
