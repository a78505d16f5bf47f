package com.melmerio.trans.api.constants;

/**
 * Stand-in for the melmerio trans API's screen constants (stubs/): the input box styles, as
 * InputApi maps its modes to them (1 number, 128 password, 8 text), and the box height.
 */
public class Config {

    public static final int NUMBER_STYLE = 1;
    public static final int AMT_STYLE = 2;
    public static final int IP_STYLE = 4;
    public static final int TEXT_STYLE = 8;
    public static final int PASS_STYLE = 128;
    public static final int textBoxHeight = 48;
}
