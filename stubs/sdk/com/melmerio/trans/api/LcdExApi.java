package com.melmerio.trans.api;

/**
 * Stand-in for the melmerio trans API's PIN pad screen (stubs/): no PIN pad is attached, so
 * clearing and showing text reach no screen.
 */
public class LcdExApi {

    public static void ScrClsEx_Api() {
    }

    public static void ScrDispEx_Api(int row, int col, String text, int mode) {
    }
}
