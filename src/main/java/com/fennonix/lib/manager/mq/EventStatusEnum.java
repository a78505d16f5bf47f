package com.fennonix.lib.manager.mq;

/**
 * The outcome of a request, as HttpResponseEventMessage.eventType carries it (by ordinal).
 */
public enum EventStatusEnum {
    /** Status 0. */
    SUCCESS,
    FAIL,
    /** No answer: network, server or parse errors (502, 600, 700, 800, 801, 900, 1000). */
    ERROR,
    /** The server answered with a status other than 0. */
    NOT_ZERO
}
