package com.pos.sdk.emvcore;

/** Stand-in for the WQ/SMPOS terminal SDK (stubs/): the EMV kernel's terminal parameters. */
public class PosEmvParam {
    public byte[] TermCapab;
    public byte[] ExCapab;
    public byte[] CountryCode;
    public byte[] TransCurrCode;
}
