package com.melmerio.utils;

/**
 * One entry (24 bytes) of the TMS update table ("TmsUpdateTable"): a file to update and whether
 * its update is done.
 */
public class TMSINFOUPFILESTR {

    public byte[] FileName = new byte[20];
    public int IsUpdateDoen;
}
