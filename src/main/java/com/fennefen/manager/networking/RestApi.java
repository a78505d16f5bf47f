/*
 * Holds three fixed base addresses as public constants, each ending with a slash.
 */
package com.fennefen.manager.networking;

public class RestApi {

    public static final String BASE_URL = "http://portal.example/";
    public static final String FENNONIX_URL = "http://shop.example/";
    public static final String TW_URL = "http://service.example/";
}
