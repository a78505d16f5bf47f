package com.fennefen.stubs;

import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for one of the app's servers (stubs/): answers what the app sends to its host names,
 * from what the app sent before. Each part adds one class per host and lists it in
 * META-INF/services/com.fennefen.stubs.StandInHost.
 */
public interface StandInHost extends HttpHandler {

    /** The host names, as the app's URLs give them, that this stand-in answers for. */
    String[] hosts();

    /**
     * Whether this stand-in answers the path. Where several stand-ins share a host name, one that
     * overrides this (serving some paths only) is asked before one that keeps it (serving all).
     */
    default boolean serves(String path) {
        return true;
    }
}
