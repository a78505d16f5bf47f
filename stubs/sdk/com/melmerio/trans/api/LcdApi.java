package com.melmerio.trans.api;

/**
 * Stand-in for the melmerio trans API's terminal screen drawing (stubs/): an input box drawn here
 * shows nowhere.
 */
public class LcdApi {

    public static void DrawRect_Api(int row, int col, int width, int height, int max, int min, int style, int font, boolean lineFlag) {
    }
}
