/*
 * Defines two int error codes: 1 for a general error and -1 for a network failure.
 */
package com.fennefen.manager.networking;

public interface ErrorType {
    int ERROR = 1;
    int NETWORK_ERROR = -1;
}
