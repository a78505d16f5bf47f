package com.melmerio.trans.api.constants;

/**
 * Stand-in for the melmerio trans API's terminal model (stubs/): the device's model name
 * (android.os.Build.MODEL).
 */
public class PosType {

    public static String model = android.os.Build.MODEL;
}
